/*
 * Single-line input field that removes listed punctuation from any inserted text.
 */
package app.dialog.font;

import app.base.text.model.FormulaDescriptor;
import app.ui.InputField;

class PunctuationFilterField extends InputField {

    public PunctuationFilterField(String str, int columns) {
        super(str, columns);
    }

    @Override
    public long insertText(long offset, String str, FormulaDescriptor as) {
        // The class also lists the bar itself, so "a|b." inserts "ab".
        str = str.replaceAll("[!|(|)|\\|:|;|,|.|?]", "");
        return super.insertText(offset, str, as);
    }
}
