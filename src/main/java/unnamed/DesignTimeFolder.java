package unnamed;

/**
 * The folder last chosen in a folder dialog at design time; null when none was.
 */
public class DesignTimeFolder
{
   /**
    * Shared for the whole run; setFolder replaces it, null included.
    */
   public static String folder = null;

   public static void setFolder(String newFolder)
   {
      folder = newFolder;
   }
}
