package app.text.edit;

import app.solid.image.style.BorderStyle;
import app.system.AppSystem;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The character format of the equation being edited (edit mode 2 of the shape view: the window's
 * equation tool, AppSystem.getHelpProvider, has the keys) as the font dialog edits it.
 */
public final class EquationTextFormat {

    private EquationTextFormat() {
    }

    /** The format of the equation being edited (its font, size, bold/italic, colour); a blank style when none is. */
    public static BorderStyle getTextBorderStyle(AppSystem system) {
        BorderStyle style = new BorderStyle(true);
        Object data = system.getEquationEditor().getObject() == null ? null : system.getEquationEditor().getObject().getDataByPointer();
        if (data instanceof app.equation.model.EquationData) {
            AttributeSet a = ((app.equation.model.EquationData) data).getAttributes();
            style.setLatinFontName((String) a.getAttribute(StyleConstants.FontFamily));
            if (a.isDefined(StyleConstants.FontSize)) {
                style.setFontSize(StyleConstants.getFontSize(a));
            }
            style.setFontStyle((StyleConstants.isBold(a) ? 1 : 0) | (StyleConstants.isItalic(a) ? 2 : 0));
            style.setFontColor((java.awt.Color) a.getAttribute(StyleConstants.Foreground));
        }
        return style;
    }

    /** Gives what the dialog changed to the equation tool, which formats the equation being edited. */
    public static void applyTextBorderStyle(AppSystem system, BorderStyle style) {
        app.core.common.ToolProvider tool = system.getHelpProvider();
        if (style.isLatinFontNameChanged()) {
            tool.setFontName(system, style.getLatinFontName());
        }
        if (style.isFontSizeChanged()) {
            tool.setFontSize(system, style.getFontSize());
        }
        if (style.isFontStyleChanged()) {
            tool.setBold(system, (style.getFontStyle() & 1) != 0);
            tool.setItalic(system, (style.getFontStyle() & 2) != 0);
        }
        if (style.isFontColorChanged()) {
            tool.setFontColor(system, style.getFontColor());
        }
        if (style.isUnderlineStyleChanged()) {
            tool.setUnderlineType(system, style.getUnderlineStyle());
        }
        if (system.getShapeMediator() != null) {
            system.getShapeMediator().updateHolder(system.getShapeMediator().getSelectedObjects(), 0);
        }
    }
}
