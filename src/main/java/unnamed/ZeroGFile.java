package unnamed;

import com.zerog.util.nativelib.win32.Win32File;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.Vector;

/**
 * The installer's file: a java.io.File with folder listings, path pieces and the platform
 * helpers for short paths and Mac file types.
 */
public class ZeroGFile extends File {

    public ZeroGFile(String path) {
        super(path);
    }

    public ZeroGFile(String parent, String child) {
        super(parent, child);
    }

    public ZeroGFile(File parent, String child) {
        super(parent, child);
    }

    /**
     * Only the path is copied, so a relative file stays relative.
     */
    public ZeroGFile(File file) {
        super(file.getPath());
    }

    public String[] getFileList(boolean recursive) throws FileNotFoundException {
        return listContents(recursive, null);
    }

    /**
     * Paths of the folder's entries, each folder before its contents. The filter (may be null)
     * picks files only; folders are always listed and, when recursive, entered.
     */
    public String[] listContents(boolean recursive, FilenameFilter filter)
            throws FileNotFoundException {
        // A missing path and a plain file both throw, with the path as the message.
        if (!isDirectory()) {
            throw new FileNotFoundException(getPath());
        }
        Vector paths = new Vector();
        addContents(this, recursive, filter, paths);
        String[] list = new String[paths.size()];
        paths.copyInto(list);
        return list;
    }

    private static void addContents(File dir, boolean recursive, FilenameFilter filter,
            Vector paths) {
        // list() returns null for an unreadable folder; that folder then adds nothing.
        String[] names = dir.list();
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            // Folders bypass the filter; it sees only file names, together with their parent
            // folder.
            if (f.isDirectory()) {
                paths.addElement(f.getPath());
                if (recursive) {
                    addContents(f, recursive, filter, paths);
                }
            } else if (filter == null || filter.accept(dir, names[i])) {
                paths.addElement(f.getPath());
            }
        }
    }

    /** This path relative to the folder base; the absolute path when it lies outside base. */
    public String getRelativePath(String base) {
        String path = getAbsolutePath();
        String basePath = new File(base).getAbsolutePath();
        // The trailing separator stops base /a/b from matching the path /a/bc.
        if (!basePath.endsWith(separator)) {
            basePath = basePath + separator;
        }
        return path.startsWith(basePath) ? path.substring(basePath.length()) : path;
    }

    /** The folder names of the absolute path, outermost first; the root ("C:", "/") first if asked. */
    public String[] getPathComponents(boolean withRoot) {
        Vector parts = new Vector();
        // Walks from the file up to the root, inserting at the front so the outermost name ends up
        // first.
        for (File f = getAbsoluteFile(); f != null; f = f.getParentFile()) {
            String name = f.getName();
            // Only a root has an empty name.
            if (name.length() > 0) {
                parts.insertElementAt(name, 0);
            } else if (withRoot) {
                String root = f.getPath();
                // Strips the trailing separator: "C:\" becomes "C:", while "/" stays as it is
                // because its length is 1.
                if (root.length() > 1 && root.endsWith(separator)) {
                    root = root.substring(0, root.length() - 1);
                }
                parts.insertElementAt(root, 0);
            }
        }
        String[] list = new String[parts.size()];
        parts.copyInto(list);
        return list;
    }

    /** What the absolute path adds to its parent: "/a/b" gives "b"; a root gives "". */
    public static String getPathWithoutRoot(File file) {
        return file.getAbsoluteFile().getName();
    }

    /** The 8.3 form of a path on Windows; elsewhere, or when Windows cannot give it, the path. */
    public static String getShortPath(String path) {
        if (ZeroGUtil.isWindowsFamily) {
            // Any failure, a missing native library included, falls back to the unchanged path.
            try {
                return Win32File.getShortPath(path);
            } catch (Throwable t) {
            }
        }
        return path;
    }

    public static String getFileName(File file) {
        return file.getName();
    }

    /**
     * Sets the classic Mac OS type and creator codes. They exist only on Mac OS, so elsewhere
     * there is nothing to do.
     */
    public static void setTypeAndCreator(File file, String type, String creator) {
    }
}
