package com.zerog.util.nativelib.win32;

/**
 * The native folder dialog through J/Direct (Microsoft VM), used by {@link Win32FolderDialog}.
 * Puts the chosen folder into out (at most bufLen characters) and returns false on cancel.
 */
public class Win32FolderDialogJD {
    /**
     * out holds the chosen folder only when true is returned; at most bufLen characters are
     * written.
     */
    public static native boolean getDirectory(String dir, boolean allowCreate, String title, String label, int bufLen, StringBuffer out);
}
