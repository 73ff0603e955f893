package com.zerog.ia.installer.util.editors;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ZeroGTextFile;
import unnamed.ZeroGUtil;

/**
 * Reads and rewrites the start-up files the editors change.
 */
public class EnvironmentFileWriter {
   /**
    * The whole text of dir/name, or "" when the file does not exist.
    */
   public String readContents(String dir, String name, String backupDir) throws IOException {
      File file = new File(dir, name);
      if (!file.exists())
         return "";
      // Read as bytes and turned into text in the platform's default charset.
      ByteArrayOutputStream text = new ByteArrayOutputStream();
      InputStream in = new FileInputStream(file);
      try {
         ZeroGUtil.copyStream(in, text);
      } finally {
         // The stream is closed even when copying fails.
         in.close();
      }
      return text.toString();
   }

   /**
    * Creates the file first when it does not exist yet.
    */
   public ZeroGTextFile openFile(String dir, String name, boolean exists) throws IOException {
      ZeroGTextFile file = new ZeroGTextFile(dir, name);
      // exists is the caller's knowledge; the file is created only when the caller says it is
      // absent.
      if (!exists)
         file.createNewFile();
      return file;
   }

   public void writeContents(ZeroGTextFile file, String text) throws IOException {
      // FileWriter replaces the whole file in the default charset. Closing in finally flushes it.
      FileWriter out = new FileWriter(file);
      try {
         out.write(text);
      } finally {
         out.close();
      }
   }
}
