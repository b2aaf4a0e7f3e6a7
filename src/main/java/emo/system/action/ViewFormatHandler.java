package emo.system.action;

import app.solid.image.font.FontListSource;
import app.system.AppSystem;
import app.ui.ComboBox;
import emo.ebeans.data.HandlerNode;

import java.awt.Color;

/**
 * Base of a view kind's format command handler (app.editor.actions.FormatActions): the toolbar's
 * format commands (font, size, styles, colours, borders, zoom...) reach the handler of the active
 * view kind through these methods. The base does nothing for a command its view kind lacks; a
 * subclass overrides the commands it serves.
 */
public abstract class ViewFormatHandler extends HandlerNode {

	/** The system the handler works for: the context the handler chain hands over. */
	public AppSystem system;

	/** Names of the fonts a font name entry may take. */
	protected Object[] fontNames = FontListSource.getFontNames();

	protected ViewFormatHandler() {
	}

	protected ViewFormatHandler(AppSystem system) {
		this.system = system;
		this.context = system;
	}

	/** Every hop of the chain hands its context over before asking this node; the handler keeps it as its system. */
	@Override
	protected HandlerNode childFor(int eventId) {
		if (context != null)
			system = context;
		return null;
	}

	public void setFontName(Object font) {
	}

	public void setFontSize(ComboBox size) {
	}

	public void setBold(boolean on) {
	}

	public void setItalic(boolean on) {
	}

	public void setUnderline(boolean on) {
	}

	public void setScriptStyle(int style) {
	}

	public void setFontColor(Color color) {
	}

	public void setHighlightColor(int menu, Color color) {
	}

	public void setBorderLine(int side, boolean selected) {
	}

	public void setShrinkToFit() {
	}

	public void setWrapText() {
	}

	public void setCellBorder(int code, boolean selected) {
	}

	public void setFillColor(Color color, int value) {
	}

	/** Sets the zoom from a zoom entry; gives the scale set, -1 for fit, 0 for a rejected entry. */
	public float setZoomLevel(Object entry, int type) {
		return 0.0F;
	}

	public void setParagraphModeFlag(boolean map) {
	}

	public void editMacro() {
	}

	public void editHyperlink() {
	}

	public void showFormatDialog() {
	}

	public void setFormatPainter(int mode) {
	}

	public void setAutoFit(boolean autoFit) {
	}

	public void alignObjectsLeft() {
	}

	public void setTextDirection(int direction, boolean vertical) {
	}

	public void applyNoOpToggle(int id, boolean selected) {
	}

	/** Performs an action code a subclass does not serve: none here (null). */
	public Object performAction(int code, int param, Object value) {
		return null;
	}
}
