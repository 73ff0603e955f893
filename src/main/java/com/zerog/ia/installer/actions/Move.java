/*
 * Internal action that moves originalFile to destinationFile when it runs, by renaming through
 * ZeroGFile. A failed rename becomes an IOException that carries both absolute paths. The action
 * is hidden from display and can't be used as a startup, pre- or post-action.
 */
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

    public void setOriginalFile(String originalFile) {
        this.originalFile = originalFile;
    }

    public String getOriginalFile() {
        return this.originalFile;
    }

    public void setDestinationFile(String destinationFile) {
        this.destinationFile = destinationFile;
    }

    public String getDestinationFile() {
        return this.destinationFile;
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

    public static void moveFile(String source, String target) throws IOException {
        // Wraps both paths in File and defers to the File overload.
        Move.moveFile(new File(source), new File(target));
    }

    public static void moveFile(File source, File target) throws IOException {
        ZeroGFile sourceFile = new ZeroGFile(source);
        ZeroGFile targetFile = new ZeroGFile(target);
        // renameTo reports failure by returning false instead of throwing, so the false result is
        // turned into an exception here.
        boolean moved = sourceFile.renameTo(targetFile);
        if (!moved) {
            throw new IOException("Couldn't move " + sourceFile.getAbsolutePath() + " to " + targetFile.getAbsolutePath());
        }
    }

    public IAStatus installSelf() throws Exception {
        // The stored paths are used as they are, with no variable substitution; an IOException
        // from the move leaves installSelf instead of being turned into a status.
        Move.moveFile(this.originalFile, this.destinationFile);
        return new IAStatus(this, 95);
    }
}
