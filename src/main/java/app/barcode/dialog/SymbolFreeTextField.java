/*
 * Strips every '|' and '^' from inserted text before passing it to InputField's insertText, so
 * neither character can be entered into the field.
 */
package app.barcode.dialog;

import app.ui.InputField;

import app.base.text.model.FormulaDescriptor;

/*
 * 公式样式不包含^或|，且不能出现输入^、|等替换字符的功能
 */
class SymbolFreeTextField extends InputField{

	public SymbolFreeTextField(final String text, final int width) {
		super(text, width);
	}

	@Override
	public long insertText(long l, String p1, final FormulaDescriptor formula) {
		p1 = p1.replaceAll("[\\|^]", "");
		return super.insertText(l, p1, formula);
	}

}
