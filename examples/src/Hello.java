/**
 * The example application that the example installer's launcher starts.
 */
public class Hello {
   /**
    * With no arguments only the greeting prints, without a trailing colon.
    */
   public static void main(String[] args) {
      System.out.println("Hello from Example App" + (args.length > 0 ? ": " + String.join(" ", args) : ""));
   }
}
