package com.zerog.common.java.lang;

/**
 * String helpers.
 */
public class StringUtil {
   /**
    * Turns each escape of a backslash, 'u' and four hex digits into its character, as in a
    * properties file. A doubled backslash is an escaped backslash and is kept as it is, so it
    * never starts an escape; any other text is unchanged.
    */
   public static String convertFromEscapedUnicode(String s) {
      StringBuffer out = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == '\\') {
            out.append("\\\\");
            i++;
         } else if (c == '\\' && i + 6 <= s.length() && s.charAt(i + 1) == 'u' && isHex(s.substring(i + 2, i + 6))) {
            out.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
            i += 5;
         } else {
            out.append(c);
         }
      }
      return out.toString();
   }

   private static boolean isHex(String digits) {
      for (int i = 0; i < digits.length(); i++) {
         if (Character.digit(digits.charAt(i), 16) < 0)
            return false;
      }
      return true;
   }
}
