/*
 * Keeps one process-wide table of installer variables and expands $NAME$ references in text
 * against it. setInstaller empties the table and turns expansion on outside design time; until
 * then substitute returns its input unchanged. Names are stored trimmed and without surrounding
 * dollar signs, so "$X$", "X" and " $X" share one entry. substitute splits text on dollar signs
 * and hands each name to resolveToken, which looks it up and expands the value it finds again, so
 * variables may refer to other variables.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;

import java.beans.Beans;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ZeroGUpdatableValue;
import unnamed.ZeroGUtil;
import unnamed.InstanceRegistry;

public class VariableManager {
    /**
     * The single shared instance is created before the static block runs, so the registration
     * there sees it.
     */
    public static VariableManager instance = new VariableManager();
    public Hashtable variables = new Hashtable();
    public transient Installer installer = null;
    public transient boolean expandVariables = false;
    /**
     * Maps each condition phrase to a one-character code; in this class only its keys are read,
     * through getOperatorNames.
     */
    public static final Hashtable conditionOperators;

    static {
        InstanceRegistry.register(instance);
        conditionOperators = new Hashtable();
        conditionOperators.put("ends with", new Character('e'));
        conditionOperators.put("begins with", new Character('b'));
        conditionOperators.put("contains", new Character('c'));
        conditionOperators.put("does not contain", new Character('d'));
        conditionOperators.put("does not equal", new Character('!'));
        conditionOperators.put("equals", new Character('='));
    }

    private VariableManager() {
    }

    public static VariableManager getInstance() {
        return instance;
    }

    public void setInstaller(Installer i) {
        this.installer = i;
        // Expansion stays off while Beans reports design time, which leaves substitute returning
        // text as written.
        this.expandVariables = !Beans.isDesignTime();
        // Every call starts from an empty table and discards variables set earlier.
        this.variables = new Hashtable();
    }

    /**
     * Returns the value the name had before, or null if it had none. A null value is stored as the
     * empty string. An existing ZeroGUpdatableValue stays in the table and receives the new value
     * through update instead of being replaced.
     */
    public synchronized Object setVariable(String variableName, Object value) {
        Object previousValue = "";
        String simplifiedVariableName = stripDollars(variableName);
        if (value == null) {
            value = "";
        }
        if (!variableName.equals("") && variableName != null) {
            previousValue = this.variables.get(simplifiedVariableName);
            if (!(previousValue instanceof ZeroGUpdatableValue)) {
                this.variables.put(simplifiedVariableName, value);
            } else if (previousValue != null) {
                ((ZeroGUpdatableValue) previousValue).update(value);
            }
        }
        return previousValue;
    }

    public synchronized Object getVariable(String name) {
        Object data = null;
        if (name != null) {
            data = this.variables.get(stripDollars(name));
        }
        return data;
    }

    public String substitute(String source) {
        String resolved = "";
        // Null, empty or whitespace-only text yields the empty string, not the input.
        if (source == null || source.trim().length() <= 0) {
            return resolved;
        }
        if (!this.expandVariables) {
            return source;
        }
        // Each "$" toggles between literal text and a variable name.
        StringTokenizer tokens = new StringTokenizer(source, "$", true);
        // Trace for "a$X$b": "a" is literal, the first "$" turns variable on, "X" is resolved, the
        // second "$" turns it off, and "b" is literal.
        boolean variable = false;
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (token.equals("$")) {
                // Two dollars in a row toggle on and off with no text between them, so "a$$b"
                // becomes "ab".
                variable = !variable;
                // A "$" as the last token opens a name that never closes, so it is kept as a
                // literal: "a$" stays "a$".
                if (variable && !tokens.hasMoreTokens()) {
                    resolved = resolved + "$";
                }
            } else if (variable && !tokens.hasMoreTokens()) {
                resolved = resolved + "$" + token;
            } else {
                resolved = resolved + resolveToken(token, variable);
            }
        }
        return resolved;
    }

    /**
     * Trims the text, then removes at most one leading and one trailing dollar: " $PATH$ " gives
     * "PATH" and "$PATH" gives "PATH". text must be non-null.
     */
    public static String stripDollars(String text) {
        StringBuffer response = new StringBuffer();
        String trimmedText = text.trim();
        if (trimmedText.startsWith("$")) {
            if (trimmedText.endsWith("$")) {
                response.append(trimmedText.substring(1, trimmedText.length() - 1));
            } else {
                response.append(trimmedText.substring(1, trimmedText.length()));
            }
        } else if (trimmedText.endsWith("$")) {
            response.append(trimmedText.substring(0, trimmedText.length() - 1));
        } else {
            response.append(trimmedText);
        }
        return response.toString();
    }

    /**
     * Literal tokens pass through unchanged, while names are looked up and their values expanded
     * recursively. An unknown name resolves to the empty string, so "a$NOPE$b" becomes "ab".
     */
    private String resolveToken(String token, boolean variable) {
        String resolved = "";
        if (!variable) {
            return token;
        }
        // These four names are never looked up and are put back as $NAME$ text.
        if (token.equals("CMD_LINE_ARGUMENTS")) {
            return "$CMD_LINE_ARGUMENTS$";
        }
        if (token.equals("SYS_CLASSPATH")) {
            return "$SYS_CLASSPATH$";
        }
        if (token.equals("ENV_CLASSPATH")) {
            return "$ENV_CLASSPATH$";
        }
        if (token.equals("VM_CLASSPATH")) {
            return "$VM_CLASSPATH$";
        }
        Object obj = getVariable(token);
        // A value naming its own variable is returned as written; expanding it again would never end.
        if (obj != null && obj.toString().indexOf("$" + token + "$") != -1) {
            return obj.toString();
        }
        return obj != null ? substitute(obj.toString()) : resolved;
    }

    /**
     * Prints each variable as name=value in the order produced by ZeroGUtil.sortStrings. Keys are
     * cast to String, which holds because setVariable stores stripped names.
     */
    public void dumpVariables(PrintStream out) {
        Enumeration keys = this.variables.keys();
        Vector variableNames = new Vector();
        while (keys.hasMoreElements()) {
            variableNames.addElement(keys.nextElement());
        }
        String[] keyStrings = new String[variableNames.size()];
        for (int i = 0; i < keyStrings.length; i++) {
            keyStrings[i] = (String) variableNames.elementAt(i);
        }
        ZeroGUtil.sortStrings(keyStrings, 0, keyStrings.length - 1);
        for (int i = 0; i < keyStrings.length; i++) {
            out.println(keyStrings[i] + "=" + this.variables.get(keyStrings[i]));
        }
    }

    /**
     * Compares toString forms, so both operands must be non-null, and the Integer 5 equals the
     * string "5".
     */
    public boolean valuesEqual(Object val1, Object val2) {
        return val1.toString().equals(val2.toString());
    }

    public boolean valuesNotEqual(Object val1, Object val2) {
        return !valuesEqual(val1, val2);
    }

    public boolean valueStartsWith(Object val1, Object val2) {
        boolean match = false;
        String strval1 = val1.toString();
        String strval2 = val2.toString();
        // When the prefix is longer than the value, the guard returns false without calling
        // startsWith.
        if (strval1.length() >= strval2.length()) {
            match = strval1.startsWith(strval2);
        }
        return match;
    }

    public boolean valueEndsWith(Object val1, Object val2) {
        boolean match = false;
        String strval1 = val1.toString();
        String strval2 = val2.toString();
        if (strval1.length() >= strval2.length()) {
            match = strval1.endsWith(strval2);
        }
        return match;
    }

    /**
     * An empty val2 matches any value, because indexOf("") is 0.
     */
    public boolean valueContains(Object val1, Object val2) {
        boolean match = false;
        String strval1 = val1.toString();
        String strval2 = val2.toString();
        if (strval1.length() >= strval2.length()) {
            match = strval1.indexOf(strval2) != -1;
        }
        return match;
    }

    public static Enumeration getOperatorNames() {
        return conditionOperators.keys();
    }
}
