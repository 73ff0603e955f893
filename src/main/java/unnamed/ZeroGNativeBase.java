package unnamed;

/** Base of the objects backed by native code; nativeId names the native object (e.g. a link path). */
public class ZeroGNativeBase {
    public String nativeId;

    /**
     * With this constructor, nativeId stays null until it is assigned.
     */
    public ZeroGNativeBase() {
    }

    public ZeroGNativeBase(String nativeId) {
        this.nativeId = nativeId;
    }
}
