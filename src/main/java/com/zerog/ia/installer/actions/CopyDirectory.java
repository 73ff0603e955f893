/*
 * Copies each file byte for byte and recurses into each subfolder, making target folders as it
 * goes.
 */
package com.zerog.ia.installer.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import unnamed.ZeroGUtil;

/**
 * Copies a folder tree, keeping the files' executable bits (those of a bundled JRE) and times.
 */
public class CopyDirectory {
   public static void copyDirectory(String source, String target) throws Exception {
      File from = new File(source);
      String[] names = from.list();
      // list() returns null when source is not a readable folder, and this is reported before any
      // target folder is made.
      if (names == null) {
         throw new FileNotFoundException(source);
      }
      new File(target).mkdirs();
      for (int i = 0; i < names.length; i++) {
         File f = new File(from, names[i]);
         File t = new File(target, names[i]);
         if (f.isDirectory()) {
            copyDirectory(f.getPath(), t.getPath());
         } else {
            FileInputStream in = new FileInputStream(f);
            FileOutputStream out = new FileOutputStream(t);
            try {
               ZeroGUtil.copyStream(in, out);
            } finally {
               in.close();
               out.close();
            }
            // Set after both streams are closed so the copied time is not overwritten by the
            // write; false applies the execute bit to all users, not only the owner.
            t.setExecutable(f.canExecute(), false);
            t.setLastModified(f.lastModified());
         }
      }
   }
}
