package com.zerog.ia.installer.util;

import java.util.Random;

/**
 * Serial-number check. The settings of a SetSerialNumber action are held encoded: each character
 * is shifted by a key drawn from a generator seeded with setSeed, so they decode only in the order
 * and under the seed they were encoded with. A serial number is the static string (in front when
 * prefix is set, else behind) and a digit part; the second half of the digits is a check code
 * computed from the seed, the static string, the first half and the product number.
 */
public class SerialNumberManager {
   public int seed;
   public Random generator;
   public static final String PRINTABLE = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";

   public SerialNumberManager() {
      setSeed(0);
   }

   /**
    * A new generator restarts the key sequence, so decoding must repeat the encoding order from
    * this point.
    */
   public void setSeed(int seed) {
      this.seed = seed;
      this.generator = new Random(seed);
   }

   /**
    * Text label: character i is shifted back through the printable characters by
    * offset + step * i + a drawn key.
    */
   public String decodeLabel(String label, int offset, int step) {
      StringBuffer decoded = new StringBuffer();
      for (int i = 0; i < label.length(); i++) {
         // With 95 printable characters, offset 3, step 2, i = 1 and a drawn key of 10, the shift
         // is 15: 'A' (index 33) becomes index 18, '2'.
         int shift = offset + step * i + generator.nextInt(PRINTABLE.length());
         // The shift is reduced modulo 95 first, so index stays at or above -95 and one added
         // length makes it non-negative.
         int index = PRINTABLE.indexOf(label.charAt(i)) - shift % PRINTABLE.length();
         decoded.append(PRINTABLE.charAt((index + PRINTABLE.length()) % PRINTABLE.length()));
      }
      return decoded.toString();
   }

   /**
    * Number: digit i is shifted back by key + a drawn key, modulo 10.
    */
   public String decodeValue(String value, int key) {
      StringBuffer decoded = new StringBuffer();
      for (int i = 0; i < value.length(); i++) {
         // Each digit draws its own key. For example key 3 and draw 8 give (11) % 10 = 1, so '7'
         // decodes to '6'.
         int digit = value.charAt(i) - '0' - (key + generator.nextInt(10)) % 10;
         decoded.append((char) ('0' + (digit + 10) % 10));
      }
      return decoded.toString();
   }

   /**
    * One answer per product (product i + 1 at index i); all false unless the number has the
    * expected length, holds the static string at its place (case ignored) and digits elsewhere.
    */
   public boolean[] checkSerialNumber(String serialNumber, int numProducts, boolean prefix, String staticStr, int expectedLength) {
      boolean[] results = new boolean[numProducts];
      // Trimmed and upper-cased, so surrounding spaces and case never matter. expectedLength
      // counts the static string too.
      String sn = serialNumber.trim().toUpperCase();
      String fixed = staticStr.toUpperCase();
      if (sn.length() != expectedLength || !(prefix ? sn.startsWith(fixed) : sn.endsWith(fixed))) {
         return results;
      }
      String digits = prefix ? sn.substring(fixed.length()) : sn.substring(0, sn.length() - fixed.length());
      for (int i = 0; i < digits.length(); i++) {
         if (!Character.isDigit(digits.charAt(i))) {
            return results;
         }
      }
      // The code is half the digits, rounded up: 9 digits give a 4-digit body and a 5-digit code,
      // 8 give 4 and 4.
      int codeLength = (digits.length() + 1) / 2;
      String body = digits.substring(0, digits.length() - codeLength);
      for (int p = 0; p < numProducts; p++) {
         // The product number enters the code, so one serial number can match several products or
         // none.
         results[p] = digits.substring(body.length()).equals(checkCode(fixed, body, p + 1, codeLength));
      }
      return results;
   }

   /**
    * The check code of a serial-number body for one product, length digits long.
    */
   public String checkCode(String staticStr, String body, int product, int length) {
      // The seed is taken as unsigned 32 bits, so a negative seed still starts non-negative. v
      // stays below 1000000007, so v * 31 and v * 7919 fit in a long.
      long v = seed & 0xffffffffL;
      String text = staticStr.toUpperCase() + body;
      for (int i = 0; i < text.length(); i++) {
         v = (v * 31 + text.charAt(i)) % 1000000007L;
      }
      v = (v * 31 + product) % 1000000007L;
      StringBuffer code = new StringBuffer();
      for (int i = 0; i < length; i++) {
         // Each step advances a linear generator and keeps the last digit of the new state.
         v = (v * 7919 + 104729) % 1000000007L;
         code.append((char) ('0' + v % 10));
      }
      return code.toString();
   }
}
