/*
 * Evaluated through checkSelf, which just returns evaluate. The operands and operation are plain
 * strings set by the accessors, so the comparison is redone on every call with the current
 * variable values. getVisualNameSelf renders the same three fields for display. The static block
 * registers the class with PieceClassInfo under its display name.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.VariableManager;

import unnamed.PieceClassInfo;

/**
 * Rule that compares two operands after variable substitution, using an operation name looked up
 * in VariableManager.conditionOperators.
 */
public class CompareVariable extends Rule {

    /**
     * Shared by all instances; evaluate uses it for substitution but a fresh getInstance() result
     * for the comparisons.
     */
    public static VariableManager substitutor=VariableManager.getInstance();

    public String operandOne = "";
    public String operandTwo = "";
    public String operation = "equals";

    static {
        // classForName is used here because a static initializer cannot throw the checked
        // ClassNotFoundException.
        PieceClassInfo.register(classForName("com.zerog.ia.installer.rules.CompareVariable"), "Compare InstallAnywhere Variables", null);
    }

    //////////////////////////////////////////////////////////
    // Operand and operation accessors
    //////////////////////////////////////////////////////////

    public void setOperandOne(String s){
        operandOne=s;
    }

    public void setOperandTwo(String s){
        operandTwo=s;
    }

    public void setOperation(String s){
        operation=s;
    }

    public String getOperandOne(){
        return operandOne;
    }

    public String getOperandTwo(){
        return operandTwo;
    }

    public String getOperation(){
        return operation;
    }

    public boolean evaluate(){
        VariableManager vm=VariableManager.getInstance();
        boolean returnValue=false;
        // The operation name must be a key in conditionOperators; an unknown name gives false.
        Character operator=(Character) VariableManager.conditionOperators.get(operation);
        if (operator==null) return false;

        // Emptiness is tested on the raw operands before substitution, so an operand that
        // substitutes to an empty value still gets compared; with an empty raw operand the method
        // prints guidance and returns false.
        if (!"".equals(getOperandOne()) && !"".equals(getOperandTwo())){
            String operandOne=CompareVariable.substitutor.substitute(getOperandOne());
            String operandTwo=CompareVariable.substitutor.substitute(getOperandTwo());
            // 'd' is the negation of 'c'; a code not listed here leaves returnValue false.
            switch (operator.charValue()){
                case '=' :
                        returnValue=vm.valuesEqual(operandOne, operandTwo);
                        break;
                case '!' :
                        returnValue=vm.valuesNotEqual(operandOne, operandTwo);
                        break;
                case 'c' :
                        returnValue=vm.valueContains(operandOne, operandTwo);
                        break;
                case 'd' :
                        returnValue=!vm.valueContains(operandOne, operandTwo);
                        break;
                case 'e' :
                        returnValue=vm.valueEndsWith(operandOne, operandTwo);
                        break;
                case 'b' :
                        returnValue=vm.valueStartsWith(operandOne, operandTwo);
                        break;
            }
        }else{
            System.err.println("CompareVariable: You must set the operands before requesting an answer.");
            System.err.println(" Try using $EMPTY_STRING$ or $VARIABLE_NOT_SET$ in your rule.");
        }

        return returnValue;
    }

    /**
     * For example, operands A and B with operation "equals" render as "( A equals B?)".
     */
    public String getVisualNameSelf(){
        return new StringBuffer().
            append("( ").
            append(getOperandOne()).
            append(" ").
            append(getOperation()).
            append(" ").
            append(getOperandTwo()).
            append("?)").
            toString();
    }

    public boolean checkSelf(){
        return evaluate();
    }

    public static boolean isCompatibleWith(InstallPiece installPiece){
        return true;
    }

    /**
     * Only the operands are listed, not the operation.
     */
    public String[] getExternalizedProperties(){
        return new String[]{"OperandOne", "OperandTwo"};
    }

    public static boolean canBeDisplayed(){
        return Installer.featureIsEnabled(524288L);
    }

    public boolean hasInstallPermissions(){
        return Installer.featureIsEnabled(FEATURE_SET);
    }

    public static Class classForName(String s) {
        Class loadedClass;
        try {
            loadedClass = Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            // Rewrapping as an unchecked error lets the static initializer call this; a missing
            // class then fails class initialization.
            throw new NoClassDefFoundError(e.getMessage());
        }
        return loadedClass;
    }
}
