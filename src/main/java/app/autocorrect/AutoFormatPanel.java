/*
 * Shows the automatic-formatting options of the autocorrect dialog as check boxes, each seeded
 * from a static getter of AutoCorrectOptions, and writes back only the ones the user changed.
 * buildControls reads every option into an xxxOn field and creates its box. Those fields never
 * change afterwards and are the baseline that applyChanges compares against. While the panel is
 * open, toggling the master box enables or disables the three boxes that depend on it, taking the
 * view mode into account.
 */
package app.autocorrect;

import app.editor.settings.autocorrect.AutoCorrectOptions;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.GroupTitleLabel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Only autoFormatCheck is registered with this listener; the other boxes change state without the
 * panel reacting.
 */
public class AutoFormatPanel extends BasePanel implements ItemListener {
	/**
	 * Passed to every box and asked for the application's view mode.
	 */
	private AutoCorrectDialog owner;
	/**
	 * Option values as read in buildControls; a box whose state still equals its field is never
	 * written back.
	 */
	private boolean autoFormatOn;
	private boolean builtinTitleStyleOn;
	private boolean borderOn;
	private boolean bulletListOn;
	private boolean numberListOn;
	private boolean tabIndentOn;
	private boolean headingAdjustOn;
	private boolean bodyAdjustOn;
	private boolean quoteReplaceOn;
	private boolean ordinalSuperscriptOn;
	private boolean fractionOn;
	private boolean dashReplaceOn;
	private boolean boldItalicOn;
	private boolean hyperlinkOn;
	private boolean firstLineIndentOn;
	protected IconCheckBox autoFormatCheck;
	private IconCheckBox builtinTitleStyleCheck;
	private IconCheckBox borderCheck;
	private IconCheckBox bulletListCheck;
	private IconCheckBox numberListCheck;
	private IconCheckBox tabIndentCheck;
	private IconCheckBox headingAdjustCheck;
	private IconCheckBox bodyAdjustCheck;
	private IconCheckBox quoteReplaceCheck;
	private IconCheckBox ordinalSuperscriptCheck;
	private IconCheckBox fractionCheck;
	private IconCheckBox dashReplaceCheck;
	private IconCheckBox boldItalicCheck;
	private IconCheckBox hyperlinkCheck;
	private IconCheckBox firstLineIndentCheck;

	public AutoFormatPanel(AutoCorrectDialog dialog) {
		owner = dialog;
		buildControls();
		dialog.setButton(dialog.okButton, null);
	}

	private void buildControls() {
		setBorder(null);
		// Vertical position of the next row, growing by 20 per row: the master box sits at 6, the
		// first group title at 26 and the first option row at 46.
		int offset = 6;
		autoFormatOn = AutoCorrectOptions.isAutoFormat();
		autoFormatCheck = new IconCheckBox(" 键入时自动套用格式(A)", autoFormatOn, 'a', owner);
		autoFormatCheck.showAt(this, 16, offset);
		offset += 20;
		int wd = 356;
		new GroupTitleLabel("应用 ", wd).added(this, 8, offset);
		offset += 20;
		builtinTitleStyleOn = AutoCorrectOptions.isBuiltinTitleStyle();
		// A box placed at x 180 shares the row of the box at x 16 just before it, so offset
		// advances only after the pair.
		builtinTitleStyleCheck = new IconCheckBox(" 内置标题样式(D)", builtinTitleStyleOn, 'd', owner);
		builtinTitleStyleCheck.showAt(this, 16, offset);
		bulletListOn = AutoCorrectOptions.isBulletList();
		bulletListCheck = new IconCheckBox(" 自动项目符号列表(U)", bulletListOn, 'u', owner);
		bulletListCheck.showAt(this, 180, offset);
		offset += 20;
		borderOn = AutoCorrectOptions.isBorder();
		borderCheck = new IconCheckBox(" 边框(R)", borderOn, 'r', owner);
		borderCheck.showAt(this, 16, offset);
		numberListOn = AutoCorrectOptions.isNumberList();
		numberListCheck = new IconCheckBox(" 自动编号列表(N)", numberListOn, 'n', owner);
		numberListCheck.showAt(this, 180, offset);
		offset += 20;
		tabIndentOn = AutoCorrectOptions.isTabIndent();
		tabIndentCheck = new IconCheckBox(" 用 Tab 和 Backspace 设置左缩进和首行缩进(T)", tabIndentOn, 't', owner);
		tabIndentCheck.showAt(this, 16, offset);
		offset += 20;
		headingAdjustOn = AutoCorrectOptions.isHeadingAdjust();
		headingAdjustCheck = new IconCheckBox(" 根据占位符自动调整标题文本(H)", headingAdjustOn, 'h', owner);
		headingAdjustCheck.showAt(this, 16, offset);
		offset += 20;
		bodyAdjustOn = AutoCorrectOptions.isBodyAdjust();
		bodyAdjustCheck = new IconCheckBox(" 根据占位符自动调整正文文本(O)", bodyAdjustOn, 'o', owner);
		bodyAdjustCheck.showAt(this, 16, offset);
		offset += 20;
		// With the five rows above, this title lands at 146 and the replacement options follow at
		// 166, 186 and so on.
		new GroupTitleLabel("替换 ", wd).added(this, 8, offset);
		offset += 20;
		quoteReplaceOn = AutoCorrectOptions.isQuoteReplace();
		quoteReplaceCheck = new IconCheckBox(" 直引号替换为弯引号(Q)", quoteReplaceOn, 'q', owner);
		quoteReplaceCheck.showAt(this, 16, offset);
		offset += 20;
		ordinalSuperscriptOn = AutoCorrectOptions.isOrdinalSuperscript();
		ordinalSuperscriptCheck = new IconCheckBox(" 序号（1st）替换为上标(L)", ordinalSuperscriptOn, 'l', owner);
		ordinalSuperscriptCheck.showAt(this, 16, offset);
		offset += 20;
		fractionOn = AutoCorrectOptions.isFraction();
		fractionCheck = new IconCheckBox(" 分数（1/2）替换为分数字符（½）(F)", fractionOn, 'f', owner);
		fractionCheck.showAt(this, 16, offset);
		offset += 20;
		dashReplaceOn = AutoCorrectOptions.isDashReplace();
		dashReplaceCheck = new IconCheckBox(" 双连字符（--）替换为破折号（—）(Y)", dashReplaceOn, 'y', owner);
		dashReplaceCheck.showAt(this, 16, offset);
		offset += 20;
		boldItalicOn = AutoCorrectOptions.isBoldItalic();
		boldItalicCheck = new IconCheckBox(" *文本*改成粗体，_文本_改成斜体(B)", boldItalicOn, 'b', owner);
		boldItalicCheck.showAt(this, 16, offset);
		offset += 20;
		hyperlinkOn = AutoCorrectOptions.isHyperlink();
		hyperlinkCheck = new IconCheckBox(" 互联网和网络路径替换为超链接(I)", hyperlinkOn, 'i', owner);
		hyperlinkCheck.showAt(this, 16, offset);
		offset += 20;
		firstLineIndentOn = AutoCorrectOptions.isFirstLineIndent();
		firstLineIndentCheck = new IconCheckBox(" 段落开头空格采用首行缩进(E)", firstLineIndentOn, 'e', owner);
		firstLineIndentCheck.showAt(this, 16, offset);
		// In view mode 2 the title-style, border, tab-indent and first-line-indent boxes are
		// disabled. First-line indent is also cleared, so a stored true for it is saved as false
		// by applyChanges even though the user never touched it. In every other mode only the two
		// placeholder-adjust boxes are disabled.
		if (owner.getApp().viewMode == 2) {
			builtinTitleStyleCheck.setEnabled(false);
			borderCheck.setEnabled(false);
			tabIndentCheck.setEnabled(false);
			firstLineIndentCheck.setSelected(false);
			firstLineIndentCheck.setEnabled(false);
		} else {
			headingAdjustCheck.setEnabled(false);
			bodyAdjustCheck.setEnabled(false);
		}
		// With automatic formatting off, tab indent, border and number list start disabled
		// whatever the view mode.
		if (!autoFormatCheck.isSelected()) {
			tabIndentCheck.setEnabled(false);
			borderCheck.setEnabled(false);
			numberListCheck.setEnabled(false);
		}

		// Registered only after every box exists, because the handler enables and disables
		// tabIndentCheck, borderCheck and numberListCheck.
		autoFormatCheck.addItemListener(this);
	}

	/**
	 * Runs on both selection and deselection of the master box. Selecting re-enables number list
	 * in any mode, but re-enables tab indent and border only outside view mode 2, matching
	 * buildControls. Deselecting disables all three regardless of mode. Their checked states are
	 * left alone, so applyChanges still saves them.
	 */
	public void itemStateChanged(ItemEvent e) {
		IconCheckBox source = (IconCheckBox) e.getSource();
		if (source == autoFormatCheck) {
			if (autoFormatCheck.isSelected()) {
				if (owner.getApp().viewMode != 2) {
					tabIndentCheck.setEnabled(true);
					borderCheck.setEnabled(true);
				}
				numberListCheck.setEnabled(true);
			} else {
				tabIndentCheck.setEnabled(false);
				borderCheck.setEnabled(false);
				numberListCheck.setEnabled(false);
			}
			autoFormatCheck.requestFocus();
		}
	}

	/**
	 * Example: isBorder() returned true and the box is now unchecked, so setBorder(false) is
	 * called, while an untouched box causes no write. Must run before releaseControls, which nulls
	 * the boxes.
	 */
	public void applyChanges() {
		if (autoFormatOn != autoFormatCheck.isSelected()) {
			AutoCorrectOptions.setAutoFormat(autoFormatCheck.isSelected());
		}
		if (builtinTitleStyleOn != builtinTitleStyleCheck.isSelected()) {
			AutoCorrectOptions.setBuiltinTitleStyle(builtinTitleStyleCheck.isSelected());
		}
		if (borderOn != borderCheck.isSelected()) {
			AutoCorrectOptions.setBorder(borderCheck.isSelected());
		}
		if (bulletListOn != bulletListCheck.isSelected()) {
			AutoCorrectOptions.setBulletList(bulletListCheck.isSelected());
		}
		if (numberListOn != numberListCheck.isSelected()) {
			AutoCorrectOptions.setNumberList(numberListCheck.isSelected());
		}
		if (tabIndentOn != tabIndentCheck.isSelected()) {
			AutoCorrectOptions.setTabIndent(tabIndentCheck.isSelected());
		}
		if (headingAdjustOn != headingAdjustCheck.isSelected()) {
			AutoCorrectOptions.setHeadingAdjust(headingAdjustCheck.isSelected());
		}
		if (bodyAdjustOn != bodyAdjustCheck.isSelected()) {
			AutoCorrectOptions.setBodyAdjust(bodyAdjustCheck.isSelected());
		}
		if (quoteReplaceOn != quoteReplaceCheck.isSelected()) {
			AutoCorrectOptions.setQuoteReplace(quoteReplaceCheck.isSelected());
		}
		if (ordinalSuperscriptOn != ordinalSuperscriptCheck.isSelected()) {
			AutoCorrectOptions.setOrdinalSuperscript(ordinalSuperscriptCheck.isSelected());
		}
		if (fractionOn != fractionCheck.isSelected()) {
			AutoCorrectOptions.setFraction(fractionCheck.isSelected());
		}
		if (dashReplaceOn != dashReplaceCheck.isSelected()) {
			AutoCorrectOptions.setDashReplace(dashReplaceCheck.isSelected());
		}
		if (boldItalicOn != boldItalicCheck.isSelected()) {
			AutoCorrectOptions.setBoldItalic(boldItalicCheck.isSelected());
		}
		if (hyperlinkOn != hyperlinkCheck.isSelected()) {
			AutoCorrectOptions.setHyperlink(hyperlinkCheck.isSelected());
		}
		if (firstLineIndentOn != firstLineIndentCheck.isSelected()) {
			AutoCorrectOptions.setFirstLineIndent(firstLineIndentCheck.isSelected());
		}
	}

	/**
	 * The listener is removed while the reference still exists, then every box is dropped.
	 */
	protected void releaseControls() {
		autoFormatCheck.removeItemListener(this);
		autoFormatCheck = null;
		builtinTitleStyleCheck = null;
		borderCheck = null;
		bulletListCheck = null;
		numberListCheck = null;
		tabIndentCheck = null;
		headingAdjustCheck = null;
		bodyAdjustCheck = null;
		quoteReplaceCheck = null;
		ordinalSuperscriptCheck = null;
		fractionCheck = null;
		dashReplaceCheck = null;
		boldItalicCheck = null;
		hyperlinkCheck = null;
		firstLineIndentCheck = null;
	}
}
