package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Panel laid out by a GridBagLayout. addComponent places one component with all its
 * constraints; a width or height of 0 is GridBagConstraints.REMAINDER. The shared constraints
 * object is copied by the layout, so it can be reused for the next component.
 */
public class GridBagPanel extends Panel
{
   /**
    * One constraints object per panel, reused for every component this panel adds.
    */
   public GridBagConstraints constraints = new GridBagConstraints();

   public GridBagPanel()
   {
      setLayout(new GridBagLayout());
   }

   public void addComponent(Component c, int x, int y, int w, int h, int fill, Insets insets, int anchor, double weightx, double weighty)
   {
      addComponent(this, constraints, c, x, y, w, h, fill, insets, anchor, weightx, weighty);
   }

   /**
    * Adds c to a grid-bag container through its shared constraints object.
    */
   public static void addComponent(Container container, GridBagConstraints constraints, Component c, int x, int y, int w, int h, int fill, Insets insets, int anchor, double weightx, double weighty)
   {
      // Every field is written before the add, so no value from the previous component is carried
      // over.
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = w;
      constraints.gridheight = h;
      constraints.fill = fill;
      constraints.insets = insets;
      constraints.anchor = anchor;
      constraints.weightx = weightx;
      constraints.weighty = weighty;
      // The container's layout must be a GridBagLayout for these constraints to take effect.
      container.add(c, constraints);
   }
}
