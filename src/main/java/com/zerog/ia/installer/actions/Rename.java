/*
 * Describes a file rename through three values: the file, its old name and its new name.
 * originalFile and oldName are resolved against the shared install variables each time they are
 * read, while newName is returned exactly as stored. The action is hidden from display and can't
 * be a startup, pre- or post-action.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;

import unnamed.PieceClassInfo;

/**
 * Internal action that describes the renaming of an existing file.
 */
public class Rename extends FileAction {
    /**
     * The oldName.
     */
    public String oldName;
    /**
     * The newName.
     */
    public String newName;
    /**
     * The original file.
     */
    public String originalFile;
    static {
        PieceClassInfo.register(Rename.class, "Rename", null);
    }

    public static String[] getSerializableProperties() {
        return new String[] {"newName", "oldName", "unixPermissions", "sourceName", "description", "overrideUnixPermissions", "originalFile", "sourcePath", "shouldUninstall", "destinationName"};
    }

    public static int getUninstallSequenceNum() {
        return 2030;
    }

    public void setOriginalFile(String originalFile) {
        this.originalFile = originalFile;
    }

    public String getOriginalFile() {
        // This getter and getOldName use InstallPiece.variables without a null check, so it must
        // be set before either is called.
        return InstallPiece.variables.substitute(this.originalFile);
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public String getOldName() {
        return InstallPiece.variables.substitute(this.oldName);
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getNewName() {
        // Unlike the other two names, no variable substitution is applied here.
        return this.newName;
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
