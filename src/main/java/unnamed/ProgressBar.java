package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Horizontal bar filled from the left to value percent (0..100).
 */
public class ProgressBar extends Canvas
{
   public int value = 0;

   /**
    * Not clamped; callers keep it within 0..100.
    */
   public void setValue(int value)
   {
      this.value = value;
      repaint();
   }

   public Dimension getPreferredSize()
   {
      return new Dimension(200, 16);
   }

   public Dimension getMinimumSize()
   {
      return getPreferredSize();
   }

   /**
    * Paints the whole area, so the background clear of Canvas.update is skipped.
    */
   public void update(Graphics g)
   {
      paint(g);
   }

   public void paint(Graphics g)
   {
      Dimension size = getSize();
      g.setColor(Color.white);
      g.fillRect(0, 0, size.width, size.height);
      g.setColor(ThemeColors.getSelectionBackground());
      // Fills inside the 1-pixel border; multiplying before dividing keeps the integer precision:
      // width 200 at 50 gives 198 * 50 / 100 = 99 pixels.
      g.fillRect(1, 1, (size.width - 2) * value / 100, size.height - 2);
      g.setColor(Color.gray);
      // Drawn last so the fill cannot cover it; drawRect covers width + 1 pixels, hence the -1.
      g.drawRect(0, 0, size.width - 1, size.height - 1);
   }
}
