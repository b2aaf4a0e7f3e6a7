package app.engine.style;

/**
 * The text format of a chart axis' labels as AxisGrid hands it out (DocumentMenu.createFormat);
 * AxisGrid stores only formats that are app.solid.image.style.BorderStyle objects.
 */
public interface TextFormat {
}
