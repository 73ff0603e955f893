/*
 * Static progress counters driving one shared ProgressBar: script increments fill 0 to about 67
 * percent, and step increments fill the rest.
 */
package com.zerog.ia.installer.util;

import unnamed.ProgressBar;

public class ProgressMonitor {
   public static int numberOfScriptIncrements = 0;
   public static int numberOfStepIncrements = 0;
   public static int scriptIncrementValue = 0;
   public static int stepIncrementValue = 0;
   public static final float CUTOFF = 0.667F;
   public static ProgressBar progressBar = null;
   public static String productCode;

   public static void setScriptNumIncrements(int increments) {
      setNumberOfScriptIncrements(increments);
   }

   public static void setNumberOfScriptIncrements(int increments) {
      // Clamped to at least 1 so the script percent never divides by zero.
      numberOfScriptIncrements = increments > 0 ? increments : 1;
   }

   public static void setNumberOfStepIncrements(int increments) {
      // One extra increment is counted, so the set number of steps alone stops short of a full
      // bar.
      numberOfStepIncrements = increments + 1;
   }

   // Script progress fills the first two thirds of the bar
   public static void updateScriptIncrement() {
      // The counter advances even when no bar is set.
      ++scriptIncrementValue;
      if (progressBar != null) {
         // Integer division comes first: 3 of 8 gives 300/8 = 37, and 37 times 0.667 is 24.68,
         // shown as 24.
         float percent = (float)(scriptIncrementValue * 100 / numberOfScriptIncrements) * CUTOFF;
         progressBar.setValue((int)percent);
      }

   }

   // Step progress fills the last third of the bar
   public static void updateStepIncrement() {
      ++stepIncrementValue;
      if (progressBar != null) {
         // With 4 steps set the divisor is 5; after 2 steps 200/5 = 40, and 40 times 0.333 plus
         // 66.7 is 80.02, shown as 80.
         float percent = (float)(stepIncrementValue * 100 / numberOfStepIncrements) * 0.333F + 66.7F;
         progressBar.setValue((int)percent);
      }

   }

   public static void setProgressBar(ProgressBar bar) {
      progressBar = bar;
   }

   public static void setScriptIdentifier(String identifier) {
      productCode = identifier;
   }

   public static String getScriptIdentifier() {
      return productCode;
   }
}
