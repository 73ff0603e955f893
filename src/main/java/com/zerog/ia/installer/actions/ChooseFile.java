package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallPanel;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.installpanels.ChooseFileInstallPanel;

/**
 * Choose-file step: the panel starts at the default path and stores the chosen file's name and
 * its folder in the variables named by selectedFile and parentFolder.
 */
public class ChooseFile extends InstallPanelAction {
   public String defaultFile = "";
   public String selectedFile = "";
   public String parentFolder = "";

   public String getVisualNameSelf() {
      return "Choose File";
   }

   public InstallPanel createInstallPanel() {
      return new ChooseFileInstallPanel(this);
   }

   public String getDefaultFile() {
      // The raw value is kept, so variables are substituted afresh on each call.
      return InstallPiece.variables.substitute(defaultFile);
   }

   public void setDefaultFile(String defaultFile) {
      this.defaultFile = defaultFile;
   }

   public String getSelectedFile() {
      return selectedFile;
   }

   public void setSelectedFile(String selectedFile) {
      this.selectedFile = selectedFile;
   }

   public String getParentFolder() {
      return parentFolder;
   }

   public void setParentFolder(String parentFolder) {
      this.parentFolder = parentFolder;
   }
}
