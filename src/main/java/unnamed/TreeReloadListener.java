package unnamed;

/**
 * Told when a tree model has reloaded its nodes.
 */
public interface TreeReloadListener
{
   /**
    * Called after the reload, with no detail of which nodes changed.
    */
   public void treeReloaded();
}
