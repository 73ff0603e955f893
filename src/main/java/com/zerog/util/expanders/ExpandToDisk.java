package com.zerog.util.expanders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The fallback expander: writes the stream to disk untouched, as destPath/destName (or
 * destPath/sourceName when no name is given).
 */
public class ExpandToDisk implements ExpandToDiskInterface {
   public ExpandListener listener;

   public void setExpandListener(ExpandListener listener) {
      this.listener = listener;
   }

   public void expand(InputStream in, String destPath, String destName, String sourceName) throws IOException {
      // An empty destName falls back to sourceName; destName itself must not be null.
      File target = new File(destPath, destName.length() > 0 ? destName : sourceName);
      // Creates destPath and any folders inside the name first, since opening the file would fail
      // without them.
      target.getParentFile().mkdirs();
      OutputStream out = new FileOutputStream(target);
      try {
         byte[] buffer = new byte[32768];
         for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
            // The fallback is also used without a listener.
            if (listener != null)
               listener.onExpandProgress(new ExpandEvent(this, n));
         }
      } finally {
         // Both streams are closed even when a read or write fails, so the caller's stream is
         // consumed here.
         out.close();
         in.close();
      }
      // Recorded only after a complete copy; a failed copy throws first and leaves no uninstall
      // entry.
      if (listener != null)
         listener.recordUninstallEntry(target.getAbsolutePath(), true);
   }

   public boolean needsCleanup() {
      return false;
   }

   public void finish() {
   }
}
