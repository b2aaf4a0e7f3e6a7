package app.shape;

import app.dnd2.PaneMediator;
import app.editor.handler.ShapeTextFormat;
import app.editor.model.PresentationModel;
import app.editor.toolstate.TextDocumentView;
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
 * STAND-IN: the shapes' text engine is not in this tree; applied settings go to the runs of the
 * shapes' text models, paragraph formats are kept per shape (or per text view) and given back.
 */
public final class ComponentHelper {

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
			int mode, TextDocumentView view, String label) {
		if (objects == null || settings == null) {
			return;
		}
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] == null) {
				continue;
			}
			// the runs of the shape's text (through its text view) take the settings besides their own
			TextDocumentView text = app.shapes.ShapeLookup.findView(new ISolidObject[] {objects[i]});
			if (text != null && text.getDocument() != null) {
				text.getDocument().setRangeFormat(0, text.getText().length(), settings);
				text.repaint();
			}
		}
		ShapeTextFormat.refresh(objects);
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
	public static Object findParagraph(AppSystem system, TextDocumentView view, long[] ranges, int level) {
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
		ShapeTextFormat.setTextDirection(objects, direction, vertical);
	}

	// Grid lines of the shapes' tables (FormatMenuHandler): the kind/flags last applied per window.
	private static final java.util.Map<AppSystem, int[]> GRIDLINES = new java.util.WeakHashMap<>();

	public static synchronized void applyGridlines(AppSystem system, int kind, int flags) {
		GRIDLINES.put(system, new int[]{kind, flags});
	}

	public static synchronized int[] getGridlines(AppSystem system) {
		return GRIDLINES.get(system);
	}
	// ---- character formats given to the shapes' text (view mode 2): each builds the settings and
	// applies them with applyFormat as one step; the style set gives the attribute keys.

	private static app.actions.StyleSet styles() {
		app.actions.StyleSet.init(null);
		return app.actions.StyleSet.current;
	}

	private static void applyChar(Component parent, ISolidObject[] objects, java.util.function.Consumer<DocumentSettings> set, String label) {
		DocumentSettings settings = new DocumentSettings();
		set.accept(settings);
		applyFormat(parent, objects, settings, 0, null, label);
	}

	/** The tool settings of the window (toolbar command 315): the amount and view mode last applied are kept. */
	private static final Map<AppSystem, app.dialog.DocSettings> TOOLS = new WeakHashMap<AppSystem, app.dialog.DocSettings>();

	public static synchronized app.dialog.DocSettings apply(app.system.AppSystem a0, int a1, int a2) {
		app.dialog.DocSettings settings = TOOLS.computeIfAbsent(a0, k -> new app.dialog.DocSettings(2, 0, 0));
		settings.setInt(256, a1);
		settings.setInt(257, a2);
		return settings;
	}

	/** A character format by item (bold, italic ... as the command numbers them) switched on, or off with invert. */
	public static void applyCharFormat(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, int a2, boolean a3, emo.interfaces.graphics.IShapeMediator a4) {
		applyChar(a0, a1, s -> s.putValue(700 + a2, a3 ? 0 : 1), "char format");
	}

	/** Applies the style parameters to the text of the shapes (AppLookup.applyStyle). */
	public static void applyStyle(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, office.word.style.StyleParams a2, int a3, app.editor.toolstate.AppLookup a4, String a5) {
		app.editor.toolstate.AppLookup.applyStyle(a0, a1, a2, a3, a4, a5);
	}

	/** Starts the text edit of the cell object (Lookup.startCellEdit); true when it holds text to edit. */
	public static boolean beginCellEdit(emo.interfaces.graphics.ISolidObject a0, office.model.graphics.ModelDocument a1) {
		if (a0 == null || !(a0.getDataByPointer() instanceof app.editor.content.ContentSource)) {
			return false;
		}
		app.editor.toolstate.Lookup.startCellEdit(a0, a1);
		return true;
	}

	/** The paragraph format at the ranges of the view (findParagraph). */
	public static Object getParagraphFormat(app.system.AppSystem a0, app.editor.toolstate.TextDocumentView a1, long[] a2, int a3) {
		return findParagraph(a0, a1, a2, a3);
	}

	/** The text of the content source's range. */
	public static String getText(Object a0, app.editor.content.ContentSource a1) {
		if (a1 == null || a1.getView() == null || a1.getView().getDocument() == null || a1.getRange() == null) {
			return null;
		}
		app.base.text.model.CalcContext cc = a1.getView().getDocument();
		return cc.getTextRange(a1.getRange().getStart(cc), a1.getRange().getEnd(cc));
	}

	public static void setBold(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, boolean a3) {
		applyChar(a0, a1, s -> styles().setBold(s, a3), "bold");
	}

	/** The paragraph direction of the shapes' text (the scope's bits 0-3: the direction code). */
	public static void setDirection(emo.interfaces.graphics.IShapeMediator a0, emo.interfaces.graphics.ISolidObject[] a1, int a2) {
		applyChar(null, a1, s -> styles().setDirection(s, a2 & 0xF), "direction");
	}

	/** The text colour (a4: the colour type, kept under StyleSet's colour type key). */
	public static void setFontColor(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, java.awt.Color a3, int a4) {
		applyChar(a0, a1, s -> {
			s.putValue(626, a4);
			styles().setColor(s, a3);
		}, "font colour");
	}

	public static void setFontName(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, String a3) {
		applyChar(a0, a1, s -> styles().setFontName(s, a3), "font");
	}

	public static void setFontSize(java.awt.Component a0, float a1, emo.interfaces.graphics.ISolidObject[] a2, emo.interfaces.graphics.IShapeMediator a3) {
		applyChar(a0, a2, s -> styles().setFontSize(s, a1), "font size");
	}

	public static void setItalic(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, boolean a3) {
		applyChar(a0, a1, s -> styles().setItalic(s, a3), "italic");
	}

	public static void setUnderlineColor(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, java.awt.Color a3) {
		applyChar(a0, a1, s -> styles().setUnderlineColor(s, a3), "underline colour");
	}

	public static void setUnderlineStyle(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, int a3, java.awt.Color a4) {
		applyChar(a0, a1, s -> {
			styles().setUnderline(s, a3);
			styles().setUnderlineColor(s, a4);
		}, "underline");
	}

	public static void setUnderlineType(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, emo.interfaces.graphics.IShapeMediator a2, int a3) {
		applyChar(a0, a1, s -> styles().setUnderline(s, a3), "underline");
	}
    // Members that ShapeActions, FormatActions, TextToolActions, SheetFormatAction and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** Applies the character settings to the shapes' text as one step named by a5 (as applyFormat; a4 is not needed). */
    public static void applyAttributes(java.awt.Component a0, emo.interfaces.graphics.ISolidObject[] a1, app.formula.shared.DocumentSettings a2, int a3, app.editor.toolstate.AppLookup a4, String a5) {
        applyFormat(a0, a1, a2, a3, null, a5);
    }
    /** Gives the objects the layout type (how they sit in the text). */
    public static void applyLayoutType(emo.interfaces.graphics.IShapeMediator a0, emo.interfaces.graphics.ISolidObject[] a1, int a2) {
        if (a1 == null) {
            return;
        }
        for (emo.interfaces.graphics.ISolidObject o : a1) {
            if (o != null) {
                o.setLayoutType(a2);
            }
        }
    }
    /** Lays out and draws the work area (a2) of the window again (a1: what changed, -1 all). */
    public static void refresh(app.system.AppSystem a0, int a1, Object a2) {
        if (a2 instanceof java.awt.Component) {
            java.awt.Component c = (java.awt.Component) a2;
            c.invalidate();
            c.validate();
            c.repaint();
        }
    }
    /**
     * Takes the object out of in-place editing (the edits of the document's shape view end);
     * gives whether it was being edited, so the caller can resume.
     */
    public static boolean stopEditing(emo.interfaces.graphics.ISolidObject a0, app.collab.DocumentModel a1) {
        if (a0 == null || !a0.isEditing()) {
            return false;
        }
        Object view = a1 == null ? null : a1.getView();
        if (view instanceof emo.interfaces.graphics.IShapeMediator) {
            ((emo.interfaces.graphics.IShapeMediator) view).stopAll();
        } else if (view instanceof emo.interfaces.graphics.ShapeView && ((emo.interfaces.graphics.ShapeView) view).isEditing()) {
            ((emo.interfaces.graphics.ShapeView) view).stopEdit();
        }
        return true;
    }
    // (end of the stand-in members)
}
