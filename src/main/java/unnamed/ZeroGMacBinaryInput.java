package unnamed;

import java.io.InputStream;

/**
 * A MacBinary stream (128-byte header, data fork, resource fork) and the name of the file it
 * becomes.
 */
public class ZeroGMacBinaryInput {
   /**
    * It is read from its current position, and the extractor leaves it open.
    */
   public InputStream in;
   public String name;

   public ZeroGMacBinaryInput(InputStream in, String name) {
      this.in = in;
      this.name = name;
   }
}
