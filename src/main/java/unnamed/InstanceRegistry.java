package unnamed;

import java.util.Vector;

/**
 * Keeps the installer's singletons reachable for the whole run.
 */
public class InstanceRegistry {
   public static Vector instances = new Vector();

   public static void register(Object instance) {
      // Duplicates are kept and nothing is removed, so each object lives for the run.
      instances.addElement(instance);
   }
}
