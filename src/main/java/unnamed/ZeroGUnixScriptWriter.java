package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes a Unix shell script (the launcher) from a template stream and makes it executable.
 */
public class ZeroGUnixScriptWriter {
   public static void write(String path, InputStream template) throws IOException {
      writeWithPermissions(path, template, "755");
   }

   /**
    * mode is octal as chmod takes it, e.g. "755" or "0775"; only the owner/group/other bits are
    * set. The template stream is closed.
    */
   public static void writeWithPermissions(String path, InputStream template, String mode) throws IOException {
      Path script = Paths.get(path);
      try {
         Files.copy(template, script, StandardCopyOption.REPLACE_EXISTING);
      } finally {
         template.close();
      }
      int bits = Integer.parseInt(mode, 8);
      PosixFilePermission[] all = PosixFilePermission.values();
      Set<PosixFilePermission> permissions = new HashSet<PosixFilePermission>();
      // values() runs OWNER_READ ... OTHERS_EXECUTE, i.e. from bit 0400 down to bit 01.
      for (int i = 0; i < all.length; i++) {
         if ((bits & (0400 >> i)) != 0)
            permissions.add(all[i]);
      }
      Files.setPosixFilePermissions(script, permissions);
   }
}
