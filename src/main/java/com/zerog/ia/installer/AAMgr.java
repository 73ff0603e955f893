/*
 * Drives the wizard pages that run around the step-driven main flow: startup, pre-install and
 * post-install lists of install pieces, all shown inside one shared AAStepMasterFrame. initialize
 * must run first; it builds the frame, hooks the Exit, Back and Next buttons and the window to
 * this object, and appends a disk space check to the pre-install list. A start*Sequence call picks
 * a list as currentActions and runs its first piece; Next and Back then walk that list, and
 * running off an end hands over to the StepMaster card, the install thread, or install completion.
 * currentActions, currentPiece and currentPanel are shared state each step reads and rewrites.
 */
package com.zerog.ia.installer;

import com.zerog.ia.api.priv.I18NAccessImpl;
import com.zerog.ia.api.priv.InstallPanel;
import com.zerog.ia.api.priv.InstallerControlImpl;
import com.zerog.ia.api.priv.ResourceAccessImpl;
import com.zerog.ia.api.priv.VariableAccessImpl;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.CheckDiskSpace;
import com.zerog.ia.installer.actions.CustomConsoleAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.installpanels.CheckDiskSpacePanel;
import com.zerog.ia.installer.util.ExitDialog;
import com.zerog.ia.installer.util.GenericInstallPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.CardPanel;
import unnamed.InstallProgressStepUI;
import unnamed.InstanceRegistry;
import unnamed.ThemeColors;
import unnamed.ZeroGUtil;

public final class AAMgr implements ActionListener, WindowListener {

    public AAStepMasterFrame frame;
    public StepMaster stepMaster;
    public Vector startupActions;
    public Vector preInstallActions;
    public Vector postInstallActions;
    /**
     * Holds one of the three lists by reference; the flow methods compare it with == to tell which
     * phase is running.
     */
    public Vector currentActions;
    public CardPanel startupPanel;
    public CardPanel preInstallPanel;
    public CardPanel postInstallPanel;
    /**
     * Card panel of the running phase; showPanel adds and flips cards in it.
     */
    public CardPanel currentPanel;
    public Thread installThread;
    public Installer installer;
    public InstallPiece currentPiece;
    /**
     * One instance is created eagerly; the private constructor stops any other.
     */
    public static final AAMgr instance = new AAMgr();
    /**
     * Set once any piece passes its rules in runPiece; showStepMaster calls showFrame again only
     * when rules are ignored or no piece has started.
     */
    public boolean actionStarted = false;
    public CustomCodePanelProxy codePanelProxy;
    public CheckDiskSpace diskSpaceAction;
    public static final Color frameBackground = ThemeColors.getBackground();

    static {
        // Static initializers run in textual order, so instance is already assigned when it is
        // registered here.
        InstanceRegistry.register(instance);
    }

    private AAMgr() {
    }

    public static AAMgr getInstance() {
        return instance;
    }

    public void initialize(Installer installer) {
        this.installer = installer;
        this.stepMaster = installer.getStepMaster();

        // create default pre-install action
        diskSpaceAction = new CheckDiskSpace();
        diskSpaceAction.setInstaller(installer);
        frame = new AAStepMasterFrame(installer.getProductName());
        frame.setIconImage(ZeroGUtil.loadImageInComponent("com/zerog/ia/installer/images/installIcon.gif", frame));
        frame.setBackground(frameBackground);
        // The StepMaster content becomes the "StepMaster" card beside the "AAFrame" card, so
        // showCard can switch between the two.
        frame.addStepMasterPanel(stepMaster.getContentPane());
        addNavigationListeners();

        if (installer.getStartupActions() != null) {
            startupPanel = new CardPanel();
            // Type codes: 0 startup, 1 pre-install, anything else post-install.
            registerActions(installer.getStartupActions(), startupPanel, 0);
        }

        // The disk space check is appended at the end of the pre-install list, creating the list
        // when the installer has none; addPiece later inserts pre-install pieces before it.
        if (installer.getPreInstallActions() == null) {
            Vector panels = new Vector();
            panels.addElement(diskSpaceAction);
            installer.setPreInstallActions(panels);

        } else {
            installer.getPreInstallActions().addElement(diskSpaceAction);
        }
        if (installer.getPreInstallActions() != null) {
            preInstallPanel = new CardPanel();
            registerActions(installer.getPreInstallActions(), preInstallPanel, 1);
        }
        if (installer.getPostInstallActions() != null) {
            postInstallPanel = new CardPanel();
            registerActions(installer.getPostInstallActions(), postInstallPanel, 2);
        }
    }

    private void addNavigationListeners() {
        frame.getNavigationPanel().getExitButton().addActionListener(this);
        frame.getNavigationPanel().getBackButton().addActionListener(this);
        frame.getNavigationPanel().getNextButton().addActionListener(this);
        frame.addWindowListener(this);

    }

    /**
     * Records a non-empty list in the field chosen by type and adds the GenericInstallPanel card
     * shared by actions without their own panel. A null or empty list leaves the field null, so
     * that phase is treated as empty later.
     */
    private void registerActions(Vector actions, CardPanel contentPanel,
            int type) {
        if (actions == null || actions.size() == 0) {
            return;
        }
        switch (type) {
            case 0:
                startupActions = actions;
                break;
            case 1:
                preInstallActions = actions;
                break;
            default:
                postInstallActions = actions;
                break;
        }
        contentPanel.add("GenericInstallPanel", new GenericInstallPanel());
    }

    /**
     * Adds a piece at run time, creating the list and card panel lazily in the same form
     * registerActions gives them. Startup and post-install pieces are appended; pre-install pieces
     * go just before the disk space check so it stays last.
     */
    public void addPiece(InstallPiece newPiece, int type) {
        Container panelToAddTo;
        switch (type) {
            case 0:
                if (startupActions == null) {
                    startupActions = new Vector(1, 1);
                }
                if (startupPanel == null) {
                    startupPanel = new CardPanel();
                    startupPanel.add("GenericInstallPanel", new GenericInstallPanel());
                }
                newPiece.setInstaller(installer);
                startupActions.addElement(newPiece);
                panelToAddTo = startupPanel;
                break;
            case 1:
                if (preInstallActions == null) {
                    preInstallActions = new Vector(1, 1);
                }
                if (preInstallPanel == null) {
                    preInstallPanel = new CardPanel();
                    preInstallPanel.add("GenericInstallPanel", new GenericInstallPanel());
                }
                newPiece.setInstaller(installer);
                // Needs initialize to have run: without the check in the list indexOf gives -1 and
                // insertElementAt throws ArrayIndexOutOfBoundsException.
                preInstallActions.insertElementAt(newPiece, preInstallActions.indexOf(diskSpaceAction));
                panelToAddTo = preInstallPanel;
                break;
            default:
                if (postInstallActions == null) {
                    postInstallActions = new Vector(1, 1);
                }
                if (postInstallPanel == null) {
                    postInstallPanel = new CardPanel();
                    postInstallPanel.add("GenericInstallPanel", new GenericInstallPanel());
                }
                newPiece.setInstaller(installer);
                postInstallActions.addElement(newPiece);
                panelToAddTo = postInstallPanel;
                break;
        }

        // Only an InstallPanelAction with a non-null panel gets a card here, named after the
        // panel's component name.
        if (newPiece instanceof InstallPanelAction) {
            Component installPanel = ((InstallPanelAction) newPiece).getInstallPanel();
            if (installPanel != null) {
                panelToAddTo.add(installPanel.getName(), installPanel);
            }
        }
    }

    public void startStartupSequence() {
        currentActions = startupActions;
        // With no startup pieces the StepMaster card is shown at once with install rules skipped.
        if (currentActions == null || currentActions.size() == 0) {
            showStepMaster(true);
        } else {
            if (startupPanel != null) {
                currentPanel = startupPanel;
                frame.showStepPanel(currentPanel);
            }
            runPiece((InstallPiece) currentActions.elementAt(0));
            frame.getNavigationPanel().getNextButton().requestFocus();

        }
    }

    /**
     * Like startStartupSequence, but it begins at the last piece and focuses Back instead of Next.
     */
    public void startStartupSequenceFromEnd() {
        currentActions = startupActions;
        if (currentActions == null || currentActions.size() == 0) {
            showStepMaster(true);
        } else {
            if (startupPanel != null) {
                currentPanel = startupPanel;
                frame.showStepPanel(currentPanel);
            }
            runPiece((InstallPiece) currentActions.lastElement());
            frame.getNavigationPanel().getBackButton().requestFocus();
        }
    }

    public void startPreInstallSequence() {
        currentActions = preInstallActions;
        // An empty pre-install list goes straight to install progress.
        if (currentActions == null || currentActions.size() == 0) {
            startInstallProgress();
        } else {
            if (preInstallPanel != null) {
                currentPanel = preInstallPanel;
                frame.showStepPanel(currentPanel);
            }

            frame.getNavigationPanel().getNextButton().requestFocus();
            runPiece((InstallPiece) currentActions.elementAt(0));
            frame.getNavigationPanel().getNextButton().requestFocus();

        }
    }

    public void startPostInstallSequence() {
        currentActions = postInstallActions;
        // An empty post-install list goes straight to completion.
        if (currentActions == null || currentActions.size() == 0) {
            finishInstall();
        } else {
            if (postInstallPanel != null) {
                currentPanel = postInstallPanel;
                frame.showStepPanel(currentPanel);
                frame.getNavigationPanel().getNextButton().requestFocus();
            }
            runPiece((InstallPiece) currentActions.elementAt(0));
        }
    }

    /**
     * Startup entry passes true and skips checkRulesOrFail; finishing the startup list passes
     * false, so the rules are checked then.
     */
    private void showStepMaster(boolean ignoreInstallRules) {
        if (!ignoreInstallRules) {
            installer.checkRulesOrFail();
        }
        // An install set is ensured and the choose-set UI refreshed before the card flips, then
        // the current step is told its UI is shown.
        installer.ensureInstallSetChosen();
        stepMaster.reevaluateChooseInstallSetUI();
        frame.showCard("StepMaster");
        stepMaster.getNextBttn().requestFocus();
        stepMaster.getCurrentStep().getStepUI().stepUIShown();
        if (ignoreInstallRules || !actionStarted) {
            frame.showFrame();
        }
    }

    private void startInstallProgress() {
        ((InstallProgressStepUI) stepMaster.getCurrentStep().getStepUI()).showProgressBar();
        installer.checkRulesOrFail();
        stepMaster.setupBillboards();
        stepMaster.showInstallProgress();
        frame.showCard("StepMaster");
        startInstallThread();
    }

    private void finishInstall() {
        frame.showCard("StepMaster");
        stepMaster.installProgressComplete();
    }

    private void showPanel(InstallPanel panel) {
        try {
            // A null panel, or one whose setupUI returns false, is skipped by advancing, so a
            // custom panel can decline to show at display time.
            if (panel == null || !panel.setupUI(this.getPanelProxy())) {
                advanceToNext();
                return;
            }
            frame.setTitleLblText(panel.getTitle());
            // Next reads Install on the last pre-install panel other than the disk check and on
            // the disk space panel itself; it reads Done on the last post-install panel only when
            // no install-complete step will be shown; otherwise Next.
            if ((currentActions == preInstallActions)
                    && (isLastPanel(panel, currentActions) || (panel instanceof CheckDiskSpacePanel))) {
                frame.getNavigationPanel().getNextButton().setLabel(StepMaster.INSTALL_STR);
            } else if (currentActions == postInstallActions
                    && isLastPanel(panel, currentActions)
                    && (!stepMaster.getCurrentStep().getInstaller().getShowInstallComplete())) {
                frame.getNavigationPanel().getNextButton().setLabel(StepMaster.DONE_STR);
                frame.getNavigationPanel().getNextButton().requestFocus();
            } else {
                frame.getNavigationPanel().getNextButton().setLabel(StepMaster.NEXT_STR);
            }
            // Back is disabled on the first shown startup or post-install panel, and on the first
            // pre-install panel only when there is no earlier step and no startup piece to return
            // to.
            if ((currentActions == startupActions)
                    && isFirstPanel(panel, currentActions)
                    || (currentActions == postInstallActions)
                    && isFirstPanel(panel, currentActions)
                    || (currentActions == preInstallActions)
                    && isFirstPanel(panel, currentActions)
                    && (stepMaster.getCurrentStep().getPreviousStep() == null)
                    && (startupActions == null || startupActions.size() == 0)) {
                frame.getNavigationPanel().getBackButton().setEnabled(false);
            } else {
                frame.getNavigationPanel().getBackButton().setEnabled(true);
            }
            // Generic panels share one pre-added card; any other panel is added under its own name
            // each time it is shown and then flipped to.
            if (panel instanceof GenericInstallPanel) {
                currentPanel.showCard("GenericInstallPanel");
            } else {
                currentPanel.add(panel.getName(), panel);
                currentPanel.showCard(panel.getName());
            }
            frame.showCard("AAFrame");
            if (!frame.isVisible()) {
                frame.showFrame();
            }
            panel.panelIsDisplayed();
        } catch (RuntimeException ex) {
            System.err.println("Error running install panel:\n    " + ex);
            ex.printStackTrace();
            advanceToNext();
        }
    }

    /**
     * Dispatches by kind: a panel action passing its rules shows its panel and waits for Next; a
     * CustomConsoleAction is skipped; any other Action passing its rules runs installSelf at once
     * behind a generic panel and then advances itself. Pieces failing their rules are skipped, and
     * a piece that is none of these leaves the flow where it is.
     */
    private void runPiece(InstallPiece piece) {
        setNavigationEnabled(true);
        currentPiece = piece;
        if (currentPiece instanceof InstallPanelAction) {
            if (((Action) currentPiece).checkRulesSelf()) {
                actionStarted = true;
                if (((InstallPanelAction) currentPiece).getInstallPanel() != null) {
                    showPanel(((InstallPanelAction) currentPiece).getInstallPanel());
                } else {
                    advanceToNext();
                }
            } else {
                advanceToNext();
            }
        } else if (currentPiece instanceof CustomConsoleAction) {
            advanceToNext();
        } else {
            if (piece instanceof Action) {
                if (((Action) currentPiece).checkRulesSelf()) {
                    actionStarted = true;
                    showPanel(new GenericInstallPanel());
                    // The status starts with code 95 for this piece, so a record exists even when
                    // installSelf throws; finally logs whichever status is current.
                    IAStatus s = new IAStatus(currentPiece, 95);
                    try {
                        // Navigation is disabled and a wait cursor shown while the action runs on
                        // the calling thread.
                        frame.setCursor(Cursor.WAIT_CURSOR);
                        setNavigationEnabled(false);
                        s = ((Action) currentPiece).installSelf();
                        setNavigationEnabled(true);
                        frame.setCursor(Cursor.DEFAULT_CURSOR);
                        advanceToNext();
                    } catch (Throwable ex) {
                        // On failure the exception text is added with code 97, and a report level
                        // of -3 becomes -2, before the flow moves on.
                        s.addEntryWithoutDetail(ex.toString(), 97);
                        if (s.getReportLevel() == -3) {
                            s.setReportLevel(-2);
                        }
                        System.err.println("Exception running install action:\n    " + ex);
                        System.err.println();
                        setNavigationEnabled(true);
                        frame.setCursor(Cursor.DEFAULT_CURSOR);
                        advanceToNext();
                    } finally {
                        IAStatusLog.getInstance().addStatus(s);
                    }
                } else {
                    advanceToNext();
                }
            }
        }

    }

    /**
     * Runs the piece after the given one in currentActions; past the end, the phase's follow-up
     * runs: StepMaster with rules checked after startup, install progress after pre-install,
     * completion after post-install. Skipped pieces call back into advanceToNext, so a run of
     * skipped pieces recurses once per piece; example: with [A, B, C] and B skipped, Next on A
     * runs B, which advances to C.
     */
    private void moveToNext(InstallPiece piece) {

        int nextIndex = currentActions.indexOf(piece) + 1;
        if (nextIndex < currentActions.size()) {
            InstallPiece nextPiece = (InstallPiece) currentActions.elementAt(nextIndex);

            runPiece(nextPiece);
        } else if (currentActions == startupActions) {
            showStepMaster(false);
        } else if (currentActions == preInstallActions) {
            startInstallProgress();
        } else if (currentActions == postInstallActions) {
            finishInstall();
        }
    }

    /**
     * Walks backwards to the nearest panel action whose rules pass and, for a custom code panel,
     * whose setupUI accepts; non-panel actions are never revisited.
     */
    private void moveToPrevious(InstallPiece piece) {

        int prevIndex = currentActions.indexOf(piece) - 1;

        int i;
        for (i = prevIndex; i >= 0; i--) {
            Object prevPiece = currentActions.elementAt(i);
            if (prevPiece instanceof InstallPanelAction) {
                if (((InstallPanelAction) prevPiece).checkRulesSelf()) {
                    InstallPanel previousPanel = ((InstallPanelAction) prevPiece).getInstallPanel();
                    if (previousPanel instanceof CustomCodePanel) {
                        if (!previousPanel.setupUI(getPanelProxy())) {
                            continue;
                        }
                    }
                    runPiece((InstallPiece) prevPiece);
                    break;
                }
            }
        }
        // no earlier panel could be shown
        if (i < 0 && currentActions != startupActions) {
            // In pre-install, with nothing earlier to show, control goes back to the StepMaster
            // card through returnFromPreinstall; in other phases nothing changes.
            if (currentActions == preInstallActions) {
                frame.showCard("StepMaster");
                stepMaster.returnFromPreinstall();
                stepMaster.getPrevBttn().requestFocus();
            } else if (currentActions == postInstallActions) {
            }
        }
    }

    /**
     * Always moves relative to currentPiece, so it must point at the piece being shown.
     */
    public void advanceToNext() {
        moveToNext(currentPiece);
    }

    public void returnToPrevious() {
        moveToPrevious(currentPiece);
    }

    public void runPostInstall() {
        startPostInstallSequence();
    }

    /**
     * Starts the thread given to setInstallThread only during the pre-install phase; with none set
     * nothing starts, and a second start would throw IllegalThreadStateException.
     */
    private void startInstallThread() {
        if (currentActions == preInstallActions && installThread != null) {
            installThread.start();
        }
    }

    public void setInstallThread(Thread installThread) {
        this.installThread = installThread;
    }

    public void setNextButtonEnabled(boolean newValue) {
        frame.getNavigationPanel().getNextButton().setEnabled(newValue);
    }

    public void setExitButtonEnabled(boolean newValue) {
        frame.getNavigationPanel().getExitButton().setEnabled(newValue);
    }

    /**
     * Keeps the panel of the last panel action other than CheckDiskSpace, ignoring rules, and
     * matches by identity; example: for panel actions [P1, P2] then the disk check, P2's panel is
     * last.
     */
    private boolean isLastPanel(InstallPanel panel, Vector actions) {
        if (actions == null) {
            return false;
        }
        InstallPanel lastPanel = null;
        Enumeration e = actions.elements();
        while (e.hasMoreElements()) {
            Object piece = e.nextElement();
            if (piece instanceof InstallPanelAction
                    && !(piece instanceof CheckDiskSpace)) {
                lastPanel = ((InstallPanelAction) piece).getInstallPanel();
            }
        }
        return lastPanel != null && lastPanel == panel;
    }

    /**
     * Unlike isLastPanel, a null list counts as first and only panel actions passing their rules
     * are considered; a custom code panel counts only if setupUI accepts, so this check itself
     * runs that panel's setupUI.
     */
    private boolean isFirstPanel(InstallPanel panel, Vector actions) {
        if (actions == null) {
            return true;
        }
        InstallPanel firstPanel = null;
        Enumeration e = actions.elements();
        while (e.hasMoreElements()) {
            Object piece = e.nextElement();
            if ((piece instanceof InstallPanelAction)
                    && ((InstallPanelAction) piece).checkRulesSelf()) {
                InstallPanel lp = ((InstallPanelAction) piece).getInstallPanel();
                if (lp instanceof CustomCodePanel) {
                    if (lp.setupUI(getPanelProxy())) {
                        firstPanel = lp;
                        break;
                    } else {
                        continue;
                    }
                } else {
                    firstPanel = lp;
                    break;
                }
            }
        }
        return firstPanel != null && firstPanel == panel;
    }

    /**
     * The current panel can veto with okToContinue; a RuntimeException from the panel or the flow
     * is printed and the flow advances anyway.
     */
    public void onNextClicked() {
        try {
            if (currentPiece instanceof InstallPanelAction) {
                boolean panelIsOK = ((InstallPanelAction) currentPiece).getInstallPanel().okToContinue();
                if (!panelIsOK) {
                    return;
                }
            }
            advanceToNext();
        } catch (RuntimeException ex) {
            System.err.println("Error during installer execution (NEXT):\n    " + ex);
            ex.printStackTrace();
            advanceToNext();
        }
    }

    /**
     * Mirror of onNextClicked using okToGoPrevious; on a RuntimeException it still steps back.
     */
    public void onPreviousClicked() {
        try {
            if (currentPiece instanceof InstallPanelAction) {
                boolean panelIsOK = ((InstallPanelAction) currentPiece).getInstallPanel().okToGoPrevious();
                if (!panelIsOK) {
                    return;
                }
            }
            returnToPrevious();
        } catch (RuntimeException ex) {
            System.err.println("Error during installer execution (PREV):\n    " + ex);
            ex.printStackTrace();
            returnToPrevious();
        }
    }

    private void setNavigationEnabled(boolean enabled) {
        frame.getNavigationPanel().getExitButton().setEnabled(enabled);
        frame.getNavigationPanel().getBackButton().setEnabled(enabled);
        frame.getNavigationPanel().getNextButton().setEnabled(enabled);
    }

    public AAFrame getAAFrame() {
        return frame;
    }

    public StepMaster getStepMaster() {
        return stepMaster;
    }

    /**
     * Built lazily once and reused, so every custom panel gets the same proxy and installer
     * control.
     */
    private CustomCodePanelProxy getPanelProxy() {
        if (codePanelProxy == null) {
            codePanelProxy = new CustomCodePanelProxy(
                    new ResourceAccessImpl(),
                    new VariableAccessImpl(),
                    new I18NAccessImpl(),
                    new InstallerControlImpl(installer));
        }
        return codePanelProxy;
    }

    /**
     * Each button acts only while enabled, so a click arriving while navigation is disabled is
     * dropped.
     */
    public void actionPerformed(ActionEvent e) {
        Component source = (Component) e.getSource();
        Component exitButton = frame.getNavigationPanel().getExitButton();
        Component prevButton = frame.getNavigationPanel().getBackButton();
        Component nextButton = frame.getNavigationPanel().getNextButton();
        if (source == exitButton) {
            if (exitButton.isEnabled()) {
                (new ExitDialog()).setVisible(true);
            }
        } else if (source == prevButton) {
            if (prevButton.isEnabled()) {
                onPreviousClicked();
            }
        } else if (source == nextButton) {
            if (nextButton.isEnabled()) {
                onNextClicked();
            }
        }
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * Closing the window opens the exit dialog instead of closing; the frame is not disposed here.
     */
    public void windowClosing(WindowEvent e) {
        (new ExitDialog()).setVisible(true);
    }
}
