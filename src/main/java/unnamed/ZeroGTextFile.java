package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * A text file that can be searched line by line.
 */
public class ZeroGTextFile extends File {
   public ZeroGTextFile(String dir, String name) {
      super(dir, name);
   }

   /**
    * The number (from 1) of the first line at or after startLine that contains a match of the
    * regular expression, or -1.
    */
   public int findPattern(String pattern, int startLine, boolean caseSensitive) throws IOException {
      // pattern is a regular expression, so "a.b" also matches "axb"; a bad pattern throws
      // PatternSyntaxException.
      Pattern p = Pattern.compile(pattern, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
      // FileReader decodes the file with the platform's default charset.
      BufferedReader in = new BufferedReader(new FileReader(this));
      try {
         String line;
         for (int n = 1; (line = in.readLine()) != null; n++) {
            if (n >= startLine && p.matcher(line).find())
               return n;
         }
         return -1;
      } finally {
         in.close();
      }
   }
}
