/*
 * Draws each tree node as a single reused label: the text comes from the model's getText, the
 * colours follow the selection state, and the icon is picked in a fixed order of preference.
 * Subclasses can supply per-node icons through getNodeIcon, while the setters swap the fallback
 * icons for leaf, open and closed nodes.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

public class PieceTreeCellRenderer extends JLabel implements TreeCellRenderer
{

  public PieceTreeModel model;
  public final int indent = 3;
  public Icon leafIcon;
  public Icon openIcon;
  public Icon closedIcon;
  public Icon nodeIcon = null;

  /**
   * Opacity must be on, or the selection and normal background colours set per cell would not be
   * painted. The three fallback icons start as the current look-and-feel's tree icons.
   */
  public PieceTreeCellRenderer(PieceTreeModel model)
  {
    this.model = model;
    setOpaque(true);
    setFont(new Font("SansSerif", Font.PLAIN, 12));
    leafIcon = UIManager.getIcon("Tree.leafIcon");
    openIcon = UIManager.getIcon("Tree.openIcon");
    this.closedIcon = UIManager.getIcon("Tree.closedIcon");
  }

  /**
   * The same label is returned for every row, so state carries over. A null node keeps the text of
   * the previous row drawn. Icons are chosen in order: getNodeIcon, then nodeIcon, then leaf, then
   * open when expanded, then closed.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object node, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    if (node != null)
    {
      this.setText(model.getText(node));
    }
    if (!selected)
    {
      this.setBackground(ThemeColors.getBackground());
      this.setForeground(UIManager.getColor("Tree.textForeground"));
    }
    else
    {
      this.setBackground(UIManager.getColor("Tree.selectionBackground"));
      this.setForeground(UIManager.getColor("Tree.selectionForeground"));
    }
    Icon icon = getNodeIcon(node);
    if (icon != null)
    {
      this.setIcon(icon);
    }
    else if (nodeIcon != null)
    {
      this.setIcon(nodeIcon);
    }
    else if (leaf)
    {
      this.setIcon(leafIcon);
    }
    else if (expanded)
    {
      this.setIcon(openIcon);
    }
    else
    {
      this.setIcon(closedIcon);
    }
    return this;
  }

  public void setLeafIcon(Icon icon)
  {
    this.leafIcon = icon;
  }

  public void setOpenIcon(Icon icon)
  {
    this.openIcon = icon;
  }

  public void setClosedIcon(Icon icon)
  {
    this.closedIcon = icon;
  }

  /**
   * Returns null, so the model-independent fallbacks in getTreeCellRendererComponent apply unless
   * a subclass returns a node-specific icon.
   */
  public Icon getNodeIcon(Object object)
  {
    return null;
  }
  
  /**
   * Widens the label's own preferred size by 3 pixels so that the text is not clipped, for example
   * 80x16 becomes 83x16.
   */
  public Dimension getPreferredSize()
  {
    return new Dimension(super.getPreferredSize().width + 3, super.getPreferredSize().height);
  }
}
