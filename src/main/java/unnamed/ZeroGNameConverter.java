package unnamed;

/**
 * Turns a name into one that is safe as a Unix file name in a shell command: every character other
 * than a letter, a digit, '.', '-', '_' or '+' becomes '_'.
 */
public class ZeroGNameConverter {
   /**
    * keepSpaces leaves spaces as they are; lowerCase also lower-cases the name.
    */
   public static String convert(String name, boolean keepSpaces, boolean lowerCase) {
      // For example, "My App!.sh" gives "My_App_.sh", or "My App_.sh" with keepSpaces.
      StringBuffer converted = new StringBuffer(name.length());
      for (int i = 0; i < name.length(); i++) {
         char c = name.charAt(i);
         // Character.isLetterOrDigit also accepts letters outside ASCII, so "é" is kept.
         boolean safe = Character.isLetterOrDigit(c) || ".-_+".indexOf(c) >= 0 || (keepSpaces && c == ' ');
         converted.append(safe ? c : '_');
      }
      // toLowerCase here follows the default locale.
      return lowerCase ? converted.toString().toLowerCase() : converted.toString();
   }
}
