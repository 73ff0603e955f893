package unnamed;

/**
 * Marks the Installer, the root of a project; it hears when pieces it refers to are removed.
 */
public interface ZeroGInstallerModel extends TargetListener {
}
