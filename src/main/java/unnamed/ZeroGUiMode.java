package unnamed;

/**
 * The interface the installer runs with, set once from the command line before the Installer is
 * made. Mode 4 is the uninstaller's console run.
 */
public class ZeroGUiMode {
   public static final int GUI = 1;
   public static final int CONSOLE = 2;
   public static final int SILENT = 3;
   /**
    * This is one global value, so anything that changes it must set it back, as the tests do.
    */
   public static int mode = GUI;

   public static int getMode() {
      return mode;
   }

   /**
    * The value is stored without any check.
    */
   public static void setMode(int m) {
      mode = m;
   }
}
