/*
 * Checks the static helpers: digests, size formatting, URL encoding, command-line parsing and
 * tokenizing, chmod batches, platform detection, path and file listing helpers, running commands
 * and finding resources. The platform checks expect Linux with a POSIX shell and POSIX file
 * permissions. One test loads ZeroGUtil again in a separate class loader with one system property
 * changed. Its static set-up then runs under that value, and the copy the other tests use is left
 * as it was.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.util.IACommandLineParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZeroGUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5GivesTheKnownDigests() {
        // These are the standard MD5 digests of "abc" and of the empty string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new ZeroGMD5("abc").digestHex());
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", new ZeroGMD5("").digestHex());
    }

    @Test
    public void sizesShowTheirTenthsOfAMegabyte() {
        // 1572864 is exactly 1.5 × 1048576; 1100000 is about 1.05 of it and shows as 1.0M.
        assertEquals("1.0M", ZeroGUtil.formatSize(1100000));
        assertEquals("1.5M", ZeroGUtil.formatSize(1572864));
    }

    @Test
    public void urlEncodingEscapesUnsafeCharacters() {
        // The space becomes +, and ?, & and = are escaped, while / and * pass through unchanged.
        assertEquals("a+b/c%3Fd%26e%3Df*", UrlEncoder.encode("a b/c?d&e=f*"));
    }

    @Test
    public void commandLineSplitsSwitchesAndDefinitions() {
        IACommandLineParser p = new IACommandLineParser(
                new String[] { "-i", "console", "-Dfoo=a=b", "-Dbar=1" }, "i:");
        assertEquals("a=b", p.getProperties().getProperty("foo"));
        assertEquals("1", p.getProperties().getProperty("bar"));
        assertEquals("console", p.getValue("i"));
        // The two -D definitions land in the properties, and only one entry is left in parsedArgs.
        assertEquals(1, p.parsedArgs.size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void commandLineRefusesAnUnknownSwitch() {
        // x is not in the spec "i:", so the constructor throws IllegalArgumentException.
        new IACommandLineParser(new String[] { "-x" }, "i:");
    }

    @Test
    public void chmodBatchSetsTheModes() throws Exception {
        File plain = tmp.newFile("plain");
        // A quote and a space in the name check that such a path still gets its mode.
        File quoted = tmp.newFile("it's here");
        ChmodBatch batch = ChmodBatch.getInstance();
        batch.addChmod(plain.getPath(), "600");
        batch.addChmod(quoted.getPath(), "5");
        batch.runBatch();
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(plain.toPath())));
        assertEquals("rwxrwxr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(quoted.toPath())));
        // Running the batch empties its command list.
        assertEquals(0, batch.chmodCommands.size());
    }

    @Test
    public void platformIsLinuxWithAJavaExecutable() {
        assertTrue(ZeroGUtil.isLinux && ZeroGUtil.isNotWindowsFamily && !ZeroGUtil.isWindowsFamily);
        assertEquals(7, ZeroGUtil.platformCode);
        assertTrue(ZeroGUtil.hasPlatformFlagQuiet(32));
        // The default executable path is relative, while the full path of the running JVM's
        // executable must exist.
        assertEquals("bin/java", ZeroGUtil.getDefaultJavaExecutable());
        assertTrue(new File(ZeroGUtil.getJavaExecutablePath()).exists());
        assertFalse(ZeroGUtil.isZipLaunch());
    }

    @Test
    public void setUpOnOtherSystemsAndWithNoClassPathRoot() throws Exception {
        Class<?> mac = freshZeroGUtil("os.name", "Mac OS X");
        assertEquals(32, mac.getField("platformMask").getInt(null) & 0xff);
        assertEquals("bin/java", mac.getMethod("getDefaultJavaExecutable").invoke(null));
        Class<?> win98 = freshZeroGUtil("os.name", "Windows 98");
        assertEquals(4 | 8, win98.getField("platformMask").getInt(null) & (2 | 4 | 8 | 16 | 32));
        // A Windows os.name turns useCanonicalPaths on.
        assertTrue(win98.getField("useCanonicalPaths").getBoolean(null));
        // A class path whose only entry does not exist leaves classPathRoots empty.
        assertEquals("", freshZeroGUtil("java.class.path", "/no/such/root").getField("classPathRoots").get(null));
    }

    /** ZeroGUtil loaded anew, its set-up run with one system property changed for the while. */
    private static Class<?> freshZeroGUtil(String key, String value) throws Exception {
        // The class path is rebuilt as URLs under the platform class loader, so ZeroGUtil cannot
        // come from the application loader and is defined afresh.
        String[] roots = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[roots.length];
        for (int i = 0; i < roots.length; i++) {
            urls[i] = new File(roots[i]).toURI().toURL();
        }
        // setProperty returns the previous value, which is restored in finally; forName with
        // initialize true runs the static set-up before that.
        String old = System.setProperty(key, value);
        try {
            return Class.forName("unnamed.ZeroGUtil", true, new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()));
        } finally {
            System.setProperty(key, old);
        }
    }

    @Test
    public void pathHelpers() {
        // Doubled slashes collapse and backslashes become slashes; the trailing separator stays.
        assertEquals("a/b/c/", ZeroGUtil.normalizePath("a//b\\c/"));
        // "." is dropped and ".." cancels y.
        assertEquals("/x/z/", ZeroGUtil.resolvePath("/x/./y//../z/"));
        assertEquals("/a/b", ZeroGUtil.stripTrailingSeparators("/a/b//"));
        assertEquals("a/b", ZeroGUtil.stripLeadingSeparators("//a/b"));
        // With true, the root "/" comes first among the components.
        assertArrayEquals(new String[] { "/", "usr", "lib" },
                new ZeroGFile("/usr/lib").getPathComponents(true));
        assertEquals("lib/x", new ZeroGFile("/usr/lib/x").getRelativePath("/usr"));
    }

    @Test
    public void fileListCoversSubfolders() throws Exception {
        File dir = tmp.newFolder("d");
        new File(dir, "sub").mkdir();
        FileOutputStream out = new FileOutputStream(new File(dir, "sub/f.txt"));
        out.write(new byte[10]);
        out.close();
        String[] list = new ZeroGFile(dir).getFileList(true);
        // The recursive list holds the subfolder and its file but not dir itself.
        assertArrayEquals(new String[] { new File(dir, "sub").getPath(), new File(dir, "sub/f.txt").getPath() }, list);
        // One entry comes back although no name ends in .gif, so the result is not made up only of
        // filter matches.
        assertEquals(1, new ZeroGFile(dir).listContents(true, (d, n) -> n.endsWith(".gif")).length);
    }

    @Test
    public void commandLineTokenizingKeepsQuotedStrings() {
        // Double and single quotes group words and are removed, runs of spaces separate once,
        // backslashes stay, and "" gives an empty token.
        assertArrayEquals(new String[] { "run", "a b", "c d", "C:\\x", "" },
                ZeroGUtil.tokenizeCommandLine("run \"a b\"  'c d' C:\\x \"\""));
    }

    @Test(timeout = 60000)
    public void runCommandRunsAndWaits() throws Exception {
        File f = new File(tmp.getRoot(), "made");
        // The file must exist as soon as the call returns true.
        assertTrue(ZeroGUtil.runCommandArray(new String[] { "/bin/sh", "-c", "echo hi > '" + f.getPath() + "'" }, true, "T"));
        assertTrue(f.exists());
        // A million bytes go to each of stdout and stderr, so the timeout catches a wait that
        // stops reading either stream.
        assertTrue(ZeroGUtil.runProcess(new String[] { "/bin/sh", "-c", "head -c 1000000 /dev/zero; head -c 1000000 /dev/zero >&2" }, true, "T", false));
    }

    @Test
    public void resourcesAreFoundOnTheClassPath() throws Exception {
        // ZeroGUtil's own class file is a resource certain to be on the class path; a missing
        // resource gives null rather than an exception.
        InputStream in = ZeroGUtil.openResource("unnamed/ZeroGUtil.class", false);
        assertNotNull(in);
        in.close();
        assertNull(ZeroGUtil.openResource("unnamed/NoSuchResource.txt", false));
    }
}
