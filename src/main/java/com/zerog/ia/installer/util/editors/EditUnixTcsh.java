/*
 * C shell editor for tcsh, which edits the same files but matches the tcsh shell.
 */
package com.zerog.ia.installer.util.editors;

public class EditUnixTcsh extends EditUnixCsh {
    public String getUnixEnvironmentName() {
        return "UNIX tcsh";
    }

    public String getEnvironmentShellName() {
        return "tcsh";
    }
}
