package unnamed;

/**
 * The Win32 error code of the last native call made through the J/Direct bindings (Microsoft VM
 * only). The native side stores it in lastError; 0 means success.
 */
public class Win32Errors {
    public static int lastError = 0;

    /**
     * Reading does not clear the value; it stays until overwritten.
     */
    public static int getLastError() {
        return lastError;
    }
}
