/*
 * Shows five compatibility checkboxes and a font-replacement button. Only in mode 1 does it read
 * their starting values from the current document's style set, and only then are they enabled; in
 * other modes they start unchecked and disabled. On apply, each box is compared with the value
 * captured at build time, and only changed settings go into one StyleChange that the document
 * applies once. When the app reports busy, each changed value is also copied to
 * DocumentDefaults.current. initUI must run before applyOptions, because applying reads the
 * checkboxes built there.
 */
package emo.system.options;

import app.formula.shared.DocumentSettings;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.text.base.DocumentDefaults;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import app.system.AppSystem;

import java.awt.FontMetrics;

/**
 * A panel within the options dialog for document compatibility
 * settings. Contains checkboxes for rendering options and a button for
 * font replacement mappings.
 */
public class TableOptionsPanel extends BasePanel {

	/**
	 * Only the value 1 loads document settings and leaves the boxes enabled.
	 */
	private int mode;
	private KeyNavDialog listener;

	private GroupTitleLabel optionsHeader;
	private IconCheckBox htmlSpacingBox;
	private IconCheckBox halfWidthBox;
	private IconCheckBox rowHeightBox;
	private IconCheckBox noWrapBox;
	private IconCheckBox independentRowsBox;

	PushButton fontReplaceButton;

	/**
	 * Stays null unless mode is 1 and a view with a document was found; applyChanges treats null
	 * as nothing to write.
	 */
	private app.base.text.model.CalcContext tableHandle;
	private app.actions.StyleSet tableSettings;

	/**
	 * Captured before the boxes are built; applyChanges compares against them so untouched
	 * settings are not written.
	 */
	private boolean initialHtmlSpacing;
	private boolean initialHalfWidth;
	private boolean initialRowHeight;
	private boolean initialNoWrap;
	private boolean initialIndependentRows;
	private AppSystem appContext;

	public TableOptionsPanel(AppSystem app, KeyNavDialog owner, int mode) {
		appContext = app;
		listener = owner;
		this.mode = mode;
	}

	/** Builds the tab's controls (the options dialog calls this when the tab is first shown). */
	public void initUI() {
		buildControls();
	}

	/** Writes the tab's settings back. */
	public void applyOptions() {
		applyChanges();
	}

	protected void buildControls() {
		setLayout(null);
		// Must run before the checkboxes are created, since each constructor takes its initial
		// value.
		loadInitialValues();

		int contentLeft = 16;
		int activeWidth = OptionsDialog.dialogWidth - 8;
		int posY = 0;

		FontMetrics metrics = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);

		optionsHeader = new GroupTitleLabel("\u517c\u5bb9\u6027\u9009\u9879", activeWidth);
		optionsHeader.added(this, 8, posY);

		// Each row sits 20 px below the previous one, so the five boxes land at y = 20, 40, 60, 80
		// and 100.
		posY += 20;

		htmlSpacingBox = new IconCheckBox("不使用 HTML 段落自动调整间距(H)",
				initialHtmlSpacing, 'H', listener);
		htmlSpacingBox.showAt(this, contentLeft, posY);

		posY += 20;

		halfWidthBox = new IconCheckBox("区分半角字符与全角字符(B)",
				initialHalfWidth, 'B', listener);
		halfWidthBox.showAt(this, contentLeft, posY);

		posY += 20;

		rowHeightBox = new IconCheckBox("在表格中将行高调整至网格高度(T)",
				initialRowHeight, 'T', listener);
		rowHeightBox.showAt(this, contentLeft, posY);

		posY += 20;

		noWrapBox = new IconCheckBox("不允许环绕表格跨页(W)",
				initialNoWrap, 'W', listener);
		noWrapBox.showAt(this, contentLeft, posY);

		posY += 20;

		independentRowsBox = new IconCheckBox("独立对齐表格行(A)",
				initialIndependentRows, 'A', listener);
		independentRowsBox.showAt(this, contentLeft, posY);

		// Label width plus 16 px of padding, never under 74; a 60 px label gives max(74, 76) = 76.
		int btnWidth = Math.max(74, contentLeft + metrics.stringWidth("字体替换(S)..."));
		// Right-aligned with a 16 px margin and placed 91 px above the dialog's height.
		int btnY = OptionsDialog.dialogHeight - 66 - 25;

		fontReplaceButton = new PushButton("字体替换(S)...", 'S');
		fontReplaceButton.added(this,
				OptionsDialog.dialogWidth - btnWidth - contentLeft, btnY, btnWidth, listener);

		// Clicks reach a handler only when the owner is an OptionsDialog.
		if (listener instanceof OptionsDialog) {
			fontReplaceButton.addActionListener((OptionsDialog) listener);
		}

		// Runs last because it touches every box created above.
		disableControls();
	}

	private void loadInitialValues() {
		// Outside mode 1 nothing ever sets these flags true, so every box starts unchecked.
		if (mode != 1) {
			initialNoWrap = false;
			initialHalfWidth = false;
			initialHalfWidth = false;
			initialHtmlSpacing = false;
			return;
		}

		Object handle = null;
		TextDocumentView view = AppLookup.findView(appContext);
		// With no view or document, tableHandle stays null and applyChanges later returns at once.
		if (view != null && view.getDocument() != null) {
			tableHandle = view.getDocument();
			tableSettings = tableHandle.getStyles();
			initialHtmlSpacing = tableSettings.isNoHtmlSpacing(tableHandle);
			initialHalfWidth = tableSettings.isHalfWidthDistinct(tableHandle);
			initialRowHeight = tableSettings.isRowHeightToGrid(tableHandle);
			initialNoWrap = tableSettings.isNoTableSplit(tableHandle);
			initialIndependentRows = tableSettings.isIndependentRows(tableHandle);
		}
	}

	private void disableControls() {
		if (mode != 1) {
			htmlSpacingBox.setEnabled(false);
			halfWidthBox.setEnabled(false);
			rowHeightBox.setEnabled(false);
			noWrapBox.setEnabled(false);
			independentRowsBox.setEnabled(false);
		}
	}

	protected void applyChanges() {
		if (tableHandle == null) return;

		boolean modified = false;
		base.view.change.StyleChange changeSet = new base.view.change.StyleChange();
		// Read once so every changed setting makes the same decision about DocumentDefaults.
		boolean docBusy = appContext.isBusy();

		boolean halfWidth = halfWidthBox.isSelected();
		// A setting is recorded only when the box differs from its start; for example, true at
		// load and now false records false.
		if (initialHalfWidth != halfWidth) {
			modified = true;
			tableSettings.setHalfWidthDistinct(changeSet, halfWidth);
			if (docBusy) {
				DocumentDefaults.current.setHalfWidthDistinct(halfWidth);
			}
		}

		boolean htmlSpacing = htmlSpacingBox.isSelected();
		if (initialHtmlSpacing != htmlSpacing) {
			modified = true;
			tableSettings.setNoHtmlSpacing(changeSet, htmlSpacing);
			if (docBusy) {
				DocumentDefaults.current.setNoHtmlSpacing(htmlSpacing);
			}
		}

		boolean rowHeight = rowHeightBox.isSelected();
		if (initialRowHeight != rowHeight) {
			modified = true;
			tableSettings.setRowHeightToGrid(changeSet, rowHeight);
			if (docBusy) {
				DocumentDefaults.current.setRowHeightToGrid(rowHeight);
			}
		}

		boolean noWrap = noWrapBox.isSelected();
		if (initialNoWrap != noWrap) {
			modified = true;
			tableSettings.setNoTableSplit(changeSet, noWrap);
			if (docBusy) {
				DocumentDefaults.current.setNoTableSplit(noWrap);
			}
		}

		boolean independentRows = independentRowsBox.isSelected();
		if (initialIndependentRows != independentRows) {
			modified = true;
			// This setting is also pushed to the layout helper before being added to the change
			// set.
			appContext.getLayoutHelper().setIndependentRows(independentRows);
			tableSettings.setIndependentRows(changeSet, independentRows);
			if (docBusy) {
				DocumentDefaults.current.setIndependentRows(independentRows);
			}
		}

		// All recorded settings go to the document in one call, which is skipped when nothing
		// changed.
		if (modified) {
			tableHandle.applyChange(changeSet);
		}
	}

	@Override
	public void release() {
		listener = null;
		optionsHeader = null;
		htmlSpacingBox = null;
		halfWidthBox = null;
		rowHeightBox = null;
		noWrapBox = null;
		fontReplaceButton = null;
		appContext = null;
	}
}
