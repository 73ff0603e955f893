package com.zerog.ia.installer.actions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies one file, replacing the target.
 */
public class CopyFile {
   public static void copy(File source, File target) throws IOException {
      Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
   }

   public static void copy(String source, String target) throws IOException {
      copy(new File(source), new File(target));
   }

   /**
    * The quiet form: a failure is printed and returns false.
    */
   public static boolean copyFile(File source, File target) {
      try {
         copy(source, target);
         return true;
      } catch (IOException e) {
         e.printStackTrace();
         return false;
      }
   }
}
