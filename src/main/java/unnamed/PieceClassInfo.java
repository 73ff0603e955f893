package unnamed;

import java.awt.Image;
import java.util.Hashtable;

/**
 * Display name and icon per piece class, filled by the static blocks of the piece classes. A class
 * that registered nothing gets its nearest registered superclass's entry.
 */
public class PieceClassInfo {
   public static Hashtable table = new Hashtable();
   public static Hashtable icons = new Hashtable();

   public static void register(Class type, String description, String iconPath) {
      // A second register for a class replaces its description; a null icon path keeps any icon
      // stored before.
      table.put(type, description);
      if (iconPath != null)
         icons.put(type, iconPath);
   }

   public static String getDescription(Class type) {
      // Walks up the superclasses to the nearest registered one; null when none is registered.
      while (type != null && !table.containsKey(type))
         type = type.getSuperclass();
      return type == null ? null : (String) table.get(type);
   }

   public static Image getIcon(Class type) {
      // Icons are looked up apart from descriptions, so the two may come from different
      // superclasses.
      while (type != null && !icons.containsKey(type))
         type = type.getSuperclass();
      return type == null ? null : ZeroGUtil.loadImage((String) icons.get(type));
   }

   /**
    * The external-id prefix of a class: its simple name, as the property loader builds the ids.
    */
   public static String lookup(Class type) {
      String name = type.getName();
      // "a.b.FileAction" gives "FileAction"; a class in no package gives its whole name, and a
      // nested class keeps "Outer$Inner".
      return name.substring(name.lastIndexOf('.') + 1);
   }
}
