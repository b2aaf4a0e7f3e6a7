package app.ui.format.sync;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Format sync: the notices the shape commands (shape.ops.ShapeUtils) send when they change the
 * format of the selected drawn objects (fill, line, arrows, text box), so the views that show the
 * selection's format (toolbars, format panes) follow. A notice names the changed property and
 * carries its new value; the source is the application (or editor) it happened in. The notices
 * are handed to the registered listeners in order; with none registered they are dropped.
 */
public final class StyleEvents {

	/** Receives the format notices. */
	public interface Listener {
		/** property was set to value in source (the application or the active editor, may be null). */
		void formatChanged(Object source, String property, Object value);
	}

	private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	private StyleEvents() {
	}

	public static void addListener(Listener listener) {
		listeners.addIfAbsent(listener);
	}

	public static void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/** Hands a notice from outside this package (a refresh request) to every listener. */
	public static void notify(Object source, String property, Object value) {
		fire(source, property, value);
	}

	/** Hands the notice to every listener. */
	static void fire(Object source, String property, Object value) {
		for (Listener l : listeners) {
			l.formatChanged(source, property, value);
		}
	}

	/** The fill of the selection changed; style is the new fill state. */
	public static void fillChanged(Object editor, Object style) {
		fire(editor, "fill", style);
	}

	/** The line colour of the selection changed; style is the new line state. */
	public static void lineColorChanged(Object style) {
		fire(null, "lineColor", style);
	}

	public static void dashStyleChanged(Object source, int dashStyle) {
		fire(source, "dashStyle", Integer.valueOf(dashStyle));
	}

	public static void lineStyleChanged(Object source, int lineStyle) {
		fire(source, "lineStyle", Integer.valueOf(lineStyle));
	}

	public static void lineWidthChanged(Object source, float width) {
		fire(source, "lineWidth", Float.valueOf(width));
	}

	public static void textWrapChanged(Object source, boolean wrap) {
		fire(source, "textWrap", Boolean.valueOf(wrap));
	}

	public static void fitTextChanged(Object source, boolean fit) {
		fire(source, "fitText", Boolean.valueOf(fit));
	}

	public static void autoFitChanged(Object source, boolean autoFit) {
		fire(source, "autoFit", Boolean.valueOf(autoFit));
	}

	public static void beginArrowStyleChanged(Object source, int style) {
		fire(source, "beginArrowStyle", Integer.valueOf(style));
	}

	public static void beginArrowSizeChanged(Object source, int size) {
		fire(source, "beginArrowSize", Integer.valueOf(size));
	}

	public static void endArrowStyleChanged(Object source, int style) {
		fire(source, "endArrowStyle", Integer.valueOf(style));
	}

	public static void endArrowSizeChanged(Object source, int size) {
		fire(source, "endArrowSize", Integer.valueOf(size));
	}

	public static void connectorTypeChanged(Object source, int type) {
		fire(source, "connectorType", Integer.valueOf(type));
	}
}
