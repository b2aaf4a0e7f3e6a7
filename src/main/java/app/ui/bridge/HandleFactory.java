/*
 * Builds ObjectHandle wrappers around DocumentWindow frames held by the application's
 * FrameDesktopManager, found by name, by key, by selection, or for every open document. Names are
 * first stripped of their path and of a trailing bracketed suffix. The other methods act on the
 * manager's active frame: pairing it with a named target, unpairing or arranging its mode's group,
 * and setting the group flag together with tool state 687. Each of these first calls prepare,
 * which does nothing.
 */
package app.ui.bridge;

import app.api.tools.ApplicationContext;
import app.api.automation.HandleFactoryBase;
import app.api.automation.ObjectHandleBase;
import emo.doors.AppDocument;
import app.system.AppSystem;
import app.system.DocumentWindow;
import app.system.FrameDesktopManager;

import java.io.File;
import java.util.Vector;

public class HandleFactory implements HandleFactoryBase {
	/**
	 * Package-private, unlike the other classes' fields.
	 */
	AppSystem app;

	public HandleFactory(ApplicationContext context) {
		this.app = (AppSystem) context;
	}

	public ApplicationContext getDocument() {
		return app;
	}

	public void setViewFlag(int flag, boolean b) {
		app.getDocumentState().tileFrames(flag, b);
	}

	public ObjectHandle findHandle(String name) {
		if (name == null)
			return null;

		name = extractName(name);

		FrameDesktopManager controller = app.getDocumentState();

		DocumentWindow shape = null;
		// startsWith(":", 1) tests only the character at index 1, so a name like "C:x" is looked
		// up whole, while a backslash there drops the first character, e.g. "a\b" becomes "\b".
		if (name.startsWith(":", 1)) {
			shape = controller.findFrame(name, -1, false);
		} else if (name.startsWith("\\", 1)) {
			shape = controller.findFrame(name.substring(1, name.length()), -1, false);
		} else
			shape = controller.findFrame(name, -1, false);

		if (shape == null)
			return null;

		return new ObjectHandle(app, shape, controller);
	}

	public ObjectHandle getSelectedHandle() {
		DocumentWindow shape = app.getSystemConfig();
		if (shape == null) {
			return null;
		}
		return new ObjectHandle(app, shape, app.getDocumentState());
	}

	// strips the path and a trailing " [...]" suffix
	private String extractName(String name) {
		int len = name.length();
		// Whichever separator occurs later wins; with neither, n stays -1 and substring(0) keeps
		// the whole name.
		int n = name.lastIndexOf(File.separator);

		int m = name.lastIndexOf("/");
		n = Math.max(m, n);

		name = name.substring(n + 1, len);

		// Example: "/docs/Report.doc [Read-Only]" becomes "Report.doc [Read-Only]" and then
		// "Report.doc"; a name ending in "]" with no space is kept as is.
		if (name.endsWith("]")) {
			int s = name.lastIndexOf(" ");

			if (s != -1) {
				name = name.substring(0, s);
			}
		}
		return name;
	}

	public boolean attachTo(String targetName) {
		prepare();

		FrameDesktopManager states = app.getDocumentState();
		DocumentWindow target = states.findFrame(targetName, -1, false);

		DocumentWindow shape = states.activeFrame;
		// Pairing needs both frames, no existing group for the target's mode, an unlocked target
		// distinct from the active frame, and matching modes; otherwise nothing changes and false
		// is returned.
		if (target != null && shape != null && states.getGroupFrames(target.mode) == null && !target.locked && target != shape
				&& target.mode == shape.mode) {
			states.pairWindows(shape, target, true);
			return true;
		}

		return false;
	}

	private void prepare() {

	}

	public boolean removeCurrent() {
		prepare();

		DocumentWindow shape = app.getDocumentState().activeFrame;
		if (shape != null) {
			app.getDocumentState().unpairWindows(shape.mode, null);
			return true;
		}

		return false;
	}

	public void unlinkCurrent() {
		prepare();
		DocumentWindow shape = app.getDocumentState().activeFrame;
		if (shape != null) {
			app.getDocumentState().arrangeSplit(shape.mode);
		}
	}

	public void setCurrentFlag(boolean b) {
		prepare();
		DocumentWindow shape = app.getDocumentState().activeFrame;
		if (shape != null) {
			app.getDocumentState().setGroupFlag(shape.mode, b);
		}
		// The tool state is updated even when there is no active frame.
		app.getToolStates().setSelected(687, b);
	}

	public boolean isCurrentFlag() {
		DocumentWindow shape = app.getDocumentState().activeFrame;
		// Reports false when there is no active frame or its mode has no group, whatever the tool
		// state holds.
		if (shape == null || app.getDocumentState().getGroupFrames(shape.mode) == null)
			return false;
		return app.getToolStates().isChecked(687);
	}

	public ObjectHandleBase[] listAll() {
		Vector docVec = app.getDoorManager().getOpenDocuments();
		// A null document list is treated as zero documents.
		int docCount = docVec == null ? 0 : docVec.size();

		ObjectHandle[] handles = null;
		int totalCount = 0;
		Vector alHandles = new Vector();

		DocumentWindow[] shapes = null;
		// The first pass keeps only non-empty frame arrays and sums their lengths, so the result
		// array below is sized exactly.
		for (int i = 0; i < docCount; i++) {
			shapes = app.getDocumentState().getFrames((AppDocument) docVec.get(i), -1, null);
			if (shapes != null && shapes.length > 0) {
				totalCount += shapes.length;
				alHandles.add(shapes);
			}
		}

		if (totalCount > 0) {
			handles = new ObjectHandle[totalCount];
			int s = alHandles.size();
			shapes = null;
			int n = 0;
			for (int i = 0; i < s; i++) {
				shapes = (DocumentWindow[]) alHandles.get(i);
				int count = shapes.length;
				for (int j = 0; j < count; j++) {
					handles[n++] = new ObjectHandle(app, shapes[j], app.getDocumentState());
				}
			}
			return handles;
		} else {
			// No frames gives an empty array rather than null.
			return new ObjectHandle[0];
		}
	}

	public ObjectHandleBase findByObject(Object key) {
		FrameDesktopManager controller = app.getDocumentState();

		// Looks up by an arbitrary key with the same -1 and false arguments used for name lookup.
		DocumentWindow shape = controller.findFrame(key, -1, false);
		if (shape == null)
			return null;

		return new ObjectHandle(app, shape, controller);
	}

}
