/*
 * Wraps the application's clip list as a clipboard service. Copying wraps a String in a ClipItem
 * under the text flavor and adds it to the list. Reading takes item 0, converts its delayed
 * flavors when needed, and on osType 0 also pushes its text to the native clipboard before
 * returning text or image data.
 */
package app.ui.bridge;

import app.api.tools.ApplicationContext;
import app.api.automation.ClipboardService;
import app.ui.ThemeManager;
import emo.enative.ENativeMethods;
import app.system.AppSystem;
import emo.system.link.ClipItem;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

import sun.awt.datatransfer.DataTransferer;

public class ClipboardHandler implements ClipboardService {
	private AppSystem app;
	private DataTransferer transferer;

	public ClipboardHandler(ApplicationContext context) {
		this.app = (AppSystem) context;
	}

	public ApplicationContext getDocument() {
		return app;
	}

	public void copyToClipboard(Object item) {
		// Non-String items are ignored without any signal to the caller.
		if (item instanceof String) {
			ClipItem clipItem = new ClipItem(app);
			clipItem.setData(ClipItem.TEXT_DATAFLAVOR, item);
			app.getClipboard().addClip(app, clipItem, false);
		}
	}

	public Object getClipboardContent() {
		ClipItem item = app.getClipboard().getClipItem(app, 0);
		// Delayed flavors are converted only when the item has a source application type other
		// than -1, so the flavor checks below see the converted data.
		if (item != null && item.getDelayFlag() && item.getSourceApplicationType() != -1) {
			item.convertDalayFlavors();
		}
		// With no item, or on any osType other than 0, the method returns null without reading any
		// data.
		if (item != null && ThemeManager.osType == 0) {
			// push the text to the native clipboard as well
			if (ENativeMethods.openClipboard()) {
				if (ENativeMethods.emptyClipboard()) {
					if (item.isDataFlavorSupported(ClipItem.TEXT_DATAFLAVOR)) {
						// The DataTransferer is fetched on first use and then cached in the field.
						if (transferer == null) {
							transferer = DataTransferer.getInstance();
						}
						try {
							byte[] bytes = transferer.translateTransferable(item, DataFlavor.stringFlavor, 13L);
							ENativeMethods.setDataToClipboard(13, bytes);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
				// Runs whenever open succeeded, even if emptying failed or translation threw, so
				// the native clipboard is not left open.
				ENativeMethods.closeClipboard();
			}
			// Text is preferred over image; an item with neither flavor yields null.
			if (item.isDataFlavorSupported(ClipItem.TEXT_DATAFLAVOR)) {
				return item.getData(ClipItem.TEXT_DATAFLAVOR);
			} else if (item.isDataFlavorSupported(ClipItem.IMAGE_DATAFLAVOR)) {
				return item.getData(ClipItem.IMAGE_DATAFLAVOR);
			}
		}

		return null;
	}

	public void setFocus(int mode) {
		// Mode 0 maps to true and every other mode to false.
		app.getClipboard().focusChanged(app, mode == 0);
	}

	public void onActivate(boolean b) {
	}

	public void clearClipboard() {
		app.getClipboard().clear(app);
	}

	public void setCanCopyOut(boolean can) {
		// The flag is static on ENativeMethods, so it is shared by every handler instance.
		ENativeMethods.canCopyOut = can;

	}

	public boolean getCanCopyOut() {
		return ENativeMethods.canCopyOut;
	}

}
