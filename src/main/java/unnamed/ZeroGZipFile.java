/*
 * Opens a zip archive by name and wraps each entry that getEntry or entries hands out in a new
 * ZeroGZipEntry copied from the JDK's entry. getEntry still gives null for a name the archive
 * lacks, and the enumeration reads the underlying one lazily, making one wrapper per nextElement
 * call.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the installer archive. Entries come back as ZeroGZipEntry, which the callers cast to.
 */
public class ZeroGZipFile extends ZipFile {

    public ZeroGZipFile(String name) throws IOException {
        super(name);
    }

    public ZeroGZipEntry getEntry(String name) {
        ZipEntry entry = super.getEntry(name);
        return entry == null ? null : new ZeroGZipEntry(entry);
    }

    public Enumeration entries() {
        final Enumeration e = super.entries();
        return new Enumeration() {
            public boolean hasMoreElements() {
                return e.hasMoreElements();
            }

            public Object nextElement() {
                return new ZeroGZipEntry((ZipEntry) e.nextElement());
            }
        };
    }
}
