package app.ui.font;

import app.ui.DialogButtons;
import app.command.CommandHandler;
import app.solid.image.style.BorderStyle;
import app.ui.fill.StandardColors;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 字体对话框 of the find/replace and conditional format panels: font name, style, size and colour of a BorderStyle (the
 * program's font attributes). Entries left at "(不限)" stay unset. On OK the font goes to the
 * handler as property type 1 (applyProperty(font, 1, 0)); Cancel changes nothing.
 */
public class FontDialog extends JDialog {

	private static final String ANY = "(不限)";
	private static final String[] STYLES = {ANY, "常规", "加粗", "倾斜", "加粗 倾斜"};
	private static final String[] SIZES = {ANY, "8", "9", "10", "10.5", "11", "12", "14", "16", "18", "20", "22",
			"24", "26", "28", "36", "48", "72"};

	private final BorderStyle font;
	private final int page;
	private final CommandHandler handler;
	private final boolean findMode;
	private final JComboBox nameCombo;
	private final JComboBox styleCombo = new JComboBox(STYLES);
	private final JComboBox sizeCombo = new JComboBox(SIZES);
	/** The font colour: "(不限)", then the standard colours by name (StandardColors). */
	private final JComboBox colorCombo = new JComboBox();

	public FontDialog(Dialog owner, boolean modal, BorderStyle font, int page, CommandHandler handler,
			boolean findMode) {
		super(owner, "字体", modal);
		this.font = font != null ? font : new BorderStyle(true);
		this.page = page;
		this.handler = handler;
		this.findMode = findMode;
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		String[] names = new String[families.length + 1];
		names[0] = ANY;
		System.arraycopy(families, 0, names, 1, families.length);
		nameCombo = new JComboBox(names);
		nameCombo.setEditable(true);
		if (font != null && font.getLatinFontName() != null) {
			nameCombo.setSelectedItem(font.getLatinFontName());
		}
		if (font != null && font.getFontStyle() >= 0 && font.getFontStyle() < 4) {
			styleCombo.setSelectedIndex(font.getFontStyle() + 1);
		}
		if (font != null && font.getFontSize() > 0) {
			float size = font.getFontSize();
			sizeCombo.setEditable(true);
			sizeCombo.setSelectedItem(size == (int) size ? Integer.toString((int) size) : Float.toString(size));
		}
		colorCombo.addItem(ANY);
		for (String colorName : StandardColors.colorNames) {
			colorCombo.addItem(colorName);
		}
		if (font != null && !font.isColorUnset() && font.getFontColor() != null) {
			colorCombo.setSelectedIndex(java.util.Arrays.asList(StandardColors.colorTable).indexOf(font.getFontColor()) + 1);
		}
		JPanel fields = new JPanel(new GridLayout(4, 2, 4, 4));
		fields.add(new JLabel("字体"));
		fields.add(nameCombo);
		fields.add(new JLabel("字形"));
		fields.add(styleCombo);
		fields.add(new JLabel("字号"));
		fields.add(sizeCombo);
		fields.add(new JLabel("颜色"));
		fields.add(colorCombo);
		JPanel buttons = DialogButtons.okCancel(this, this::accept);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * The form a macro opens over the main window (Dialogs.showFontDialog): shown at once on the
	 * font properties' attribute set, which takes the choice on OK. The tabs and palette of the
	 * full font dialog are not offered by this dialog.
	 */
	public FontDialog(java.awt.Frame owner, boolean showTabs, app.format.font.FontProperties font, int page,
			CommandHandler handler, Object palette, boolean modal) {
		this((Dialog) null, modal, font != null ? font.getBorderStyle() : null, page, handler, false);
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	/** The form the conditional format panel opens: shown at once (modal), for no find/replace side. */
	public FontDialog(Dialog owner, boolean modal, BorderStyle font, int page, CommandHandler handler) {
		this(owner, modal, font, page, handler, false);
		setVisible(true);
	}

	public int getPage() {
		return page;
	}

	public boolean isFindMode() {
		return findMode;
	}

	/** The font as the dialog last gave it to the handler (or as it was opened). */
	public BorderStyle getFontStyle() {
		return font;
	}

	private void accept() {
		Object name = nameCombo.getSelectedItem();
		if (name != null && !ANY.equals(name) && name.toString().trim().length() > 0) {
			font.setLatinFontName(name.toString().trim());
			font.setLatinFontNameChanged(true);
			font.setAsianFontName(name.toString().trim());
			font.setAsianFontNameChanged(true);
		}
		if (styleCombo.getSelectedIndex() > 0) {
			font.setFontStyle(styleCombo.getSelectedIndex() - 1);
			font.setFontStyleChanged(true);
		}
		Object size = sizeCombo.getSelectedItem();
		if (size != null && !ANY.equals(size)) {
			try {
				font.setFontSize(Float.parseFloat(size.toString().trim()));
				font.setFontSizeChanged(true);
			} catch (NumberFormatException ex) {
				// a size that is no number stays as it was
			}
		}
		if (colorCombo.getSelectedIndex() > 0) {
			font.setFontColor(StandardColors.colorTable[colorCombo.getSelectedIndex() - 1]);
			font.setFontColorChanged(true);
		}
		if (handler != null) {
			handler.applyProperty(font, 1, 0);
		}
		dispose();
	}
}
