package unnamed;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Push button that can be sized for a set of labels: it is as wide as the widest label in
 * sizingLabels, so relabelling it (Next, Install, Done) does not change its size.
 */
public class SizedButton extends Button
{
   public Vector sizingLabels;

   public SizedButton(String label)
   {
      super(label);
   }

   /**
    * sizingLabels may be null, which gives the plain label-width size.
    */
   public SizedButton(String label, Vector sizingLabels)
   {
      super(label);
      this.sizingLabels = sizingLabels;
   }

   public Dimension getPreferredSize()
   {
      Dimension size = super.getPreferredSize();
      // Without a font there are no metrics yet, so the default size stands.
      if (sizingLabels != null && getFont() != null)
      {
         FontMetrics metrics = getFontMetrics(getFont());
         // The margin around the current label is kept for the widest one.
         int margin = size.width - metrics.stringWidth(getLabel());
         for (Enumeration e = sizingLabels.elements(); e.hasMoreElements();)
         {
            // Each element must be a String. Example: margin 20 and widest label 60 px give a
            // width of 80.
            size.width = Math.max(size.width, metrics.stringWidth((String) e.nextElement()) + margin);
         }
      }
      return size;
   }
}
