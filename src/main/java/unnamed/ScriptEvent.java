package unnamed;

import java.util.EventObject;

/**
 * Base of the events a piece fires while it installs or is zipped. The source is the piece; it is
 * typed Object, so the listener casts it.
 */
public class ScriptEvent extends EventObject {
   /**
    * The piece becomes the event source; EventObject rejects a null source.
    */
   public ScriptEvent(Object piece) {
      super(piece);
   }
}
