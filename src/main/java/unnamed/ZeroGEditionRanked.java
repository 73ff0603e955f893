package unnamed;

/**
 * Marks a class whose features depend on the edition rank.
 */
public interface ZeroGEditionRanked {
}
