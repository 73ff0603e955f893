/*
 * Collects one answer for a CreateDialog action and passes it back to that action. setupUI asks
 * the action, once, for its input component, the list of field components and the input-method
 * name, and places the prompt above the input. okToContinue reads those components according to
 * that name and joins the answers into a comma-separated string of escaped values. It then hands
 * the string to setValue and calls installSelf. componentType, componentFields, inputter and
 * my_prompt are set only by setupUI, so it must run before panelIsDisplayed or okToContinue.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.ZGInstallPanel;
import com.zerog.ia.installer.actions.CreateDialog;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.ExternalPropertyLoader;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.List;
import java.awt.TextField;
import java.util.Vector;

import unnamed.GridBagPanel;
import unnamed.PromptArea;

public class CreateDialogPanel extends ZGInstallPanel
{
    public static final String NULL_STR = "";
    public static final String COMMA = ",";
    public static final String SPACE = " ";
    public CreateDialog my_action;
    public Component inputter;
    /**
     * This holds the action's input-method name. okToContinue recognizes "Text Fields", "Check
     * Boxes", "Radio Buttons", "Popup Menu" and "List", and any other value produces no answer.
     */
    public String componentType;
    /**
     * Holds TextField objects for "Text Fields" and Checkbox objects for check boxes and radio
     * buttons; okToContinue casts its elements to match.
     */
    public Vector componentFields;
    public boolean inited;
    public PromptArea my_prompt;

    public CreateDialogPanel(final InstallPanelAction action) {
        super(action);
        this.inited = false;
        this.my_action = (CreateDialog)action;
    }

    public boolean setupUI() {
        // The proxy is not used by this panel, so passing null is harmless.
        return this.setupUI(null);
    }

    public boolean setupUI(final CustomCodePanelProxy customCodePanelProxy) {
        int topInset = 10;
        if (!this.inited) {
            final int fontStyle = ExternalPropertyLoader.hasOverrideLocale() ? Font.BOLD : Font.PLAIN;
            this.inputter = this.my_action.createInputComponent(new Font(this.getFont().getName(), fontStyle, this.getFont().getSize()));
            this.componentFields = this.my_action.getComponentFields();
            this.componentType = this.my_action.getInputMethod();
            // Vertical weight of the prompt grows with the number of fields
            int promptWeight = this.my_action.getFieldCount();
            // Worked values of the field count: 0 gives 1, 1 gives 2, 2 gives 3, 3 gives 9, 4
            // gives 16+8=24 and 5 gives 25+10=35.
            if (promptWeight > 2) {
                promptWeight = promptWeight * promptWeight + ((promptWeight > 3) ? (promptWeight * 2) : 0);
            }
            else {
                ++promptWeight;
            }
            int leftInset = 0;
            int rightInset = 0;
            // Text fields and lists sit flush with the panel edges. Every other input is indented
            // 15 on the left, and on the right by 15 for a popup menu or 5 otherwise.
            if (!this.componentType.equals("Text Fields") && !this.componentType.equals("List")) {
                leftInset = 15;
                if (this.componentType.equals("Popup Menu")) {
                    rightInset = 15;
                }
                else {
                    rightInset = 5;
                }
            }
            this.my_prompt = new PromptArea(this.my_action.getPrompt());
            this.addComponent(this.my_prompt, 0, 0, 0, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, promptWeight);
            final GridBagPanel gridBagHelper = new GridBagPanel();
            // promptWeight is below 3 only when the field count is at most 1, so a lone non-list
            // input gets more room above it.
            if (!this.componentType.equals("List") && promptWeight < 3) {
                topInset = 25;
            }
            gridBagHelper.addComponent(this.inputter, 0, 1, 0, 0, GridBagConstraints.BOTH, new Insets(topInset, leftInset, 0, rightInset), GridBagConstraints.NORTHWEST, 1.0, 1.0);
            // The input block is always weighted one more than the prompt; for 3 fields that is 9
            // against 10.
            this.addComponent(gridBagHelper, 0, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, promptWeight + 1);
        }
        else {
            // Later calls update only the prompt; the input component is not rebuilt, so earlier
            // entries remain.
            this.my_prompt.setText(this.my_action.getPrompt());
        }
        this.inited = true;
        return true;
    }

    public void panelIsDisplayed() {
        this.my_prompt.repaint();
    }

    public boolean okToContinue() {
        String textEntered = null;
        // A blank field becomes a single space so that each position survives. Fields "a", "" and
        // "b" give "a, ,b", with a and b passed through escapeValue.
        if (this.componentType.compareTo("Text Fields") == 0) {
            textEntered = "";
            String value = "";
            for (int i = 0; i < this.componentFields.size(); ++i) {
                final String text = ((TextField)this.componentFields.elementAt(i)).getText();
                if (text == null || text.equals("")) {
                    value = " ";
                }
                else {
                    value = CreateDialog.escapeValue(text);
                }
                if (i == 0) {
                    textEntered = value;
                }
                else {
                    textEntered = textEntered + "," + value;
                }
            }
        }
        else if (this.componentType.compareTo("Check Boxes") == 0) {
            textEntered = "";
            for (int j = 0; j < this.componentFields.size(); ++j) {
                final Checkbox checkbox = (Checkbox)this.componentFields.elementAt(j);
                if (checkbox.getState()) {
                    if (j == 0) {
                        textEntered = CreateDialog.escapeValue(checkbox.getLabel());
                    }
                    else {
                        textEntered = textEntered + "," + CreateDialog.escapeValue(checkbox.getLabel());
                    }
                }
                else if (j == 0) {
                    textEntered = " ";
                }
                else {
                    textEntered = textEntered + "," + " ";
                }
            }
        }
        else if (this.componentType.compareTo("Radio Buttons") == 0) {
            // If several boxes report checked, the last one wins. If none is checked the result
            // stays empty, so setValue is skipped.
            textEntered = "";
            for (int k = 0; k < this.componentFields.size(); ++k) {
                final Checkbox checkbox2 = (Checkbox)this.componentFields.elementAt(k);
                if (checkbox2.getState()) {
                    textEntered = CreateDialog.escapeValue(checkbox2.getLabel());
                }
            }
        }
        else if (this.componentType.compareTo("Popup Menu") == 0) {
            textEntered = CreateDialog.escapeValue(this.my_action.getPopupMenu().getSelectedItem());
        }
        else if (this.componentType.compareTo("List") == 0) {
            textEntered = "";
            // Only the selected items are joined, in list order; with no selection the result is
            // empty and setValue is skipped.
            final String[] selectedItems = (String[])((List)this.inputter).getSelectedObjects();
            for (int i = 0; i < selectedItems.length; ++i) {
                if (i == 0) {
                    textEntered = CreateDialog.escapeValue(selectedItems[i]);
                }
                else {
                    textEntered = textEntered + "," + CreateDialog.escapeValue(selectedItems[i]);
                }
            }
        }
        // An empty or null result, which includes any unrecognized input method, leaves setValue
        // uncalled, although installSelf still runs.
        if (textEntered != null && !textEntered.equals("")) {
            this.my_action.setValue(textEntered);
        }
        // Any exception from installSelf is printed to standard error and swallowed, so the panel
        // always lets the user continue.
        try {
            this.my_action.installSelf();
        }
        catch (Exception ex) {
            System.err.println("Get User Input failed in some way:");
            ex.printStackTrace();
        }
        return true;
    }

    public String getTitle() {
        return this.my_action.getStepTitle();
    }
}
