package unnamed;

import java.io.File;
import java.util.Vector;

/**
 * The designer's plug-ins: jar files in one folder per licence tier, under "plugins" in the
 * designer's folder.
 */
public class ZeroGPlugins {
   public static final String STAND = "stand";
   public static final String STANDARD_TIER = "standard";
   public static final String ENTERPRISE_TIER = "enterprise";
   /**
    * Nothing here clears loadedPlugins; loadPlugins with keep false clears only pluginNames.
    */
   public static Vector loadedPlugins = new Vector();
   public static Vector pluginNames = new Vector();

   /**
    * The folder of a tier's plug-ins.
    */
   public static String resolveBaseName(String tier) throws ZeroGPluginException {
      // Tiers must match exactly, including case, and a null tier throws NullPointerException.
      if (!tier.equals(STAND) && !tier.equals(STANDARD_TIER) && !tier.equals(ENTERPRISE_TIER))
         throw new ZeroGPluginException("Unknown plug-in tier " + tier);
      // For example, "standard" gives "plugins/standard" on Unix; the path is relative, so it
      // resolves against the working folder.
      return "plugins" + File.separator + tier;
   }

   /**
    * Adds the jar files of the folder baseName; with keep false the names found before are
    * dropped first. A missing folder adds nothing.
    */
   public static void loadPlugins(String baseName, boolean keep) {
      if (!keep)
         pluginNames.removeAllElements();
      // File.list gives null for a missing or unreadable folder, and the loop then ends at once.
      String[] jars = baseName == null ? null : new File(baseName).list();
      for (int i = 0; jars != null && i < jars.length; i++) {
         // The suffix test ignores case, so "Tool.JAR" adds the name "Tool".
         if (jars[i].toLowerCase().endsWith(".jar")) {
            loadedPlugins.addElement(new File(baseName, jars[i]));
            pluginNames.addElement(jars[i].substring(0, jars[i].length() - 4));
         }
      }
   }

   /**
    * This returns the live Vector, not a copy.
    */
   public static Vector getPluginNames() {
      return pluginNames;
   }

   public static Vector getLoadedPlugins() {
      return loadedPlugins;
   }
}
