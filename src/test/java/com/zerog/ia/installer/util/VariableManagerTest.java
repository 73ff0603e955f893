/*
 * Exercises the shared VariableManager: setVariable stores values and substitute expands $NAME$
 * references, including those inside stored values. setInstaller(null) empties the store before
 * each test. Because getInstance hands back one instance, that reset keeps one test's variables
 * out of the next.
 */
package com.zerog.ia.installer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class VariableManagerTest {
    private VariableManager vm;

    @Before
    public void setUp() {
        vm = VariableManager.getInstance();
        // A run-time installer switches expansion on and clears the store.
        vm.setInstaller(null);
    }

    @Test
    public void substitutesVariablesAndTheirValues() {
        // The name is given with its dollar signs here and bare on the next line, yet the
        // reference inside DIR's value still resolves to Demo.
        vm.setVariable("$PRODUCT$", "Demo");
        vm.setVariable("DIR", "/opt/$PRODUCT$");
        assertEquals("dir=/opt/Demo/lib", vm.substitute("dir=$DIR$/lib"));
        // Without a closing dollar sign the text is copied unchanged. An unset variable becomes
        // empty, and $CMD_LINE_ARGUMENTS$ is left as written.
        assertEquals("a$DIR", vm.substitute("a$DIR"));
        assertEquals("x", vm.substitute("x$UNSET$"));
        assertEquals("$CMD_LINE_ARGUMENTS$", vm.substitute("$CMD_LINE_ARGUMENTS$"));
        // A value naming its own variable comes back as written.
        vm.setVariable("PATH", "/opt/bin:$PATH$");
        assertEquals("path=/opt/bin:$PATH$", vm.substitute("path=$PATH$"));
    }

    @Test
    public void setInstallerDropsEveryVariable() {
        vm.setVariable("X", "1");
        vm.setInstaller(null);
        assertEquals("", vm.substitute("$X$"));
    }
}
