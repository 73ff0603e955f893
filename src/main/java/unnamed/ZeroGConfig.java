package unnamed;

/**
 * The Installer's table of script reference names: keeps each name unique and maps it to its
 * object (see NameManager).
 */
public class ZeroGConfig extends NameManager {
}
