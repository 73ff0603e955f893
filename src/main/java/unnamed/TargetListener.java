package unnamed;

import java.util.EventListener;

/**
 * Told when a piece it refers to changes or is removed.
 */
public interface TargetListener extends EventListener {
   /**
    * Called with the changed piece as source and its change code.
    */
   void targetChanged(TargetChangeEvent e);
}
