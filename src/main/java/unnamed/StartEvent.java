package unnamed;

/**
 * Fired by a piece just before it installs itself.
 */
public class StartEvent extends ScriptEvent {
   /**
    * The piece about to install is the source; listeners cast it.
    */
   public StartEvent(Object piece) {
      super(piece);
   }
}
