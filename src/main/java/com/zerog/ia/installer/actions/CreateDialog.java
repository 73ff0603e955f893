/*
 * Holds the settings and the answer of a user-input step. createInputComponent builds the widget
 * that CreateDialogPanel shows, and it runs every label through variable substitution. It records
 * the text fields or check boxes in componentFields, or the Choice in popupMenu, so the panel can
 * read the answers back. installSelf then copies value into the named variable.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallPanel;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.installpanels.CreateDialogPanel;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

import unnamed.GridBagPanel;

/**
 * "Get User Input" step: one input widget per label, of the kind named by inputMethod ("Text
 * Fields", "Check Boxes", "Radio Buttons", "Popup Menu" or "List"). The panel joins the answers
 * with commas into value, which installSelf stores in the variable named by resultVariable.
 */
public class CreateDialog extends InstallPanelAction {
   public String inputMethod = "Text Fields";
   /**
    * One widget is built per label, in this order; in text-field form the order is also the row
    * order.
    */
   public Vector labels = new Vector();
   public String resultVariable = "";
   public String value = "";
   /**
    * Rebuilt by every createInputComponent call.
    */
   public transient Vector componentFields = new Vector();
   public transient Choice popupMenu = null;

   public String getVisualNameSelf() {
      return "Get User Input";
   }

   public InstallPanel createInstallPanel() {
      return new CreateDialogPanel(this);
   }

   /**
    * Builds the input widget and fills componentFields with its text fields or check boxes; a
    * list is itself the component.
    */
   public Component createInputComponent(Font font) {
      // Cleared first so that fields from an earlier build of the widget do not stay in front of
      // the new ones.
      componentFields.removeAllElements();
      if (inputMethod.equals("Text Fields")) {
         GridBagPanel fields = new GridBagPanel();
         for (int i = 0; i < labels.size(); i++) {
            Label label = new Label(InstallPiece.variables.substitute((String) labels.elementAt(i)));
            label.setFont(font);
            TextField field = new TextField();
            componentFields.addElement(field);
            // The label goes in column 0 with no weight and the field in column 1 with weightx 1,
            // so only the fields widen with the panel.
            fields.addComponent(label, 0, i, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.WEST, 0, 0);
            fields.addComponent(field, 1, i, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.WEST, 1, 0);
         }
         return fields;
      }
      if (inputMethod.equals("Check Boxes") || inputMethod.equals("Radio Buttons")) {
         Panel boxes = new Panel(new GridLayout(0, 1));
         // A CheckboxGroup lets only one radio button be on at a time; a null group leaves the
         // check boxes independent.
         CheckboxGroup group = inputMethod.equals("Radio Buttons") ? new CheckboxGroup() : null;
         for (int i = 0; i < labels.size(); i++) {
            Checkbox box = new Checkbox(InstallPiece.variables.substitute((String) labels.elementAt(i)), group, false);
            box.setFont(font);
            componentFields.addElement(box);
            boxes.add(box);
         }
         return boxes;
      }
      // popupMenu is set only here; for other input methods it keeps what an earlier build left,
      // or null.
      if (inputMethod.equals("Popup Menu")) {
         popupMenu = new Choice();
         for (int i = 0; i < labels.size(); i++) {
            popupMenu.add(InstallPiece.variables.substitute((String) labels.elementAt(i)));
         }
         popupMenu.setFont(font);
         return popupMenu;
      }
      // Any other inputMethod value, not only "List", ends here: a multi-select list with one
      // visible row per label, which adds nothing to componentFields.
      List list = new List(labels.size(), true);
      for (int i = 0; i < labels.size(); i++) {
         list.add(InstallPiece.variables.substitute((String) labels.elementAt(i)));
      }
      list.setFont(font);
      return list;
   }

   /**
    * A comma inside an answer is escaped as "\," so it is not taken for the separator.
    */
   public static String escapeValue(String value) {
      // Example: the answer "a,b" becomes "a\,b", so joined with "c" the value reads "a\,b,c".
      return value.replace(",", "\\,");
   }

   public IAStatus installSelf() throws Exception {
      // Stores value as the panel last set it; the null return carries no status.
      InstallPiece.variables.setVariable(resultVariable, value);
      return null;
   }

   public Vector getComponentFields() {
      return componentFields;
   }

   public Choice getPopupMenu() {
      return popupMenu;
   }

   /**
    * Counts the labels, which matches the number of widgets or items built for every input method.
    */
   public int getFieldCount() {
      return labels.size();
   }

   public String getInputMethod() {
      return inputMethod;
   }

   public void setInputMethod(String inputMethod) {
      this.inputMethod = inputMethod;
   }

   public Vector getLabels() {
      return labels;
   }

   public void setLabels(Vector labels) {
      this.labels = labels;
   }

   public String getResultVariable() {
      return resultVariable;
   }

   public void setResultVariable(String resultVariable) {
      this.resultVariable = resultVariable;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }
}
