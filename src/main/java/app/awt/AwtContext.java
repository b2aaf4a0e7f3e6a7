package app.awt;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;

import app.system.AppSettings;
import app.system.AppSystem;
import app.system.SystemPaths;

/**
 * Static AWT helpers (screen, toolkit, fonts).
 */
public final class AwtContext {
	private AwtContext() {
	}

	/**
	 * True when painting follows the older (compatible) layout rules; set once from the
	 * application's options.
	 */
	public static boolean compatMode;

	/** How drawn objects paint at the moment (0 normal, other values print or preview modes). */
	private static int paintMode;

	public static int getPaintMode() {
		return paintMode;
	}

	public static void setPaintMode(int mode) {
		paintMode = mode;
	}

	/** Switches of the drawing: animations, print preview, native zoom. */
	public static boolean animationEnabled = true;
	public static boolean previewEnabled;
	public static boolean previewMode;
	public static boolean nativeZoom;
	private static volatile boolean dragging;
	private static volatile long dragStart;

	/** The main frame (of the first application), or a frame made for the purpose. */
	public static Frame getFrame() {
		AppSystem app = AppSystem.mainInstance;
		if (app != null && app.getHostFrame() != null) {
			return app.getHostFrame();
		}
		Frame[] frames = Frame.getFrames();
		return frames.length > 0 ? frames[0] : new Frame();
	}

	public static Component getMainComponent() {
		return AppSettings.rootComponent != null ? AppSettings.rootComponent : getFrame();
	}

	public static Component getRootComponent() {
		return getMainComponent();
	}

	/**
	 * The picture shown in place of a media clip that has none of its own (a sound's icon): a
	 * loudspeaker in its plainest drawn form.
	 */
	public static BufferedImage getPlaceholderImage() {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(java.awt.Color.darkGray);
		g.fillPolygon(new int[] {4, 10, 18, 18, 10, 4}, new int[] {12, 12, 4, 28, 20, 20}, 6);
		g.setStroke(new java.awt.BasicStroke(2f));
		g.drawArc(14, 10, 8, 12, -60, 120);
		g.drawArc(14, 5, 14, 22, -60, 120);
		g.dispose();
		return image;
	}

	/** True where blank pictures are shown in place of missing ones (always). */
	public static boolean isBlankEnabled() {
		return true;
	}

	public static boolean isDragging() {
		return dragging;
	}

	/** Drawing switches of pictures: control (form) mode, painting held back, no fast path. */
	private static volatile boolean controlMode;
	private static volatile boolean paintDisabled;
	private static volatile boolean fastPathDisabled;
	/** Bits (1 << type) of the placeholder types whose empty frames are not painted. */
	private static volatile int hiddenPlaceHolders;

	/** A copy of the picture in the default ARGB pixel layout (for printing); null stays null. */
	public static BufferedImage convertImage(BufferedImage image) {
		if (image == null || image.getType() == BufferedImage.TYPE_INT_ARGB) {
			return image;
		}
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = copy.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}

	/** True while the program is busy (a long operation runs): focus changes are not acted on. */
	private static boolean busy;

	public static boolean isBusy() {
		return busy;
	}

	public static void setBusy(boolean on) {
		busy = on;
	}

	public static boolean isControlMode() {
		return controlMode;
	}

	public static void setControlMode(boolean on) {
		controlMode = on;
	}

	public static boolean isPaintDisabled() {
		return paintDisabled;
	}

	public static void setPaintDisabled(boolean on) {
		paintDisabled = on;
	}

	/** The modeless dialog open now (the find and replace dialog, ...) and its panel, or null. */
	private static Object activeDialog;

	private static Object activeDialogPanel;

	public static Object getActiveDialog() {
		return activeDialog;
	}

	public static void setActiveDialog(Object dialog) {
		activeDialog = dialog;
	}

	public static Object getActiveDialogPanel() {
		return activeDialogPanel;
	}

	public static void setActiveDialogPanel(Object panel) {
		activeDialogPanel = panel;
	}

	public static boolean isFastPathDisabled() {
		return fastPathDisabled;
	}

	public static void setFastPathDisabled(boolean on) {
		fastPathDisabled = on;
	}

	/**
	 * Writes a slide as a picture of width x height into path (format from its extension), drawn
	 * through image when it has that size: the slide as the show draws it (SlideEditorPanel.paintSlide),
	 * its page (720 x 540, as the layouts' places are) filling the picture.
	 */
	public static void renderSlide(app.event.SelectableItem slide, int width, int height, BufferedImage image, String path)
			throws java.io.IOException {
		BufferedImage target = image != null && image.getWidth() == width && image.getHeight() == height ? image
				: new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = target.createGraphics();
		try {
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, target.getWidth(), target.getHeight());
			app.dnd2.SlideEditorPanel.paintSlide(g, (app.collab.DocumentModel.Slide) slide, new java.awt.Rectangle(0, 0, target.getWidth(),
					target.getHeight()), Math.min(target.getWidth() / 720.0, target.getHeight() / 540.0), false,
					java.util.Collections.<emo.interfaces.graphics.ISolidObject>emptyList(),
					java.util.Collections.<emo.interfaces.graphics.ISolidObject>emptySet(), null);
		} finally {
			g.dispose();
		}
		String format = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		if (format.equals("jpg")) {
			format = "jpeg";
		}
		javax.imageio.ImageIO.write(target, format, new File(path));
	}

	/**
	 * True for the placeholder types that are filled with an object rather than typed into: the
	 * picture placeholder (22) and the media placeholder (24), the two the slide tools fill
	 * (ShapeDragTool fillPlaceholder).
	 */
	public static boolean isObjectHolder(int type) {
		return type == 22 || type == 24;
	}

	/**
	 * True when the type names a placeholder (above 0): such objects take their fill and line from
	 * the master's placeholder of the same type, which a reset restores.
	 */
	public static boolean isMasterType(int type) {
		return type > 0;
	}

	public static boolean isPlaceHolderHidden(int type) {
		return type >= 0 && type < 32 && (hiddenPlaceHolders & (1 << type)) != 0;
	}

	public static void setPlaceHolderHidden(int type, boolean hidden) {
		if (type >= 0 && type < 32) {
			hiddenPlaceHolders = hidden ? hiddenPlaceHolders | (1 << type)
					: hiddenPlaceHolders & ~(1 << type);
		}
	}

	public static void setDragging(boolean on) {
		dragging = on;
	}

	public static void setDragStart(long time) {
		dragStart = time;
	}

	public static long getDragStart() {
		return dragStart;
	}

	/** The folder for temporary files, ending with a separator. */
	public static String getTempDirectory() {
		String dir = SystemPaths.getPath(6) + File.separator + "Temp" + File.separator;
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * The drawing objects shown on the slide of the log. Stand-in: the presentation engine that
	 * lists a slide's objects is not in this tree, so none are listed (null).
	 */
	public static java.util.Collection<emo.interfaces.graphics.ISolidObject> getObjects(emo.doors.ChangeLog log) {
		return null;
	}

	/** The scene of the log the slide's objects are attached to (app.draw.edit.ObjectAttacher). */
	public static app.core.border.CoBorder getTarget(emo.doors.ChangeLog log) {
		return log == null ? null : new app.core.border.CoBorder(log);
	}

	/** True while the selected drawing object of the window is being edited (its text). */
	public static boolean isInTextEdit(app.system.AppSystem app) {
		return app != null && app.getAutoShapeManager() != null && app.getAutoShapeManager().selectedState == 2;
	}

	/** Whether the placeholder type is one of a placeholder (above 0). */
	public static boolean isPlaceholder(int placeholderType) {
		return placeholderType > 0;
	}

	/** The slides of the presentation whose log is given (app.collab.PresentationSlides), or null. */
	public static Object getSheet(emo.doors.ChangeLog log) {
		return app.collab.PresentationSlides.find(log);
	}

	private static final java.util.Map<Object, javax.swing.Timer> repaintTimers = new java.util.WeakHashMap<>();

	/** The timer (once, 100 ms) that repaints the document's main frame after a scroll step. */
	public static javax.swing.Timer getRepaintTimer(app.collab.DocumentModel document) {
		synchronized (repaintTimers) {
			javax.swing.Timer timer = repaintTimers.get(document);
			if (timer == null) {
				timer = new javax.swing.Timer(100, e -> {
					Frame f = getFrame();
					if (f != null) {
						f.repaint();
					}
				});
				timer.setRepeats(false);
				repaintTimers.put(document, timer);
			}
			return timer;
		}
	}

	/** The renderer that draws slide thumbnails. */
	public static app.graphics.render.SlideRenderer getRenderer() {
		return new app.presentation.collab.render.SlideThumbRenderer();
	}

	private static final java.util.Set<Object> preparedMasters = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<Object, Boolean>());

	/** Readies the master of the key for drawing thumbnails (kept as prepared). */
	public static void prepare(Object masterKey) {
		if (masterKey != null) {
			preparedMasters.add(masterKey);
		}
	}

	public static boolean isPrepared(Object masterKey) {
		return masterKey != null && preparedMasters.contains(masterKey);
	}

	private static final java.util.Map<emo.doors.ChangeLog, app.collab.DocumentModel> MODELS = new java.util.WeakHashMap<emo.doors.ChangeLog, app.collab.DocumentModel>();

	/** The presentation model of the log (a presentation part of a document), made on first use; null for no log. */
	public static synchronized app.collab.DocumentModel getModel(emo.doors.ChangeLog log) {
		if (log == null) {
			return null;
		}
		app.collab.DocumentModel m = MODELS.get(log);
		if (m == null) {
			m = new app.collab.DocumentModel();
			MODELS.put(log, m);
		}
		return m;
	}

	/** Forgets the presentation models of the document's logs (it was closed): each model holds its log, so the weak map alone would keep them. */
	public static synchronized void forgetModels(emo.doors.AppDocument document) {
		MODELS.keySet().removeIf(log -> log.getDocument() == document);
	}

	/** The paint lightened for a transparent look (a colour faded half way to white; other paints as they are). */
	public static java.awt.Paint adjust(java.awt.Paint paint) {
		return paint instanceof java.awt.Color ? app.sheet.util.ColorUtil.fade((java.awt.Color) paint) : paint;
	}

	/** Shows the application's window again (after an object's editing ended). */
	public static void refresh(app.system.AppSystem app) {
		java.awt.Frame f = app != null && app.getFrame() != null ? app.getFrame() : getFrame();
		if (f != null) {
			f.repaint();
		}
	}

	/** Whether the application's window is up and shown (objects may be activated in it). */
	public static boolean isReady(app.system.AppSystem app) {
		return app != null && app.getFrame() != null && app.getFrame().isShowing();
	}
	/** Draws the page the application shows anew (after an edit of a slide object stopped). */
	public static void refreshContext(app.system.AppSystem a0) {
		Object page = a0 == null ? null : a0.getCurrentPage();
		if (page instanceof Component) {
			((Component) page).repaint();
		}
	}
    // Members that ShapeUtils, ShapeActions and EditActions call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private static final java.util.HashMap<Object, Object> KEPT_STATIC_VALUES = new java.util.HashMap<>();
    public static boolean canStopEditing(app.system.AppSystem a0) {
        return keptBoolOf(KEPT_STATIC_VALUES.get("canStopEditing"));
    }
    /** The colour scheme the format dialogs offer: the default scheme (Palette.create). */
    public static app.solid.image.Palette getPalette(app.system.AppSystem a0) {
        return app.solid.image.Palette.create(0);
    }
    public static boolean isEditingInline() {
        return keptBoolOf(KEPT_STATIC_VALUES.get("EditingInline"));
    }
    private static boolean keptBoolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }
    // (end of the stand-in members)
}
