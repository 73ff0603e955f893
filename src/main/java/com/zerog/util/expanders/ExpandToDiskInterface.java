package com.zerog.util.expanders;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writes an archive stream out to disk, telling its listener about progress and about every file
 * it creates.
 */
public interface ExpandToDiskInterface {
   /**
    * Null is allowed; the shown expanders then report neither progress nor files.
    */
   void setExpandListener(ExpandListener listener);

   /**
    * Expands into destPath; destName names the result (for one file) or the folder to expand into
    * (for an archive). An empty destName means sourceName, or destPath itself for an archive.
    */
   void expand(InputStream in, String destPath, String destName, String sourceName) throws IOException;

   /**
    * Whether finish() must run once the whole install has ended.
    */
   boolean needsCleanup();

   /**
    * Runs once after the whole install when needsCleanup() is true; the shown expanders do nothing
    * here.
    */
   void finish();
}
