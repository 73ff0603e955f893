/*
 * Adds setenv commands to C shell profiles, /etc/.login for all users or .cshrc in the user's
 * home. editProfile reads the old file and opens it. The base class merges the command between
 * dated marker comments, and editProfile writes the result and reports the file and markers to the
 * listener, which must be set first.
 */
package com.zerog.ia.installer.util.editors;

import java.io.IOException;
import java.util.Date;

import unnamed.ZeroGTextFile;
import unnamed.ZeroGUtil;

public class EditUnixCsh extends EditUnix {
    /**
     * Mutable static names, shared by every csh and tcsh editor.
     */
    public static String cshrcFileName = ".cshrc";
    public static String loginFileName = ".login";
    public static final String userHome = System.getProperty("user.home");
    public EnvironmentEditorListener listener;

    public void setListener(EnvironmentEditorListener l) {
        this.listener = l;
    }

    public String getUnixEnvironmentName() {
        return "UNIX C shell";
    }

    public String getEnvironmentShellName() {
        return "csh";
    }

    public void editProfile(String installerAuthor, String variable, String value, int addModDir, boolean currentUser) throws IOException {
        EnvironmentFileWriter writer = new EnvironmentFileWriter();
        String originalContents = writer.readContents(getProfileDirectory(currentUser), getProfileFileName(currentUser), getProfileDirectory(currentUser));
        // A file that exists but is empty reads as "" and is handled like a missing one.
        boolean profileExists = !originalContents.equals("");
        ZeroGTextFile profile = writer.openFile(getProfileDirectory(currentUser), getProfileFileName(currentUser), profileExists);
        String dateTime = new Date().toString();
        // The edit counter joins the timestamp in both markers, so edits made within the same
        // second still get distinct blocks.
        int i = editCount + 1;
        editCount = i;
        String newCommentBegin = "# New environment setting added by " + installerAuthor + " on " + dateTime + " " + i + ".";
        String commentEnd = "# End comments by InstallAnywhere on " + dateTime + " " + i + ".";
        // Two PATH_SEPARATOR values separate the path and the two markers in the listener message.
        String lineTerminator = ZeroGUtil.PATH_SEPARATOR + ZeroGUtil.PATH_SEPARATOR;
        writer.writeContents(profile, super.buildFileContents(buildSetenvCommand(addModDir, variable, value), "# ", originalContents, newCommentBegin, commentEnd));
        this.listener.editPerformed(profile.getAbsolutePath() + lineTerminator + newCommentBegin + lineTerminator + commentEnd, true);
    }

    public String getProfileDirectory(boolean currentUser) {
        return currentUser ? userHome : "/etc";
    }

    public String getProfileFileName(boolean currentUser) {
        return currentUser ? cshrcFileName : loginFileName;
    }

    public String buildSetenvCommand(int addModDir, String variable, String value) {
        String newCommand = "";
        // Appending or prepending reads the old value, so the variable is first defined as empty
        // when unset. For 1, PATH and /opt/bin the result ends with setenv PATH
        // "${PATH}:/opt/bin". Directive 2 gives "/opt/bin:${PATH}", 3 sets the quoted value, and
        // any other code leaves "setenv PATH " with no value.
        if (addModDir == 1 || addModDir == 2) {
            newCommand = newCommand + "if ( ! $?" + variable + " ) then\n\tsetenv " + variable + " \"\"\t\n" + "endif\n";
        }
        String newCommand2 = newCommand + "setenv " + variable + " ";
        switch (addModDir) {
            case 1:
                newCommand2 = newCommand2 + "\"${" + variable + "}:" + value + "\"";
                break;
            case 2:
                newCommand2 = newCommand2 + "\"" + value + ":${" + variable + "}\"";
                break;
            case 3:
                newCommand2 = newCommand2 + "\"" + value + "\"";
                break;
        }
        return newCommand2;
    }
}
