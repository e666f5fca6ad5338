/*
 * Builds and runs a Swing window for reviewing groups of images held by an ImageLibrary. The frame
 * has four tabs: a general tab with the group list, batch controls and a thumbnail table; a tab
 * with a row of up to ten large image cells; a settings tab; and an info tab. The constructor
 * loads Settings, creates and wires every component, calls buildLayout, then loads the library and
 * fills the list. Selecting a group leads to showGroup, which first validates and saves the
 * settings, then asks the library for the group's matches and fills the thumbnail rows. Per-item
 * and batch actions work on the library's current match selection by position, then hide the
 * matching cells. When fewer than two matches remain, they remove the group from the list.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

public class ImageGallery{

	/**
	 * Backing model of itemList. It holds the icons from itemStore.getIcons(), or a single
	 * placeholder icon when there are no groups, so list positions line up with group positions.
	 */
	private DefaultListModel listModel = new DefaultListModel();
	@SuppressWarnings("unchecked")
	JList itemList = new JList();
	/**
	 * The three arrays form the ten rows of the thumbnail panel, and row i of each belongs
	 * together. showMatches writes the source icon, match icon and caption of row i. showGroup
	 * writes only the icon and caption columns.
	 */
	JLabel[] thumbnailLabels = new JLabel[10];
	JLabel[] thumbnailIcons = new JLabel[10];
	JLabel[] thumbnailCaptions = new JLabel[10];
	private JLabel emptyLabel, hintLabel, sortLabel, filterLabel, loggingLabel, modeLabel;
	JLabel widthLabel, toleranceLabel, folderLabel, exportLabel, nameValueLabel, sizeValueLabel, dateValueLabel, countValueLabel;
	private JLabel nameInfoLabel, sizeInfoLabel,dateInfoLabel, countInfoLabel;
	private JLabel widthHintLabel, toleranceHintLabel;
	/**
	 * Starts out matching settings.isEnabled(), the same flag the constructor passes to
	 * appContext.setEnabled.
	 */
	JCheckBox enabledCheckBox;
	/**
	 * actionCombo has six entries and orderCombo four. Their positions match the action numbers
	 * 0-5 and order numbers 0-3 that runBatchAction accepts.
	 */
	JComboBox actionCombo, orderCombo, modeCombo;
	JTabbedPane tabbedPane;
	private JScrollPane listScroll, panelScroll;
	/**
	 * widthField and toleranceField hold integers as text. validateInputs parses them with
	 * Integer.parseInt and hands any range checking to Settings.
	 */
	JTextField addressField, folderField, exportField, widthField, toleranceField;
	JFrame frame;
	private JPanel topPanel, settingsPanel, generalPanel, infoPanel, thumbnailPanel;
	JButton browsePathButton, browseExportButton;
	private JButton deleteButton;
	JButton runButton;
	private JButton compareButton, checkButton, batchButton;
	/**
	 * Both fields refer to one AppContext instance, so texts, logging and the enabled flag are
	 * shared through it.
	 */
	AppContext appContext = new AppContext();
	AppContext strings = appContext;

	/**
	 * These arrays are built by field initializers, which run in declaration order. appContext is
	 * declared above them, so it already exists when getText is called here.
	 */
	private String[] actionOptions = {appContext.getText(0), appContext.getText(1), appContext.getText(2), appContext.getText(3), appContext.getText(4), appContext.getText(5)};
	private String[] orderOptions = {appContext.getText(6), appContext.getText(7), appContext.getText(8), appContext.getText(9)};
	/**
	 * The mode list has a single entry, so index 0 is the only selectable mode.
	 */
	private String[] modeOptions = {appContext.getText(11)};

	/**
	 * Foreground given by validateInputs to the label of each field that fails validation.
	 */
	Color errorColor = new Color(220, 0, 0);
	/**
	 * The foreground colour that validateInputs uses to reset labels.
	 */
	Color textColor = new Color(0, 0, 0);
	/**
	 * Background of every button and of the scroll pane around the cell row.
	 */
	private Color panelBackground = new Color(147, 165, 176);
	/**
	 * The library behind the list and the match selection. Every position-based method here goes
	 * through getMatch(position) to reach a library entry.
	 */
	ImageLibrary itemStore;
	Settings settings;
	StatusDialog startupDialog;

	/**
	 * One image label and one caption label per large cell. refreshThumbnails writes index i for
	 * match i.
	 */
	private JLabel imageLabels[], infoLabels[];
	JPanel[] cellPanels;
	/**
	 * Maps a position among the currently shown cells to a cell index. refreshThumbnails rebuilds
	 * it, and hideItemAt removes entries from it. For example, with three loaded cells it is
	 * [0,1,2], and after hideItemAt(1) it is [0,2], so position 1 now means cell 2.
	 */
	ArrayList<Integer> visibleIndexes;
	private JScrollPane gridScroll = new JScrollPane();
	private JPanel gridPanel = new JPanel();
	private JPanel imageHolders[] = new JPanel[10];
	private JScrollPane cellScrolls[] = new JScrollPane[10];
	private GroupLayout gridLayout, imageLayouts[], cellLayouts[];
	private JButton deleteButtons[], exportButtons[], exportDeleteButtons[], detachButtons[], hideButtons[];
	private JButton selectAllButton;
	/**
	 * Only element 0 is set in this class: it becomes -1 before the selection listener is
	 * attached.
	 */
	int[] lastSelected = new int[2];
	/**
	 * Each long operation shows waitCursor on the frame and switches back to defaultCursor before
	 * it returns.
	 */
	Cursor waitCursor, defaultCursor;

    // Method: main
    // Description: Create object
    // Parameters: args
    // Return: N/A
    public static void main(String[] args) {
		// All building, loading and showing happen inside the constructor, so creating the object
		// is enough to start the program.
		new ImageGallery();
   }

    /**
     * The order of steps matters. Settings and the library come first so their values can fill the
     * fields. Every component exists before buildLayout places it. The library is loaded and the
     * list filled only after the frame is assembled, and pack and setVisible come last.
     */
    public ImageGallery() {
		//
		// Incarcam itemele
		//
		itemStore = new ImageLibrary(appContext);
		// The Settings object is created here, but nothing is read from it until settings.load()
		// further down.
		settings = new Settings(appContext);
		// The dialog is closed with hideDialog once the list has been filled.
		startupDialog = new StatusDialog(frame, appContext.getText(13));
		//
		//	Initializam tabloul de labeluri
		//
		imageLabels = new JLabel[10];
		infoLabels = new JLabel[10];
		cellPanels = new JPanel[10];
		visibleIndexes = new ArrayList();
		//
		//	Luam care sunt componentele pt elem din grid
		//
		imageHolders = new JPanel[10];
		cellScrolls = new JScrollPane[10];
		deleteButtons = new JButton[10];
		exportButtons = new JButton[10];
		exportDeleteButtons = new JButton[10];
		detachButtons = new JButton[10];
		hideButtons = new JButton[10];
		imageLayouts = new GroupLayout[10];
		cellLayouts = new GroupLayout[10];
		lastSelected = new int[2];
		//
		//	Verifiz daca exista folder-ul data si daca nu creeaza
		//	
		try {
			// The path is relative, so the data folder is resolved against the process working
			// directory.
			File f = new File("data");
			if(!f.exists()) {
				// A missing folder is logged at level 1 and then created.
				appContext.log(appContext.getText(111), 1);
				f.mkdir();
			}
			
		}catch(Exception e) {
			// A failure while checking or creating the folder is logged at level 0, and startup
			// continues.
			appContext.log(appContext.getText(112)+e.getMessage(), 0);
		}
		// Both cursors are created once here and reused by every operation that toggles the busy
		// state.
		waitCursor = new Cursor(Cursor.WAIT_CURSOR);
		defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		//
		// Create components
		//
		tabbedPane = new JTabbedPane();
		listScroll = new JScrollPane();
		panelScroll = new JScrollPane();
		topPanel = new JPanel();
		settingsPanel = new JPanel();
		generalPanel = new JPanel();
		infoPanel = new JPanel();
		thumbnailPanel = new JPanel();
		itemList = new JList();
		addressField = new JTextField();
		emptyLabel = new JLabel();
		hintLabel = new JLabel();
		// Buttons that share one ActionRouter are told apart by their command strings. The
		// per-cell buttons made later carry a command followed by a space and the cell index.
		exportLabel = new JLabel(appContext.getText(14));
		browseExportButton = new JButton();
		browseExportButton.setActionCommand("a1");
		exportField = new JTextField();
		folderLabel = new JLabel(appContext.getText(15));
		browsePathButton = new JButton();
		browsePathButton.setActionCommand("a3");
		folderField = new JTextField();
		widthLabel = new JLabel();
		widthField = new JTextField(5);
		toleranceLabel = new JLabel();
		toleranceField = new JTextField(3);
		sortLabel = new JLabel();
		filterLabel = new JLabel();
		deleteButton = new JButton();
		deleteButton.setActionCommand("a7");
		runButton = new JButton();
		runButton.setActionCommand("a32");
		compareButton = new JButton();
		compareButton.setActionCommand("a2");
		checkButton = new JButton();
		checkButton.setActionCommand("a31");
		batchButton = new JButton();
		batchButton.setActionCommand("a17");

		frame = new JFrame(appContext.getText(90));
		// One bold font is shared by all buttons.
		Font font1 = new Font("TimesRoman", Font.BOLD, 14);
		// Every background in this constructor uses this light colour, not the black textColor.
		Color backgroundColor = new Color(250,250,250);
		// Fields and combo boxes get this colour as both background and line border, so the border
		// blends into the field.
		Color fieldColor1 = new Color(194, 213, 225);
		topPanel.setBackground(backgroundColor);
		topPanel.setName("ap");

		// A single router and a single focus listener serve all the fields and buttons below. Each
		// is given this window instance.
		ActionRouter router = new ActionRouter(this);
		FieldFocusListener focusListener = new FieldFocusListener(this);

		// load() has to run before the getters below (getBaseDir, getExportDir, getWidth,
		// getMargin, isEnabled, getMode), because their values become the initial field contents
		// and selections.
		settings.load();
		// The same enabled flag drives both appContext and the check box created below.
		appContext.setEnabled(settings.isEnabled());

		settingsPanel.setName("ar");
		settingsPanel.setBackground(backgroundColor);

		browsePathButton.setFont(font1);
		browsePathButton.setBackground(panelBackground);
		browsePathButton.setText("...");
		browsePathButton.setName("a24");
		browsePathButton.addActionListener(router);

		folderField.setName("a38");
		folderField.setBackground(fieldColor1);
		folderField.setBorder(BorderFactory.createLineBorder(fieldColor1));
		// The field shows the stored folder. Edits to it reach Settings only through
		// validateInputs.
		folderField.setText(settings.getBaseDir());
		folderField.addActionListener(router);
		folderField.addFocusListener(focusListener);

		browseExportButton.setFont(font1);
		browseExportButton.setBackground(panelBackground);
		browseExportButton.setText("...");
		browseExportButton.setName("a25");
		browseExportButton.addActionListener(router);

		exportField.setName("a37");
		exportField.setBackground(fieldColor1);
		exportField.setBorder(BorderFactory.createLineBorder(fieldColor1));
		exportField.setText(settings.getExportDir());
		exportField.addActionListener(router);
		exportField.addFocusListener(focusListener);

		widthLabel.setText(appContext.getText(16));
		widthLabel.setName("a6");

		widthField.setBackground(fieldColor1);
		widthField.setBorder(BorderFactory.createLineBorder(fieldColor1));
		widthField.setName("a39");
		// The integer is turned into text by concatenating it with an empty string. validateInputs
		// parses it back with Integer.parseInt.
		widthField.setText(settings.getWidth()+"");
		widthField.addActionListener(router);
		widthField.addFocusListener(focusListener);

		// The hint labels only display the range text next to their fields. They play no part in
		// checking the values.
		widthHintLabel = new JLabel("(200-1000)");

		toleranceLabel.setText(appContext.getText(17));
		toleranceLabel.setName("a7");

		toleranceHintLabel = new JLabel("(0-150)");

		toleranceField.setBackground(fieldColor1);
		toleranceField.setBorder(BorderFactory.createLineBorder(fieldColor1));
		toleranceField.setName("a40");
		toleranceField.setText(settings.getMargin()+"");
		toleranceField.addActionListener(router);
		toleranceField.addFocusListener(focusListener);
	
		// emptyLabel and hintLabel get the same text and name. One is placed on the settings tab
		// and the other on the general tab.
		emptyLabel.setText(appContext.getText(18));
		emptyLabel.setName("an");

		hintLabel.setText(appContext.getText(18));
		hintLabel.setName("an");

		addressField.setText(appContext.getText(19));
		addressField.setBackground(fieldColor1);
		addressField.setBorder(BorderFactory.createLineBorder(fieldColor1));
		addressField.setName("aj");

		runButton.setFont(font1);
		runButton.setBackground(panelBackground);
		runButton.setText(appContext.getText(20));
		runButton.setName("a28");
		runButton.addActionListener(router);

		compareButton.setFont(font1);
		compareButton.setBackground(panelBackground);
		compareButton.setText(appContext.getText(22));
		compareButton.setName("a30");
		compareButton.addActionListener(router);

		// Placed in the settings layout's label column, on the same row as the check box.
		loggingLabel = new JLabel(appContext.getText(23));

		enabledCheckBox = new JCheckBox();
		enabledCheckBox.setSelected(settings.isEnabled());
		enabledCheckBox.setBackground(backgroundColor);
		enabledCheckBox.setActionCommand("a14");
		enabledCheckBox.addActionListener(router);

		modeLabel = new JLabel(appContext.getText(24));

		// Built from modeOptions, which has one entry.
		modeCombo = new JComboBox(modeOptions);
		modeCombo.setBackground(fieldColor1);
		// setSelectedIndex accepts only -1 or a valid index; with one entry, that means getMode()
		// must return 0 or -1 here, or JComboBox throws IllegalArgumentException.
		modeCombo.setSelectedIndex(settings.getMode());
		// The mode listener is given this window instance, as the other listeners are.
		modeCombo.addActionListener(new ModeChangeListener(this));

		generalPanel.setBackground(backgroundColor);
		generalPanel.setName("as");

		// No listener is attached to these two combos here. Their selected indices fall within the
		// action and order ranges that runBatchAction handles.
		actionCombo = new JComboBox(actionOptions);
		actionCombo.setBackground(fieldColor1);
		orderCombo = new JComboBox(orderOptions);
		orderCombo.setBackground(fieldColor1);
		sortLabel.setText(appContext.getText(25));
		sortLabel.setBackground(fieldColor1);

		checkButton.setText(appContext.getText(26));
		checkButton.setFont(font1);
		checkButton.setBackground(panelBackground);
		checkButton.addActionListener(router);

		batchButton.setText(appContext.getText(27));
		batchButton.setFont(font1);
		batchButton.setBackground(panelBackground);
		batchButton.addActionListener(router);

		filterLabel.setText(appContext.getText(28));
		filterLabel.setBackground(fieldColor1);

		listScroll.setName("ah");

		itemList.setName("a2");
		// Single selection ensures getSelectedIndex names exactly one group for removeSelected.
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemList.setModel(listModel);
		itemList.setBackground(backgroundColor);
		// Set before the selection listener is attached, so the listener never sees this slot
		// uninitialised.
		lastSelected[0] = -1;
		SelectionListener selectionListener = new SelectionListener(this);
		itemList.addListSelectionListener(selectionListener);

		// The list is put into the scroll pane's viewport, so long group lists scroll instead of
		// growing the panel.
		listScroll.getViewport().setView(itemList);

		panelScroll.setName("ai");

		thumbnailPanel.setName("at");
		thumbnailPanel.setBackground(backgroundColor);

		// All thirty thumbnail labels must exist before buildLayout, because the layout references
		// every one of them.
		for(int i=0; i<10; i++) {
			thumbnailLabels[i] = new JLabel();
			thumbnailIcons[i] = new JLabel();
			thumbnailCaptions[i] = new JLabel();
		}

		panelScroll.getViewport().setView(thumbnailPanel);

		infoPanel.setName("aq");
		infoPanel.setBackground(backgroundColor);

		nameInfoLabel = new JLabel(appContext.getText(29));
		sizeInfoLabel = new JLabel(appContext.getText(30));
		dateInfoLabel = new JLabel(appContext.getText(31));
		countInfoLabel = new JLabel(appContext.getText(32));

		nameValueLabel = new JLabel();
		sizeValueLabel = new JLabel();
		dateValueLabel = new JLabel();
		countValueLabel = new JLabel();

		selectAllButton = new JButton(appContext.getText(33));
		selectAllButton.setFont(font1);
		selectAllButton.setBackground(panelBackground);
		// Uses the same "command index" form as the per-cell buttons, with index 0.
		selectAllButton.setActionCommand("a21 "+0);
		selectAllButton.addActionListener(router);

		gridPanel.setBackground(backgroundColor);

		// The vertical bar is disabled and the cells are laid out side by side, so the cell row
		// scrolls only horizontally inside this 600x600 area.
		gridScroll.setPreferredSize(new Dimension(600, 600));
		gridScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		gridScroll.getViewport().setView(gridPanel);


		// Create elements
		for(int i=0; i<10; i++) {

			// Every cell gets its own scroll pane, image holder, panel, two labels and five
			// buttons.
			cellScrolls[i] = new JScrollPane();
			cellScrolls[i].setBackground(backgroundColor);

			imageHolders[i] = new JPanel();
			imageHolders[i].setBackground(backgroundColor);

			cellPanels[i] = new JPanel();
			cellPanels[i].setBackground(backgroundColor);

			imageLabels[i] = new JLabel();
			infoLabels[i] = new JLabel();

			// Each command ends with the cell index. For example, cell 3's hide button sends "a22
			// 3" and its delete button sends "a23 3".
			hideButtons[i] = new JButton(appContext.getText(34));
			hideButtons[i].setFont(font1);
			hideButtons[i].setBackground(panelBackground);
			hideButtons[i].setActionCommand("a22 "+i);
			hideButtons[i].addActionListener(router);

			deleteButtons[i] = new JButton(appContext.getText(35));
			deleteButtons[i].setFont(font1);
			deleteButtons[i].setBackground(panelBackground);
			deleteButtons[i].setActionCommand("a23 "+i);
			deleteButtons[i].addActionListener(router);

			exportButtons[i] = new JButton(appContext.getText(36));
			exportButtons[i].setFont(font1);
			exportButtons[i].setBackground(panelBackground);
			exportButtons[i].setActionCommand("a24 "+i);
			exportButtons[i].addActionListener(router);

			exportDeleteButtons[i] = new JButton(appContext.getText(37));
			exportDeleteButtons[i].setActionCommand("a25 "+i);
			exportDeleteButtons[i].setFont(font1);
			exportDeleteButtons[i].setBackground(panelBackground);
			exportDeleteButtons[i].addActionListener(router);

			detachButtons[i] = new JButton(appContext.getText(38));
			detachButtons[i].setActionCommand("a26 "+i);
			detachButtons[i].addActionListener(router);
			detachButtons[i].setFont(font1);
			detachButtons[i].setBackground(panelBackground);

			// Seeds visibleIndexes with ten zeros, one per cell. Until refreshThumbnails rebuilds
			// the list, every position maps to cell 0.
			visibleIndexes.add(0);
		}

		// Runs after every component above exists. GroupLayout needs each component it places to
		// be non-null.
		buildLayout();

		// The close button alone does nothing. Closing is left to WindowCloseListener, which
		// receives this window.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		WindowCloseListener closeListener = new WindowCloseListener(this);
		frame.addWindowListener(closeListener);

		// Tab positions are fixed by this order: general 0, cell row 1, settings 2, info 3. Index
		// 1 is hard-coded here and in showGroup.
		tabbedPane.addTab(appContext.getText(44), generalPanel);
		tabbedPane.addTab(appContext.getText(45), gridScroll);
		tabbedPane.addTab(appContext.getText(46), settingsPanel);
		tabbedPane.addTab(appContext.getText(47), infoPanel);

		tabbedPane.setBackground(backgroundColor);
		tabbedPane.addChangeListener(new TabChangeListener(this));

		// The cell-row tab stays disabled until showGroup loads a group.
		tabbedPane.setEnabledAt(1, false);

		// pack() further down replaces this size with the layout's preferred size, and
		// setResizable(false) then keeps it fixed.
		frame.setSize(800, 600);
		frame.setResizable(false);
		frame.setLocationRelativeTo(null);

		frame.getContentPane().add(tabbedPane, BorderLayout.CENTER);

		// Avem nevoie sa tratam ce se intimpla daca exista oarecare probleme
		int result;
		// The load result is a numeric code. For 0 or 3, runButton gets a different text and the
		// command "a33". For 7 nothing is shown. Any other code is logged and reported in an error
		// dialog.
		if((result = itemStore.loadStorage()) == 0 || result == 3) {
			runButton.setText(appContext.getText(21));
			runButton.setActionCommand("a33");
		} else if(result == 7) {
			//
			//	Pentru codul 7 nu afisam niciun mesaj
			//
		} else {
			// The raw code is appended to the log text so the value that fell through can be seen.
			appContext.log(appContext.getText(48) + result, 1);
			JOptionPane.showMessageDialog(null, String.format("%s", appContext.getText(49)), appContext.getText(50), JOptionPane.ERROR_MESSAGE);
		}

		// The list is filled whatever the load result was. With no groups it shows the placeholder
		// and is disabled.
		refreshList();

		// Toolkit.getImage returns at once without reading the file, so a missing icon file does
		// not stop startup.
		Image image = Toolkit.getDefaultToolkit().getImage("simdet.gif");

		// The startup dialog is closed just before the frame is packed and shown.
		startupDialog.hideDialog();

		frame.setIconImage(image);
		// pack() sizes the frame from the GroupLayouts built in buildLayout. setVisible then shows
		// it.
		frame.pack();
		frame.setVisible(true);
    }

	// Method: buildLayout
	// Description: Add components to layout
	// Parameters: N/A
	// Return: N/A
	private void buildLayout() {

		// Settings tab. Horizontally it has three columns: labels, fields with their buttons or
		// hints, and emptyLabel. A size triple of -2, n, -2 uses GroupLayout.PREFERRED_SIZE as
		// minimum and maximum, which fixes the component at n. For example, exportField is always
		// 350 wide. GroupLayout needs every component in both the horizontal and the vertical
		// group, so a new widget must be added to both.
		GroupLayout thisLayout = new GroupLayout(settingsPanel);
		settingsPanel.setLayout(thisLayout);
		thisLayout.setHorizontalGroup(thisLayout.createSequentialGroup()
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGap(30, 30, 30)
		.addComponent(exportLabel, -2, 190, -2)
		.addGap(30, 30, 30)
		.addComponent(widthLabel, -2, 190, -2)
		.addGap(30, 30, 30)
		.addComponent(toleranceLabel, -2, 140, -2)
		.addGap(30, 30, 30)
		.addComponent(loggingLabel, -2, 140, -2))
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGap(30, 30, 30)
		.addGroup(thisLayout.createSequentialGroup()
		.addComponent(exportField, -2, 350, -2).addGap(3, 3, 3)
		.addComponent(browseExportButton, -2, 30, -2))
		.addGap(30, 30, 30)
		.addGroup(thisLayout.createSequentialGroup()
		.addComponent(widthField, -2, 40, -2).addGap(3, 3, 3)
		.addComponent(widthHintLabel, -2, -1, -2))
		.addGap(30, 30, 30)
		.addGroup(thisLayout.createSequentialGroup()
		.addComponent(toleranceField, -2, 35, -2).addGap(3, 3, 3)
		.addComponent(toleranceHintLabel, -2, -1, -2))
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createSequentialGroup()
		.addComponent(enabledCheckBox, -2, -1, -2).addGap(10, 10, 10).
		addComponent(modeLabel, -2, -1, -2).addGap(3, 3, 3)
		.addComponent(modeCombo, -2, -1, -2)))
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGap(30, 30, 30)
		.addComponent(emptyLabel, -2, -1, -2)));

		// Vertical placement of the same settings components. Here, -2, 25, -2 pins each row's
		// component to a height of 25.
		thisLayout.setVerticalGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(thisLayout.createSequentialGroup()
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(exportLabel, -2, 30, -2)
		.addGap(30, 30, 30)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(exportField, -2, 25, -2)
		.addComponent(browseExportButton, -2, 25, -2))
		.addGap(30, 30, 30)
		.addComponent(emptyLabel, -2, 25, -2))
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(widthLabel, -2, 25, -2)
		.addGap(30, 30, 30)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(widthField, -2, 25, -2)
		.addComponent(widthHintLabel, -2, 25, -2)))
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(toleranceLabel, -2, 25, -2)
		.addGap(30, 30, 30)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(toleranceField, -2, 25, -2)
		.addComponent(toleranceHintLabel, -2, 25, -2)))
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(loggingLabel, -2, 25, -2)
		.addComponent(enabledCheckBox, -2, 25, -2)
		.addComponent(modeLabel, -2, 25, -2)
		.addComponent(modeCombo, -2, 25, -2)))
		);

		// Thumbnail panel. Horizontally it is three columns: source labels, icons and captions,
		// each holding all ten rows. The trailing container gap can stretch up to Short.MAX_VALUE
		// and absorbs extra width.
		GroupLayout layout = new GroupLayout(thumbnailPanel);
		thumbnailPanel.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
		.addContainerGap()
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(thumbnailLabels[0]).
		addComponent(thumbnailLabels[1]).
		addComponent(thumbnailLabels[2]).
		addComponent(thumbnailLabels[3]).
		addComponent(thumbnailLabels[4]).
		addComponent(thumbnailLabels[5]).
		addComponent(thumbnailLabels[6]).
		addComponent(thumbnailLabels[7]).
		addComponent(thumbnailLabels[8]).
		addComponent(thumbnailLabels[9]))
		.addGap(18, 18, 18)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
		.addComponent(thumbnailIcons[0]).
		addComponent(thumbnailIcons[1]).
		addComponent(thumbnailIcons[2]).
		addComponent(thumbnailIcons[3]).
		addComponent(thumbnailIcons[4]).
		addComponent(thumbnailIcons[5]).
		addComponent(thumbnailIcons[6]).
		addComponent(thumbnailIcons[7]).
		addComponent(thumbnailIcons[8]).
		addComponent(thumbnailIcons[9]))
		.addGap(18, 18, 18)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
		.addComponent(thumbnailCaptions[0]).
		addComponent(thumbnailCaptions[1]).
		addComponent(thumbnailCaptions[2]).
		addComponent(thumbnailCaptions[3]).
		addComponent(thumbnailCaptions[4]).
		addComponent(thumbnailCaptions[5]).
		addComponent(thumbnailCaptions[6]).
		addComponent(thumbnailCaptions[7]).
		addComponent(thumbnailCaptions[8]).
		addComponent(thumbnailCaptions[9]))
		.addContainerGap(5, Short.MAX_VALUE)));
		// Vertically, each row i aligns thumbnailLabels[i], thumbnailIcons[i] and
		// thumbnailCaptions[i] on their baseline, and the ten rows are stacked with related gaps.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
		.addContainerGap()
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(thumbnailLabels[0])
		.addComponent(thumbnailIcons[0])
		.addComponent(thumbnailCaptions[0]))
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(thumbnailLabels[1])
		.addComponent(thumbnailIcons[1])
		.addComponent(thumbnailCaptions[1]))
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(thumbnailLabels[2])
		.addComponent(thumbnailIcons[2])
		.addComponent(thumbnailCaptions[2]))
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(thumbnailLabels[3])
		.addComponent(thumbnailIcons[3])
		.addComponent(thumbnailCaptions[3]))
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(thumbnailLabels[4])
		.addComponent(thumbnailIcons[4])
		.addComponent(thumbnailCaptions[4]))
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(thumbnailLabels[5])
		.addComponent(thumbnailIcons[5])
		.addComponent(thumbnailCaptions[5]))
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(thumbnailLabels[6])
		.addComponent(thumbnailIcons[6])
		.addComponent(thumbnailCaptions[6]))
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(thumbnailLabels[7])
		.addComponent(thumbnailIcons[7])
		.addComponent(thumbnailCaptions[7]))
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(thumbnailLabels[8])
		.addComponent(thumbnailIcons[8])
		.addComponent(thumbnailCaptions[8]))
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		.addComponent(thumbnailLabels[9])
		.addComponent(thumbnailIcons[9])
		.addComponent(thumbnailCaptions[9]))
		.addGap(16, 16, 16)));

		// General tab. The top part holds the folder controls and runButton beside the hint,
		// address field and compare button. The lower part holds the combos and labels column, the
		// list fixed at 150 wide, and panelScroll. panelScroll starts at 465 and can grow to
		// Short.MAX_VALUE.
		GroupLayout generalLayout = new GroupLayout(generalPanel);
		generalPanel.setLayout(generalLayout);
		generalLayout.setHorizontalGroup(generalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGap(16, 16, 16)
		.addGroup(generalLayout.createSequentialGroup()
		.addGroup(generalLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
		.addGroup(generalLayout.createSequentialGroup()
		.addGap(16, 16, 16)
		.addComponent(folderLabel, -2, 190, -2)
		.addGap(16, 16, 16)
		.addComponent(folderField, -2, 350, -2)
		.addGap(3, 3, 3)
		.addComponent(browsePathButton, -2, 30, -2))
		.addGap(30, 30, 30)
		.addComponent(runButton, -2, 140, -2))
		.addGap(16, 16, 16)
		.addGroup(generalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGap(30, 30, 30)
		.addComponent(hintLabel, -2, -1, -2)
		.addGap(30, 30, 30)
		.addComponent(addressField, -2, 280, -2)
		.addGap(30, 30, 30)
		.addComponent(compareButton, -2, 140, -2)))
		.addGap(16, 16, 16)
		.addGroup(generalLayout.createSequentialGroup()
		.addContainerGap()
		.addGroup(generalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(orderCombo, 0, 180, Short.MAX_VALUE)
		.addComponent(actionCombo, 0, 180, Short.MAX_VALUE)
		.addComponent(sortLabel, 0, 50, 50)
		.addComponent(batchButton, 50, 50, 140)
		.addComponent(filterLabel, 0, 50, 80))
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addComponent(listScroll, -2, 150, 150)
		.addGap(26, 26, 26)
        .addComponent(panelScroll, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)));
        // Vertical order of the general tab: folder row, address field, the two action buttons,
        // then the list, thumbnail scroll and control column side by side. The first two start at
        // 520 high and can stretch.
        generalLayout.setVerticalGroup(generalLayout.createSequentialGroup()
        .addGap(16, 16, 16)
		.addGroup(generalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(folderLabel, -2, 25, -2)
		.addComponent(folderField, -2, 25, -2)
		.addComponent(browsePathButton, -2, 25, -2)
		.addComponent(hintLabel, -2, 25, -2))
        .addGap(30, 30, 30)
        .addComponent(addressField, -2, 25, -2)
		.addGap(30, 30, 30)
		.addGroup(generalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(runButton, -2, 25, -2)
		.addComponent(compareButton, -2, 25, -2))
        .addGap(16, 16, 16)
		.addGroup(generalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(listScroll, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
		.addComponent(panelScroll, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
		.addGroup(generalLayout.createSequentialGroup()
		.addContainerGap()
		.addComponent(actionCombo, -2, -1, -2)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addComponent(orderCombo, -2, -1, -2)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addComponent(sortLabel, -2, -1, -2)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addComponent(batchButton)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		.addComponent(filterLabel, -2, -1, -2)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))));
		
	// Labels
		thisLayout = new GroupLayout(infoPanel);
		// Info tab. A column of caption labels sits beside a column of value labels, with rows
		// centred so each caption lines up with its value.
		infoPanel.setLayout(thisLayout);
		thisLayout.setHorizontalGroup(thisLayout.createSequentialGroup()
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(nameInfoLabel)
		.addGap(16, 16, 16)
		.addComponent(sizeInfoLabel)
		.addGap(16, 16, 16)
		.addComponent(dateInfoLabel)
		.addGap(16, 16, 16)
		.addComponent(countInfoLabel))
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(nameValueLabel)
		.addGap(16, 16, 16)
		.addComponent(sizeValueLabel)
		.addGap(16, 16, 16)
		.addComponent(dateValueLabel)
		.addGap(16, 16, 16)
		.addComponent(countValueLabel)));

		thisLayout.setVerticalGroup(thisLayout.createSequentialGroup()
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
		.addComponent(nameInfoLabel)
		.addGap(16, 16, 16)
		.addComponent(nameValueLabel))
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
		.addComponent(sizeInfoLabel)
		.addGap(16, 16, 16)
		.addComponent(sizeValueLabel))
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
		.addComponent(dateInfoLabel)
		.addGap(16, 16, 16)
		.addComponent(dateValueLabel))
		.addGap(16, 16, 16)
		.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
		.addComponent(countInfoLabel)
		.addGap(16, 16, 16)
		.addComponent(countValueLabel)));

		// Builds each of the ten cells. A holder centres the image label, the holder is placed in
		// the cell's scroll pane, and the cell panel stacks the caption, the four action buttons,
		// the scroll pane and the hide button.
		for(int i=0; i<10; i++) {
			// Imagine
			imageLayouts[i] = new GroupLayout(imageHolders[i]);
			imageHolders[i].setLayout(imageLayouts[i]);
			imageLayouts[i].setHorizontalGroup(imageLayouts[i].createParallelGroup(GroupLayout.Alignment.CENTER)
		    .addComponent(imageLabels[i]));
			imageLayouts[i].setVerticalGroup(imageLayouts[i].createParallelGroup(GroupLayout.Alignment.CENTER)
		    .addComponent(imageLabels[i]));
			// Large images scroll inside the cell instead of enlarging it.
			cellScrolls[i].setViewportView(imageHolders[i]);
			
			//
			//	Titlul, butoanele si scroll-ul
			//
				cellLayouts[i] = new GroupLayout(cellPanels[i]);
				cellPanels[i].setLayout(cellLayouts[i]);
				// The four action buttons are fixed at 100 wide each and sit in one sequential
				// row.
				cellLayouts[i].setHorizontalGroup(cellLayouts[i].createParallelGroup(GroupLayout.Alignment.CENTER)
				.addGroup(cellLayouts[i].createParallelGroup(GroupLayout.Alignment.CENTER)
				.addGap(3, 3, 3)
				.addComponent(infoLabels[i])
				.addGap(3, 3, 3)
				.addGroup(cellLayouts[i].createSequentialGroup()
				.addGap(3, 3, 3)
				.addComponent(deleteButtons[i], -2, 100, -2)
				.addGap(3, 3, 3)
				.addComponent(exportDeleteButtons[i], -2, 100, -2)
				.addGap(3, 3, 3)
				.addComponent(exportButtons[i], -2, 100, -2)
				.addGap(3, 3, 3)
				.addComponent(detachButtons[i], -2, 100, -2))
				.addGap(3, 3, 3)
				.addComponent(cellScrolls[i], -2, -1, -2)
				.addGap(3, 3, 3)
		    	.addComponent(hideButtons[i])));
		    	// The image scroll pane is fixed at 510 high, so every cell has the same height
		    	// whatever image it shows.
		    	cellLayouts[i].setVerticalGroup(cellLayouts[i].createParallelGroup(GroupLayout.Alignment.CENTER)
				.addGroup(cellLayouts[i].createSequentialGroup()
				.addGap(4, 4, 4)
				.addComponent(infoLabels[i])
				.addGap(4, 4, 4)
				.addGroup(cellLayouts[i].createParallelGroup()
				.addComponent(deleteButtons[i])
				.addComponent(exportDeleteButtons[i])
				.addComponent(exportButtons[i])
				.addComponent(detachButtons[i]))
				.addGap(4, 4, 4)
				.addComponent(cellScrolls[i], -2, 510, -2)
				.addGap(4, 4, 4)
				.addComponent(hideButtons[i])));
		}
	
		// Cells are placed left to right, 18 pixels apart, with selectAllButton above them.
		// GroupLayout by default ignores invisible components, so hidden cells take no space of
		// their own.
		gridLayout = new GroupLayout(gridPanel);
		gridPanel.setLayout(gridLayout);
		gridScroll.setBackground(panelBackground);

		// Horizontal group: the select-all button and the sequence of ten cells share one
		// leading-aligned column.
		gridLayout.setHorizontalGroup(gridLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGap(18, 18, 18)
		.addComponent(selectAllButton)
		.addGroup(gridLayout.createSequentialGroup()
		.addComponent(cellPanels[0], -2, -1, -2)
		.addGap(18, 18, 18)
		.addComponent(cellPanels[1], -2, -1, -2)
		.addGap(18, 18, 18)
		.addComponent(cellPanels[2], -2, -1, -2)
		.addGap(18, 18, 18)
		.addComponent(cellPanels[3], -2, -1, -2)
		.addGap(18, 18, 18)
		.addComponent(cellPanels[4], -2, -1, -2)
		.addGap(18, 18, 18)
		.addComponent(cellPanels[5], -2, -1, -2)
		.addGap(18, 18, 18)
		.addComponent(cellPanels[6], -2, -1, -2)
		.addGap(18, 18, 18)
		.addComponent(cellPanels[7], -2, -1, -2)
		.addGap(18, 18, 18)
		.addComponent(cellPanels[8], -2, -1, -2)
		.addGap(18, 18, 18)
		.addComponent(cellPanels[9], -2, -1, -2)));

		// Vertical group: the select-all button comes first, then all ten cells side by side,
		// aligned on their bottom edges.
		gridLayout.setVerticalGroup(gridLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGap(18, 18, 18)
		.addGroup(GroupLayout.Alignment.TRAILING, gridLayout.createSequentialGroup()
		.addGroup(gridLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(selectAllButton))
		.addGroup(gridLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
		.addComponent(cellPanels[0], -2, -1, -2)
		.addComponent(cellPanels[1], -2, -1, -2)
		.addComponent(cellPanels[2], -2, -1, -2)
		.addComponent(cellPanels[3], -2, -1, -2)
		.addComponent(cellPanels[4], -2, -1, -2)
		.addComponent(cellPanels[5], -2, -1, -2)
		.addComponent(cellPanels[6], -2, -1, -2)
		.addComponent(cellPanels[7], -2, -1, -2)
		.addComponent(cellPanels[8], -2, -1, -2)
		.addComponent(cellPanels[9], -2, -1, -2))));
	}

	// Method: exportItem
	// Description: Export specified item to the export folder
	// Parameters: position
	// Return: boolean
	final boolean exportItem(final int position) {

		// position is an index into the library's current match selection, not a cell index.
		if(position < 0 || position >= itemStore.matchSelectionCount() )
			return false;

		String errorText;

		// The item goes ahead only when getStatusText returns an empty string. Null or any
		// non-empty text is shown to the user, and the export is abandoned.
		if((errorText = itemStore.getStatusText(itemStore.getMatch(position))) == null || errorText.length() != 0) {
			JOptionPane.showMessageDialog(null,
				"<html>"+appContext.getText(64)+"<br>"+errorText+"</html>",
				appContext.getText(36),
				JOptionPane.INFORMATION_MESSAGE);

			return false;
		}

		// Exports into the folder currently stored in Settings. The library call's result decides
		// the method's result.
		if(!itemStore.exportEntry(settings.getExportDir(), itemStore.getMatch(position)))
			return false;

		return true;
	}

	// Method: removeItem
	// Description: Remove item (file and store entry)
	// Parameters: position
	// Return: boolean
	final boolean removeItem(final int position) {

		// Same bounds rule as exportItem: position must lie in 0 to matchSelectionCount()-1.
		if(position < 0 || position >= itemStore.matchSelectionCount())
			return false;

		String errorText;

		// Same status-text rule as exportItem: only an empty string lets the deletion go ahead.
		if((errorText = itemStore.getStatusText(itemStore.getMatch(position))) == null || errorText.length() != 0) {
			JOptionPane.showMessageDialog(null,
				"<html>"+appContext.getText(71)+"<br>"+errorText+"</html>",
				appContext.getText(35),
				JOptionPane.INFORMATION_MESSAGE);

			return false;
		}

		// If deleteEntry fails, the cell stays visible and the group is left untouched.
		if(!itemStore.deleteEntry(itemStore.getMatch(position)))
			return false;

		// The cell is hidden only after the library deletion succeeds, so the screen never drops
		// an item that still exists.
		hideItemAt(position);

		// A group needs at least two matches to stay listed. For example, deleting one image from
		// a pair leaves one, and the group is removed from the list.
		if(itemStore.matchSelectionCount() < 2) {
			removeSelected();
		}

		return true;
	}

	// Method: removeSelected
	// Description: Remove currently selected group
	// Parameters: N/A
	// Return: boolean
	final boolean removeSelected() {

		int removalPosition;

		// Removing the group
		removalPosition = itemList.getSelectedIndex();

		// Hides the first shown cell before the group goes away.
		hideItemAt(0);

			itemStore.removeGroup(removalPosition);

		if(removalPosition < 0 || removalPosition > itemStore.groupCount())
			return false;

		// Removes the list entry at the same position as the library group, keeping the two in
		// step.
		listModel.remove(removalPosition);

		// When entries remain, the selection is clamped to the new last group. For example,
		// removing position 4 with 4 groups left selects 3. Removing position 1 with 4 groups left
		// selects 1, the group that moved up.
		if(listModel.size() > 0) {
			if(removalPosition >= itemStore.groupCount() - 1)
				removalPosition = itemStore.groupCount() - 1;

			// setSelectedIndex notifies the list's selection listeners, including the
			// SelectionListener attached in the constructor.
			itemList.setSelectedIndex(removalPosition);

			refreshThumbnails();
		}
		else
		{
			// With no groups left, the placeholder takes slot 0. The list is then disabled so the
			// placeholder cannot be selected as a group.
			listModel.add(0, loadPlaceholderIcon());

			itemList.setEnabled(false);
		}

		return true;
	}

	// Method: exportOthers
	// Description: Export all other items in group to the export folder
	// Parameters: position
	// Return: boolean
	private boolean exportOthers(final int position) {

		// The failing position and the current match count are logged together at level 2.
		if(position < 0 || position >= itemStore.matchSelectionCount()) {
			appContext.log(appContext.getText(104) + " " + position + " " + itemStore.matchSelectionCount(), 2);
			return false;
		}

		String errorText;

		// Whole-group work needs getSummaryHtml to return an empty string. Anything else is shown,
		// and nothing is exported.
		if((errorText = itemStore.getSummaryHtml()) == null || errorText.length() != 0) {
			JOptionPane.showMessageDialog(null,
				"<html>"+appContext.getText(64)+"<br>"+errorText+"</html>",
				appContext.getText(36),
				JOptionPane.INFORMATION_MESSAGE);
	
			return false;
		}
		// Every match except the kept one is exported. A failure is logged and clears status but
		// does not stop the loop, so the other items are still tried.
		boolean status = true;
		for(int i=0; i<itemStore.matchSelectionCount(); i++)
			if(i != position)
				if(!itemStore.exportEntry(settings.getExportDir(), itemStore.getMatch(i))) {
					appContext.log(appContext.getText(105) + " " + itemStore.getMatch(i) + " " + settings.getExportDir(), 2);
					status = false;
				}

			// Returns false if any single export failed, even when the rest succeeded.
			return status;
	}

	// Method: deleteOthers
	// Description: Remove item from group, then delete the remaining items
	// Parameters: position
	// Return: boolean
	private boolean deleteOthers(final int position) {

		// Out-of-range positions are logged at level 2 with the match count, and the method
		// returns before anything is changed.
		if(position < 0 || position >= itemStore.matchSelectionCount()) {
			appContext.log(appContext.getText(106) + " " + position + " " + itemStore.matchSelectionCount(), 2);
			return false;
		}

		boolean status = true;
		String errorText;

		// The same summary check as exportOthers runs before anything is deleted.
		if((errorText = itemStore.getSummaryHtml()) == null || errorText.length() != 0) {
			JOptionPane.showMessageDialog(null,
				"<html>"+appContext.getText(71)+"<br>"+errorText+"</html>",
				appContext.getText(35),
				JOptionPane.INFORMATION_MESSAGE);
	
			return false;
		}
		// The kept item leaves the group first. Once it is out of the match selection, index 0
		// always names an item to delete.
		if(!itemStore.removeFromGroup(itemStore.getMatch(position))) {
			appContext.log(appContext.getText(107) + " " + itemStore.getMatch(position), 2);
			return false;
		}

		// Deletes the entry at index 0 repeatedly, at most ten times, and stops once the match
		// selection is empty. For example, with four matches and one kept, three entries remain,
		// and three passes empty the group.
		for(int i=0; i<10 && itemStore.matchSelectionCount() > 0; i++ )
			if(!itemStore.deleteEntry(itemStore.getMatch(0))) {
				appContext.log(appContext.getText(108) + " " + itemStore.getMatch(0), 2);
				status = false;
			}

        // Clears the thumbnail rows that showed the group just emptied.
        hideAllPanels();
		// The emptied group is then removed from the list, and a neighbouring group is selected if
		// one exists.
		removeSelected();

		return status;
	}

	// Method: hideItemAt
	// Description: Hide a thumbnail panel
	// Parameters: position
	// Return: boolean
	final boolean hideItemAt(final int position) {

		// position indexes visibleIndexes, the list of shown cells, not the cell arrays directly.
		if(position < 0 || position >= visibleIndexes.size())
			return false;

		// Turns the shown-cell position into the cell index used by the component arrays.
		int index = visibleIndexes.get(position);

		thumbnailLabels[index].setVisible(false);
		thumbnailIcons[index].setVisible(false);
		thumbnailCaptions[index].setVisible(false);
		cellPanels[index].setVisible(false);

		// visibleIndexes is an ArrayList<Integer>, and the int argument selects remove(int index),
		// which drops the entry at that position rather than the entry equal to that value.
		visibleIndexes.remove(position);

		// Re-packs so the frame shrinks to the remaining visible components.
		frame.pack();

		return true;
	}

	// Method: hideAllPanels
	// Description: Hide all thumbnail labels
	// Parameters: N/A
	// Return: N/A
	final void hideAllPanels() {

        // Hides all ten thumbnail rows. It leaves cellPanels and visibleIndexes unchanged.
        for(int i=0; i<10; i++) {

			thumbnailLabels[i].setVisible(false);
			thumbnailIcons[i].setVisible(false);
			thumbnailCaptions[i].setVisible(false);
        }
	}

	// Method: runBatchAction
	// Description: Process all items in a group
	// Parameters: action, order
	// Return: boolean
	final boolean runBatchAction(final int action, final int order) {

		// showOptionDialog returns 0 for the first option and 1 for the second. Closing the dialog
		// returns -1, which matches neither branch below, so nothing is done and the method
		// returns true.
		Object[] options = {appContext.getText(40), appContext.getText(41)};
		int sampleItem;

		// With one match or none there is nothing to choose between, so the method returns true
		// without acting.
		if(itemStore.matchSelectionCount() <= 1)
			return true;

		// Out-of-range action or order numbers are ignored and also return true.
		if(action < 0 || action >= 6 || order < 0 || order >= 4)
			return true;

		// The loops below pick the item to keep or act on. Order 0 takes the newest timestamp,
		// order 1 the largest size, order 2 the oldest timestamp, and order 3 the smallest size.
		// Comparisons are strict, so ties keep the earlier index. For example, sizes [5,9,9] with
		// order 1 choose index 1.
		sampleItem = 0;

		try {

			if(order == 0) {

				for(int i=1; i<itemStore.matchSelectionCount(); i++) {

					if(itemStore.getTimestamp(itemStore.getMatch(i)) > itemStore.getTimestamp(itemStore.getMatch(sampleItem)))
						sampleItem = i;
				}
			} else if(order == 1) {

				for(int i=1; i<itemStore.matchSelectionCount(); i++) {

					if(itemStore.getSize(itemStore.getMatch(i)) > itemStore.getSize(itemStore.getMatch(sampleItem)))
						sampleItem = i;
				}
			} else if(order == 2) {

				for(int i=1; i<itemStore.matchSelectionCount(); i++) {

					if(itemStore.getTimestamp(itemStore.getMatch(i)) < itemStore.getTimestamp(itemStore.getMatch(sampleItem)))
						sampleItem = i;
				}
			} else if(order == 3) {

				for(int i=1; i<itemStore.matchSelectionCount(); i++) {

					if(itemStore.getSize(itemStore.getMatch(i)) < itemStore.getSize(itemStore.getMatch(sampleItem)))
						sampleItem = i;
				}
			} else {

				appContext.log(appContext.getText(109), 2);
				return false;
			}
		} catch(Exception exc){
			// Any exception from the library while comparing is logged at level 0, and no action
			// is taken.
			appContext.log(appContext.getText(113)+exc.getMessage(), 0);
			return false;
		}

		// Action 0 keeps the chosen item and deletes every other item in the group through
		// deleteOthers.
		if(action == 0) {
			Integer decision;

			// The result is boxed into an Integer so equals(1) and equals(0) can compare it. The
			// second option cancels with an information message and returns false.
			if((decision = JOptionPane.showOptionDialog(null,
				"<html>"+appContext.getText(84)+"<br>"+itemStore.getPath(itemStore.getMatch(sampleItem))+"</html>",
				appContext.getText(74),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				options,
				options[0])).equals(1)) {

				JOptionPane.showMessageDialog(null,
					appContext.getText(70),
					appContext.getText(74),
					JOptionPane.INFORMATION_MESSAGE);

				return false;
			}
			else
				if(decision.equals(0)) {
					// The busy cursor covers only the library work, not the confirmation dialog.
					frame.setCursor(waitCursor);

					if(deleteOthers(sampleItem))
						JOptionPane.showMessageDialog(null,
							appContext.getText(72),
							appContext.getText(74),
							JOptionPane.INFORMATION_MESSAGE);
					else
						JOptionPane.showMessageDialog(null,
							appContext.getText(71),
							appContext.getText(74),
							JOptionPane.INFORMATION_MESSAGE);

					frame.setCursor(defaultCursor);
				}
		} else  if(action == 1) {
			// Action 1 exports the other items and then deletes them. Deletion runs only if every
			// export succeeded, and the message shown depends on which step failed.
			Integer decision;

			if((decision = JOptionPane.showOptionDialog(null,
				"<html>"+appContext.getText(85)+"<br>"+itemStore.getPath(itemStore.getMatch(sampleItem))+"</html>",
				appContext.getText(81),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				options,
				options[0])).equals(1)) {

				JOptionPane.showMessageDialog(null,
					appContext.getText(80),
					appContext.getText(81),
					JOptionPane.INFORMATION_MESSAGE);

				return false;
			}
			else
				if(decision.equals(0)) {
					frame.setCursor(waitCursor);

					// The nested if without braces makes the inner else belong to deleteOthers and
					// the outer else to exportOthers.
					if(exportOthers(sampleItem))
						if(deleteOthers(sampleItem))
							JOptionPane.showMessageDialog(null,
								appContext.getText(88),
								appContext.getText(81),
								JOptionPane.INFORMATION_MESSAGE);
						else
							JOptionPane.showMessageDialog(null,
								appContext.getText(71),
								appContext.getText(81),
								JOptionPane.INFORMATION_MESSAGE);
					else
						JOptionPane.showMessageDialog(null,
							appContext.getText(64),
							appContext.getText(81),
							JOptionPane.INFORMATION_MESSAGE);

					frame.setCursor(defaultCursor);
				}
		} else if(action == 2) {
			// Action 2 exports every other item and deletes nothing.
			Integer decision;

			if((decision = JOptionPane.showOptionDialog(null,
				"<html>"+appContext.getText(86)+"<br>"+itemStore.getPath(itemStore.getMatch(sampleItem))+"</html>",
				appContext.getText(67),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				options,
				options[0])).equals(1)) {

				JOptionPane.showMessageDialog(null,
					appContext.getText(63),
					appContext.getText(67),
					JOptionPane.INFORMATION_MESSAGE);

				return false;
			}
			else
				if(decision.equals(0)) {
					frame.setCursor(waitCursor);

					if(exportOthers(sampleItem))
						JOptionPane.showMessageDialog(null,
							appContext.getText(65),
							appContext.getText(67),
							JOptionPane.INFORMATION_MESSAGE);
					else
						JOptionPane.showMessageDialog(null,
							appContext.getText(64),
							appContext.getText(67),
							JOptionPane.INFORMATION_MESSAGE);

					frame.setCursor(defaultCursor);
				}
		} else if(action == 3) {
			// Action 3 deletes only the chosen item, through removeItem.
			Integer decision;

			if((decision = JOptionPane.showOptionDialog(null,
				"<html>"+appContext.getText(73)+"<br>"+itemStore.getPath(itemStore.getMatch(sampleItem))+"</html>",
				appContext.getText(74),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				options,
				options[0])).equals(1)) {

				JOptionPane.showMessageDialog(null,
					appContext.getText(70),
					appContext.getText(74),
					JOptionPane.INFORMATION_MESSAGE);

				return false;
			}
			else
				if(decision.equals(0)) {
					frame.setCursor(waitCursor);

					if(removeItem(sampleItem))
						JOptionPane.showMessageDialog(null,
							appContext.getText(72),
							appContext.getText(74),
							JOptionPane.INFORMATION_MESSAGE);
					else
						JOptionPane.showMessageDialog(null,
							appContext.getText(71),
							appContext.getText(74),
							JOptionPane.INFORMATION_MESSAGE);

					frame.setCursor(defaultCursor);
				}
		} else if(action == 4) {
			// Action 4 exports the chosen item, then deletes it only if the export succeeded.
			Integer decision;

			if((decision = JOptionPane.showOptionDialog(null,
				"<html>"+appContext.getText(82)+"<br>"+itemStore.getPath(itemStore.getMatch(sampleItem))+"</html>",
				appContext.getText(81),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				options,
				options[0])).equals(1)) {

				JOptionPane.showMessageDialog(null,
					appContext.getText(80),
					appContext.getText(81),
					JOptionPane.INFORMATION_MESSAGE);

				return false;
			}
			else
				if(decision.equals(0)) {
					frame.setCursor(waitCursor);

					// Same nesting as action 1: the inner else reports a failed deletion and the
					// outer else a failed export.
					if(exportItem(sampleItem))
						if(removeItem(sampleItem))
							JOptionPane.showMessageDialog(null,
								appContext.getText(88),
								appContext.getText(81),
								JOptionPane.INFORMATION_MESSAGE);
						else
							JOptionPane.showMessageDialog(null,
								appContext.getText(71),
								appContext.getText(81),
								JOptionPane.INFORMATION_MESSAGE);
					else
						JOptionPane.showMessageDialog(null,
							appContext.getText(64),
							appContext.getText(81),
							JOptionPane.INFORMATION_MESSAGE);

					frame.setCursor(defaultCursor);
				}
		} else if(action == 5) {
			// Action 5 exports only the chosen item.
			Integer decision;

			if((decision = JOptionPane.showOptionDialog(null,
				"<html>"+appContext.getText(66)+"<br>"+itemStore.getPath(itemStore.getMatch(sampleItem))+"</html>",
				appContext.getText(67),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				options,
				options[0])).equals(1)) {

				JOptionPane.showMessageDialog(null,
					appContext.getText(63),
					appContext.getText(67),
					JOptionPane.INFORMATION_MESSAGE);

				return false;
			}
			else
				if(decision.equals(0)) {
					frame.setCursor(waitCursor);

					if(exportItem(sampleItem))
						JOptionPane.showMessageDialog(null,
							appContext.getText(65),
							appContext.getText(67),
							JOptionPane.INFORMATION_MESSAGE);
					else
						JOptionPane.showMessageDialog(null,
							appContext.getText(64),
							appContext.getText(67),
							JOptionPane.INFORMATION_MESSAGE);

					frame.setCursor(defaultCursor);
				}
		}

		// Reached after any action finishes, including when the dialog was closed without a
		// choice.
		return true;
	}

	// Method: refreshList
	// Description: Load groups
	// Parameters: N/A
	// Return: N/A
    final void refreshList() {

    	// The busy cursor stays on while the list model is rebuilt.
    	frame.setCursor(waitCursor);

		// removeAll clears child components of the list, not its entries. The entries are cleared
		// by listModel.clear() next.
		itemList.removeAll();
		listModel.clear();
		//
		//	Ascunde toate cele 10 componente thumbnail
		//
		hideAllPanels();

		// Groups present: the library icons fill the model, and the list is enabled.
		if(itemStore.groupCount() > 0) {

			// Icons are added in library order, so model entry i corresponds to group i.
			ArrayList iconSet = itemStore.getIcons();

			for(int i=0; i<iconSet.size(); i++)
				listModel.add(i, iconSet.get(i));

			itemList.setEnabled(true);
		}
		else {
			// No groups: a single placeholder fills slot 0, and the list is disabled so it cannot
			// be picked.
			listModel.add(0, loadPlaceholderIcon());

			itemList.setEnabled(false);
		}

		// Re-packs the frame to fit the rebuilt list.
		frame.pack();

		frame.setCursor(defaultCursor);
	}

	// Method: loadPlaceholderIcon
	// Description: Create icon for empty group list
	// Parameters: N/A
	// Return: ImageIcon
	private ImageIcon loadPlaceholderIcon() {

		try {
			// The path is relative to the working directory. getImageSubdir() must supply any
			// separators between "img", the subfolder and the file name.
			return new ImageIcon(ImageIO.read(new File("img" + appContext.getImageSubdir() + "nomessage1.jpg")));
		} catch(Exception exc) {
			appContext.log(appContext.getText(113)+exc.getMessage(), 0);

			// On a read failure the error is logged and null is returned. Callers add whatever is
			// returned to the list model.
			return null;
		}
	}

	// Method: refreshThumbnails
	// Description: Refresh thumbnail panels
	// Parameters: N/A
	// Return: boolean
    final boolean refreshThumbnails() {

		// All ten cells are hidden first and then shown again only for images that load.
		frame.setCursor(waitCursor);
		//
		//	Pune 0 in nr de elem vizibile
		//
		for(int i=0; i<10; i++)
			cellPanels[i].setVisible(false);

		// Cleared so that only cells filled in this pass are listed as visible.
		visibleIndexes.clear();

		// A group with fewer than two matches is dropped from the list before any cells are
		// filled.
		if(itemStore.matchSelectionCount() < 2)
			removeSelected();

		// Match i goes into cell i. An image that fails to load is logged, its cell stays hidden
		// and it gets no visibleIndexes entry. For example, three matches where the second fails
		// give visibleIndexes [0,2].
		for(int i=0; i<itemStore.matchSelectionCount(); i++) {

			int selection = itemStore.getMatch(i);

			try {
				// ImageIO.read returns null for a format it has no reader for. The getWidth call
				// that follows then throws, and the catch below logs it.
				BufferedImage img = ImageIO.read(new File(itemStore.getPath(selection)));
				int width = img.getWidth();
				int height = img.getHeight();
				//
				// Micsoreaza imaginea 
				//
				if(width > 400 || height > 500) {

					// Scales by a single ratio so the aspect ratio is kept, using the smaller of
					// the two limits' ratios. For example, 800x600 scales by 400/800=0.5 to 400x300,
					// 300x1000 scales by 500/1000=0.5 to 150x500, and 450x460 scales by 400/450 to
					// 400x409.
					double ratio = Math.min(400.0 / width, 500.0 / height);
					// Nearest-neighbour scaling. filter with a null destination creates a new
					// image of the scaled size.
					AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(ratio, ratio), AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
					img = op.filter(img, null);
				}

				// The caption keeps the original width and height, not the scaled size.
				imageLabels[i].setIcon(new ImageIcon(img));
				infoLabels[i].setText("<html>"+appContext.getText(87)+itemStore.getName(selection)+" "+appContext.getText(89)+width+"X"+height+"</html>");
				infoLabels[i].setToolTipText(itemStore.getPath(selection));

				cellPanels[i].setVisible(true);
				// The cell is recorded as visible only after its image and caption are set.
				visibleIndexes.add(i);

			} catch(Exception exc) {
				appContext.log(appContext.getText(113)+exc.getMessage(), 0);
			}
		}

		// Re-packs so the frame fits the cells now shown.
		frame.pack();

		frame.setCursor(defaultCursor);

		return true;
	}

	// Method: validateInputs
	// Description: Validate and save settings
	// Parameters: N/A
	// Return: boolean
    public final boolean validateInputs() {

		// Every field is checked even after an earlier one fails. All messages are collected into
		// one HTML text, so the user sees every problem at once.
		boolean error = false;
		String message = "<html>";

		// Colours from the previous run are reset first, so only fields that fail now are shown in
		// red.
		folderLabel.setForeground(textColor);
		exportLabel.setForeground(textColor);
		widthLabel.setForeground(textColor);
		toleranceLabel.setForeground(textColor);
		//
		//	Salveaza bazele si in functie de rezultat coloreaza labelurile 
		//
		if(!settings.setBaseDir(folderField.getText())) {

			error = true;
			// The text from settings.getError() is appended as it is to the combined message.
			message += settings.getError();
			folderLabel.setForeground(errorColor);
		}

		// An error in the export folder field is shown on exportLabel, the label placed next to that
		// field.
		if(!settings.setExportDir(exportField.getText())) {

			message += settings.getError();
			error = true;
			exportLabel.setForeground(errorColor);
		}

		try {
			// A blank or non-numeric entry makes parseInt throw NumberFormatException, which leads
			// to the catch branch and text 51. A parsed number that setWidth rejects uses the
			// Settings error text instead.
			if(!settings.setWidth(Integer.parseInt(widthField.getText()))) {

				message += settings.getError();
				error = true;
				widthLabel.setForeground(errorColor);
			}
		} catch(Exception exc) {

			// The <br> keeps each message on its own line in the HTML dialog.
			message += appContext.getText(51) + "<br>";
			error = true;
			widthLabel.setForeground(errorColor);
		}

		try {
			if(!settings.setMargin(Integer.parseInt(toleranceField.getText()))) {

				message += settings.getError();
				error = true;
				toleranceLabel.setForeground(errorColor);
			}
		} catch(Exception exc) {

			message += appContext.getText(52) + "<br>";
			error = true;
			toleranceLabel.setForeground(errorColor);
		}

		// Any failed field shows one dialog and returns false before save(), so the settings are
		// not saved.
		if(error) {

			JOptionPane.showMessageDialog(null, String.format("%s", (message+"</html>")), appContext.getText(53), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		//
		//	Salveaza setarile
		//
		if(!settings.save()) {

			JOptionPane.showMessageDialog(null, String.format("%s", appContext.getText(62)), appContext.getText(53), JOptionPane.ERROR_MESSAGE);

			// These resets change the field text only. settings itself is not touched in this
			// branch.
			folderField.setText("");
			exportField.setText("");
			widthField.setText("400");
			toleranceField.setText("100");

			return false;
		}

		return true;
    }

	// Method: showGroup
	// Description: Load the group at index and show its thumbnails
	// Parameters: index
	// Return: N/A
	final void showGroup(final int index) {

		frame.setCursor(waitCursor);
		// The cell-row tab is disabled first, so it stays disabled on every path except a
		// successful load.
		tabbedPane.setEnabledAt(1, false);

		// validateInputs runs first and saves the settings. A failed validation or a negative
		// index, such as -1 with nothing selected, skips loading entirely.
		if(validateInputs() && index >= 0) {

			hideAllPanels();

			// If the library cannot find matches for the group, the method restores the cursor and
			// returns, leaving the tab disabled.
			if(!itemStore.findMatches(itemStore.getGroupAt(index))) {
				frame.setCursor(defaultCursor);
				return;
			}

			// The count is read once, after findMatches has set up the new match selection.
			int count = itemStore.matchSelectionCount();

			for(int i=0; i<count; i++) {

				int selection = itemStore.getMatch(i);

				try {
					BufferedImage img = ImageIO.read(new File(itemStore.getPath(selection)));
					int width = img.getWidth();
					int height = img.getHeight();
					//
					//	Miniatura de 100x100
					//
					AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(100.0 / width, 100.0 / height), AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
					// The two scale factors differ, so every thumbnail comes out 100x100. For
					// example, an 800x400 image scales by 0.125 horizontally and 0.25 vertically.
					BufferedImage thumbnail = op.filter(img, null);

					thumbnailIcons[i].setIcon(new ImageIcon(thumbnail));
					thumbnailCaptions[i].setText("<html>"+appContext.getText(87)+itemStore.getName(selection)+"<br>"+width+"X"+height+"</html>");
					thumbnailCaptions[i].setToolTipText(itemStore.getPath(selection));
					thumbnailIcons[i].setVisible(true);
					thumbnailCaptions[i].setVisible(true);
				} catch(Exception exc) {
					appContext.log(appContext.getText(110)+exc.getMessage(), 0);
				}
			}

			// Enabled only after the matches are found, even if some images failed to load.
			tabbedPane.setEnabledAt(1, true);
		}

		frame.setCursor(defaultCursor);
	}

	// Method: hasGroups
	// Description: Check if any group is loaded
	// Parameters: N/A
	// Return: boolean
	final boolean hasGroups() {

		// Returns true only when the library reports at least one group.
		if(itemStore.groupCount() <= 0)
			return false;

		return true;
	}

	// Method: hasSelection
	// Description: Check if a group is selected, warn otherwise
	// Parameters: N/A
	// Return: boolean
	final boolean hasSelection() {

		// Any non-negative selected index counts as a selection. Otherwise the user is warned and
		// false is returned.
		if(itemList.getSelectedIndex() >= 0)
			return true;

		JOptionPane.showMessageDialog(null, "<html><b>"+appContext.getText(83)+"</b></html>");

		return false;
	}

	// Method: showMatches
	// Description: Fill the thumbnail rows with the match results
	// Parameters: N/A
	// Return: N/A
	final void showMatches() {

		frame.setCursor(waitCursor);

		// A slot index of -1 or lower means there is nothing to show.
		if(itemStore.getSlotIndex() >= 0) {

			ArrayList sourceIcons = itemStore.getSourceIcons();
			ArrayList matchIcons = itemStore.getMatchIcons();
			ArrayList captions = itemStore.getLabels();

			// The upper bound is inclusive: a slot index of 2 fills rows 0, 1 and 2. Each of the
			// three lists must have at least slotIndex+1 entries.
			for(int i=0; i<=itemStore.getSlotIndex(); i++) {

				thumbnailLabels[i].setIcon((Icon)sourceIcons.get(i));
				thumbnailIcons[i].setIcon((Icon)matchIcons.get(i));
				thumbnailCaptions[i].setText((String)captions.get(i));
				thumbnailLabels[i].setVisible(true);
				thumbnailIcons[i].setVisible(true);
				thumbnailCaptions[i].setVisible(true);
			}
		}

		frame.setCursor(defaultCursor);
	}

	// Method: detachItem
	// Description: Remove item from its group without deleting the file
	// Parameters: position
	// Return: boolean
	final boolean detachItem(final int position) {

		// Same position bounds as exportItem and removeItem.
		if(position < 0 || position >= itemStore.matchSelectionCount())
			return false;

		String errorText;

		if((errorText = itemStore.getStatusText(itemStore.getMatch(position))) == null || errorText.length() != 0) {
			JOptionPane.showMessageDialog(null,
				"<html>"+appContext.getText(76)+"<br>"+errorText+"</html>",
				appContext.getText(38),
				JOptionPane.INFORMATION_MESSAGE);

			return false;
		}

		// removeFromGroup takes the item out of the group without deleting it, unlike removeItem,
		// which calls deleteEntry.
		if(!itemStore.removeFromGroup(itemStore.getMatch(position)))
			return false;

		hideItemAt(position);

		// As in removeItem, a group left with fewer than two matches is removed from the list.
		if(itemStore.matchSelectionCount() < 2) {
			removeSelected();
		}

		return true;
	}

	// Method: handleSelection
	// Description: Show the group selected in the list
	// Parameters: window, index
	// Return: N/A
	static void handleSelection(final ImageGallery window, final int index) {

		// Static entry point that takes the window as an argument and forwards the index to
		// showGroup unchanged.
		window.showGroup(index);
	}

	// Method: reload
	// Description: Refill the group list, then show the match results
	// Parameters: N/A
	// Return: N/A
	final void reload() {

		// refreshList clears the list and hides every thumbnail row first. showMatches then
		// refills rows from the library's current results.
		refreshList();
		showMatches();
	}
}
