/*
 * Modal AWT folder picker base: buildComponents creates the shared widgets, layoutComponents
 * arranges them and addListeners wires them. A subclass must create pathField, fileList,
 * listScroll and statusLabel in its own buildComponents before the other two run. Navigation goes
 * through setFolderPath and navigateTo, which refill the folder list, write the path field, save
 * the folder to FolderPreferences and rebuild the ancestor history menu. Buttons, list events and
 * history items all reach actionPerformed, where OK or Cancel sets confirmed and hides the dialog
 * so the caller can read isConfirmed; currentFolder must be set before updateButtons runs.
 */
package unnamed;

import com.zerog.util.nativelib.macos.MacFile;

import java.awt.Button;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public abstract class AbstractFolderSelectDialog extends BaseDialog implements ActionListener, ItemListener, WindowListener
{
	public static String okButtonText = LocaleStrings.getString("FolderSelectDialog.okStr");
	public static String cancelButtonText = LocaleStrings.getString("FolderSelectDialog.cancelStr");
	public static String folderLabelText = LocaleStrings.getString("FolderSelectDialog.folderStr");
	/**
	 * One parentless frame shared by every instance; it becomes the owner when none is given, and
	 * show and hide toggle it only when usesHiddenFrame is set.
	 */
	public static final Frame hiddenFrame = new Frame();
	public boolean usesHiddenFrame = false;
	public File currentFolder = null;
	public boolean confirmed = false;

	public GridBagPanel topLayout;
	public GridBagPanel middleLayout;
	public GridBagPanel bottomLayout;
	public Panel buttonPanel;
	public GridBagConstraints constraints;
	public Label folderLabel;
	public Label statusLabel;
	public TextField pathField;
	public ZeroGFolderList fileList;
	public ScrollPane listScroll;
	public PopupMenu historyMenu;
	public ZeroGIconButton disclosureButton;
	public ZeroGIconButton dirIntoButton;
	public ZeroGIconButton dirOutButton;
	public Button okButton;
	public Button cancelButton;

	public AbstractFolderSelectDialog(Frame owner, String title)
	{
		// A null owner is replaced by hiddenFrame; the third argument makes the dialog modal.
		super(owner == null ? hiddenFrame : owner, title, true);
		// The folder list measures its font while the dialog is built; the peer gives the dialog a
		// font when the owner (such as hiddenFrame) has none yet.
		addNotify();
		setResizable(true);
	}

	public void buildComponents()
	{
		this.topLayout = new GridBagPanel();
		this.middleLayout = new GridBagPanel();
		this.bottomLayout = new GridBagPanel();
		// Shares the top panel's constraints object rather than creating a separate one.
		this.constraints = this.topLayout.constraints;
		this.buttonPanel = new Panel();
		this.buttonPanel.setLayout(new GridLayout(1, 2, 5, 0));
		this.folderLabel = new Label(folderLabelText);
		this.historyMenu = new PopupMenu();
		// Attaching the popup to the dialog is what allows it to be shown later over the
		// disclosure button.
		add(historyMenu);
		Image disclosureTriUpImage = ZeroGUtil.loadImage("com/zerog/ia/installer/images/disclosureTriUp.gif");
		Image disclosureTriDownImage = ZeroGUtil.loadImage("com/zerog/ia/installer/images/disclosureTriDown.gif");
		this.disclosureButton = new ZeroGIconButton(disclosureTriUpImage, disclosureTriDownImage, disclosureTriUpImage, null);
		Image dirOutUpImage = ZeroGUtil.loadImage("com/zerog/ia/installer/images/dirOutUp.gif");
		Image dirOutDownImage = ZeroGUtil.loadImage("com/zerog/ia/installer/images/dirOutDown.gif");
		Image dirOutGrayImage = ZeroGUtil.loadImage("com/zerog/ia/installer/images/dirOutGray.gif");
		this.dirOutButton = new ZeroGIconButton(dirOutUpImage, dirOutDownImage, dirOutGrayImage, null);
		Image dirIntoUpImage = ZeroGUtil.loadImage("com/zerog/ia/installer/images/dirIntoUp.gif");
		Image dirIntoDownImage = ZeroGUtil.loadImage("com/zerog/ia/installer/images/dirIntoDown.gif");
		Image dirIntoGrayImage = ZeroGUtil.loadImage("com/zerog/ia/installer/images/dirIntoGray.gif");
		this.dirIntoButton = new ZeroGIconButton(dirIntoUpImage, dirIntoDownImage, dirIntoGrayImage, null);
		this.okButton = new Button(okButtonText);
		this.cancelButton = new Button(cancelButtonText);
	}

	public void layoutComponents()
	{
		// Middle row, columns 0 to 4: label, path field, history disclosure, then the up and into
		// buttons. The path field is the only column with horizontal weight, so it takes any extra
		// width; subclasses may use column 5 onward.
		this.middleLayout.addComponent(this.folderLabel, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), GridBagConstraints.CENTER, 0, 0);
		this.middleLayout.addComponent(this.pathField, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), GridBagConstraints.CENTER, 1, 0);
		this.middleLayout.addComponent(this.disclosureButton, 2, 0, 1, 1, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), GridBagConstraints.CENTER, 0, 0);
		this.middleLayout.addComponent(this.dirOutButton, 3, 0, 1, 1, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 0, 0);
		this.middleLayout.addComponent(this.dirIntoButton, 4, 0, 1, 1, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 0, 0);
		// Cancel is added first so it sits left of OK in the one-row grid.
		this.buttonPanel.add(this.cancelButton);
		this.buttonPanel.add(this.okButton);
		this.bottomLayout.addComponent(this.statusLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 1, 0);
		this.bottomLayout.addComponent(this.buttonPanel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 0, 0);
	}

	public void addListeners()
	{
		this.pathField.addActionListener(this);
		this.dirOutButton.addActionListener(this);
		this.dirIntoButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.okButton.addActionListener(this);
		this.fileList.addActionListener(this);
		this.fileList.addItemListener(this);
		addWindowListener(this);
		this.disclosureButton.addMouseListener(new MouseAdapter()
		{
			private final AbstractFolderSelectDialog outer = AbstractFolderSelectDialog.this;

			public void mousePressed(MouseEvent e)
			{
				// Opens the ancestor menu directly beneath the button, at a y offset equal to the
				// button's height.
				this.outer.historyMenu.show(this.outer.disclosureButton, 0, this.outer.disclosureButton.getSize().height);
				// Send a release so the button does not stay pressed after the menu closes.
				this.outer.disclosureButton.processMouseEvent(new MouseEvent(this.outer.disclosureButton, MouseEvent.MOUSE_RELEASED, 0L, 0, 0, 0, 0, false));
			}
		});
	}

	/**
	 * History items carry their full path as the action command; up goes to the parent path, and
	 * into enters the selected list entry. OK and Cancel return early because the dialog is being
	 * hidden; every other branch ends by refreshing the button states.
	 */
	public void actionPerformed(ActionEvent e)
	{

		if ((e.getSource() instanceof MenuItem))
		{
			setFolderPath(((MenuItem) e.getSource()).getActionCommand());
		}
		else
		{
			Component component = (Component) e.getSource();
			if (component == this.dirOutButton)
			{
				// This button is enabled only when a parent exists; a null parent would fall back
				// to the last saved folder inside setFolderPath.
				setFolderPath(this.currentFolder.getParent());
			}
			else if (component == this.dirIntoButton)
			{
				navigateTo(this.fileList.getSelectedFile());
			}
			else if (component == this.okButton)
			{
				this.confirmed = true;
				hide();
				// At design time the selection's parent, or null when nothing is selected, is
				// recorded in DesignTimeFolder.
				if (Beans.isDesignTime())
				{
					File selectedFile = this.fileList.getSelectedFile();
					if (selectedFile != null)
					{
						DesignTimeFolder.setFolder(selectedFile.getParent());
					}
					else
					{
						DesignTimeFolder.setFolder(null);
					}
				}
				return;
			}
			else if (component == this.cancelButton)
			{
				cancel();
				return;
			}
		}
		updateButtons();
	}

	public void windowClosing(WindowEvent e)
	{
		cancel();
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	/**
	 * Up is enabled only when currentFolder has a parent, and into only when the selected entry is
	 * an existing directory; currentFolder must be non-null.
	 */
	public void updateButtons()
	{
		this.dirOutButton.setEnabled(this.currentFolder.getParent() != null);
		File selectedFile = this.fileList.getSelectedFile();
		this.dirIntoButton.setEnabled((selectedFile != null) && (selectedFile.isDirectory()));
	}

	private void cancel()
	{
		this.confirmed = false;
		hide();
	}

	public boolean isConfirmed()
	{
		return this.confirmed;
	}

	public abstract void itemStateChanged(ItemEvent e);

	public void loadDefaultFolder()
	{
		setFolderPath(FolderPreferences.getLastFolder());
	}

	/**
	 * Falls back twice: a null or empty path becomes the last saved folder, and a path that
	 * resolveDirectory rejects becomes the user's home directory.
	 */
	public void setFolderPath(String folder)
	{
		if ((folder == null) || (folder.length() == 0))
		{
			folder = FolderPreferences.getLastFolder();
		}
		File dir = ZeroGUtil.resolveDirectory(folder);
		if (dir != null)
		{
			navigateTo(dir);
		}
		else
		{
			navigateTo(ZeroGUtil.resolveDirectory(System.getProperty("user.home")));
		}
	}

	/**
	 * Shows a wait cursor and normalizes the path: trailing separators are stripped, and on Mac OS
	 * it is wrapped as a MacFile. It switches folders only when isUsableDirectory accepts the
	 * path; otherwise the dialog keeps its current folder. The order is: list refilled, then the
	 * path field and saved preference, then the history menu, and last the subclass clears the
	 * selection.
	 */
	public void navigateTo(File folder)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		File newFolder = new File(ZeroGUtil.stripTrailingSeparators(folder.getAbsolutePath()));
		if (ZeroGUtil.isMacOs)
		{
			newFolder = new MacFile(newFolder.getPath());
		}
		if ((newFolder != null) && (ZeroGUtil.isUsableDirectory(newFolder)))
		{
			setCurrentFolder(newFolder);
			updatePathField(newFolder);
			rebuildHistoryMenu(newFolder);
			deselectFile(newFolder);
		}
		setCursor(Cursor.getDefaultCursor());
	}

	private void setCurrentFolder(File folder)
	{
		this.currentFolder = folder;
		this.fileList.clear();
		this.fileList.setFolder(folder);
		this.fileList.selectIndex(0);
	}

	private void updatePathField(File folder)
	{
		String path = folder.getAbsolutePath();
		this.pathField.setText(path);
		// Every successful navigation becomes the last folder remembered by FolderPreferences,
		// which later feeds the fallback in setFolderPath.
		FolderPreferences.setLastFolder(path);
		capitalizeDrive();
	}

	private void rebuildHistoryMenu(File folder)
	{
		this.historyMenu.removeAll();
		Vector ancestors = getAncestors(folder);
		// Deeper folders are indented more; each item goes to the top, so the root ends up last.
		int indentation = 2 * ancestors.size();
		// ancestors runs from the folder itself to the root. With three entries, indentation
		// starts at 6 and drops by 2 before each use, giving 4, 2 and 0 spaces; inserting each
		// item at index 0 leaves the menu reading root, parent, folder from the top.
		String spaceBuffer = "                                                                                     ";
		Enumeration e = ancestors.elements();
		while (e.hasMoreElements())
		{
			String path = (String) e.nextElement();
			File ancestor = new ZeroGFile(path);
			String name = ZeroGFile.getFileName(ancestor);
			// A root such as a drive has no file name, so its absolute path is shown instead.
			if (name.length() == 0)
			{
				name = ancestor.getAbsolutePath();
			}
			indentation -= 2;
			String itemName = ZeroGUtil.stripTrailingSeparators(spaceBuffer.substring(0, indentation) + name);
			MenuItem item = new MenuItem(itemName);
			// The full path, not the indented label, is what actionPerformed passes to
			// setFolderPath.
			item.setActionCommand(path);
			item.addActionListener(this);
			this.historyMenu.insert(item, 0);
		}
	}

	public abstract void deselectFile(File folder);

	/**
	 * Walks outward using ZeroGUtil.getRootPrefix until it returns null. The list starts with the
	 * folder itself, with trailing separators stripped.
	 */
	private Vector getAncestors(File folder)
	{
		Vector ancestors = new Vector();
		String path = folder.getAbsolutePath();
		while (path != null)
		{
			path = ZeroGUtil.stripTrailingSeparators(path);
			ancestors.addElement(path);
			folder = new File(path);
			path = ZeroGUtil.getRootPrefix(folder);
		}
		return ancestors;
	}

	/**
	 * On Windows and OS/2 a path like "c:\temp" becomes "C:\temp"; only text whose second
	 * character is a colon is changed.
	 */
	private void capitalizeDrive()
	{
		if ((ZeroGUtil.isWindowsFamily) || (ZeroGUtil.isOs2))
		{
			String text = this.pathField.getText();
			if ((text.length() > 1) && (text.charAt(1) == ':'))
			{
				text = new StringBuffer().append(Character.toUpperCase(text.charAt(0))).append(text.substring(1)).toString();
			}
			this.pathField.setText(text);
		}
	}

	public void show()
	{
		// When usesHiddenFrame is set, the shared frame is positioned and made visible before the
		// dialog itself shows, and it is hidden again in hide.
		if (this.usesHiddenFrame)
		{
			BaseDialog.positionFrame(hiddenFrame);
			hiddenFrame.setVisible(true);
		}
		super.show();
	}

	public void hide()
	{
		if (this.usesHiddenFrame)
		{
			hiddenFrame.setVisible(false);
		}
		super.hide();
	}
}
