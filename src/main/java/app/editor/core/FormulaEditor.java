package app.editor.core;

import app.equation.EquationSettings;

/**
 * The equation tool as the font size dialog uses it: it takes the five font sizes (thousandths of
 * a point: symbol, full, subscript, sub-subscript, sub-symbol) and keeps them in its settings.
 */
public interface FormulaEditor {

    void setFontSizes(int symbol, int full, int sub, int subSub, int subSymbol);

    EquationSettings getSettings();
}
