package com.zerog.ia.installer;

/**
 * A script object that has a place in the visual tree of a project.
 */
public interface HierarchicalScriptObject extends ScriptObject {
}
