/*
 * Shows a dialog holding a BondTypePanel, an OK button, a Cancel button and a one-line hint, and
 * returns the bond types and flags the user picked. The constructors either start the panel from
 * built-in default arrays or load the caller's arrays and switch the panel to its highlight-all
 * conversion view. On OK, actionPerformed reads the panel's arrays, clears any flag whose paired
 * type cannot hold it, and closes. On Cancel it sets the types result to null and closes. Callers
 * read the results through the getters once the dialog has closed.
 */
package app.bond.ui;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BondTypeDialog extends KeyNavDialog implements ActionListener {
	private byte[] resultTypes;
	private byte[] resultFlags;
	private BondTypePanel diagram;
	private int contentWidth;
	private int dialogHeight;
	/**
	 * Shared by all instances: each buildControls passes the previous value to init and stores
	 * what init returns.
	 */
	private static int layoutCode;

	public BondTypeDialog(Frame frame, boolean modal, int mode) {
		// Passes convert 1 with null arrays, so the panel keeps the defaults made in buildControls
		// and both results stay null until OK is pressed.
		this(frame, modal, (byte[]) null, (byte[]) null, 1, mode);
	}

	public BondTypeDialog(Frame frame, boolean modal, byte[] types, byte[] flags, int mode) {
		// convert 0 selects the conversion path, which loads the caller's arrays into the panel.
		this(frame, modal, types, flags, 0, mode);
	}

	public BondTypeDialog(Frame frame, boolean modal, byte[] types, byte[] flags,
			int convert, int mode) {
		super(frame, modal);
		// The non-conversion title is set before the controls are built; the conversion title is
		// set afterwards, in the branch below.
		if (convert != 0) {
			if (mode == 0) {
				this.setTitle("\u94fe\u72b6\u7ed3\u6784\u7c7b\u578b");
			} else {
				this.setTitle("\u7535\u5b50\u5f0f\u7c7b\u578b");
			}
		}

		this.setSize(245, 195);
		this.setResizable(false);
		this.buildControls(mode);
		if (convert == 0) {
			if (mode == 0) {
				this.setTitle("\u94fe\u72b6\u7ed3\u6784\u7c7b\u578b\u8f6c\u6362");
			} else {
				this.setTitle("\u7535\u5b50\u5f0f\u7c7b\u578b\u8f6c\u6362");
			}

			// The panel keeps these same array objects, so clicks change the caller's arrays in
			// place; after a cancel, resultFlags still points at them.
			this.resultTypes = types;
			this.resultFlags = flags;
			this.diagram.setTypes(types);
			this.diagram.setFlags(flags);
			// highlightAll shades every cell, blocks flag toggling and makes type cycling skip any
			// type that would clear a set flag (see BondTypePanel.processMouseEvent).
			this.diagram.highlightAll = true;
			this.diagram.repaint();
		}

		// For a modal dialog show() returns only after close(), so the getters can be read right
		// after the constructor returns.
		this.show();
	}

	private void buildControls(int mode) {
		this.contentWidth = 194;
		int rows = 1;
		if (mode == 0) {
			// The first array (nine entries) becomes the panel's flags and the second (eight
			// entries) its types; flags[i + 1] belongs to type position i.
			this.diagram = new BondTypePanel((new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }),
					(new byte[] { 2, 2, 2, 2, 2, 2, 2, 2 }), mode);
		} else {
			// Flags 2, 4, 6 and 8 pair with side positions 1, 3, 5 and 7, the only ones mode 1
			// draws; the panel reads only flags 1 to 8.
			byte[] flagsInit = new byte[9];
			flagsInit[0] = 1;
			flagsInit[2] = 1;
			flagsInit[4] = 1;
			flagsInit[6] = 1;
			flagsInit[8] = 1;
			this.diagram = new BondTypePanel(flagsInit, new byte[8], mode);
		}

		int origin = 0;
		ComponentUtil2.addPreferred(this.diagram, this.contentPanel, origin, origin, 90, 90);
		int buttonX = 120;
		int buttonY = 10;
		this.defaultButton = new PushButton("\u786e\u5b9a", this.contentPanel, buttonX,
				buttonY, this);
		this.defaultButton.addActionListener(this);
		int secondButtonY = buttonY + (this.defaultButton.getHeight() + 10);
		this.altButton = new PushButton("\u53d6\u6d88", this.contentPanel, buttonX,
				secondButtonY, this);
		this.altButton.addActionListener(this);
		int labelX = 2;
		int labelY = this.diagram.getHeight() + 5;
		this.contentWidth = 194;
		TextLabel label;
		if (mode == 0) {
			label = new TextLabel("\u5355\u51fb\u952e\u7ebf\u53ef\u4ee5\u6539\u53d8\u952e\u7ebf\u7c7b\u578b\u3002",
					this.contentPanel, labelX, labelY, this.contentWidth, rows * 20);
		} else {
			label = new TextLabel("\u5355\u51fb\u70b9\u6216\u53c9\u53f7\u6539\u53d8\u7c7b\u578b\u3002",
					this.contentPanel, labelX, labelY, this.contentWidth, rows * 20);
		}

		// The height covers the 90-pixel diagram plus the hint label.
		this.dialogHeight = 90 + label.getHeight();
		layoutCode = this.init(layoutCode, this.contentWidth, this.dialogHeight);
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == this.defaultButton) {
			this.resultTypes = this.diagram.getTypes();
			this.resultFlags = this.diagram.getFlags();

			// clear the flag of every position whose type cannot carry it
			for (int i = 0; i < this.resultTypes.length; ++i) {
				// Type i pairs with flag i + 1, so flags[0] is left as it is. For example, in mode
				// 0 with resultTypes[2] == 0, resultFlags[3] goes from 1 to 0. The panel's arrays
				// change too, because they are the same objects.
				if (this.diagram.mode == 0) {
					this.resultFlags[i + 1] = this.resultTypes[i] == 0 ? 0 : this.resultFlags[i + 1];
				} else {
					this.resultFlags[i + 1] = this.resultTypes[i] == 2 ? 0 : this.resultFlags[i + 1];
				}
			}
		} else {
			// Only the types result is cleared and resultFlags keeps what it held, so a null from
			// getResultTypes is what marks a cancel.
			this.resultTypes = null;
		}

		this.close();
	}

	public byte[] getResultTypes() {
		return this.resultTypes;
	}

	public byte[] getResultFlags() {
		return this.resultFlags;
	}
	/** The bond types chosen (the mask DoorFactory stores); null when the dialog was cancelled. */
	public byte[] getResultMask() {
		return getResultTypes();
	}
}
