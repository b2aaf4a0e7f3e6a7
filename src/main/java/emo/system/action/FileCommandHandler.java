/*
 * Handles file and link menu events by opening dialogs filled from the context's door manager and
 * ObjectLinker, and clears the clipboard on another event. The dialogs get this handler as their
 * callback. applyProperty forwards to queryCommand, and both that and handleResult return null
 * here, so results are applied only where a subclass overrides them.
 */
package emo.system.action;

import app.command.CommandHandler;
import app.dialog2.RenameDialog;
import app.editor.toolstate.AppLookup;
import emo.system.link.object.LinksDialog;
import app.linkdialog.PasteSpecialDialog;
import app.ui.MenuButton;

import emo.ebeans.data.HandlerNode;
import emo.system.link.object.ObjectLinker;

import java.io.File;
import java.util.Vector;

public class FileCommandHandler extends HandlerNode implements CommandHandler {

	protected void showFileDialog() {
		String fileName = context.getDoorManager().getFilePath();
		// Cuts the path after its last separator so the dialog starts in the file's folder. A
		// separator at index 0, or none at all (-1), keeps the whole path; for example, "/a/b.txt"
		// becomes "/a/".
		int slashIndex = fileName.lastIndexOf(File.separator);
		if ((slashIndex > 0) && (slashIndex < fileName.length()))
			fileName = fileName.substring( 0, slashIndex + 1 );
		// The vector is filled by position: slot 0 holds the folder entry with the linked item,
		// slot 1 whether linking is on, and slot 2 the link type.
		Vector value = new Vector(3);
		value.add(0, AppLookup.createEntry(fileName, ObjectLinker.getLinkedItem(context)));
		value.add(1, Boolean.valueOf(ObjectLinker.isLinked(context)));
		value.add(2, Integer.valueOf(ObjectLinker.getLinkType(context)));
		new PasteSpecialDialog(context, true, this, value, context.viewMode);
	}

	protected void showPropertiesDialog() {
		// No dialog opens while the current path is null.
		if (context.getDoorManager().getCurrentPath() != null) {
			Vector value = new Vector();
			value.add(ObjectLinker.getLinkedObjects(context));
			value.add(Integer.valueOf(ObjectLinker.getDefaultLinkType()));
	        new LinksDialog(context.getHostFrame(), true, value, this);
		}
	}

	public Object applyProperty(Object value, int type, int index) { return queryCommand(value, type, index); }

	public Object queryCommand(Object id, int type, int arg) {
		return null;
	}

	@Override
	protected boolean handleEvent(int id, int code, MenuButton button, int result, int strID) {
		switch (id) {
		case 42:
			// the item of the active window (its row: ids, window state, name)
			new RenameDialog(context, context.getHostFrame(), context.getDocumentState().activeFrame.params, false);
			return true;
		case 24:
			showFileDialog();
			return true;
		case 54:
	        showPropertiesDialog();
			return true;
	    case 340:
	    	context.getClipboard().clear(context);
			return true;
		}
		return false;
	}

	/** A dialog's result handed back to the handler (action and link kinds); the base applies none. */
	public Object handleResult(Object data, int actionType, int linkType) {
		return null;
	}

	/** The handler's window stops being the active one; the base keeps nothing to hand over. */
	protected void deactivate() {
	}


	protected void releaseResources() {
	}
}
