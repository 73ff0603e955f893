package com.zerog.util.expanders;

/**
 * Told by an expander how far it got and which files it wrote.
 */
public interface ExpandListener {
   void onExpandProgress(ExpandEvent e);

   /**
    * The shown expanders call this once per path they create, always with record true.
    */
   void recordUninstallEntry(String path, boolean record);
}
