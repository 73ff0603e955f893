/*
 * Bourne shell editor for bash: per-user edits go to ~/.bash_profile, and global ones still go to
 * /etc/profile.
 */
package com.zerog.ia.installer.util.editors;

public class EditUnixBash extends EditUnixSh {
    public String getProfileFileName() {
        return ".bash_profile";
    }

    public String getUnixEnvironmentName() {
        return "UNIX Bash";
    }

    public String getEnvironmentShellName() {
        return "bash";
    }
}
