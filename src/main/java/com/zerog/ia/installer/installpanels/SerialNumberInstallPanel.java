/*
 * Shows a wizard step that asks for a serial number and, when the user moves on, checks it and
 * publishes the outcome as installer variables through the CustomCodePanelProxy kept by setupUI.
 * setupUI must run first, because okToContinue and panelIsDisplayed use the text field and proxy
 * it creates. The check decodes its parameters from the SetSerialNumber action with a
 * SerialNumberManager and yields one flag per product. setAllVMVariables then turns those flags
 * into Product_N variables and a list of matching product numbers.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.ZGInstallPanel;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.SetSerialNumber;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.SerialNumberManager;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import unnamed.MessageDialog;
import unnamed.GridBagPanel;
import unnamed.PromptArea;
import unnamed.ZeroGUtil;

public class SerialNumberInstallPanel extends ZGInstallPanel implements KeyListener {

	public PromptArea textTW;
	public Label promptLb1;
	public TextField serialNumberTF;
	public CustomCodePanelProxy localIPP;
	/**
	 * Becomes true after the first setupUI call; later calls only refresh texts and clear
	 * variables on the components built then.
	 */
	public boolean inited=false;

	/**
	 * Constructor method
	 */
	public SerialNumberInstallPanel(InstallPanelAction installPanelAction) {
		super(installPanelAction);
	}

	private void addListener(){
		// Lets keyPressed turn Enter in the serial field into a Next click; it needs
		// serialNumberTF to exist already.
		serialNumberTF.addKeyListener(this);
	}

	/**
	 * Builds the panel's components on first call and resets the entered values on later calls.
	 */
	public boolean setupUI(CustomCodePanelProxy customCodePanelProxy) {
		if (inited == false) {
			localIPP=customCodePanelProxy;
			promptLb1= new Label(((SetSerialNumber) getAction()).getPrompt());
			serialNumberTF = new TextField();
			serialNumberTF.requestFocus();

			int fontFlag;
			fontFlag=(ExternalPropertyLoader.hasOverrideLocale())?Font.BOLD:Font.PLAIN;
			promptLb1.setFont(new Font(this.getFont().getName(),fontFlag,this.getFont().getSize()));


			// ADDITIONAL LABEL CONTROL SECTION
			/////////////////////////////////////////////////////////////////////
			if (((SetSerialNumber) getAction()).getAdditionalText().length() != 0 )
			{
				// Created only for non-empty additional text, hence the null checks on textTW
				// elsewhere.
				textTW = new PromptArea(((SetSerialNumber) getAction()).getAdditionalText());
				addComponent(textTW,0,0,0,1,1,new Insets(0,0,0,0),GridBagConstraints.NORTHWEST,1.0,2.0);
			}
			/////////////////////////////////////////////////////////////////////

			/////// SERIALNO TF LABEL and TEXTFIELD SECTION /////////////////////////////////////////////////////////////////////
			GridBagPanel fieldsPanel=new GridBagPanel();
        	fieldsPanel.addComponent(promptLb1,
				0, 1,
                0,1,2,
                new java.awt.Insets(5,0,0,0),
                java.awt.GridBagConstraints.WEST,1,0);
        	fieldsPanel.addComponent(serialNumberTF,
        		0,2,
        		0,1,2,
        		new java.awt.Insets(0,0,0,0),
        		java.awt.GridBagConstraints.NORTH,1,1);
        	/////////////////////////////////////////////////////////////////////////////////////

			addComponent(fieldsPanel,0,1,0,0,1,new Insets(0,0,0,0),GridBagConstraints.NORTHWEST,1.0,3.0);
			serialNumberTF.requestFocus();
			addListener();
         }
		else{
        	// Later visits clear the entered-number, matching-product and Product_0 variables, so
        	// values stored on an earlier pass are not left set while the field is re-entered.
        	promptLb1.setText(((SetSerialNumber) getAction()).getPrompt());
        	if (textTW != null)
        		textTW.setText(((SetSerialNumber) getAction()).getAdditionalText());
        	localIPP.setVariable(((SetSerialNumber) getAction()).getSerialNumberEntered(), null);
        	localIPP.setVariable(((SetSerialNumber) getAction()).getMatchingProduct(), null);
        	localIPP.setVariable("Product_0",null);
        	serialNumberTF.requestFocus();
        }

		inited=true;
		return true;
	}

	private void createAlert(String message)
	{
		String[] buttons=new String[1];
		buttons[0]=getString("SetSerialNumber.okStr");
		MessageDialog dialog=new MessageDialog (ZeroGUtil.getEnclosingFrame(this), message,buttons);
		dialog.setTitle(getString("SetSerialNumber.enterSNoStr"));
		dialog.setVisible(true);
	}

	public boolean okToContinue(){

		// Empty input passes only when blank input is allowed; otherwise an alert is shown and
		// false is returned with focus back in the field.
		if (serialNumberTF.getText().length()==0){
			if (((SetSerialNumber) getAction()).getAllowBlankInput())
			{
				setVMVariablesIfBlankInput();
				return true;
			}
			else
			{
				createAlert(getString("SetSerialNumber.sNoToContinueStr"));
				serialNumberTF.requestFocus();
				return false;
			}
		}else{
			// do checking
			SerialNumberManager snm = new SerialNumberManager();

			// The fixed seed serves only to decode the seed label; the decoded seed replaces it
			// for the other decodes and for the check.
			snm.setSeed(679834);

			// Integer.parseInt throws NumberFormatException if a decoded value is not a decimal
			// integer, and nothing here catches it.
			int seedFromLabel = Integer.parseInt(snm.decodeLabel(((SetSerialNumber) getAction()).getSeedStr(), 3, 8));
			snm.setSeed(seedFromLabel);

			String snTxtF = serialNumberTF.getText();
			boolean prefix = ((SetSerialNumber) getAction()).getPrefix();
			int numProducts = Integer.parseInt(snm.decodeValue(((SetSerialNumber) getAction()).getNoOfProductsStr(), 10));
			String staticStr = snm.decodeLabel(((SetSerialNumber) getAction()).getStaticStringStr(), 5, 15);
			int numDigits = Integer.parseInt(snm.decodeValue(((SetSerialNumber) getAction()).getNoOfDigitsStr(),5));
			// Reseeding gives checkSerialNumber the decoded seed afresh after the decode calls
			// above.
			snm.setSeed(seedFromLabel);
			// The length passed is the digit count plus the static string's length; the result
			// holds one flag per product, index i standing for product i+1.
			boolean[] results = snm.checkSerialNumber(snTxtF,numProducts,prefix,staticStr,numDigits+staticStr.length());
			// the serial number is accepted when it matches at least one product
			boolean valid=false;
			for (int i=0; i<results.length; i++)
			{
				if (results[i])
					valid=true;
			}
			// One true flag is enough, but the whole array goes on so each product gets its own
			// variable.
			if (valid)
			{
				setAllVMVariables(results);
				return true;
			}
			else
			{
				createAlert(getString("SetSerialNumber.errMessage"));
				serialNumberTF.requestFocus();
				return false;
			}
		}
	}

	private void setVMVariablesIfBlankInput()
	{
		// Blank input stores an empty entered number, matching product "0" and Product_0 true, and
		// writes no Product_1..N flags.
		localIPP.setVariable(((SetSerialNumber) getAction()).getSerialNumberEntered(), new String());
		localIPP.setVariable(((SetSerialNumber) getAction()).getMatchingProduct(), "0");
		localIPP.setVariable("Product_0",new Boolean(true));
	}

	private void setAllVMVariables(boolean[] results)
	{
		// For results {false, true, true} this writes Product_1 false, Product_2 and Product_3
		// true, and matching product "2,3"; the entered number is stored upper-cased.
		StringBuffer temp = new StringBuffer();
		StringBuffer pro;
		for (int i=0; i<results.length;i++) {

			pro = new StringBuffer("Product_");
			if (results[i]) {
				temp.append(i+1);
				temp.append(",");
			}
			pro.append(i+1);
			localIPP.setVariable(pro.toString(), new Boolean(results[i]));
		}
		// Drops the trailing comma; okToContinue calls this only when some flag is true, so temp
		// is never empty here.
		char[] cbuf = new char[temp.length()-1];
		temp.getChars(0,temp.length()-1,cbuf,0);

		localIPP.setVariable(((SetSerialNumber) getAction()).getSerialNumberEntered(), serialNumberTF.getText().toUpperCase());
		localIPP.setVariable(((SetSerialNumber) getAction()).getMatchingProduct(),new String(cbuf));
	}

	/**
	 * @see java.awt.event.KeyListener
	 */

	public void keyPressed(KeyEvent ke){
		if (ke.getKeyCode()==KeyEvent.VK_ENTER){
        	this.clickNextButton();
        }
	}

	public void keyReleased(KeyEvent ke){

	}

	public void keyTyped(KeyEvent ke){
	}

	public void panelIsDisplayed(){
        // Focus and the optional text area's repaint are redone each time the panel is shown.
        serialNumberTF.requestFocus();
        if (textTW != null)
            textTW.repaint();
    }

    public String getTitle(){
        return ((SetSerialNumber) getAction()).getStepTitle();
    }
}
