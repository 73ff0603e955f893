/*
 * Asks for a password in a masked field and checks it against the action's list of MD5 hex
 * digests. setupUI builds the prompt, the field and the optional additional text once; later calls
 * refresh those texts and clear the two output variables. okToContinue either writes the typed
 * text and the one-based index of the matching list entry through the CustomCodePanelProxy kept by
 * setupUI, or shows an alert, clears the field and refuses to continue. Pressing Enter in the
 * field calls clickNextButton.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.ZGInstallPanel;
import com.zerog.ia.installer.actions.GetPassword;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.ExternalPropertyLoader;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import unnamed.GridBagPanel;
import unnamed.MessageDialog;
import unnamed.PromptArea;
import unnamed.ZeroGMD5;
import unnamed.ZeroGUtil;

public class GetPasswordInstallPanel extends ZGInstallPanel implements KeyListener {
    public Label promptLb1 = new Label();
    public TextField passwordTF;
    public PromptArea textTW;
    public String message = getString("GetPassword.errMessage");
    /**
     * Saved on the first setupUI call; okToContinue and later setupUI calls write variables
     * through it, so setupUI must run before okToContinue.
     */
    public CustomCodePanelProxy localIPP;
    public boolean inited = false;

    public GetPasswordInstallPanel(InstallPanelAction installPanelAction) {
        super(installPanelAction);
    }

    private void addListener() {
        passwordTF.addKeyListener(this);
    }

    private void createAlert(String message) {
        String[] buttons = {getString("GetPassword.okStr")};
        MessageDialog dialog = new MessageDialog(ZeroGUtil.getEnclosingFrame(this), message, buttons);
        dialog.setTitle(getString("GetPassword.enterPwdStr"));
        dialog.setVisible(true);
    }

    /**
     * On the first call, additional text (row 0, weight 2) sits above the prompt and field (row 1,
     * weight 3), so the two share extra height 2:3.
     */
    public boolean setupUI(CustomCodePanelProxy ipp) {
        if (!inited) {
            localIPP = ipp;
            promptLb1 = new Label(((GetPassword) getAction()).getPrompt());
            passwordTF = new TextField();
            passwordTF.requestFocus();
            passwordTF.setEchoChar('*');
            int textFontStyle = ExternalPropertyLoader.hasOverrideLocale() ? Font.BOLD : Font.PLAIN;
            promptLb1.setFont(new Font(getFont().getName(), textFontStyle, getFont().getSize()));
            // The text area is created only when the additional text is non-empty at the first
            // call.
            if (((GetPassword) getAction()).getAdditionalText().length() != 0) {
                textTW = new PromptArea(((GetPassword) getAction()).getAdditionalText());
                addComponent(textTW, 0, 0, 0, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0d, 2.0d);
            }
            GridBagPanel passwordPan = new GridBagPanel();
            passwordPan.addComponent(promptLb1, 0, 1, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.WEST, 1, 0);
            passwordPan.addComponent(passwordTF, 0, 2, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTH, 1, 1);
            addComponent(passwordPan, 0, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0d, 3.0d);
            passwordTF.requestFocus();
            addListener();
        } else {
            promptLb1.setText(((GetPassword) getAction()).getPrompt());
            // the additional text area only exists when the action had additional text at first setup
            if (textTW != null) {
                textTW.setText(((GetPassword) getAction()).getAdditionalText());
            }


            // Each later call resets the password variable and the match index to null, so values
            // from an earlier visit do not remain.
            String passwordVar = ((GetPassword) getAction()).getPasswordEntered();
            String password = null;
            localIPP.setVariable(passwordVar, password);

            String matchingPasswordIndVar = ((GetPassword) getAction()).getMatchingPasswordInd();
            Integer matchingPasswordInd = null;
            localIPP.setVariable(matchingPasswordIndVar, matchingPasswordInd);


            passwordTF.requestFocus();
        }
        inited = true;
        return true;
    }


    /**
     * Empty input passes only when blank input is allowed, which stores an empty string and index
     * 0. Non-empty input passes only if its digest equals a list entry; with an empty list every
     * non-empty input is refused.
     */
    public boolean okToContinue() {
        if (passwordTF.getText().length() == 0) {
            if (((GetPassword) getAction()).getAllowBlankInput()) {
                String passwordVar = ((GetPassword) getAction()).getPasswordEntered();
                String password = new String();
                localIPP.setVariable(passwordVar, password);

                String matchingPasswordIndVar = ((GetPassword) getAction()).getMatchingPasswordInd();
                Integer matchingPasswordInd = new Integer(0);
                localIPP.setVariable(matchingPasswordIndVar, matchingPasswordInd);

                return true;
            }
            createAlert(getString("GetPassword.pwdToContinueStr"));
            passwordTF.requestFocus();
            return false;
        }

        Vector systemPasswordsList = ((GetPassword) getAction()).getPasswordsList();
        if (!(systemPasswordsList.isEmpty())) {
            boolean hasMatchingPassword = false;
            // Entries are compared in order and the first match wins; a match at element 2, for
            // example, stores index 3.
            for (int i = 0; i < systemPasswordsList.size(); i++) {
                // The typed text is hashed (MD5, lower-case hex) before comparing, so the list
                // holds entries in that form, not the plain text. The plain typed text is what
                // gets stored in the variable.
                ZeroGMD5 md5 = new ZeroGMD5(passwordTF.getText());
                if ((md5.digestHex()).equals(systemPasswordsList.elementAt(i))) {
                    hasMatchingPassword = true;

                    String passwordVar = ((GetPassword) getAction()).getPasswordEntered();
                    String password = passwordTF.getText();
                    localIPP.setVariable(passwordVar, password);

                    String matchingPasswordIndVar = ((GetPassword) getAction()).getMatchingPasswordInd();
                    Integer matchingPasswordInd = new Integer(i + 1); // one based index
                    localIPP.setVariable(matchingPasswordIndVar, matchingPasswordInd);


                    return true;
                }
            }
            // Reached only when no list entry matched; the typed text is cleared and focus
            // returned for another try.
            if (!hasMatchingPassword) {
                createAlert(getString("GetPassword.errMessage"));
                passwordTF.setText("");
                passwordTF.requestFocus();
                return false;
            } else {
                createAlert(getString("GetPassword.errMessage"));
                passwordTF.setText("");
                passwordTF.requestFocus();
                return false;
            }
        } else {
            // With no passwords list, any non-empty input is refused, whether or not blank input
            // is allowed.
            if (((GetPassword) getAction()).getAllowBlankInput() && passwordTF.getText().length() != 0) {
                createAlert(getString("GetPassword.errMessage"));
                passwordTF.setText("");
                passwordTF.requestFocus();
                return false;
            }
            createAlert(getString("GetPassword.errMessage"));
            passwordTF.setText("");
            passwordTF.requestFocus();
            return false;
        }
    }

    public void keyTyped(KeyEvent keyEvent) {
    }

    public void keyPressed(KeyEvent keyEvent) {
        // Enter acts as a click on Next.
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            clickNextButton();
        }
    }

    public void keyReleased(KeyEvent keyEvent) {
    }


    /**
     * Focus returns to the field each time the panel is shown, and the text area is repainted if
     * it exists.
     */
    public void panelIsDisplayed() {
        passwordTF.requestFocus();
        if (textTW != null) {
            textTW.repaint();
        }
    }

    public String getTitle() {
        return ((GetPassword) getAction()).getStepTitle();
    }
}
