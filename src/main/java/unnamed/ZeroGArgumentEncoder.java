package unnamed;

/**
 * Encodes an exec argument for the Mac OS JDK 1.1.3 runtime, the only one that needed it
 * (ZeroGUtil.quoteArguments). Every other runtime takes arguments as they are, so they pass
 * through unchanged.
 */
public class ZeroGArgumentEncoder {
    public static String encode(String argument) {
        // Returns the argument itself, unchanged, null included, on every runtime.
        return argument;
    }
}
