/*
 * Unpacks a zip stream entry by entry under a canonical root folder, making folders as needed and
 * copying each file through one 32 KB buffer. Each entry's path is reported to the optional
 * listener for uninstall, and each file's byte count is reported as progress. Nothing needs doing
 * after the install.
 */
package com.zerog.util.expanders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Expands a zip or jar archive into destPath/destName (destPath when destName is empty).
 */
public class ExpandZip implements ExpandToDiskInterface {
   public ExpandListener listener;

   public void setExpandListener(ExpandListener listener) {
      this.listener = listener;
   }

   public void expand(InputStream in, String destPath, String destName, String sourceName) throws IOException {
      File root = new File(destPath, destName).getCanonicalFile();
      ZipInputStream zip = new ZipInputStream(in);
      try {
         byte[] buffer = new byte[32768];
         for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
            File target = new File(root, entry.getName()).getCanonicalFile();
            // Counts the bytes of this entry only, so a directory or an empty file sends no
            // progress event; a 70000-byte file sends one event of 70000, not one per buffer read.
            long written = 0;
            if (entry.isDirectory()) {
               target.mkdirs();
            } else {
               target.getParentFile().mkdirs();
               OutputStream out = new FileOutputStream(target);
               try {
                  // The zip stream returns -1 at the end of the current entry, not of the archive,
                  // so this loop copies just one file.
                  for (int n; (n = zip.read(buffer)) != -1;) {
                     out.write(buffer, 0, n);
                     written += n;
                  }
               } finally {
                  out.close();
               }
            }
            if (listener != null) {
               // Folders are recorded too, by their canonical path.
               listener.recordUninstallEntry(target.getPath(), true);
               if (written > 0)
                  listener.onExpandProgress(new ExpandEvent(this, written));
            }
         }
      } finally {
         // Closing the zip stream also closes the stream passed in.
         zip.close();
      }
   }

   public boolean needsCleanup() {
      return false;
   }

   public void finish() {
   }
}
