package com.zerog.util.zgtreetable;

/**
 * A way to indirectly refer to a boolean value.
 */
public class TTBoolean {
  /**
   * Mutable public field, so every holder of this object sees later updates.
   */
  public boolean value = false;

  public String toString() {
      return new Boolean (value).toString();
  }
}
