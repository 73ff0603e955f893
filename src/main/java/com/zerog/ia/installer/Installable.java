package com.zerog.ia.installer;

/**
 * A piece that does its work when the install runs.
 */
public interface Installable {
   /**
    * May throw; callers decide how a failure is reported.
    */
   public void install() throws Exception;
}
