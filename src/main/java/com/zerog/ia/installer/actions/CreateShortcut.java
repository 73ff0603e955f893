package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.util.nativelib.win32.Win32ShellLink;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import unnamed.PieceClassInfo;
import unnamed.ZeroGUtil;

/**
 * Creates a shortcut named by the destination name that points at the installed target action:
 * a .lnk file on Windows, a symbolic link elsewhere. The link path is logged for uninstall.
 */
public class CreateShortcut extends FileAction {
    public FileAction targetAction;

    static {
        PieceClassInfo.register(CreateShortcut.class, "Create Shortcut", null);
    }

    public static int getUninstallSequenceNum() {
        return 4500;
    }

    public void setTargetAction(FileAction targetAction) {
        this.targetAction = targetAction;
    }

    public FileAction getTargetAction() {
        return this.targetAction;
    }

    public String getVisualNameSelf() {
        return "Create Shortcut: " + getDestinationName();
    }

    public IAStatus installSelf() throws Exception {
        String link = makeDestinationPath();
        String target = this.targetAction.makeDestinationPath();
        // The folder must exist before either kind of link can be written into it.
        new File(getDestinationPath()).mkdirs();
        if (ZeroGUtil.isWindowsFamily) {
            // The suffix goes into the logged path too, so uninstall deletes the file actually
            // written.
            link = link + ".lnk";
            new Win32ShellLink(target, link).save();
        } else {
            Path linkPath = Paths.get(link);
            // A shortcut of the same name is replaced, as the Windows link is.
            Files.deleteIfExists(linkPath);
            // A symbolic link does not need its target to exist yet, so the target action may run
            // later.
            Files.createSymbolicLink(linkPath, Paths.get(target));
        }
        getInstaller().getInstallInfoManager().logForObject(this, link, getShouldUninstall());
        return new IAStatus(this, 95);
    }

    public static String getUninstallDisplayName(String link) {
        return new File(link).getName();
    }

    /**
     * Deletes the link itself, never its target; returns the link when that fails.
     */
    public static String[] receiveUninstallData(String link) {
        try {
            // deleteIfExists on a link removes only the link. A link already gone counts as
            // uninstalled.
            Files.deleteIfExists(Paths.get(link));
            return new String[0];
        } catch (IOException e) {
            return new String[] {link};
        }
    }
}
