package app.engine.style;

/**
 * The font format of a chart part as the chart's axis keeps it (no member of it is called).
 */
public interface FontFormat {
}
