package com.zerog.ia.installer.util.magicfolders;

/**
 * A folder the project defines through the variable $USER_MAGIC_FOLDER_3$ (id 1003).
 */
public class UserMagicFolder3MF extends MagicFolder {
   public UserMagicFolder3MF() {
      // No default path; the project gives one by setting $USER_MAGIC_FOLDER_3$.
      super(1003, "USER_MAGIC_FOLDER_3", "User Magic Folder 3", ALL, "");
   }
}
