/*
 * Draws an AWT image in a component whose size always equals the image's dimensions, or zero with
 * no image. Sizing methods all report the image size, and setSize ignores its argument. With
 * doubleBuffered, paint composes the image and superclass painting offscreen and copies it across,
 * and repaint paints at once. Otherwise the image is drawn straight onto a cleared area. setImage
 * and loadImage swap the image, then resize and repaint.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ZeroGImageComponent extends Component {
	public String imageName = null;
	public Image image = null;
	/**
	 * Fixed at class load and chooses the buffered paint path.
	 */
	public static final boolean doubleBuffered = ZeroGUtil.isMacOs;
	public Image buffer;

	/**
	 * Skips the default background clear; the unbuffered branch clears the area itself.
	 */
	public void update(Graphics graphics) {
		paint(graphics);
	}

	public void paint(Graphics graphics) {

		if (image == null) {
			super.paint(graphics);
			return;
		}

		if (doubleBuffered) {

			// Made again when the image's size differs from the buffer's, as after setImage.
			if (buffer == null || buffer.getWidth(null) != getSize().width || buffer.getHeight(null) != getSize().height)
				buffer = createImage(getSize().width, getSize().height);

			Graphics offscreen = buffer.getGraphics();
			offscreen.setClip(0, 0, getSize().width, getSize().height);

			offscreen.drawImage(image, 0, 0, this);
			super.paint(offscreen);

			graphics.drawImage(buffer, 0, 0, null);
			offscreen.dispose();

		} else {

			graphics.clearRect(0, 0, getSize().width, getSize().height);
			graphics.drawImage(image, 0, 0, this);
			super.paint(graphics);

		}


	}

	public void repaint() {

		if (doubleBuffered && isShowing()) {
			// Paints synchronously instead of queueing, only while the component is on screen.
			paint(this.getGraphics());
		} else {
			super.repaint();
		}
	}

	public void setImage(Image image) {
		this.image = image;
		if (this.image != null) {
			// The dimension is ignored, so this resizes to the new image.
			this.setSize(new Dimension(0, 0));
			repaint();
		}
	}

	public void loadImage(String imageName) {
		if (imageName == null) return;
		image = ZeroGUtil.loadImageInComponent(imageName, this);
		if (image != null) this.imageName = imageName;
		else this.imageName = null;
		this.setSize(new Dimension(0, 0));
		repaint();
	}

	public Image getImage() {
		if (image == null) {
			// Lazily reloads from the stored name when the image was cleared.
			image = ZeroGUtil.loadImageInComponent(imageName, this);
		}
		return image;
	}

	public Dimension getSize() {
		if (image == null) return new Dimension(0, 0);
		// Image.getWidth/getHeight return -1 while the size is not yet known.
		return new Dimension(image.getWidth(this), image.getHeight(this));
	}


	public Dimension getPreferredSize() {
		return getSize();
	}

	public Dimension getMaximumSize() {
		return getSize();
	}

	public Dimension getMinimumSize() {
		return getSize();
	}

	// The requested size is ignored; the component always takes the image's size.
	public void setSize(Dimension d) {
		super.setSize(getSize());
	}


}
