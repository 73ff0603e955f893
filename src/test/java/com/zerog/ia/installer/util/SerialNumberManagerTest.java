/*
 * Checks SerialNumberManager: a serial is built from a static string, digits and the code
 * checkCode gives under a seed, and checkSerialNumber returns one flag per slot asked for. The
 * seeded helper gives each test its own manager. The tests show that a changed digit, a static
 * string in the wrong place or a different seed leaves every flag false.
 */
package com.zerog.ia.installer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SerialNumberManagerTest {

   /**
    * Builds a fresh manager and seeds it, since the codes in these tests only match under the seed
    * they were made with.
    */
   private SerialNumberManager seeded(int seed) {
      SerialNumberManager snm = new SerialNumberManager();
      snm.setSeed(seed);
      return snm;
   }

   @Test
   public void acceptsTheNumberMadeForOneProductOnly() {
      SerialNumberManager snm = seeded(4711);
      String sn = "acme" + "1234" + snm.checkCode("ACME", "1234", 2, 4);
      // typed in lower case; the static string is compared case-blind
      boolean[] results = snm.checkSerialNumber(sn, 3, true, "Acme", 8 + 4);
      assertArrayEquals(new boolean[] {false, true, false}, results);
   }

   @Test
   public void refusesAChangedDigitAMisplacedStaticStringAndAnotherSeed() {
      SerialNumberManager snm = seeded(4711);
      String code = snm.checkCode("ACME", "1234", 1, 4);
      // A one-slot array of false, the result expected for each refused serial below.
      boolean[] none = new boolean[1];
      String changed = "ACME1235" + code;
      assertArrayEquals(none, snm.checkSerialNumber(changed, 1, true, "ACME", 12));
      // the static string belongs behind the digits when prefix is off
      assertArrayEquals(none, snm.checkSerialNumber("ACME1234" + code, 1, false, "ACME", 12));
      assertArrayEquals(new boolean[] {true}, snm.checkSerialNumber("1234" + code + "ACME", 1, false, "ACME", 12));
      // The serial is checked under seed 4712 instead of 4711, so the code made under one seed
      // does not pass under another.
      assertArrayEquals(none, seeded(4712).checkSerialNumber("ACME1234" + code, 1, true, "ACME", 12));
   }

   @Test
   public void decodingRestartsWithTheSeed() {
      SerialNumberManager snm = seeded(99);
      String first = snm.decodeValue("123456", 5);
      // Seeding again must bring back the state decodeValue started from, or the second decode of
      // the same input could differ.
      snm.setSeed(99);
      assertEquals(first, snm.decodeValue("123456", 5));
   }
}
