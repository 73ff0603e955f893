package com.zerog.util;

/**
 * The edition this installer runtime was built as.
 */
public class xsc {
   public static char getEditionChar() {
      // Always 'c'; this runtime reports one fixed edition.
      return 'c';
   }
}
