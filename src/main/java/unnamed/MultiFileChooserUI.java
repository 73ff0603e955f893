/*
 * A Swing file chooser delegate that lets the user gather several files into a separate "files to
 * add" list before approving. installComponents stacks a look-in row (directory combo box, up and
 * home buttons), the filesystem list over the basic UI's directory model, Add/Add All/Remove
 * buttons, the files-to-add list over FileListModel, and cancel/approve buttons. The add and
 * remove actions and the double-click listener cast the chooser to MultiFileChooser and call it to
 * move files between the lists, then call updateButtonStates. The property change listener keeps
 * the combo box, the selection and the approve button in step with the chooser. Static flags,
 * computed once when the class loads, choose icons and directory behaviour for Mac, Motif and
 * other look and feels.
 */
package unnamed;

import com.apple.mrj.MRJFileUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicFileChooserUI;

public class MultiFileChooserUI extends BasicFileChooserUI
{
	/**
	 * Look-in combo box; each entry is a File, and choosing one moves the chooser to it through
	 * directoryComboBoxAction.
	 */
	public JComboBox directoryComboBox;
	/**
	 * A DefaultComboBoxModel under the Mac look and feel, filled by populateDirectoryModel, and a
	 * DirectoryComboBoxModel otherwise; the property listener picks its refresh path by testing
	 * which type this is.
	 */
	public ComboBoxModel directoryComboBoxModel;
	public Action directoryComboBoxAction;
	/**
	 * True only while populateDirectoryModel walks the ancestors of the current directory.
	 */
	public boolean comboBoxPopulating;
	/**
	 * Set true by the property listener, through setSettingDirectory, for the time it takes to
	 * rebuild the Mac combo model.
	 */
	public boolean settingDirectory;
	/**
	 * Created on the first ancestor walk that reaches a top-level entry, and given a new text on
	 * every walk after that.
	 */
	public JLabel rootLabel;



	/**
	 * Installed as the combo box's action listener in installComponents. Setting the directory
	 * fires directoryChanged, and the property listener then refreshes the combo model.
	 */
	protected class DirectoryComboBoxAction extends AbstractAction
	{
		public DirectoryComboBoxAction()
		{
			super("DirectoryComboBoxAction");
		}

		public void actionPerformed(ActionEvent actionevent)
		{
			// The cast relies on every combo entry being a File; with no selection, null is passed
			// and JFileChooser falls back to its default directory.
			MultiFileChooserUI.this.getFileChooser().setCurrentDirectory((File)directoryComboBox.getSelectedItem());
		}
	}



	/**
	 * Builds a new model and swaps it in with setModel, so the combo box only ever sees the
	 * finished list. Entries run from the current directory up to the root; for example,
	 * /Users/a/docs gives [/Users/a/docs, /Users/a, /Users, /].
	 */
	public void populateDirectoryModel()
	{
		directoryComboBoxModel = new DefaultComboBoxModel();
		File file = getFileChooser().getCurrentDirectory();
		comboBoxPopulating = true;
		addAncestorDirectories(file);
		comboBoxPopulating = false;
		directoryComboBox.setModel(directoryComboBoxModel);
	}



	/**
	 * Adds file, then recurses on its parent, so deeper directories come before their ancestors in
	 * the model. The walk ends where getParent returns null.
	 */
	public void addAncestorDirectories(File file)
	{
		if(file != null)
			try
			{
				// Looks up the desktop folder through MRJFileUtils and uses a suffix test on the
				// path string. A match maps the entry to "/", which ends the walk there; any
				// Exception from the lookup is ignored and the file is kept as given.
				String desktopName = MRJFileUtils.findFolder(MRJFileUtils.kDesktopFolderType).getName();
				if(file.toString().endsWith(desktopName))
					file = new File("/");
			}
			catch(Exception exception) { }
		((DefaultComboBoxModel)directoryComboBoxModel).addElement(file);
		// getParent works on the path text alone, so the walk does not touch the disk.
		String parent = file.getParent();
		if(parent != null)
		{
			// The recursion runs before the root check below, so "/" is already in the model when
			// the label is set.
			addAncestorDirectories(new File(parent));
			// The top-level entry is the one whose parent is "/". Its path minus the leading slash
			// becomes the label text, so "/Volumes" gives "Volumes". The icon is fixed when the
			// label is first built: the Motif computer icon, otherwise the Mac desktop icon.
			if(parent.equals("/"))
			{
				if(rootLabel == null && motifLookAndFeel)
					rootLabel = new JLabel(motifComputerIcon);
				else
				if(rootLabel == null)
					rootLabel = new JLabel(macDesktopIcon);
				rootLabel.setText(file.toString().substring(1));
			}
		}
	}



	/**
	 * The field initializers have already created the actions and loaded the icons by the time
	 * this body runs. The component fields stay null until installComponents builds them.
	 */
	public MultiFileChooserUI(JFileChooser jfilechooser)
	{
		super(jfilechooser);
		directoryComboBoxAction = new DirectoryComboBoxAction();
		comboBoxPopulating = false;
		settingDirectory = false;
		filesToAddPanel = null;
		fileNameField = null;
		filesystemList = null;
		filesToAddList = null;
		approveButton = null;
		cancelButton = null;
		addButton = null;
		addAllButton = null;
		removeButton = null;
	}



	/**
	 * Rows are added top to bottom in this order, with verticalStrut spacers between them. The
	 * filesystem list comes from createFilesystemPanel, which reads getModel(), so the basic UI's
	 * directory model must already exist.
	 */
	public void installComponents(JFileChooser jfilechooser)
	{
		// A Y_AXIS BoxLayout stacks the children in the order they are added; each verticalStrut
		// adds a gap 10 pixels high.
		jfilechooser.setLayout(new BoxLayout(jfilechooser, BoxLayout.Y_AXIS));
		jfilechooser.add(Box.createRigidArea(verticalStrut));
		JPanel lookInPanel = new JPanel();
		lookInPanel.setLayout(new BoxLayout(lookInPanel, BoxLayout.X_AXIS));
		jfilechooser.add(lookInPanel);
		jfilechooser.add(Box.createRigidArea(verticalStrut));
		// installStrings reads this text from UIManager, and it stays null when the look and feel
		// has no such key.
		if(lookInLabelText == null)
			lookInLabelText = "Look In:";
		JLabel lookInLabel = new JLabel(lookInLabelText);
		lookInLabel.setDisplayedMnemonic(lookInMnemonic);
		lookInLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		lookInLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
		lookInPanel.add(Box.createRigidArea(smallHorizontalStrut));
		lookInPanel.add(lookInLabel);
		lookInPanel.add(Box.createRigidArea(mediumHorizontalStrut));
		directoryComboBox = new JComboBox();
		// Client property read by Swing's combo box UI to choose lightweight keyboard navigation.
		directoryComboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
		lookInLabel.setLabelFor(directoryComboBox);
		// The Mac look and feel starts with an empty model that is filled on the first
		// directoryChanged event. Other look and feels get a DirectoryComboBoxModel, whose
		// constructor lists the file system roots and the current directory's path at once, so the
		// chooser must already be installed.
		if(macLookAndFeel)
			directoryComboBoxModel = new DefaultComboBoxModel();
		else
			directoryComboBoxModel = createDirectoryComboBoxModel(jfilechooser);
		directoryComboBox.setModel(directoryComboBoxModel);
		directoryComboBox.addActionListener(directoryComboBoxAction);
		directoryComboBox.setRenderer(createDirectoryComboBoxRenderer(jfilechooser));
		directoryComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		directoryComboBox.setAlignmentY(Component.CENTER_ALIGNMENT);
		lookInPanel.add(directoryComboBox);
		lookInPanel.add(Box.createRigidArea(smallHorizontalStrut));
		// upFolderIcon was set by installIcons, which differs by look and feel.
		JButton upButton = new JButton(upFolderIcon);
		upButton.setToolTipText(upFolderToolTip);
		upButton.getAccessibleContext().setAccessibleName(upFolderAccessibleName);
		upButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		upButton.setAlignmentY(Component.CENTER_ALIGNMENT);
		upButton.setMargin(zeroInsets);
		upButton.addActionListener(getChangeToParentDirectoryAction());
		lookInPanel.add(upButton);
		lookInPanel.add(Box.createRigidArea(smallHorizontalStrut));
		JButton homeButton;
		// Both branches wire the same home action. It goes to "/" under the Mac look and feel or
		// Windows 9x, and to the chooser's default directory otherwise.
		if(!macLookAndFeel)
		{
			homeButton = new JButton(homeFolderIcon);
			homeButton.setToolTipText(homeFolderToolTip);
			homeButton.getAccessibleContext().setAccessibleName(homeFolderAccessibleName);
		} else
		{
			homeButton = new JButton(macDesktopIcon);
			homeButton.setToolTipText(desktopToolTip);
			homeButton.getAccessibleContext().setAccessibleName(desktopAccessibleName);
		}
		homeButton.addActionListener(getChangeToHomeAction());
		homeButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		homeButton.setAlignmentY(Component.CENTER_ALIGNMENT);
		homeButton.setMargin(zeroInsets);
		lookInPanel.add(homeButton);
		lookInPanel.add(Box.createRigidArea(smallHorizontalStrut));
		// Filesystem view with a label on top and the scrolled list in the centre, held to at
		// least 400x100 pixels.
		JPanel filesystemPanel = new JPanel(new BorderLayout());
		jfilechooser.add(filesystemPanel);
		filesystemPanel.add(new JLabel(filesystemViewLabelText), "North");
		JComponent filesystemPane = createFilesystemPanel(jfilechooser);
		filesystemPane.setMinimumSize(listPanelMinimumSize);
		filesystemPanel.add(filesystemPane, "Center");
		jfilechooser.add(Box.createRigidArea(verticalStrut));
		JPanel addRemovePanel = new JPanel();
		addRemovePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		jfilechooser.add(addRemovePanel);
		// Returning 32767 in both dimensions from getMaximumSize lets a layout manager stretch the
		// button. The owner field is set by the instance initializer and nothing in the button
		// reads it.
		addButton = new JButton(addButtonText) {

			final MultiFileChooserUI owner;


			public Dimension getMaximumSize()
			{
				return new Dimension(32767, 32767);
			}

			{
				owner = MultiFileChooserUI.this;
			}
		};
		// All three add/remove buttons take their height from the Add button's natural height and
		// get a fixed width of 90.
		buttonHeight = addButton.getPreferredSize().height;
		addButton.setPreferredSize(new Dimension(90, buttonHeight));
		addButton.setToolTipText(addButtonToolTip);
		addButton.addActionListener(getAddFilesAction());
		addRemovePanel.add(addButton);
		addAllButton = new JButton(addAllButtonText) {

			final MultiFileChooserUI owner;


			public Dimension getMaximumSize()
			{
				return new Dimension(32767, 32767);
			}

			{
				owner = MultiFileChooserUI.this;
			}
		};
		addAllButton.setPreferredSize(new Dimension(90, buttonHeight));
		addAllButton.setToolTipText(addAllButtonToolTip);
		addAllButton.addActionListener(getAddAllFilesAction());
		addRemovePanel.add(addAllButton);
		removeButton = new JButton(removeButtonText) {

			final MultiFileChooserUI owner;


			public Dimension getMaximumSize()
			{
				return new Dimension(32767, 32767);
			}

			{
				owner = MultiFileChooserUI.this;
			}
		};
		removeButton.setPreferredSize(new Dimension(90, buttonHeight));
		removeButton.setToolTipText(removeButtonToolTip);
		removeButton.addActionListener(getRemoveFilesAction());
		addRemovePanel.add(removeButton);
		JPanel filesToAddListPanel = new JPanel(new BorderLayout());
		jfilechooser.add(filesToAddListPanel);
		filesToAddListPanel.add(new JLabel(filesToAddLabelText), "North");
		// A new files-to-add model is created on each install; the approve and remove checks in
		// updateButtonStates read it through filesToAddList.
		filesToAddModel = new FileListModel(jfilechooser);
		filesToAddList = new JList(filesToAddModel);
		filesToAddList.setCellRenderer(new FileListCellRenderer());
		// Single selection means Remove always works on at most one file.
		filesToAddList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Each selection change re-checks whether Remove may be enabled.
		filesToAddList.addListSelectionListener(new ListSelectionListener() {

			final MultiFileChooserUI owner;

			public void valueChanged(ListSelectionEvent listselectionevent)
			{
				owner.updateButtonStates();
			}

			
			{
				owner = MultiFileChooserUI.this;
			}
		});
		filesToAddListPanel.add(new JScrollPane(filesToAddList), "Center");
		filesToAddListPanel.setMinimumSize(listPanelMinimumSize);
		jfilechooser.add(Box.createRigidArea(verticalStrut));
		JPanel approvePanel = new JPanel();
		// Right-aligned flow with cancel added before approve, so approve sits at the far right.
		approvePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		jfilechooser.add(approvePanel);
		cancelButton = new JButton(cancelButtonText) {

			final MultiFileChooserUI owner;


			public Dimension getMaximumSize()
			{
				return new Dimension(32767, 32767);
			}

			{
				owner = MultiFileChooserUI.this;
			}
		};
		// Height is measured again from the cancel button, and both cancel and approve get a width
		// of 75.
		buttonHeight = cancelButton.getPreferredSize().height;
		cancelButton.setPreferredSize(new Dimension(75, buttonHeight));
		cancelButton.setMnemonic(cancelButtonMnemonic);
		cancelButton.setToolTipText(cancelButtonToolTipText);
		cancelButton.addActionListener(getCancelSelectionAction());
		approvePanel.add(cancelButton);
		// The text comes from the basic UI and depends on the dialog type; the property listener
		// updates it later if that type or the text changes.
		approveButton = new JButton(getApproveButtonText(jfilechooser)) {

			final MultiFileChooserUI owner;


			public Dimension getMaximumSize()
			{
				return new Dimension(32767, 32767);
			}

			{
				owner = MultiFileChooserUI.this;
			}
		};
		approveButton.setPreferredSize(new Dimension(75, buttonHeight));
		approveButton.setMnemonic(getApproveButtonMnemonic(jfilechooser));
		approveButton.addActionListener(getApproveAction());
		approveButton.setToolTipText(getApproveButtonToolTipText(jfilechooser));
		approvePanel.add(approveButton);
		approvePanel.add(Box.createRigidArea(new Dimension(0, 0)));
		// The extra bottom spacer is left out when running on classic Mac OS.
		if(!classicMacOs)
			jfilechooser.add(Box.createRigidArea(verticalStrut));
		// The list is still empty here, so approve and remove both start disabled.
		updateButtonStates();
	}



	/**
	 * Does not call the basic UI's version; each branch sets the icons itself. The Motif branch
	 * uses only bundled images and leaves the hard drive and floppy icons as they were. The Mac
	 * branch mixes UIManager file-view icons with bundled up-folder and desktop images.
	 */
	public void installIcons(JFileChooser jfilechooser)
	{
		if(motifLookAndFeel)
		{
			directoryIcon = folderGhostIcon;
			fileIcon = fileGrayIcon;
			computerIcon = motifComputerIcon;
			upFolderIcon = motifUpFolderIcon;
			homeFolderIcon = motifHomeFolderIcon;
		} else
		if(macLookAndFeel)
		{
			directoryIcon = UIManager.getIcon("FileView.directoryIcon");
			fileIcon = UIManager.getIcon("FileView.fileIcon");
			computerIcon = UIManager.getIcon("FileView.computerIcon");
			hardDriveIcon = UIManager.getIcon("FileView.hardDriveIcon");
			floppyDriveIcon = UIManager.getIcon("FileView.floppyDriveIcon");
			upFolderIcon = macUpFolderIcon;
			homeFolderIcon = macDesktopIcon;
		} else
		{
			directoryIcon = UIManager.getIcon("FileView.directoryIcon");
			fileIcon = UIManager.getIcon("FileView.fileIcon");
			computerIcon = UIManager.getIcon("FileView.computerIcon");
			hardDriveIcon = UIManager.getIcon("FileView.hardDriveIcon");
			floppyDriveIcon = UIManager.getIcon("FileView.floppyDriveIcon");
			upFolderIcon = UIManager.getIcon("FileChooser.upFolderIcon");
			homeFolderIcon = UIManager.getIcon("FileChooser.homeFolderIcon");
		}
	}



	public FileListModel getFilesToAddModel()
	{
		return filesToAddModel;
	}



	public JList getFilesystemList()
	{
		return filesystemList;
	}



	public JList getFilesToAddList()
	{
		return filesToAddList;
	}



	/**
	 * This getter and the ones below return the actions built in the field initializers.
	 * installComponents, uninstallUI and createFilesystemPanel reach the actions only through
	 * them, so adding and removing listeners matches the same instances.
	 */
	public Action getApproveAction()
	{
		return approveAction;
	}



	public Action getAddFilesAction()
	{
		return addFilesAction;
	}



	public Action getAddAllFilesAction()
	{
		return addAllFilesAction;
	}



	public Action getRemoveFilesAction()
	{
		return removeFilesAction;
	}



	public Action getChangeToParentDirectoryAction()
	{
		return changeToParentAction;
	}



	public Action getChangeToHomeAction()
	{
		return changeToHomeAction;
	}



	/**
	 * Keeps two rules. Approve is enabled only when the files-to-add list has at least one entry,
	 * and Remove only when a row is selected that has a value. It is called after every add,
	 * remove, click and selection change.
	 */
	public void updateButtonStates()
	{
		if(filesToAddList != null)
		{
			if(filesToAddList.getModel().getSize() == 0)
				approveButton.setEnabled(false);
			else
				approveButton.setEnabled(true);
			// getSelectedValue can be null while the index is non-negative, because
			// FileListModel.getElementAt returns null for an index past the end of the list.
			if(filesToAddList.getSelectedIndex() < 0 || filesToAddList.getSelectedValue() == null)
				removeButton.setEnabled(false);
			else
				removeButton.setEnabled(true);
		} else
		{
			// Without a files-to-add list, both buttons are disabled.
			approveButton.setEnabled(false);
			removeButton.setEnabled(false);
		}
	}



	/**
	 * The basic strings load first, then the look-in, up and home texts from UIManager, with
	 * English fallbacks for the two tooltips. UIManager.getInt gives 0 when the mnemonic key is
	 * missing. desktopAccessibleName is never set here.
	 */
	public void installStrings(JFileChooser jfilechooser)
	{
		super.installStrings(jfilechooser);
		lookInMnemonic = UIManager.getInt("FileChooser.lookInLabelMnemonic");
		lookInLabelText = UIManager.getString("FileChooser.lookInLabelText");
		upFolderToolTip = UIManager.getString("FileChooser.upFolderToolTipText");
		if(upFolderToolTip == null)
			upFolderToolTip = "Up One Folder";
		upFolderAccessibleName = UIManager.getString("FileChooser.upFolderAccessibleName");
		homeFolderToolTip = UIManager.getString("FileChooser.homeFolderToolTipText");
		if(homeFolderToolTip == null)
			homeFolderToolTip = "Home Directory";
		homeFolderAccessibleName = UIManager.getString("FileChooser.homeFolderAccessibleName");
		desktopToolTip = "Desktop";
	}



	/**
	 * Builds the filesystem view over the basic UI's directory model, which lists the current
	 * directory. Selection changes and clicks all end in updateButtonStates, and a double click
	 * opens a directory or adds a file.
	 */
	public JPanel createFilesystemPanel(JFileChooser jfilechooser)
	{
		JPanel jpanel = new JPanel(new BorderLayout());
		filesystemList = new JList();
		filesystemList.setCellRenderer(new FileRenderer());
		filesystemList.setModel(getModel());
		filesystemList.addListSelectionListener(new ListSelectionListener() {

			final MultiFileChooserUI owner;

			public void valueChanged(ListSelectionEvent listselectionevent)
			{
				owner.updateButtonStates();
			}


			{
				owner = MultiFileChooserUI.this;
			}
		});
		filesystemList.addMouseListener(createSingleClickListener(jfilechooser, filesystemList));
		filesystemList.addMouseListener(createDoubleClickListener(jfilechooser, filesystemList));
		jpanel.add(new JScrollPane(filesystemList), "Center");
		return jpanel;
	}





    /**
     * Ordered list of the chosen files, with no duplicates; equality is File.equals. The model
     * fires its own ListDataEvents to the listeners it holds. Every change also asks the chooser
     * to rescan its current directory.
     */
    public class FileListModel
        implements ListModel
    {

        public Vector files;
        public Vector listeners;
        public JFileChooser fileChooser;
        public final MultiFileChooserUI owner;


        public FileListModel(JFileChooser jfilechooser)
        {
        	owner = MultiFileChooserUI.this;
            fileChooser = jfilechooser;
            files = new Vector();
            listeners = new Vector();
        }



        public void addListDataListener(ListDataListener listdatalistener)
        {
            listeners.addElement(listdatalistener);
        }



        public void removeListDataListener(ListDataListener listdatalistener)
        {
            listeners.removeElement(listdatalistener);
        }



        /**
         * A live enumeration over the Vector, while getFileArray returns a snapshot copy.
         */
        public Enumeration getFileEnumeration()
        {
            return files.elements();
        }



        public File[] getFileArray()
        {
            File afile[] = new File[files.size()];
            files.copyInto(afile);
            return afile;
        }



        public boolean containsFile(File file)
        {
            return files.contains(file);
        }



        /**
         * A file already present is ignored, so it fires no event and causes no rescan. Type 1 is
         * ListDataEvent.INTERVAL_ADDED, and the index is the new last position: the first file
         * added gets index 0.
         */
        public void addFile(File file)
        {
            if(!files.contains(file))
            {
                files.addElement(file);
                int i = files.indexOf(file);
                ListDataEvent listdataevent = new ListDataEvent(this, 1, i, i);
                for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ((ListDataListener)enumeration.nextElement()).intervalAdded(listdataevent));
                // JFileChooser.rescanCurrentDirectory calls the UI's rescanCurrentDirectory, which
                // rebuilds the filesystem list's file cache.
                fileChooser.rescanCurrentDirectory();
                fileChooser.invalidate();
            }
        }



        public void removeFile(File file)
        {
            // The index is taken before removal so the event names the row that went away. Type 2
            // is ListDataEvent.INTERVAL_REMOVED.
            int i = files.indexOf(file);
            files.removeElement(file);
            ListDataEvent listdataevent = new ListDataEvent(this, 2, i, i);
            for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ((ListDataListener)enumeration.nextElement()).intervalRemoved(listdataevent));
            fileChooser.rescanCurrentDirectory();
        }



        /**
         * Indexes out of range are ignored.
         */
        public void removeFileAt(int i)
        {
            if(i >= 0 && i < files.size())
                removeFile((File)files.elementAt(i));
        }



        /**
         * Returns null outside 0..size-1 instead of throwing, which updateButtonStates relies on.
         */
        public Object getElementAt(int i)
        {
            if(i >= 0 && i < files.size())
                return (File)files.elementAt(i);
            else
                return null;
        }



        public int getSize()
        {
            return files.size();
        }
    }





    /**
     * Renders a files-to-add row as name, " -- ", then canonical path; /tmp/a.txt shows "a.txt --
     * /tmp/a.txt". If the canonical path throws, only the name is shown.
     */
    public class FileListCellRenderer extends DefaultListCellRenderer
    {
    	
    	public final MultiFileChooserUI owner;

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            File file = (File)value;
            String s = null;
            try
            {
                s = (new StringBuffer()).append(file.getName()).append(" -- ").append(file.getCanonicalPath()).toString();
            }
            catch(Exception exception)
            {
                s = file.getName();
            }
            s = s == null ? "" : s;
            setText(s);
            Icon icon;
            // Under the Mac look and feel, entries directly under "/" get the hard drive icon.
            // Motif uses the bundled folder or file image, and other look and feels use the
            // chooser's icon.
            if(isMacLookAndFeel() && file.getParent().trim().equals("/"))
                icon = getMacHardDriveIconOf(owner);
            else
            if(isMotifLookAndFeel())
            {
                if(file.isDirectory())
                    icon = getFolderGhostIconOf(owner);
                else
                    icon = getFileGrayIconOf(owner);
            } else
            {
                icon = owner.getFileChooser().getIcon(file);
            }
            setIcon(icon);
            return this;
        }



    	public FileListCellRenderer()
        {
        	owner = MultiFileChooserUI.this;
            
        }

    }






    /**
     * Wraps an icon and shifts it right by 10 pixels per indent level. The reported width grows by
     * the same amount: indent 3 on a 16-pixel icon gives width 46, painted at x+30.
     */
    class IndentIcon
        implements Icon
    {

        public Icon icon;
        public int indent;
        public final MultiFileChooserUI owner;



        public void paintIcon(Component component, Graphics g, int i, int j)
        {
            icon.paintIcon(component, g, i + indent * 10, j);
        }



        public int getIconWidth()
        {
            return icon.getIconWidth() + indent * 10;
        }



        public int getIconHeight()
        {
            return icon.getIconHeight();
        }



    	public IndentIcon()
        {
        	owner = MultiFileChooserUI.this;
            icon = null;
            indent = 0;
        }

    }

    /**
     * A single IndentIcon is reused for every cell, so each call overwrites its icon and indent
     * before returning. Each cell's indent is the number of getParent steps between the entry and
     * the root.
     */
    class DirectoryComboBoxRenderer extends DefaultListCellRenderer
    {

        public IndentIcon indentIcon;
        public final MultiFileChooserUI owner;

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            File file = (File)value;
            if(file == null)
            {
                setText("");
                return this;
            }

            // Under the Mac look and feel, an entry whose name is "/" is shown as desktopName with
            // the desktop icon.
            String s = owner.getFileChooser().getName(file);
            boolean isDesktop = false;
            if(isMacLookAndFeel() && s.trim().equals("/"))
            {
                setText(getDesktopNameOf(owner));
                isDesktop = true;
            } else
            {
                setText(s);
            }
            // indent by the number of ancestor directories
            int j = 0;
            // Index -1 is the combo box's closed display of the selected item, so only popup rows
            // are indented. For /Users/a/docs the loop steps docs, a, Users and stops at "/", so j
            // is 3 and the icon shifts 30 pixels.
            if(!isMacLookAndFeel() && index != -1)
            {
                for(File ancestor = file; ancestor.getParent() != null; ancestor = owner.getFileChooser().getFileSystemView().createFileObject(ancestor.getParent()))
                    j++;

            }
            Icon icon;
            if(isMacLookAndFeel())
                if(isDesktop)
                    icon = getMacDesktopIconOf(owner);
                else
                if(file.getParent().trim().equals("/"))
                {
                    icon = getMacHardDriveIconOf(owner);
                } else
                {
                    icon = owner.getFileChooser().getIcon(file);
                }
            else
            if(isMotifLookAndFeel())
            {
                // Motif shows the computer icon for "/" and the folder image for every other
                // entry.
                if(s.trim().equals("/"))
                    icon = getMotifComputerIconOf(owner);
                else
                    icon = getFolderGhostIconOf(owner);
            } else
            {
                icon = owner.getFileChooser().getIcon(file);
            }
            indentIcon.icon = icon;
            indentIcon.indent = j;
            setIcon(indentIcon);
            return this;
        }



    	public DirectoryComboBoxRenderer()
        {
        	owner = MultiFileChooserUI.this;
            indentIcon = owner.new IndentIcon();
        }

    }



    /**
     * Takes off the button listeners that installComponents added before the basic teardown. The
     * getters return the same action instances, so removal matches.
     */
    public void uninstallUI(JComponent jcomponent)
    {
        cancelButton.removeActionListener(getCancelSelectionAction());
        approveButton.removeActionListener(getApproveAction());
        addButton.removeActionListener(getAddFilesAction());
        addAllButton.removeActionListener(getAddAllFilesAction());
        removeButton.removeActionListener(getRemoveFilesAction());
        super.uninstallUI(jcomponent);
    }



    /**
     * Fixed sizes: 500x400 preferred and 400x400 minimum. The maximum is Integer.MAX_VALUE in both
     * dimensions.
     */
    public Dimension getPreferredSize(JComponent jcomponent)
    {
        return preferredSize;
    }



    public Dimension getMinimumSize(JComponent jcomponent)
    {
        return minimumSize;
    }



    public Dimension getMaximumSize(JComponent jcomponent)
    {
        return new Dimension(0x7fffffff, 0x7fffffff);
    }



    public MouseListener createSingleClickListener(JFileChooser jfilechooser, JList jlist)
    {
        return new SingleClickListener(jlist);
    }



    public MouseListener createDoubleClickListener(JFileChooser jfilechooser, JList jlist)
    {
        return new DoubleClickListener(jlist);
    }



    /**
     * Reacts to chooser property names. A new selected file goes into the name field and is
     * selected in the filesystem list if listed. A directory change clears the icon cache and
     * selection, then refreshes the combo model. A file selection mode change clears the cache and
     * selection. An accessory change swaps the accessory component, and approve text, dialog type
     * or mnemonic changes refresh the approve button.
     */
    public PropertyChangeListener createPropertyChangeListener(JFileChooser jfilechooser)
    {
        return new PropertyChangeListener() {
        	final MultiFileChooserUI owner;


			public void propertyChange(PropertyChangeEvent propertychangeevent)
			{
				String s = propertychangeevent.getPropertyName();
				if(s.equals("SelectedFileChangedProperty"))
				{
					File file = (File)propertychangeevent.getNewValue();
					if(file != null)
					{
						owner.setFileName(owner.getFileChooser().getName(file));
						if(owner.getModel().contains(file))
						{
							// The index comes from the directory model, so the selection matches
							// the row that shows this file.
							getFilesystemListOf(owner).setSelectedIndex(owner.getModel().indexOf(propertychangeevent.getNewValue()));
							getFilesystemListOf(owner).ensureIndexIsVisible(getFilesystemListOf(owner).getSelectedIndex());
						}
					}
				} else
				if(s.equals("directoryChanged"))
				{
					owner.clearIconCache();
					getFilesystemListOf(owner).clearSelection();
					if(getDirectoryComboBoxModelOf(owner) instanceof DefaultComboBoxModel)
					{
						// The Mac path rebuilds the whole ancestor list, with settingDirectory
						// held true for the duration.
						setSettingDirectory(owner, true);
						owner.populateDirectoryModel();
						setSettingDirectory(owner, false);
					} else
					{
						// Other look and feels splice the new directory's path into the model, in
						// place of the previously inserted path entries.
						File currentDirectory = owner.getFileChooser().getCurrentDirectory();
						if(currentDirectory != null)
							DirectoryComboBoxModel.setDirectory((DirectoryComboBoxModel)getDirectoryComboBoxModelOf(owner), currentDirectory);
					}
				} else
				if(s.equals("fileSelectionChanged"))
				{
					owner.clearIconCache();
					getFilesystemListOf(owner).clearSelection();
				} else
				if(s == "AccessoryChangedProperty")
				{
					// getAccessoryPanel comes from the basic UI; when it is null, accessory
					// changes are ignored.
					if(owner.getAccessoryPanel() != null)
					{
						if(propertychangeevent.getOldValue() != null)
							owner.getAccessoryPanel().remove((JComponent)propertychangeevent.getOldValue());
						JComponent jcomponent = (JComponent)propertychangeevent.getNewValue();
						if(jcomponent != null)
							owner.getAccessoryPanel().add(jcomponent, "Center");
					}
				} else
				if(s == "ApproveButtonTextChangedProperty" || s == "DialogTypeChangedProperty")
				{
					JFileChooser chooser = owner.getFileChooser();
					getApproveButtonOf(owner).setText(owner.getApproveButtonText(chooser));
					getApproveButtonOf(owner).setToolTipText(owner.getApproveButtonToolTipText(chooser));
					getApproveButtonOf(owner).setMnemonic(owner.getApproveButtonMnemonic(chooser));
				} else
				if(s.equals("ApproveButtonMnemonicChangedProperty"))
					getApproveButtonOf(owner).setMnemonic(owner.getApproveButtonMnemonic(owner.getFileChooser()));
			}

        	
        	{
				owner = MultiFileChooserUI.this;
        	}
        };
    }



    /**
     * Scrolls only when the file appears in the current directory listing.
     */
    public void ensureFileIsVisible(JFileChooser jfilechooser, File file)
    {
        if(getModel().contains(file))
            filesystemList.ensureIndexIsVisible(getModel().indexOf(file));
    }



    /**
     * Dropping the cache first makes validateFileCache reload the current directory, not reuse old
     * contents.
     */
    public void rescanCurrentDirectory(JFileChooser jfilechooser)
    {
        getModel().invalidateFileCache();
        getModel().validateFileCache();
    }



    /**
     * Returns null while no name field exists.
     */
    public String getFileName()
    {
        if(fileNameField != null)
            return fileNameField.getText();
        else
            return null;
    }



    public void setFileName(String fileName)
    {
        if(fileNameField != null)
            fileNameField.setText(fileName);
    }



    /**
     * This layout has no directory name field, so nothing is read or written here.
     */
    public String getDirectoryName()
    {
        return null;
    }



    public void setDirectoryName(String directoryName)
    {
    }



    public DirectoryComboBoxRenderer createDirectoryComboBoxRenderer(JFileChooser jfilechooser)
    {
        return new DirectoryComboBoxRenderer();
    }



    public DirectoryComboBoxModel createDirectoryComboBoxModel(JFileChooser jfilechooser)
    {
        return new DirectoryComboBoxModel();
    }



    public JButton getApproveButton(JFileChooser jfilechooser)
    {
        return approveButton;
    }



    /**
     * On a double click over a row, a traversable entry becomes the new current directory, with
     * the selection cleared first. Any other entry is added through
     * MultiFileChooser.addSelectedFiles. Button states are refreshed on every click, whatever the
     * count.
     */
    protected class DoubleClickListener extends MouseAdapter
    {

        public JList list;
        public final MultiFileChooserUI owner;


        public void mouseClicked(MouseEvent mouseevent)
        {
            if(mouseevent.getClickCount() == 2)
            {
                // locationToIndex gives -1 for an empty list, and that case is skipped.
                int i = list.locationToIndex(mouseevent.getPoint());
                if(i >= 0)
                {
                    File file = (File)list.getModel().getElementAt(i);
                    if(owner.getFileChooser().isTraversable(file))
                    {
                        list.clearSelection();
                        owner.getFileChooser().setCurrentDirectory(file);
                    } else
                    {
                        ((MultiFileChooser)owner.getFileChooser()).addSelectedFiles();
                    }
                }
            }
            owner.updateButtonStates();
        }



        public DoubleClickListener(JList jlist)
        {
        	owner = MultiFileChooserUI.this;
            list = jlist;
        }

    }

    /**
     * Refreshes the button states on single clicks; the index lookup result is discarded.
     */
    protected class SingleClickListener extends MouseAdapter
    {

        public JList list;
        public final MultiFileChooserUI owner;


        public void mouseClicked(MouseEvent mouseevent)
        {
            if(mouseevent.getClickCount() == 1)
            {
                list.locationToIndex(mouseevent.getPoint());
                owner.updateButtonStates();
            }
        }



        public SingleClickListener(JList jlist)
        {
        	owner = MultiFileChooserUI.this;
            list = jlist;
        }

    }








    /**
     * Renders filesystem list rows with the chooser's name and icon. Under the Mac look and feel,
     * directories directly under "/" get the hard drive icon instead.
     */
    protected class FileRenderer extends DefaultListCellRenderer
    {

    	public final MultiFileChooserUI owner;

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            File file = (File)value;
            setText(owner.getFileChooser().getName(file));
            Icon icon;
            if(isMacLookAndFeel() && file.isDirectory() && file.getParent().trim().equals("/"))
                icon = getMacHardDriveIconOf(owner);
            else
                icon = owner.getFileChooser().getIcon(file);
            setIcon(icon);
            return this;
        }



        public FileRenderer()
        {
        	owner = MultiFileChooserUI.this;
        }

    }






    /**
     * Combo model made of the file system roots, with the current directory's path chain spliced
     * in below the entry it descends from. insertionIndex and insertedCount remember that block so
     * the next setDirectory can remove it first. selectedFile is the combo box's selection.
     */
    protected class DirectoryComboBoxModel extends AbstractListModel
        implements ComboBoxModel
    {

        public Vector entries;
        public int insertionIndex;
        public int insertedCount;
        public File selectedFile;
        public final MultiFileChooserUI owner;



        /**
         * Removes the block of path entries added by the last insertPathEntries and clears the
         * selection.
         */
        private void clearInsertedEntries()
        {
            if(insertedCount > 0)
            {
                // Always removes at insertionIndex + 1, because each removal shifts the later
                // inserted entries down; a path under no listed entry went in at 0 with
                // insertionIndex -1. The loop counter only counts insertedCount removals.
                for(int i = insertionIndex; i < insertionIndex + insertedCount; i++)
                    entries.removeElementAt(insertionIndex + 1);

            }
            // Resetting insertedCount to 0 marks that no path entries are inserted, so a later
            // clear does not remove entries again.
            insertionIndex = -1;
            insertedCount = 0;
            selectedFile = null;
        }



        /**
         * Walks from the canonical path up to the root, collecting directories deepest first. Each
         * is inserted at insertionIndex+1, so later, shallower entries push deeper ones down and
         * the final order runs from shallow to deep. Example: roots [/] and /Users/a give vector
         * [/Users/a, /Users] and insertionIndex 0, so entries become [/, /Users, /Users/a] with
         * insertedCount 2.
         */
        private void insertPathEntries(File file)
        {
            if(file == null)
                return;
            // A null selectedFile means no block is inserted yet, as right after construction or
            // after a clear.
            if(selectedFile != null)
                clearInsertedEntries();
            File ancestor = null;
            File canonicalFile = null;
            try
            {
                // If getCanonicalPath throws, ancestor stays null and the while test below throws
                // NullPointerException.
                ancestor = canonicalFile = owner.getFileChooser().getFileSystemView().createFileObject(file.getCanonicalPath());
            }
            catch(IOException ioexception) { }
            Vector vector = new Vector(10);
            while(ancestor.getParent() != null) 
            {
            	vector.addElement(ancestor);
                // Each match overwrites insertionIndex, so the shallowest listed ancestor decides
                // where the block goes.
                if(entries.contains(ancestor))
                    insertionIndex = entries.indexOf(ancestor);
                ancestor = owner.getFileChooser().getFileSystemView().createFileObject(ancestor.getParent());
            }
            insertedCount = vector.size();
            // When no walked directory is listed, the block goes under the root the walk ended on,
            // if that root is an entry.
            if(insertionIndex < 0 && entries.contains(ancestor))
                insertionIndex = entries.indexOf(ancestor);
            for(int i = 0; i < vector.size(); i++)
                entries.insertElementAt(vector.elementAt(i), insertionIndex + 1);

            setSelectedItem(canonicalFile);
        }



        /**
         * The range -1..-1 is the combo box convention for reporting a selection change, not an
         * edit of the list.
         */
        public void setSelectedItem(Object item)
        {
            selectedFile = (File)item;
            fireContentsChanged(this, -1, -1);
        }



        public Object getSelectedItem()
        {
            return selectedFile;
        }



        public int getSize()
        {
            return entries.size();
        }



        public Object getElementAt(int i)
        {
            return entries.elementAt(i);
        }



        /**
         * The only outside entry point for inserting a path; the property listener calls it on
         * directory changes.
         */
        public static void setDirectory(DirectoryComboBoxModel directorycomboboxmodel, File file)
        {
            directorycomboboxmodel.insertPathEntries(file);
        }



        /**
         * Roots come first, then the current directory's path, so the chooser must already be
         * installed when this runs.
         */
        public DirectoryComboBoxModel()
        {
        	owner = MultiFileChooserUI.this;
            entries = new Vector();
            insertionIndex = -1;
            insertedCount = 0;
            selectedFile = null;
            File afile[] = owner.getFileChooser().getFileSystemView().getRoots();
            for(int i = 0; i < afile.length; i++)
                entries.addElement(afile[i]);

            insertPathEntries(owner.getFileChooser().getCurrentDirectory());
        }

    }


    /**
     * Requires the chooser to be a MultiFileChooser, since the cast fails otherwise; the same
     * holds for the two add actions below.
     */
    protected class RemoveFilesSelectionAction extends AbstractAction
    {

        public final MultiFileChooserUI owner;


        public void actionPerformed(ActionEvent actionevent)
        {
            ((MultiFileChooser)owner.getFileChooser()).removeSelectedFiles();
            owner.updateButtonStates();
        }



        public RemoveFilesSelectionAction()
        {
        	owner = MultiFileChooserUI.this;
        }

    }

    protected class AddAllFilesSelectionAction extends AbstractAction
    {

        public final MultiFileChooserUI owner;


        public void actionPerformed(ActionEvent actionevent)
        {
            ((MultiFileChooser)owner.getFileChooser()).addAllFiles();
            owner.updateButtonStates();
        }



        public AddAllFilesSelectionAction()
        {
        	owner = MultiFileChooserUI.this;
        }

    }

    protected class AddFilesSelectionAction extends AbstractAction
    {

        public final MultiFileChooserUI owner;


        public void actionPerformed(ActionEvent actionevent)
        {
            ((MultiFileChooser)owner.getFileChooser()).addSelectedFiles();
            owner.updateButtonStates();
        }



        public AddFilesSelectionAction()
        {
        	owner = MultiFileChooserUI.this;
        }

    }

    /**
     * Calls approveSelection directly, with no check of the files-to-add list; the button is
     * disabled while that list is empty.
     */
    protected class MyApproveSelectionAction extends AbstractAction
    {

        public final MultiFileChooserUI owner;


        public void actionPerformed(ActionEvent actionevent)
        {
            owner.getFileChooser().approveSelection();
        }



        public MyApproveSelectionAction()
        {
        	owner = MultiFileChooserUI.this;
        }

    }

    protected class ChangeToParentDirectoryAction extends AbstractAction
    {

        public final MultiFileChooserUI owner;


        public void actionPerformed(ActionEvent actionevent)
        {
            // Under the Mac look and feel, going up is skipped when the current directory's name
            // is blank, as for "/", whose name is empty. Other look and feels always go up.
            if(!isMacLookAndFeel() || !owner.getFileChooser().getCurrentDirectory().getName().trim().equals(""))
                owner.getFileChooser().changeToParentDirectory();
        }



        public ChangeToParentDirectoryAction()
        {
            super("Go Up");
        	owner = MultiFileChooserUI.this;
        }

    }

    protected class ChangeToHomeDirectoryAction extends AbstractAction
    {

        public final MultiFileChooserUI owner;


        public void actionPerformed(ActionEvent actionevent)
        {
            // On Windows 9x and under the Mac look and feel, home means "/"; elsewhere null sends
            // JFileChooser to its default directory.
            if(isWindows9x() || isMacLookAndFeel())
                owner.getFileChooser().setCurrentDirectory(new File("/"));
            else
                owner.getFileChooser().setCurrentDirectory(null);
        }



        public ChangeToHomeDirectoryAction()
        {
            super("Go Home");
        	owner = MultiFileChooserUI.this;
        }

    }



	/**
	 * Loaded on the first icon initializer and then shared by all instances.
	 */
	public static Class resourceAnchorClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so a missing anchor class makes
	 * building this UI fail with an Error.
	 */
	public static Class loadClassByName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static boolean isWindows9x()
	{
		return windows9x;
	}



	/**
	 * Field initializers run after the super constructor and before the constructor body, so these
	 * actions exist before any component is built.
	 */
	public Action approveAction = new MyApproveSelectionAction();
	public Action addFilesAction = new AddFilesSelectionAction();
	public Action addAllFilesAction = new AddAllFilesSelectionAction();
	public Action removeFilesAction = new RemoveFilesSelectionAction();
	public Action changeToParentAction = new ChangeToParentDirectoryAction();
	public Action changeToHomeAction = new ChangeToHomeDirectoryAction();

	public JPanel filesToAddPanel;
	public JTextField fileNameField;
	public JList filesystemList;
	public FileListModel filesToAddModel;
	public JList filesToAddList;
	public JButton approveButton;
	public JButton cancelButton;
	public JButton addButton;
	public JButton addAllButton;
	public JButton removeButton;

	public static final Dimension smallHorizontalStrut = new Dimension(10, 1);
	public static final Dimension mediumHorizontalStrut = new Dimension(25, 1);
	public static final Dimension verticalStrut = new Dimension(1, 10);


	public static final Insets zeroInsets = new Insets(0, 0, 0, 0);


	public int buttonHeight;


	public static int preferredWidth = 500;
	public static int preferredHeight = 400;
	/**
	 * Built once from the width and height fields at class load, so changing those fields later
	 * does not change this Dimension.
	 */
	public static Dimension preferredSize = new Dimension(preferredWidth, preferredHeight);


	public static int minimumWidth = 400;
	public static int minimumHeight = 400;
	public static Dimension minimumSize = new Dimension(minimumWidth, minimumHeight);


	public static int listPanelWidth = 400;
	public static int listPanelHeight = 100;
	public static Dimension listPanelMinimumSize = new Dimension(listPanelWidth, listPanelHeight);

	/**
	 * Matches any os.name containing "windows 9", such as "Windows 98".
	 */
	public static boolean windows9x = System.getProperty("os.name").toLowerCase().indexOf("windows 9") != -1;

	// Mac look and feel, but not on Mac OS X
	public static boolean macLookAndFeel = UIManager.getLookAndFeel().toString().toLowerCase().indexOf("mac") != -1
			&& System.getProperty("os.name").toLowerCase().indexOf("mac os x") == -1;

	/**
	 * Like the other look-and-feel flags, this is read once at class load, so a later
	 * look-and-feel switch is not seen.
	 */
	public static boolean motifLookAndFeel = UIManager.getLookAndFeel().toString().toLowerCase().indexOf("motif") != -1;

	/**
	 * True when os.name contains "mac" but not "mac os x".
	 */
	public static boolean classicMacOs = System.getProperty("os.name").toLowerCase().indexOf("mac") != -1
			&& System.getProperty("os.name").toLowerCase().indexOf("mac os x") == -1;


	public int lookInMnemonic = 0;
	public String lookInLabelText = null;
	public String upFolderToolTip = null;
	public String upFolderAccessibleName = null;
	public String homeFolderToolTip = null;
	public String homeFolderAccessibleName = null;
	public String desktopToolTip = null;
	public String desktopAccessibleName = null;
	/**
	 * Shown by the combo renderer in place of "/" under the Mac look and feel.
	 */
	public String desktopName = "Desktop";
	/**
	 * Each icon is resolved as a resource relative to the anchor class, which is loaded by name
	 * the first time any icon is built.
	 */
	public Icon macUpFolderIcon = new ImageIcon((resourceAnchorClass == null ? (resourceAnchorClass = loadClassByName("__resourceanchor")) : resourceAnchorClass)
			.getResource("com/zerog/ia/designer/images/mac/upFolder.gif"));
	public Icon macDesktopIcon = new ImageIcon((resourceAnchorClass == null ? (resourceAnchorClass = loadClassByName("__resourceanchor")) : resourceAnchorClass)
			.getResource("com/zerog/ia/designer/images/mac/Desktop.gif"));
	public Icon macHardDriveIcon = new ImageIcon((resourceAnchorClass == null ? (resourceAnchorClass = loadClassByName("__resourceanchor")) : resourceAnchorClass)
			.getResource("com/zerog/ia/designer/images/mac/HardDrive.gif"));
	public Icon motifUpFolderIcon = new ImageIcon((resourceAnchorClass == null ? (resourceAnchorClass = loadClassByName("__resourceanchor")) : resourceAnchorClass)
			.getResource("com/zerog/ia/designer/images/motif/upFolder.gif"));
	public Icon motifHomeFolderIcon = new ImageIcon((resourceAnchorClass == null ? (resourceAnchorClass = loadClassByName("__resourceanchor")) : resourceAnchorClass)
			.getResource("com/zerog/ia/designer/images/motif/homeFolder.gif"));
	public Icon folderGhostIcon = new ImageIcon((resourceAnchorClass == null ? (resourceAnchorClass = loadClassByName("__resourceanchor")) : resourceAnchorClass)
			.getResource("com/zerog/ia/designer/images/folderGhost.gif"));
	public Icon fileGrayIcon = new ImageIcon((resourceAnchorClass == null ? (resourceAnchorClass = loadClassByName("__resourceanchor")) : resourceAnchorClass)
			.getResource("com/zerog/ia/installer/images/FileGrayIcon.gif"));
	public Icon motifComputerIcon = new ImageIcon((resourceAnchorClass == null ? (resourceAnchorClass = loadClassByName("__resourceanchor")) : resourceAnchorClass)
			.getResource("com/zerog/ia/designer/images/motif/computer.gif"));


	/**
	 * Fixed English labels and tooltips for the add/remove row and the two list headings;
	 * installStrings does not replace them.
	 */
	public static String filesystemViewLabelText = "Local Filesystem View:";
	public static String filesToAddLabelText = "Files To Add:";
	public static String addButtonText = "Add";
	public static String addButtonToolTip = "Adds the selected file to the file list";
	public static String addAllButtonText = "Add All";
	public static String addAllButtonToolTip = "Adds all the files to the file list";
	public static String removeButtonText = "Remove";
	public static String removeButtonToolTip = "Removes the selected file from the file list";



	public static boolean isMacLookAndFeel()
	{
		return macLookAndFeel;
	}



	/**
	 * This and the static accessors below give the inner classes and the property listener the
	 * owner's fields.
	 */
	public static Icon getMacHardDriveIconOf(MultiFileChooserUI ui)
	{
		return ui.macHardDriveIcon;
	}



	public static JList getFilesystemListOf(MultiFileChooserUI ui)
	{
		return ui.filesystemList;
	}



	public static ComboBoxModel getDirectoryComboBoxModelOf(MultiFileChooserUI ui)
	{
		return ui.directoryComboBoxModel;
	}



	/**
	 * Returns the value it stored.
	 */
	public static boolean setSettingDirectory(MultiFileChooserUI ui, boolean b)
	{
		ui.settingDirectory = b;
		return b;
	}



	public static JButton getApproveButtonOf(MultiFileChooserUI ui)
	{
		return ui.approveButton;
	}



	public static String getDesktopNameOf(MultiFileChooserUI ui)
	{
		return ui.desktopName;
	}



	public static Icon getMacDesktopIconOf(MultiFileChooserUI ui)
	{
		return ui.macDesktopIcon;
	}



	public static boolean isMotifLookAndFeel()
	{
		return motifLookAndFeel;
	}



	public static Icon getMotifComputerIconOf(MultiFileChooserUI ui)
	{
		return ui.motifComputerIcon;
	}



	public static Icon getFolderGhostIconOf(MultiFileChooserUI ui)
	{
		return ui.folderGhostIcon;
	}



	public static JComboBox getDirectoryComboBoxOf(MultiFileChooserUI ui)
	{
		return ui.directoryComboBox;
	}



	public static Icon getFileGrayIconOf(MultiFileChooserUI ui)
	{
		return ui.fileGrayIcon;
	}



}
