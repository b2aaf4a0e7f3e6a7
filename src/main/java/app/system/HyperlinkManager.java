package app.system;

import emo.doors.ChangeLog;
import emo.interfaces.macro.MacroComponent;

/**
 * The hyperlink commands of an application's drawn objects (AppSystem.getHyperlinkManager): edit
 * the link of a selected object or insert a new one.
 * STAND-IN: the hyperlink dialog is not in this tree; the manager keeps the object whose link is
 * being edited (or null for a new link) and whether the command was prepared.
 */
public class HyperlinkManager {

	private boolean prepared;

	private ChangeLog sheet;

	private MacroComponent component;

	private boolean inserting;

	/** Readies the commands (closes what was under way when close is set). */
	public void prepare(boolean close) {
		prepared = true;
		if (close) {
			sheet = null;
			component = null;
			inserting = false;
		}
	}

	public boolean isPrepared() {
		return prepared;
	}

	/** Edits the link of the object (its component) on the sheet. */
	public void editHyperlink(ChangeLog sheet, MacroComponent component) {
		this.sheet = sheet;
		this.component = component;
		this.inserting = false;
	}

	/** Inserts a new link (target: null for the selection). */
	public void insertHyperlink(Object target) {
		this.sheet = null;
		this.component = target instanceof MacroComponent ? (MacroComponent) target : null;
		this.inserting = true;
	}

	public ChangeLog getSheet() {
		return sheet;
	}

	public MacroComponent getComponent() {
		return component;
	}

	public boolean isInserting() {
		return inserting;
	}
}
