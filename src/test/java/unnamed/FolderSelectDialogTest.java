/*
 * Tests the folder dialogs by opening them on helper threads and posting events to the AWT event
 * queue, since a shown modal dialog blocks its caller. showAt opens a FolderSelectDialog and waits
 * for it to appear. click and press send events on the event thread, and press also waits for the
 * dialog to close. Windows opened by the dialogs are found by polling Window.getWindows. The last
 * test opens AwtFolderDialog and closes it with Escape keys from a Robot, so it needs a real
 * display and keyboard focus.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The built-in folder dialog, shown under a display and driven by events: a click on a list row
 * picks that folder, OK confirms it, Cancel does not.
 */
public class FolderSelectDialogTest
{
   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   @Test
   public void okReturnsTheClickedFolder() throws Exception
   {
      temp.newFolder("alpha");
      File beta = temp.newFolder("beta");
      temp.newFile("notes.txt");
      FolderSelectDialog dialog = showAt(temp.getRoot());
      // Rows are 18 pixels high and list the folders by name: alpha, beta.
      click(dialog.fileList, 10, 18 + 5);
      press(dialog, dialog.okButton);
      assertTrue(dialog.isConfirmed());
      assertEquals(beta.getAbsolutePath(), dialog.getSelectedPath());
      assertEquals("Selected: beta", dialog.statusLabel.getText());
      // The remembered folder is the one shown, the temporary root, not the folder clicked inside
      // it.
      assertEquals(temp.getRoot().getAbsolutePath(), FolderPreferences.getLastFolder());
   }

   @Test
   public void cancelIsNotConfirmed() throws Exception
   {
      temp.newFolder("alpha");
      FolderSelectDialog dialog = showAt(temp.getRoot());
      // y = 5 picks the first row, alpha, but the pick does not count once Cancel is pressed.
      click(dialog.fileList, 10, 5);
      press(dialog, dialog.cancelButton);
      assertFalse(dialog.isConfirmed());
   }

   @Test
   public void outFolderButtonGoesToTheParent() throws Exception
   {
      File inner = temp.newFolder("outer", "inner");
      FolderSelectDialog dialog = showAt(inner);
      // The out-folder button is driven by a mouse press and release rather than an action event.
      dialog.dirOutButton.dispatchEvent(new MouseEvent(dialog.dirOutButton, MouseEvent.MOUSE_PRESSED, 0L, 0, 3, 3, 1, false));
      dialog.dirOutButton.dispatchEvent(new MouseEvent(dialog.dirOutButton, MouseEvent.MOUSE_RELEASED, 0L, 0, 3, 3, 1, false));
      assertEquals(inner.getParentFile().getAbsolutePath(), dialog.pathField.getText());
      // The parent, outer, holds just the one entry inner.
      assertEquals(1, dialog.fileList.entries.size());
      // The history menu lists the folder and every folder above it.
      int depth = 0;
      for (File f = inner.getParentFile(); f != null; f = f.getParentFile())
         depth++;
      assertEquals(depth, dialog.historyMenu.getItemCount());
      // Closing with Cancel lets the showing thread end before the next test.
      press(dialog, dialog.cancelButton);
   }

   @Test
   public void enterOnANewPathCreatesTheFolderWhenConfirmedUnchanged() throws Exception
   {
      final File wanted = new File(temp.getRoot(), "fresh");
      final FolderSelectDialog dialog = showAt(temp.getRoot());
      // Enter opens the modal new-folder dialog, prefilled with the typed path.
      EventQueue.invokeLater(new Runnable()
      {
         public void run()
         {
            dialog.pathField.setText(wanted.getPath());
            dialog.pathField.dispatchEvent(new ActionEvent(dialog.pathField, ActionEvent.ACTION_PERFORMED, ""));
         }
      });
      FolderSelectDialog.NewFolderDialog create = null;
      // Polls every 50 ms, for up to 5 seconds, for a showing NewFolderDialog.
      for (int i = 0; i < 100 && create == null; i++)
      {
         Thread.sleep(50);
         java.awt.Window[] windows = java.awt.Window.getWindows();
         for (int w = 0; w < windows.length; w++)
            if (windows[w] instanceof FolderSelectDialog.NewFolderDialog && windows[w].isShowing())
               create = (FolderSelectDialog.NewFolderDialog) windows[w];
      }
      assertEquals(wanted.getPath(), create.pathField.getText());
      final java.awt.Button createButton = create.createButton;
      // Pressed on the event thread and waited for, so the folder and the list selection are in
      // place before the assertions.
      EventQueue.invokeAndWait(new Runnable()
      {
         public void run()
         {
            createButton.dispatchEvent(new ActionEvent(createButton, ActionEvent.ACTION_PERFORMED, createButton.getLabel()));
         }
      });
      assertTrue(wanted.isDirectory());
      // The new folder ends up selected in the list of the outer dialog.
      assertEquals(wanted, dialog.fileList.getSelectedFile());
      press(dialog, dialog.cancelButton);
   }

   @Test
   public void theAwtFolderDialogOpensAndItsCancelChoosesNothing() throws Exception
   {
      final AwtFolderDialog chooser = new AwtFolderDialog(null, temp.getRoot().getPath());
      // A marker value: if it is still there, chooseDirectory never returned. Otherwise its result
      // or the Throwable lands here and shows in the failure message.
      final Object[] result = { "not returned" };
      Thread shower = new Thread()
      {
         public void run()
         {
            try
            {
               result[0] = chooser.chooseDirectory();
            }
            catch (Throwable t)
            {
               result[0] = t;
            }
         }
      };
      // Daemon, so a dialog left open cannot keep the JVM alive.
      shower.setDaemon(true);
      shower.start();
      boolean shown = false;
      // Stops early if the thread has ended, for example by throwing before any dialog showed.
      for (int i = 0; i < 100 && !shown && shower.isAlive(); i++)
      {
         Thread.sleep(50);
         java.awt.Window[] windows = java.awt.Window.getWindows();
         for (int w = 0; w < windows.length; w++)
            shown |= windows[w] instanceof java.awt.FileDialog && windows[w].isShowing();
      }
      assertTrue(String.valueOf(result[0]), shown);
      // Escape cancels the native dialog once it has the keyboard.
      java.awt.Robot robot = new java.awt.Robot();
      // Up to 20 Escape presses, each followed by a wait of up to half a second for the chooser
      // thread to finish.
      for (int i = 0; i < 20 && shower.isAlive(); i++)
      {
         robot.keyPress(java.awt.event.KeyEvent.VK_ESCAPE);
         robot.keyRelease(java.awt.event.KeyEvent.VK_ESCAPE);
         shower.join(500);
      }
      // Cancel makes chooseDirectory return null.
      assertEquals(null, result[0]);
   }

   /**
    * Opens the modal dialog on its own thread and waits until it is on screen.
    */
   public static FolderSelectDialog showAt(File folder) throws Exception
   {
      // Packed before showing, so the dialog has its size before the test clicks into it.
      final FolderSelectDialog dialog = new FolderSelectDialog(null, "Choose a Folder", "Selected:");
      dialog.setFolderPath(folder.getPath());
      dialog.pack();
      Thread shower = new Thread()
      {
         public void run()
         {
            // show blocks until the dialog closes, hence the separate daemon thread.
            dialog.show();
         }
      };
      shower.setDaemon(true);
      shower.start();
      // Waits up to 5 seconds, 100 tries of 50 ms.
      for (int i = 0; i < 100 && !dialog.isShowing(); i++)
         Thread.sleep(50);
      assertTrue(dialog.isShowing());
      return dialog;
   }

   public static void click(final Component c, final int x, final int y) throws Exception
   {
      // Dispatched on the event thread and waited for, so the dialog's state is updated when the
      // call returns.
      EventQueue.invokeAndWait(new Runnable()
      {
         public void run()
         {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0L, 0, x, y, 1, false));
         }
      });
   }

   public static void press(final FolderSelectDialog dialog, final java.awt.Button button) throws Exception
   {
      EventQueue.invokeAndWait(new Runnable()
      {
         public void run()
         {
            button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
         }
      });
      // Each pressed button is expected to close the dialog; waits up to 5 seconds for it to go.
      for (int i = 0; i < 100 && dialog.isShowing(); i++)
         Thread.sleep(50);
      assertFalse(dialog.isShowing());
   }
}
