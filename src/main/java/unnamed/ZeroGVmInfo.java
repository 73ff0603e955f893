package unnamed;

/**
 * A Java VM for the launchers: its kind, the path of its java executable and a label.
 */
public class ZeroGVmInfo {
   /**
    * These are plain public fields, kept exactly as the constructor was given them.
    */
   public int kind;
   public String path;
   public String label;

   public ZeroGVmInfo(int kind, String path, String label) {
      this.kind = kind;
      this.path = path;
      this.label = label;
   }
}
