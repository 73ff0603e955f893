package unnamed;

/**
 * Marks a class that carries a build version.
 */
public interface ZeroGVersioned {
}
