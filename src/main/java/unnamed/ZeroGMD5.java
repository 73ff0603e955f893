/*
 * Computes an MD5 message digest incrementally. update and updateString feed bytes through
 * updateState, which adds them to the bit count in a ZeroGMD5State, keeps a partial 64-byte block
 * in its buffer and runs transform on every full block. digest finalizes a copy of that state with
 * padding and the original bit count, so input can keep coming afterwards. The result is cached
 * until the next update or reset. digestHex formats the 16 digest bytes through toHex.
 */
package unnamed;

public class ZeroGMD5 {
   /**
    * state is the running state that updates change; digest is the finalized copy that digest()
    * caches, and it is null whenever it must be recomputed.
    */
   public ZeroGMD5State state;
   public ZeroGMD5State digest;

   synchronized public void reset() {
      state = new ZeroGMD5State();
      digest = null;
   }
   public ZeroGMD5() {
      reset();
   }

   /**
    * Hashes the characters of o.toString() through updateString.
    */
   public ZeroGMD5(Object o) {
      this();
      updateString(o.toString());
   }

   /**
    * Bits shifted out on the left come back in on the right; the shifts used here run from 4 to
    * 23.
    */
   private int rotateLeft(int i, int y) {
      return (i << y) | (i >>> (32 - y));
   }

   /**
    * Adds as unsigned 32-bit values and keeps the low 32 bits, which yields the same bits as
    * Java's wrapping int addition.
    */
   private int addUnsigned(int i, int y) {
      return (int) ((i&0xffffffffL) + (y&0xffffffffL)&0xffffffffL);
   }

   private int add3(int i, int y, int j) {
      return addUnsigned(addUnsigned(i, y), j);
   }

   private int add4(int i, int y, int j, int k) {
      return addUnsigned(add3(i, y, j), k);
   }

   /**
    * One MD5 step: adds a, the round function of b, c and d, the message word x and the constant
    * ac, rotates left by s, then adds b. F takes each bit from c where b is 1 and from d where b
    * is 0.
    */
   private int roundF(int a, int b, int c, int d, int x, int s, int ac) {
      int t =  add4(a, (b & c) | (~b & d), x, ac);
      t = rotateLeft(t, s);
      t = addUnsigned(t, b);
      return t;
   }
   
   /**
    * G takes each bit from b where d is 1 and from c where d is 0.
    */
   private int roundG(int a, int b, int c, int d, int x, int s, int ac) {
      int t = add4(a, (b & d) | (c & ~d), x, ac);
      t = rotateLeft(t,s);
      t = addUnsigned(t, b);
      return t;
   }
   
   /**
    * H is the bitwise parity of b, c and d.
    */
   private int roundH(int a, int b, int c, int d, int x, int s, int ac) {
      int t = add4(a, b ^ c ^ d, x, ac);
      t = rotateLeft(t, s);
      t = addUnsigned(t, b);
      return t;
   }

   private int roundI(int a, int b, int c, int d, int x, int s, int ac) {
      int t = add4(a, c ^ (b | ~d), x, ac);
      t = rotateLeft(t, s);
      t = addUnsigned(t, b);
      return t;
   }

   /**
    * Reads length bytes from offset as little-endian 32-bit words, so bytes 01 02 03 04 become
    * 0x04030201; the array always has 16 slots, all filled for a 64-byte block.
    */
   private int[] decodeWords(byte[] b, int length, int offset) {
      int[] words = new int[16];
      for (int i=0,j=0; i < length; i += 4,j++) {
         words[j] =   (b[i+offset] & 0xff) |
                    ((b[1+i+offset] & 0xff) << 8) |
                    ((b[2+i+offset] & 0xff) << 16) |
                    ((b[3+i+offset] & 0xff) << 24);
      }
      return words;
   }

   /**
    * Processes one 64-byte block starting at offset. It runs 64 steps in four groups of 16, each
    * group with its own function, shift amounts and word order, and a, b, c and d take turns as
    * the register being updated.
    */
   private void transform(ZeroGMD5State state, byte[] b, int offset) {
      final int S11 = 7;
      final int S12 = 12;
      final int S13 = 17;
      final int S14 = 22;
      final int S21 = 5;
      final int S22 = 9;
      final int S23 = 14;
      final int S24 = 20;
      final int S31 = 4;
      final int S32 = 11;
      final int S33 = 16;
      final int S34 = 23;
      final int S41 = 6;
      final int S42 = 10;
      final int S43 = 15;
      final int S44 = 21;

      int a00 = state.state[0];
      int b00 = state.state[1];
      int c00 = state.state[2];
      int d00 = state.state[3];
      int x[] = decodeWords(b, 64, offset);

      a00 = roundF(a00, b00, c00, d00, x[0], S11, -680876936);
      d00 = roundF(d00, a00, b00, c00, x[1], S12, -389564586);
      c00 = roundF(c00, d00, a00, b00, x[2], S13, 606105819);
      b00 = roundF(b00, c00, d00, a00, x[3], S14, -1044525330);
      a00 = roundF(a00, b00, c00, d00, x[4], S11, -176418897);
      d00 = roundF(d00, a00, b00, c00, x[5], S12, 1200080426);
      c00 = roundF(c00, d00, a00, b00, x[6], S13, -1473231341);
      b00 = roundF(b00, c00, d00, a00, x[7], S14, -45705983);
      a00 = roundF(a00, b00, c00, d00, x[8], S11, 1770035416);
      d00 = roundF(d00, a00, b00, c00, x[9], S12, -1958414417);
      c00 = roundF(c00, d00, a00, b00, x[10], S13, -42063);
      b00 = roundF(b00, c00, d00, a00, x[11], S14, -1990404162);
      a00 = roundF(a00, b00, c00, d00, x[12], S11, 1804603682);
      d00 = roundF(d00, a00, b00, c00, x[13], S12, -40341101);
      c00 = roundF(c00, d00, a00, b00, x[14], S13, -1502002290);
      b00 = roundF(b00, c00, d00, a00, x[15], S14, 1236535329);

      a00 = roundG(a00, b00, c00, d00, x[1], S21, -165796510);
      d00 = roundG(d00, a00, b00, c00, x[6], S22, -1069501632);
      c00 = roundG(c00, d00, a00, b00, x[11], S23, 643717713);
      b00 = roundG(b00, c00, d00, a00, x[0], S24, -373897302);
      a00 = roundG(a00, b00, c00, d00, x[5], S21, -701558691);
      d00 = roundG(d00, a00, b00, c00, x[10], S22, 38016083);
      c00 = roundG(c00, d00, a00, b00, x[15], S23, -660478335);
      b00 = roundG(b00, c00, d00, a00, x[4], S24, -405537848);
      a00 = roundG(a00, b00, c00, d00, x[9], S21, 568446438);
      d00 = roundG(d00, a00, b00, c00, x[14], S22, -1019803690);
      c00 = roundG(c00, d00, a00, b00, x[3], S23, -187363961);
      b00 = roundG(b00, c00, d00, a00, x[8], S24, 1163531501);
      a00 = roundG(a00, b00, c00, d00, x[13], S21, -1444681467);
      d00 = roundG(d00, a00, b00, c00, x[2], S22, -51403784);
      c00 = roundG(c00, d00, a00, b00, x[7], S23, 1735328473);
      b00 = roundG(b00, c00, d00, a00, x[12], S24, -1926607734);

      a00 = roundH(a00, b00, c00, d00, x[5], S31, -378558);
      d00 = roundH(d00, a00, b00, c00, x[8], S32, -2022574463);
      c00 = roundH(c00, d00, a00, b00, x[11], S33, 1839030562);
      b00 = roundH(b00, c00, d00, a00, x[14], S34, -35309556);
      a00 = roundH(a00, b00, c00, d00, x[1], S31, -1530992060);
      d00 = roundH(d00, a00, b00, c00, x[4], S32, 1272893353);
      c00 = roundH(c00, d00, a00, b00, x[7], S33, -155497632);
      b00 = roundH(b00, c00, d00, a00, x[10], S34, -1094730640);
      a00 = roundH(a00, b00, c00, d00, x[13], S31, 681279174);
      d00 = roundH(d00, a00, b00, c00, x[0], S32, -358537222);
      c00 = roundH(c00, d00, a00, b00, x[3], S33, -722521979);
      b00 = roundH(b00, c00, d00, a00, x[6], S34, 76029189);
      a00 = roundH(a00, b00, c00, d00, x[9], S31, -640364487);
      d00 = roundH(d00, a00, b00, c00, x[12], S32, -421815835);
      c00 = roundH(c00, d00, a00, b00, x[15], S33, 530742520);
      b00 = roundH(b00, c00, d00, a00, x[2], S34, -995338651);

      a00 = roundI(a00, b00, c00, d00, x[0], S41, -198630844);
      d00 = roundI(d00, a00, b00, c00, x[7], S42, 1126891415);
      c00 = roundI(c00, d00, a00, b00, x[14], S43, -1416354905);
      b00 = roundI(b00, c00, d00, a00, x[5], S44, -57434055);
      a00 = roundI(a00, b00, c00, d00, x[12], S41, 1700485571);
      d00 = roundI(d00, a00, b00, c00, x[3], S42, -1894986606);
      c00 = roundI(c00, d00, a00, b00, x[10], S43, -1051523);
      b00 = roundI(b00, c00, d00, a00, x[1], S44, -2054922799);
      a00 = roundI(a00, b00, c00, d00, x[8], S41, 1873313359);
      d00 = roundI(d00, a00, b00, c00, x[15], S42, -30611744);
      c00 = roundI(c00, d00, a00, b00, x[6], S43, -1560198380);
      b00 = roundI(b00, c00, d00, a00, x[13], S44, 1309151649);
      a00 = roundI(a00, b00, c00, d00, x[4], S41, -145523070);
      d00 = roundI(d00, a00, b00, c00, x[11], S42, -1120210379);
      c00 = roundI(c00, d00, a00, b00, x[2], S43, 718787259);
      b00 = roundI(b00, c00, d00, a00, x[9], S44, -343485551);

      // The block's result is added into the running state with int wrap-around, so each block
      // builds on all earlier ones.
      state.state[0] += a00;
      state.state[1] += b00;
      state.state[2] += c00;
      state.state[3] += d00;
   }

   /**
    * Setting digest to null first means a cached result is never returned after more input.
    */
   public void updateState(ZeroGMD5State state, byte[] buffer, int offset, int length) {
      digest = null;
      
      if (length - offset > (buffer.length)) {
         length = (buffer.length) - offset;
      }

      // count holds the message length in bits as a low word (count[0]) and a high word
      // (count[1]). index is the number of bytes already waiting in the buffer, which is the byte
      // count mod 64.
      int index = (int) (state.count[0] >>> 3) & 0x3F;

      if ((state.count[0] += length << 3) < (length << 3)) {
         state.count[1]++;
      }

      // length>>>29 adds the part of length*8 that lies above 32 bits.
      state.count[1] += length >>> 29;
      int partialLength = 64 - index;
      int offsetMark = 0;
      
      // When the input completes the buffered block, the buffer is filled and transformed, and
      // then whole 64-byte blocks are transformed straight from the input. For example, with 60
      // bytes buffered and length 10, 4 bytes complete the block and the other 6 land in
      // buffer[0..5].
      if (length >= partialLength) {
         for (int i=0; i < partialLength; i++) {
            state.buffer[i+index] = buffer[i+offset];
         }
         transform(state, state.buffer, 0);
         for (offsetMark=partialLength; (offsetMark+63) < length; offsetMark+=64) {
            transform(state, buffer, offsetMark);
         }
         index = 0;
      }
      if (offsetMark < length) {
         int startOffset = offsetMark;
         for (; offsetMark < length; offsetMark++) {
            state.buffer[index+offsetMark-startOffset] = buffer[offsetMark+offset];
         }
      }
   }

   public void update(byte[] buffer, int length) {
      updateState(state, buffer, 0, length);
   }

   public void updateString(String s) {
      byte[] contents = new byte[s.length()];
      // This String.getBytes form stores the low 8 bits of each character, so every character
      // becomes exactly one byte.
      s.getBytes(0, s.length(), contents, 0);
      update(contents, contents.length);
   }

   /**
    * Inverse of decodeWords: each int becomes 4 little-endian bytes, so length must be a multiple
    * of 4.
    */
   private byte[] encodeWords(int[] wordArray, int length) {
      byte[] bytes = new byte[length];

      for (int i = 0, j = 0; j < length; i++, j += 4) {
         bytes[j]   = (byte) (wordArray[i] & 0xff);
         bytes[j+1] = (byte) ((wordArray[i] >>> 8) & 0xff);
         bytes[j+2] = (byte) ((wordArray[i] >>> 16) & 0xff);
         bytes[j+3] = (byte) ((wordArray[i] >>> 24) & 0xff);
      }
      return bytes;
   }
   
   synchronized public byte[] digest() {
      if (digest == null) {
         // make a complete copy, since we are going to munge the values
         // and we want that munged state to remain private
         ZeroGMD5State digest = new ZeroGMD5State(state);
         // save original message count as 64-bit in byte[] since, if we
         // were to worry about destroying it, we would use the copy in
         // the digest variable
         byte[] MDcount = encodeWords(digest.count, 8);
         // compute message length mod 64.  The original algorithm
         // *requires* a transform for 56 <= mLen <= 64 mod 64
         int mLen = (int)(digest.count[0]>>>03)&0x3F;
         // gapLen pads the message to 56 bytes mod 64, so the 8 count bytes end a block. mLen 10
         // gives 46, and mLen 60 gives 60, ending at 120+8=128 bytes. gapLen ranges from 1 to 64,
         // within PADDING.
         int gapLen = (mLen < 56 ? 56-mLen : 120-mLen);

         // one more update to add the message length trailer
         updateState(digest, PADDING, 0, gapLen);
         // this will push the last update out to our counter
         updateState(digest, MDcount, 0, 8);
         // Assigned after both updates, because updateState clears this.digest; later calls reuse
         // it until update or reset.
         this.digest = digest;
      }
      // The 16 result bytes are the four state words in little-endian order.
      return encodeWords(digest.state, 16);
   }

   /**
    * Writes two lowercase hex digits per byte and pads values below 0x10 with a zero, so 0x0a
    * becomes 0a.
    */
   public static String toHex(byte param[]) {
      StringBuffer result = new StringBuffer(param.length*2);
      for (int i=0; i < param.length; i++) {
         if ((param[i] & 0xff) < 0x10) {
            result.append("0");
         }
         result.append(Long.toString(param[i] & 0xff, 16));
      }
      return result.toString();
   }

   public String digestHex() {
      return toHex(digest());
   }

   /**
    * Supplies the gap bytes in digest; its 64 entries cover the largest gapLen.
    */
   public static byte[] PADDING = { (byte)0x80, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0, 0, 0, 0
                                  };

}
