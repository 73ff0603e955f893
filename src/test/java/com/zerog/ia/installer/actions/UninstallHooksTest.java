/*
 * Each test makes real files, folders, a shell profile or a symbolic link in a temporary folder,
 * passes the matching hook a record string, and checks the file system afterwards. An empty
 * returned array goes with a record that was carried out. A record that could not be acted on
 * comes back unchanged in the array.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The static hooks UninstallManager calls with the data part of an install.log line.
 */
public class UninstallHooksTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void installFileDeletesItsFileAndKeepsSpacesInThePath() throws Exception {
        File file = new File(tmp.newFolder("my app"), "a b.txt");
        Files.write(file.toPath(), new byte[3]);
        // The record is a leading field, a space and then the path; the path returns whole with
        // its own spaces, so only the first space separates the fields.
        assertEquals(file.getPath(), InstallFile.getUninstallFilePath("3 " + file.getPath()));
        // The file is deleted and nothing is handed back.
        assertEquals(0, InstallFile.receiveUninstallData("3 " + file.getPath()).length);
        assertFalse(file.exists());
    }

    @Test
    public void installFileRemovesFoldersOnlyWhenEmpty() throws Exception {
        File full = tmp.newFolder("full");
        File kept = new File(full, "user.txt");
        Files.write(kept.toPath(), new byte[1]);
        File empty = tmp.newFolder("empty");
        // Both records name folders; only the empty one is removed, so the user's file in the
        // other one survives.
        assertEquals(0, InstallFile.receiveUninstallData("false " + full.getPath()).length);
        assertEquals(0, InstallFile.receiveUninstallData("0 " + empty.getPath()).length);
        assertTrue(kept.exists());
        assertFalse(empty.exists());
    }

    @Test
    public void editEnvironmentRemovesOnlyItsMarkedBlock() throws Exception {
        File profile = tmp.newFile("profile");
        String begin = "# New environment setting added by App on now 1.";
        String end = "# End comments by App on now 1.";
        // The profile has one line before the marked block, the begin marker, two settings, the
        // end marker and one line after.
        Files.write(profile.toPath(), Arrays.asList("umask 022", begin, "X=\"${X}:/opt\"", "export X", end, "alias ll='ls -l'"));
        // Fields are separated by two path separators; the record is the profile path, the begin
        // marker and the end marker.
        String sep = File.pathSeparator + File.pathSeparator;
        assertEquals(0, EditEnvironment.receiveUninstallData(profile.getPath() + sep + begin + sep + end).length);
        // The markers and everything between them are removed, and the lines on either side are
        // kept in order.
        assertEquals(Arrays.asList("umask 022", "alias ll='ls -l'"), Files.readAllLines(profile.toPath()));
    }

    @Test
    public void editEnvironmentHandsBackARecordItCannotUndo() {
        String sep = File.pathSeparator + File.pathSeparator;
        // The profile named in the record does not exist.
        String record = new File(tmp.getRoot(), "missing").getPath() + sep + "# a" + sep + "# b";
        assertArrayEquals(new String[] {record}, EditEnvironment.receiveUninstallData(record));
    }

    @Test
    public void createShortcutRemovesTheLinkButNotItsTarget() throws Exception {
        File target = tmp.newFile("app.sh");
        File link = new File(tmp.getRoot(), "App");
        // Needs a file system that allows symbolic links.
        Files.createSymbolicLink(link.toPath(), target.toPath());
        assertEquals(0, CreateShortcut.receiveUninstallData(link.getPath()).length);
        // NOFOLLOW_LINKS checks the link itself; a plain exists check would follow it to the
        // target, which still exists.
        assertFalse(Files.exists(link.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS));
        assertTrue(target.exists());
    }
}
