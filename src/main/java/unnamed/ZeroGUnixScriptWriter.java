package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a Unix shell script (the launcher) from a template stream and makes it executable.
 */
public class ZeroGUnixScriptWriter {
   public static void write(String path, InputStream template) throws IOException {
      // With 755, only the owner can write, and everyone can read and run the script.
      writeWithPermissions(path, template, "755");
   }

   /**
    * mode is octal as chmod takes it, e.g. "755" or "0775". The template stream is closed.
    */
   public static void writeWithPermissions(String path, InputStream template, String mode) throws IOException {
      try {
         FileOutputStream out = new FileOutputStream(path);
         ZeroGUtil.copyStream(template, out);
         out.close();
      } finally {
         template.close();
      }
      // chmod runs only after the file is closed, and it needs /bin/chmod to exist.
      ZeroGUtil.runProcess(new String[] {"/bin/chmod", mode, path}, true, "CHMOD:", false);
   }
}
