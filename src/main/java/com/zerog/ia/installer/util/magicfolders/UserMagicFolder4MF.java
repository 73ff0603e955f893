package com.zerog.ia.installer.util.magicfolders;

/**
 * A folder the project defines through the variable $USER_MAGIC_FOLDER_4$ (id 1004).
 */
public class UserMagicFolder4MF extends MagicFolder {
   public UserMagicFolder4MF() {
      // No default path; the project gives one by setting $USER_MAGIC_FOLDER_4$.
      super(1004, "USER_MAGIC_FOLDER_4", "User Magic Folder 4", ALL, "");
   }
}
