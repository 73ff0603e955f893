package com.zerog.ia.installer.events;

import unnamed.ScriptEvent;

/**
 * Fired by a piece when it has finished installing.
 */
public class EndEvent extends ScriptEvent {
   /**
    * The source is the finished piece, and listeners cast it back from getSource.
    */
   public EndEvent(Object piece) {
      super(piece);
   }
}
