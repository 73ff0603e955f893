/*
 * Runs a file or folder search on a background thread while showing its progress, then lets the
 * user pick a hit or fall back to choosing one by hand. setupUI builds a CardPanel with a
 * searching card and a result card and starts searchThread, which calls action.installSelf().
 * addToSearchingList and setCurrentDirLabelText update the searching card, and showMultiResultCard
 * switches to the result list. The button on either card calls showZeroResultCard, which adds a
 * ChooseFile or ChooseFolder panel as a further card and sets chooseActionIsShowing. okToContinue
 * takes its result from that chooser panel, or else from getSearchResult, and stores it through
 * action.setResult.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.ZGInstallPanel;
import com.zerog.ia.installer.actions.ChooseFile;
import com.zerog.ia.installer.actions.ChooseFolder;
import com.zerog.ia.installer.actions.FindFileOrFolder;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.priv.AllVolumesMF;
import com.zerog.ia.installer.util.magicfolders.priv.ClassPathStringMF;
import com.zerog.ia.installer.util.magicfolders.priv.PathStringMF;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import unnamed.CardPanel;
import unnamed.GridBagPanel;
import unnamed.LocaleStrings;
import unnamed.ProgressBar;
import unnamed.PromptArea;
import unnamed.SizedButton;
import unnamed.ZeroGUtil;

public class FindFileOrFolderPanel extends ZGInstallPanel {
    /**
     * Set once in the constructor by casting the InstallPanelAction to FindFileOrFolder; the
     * search thread, the labels and the result handling all read it.
     */
    public FindFileOrFolder action = null;
    /**
     * Static, so every instance shares the one VariableManager; okToContinue uses it to turn the
     * chooser's variable names into values.
     */
    public static VariableManager variables = VariableManager.getInstance();
    public ProgressBar progressBar = new ProgressBar();
    public CustomCodePanelProxy customCodePanelProxy = null;
    public GridBagPanel searchInfoPanel = new GridBagPanel();
    public GridBagPanel searchingCard = new GridBagPanel();
    /**
     * Card names used with clp.showCard; searchingCard and anyResultCard are registered under
     * these names in the first setupUI call.
     */
    public String searchingCardName = "searchingCard";
    public GridBagPanel anyResultCard = new GridBagPanel();
    public GridBagPanel foundInfoPanel = new GridBagPanel();
    public String anyResultCardName = "anyResultCard";
    /**
     * These chooser action and panel pairs stay null until showZeroResultCard builds them; find
     * type 0 builds the file pair and find type 1 the folder pair.
     */
    public ChooseFile zeroFileA = null;
    public ChooseFileInstallPanel zeroFileIP = null;
    public ChooseFolder zeroFolderA = null;
    public ChooseFolderInstallPanel zeroFolderIP = null;
    /**
     * Card name of the chooser panel; both find types set it to the same value.
     */
    public String zeroIPName = "";
    public String startFolder;
    public String filenamePattern;
    /**
     * Longest directory text that setCurrentDirLabelText leaves whole; longer paths are cut in the
     * middle.
     */
    public final int maxVisDirLen = 45;
    /**
     * False until the first setupUI call finishes; it limits the one-time build and the single
     * start of searchThread to that first call.
     */
    public boolean inited = false;
    public PromptArea listLabel;
    public Label designerPrompt;
    /**
     * Variable names handed to the chooser actions as their selected file, parent folder and
     * selected folder; okToContinue wraps them in dollar signs to read the chosen values back.
     */
    public static final String CHOOSE_FILE_FOLDER = "CFILEFOLDER_JYG102769";
    public static final String CHOOSE_FILE_FILE = "CFFILEFILE_JYG102769";
    public static final String CHOOSE_FOLDER_FOLDER = "CFOLDERFOLDER_JYG102769";
    /**
     * Runs the search by calling installSelf on the action; an exception ends the run after its
     * stack trace is printed, and nothing is rethrown to the UI.
     */
    public Thread searchThread = new Thread() {
        public void run() {
            try {
                action.installSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public final Label currentDirLabel = new Label();
    /**
     * Set by showZeroResultCard; once true, okToContinue takes its result from the chooser panel
     * instead of from the lists.
     */
    public boolean chooseActionIsShowing = false;
    /**
     * list holds the finished results on the result card; searchingList holds hits added while the
     * search is still running.
     */
    public List list = new List(10);
    public List searchingList = new List(8);
    public String result = "";

    /**
     * Holds the searching card, the result card and, once it is added, the chooser panel; only one
     * of them shows at a time.
     */
    public CardPanel clp = new CardPanel();

    public FindFileOrFolderPanel(InstallPanelAction action) {
        super(action);
        this.action = (FindFileOrFolder) action;
        this.startFolder = this.action.getStartFolder();
        this.filenamePattern = this.action.getFilenamePattern();
    }

    /**
     * The first call builds the UI and starts the search; later calls only refresh prompt texts,
     * because a Thread may be started only once.
     */
    public boolean setupUI(CustomCodePanelProxy customCodePanelProxy) {
        if (!inited) {
            // Next stays disabled until an item is selected in either list or the chooser is
            // shown.
            setNextButtonEnabled(false);
            this.customCodePanelProxy = customCodePanelProxy;

            this.setupSearchInfoPanel();

            clp.add(searchingCardName, searchingCard);

            clp.add(anyResultCardName, anyResultCard);

            //in the panel put the two cards

            addComponent(clp, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1.0, 1.0);

            this.showSearchingCard();

            // Pauses 100 ms before the search starts; an interruption only cuts the pause short.
            try {
                Thread.sleep(100L);
            } catch (Exception ex) {
            }
            // The search runs at half the calling thread's priority, clamped to the legal range: a
            // caller at 5 gives 2, and a caller at 1 gives 0, which is raised to MIN_PRIORITY (1).
            int priority = Thread.currentThread().getPriority() / 2;
            if (priority < Thread.MIN_PRIORITY) {
                priority = Thread.MIN_PRIORITY;
            }
            if (priority > Thread.MAX_PRIORITY) {
                priority = Thread.MAX_PRIORITY;
            }
            if (this.searchThread != null) {
                this.searchThread.setPriority(priority);
            }

            searchThread.start();
        } else {
            // On a refresh, the list heading and any chooser panel built earlier take the action's
            // current ask prompt.
            String askPrompt = action.getAskPrompt();

            // listLabel was created by setupSearchingCard during the first call, so it is non-null
            // here.
            String listLabelStr = (action.getFindType() == 0)? getString("FindFileOrFolderPanel.FilesBeingAdded"):getString("FindFileOrFolderPanel.FoldersBeingAdded");
            listLabel.setText(listLabelStr+" "+askPrompt);


            if (zeroFolderA != null) {
                zeroFolderA.setPrompt(askPrompt);
                zeroFolderIP.setupUI(customCodePanelProxy);
            }



            if (zeroFileA != null) {
                zeroFileA.setPrompt(askPrompt);
                zeroFileIP.setupUI(customCodePanelProxy);
            }


            // designerPrompt exists only after setupMultiResultCard has run.
            if (designerPrompt != null) {
                designerPrompt.setText(askPrompt);
            }

        }
        this.inited = true;
        return true;
    }

    private void setupSearchInfoPanel() {
        // Bold is used when an override locale is loaded and plain otherwise; the other setup
        // methods make the same choice.
        int textFontStyle = ExternalPropertyLoader.hasOverrideLocale() ? Font.BOLD : Font.PLAIN;

        String findingStr = (action.getFindType() == 0)? getString("FindFileOrFolderPanel.SearchingForFiles"):getString("FindFileOrFolderPanel.SearchingForFolders");
        final Label findingLB = new Label(findingStr);

        final Label filenamePatternLB = new Label(action.getFilenamePattern());

        findingLB.setFont(new Font(getFont().getName(), textFontStyle, getFont().getSize()));

        this.searchInfoPanel.addComponent(findingLB, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0, 0);

        this.searchInfoPanel.addComponent(filenamePatternLB, 1, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0);
    }

    public void showSearchingCard() {
        setupSearchingCard();
        // setupSearchingCard adds its listener every time, so each call to showSearchingCard
        // adds another listener to the shared searchingList.
        clp.showCard(searchingCardName);
    }

    private void setupSearchingCard() {
        // This button lets the user stop waiting and choose by hand through showZeroResultCard.
        SizedButton zeroResultButton = new SizedButton(getString("FindFileOrFolderPanel.IllChoose"));

        zeroResultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showZeroResultCard();
            }
        });

        // Any selection change in the live list enables Next, so a hit can be taken before the
        // search finishes.
        searchingList.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                setNextButtonEnabled(true);
            }
        });

        int textFontStyle = ExternalPropertyLoader.hasOverrideLocale() ? Font.BOLD : Font.PLAIN;


        Label labelFolderSearchingInLB = new Label(getString("FindFileOrFolderPanel.LookingIn"));
        labelFolderSearchingInLB.setFont(new Font(getFont().getName(), textFontStyle, getFont().getSize()));

        String listLabelStr = (action.getFindType() == 0)? getString("FindFileOrFolderPanel.FilesBeingAdded"):getString("FindFileOrFolderPanel.FoldersBeingAdded");
        listLabel = new PromptArea(listLabelStr+" "+action.getAskPrompt());
        listLabel.setFont(new Font(getFont().getName(), textFontStyle, getFont().getSize()));


        // Rows 0 to 4 hold the pattern info, the looking-in line, the list heading, the list (the
        // only row that grows vertically) and the button on the right.
        this.searchingCard.addComponent(searchInfoPanel, 0, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0);

        this.searchingCard.addComponent(labelFolderSearchingInLB, 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0, 0);

        this.searchingCard.addComponent(currentDirLabel, 1, 1, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), GridBagConstraints.WEST, 1, 0);

        this.searchingCard.addComponent(listLabel, 0, 2, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0);

        this.searchingCard.addComponent(searchingList, 0, 3, 0, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1, 1);

        this.searchingCard.addComponent(zeroResultButton, 0, 4, 0, 0, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), GridBagConstraints.EAST, 1, 0);
    }

    /**
     * Appends one hit to the live list on the searching card.
     */
    public void addToSearchingList(String item) {
        this.searchingList.add(item);
    }

    /**
     * Paths longer than maxVisDirLen keep their start and end with "..." between them. For a
     * 50-character path, diff = (50-45)/2 = 2, head is characters 0 to 22 (25-2 = 23 chars), tail
     * starts at index 27 (23 chars), and the label gets 23+3+23 = 49 characters.
     */
    public void setCurrentDirLabelText(String dir) {

        if (dir.length() > maxVisDirLen) {
            int currDirLen = dir.length();
            int diffInSpacing = (currDirLen - maxVisDirLen) / 2;
            String head = dir.substring(0, currDirLen / 2 - diffInSpacing);
            String tail = dir.substring(currDirLen / 2 + diffInSpacing);
            dir = head + "..." + tail;
        }
        this.currentDirLabel.setText(dir);
    }

    /**
     * Switches to manual choice: it marks the search as stopped, retitles the step, builds a fresh
     * chooser action and panel for the find type and shows it. Each call adds a new chooser panel
     * to clp.
     */
    public void showZeroResultCard() {

        this.action.setSearching(false);

        action.setStepTitle(LocaleStrings.getString("ChooseFile.chooseStr"));
        AAMgr.getInstance().getAAFrame().setTitleLblText(action.getStepTitle());

        if (action.getFindType() == 0) {
            // A start folder of any of these three magic folder kinds is swapped for the one
            // returned by MagicFolder.get(157) before its path is used for the default file.
            MagicFolder startFolderMF = action.getMagicFolder();
            if (startFolderMF instanceof AllVolumesMF || startFolderMF instanceof PathStringMF || startFolderMF instanceof ClassPathStringMF) {
                startFolderMF = MagicFolder.get(157);
            }
            this.zeroFileA = new ChooseFile();
            zeroFileIP = new ChooseFileInstallPanel(zeroFileA);
            this.zeroIPName = "ChooseFilePanel";

            // This panel is added to clp under the same card name for both find types, and
            // clp.showCard then shows that card.
            clp.add(zeroFileIP, this.zeroIPName);

            zeroFileA.setInstaller(action.getInstaller());

            // The default file is the start folder path, then the separator, then the filename
            // pattern.
            String defaultFile = startFolderMF.getPath() + ZeroGUtil.FILE_SEPARATOR + action.getFilenamePattern();
            zeroFileA.setDefaultFile(defaultFile);
            zeroFileA.setPrompt(action.getAskPrompt());
            // The chooser is given variable names, not paths; okToContinue reads the chosen values
            // back through them.
            zeroFileA.setSelectedFile(CHOOSE_FILE_FILE);
            zeroFileA.setParentFolder(CHOOSE_FILE_FOLDER);
            zeroFileA.setAdditionalText(getString("FindFileOrFolderPanel.MakeSelection"));

            zeroFileIP.setupUI(customCodePanelProxy);
            zeroFileIP.panelIsDisplayed();
        } else if (action.getFindType() == 1) {
            this.zeroFolderA = new ChooseFolder();
            zeroFolderIP = new ChooseFolderInstallPanel(zeroFolderA);
            this.zeroIPName = "ChooseFilePanel";

            clp.add(zeroFolderIP, this.zeroIPName);

            zeroFolderA.setInstaller(action.getInstaller());
            zeroFolderA.setDefaultFolder(action.getStartFolder() + ZeroGUtil.FILE_SEPARATOR + action.getFilenamePattern());
            zeroFolderA.setPrompt(action.getAskPrompt());
            zeroFolderA.setSelectedFolder(CHOOSE_FOLDER_FOLDER);
            zeroFolderA.setAdditionalText(getString("FindFileOrFolderPanel.MakeSelection"));

            zeroFolderIP.setupUI(customCodePanelProxy);
            zeroFolderIP.panelIsDisplayed();
        }



        // For a find type other than 0 or 1 neither branch runs, so this shows whatever card name
        // zeroIPName already held.
        clp.showCard(this.zeroIPName);
        this.chooseActionIsShowing = true;
        // Next is enabled at once; the chooser panel's own okToContinue does the checking later.
        setNextButtonEnabled(true);
    }

    /**
     * Fills and lays out the result card, retitles the step and switches to that card.
     */
    public void showMultiResultCard(Enumeration searchResultList) {
        setupMultiResultCard(searchResultList);

        action.setStepTitle(LocaleStrings.getString("ChooseFile.chooseStr"));
        AAMgr.getInstance().getAAFrame().setTitleLblText(action.getStepTitle());

        clp.showCard(anyResultCardName);
    }

    public void setupMultiResultCard(Enumeration searchResultList) {
        SizedButton zeroResultButton = new SizedButton(getString("FindFileOrFolderPanel.IllChoose"));

        zeroResultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showZeroResultCard();
            }
        });

        // Each element is cast to String, and the enumeration is fully consumed here.
        while (searchResultList.hasMoreElements()) {
            String currItem = (String) searchResultList.nextElement();
            this.list.add(currItem);
        }

        // As on the searching card, any selection change enables Next.
        list.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                setNextButtonEnabled(true);
            }
        });

        int textFontStyle = ExternalPropertyLoader.hasOverrideLocale() ? Font.BOLD : Font.PLAIN;

        Label foundInNoticeLB = new Label(getString("FindFileOrFolderPanel.FoundIn"));
        Label startingFolderLB = new Label(startFolder);
        // Kept in a field so that a later setupUI call can update its text.
        designerPrompt = new Label(action.getAskPrompt());

        String findResultsLabel = (action.getFindType() == 0)? getString("FindFileOrFolderPanel.FilesFoundListed"):getString("FindFileOrFolderPanel.FoldersFoundListed");
        PromptArea foundListLB = new PromptArea(findResultsLabel+" "+action.getAskPrompt());


        foundInNoticeLB.setFont(new Font(getFont().getName(), textFontStyle, getFont().getSize()));
        designerPrompt.setFont(new Font(getFont().getName(), textFontStyle, getFont().getSize()));
        foundListLB.setFont(new Font(getFont().getName(), textFontStyle, getFont().getSize()));

        // The rows follow the searching card: info line, found-in label with the start folder,
        // list heading, result list and the manual-choice button.
        setupMultiFoundInfoPanel();
        this.anyResultCard.addComponent(foundInfoPanel, 0, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0);
        this.anyResultCard.addComponent(foundInNoticeLB, 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0, 0);
        this.anyResultCard.addComponent(startingFolderLB, 1, 1, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0, 0);
        this.anyResultCard.addComponent(foundListLB, 0, 2, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0);
        this.anyResultCard.addComponent(list, 0, 3, 0, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1, 1);
        this.anyResultCard.addComponent(zeroResultButton, 0, 4, 0, 0, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), GridBagConstraints.EAST, 1, 0);
    }

    private void setupMultiFoundInfoPanel() {
        int textFontStyle = ExternalPropertyLoader.hasOverrideLocale() ? Font.BOLD : Font.PLAIN;

        String findingStr = (action.getFindType() == 0)? getString("FindFileOrFolderPanel.FoundFiles"):getString("FindFileOrFolderPanel.FoundFolders");
        final Label findingLB = new Label(findingStr);

        final Label filenamePatternLB = new Label(action.getFilenamePattern());

        findingLB.setFont(new Font(getFont().getName(), textFontStyle, getFont().getSize()));

        this.foundInfoPanel.addComponent(findingLB, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0, 0);

        this.foundInfoPanel.addComponent(filenamePatternLB, 1, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0);
    }

    /**
     * setSearching(false) runs first on every path. While the chooser shows, its panel validates
     * the input and the result comes from variable substitution; otherwise the selected or stored
     * result is used, and an empty one is refused unless getOnZeroResult() is 1.
     */
    public boolean okToContinue() {
        action.setSearching(false);

        if (chooseActionIsShowing) {
            if (action.getFindType() == 0) {
                if (!this.zeroFileIP.okToContinue()) {
                    return false;
                } else {
                    // The parent folder value and the selected file value are joined with no
                    // separator added between them.
                    action.setResult(customCodePanelProxy,
                            variables.substitute("$" + this.zeroFileA.getParentFolder() + "$") +
                                    variables.substitute("$" + zeroFileA.getSelectedFile() + "$"));
                }

                return true;
            } else if (action.getFindType() == 1) {
                if (!this.zeroFolderIP.okToContinue()) {
                    return false;
                } else {
                    action.setResult(customCodePanelProxy,
                            variables.substitute("$" + this.zeroFolderA.getSelectedFolder() + "$"));
                }

                return true;
            }
        }

        // Reached when the chooser is not showing, or when the find type is neither 0 nor 1.
        String searchResult = getSearchResult();

        // An empty result is accepted only when getOnZeroResult() returns 1; otherwise the user is
        // sent to the chooser and the panel stays.
        if ((searchResult.length() < 1) && (action.getOnZeroResult() != 1)) {
            System.err.println("FindFileOrFolder: okToContinue() trying to end with an empty result!");
            this.showZeroResultCard();
            return false;
        }

        action.setResult(customCodePanelProxy, searchResult);

        return true;
    }

    /**
     * Precedence runs result list, then in-progress search list, then action.getResult(). If all three are
     * empty, the empty string is returned and never null.
     */
    public String getSearchResult() {
        // java.awt.List.getSelectedItem returns null when no item, or more than one item, is
        // selected, hence the null checks.
        if (list.getSelectedItem() != null && list.getSelectedItem().length() > 0)
            return list.getSelectedItem();
        else if (searchingList.getSelectedItem() != null && searchingList.getSelectedItem().length() > 0)
            return searchingList.getSelectedItem();
        else if (action.getResult().length() > 0)
            return action.getResult();
        else return "";
    }

    /**
     * The title comes from the action, so the step title set in showZeroResultCard or
     * showMultiResultCard appears here.
     */
    public String getTitle() {
        return action.getStepTitle();
    }
}
