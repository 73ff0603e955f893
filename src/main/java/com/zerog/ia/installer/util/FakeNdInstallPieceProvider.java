/*
 * Presents a Vector of install pieces as a two-column tree for FakeNdTreeProvider. The roots are
 * the Vector's elements in order, and each piece's children are its visual children. Sibling
 * lookup walks the Vector for pieces whose visual parent is the Installer, and the parent's child
 * list otherwise.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ShortName;

import java.util.Vector;

public class FakeNdInstallPieceProvider implements FakeNdTreeProvider {

	/**
	 * The top-level nodes; sibling lookup for pieces under the Installer follows this order.
	 */
	public Vector pieces;
	public FakeNdInstallPieceProvider(Vector pieces) {
		this.pieces=pieces;
	}
	
	public Object getFirstRootNode() {
		if (pieces.size()>0) return pieces.elementAt(0);
		else return null;
	}

	public Object getFirstChild(Object node) {
		InstallPiece ip=(InstallPiece)node;
		if (ip.getNumberVisualChildren() != 0) {
			return ip.getVisualChildAt(0);
		} else {
			return null;
		}
	}

	/**
	 * A piece with no visual parent has no next sibling, even when it sits in the Vector.
	 */
	public Object getNextSibling(Object node) {
		int indexOfCurrVC, numberVC;
		InstallPiece ip=(InstallPiece)node;
		InstallPiece visualParent = ip.getVisualParent();
		if (visualParent != null) {
			if (visualParent instanceof Installer) {
				int idx = pieces.indexOf(ip);
				if(idx < (pieces.size()-1)) {
					return pieces.elementAt(idx+1);
				} else {
					return null;
				}
			} else {
				indexOfCurrVC = visualParent.getIndexOfVisualChild(ip);
				numberVC = visualParent.getNumberVisualChildren();
				if(indexOfCurrVC < (numberVC - 1)) {
					//Return the next sibling object
					return visualParent.getVisualChildAt(indexOfCurrVC+1);
				} else {
					return null;
				}
			}
		} else {
			return null;
		}
	}

	public String getColText(Object node, int col) {
		// Column 1 is always blank. Column 0 shows the short name for ShortName pieces and the
		// visual name otherwise.
		if(col == 1) {
			return "";
		}
		InstallPiece ip = (InstallPiece)node;
		if(ip instanceof ShortName) {
			return ((ShortName)ip).getShortName();
		} else {
			return ip.getVisualName();
		}
	}

	public boolean canSelect(Object node) {
		InstallPiece ip=(InstallPiece)node;
		return true;
	}

	/**
	 * Column 0 is 200 wide; every other column is 50.
	 */
	public int getColWidth(int col) {
		switch(col) {
			case 0: return 200;
			default: return 50;
		}
	}

	public int getColCount() {
		return 2;
	}

	/**
	 * A node is checked while its own rules pass, so a DoNotInstallRule on the piece clears it.
	 */
	public boolean getNodeState(Object node) {
		return ((InstallPiece)node).checkRulesSelf();
	}
	
}
