package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the installer archive (and user.zip): a ZipOutputStream with helpers that add a whole
 * disk file or stream as one entry. Method 8 deflates; method 0 stores, for which the data is
 * read first to know its size and CRC.
 */
public class ZeroGZipOutput extends ZipOutputStream {
    /**
     * The names written so far, so that a repeated name is skipped rather than making
     * ZipOutputStream throw a duplicate-entry ZipException.
     */
    private Hashtable entryNames = new Hashtable();

    public ZeroGZipOutput(OutputStream out) {
        super(out);
    }

    public ZeroGZipOutput(String path) throws IOException {
        super(new FileOutputStream(path));
    }

    /** Archive form of a path: '/' only, no "//", no leading '/' or drive letter. */
    public static String normalizeEntryName(String name) {
        // For example, "C:\app\lib\a.jar" becomes "app/lib/a.jar", and "/opt/x" becomes "opt/x".
        name = ZeroGUtil.collapseDoubleSlashes(name.replace('\\', '/'));
        // Any colon as the second character counts as a drive, so "a:b" becomes "b".
        if (name.length() > 1 && name.charAt(1) == ':') {
            name = name.substring(2);
        }
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        return name;
    }

    /**
     * method is STORED or DEFLATED; in is left open for the caller to close.
     */
    public void addEntry(String name, InputStream in, int method) throws IOException {
        addEntry(new ZipEntry(name), in, method);
    }

    /** Adds the disk file at path, relative or absolute, under the entry name normalizeEntryName(path). */
    public void writeFile(String path, int method) throws IOException {
        writeFileWithComment(path, method, null, null);
    }

    public void writeFileWithComment(String path, int method, byte[] extra, String comment)
            throws IOException {
        ZipEntry entry = new ZipEntry(normalizeEntryName(path));
        // A null extra or comment leaves the entry without one.
        entry.setExtra(extra);
        entry.setComment(comment);
        File file = new File(path);
        // An absolute Unix path has lost its leading separator in path, as in ZeroGUtil.openResource.
        if (!file.exists() && ZeroGUtil.hasPlatformFlagQuiet(35)) {
            file = new File(ZeroGUtil.FILE_SEPARATOR_CHAR + path);
        }
        // A missing file gives time 0 here, and FileInputStream then throws FileNotFoundException.
        entry.setTime(file.lastModified());
        InputStream in = new FileInputStream(file);
        try {
            addEntry(entry, in, method);
        } finally {
            in.close();
        }
    }

    /**
     * The first entry of a name wins, and a later one returns without reading in. The name is
     * recorded before writing, so it stays taken even if the write fails.
     */
    private void addEntry(ZipEntry entry, InputStream in, int method) throws IOException {
        // An entry that several pieces share (each launcher's lax.jar) is written once.
        if (entryNames.put(entry.getName(), entry) != null) {
            return;
        }
        entry.setMethod(method);
        if (method == STORED) {
            // STORED needs the size and CRC before putNextEntry, so the whole stream is read into
            // memory first.
            byte[] data = in.readAllBytes();
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
            putNextEntry(entry);
            write(data);
        } else {
            // For DEFLATED, ZipOutputStream fills in the size and CRC as the data passes.
            putNextEntry(entry);
            ZeroGUtil.copyStream(in, this);
        }
        // The entry must be closed before the next addEntry can start one.
        closeEntry();
    }
}
