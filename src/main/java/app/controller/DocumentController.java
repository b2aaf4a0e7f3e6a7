/*
 * Wraps a PDF document view with two helpers: a zoom controller, created in the constructor, and a
 * print controller, created on first request. It answers zoom, scale and permission queries for
 * the pages. getPageHeight passes through the zoom state's scale, which PageView multiplies into
 * every page size.
 */
package app.controller;

import app.viewer.PdfDocumentView;
import app.print.PrintController;
import app.pdf.zoom.ZoomController;

import org.icepdf.core.pobjects.security.Permissions;

public class DocumentController {
	private PdfDocumentView document;
	private ZoomController pageSet;
	private PrintController pageCache;

	public DocumentController(PdfDocumentView document) {
		this.document = document;

		createPages();
	}

	private void createPages() {
		pageSet = new ZoomController(document);
	}

	public float getMinScale() {
		return 0.0f;
	}

	public int getLayoutMode() {
		return 2;
	}

	public float getZoom() {
		return pageSet.getZoom();
	}

	public float getPageHeight() {
		return pageSet.getZoomState().getScale();
	}

	public ZoomController getPageSet() {
		return pageSet;
	}

	/**
	 * Returns true when the document has no security manager or no permissions object; otherwise
	 * the answer is permissions.getPermissions(0).
	 */
	public boolean hasPermission() {
		org.icepdf.core.pobjects.security.SecurityManager securityManager = document.getDocument().getSecurityManager();
		if (securityManager == null) {
			return true;
		}
		Permissions permissions = securityManager.getPermissions();
		if (permissions == null || permissions.getPermissions(0)) {
			return true;
		}
		return false;
	}

	/**
	 * The print controller is built lazily, so documents never printed don't create one; dispose
	 * releases it only if it exists.
	 */
	public PrintController getPageCache() {
		if (pageCache == null) {
			pageCache = new PrintController(document);
		}
		return pageCache;
	}

	/**
	 * Each reference is nulled after it is disposed, so a second call skips controllers already
	 * released.
	 */
	public void dispose() {
		this.document = null;
		if (pageSet != null) {
			pageSet.dispose();
			pageSet = null;
		}
		if (pageCache != null) {
			pageCache.dispose();
			pageCache = null;
		}
	}
}
