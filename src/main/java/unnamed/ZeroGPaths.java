package unnamed;

/** Default locations for folder choosers. */
public class ZeroGPaths {
    /** The folder a chooser starts in: the user's home. */
    public static String getDefaultDirectory() {
        // This is null if the user.home property is not set.
        return System.getProperty("user.home");
    }
}
