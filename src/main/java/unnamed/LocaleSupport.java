/*
 * Answers whether a locale has its own installer texts by looking it up in a list of the JVM's
 * available locales that have a matching resource. The list is built on the first call to
 * getSupportedLocales and kept in supportedLocales; later calls return that same Vector.
 */
package unnamed;

import java.util.Locale;
import java.util.Vector;

/**
 * The locales the installer ships its own texts for: those with a resource
 * i18nresources/custom_<locale> on the class path.
 */
public class LocaleSupport {
   public static Vector supportedLocales = null;
   public Locale locale;

   public LocaleSupport(Locale locale) {
      this.locale = locale;
   }

   public static LocaleSupport forLocale(Locale locale) {
      return new LocaleSupport(locale);
   }

   public static Vector getSupportedLocales() {
      if (supportedLocales == null) {
         supportedLocales = new Vector();
         Locale[] all = Locale.getAvailableLocales();
         for (int i = 0; i < all.length; i++) {
            // The root locale has an empty name and is skipped. For example, en_US is kept only
            // when i18nresources/custom_en_US is found.
            if (all[i].toString().length() > 0 && LocaleSupport.class.getClassLoader().getResource("i18nresources/custom_" + all[i]) != null)
               supportedLocales.addElement(all[i]);
         }
      }
      return supportedLocales;
   }

   public boolean isSupported() {
      return getSupportedLocales().contains(locale);
   }
}
