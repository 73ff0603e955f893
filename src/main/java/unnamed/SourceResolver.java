package unnamed;

import com.zerog.ia.installer.Installer;

import java.io.File;

/**
 * Finds a source that is no longer at its recorded path: a file or folder of the same name next
 * to the project file counts as the moved source.
 */
public class SourceResolver {
    /**
     * Returns null when the project has no file yet or nothing of that name sits beside it.
     */
    public static File resolve(File missing, Installer installer) {
        File projectFile = installer.getInstallerFile();
        if (projectFile == null) {
            return null;
        }
        // Only the name of missing is used; its old folder is ignored.
        File moved = new File(projectFile.getAbsoluteFile().getParentFile(), missing.getName());
        return moved.exists() ? moved : null;
    }
}
