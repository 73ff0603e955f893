package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;

import java.io.File;
import java.io.IOException;

import unnamed.PieceClassInfo;
import unnamed.ZeroGFile;

/**
 * Internal action that moves a file to a new location.
 */
public class Move extends FileAction {
    /**
     * The original file.
     */
    public String originalFile;
    /**
     * The destination file.
     */
    public String destinationFile;
    static {
        PieceClassInfo.register(Move.class, "Move", null);
    }

    public static String[] getSerializableProperties() {
        return new String[] {"unixPermissions", "sourceName", "description", "overrideUnixPermissions", "originalFile", "sourcePath", "shouldUninstall", "destinationName", "destinationFile"};
    }

    public static int getUninstallSequenceNum() {
        return 2025;
    }

    public String getLogDescription() {
        return "Move: " + this.getVisualNameSelf();
    }

    public void setOriginalFile(String string) {
        this.originalFile = string;
    }

    public String getOriginalFile() {
        return this.originalFile;
    }

    public void setDestinationFile(String string) {
        this.destinationFile = string;
    }

    public String getDestinationFile() {
        return this.destinationFile;
    }

    /**
     * An internal action, never offered for display or as a startup, pre- or post-action.
     */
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

    public static void moveFile(String string, String string2) throws IOException {
        Move.moveFile(new File(string), new File(string2));
    }

    public static void moveFile(File file, File file2) throws IOException {
        ZeroGFile sourceFile = new ZeroGFile(file);
        ZeroGFile targetFile = new ZeroGFile(file2);
        // renameTo reports failure by returning false rather than throwing, so it is turned into
        // an IOException that fails the action.
        boolean bl = sourceFile.renameTo(targetFile);
        if (!bl) {
            throw new IOException("Couldn't move " + sourceFile.getAbsolutePath() + " to " + targetFile.getAbsolutePath());
        }
    }

    public IAStatus installSelf() throws Exception {
        // Both paths are used as stored, with no variable substitution.
        Move.moveFile(this.originalFile, this.destinationFile);
        return new IAStatus(this, 95);
    }
}
