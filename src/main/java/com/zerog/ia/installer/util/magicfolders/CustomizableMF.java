package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.installer.util.VariableManager;

import java.io.File;

/**
 * A folder the project chooses: a path (magicFolderPath, may hold variables) relative to another
 * magic folder, or standing alone when no folder is given or the path is absolute. A path set
 * through setPath or the folder's variable wins until the choice changes again.
 */
public class CustomizableMF extends MagicFolder {
   public MagicFolder magicFolder;
   public String magicFolderPath = "";

   public CustomizableMF(int id, String variableName, String shortVisualName) {
      super(id, variableName, shortVisualName, ALL, "");
      // A null path means nothing is fixed yet, so getPath works the path out from the folder and
      // magicFolderPath on every call.
      this.path = null;
   }

   /**
    * True when the project named a folder of its own rather than a plain system folder.
    */
   public boolean isCustomized() {
      return this.magicFolderPath != null && this.magicFolderPath.length() > 0;
   }

   /**
    * The folder this one is relative to, or this folder itself.
    */
   public MagicFolder getMagicFolder() {
      return this.magicFolder != null ? this.magicFolder : this;
   }

   public void setMagicFolder(MagicFolder magicFolder) {
      this.magicFolder = magicFolder;
      // Clearing path drops any value set earlier, so the new choice takes effect.
      this.path = null;
   }

   public void setMagicFolderPath(String magicFolderPath) {
      this.magicFolderPath = magicFolderPath;
      this.path = null;
   }

   /**
    * Clears rather than substituting defaultPath, so the path keeps following the chosen folder.
    */
   public void initPath() {
      this.path = null;
   }

   public String getPath() {
      if (this.path != null) {
         return this.path;
      }
      String sub = VariableManager.getInstance().substitute(this.magicFolderPath);
      // With base "/home/u" and "$PRODUCT_NAME$" expanding to "App", the result is "/home/u/App".
      // "/opt/App" is used as it is.
      if (this.magicFolder == null || new File(sub).isAbsolute()) {
         return sub;
      }
      // An empty path stands for the base folder itself.
      return sub.length() == 0 ? this.magicFolder.getPath() : new File(this.magicFolder.getPath(), sub).getPath();
   }
}
