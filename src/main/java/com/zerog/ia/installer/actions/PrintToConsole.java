/*
 * Prints its text to standard output when run, after substituting install variables, and returns a
 * status with report level -3. At uninstall, receiveUninstallData only echoes the recorded data to
 * standard error and reports nothing left to remove. Both display and install permission depend on
 * the consoleFeature flag.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;

import unnamed.PieceClassInfo;

/**
 * Action that prints a text message to the standard output.
 */

public class PrintToConsole extends Action {
    static {
        PieceClassInfo.register(PrintToConsole.class, "Output Text to Console", "com/zerog/ia/installer/images/actions/PrintToConsole.gif");
    }

    public static String[] getSerializableProperties() {
        return new String[] {"theString"};
    }

    /**
     * Shows only the first line of a multi-line text.
     */
    public String getVisualNameSelf() {
        // The newline test comes first, so "Hello\nWorld" shows as "Output Text to Console:
        // Hello..." and text starting with a newline shows an empty first line followed by "...";
        // only text without a newline reaches the empty check.
        String copy = this.theString;
        int position = copy.indexOf("\n");
        if (position != -1) {
            copy = copy.substring(0, position);
            return "Output Text to Console: " + copy + "...";
        }
        if (this.theString.equals("")) {
            return "Output Text to Console: <No Text Indicated>";
        }
        return "Output Text to Console: " + this.theString;
    }
    public static int getUninstallSequenceNum() {
        return 3000;
    }
    public static String[] receiveUninstallData(String originalData) {
        System.err.println(originalData);
        return new String[0];
    }

    public void setTheString(String theString) {
        this.theString = theString;
    }

    public String getTheString() {
        // InstallPiece.variables is used without a null check, so it must be set before this
        // getter runs; the stored field itself stays unresolved.
        return InstallPiece.variables.substitute(this.theString);
    }

    public IAStatus installSelf() throws Exception {
        System.out.println(this.getTheString());
        IAStatus status = new IAStatus(this, 99);
        status.setReportLevel(-3);
        return status;
    }

    public static boolean canBeStartupAction() {
        return true;
    }

    public static boolean canBePreAction() {
        return true;
    }

    public static boolean canBePostAction() {
        return true;
    }

    public static boolean canBeDisplayed() {
        return Installer.featureIsEnabled(consoleFeature);
    }

    public boolean hasInstallPermissions() {
        return Installer.featureIsEnabled(consoleFeature);
    }

    public String[] getExternalizedProperties() {
        return new String[] {"TheString"};
    }
    /**
     * The feature flag that enables this action.
     */
    public static long consoleFeature = 16384L;
    /**
     * The text to print to the console.
     */
    public String theString = "";
}
