package app.sheet.util;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

import app.system.ErrorLog;

/**
 * Opens web addresses (and files) in the system's browser or the program registered for them.
 */
public final class UrlLauncher {
	private static volatile boolean running;

	private UrlLauncher() {
	}

	/** Opens the address: a URL, or the path of a file; false where it cannot be opened. */
	public static boolean open(String address) {
		if (address == null || address.trim().length() == 0 || !Desktop.isDesktopSupported()) {
			return false;
		}
		running = true;
		try {
			String a = address.trim();
			File f = new File(a);
			if (f.exists()) {
				Desktop.getDesktop().open(f);
			} else {
				if (a.indexOf("://") < 0 && !a.startsWith("mailto:")) {
					a = "http://" + a;
				}
				Desktop.getDesktop().browse(new URI(a));
			}
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		} finally {
			running = false;
		}
	}

	/** The application asking is not needed to open the address. */
	public static boolean open(Object app, String address) {
		return open(address);
	}

	public static boolean openUrl(String address) {
		return open(address);
	}

	public static boolean openUrl(Object app, String address) {
		return open(address);
	}

	/** Opens the address of a hyperlink of a sheet. */
	public static boolean openAddress(Object sheet, String address) {
		return open(address);
	}

	/** True while an address is being opened. */
	public static boolean isRunning() {
		return running;
	}

	public static boolean isShowing() {
		return running;
	}

	/** Opens the hyperlink's target (its link id: an address or a URL). */
	public static boolean openLink(app.util.link.HyperlinkRecord link) {
		if (link == null || link.getLinkId() == null) return false;
		link.setVisited(true);
		return open(link.getLinkId());
	}
    // Members that AboutDialog, FileLocationBar, CellEventHandler, ActivationDialog and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /**
     * Follows a hyperlink to a place in the program's own document (its target, "Sheet1!A1:B2"):
     * shows that sheet in the current sheet view and selects the range. A link without a target
     * opens its address as open does. (a1: the source object of the link, not needed.)
     */
    public static void openInternal(app.system.AppSystem a0, Object a1, app.util.link.HyperlinkRecord a2) {
        if (a0 == null || a2 == null) {
            return;
        }
        String target = a2.getTarget();
        if (target == null || target.trim().length() == 0) {
            open(a2.getAddress(a0));
            return;
        }
        Object page = a0.getCurrentPage();
        if (!(page instanceof app.editor2.SheetView)) {
            return;
        }
        app.editor2.SheetView view = (app.editor2.SheetView) page;
        String t = target.trim();
        int bang = t.lastIndexOf('!');
        if (bang > 0 && view.getSheet() != null) {
            String name = t.substring(0, bang).trim();
            if (name.length() > 1 && name.startsWith("'") && name.endsWith("'")) {
                name = name.substring(1, name.length() - 1);
            }
            emo.ss1.Sheet s = view.getSheet().getSheet(name);
            if (s != null) {
                view.activateSheet(s);
            }
        }
        int[] area = emo.ss1.Sheet.parseArea(t);
        if (area != null) {
            view.selectRange(new app.paste.CellRange(area[0], area[1], area[2], area[3]));
            view.scrollToCell(0, area[0], area[1]);
        }
    }
    // (end of the stand-in members)
}
