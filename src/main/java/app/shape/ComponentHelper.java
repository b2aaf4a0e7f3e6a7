package app.shape;

import app.dnd2.PaneMediator;
import app.editor.handler.ShiftCells;
import app.editor.model.PresentationModel;
import app.editor.toolstate.DocumentView2;
import app.formula.shared.DocumentSettings;
import app.system.AppSystem;
import app.text.style.ParagraphFormat;

import emo.interfaces.graphics.ISolidObject;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers of the format commands on selected shapes: the component dialogs hang on, the
 * character settings applied to the shapes' text, the paragraph format of a selection.
 * STAND-IN: the shapes' text engine is not in this tree; applied settings and paragraph formats
 * are kept per shape (or per text view) and given back.
 */
public final class ComponentHelper {

	private static final Map<Object, DocumentSettings> APPLIED = new WeakHashMap<Object, DocumentSettings>();

	private static final Map<Object, ParagraphFormat> PARAGRAPHS = new WeakHashMap<Object, ParagraphFormat>();

	private ComponentHelper() {
	}

	/** The component of the application (its frame) the commands' messages hang on. */
	public static Component getComponent(AppSystem system) {
		return system == null ? null : system.getFrame();
	}

	/**
	 * Applies the character settings to the text of the shapes (mode 0: the whole text) as one
	 * step named by the label; the view the step belongs to is given.
	 */
	public static synchronized void applyFormat(Component parent, ISolidObject[] objects, DocumentSettings settings,
			int mode, DocumentView2 view, String label) {
		if (objects == null || settings == null) {
			return;
		}
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] == null) {
				continue;
			}
			DocumentSettings kept = APPLIED.get(objects[i]);
			if (kept == null) {
				kept = new DocumentSettings();
				APPLIED.put(objects[i], kept);
			}
			short[] a = settings.getAttributes(null);
			for (int k = 0; a != null && k + 2 < a.length; k += 3) {
				kept.putValue(a[k], settings.getValue(a[k], 0));
			}
		}
		ShiftCells.refresh(objects);
	}

	/** The character settings applied to the shape's text so far, or null. */
	public static synchronized DocumentSettings getAppliedFormat(ISolidObject object) {
		return APPLIED.get(object);
	}

	private static synchronized ParagraphFormat paragraphOf(Object owner) {
		if (owner == null) {
			return null;
		}
		ParagraphFormat format = PARAGRAPHS.get(owner);
		if (format == null) {
			format = new ParagraphFormat();
			PARAGRAPHS.put(owner, format);
		}
		return format;
	}

	/** The paragraph format at the ranges of the text view (level -1: any level). */
	public static Object findParagraph(AppSystem system, DocumentView2 view, long[] ranges, int level) {
		return paragraphOf(view);
	}

	/** The paragraph format of the first selected shape's text, or null without a selection. */
	public static Object findParagraphFor(AppSystem system, ISolidObject[] objects) {
		return objects == null || objects.length == 0 ? null : paragraphOf(objects[0]);
	}

	/**
	 * Ends a text edit under way on the shape before a format is applied to it; true when one was
	 * ended (the caller then starts it again). The shapes here keep no edit session: false.
	 */
	public static boolean prepareEdit(ISolidObject object, PresentationModel model) {
		return false;
	}

	/** Sets the text direction of the shapes' text. */
	public static void setTextDirection(Component parent, ISolidObject[] objects, int direction, boolean vertical,
			PaneMediator mediator) {
		ShiftCells.setTextDirection(objects, direction, vertical);
	}

	// R4A: grid lines of the shapes' tables (FormatMenuHandler): the kind/flags last applied per window.
	private static final java.util.Map<AppSystem, int[]> GRIDLINES = new java.util.WeakHashMap<>();

	public static synchronized void applyGridlines(AppSystem system, int kind, int flags) {
		GRIDLINES.put(system, new int[]{kind, flags});
	}

	public static synchronized int[] getGridlines(AppSystem system) {
		return GRIDLINES.get(system);
	}
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private static final java.util.HashMap<Object, Object> R4C_STATIC_VALUES = new java.util.HashMap<>();
    public static app.dialog.DocSettings apply(app.system.AppSystem a0, int a1, int a2) {
        Object v = R4C_STATIC_VALUES.get("apply");
        return v instanceof app.dialog.DocSettings ? (app.dialog.DocSettings) v : null;
    }
    public static void applyCharFormat(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, int a2, boolean a3, emo.interfaces.graphics.IShapeMediator a4) {
    }
    public static void applyStyle(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, office.word.style.StyleParams a2, int a3, app.editor.toolstate.AppLookup a4, String a5) {
    }
    public static boolean beginCellEdit(emo.interfaces.graphics.ISolidObject a0, office.model.graphics.ModelDocument a1) {
        return r4c_boolOf(R4C_STATIC_VALUES.get("beginCellEdit"));
    }
    public static Object getParagraphFormat(app.system.AppSystem a0, app.editor.toolstate.DocumentView2 a1, long[] a2, int a3) {
        return R4C_STATIC_VALUES.get("ParagraphFormat" + "," + a0 + "," + a1 + "," + a2 + "," + a3);
    }
    public static String getText(Object a0, app.editor.content.ContentSource a1) {
        Object v = R4C_STATIC_VALUES.get("Text" + "," + a0 + "," + a1);
        return v == null ? null : String.valueOf(v);
    }
    public static void setBold(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, boolean a3) {
        R4C_STATIC_VALUES.put("Bold" + "," + a0 + "," + a1 + "," + a2, a3);
    }
    public static void setDirection(emo.interfaces.graphics.IShapeMediator a0, emo.interfaces.graphics.ISolidObject[] a1, int a2) {
        R4C_STATIC_VALUES.put("Direction" + "," + a0 + "," + a1, a2);
    }
    public static void setFontColor(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, java.awt.Color a3, int a4) {
        R4C_STATIC_VALUES.put("FontColor" + "," + a0 + "," + a1 + "," + a2 + "," + a3, a4);
    }
    public static void setFontName(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, String a3) {
        R4C_STATIC_VALUES.put("FontName" + "," + a0 + "," + a1 + "," + a2, a3);
    }
    public static void setFontSize(java.awt.Component a0, float a1, emo.interfaces.graphics.ISolidObject[] a2, emo.interfaces.graphics.IShapeMediator a3) {
        R4C_STATIC_VALUES.put("FontSize" + "," + a0 + "," + a1 + "," + a2, a3);
    }
    public static void setItalic(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, boolean a3) {
        R4C_STATIC_VALUES.put("Italic" + "," + a0 + "," + a1 + "," + a2, a3);
    }
    public static void setUnderlineColor(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, java.awt.Color a3) {
        R4C_STATIC_VALUES.put("UnderlineColor" + "," + a0 + "," + a1 + "," + a2, a3);
    }
    public static void setUnderlineStyle(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, int a3, java.awt.Color a4) {
        R4C_STATIC_VALUES.put("UnderlineStyle" + "," + a0 + "," + a1 + "," + a2 + "," + a3, a4);
    }
    public static void setUnderlineType(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, int a3) {
        R4C_STATIC_VALUES.put("UnderlineType" + "," + a0 + "," + a1 + "," + a2, a3);
    }
    private static boolean r4c_boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }
    // R4C-END
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public static void applyAttributes(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, app.formula.shared.DocumentSettings a2, int a3, app.editor.toolstate.AppLookup a4, String a5) {
    }
    public static void applyLayoutType(emo.interfaces.graphics.IShapeMediator a0, emo.interfaces.graphics.ISolidObject[] a1, int a2) {
    }
    public static void refresh(app.system.AppSystem a0, int a1, Object a2) {
    }
    public static boolean stopEditing(emo.interfaces.graphics.ISolidObject a0, app.collab.DocumentModel a1) {
        return r4j_boolOf(R4J_STATIC_VALUES.get("stopEditing"));
    }
    private static boolean r4j_boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }
    // R4J-END
}
