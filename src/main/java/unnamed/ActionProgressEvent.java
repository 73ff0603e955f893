package unnamed;

/**
 * Progress of one piece. The fraction is the increment since the last event (a share of the
 * piece's whole work), so a listener adds the fractions up. A piece reuses one event and sets the
 * new increment before each send.
 */
public class ActionProgressEvent extends ScriptEvent {
   public float fraction;

   public ActionProgressEvent(Object piece, float fraction) {
      super(piece);
      this.fraction = fraction;
   }

   /**
    * Despite the name, this sets the increment for the next send, not a running percentage.
    */
   public void setPercentComplete(float fraction) {
      this.fraction = fraction;
   }

   public float getFraction() {
      return fraction;
   }
}
