package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Supplies the face images of a ZGTaskButton, one per look: up, rollover, armed (pressed while not
 * selected) and down (selected). Each is a 100 by 30 bevelled face, made on first use.
 */
public class ZeroGButtonPainter extends Component
{
   /**
    * Each face is built on first request and then cached, so the getters never return null.
    */
   public Image upImage;
   public Image downImage;
   public Image armedImage;
   public Image rolloverImage;

   public Image getUpImage()
   {
      if (upImage == null)
         upImage = makeImage(new Color(112, 112, 128), false);
      return upImage;
   }

   public Image getDownImage()
   {
      if (downImage == null)
         downImage = makeImage(new Color(64, 64, 96), true);
      return downImage;
   }

   public Image getArmedImage()
   {
      if (armedImage == null)
         armedImage = makeImage(new Color(80, 80, 112), true);
      return armedImage;
   }

   public Image getRolloverImage()
   {
      if (rolloverImage == null)
         rolloverImage = makeImage(new Color(96, 96, 144), false);
      return rolloverImage;
   }

   /**
    * A face of the given colour with a light top-left and dark bottom-right edge, swapped when
    * sunken.
    */
   public Image makeImage(Color face, boolean sunken)
   {
      // TYPE_INT_RGB has no alpha channel, so every face is fully opaque.
      BufferedImage image = new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB);
      Graphics g = image.getGraphics();
      g.setColor(face);
      g.fillRect(0, 0, 100, 30);
      // Raised faces get a brighter top-left and a darker bottom-right; sunken ones swap them to
      // look pressed.
      g.setColor(sunken ? face.darker() : face.brighter());
      g.drawLine(0, 0, 99, 0);
      g.drawLine(0, 0, 0, 29);
      g.setColor(sunken ? face.brighter() : face.darker());
      g.drawLine(0, 29, 99, 29);
      g.drawLine(99, 0, 99, 29);
      // Releases only the graphics context; the image stays usable.
      g.dispose();
      return image;
   }
}
