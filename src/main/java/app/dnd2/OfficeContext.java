package app.dnd2;

import app.system.AppSystem;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The application context shared by the editors of the office: the window that owns their dialogs,
 * the application system they run in, the context currently active (static <code>current</code>)
 * and the hooks the sheet model calls when sheets are registered, added, renamed or removed.
 * <p>
 * Stand-in: the engine that listens to the sheet hooks (the macro project's view of a book's
 * sheets) is not in this tree; the hooks keep the sheets per document here, so that what is
 * registered is given back by {@link #getSheets(AppDocument)}.
 */
public class OfficeContext implements app.system.CommandTarget {

	/** The context currently active (the one the editor actions work on), or null. */
	public static OfficeContext current;

	/** The child window last activated from a link (set by the shape commands). */
	public static Object activeChild;

	/** True while a macro is being recorded. */
	public static boolean recording;

	/** Whether the active editor has a selection (set by the macro form menu). */
	private static boolean hasSelection;

	/** The sheets of each document, as registered and changed through the hooks. */
	private static final Map<AppDocument, Vector<Sheet>> sheets = new HashMap<AppDocument, Vector<Sheet>>();

	/** The module name bound to a sheet (bindSheet). */
	private static final Map<Sheet, String> sheetNames = new HashMap<Sheet, String>();

	/** The log each document restores when shown (restoreLog). */
	private static final Map<AppDocument, Integer> restoredLogs = new HashMap<AppDocument, Integer>();

	/** The data this context was made for (see ToolbarState.getApplicationInfo). */
	protected Object data;

	/** The application system this context belongs to. */
	protected AppSystem system;

	public OfficeContext(Object data, AppSystem system) {
		this.data = data;
		this.system = system;
	}

	/** The data this context was made for. */
	public Object getData() {
		return this.data;
	}

	/** The application system of this context. */
	public AppSystem getSystem() {
		return this.system;
	}

	/** True while the program runs as the desktop application (not embedded in another host). */
	private static boolean desktopMode = true;

	/**
	 * The macro function definitions the help source holds (an array or a collection of
	 * MacroDef), or null when it holds none.
	 */
	public static app.style2.MacroDef[] loadMacroDefs(Object source) {
		if (source instanceof app.style2.MacroDef[]) {
			return (app.style2.MacroDef[]) source;
		}
		if (source instanceof java.util.Collection) {
			java.util.List<app.style2.MacroDef> defs = new java.util.ArrayList<>();
			for (Object o : (java.util.Collection<?>) source) {
				if (o instanceof app.style2.MacroDef) {
					defs.add((app.style2.MacroDef) o);
				}
			}
			return defs.toArray(new app.style2.MacroDef[0]);
		}
		return null;
	}

	public static boolean isDesktopMode() {
		return desktopMode;
	}

	public static void setDesktopMode(boolean desktop) {
		desktopMode = desktop;
	}

	/** The context currently active, or null. */
	public static OfficeContext current() {
		return current;
	}

	/** The application system of the running office (the main instance). */
	public static AppSystem getAppSystem() {
		return AppSystem.mainInstance;
	}

	/**
	 * The frame that owns windows opened for the given owner: the application system's frame, the
	 * frame a component lies in, or the owner itself where it is a frame.
	 */
	public static Frame getParentWindow(Object owner) {
		if (owner instanceof OfficeContext) {
			owner = ((OfficeContext) owner).system;
		}
		if (owner == null) {
			owner = AppSystem.mainInstance;
		}
		if (owner instanceof AppSystem) {
			return ((AppSystem) owner).getFrame();
		}
		if (owner instanceof Frame) {
			return (Frame) owner;
		}
		if (owner instanceof Component) {
			Window w = SwingUtilities.getWindowAncestor((Component) owner);
			while (w != null && !(w instanceof Frame)) {
				w = w.getOwner();
			}
			return (Frame) w;
		}
		return null;
	}

	/** The main window of the given owner (see {@link #getParentWindow(Object)}). */
	public static Frame getMainWindow(Object owner) {
		return getParentWindow(owner);
	}

	/** The owner of dialogs opened for the given owner (see {@link #getParentWindow(Object)}). */
	public static Frame getDialogOwner(Object owner) {
		return getParentWindow(owner);
	}

	/** The frame of the given owner (see {@link #getParentWindow(Object)}). */
	public static Frame getFrame(Object owner) {
		return getParentWindow(owner);
	}

	/** The frame of the given owner (see {@link #getParentWindow(Object)}). */
	public static Frame getOwnerFrame(Object owner) {
		return getParentWindow(owner);
	}

	/** The main frame of the given owner (see {@link #getParentWindow(Object)}). */
	public static Frame getMainFrame(Object owner) {
		return getParentWindow(owner);
	}

	/** The main frame of the running office. */
	public static Frame getMainFrame() {
		return getParentWindow(AppSystem.mainInstance);
	}

	/**
	 * A document's display settings changed (doc null: the active one): the main window is
	 * repainted so its views show them.
	 */
	public static void notifyChanged(Object doc) {
		Frame f = getMainFrame();
		if (f != null) {
			f.repaint();
		}
	}

	/** Records whether the active editor has a selection. */
	public static void setHasSelection(boolean selected) {
		hasSelection = selected;
	}

	/** Whether the active editor has a selection (as last set). */
	public static boolean hasSelection() {
		return hasSelection;
	}

	/** The context menus made so far (weakly held: a menu no longer used is let go). */
	private static final Map<Component, Boolean> popups = new java.util.WeakHashMap<Component, Boolean>();

	/** Registers a context menu once all its items are added (see getPopups). */
	public static void registerPopup(Component popup) {
		if (popup != null) {
			synchronized (popups) {
				popups.put(popup, Boolean.TRUE);
			}
		}
	}

	/** The registered context menus still in use. */
	public static Component[] getPopups() {
		synchronized (popups) {
			return popups.keySet().toArray(new Component[0]);
		}
	}

	/** Forgets the active context and all registered sheets (the office closes its windows). */
	public static void reset() {
		current = null;
		activeChild = null;
		recording = false;
		hasSelection = false;
		synchronized (sheets) {
			sheets.clear();
			sheetNames.clear();
			restoredLogs.clear();
		}
	}

	/** Registers the sheets of a document (replacing what was registered for it). */
	public static void registerSheets(AppDocument doc, Vector list) {
		if (doc == null) {
			return;
		}
		Vector<Sheet> v = new Vector<Sheet>();
		if (list != null) {
			for (Object o : list) {
				if (o instanceof Sheet) {
					v.add((Sheet) o);
				}
			}
		}
		synchronized (sheets) {
			sheets.put(doc, v);
		}
	}

	/** Sheets added to a document. */
	public static void notifyAdded(AppDocument doc, Sheet[] added) {
		if (doc == null || added == null) {
			return;
		}
		synchronized (sheets) {
			Vector<Sheet> v = sheets.get(doc);
			if (v == null) {
				v = new Vector<Sheet>();
				sheets.put(doc, v);
			}
			for (Sheet s : added) {
				if (s != null && !v.contains(s)) {
					v.add(s);
				}
			}
		}
	}

	/** Sheets removed from a document. */
	public static void notifyRemoved(AppDocument doc, Sheet[] removed) {
		if (doc == null || removed == null) {
			return;
		}
		synchronized (sheets) {
			Vector<Sheet> v = sheets.get(doc);
			for (Sheet s : removed) {
				if (v != null) {
					v.remove(s);
				}
				sheetNames.remove(s);
			}
		}
	}

	/** A sheet of a document was renamed: its bound name follows the sheet's new name. */
	public static void notifyRenamed(AppDocument doc, Sheet sheet) {
		if (sheet == null) {
			return;
		}
		synchronized (sheets) {
			if (sheetNames.containsKey(sheet)) {
				sheetNames.put(sheet, sheet.getName());
			}
		}
		notifyAdded(doc, new Sheet[] { sheet });
	}

	/** Binds a sheet opened in a document window to its name (type = the window type). */
	public static void bindSheet(AppDocument doc, int type, Sheet sheet, String name) {
		if (sheet == null) {
			return;
		}
		notifyAdded(doc, new Sheet[] { sheet });
		synchronized (sheets) {
			sheetNames.put(sheet, name);
		}
	}

	/** The name bound to a sheet by {@link #bindSheet}, or null. */
	public static String getBoundName(Sheet sheet) {
		synchronized (sheets) {
			return sheetNames.get(sheet);
		}
	}

	/**
	 * A document window was opened hidden on one of the document's logs: the log to restore when the
	 * document is shown. Stand-in: kept per document and given back by {@link #getRestoredLog}.
	 */
	public static void restoreLog(AppDocument doc, int logId) {
		if (doc == null) {
			return;
		}
		synchronized (sheets) {
			restoredLogs.put(doc, Integer.valueOf(logId));
		}
	}

	/** The log id last given to {@link #restoreLog} for a document, or -1. */
	public static int getRestoredLog(AppDocument doc) {
		synchronized (sheets) {
			Integer id = restoredLogs.get(doc);
			return id == null ? -1 : id.intValue();
		}
	}

	/** The sheets registered for a document (a copy; empty when none). */
	public static Sheet[] getSheets(AppDocument doc) {
		synchronized (sheets) {
			Vector<Sheet> v = sheets.get(doc);
			return v == null ? new Sheet[0] : v.toArray(new Sheet[v.size()]);
		}
	}

	/**
	 * Whether a document is worked on without a user interface (no screen, or no application
	 * system shown for it): then the sheet model records no user actions.
	 */
	public static boolean isHeadless(AppDocument doc) {
		if (GraphicsEnvironment.isHeadless()) {
			return true;
		}
		return doc == null || doc.getSystem() == null;
	}

	/** The macro components published per application system, keyed "sheetIndex:id". */
	private static final Map<AppSystem, Map<String, Object>> macroComponents = new HashMap<AppSystem, Map<String, Object>>();

	/** Publishes a macro control of the sheet under its id, for the macro project's lookups. */
	public static void addMacroComponent(Sheet sheet, int id, Object component) {
		if (sheet == null || component == null) {
			return;
		}
		AppSystem system = sheet.getDocument() == null ? null : sheet.getDocument().getSystem();
		macroComponents.computeIfAbsent(system, k -> new HashMap<String, Object>()).put(sheet.getSheetIndex() + ":" + id, component);
	}

	/** Publishes the macro control a drawing object of the sheet carries (type 8 objects). */
	public static void addSolidComponent(AppSystem system, Sheet sheet, emo.interfaces.graphics.ISolidObject object) {
		Object data = object == null ? null : object.getDataByPointer();
		if (sheet != null && data instanceof emo.interfaces.macro.MacroComponent) {
			macroComponents.computeIfAbsent(system, k -> new HashMap<String, Object>())
					.put(sheet.getSheetIndex() + ":" + ((emo.interfaces.macro.MacroComponent) data).getOnlyID(), data);
		}
	}

	/** Withdraws what addMacroComponent published under the sheet index and id. */
	public static void removeMacroComponent(AppSystem system, int sheetIndex, int id) {
		Map<String, Object> map = macroComponents.get(system);
		if (map != null) {
			map.remove(sheetIndex + ":" + id);
		}
	}

	/** The macro control published under the sheet index and id, or null. */
	public static Object getMacroComponent(AppSystem system, int sheetIndex, int id) {
		Map<String, Object> map = macroComponents.get(system);
		return map == null ? null : map.get(sheetIndex + ":" + id);
	}

	/** The presentation document of this context (its data, when that is one), or null. */
	public app.collab.DocumentModel getDocument() {
		return getData() instanceof app.collab.DocumentModel ? (app.collab.DocumentModel) getData() : null;
	}

	/** The model kept when the context's data is no presentation document, made on first use. */
	private app.collab.DocumentModel keptModel;

	/**
	 * The presentation document of this context (getDocument), else one kept by the context: the presentation of the
	 * document its data belongs to (read from the document's file), else a new one for that document.
	 */
	public app.collab.DocumentModel getDocumentModel() {
		app.collab.DocumentModel d = getDocument();
		if (d != null) {
			return d;
		}
		if (keptModel == null) {
			// the presentation of the document's presentation part (its slides read from its file), as the slide finder finds it
			AppDocument doc = data instanceof emo.doors.ChangeLog ? ((emo.doors.ChangeLog) data).getDocument() : data instanceof AppDocument ? (AppDocument) data : null;
			keptModel = app.collab.DocumentModel.forDocument(doc);
			if (keptModel == null) {
				keptModel = new app.collab.DocumentModel();
			}
			keptModel.setActiveContext(this);
			keptModel.setDocument(doc);
			if (keptModel.getSlideCount() == 0) {
				getSheet().insertSlide(0, new app.collab.DocumentModel.Slide()); // a new presentation starts with one slide
			}
		}
		return keptModel;
	}

	/** Who runs the show and takes its settings: the document (DocumentModel.setShowAttributes). */
	public app.collab.DocumentModel getShowController() {
		return getDocumentModel();
	}

	/** Inserts slides into the context's presentation (the slide finder). */
	public final class SlideEditor {

		/**
		 * Appends the slides (copies of what the file keeps of them: layout, title, hidden state and texts,
		 * DocumentModel.copySlide); keep: keep the source formatting.
		 */
		public void insertSlides(app.present.collab.slide.SlideRef[] slides, app.collab.DocumentModel source, boolean keep) {
			app.collab.DocumentModel target = getDocumentModel();
			if (slides == null || target == source) {
				return;
			}
			for (app.present.collab.slide.SlideRef ref : slides) {
				if (ref == null) {
					continue;
				}
				getSheet().insertSlide(target.getSlideCount(), target.copySlide(ref));
			}
			target.setChanged(true);
			OfficeContext.this.repaint();
		}
	}

	public SlideEditor getSlideEditor() {
		return new SlideEditor();
	}

	/** The object selection of the window (made on first use). */
	private app.selection.ObjectSelection objectSelection;

	public app.selection.ObjectSelection getObjectSelection() {
		if (objectSelection == null) {
			objectSelection = new app.selection.ObjectSelection(this);
		}
		return objectSelection;
	}

	/** A pane of the presentation window (slides, outline, notes): its tabs and its text editor. */
	public static class Pane {
		private app.ui.scroll.FocusTabbedPane tabbedPane;
		private boolean editing;

		/** The text editor of the pane (the pane itself answers whether text is being typed). */
		public Pane getEditor() {
			return this;
		}

		public boolean isEditing() {
			return editing;
		}

		public void setEditing(boolean editing) {
			this.editing = editing;
		}

		public app.ui.scroll.FocusTabbedPane getTabbedPane() {
			return tabbedPane;
		}

		private RulerModel ruler;

		/** The slide list of the pane (made on first use over the current presentation). */
		public RulerModel getRuler() {
			if (ruler == null) {
				OfficeContext c = current();
				ruler = new RulerModel(c == null ? null : c.getDocumentModel(), true);
			}
			return ruler;
		}

		public void setRuler(RulerModel ruler) {
			this.ruler = ruler;
		}

		public void setTabbedPane(app.ui.scroll.FocusTabbedPane tabbedPane) {
			this.tabbedPane = tabbedPane;
		}
	}

	private Pane slidePane;
	private Pane outlinePane;
	private final Pane notesPane = new Pane();

	/** The slide pane (null while the window shows none). */
	public Pane getSlidePane() {
		return slidePane;
	}

	public void setSlidePane(Pane pane) {
		slidePane = pane;
	}

	public Pane getOutlinePane() {
		return outlinePane;
	}

	public void setOutlinePane(Pane pane) {
		outlinePane = pane;
	}

	/** The notes pane (always there). */
	public Pane getNotesPane() {
		return notesPane;
	}

	/** Applies colour schemes to the slides of the presentation. */
	public final class Formatter {
		/** All (and Master): every slide; Select: the selected slides. */
		public void applyColorScheme(app.solid.image.Palette scheme, app.event.model.SelectionModel target) {
			app.collab.DocumentModel m = getDocumentModel();
			if (target == app.event.model.SelectionModel.Select) {
				for (int i : m.getSelectedSlideIndexes()) {
					app.collab.DocumentModel.Slide s = m.getSlide(i);
					if (s != null) {
						s.applyPalette(scheme);
					}
				}
			} else {
				for (int i = 0; i < m.getSlideCount(); i++) {
					m.getSlide(i).applyPalette(scheme);
				}
			}
			m.setChanged(true);
			repaint();
		}
	}

	public Formatter getFormatter() {
		return new Formatter();
	}

	/** Records the steps of the window's commands into the macro being recorded. */
	public static final class Recorder {
		public void recordColorScheme(OfficeContext context, app.solid.image.Palette scheme, app.event.model.SelectionModel target) {
			app.text.style.group.GroupManager.recordStep("colorScheme", scheme, target);
		}
	}

	private final Recorder recorder = new Recorder();

	public Recorder getRecorder() {
		return recorder;
	}

	/** Whether a macro is being recorded (the static recording flag of the contexts). */
	public boolean isRecording() {
		return recording;
	}

	/** The slide canvas of the window (where the slide is drawn). */
	public final class Canvas {
		public boolean isHidden() {
			javax.swing.JComponent v = getActiveView();
			return v == null || !v.isShowing();
		}

		public void repaint() {
			OfficeContext.this.repaint();
		}

		public void refresh() {
			OfficeContext.this.repaint();
		}
	}

	public Canvas getCanvas() {
		return new Canvas();
	}

	/** The commands of the window on the current slide (transition sound -236, effect -237, speed -238; actions: 5 preview). */
	public final class Commands {
		/** The on/off states of the window's commands (kept by the context). */
		public CommandStates getStates() {
			return commandStates;
		}

		/** The router the window's commands are dispatched through (the application's). */
		public app.system.StateRefresher getCommandRouter() {
			return getSystem().getActionRouter();
		}

		public void dispatchCommand(int command, int value) {
			app.collab.DocumentModel m = getDocumentModel();
			for (app.collab.DocumentModel.Slide s : m.getSelectedSlides()) {
				if (command == -236) {
					s.setTriggerIndex(value);
				} else if (command == -237) {
					s.setShapeCount(value);
				} else if (command == -238) {
					s.setEffectIndex(value);
				}
			}
			m.setChanged(true);
			repaint();
		}

		/** Runs the action (3: the slide show from the current slide; 5: preview the transition: the show engine is not in this tree, the slide is drawn again). */
		public void dispatchAction(int action) {
			if (action == 3) {
				startShow(true);
			}
			repaint();
		}

		/**
		 * A step of the custom animation pane (3 the show is started, 4 the effects are played, 6
		 * the slide's effects were changed): 3 starts the show from the current slide; 4 plays the
		 * current slide's effects on the slide, after which the pane's button is 播放 again; a change
		 * marks the presentation changed; the window is drawn again.
		 */
		public void notifyStep(int step) {
			if (step == 6) {
				getDocumentModel().setChanged(true);
			}
			if (step == 3) {
				startShow(true);
			}
			if (step == 4 && getShapePane() instanceof SlideEditorPanel) {
				app.collab.DocumentModel m = getDocumentModel();
				((SlideEditorPanel) getShapePane()).playEffects(m.getCurrentSlide(), m::fireEffectsPlayed);
			}
			repaint();
		}

		/** Runs the action (see dispatchAction). */
		public void runAction(int action) {
			dispatchAction(action);
		}

		/** Sends the command with its value to the selected slides (see dispatchCommand). */
		public void sendCommand(int command, int value) {
			dispatchCommand(command, value);
		}

		/** Gives the target slides the colour scheme (see Formatter.applyColorScheme). */
		public void applyPalette(app.solid.image.Palette scheme, app.event.model.SelectionModel target) {
			getFormatter().applyColorScheme(scheme, target);
		}

		/** Gives the target slides the settings of the source (see selectWith). */
		public void applyToSelection(Object source, app.event.model.SelectionModel target) {
			selectWith(source, target);
		}

		/** Draws the window again. */
		public void refreshAll() {
			refresh();
		}

		/** Gives the slides of the target (All: every slide, Master: every slide) the current slide's transition. */
		public void selectWith(Object source, app.event.model.SelectionModel target) {
			app.collab.DocumentModel m = getDocumentModel();
			app.collab.DocumentModel.Slide cur = m.getCurrentSlide();
			if (cur == null) {
				return;
			}
			for (int i = 0; i < m.getSlideCount(); i++) {
				app.collab.DocumentModel.Slide s = m.getSlide(i);
				s.setShapeCount(cur.getShapeCount());
				s.setEffectIndex(cur.getEffectIndex());
				s.setTriggerIndex(cur.getTriggerIndex());
				s.setLooping(cur.isLooping());
				s.setOnClick(cur.isOnClick());
				s.setIntervalOn(cur.isIntervalOn());
				s.setIntervalMillis(cur.getIntervalMillis());
			}
			m.setChanged(true);
			repaint();
		}
	}

	public Commands getCommands() {
		return new Commands();
	}

	/** The view index of the window (its view type). */
	public int getViewIndex() {
		return getViewType();
	}

	/** The slide information of the window: its layout lock. */
	public final class SlideInfo {
		public LockState getLayout() {
			return getSelector() != null ? getSelector().getState() : new LockState();
		}
	}

	public SlideInfo getSlideInfo() {
		return new SlideInfo();
	}

	/** The object selection of the window (getObjectSelection). */
	public app.selection.ObjectSelection getSelection() {
		return getObjectSelection();
	}

	private boolean focusFlag;

	/** Marks that the focus is to go back to the slide after the pane acted. */
	public void setFocusFlag(boolean on) {
		focusFlag = on;
	}

	public boolean getFocusFlag() {
		return focusFlag;
	}

	/** The presentation of the context (getDocumentModel). */
	public app.collab.DocumentModel getPresentation() {
		return getDocumentModel();
	}

	/** The editor of the context (getEditor). */
	public ObjectEditor getObjectEditor() {
		return getEditor();
	}

	/** Whether the slide selector pane is shown (it takes the selection too). */
	public boolean hasSelectionModel() {
		return getSelector() != null;
	}

	/** The view state updateView takes: the context's view mode. */
	public int getViewState() {
		return getViewMode();
	}

	/** A tool of the context that works on the view (a drawing or text tool). */
	public interface ActiveTool {
		boolean isActive();

		/** Ends the tool's work (takes what it made into the presentation). */
		void commit();
	}

	private ActiveTool activeTool;

	/** The tool working on the view now, or null. */
	public ActiveTool getActiveTool() {
		return activeTool;
	}

	public void setActiveTool(ActiveTool activeTool) {
		this.activeTool = activeTool;
	}

	/** The application of the context (getSystem). */
	public AppSystem getMainControl() {
		return getSystem();
	}

	/** The view mode of this context (3: slide show); set by switchMode. */
	private int viewMode;

	public int getViewMode() {
		return viewMode;
	}

	/** Switches the view of this context to the mode (3: the slide show runs); now: at once rather than queued. */
	public void switchMode(int mode, boolean now) {
		if (mode != 3) {
			this.viewMode = mode;
		} else if (now) {
			startShow(false);
		} else {
			javax.swing.SwingUtilities.invokeLater(() -> startShow(false));
		}
	}

	/** The slide show running, or null. */
	private app.slideshow.SlideShowWindow show;

	/** The view mode the show was started from. */
	private int modeBeforeShow;

	/** Runs the slide show of the presentation (view mode 3) from the current slide, else from the first of the show. */
	public void startShow(boolean fromCurrent) {
		if (show == null) {
			modeBeforeShow = viewMode;
			viewMode = 3;
			show = new app.slideshow.SlideShowWindow(this, fromCurrent);
			show.start();
		}
	}

	/** The show ended: the recording of it stops, the editor shows again in the mode it was left in, and a recording tells where its file is. */
	public void endShow(app.slideshow.SlideShowWindow ended) {
		if (show == ended) {
			show = null;
			b.g.capture.ScreenRecorder recorder = getScreen().getRecorder();
			if (recorder != null) {
				recorder.stop();
				getScreen().setRecorder(null);
			}
			viewMode = modeBeforeShow;
			workMode = 0;
			repaint();
			if (recorder != null) {
				new b.g.capture.RecordingDoneDialog(getSystem(), getMainFrame(this), "录制完成", true, recorder.getOutputPath());
			}
		}
	}

	/** The slide show running, or null. */
	public app.slideshow.SlideShowWindow getShow() {
		return show;
	}

	/** The slides of the presentation of this context (made on first use for its log). */
	private app.collab.PresentationSlides sheet;

	private emo.interfaces.graphics.IShapeMediator shapeMediator;

	private SlideStyleHandler styleHandler;

	private final SlideToolbar toolbar = new SlideToolbar();

	private final javax.swing.JPanel toolPanel = new javax.swing.JPanel();

	private app.base.text.model.CalcContext textContext;

	/** The view type of the presentation view (0: normal); set by setViewType. */
	private int viewType;

	public app.collab.PresentationSlides getSheet() {
		if (sheet == null) {
			sheet = new app.collab.PresentationSlides(getData() instanceof emo.doors.ChangeLog ? (emo.doors.ChangeLog) getData() : null, this);
		}
		return sheet;
	}

	public void setSheet(app.collab.PresentationSlides sheet) {
		this.sheet = sheet;
	}

	/** The shape mediator of the view (the one set, else the slides' own, else the slide pane's). */
	public emo.interfaces.graphics.IShapeMediator getShapeMediator() {
		if (shapeMediator == null) {
			shapeMediator = getSheet().getMediator() != null ? getSheet().getMediator() : getEditor().getMediator();
		}
		return shapeMediator;
	}

	public void setShapeMediator(emo.interfaces.graphics.IShapeMediator shapeMediator) {
		this.shapeMediator = shapeMediator;
	}

	/** The view the slide's objects are drawn in, or null. */
	public emo.interfaces.graphics.ShapeView getShapePane() {
		emo.interfaces.graphics.IShapeMediator mediator = getShapeMediator();
		return mediator == null ? null : mediator.getView();
	}

	/** The window's content (the slide strip beside the slide), made on first use (query 17). */
	private javax.swing.JComponent content;

	/** Keeps the status bar in step with the presentation (made with the window's content). */
	private SlideStatusUpdater statusUpdater;

	/** Paints the view of the context again, with the slide strip and the status bar. */
	public void repaint() {
		Object pane = getShapePane();
		if (pane instanceof Component) {
			((Component) pane).repaint();
		}
		if (slidePane != null) {
			slidePane.getRuler().revalidate();
			slidePane.getRuler().repaint();
		}
		if (statusUpdater != null) {
			statusUpdater.updateStatusText();
		}
	}

	public SlideStyleHandler getStyleHandler() {
		if (styleHandler == null) {
			styleHandler = new SlideStyleHandler(this);
		}
		return styleHandler;
	}

	public SlideToolbar getToolbar() {
		return toolbar;
	}

	public javax.swing.JComponent getToolPanel() {
		return toolPanel;
	}

	/** The text being edited in the view, or null. */
	public app.base.text.model.CalcContext getTextContext() {
		return textContext;
	}

	public void setTextContext(app.base.text.model.CalcContext textContext) {
		this.textContext = textContext;
	}

	/** The font settings the view's text takes its fonts from. */
	public app.actions.StyleSet getFontSource() {
		return app.actions.StyleSet.forDocument(textContext != null ? textContext : getData());
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	private final Screen screen = new Screen();

	/** The screen the context shows its slide show on. */
	public Screen getScreen() {
		return screen;
	}

	/** The screen of a slide show: it keeps the recorder that films it. */
	public static class Screen {

		private b.g.capture.ScreenRecorder recorder;

		public b.g.capture.ScreenRecorder getRecorder() {
			return recorder;
		}

		public void setRecorder(b.g.capture.ScreenRecorder recorder) {
			this.recorder = recorder;
		}
	}

	// ---- The presentation window this context shows (ToolbarState, SplitPane). Stand-in: the
	// presentation engine is not in this tree; the state below is kept and given back as set.

	/** The split pane (app.dnd2.SplitPane) of the presentation window; typed as a component so the start does not compile the panes. */
	private javax.swing.JComponent splitPane;

	/** The split pane of the presentation window (slides, outline, notes), or null. */
	public javax.swing.JComponent getSplitPane() {
		return splitPane;
	}

	public void setSplitPane(javax.swing.JComponent splitPane) {
		this.splitPane = splitPane;
	}

	/** The kind of view the context shows (4 chart, 9 the slide show ...). */
	private int kind;

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	private boolean locked;

	/** True when the document of the context may not be changed. */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	private boolean refreshed;

	/** True while the tool states of the context are up to date (ToolbarState clears it). */
	public boolean isRefreshed() {
		return refreshed;
	}

	public void setRefreshed(boolean refreshed) {
		this.refreshed = refreshed;
	}

	/** Values the commands keep for this context, by command id. */
	private final java.util.Hashtable<Integer, Object> buffer = new java.util.Hashtable<Integer, Object>();

	public java.util.Hashtable<Integer, Object> getBuffer() {
		return buffer;
	}

	private ChartRef chartRef;

	/** The chart being edited in the context, or null. */
	public ChartRef getChartRef() {
		return chartRef;
	}

	public void setChartRef(ChartRef chartRef) {
		this.chartRef = chartRef;
	}

	private final SorterView sheetView = new SorterView();

	/** The slide sorter view of the context. */
	public SorterView getSheetView() {
		return sheetView;
	}

	private final EditState currentState = new EditState();

	/** The edit state of the context (its selection of drawing objects). */
	public EditState getCurrentState() {
		return currentState;
	}

	private final View view = new View();

	/** The view of the context. */
	public View getView() {
		return view;
	}

	private boolean notesAllowed = true;

	/** Whether the window may show the notes pane. */
	public boolean isNotesAllowed() {
		return notesAllowed;
	}

	public void setNotesAllowed(boolean notesAllowed) {
		this.notesAllowed = notesAllowed;
	}

	private boolean interactive = true;

	/** False while the context only plays (no editing by the user). */
	public boolean isInteractive() {
		return interactive;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/** The shape mediator of the window. */
	public emo.interfaces.graphics.IShapeMediator getMediator() {
		return system == null ? null : system.getShapeMediator();
	}

	private app.editor.toolstate.TextDocumentView toolView;

	/** The document view of the context. */
	public app.editor.toolstate.TextDocumentView getToolView() {
		return toolView;
	}

	public void setToolView(app.editor.toolstate.TextDocumentView toolView) {
		this.toolView = toolView;
	}

	// ---- the presentation application's command target (StateRefresher.createNode: info 4096) ----

	/** The context keeps no pending edit; it never vetoes. */
	public boolean isReady() {
		return true;
	}

	/** 0 redraws the window's view; 29 the window was activated: its context becomes the current one; 9 it closes. */
	public void notifyEvent(int event, Object arg) {
		if ((short) event == 0 && toolView != null) {
			toolView.refresh();
		} else if ((short) event == 29) {
			getView().activate();
		} else if ((short) event == 9 && current == this) {
			current = null;
		}
	}

	/** 1 the status bar, 6 the window's task panes, 2 the component to focus (the slide pane's view, once the page is made) and 3 the current page (the view, made on first use), 15 the presentation's log, 17 the window's content (the slide strip beside the view), 18 the shape mediator, 43 the view mode, 46 the document model; else null. */
	public Object queryValue(int query, Object arg) {
		switch ((short) query) {
			case 2:
				// the component to focus: the slide pane's view over the page, which takes the keys (its objects' selection)
				if (toolView != null && getShapePane() != null) {
					return getShapePane().getComponent();
				}
			case 3:
				if (toolView == null) {
					toolView = new app.editor.toolstate.TextDocumentView(2, system);
					// the page shows the current slide: the slide pane's view lies over it
					toolView.setLayout(new java.awt.BorderLayout());
					if (getShapePane() != null) {
						toolView.add(getShapePane().getComponent());
					}
				}
				return toolView;
			case 1:
				return statusLine;
			case 6:
				// the window's task panes: the slide layouts, the colour schemes and the custom animation pane (a new one
				// each time it is shown: the holder disposes of a pane it takes away)
				return new Object[] {Integer.valueOf(512), "幻灯片版式", null, "emo.pg.taskpane.SlideLayoutPanel",
						Integer.valueOf(514), "配色方案", null, "emo.pg.taskpane.SchemePanel",
						Integer.valueOf(516), "自定义动画", null, "emo.pg.taskpane.CustomAnimationPane"};
			case 17:
				if (splitPane != null) {
					return splitPane;
				}
				if (content == null) {
					// the slide strip of the presentation's slides beside the slide being edited
					app.collab.DocumentModel model = getDocumentModel();
					slidePane = new Pane();
					slidePane.setRuler(new RulerModel(model, true));
					slidePane.getRuler().setZoomFactor(0.2F);
					javax.swing.JScrollPane strip = new javax.swing.JScrollPane(slidePane.getRuler(),
							javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
					// its bar's thumb, dragged, tips the slide at the strip's top: 幻灯片 n / m and the slide's title (the
					// target is of no pane handler's kind: the arrow buttons cast those of 3, 11 and 12 to their handlers)
					app.ui.scroll.DocumentScrollBarUI.Bar bar = new app.ui.scroll.DocumentScrollBarUI.Bar(javax.swing.JScrollBar.VERTICAL);
					app.ui.scroll.DocumentScrollBarUI barUI = new app.ui.scroll.DocumentScrollBarUI(() -> 0);
					barUI.setThumbTip(value -> {
						int i = slidePane.getRuler().indexAt(value);
						return new String[] { "幻灯片 " + (i + model.getFirstSlideNumber()) + " / " + model.getSlideCount(),
								model.getSlide(i) != null ? model.getSlide(i).getTitle() : "" };
					});
					bar.setUI(barUI);
					strip.setVerticalScrollBar(bar);
					content = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, strip, (Component) queryValue(3, arg));
					((javax.swing.JSplitPane) content).setDividerLocation(190);
					statusUpdater = new SlideStatusUpdater(model);
					model.addModelListener(statusUpdater);
					statusUpdater.updateStatusText();
				}
				return content;
			case 18:
				return getShapeMediator();
			case 43:
				return getViewMode();
			case 46:
				return getDocumentModel();
			case 15:
				return data instanceof emo.doors.ChangeLog ? data : getDocument() != null ? getDocument().getChangeLog() : null;
			default:
				return null;
		}
	}

	/** 0 the default (slide) edit mode, 1 the other (outline) mode, others beyond. */
	private int editState;

	public int getEditState() {
		return editState;
	}

	public void enterDefaultMode() {
		editState = 0;
	}

	public void enterAltMode() {
		editState = 1;
	}

	private final PresentationSettings documentSettings = new PresentationSettings();

	public PresentationSettings getDocumentSettings() {
		return documentSettings;
	}

	private int selectionMode;

	public int getSelectionMode() {
		return selectionMode;
	}

	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}

	/** The zoom of the view in percent. */
	private int viewZoom = 100;

	public int getViewZoom() {
		return viewZoom;
	}

	public void setViewZoom(int percent) {
		this.viewZoom = percent;
	}

	/** Listeners told of drag (view) state changes (the pane handlers of the presentation). */
	private final Vector<DragListener> dragListeners = new Vector<DragListener>();

	/** The drag (view) state last set. */
	private int dragState;

	public void addDragListener(DragListener listener) {
		if (listener != null && !dragListeners.contains(listener)) {
			dragListeners.add(listener);
		}
	}

	public void removeDragListener(DragListener listener) {
		dragListeners.remove(listener);
	}

	/** True when the context shows its document in the simple view (no text view of its own). */
	private boolean simpleView;

	public boolean isSimpleView() {
		return simpleView;
	}

	public void setSimpleView(boolean simpleView) {
		this.simpleView = simpleView;
	}

	/**
	 * Brings the context's views up to date with the model before they are read. The views of
	 * this tree draw from the model directly, so there is nothing to bring up to date.
	 */
	public void syncView() {
	}

	/** A lock of a pane (the slide selector, the master panel): while locked nothing is applied. */
	public static class LockState {
		private boolean locked;

		public boolean isLocked() {
			return locked;
		}

		public void setLocked(boolean locked) {
			this.locked = locked;
		}
	}

	/** The slide selector pane of the context (its tabs and lock); null while it shows none. */
	public static class Selector {
		private app.ui.scroll.FocusTabbedPane tabs;
		private final LockState state = new LockState();

		public app.ui.scroll.FocusTabbedPane getTabs() {
			return tabs;
		}

		public void setTabs(app.ui.scroll.FocusTabbedPane tabs) {
			this.tabs = tabs;
		}

		public LockState getState() {
			return state;
		}

		/** The lock of the selector's panel (getState). */
		public LockState getPanelState() {
			return state;
		}

		/** The layout cell and how (select or reapply) last applied through the selector pane. */
		private int appliedIndex = -1;
		private app.event.model.SelectionModel appliedMode;

		/** Applies the layout of the cell to the slides selected in the selector pane of the context. */
		public void selectAt(OfficeContext context, int index, app.event.model.SelectionModel mode) {
			appliedIndex = index;
			appliedMode = mode;
		}

		public int getAppliedIndex() {
			return appliedIndex;
		}

		public app.event.model.SelectionModel getAppliedMode() {
			return appliedMode;
		}
	}

	private Selector selector;

	public Selector getSelector() {
		return selector;
	}

	public void setSelector(Selector selector) {
		this.selector = selector;
	}

	/** The master view's panel: the lock of the master being edited. */
	public static class MasterPanel {
		private final LockState masterState = new LockState();

		public LockState getMasterState() {
			return masterState;
		}
	}

	private final MasterPanel masterPanel = new MasterPanel();

	public MasterPanel getMasterPanel() {
		return masterPanel;
	}

	/** The slide options of the context (view 3): whether the slide is locked. */
	public static class SlideOptions {
		private boolean slideLocked;

		public boolean isSlideLocked() {
			return slideLocked;
		}

		public void setSlideLocked(boolean slideLocked) {
			this.slideLocked = slideLocked;
		}

		/** Shows the options again; they are read from the fields kept here, so nothing is cached. */
		public void refresh() {
		}
	}

	private SlideOptions slideOptions;

	public SlideOptions getSlideOptions() {
		return slideOptions;
	}

	public void setSlideOptions(SlideOptions slideOptions) {
		this.slideOptions = slideOptions;
	}

	/** True when the master view edits several masters (designs) at once. */
	private boolean multiSlideMode;

	public boolean isMultiSlideMode() {
		return multiSlideMode;
	}

	public void setMultiSlideMode(boolean multiSlideMode) {
		this.multiSlideMode = multiSlideMode;
	}

	/** Shows the context again in the view mode (switchMode) and repaints it. */
	public void updateView(int mode, boolean now) {
		switchMode(mode, now);
		repaint();
	}

	private ObjectEditor editor;

	/** The editor of the context (focus, design templates). */
	public ObjectEditor getEditor() {
		if (editor == null) {
			editor = new ObjectEditor(this);
		}
		return editor;
	}

	/** Applies the pending edit (selection mode 2): the context goes back to mode 0. */
	public void applyEdit() {
		setSelectionMode(0);
	}

	/** Drops the pending edit (selection mode 3): the context goes back to mode 0. */
	public void cancelEdit() {
		setSelectionMode(0);
	}

	/** The pane tab (0 the first, 1 the second) the context works in. */
	private int activeTab;

	public void activateFirstTab() {
		activeTab = 0;
	}

	public void activateSecondTab() {
		activeTab = 1;
	}

	public int getActiveTab() {
		return activeTab;
	}

	private final MainPanel mainPanel = new MainPanel();

	public MainPanel getMainPanel() {
		return mainPanel;
	}

	/** The main panel of the context: the view of its content. */
	public static class MainPanel {
		private final ContentView contentView = new ContentView();

		public ContentView getContentView() {
			return contentView;
		}
	}

	/**
	 * The content view of the main panel, with the anchor (-1 none) and a layout helper keeping
	 * offsets by index and whether it is active. STAND-IN: the layout they drive is not in the
	 * tree; the values are kept.
	 */
	public static class ContentView extends javax.swing.JPanel {
		private int anchor = -1;
		private final LayoutHelper layoutHelper = new LayoutHelper();

		public void setAnchor(int anchor) {
			this.anchor = anchor;
		}

		public int getAnchor() {
			return anchor;
		}

		public LayoutHelper getLayoutHelper() {
			return layoutHelper;
		}
	}

	public static class LayoutHelper {
		private final Map<Integer, Integer> offsets = new HashMap<Integer, Integer>();
		private boolean active;

		public void setOffset(int index, int offset) {
			offsets.put(Integer.valueOf(index), Integer.valueOf(offset));
		}

		public int getOffset(int index) {
			Integer offset = offsets.get(Integer.valueOf(index));
			return offset == null ? 0 : offset.intValue();
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public boolean isActive() {
			return active;
		}
	}

	/** Sets the drag (view) state and tells the listeners the change. */
	public void setDragState(int state) {
		int previous = dragState;
		dragState = state;
		DragEvent event = new DragEvent(this, previous, state);
		for (DragListener listener : new Vector<DragListener>(dragListeners)) {
			listener.handleEvent(event);
		}
	}

	/** A chart being edited: its series entries. */
	public static class ChartRef {

		private final Vector entries = new Vector();

		public Vector getEntries() {
			return entries;
		}
	}

	/** The slide sorter view: its model. */
	public static class SorterView {

		private final SorterModel model = new SorterModel();

		public SorterModel getModel() {
			return model;
		}
	}

	/** The items of a slide sorter and the current one (-1: none). */
	public static class SorterModel {

		private final Vector items = new Vector();
		private int currentIndex = -1;

		public Vector getItems() {
			return items;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		public void setCurrentIndex(int currentIndex) {
			this.currentIndex = currentIndex;
		}

		public boolean isEmpty() {
			return items.isEmpty();
		}
	}

	/** The edit state of a context: the selection of drawing objects of its window. */
	public class EditState {

		public emo.interfaces.graphics.IAutoShapeManager getSelection() {
			return system == null ? null : system.getAutoShapeManager();
		}
	}

	/** The view of a context; activating it makes the context the current one. */
	public class View {

		public void activate() {
			current = OfficeContext.this;
		}
	}

	/** Settings of a presentation document: outline switch, option store and outlining. */
	public static class PresentationSettings {

		private boolean outlineDisabled;
		private final SettingsStore settingsStore = new SettingsStore();
		private final Outlining outlining = new Outlining();

		public boolean isOutlineDisabled() {
			return outlineDisabled;
		}

		public void setOutlineDisabled(boolean outlineDisabled) {
			this.outlineDisabled = outlineDisabled;
		}

		public SettingsStore getSettingsStore() {
			return settingsStore;
		}

		public Outlining getOutlining() {
			return outlining;
		}
	}

	/** Options by id, as set. */
	public static class SettingsStore {

		private final Map<Integer, Integer> options = new HashMap<Integer, Integer>();

		public void setOption(int id, int value) {
			options.put(Integer.valueOf(id), Integer.valueOf(value));
		}

		public int getOption(int id) {
			Integer v = options.get(Integer.valueOf(id));
			return v == null ? 0 : v.intValue();
		}
	}

	/** The outlining of a document: 1 when every level is expanded. */
	public static class Outlining {

		private int expandAll;

		public void setOutliningExpandAll(int expandAll) {
			this.expandAll = expandAll;
		}

		public int getOutliningExpandAll() {
			return expandAll;
		}
	}

	// ---- the presentation commands' view of the context (app.editor.actions.FormatActions)

	/** The presentation model of the context: its slides (the sheet). */
	public app.editor.model.PresentationModel getModel() {
		return getSheet();
	}

	/** The text view being edited in the context (the system's active text view), or null. */
	public app.editor.toolstate.TextDocumentView getActiveView() {
		return system == null ? null : app.editor.toolstate.Lookup.forSystem(system);
	}

	private app.editor.toolstate.TextDocumentView secondaryView;

	/** The text view of the context's second pane (the notes), or null when it shows none. */
	public app.editor.toolstate.TextDocumentView getSecondaryView() {
		return secondaryView;
	}

	public void setSecondaryView(app.editor.toolstate.TextDocumentView view) {
		this.secondaryView = view;
	}

	/** The kind of view the context shows (0 the normal view; 4 notes; 6 the slide sorter; 7 the outline; 9 the show). */
	private int contextType;

	public int getContextType() {
		return contextType;
	}

	public void setContextType(int contextType) {
		this.contextType = contextType;
	}

	private boolean masterView;

	/** True while the context shows the slide master. */
	public boolean isMasterView() {
		return masterView;
	}

	public void setMasterView(boolean masterView) {
		this.masterView = masterView;
	}

	private javax.swing.JTabbedPane tabs;

	/** The view tabs of the context (normal, outline, notes ...); no tab picked: -1. */
	public javax.swing.JTabbedPane getTabs() {
		if (tabs == null) {
			tabs = new javax.swing.JTabbedPane();
		}
		return tabs;
	}

	/** The status bar of the window (query 1): it shows a message and its detail. */
	public static class StatusLine extends javax.swing.JPanel {
		private String message = "";
		private String detail = "";
		private final javax.swing.JLabel label = new javax.swing.JLabel(" ");

		public StatusLine() {
			super(new java.awt.BorderLayout());
			add(label);
			setPreferredSize(new java.awt.Dimension(0, 20));
		}

		public void setMessage(String message) {
			this.message = message == null ? "" : message;
			label.setText(" " + this.message + "    " + detail);
		}

		public String getMessage() {
			return message;
		}

		public void setDetail(String detail) {
			this.detail = detail == null ? "" : detail;
			label.setText(" " + message + "    " + this.detail);
		}

		public String getDetail() {
			return detail;
		}

		/** The hint shown in the status line: its second part (see setDetail). */
		public void setHint(String hint) {
			setDetail(hint);
		}

		/** The status label: the status text (see setMessage). */
		public void setLabel(String label) {
			setMessage(label);
		}

		/** The status text (see setMessage). */
		public void setText(String text) {
			setMessage(text);
		}

		/** The second part of the status text (see setDetail). */
		public void setSubText(String text) {
			setDetail(text);
		}
	}

	private final StatusLine statusLine = new StatusLine();

	public StatusLine getStatusBar() {
		return statusLine;
	}

	/** The format painter of the context: its state (0 off, 1 once, 2 kept on). */
	public static class FormatPainterState {
		public int state;
	}

	private final FormatPainterState formatPainter = new FormatPainterState();

	public FormatPainterState getFormatPainter() {
		return formatPainter;
	}

	/** The slides picked in the slide strip: their indices (Integer), in picking order. */
	public static class SlideSelection {
		private final Vector indices = new Vector();

		public Vector getIndices() {
			return indices;
		}
	}

	private final SlideSelection slideSelection = new SlideSelection();

	public SlideSelection getSlideSelection() {
		return slideSelection;
	}

	/** The list gallery of the context (bullets and numbering): the list style it applied last. */
	public static class ListPanel {
		private int appliedStyle = -1;
		private boolean appliedOn;

		public void applyList(emo.interfaces.graphics.ISolidObject[] objects, int style, boolean on) {
			this.appliedStyle = style;
			this.appliedOn = on;
		}

		public int getAppliedStyle() {
			return appliedStyle;
		}

		public boolean isAppliedOn() {
			return appliedOn;
		}
	}

	private ListPanel listPanel;

	public boolean hasListPanel() {
		return listPanel != null;
	}

	public ListPanel getListPanel() {
		return listPanel;
	}

	public void setListPanel(ListPanel listPanel) {
		this.listPanel = listPanel;
	}

	// zoom of the context's view: the percentage is the view zoom (getViewZoom)

	private boolean fitZoom;
	private int minZoom = 10;
	private int maxZoom = 400;

	/** Readies a zoom change: the fit mode is left until the change says otherwise. */
	public void prepareZoom() {
		updateZoomBounds();
	}

	public void setFitZoom(boolean fit) {
		this.fitZoom = fit;
	}

	public boolean isFitZoom() {
		return fitZoom;
	}

	/** Fits the view to its window: the stand-in keeps no slide size, so the zoom stays and fit mode is on. */
	public void fitToWindow() {
		this.fitZoom = true;
	}

	// ---- the zoom dialog's model calls (app.headerfooter2.ZoomController)

	/** The slide size of the view in pixels (a 4:3 slide, 960 x 720; the stand-in keeps no other size). */
	private int pageWidth = 960;
	private int pageHeight = 720;

	/** Lays the view out again (the page size stays what it is). */
	public void refreshLayout() {
		updateZoomBounds();
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	/** The zoom in percent (getViewZoom). */
	public int getZoomLevel() {
		return getViewZoom();
	}

	/** Sets the zoom in percent (setViewZoom). */
	public void setZoomPercent(int percent) {
		setViewZoom(percent);
	}

	/** Fit mode on or off (setFitZoom). */
	public void setAutoFit(boolean fit) {
		setFitZoom(fit);
	}

	/** Applies the fit mode: fits the view to its window. */
	public void applyZoom() {
		if (isFitZoom()) {
			fitToWindow();
		}
	}

	/** The kind of view the zoom is for: the page kind of the presentation (2 normal pages). */
	public int getZoomType() {
		app.collab.DocumentModel doc = getDocument();
		return doc == null ? 2 : doc.getPageKind();
	}

	/** The custom zoom in percent (the saved zoom, else the view zoom). */
	public int getCustomScale() {
		int saved = app.present.util.PresentationViewUtil.getSavedZoom(this);
		return saved > 0 ? saved : getViewZoom();
	}

	/** Works the zoom bounds out again (10% to 400%). */
	public void updateZoomBounds() {
		minZoom = 10;
		maxZoom = 400;
	}

	public int getMinZoom() {
		return minZoom;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public void setZoom(int percent) {
		setViewZoom(percent);
	}

	/** Gives the selected slides their default layout again (the title slide, code 0). */
	public void resetSlide() {
		getSlideManager().setLayout(0);
	}

	private SlideManager slideManager;

	public SlideManager getSlideManager() {
		if (slideManager == null) {
			slideManager = new SlideManager();
		}
		return slideManager;
	}

	/**
	 * The slide commands of the context on its slides (the sheet): new, duplicate, delete, layout,
	 * hide, and the designs applied.
	 * STAND-IN: the design engine is not in this tree; an applied design (file or template index,
	 * and where it went) is kept. A layout goes to the slides as the slide layout pane gives it.
	 */
	public class SlideManager {
		private boolean designsShown;
		private Object appliedDesign;
		private Object appliedTarget;

		private app.collab.PresentationSlides slides() {
			return getSheet();
		}

		public void showDesigns() {
			designsShown = true;
		}

		public boolean isDesignsShown() {
			return designsShown;
		}

		private void applied(Object design, Object target) {
			appliedDesign = design;
			appliedTarget = target;
		}

		public void applyMasterFile(java.io.File file) {
			applied(file, "master");
		}

		public void applyFile(java.io.File file) {
			applied(file, "slides");
		}

		public void applyDesign(java.io.File file, app.event.model.SelectionModel target, boolean all) {
			applied(file, all ? app.event.model.SelectionModel.All : target);
		}

		public void applyMasterTemplate(int index) {
			applied(Integer.valueOf(index), "master");
		}

		public void applyTemplate(int index) {
			applied(Integer.valueOf(index), "slides");
		}

		public void applyDesignTemplate(int index, app.event.model.SelectionModel target) {
			applied(Integer.valueOf(index), target);
		}

		/** The design last applied (a File or a template index) and where it went. */
		public Object getAppliedDesign() {
			return appliedDesign;
		}

		public Object getAppliedTarget() {
			return appliedTarget;
		}

		/** Hides (or shows) the active slide in the show. */
		public void setHidden(boolean hidden) {
			app.collab.PresentationSlides sheet = slides();
			app.present.collab.slide.ImageFrame slide = sheet.getSlide(sheet.getActiveIndex());
			if (slide != null) {
				slide.setHidden(hidden);
			}
		}

		/** Adds a new slide after the active one and makes it active. */
		public void newSlide() {
			app.collab.PresentationSlides sheet = slides();
			int index = Math.min(sheet.getActiveIndex() + 1, sheet.getSlideCount());
			sheet.insertSlide(index, new app.collab.DocumentModel.Slide());
			sheet.setActiveIndex(index);
			repaint();
		}

		/** Gives the selected slides the layout of the pane's cell code (SlideLayoutPanel.layoutTypeCode), as the pane does. */
		public void setLayout(int layout) {
			getEditor().selectItem(layout, app.event.model.SelectionModel.Select);
		}

		/** Adds a copy of the active slide (its layout and hidden state) after it. */
		public void duplicateSlide() {
			app.collab.PresentationSlides sheet = slides();
			int active = sheet.getActiveIndex();
			app.present.collab.slide.ImageFrame slide = sheet.getSlide(active);
			if (slide == null) {
				return;
			}
			app.collab.DocumentModel.Slide copy = new app.collab.DocumentModel.Slide();
			copy.setHidden(slide.isHidden());
			if (slide instanceof app.collab.DocumentModel.Slide) {
				copy.setLayout(((app.collab.DocumentModel.Slide) slide).getLayout());
			}
			sheet.insertSlide(active + 1, copy);
			sheet.setActiveIndex(active + 1);
			repaint();
		}

		/** Deletes the active slide; the slide before it (or the first) becomes active. */
		public void deleteSlide() {
			app.collab.PresentationSlides sheet = slides();
			int active = sheet.getActiveIndex();
			if (sheet.removeSlide(active) != null) {
				sheet.setActiveIndex(Math.max(0, Math.min(active, sheet.getSlideCount() - 1)));
				repaint();
			}
		}
	}
	// The presentation's View menu (app.editor.actions.ViewActions)

	/** Whether the presentation changed since it was last shown as it is (View options applied). */
	private boolean contextDirty;

	public void setDirty(boolean dirty) {
		this.contextDirty = dirty;
	}

	public boolean isDirty() {
		return contextDirty;
	}

	/** Shows the context in the view mode (3: slide view, 4: slide sorter ...; switchMode). */
	public void setViewMode(int mode) {
		updateView(mode, true);
	}

	/** Back to the normal view (mode 0). */
	public void resetView() {
		updateView(0, true);
	}

	/** The component of the view that takes the keyboard focus (the content view of the main panel). */
	public java.awt.Component getFocusTarget() {
		return getMainPanel() == null ? null : getMainPanel().getContentView();
	}

	/** Whether the presentation's tool bar is shown. */
	private boolean toolbarShown = true;

	public void setToolbarShown(boolean shown) {
		this.toolbarShown = shown;
		getToolbar().setVisible(shown);
	}

	public boolean isToolbarShown() {
		return toolbarShown;
	}

	/** The side pane's mode (0: slides, 1: outline) and whether it shows the outline of the model. */
	private int sidebarMode;
	private boolean sidebarOutline;

	public void setSidebarMode(int mode, boolean outline) {
		this.sidebarMode = mode;
		this.sidebarOutline = outline;
		repaint();
	}

	public int getSidebarMode() {
		return sidebarMode;
	}

	// The slide show and view commands of the presentation (app.editor.actions.EditorActions)

	/** The colour the slide show screen is blanked with (white or black), null while it shows the slide. */
	private java.awt.Color blankColor;

	public void showBlankScreen(java.awt.Color color) {
		this.blankColor = color;
		repaint();
	}

	public void hideBlankScreen() {
		this.blankColor = null;
		repaint();
	}

	public java.awt.Color getBlankColor() {
		return blankColor;
	}

	/** The pointer tool of the slide show (0 arrow, 3 pen ...). */
	private int toolMode;

	public void setToolMode(int mode) {
		this.toolMode = mode;
	}

	public int getToolMode() {
		return toolMode;
	}

	/** Takes the selection off the objects of the slide. */
	public void clearSelection() {
		setHasSelection(false);
		repaint();
	}

	/** Shows the context again (repaints it). */
	public void refresh() {
		repaint();
	}

	/** Whether the side pane was closed (View > close the side pane). */
	private boolean sidebarClosed;

	public void closeSidebar() {
		this.sidebarClosed = true;
		repaint();
	}

	public boolean isSidebarClosed() {
		return sidebarClosed;
	}

	/** Back to 100 %. */
	public void resetZoom() {
		setViewZoom(100);
		repaint();
	}

	/** The turn of the view in degrees (0, 90, 180, 270). */
	private int rotation;

	public void rotateLeft() {
		rotation = (rotation + 270) % 360;
		repaint();
	}

	public void rotateRight() {
		rotation = (rotation + 90) % 360;
		repaint();
	}

	public int getRotation() {
		return rotation;
	}

	/** Sets the edit state of the view (5: the slide's objects are edited; see getEditState). */
	public void setEditState(int state) {
		this.editState = state;
	}

	/** Lays the context's view out again. */
	public void revalidate() {
		if (getMainPanel() != null && getMainPanel().getContentView() != null) {
			getMainPanel().getContentView().revalidate();
		}
		repaint();
	}

	/** Whether the guide lines are shown on the slide. */
	private boolean guidesVisible;

	public void toggleGuideLines() {
		guidesVisible = !guidesVisible;
		repaint();
	}

	public void setGuidesVisible(boolean visible) {
		this.guidesVisible = visible;
		repaint();
	}

	public boolean isGuidesVisible() {
		return guidesVisible;
	}


	// ---- the macro editor's context as the macro dialogs (app.macro.dialog) reach it

	/** The model of the macro projects (app.macro.desktop.AppContext). */
	public static emo.macro.model.DocumentModel documentModel() {
		return app.macro.desktop.AppContext.getDocumentModel();
	}

	/** The model the macro editor works on (the project tree's controller). */
	public static emo.macro.model.DocumentModel getActiveModel() {
		return app.macro.desktop.AppContext.getDocumentModel();
	}

	/** Same as getActiveModel. */
	public static emo.macro.model.DocumentModel getMacroController() {
		return getActiveModel();
	}

	/** Binds the macro editor to the application. */
	public static void bind(AppSystem system) {
		app.macro.desktop.AppContext.bind(system);
	}

	/** The key of the active document the macros of cells are kept under. */
	public static String sessionKey() {
		AppSystem system = app.macro.desktop.AppContext.getBound();
		if (system == null || system.getDoorManager() == null) {
			return "";
		}
		return system.getDoorManager().getDocKey();
	}

	/** The macro names ("module.macro") of the document of the key. */
	public static String[] listMacros(String docKey) {
		java.util.Vector names = new java.util.Vector();
		emo.macro.model.DocumentModel model = documentModel();
		for (Object o : model.getProjectMap().values()) {
			emo.macro.model.ProjectRecord p = (emo.macro.model.ProjectRecord) o;
			if (docKey != null && p.getDocument() != null && !docKey.equals(p.getDocument().getPath())
					&& !docKey.equals(p.getDocument().getName())) {
				continue;
			}
			for (Object e : p.getEntries()) {
				emo.macro.model.MacroEntry entry = (emo.macro.model.MacroEntry) e;
				for (Object m : entry.getParams()) {
					names.addElement(entry.getName() + "." + m);
				}
			}
		}
		return (String[]) names.toArray(new String[0]);
	}

	/** Keeps the recorded macro (its coded name) in the module. */
	public static void saveRecordedMacro(AppSystem app, emo.macro.model.MacroEntry entry, String codedName) {
		if (entry != null) {
			entry.addMacro(codedName);
		}
	}

	/** After a macro ran: the application's windows show its changes. */
	public static void refreshAfterMacroRun(AppSystem app) {
		if (app != null && app.getHostFrame() != null) {
			app.getHostFrame().repaint();
		}
	}

	/** The add-in libraries of the macro editor, as the add-in dialog reaches them. */
	public static MacroAddIns contextFor(AppSystem app) {
		return MacroAddIns.INSTANCE;
	}

	/** The add-in libraries registered for macros (URLs), and the frame their messages show over. */
	public static final class MacroAddIns extends java.awt.Component {

		private static final long serialVersionUID = 1L;
		static final MacroAddIns INSTANCE = new MacroAddIns();

		public MacroAddIns registry() {
			return this;
		}

		public boolean containsUrl(java.net.URL url) {
			return documentModel().macroStore().getJarMap().containsValue(url);
		}

		public void removeUrl(java.net.URL url) {
			documentModel().macroStore().removeJarUrl(url);
		}

		/** The registry key the add-ins are kept under. */
		public String currentKeyName() {
			return "MacroAddIns";
		}
	}

	/** The function definitions (macros usable as sheet functions) under a node of the macro projects. */
	public static app.style2.MacroDef[] getFunctionDefs(Object node) {
		return loadMacroDefs(node);
	}

	// State the slide drag tool (ShapeDragTool) reads and sets
	private final CommandStates commandStates = new CommandStates();
	private ViewController viewController;
	private int defaultMode;
	private int interactionMode;
	private SlideDragListener dragListener;

	/** The side pane controller of the window (made on first use). */
	public ViewController getViewController() {
		if (viewController == null) {
			viewController = new ViewController(getDocumentModel());
		}
		return viewController;
	}

	/** The tool mode the window returns to after an action (2: selection). */
	public void setDefaultMode(int mode) {
		this.defaultMode = mode;
	}

	public int getDefaultMode() {
		return defaultMode;
	}

	/** What a press on the slide does now (2 select, 5 edit the placeholder...). */
	public void setInteractionMode(int mode) {
		this.interactionMode = mode;
	}

	public int getInteractionMode() {
		return interactionMode;
	}

	/** True when a listener wants to hear of objects dragged over the slides. */
	public boolean isDragEnabled() {
		return dragListener != null;
	}

	public SlideDragListener getDragListener() {
		return dragListener;
	}

	public void setDragListener(SlideDragListener listener) {
		this.dragListener = listener;
	}

	/** On/off states and flags of the window's commands by id. */
	public static class CommandStates {
		private final java.util.Map<Integer, Boolean> states = new java.util.HashMap<Integer, Boolean>();
		private final java.util.Map<Integer, Boolean> flags = new java.util.HashMap<Integer, Boolean>();

		public boolean isStateOn(int id) {
			return Boolean.TRUE.equals(states.get(id));
		}

		public void setState(int id, boolean on) {
			states.put(id, on);
		}

		public boolean isFlag(int id) {
			return Boolean.TRUE.equals(flags.get(id));
		}

		public void setFlag(int id, boolean on) {
			flags.put(id, on);
		}
	}

	// The slide status (app.dnd2.SlideStatusUpdater)

	/** The view mode of the window (0 slides, 3 sorter, 5 master, 9 notes...; see getViewMode). */
	public int getMode() {
		return getViewMode();
	}

	private final SlideState slideState = new SlideState();

	/** The slide position the window shows. */
	public SlideState getSlideState() {
		return slideState;
	}

	/** The view of the window's slides: its settings (the layout lock). */
	public SlideDocumentView getDocumentView() {
		return new SlideDocumentView();
	}

	/** The slide position of the window. */
	public static class SlideState {
		private int current;

		public int getCurrent() {
			return current;
		}

		public void setCurrent(int current) {
			this.current = current;
		}
	}

	/** The slide view of the window: its settings are the layout lock of the slides. */
	public final class SlideDocumentView {
		public LockState getSettings() {
			return getSlideInfo().getLayout();
		}
	}

	// the view modes marked as entered (the status bar's mode buttons show them)
	private final java.util.Set<Integer> modeFlags = new java.util.HashSet<Integer>();

	public void setModeFlag(int mode, boolean on) {
		if (on) {
			modeFlags.add(mode);
		} else {
			modeFlags.remove(mode);
		}
	}

	public boolean isModeFlag(int mode) {
		return modeFlags.contains(mode);
	}

	// The pane navigation of the window (app.dnd2.SlideNavAction: F6 steps slides, outline,
	// notes): the pane that has the keys (0 slides tab, 1 outline tab, 2 slide, 3 notes); a window opens on its slide
	int navState = 2;
	private int pendingPos;
	private int modeBeforeMaster;

	/** Whether this context is the current one of the application. */
	public boolean isActive() {
		return current() == this;
	}

	public void setNavState(int state) {
		this.navState = state;
		repaint();
	}

	public int getNavState() {
		return navState;
	}

	/** The tab selected in the window's side pane (0 slides, 1 outline; 0 without tabs). */
	public int getTabIndex() {
		return tabs == null ? 0 : tabs.getSelectedIndex();
	}

	private void selectTab(int index) {
		if (tabs != null && index < tabs.getTabCount()) {
			tabs.setSelectedIndex(index);
		}
	}

	/** Gives the keys to the slides tab of the side pane. */
	public void showSlides() {
		selectTab(0);
		repaint();
	}

	/** Gives the keys to the outline tab of the side pane. */
	public void showOutline() {
		selectTab(1);
		repaint();
	}

	/** Gives the keys to the notes of the current slide. */
	public void showNotes() {
		repaint();
	}

	/** The text position the outline takes the caret to when it gets the keys. */
	public void setPendingPos(int pos) {
		this.pendingPos = pos;
	}

	public int getPendingPos() {
		return pendingPos;
	}

	/** Enters the view mode (5: master view), remembering the mode to come back to. */
	public void enterMode(int mode) {
		this.modeBeforeMaster = getViewMode();
		setViewMode(mode);
	}

	/** Leaves the master view for the mode it was entered from. */
	public void restoreSlideMode() {
		setViewMode(modeBeforeMaster);
	}

	/** The presentation of the window (see getDocumentModel). */
	public app.collab.DocumentModel getCurrentDocument() {
		return getDocumentModel();
	}

	/** The slide navigation of the window. */
	public SlideNavigation getNavigation() {
		return new SlideNavigation();
	}

	/**
	 * Opens slides by pointer (SlideHelper.toSlidePointer: index in the high half); also the window's page
	 * navigator (ShapeCommandHandler 89/90/91/121): the pages of a presentation are its slides.
	 */
	public final class SlideNavigation {
		public void openSlide(long pointer, boolean select, boolean scroll, boolean edit, boolean notify) {
			app.collab.DocumentModel model = getDocumentModel();
			int index = (int) (pointer >>> 32);
			if (model != null && index >= 0 && index < model.getSlideCount()) {
				model.setCurrentIndex(index);
				repaint();
			}
		}

		/** Makes the slide (from 0, kept within the slides) the current one. */
		public void gotoPage(int page) {
			app.collab.DocumentModel model = getDocumentModel();
			if (model != null && model.getSlideCount() > 0) {
				model.setCurrentIndex(Math.max(0, Math.min(model.getSlideCount() - 1, page)));
				repaint();
			}
		}

		/** Steps to the previous slide (direction 0) or the next one (any other); select: the step is the user's. */
		public void moveTo(int direction, boolean select) {
			app.collab.DocumentModel model = getDocumentModel();
			if (model != null) {
				gotoPage(model.getCurrentIndex() + (direction == 0 ? -1 : 1));
			}
		}

		public void resetFirstPage() {
			gotoPage(0);
		}

		public void resetLastPage() {
			gotoPage(Integer.MAX_VALUE);
		}

		/**
		 * Inserts the pictures chosen in the file dialog on the current slide (ShapeCommandHandler.setViewMode: Insert >
		 * Picture > From File, the handler method that inserts pictures in sheets and text documents too).
		 */
		public void setViewMode(int mode) {
			String[] files = emo.commonkit.image.ImageUtils.chooseImages(system, system.getHostFrame());
			for (int i = 0; files != null && i < files.length; i++) {
				getShapeMediator().insertPicture(files[i]);
			}
		}

		/** The slides tab lists the slides in one column, so the last column is the one shown: it is repainted. */
		public void showLastColumn() {
			repaint();
		}

		/** Shows the slides tab of the side pane (the slides to go to) and gives it the keys. */
		public void showNavigator() {
			showSlides();
			setNavState(0);
		}
	}
	/** The spelling options of the presentation (what the spell check dialog checks), made on first use. */
	private java.util.Map<String, Object> spellOptions;

	public java.util.Map<String, Object> getSpellOptions() {
		if (spellOptions == null) {
			spellOptions = new java.util.HashMap<String, Object>();
		}
		return spellOptions;
	}

	// The text tools' refresh of the pane's selection (TextToolActions command 37)

	// What the slide pane's key handling (SlideKeyListener) asks of the window: snapping, the
	// slide list / outline / master strip selections, the object opener and read-only state.

	/** Whether moved objects snap to the presentation's grid. */
	public boolean isSnapEnabled() {
		app.collab.DocumentModel model = getDocumentModel();
		return model != null && model.isSnapToGrid();
	}

	private final EditHelper editHelper = new EditHelper();

	public EditHelper getEditHelper() {
		return editHelper;
	}

	/** Finishes moves of objects: with the grid on, their corners go to the nearest grid point. */
	public static final class EditHelper {
		public void applyMove(app.collab.DocumentModel model, emo.interfaces.graphics.ISolidObject[] objects) {
			if (model == null || objects == null || !model.isSnapToGrid()) {
				return;
			}
			float step = model.getGridSpacing();
			if (step <= 0) {
				return;
			}
			for (emo.interfaces.graphics.ISolidObject o : objects) {
				if (o != null) {
					o.setXY(Math.round(o.getX() / step) * step, Math.round(o.getY() / step) * step);
				}
			}
		}
	}

	/** A list of slides shown in a pane (slide strip, outline, master strip): selecting makes a slide current. */
	public final class SlideListView {
		private final boolean masters;

		SlideListView(boolean masters) {
			this.masters = masters;
		}

		public void setSelectedIndex(int index) {
			app.collab.DocumentModel model = getDocumentModel();
			if (model == null || index < 0) {
				return;
			}
			if (masters) {
				model.setCurrentMasterIndex(index);
			} else if (index < model.getSlideCount()) {
				model.setCurrentIndex(index);
			}
			repaint();
		}

		public int getSelectedIndex() {
			app.collab.DocumentModel model = getDocumentModel();
			return model == null ? -1 : masters ? model.getCurrentMasterIndex() : model.getCurrentIndex();
		}

		/** The list itself (the view of the slide pane has its slide list). */
		public SlideListView getSlideList() {
			return this;
		}
	}

	private final SlideListView slideListView = new SlideListView(false);
	private final SlideListView masterListView = new SlideListView(true);

	/** The slide view of the window (its slide list). */
	public SlideListView getCurrentView() {
		return slideListView;
	}

	/** The outline view; it selects slides like the slide list. */
	public SlideListView getOutlineView() {
		return slideListView;
	}

	/** The master strip of the master view. */
	public SlideListView getSlideCursor() {
		return masterListView;
	}

	private final SelectionManager selectionManager = new SelectionManager();

	public SelectionManager getSelectionManager() {
		return selectionManager;
	}

	/** Opens objects of the slide pane and sets what kind of thing is selected. */
	public final class SelectionManager {
		private int selectionType;

		/**
		 * Opens the object for editing (a text object starts its text edit, others their own
		 * editor through the pane's mediator).
		 */
		public void openObject(emo.interfaces.graphics.ISolidObject object) {
			emo.interfaces.graphics.IShapeMediator mediator = getShapeMediator();
			if (mediator instanceof shape.ops.BaseShapeMediator && object != null) {
				((shape.ops.BaseShapeMediator) mediator).select(object, false);
				((shape.ops.BaseShapeMediator) mediator).enterAction(true);
			}
		}

		/** Sets the kind of selection (0: the slides in the slide list) and tells the views when notify. */
		public void setSelection(int type, boolean notify) {
			selectionType = type;
			if (notify) {
				repaint();
			}
		}

		public int getSelectionType() {
			return selectionType;
		}
	}

	private boolean readOnly;

	/** Whether the presentation is opened read-only (typing does not start edits). */
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	// The pointer operation of the slide pane (0 none, 1 and 3 drags, 2 edit, 5 and 6 text drags)
	private int operation;

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	/** Assign-macro for an object of the book (-1: none found): the object macro dialog. */
	public static void assignMacro(AppSystem system, app.editor.BookTools.MacroContainer macros, int objectId) {
		app.objects.ObjectMacroDialog.open(system, system == null ? null : system.getFrame(), true, -1, objectId, null);
	}
    // Members that ToolbarStateController, OfficeContext, MacroFormMenu, ShapeActions and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** Binds this context to the system and makes it the current one. */
    public void attach(app.system.AppSystem a0) {
        this.system = a0;
        current = this;
    }
    /** The context of the system: the current one when it belongs to that system, else a new one. */
    public static app.dnd2.OfficeContext forSystem(app.system.AppSystem a0) {
        OfficeContext context = current;
        return context != null && context.system == a0 ? context : new OfficeContext(null, a0);
    }
    private static final app.dnd2.CurrentEditor CURRENT_EDITOR = new app.dnd2.CurrentEditor();
    /** The editor of the document chosen now (focusCaret puts the keyboard focus into it). */
    public static app.dnd2.CurrentEditor getCurrentEditor() {
        return CURRENT_EDITOR;
    }
    /** The status of the context: 0 (nothing under way); no member sets another. */
    private int status;
    public int getStatus() {
        return status;
    }
    /** Options of the macro desktop by number (3: the key navigation dialog follows the main frame); off until set. */
    private static final java.util.BitSet options = new java.util.BitSet();
    public static boolean isOptionEnabled(int a0) {
        return a0 >= 0 && options.get(a0);
    }
    public static void setOptionEnabled(int a0, boolean a1) {
        options.set(a0, a1);
    }
    /** Shutdown hook: nothing of the macro desktop is kept to be written at exit (the models live in memory). */
    public static Object onShutdown() {
        return null;
    }
    /** Runs the named macro ("Module.Macro") of the owner document (the current macro document when the owner is none). */
    public static void runMacro(Object a0, String a1) {
        emo.macro.model.DocumentModel model = getActiveModel();
        if (model == null || a1 == null) {
            return;
        }
        AppDocument doc = a0 instanceof AppDocument ? (AppDocument) a0 : model.getCurrentDoc();
        emo.macro.model.MacroEntry entry = model.findMacro(doc, a1);
        if (entry != null) {
            entry.runMacro(a1);
        }
    }
    /** Selects the object in this context (it becomes the active child; the selection flag follows). */
    public void select(Object a0) {
        activeChild = a0;
        setHasSelection(a0 != null);
    }
    /** View states of each system by number (2: the macro editor window shown). */
    private static final Map<app.system.AppSystem, java.util.BitSet> viewStates = new java.util.WeakHashMap<>();
    public static void setViewState(app.system.AppSystem a0, int a1, boolean a2) {
        viewStates.computeIfAbsent(a0, k -> new java.util.BitSet()).set(a1, a2);
    }
    public static boolean getViewState(app.system.AppSystem a0, int a1) {
        java.util.BitSet states = viewStates.get(a0);
        return states != null && states.get(a1);
    }
    // (end of the stand-in members)
    // Members that ToolbarStateController, DocumentModel, ShapeSyncListener, ShapeActions and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private final java.util.HashMap<Object, Object> storedValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    /** Adds a blank slide at the end of the presentation and makes it the current one. */
    public void addDefaultPage() {
        app.collab.DocumentModel m = getDocumentModel();
        if (m == null) {
            return;
        }
        app.collab.DocumentModel.Slide slide = new app.collab.DocumentModel.Slide();
        slide.setIndex(m.getSlideCount());
        m.addSlide(slide);
        m.setCurrentIndex(m.getSlideCount() - 1);
        m.setChanged(true);
        repaint();
    }
    /** Ends the tool in use: the pointer goes back to the arrow (tool mode 0). */
    public void endCurrentTool() {
        setToolMode(0);
    }
    /** The text item edited in the context: the active text view where it is one, else null. */
    public app.editor.toolstate.FileTypeItem getActiveItem() {
        app.editor.toolstate.TextDocumentView v = getActiveView();
        return v instanceof app.editor.toolstate.FileTypeItem ? (app.editor.toolstate.FileTypeItem) v : null;
    }
    public app.dnd2.App getApp() {
        Object v = storedValues.get("App");
        return v instanceof app.dnd2.App ? (app.dnd2.App) v : null;
    }
    /** The application type is the system's view mode (as AppSystem.getAppType callers were mended). */
    public int getAppType() {
        return system != null ? system.getViewMode() : 0;
    }
    /** The system's document manager (getDoorManager). */
    public emo.doors.DocumentManager getDocumentManager() {
        return system != null ? system.getDoorManager() : null;
    }
    /** The editing pane of the slide: the slide pane's mediator (its view is the slide view), or null. */
    public app.dnd2.PaneMediator getEditorPane() {
        return getShapeMediator() instanceof app.dnd2.PaneMediator ? (app.dnd2.PaneMediator) getShapeMediator() : null;
    }
    public app.dnd2.LinkManager getLinkManager() {
        Object v = storedValues.get("LinkManager");
        if (!(v instanceof app.dnd2.LinkManager)) {
            v = new app.dnd2.LinkManager();
            storedValues.put("LinkManager", v);
        }
        return (app.dnd2.LinkManager) v;
    }
    /** The master view of the window (made on first use). */
    public app.dnd2.MasterView getMasterView() {
        Object v = storedValues.get("MasterView");
        if (!(v instanceof app.dnd2.MasterView)) {
            v = new app.dnd2.MasterView(this);
            storedValues.put("MasterView", v);
        }
        return (app.dnd2.MasterView) v;
    }
    /** The pane the edit commands act on: the one that has the keys (see navState). */
    public int getPaneType() {
        return navState;
    }
    public app.editor.toolstate.FileTypeItem getPreviousItem() {
        Object v = storedValues.get("PreviousItem");
        return v instanceof app.editor.toolstate.FileTypeItem ? (app.editor.toolstate.FileTypeItem) v : null;
    }
    /** The undo steps of the window (made on first use). */
    private app.dnd2.StepControl stepControl;
    public app.dnd2.StepControl getStepControl() {
        if (stepControl == null) {
            stepControl = new app.dnd2.StepControl(this);
        }
        return stepControl;
    }
    public app.dnd2.TableListener getTableListener() {
        Object v = storedValues.get("TableListener");
        return v instanceof app.dnd2.TableListener ? (app.dnd2.TableListener) v : null;
    }
    public app.dnd2.TextPane getTextPane() {
        Object v = storedValues.get("TextPane");
        return v instanceof app.dnd2.TextPane ? (app.dnd2.TextPane) v : null;
    }
    /** The window of this context is its application system. */
    public app.system.AppSystem getWindow() {
        return system;
    }
    public static app.ui.DocWindow getWindowList() {
        Object v = R4J_STATIC_VALUES.get("WindowList");
        return v instanceof app.ui.DocWindow ? (app.ui.DocWindow) v : null;
    }
    private int workMode;
    public int getWorkMode() {
        return workMode;
    }
    public boolean hasLinks() {
        return boolOf(storedValues.get("Links"));
    }
    public boolean hasTableListener() {
        return getTableListener() != null;
    }
    public boolean isTableLocked() {
        return boolOf(storedValues.get("TableLocked"));
    }
    public Object postEvent(int a0, Object a1) {
        return storedValues.get("postEvent");
    }
    public Object restoreState(Object a0) {
        return storedValues.get("restoreState");
    }
    /** Whether a slide show plays in this context. */
    private boolean playFlag;
    public void setPlayFlag(boolean a0) {
        this.playFlag = a0;
    }
    /** The object selection tool the editor uses in this context. */
    private app.selection.ObjectSelection selectionTool;
    public void setSelectionTool(app.selection.ObjectSelection a0) {
        this.selectionTool = a0;
    }
    /** Work mode 1 or 3 runs the slide show (3 from the current slide once the play flag is set; the flag is used up). */
    public void setWorkMode(int a0) {
        this.workMode = a0;
        if (a0 == 1 || a0 == 3) {
            startShow(playFlag);
            playFlag = false;
        }
    }
    public void showOverlay(int a0) {
    }
    /** takes up the pointer tool a0 (tool mode: 0 arrow, 3 pen ...). */
    public void startTool(int a0) {
        setToolMode(a0);
    }
    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }
    // (end of the stand-in members)

    /** Whether a print can go straight to a printer (MacroPrintDialog): there is a default printer. */
    public static boolean supportsDirectPrint() {
        return emo.file.print.PrinterUtil.getDefaultPrinterName() != null;
    }
}
