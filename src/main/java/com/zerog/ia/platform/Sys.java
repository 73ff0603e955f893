package com.zerog.ia.platform;

import java.io.File;
import java.io.IOException;

/** Starts a program as a separate process (used for Windows NT/2000 helpers such as remove.exe). */
public class Sys {

    /**
     * Runs exe with args (may be null) in workDir (null: the current folder), waiting for it to
     * end when wait is true.
     */
    public static void startProcess(File exe, String[] args, String workDir, boolean wait)
            throws IOException {
        // exe comes first, then the args. For example remove.exe with {"-q"} gives {path of
        // remove.exe, "-q"}.
        String[] command = new String[1 + (args == null ? 0 : args.length)];
        command[0] = exe.getPath();
        if (args != null) {
            System.arraycopy(args, 0, command, 1, args.length);
        }
        ProcessBuilder builder = new ProcessBuilder(command);
        if (workDir != null) {
            builder.directory(new File(workDir));
        }
        Process process = builder.start();
        if (wait) {
            try {
                // An interrupt ends the wait early and the process keeps running.
                process.waitFor();
            } catch (InterruptedException e) {
            }
        }
    }
}
