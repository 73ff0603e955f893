package unnamed;

import java.io.File;

/**
 * Lists the names in a folder; null when the folder cannot be read.
 */
public class DirectoryLister {
    public String path;

    public DirectoryLister(String path) {
        this.path = path;
    }

    public String[] list() {
        // File.list gives null, not an empty array, when the path is not a readable folder.
        return new File(this.path).list();
    }
}
