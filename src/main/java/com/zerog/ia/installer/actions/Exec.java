/*
 * Runs a configured command line during installation. `installSelf` splits `commandLineArgs` into
 * tokens and substitutes installer variables in each token. It then quotes the tokens and hands
 * them to `ZeroGUtil.runCommandArray`, waiting for the process only when `waitForProcess` is set.
 * A false result defers the action through the installer. An exception gives status 97 carrying
 * the exception text; otherwise the status is 99.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;

import unnamed.PieceClassInfo;
import unnamed.ZeroGUtil;

public class Exec extends Action {
    public static long featureSet = 2048L;
    public String commandLineArgs;
    public boolean waitForProcess;

    static {
        PieceClassInfo.register(Exec.class, "Execute Command", "com/zerog/ia/installer/images/actions/ExecCommand.gif");
    }

    public Exec() {
        this.commandLineArgs = "";
        this.waitForProcess = false;
    }

    public void setWaitForProcess(final boolean waitForProcess) {
        this.waitForProcess = waitForProcess;
    }

    public boolean getWaitForProcess() {
        return this.waitForProcess;
    }

    public void setCommandLineArgs(final String commandLineArgs) {
        this.commandLineArgs = commandLineArgs;
    }

    public String getCommandLineArgs() {
        return this.commandLineArgs;
    }

    public String getVisualNameSelf() {
        // An empty command gives the placeholder; otherwise the raw command, before substitution,
        // is shown after the label.
        if (this.getCommandLineArgs().equals("")) {
            return "Execute Command: <No Command Indicated>";
        }
        return "Execute Command: " + this.getCommandLineArgs();
    }

    public IAStatus installSelf() throws Exception {
        final String commandLine = this.getCommandLineArgs();
        try {
            // A false result from the run does not fail the action; it is handed to
            // `deferInstall`.
            if (!this.runCommandLine(commandLine, this.waitForProcess)) {
                this.getInstaller().deferInstall(this);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return new IAStatus(this, e.toString(), 97);
        }
        return new IAStatus(this, 99);
    }

    private boolean runCommandLine(final String commandLine, final boolean wait) throws Exception {
        return this.runCommandLine(commandLine, wait, "Exec ");
    }

    private boolean runCommandLine(final String commandLine, final boolean wait, final String label) throws Exception {
        // The command is split before variables are substituted, so a variable value that contains
        // spaces stays inside its own token instead of becoming extra arguments.
        final String[] tokens = ZeroGUtil.tokenizeCommandLine(commandLine);
        return this.runCommandTokens(tokens, wait, label);
    }

    public boolean runCommandTokens(final String[] tokens, final boolean wait, final String label) throws Exception {
        this.getInstaller();
        for (int i = 0; i < tokens.length; ++i) {
            // Substitution overwrites the caller's array in place; callers of this public method
            // see the changed tokens afterwards.
            tokens[i] = InstallPiece.variables.substitute(tokens[i]);
        }
        // Quoting happens after substitution, so the substituted values are what get quoted.
        ZeroGUtil.quoteArguments(tokens);
        return ZeroGUtil.runCommandArray(tokens, wait, label);
    }

    public static boolean canBeDisplayed() {
        return Installer.featureIsEnabled(Exec.featureSet);
    }

    public boolean hasInstallPermissions() {
        return Installer.featureIsEnabled(Exec.featureSet);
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

    /**
     * Exposes `CommandLineArgs` as the externalized property, so the command text is taken from
     * the externalized properties.
     */
    public String[] getExternalizedProperties() {
        return new String[]{"CommandLineArgs"};
    }
}
