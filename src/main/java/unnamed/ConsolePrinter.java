package unnamed;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Console output of the installer. While disabled (silent runs) both streams swallow what is
 * printed. The streams write to whatever System.out and System.err are at the time.
 */
public class ConsolePrinter {
   public static boolean enabled = true;
   public static boolean interactive = false;
   /**
    * Autoflush is on, so each println reaches the gate at once.
    */
   public static PrintStream out = new PrintStream(new Gate(false), true);
   public static PrintStream printErr = new PrintStream(new Gate(true), true);

   public static void setEnabled(boolean b) {
      enabled = b;
   }

   /**
    * Whether the console steps may prompt on standard input.
    */
   public static void setInteractive(boolean b) {
      interactive = b;
   }

   static class Gate extends OutputStream {
      boolean toErr;

      Gate(boolean toErr) {
         this.toErr = toErr;
      }

      public void write(int b) {
         // enabled is read on every write, so toggling it takes effect at once for both streams.
         if (enabled)
            (toErr ? System.err : System.out).write(b);
      }

      public void write(byte[] b, int off, int len) {
         if (enabled)
            (toErr ? System.err : System.out).write(b, off, len);
      }

      /**
       * Flushing passes through even while output is disabled.
       */
      public void flush() {
         (toErr ? System.err : System.out).flush();
      }
   }
}
