package unnamed;

/**
 * Fired by the Installer once every piece is installed, before the Installer's own last steps.
 */
public class CompleteEvent extends ScriptEvent {
   /**
    * Carries only its source; listeners learn nothing more from it.
    */
   public CompleteEvent(Object piece) {
      super(piece);
   }
}
