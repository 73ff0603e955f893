package unnamed;

import com.zerog.ia.installer.DoNotInstallRule;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.ChooseInstallSet;
import com.zerog.ia.installer.util.ExternalPropertyLoader;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Step UI that lets the user pick one of the installer's install sets.
 */
public class ChooseInstallSetUI extends StepUI {

    /** Install set currently selected. */
    public InstallSet selectedSet;
    /** UI shown when the user chooses to customize the install set. */
    public CustomizeInstallSetUI customizeUI;
    /** One choice button per offered install set. */
    public ZeroGIconButton choiceButtons[];
    /** Install sets offered for selection. */
    public transient Vector offeredSets;
    /** Number of install sets offered. */
    public transient int setCount;
    /** Customize button; null when ZeroGUtil.reservedFlag is set. */
    public SizedButton customizeBttn;
    /** Whether the choice buttons have been built before. */
    public boolean choicesBuilt = false;
    /**
     * Shared by every choice button; buildChoices unhooks the old one before replacing it.
     */
    public ItemListener choiceListener;
    /**
     * Replaced by a new panel on each layoutChoices call.
     */
    public GridBagPanel choicePanel;

    /**
     * The customize button exists only when ZeroGUtil.reservedFlag is false; its listener swaps this page for
     * customizeUI.
     */
    public ChooseInstallSetUI(ChooseInstallSet step) {
        super(step);
        // Created once and kept across every rebuild of the choices.
        customizeUI = new CustomizeInstallSetUI(getOwnerStep(), this);
        if (!ZeroGUtil.reservedFlag) {
            customizeBttn = new SizedButton(variables.substitute(LocaleStrings.getString("ChooseInstallSetUI.customizeBttn")));
            // Sized like the Next button so the two match.
            customizeBttn.setSize(stepMaster.getNextBttn().getSize());
            customizeBttn.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent actionevent) {
                    // This card is removed from the layout and panel first, so the step's
                    // reference name then shows customizeUI instead.
                    stepMaster.getCardLayout().removeLayoutComponent(ChooseInstallSetUI.this);
                    stepMaster.getMainPanel().remove(ChooseInstallSetUI.this);
                    // Customizing starts from a state where every install set is excluded.
                    excludeAllInstallSets();
                    ChooseInstallSetUI.getCustomizeUI(ChooseInstallSetUI.this).CustomizeAfterInstallerKnown();
                    stepMaster.getMainPanel().add(ChooseInstallSetUI.getCustomizeUI(ChooseInstallSetUI.this), getOwnerStep().getReferenceName());
                    stepMaster.getCardLayout().show(stepMaster.getMainPanel(), getOwnerStep().getReferenceName());
                    ChooseInstallSetUI.getCustomizeUI(ChooseInstallSetUI.this).stepUIShown();
                    ((ChooseInstallSet)getOwnerStep()).precedingStep = true;
                    // Called after precedingStep is set, so the buttons reflect the customizing
                    // state.
                    stepMaster.setButtons();
                }
            });
        }
    }

    /** Marks every install set of the installer as not to be installed. */
    public void excludeAllInstallSets() {
        for(Enumeration enumeration = getOwnerStep().getInstaller().installSets.elements(); enumeration.hasMoreElements();) {
            InstallSet installset = (InstallSet)enumeration.nextElement();
            // Existing DoNotInstallRules are stripped first, so repeated calls leave exactly one
            // per set.
            removeDoNotInstallRules(installset);
            installset.addRule(new DoNotInstallRule());
        }
    }

    /**
     * Unlike the first build, this also clears the panel and refreshes customizeUI.
     */
    public void rebuildChoices() {
        buildChoices(true);
    }

    /**
     * Builds on top of the current panel content without clearing it.
     */
    public void CustomizeAfterInstallerKnown() {
        buildChoices(false);
    }

    /** Builds one choice button per install set, clearing the panel first when clearPanel is set. */
    public void buildChoices(boolean clearPanel) {
        // Old buttons lose the shared listener so they can no longer change the selection here.
        if(choicesBuilt) {
            // choicesBuilt guarantees that choiceButtons and choiceListener already exist.
            for(int i = 0; i < choiceButtons.length; i++) {
                choiceButtons[i].removeItemListener(choiceListener);
                choiceButtons[i] = null;
            }

        }
        if(clearPanel)
            mainPanel.removeAll();
        // Rebuilt from scratch on every call, so removed sets disappear from the choices.
        offeredSets = new Vector();
        InstallSet installset = null;
        Enumeration enumeration = getOwnerStep().getInstaller().getInstallSetsRaw();
        Enumeration enumeration1;
        // The loop's update clause passes each fetched set to removeDoNotInstallRules(), stripping its
        // DoNotInstallRules.
        for(; enumeration.hasMoreElements(); removeDoNotInstallRules(installset))
            installset = (InstallSet)enumeration.nextElement();

        // Runs only after every set's DoNotInstallRules are stripped; button j and its grid place
        // follow this order.
        for(enumeration1 = getOwnerStep().getInstaller().getInstallSetsEnum(); enumeration1.hasMoreElements(); offeredSets.addElement(installset))
            installset = (InstallSet)enumeration1.nextElement();

        setCount = offeredSets.size();
        InstallSet installerSet = getOwnerStep().getInstaller().getSelectedInstallSet();
        // The installer's selected set stays selected if offered, else the first offered set; with none
        // offered, it is used regardless.
        if(setCount > 0) {
            if(offeredSets.contains(installerSet))
                selectedSet = installerSet;
            else
                selectedSet = (InstallSet)offeredSets.elementAt(0);
        } else
            selectedSet = installerSet;
        // Zero length when nothing is offered; the button loops then do nothing.
        choiceButtons = new ZeroGIconButton[setCount];
        choiceListener = new ItemListener() {

            public void itemStateChanged(ItemEvent itemevent) {
                ZeroGIconButton button = (ZeroGIconButton)itemevent.getItem();
                // Every state change recolours, so the title of a button turning off goes black as
                // well.
                updateTitleColor(button);
                // Only a button turning on changes selectedSet.
                if(button.getState()) {
                    // Sets are matched by visual name, so with duplicate names the first wins;
                    // every button's name comes from offeredSets, so a match exists.
                    Enumeration enumeration2 = getOfferedSets(ChooseInstallSetUI.this).elements();
                    InstallSet shownSet;
                    // find the install set whose name the button shows
                    for(shownSet = (InstallSet)enumeration2.nextElement(); !shownSet.getVisualName().equals(button.getLabel()); shownSet = (InstallSet)enumeration2.nextElement());
                    setSelectedSet(ChooseInstallSetUI.this, shownSet);
                }
            }

        };
        ZeroGIconButtonGroup buttongroup = new ZeroGIconButtonGroup();
        for(int j = 0; j < setCount; j++) {
            InstallSet offeredSet = (InstallSet)offeredSets.elementAt(j);
            // Image path and name are joined with a slash before loading.
            choiceButtons[j] = new ZeroGIconButton(ZeroGUtil.loadImage(getOwnerStep().getInstaller().joinWithSlash(offeredSet.getImagePath(), offeredSet.getImageName())), null, null, null);
            // Joining the group counts the button; with a single offered set the group toggles on
            // reselect.
            choiceButtons[j].setGroup(buttongroup);
            choiceButtons[j].setLabel(offeredSet.getVisualName());
            // Matched by visual name, so every button sharing selectedSet's name starts selected.
            if(!choiceButtons[j].getLabel().equals(selectedSet.getVisualName()))
                choiceButtons[j].select(false);
            else
                choiceButtons[j].select(true);
            // Attached after the initial select, so building the buttons fires no selection change
            // here.
            choiceButtons[j].addItemListener(choiceListener);
        }

        // The customize button is hidden unless the step allows customizing.
        if(!((ChooseInstallSet)ownerStep).allowsCustomizeInstallSets() && customizeBttn != null) {
            customizeBttn.setVisible(false);
        }
        layoutChoices();
        // customizeUI is refreshed only on a rebuild; otherwise the customize button refreshes it.
        if(clearPanel)
            customizeUI.CustomizeAfterInstallerKnown();
        // Set last, so the next build unhooks exactly these buttons.
        choicesBuilt = true;
    }

    public void customizeAfterFrameKnown() {
        super.customizeAfterFrameKnown();
        // Validated first so the layout exists before the titles are recoloured; buildChoices must
        // have run, or choiceButtons is null.
        ZeroGUtil.getEnclosingFrame(this).validate();
        for(int i = 0; i < choiceButtons.length; i++)
            updateTitleColor(choiceButtons[i]);

    }

    public void stepUIActionPerformed(ActionEvent actionevent) {
        // Without customizing, every installer set except the chosen one gets a DoNotInstallRule.
        if(!((ChooseInstallSet)getOwnerStep()).precedingStep) {
            InstallSet chosenSet = getChosenInstallSet();
            InstallSet eachSet = null;
            for(Enumeration enumeration = getOwnerStep().getInstaller().installSets.elements(); enumeration.hasMoreElements();) {
                eachSet = (InstallSet)enumeration.nextElement();
                // Compared by identity, not by visual name.
                if(eachSet != chosenSet) {
                    eachSet.addRule(new DoNotInstallRule());
                }
            }

            // The chosen set loses any DoNotInstallRule left from earlier passes.
            removeDoNotInstallRules(chosenSet);
            // getChosenInstallSet() runs again, so the chosen set's variables are sent to the
            // installer once more.
            getOwnerStep().getInstaller().setSelectedInstallSet(getChosenInstallSet());
            // Size state is reset because the selection has just changed.
            getOwnerStep().getInstaller().resetSizeRead();
        } else if(actionevent.getSource() == stepMaster.getPrevBttn()) {
            // Previous on the customize page puts this page back and takes back the bundles its Next
            // gave the installer; stepUIShown then ends customizing.
            for(Enumeration enumeration = customizeUI.bundles.elements(); enumeration.hasMoreElements(); getOwnerStep().getInstaller().removeInstallChild((InstallPiece)enumeration.nextElement()));
            stepMaster.getCardLayout().removeLayoutComponent(customizeUI);
            stepMaster.getMainPanel().remove(customizeUI);
            stepMaster.getMainPanel().add(this, getOwnerStep().getReferenceName());
        } else {
            // Any other action while customizing is handled by customizeUI.
            customizeUI.stepUIActionPerformed(actionevent);
        }
    }

    /** Removes every DoNotInstallRule from the given install set. */
    public void removeDoNotInstallRules(InstallSet installset) {
        // Rules are collected first and removed afterwards, so the rule list is not changed while
        // it is being enumerated.
        Vector vector = new Vector();
        Enumeration enumeration = installset.getRules();
        // A set whose rules enumeration is null is left unchanged.
        if(enumeration != null) {
            for(; enumeration.hasMoreElements();) {
                Rule rule = (Rule)enumeration.nextElement();
                if(rule != null && (rule instanceof DoNotInstallRule))
                    vector.addElement(rule);
            }

        }
        for(Enumeration enumeration1 = vector.elements(); enumeration1.hasMoreElements(); installset.removeRule((Rule)enumeration1.nextElement()));
    }

    /** Colours the title of the button's container by its selection state. */
    private void updateTitleColor(ZeroGIconButton button) {
        // The parent is null until layoutChoices() wraps the button in an ISContainer; any other parent type
        // would fail the cast.
        ISContainer container = (ISContainer)button.getParent();
        if(container != null) {
            // Selected titles turn dark blue (RGB 0, 0, 128), others black.
            Color color = button.getState() ? new Color(0, 0, 128) : Color.black;
            container.getTitleLabel().setForeground(color);
            if(ZeroGUtil.isMacOs && !ZeroGUtil.reservedFlag)
                container.getTitleLabel().repaint();
        }
    }

    /**
     * A set not offered here falls back to the installer's selection, which need not be offered
     * either.
     */
    public void selectInstallSet(InstallSet installset) {
        if(offeredSets.contains(installset))
            selectedSet = installset;
        else
            selectedSet = getOwnerStep().getInstaller().getSelectedInstallSet();
    }

    public InstallSet getChosenInstallSet() {
        // Hands selectedSet and its short name to the installer on every call; it must not be null.
        getOwnerStep().getInstaller().setChosenInstallSetVariables(selectedSet, selectedSet.getShortName());
        return selectedSet;
    }

    public Vector getOfferedSets() {
        return offeredSets;
    }

    private void addChoice(Container container, int i) {
        InstallSet installset = (InstallSet)offeredSets.elementAt(i);
        // The ISContainer becomes the button's parent, which updateTitleColor reads back.
        container.add("Center", new ISContainer(choiceButtons[i], installset.getVisualName(), installset.getDescription()));
    }

    /** Lays the choices out in one column, or in two when there are more than three. */
    public void layoutChoices() {
        // Worked example: setCount = 5 gives 2 columns, fullRows = 2, extraRow = 1, a 3-by-2 grid, and
        // set 4 added last. GridLayout fills row by row, so sets appear in offeredSets order.
        int columns = 1;
        int fullRows = setCount;
        int extraRow = 0;
        if(setCount > 3) {
            columns = 2;
            fullRows = setCount / 2;
            extraRow = setCount % 2;
        }
        if(this.choicePanel != null)
            this.choicePanel.removeAll();
        this.choicePanel = new GridBagPanel();
        // With nothing offered the grid has 0 rows and 1 column, which GridLayout accepts.
        this.choicePanel.setLayout(new GridLayout(fullRows + extraRow, columns));
        for(int block = 0; block < columns; block++) {
            for(int offset = 0; offset < fullRows; offset++)
                addChoice(this.choicePanel, block * fullRows + offset);

        }

        if(extraRow == 1)
            addChoice(this.choicePanel, fullRows * columns);
        mainPanel.addComponent(this.choicePanel, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1, 1);
        if(customizeBttn != null) {
            // Removed and added again so the button stays below the choices after every layout.
            mainPanel.remove(customizeBttn);
            mainPanel.addComponent(customizeBttn, 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, buf / 5, 0), GridBagConstraints.SOUTHEAST, 0, 0);
        }
    }

    public void stepUIShown() {
        super.stepUIShown();
        // Customizing ends only once this page is attached to a parent again.
        if(getParent() != null && ((ChooseInstallSet)getOwnerStep()).precedingStep) {
            ((ChooseInstallSet)getOwnerStep()).precedingStep = false;
            stepMaster.setButtons();
        }
        for(int i = 0; i < choiceButtons.length; i++) {
            // Reselects the button for selectedSet and recolours it; the first matching name wins.
            if(selectedSet.getVisualName().equals(choiceButtons[i].getLabel())) {
                choiceButtons[i].select(true);
                updateTitleColor(choiceButtons[i]);
                break;
            }
        }

    }

    public void stepUIHidden() {
        // While customizing, the hide is passed on to customizeUI.
        if(((ChooseInstallSet)getOwnerStep()).precedingStep)
            customizeUI.stepUIHidden();
    }

    /**
     * Static accessors used by the listeners declared inside this class.
     */
    public static CustomizeInstallSetUI getCustomizeUI(ChooseInstallSetUI chooser) {
        return chooser.customizeUI;
    }

    public static void updateTitleColor(ChooseInstallSetUI chooser, ZeroGIconButton button) {
        chooser.updateTitleColor(button);
    }

    public static Vector getOfferedSets(ChooseInstallSetUI chooser) {
        return chooser.offeredSets;
    }

    public static InstallSet setSelectedSet(ChooseInstallSetUI chooser, InstallSet installset) {
        return chooser.selectedSet = installset;
    }

    /**
     * Pairs one choice button with its title and description; updateTitleColor recolours
     * titleLabel.
     */
    class ISContainer extends GridBagPanel {

        public ZeroGIconButton choice;
        public Label titleLabel;
        public PromptArea descriptionLabel;

        public ISContainer(ZeroGIconButton button, String title, String description) {
            choice = button;
            titleLabel = new Label(title);
            descriptionLabel = new PromptArea(description);
            // Title is bold when ExternalPropertyLoader.hasOverrideLocale() is true, plain
            // otherwise, at 14 points; descriptions use 10 points.
            int style = ExternalPropertyLoader.hasOverrideLocale() ? Font.BOLD : Font.PLAIN;
            titleLabel.setFont(new Font(StepUI.baseFont.getName(), style, 14));
            // On Mac OS the description uses SansSerif instead of the base font.
            if(ZeroGUtil.isMacOs)
                descriptionLabel.setFont(new Font("SansSerif", Font.PLAIN, 10));
            else
                descriptionLabel.setFont(new Font(StepUI.baseFont.getName(), Font.PLAIN, 10));
            layoutComponents();
        }

        private void layoutComponents() {
            addComponent(choice, 0, 0, 1, 0, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), GridBagConstraints.NORTHWEST, 0.0D, 1.0D);
            addComponent(titleLabel, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), GridBagConstraints.NORTHWEST, 1.0D, 0.0D);
            addComponent(descriptionLabel, 1, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 10, 7, 0), GridBagConstraints.NORTHWEST, 1.0D, 1.0D);
        }

        public Label getTitleLabel() {
            return titleLabel;
        }
    }

}
