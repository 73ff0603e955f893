package unnamed;

/**
 * Reads and writes groups of bits in a byte array, bit 0 being the highest bit of byte 0.
 */
public class ZeroGBits {
   /**
    * Example: bytes {0xB0}, offset 0, count 4 gives binary 1011, which is 11.
    */
   public static int getBits(byte[] bytes, int bitOffset, int count) {
      int value = 0;
      for (int i = bitOffset; i < bitOffset + count; i++)
         value = (value << 1) | ((bytes[i / 8] >> (7 - i % 8)) & 1);
      return value;
   }

   /**
    * Stores the low count bits of value, highest first.
    */
   public static void setBits(byte[] bytes, int bitOffset, int count, int value) {
      for (int i = 0; i < count; i++) {
         int bit = bitOffset + i;
         int mask = 1 << (7 - bit % 8);
         // Bit count-1-i of value goes to position i, so value's top bit lands first.
         if (((value >> (count - 1 - i)) & 1) != 0)
            bytes[bit / 8] |= mask;
         else
            bytes[bit / 8] &= ~mask;
      }
   }
}
