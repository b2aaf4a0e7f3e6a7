package app.view.style;

/**
 * The font format a conditional format rule of the macro API carries (FormatRule.getFontStyle).
 * The program's own font settings are app.solid.image.style.BorderStyle objects.
 */
public interface FontFormat {
}
