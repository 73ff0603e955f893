package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

/**
 * Base of the installer's dialogs.
 */
public class BaseDialog extends Dialog
{
   /**
    * A non-modal dialog without a title.
    */
   public BaseDialog(Frame owner)
   {
      this(owner, "", false);
   }

   public BaseDialog(Frame owner, String title, boolean modal)
   {
      super(owner, title, modal);
   }

   /**
    * Centres the frame on the screen.
    */
   public static void positionFrame(Frame frame)
   {
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = frame.getSize();
      // Halving the spare space centres the frame: 400 wide on a 1280 screen gives x = 440. A
      // frame larger than the screen gets a negative position.
      frame.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
   }
}
