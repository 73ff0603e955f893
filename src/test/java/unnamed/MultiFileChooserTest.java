/*
 * Tests the multi-file chooser's UI against a temporary folder. Each test points a chooser at the
 * folder, waits for its listing to fill, then clicks buttons on the UI and checks the model of
 * files to add. The last test gives the chooser a file system view whose only root lies elsewhere.
 * It then checks that the directory combo box model keeps its size when the directory moves away
 * and back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The multi-file chooser: Add All takes the files (not the folders) of the listing into
 * "Files To Add", Remove takes the selected one out again.
 */
public class MultiFileChooserTest
{
   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   @Test
   public void addAllThenRemove() throws Exception
   {
      // Two files and one folder make the listing hold 3 entries, while Add All must take only the
      // 2 files.
      File a = temp.newFile("a.txt");
      File b = temp.newFile("b.txt");
      temp.newFolder("sub");
      MultiFileChooser chooser = new MultiFileChooser();
      chooser.setCurrentDirectory(temp.getRoot());
      MultiFileChooserUI ui = chooser.getMultiFileChooserUI();
      // The folder is listed by a background thread.
      for (int i = 0; i < 100 && ui.getFilesystemList().getModel().getSize() < 3; i++)
         Thread.sleep(50);
      // The wait above gives up after 100 sleeps of 50 ms, about 5 s, so a listing that is still
      // short fails here rather than in the button checks.
      assertEquals(3, ui.getFilesystemList().getModel().getSize());

      ui.addAllButton.doClick();
      // The array is sorted first, so the order Add All adds in does not matter; a sorts before b
      // by path.
      assertArrayEquals(new File[] { a, b }, sorted(ui.getFilesToAddModel().getFileArray()));
      assertTrue(ui.approveButton.isEnabled());

      // Remove acts on the selection in the files-to-add list, so selecting a should leave only b.
      ui.getFilesToAddList().setSelectedValue(a, false);
      ui.removeButton.doClick();
      assertArrayEquals(new File[] { b }, ui.getFilesToAddModel().getFileArray());
   }

   @Test
   public void addSelectedTakesOnlyTheSelection() throws Exception
   {
      temp.newFile("a.txt");
      File b = temp.newFile("b.txt");
      MultiFileChooser chooser = new MultiFileChooser();
      chooser.setCurrentDirectory(temp.getRoot());
      MultiFileChooserUI ui = chooser.getMultiFileChooserUI();
      for (int i = 0; i < 100 && ui.getFilesystemList().getModel().getSize() < 2; i++)
         Thread.sleep(50);
      ui.getFilesystemList().setSelectedValue(b, false);
      // Add is clicked twice on the same selection, and the single-element result shows that a
      // file already added is not added twice.
      ui.addButton.doClick();
      ui.addButton.doClick();
      assertArrayEquals(new File[] { b }, ui.getFilesToAddModel().getFileArray());
   }

   @Test
   public void directoryChangesBelowNoRootLeaveOnlyTheCurrentPathInTheComboBox() throws Exception
   {
      final File elsewhere = temp.newFolder("root");
      File a = temp.newFolder("a");
      File b = temp.newFolder("b");
      MultiFileChooser chooser = new MultiFileChooser();
      // No folder above a or b is a root of this view.
      chooser.setFileSystemView(new javax.swing.filechooser.FileSystemView()
      {
         public File[] getRoots()
         {
            return new File[] { elsewhere };
         }

         public File createNewFolder(File containingDir)
         {
            return null;
         }
      });
      chooser.updateUI();
      chooser.setCurrentDirectory(a);
      // The model is read after the first move to a, so size is the baseline to compare with after
      // leaving and coming back.
      javax.swing.ComboBoxModel model = chooser.getMultiFileChooserUI().directoryComboBoxModel;
      int size = model.getSize();
      chooser.setCurrentDirectory(b);
      chooser.setCurrentDirectory(a);
      assertEquals(size, model.getSize());
      assertEquals(a.getCanonicalFile(), model.getSelectedItem());
   }

   public static File[] sorted(File[] files)
   {
      // Sorts in place and returns the same array, so the caller's array is reordered too.
      java.util.Arrays.sort(files);
      return files;
   }
}
