/*
 * Builds a dialog with a wrapped prompt above a right-aligned row of buttons, and records in the
 * static result which button, if any, closed it. Every public constructor ends in the private one,
 * which creates the buttons, lays them out and sizes the window. actionPerformed and the
 * window-closing handler each set result and then dispose the dialog.
 */
package unnamed;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Message with a row of buttons; any button closes it. result holds the index of the button that
 * closed the last dialog (0 is the first, OK), or -1 when it was closed by the window.
 */
public class MessageDialog extends Dialog implements ActionListener
{
   /**
    * Static, so it is shared by every MessageDialog, and it keeps the last closer's value until
    * another dialog is closed.
    */
   public static int result = -1;
   public Button[] buttons;

   public MessageDialog(Frame owner, String message)
   {
      this(owner, message, new String[] { LocaleStrings.getString("FolderSelectDialog.okStr") });
   }

   public MessageDialog(String title, String message)
   {
      // Calls the Frame-owner constructor with a null owner, which gives a single OK button; the
      // title is set afterwards because that constructor leaves it empty.
      this((Frame) null, message);
      setTitle(title);
   }

   public MessageDialog(Frame owner, String message, String[] buttonLabels)
   {
      this(owner, message, buttonLabels, true);
   }

   /**
    * An OK button, followed by a Cancel button when cancel is set.
    */
   public MessageDialog(Frame owner, String message, boolean modal, boolean cancel)
   {
      this(owner, message, cancel ? new String[] { LocaleStrings.getString("FolderSelectDialog.okStr"), LocaleStrings.getString("FolderSelectDialog.cancelStr") }
            : new String[] { LocaleStrings.getString("FolderSelectDialog.okStr") }, modal);
   }

   private MessageDialog(Frame owner, String message, String[] buttonLabels, boolean modal)
   {
      super(owner, "", modal);
      Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.RIGHT));
      buttons = new Button[buttonLabels.length];
      for (int i = 0; i < buttonLabels.length; i++)
      {
         buttons[i] = new Button(buttonLabels[i]);
         buttons[i].addActionListener(this);
         buttonPanel.add(buttons[i]);
      }
      GridBagPanel panel = new GridBagPanel();
      // The prompt fills row 0 with both weights at 1, so it takes any extra space. The buttons
      // sit in row 1 with a vertical weight of 0, so they keep their height.
      panel.addComponent(new PromptArea(message), 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST, 1, 1);
      panel.addComponent(buttonPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), GridBagConstraints.EAST, 1, 0);
      add(panel);
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            result = -1;
            dispose();
         }
      });
      pack();
      // With a null owner, as from the title constructor, the dialog is centred on the screen.
      setLocationRelativeTo(owner);
   }

   public void actionPerformed(ActionEvent e)
   {
      for (int i = 0; i < buttons.length; i++)
      {
         // A source that matches none of the buttons leaves result unchanged, but the dialog still
         // closes.
         if (buttons[i] == e.getSource())
            result = i;
      }
      dispose();
   }
}
