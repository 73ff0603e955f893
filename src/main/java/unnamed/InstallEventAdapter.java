package unnamed;

import com.zerog.ia.installer.events.EndEvent;

/**
 * BeforeAfterListener that ignores every event; subclasses override the ones they need.
 */
public class InstallEventAdapter implements BeforeAfterListener {
   /**
    * Every method is empty, so a subclass need not call super.
    */
   public void onStart(StartEvent e) {
   }

   public void onComplete(CompleteEvent e) {
   }

   public void onProgress(ActionProgressEvent e) {
   }

   public void onEnd(EndEvent e) {
   }
}
