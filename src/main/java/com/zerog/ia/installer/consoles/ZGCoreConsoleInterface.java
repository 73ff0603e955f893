package com.zerog.ia.installer.consoles;

/**
 * Marks the console steps of the installer's own that run in every mode.
 */
public interface ZGCoreConsoleInterface {
}
