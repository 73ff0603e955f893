package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a MacBinary file into a folder: the data fork as the file, the resource fork (on Mac OS
 * only) as its named fork, and the type and creator from the header.
 */
public class ZeroGMacBinaryExtractor {
   /**
    * The input stream is not closed here; the file named input.name in dir is created or
    * overwritten.
    */
   public static void extract(ZeroGMacBinaryInput input, String dir) throws IOException {
      DataInputStream in = new DataInputStream(input.in);
      byte[] header = new byte[128];
      in.readFully(header);
      // Header: type at 65, creator at 69, data fork length at 83, resource fork length at 87.
      String type = new String(header, 65, 4, "ISO-8859-1");
      String creator = new String(header, 69, 4, "ISO-8859-1");
      // Both lengths are big-endian 32-bit ints, as DataInputStream reads them.
      DataInputStream lengths = new DataInputStream(new ByteArrayInputStream(header, 83, 8));
      int dataLength = lengths.readInt();
      int resourceLength = lengths.readInt();
      File file = new File(dir, input.name);
      // The data fork comes first. For example, a 300-byte fork is followed by 84 padding bytes,
      // which are skipped next; a multiple of 128 skips none.
      copy(in, new FileOutputStream(file), dataLength);
      // Each fork is padded to a multiple of 128 bytes.
      in.skipBytes((128 - dataLength % 128) % 128);
      if (ZeroGUtil.isMacOs)
         copy(in, new FileOutputStream(new File(file, "..namedfork/rsrc")), resourceLength);
      ZeroGFile.setTypeAndCreator(file, type, creator);
   }

   private static void copy(DataInputStream in, OutputStream out, int length) throws IOException {
      try {
         // The whole fork is held in memory, and out is closed even when the read fails.
         byte[] fork = new byte[length];
         in.readFully(fork);
         out.write(fork);
      } finally {
         out.close();
      }
   }
}
