package com.zerog.util.expanders;

import java.util.EventObject;

/**
 * Progress of an expander: the bytes written since its previous event, so that a listener can add
 * the shares up as the install progress does.
 */
public class ExpandEvent extends EventObject {
   /**
    * Bytes written since the previous event from the same expander, not a running total.
    */
   public long bytesExpanded;

   public ExpandEvent(Object expander, long bytesExpanded) {
      super(expander);
      this.bytesExpanded = bytesExpanded;
   }

   public long getBytesExpanded() {
      return bytesExpanded;
   }
}
