/*
 * Writes sh-style VAR=value and export lines into /etc/profile for all users or into .profile in
 * the user's home. It follows the same read, merge between dated markers, write and notify steps
 * as the csh editor. The bash and zsh subclasses change only the file names, through
 * getProfileFileName and getProfileBaseName. setListener must be called before editProfile.
 */
package com.zerog.ia.installer.util.editors;

import java.io.IOException;
import java.util.Date;

import unnamed.ZeroGTextFile;
import unnamed.ZeroGUtil;

public class EditUnixSh extends EditUnix {
    public static final String userHome = System.getProperty("user.home");
    public EnvironmentEditorListener listener;

    public void setListener(EnvironmentEditorListener l) {
        this.listener = l;
    }

    public String getUnixEnvironmentName() {
        return "UNIX Bourne shell";
    }

    public String getProfileFileName() {
        return ".profile";
    }

    public String getProfileBaseName() {
        return "profile";
    }

    public String getEnvironmentShellName() {
        return "sh";
    }

    public void editProfile(String installerAuthor, String variable, String value, int addModDir, boolean currentUser) throws IOException {
        EnvironmentFileWriter writer = new EnvironmentFileWriter();
        String originalContents = writer.readContents(getProfileDirectory(currentUser), getProfileFile(currentUser), getProfileDirectory(currentUser));
        // Empty contents count as a missing profile, even if the file is present.
        boolean profileExists = !originalContents.equals("");
        ZeroGTextFile profile = writer.openFile(getProfileDirectory(currentUser), getProfileFile(currentUser), profileExists);
        String dateTime = new Date().toString();
        // Each edit increments editCount, so its begin and end markers carry a unique number
        // beside the timestamp.
        int i = editCount + 1;
        editCount = i;
        String newCommentBegin = "# New environment setting added by " + installerAuthor + " on " + dateTime + " " + i + ".";
        String commentEnd = "# End comments by InstallAnywhere on " + dateTime + " " + i + ".";
        String lineTerminator = ZeroGUtil.PATH_SEPARATOR + ZeroGUtil.PATH_SEPARATOR;
        writer.writeContents(profile, super.buildFileContents(buildExportCommand(addModDir, variable, value), "# ", originalContents, newCommentBegin, commentEnd));
        this.listener.editPerformed(profile.getAbsolutePath() + lineTerminator + newCommentBegin + lineTerminator + commentEnd, true);
    }

    public String getProfileDirectory(boolean currentUser) {
        return currentUser ? userHome : "/etc";
    }

    /**
     * Per-user edits use the dotted name in the home directory, and global ones the plain name
     * under /etc.
     */
    public String getProfileFile(boolean currentUser) {
        return currentUser ? getProfileFileName() : getProfileBaseName();
    }

    /**
     * Example: 1, PATH, /opt/bin gives PATH="${PATH}:/opt/bin" and then export PATH. Directive 2
     * puts the value first and 3 assigns it unquoted. Any other code leaves PATH= with nothing
     * after it, so the variable is exported empty.
     */
    public String buildExportCommand(int addModDir, String variable, String value) {
        String newCommand = variable + "=";
        switch (addModDir) {
            case 1:
                newCommand = newCommand + "\"${" + variable + "}:" + value + "\"";
                break;
            case 2:
                newCommand = newCommand + "\"" + value + ":${" + variable + "}\"";
                break;
            case 3:
                newCommand = newCommand + value;
                break;
        }
        return newCommand + "\nexport " + variable;
    }
}
