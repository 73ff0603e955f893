package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * A Unix shell by name, e.g. "bash"; the no-argument form is the current user's login shell.
 */
public class ZeroGShellInfo {
   public String name;

   /**
    * From $SHELL, else from the user's /etc/passwd line. Throws when neither tells.
    */
   public ZeroGShellInfo() throws IOException {
      // $SHELL wins even when it is set but empty, and the empty value then throws below.
      String shell = System.getenv("SHELL");
      if (shell == null) {
         // The colon stops user "a" from matching the line of user "ab".
         String prefix = new ZeroGUserInfo().getUserName() + ":";
         BufferedReader in = new BufferedReader(new FileReader("/etc/passwd"));
         try {
            String line;
            while (shell == null && (line = in.readLine()) != null) {
               // The first matching line wins, and the shell is taken from its last field.
               if (line.startsWith(prefix))
                  shell = line.substring(line.lastIndexOf(':') + 1);
            }
         } finally {
            in.close();
         }
      }
      if (shell == null || shell.length() == 0)
         throw new IOException("Cannot tell the login shell");
      // Only the last path part is kept, so "/usr/local/bin/zsh" gives "zsh".
      name = new File(shell).getName();
   }

   public ZeroGShellInfo(String name) {
      this.name = name;
   }

   /**
    * Names must be equal exactly, and other must not be null.
    */
   public boolean matches(ZeroGShellInfo other) {
      return name.equals(other.name);
   }
}
