/*
 * Checks the copy helpers against files in a JUnit temporary folder: a file copied over an
 * existing one, the boolean form given a missing source, and a folder tree with an empty subfolder
 * and an executable file. Each test builds its inputs with write and checks the copies with read,
 * so all paths stay under the temporary root.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Creates any missing parent folders first, so a nested path such as dest/install.log can be
    * written in one call, and returns the same file so a caller can chain a call such as
    * setExecutable.
    */
   static File write(File f, String text) throws Exception {
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), text.getBytes());
      return f;
   }

   /**
    * Decodes with the platform default charset, the same one write's getBytes uses, so text
    * round-trips unchanged.
    */
   static String read(File f) throws Exception {
      return new String(Files.readAllBytes(f.toPath()));
   }

   @Test
   public void fileIsCopiedOverAnOlderOne() throws Exception {
      File source = write(new File(tmp.getRoot(), "install.log"), "new log");
      // The old content is longer than the new, so the assertion fails if the copy leaves a tail
      // of the old file behind.
      File target = write(new File(tmp.getRoot(), "dest/install.log"), "old log, longer");
      CopyFile.copy(source, target);
      assertEquals("new log", read(target));
   }

   @Test
   public void quietFormReportsAMissingSource() throws Exception {
      assertFalse(CopyFile.copyFile(new File(tmp.getRoot(), "remove.exe"), new File(tmp.getRoot(), "copy.exe")));
   }

   @Test
   public void folderTreeIsCopiedWithItsExecutableBits() throws Exception {
      File jre = tmp.newFolder("jre");
      write(new File(jre, "lib/rt.jar"), "classes");
      new File(jre, "lib/empty").mkdirs();
      // The executable bit is set on the source so the test can check that the copy keeps it.
      write(new File(jre, "bin/java"), "#!/bin/sh").setExecutable(true);
      File target = new File(tmp.getRoot(), "app/jre");

      CopyDirectory.copyDirectory(jre.getPath(), target.getPath());

      assertEquals("classes", read(new File(target, "lib/rt.jar")));
      assertTrue(new File(target, "lib/empty").isDirectory());
      assertTrue(new File(target, "bin/java").canExecute());
   }
}
