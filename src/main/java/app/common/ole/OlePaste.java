package app.common.ole;

import app.system.AppSystem;

/**
 * Pastes an OLE object of the system clipboard into the active document.
 * Stand-in: the OLE bridge is native (Windows) and not in the tree, and the clipboard of this
 * build reports an OLE object only when its flag 16 is set; nothing is pasted here.
 */
public final class OlePaste {

	private OlePaste() {
	}

	/** Pastes the OLE object of the system clipboard into the application's active document. */
	public static void pasteOle(AppSystem app) {
		// the native OLE bridge is not part of this build
	}
}
