package app.ui.border;

import app.ui.DialogButtons;
import app.command.CommandHandler;
import app.solid.image.style.BorderFormat;
import app.solid.image.style.BorderSpec;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 边框 dialog. Only the form the find/replace and conditional format panels open is here: for each
 * side, "(不限)" leaves it as it is (a BorderFormat side unset), "无" clears it and a line style sets
 * it. On OK
 * the border goes to the handler as property type 4 (applyProperty(border, 4, 0)); Cancel changes
 * nothing. openMode tells who opened it (2 find, -2 replace criteria).
 */
public class AppFrame extends JDialog implements app.ui.SelectionHandler {

	public static final String[] SIDES = {"上边框", "下边框", "左边框", "右边框"};
	/** The cell border line styles by code (as the find panel names them). */
	public static final String[] LINE_NAMES = {"单线", "连续线", "虚线", "短划线", "点划线", "多点划线", "双线", "三线",
			"浓细小间距线", "细浓小间距线", "", "", "", "", "浓细大间距线", "细浓大间距线", "两线一粗大间距线"};

	private final int openMode;
	private final BorderSpec border;
	private final CommandHandler handler;
	private final JComboBox[] sideCombos = new JComboBox[4];

	public AppFrame(Dialog owner, boolean modal, int openMode, BorderSpec border, CommandHandler handler) {
		super(owner, "边框", modal);
		this.openMode = openMode;
		this.border = border != null ? border : new BorderFormat();
		this.handler = handler;
		buildForm(owner);
	}

	/** The cell (openMode 0) or table (openMode 4) data the sheet format handler opened the dialog with. */
	private Object data;
	private int page;

	/**
	 * The form the sheet format handler opens: openMode 0 the cell borders, 4 the table borders
	 * with the data {type, style flag, layout, BorderSettings, range}; page is the page shown
	 * first. The border is the attributes when they are a BorderSpec, else a fresh BorderFormat.
	 */
	public AppFrame(java.awt.Frame owner, boolean modal, int openMode, Object attributes, CommandHandler handler, int page) {
		super(owner, "边框", modal);
		this.openMode = openMode;
		this.border = attributes instanceof BorderSpec ? (BorderSpec) attributes : new BorderFormat();
		this.handler = handler;
		this.data = attributes;
		this.page = page;
		buildForm(owner);
	}

	/** The form the presentation's format commands open (page 0); a host that is no command handler gets no callback. */
	public AppFrame(java.awt.Frame owner, boolean modal, int openMode, Object attributes, Object host) {
		this(owner, modal, openMode, attributes, host instanceof CommandHandler ? (CommandHandler) host : null, 0);
	}

	public Object getData() {
		return data;
	}

	public int getPage() {
		return page;
	}

	private void buildForm(java.awt.Window owner) {
		String[] choices = new String[LINE_NAMES.length + 2];
		choices[0] = "(不限)";
		choices[1] = "无";
		for (int i = 2; i < choices.length; i++) {
			choices[i] = LINE_NAMES[i - 2].length() > 0 ? LINE_NAMES[i - 2] : "线型 " + (i - 2);
		}
		JPanel fields = new JPanel(new GridLayout(4, 2, 4, 4));
		for (int i = 0; i < 4; i++) {
			sideCombos[i] = new JComboBox(choices);
			sideCombos[i].setSelectedIndex(choiceOf(i));
			fields.add(new JLabel(SIDES[i]));
			fields.add(sideCombos[i]);
		}
		JPanel buttons = DialogButtons.okCancel(this, this::accept);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/** 0 unset, 1 cleared, else the line style + 2. */
	private int choiceOf(int side) {
		BorderSpec spec = border;
		int style = side == 0 ? spec.getTopStyle() : side == 1 ? spec.getBottomStyle() : side == 2 ? spec.getLeftStyle() : spec.getRightStyle();
		if (!(border instanceof BorderFormat)) {
			boolean enabled = side == 0 ? spec.isTopEnabled() : side == 1 ? spec.isBottomEnabled() : side == 2 ? spec.isLeftEnabled() : spec.isRightEnabled();
			return !enabled ? 1 : style >= 0 && style < LINE_NAMES.length ? style + 2 : 0;
		}
		BorderFormat b = (BorderFormat) border;
		boolean changed = side == 0 ? b.isTopChanged() : side == 1 ? b.isBottomChanged() : side == 2 ? b.isLeftChanged() : b.isRightChanged();
		boolean cleared = side == 0 ? b.isTopCleared() : side == 1 ? b.isBottomCleared() : side == 2 ? b.isLeftCleared() : b.isRightCleared();
		if (changed && style >= 0 && style < LINE_NAMES.length) {
			return style + 2;
		}
		return cleared ? 1 : 0;
	}

	/** A side of a plain BorderSpec: "(不限)" keeps it, "无" turns it off, a line style turns it on. */
	private void setPlainSide(int side, int choice) {
		if (choice == 0) {
			return;
		}
		boolean enabled = choice >= 2;
		switch (side) {
		case 0:
			border.setTopEnabled(enabled);
			if (enabled) {
				border.setTopStyle(choice - 2);
			}
			break;
		case 1:
			border.setBottomEnabled(enabled);
			if (enabled) {
				border.setBottomStyle(choice - 2);
			}
			break;
		case 2:
			border.setLeftEnabled(enabled);
			if (enabled) {
				border.setLeftStyle(choice - 2);
			}
			break;
		default:
			border.setRightEnabled(enabled);
			if (enabled) {
				border.setRightStyle(choice - 2);
			}
			break;
		}
	}

	public int getOpenMode() {
		return openMode;
	}

	public BorderSpec getBorder() {
		return border;
	}

	private void accept() {
		for (int side = 0; side < 4; side++) {
			int choice = sideCombos[side].getSelectedIndex();
			if (!(border instanceof BorderFormat)) {
				setPlainSide(side, choice);
				continue;
			}
			BorderFormat border = (BorderFormat) this.border;
			boolean changed = choice >= 2;
			boolean cleared = choice == 1;
			switch (side) {
			case 0:
				border.setTopChanged(changed);
				border.setTopCleared(cleared);
				if (changed) {
					border.setTopStyle(choice - 2);
				}
				break;
			case 1:
				border.setBottomChanged(changed);
				border.setBottomCleared(cleared);
				if (changed) {
					border.setBottomStyle(choice - 2);
				}
				break;
			case 2:
				border.setLeftChanged(changed);
				border.setLeftCleared(cleared);
				if (changed) {
					border.setLeftStyle(choice - 2);
				}
				break;
			default:
				border.setRightChanged(changed);
				border.setRightCleared(cleared);
				if (changed) {
					border.setRightStyle(choice - 2);
				}
				break;
			}
		}
		if (handler != null) {
			handler.applyProperty(border, 4, 0);
		}
		dispose();
	}

	/** The line styles the table style form (openMode 4) offers, handed over before it opens. */
	private static app.text.style.StyleItem[] styles = new app.text.style.StyleItem[0];

	public static app.text.style.StyleItem[] getStyles() {
		return styles;
	}

	public static void setStyles(app.text.style.StyleItem[] items) {
		styles = items == null ? new app.text.style.StyleItem[0] : items;
	}

	// What the page border page (BorderStylePanel) asks of its dialog

	/** The width of the dialog's pages. */
	public static final int CONTENT_WIDTH = 560;

	/** The component the focus goes back to after a dialog opened from a page closes. */
	public java.awt.Component focusComponent = getRootPane();

	private final javax.swing.DefaultListModel lineModel = new javax.swing.DefaultListModel();
	private boolean modified;
	private final java.util.List<java.awt.Component> attached = new java.util.ArrayList<>();

	/** The line styles the pages list: "none" then the 64 line styles (StyleItems, 1/2 point, automatic colour). */
	public javax.swing.DefaultListModel getLineModel() {
		if (lineModel.isEmpty()) {
			for (int i = 0; i <= 64; i++) {
				lineModel.addElement(new app.graphics.line.StyleItem(i, null, 0.5F));
			}
		}
		return lineModel;
	}

	/** Whether a page changed a value since the dialog opened. */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean hasPendingChanges() {
		return modified;
	}

	/** 1 when the border can be drawn on the preview by clicking (the page border form), else 0. */
	public int getEditMode() {
		return openMode == 4 || openMode == 0 ? 1 : 0;
	}

	/** The component focused when the dialog opens. */
	public void setDefaultFocus(java.awt.Component c) {
		focusComponent = c;
	}

	public void onAttach(java.awt.Component component) {
		attached.add(component);
	}

	public void onDetach(java.awt.Component component) {
		attached.remove(component);
	}

	public void onItemAdded(java.awt.Component component, int secondArg) {
	}

	public void onItemRemoved(java.awt.Component component, int index) {
	}

	public void onFocusGained(java.awt.Component component) {
		focusComponent = component;
	}

	public void onFocusLost(java.awt.Component component) {
	}

	public void onIndexChanged(int index) {
	}

	/** The dialog has no listener of its own for the controls. */
	public java.util.EventListener getListener() {
		return null;
	}

	/** The dialog's default button: this form has none of the program's buttons. */
	public app.ui.PushButton getWrapper() {
		return null;
	}

    // The line styles of the table style drop-down (StylePalette): index, colour, width in points
    private static final float[] KEPT_STYLE_WIDTHS = {0.25f, 0.5f, 0.75f, 1f, 1.5f, 2.25f, 3f, 4.5f, 6f};

    public static app.text.style.StyleItem[] getStyleItems() {
        app.text.style.StyleItem[] items = new app.text.style.StyleItem[KEPT_STYLE_WIDTHS.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new app.text.style.StyleItem(i, java.awt.Color.black, KEPT_STYLE_WIDTHS[i]);
        }
        return items;
    }
}
