package unnamed;

import java.util.zip.ZipEntry;

/** One entry of the installer archive. */
public class ZeroGZipEntry extends ZipEntry {

    public ZeroGZipEntry(String name) {
        super(name);
    }

    /**
     * The name, sizes, CRC, method, time, extra and comment are all copied from entry.
     */
    public ZeroGZipEntry(ZipEntry entry) {
        super(entry);
    }
}
