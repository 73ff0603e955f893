/*
 * Checks checkSelf on two rules: CompareVariable applies its operation after variable
 * substitution, and PlatformChk tests the running JVM's os.name against its install and exclusion
 * lists.
 */
package com.zerog.ia.installer.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.util.VariableManager;

import org.junit.Test;

public class RulesTest {

    @Test
    public void compareVariableUsesTheOperationAfterSubstitution() {
        // The variable store is a shared singleton, so it is reset before OS is set.
        VariableManager.getInstance().setInstaller(null);
        VariableManager.getInstance().setVariable("OS", "Linux x86");
        CompareVariable rule = new CompareVariable();
        rule.setOperandOne("$OS$");
        rule.setOperandTwo("Linux");
        rule.setOperation("begins with");
        // "$OS$" becomes "Linux x86", which begins with "Linux", so the rule holds; the same
        // operands fail "does not contain", and an unknown operation name gives false.
        assertTrue(rule.checkSelf());
        rule.setOperation("does not contain");
        assertFalse(rule.checkSelf());
        rule.setOperation("no such operation");
        assertFalse(rule.checkSelf());
    }

    @Test
    public void platformExclusionWinsOverInstallList() {
        String os = System.getProperty("os.name");
        PlatformChk rule = new PlatformChk();
        // The current os.name is used, so the rule matches on whatever platform the test runs.
        rule.addInstallOnPlatform(os);
        assertTrue(rule.checkSelf());
        rule.getInstallOnPlatformList().removeAllElements();
        rule.getInstallOnPlatformList().addElement(os);
        rule.getDoNotInstallOnPlatformList().addElement(os);
        // The same platform is on both lists, and the exclusion list decides the result.
        assertFalse(rule.checkSelf());
    }
}
