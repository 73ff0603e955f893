/*
 * Adds a set command to C:\autoexec.bat between dated REM markers, then tells the listener which
 * file and markers were written. The directive chooses append (1), prepend (2) or replace (3). It
 * is forced to replace when the variable is both absent from the file and empty in the
 * VariableManager.
 */
package com.zerog.ia.installer.util.editors;

import java.io.IOException;
import java.util.Date;

import com.zerog.ia.installer.util.VariableManager;

import unnamed.ZeroGTextFile;
import unnamed.ZeroGUtil;

public class EditWin95 extends EnvironmentEditor {
    /**
     * Root of drive C joined with the platform file separator.
     */
    public static final String rootPath = ("C:" + System.getProperty("file.separator"));
    public EnvironmentEditorListener listener;

    public void setListener(EnvironmentEditorListener l) {
        this.listener = l;
    }

    public void write(String installerAuthor, String variable, String value, int addModDir, boolean currentUser) throws IOException {
        try {
            EnvironmentFileWriter writer = new EnvironmentFileWriter();
            String originalContents = writer.readContents(rootPath, "autoexec.bat", rootPath);
            // An empty file reads as "" and is opened as though it were missing.
            boolean autoExists = !originalContents.equals("");
            ZeroGTextFile autoexec = writer.openFile(rootPath, "autoexec.bat", autoExists);
            // The looked-up name is lax.nl.env. followed by the variable, and its value must be a
            // String or null because it is cast.
            String currentValue = (String) VariableManager.getInstance().getVariable("lax.nl.env." + variable);
            boolean isNewVariable = autoexec.findPattern("set\\s" + variable + "=", 1, false) == -1;
            boolean valueIsNull = currentValue == null || currentValue.equals("");
            // With no set line and no known value there is nothing to extend, so append or prepend
            // becomes a plain set.
            if (isNewVariable && valueIsNull) {
                addModDir = 3;
            }
            String dateTime = new Date().toString();
            int i = editCount + 1;
            editCount = i;
            String newCommentBegin = "REM New environment setting added by " + installerAuthor + " on " + dateTime + " " + i + ".";
            String commentEnd = "REM End comments by InstallAnywhere on " + dateTime + " " + i + ".";
            String lineTerminator = ZeroGUtil.PATH_SEPARATOR + ZeroGUtil.PATH_SEPARATOR;
            writer.writeContents(autoexec, super.buildFileContents(buildSetCommand(addModDir, variable, value), "REM ", originalContents, newCommentBegin, commentEnd));
            this.listener.editPerformed(autoexec.getAbsolutePath() + lineTerminator + newCommentBegin + lineTerminator + commentEnd, true);
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Example: 1, PATH, C:\bin gives set PATH=%PATH%;C:\bin, and 2 gives set PATH=C:\bin;%PATH%.
     * Any other code gives an empty command.
     */
    public String buildSetCommand(int addModDir, String variable, String value) {
        switch (addModDir) {
            case 1:
                return "set " + variable + "=" + '%' + variable + '%' + ";" + value;
            case 2:
                return "set " + variable + "=" + value + ";" + '%' + variable + '%';
            case 3:
                return "set " + variable + "=" + value;
            default:
                return "";
        }
    }
}
