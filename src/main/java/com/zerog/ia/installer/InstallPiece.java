/*
 * Defines the abstract base for pieces of an installer project, which sit in two linked
 * structures: a visual tree, where each piece has one parent and ordered children, and an install
 * graph, where a piece may have several install parents and children. Links are normally kept on
 * both ends, with add and remove methods calling their counterparts and contains checks stopping
 * the recursion. Most recursive operations (updating, listener fan-out, zipping and external
 * property loading) walk visual children, while size totals and install-rule evaluation follow
 * install links. The owning Installer is found by climbing visual parents and is cached, and
 * methods that change links call setDirtyFlags on it.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.ZipLayer;

import java.awt.Image;
import java.io.IOException;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.NoSuchElementException;
import java.util.Vector;

import unnamed.ActionProgressEvent;
import unnamed.BeforeAfterListener;
import unnamed.CompleteEvent;
import unnamed.ListenerChain;
import unnamed.ListenerTarget;
import unnamed.PieceClassInfo;
import unnamed.ScriptEvent;
import unnamed.StartEvent;
import unnamed.TargetChangeEvent;
import unnamed.TargetListener;
import unnamed.ZeroGConfig;
import unnamed.ZeroGZipFile;
import unnamed.ZeroGZipOutput;

public abstract class InstallPiece implements HierarchicalScriptObject, ListenerTarget {
	/**
	 * Of the instance fields, only cRules, description, variant and FEATURE_SET are not transient,
	 * so tree links, listeners, the installer and cached names are left out of Java serialization.
	 */
	public Vector cRules;
	/**
	 * Tree-node expansion state, copied by clone and reported by isNodeExpanded; a new piece
	 * starts expanded.
	 */
	public transient boolean expanded = true;
	/**
	 * Head of the chain built by ListenerChain.add; while it is null, processEvent calls nothing.
	 */
	public transient BeforeAfterListener cBeforeAfterListener;
	public transient InstallPiece visualParent = null;
	/**
	 * Created eagerly, unlike the child vectors, so installParents is never null here; an empty
	 * vector is reported as null by getInstallParents.
	 */
	public transient Vector installParents = new Vector(1);
	/**
	 * Created lazily by the first add, so null means no child of that kind was ever added, whereas
	 * a vector emptied by removals stays non-null.
	 */
	public transient Vector visualChildren, installChildren;
	public transient Installer installer = null;
	public String description = null;
	/**
	 * referenceName is the name registered in the installer's config; dirtyReferenceName marks a
	 * name stored while no installer was reachable, which still has to be allocated through the
	 * config.
	 */
	public transient String referenceName;
	public transient boolean dirtyReferenceName;
	public transient boolean installedAlready = false;
	/**
	 * Set by getSize so that a piece reached through several install parents is counted once;
	 * resetSizeRead clears it.
	 */
	public transient boolean sizeReadAlready = false;
	public String variant = null;
	/**
	 * Selectors for printTree; printTree prints any other value as the visual tree.
	 */
	public static final int PRINT_VISUAL_TREE = 0;
	public static final int PRINT_INSTALL_TREE = 1;
	public static final int PRINT_EXTERNAL_ID_TREE = 2;
	public static final String SPACES = "   ";
	public static final String NODE = "-- ";
	public static final String BRANCH = "|";
	/**
	 * Selectors for printChildren; printChildren lists visual children for any other value.
	 */
	public static final int INSTALL_CHILDREN = 0;
	public static final int VISUAL_CHILDREN = 1;
	/**
	 * Source of indentation for printChildrenHelper, which takes its first 4, 8, 12 and further
	 * characters, so its length caps how deep a printed listing can go.
	 */
	public static final String padder = "                                                                                                                                                                                                                                                ";
	public transient Vector targetListenerList;
	/**
	 * Feature mask that hasInstallPermissions passes to Installer.featureIsEnabled; it is an
	 * instance field, so a subclass can check a different feature.
	 */
	public long FEATURE_SET = 2097152L;
	public static VariableManager variables;
	/**
	 * Starts empty; getExternalID builds and keeps an ID on first use unless setExternalID has
	 * already stored one.
	 */
	public transient String externalID = "";
	/**
	 * Selectors for getReportDescriptor.
	 */
	public static final int DESCRIPTION_TREE = 0;
	public static final int DESCRIPTION_SHORT = 1;
	public static final int DESCRIPTION_LONG = 2;

	/**
	 * These Class fields are filled by classForName on first use and reused afterwards, so each
	 * lookup by name happens once.
	 */
	public static Class installPieceClass;
    
	public static Class ruleClass;
    
	public static Class stringClass;
	
	
	static {
		Class pieceClass;
		// Registers the base class's description and icon path with PieceClassInfo, which the
		// getClassIcon and getClassDescription methods later read by class, and fetches the shared
		// VariableManager.
		if (installPieceClass == null) {
			pieceClass = installPieceClass = classForName("com.zerog.ia.installer.InstallPiece");
		} else
			pieceClass = installPieceClass;
		PieceClassInfo.register(pieceClass,
				"InstallPiece base class, shouldn't be instantiated",
				"com/zerog/ia/designer/images/actionIcon.gif");
		variables = VariableManager.getInstance();
	}
	
	/**
	 * Names the property this base class exposes for serialization, which is only description.
	 */
	public static String[] getSerializableProperties() {
		return (new String[] {"description"});
	}
	
	public void updatePiece() {
		/**
		 * Update this piece, then run through all visual children and
		 * update them too.
		 */
		
		updatePieceSelf();
		Enumeration tempEnum = getVisualChildren();
		if (tempEnum != null) {
			while (tempEnum.hasMoreElements()) {
				InstallPiece readPiece = (InstallPiece) tempEnum.nextElement();
				// Null entries among the visual children are skipped rather than stopping the
				// walk.
				if (readPiece != null) {
					readPiece.updatePiece();
				}
			}
		}
	}
	
	/**
	 * Empty hook; updatePiece calls it on every piece of the visual subtree, so a subclass
	 * overrides it to refresh its own state.
	 */
	public void updatePieceSelf() {
	}
	
	/**
	 * setDefaultLocaleStrings runs inside this constructor, before any subclass field
	 * initializers, so an override must not rely on subclass fields being set yet.
	 */
	public InstallPiece() {
		setDefaultLocaleStrings();
	}
	
	public void setDefaultLocaleStrings() {
		/**
		 * Hook for subclasses to set their default locale strings;
		 * called from the constructor.
		 */
		
	}

	/**
	 * Unregisters the reference name only while the config still maps that name to this piece, so
	 * a name that now belongs to another piece is left alone.
	 */
	public void finalize() {
		Installer anInstaller = getInstaller();
		if (anInstaller != null) {
			ZeroGConfig config = anInstaller.getConfig();
			if (referenceName != null && config.getObject(referenceName) == this)
				config.removeObject(referenceName);
		}
	}
	
	public Image getInstanceIcon() {
		/**
		 * Subclasses may override this to return an icon specific to
		 * this instance.
		 */
		
		return getClassIcon(this);
	}
	
	/**
	 * The icon and description overloads all look up PieceClassInfo by the runtime class of the
	 * given piece, of this piece or by the class given.
	 */
	public static Image getClassIcon(InstallPiece whichNode) {
		return PieceClassInfo.getIcon(whichNode.getClass());
	}
	
	public static Image getClassIcon(Class whichClass) {
		return PieceClassInfo.getIcon(whichClass);
	}
	
	public Image getClassIcon() {
		return PieceClassInfo.getIcon(getClass());
	}
	
	public static String getClassDescription(InstallPiece whichNode) {
		return PieceClassInfo.getDescription(whichNode.getClass());
	}
	
	public static String getClassDescription(Class whichClass) {
		return PieceClassInfo.getDescription(whichClass);
	}
	
	public String getClassDescription() {
		return PieceClassInfo.getDescription(this.getClass());
	}
	
	/**
	 *
	 * Assumes that the provided object has already been constructed, and
	 * copies this object's properties, rules and tree links into it.
	 */
	
	public Object clone(InstallPiece cloneNode) {
		// Rules are shared, not copied: the same Rule objects are added to the clone, and addRule
		// makes the clone their visual parent and container.
		cloneNode.expanded = expanded;
		cloneNode.installer = installer;
		cloneNode.description = description;
		Enumeration tempEnum;
		InstallPiece readPiece;
		for (tempEnum = getRules(); tempEnum != null && tempEnum.hasMoreElements(); cloneNode.addRule((Rule) tempEnum.nextElement())
		) ;
		// Install children stay linked to this piece and gain the clone as a further install
		// parent. Visual children instead move to the clone, since a visual child has one parent.
		Enumeration readInstallChildren = getInstallChildren();
		// Each child moved to the clone leaves this vector, so a copy of it is walked.
		Enumeration readVisualChildren = getVisualChildrenVector() == null ? null : ((Vector) getVisualChildrenVector().clone()).elements();
		// The clone is joined as a sibling under this piece's install parents and its visual
		// parent.
		Enumeration readInstallParents = getInstallParents();
		InstallPiece readVisualParent = getVisualParent();
		readPiece = null;
		if (readInstallChildren != null) {
			while (readInstallChildren.hasMoreElements()) {
				readPiece = (InstallPiece) readInstallChildren.nextElement(); /* bidirectional, so update the other */
				cloneNode.addInstallChild(readPiece);
				// addInstallChild has already linked the child back to the clone, so the contains
				// check makes this call change nothing.
				readPiece.addInstallParent(cloneNode);
			}
		}
		if (readVisualChildren != null) {
			while (readVisualChildren.hasMoreElements()) {
				readPiece = (InstallPiece) readVisualChildren.nextElement();
				cloneNode.addVisualChild(readPiece);
				readPiece.setVisualParent(cloneNode);
			}
		}
		if (readInstallParents != null) {
			while (readInstallParents.hasMoreElements()) {
				readPiece = (InstallPiece) readInstallParents.nextElement();
				cloneNode.addInstallParent(readPiece); /* bidirectional, so we update the other */
				readPiece.addInstallChild(cloneNode);
			}
		}
		if (readVisualParent != null) {
			cloneNode.setVisualParent(readVisualParent);
			readVisualParent.addVisualChild(cloneNode);
		}
		return cloneNode;
	}
	
	/**
	 *
	 * A default toString method for all objects that extend InstallPiece.
	 * The format is "Class Name -- visual name".
	 */
	
	public String toString() {
		// The name comes from getVisualName, so a piece with no name of its own prints as the
		// class name, " -- unnamed " and the class description.
		return getClass().getName() + " -- " + getVisualName();
	}
	
	/**
	 * DESCRIPTION_TREE gets the same unsupported text as an unknown type; the short and long texts
	 * are placeholders for subclasses to replace.
	 */
	public String getReportDescriptor(int whichType) {
		switch (whichType) {
		case DESCRIPTION_TREE:
			return "getReportDescriptor called with unsupported parameter";
		case DESCRIPTION_SHORT:
			return "Unimplemented getReportDescription (short) for class " + getClass().getName();
		case DESCRIPTION_LONG:
			return "Unimplemented getReportDescription (long) for class " + getClass().getName();
		}
		return "getReportDescriptor called with unsupported parameter";
	}
	
	/**
	 * alsoDumpStack only decides whether a blank line and a header naming the tree are printed
	 * first; unknown tree types are named VISUAL.
	 */
	public void printTree(int whichTree, java.io.PrintStream whichPrintStream, boolean alsoDumpStack) {
		String whichTreeName = "";
		
		switch (whichTree) {
		case PRINT_VISUAL_TREE:
			whichTreeName = "VISUAL";
			break;
		case PRINT_INSTALL_TREE:
			whichTreeName = "INSTALL";
			break;
		case PRINT_EXTERNAL_ID_TREE:
			whichTreeName = "EXTERNAL ID";
			break;
		default:
			whichTreeName = "VISUAL";
		}
		if (alsoDumpStack) {
			whichPrintStream.println();
			whichPrintStream.println("InstallPiece: Printing " + whichTreeName + " tree starting at " + this + ".");
		}
		printTreeHelper(whichTree, whichPrintStream, "");
	}
	
	/**
	 * Each level adds SPACES plus BRANCH to the prefix, so a root, child and grandchild print as
	 * "-- root", "   |-- child" and "   |   |-- grandchild".
	 */
	private void printTreeHelper(int whichTree, java.io.PrintStream whichPrintStream, String whichString) {
		Enumeration readChildren = null;
		String nodeString = null;
		switch (whichTree) {
		case PRINT_VISUAL_TREE:
		// default shares the visual case, so any unknown type prints names and walks visual
		// children.
		default:
			nodeString = toString();
			readChildren = getVisualChildren();
			break;
		case PRINT_INSTALL_TREE:
			nodeString = toString();
			readChildren = getInstallChildren();
			break;
		case PRINT_EXTERNAL_ID_TREE:
			nodeString = getExternalID();
			readChildren = getVisualChildren();
			// A piece that is not externalizable returns before printing, so its whole visual
			// subtree is left out of the external ID tree.
			if (!ExternalPropertyLoader.isExternalizable(this)) {
				return;
			}
		}
		whichPrintStream.println(whichString + NODE + nodeString);
		if (readChildren != null) {
			while (readChildren.hasMoreElements()) {
				((InstallPiece) readChildren.nextElement()).printTreeHelper(whichTree, whichPrintStream, whichString + SPACES + BRANCH);
			}
		}
	}
	
	/**
	 * Unlike printTree, the starting piece appears only in the header; its descendants are listed
	 * from an indent of four spaces, with four more per level.
	 */
	public void printChildren(int whichChildren, java.io.PrintStream whichPrintStream) {
		String whichChildrenName = "";
		switch (whichChildren) {
		case INSTALL_CHILDREN:
			whichChildrenName = "INSTALL";
			break;
		case VISUAL_CHILDREN:
		default:
			whichChildrenName = "VISUAL";
		}
		whichPrintStream.println("\nInstallPiece: List of *" + whichChildrenName + "* children of " + this);
		printChildrenHelper(whichChildren, 4, whichPrintStream);
	}
	
	private void printChildrenHelper(int whichChildren, int offsetNum, java.io.PrintStream whichPrintStream) {
		// The switch replaces this first value, and unknown kinds list visual children.
		Enumeration tempEnum = getVisualChildren();
		
		switch (whichChildren) {
		case INSTALL_CHILDREN:
			tempEnum = getInstallChildren();
			break;
		case VISUAL_CHILDREN:
		default:
			tempEnum = getVisualChildren();
		}
		if (tempEnum == null) {
			return;
		}
		while (tempEnum.hasMoreElements()) {
			InstallPiece readPiece = (InstallPiece) tempEnum.nextElement(); // remember that we're overriding toString() here
			// Depth d is indented by 4 times d spaces taken from padder; nesting deeper than
			// padder's length makes substring throw StringIndexOutOfBoundsException.
			whichPrintStream.println(padder.substring(0, offsetNum) + readPiece);
			readPiece.printChildrenHelper(whichChildren, offsetNum + 4, whichPrintStream);
		}
	}
	
	/**
	 * Ignores the given name and only reports the call with a stack trace on standard error.
	 */
	public void setVisualName(String newVisualName) {
		/**
		 * @deprecated Names are generated, we shouldn't be calling this.
		 */
		
		System.err.println("DEPRECATED, shouldn't be called");
		Thread.dumpStack();
	}
	
	/**
	 * Final, so subclasses supply names through getVisualNameSelf; a null from there becomes
	 * "unnamed " plus the class description, so the result is never null.
	 */
	public final String getVisualName() {
		String name = getVisualNameSelf();
		if (name == null)
			name = "unnamed " + getClassDescription();
		return name;
	}
	
	public abstract String getVisualNameSelf();
	
	public void setDescription(String newDescription) {
		description = newDescription;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Without an installer the name is stored as given and flagged dirty. Once an installer is
	 * reachable, a dirty or changed name is registered again with the config, and the stored name
	 * becomes whatever allocateName returns.
	 */
	public void setReferenceName(String newValue) {
		Installer installer = getInstaller();
		if (installer == null) {
			referenceName = newValue;
			dirtyReferenceName = true;
		}
		else {
			// newValue must not be null on this path, since equals is called on it.
			if (dirtyReferenceName || !newValue.equals(referenceName)) {
				ZeroGConfig config = installer.getConfig();
				// The old name is dropped only if the config maps it to this piece.
				if (referenceName != null && config.getObject(referenceName) == this) {
					config.removeObject(referenceName);
				}
				referenceName = config.allocateName(newValue, this);
				dirtyReferenceName = false;
			}
		}
	}
	
	/**
	 * A missing name defaults to the visual name. While no installer is reachable, a dirty name is
	 * returned as it stands; once one is reachable, the name is allocated through
	 * setReferenceName.
	 */
	public String getReferenceName() {
		if (referenceName == null) {
			setReferenceName(getVisualName());
		}
		
		if (dirtyReferenceName) {
			if (getInstaller() == null) {
				if (referenceName == null) {
					String fakeReferenceName = "Error, no Installer";						
					referenceName = fakeReferenceName;
					System.err.println(this + " has no Installer!");
				} else {
					return referenceName;
				}
			} else {
				// Passing the current name works because the dirty flag forces a new allocation
				// even though the name has not changed.
				setReferenceName(referenceName);
			}
		}
		
		return referenceName;
	}
	
	public InstallPiece getVisualParent() {
		return visualParent;
	}
	
	public void setVisualParent(InstallPiece newVisualParent) {
		/**
		 * Detaches this piece from its old visual parent and links it to
		 * the new one. It is only added to the new parent's visual children
		 * if that parent already has a visual children vector.
		 */
		
		if (visualParent != newVisualParent) {
			// Removing from the old parent calls back into setVisualParent(null); that nested call
			// finds this piece already gone from the old vector and goes no further.
			if (visualParent != null && visualParent.getVisualChildrenVector() != null && visualParent.getVisualChildrenVector().contains(this)) {
				visualParent.removeVisualChild(this);
			}
			// The field is set before addVisualChild runs, so addVisualChild already sees this
			// parent in place and does not call back here.
			visualParent = newVisualParent;
			
			if (newVisualParent != null && newVisualParent.getVisualChildrenVector() != null && !newVisualParent.getVisualChildrenVector().contains(this)) {
				newVisualParent.addVisualChild(this);
			}
			setDirtyFlags();
		}
	}
	
	public void addVisualChild(HierarchicalScriptObject newChild) {
		addVisualChild(newChild, -1);
	}
	
	/**
	 * An index of -1 appends, and any other value inserts at that index, throwing
	 * ArrayIndexOutOfBoundsException past the end. A child already present stays where it is,
	 * whatever the index.
	 */
	public void addVisualChild(HierarchicalScriptObject newChild, int whichIndex) throws ArrayIndexOutOfBoundsException {
		if (visualChildren == null) {
			visualChildren = new Vector();
		}
		if (!visualChildren.contains(newChild)) {
			if (whichIndex == -1) {
				visualChildren.addElement(newChild);
			} else {
				visualChildren.insertElementAt(newChild, whichIndex);
			}
			// Linking the child back through setVisualParent also detaches it from any previous
			// visual parent.
			if (((InstallPiece) newChild).visualParent != this) {
				((InstallPiece) newChild).setVisualParent(this);
			}
			setDirtyFlags();
		}
	}
	
	/**
	 * The child's visual parent is cleared even if the child was not in this vector, which
	 * detaches it from any other parent that holds it.
	 */
	public void removeVisualChild(HierarchicalScriptObject newChild) {
		if (getVisualChildrenVector() != null) {
			visualChildren.removeElement(newChild);
			
			((InstallPiece) newChild).setVisualParent(null);
			setDirtyFlags();
		}
	}
	
	public void removeVisualChildAt(int whichChild) throws ArrayIndexOutOfBoundsException {
		if (getVisualChildrenVector() != null) {
			removeVisualChild((InstallPiece) visualChildren.elementAt(whichChild));
			setDirtyFlags();
		}
	}
	
	/**
	 * Returns null, not an empty enumeration, when no child vector exists; every caller in this
	 * class checks for that null.
	 */
	public Enumeration getVisualChildren() {
		if (getVisualChildrenVector() != null) {
			return getVisualChildrenVector().elements();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the vector itself, so changes made directly through it skip the parent links and
	 * setDirtyFlags.
	 */
	public Vector getVisualChildrenVector() {
		return visualChildren;
	}
	
	public boolean isVisualChildPresent(InstallPiece newChild) {
		if (getVisualChildrenVector() == null) {
			return false;
		} else {
			return getVisualChildrenVector().contains(newChild);
		}
	}
	
	public int getNumberVisualChildren() {
		if (getVisualChildrenVector() == null) {
			return 0;
		} else {
			return getVisualChildrenVector().size();
		}
	}
	
	/**
	 * Throws NoSuchElementException instead of returning -1 when the piece is absent or no child
	 * vector exists.
	 */
	public int getIndexOfVisualChild(InstallPiece installPiece) throws NoSuchElementException {
		int index = -1;
		
		if (getVisualChildrenVector() != null) {
			index = getVisualChildrenVector().indexOf(installPiece);
		}
		
		if (index == -1)
			throw new NoSuchElementException(this.toString() + " doesn't contain " + installPiece.toString());
		else
			return index;
	}
	
	/**
	 * An empty parent vector is reported as null, which evalInstallRules treats as having no
	 * install parents.
	 */
	public Enumeration getInstallParents() {
		if (installParents.size() == 0) {
			return null;
		} else {
			return installParents.elements();
		}
	}
	
	public Vector getInstallParentsVector() {
		return installParents;
	}
	
	/**
	 * The contains checks on both sides stop addInstallParent and addInstallChild from calling
	 * each other without end.
	 */
	public void addInstallParent(InstallPiece newInstallParent) {
		if (!installParents.contains(newInstallParent)) {
			installParents.addElement(newInstallParent);
			if (!newInstallParent.isInstallChildPresent(this)) {
				newInstallParent.addInstallChild(this);
			}
			
			setDirtyFlags();
		}
	}
	
	public void addInstallParents(Enumeration installParentsList) {
		while (installParentsList.hasMoreElements()) {
			addInstallParent((InstallPiece) installParentsList.nextElement());
		}
	}
	
	public void removeInstallParentAt(int whichInstallParent) throws ArrayIndexOutOfBoundsException {
		installParents.removeElementAt(whichInstallParent);
		setDirtyFlags();
	}
	
	public void removeInstallParent(InstallPiece oldInstallParent) {
		if (installParents.contains(oldInstallParent)) {
			installParents.removeElement(oldInstallParent);
			// removeInstallParent and removeInstallChild call each other; whichever runs second
			// finds its own side already unlinked and stops.
			if (oldInstallParent.installChildren.contains(this)) {
				oldInstallParent.removeInstallChild(this);
			}
			setDirtyFlags();
		}
	}
	
	public boolean isInstallParentPresent(InstallPiece newInstallParent) {
		return installParents.contains(newInstallParent);
	}
	
	public int getNumberInstallParents() {
		return installParents.size();
	}
	
	/**
	 * newChild must be an InstallPiece, since it is cast to reach its installParents.
	 */
	public void addInstallChild(HierarchicalScriptObject newChild) {
		if (installChildren == null) {
			installChildren = new Vector();
		}
		if (!installChildren.contains(newChild)) {
			installChildren.addElement(newChild);
			if (!((InstallPiece) newChild).installParents.contains(this)) {
				((InstallPiece) newChild).addInstallParent(this);
			}
			setDirtyFlags();
		}
	}
	
	public InstallPiece getVisualChildAt(int whichChild) throws ArrayIndexOutOfBoundsException {
		if (getVisualChildrenVector() != null) {
			setDirtyFlags();
			return (InstallPiece) getVisualChildrenVector().elementAt(whichChild);
		} else
			throw new ArrayIndexOutOfBoundsException(whichChild);
	}
	
	/**
	 * Calls removeInstallParent on the child even when the child was not listed here; that call
	 * returns at once if the child has no such parent.
	 */
	public void removeInstallChild(InstallPiece oldChild) {
		if (installChildren != null) {
			installChildren.removeElement(oldChild);
			oldChild.removeInstallParent(this);
			setDirtyFlags();
		}
	}
	
	public void removeInstallChildAt(int whichChild) throws ArrayIndexOutOfBoundsException {
		if (installChildren != null) {
			removeInstallChild((InstallPiece) installChildren.elementAt(whichChild));
			setDirtyFlags();
		}
	}
	
	/**
	 * Null means the vector was never created, while a vector emptied by removals gives an empty
	 * enumeration.
	 */
	public Enumeration getInstallChildren() {
		if (installChildren != null) {
			return installChildren.elements();
		}
		return null;
	}
	
	public boolean isInstallChildPresent(InstallPiece newChild) {
		if (installChildren == null) {
			return false;
		} else {
			return installChildren.contains(newChild);
		}
	}
	
	public int getNumberInstallChildren() {
		if (installChildren == null) {
			return 0;
		} else {
			return installChildren.size();
		}
	}
	
	/**
	 * Both pieces must already be visual children; indexOf gives -1 for a missing one, and
	 * setElementAt then throws.
	 */
	public void swapVisualChildren(Object firstPiece, Object secondPiece) {
		int firstPieceIndex = visualChildren.indexOf(firstPiece);
		int secondPieceIndex = visualChildren.indexOf(secondPiece);
		
		// swap them
		visualChildren.setElementAt(firstPiece, secondPieceIndex);
		visualChildren.setElementAt(secondPiece, firstPieceIndex);
		
		setDirtyFlags();
	}
	
	/**
	 * isAssignableFrom matches whichPieceType and every subclass of it. The listener goes to
	 * matching pieces across the whole visual subtree and, when the type is Rule, also to each
	 * rule attached to each visited piece.
	 */
	public void addListenerToPiecesOfType(Class whichPieceType, EventListener newListener) throws ListenerUnknownException {
		if (whichPieceType.isAssignableFrom(getClass()))
			addListener(newListener);
		Enumeration tempEnum = getVisualChildren();
		if (tempEnum != null) {
			while (tempEnum.hasMoreElements()) {
				((ListenerTarget) tempEnum.nextElement()).addListenerToPiecesOfType(whichPieceType, newListener);
			}
		}
		if (whichPieceType.equals((ruleClass == null ? (ruleClass = classForName("com.zerog.ia.installer.Rule")):ruleClass))) {
			for (tempEnum = getRules(); tempEnum != null && tempEnum.hasMoreElements();) {
				((Rule) tempEnum.nextElement()).addListener(newListener);
			}
		}
	}
	
	/**
	 * Matches by exact class equality, while addListenerToPiecesOfType also matches subclasses.
	 */
	public void removeListenerFromPiecesOfType(Class whichPieceType, EventListener newListener) throws ListenerUnknownException {
		if (getClass().equals(whichPieceType)) {
			removeListener(newListener);
		}
		Enumeration tempEnum = getVisualChildren();
		if (tempEnum != null) {
			while (tempEnum.hasMoreElements()) {
				((ListenerTarget) tempEnum.nextElement()).removeListenerFromPiecesOfType(whichPieceType, newListener);
			}
		}
		if (whichPieceType.equals((ruleClass == null ? (ruleClass = classForName("com.zerog.ia.installer.Rule")):ruleClass))) {
			for (tempEnum = getRules(); tempEnum != null && tempEnum.hasMoreElements();) {
				((Rule) tempEnum.nextElement()).removeListener(newListener);
			}
		}
	}
	
	/**
	 *
	 * Checks whether the first piece is an install child of the second.
	 */
	
	public static boolean isInstallChildOf(InstallPiece potentialChild, InstallPiece targetParent) {
		// Reads the field directly, so a parent that never had install children gives false.
		if (targetParent.installChildren != null) {
			return targetParent.installChildren.contains(potentialChild);
		}
		return false;
	}
	
	public void destroyInstallLinksToVisualTree(InstallPiece newParent) {
		/**
		 *
		 * Removes the given piece and all of its visual descendants from
		 * this piece's install children.
		 */
		
		removeInstallChild(newParent);
		// The recursion follows the visual tree of the given piece, so install links to pieces
		// outside that subtree are kept.
		Enumeration tempEnum = newParent.getVisualChildren();
		if (tempEnum != null) {
			while (tempEnum.hasMoreElements()) {
				destroyInstallLinksToVisualTree((InstallPiece) tempEnum.nextElement());
			}
		}
	}
	
	/**
	 * The removal hook runs first. Install parents are walked from the end because each
	 * destroyInstallLinksToVisualTree call takes that parent out of installParents, which would
	 * shift later indices. Listeners across the visual subtree are notified before the piece
	 * leaves its visual parent, which must not be null.
	 */
	public void removeFromTrees() {
		installPieceRemoved();
		
		if (installParents != null) {
			for (int x = installParents.size() - 1; x >= 0; x--) {
				((InstallPiece) installParents.elementAt(x)).destroyInstallLinksToVisualTree(this);
			}
		}
		
		notifyAllTargetListeners();
		
		getVisualParent().removeVisualChild(this);
	}
	
	public void installPieceRemoved() {
	}
	
	/**
	 * Fires a TargetChangeEvent with code 1 on this piece and then on every visual descendant,
	 * each parent before its children.
	 */
	public void notifyAllTargetListeners() {
		notifyTargetListeners(new TargetChangeEvent(this, 1));
		Enumeration tempEnum = getVisualChildren();
		if (tempEnum != null) {
			while (tempEnum.hasMoreElements()) {
				((InstallPiece) tempEnum.nextElement()).notifyAllTargetListeners();
			}
		}
	}
	
	/**
	 * Adds the piece, then its visual parent, grandparent and so on, stopping once the next parent
	 * is a GhostDirectory or an Installer. The walk relies on meeting one of these, since a null
	 * parent would be passed on and fail in addInstallChild.
	 */
	public void addInstallChildAndItsVisualParents(InstallPiece newInstallPiece) {
		addInstallChild(newInstallPiece);
		if ((!(newInstallPiece.getVisualParent() instanceof GhostDirectory) && (!(newInstallPiece.getVisualParent() instanceof Installer)))) {
			addInstallChildAndItsVisualParents(newInstallPiece.getVisualParent());
		}
	}
	
	public void addInstallChildAndItsVisualChildren(InstallPiece newInstallPiece) {
		/**
		 *
		 * Adds the piece and all of its visual descendants as install
		 * children.
		 */
		
		addInstallChild(newInstallPiece);
			Enumeration tempEnum = newInstallPiece.getVisualChildren();
			if (tempEnum != null) {
				while (tempEnum.hasMoreElements()) {
					addInstallChildAndItsVisualChildren((InstallPiece) tempEnum.nextElement());
				}
			}
	}
	
	/**
	 * Each piece in the enumeration, and each of its visual descendants, becomes an install parent
	 * of this piece; addInstallParent skips pieces already present.
	 */
	public void recursivelyAddToInstallParents(Enumeration parentEnumeration) {
		InstallPiece tempNode;
		Enumeration tempEnum;
		while (parentEnumeration.hasMoreElements()) {
			tempNode = ((InstallPiece) parentEnumeration.nextElement());
			addInstallParent(tempNode);
			tempEnum = tempNode.getVisualChildren();
			if (tempEnum != null) {
				recursivelyAddToInstallParents(tempEnum);
			}
		}
	}
	
	/**
	 * Mirrors recursivelyAddToInstallParents, unlinking each listed piece and its visual
	 * descendants from this piece's install parents.
	 */
	public void recursivelyRemoveFromInstallParents(Enumeration parentEnumeration) {
		InstallPiece tempNode;
		Enumeration tempEnum;
		while (parentEnumeration.hasMoreElements()) {
			tempNode = ((InstallPiece) parentEnumeration.nextElement());
			removeInstallParent(tempNode);
			tempEnum = tempNode.getVisualChildren();
			if (tempEnum != null) {
				recursivelyRemoveFromInstallParents(tempEnum);
			}
		}
	}
	
	/**
	 * Collects visual descendants in preorder, leaving out this piece; isInstance also matches
	 * subclasses of pieceType.
	 */
	public Enumeration getChildrenOfType(Class pieceType) {
		Vector returnVector = new Vector();
		
		getChildrenOfTypeHelper(pieceType, returnVector);
		
		return returnVector.elements();
	}
	
	public void getChildrenOfTypeHelper(Class pieceType, Vector returnVector) {
		Enumeration tempEnum = getVisualChildren();
		if (tempEnum == null) {
			return;
		}
		while (tempEnum.hasMoreElements()) {
			InstallPiece testPiece = (InstallPiece) tempEnum.nextElement();
			if (pieceType.isInstance(testPiece)) {
				returnVector.addElement(testPiece);
			}
			testPiece.getChildrenOfTypeHelper(pieceType, returnVector);
		}
	}
	
	public Installer getInstaller() {
		/**
		 * The installer is looked up lazily and cached
		 */
		
		if (installer == null) {
			// Climbs visual parents, and each level caches the result. A root that is not an
			// Installer gives null without caching anything, so a piece attached later finds its
			// installer on the next call.
			InstallPiece visualParent = getVisualParent();
			if (visualParent == null)
				if (this instanceof Installer)
					installer = (Installer) this;
				else
					return null;
			else
				installer = visualParent.getInstaller();
		}
		return installer;
	}
	
	public void setInstaller(Installer newInstaller) {
		installer = newInstaller;
	}
	
	/**
	 * Needs a reachable installer, since getInstaller returns null otherwise.
	 */
	public ZeroGZipFile getZipFile() {
		Installer installer = getInstaller();
		return installer.getZipFile();
	}
	
	/**
	 * Counts visual descendants, leaving out this piece, by building the full list and taking its
	 * size.
	 */
	public int countVisualDescendance() {
		Vector tempVector = new Vector();
		getVisualDescendanceHelper(tempVector);
		return tempVector.size();
	}
	
	public Enumeration getVisualDescendance() {
		Vector tempVector = new Vector();
		getVisualDescendanceHelper(tempVector);
		return tempVector.elements();
	}
	
	public void getVisualDescendanceHelper(Vector returnVector) {
		Enumeration tempEnum = getVisualChildren();
		InstallPiece readPiece;
		if (tempEnum != null) {
			while (tempEnum.hasMoreElements()) {
				readPiece = ((InstallPiece) tempEnum.nextElement());
				returnVector.addElement(readPiece);
				readPiece.getVisualDescendanceHelper(returnVector);
			}
		}
	}
	
	/**
	 * Under a GhostDirectory, the piece takes every install bundle and its visual descendants as
	 * install parents. Elsewhere it copies the install parents of its visual parent, one level
	 * only.
	 */
	public void addToInstallTree() {
		Enumeration tempEnum;
		InstallPiece current = getVisualParent();
		if (current instanceof GhostDirectory) {
			recursivelyAddToInstallParents(installer.getInstallBundlesEnum());
		} else {
			tempEnum = current.getInstallParents();
			if (tempEnum != null) {
				while (tempEnum.hasMoreElements()) {
					addInstallParent((InstallPiece) tempEnum.nextElement());
				}
			}
		}
	}
	
	/**
	 * Only a BeforeAfterListener is accepted, and ListenerChain.add returns the new chain, which
	 * replaces the field; any other listener type raises ListenerUnknownException.
	 */
	public void addListener(EventListener newListener) throws ListenerUnknownException {
		if (newListener instanceof BeforeAfterListener)
			cBeforeAfterListener = ListenerChain.add(cBeforeAfterListener, (BeforeAfterListener) newListener);
		else
			throw new ListenerUnknownException(getVisualName() + " doesn't know how to handle " + newListener);
	}
	
	public void removeListener(EventListener newListener) throws ListenerUnknownException {
		if (newListener instanceof BeforeAfterListener)
			cBeforeAfterListener = ListenerChain.remove(cBeforeAfterListener, (BeforeAfterListener) newListener);
		else
			throw new ListenerUnknownException(getVisualName() + " doesn't know how to handle " + newListener);
	}
	
	/**
	 * The first matching instanceof test picks the callback. Other event types are ignored, and so
	 * is every event when no listener is registered.
	 */
	public void processEvent(ScriptEvent event) {
		if (cBeforeAfterListener != null) {
			if (event instanceof StartEvent)
				cBeforeAfterListener.onStart((StartEvent) event);
			else if (event instanceof CompleteEvent)
				cBeforeAfterListener.onComplete((CompleteEvent) event);
			else if (event instanceof EndEvent)
				cBeforeAfterListener.onEnd((EndEvent) event);
			else if (event instanceof ActionProgressEvent)
				cBeforeAfterListener.onProgress((ActionProgressEvent) event);
		}
	}
	
	/**
	 * A null listener is ignored. The same listener may be added twice and is then notified twice,
	 * and removeTargetListener drops one copy per call.
	 */
	public void addTargetListener(TargetListener newListener) {
		if (newListener == null)
			return;
		if (targetListenerList == null)
			targetListenerList = new Vector();
		targetListenerList.addElement(newListener);
	}
	
	public void removeTargetListener(TargetListener removedListener) {
		if (removedListener == null)
			return;
		if (targetListenerList == null)
			return;
		targetListenerList.removeElement(removedListener);
	}
	
	public void notifyTargetListeners(TargetChangeEvent changeEvent) {
		if (targetListenerList == null)
			return;
		Enumeration tempEnum = targetListenerList.elements();
		while (tempEnum.hasMoreElements()) {
			((TargetListener) tempEnum.nextElement()).targetChanged(changeEvent);
		}
	}
	
	/**
	 * Clears the flag on this piece and all install descendants; call it before getSize, or pieces
	 * already counted add 0.
	 */
	public void resetSizeRead() {
		sizeReadAlready = false;
		Enumeration tempEnum = getInstallChildren();
		if (tempEnum != null) {
			while (tempEnum.hasMoreElements()) {
				((InstallPiece) tempEnum.nextElement()).resetSizeRead();
			}
		}
	}
	
	/**
	 * Each piece counts at most once per reset. Example: a root of own size 0 has install children
	 * A (5) and B (3), both of which hold C (10). After a reset the total is 0+5+10+3 = 18, since
	 * C returns 0 when reached again under B. Children whose evalInstallRules fails add nothing.
	 */
	public final long getSize() {
		if (sizeReadAlready) {
			return 0;
		}
		sizeReadAlready = true;
		long returnValue = getSizeSelf();
		InstallPiece readPiece;
		Enumeration installChildrenEnum = getInstallChildren();
		if (installChildrenEnum != null) {
			while (installChildrenEnum.hasMoreElements()) {
				readPiece = (InstallPiece) installChildrenEnum.nextElement();
				if (readPiece.evalInstallRules()) {
					returnValue += readPiece.getSize();
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Per-piece size hook, 0 here; getSize adds the install subtree on top of it.
	 */
	public long getSizeSelf() {
		return 0;
	}
	
	public void addRule(Rule newRule) {
		addRule(newRule, -1);
	}
	
	/**
	 * @throws ArrayIndexOutOfBoundsException
	 */
	
	public void addRule(Rule newRule, int whichIndex) throws ArrayIndexOutOfBoundsException {
		// Any negative index appends, whereas addVisualChild appends only on -1. Duplicates are
		// not checked, and the rule gets this piece as both visual parent and container.
		if (cRules == null)
			cRules = new Vector();
		if (whichIndex < 0)
			cRules.addElement(newRule);
		else
			cRules.insertElementAt(newRule, whichIndex);
		
		newRule.setVisualParent(this);
		newRule.setContainer(this);
	}
	
	/**
	 * The rule's container and visual parent are cleared even when it was not in the list.
	 */
	public void removeRule(Rule goneRule) {
		if (cRules != null)
			cRules.removeElement(goneRule);
		goneRule.setContainer(null);
		goneRule.setVisualParent(null);
	}
	
	/**
	 * @throws ArrayIndexOutOfBoundsException
	 */
	
	public void removeRuleAt(int whichIndex) throws ArrayIndexOutOfBoundsException {
		if (cRules != null) {
			((Rule) cRules.elementAt(whichIndex)).setContainer(null);
			cRules.removeElementAt(whichIndex);
		}
	}
	
	/**
	 * @throws ArrayIndexOutOfBoundsException
	 */
	
	public Rule getRuleAt(int whichIndex) throws ArrayIndexOutOfBoundsException {
		if (cRules != null) {
			return (Rule) cRules.elementAt(whichIndex);
		} else {
			throw new ArrayIndexOutOfBoundsException(whichIndex);
		}
	}
	
	/**
	 * Throws NoSuchElementException without a message when the rule is absent or no rule was ever
	 * added.
	 */
	public int getIndexOfRule(Rule whichRule) throws NoSuchElementException {
		int index = -1;
		
		if (cRules != null) {
			index = cRules.indexOf(whichRule);
		}
		
		if (index == -1) {
			throw new NoSuchElementException();
		} else {
			return index;
		}
	}
	
	public boolean isRulePresent(Rule whichRule) {
		if (cRules == null) {
			return false;
		} else {
			return cRules.contains(whichRule);
		}
	}
	
	public Enumeration getRules() {
		if (cRules == null) {
			return null;
		} else {
			return cRules.elements();
		}
	}
	
	/**
	 * Returns the rules vector itself, or null before any rule was added.
	 */
	public Vector getRulesVector() {
		if (cRules == null) {
			return null;
		} else {
			return cRules;
		}
	}
	
	// Note that we check the visual parent too -- that's the logical parent
	
	public boolean checkRules() {
		// This piece and each visual ancestor must pass; once one fails, && skips the remaining
		// ancestors' checks.
		boolean result = checkRulesSelf();
		if (getVisualParent() != null) {
			result = result && getVisualParent().checkRules();
		}
		return result;
	}
	
	/**
	 * Fails without the install feature and passes when there are no rules. Null entries are
	 * skipped, and the first failing rule ends the loop.
	 */
	public boolean checkRulesSelf() {
		if (!hasInstallPermissions()) {
			return false;
		}
		Enumeration tempEnum = getRules();
		if (tempEnum == null) {
			return true;
		}
		boolean result = true;
		while (tempEnum.hasMoreElements()) {
			Rule readRule = (Rule) tempEnum.nextElement();
			if (readRule != null && !readRule.checkSelf()) {
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * A piece passes only if its own rules pass and at least one of its
	 * install parents passes; a piece without install parents fails.
	 */
	
	public boolean evalInstallRules() {
		if (!hasInstallPermissions()) {
			return false;
		}
		// Install parents are tried in order, and the first that passes ends the search; each
		// parent applies the same test further up.
		if (checkRulesSelf()) { // default
			Enumeration tempEnum = getInstallParents();
			if (tempEnum == null) { // base case
				return false;
			} else { // and by parental rules
				while (tempEnum.hasMoreElements()) {
					if (((InstallPiece) tempEnum.nextElement()).evalInstallRules()) {
						return true;
					}
				}
				return false;
			}
		} else {
			return false;
		}
	}
	
	public boolean hasInstallPermissions() {
		return Installer.featureIsEnabled(FEATURE_SET);
	}
	
	public void setNodeExpanded(boolean newNodeExpanded) {
		expanded = newNodeExpanded;
	}
	
	public boolean isNodeExpanded() {
		return expanded;
	}
	
	/**
	 * Turns on silent and console mode on the reachable installer, and does nothing when no
	 * installer is found. Most methods here that change tree links end with this call.
	 */
	public void setDirtyFlags() {
		Installer readInstaller = getInstaller();
		if (readInstaller != null) {
			readInstaller.setSilentMode(true);
			readInstaller.setConsoleMode(true);
		}
	}
	
	/**
	 * A failure in one child is printed and handed on, so the build does not end as if the
	 * archive were whole.
	 */
	public void zipTo(ZipLayer zipLayer) throws Exception {
		// Children are visited in visual order. The base class writes nothing itself, and the
		// first failing child stops its remaining siblings.
		Enumeration tempEnum = getVisualChildren();
		if (tempEnum != null) {
			while (tempEnum.hasMoreElements()) {
				InstallPiece readPiece = (InstallPiece) tempEnum.nextElement();
				try {
					readPiece.zipTo(zipLayer);
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			}
		}
	}
	
	/**
	 * This piece writes first, then its children. An IOException from a child is printed and
	 * dropped so that its siblings still run, unlike in zipTo; only one from zipCustomCodeSelf on
	 * the piece the call started on reaches the caller.
	 */
	public void zipCustomCode(ZeroGZipOutput zipLayer) throws IOException {
		zipCustomCodeSelf(zipLayer);
		Enumeration tempEnum = getVisualChildren();
		if (tempEnum != null) {
			while (tempEnum.hasMoreElements()) {
				InstallPiece readPiece = (InstallPiece) tempEnum.nextElement();
				try {
					readPiece.zipCustomCode(zipLayer);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Per-piece hook for zipCustomCode, empty here.
	 */
	public void zipCustomCodeSelf(ZeroGZipOutput zipLayer) throws IOException {
	}
	
	/**
	 * Null means the piece has no externalized properties; otherwise each name needs a public
	 * String getter and setter named after it.
	 */
	public String[] getExternalizedProperties() {
		return null;
	}
	
	/**
	 * Built once from the installer's external property loader unless an ID was already set, so
	 * the first call needs a reachable installer.
	 */
	public final String getExternalID() {
		if (externalID == "") {
			externalID = getInstaller().getExternalPropertyLoader().buildPieceId((ScriptObject) this);
		}
		return externalID;
	}
	
	public final void setExternalID(String id) {
		externalID = id;
	}
	
	public void loadMyExternalProperties() {
		String[] properties = getExternalizedProperties();
		if (properties == null)
			return;
		// Each value is read under the key externalID + "." + property and passed to the matching
		// setter, so "description" becomes setDescription(String). A missing value returns at
		// once, which leaves the later properties unloaded too, while a missing setter is only
		// reported and the loop goes on.
		for (int i = 0; i < properties.length; i++) {
			String propertyValue = getInstaller().getExternalPropertyLoader().getString(getExternalID() + "." + properties[i]);
			if (propertyValue == null)
				return;
			String methodName = properties[i].substring(0, 1).toUpperCase() + properties[i].substring(1);
			try {
				java.lang.reflect.Method m;
				// stringClass is cached in the same way as ruleClass.
				m = getClass().getMethod("set" + methodName, stringClass == null ? (stringClass = classForName("java.lang.String")):stringClass);
				m.invoke(this, propertyValue);
			} catch (Exception b) {
				System.err.println("InstallPiece.getExternalizedProperties: method set" + methodName + " not found for " + getClass());
			}
		}
	}
	
	public void saveMyExternalProperties() {
		String[] properties = getExternalizedProperties();
		if (properties == null)
			return;
		// The getter's result is cast to String; if the lookup or the call fails, null is written
		// under the key instead.
		for (int i = 0; i < properties.length; i++) {
			String propertyValue = null;
			String methodName = properties[i].substring(0, 1).toUpperCase() + properties[i].substring(1);
			try {
				java.lang.reflect.Method m;
				m = getClass().getMethod("get" + methodName);
				propertyValue = (String) m.invoke(this);
			} catch (Exception b) {
				System.err.println("InstallPiece.getExternalizedProperties: method get" + methodName + " not found for " + getClass());
			}
			getInstaller().getExternalPropertyLoader().putString(getExternalID() + "." + properties[i], propertyValue);
		}
	}
	
	public void loadAllExternalProperties() {
		// The whole visual subtree is skipped unless this feature is enabled, while saving has no
		// such check.
		if (!Installer.featureIsEnabled(1048576L))
			return;
		
		loadMyExternalProperties();
		
		Enumeration children = getVisualChildren();
		if (children != null) {
			while (children.hasMoreElements()) {
				InstallPiece nextPiece = (InstallPiece) children.nextElement();
				nextPiece.loadAllExternalProperties();
			}
		}
	}
	
	public void saveAllExternalProperties() {
		saveMyExternalProperties();
		
		Enumeration children = getVisualChildren();
		if (children != null) {
			while (children.hasMoreElements()) {
				InstallPiece nextPiece = (InstallPiece) children.nextElement();
				nextPiece.saveAllExternalProperties();
			}
		}
	}

	public String getVariant() {
		return variant;
	}
    
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers in the
     * static initializer and in inline expressions need no try block.
     */
    public static Class classForName(String className) {
    	Class loadedClass;
    	try {
    		loadedClass = Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    	return loadedClass;
    }
}
