/*
 * Registers the "Delete File" piece type on top of `Delete`, names the properties it serializes
 * and gives its uninstall sequence number, 2065. It reports that it cannot be displayed or used as
 * a startup, pre- or post-install action.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Delete;

import unnamed.PieceClassInfo;

public class DeleteFile extends Delete {
    static {
        PieceClassInfo.register(DeleteFile.class, "Delete File", null);
    }

    public static String[] getSerializableProperties() {
        return new String[]{"targetAction", "unixPermissions", "sourceName", "description", "overrideUnixPermissions", "fileToDelete", "sourcePath", "shouldUninstall", "destinationName"};
    }

    /**
     * This differs from `DeleteDirectory`'s 2060; the two types are otherwise identical in the
     * code shown.
     */
    public static int getUninstallSequenceNum() {
        return 2065;
    }

    public static boolean canBeDisplayed() {
        return false;
    }

    public static boolean canBeStartupAction() {
        return false;
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }
}
