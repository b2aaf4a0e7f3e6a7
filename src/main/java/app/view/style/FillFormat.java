package app.view.style;

/**
 * The fill format a conditional format rule of the macro API carries (FormatRule.getFillStyle).
 * The program's own fills are app.style.parts.FillStyle objects.
 */
public interface FillFormat {
}
