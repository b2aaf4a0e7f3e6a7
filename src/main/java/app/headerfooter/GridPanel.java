package app.headerfooter;

import app.dialog.DocSettings;
import app.system.AppSystem;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.GroupTitleLabel;

/**
 * The document grid tab of the page setup dialog: no grid, lines only, or lines and characters,
 * with the characters per line and lines per page. The settings keys of the document grid are
 * not known in this tree; the tab keeps its values under its own keys (300 mode, 301 characters
 * per line, 302 lines per page).
 */
public class GridPanel extends BasePanel {

	static final int KEY_MODE = 300;
	static final int KEY_CHARS = 301;
	static final int KEY_LINES = 302;

	private final AppSystem app;
	private final KeyNavDialog owner;
	private RadioGroup modeGroup;
	private NumberSpinner charsField;
	private NumberSpinner linesField;

	public GridPanel(AppSystem app, KeyNavDialog owner) {
		this.app = app;
		this.owner = owner;
		setSize(405, 350);
	}

	/** Builds the controls the first time the tab is shown. */
	protected void build(DocSettings settings) {
		int y = 8;
		new GroupTitleLabel("\u7f51\u683c", 390).added(this, 8, y);
		y += 22;
		RadioIconButton none = new RadioIconButton("\u65e0\u7f51\u683c(N)", true, 'N');
		none.placeIn(this, 16, y);
		RadioIconButton lines = new RadioIconButton("\u53ea\u6307\u5b9a\u884c\u7f51\u683c(O)", false, 'O');
		lines.placeIn(this, 16, y + 20);
		RadioIconButton both = new RadioIconButton("\u6307\u5b9a\u884c\u548c\u5b57\u7b26\u7f51\u683c(H)", false, 'H');
		both.placeIn(this, 16, y + 40);
		modeGroup = new RadioGroup(new RadioIconButton[] { none, lines, both }, owner, null);
		y += 72;
		charsField = new NumberSpinner(39, 1, 60);
		charsField.addWithLabel(this, 16, y, new MnemonicLabel("\u6bcf\u884c(E):", 'E'), 100, owner);
		y += 28;
		linesField = new NumberSpinner(44, 1, 60);
		linesField.addWithLabel(this, 16, y, new MnemonicLabel("\u6bcf\u9875(R):", 'R'), 100, owner);
		loadSettings(settings);
	}

	/** Shows the settings' grid values (kept defaults where the settings hold none). */
	protected void loadSettings(DocSettings settings) {
		if (modeGroup == null || settings == null) {
			return;
		}
		Object mode = settings.getValue(KEY_MODE);
		Object chars = settings.getValue(KEY_CHARS);
		Object lines = settings.getValue(KEY_LINES);
		if (mode instanceof Integer) {
			modeGroup.selectIndex((Integer) mode);
		}
		if (chars instanceof Integer) {
			charsField.setValue((Integer) chars);
		}
		if (lines instanceof Integer) {
			linesField.setValue((Integer) lines);
		}
	}

	/** Puts the tab's values into the settings. */
	protected void saveSettings(DocSettings settings) {
		if (modeGroup == null || settings == null) {
			return;
		}
		settings.setValue(KEY_MODE, Integer.valueOf(modeGroup.getSelectedIndex()));
		settings.setValue(KEY_CHARS, Integer.valueOf(charsField.getIntValue()));
		settings.setValue(KEY_LINES, Integer.valueOf(linesField.getIntValue()));
	}

	/** True when a number typed is no number or out of its range. */
	protected boolean hasErrors() {
		return modeGroup != null && (charsField.getErrorCode() != 0 || linesField.getErrorCode() != 0);
	}

	/** Takes the typed numbers on OK. */
	protected void applyChanges() {
		if (charsField != null) {
			charsField.commit();
			linesField.commit();
		}
	}

	public AppSystem getApp() {
		return app;
	}
}
