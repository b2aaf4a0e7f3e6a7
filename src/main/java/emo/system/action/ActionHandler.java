package emo.system.action;

import emo.ebeans.data.HandlerNode;

/** A command handler node that also performs commands given with data (perform); subclasses take their commands. */
public abstract class ActionHandler extends HandlerNode {

	/** Performs the command with the data; null where this handler does not take the command. */
	public Object perform(int commandId, int operation, Object data) {
		return null;
	}

	// ---- format commands of the toolbars and menus: a handler taking them overrides these; the base
	// handler takes none of them (nothing happens)

	public void refreshStatus() {
	}

	public void applyFormatPainter(int mode) {
	}

	public void setFontName(Object name) {
	}

	public void setFontSize(app.ui.ComboBox sizeBox) {
	}

	public void setBold(boolean on) {
	}

	public void setItalic(boolean on) {
	}

	public void setUnderline(boolean on) {
	}

	public void setBorder(int kind) {
	}

	public void setBorderColor(int kind, java.awt.Color color) {
	}

	public void setFontColor(java.awt.Color color) {
	}

	public void setVerticalAlignment(int alignment, boolean forImage) {
	}

	public void setTextDirection(int direction, boolean forImage) {
	}

	public void clearValues() {
	}

	public void clearFormats() {
	}

	public void setFillColor(java.awt.Color color, int colorId) {
	}

	/** Sets the zoom; gives the zoom in effect (1 = 100%: the base handler changes none). */
	public float setZoom(Object size, int type) {
		return 1f;
	}

	public void increaseFontSize() {
	}

	public void decreaseFontSize() {
	}

	public void exitMode(int mode, boolean all) {
	}

	public void finishCommentEdit(boolean remove) {
	}

	public void editMacro() {
	}

	public void assignMacro() {
	}

	public void setLineStyle(int lineStyle, boolean forImage) {
	}

	public void setDashStyle(int dashStyle, boolean forImage) {
	}
}
