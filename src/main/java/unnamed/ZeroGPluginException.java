package unnamed;

/**
 * Thrown when a designer plug-in tier is not known.
 */
public class ZeroGPluginException extends Exception {
   /**
    * resolveBaseName puts the unknown tier into the message.
    */
   public ZeroGPluginException(String message) {
      super(message);
   }
}
