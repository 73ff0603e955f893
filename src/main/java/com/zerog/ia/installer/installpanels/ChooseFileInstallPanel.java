/*
 * Shows one choose-file step of the installer, built from the ChooseFile action the panel belongs
 * to. On its first call, setupUI lays out a prompt, a path field, Choose... and Restore Default
 * buttons, and optional extra text. Later calls only refresh the texts. Button clicks reach
 * actionPerformed, which refills the field from a file dialog or from the default. okToContinue
 * then splits the field into a folder and a file name and stores both through the proxy saved in
 * setupUI, so setupUI must have run first.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.ZGInstallPanel;
import com.zerog.ia.installer.actions.ChooseFile;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.ExternalPropertyLoader;

import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import unnamed.GridBagPanel;
import unnamed.PromptArea;
import unnamed.SizedButton;
import unnamed.ZeroGUtil;

/**
 * Choose-file step: a path field with Choose... and Restore Default buttons. Next stores the
 * file's name and its folder (ending in a separator) in the variables the action names.
 */
public class ChooseFileInstallPanel extends ZGInstallPanel implements ActionListener {
   public Label promptLb1;
   public TextField fileTF;
   public SizedButton chooseBttn;
   public SizedButton defaultBttn;
   public PromptArea textTW;
   public CustomCodePanelProxy localIPP;
   /**
    * Set by the first setupUI; later calls keep the components and the field's current text.
    */
   public boolean inited = false;

   public ChooseFileInstallPanel(InstallPanelAction installPanelAction) {
      super(installPanelAction);
   }

   public boolean setupUI(CustomCodePanelProxy localIpp) {
      ChooseFile chooseFile = (ChooseFile) getAction();
      if (!inited) {
         // Only the first call's proxy is kept; okToContinue writes the variables through it.
         localIPP = localIpp;
         promptLb1 = new Label(chooseFile.getPrompt());
         promptLb1.setFont(new Font(getFont().getName(), ExternalPropertyLoader.hasOverrideLocale() ? Font.BOLD : Font.PLAIN, getFont().getSize()));
         fileTF = new TextField(chooseFile.getDefaultFile());
         chooseBttn = new SizedButton(getString("ChooseFile.chooseStr"));
         defaultBttn = new SizedButton(getString("ChooseFile.restoreStr"));
         chooseBttn.addActionListener(this);
         defaultBttn.addActionListener(this);
         // textTW stays null when the first call has no extra text; the refresh branch and
         // panelIsDisplayed then skip it.
         if (chooseFile.getAdditionalText().length() != 0) {
            textTW = new PromptArea(chooseFile.getAdditionalText());
            addComponent(textTW, 0, 0, 0, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 7.0);
         }
         GridBagPanel fields = new GridBagPanel();
         fields.addComponent(promptLb1, 0, 1, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.WEST, 1, 0);
         fields.addComponent(fileTF, 0, 2, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTH, 1, 0);
         // Weight 1 with a NORTHEAST anchor gives the spare width to the left of both buttons,
         // pushing them to the right edge.
         fields.addComponent(defaultBttn, 0, 3, 1, 1, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), GridBagConstraints.NORTHEAST, 1, 1);
         fields.addComponent(chooseBttn, 1, 3, 1, 1, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), GridBagConstraints.NORTH, 0, 1);
         // Weights of 7.0 for the text area and 8.0 here share the spare height about 7 to 8.
         addComponent(fields, 0, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 8.0);
      } else {
         promptLb1.setText(chooseFile.getPrompt());
         if (textTW != null) {
            textTW.setText(chooseFile.getAdditionalText());
         }
      }
      inited = true;
      return true;
   }

   public void panelIsDisplayed() {
      if (textTW != null) {
         textTW.repaint();
      }
   }

   /**
    * A blank field means the default path.
    */
   public boolean okToContinue() {
      ChooseFile chooseFile = (ChooseFile) getAction();
      String text = fileTF.getText().trim();
      // For example, a field holding C:\apps\tool.exe gives the folder variable C:\apps plus the
      // separator and the name variable tool.exe.
      File file = new File(text.length() == 0 ? chooseFile.getDefaultFile() : text);
      localIPP.setVariable(chooseFile.getParentFolder(), file.getParent() + ZeroGUtil.FILE_SEPARATOR);
      localIPP.setVariable(chooseFile.getSelectedFile(), file.getName());
      return true;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      if (actionEvent.getSource() == chooseBttn) {
         File current = new File(fileTF.getText().trim());
         FileDialog dialog = new FileDialog(ZeroGUtil.getEnclosingFrame(this), getTitle(), FileDialog.LOAD);
         // The dialog opens in the folder, and on the name, currently typed in the field.
         dialog.setDirectory(current.getParent());
         dialog.setFile(current.getName());
         dialog.setVisible(true);
         // a cancelled dialog leaves the field as it was
         if (dialog.getFile() != null) {
            fileTF.setText(new File(dialog.getDirectory(), dialog.getFile()).getPath());
         }
         // Returns focus to the panel once the modal dialog closes.
         requestFocus();
      } else if (actionEvent.getSource() == defaultBttn) {
         fileTF.setText(((ChooseFile) getAction()).getDefaultFile());
      }
   }

   public String getTitle() {
      return ((ChooseFile) getAction()).getStepTitle();
   }
}
