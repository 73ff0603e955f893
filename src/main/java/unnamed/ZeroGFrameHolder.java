package unnamed;

import java.awt.Frame;

/**
 * The frame that owns the dialogs opened at design time.
 */
public class ZeroGFrameHolder {
   /**
    * Null until setFrame is called, so readers must allow for no frame.
    */
   public static Frame frame = null;

   public static void setFrame(Frame f) {
      frame = f;
   }
}
