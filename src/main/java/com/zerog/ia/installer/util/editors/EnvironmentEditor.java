package com.zerog.ia.installer.util.editors;

import java.io.IOException;

/**
 * Makes an environment variable setting permanent for later sessions. Directive 1 appends the
 * value, 2 prepends it, 3 replaces the variable.
 */
public abstract class EnvironmentEditor {
   /**
    * Counts the edits of this run over all editors, so every marker pair is unique.
    */
   protected static int editCount = 0;

   /**
    * Directive is 1, 2 or 3 as described for the class.
    */
   public abstract void write(String author, String variable, String value, int directive, boolean currentUser) throws IOException;

   public abstract void setListener(EnvironmentEditorListener listener);

   /**
    * The new file: the original text, then the begin marker, the command and the end marker, each
    * on its own lines. The markers already carry the comment prefix ("# " or "REM ").
    */
   public String buildFileContents(String command, String commentPrefix, String original, String beginMarker, String endMarker) {
      // The added block uses the platform line separator, whatever endings the original has.
      String nl = System.getProperty("line.separator");
      StringBuffer contents = new StringBuffer(original);
      // Ensures the begin marker starts its own line. Checking only "\n" also covers "\r\n"
      // endings. An empty original gets no leading line: "a\n" becomes "a\nBEGIN\ncmd\nEND\n".
      if (original.length() > 0 && !original.endsWith("\n"))
         contents.append(nl);
      return contents.append(beginMarker).append(nl).append(command).append(nl).append(endMarker).append(nl).toString();
   }
}
