/*
 * Registers the "Delete Folder" piece type on top of `Delete`, names the properties it serializes
 * and gives its uninstall sequence number, 2060. It reports that it cannot be displayed or used as
 * a startup, pre- or post-install action.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Delete;

import unnamed.PieceClassInfo;

public class DeleteDirectory extends Delete {
    static {
        PieceClassInfo.register(DeleteDirectory.class, "Delete Folder", null);
    }

    public static String[] getSerializableProperties() {
        // The property names are shared with `DeleteFile`, so both serialize the same set of
        // fields.
        return new String[]{"targetAction", "unixPermissions", "sourceName", "description", "overrideUnixPermissions", "fileToDelete", "sourcePath", "shouldUninstall", "destinationName"};
    }

    public static int getUninstallSequenceNum() {
        return 2060;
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
