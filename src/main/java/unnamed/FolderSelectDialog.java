/*
 * Concrete folder picker that adds a typed-path field, a new-folder button and a status label
 * naming the current selection. The constructor must run buildComponents, layoutComponents,
 * addListeners, loadDefaultFolder and updateButtons in that order, because each step uses fields
 * set by the one before and updateButtons needs currentFolder. List selection events update
 * selectedPath, which getSelectedPath returns after the dialog closes. The inner NewFolderDialog
 * creates folders on disk and adds them to the list.
 */
package unnamed;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

public class FolderSelectDialog extends AbstractFolderSelectDialog
{
	public static String createButtonText = LocaleStrings.getString("FolderSelectDialog.createStr");
	public static String nameLabelText = LocaleStrings.getString("FolderSelectDialog.nameStr");
	public ZeroGIconButton newFolderButton;
	public boolean creatingFolder = false;
	/**
	 * Starts as the last saved folder, so getSelectedPath returns it if no list selection event
	 * ever arrives.
	 */
	public String selectedPath = FolderPreferences.getLastFolder();
	public String statusPrefix;

	public FolderSelectDialog(Frame owner, String title, String statusPrefix)
	{
		super(owner, title);
		this.statusPrefix = statusPrefix;
		buildComponents();
		layoutComponents();
		addListeners();
		loadDefaultFolder();
		updateButtons();
	}

	public void buildComponents()
	{
		super.buildComponents();
		// These fields are left null by the base buildComponents and must exist before the base
		// layout and listener methods use them.
		this.pathField = new TextField(30);
		Image dirNewUpImage = ZeroGUtil.loadImage("com/zerog/ia/installer/images/dirNewUp.gif");
		Image dirNewDownImage = ZeroGUtil.loadImage("com/zerog/ia/installer/images/dirNewDown.gif");
		this.newFolderButton = new ZeroGIconButton(dirNewUpImage, dirNewDownImage, dirNewUpImage, dirNewUpImage);
		this.listScroll = new ScrollPane(ScrollPane.SCROLLBARS_ALWAYS);
		this.fileList = new ZeroGFolderList(false, true, this.listScroll);
		this.listScroll.setSize(300, 200);
		this.listScroll.setBackground(Color.white);
		this.listScroll.add(this.fileList);
		// Each unit scroll step moves 18 pixels.
		this.listScroll.getVAdjustable().setUnitIncrement(18);
		this.statusLabel = new Label(this.statusPrefix);
	}

	public void layoutComponents()
	{
		super.layoutComponents();
		// Takes column 5 of the base middle row, after the into button.
		this.middleLayout.addComponent(this.newFolderButton, 5, 0, 1, 1, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 0, 0);
		// topLayout stacks three rows: the path controls, then the list (the only row that grows
		// vertically), then the status and button bar.
		this.topLayout.addComponent(this.middleLayout, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1, 0);
		this.topLayout.addComponent(this.listScroll, 0, 1, 1, 1, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 1, 1);
		this.topLayout.addComponent(this.bottomLayout, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1, 0);
		add(this.topLayout);
	}

	public void addListeners()
	{
		super.addListeners();
		this.newFolderButton.addActionListener(this);
	}

	/**
	 * The base class handles history items, up, into, OK and Cancel; this method adds handling for
	 * the path field, list actions and the new-folder button.
	 */
	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);
		if (!(e.getSource() instanceof MenuItem))
		{
			Component component = (Component) e.getSource();
			if (component == this.pathField)
			{
				// A typed path that is not a folder yet opens the new-folder dialog.
				String path = this.pathField.getText();
				File folder = new ZeroGFile(path);
				if ((folder != null) && (folder.isDirectory()))
				{
					navigateTo(folder);
				}
				else if (!this.creatingFolder)
				{
					// creatingFolder stops a second new-folder dialog from opening while the modal
					// one is still up.
					this.creatingFolder = true;
					openNewFolderDialog(path);
					this.creatingFolder = false;
				}
			}
			else if (component == this.fileList)
			{
				File folder = this.fileList.getSelectedFile();
				if ((folder != null) && (folder.isDirectory()))
				{
					navigateTo(folder);
				}
			}
			else if (component == this.newFolderButton)
			{
				// Prefills the new-folder dialog with the current folder's path, so
				// NewFolderDialog treats it as the base and expects a name typed after it.
				openNewFolderDialog(super.currentFolder.getAbsolutePath());
			}
		}
		updateButtons();
	}

	private void openNewFolderDialog(String original)
	{
		// The parent is cast to Frame; it is the owner passed in, or hiddenFrame. Because the
		// dialog is modal, show blocks until it is hidden, and dispose then frees it.
		NewFolderDialog dialog = new NewFolderDialog((Frame) getParent(), original);
		dialog.pack();
		dialog.show();
		dialog.dispose();
	}

	public String getSelectedPath()
	{
		return this.selectedPath;
	}

	public void setSelectedFolder(File folder)
	{
		// selectedPath keeps the full path, while the label shows only the last name, or the full
		// path for a root that has no name.
		this.selectedPath = ZeroGUtil.stripTrailingSeparators(folder.getAbsolutePath());
		String fullPath = ZeroGFile.getFileName(folder);
		if (fullPath.length() == 0)
		{
			fullPath = ZeroGUtil.stripTrailingSeparators(folder.getAbsolutePath());
		}
		this.statusLabel.setText(this.statusPrefix + " " + fullPath);
		this.statusLabel.repaint();
	}

	/**
	 * Ignores its argument and clears the list selection after each navigation.
	 */
	public void deselectFile(File folder)
	{
		this.fileList.selectIndex(-1);
	}

	/**
	 * A directory selection becomes selectedPath; selecting a plain file, or nothing, makes the
	 * current folder the result and clears the list highlight.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if ((Component) e.getSource() == this.fileList)
		{
			File selected = this.fileList.getSelectedFile();
			if ((selected != null) && (selected.isDirectory()))
			{
				setSelectedFolder(selected);
			}
			else
			{
				setSelectedFolder(super.currentFolder);
				this.fileList.selectIndex(-1);
			}
		}
		updateButtons();
	}

	public static String getCreateTitle()
	{
		return createButtonText;
	}

	public static String getNameLabel()
	{
		return nameLabelText;
	}

	class NewFolderDialog extends BaseDialog
	{
		public GridBagPanel layout;
		public GridBagConstraints constraints;
		public Label folderLabel;
		public TextField pathField;
		public Button createButton;
		public Button cancelButton;
		public boolean confirmed = false;
		public int baseLength = 0;
		public final FolderSelectDialog owner;

		public NewFolderDialog(Frame frame, String path)
		{
			super(frame, FolderSelectDialog.getCreateTitle(), true);
			this.owner = FolderSelectDialog.this;
			// Length of the prefilled parent path. onCreate compares against it: with "C:\tmp" (6
			// characters), the text needs at least 8, as in "C:\tmp\a". A typed path that is not a
			// folder yet comes whole, so its own parent is the base.
			File prefilled = new File(path);
			this.baseLength = ((prefilled.isDirectory()) || (prefilled.getParent() == null)) ? path.length() : prefilled.getParent().length();
			buildFields(path);
			layoutFields();
			addButtonListeners();
		}

		private void buildFields(String path)
		{
			this.layout = new GridBagPanel();
			this.constraints = this.layout.constraints;
			this.folderLabel = new Label(FolderSelectDialog.getNameLabel());
			// Prefilled with the parent path so the user types the new name after it.
			this.pathField = new TextField(path, 30);
			this.cancelButton = new Button(AbstractFolderSelectDialog.cancelButtonText);
			this.createButton = new Button(AbstractFolderSelectDialog.okButtonText);
		}

		private void layoutFields()
		{
			this.layout.addComponent(this.folderLabel, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), GridBagConstraints.CENTER, 0, 0);
			this.layout.addComponent(this.pathField, 1, 0, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 1, 0);
			this.layout.addComponent(this.cancelButton, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 0, 0);
			this.layout.addComponent(this.createButton, 2, 1, 1, 1, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 0, 0);
			add(this.layout);
			this.pathField.requestFocus();
		}

		private void addButtonListeners()
		{
			this.pathField.addKeyListener(new KeyAdapter()
			{
				private final NewFolderDialog outer = NewFolderDialog.this;

				public void keyTyped(KeyEvent e)
				{
					// Enter in the field acts like the Create button; onCreate does not read the
					// event argument.
					if (e.getKeyChar() == '\n')
					{
						outer.onCreate(null);
					}
				}
			});
			this.cancelButton.addActionListener(new ActionListener()
			{
				private final NewFolderDialog outer = NewFolderDialog.this;

				public void actionPerformed(ActionEvent e)
				{
					outer.hide();
				}
			});
			this.createButton.addActionListener(new ActionListener()
			{
				private final NewFolderDialog outer = NewFolderDialog.this;

				public void actionPerformed(ActionEvent e)
				{
					outer.onCreate(e);
				}
			});
		}

		public void onCreate(ActionEvent e)
		{
			// Only create when something was typed after the parent path and its separator.
			if (this.pathField.getText().length() > this.baseLength + 1)
			{
				File folder = new ZeroGFile(this.pathField.getText());
				// mkdirs also creates any missing intermediate folders before the new folder is
				// added to the list.
				folder.mkdirs();
				this.owner.fileList.addFolder(folder);
			}
			hide();
		}
	}
}
