/*
 * Manages an installer's externalized strings, one properties table per locale. At run time,
 * getString loads the default English table and then overlays the non-empty values of the current
 * locale's table, read as resources. At design time (Beans.isDesignTime), it reads and writes the
 * current locale's file in a local locales directory, and putString edits are written back by
 * saveLocaleFile, which setCurrentLocale calls before it switches locales. Resource lookup falls
 * back from the full locale, to language and country, to language, and then to the default
 * language, among the locales found by parsing "custom_" filenames. At design time it also
 * rewrites each built locale's file against the default file, writes an external ID report, and
 * caches the supported i18n locales in static fields.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ScriptObject;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import unnamed.LocaleStrings;
import unnamed.LocaleSupport;
import unnamed.PieceClassInfo;
import unnamed.ZeroGFile;
import unnamed.ZeroGSortKeyProvider;
import unnamed.ZeroGUtil;
import unnamed.ZeroGZipFile;

public class ExternalPropertyLoader {

  public static final String FILE_SEPARATOR = System.getProperty("file.separator");
  /**
   * toPlatformPath uses this to turn both '/' and '\\' into the platform separator.
   */
  public static final char fileSeparatorChar = FILE_SEPARATOR.charAt(0);

  /**
   * Shared across loaders; the constructor publishes the chosen locale here as INSTALLER_LOCALE.
   */
  public static VariableManager variables = VariableManager.getInstance();
  public final static Locale DEFAULT_LOCALE = Locale.ENGLISH;
  /**
   * Read only by the constructor, so setting it affects loaders built afterwards, not existing
   * ones.
   */
  public static Locale overrideLocale = null;
  /**
   * Kept as the locale at design time unless an override is set, because the constructor replaces
   * it with the JVM default only at run time.
   */
  public Locale currentLocale = new Locale("en", "");
  public Installer installer = null;
  /**
   * Null means "not loaded yet": loadProperties fills it lazily, and setCurrentLocale resets it to
   * force a reload for the new locale.
   */
  public Properties properties = null;
  /**
   * Set by putString. Cleared by a load, by a successful save and by a locale switch.
   */
  public boolean modified = false;
  /**
   * Counter for buildPieceId, which pre-increments it, so after setID(0) the first id issued is 1.
   */
  public long id = 0;
  /**
   * Static cache for getI18nLocales. It is valid while i18nDirectory's lastModified equals
   * i18nDirectoryModified.
   */
  public static Vector i18nLocales = null;
  public static File i18nDirectory = null;
  public static long i18nDirectoryModified = 0;


  public ExternalPropertyLoader(Installer installer) {
    this.installer = installer;
    // Use the system default locale unless an override locale is set
    if (!Beans.isDesignTime()) {
      this.currentLocale = Locale.getDefault();
    }
    if (overrideLocale != null) {
      this.currentLocale = overrideLocale;
    }
    // Locale.toString gives forms like "fr_CA" for French (Canada), or "en" when there is no
    // country.
    variables.setVariable("INSTALLER_LOCALE", currentLocale.toString());
  }


  /**
   * Loads lazily on first use and returns null for a key found in neither the default table nor
   * the locale table.
   */
  public String getString(String key) {
    loadProperties();
    return properties.getProperty(key);
  }


  public void putString(String key, String value) {
    loadProperties();
    // Null values are dropped without setting modified, because a Hashtable-backed Properties
    // rejects null values.
    if (value != null) {
      properties.put(key, value);
      modified = true;
    }
  }


  /**
   * After the first call, properties is non-null even if loading failed part-way. Whatever was
   * read before the exception stays in the table, and no retry happens until setCurrentLocale
   * clears it.
   */
  public void loadProperties() {
    if (properties != null)
      return;
    properties = new Properties();
    try {
      if (!Beans.isDesignTime()) {
        // For the default locale ("en", "", "") every branch of resolveResourcePath yields
        // "locales/custom_en", whether or not "en" is listed as available.
        InputStream in = ZeroGUtil.openResource(resolveResourcePath(true, DEFAULT_LOCALE.getLanguage(), DEFAULT_LOCALE.getCountry(), DEFAULT_LOCALE.getVariant()), false);
        properties.load(in);
        in.close();

        in = ZeroGUtil.openResource(getLocaleResourcePath(), false);
        Properties modLocale = new Properties();
        modLocale.load(in);
        in.close();

        // Merge locale specific properties with the default locale
        Enumeration enumeration = modLocale.propertyNames();
        String key;
        String propertyValue;
        while (enumeration.hasMoreElements()) {
          key = (String)enumeration.nextElement();
          propertyValue = modLocale.getProperty(key);
          // Any empty string values in modLocale files are ignored.
          if (propertyValue != null && !propertyValue.equals(""))
            properties.put(key, propertyValue);
        }
      } else {
        // At design time only the current locale's own file is read, with no merge against the
        // default table, so edits and saves touch just that file.
        InputStream in = new FileInputStream(new File(getCurrentLocaleFilePath()));
        properties.load(in);
        in.close();
      }
    } catch (Exception e) {
      System.out.println("ExternalPropertyLoader: locale file " + getCurrentLocaleFilePath() + " doesn't exist");
    }
    // Cleared even after a failed load, so a half-loaded table is not treated as having edits.
    modified = false;
  }


  /**
   * Does nothing at run time, so edits made there never reach disk. On an exception, modified
   * stays true, which setCurrentLocale relies on.
   */
  public void saveLocaleFile() {
    if (!Beans.isDesignTime())
      return;
    if (modified && properties != null) {
      try {
        File f = new File(toPlatformPath(getCurrentLocaleFilePath()));
        FileOutputStream out = new FileOutputStream(f);
        properties.save(out, "External strings for " + currentLocale);
        out.close();
        ZeroGFile.setTypeAndCreator(f, "TEXT", "ttxt");
        modified = false;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * At run time the save returns immediately and the switch always happens, discarding any pending
   * putString edits. Clearing properties makes the next getString reload for the new locale.
   */
  public void setCurrentLocale(Locale locale) {
    saveLocaleFile();
    // A failed save leaves the edits pending: the locale stays, so they are not lost.
    if (modified && Beans.isDesignTime())
      return;
    currentLocale = locale;
    properties = null;
    modified = false;
  }


  public static void setOverrideLocale(Locale aLocale) {
    overrideLocale = aLocale;
  }


  public static Locale getOverrideLocale() {
    return overrideLocale;
  }


  /**
   * Unlike getOverrideLocale, this reports false for an override that LocaleSupport does not mark
   * as supported.
   */
  public static boolean hasOverrideLocale() {
    if (overrideLocale == null)
      return false;

    LocaleSupport iLocale = LocaleSupport.forLocale(overrideLocale);
    return iLocale.isSupported();
  }


  public Locale getCurrentLocale() {
    return currentLocale;
  }


  public void setID(long id) {
    this.id = id;
  }


  public long getID() {
    return id;
  }


  /**
   * Builds a short class name, an optional variant and the next id. For a piece of class a.b.Foo
   * with variant "X" and id 4, the result is "Foo.X.5" and id becomes 5; with no variant it is
   * "Foo.5".
   */
  public String buildPieceId(ScriptObject piece) {
    String pieceClass = piece.getClass().getName();
    int index = pieceClass.lastIndexOf('.');
    if (index != -1) {
      pieceClass = pieceClass.substring(index + 1);
    }
    String variant = piece.getVariant();
    if (variant == null)
      return pieceClass + "." + ++id;
    return pieceClass + "." + variant + "." + ++id;
  }


  /**
   * At design time this lists the local directory, and a missing directory yields an empty array.
   * At run time it lists the zip; where that listing gives null, the array is empty.
   */
  public Locale[] getAvailableLocales() {
    if (Beans.isDesignTime()) {
      // getLocalesDirectory also creates the directory, so at design time a missing directory
      // normally lists as empty rather than null.
      String filenames[] = (new File(getLocalesDirectory())).list();
      if (filenames == null)
        return new Locale[0];
      return parseLocaleNames(filenames);
    } else {
      Locale[] zipLocales = getZipLocales();
      return zipLocales != null ? zipLocales : new Locale[0];
    }
  }


  /**
   * Everything up to and including the first ".zip" in the located path is opened as the archive.
   * If listing it throws, the entries stay null and parseLocaleNames returns null.
   */
  public static Locale[] getZipLocales() {
    String zipPath = ZeroGUtil.findDirectory("locales");
    if (zipPath == null)
      return new Locale[0];
    int index = zipPath.indexOf(".zip");
    if (index != -1) {
      String zipName = zipPath.substring(0, index + 4);
      String[] zipEntries = null;
      try {
        zipEntries = ZeroGUtil.listEntries("locales", new ZeroGZipFile(zipName));
      } catch (Exception e) {
        e.printStackTrace();
      }
      return parseLocaleNames(zipEntries);
    } else {
      System.err.println("Unable to find the directory 'locales/' in the Zip file");
      // Unlike the other branches, this returns null; getAvailableLocales turns that into an empty
      // array.
      return null;
    }
  }


  /**
   * Locale.equals compares language, country and variant exactly, so a current locale of fr_CA is
   * not matched by an available "fr".
   */
  public boolean isCurrentLocaleAvailable() {
    Locale[] available = getAvailableLocales();
    for (int i = 0; i < available.length; i++) {
      if (available[i].equals(currentLocale)) {
        return true;
      }
    }
    return false;
  }


  /**
   * Returns null for null input and an empty array for an empty list. Locales keep the order of
   * their first file; later duplicates and names without "custom_" are reported on stderr and
   * skipped. The locale text starts after the prefix's length, e.g. "custom_fr_CA" gives "fr_CA".
   */
  static public Locale[] parseLocaleNames(String[] aFilenames) {
    if (aFilenames == null)
      return null;
    Vector localeVector = new Vector();
    String filePrefix = "custom_";
    for (int i = 0; i < aFilenames.length; i++) {
      if (aFilenames[i].indexOf(filePrefix) != -1) {
        Locale iLocale = parseLocale(aFilenames[i].substring(filePrefix.length()));
        if (!localeVector.contains(iLocale))
          localeVector.addElement(iLocale);
        else
          System.err.println("*** ExternalPropertyLoader:  skipping locale " + iLocale + " (" + aFilenames[i] + ")");
      } else
        System.err.println("ExternalPropertyLoader:  skipping file " + aFilenames[i] + ". Not an IA locale file.");
    }
    Locale[] localeArray = new Locale[localeVector.size()];
    localeVector.copyInto(localeArray);
    return localeArray;
  }


  /**
   * Reads fixed positions: characters 0–1 are the language, 3–4 the country and 6–7 the variant.
   * The separators are not checked. For example, "fr_CA" gives fr/CA, "fra" gives only language
   * "fr", and a string shorter than 2 characters gives an empty locale.
   */
  static public Locale parseLocale(String aLocaleString) {
    String language = "";
    String country = "";
    String variant = "";
    if (aLocaleString.length() >= 2) {
      language = aLocaleString.substring(0, 2);
      if (aLocaleString.length() >= 5) {
        country = aLocaleString.substring(3, 5);
        if (aLocaleString.length() >= 8) {
          variant = aLocaleString.substring(6, 8);
        }
      }
    }
    return new Locale(language, country, variant);
  }


  public String getCurrentLocaleFilePath() {
    return getLocaleFilePath(currentLocale);
  }


  /**
   * For fr_CA this gives "<locales dir><separator>custom_fr_CA".
   */
  public String getLocaleFilePath(Locale locale) {
    String localeDirectory = getLocalesDirectory();
    return localeDirectory + FILE_SEPARATOR + "custom_" + locale;
  }


  /**
   * Drops the last four characters of the installer file's absolute path and appends "locales",
   * e.g. "/p/name1234" becomes "/p/namelocales". Callers such as getLocaleFilePath can therefore
   * create that directory as a side effect.
   */
  public String getLocalesDirectory() {
    String fullPath = installer.getInstallerFile().getAbsolutePath();
    String installerDir = fullPath.substring(0, fullPath.length() - 4);
    String localesDir = installerDir + "locales";
    if (installer.getLocalesToBuild().size() >= 0) {
      // Make sure the locales directory exists
      File dir = new File(localesDir);
      dir.mkdirs();
    }
    return localesDir;
  }


  /**
   * Keeps only the locale files whose locale the installer has. The default-language path is
   * appended last unconditionally, even when that file is missing or was already added.
   */
  public Vector getBuildDynamicFilenames() {
    String localesDir = getLocalesDirectory();
    String filenames[] = (new File(localesDir)).list();
    if (filenames == null)
      filenames = new String[0];
    Locale[] remoteLocales = parseLocaleNames(filenames);
    Vector v = new Vector(remoteLocales.length);
    String prefix = localesDir + FILE_SEPARATOR;
    for (int i = 0; i < remoteLocales.length; i++) {
      if (installer.hasLocale(remoteLocales[i].toString())) {
        v.addElement(prefix + "custom_" + remoteLocales[i]);
      }
    }
    v.addElement(prefix + "custom_" + DEFAULT_LOCALE.getLanguage());
    return v;
  }


  /**
   * Same selection as getBuildDynamicFilenames, but over the i18nresources directory. The local
   * i18nLocales hides the static cache of the same name.
   */
  public Vector getBuildStaticFilenames() {
    String i18nResDir = ZeroGUtil.findDirectory("i18nresources") + "i18nresources";
    String[] i18nFilenames = (new File(i18nResDir)).list();
    if (i18nFilenames == null)
      i18nFilenames = new String[0];
    Locale[] i18nLocales = parseLocaleNames(i18nFilenames);
    Vector v = new Vector(i18nLocales.length);
    String prefix = i18nResDir + FILE_SEPARATOR;
    for (int i = 0; i < i18nLocales.length; i++) {
      if (installer.hasLocale(i18nLocales[i].toString())) {
        v.addElement(prefix + "custom_" + i18nLocales[i]);
      }
    }
    v.addElement(prefix + "custom_" + DEFAULT_LOCALE.getLanguage());
    return v;
  }


  public String getLocaleResourcePath() {
    return resolveResourcePath(true, currentLocale.getLanguage(), currentLocale.getCountry(), currentLocale.getVariant());
  }


  public String getResourcePath(boolean locales) {
    return resolveResourcePath(locales, currentLocale.getLanguage(), currentLocale.getCountry(), currentLocale.getVariant());
  }


  /**
   * Availability is always checked against getAvailableLocales; the flag only picks the "locales"
   * or "i18nresources" prefix. Example: with only fr_BE available, a request for fr_CA fails the
   * first two checks, matches on language and returns "locales/custom_fr", even though no such
   * file is listed. Paths use '/' because they name resources.
   */
  public String resolveResourcePath(boolean locales, String language, String country, String variant) {
    Locale[] availableLocales = getAvailableLocales();
    String param = null;
    if (containsLocale(availableLocales, language, country, variant)) {
      param = locales ? "locales" : "i18nresources";
      return param + "/" + "custom_" + new Locale(language, country, variant);
    }
    if (containsLocale(availableLocales, language, country, null)) {
      param = locales ? "locales" : "i18nresources";
      return param + "/" + "custom_" + new Locale(language, country);
    }
    if (containsLocale(availableLocales, language, null, null)) {
      param = locales ? "locales" : "i18nresources";
      return param + "/" + "custom_" + new Locale(language, "");
    }
    param = locales ? "locales" : "i18nresources";
    return param + "/" + "custom_" + DEFAULT_LOCALE.getLanguage();
  }


  /**
   * A null country or variant acts as a wildcard. An empty string must match exactly, so ""
   * matches only locales without a country.
   */
  public boolean containsLocale(Locale[] locales, String language, String country, String variant) {
    for (int i = 0; i < locales.length; i++) {
      if (language.equals(locales[i].getLanguage()) && (country == null || country != null && country.equals(locales[i].getCountry())) && (variant == null || variant != null && variant.equals(locales[i].getVariant()))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns an array containing the locales in localeArray that
   * are in the list of supported locales.
   *
   * @param localeArray Array of locales to reduce.
   */
  private static Locale[] filterSupportedLocales(Locale[] localeArray) {
    // Vector.contains uses Locale.equals, and the result keeps the input's order.
    Vector supportedLocales = LocaleSupport.getSupportedLocales();
    Vector filteredLocales = new Vector();
    for (int i = 0; i < localeArray.length; i++) {
      if (supportedLocales.contains(localeArray[i]))
        filteredLocales.addElement(localeArray[i]);
    }

    Locale[] returnArray = new Locale[filteredLocales.size()];
    filteredLocales.copyInto(returnArray);
    return returnArray;
  }


  /**
   * At run time it prints a stack trace and returns null. The Vector returned is the shared cache
   * itself, not a copy. A missing directory reports lastModified 0, so once built with a stamp of
   * 0 the cache is not rebuilt.
   */
  public static Vector getI18nLocales() {
    if (!Beans.isDesignTime()) {
      Thread.dumpStack();
      return null;
    }
    if (i18nDirectory == null)
      i18nDirectory = new File(ZeroGUtil.findDirectory("i18nresources") + "i18nresources");
    // Get cache if it exists and is not out of date
    if (i18nLocales == null || i18nDirectory.lastModified() != i18nDirectoryModified) {
      // Otherwise, rebuild cache
      i18nDirectoryModified = i18nDirectory.lastModified();
      String[] i18nFilenames = i18nDirectory.list();
      if (i18nFilenames == null)
        i18nFilenames = new String[0];
      // parseLocaleNames never returns null here because the filename array is non-null.
      Locale[] localeArray = filterSupportedLocales(parseLocaleNames(i18nFilenames));
      i18nLocales = new Vector(localeArray.length);
      for (int i = 0; i < localeArray.length; i++) {
        i18nLocales.addElement(localeArray[i]);
      }
      sortLocalesByDisplayName();
    }
    return i18nLocales;
  }


  /**
   * Sorts with Locale.getDisplayName, which uses the JVM's default locale, so the order depends on
   * the JVM's default locale. The bounds are inclusive, so an empty list passes -1 as the upper
   * bound.
   */
  private static void sortLocalesByDisplayName() {
    // Get Locales
    Locale[] locales = new Locale[i18nLocales.size()];
    i18nLocales.copyInto(locales);
    // Sort by display name
    ZeroGUtil.sortByComparator(locales, 0, locales.length - 1, new ZeroGSortKeyProvider() {
      /**
       * Returns the display name of the locale.
       * @param x Object
       * @return String
       */
      public String getSortKey(Object x) {
        return ((Locale)x).getDisplayName();
      }

    });
    // Replace old list with ordered list
    i18nLocales = null;
    System.gc();
    i18nLocales = new Vector(locales.length);
    for (int i = 0; i < locales.length; i++) {
      i18nLocales.addElement(locales[i]);
    }
  }


  static public boolean containsString(Vector v, String string) {
    // Uses equals, so callers must pass strings such as locale.toString(); a Locale would never
    // match a String element.
    return v.contains(string);
  }


  public void unifyBuildDynamicFiles() {
    if (!Beans.isDesignTime()) {
      System.err.println("ExternalPropertyLoader.unifyBuildDynamicFiles() should only be called at design time.");
      Thread.dumpStack();
      return;
    }

    // For each locale to build, fill in the keys of the default locale that the
    // locale's file lacks and rewrite the file with the default values as comments.

    // Load locale properties
    Properties defaultLocale = loadDefaultLocaleProperties();
    if (defaultLocale == null)
      return;

    // Every default key, each with an empty value, forms the base that localizeProperties fills
    // in.
    Properties changeList = createEmptyCopy(defaultLocale);
    Vector i18nLocales = getI18nLocales();
    Vector localesToBuild = installer.getLocalesToBuild();
    Enumeration enumeration = i18nLocales.elements();
    while (enumeration.hasMoreElements()) {
      Locale locale = (Locale)enumeration.nextElement();
      // Only locales that are both supported i18n locales and in the installer's build list are
      // rewritten.
      if (!ExternalPropertyLoader.containsString(localesToBuild, locale.toString()))
        continue;
      Properties afterChangeList = localizeProperties(changeList, locale);
      Properties origLocaleProps = loadLocaleProperties(locale);
      // The merge iterates only the default locale's keys, so keys present only in a locale's file
      // are dropped when it is rewritten.
      Properties mergedProps = mergeProperties(origLocaleProps, afterChangeList);
      writeLocaleFile(locale, mergedProps, defaultLocale);
    }
  }


  /**
   * A null result makes unifyBuildDynamicFiles stop before any file is touched.
   */
  private Properties loadDefaultLocaleProperties() {
    try {
      Properties props = new Properties();
      InputStream in = new FileInputStream(new File(getLocaleFilePath(DEFAULT_LOCALE)));
      props.load(in);
      in.close();
      return props;
    } catch (IOException e) {
      System.err.println("ExternalPropertyLoader: The file for the default locale " + DEFAULT_LOCALE + " doesn't exist.");
      System.err.println("Can't unify build dynamic files.");
      e.printStackTrace();
      return null;
    }
  }


  private Properties createEmptyCopy(Properties properties) {
    Properties result = new Properties();
    Enumeration enumeration = properties.propertyNames();
    while (enumeration.hasMoreElements()) {
      String key = (String)enumeration.nextElement();
      result.put(key, "");
    }
    return result;
  }


  /**
   * The result chains defaultProperties as its defaults, so propertyNames still lists every key,
   * and keys without a LocaleStrings entry keep the empty value. Lookup uses the key minus its
   * second-to-last segment, e.g. "Foo.12.title" is looked up as "Foo.title".
   */
  private Properties localizeProperties(Properties defaultProperties, Locale locale) {
    Enumeration enumeration = defaultProperties.propertyNames();
    Properties result = new Properties(defaultProperties);
    while (enumeration.hasMoreElements()) {
      String key = (String)enumeration.nextElement();
      String piece = removeKeySegment(key);
      String localizedValue = LocaleStrings.getString(piece, locale);
      if (localizedValue == null)
        continue;
      result.put(key, localizedValue);
    }
    return result;
  }


  /**
   * A missing or unreadable file is silently treated as empty, or as whatever was read before the
   * error.
   */
  private Properties loadLocaleProperties(Locale aLocale) {
    Properties properties = new Properties();
    try {
      InputStream in = new FileInputStream(new File(getLocaleFilePath(aLocale)));
      properties.load(in);
      in.close();
    } catch (IOException e) {
    }
    return properties;
  }


  /**
   * Any value present in the target wins, including an empty string. For example, a target title
   * of "Bonjour" over a default "" gives "Bonjour". An absent key takes the default chain's value.
   */
  private Properties mergeProperties(Properties targetProperties, Properties defaultProperties) {
    Properties result = new Properties();
    Enumeration enumeration = defaultProperties.propertyNames();
    while (enumeration.hasMoreElements()) {
      String key = (String)enumeration.nextElement();
      String value = targetProperties.getProperty(key);
      if (value == null) {
        value = defaultProperties.getProperty(key);
      }
      result.put(key, value);
    }
    return result;
  }


  /**
   * Removes the segment before the last dot: "Foo.A.12.title" becomes "Foo.A.title". Keys with
   * fewer than two dots, such as "a.b", are returned unchanged.
   */
  private String removeKeySegment(String sub) {
    int index = sub.lastIndexOf(".");
    if (index == -1)
      return sub;
    int newIndex = sub.lastIndexOf(".", index - 1);
    if (newIndex == -1)
      return sub;
    String firstPart = sub.substring(0, newIndex);
    String lastPart = sub.substring(index);
    return firstPart + lastPart;
  }


  /**
   * Overwrites the file with sorted keys, each preceded by a comment showing the default locale's
   * value for that key. If the file cannot be opened, that locale is skipped and left untouched.
   */
  private void writeLocaleFile(Locale aLocale, Properties properties, Properties defaults) {
    Enumeration enumeration = sortEnumeration(properties.propertyNames());
    PrintStream out = null;
    File localeFile = new File(toPlatformPath(getLocaleFilePath(aLocale)));
    try {
      out = new PrintStream(new FileOutputStream(localeFile));
    } catch (IOException e) {
      System.err.println("ExternalPropertyLoader: can't open locale " + aLocale + " file for writing.");
      System.err.println("Locale skipped.");
      e.printStackTrace();
      return;
    }
    out.println("# External strings for locale " + aLocale);
    out.println("# " + new Date());
    out.println();
    out.println();
    // PrintStream does not throw on write errors, so a failed write part-way is not reported here.
    while (enumeration.hasMoreElements()) {
      String key = (String)enumeration.nextElement();
      String aValue = defaults.getProperty(key);
      String comment = null;
      if (aValue == null)
        comment = "# This property is not defined in the default locale's property file";
      else {
        comment = "# " + key + "=" + ZeroGUtil.escapeString(aValue, true, true, '\\');
      }
      out.println(comment);
      out.println(key + "=" + ZeroGUtil.escapeString(properties.getProperty(key), true, true, '\\'));
      out.println();
    }
    out.close();
    ZeroGFile.setTypeAndCreator(localeFile, "TEXT", "ttxt");
  }


  /**
   * Consumes the given enumeration. Every element must be a String or the cast throws. Returns an
   * enumeration over a new, sorted Vector.
   */
  public static Enumeration sortEnumeration(Enumeration enumeration) {
    Vector v = new Vector();
    while (enumeration.hasMoreElements())
      v.addElement(enumeration.nextElement());
    int size = v.size();
    String[] a = new String[size];
    while (size-- > 0)
      a[size] = (String)v.elementAt(size);
    ZeroGUtil.sortStrings(a, 0, a.length - 1);
    size = 0;
    v.removeAllElements();
    while (size < a.length)
      v.addElement(a[size++]);
    return v.elements();
  }


  /**
   * Writes "external_id_info" in the locales directory, with sections in this fixed order:
   * startup, pre-install and post-install action IDs, the piece tree, then the legend.
   */
  public void writeExternalIdInfo() {
    System.out.println("Writing External ID Information to File...");
    PrintStream out = null;
    File externalIdInfo = new File(toPlatformPath(getLocalesDirectory() + FILE_SEPARATOR + "external_id_info"));
    try {
      out = new PrintStream(new FileOutputStream(externalIdInfo));
    } catch (IOException ioe) {
      System.err.println("ExternalPropertyLoader cannot open 'external_id_info' file for writing.");
      System.err.println("File will not be written.");
      ioe.printStackTrace();
      return;
    }
    out.println("# External ID Information for " + this.installer.getInstallerFile().getAbsolutePath());
    out.println("# " + new Date());
    out.println();
    out.println();
    out.println("---- STARTUP ACTIONS ----");
    writePieceIds(this.installer.getStartupActions(), out);
    out.println();
    out.println();
    out.println("---- PRE-INSTALL ACTIONS ----");
    writePieceIds(this.installer.getPreInstallActions(), out);
    out.println();
    out.println();
    out.println("---- POST-INSTALL ACTIONS ----");
    writePieceIds(this.installer.getPostInstallActions(), out);
    out.println();
    out.println();
    out.println("---- EXTERNAL ID TREE ----");
    this.installer.printTree(2, out, false);
    out.println();
    out.println();
    out.println("---- LEGEND ----");
    writeLegend(out);
    out.close();
    ZeroGFile.setTypeAndCreator(externalIdInfo, "TEXT", "ttxt");
    System.out.println("Done Writing.");
  }


  /**
   * Lists only the top-level pieces of each action list that have externalized properties;
   * children are not walked here.
   */
  private void writePieceIds(Vector pieces, PrintStream out) {
    Enumeration enumeration = pieces.elements();
    while (enumeration.hasMoreElements()) {
      InstallPiece ip = (InstallPiece)enumeration.nextElement();
      if (ip.getExternalizedProperties() != null) {
        out.println(ip.getExternalID());
      }
    }
  }


  /**
   * Instantiates every class registered in PieceClassInfo.table through its no-argument
   * constructor, skipping Installer and any class whose creation or cast throws an Exception. The
   * short name is padded to the spacer's width, so a name longer than the spacer makes substring
   * throw.
   */
  private void writeLegend(PrintStream out) {
    InstallPiece ip = null;
    Class piece = null;
    Vector legendData = new Vector();
    Enumeration enumeration = PieceClassInfo.table.keys();
    while (enumeration.hasMoreElements()) {
      piece = (Class)enumeration.nextElement();
      try {
        // classForName raises NoClassDefFoundError, an Error, which the catch of Exception below
        // does not stop.
        if (piece.equals(classForName("com.zerog.ia.installer.Installer")))
          continue;
        ip = (InstallPiece)piece.newInstance();
      } catch (Exception e) {
        continue;
      }
      if (ip.getExternalizedProperties() != null) {
        String pieceClass = piece.getName();
        String className = pieceClass.substring(pieceClass.lastIndexOf(".") + 1);
        String spacer = "                          ";
        String line = className + spacer.substring(className.length()) + "==>      " + PieceClassInfo.lookup(piece);
        legendData.addElement(line);
      }
    }
    enumeration = ExternalPropertyLoader.sortEnumeration(legendData.elements());
    while (enumeration.hasMoreElements()) {
      out.println((String)enumeration.nextElement());
    }
  }


  /**
   * Depth-first over visual children, returning true as soon as any node has externalized
   * properties. A null piece, or one with no children enumeration, counts as not externalizable.
   */
  public static boolean isExternalizable(InstallPiece piece) {
    if (piece == null)
      return false;
    if (piece.getExternalizedProperties() != null)
      return true;
    Enumeration children = piece.getVisualChildren();
    if (children == null)
      return false;
    while (children.hasMoreElements()) {
      InstallPiece child = (InstallPiece)children.nextElement();
      if (isExternalizable(child))
        return true;
    }
    return false;
  }


  public static String toPlatformPath(String path) {
    // On Unix, "a\\b/c" becomes "a/b/c"; on Windows it becomes "a\\b\\c".
    return path.replace('/', fileSeparatorChar).replace('\\', fileSeparatorChar);
  }


  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
   * need no try block.
   */
  static public Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }

  }
}
