/*
 * Copies one file through ZeroGUtil.copyStream. copy throws IOException on failure, copyFile turns
 * that failure into false, and the String form only wraps its paths in File objects.
 */
package com.zerog.ia.installer.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.ZeroGUtil;

/**
 * Copies one file, replacing the target.
 */
public class CopyFile {
   public static void copy(File source, File target) throws IOException {
      InputStream in = new FileInputStream(source);
      // The nested try blocks close the output before the input, and they still close the input
      // when opening the target fails.
      try {
         OutputStream out = new FileOutputStream(target);
         try {
            ZeroGUtil.copyStream(in, out);
         } finally {
            out.close();
         }
      } finally {
         in.close();
      }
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
