package unnamed;

/**
 * The last folder chosen in a folder dialog, where the next one opens; the user's home folder
 * until one is chosen.
 */
public class FolderPreferences
{
   /**
    * Read once when the class loads; setLastFolder replaces it for the rest of the run.
    */
   public static String lastFolder = System.getProperty("user.home");

   public static String getLastFolder()
   {
      return lastFolder;
   }

   public static void setLastFolder(String folder)
   {
      lastFolder = folder;
   }
}
