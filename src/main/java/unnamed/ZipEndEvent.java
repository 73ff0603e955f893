package unnamed;

/**
 * Fired by a piece when it has written itself into the installer archive (build time).
 */
public class ZipEndEvent extends ScriptEvent {
   /**
    * piece becomes the source of the event.
    */
   public ZipEndEvent(Object piece) {
      super(piece);
   }
}
