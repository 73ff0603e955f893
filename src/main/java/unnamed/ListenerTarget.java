package unnamed;

import java.util.EventListener;

import com.zerog.ia.installer.exceptions.ListenerUnknownException;

/**
 * A piece that takes listeners, for itself or for every piece of a type below it.
 */
public interface ListenerTarget {
   void addListener(EventListener l) throws ListenerUnknownException;

   void removeListener(EventListener l) throws ListenerUnknownException;

   /**
    * l goes to the pieces of the given type below this one; removeListenerFromPiecesOfType takes
    * it off again.
    */
   void addListenerToPiecesOfType(Class type, EventListener l) throws ListenerUnknownException;

   void removeListenerFromPiecesOfType(Class type, EventListener l) throws ListenerUnknownException;
}
