/*
 * Adapts a source of InstallPiece objects to a Swing tree model under a synthetic "Root" node,
 * with getChild and getChildCount as hooks for subclasses. Counting and enumeration walk the tree
 * through repeated getChild calls until one returns null. reload can re-expand pieces that report
 * themselves as expanded, but only once configureExpansion has supplied a JTree with expandOnLoad
 * set. After that, the optional reload listener is notified.
 */
package unnamed;

import com.zerog.ia.installer.InstallPiece;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class PieceTreeModel extends DefaultTreeModel
{  
  public TreeNode rootNode;
  public Object source;
  public boolean expandOnLoad = false;
  public JTree treeView = null;
  public TreeReloadListener reloadListener = null;

  /**
   * rootNode caches the root created by the superclass, so getRoot and path building always use
   * that same synthetic node.
   */
  public PieceTreeModel(Object source)
  {
    super(new DefaultMutableTreeNode(new String("Root")));
    this.source = source;
    this.rootNode = root;
  }
  
  public Object getRoot()
  {
    return rootNode;
  }
  
  /**
   * Any object other than the synthetic root counts as a leaf here. Subclasses that expose deeper
   * children must override this for the tree to show expand handles.
   */
  public boolean isLeaf(Object object)
  {
    if (object != rootNode)
    {
      return true;
    }
    return false;
  }
  
  public int getIndexOfChild(Object parent, Object child)
  {
    return 0;
  }

  public boolean isContainer(Object object)
  {
    return true;
  }

  public void configureExpansion(boolean expandOnLoad, JTree treeView)
  {
    this.expandOnLoad = expandOnLoad;
    this.treeView = treeView;
  }

  public boolean isExpandOnLoad()
  {
    return this.expandOnLoad;
  }

  /**
   * Counts the nodes under the root, not the root itself. Each top-level child adds one plus its
   * descendants. With a null source, or when getChild returns null at index 0, the result is 0.
   */
  public int countNodes()
  {
    int result = 0;
    int i = 0;
    if (this.source != null)
    {
      Object child = getChild(rootNode, i);
      while (child != null)
      {
        if (isContainer(child))
        {
          result += countSubtree(child);
        }
        i++;
        child = getChild(rootNode, i);
      }
      return result;
    }
    else
    {
      return 0;
    }
  }

  private int countSubtree(Object subtreeRoot)
  {
    int result = 1;
    int i = 0;
    if (isContainer(subtreeRoot))
    {
      Object child = getChild(subtreeRoot, i);
      while (child != null)
      {
        if (isContainer(subtreeRoot))
        {
          result += countSubtree(child);
        }
        i++;
        child = getChild(subtreeRoot, i);
      }
      return result;
    }
    return result;
  }

  public Enumeration enumerateNodes()
  {
    Vector nodes = new Vector();
    collectNodes(nodes);
    return nodes.elements();
  }

  /**
   * Appends nodes in depth-first pre-order: each top-level child comes first, then its subtree, so
   * that parents are always listed before their children.
   */
  public void collectNodes(Vector treeNodes)
  {
    if (treeNodes == null || source == null)
    {
      return;
    }
    int i = 0;
    Object child = getChild(rootNode, i);
    while (child != null)
    {
      treeNodes.addElement(child);
      collectChildren(child, treeNodes);
      i++;
      child = getChild(rootNode, i);
    }
  }

  public void collectChildren(Object parent, Vector treeNodes)
  {
    if (treeNodes == null || parent == null)
    {
      return;
    }
    int i = 0;
    Object child = getChild(parent, i);
    while (child != null)
    {
      treeNodes.addElement(child);
      collectChildren(child, treeNodes);
      i++;
      child = getChild(parent, i);
    }
  }

  public TreePath getTreePath(Object object)
  {
    return new TreePath(buildPath(object));
  }

  /**
   * Walks up getVisualParent and puts each piece at the front of the list, stopping before the
   * topmost ancestor (the one with no visual parent), whose place is taken by rootNode. For a
   * chain C under B under A, the path is root, B, C. A piece with no parent gives root and the
   * piece.
   */
  public Object[] buildPath(Object object)
  {
    Vector path = new Vector();
    InstallPiece piece = ((InstallPiece)object);
    do
    {
      path.insertElementAt(piece,0);
      piece = piece.getVisualParent();
      if (piece != null)
      {
        if (piece.getVisualParent() == null)
        {
          piece = null;
        }
      }
    }
    while (piece != null);
    path.insertElementAt(rootNode,0);
    path.trimToSize();
    Object[] result = new Object[path.size()];
    path.copyInto(result);
    return result;
  }

  public int getChildCount(Object parent)
  {
    return 0;
  }
  
  public Object getFirstChild()
  {
    return getChild(getRoot(), 0);
  }
  
  public Object getChild(Object parent,int i)
  {
    return null;
  }
  
  public String getText(Object node)
  {
    return node.toString();
  }
  
  public void onSelectionChanged(TreeSelectionEvent event)
  {
  }

  /**
   * Expansion runs after super.reload(), because reloading collapses the JTree. Because
   * enumeration is pre-order, parents are expanded before their children. Every enumerated node is
   * cast to InstallPiece.
   */
  public void reload()
  {
    super.reload();
    if ((this.expandOnLoad) && (treeView != null))
    {
      Enumeration nodes = enumerateNodes();
      while (nodes.hasMoreElements())
      {
        InstallPiece piece = ((InstallPiece)nodes.nextElement());
        if (piece.isNodeExpanded())
        {
          TreePath path = getTreePath(piece);
          this.treeView.expandPath(path);
        }
      }
    }
    if (reloadListener != null)
    {
        reloadListener.treeReloaded();
    }
  }
  
  public void setReloadListener(TreeReloadListener listener)
  {
    this.reloadListener = listener;
  }
}
