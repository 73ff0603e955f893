package unnamed;

import java.util.EventObject;

/**
 * Tells a TargetListener that the piece it points at (the source) changed; change 1 means the
 * piece was removed from the project.
 */
public class TargetChangeEvent extends EventObject {
   /**
    * Only the value 1 has a stated meaning: the piece was removed.
    */
   public int change;

   public TargetChangeEvent(Object piece, int change) {
      super(piece);
      this.change = change;
   }
}
