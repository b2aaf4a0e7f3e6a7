/*
 * A text label whose insertText removes every '|' and '^' from the incoming string, so neither
 * character can be inserted.
 */
package app.barcode.dialog;

import app.ui.TextLabel;

import app.base.text.model.FormulaDescriptor;

/*
 * 公式样式不包含^或|，且不能出现输入^、|等替换字符的功能
 */
class SymbolFreeTextItem extends TextLabel{

	public SymbolFreeTextItem(final String text, final int width, final int height, final boolean isMainFilling) {
		super(text, width, height, isMainFilling);
	}

	@Override
	public long insertText(long l, String p1, final FormulaDescriptor formula) {
		// The character class matches a literal '|' or '^'.
		p1 = p1.replaceAll("[\\|^]", "");
		return super.insertText(l, p1, formula);
	}

}
