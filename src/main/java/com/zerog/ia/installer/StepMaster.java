/*
 * Builds the installer wizard window: a card panel shows one StepUI per step, keyed by the step's
 * reference name, above a row of Exit, Previous and Next buttons. setFirstStep must run before go,
 * because go and the navigation methods dereference currentStep. setFirstStep chooses the first
 * enabled step and adds its UI, and go then customises the UIs of the later enabled steps and adds
 * those not yet parented. Button presses enter actionPerformed, which first passes the event to
 * the current StepUI, then moves currentStep along the enabled-step chain, shows the matching card
 * and relabels the buttons through setButtons. Holding Ctrl and Shift while the pointer enters the
 * Exit button opens a version dialog.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.CheckDiskSpace;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.steps.ChooseInstallSet;
import com.zerog.ia.installer.steps.InstallComplete;
import com.zerog.ia.installer.steps.InstallProgress;
import com.zerog.ia.installer.util.ExitDialog;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.ProgressMonitor;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.BaseDialog;
import unnamed.GridBagPanel;
import unnamed.InstallCompleteStepUI;
import unnamed.InstallProgressStepUI;
import unnamed.LocaleStrings;
import unnamed.SizedButton;
import unnamed.ZeroGUtil;
import unnamed.ChooseInstallSetUI;

public class StepMaster extends Frame implements ActionListener,KeyListener, MouseListener{
    public static final String EXIT_STR = LocaleStrings.getString("StepMaster.exitStr");
    public static final String PREV_STR = LocaleStrings.getString("StepMaster.prevStr");
    public static final String NEXT_STR = LocaleStrings.getString("StepMaster.nextStr");
    public static final String INSTALL_STR = LocaleStrings.getString("StepMaster.installStr");
    public static final String DONE_STR = LocaleStrings.getString("StepMaster.doneStr");

    // used to determine the right size for these buttons
    public static Vector buttonTextV = new Vector();
    static {
        // Every label is added here, before any SizedButton is built, so each button is
        // constructed with the full set of texts it may later show.
        buttonTextV.addElement(EXIT_STR);
        buttonTextV.addElement(PREV_STR);
        buttonTextV.addElement(NEXT_STR);
        buttonTextV.addElement(INSTALL_STR);
        buttonTextV.addElement(DONE_STR);
    }

    // visual stuff
    public GridBagPanel contentPane;                      // the outermost layout panel
    public GridBagPanel navPanel;                     // the navigation Panel (buttons)
    public Panel mainPanel;                      // middle
    public SizedButton exitBttn;                      // the "Exit" button
    public SizedButton prevBttn;                          // the "Previous" button
    public SizedButton nextBttn;                          // the "Next" button

    /**
     * Used as the gap to the left of Next and as the padding around the navigation panel.
     */
    public int buf = 10;                             // default space buffer
    public GridBagConstraints gbc = null;
      public CardLayout cardLayout;                   // used for switching StepUI's

    // model stuff
    public Step currentStep;
    public Step firstStep;
    public InstallProgress installProgressStep;
    /**
     * One-shot veto: while false, the next Next press only resets it to true and stays on the
     * current step.
     */
    public boolean okToContinueToNextStep = true;
    /**
     * Static, so only one version dialog can be open across all StepMaster instances; only the
     * dialog's close handler clears it.
     */
    public static boolean isVersionInfoShowing=false;

    // keyboard control state
    public boolean isControlDown=false;
    public boolean isShiftDown=false;

    public StepMaster() {
        // call the parent
        super();
        setFont(StepUI.baseFont);
        majorLayout();
    }

    private void majorLayout() {
        this.contentPane = createContentPane();
        this.mainPanel = new Panel();
        this.navPanel= new GridBagPanel();
        this.exitBttn = new SizedButton(EXIT_STR,buttonTextV);
        this.prevBttn = new SizedButton(PREV_STR,buttonTextV);
        this.nextBttn = new SizedButton(NEXT_STR,buttonTextV);

        // Only the Exit button gets the mouse listener, so hovering over Exit is the only way
        // mouseEntered can open the version dialog.
        addListeners();

        // Cards are added later by setFirstStep and go under each step's reference name;
        // navigation shows them by that same name.
        mainPanel.setLayout(cardLayout = new CardLayout());

        // layout the nav panel buttons
        navPanel.addComponent(nextBttn,2,1,1,1,0,new Insets(0,buf,0,0),GridBagConstraints.CENTER,0,0);
        navPanel.addComponent(exitBttn,0,1,1,1,0,new Insets(0,0,0,0),GridBagConstraints.CENTER,0,0);
        navPanel.addComponent(prevBttn,1,1,1,1,0,new Insets(0,0,0,0),GridBagConstraints.EAST,1,0);

        //add button and nav panels.
        contentPane.addComponent(mainPanel,0,0,0,1,1,new Insets(0,0,0,0),GridBagConstraints.CENTER,1,1);
        contentPane.addComponent(navPanel,0,1,1,1,2,new Insets(buf+2,buf,buf,buf),GridBagConstraints.CENTER,1,0);

        //add the contentPane to this frame
        this.add("Center", contentPane);

        nextBttn.requestFocus();
    }

    private GridBagPanel createContentPane() {
        // draws a separator line above the navigation panel
        return new GridBagPanel() {
            // Draws an etched separator: a darker line, then a brighter line one pixel below it,
            // 10 px above the navigation panel's top edge. super.paint runs first so the lines end
            // up on top. For a width of 500, size = 500 - 20 - 1 = 479, so the lines run from x =
            // 10 to x = 489.
            public void paint(Graphics g) {
                int inset=10;
                int y=navPanel.getLocation().y;
                int size= this.getSize().width-(inset*2)-1;

                super.paint(g);

                g.setColor(this.getBackground().darker());
                g.drawLine(inset,          y-inset,  inset+size,          y-inset);
                g.setColor(this.getBackground().brighter());
                g.drawLine(inset,          y-inset+1,inset+size,          y-inset+1);
            }
        };

    }

    public GridBagPanel getContentPane() {
        return contentPane;
    }

    public void addListeners() {
        exitBttn.addActionListener(this);
        prevBttn.addActionListener(this);
        nextBttn.addActionListener(this);

        exitBttn.addKeyListener(this);
        prevBttn.addKeyListener(this);
        nextBttn.addKeyListener(this);

        exitBttn.addMouseListener(this);
    }

    public void returnFromPreinstall() {
        //either returns to the previous step or, if there is none, restarts the startup sequence from its end
        Step currentStep=this.currentStep;

        this.currentStep.getStepUI().stepUIHidden();

        if(this.currentStep.getPreviousStep()==null) {
            // With no enabled previous step, control goes back to the startup sequence, and the
            // frame's current step and buttons are left as they are.
            AAMgr.getInstance().startStartupSequenceFromEnd();
        } else {
            setCurrentStep(currentStep.getPreviousStep());
            cardLayout.show(mainPanel, this.currentStep.getReferenceName());
            setButtons();
            this.currentStep.getStepUI().stepUIShown();
            // Unlike clickPreviousButton, this path also returns focus to Next after going back.
            nextBttn.requestFocus();
        }

    }

    public void clickNextButton() {
        // The local keeps the step being left, so after setCurrentStep, currentStep.getNextStep()
        // in the lines below still names the new current step.
        Step currentStep=this.currentStep;

        StepUI current=this.currentStep.getStepUI();
        this.currentStep.getStepUI().stepUIHidden();

        if(okToContinueToNextStep) {
            // The wizard finishes when there is no enabled next step or the button already reads
            // Done: the frame is hidden and disposed, then exitInstaller(0) is called.
            if(currentStep.getNextStep()==null
            || nextBttn.getLabel().equals(DONE_STR)) {
                current.stepUIHidden();
                AAMgr.getInstance().getAAFrame().setVisible(false);
                AAMgr.getInstance().getAAFrame().dispose();
                Installer.exitInstaller(0);
            }
            current.stepUIHidden();
            setCurrentStep(currentStep.getNextStep());
            // When moving onto the install-progress step, that step is stored for
            // showInstallProgress and the buttons are refreshed, but no card is switched here;
            // showInstallProgress is what displays it.
            if(currentStep.getNextStep() instanceof InstallProgress) {
                installProgressStep=(InstallProgress)currentStep.getNextStep();
                setButtons(); //need to get the install button showing
                this.currentStep.getStepUI().stepUIShown();
            } else {
                // Choices on an install-set step are rebuilt before its card is shown;
                // reevaluateChooseInstallSetUI starts from the new current step.
                if(currentStep.getNextStep() instanceof ChooseInstallSet) {
                    System.out.println("Reevaluating Install Set Rules");
                    reevaluateChooseInstallSetUI();
                }
                cardLayout.show(mainPanel, this.currentStep.getReferenceName());
                setButtons();
                this.currentStep.getStepUI().stepUIShown();
            }
        } else {
            // The veto is consumed, so the following Next press advances normally.
            okToContinueToNextStep=true;
        }
    }
    
    public void clickPreviousButton() {
        Step currentStep=this.currentStep;
        // The current UI is told it is hidden even when there is no previous step and control
        // passes to the startup sequence.
        this.currentStep.getStepUI().stepUIHidden();
        if(this.currentStep.getPreviousStep()==null) {
            AAMgr.getInstance().startStartupSequenceFromEnd();
        } else {
            setCurrentStep(currentStep.getPreviousStep());
            cardLayout.show(mainPanel, this.currentStep.getReferenceName());
            setButtons();
            this.currentStep.getStepUI().stepUIShown();
        }
    }


// INTERACTION METHODS ----------------

    public void actionPerformed(ActionEvent ae) {
        Component source = (Component)ae.getSource();
        Step currentStep=this.currentStep;

        // See if this step wants to intercept
        this.currentStep.getStepUI().stepUIActionPerformed(ae);

        if (source == prevBttn) {
            if(prevBttn.isEnabled()) clickPreviousButton();
        } else if (source == nextBttn) {
            if(nextBttn.isEnabled()) clickNextButton();
        } else if (source == exitBttn) {
            // No exit dialog is offered while the current step is the install-progress step.
            if(exitBttn.isEnabled() && !(currentStep instanceof InstallProgress)) {
                ExitDialog exitDialog = new ExitDialog();
                exitDialog.setVisible(true);
            }
        }
    }

    public void setOKToContinueToNextStep(boolean v) {
        okToContinueToNextStep=v;
    }

    public void showInstallProgress() {
        // Relies on installProgressStep having been set by clickNextButton; until then the field
        // is null.
        cardLayout.show(mainPanel,installProgressStep.getReferenceName());
    }

    public void setButtons() {
        // prev
        if (currentStep.getPreviousStep() == null) {
            if((currentStep.getPreviousStep() == null)
            && vectorHasAtLeastOneInstallPanelAction(((currentStep.getInstaller()).getStartupActions()))){
                prevBttn.setEnabled(true);
            } else {
                prevBttn.setEnabled(false);
            }
        } else {
            prevBttn.setEnabled(true);
        }

        // next
        if (currentStep.getNextStep() == null) {
            nextBttn.setLabel(DONE_STR);
        } else {
            nextBttn.setEnabled(true);
            if((currentStep.getNextStep()) instanceof InstallProgress
             &&!vectorHasAtLeastOneInstallPanelAction(currentStep.getInstaller().getPreInstallActions())) {
                nextBttn.setLabel(INSTALL_STR);
            } else {
                nextBttn.setLabel(NEXT_STR);
            }
        }
    }


    /**
     * A null vector gives false, and CheckDiskSpace is skipped even though it counts as a panel
     * action. For example, [CheckDiskSpace] gives false, while [CheckDiskSpace, another
     * InstallPanelAction] gives true.
     */
    private boolean vectorHasAtLeastOneInstallPanelAction(Vector actionV) {
        if(actionV==null) {
            return false;
        }
        Enumeration actionE=actionV.elements();
        while(actionE.hasMoreElements()) {
            Object o=actionE.nextElement();
            if(o instanceof InstallPanelAction) {
                // Special case. If it's a checkDiskSpace, pretend like we didn't see it
                if(o instanceof CheckDiskSpace) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    public StepUI getFirstStepUI() {
        return firstStep.getStepUI();
    }

    public Step getFirstStep() {
        return firstStep;
    }

    public Step getCurrentStep() {
        return this.currentStep;
    }

    public void setCurrentStep(Step s) {
        currentStep=s;
    }

    public CardLayout getCardLayout() {
        return cardLayout;
    }

    public Panel getMainPanel() {
        return mainPanel;
    }

    public GridBagPanel getNavPanel() {
        return navPanel;
    }

    public SizedButton getExitBttn() {
        return exitBttn;
    }

    public SizedButton getPrevBttn() {
        return prevBttn;
    }

    public SizedButton getNextBttn() {
        return nextBttn;
    }

    public void setFirstStep(Step s) {
    // At design time nothing is set or added.
    if(!Beans.isDesignTime()) {
        // A disabled first step (e.g. $STEP_INTRODUCTION$ = off) gives way to the next enabled one.
        if(!s.getEnabled()) s=s.getNextStep();
        firstStep=s;
        this.currentStep=s;
        mainPanel.add(firstStep.getStepUI(), firstStep.getReferenceName());
        }
    }

    public void go() {

        // Customize the current step first, then add the UIs of the
        // remaining enabled steps to the card panel.

        if(currentStep.getEnabled()) {
            currentStep.getStepUI().CustomizeAfterInstallerKnown();
            currentStep.customizeAfterFrameKnown();
            setButtons();
        }

        // Called once for the current step and once for each enabled later step. With three
        // enabled steps after the current one, this makes four calls in total.
        ProgressMonitor.updateStepIncrement();

        // Call customize on each of the next steps. Keep calling until
        // you run out of steps
        Step step=currentStep.getNextStep();

        // Walks the whole chain through the raw next links of each enabled step, customising every
        // enabled step whether or not its UI was already added.
        while(step!=null) {
            if(!step.getEnabled()) {
                step=step.getNextStep();
                continue;
            }
            step.CustomizeAfterInstallerKnown();
            Component c=step.getStepUI();
            // A UI that already has a parent is neither added again nor given
            // customizeAfterFrameKnown again.
            if( c.getParent() == null) {
                mainPanel.add(c,step.getReferenceName());
                        step.customizeAfterFrameKnown();
            }
            ProgressMonitor.updateStepIncrement();
            step=step.getNextStep();
        }

        // With CardLayout, the packed size fits the largest card, so every step's screen fits
        // without resizing.
        pack();

        if(ZeroGUtil.isMicrosoftVendor) {
            setButtons();
        }


        return;
    }

    public void reevaluateChooseInstallSetUI() {
        // The search includes the current step itself and stops at the first enabled install-set
        // step, or at the end of the chain.
        Step thisStep=this.currentStep;
        // Reevaluate the first enabled choose install set UI
        // from the current step on
        while(thisStep!=null) {
            if((thisStep instanceof ChooseInstallSet) && thisStep.getEnabled()) {
                ((ChooseInstallSetUI)thisStep.getStepUI()).rebuildChoices();
                return;
            } else {
                thisStep=thisStep.getNextStep();
            }
        }
    }

    public void installProgressComplete() {
        // Show the installation complete screen
        try {
            // Assumes the current step is the install-progress step followed by an
            // install-complete step. A failed cast, a missing UI or any other Throwable in this
            // block ends the installer with status 0, the same as when the complete screen is
            // turned off.
            if(((currentStep.getInstaller())).getShowInstallComplete()) {
                InstallComplete ic=(InstallComplete)((InstallProgress)currentStep).getNextStep();
                InstallCompleteStepUI icui=(InstallCompleteStepUI)(ic.getStepUI());
                getCurrentStep().getStepUI().stepUIHidden();
                setCurrentStep(ic);
                icui.showDoneButton();
                ((CardLayout)icui.getParent().getLayout()).show(icui.getParent(),ic.getReferenceName());
                getCurrentStep().getStepUI().stepUIShown();
            } else {
                Installer.exitInstaller(0);
            }
        } catch (Throwable t) {
            Installer.exitInstaller(0);
        }

    }

    public void setupBillboards() {
         // Every install-progress step the installer lists loads its billboards, whether enabled
         // or not.
         Enumeration e=currentStep.getInstaller().getStepsEnum();
         while(e.hasMoreElements()) {
             Step step=(Step)e.nextElement();
             if(step instanceof InstallProgress) {
                ((InstallProgressStepUI)(((InstallProgress)step).getStepUI())).loadBillboards();
            }
        }
    }

    // Brings up version info on CTRL+SHIFT+mouseover
    public void showVersionDialog() {
        // The static flag blocks a second dialog until the close handler clears it.
        if(isVersionInfoShowing) {
            return;
        }
        BaseDialog versionDialog=null;
        versionDialog=new BaseDialog(AAMgr.getInstance().getAAFrame());

        Label lblIS=new Label("InstallAnywhere");
        Label lblVersion=new Label(LocaleStrings.getString("StepMaster.dialog.versionLbl"));
        Label lblVersionStr=new Label(Installer.getVersionString());
        Label lblScriptVersion=new Label(LocaleStrings.getString("StepMaster.dialog.scriptVersionLbl"));
        Label lblScriptVersionStr=new Label(Installer.getScriptBuildInfo());
        Label lblDate=new Label(LocaleStrings.getString("StepMaster.dialog.dateLbl"));
        Label lblDateStr=new Label(Installer.getDateString());
        Label lblLicense=new Label(LocaleStrings.getString("StepMaster.dialog.licenseLbl"));
        Label lblLicenseStr=new Label(ProgressMonitor.getScriptIdentifier());
        

        versionDialog.setVisible(true);
        isVersionInfoShowing=true;

        // Bold is used only when an override locale is present; the family and size come from the
        // dialog's font, and only the caption labels get this font.
        int style = ExternalPropertyLoader.hasOverrideLocale()?Font.BOLD:Font.PLAIN;
        
        Font baseFont=versionDialog.getFont();
        baseFont=new Font(baseFont.getName(),style,baseFont.getSize());

        lblIS.setFont(baseFont);
        lblVersion.setFont(baseFont);
        lblScriptVersion.setFont(baseFont);
        lblDate.setFont(baseFont);
        lblLicense.setFont(baseFont);
        
        GridBagPanel gbl=new GridBagPanel();
        
    
        gbl.addComponent(lblIS,0,0,2,1,0,new Insets(5,0,0,0),GridBagConstraints.CENTER,
            0,0 );
        gbl.addComponent(lblVersion,0,1,1,1,0,new Insets(5,10,0,0),GridBagConstraints.WEST,
            1,0 );
        gbl.addComponent(lblVersionStr,1,1,1,1,0,new Insets(5,0,0,0),GridBagConstraints.WEST,
            1,0 );
        gbl.addComponent(lblScriptVersion,0,2,1,1,0,new Insets(5,10,0,0),GridBagConstraints.WEST,
            1,0 );
        gbl.addComponent(lblScriptVersionStr,1,2,1,1,0,new Insets(5,0,0,0),GridBagConstraints.WEST,
            1,0 );
        gbl.addComponent(lblDate,0,3,1,1,0,new Insets(0,10,5,0),GridBagConstraints.WEST,
            1,0 );
        gbl.addComponent(lblDateStr,1,3,1,1,0,new Insets(0,0,5,0),GridBagConstraints.WEST,
            1,0 );
        gbl.addComponent(lblLicense,0,4,1,1,0,new Insets(0,10,5,0),GridBagConstraints.WEST,
            1,0 );
        gbl.addComponent(lblLicenseStr,1,4,1,1,0,new Insets(0,0,5,0),GridBagConstraints.WEST,
            1,0 );
        versionDialog.add(gbl);



        versionDialog.pack();
        final BaseDialog result = versionDialog;
        // Closing also clears the modifier flags, so hovering over Exit again does nothing until
        // Ctrl and Shift are pressed again.
        versionDialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                result.setVisible(false);
                result.dispose();
                isVersionInfoShowing=false;
                isControlDown=false;
                isShiftDown=false;
            }
        });
    }

    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {
            // The flags are set only by key events on the three buttons, the only components this
            // object listens to for keys.
            if(isControlDown && isShiftDown) {
                showVersionDialog();
            }
    }
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}


    public void keyTyped(KeyEvent e) {
    }

   public void keyPressed(KeyEvent e) {
        int keyCode=e.getKeyCode();
        // Only Ctrl and Shift are tracked, so other keys leave the flags unchanged.
        if(keyCode==KeyEvent.VK_CONTROL) {
            isControlDown=true;
        } else if(keyCode==KeyEvent.VK_SHIFT) {
            isShiftDown=true;
        }
    }

    public void keyReleased(KeyEvent e) {
    int keyCode=e.getKeyCode();
        if(keyCode==KeyEvent.VK_CONTROL) {
            isControlDown=false;
        } else if(keyCode==KeyEvent.VK_SHIFT) {
            isShiftDown=false;
        }
    }
} // end of class StepMaster
