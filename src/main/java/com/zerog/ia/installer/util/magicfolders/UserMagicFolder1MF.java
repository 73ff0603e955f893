package com.zerog.ia.installer.util.magicfolders;

/**
 * A folder the project defines through the variable $USER_MAGIC_FOLDER_1$ (id 1001).
 */
public class UserMagicFolder1MF extends MagicFolder {
   public UserMagicFolder1MF() {
      // No default path; the project gives one by setting $USER_MAGIC_FOLDER_1$.
      super(1001, "USER_MAGIC_FOLDER_1", "User Magic Folder 1", ALL, "");
   }
}
