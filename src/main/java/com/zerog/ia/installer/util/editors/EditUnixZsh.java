/*
 * Bourne shell editor for zsh: writes ~/.zprofile per user or /etc/zprofile for everyone, and its
 * per-user edit needs a running zsh.
 */
package com.zerog.ia.installer.util.editors;

public class EditUnixZsh extends EditUnixSh {
    public String getProfileFileName() {
        return ".zprofile";
    }

    public String getProfileBaseName() {
        return "zprofile";
    }

    public String getProfileFile(boolean currentUser) {
        return currentUser ? getProfileFileName() : getProfileBaseName();
    }

    public String getUnixEnvironmentName() {
        return "UNIX zsh";
    }

    public String getEnvironmentShellName() {
        return "zsh";
    }
}
