/*
 * Shared write logic for Unix shell profile editors, whose subclasses name the shell and perform
 * the profile edit itself. write edits the all-users profile unless the current user is requested,
 * and falls back to the current user's profile when the global edit throws. The per-user edit runs
 * only when the running shell matches the editor's shell.
 */
package com.zerog.ia.installer.util.editors;

import java.io.IOException;

import unnamed.ZeroGUserInfo;
import unnamed.ZeroGShellInfo;

public abstract class EditUnix extends EnvironmentEditor {
    /**
     * Values for the currentUserCheck and currentUser flags.
     */
    public static final boolean CURRENT_USER = true;
    public static final boolean ALL_USERS = false;

    public void write(String productAuthorName, String variableName, String variableValue, int directive, boolean currentUserCheck) throws IOException {
        if (!currentUserCheck) {
            try {
                editProfile(productAuthorName, variableName, variableValue, directive, false);
            } catch (IOException e) {
                System.err.println("EditEnvironmentVariable: error editing global " + getUnixEnvironmentName() + " config files.Trying user " + new ZeroGUserInfo().getUserName() + " " + getUnixEnvironmentName() + " config files.");
                // Switches to the per-user edit after a failed global edit; a successful global
                // edit skips it.
                currentUserCheck = true;
            }
        }
        if (currentUserCheck) {
            if (!editorNotCompatibleWithCurrentShell()) {
                try {
                    editProfile(productAuthorName, variableName, variableValue, directive, true);
                } catch (IOException e) {
                    System.err.println("EditEnvironmentVariable: error editing user " + new ZeroGUserInfo().getUserName() + " " + getUnixEnvironmentName() + " config files.");
                }
            } else {
                System.err.println("Ignoring attempt to edit " + getEnvironmentShellName() + " config files.");
            }
        }
    }

    public boolean editorNotCompatibleWithCurrentShell() {
        try {
            // A failure to read shell info counts as compatible, so the edit still goes ahead.
            return !new ZeroGShellInfo().matches(new ZeroGShellInfo(getEnvironmentShellName()));
        } catch (IOException e) {
            return false;
        }
    }

    public abstract String getEnvironmentShellName();

    public abstract String getUnixEnvironmentName();

    public abstract void editProfile(String author, String variable, String value, int directive, boolean currentUser) throws IOException;
}
