package com.zerog.ia.installer.util.magicfolders;

/**
 * A folder the project defines through the variable $USER_MAGIC_FOLDER_5$ (id 1005).
 */
public class UserMagicFolder5MF extends MagicFolder {
   public UserMagicFolder5MF() {
      // No default path; the project gives one by setting $USER_MAGIC_FOLDER_5$.
      super(1005, "USER_MAGIC_FOLDER_5", "User Magic Folder 5", ALL, "");
   }
}
