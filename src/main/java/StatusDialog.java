/*
 * Shows a small borderless, always-on-top dialog holding one bold message label on a colored
 * panel. The constructor builds the dialog and makes it visible at once. showMessage swaps in new
 * text, repacks, shows the dialog again and pauses briefly. hideDialog only hides the dialog so it
 * can be reused, while close disposes of it.
 */
import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;

final class StatusDialog extends JDialog
{
    private javax.swing.JLabel messageLabel;

    public StatusDialog(JFrame owner, String txt)
    {
        // create panel w/ message
        super();

        this.setUndecorated(true);
        // This fixed size only lasts until pack near the end of the constructor resizes the dialog
        // to fit the label.
        this.setSize(300,200);

        javax.swing.JPanel panel;

        panel = new javax.swing.JPanel();
        messageLabel = new javax.swing.JLabel(txt);

        Color backColor=new Color(147, 165, 176);
        messageLabel.setFont(new java.awt.Font("TimesRoman", java.awt.Font.BOLD, 14));
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(panel);
        panel.setLayout(layout);



        // The -2, -1, -2 arguments are GroupLayout's preferred, default and preferred size
        // constants, so the label keeps its preferred width. The stretchable container gaps on
        // both sides center it horizontally.
        layout.setHorizontalGroup(layout.createSequentialGroup().addContainerGap(-1, Short.MAX_VALUE).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER).
        addGap(12, 12, 12)
        .addComponent(this.messageLabel, -2, -1, -2)).addContainerGap(-1, Short.MAX_VALUE));

        layout.setVerticalGroup(layout.createSequentialGroup().addGap(12, 12, 12)
        .addComponent(this.messageLabel, -2, -1, -2)
        .addGap(12, 12, 12).addContainerGap(-1, Short.MAX_VALUE));

        // set color and border
        panel.setBackground(backColor);
        panel.setBorder(BorderFactory.createLineBorder(Color.white));

        // set the general settings
        this.setTitle("ImGRader");
        // The window's close control does nothing, so callers must use hideDialog or close.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setLocationRelativeTo(owner);
        this.getContentPane().add(panel, java.awt.BorderLayout.PAGE_END);
        this.setResizable(false);

        // set to visible
        this.setAlwaysOnTop(true);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage("simded.gif"));
        this.pack();
        this.setVisible(true);
  }

  public final boolean showMessage(String s)
  {
      // update and display message, if any
      boolean retval=true;

      // check input
      if(null==s)
      {
          // A null message returns false and leaves the current text showing.
          retval=false;
      }

      if(retval)
      {
        // Wrapping the text in html lets the label render markup such as line breaks.
        messageLabel.setText("<html>"+ s + "</html>");
        this.setAlwaysOnTop(true);
        this.pack();
        this.setVisible(true);
        try
        {
            // This pause blocks the calling thread for 100 ms after showing; an interrupt just
            // ends it early.
            Thread.sleep(100);
        }
        catch (java.lang.InterruptedException exc)
        {   
        }
      }

      return(retval);
      
  }

  public final boolean hideDialog()
  {
      // hide dialog
      this.setVisible(false);
      return(true);
  }

  public final boolean close()
  {
      // dispose dialog
      this.dispose();
      return(true);
  }

}
