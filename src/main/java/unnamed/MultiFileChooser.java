package unnamed;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * File chooser that collects several files, possibly from several folders, in a "Files To Add"
 * list (MultiFileChooserUI). Files are taken into the list as the chooser's selection mode allows.
 */
public class MultiFileChooser extends JFileChooser
{
   public void updateUI()
   {
      // JFileChooser's constructor calls updateUI too, so this UI is installed before anything
      // else uses the chooser.
      setUI(new MultiFileChooserUI(this));
   }

   public MultiFileChooserUI getMultiFileChooserUI()
   {
      // The cast holds because updateUI always installs a MultiFileChooserUI.
      return (MultiFileChooserUI) getUI();
   }

   public boolean canAdd(File file)
   {
      // Folders need directory selection enabled, files need file selection; with
      // FILES_AND_DIRECTORIES both pass.
      return file.isDirectory() ? isDirectorySelectionEnabled() : isFileSelectionEnabled();
   }

   /**
    * Adds the entries selected in the folder listing.
    */
   public void addSelectedFiles()
   {
      Object[] selected = getMultiFileChooserUI().getFilesystemList().getSelectedValues();
      for (int i = 0; i < selected.length; i++)
      {
         // Entries the selection mode does not allow are skipped without notice.
         if (canAdd((File) selected[i]))
            getMultiFileChooserUI().getFilesToAddModel().addFile((File) selected[i]);
      }
   }

   /**
    * Adds every entry of the folder listing.
    */
   public void addAllFiles()
   {
      // Each addition rescans the folder, so the listing is copied first.
      ListModel listing = getMultiFileChooserUI().getFilesystemList().getModel();
      Object[] entries = new Object[listing.getSize()];
      for (int i = 0; i < entries.length; i++)
         entries[i] = listing.getElementAt(i);
      for (int i = 0; i < entries.length; i++)
      {
         if (canAdd((File) entries[i]))
            getMultiFileChooserUI().getFilesToAddModel().addFile((File) entries[i]);
      }
   }

   /**
    * Removes the entry selected in the "Files To Add" list.
    */
   public void removeSelectedFiles()
   {
      JList filesToAdd = getMultiFileChooserUI().getFilesToAddList();
      // Only the first selected entry goes; with nothing selected the index is -1.
      getMultiFileChooserUI().getFilesToAddModel().removeFileAt(filesToAdd.getSelectedIndex());
   }
}
