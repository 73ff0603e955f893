package unnamed;

/**
 * The Installer's table of script reference names: keeps each name unique and maps it to its
 * object (see NameManager).
 */
public class ZeroGConfig extends NameManager {
   public Object lookup(String name) {
      return getObject(name);
   }

   /**
    * Returns the name actually given, which differs from the wanted one when that is taken.
    */
   public String register(String wantedName, Object target) {
      return allocateName(wantedName, target);
   }

   public void unregister(String name) {
      removeObject(name);
   }
}
