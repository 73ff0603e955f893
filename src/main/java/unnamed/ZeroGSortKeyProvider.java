package unnamed;

/** Gives the text by which ZeroGUtil.sortByComparator orders an object. */
public interface ZeroGSortKeyProvider {
    String getSortKey(Object o);
}
