package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/**
 * The installer's built-in texts. They are Properties resources named
 * i18nresources/custom_&lt;locale&gt; (no extension), found through the class path roots by
 * ZeroGUtil.openResource. custom_en gives the defaults; the file of the locale's language and then
 * the file of the full locale are read over them. A missing key gives null.
 */
public class LocaleStrings
{
   /**
    * Set when the class loads; setLocale changes only which table later calls read.
    */
   public static Locale currentLocale = Locale.getDefault();
   /**
    * One merged table per locale, read on first use.
    */
   public static Hashtable tables = new Hashtable();

   public static void setLocale(Locale locale)
   {
      currentLocale = locale;
   }

   public static String getString(String key)
   {
      return getString(key, currentLocale);
   }

   public static String getString(String key, Locale locale)
   {
      return getTable(locale).getProperty(key);
   }

   /**
    * Synchronized so two threads cannot build and store the same locale's table at once.
    */
   public static synchronized Properties getTable(Locale locale)
   {
      Properties table = (Properties) tables.get(locale);
      if (table == null)
      {
         table = new Properties();
         // Each load overwrites the keys before it, so the more specific file wins; for fr_CA the
         // order is custom_en, custom_fr, custom_fr_CA.
         load(table, "en");
         load(table, locale.getLanguage());
         load(table, locale.toString());
         // Cached even when only custom_en was found, so each locale's resources are read once.
         tables.put(locale, table);
      }
      return table;
   }

   /**
    * Reads one resource over the table; a resource that is not there leaves the table unchanged.
    */
   public static void load(Properties table, String localeName)
   {
      InputStream in = ZeroGUtil.openResource("i18nresources/custom_" + localeName, false);
      if (in == null)
         return;
      try
      {
         // Keys read before an IOException stay in the table.
         table.load(in);
         in.close();
      }
      catch (IOException e)
      {
      }
   }
}
