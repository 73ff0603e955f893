package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The data of one archive entry; closing it closes the archive it came from as well. */
public class ZeroGZipInputStream extends FilterInputStream {
    public ZeroGZipFile zipFile;

    public ZeroGZipInputStream(ZeroGZipFile zipFile, InputStream entryData) {
        super(entryData);
        this.zipFile = zipFile;
    }

    /**
     * ZipFile.close also closes every other stream opened on the same archive, so zipFile must not
     * be shared with a stream still in use.
     */
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            zipFile.close();
        }
    }
}
