/*
 * Holds one MD5 computation: four chaining words, the bit count split over two ints and a 64-byte
 * buffer for a partial block. The copy constructor copies all three arrays element by element.
 */
package unnamed;

public class ZeroGMD5State {
   public int[] state;
   public int[] count;
   public byte[] buffer = new byte[64];

   public ZeroGMD5State() {
      count = new int[2];
      state = new int[4];

      // These are MD5's standard initial chaining values.
      state[0] = 0x67452301;
      state[1] = 0xefcdab89;
      state[2] = 0x98badcfe;
      state[3] = 0x10325476;
      count[1] = count[0] = 0;
   }

   // make a copy of a given digest state
   public ZeroGMD5State (ZeroGMD5State from) {
      this();
      for (int i = 0; i < buffer.length; i++)
         buffer[i] = from.buffer[i];
      for (int i = 0; i < state.length; i++)
         state[i] = from.state[i];
      for (int i = 0; i < count.length; i++)
         count[i] = from.count[i];
   }
}
