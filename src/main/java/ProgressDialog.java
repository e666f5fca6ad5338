import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 *   This class represents a window informing the user about the progress made while executing the gallery's
 * rebuilding task.
 * <br>
 * Extends {@link JDialog}.
 */
@SuppressWarnings("serial")
final class ProgressDialog extends JDialog
{
	/**
	 * The panel this class uses to display and organize its user interface.
	 */
	private JPanel panel;

	/**
	 * The window's only button. It asks the user whether the rebuilding task should be cancelled.
	 */
	JButton cancelButton;

	/**
	 * Message reporting a problem with the path to be scanned.
	 */
	private String statusMessage;

	/**
	 * Indicates the user requested to cancel scanning, this is used to determine if the scanning task should
	 * continue or not.
	 */
	boolean cancelled = false;

	/**
	 * The path of the scanned directory, or the address of the web page when scanning in mode 2.
	 */
	String path;

	/**
	 * This is the JLabel component this class uses to display the progress status to the user while scanning.
	 */
	JLabel statusLabel = new JLabel();

	/**
	 * This class' reference to the shared resource class ImageLibrary.
	 */
	ImageLibrary cache;

	/**
	 * Minimum size in pixels an image must exceed to be scanned, this is a user input.
	 */
	int size = 300;

	/**
	 * This is a similarity tolerance value, it's intended to be a user input.
	 */
	int tolerance = 85;

	/**
	 * This value determines the mode for the scanning task this class must carry:<br>
	 * 0 - This class agregates images to the ImageLibrary.<br>
	 * 1 - This class creates a new ImageLibrary.<br>
	 * 2 - This class loads the remote images from a web page.
	 */
	int mode = 0;

	/**
	 * <p>
	 *   Indicates if the current scanning task is local or remote.
	 * </p>
	 * <p>
	 *   If the scanning is remote then no physical images are involved in the process, images are in fact copies
	 * of the pictures showed on the web page.<br>
	 *   Both a local and a remote scanning have to process an image's signature before handing it to the
	 * ImageLibrary.
	 * </p>
	 */
	boolean remote = false;

	/**
	 * This class reference of the application's message text and user interaction helper.<br>
	 * This class uses this instance to retrieve message texts, it also uses this instance to log any encountered
	 * event.
	 */
	AppContext messages;
	
	/**
	 * Creates an instance of this class.
	 * 
	 * @param frame This class' parent frame.
	 * 
	 * @param path
	 *   The path to be scanned for new images to be included in to the gallery.
	 * 	
	 * @param size
	 * 	 <p>
	 * 	   Defines the minimum size an image needs to have prior to being included in to the ImageLibrary.
	 *     The intent is to exclude small icons from the final ImageLibrary.
	 *     Values outside 200 to 1000 are ignored.
	 *   </p>
	 * 
	 * @param tolerance
	 * 	 <p>
	 *     Defines a tolerance value used to detect similar images. Values outside 0 to 150 are ignored.
	 *   </p>
	 * 
	 * @param library
	 * 	 This class' reference to the ImageLibrary that this class must interact with and alter.
	 * 
	 * @param mode
	 * 	 <p>
	 * 	   Defines the type of scanning this instance must execute:
	 *     </p>
	 *  0. Normal - Add more images to the ImageLibrary.<br>
	 *  1. A complete new ImageLibrary.<br>
	 *  2. Retrieve remote images from the given web page.<br>
	 *  
	 * @param message
	 *   Inform the user what this class is supposted to do.                     
	 *   
	 * @param strings
	 *   The application's AppContext reference. This instance is used to obtain application user interface
	 * texts as well as to log any event while preforming its tasks.
	 */
	@SuppressWarnings("boxing")
	public ProgressDialog(final JFrame frame, final String path, final int size, final int tolerance, final ImageLibrary library, final int mode, final String message,
		AppContext strings)
	{
		// The dialog is modal, so setVisible(true) at the end of this constructor blocks the
		// caller until closeDialog() disposes it; the worker is started before that call for this
		// reason.
		super(frame, true);
		this.messages = strings;
		
		this.setTitle(this.messages.getText(91));
		this.setUndecorated(true);
		this.setSize(300, 200);

		Color backColor = new Color(147, 165, 176);
		final Color btnColor = new Color(207, 207, 207);

		final CancelListener buttonListener = new CancelListener(this);

		// Cancel button's initialization.
		this.cancelButton = new JButton();
		this.cancelButton.setFont(new Font("TimesRoman", Font.BOLD, 14));
		this.cancelButton.setBackground(btnColor);
		this.cancelButton.setText(this.messages.getText(92));
		this.cancelButton.setName("a1");
		// Add the ActionListener to the button so the user is able to cancel the rebuilding tasks.
		this.cancelButton.addActionListener(buttonListener);
		
		// Break a path longer than 50 characters into lines for display.
		StringBuffer cosmetic = new StringBuffer(path);
		if(cosmetic.length() > 50)
			for(int a = 0; a < (cosmetic.length() / 50); a++)
				cosmetic.insert((a+1)*50, "<br>");
		
		// Prepare the Label component for display in this dialog.
		JLabel dialogMessage = new JLabel("<html>" + message +"<br>" + cosmetic.toString() + "</html>");
		dialogMessage.setFont(new Font("TimesRoman", Font.BOLD, 14));

		// A layout manager.
		final GroupLayout layout;
		this.panel = new JPanel();
		layout = new GroupLayout(this.panel);
		this.panel.setLayout(layout);
		layout.setHorizontalGroup(layout.createSequentialGroup()
			.addContainerGap(-1, Short.MAX_VALUE)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addGap(12, 12, 12)
			.addComponent(dialogMessage)
			.addGap(12, 12, 12)
			.addComponent(this.statusLabel, GroupLayout.PREFERRED_SIZE, 311, GroupLayout.PREFERRED_SIZE)
			.addGap(12, 12, 12)
			.addComponent(this.cancelButton)
			)
			.addContainerGap(-1, Short.MAX_VALUE)
			);
		layout.setVerticalGroup(layout.createSequentialGroup()
			.addGap(12, 12, 12)
			.addComponent(dialogMessage)
			.addGap(12, 12, 12)
			.addComponent(this.statusLabel, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
			.addGap(12, 12, 12)
			.addComponent(this.cancelButton)
			.addContainerGap(-1, Short.MAX_VALUE)
			);

		this.panel.setBackground(backColor);
		this.panel.setBorder(BorderFactory.createLineBorder(Color.white));

		// Check the path unless the scanning mode refers to web scanning.

		this.cache = library;
		// In mode 2 this is a web address and is never checked as a directory.
		this.path = path;
		try
		{
			if(mode != 2)
			{
				// Check if the path passed as argument is really a directory.
				File p = new File(path);
				if(!p.isDirectory())
				{
					// A path that is not a directory only sets and logs the status message;
					// construction and the scan still go ahead with it.
					this.statusMessage = this.messages.getText(54) + path;
					this.messages.logMessage(this.statusMessage, 1);
				}
			}
			else
				this.remote = true;
		}
		catch(Exception e)
		{
			// Any exception while checking the path leaves the message without the path itself.
			this.statusMessage = this.messages.getText(54) + "<br>";
		}

		// Set parameters for the size and the tolerance arguments.
		if(size >= 200 && size <= 1000)
			this.size = size;

		// Out of range values keep the defaults of 300 for size and 85 for tolerance rather than being
		// clamped, so a size of 1200 scans with 300.
		if(tolerance >= 0 && tolerance <= 150)
			this.tolerance = tolerance;

		// Set the mode for this class.
		this.mode = mode;
		
		// Start the progress dialog worker.
		ImageScanner scanner = new ImageScanner(this);
		// The worker reads size, tolerance, mode and remote from this dialog, so all of them must be
		// set before execute() is called.
		scanner.execute();

		// The window cannot be closed from the frame; ending the scan goes through the cancel
		// button and the worker closing the dialog.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setLocationRelativeTo(frame);
		this.getContentPane().add(this.panel, BorderLayout.PAGE_END);
		this.setResizable(false);
		
		this.setIconImage(Toolkit.getDefaultToolkit().getImage("simded.gif"));
		// pack() recomputes the size from the layout, so the earlier setSize(300, 200) does not
		// decide the final size.
		this.pack();
		this.setVisible(true);
	}

	/**
	 * Returns the reference to the local ImageLibrary this instance was working with.
	 * 
	 * @return The ImageLibrary this class was working with.
	 */
	public final ImageLibrary getCache()
	{
		return this.cache;
	}
	
	/**
	 * Clean up method to close this instance properly.
	 */
	public final void closeDialog()
	{
		this.dispose();
	}
}
