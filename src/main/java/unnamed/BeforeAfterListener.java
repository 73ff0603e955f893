package unnamed;

import java.util.EventListener;

import com.zerog.ia.installer.events.EndEvent;

/**
 * Receives the install events of the pieces it is added to.
 */
public interface BeforeAfterListener extends EventListener {
   void onStart(StartEvent e);

   void onComplete(CompleteEvent e);

   /**
    * Fractions arrive as increments; add them up for a piece's total.
    */
   void onProgress(ActionProgressEvent e);

   void onEnd(EndEvent e);
}
