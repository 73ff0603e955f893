package unnamed;

/**
 * Whether the Windows and the Mac native libraries were loaded.
 */
public class ZeroGNativeFlags {
   /**
    * These are plain static fields; both stay false until something assigns them.
    */
   public static boolean win32Loaded = false;
   public static boolean macLoaded = false;
}
