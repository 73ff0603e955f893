package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallPanel;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.installpanels.ChooseFolderInstallPanel;

/**
 * Choose-folder step: the panel offers the folder (the default one until set) and stores the
 * user's choice in the variable named by selectedFolder.
 */
public class ChooseFolder extends InstallPanelAction {
   public String folder = null;
   public String defaultFolder = "";
   public String selectedFolder = "";

   public String getVisualNameSelf() {
      return "Choose Folder";
   }

   public InstallPanel createInstallPanel() {
      return new ChooseFolderInstallPanel(this);
   }

   /**
    * The current folder, or the substituted default while none is set.
    */
   public String getFolder() {
      // The default is substituted on each call until a folder is set.
      return folder != null ? folder : InstallPiece.variables.substitute(defaultFolder);
   }

   /**
    * null goes back to the default folder.
    */
   public void setFolder(String folder) {
      // A null folder makes getFolder fall back to the substituted default.
      this.folder = folder;
   }

   public String getDefaultFolder() {
      return defaultFolder;
   }

   public void setDefaultFolder(String defaultFolder) {
      this.defaultFolder = defaultFolder;
   }

   public String getSelectedFolder() {
      return selectedFolder;
   }

   public void setSelectedFolder(String selectedFolder) {
      this.selectedFolder = selectedFolder;
   }
}
