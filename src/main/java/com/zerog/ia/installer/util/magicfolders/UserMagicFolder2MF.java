package com.zerog.ia.installer.util.magicfolders;

/**
 * A folder the project defines through the variable $USER_MAGIC_FOLDER_2$ (id 1002).
 */
public class UserMagicFolder2MF extends MagicFolder {
   public UserMagicFolder2MF() {
      // No default path; the project gives one by setting $USER_MAGIC_FOLDER_2$.
      super(1002, "USER_MAGIC_FOLDER_2", "User Magic Folder 2", ALL, "");
   }
}
