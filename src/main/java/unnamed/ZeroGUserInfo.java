package unnamed;

/**
 * The user the installer runs as.
 */
public class ZeroGUserInfo {
   public String getUserName() {
      // This is taken from the user.name system property, which ZeroGShellInfo uses to find the
      // passwd line.
      return System.getProperty("user.name");
   }
}
