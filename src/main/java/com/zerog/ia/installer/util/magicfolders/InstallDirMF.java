package com.zerog.ia.installer.util.magicfolders;

/**
 * The install folder (id 155, $USER_INSTALL_DIR$); by default the product name in the user's home.
 */
public class InstallDirMF extends CustomizableMF {
   public InstallDirMF() {
      super(155, "USER_INSTALL_DIR", "Install Folder");
      // User Home (994) is registered before this constructor runs, so get finds it.
      setMagicFolder(MagicFolder.get(994));
      setMagicFolderPath("$PRODUCT_NAME$");
   }
}
