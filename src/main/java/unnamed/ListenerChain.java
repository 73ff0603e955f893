package unnamed;

import com.zerog.ia.installer.events.EndEvent;

/**
 * Joins two BeforeAfterListeners into one, so a piece keeps a single listener field:
 * field = ListenerChain.add(field, l) and field = ListenerChain.remove(field, l).
 */
public class ListenerChain implements BeforeAfterListener {
   public BeforeAfterListener a, b;

   public ListenerChain(BeforeAfterListener a, BeforeAfterListener b) {
      this.a = a;
      this.b = b;
   }

   public static BeforeAfterListener add(BeforeAfterListener a, BeforeAfterListener b) {
      // null stands for no listener, so the first add returns the listener itself, not a chain.
      if (a == null)
         return b;
      if (b == null)
         return a;
      return new ListenerChain(a, b);
   }

   /**
    * Removes one occurrence of old; the chain is rebuilt from what is left.
    */
   public static BeforeAfterListener remove(BeforeAfterListener l, BeforeAfterListener old) {
      // Compared by identity; removing from an empty field gives null.
      if (l == old || l == null)
         return null;
      if (l instanceof ListenerChain) {
         ListenerChain c = (ListenerChain) l;
         BeforeAfterListener a2 = remove(c.a, old);
         // old is sought in a first, and b is searched only when a is unchanged, so one occurrence
         // goes: removing x from ((x, y), x) gives (y, x).
         return a2 != c.a ? add(a2, c.b) : add(c.a, remove(c.b, old));
      }
      return l;
   }

   public void onStart(StartEvent e) {
      // a runs before b, so listeners run in the order they were added.
      a.onStart(e);
      b.onStart(e);
   }

   public void onComplete(CompleteEvent e) {
      a.onComplete(e);
      b.onComplete(e);
   }

   public void onProgress(ActionProgressEvent e) {
      a.onProgress(e);
      b.onProgress(e);
   }

   public void onEnd(EndEvent e) {
      a.onEnd(e);
      b.onEnd(e);
   }
}
