package unnamed;

/**
 * Aborts loading a project (FileAction.fillDir throws it when a source folder cannot be read).
 */
public class ProjectLoadException extends RuntimeException {
}
