package unnamed;

import com.zerog.util.zgbutton.ZGButton;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;

/**
 * Lightweight button drawn from a ZeroGButtonPainter's images, or, without a painter, from
 * coloured borders. Subclasses compute preferredWidth and preferredHeight and fire actionListener.
 */
public class ZeroGImageButton extends ZGButton
{
   /**
    * When set, the selected looks keep the painter's image without the inner fill.
    */
   public boolean noFill = false;
   public transient ActionListener actionListener;
   public int preferredWidth;
   public int preferredHeight;

   public ZeroGImageButton(String label, ZeroGButtonPainter painter)
   {
      super(label);
      this.painter = painter;
   }

   public synchronized void addActionListener(ActionListener l)
   {
      // Multicaster chaining lets any number of listeners share the one field.
      actionListener = AWTEventMulticaster.add(actionListener, l);
   }

   /**
    * The button's hit tests use the minimum size, which is its preferred size.
    */
   public Dimension getMinimumSize()
   {
      return getPreferredSize();
   }

   /**
    * Top and left edges.
    */
   public void drawTopBorder(Color color, Graphics g)
   {
      // right and bottom are the last pixel: 99 and 29 on a 100x30 button.
      int right = getSize().width - 1;
      int bottom = getSize().height - 1;
      g.setColor(color);
      g.drawLine(0, 0, right, 0);
      g.drawLine(0, 0, 0, bottom);
   }

   /**
    * Bottom and right edges.
    */
   public void drawBottomBorder(Color color, Graphics g)
   {
      int right = getSize().width - 1;
      int bottom = getSize().height - 1;
      g.setColor(color);
      g.drawLine(0, bottom, right, bottom);
      g.drawLine(right, 0, right, bottom);
   }

   /**
    * Everything inside the frame.
    */
   public void drawFace(Color color, Graphics g)
   {
      g.setColor(color);
      // Inset by 2 on every side, keeping the border and frame: a 100x30 button fills 96x26 from
      // (2,2).
      g.fillRect(2, 2, getSize().width - 4, getSize().height - 4);
   }

   /**
    * The one-pixel rectangle just inside the borders.
    */
   public void drawFrame(Color color, Graphics g)
   {
      g.setColor(color);
      // drawRect covers width+1 pixels, so this spans x 1 to width-2 and touches neither border.
      g.drawRect(1, 1, getSize().width - 3, getSize().height - 3);
   }
}
