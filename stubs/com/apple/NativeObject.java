package com.apple;

/**
 * Stand-in for Apple's MRJ marker interface com.apple.NativeObject (classic Mac OS Java runtime),
 * which classes with native Toolbox methods implement. Outside code that no registry serves;
 * only its name is needed here.
 */
public interface NativeObject {
}
