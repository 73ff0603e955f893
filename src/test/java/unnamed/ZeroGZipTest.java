/*
 * Checks the zip wrappers. A small archive from makeZip is read through ZeroGZipFile and the
 * helper's entry functions. Stored and deflated entries are written through ZeroGZipOutput and
 * read back with java.util.zip. Other tests cover entry-name normalising and check that closing an
 * entry stream closes its archive.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZeroGZipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes four entries: a data-free "dir/" directory entry and three files whose content is
     * their own name, so "dir/a.txt" holds 9 bytes.
     */
    private File makeZip() throws Exception {
        File zip = tmp.newFile("in.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        String[] names = { "dir/", "dir/a.txt", "dir/sub/b.txt", "top.txt" };
        for (int i = 0; i < names.length; i++) {
            out.putNextEntry(new ZipEntry(names[i]));
            if (!names[i].endsWith("/")) {
                out.write(names[i].getBytes());
            }
            out.closeEntry();
        }
        out.close();
        return zip;
    }

    @Test
    public void readsEntriesThroughZeroGZipFile() throws Exception {
        File zip = makeZip();
        ZeroGZipFile z = new ZeroGZipFile(zip.getPath());
        ZeroGZipEntry entry = z.getEntry("dir/a.txt");
        // 9 is the length of the content "dir/a.txt".
        assertEquals(9, entry.getSize());
        assertNull(z.getEntry("missing"));
        int count = 0;
        for (Enumeration e = z.entries(); e.hasMoreElements(); count++) {
            ZeroGZipEntry each = (ZeroGZipEntry) e.nextElement();
        }
        // All four entries are counted, the directory entry included.
        assertEquals(4, count);
        // Names under dir come back relative to it, and the dir/ entry itself is not among them.
        assertArrayEquals(new String[] { "a.txt", "sub/b.txt" }, ZeroGUtil.listEntriesFiltered("dir", z, true, false));
        // A leading slash in the entry name is still found.
        assertEquals("top.txt", new String(ZeroGUtil.getZipEntryStream(z, "/top.txt").readAllBytes()));
        z.close();

        // A path that runs through the archive file and on into an entry opens that entry.
        InputStream in = ZeroGUtil.openResource(zip.getPath() + "/dir/sub/b.txt");
        assertEquals("dir/sub/b.txt", new String(in.readAllBytes()));
        in.close();
    }

    @Test
    public void writesEntriesThroughZeroGZipOutput() throws Exception {
        File src = tmp.newFile("data.txt");
        FileOutputStream f = new FileOutputStream(src);
        f.write("stored bytes".getBytes());
        f.close();
        File zip = new File(tmp.getRoot(), "out.zip");
        ZeroGZipOutput out = new ZeroGZipOutput(zip.getPath());
        // Method 0 stores the file and method 8 deflates, as the ZIP format numbers them.
        out.writeFile(src.getPath(), 0);
        out.addEntry("x/y.txt", new ByteArrayInputStream("deflated".getBytes()), 8);
        out.close();

        ZipFile z = new ZipFile(zip);
        // The entry is looked up by the same normalised name the writer gave it.
        ZipEntry stored = z.getEntry(ZeroGZipOutput.normalizeEntryName(src.getPath()));
        assertEquals(ZipEntry.STORED, stored.getMethod());
        assertEquals("stored bytes", new String(z.getInputStream(stored).readAllBytes()));
        assertEquals("deflated", new String(z.getInputStream(z.getEntry("x/y.txt")).readAllBytes()));
        z.close();
    }

    @Test
    public void entryNamesLoseDriveAndLeadingSlashes() {
        // The drive and leading separators go; backslashes and doubled slashes become single
        // slashes.
        assertEquals("dir/x.txt", ZeroGZipOutput.normalizeEntryName("C:\\dir//x.txt"));
        assertEquals("a/b", ZeroGZipOutput.normalizeEntryName("//a/b"));
    }

    @Test
    public void closingTheEntryStreamClosesTheArchive() throws Exception {
        ZeroGZipInputStream in = ZeroGUtil.openZipEntryStream(makeZip().getPath(), "top.txt");
        assertEquals("top.txt", new String(in.readAllBytes()));
        in.close();
        // entries throws IllegalStateException once the archive is closed; reaching the false
        // assertion means it was still open.
        try {
            in.zipFile.entries();
            assertTrue("archive still open", false);
        } catch (IllegalStateException expected) {
        }
    }
}
