package unnamed;

import java.io.InputStream;

/** Runs one command line and collects its standard output. */
public class CommandRunner {
    public Process process;

    public CommandRunner(String command) throws Exception {
        // exec splits the command on whitespace without a shell, so quotes and pipes are not
        // interpreted.
        process = Runtime.getRuntime().exec(command);
    }

    /** The whole standard output, without the trailing line end. */
    public String getOutput() throws Exception {
        InputStream in = process.getInputStream();
        // Blocks until the process closes its output and decodes it with the default charset.
        return new String(in.readAllBytes()).trim();
    }

    public void finish() throws Exception {
        process.waitFor();
        process.destroy();
    }
}
