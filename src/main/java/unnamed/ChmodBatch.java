/*
 * Collects chmod commands in one shared batch and runs them together as a single sh script written
 * to a temporary file in /tmp. It can also run sh's umask on systems outside the Windows family.
 * Class loading captures the shell's umask into defaultUmask. addChmod queues Chmod entries, and
 * runBatch writes one line per entry and runs the script, with a timeout when
 * ExecSettings.useTimeout is set. runBatch then optionally clears the queue and deletes the
 * script. Chmod pads short modes to four octal digits and single-quotes the path for sh.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public class ChmodBatch
{

    // Process object used to reset/set umask
    // to default UNIX environment settings
    // so chmod calls behave as expected.

    public static Process umaskProcess;

    // Vector to hold chmod commands

    public Vector chmodCommands = new Vector(10);

    // default unix umask for chmod

    public static String defaultUmask = "022";
    /**
     * The shared batch, created on the first call to getInstance.
     */
    public static ChmodBatch instance = null;
    /**
     * Set when reading the umask at class load fails. defaultUmask then keeps "022".
     */
    public static boolean umaskUnavailable = false;

    // set default umask value if os is not Win32

    static
    {
        if (ZeroGUtil.isNotWindowsFamily)
        {
            try
            {
                // Runs sh's umask and takes its printed output as the default umask. This happens
                // only outside the Windows family.
                CommandRunner umaskProc = new CommandRunner(new String("/bin/sh -c umask"));

                defaultUmask = umaskProc.getOutput();
                umaskProc.finish();

            }
            catch (Exception e)
            {
                System.err.println("Could not get default UNIX environment umask.");
                umaskUnavailable = true;
            }
        }
    }

    /**
     * Private, so callers obtain the shared batch through getInstance.
     */
    private ChmodBatch()
    {
    }

    /**
     * Runs "/bin/sh -c umask" with the given mode, waits for it to end and logs the exit code. A
     * failure is only logged, and on the Windows family nothing is run.
     */
    public static void setUmask(String m)
    {

        if (ZeroGUtil.isNotWindowsFamily)
        {

            try
            {
                System.err.println("Setting install umask.");
                umaskProcess = Runtime.getRuntime().exec(
                    "/bin/sh -c umask " + m);
                umaskProcess.waitFor();
                int returnCode = umaskProcess.exitValue();
                System.err.println("/bin/sh -c umask " + m + " = " + returnCode);
            }

            catch (Exception e)
            {
                System.err.println("Could not set the UNIX environment umask.");
            }
        }
    }

    /**
     * Like setUmask, but uses the defaultUmask captured when the class loaded.
     */
    public static void resetUmask()
    {

        if (ZeroGUtil.isNotWindowsFamily)
        {
            try
            {
                System.err.println("Reverting umask to environment value.");
                umaskProcess = Runtime.getRuntime().exec(
                    "/bin/sh -c umask " + defaultUmask);
                umaskProcess.waitFor();
                int returnCode = umaskProcess.exitValue();
                System.err.println("/bin/sh -c umask " + defaultUmask + " = "
                        + returnCode);
            }

            catch (Exception e)
            {
                System.err.println("Could not reset the UNIX environment umask.");
            }

        }
    }

    public static ChmodBatch getInstance()
    {
        if (instance == null)
        {
            instance = new ChmodBatch();
        }
        return instance;
    }

    /**
     * this method adds a chmod (or similar) command to the current ChmodBatch.
     *
     * @param path the unix-style path of the file to change modes on.
     * @param modeStr this string is in unix style, like 777, 664, 755, 765, 666,
     *                776, etc.
     *
     **/
    public void addChmod(String path, String modeStr, boolean recursive,
            boolean targetIsDir)
    {

        // A null or empty path is logged with a stack dump and nothing is queued. A null mode is
        // skipped silently.
        if (path != null && path.length() >= 1)
        {
        }
        else
        {
            System.err.println("ChmodBatch: bad filename - " + modeStr + " "
                    + path);
            Thread.currentThread();
            Thread.dumpStack();
            return;
        }

        if (modeStr != null)
        {

            System.out.println("Adding chmod command - filename: " + path
                    + ", mode: " + modeStr);
            chmodCommands.addElement(new Chmod(path, modeStr, recursive));
        }
    }

    /**
     * Queues a non-recursive entry.
     */
    public void addChmod(String path, String modeStr)
    {
        addChmod(path, modeStr, false, false);
    }

    /**
     * Runs the queue and always empties it afterwards.
     */
    public void runBatch()
    {
        runBatch(true);
    }

    public void runBatch(boolean clear)
    {

        // An empty queue writes and runs no script.
        if (chmodCommands.size() < 1)
            return;

        String unixScript = null;

        try
        {
            // With a null suffix, createTempFile names the script with the prefix, a generated
            // part and ".tmp".
            File scriptFile = File.createTempFile("iaChmodBatch", null,
                new File("/tmp"));
            unixScript = scriptFile.getPath();
            PrintWriter shouldBeResult = new PrintWriter(new FileOutputStream(
                scriptFile));
            Enumeration e = chmodCommands.elements();

            while (e.hasMoreElements())
            {
                // Writes one chmod line per queued entry, in the order they were added.
                shouldBeResult.println(((Chmod)e.nextElement())
                        .toCommand(unixScript));
            }

            shouldBeResult.flush();
            shouldBeResult.close();
            // PrintWriter does not throw on write errors, so checkError is the only signal of one.
            // Turning it into an exception sends control to the catch, which deletes the partial
            // script.
            if (shouldBeResult.checkError())
                throw new IOException("write error");
        }
        catch (Exception e2)
        {
            System.err.println("Could not write batch chmod script: "
                    + unixScript);
            e2.printStackTrace();
            if (unixScript != null)
                new File(unixScript).delete();
            unixScript = null;
        }

        // If the script could not be written, nothing runs, but the queue is still emptied when
        // clear is set.
        if (unixScript == null)
        {
            if (clear)
                chmodCommands.removeAllElements();
            return;
        }

        if (!ExecSettings.useTimeout)
        {
            ZeroGUtil.runProcess(
                new String[] {"/bin/sh", unixScript}, true, "CHMODBATCH:",true);
        }else{
            // The timeout grows with the batch at 200 per command, so 15 queued commands give
            // 3000.
            ZeroGUtil.runCommandWithTimeout(
                new String[] {"/bin/sh", unixScript},
                chmodCommands.size()*200, "CHMODBATCH:",true);
        }

        // The queue is emptied whatever the script's outcome.
        if (clear)
            chmodCommands.removeAllElements();

        // remove chmod batch temp script

        try
        {
            (new File(unixScript)).delete();
        }
        catch (Exception e2)
        {
            System.err.println("Could not delete batch chmod script: "
                    + unixScript);
            e2.printStackTrace();
        }

    }

    public static String getDefaultUmask()
    {
        return defaultUmask;
    }

    /**
     * One queued chmod line: the path, a four-digit octal mode and the recursive flag.
     */
    private class Chmod
    {
        public String path = "";
        public String mode = "777";
        /**
         * The default umask as it stood when this entry was built.
         */
        public String originalUmask = ChmodBatch.getDefaultUmask();
        public boolean recursive = false;

        /**
         * Creates a chmod command for a file.
         *
         * @param modeStr this string is in unix style, like 777, 664, 755, 765,
         *                666, 776, etc.
         *
         **/
        public Chmod(String filename, String modeStr, boolean recursive)
        {
            this.path = filename;
            this.recursive = recursive;

            // Padding examples: "755" becomes "0755", "55" becomes "0755", "5" becomes "0775", and
            // "" becomes "0777". Four or more characters are kept as given, and a null mode leaves
            // the "777" default.
            if (modeStr != null)
            {
                // short modes are padded to four octal digits

                if (modeStr.length() > 3)
                {
                    this.mode = modeStr;
                }
                else
                {

                    switch (modeStr.length())
                    {
                        case 3:
                            this.mode = "0" + modeStr;
                            break;
                        case 2:
                            this.mode = "07" + modeStr;
                            break;
                        case 1:
                            this.mode = "077" + modeStr;
                            break;
                        default:
                            this.mode = "0777";
                            break; // invalid size    
                    }
                }
            }
        }

        /**
         * Example: the recursive path it's with mode 0755 becomes chmod -R 0755 'it'\''s'.
         */
        public String toCommand(String unixScript)
        {
            // single quotes inside the path are closed, escaped and reopened for sh
            return "chmod " + (recursive ? "-R " : "") + mode + " " + "'"
                    + path.replace("'", "'\\''") + "'";
        }
    }

}
