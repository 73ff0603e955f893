/*
 * Draws an image into the panel through an offscreen buffer. The image is scaled down to fit the
 * space its container leaves above a footer label. getImage supplies the image on each paint. The
 * buffer is rebuilt only when the image's own size changes. setContainer and setFooter must be
 * called before the first paint, because paint reads the size of both.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;

public class BillboardPanel extends ZeroGImageComponent
{

    public Image image = null;

    public int drawX, drawY;
    public int imageWidth, imageHeight;
    public int viewWidth, viewHeight;

    public GridBagPanel container = null;
    public Label footer = null;

    public Graphics offscreenGraphics;
    public Image offscreenImage;
    public Dimension offscreenSize;
    
    /**
     * Calls paint directly, so the panel is not cleared to its background before each repaint as
     * AWT's default update would do.
     */
    public void update(Graphics g)
    {
        paint(g);
    }

    public void paint(Graphics g)
    {

        image = getImage();

        imageWidth = image.getWidth(this);
        imageHeight = image.getHeight(this);

        Dimension d = new Dimension(imageWidth, imageHeight);

        // create the offscreen if necessary

        if (offscreenImage == null || !d.equals(offscreenSize))
        {
            // The buffer is recreated only when the image's natural size differs from the size it
            // was last made for. offscreenSize records that size.
            offscreenSize = d;
            offscreenImage = createImage(imageWidth, imageHeight);
            offscreenGraphics = offscreenImage.getGraphics();
        }

        // the space left for the image above the footer label
        viewWidth = container.getSize().width;
        viewHeight = container.getSize().height - footer.getSize().height;

        drawY = 0;
        drawX = 0;

        // Clamping makes drawImage scale the picture rather than crop it. For example, a 600x400
        // image in a 500x450 container with a 30-pixel footer has a 500x420 view, so it is drawn
        // squeezed to 500x400.
        if (imageWidth > viewWidth)
        {
            imageWidth = viewWidth;
        }

        if (imageHeight > viewHeight)
        {
            imageHeight = viewHeight;
        }

        // Only the clamped rectangle is cleared and redrawn. The fields imageWidth and imageHeight
        // keep the clamped values after paint returns.
        offscreenGraphics.clearRect(0, 0, imageWidth, imageHeight);

        offscreenGraphics.drawImage(image, drawX, drawY, imageWidth, imageHeight, this);

        offscreenGraphics.setClip(0, 0, imageWidth, imageHeight);

        g.drawImage(offscreenImage, 0, 0, null);

    }

    public void setContainer(GridBagPanel container)
    {
        this.container = container;
    }

    public void setFooter(Label label)
    {
        footer = label;
    }

}
