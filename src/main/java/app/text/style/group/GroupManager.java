/*
 * Builds the text of recorded steps and keeps them until they are taken. All state is static and
 * shared. The public hooks pass an action name and some of their arguments to record, which
 * formats them only while the recording flag is set; takeSteps then hands them out and empties the
 * list. Several hooks leave their AppSystem, AppDocument or host arguments out of the step. A few
 * setters also keep the last value given so that it can be read back.
 */
package app.text.style.group;

import java.util.ArrayList;
import java.util.List;

import app.system.AppSystem;
import emo.doors.AppDocument;

/**
 * The macro recorder's hooks: the user's actions on windows and documents (open, save, move,
 * resize, select...) are told here, and while recording is on each becomes one recorded step
 * (a line of text naming the action and its arguments). With recording off they are dropped.
 */
public final class GroupManager {
	/** The hooks of document items (sheets, names) that objects call. */
	public static final GroupManager instance = new GroupManager();

	/**
	 * This flag is read and written only inside the synchronized static methods, which share the
	 * class lock with record and takeSteps.
	 */
	private static boolean recording;
	/**
	 * record appends to this list and takeSteps drains it, both under the class lock, so a step is
	 * never half added when it is taken.
	 */
	private static final List<String> steps = new ArrayList<String>();
	/**
	 * These hold the last value passed to their setters. setCreateMode and setGroupState also
	 * record a step; setType and updateTitle only store the value.
	 */
	private static int createMode;
	private static int groupState;
	private static int type;
	private static String title;

	private GroupManager() {
	}

	public static synchronized void setRecording(boolean on) {
		recording = on;
	}

	public static synchronized boolean isRecording() {
		return recording;
	}

	/** The steps recorded so far (and clears them). */
	public static synchronized String[] takeSteps() {
		// The steps are copied before the list is cleared, so the returned array keeps them. With
		// nothing recorded, the result is an empty array.
		String[] s = steps.toArray(new String[steps.size()]);
		steps.clear();
		return s;
	}

	/** Records one step of another part of the program (cell and outline commands). */
	public static void recordStep(String action, Object... args) {
		// recordStep is not synchronized itself, but record is, so callers from any thread are
		// serialized.
		record(action, args);
	}

	private static synchronized void record(String action, Object... args) {
		// With recording off the step is dropped, not buffered, and turning recording on later
		// does not bring it back.
		if (!recording) {
			return;
		}
		// For example, record("rename", "a", "b", 3) builds rename("a", "b", 3).
		StringBuilder b = new StringBuilder(action).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				b.append(", ");
			}
			Object a = args[i];
			if (a instanceof String) {
				// A string is quoted, and any quote inside it is written as a backslash followed
				// by a quote.
				b.append('"').append(((String) a).replace("\"", "\\\"")).append('"');
			} else if (a instanceof AppSystem || a instanceof AppDocument) {
				// An application or document is named only by its class's simple name, not by its
				// toString.
				b.append(a.getClass().getSimpleName());
			} else {
				// Other values use their toString. A null argument is not a String, so it is
				// written as null without quotes.
				b.append(a);
			}
		}
		steps.add(b.append(')').toString());
	}

	// ---- document items

	public void itemActivated(AppDocument doc, String name, int type) {
		// The document itself is not in the step, only the name and the kind.
		record("activate", name, type);
	}

	public void itemOpened(AppDocument doc, AppDocument item, int type) {
		record("open", type);
	}

	public void nameChanged(AppDocument doc, String oldName, String newName, int type) {
		record("rename", oldName, newName, type);
	}

	public void nameRemoved(AppDocument doc, String name, int type) {
		record("remove", name, type);
	}

	// ---- files and documents

	public static void begin(String path, int mode, int kind) {
		record("open", path, mode, kind);
	}

	public static void beforeSave(AppSystem app, String path, String suffix, int type) {
		record("saveAs", path, suffix, type);
	}

	public static void workspaceSaved(AppSystem app, String path) {
		record("saveWorkspace", path);
	}

	public static void bindFile(AppSystem app, String path) {
		record("bindFile", path);
	}

	public static void prepareCopy(String path) {
		record("copy", path);
	}

	public static void bindDocuments(AppDocument doc, AppDocument other, int mode) {
		record("bindDocuments", mode);
	}

	public static void notifyModeChange(AppDocument doc, AppDocument active, int mode) {
		record("changeMode", mode);
	}

	public static void notifyClose(AppSystem app, String name) {
		record("close", name);
	}

	public static void notifySaveAll(AppSystem app) {
		record("saveAll");
	}

	public static void setCreateMode(int mode) {
		createMode = mode;
		// The value is stored before the step is recorded, so it is kept even while recording is
		// off.
		record("setCreateMode", mode);
	}

	public static int getCreateMode() {
		return createMode;
	}

	public static void setType(int t) {
		type = t;
	}

	public static int getType() {
		return type;
	}

	public static void setGroupState(int state) {
		groupState = state;
		record("setGroupState", state);
	}

	public static int getGroupState() {
		return groupState;
	}

	public static void refreshGroups(AppSystem app) {
		record("refresh");
	}

	// ---- windows

	public static void switchTo(AppSystem app, int index) {
		record("activateWindow", index);
	}

	public static void notifySelect(AppSystem app, String title) {
		record("selectWindow", title);
	}

	public static void notifyDeselect(AppSystem app, String title) {
		record("deselectWindow", title);
	}

	public static void notifyDetach(AppSystem app, String title) {
		record("detachWindow", title);
	}

	public static void updateTitle(String text) {
		title = text;
	}

	public static String getTitle() {
		return title;
	}

	/** Records a move of the window (y before x, as the callers give them). */
	public static void moveTo(Object host, int y, int x) {
		// The arguments come in as y then x and are recorded as x then y: moveTo(h, 10, 20) stores
		// move(20, 10).
		record("move", x, y);
	}

	public static void resizeTo(Object host, int width, int height) {
		record("resize", width, height);
	}

	/** 0 normal, 1 minimized, 2 maximized. */
	public static void setWindowState(Object host, int state) {
		record("setWindowState", state);
	}

	public static void arrangeWindows(Object host, int layout, boolean all) {
		// The step keeps the layout and the flag but not the host, for example arrange(1, true).
		record("arrange", layout, all);
	}

	public static void setFullScreen(AppSystem app, boolean on) {
		record("setFullScreen", on);
	}

	public static void notifyPanel(int id, boolean show) {
		record("showPanel", id, show);
	}

	public static void setShown(Object bar, boolean shown) {
		record("showBar", shown);
	}

	public static void setFormMode(Object bar, boolean on) {
		record("setFormMode", on);
	}

	public static void applyTool(Object owner, int index, boolean active) {
		record("applyTool", index, active);
	}

	// ---- proofing

	public static void recordSpelling(int mode) {
		record("checkSpelling", mode);
	}

	public static void recordThesaurus(int mode) {
		record("thesaurus", mode);
	}

	public static void afterSave(AppSystem app) {
		record("saved");
	}

	public static void applyMode(Object owner, int mode) {
		record("setMode", mode);
	}
}
