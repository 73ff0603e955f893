package unnamed;

/**
 * Fired by a piece when it starts writing itself into the installer archive (build time).
 */
public class ZipStartEvent extends ScriptEvent {
   /**
    * piece becomes the source of the event.
    */
   public ZipStartEvent(Object piece) {
      super(piece);
   }
}
