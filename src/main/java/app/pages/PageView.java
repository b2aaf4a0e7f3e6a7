/*
 * Represents one PDF page in the scrolling view: its unscaled size, the zoomed size and position
 * set by PageLayout, and a cached rendered image. Painting draws a background, then the image and
 * annotations, then a shadow and outline. A missing or stale image starts a repeating Swing timer
 * whose PageRepaintListener queues a PageTask. That task calls load, which renders the page with
 * ICEpdf at the current scale and stores the result in RenderEngine when it is active, or keeps it
 * here otherwise.
 */
package app.pages;

import app.reader.annotation.PageAnnotations;
import app.controller.DocumentController;
import app.pdf.ui.scroll.ScrollPosition;
import app.reader.pdf.RenderEngine;
import app.viewer.PdfDocumentView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Timer;

import org.icepdf.core.pobjects.PDimension;
import org.icepdf.core.pobjects.Page;
import org.icepdf.core.pobjects.PageTree;

public class PageView {
	private static Color backgroundColor = Color.LIGHT_GRAY;
	private static Color shadowColor = new Color(3355443);
	private static Color outlineColor = new Color(0);
	public static final int SHADOW_OFFSET = 3;
	private static int preloadAbove = 1;
	private static int preloadBelow = 2;
	private Graphics2D graphics;
	PageTree pageTree;
	int pageIndex;
	/**
	 * Rendered page at the scale in force when it was drawn; null before the first local render
	 * and after releaseImage or dispose.
	 */
	BufferedImage image;
	boolean disposed;
	/**
	 * Set once readSize has queried the document. Pages built with an estimated size stay false
	 * until load or loadMissingPages measures them.
	 */
	private boolean sized;
	private float pageX;
	private float pageY;
	private float scaledWidth;
	private float scaledHeight;
	private float pageWidth;
	private float pageHeight;
	/**
	 * Cleared by load before rendering and set again by resetPages or a size change. paintImage
	 * draws the cached image only while the flag is clear.
	 */
	private boolean visible = true;
	/**
	 * Set by resetPages. While set, paintImage stretches the old image to the new scale; a
	 * completed load clears it.
	 */
	private boolean stale;
	public boolean stopped;
	private DocumentController controller;
	PdfDocumentView document;
	Page page;
	Timer repaintTimer;
	/**
	 * Milliseconds between ticks of the repaint timer.
	 */
	private static int REPAINT_DELAY = 200;
	PageTask task;
	protected PageAnnotations annotations;

	public PageView(PdfDocumentView document, int paramInt) {
		this(document, paramInt, 0, 0);
	}

	public PageView(PdfDocumentView document, int paramInt1, int paramInt2, int paramInt3) {
		this.document = document;
		pageTree = document.getDocument().getPageTree();
		pageIndex = paramInt1;
		controller = document.getZoomController();
		// A zero width or height means no estimate was given, so the real size is read now.
		// Otherwise the estimate is used and sized stays false.
		if ((paramInt2 == 0) || (paramInt3 == 0))
			readSize();
		else {
			pageWidth = paramInt2;
			pageHeight = paramInt3;
		}
		annotations = new PageAnnotations(document, this);
	}

	public boolean isSized() {
		return sized;
	}

	public void readSize() {
		if (pageTree != null) {
			// sized is set even when the page can't be fetched, so a missing page keeps its
			// estimate and is not measured again.
			sized = true;
			Page page = pageTree.getPage(pageIndex);
			if (page != null) {
				// Reads the size at zoom 1.0 with no extra rotation; updateScale later multiplies
				// in the current zoom.
				PDimension dim = page.getSize(controller.getLayoutMode(), 0.0f, 1.0f);
				pageWidth = (float) dim.getWidth();
				pageHeight = (float) dim.getHeight();
			}
			// ICEpdf 6 frees its pages itself: it has no releasePage
		}
	}

	public synchronized boolean isInViewport() {
		if ((document == null) || (document.getViewContainer() == null))
			return false;

		ScrollPosition sp = document.getViewContainer().getScrollPosition();
		Component component = sp.getView();
		int i = 0;
		int j = 0;
		if (component != null) {
			// The scrolled view sits at negative coordinates, so negating them gives the scroll
			// offset.
			i = -component.getX();
			j = -component.getY();
		}
		// the checked area reaches one page above and two pages below the visible one
		int k = (int) (j - preloadAbove * scaledHeight);
		if (k < 0)
			k = 0;

		int width = sp.getWidth();
		int height = sp.getHeight();

		// Example: with scaledHeight 800, the view at y -2000 and a viewport 600 high, the checked
		// band starts at 1200, is 2200 high and ends at 3400.
		int m = (int) (preloadBelow * scaledHeight + height);

		return intersects(i, k, width, m);
	}

	/**
	 * The comparisons are strict, so rectangles that only share an edge don't intersect. An empty
	 * rectangle, or a page not yet scaled, never intersects.
	 */
	public boolean intersects(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4) {
		if ((paramFloat3 <= 0.0f) || (paramFloat4 <= 0.0f))
			return false;
		if ((scaledWidth <= 0.0f) || (scaledHeight <= 0.0f))
			return false;
		float f1 = paramFloat1 + paramFloat3;
		float f2 = paramFloat2 + paramFloat4;

		float f5 = pageX;
		float f6 = pageY;
		float f7 = f5 + scaledWidth;
		float f8 = f6 + scaledHeight;

		if ((f5 < f1) && (f6 < f2) && (paramFloat1 < f7) && (paramFloat2 < f8))
			return true;
		return false;
	}

	public void setPageX(float f) {
		pageX = f;
	}

	public float getPageX() {
		return pageX;
	}

	public void setPageY(float f) {
		pageY = f;
	}

	public float getPageY() {
		return pageY;
	}

	public float getScaledWidth() {
		return scaledWidth;
	}

	public float getScaledHeight() {
		return scaledHeight;
	}

	public float getPageWidth() {
		return pageWidth;
	}

	public float getPageHeight() {
		return pageHeight;
	}

	/**
	 * The 3 added here is SHADOW_OFFSET, leaving room for the shadow strips.
	 */
	public float getPaddedWidth() {
		return pageWidth + 3.0f;
	}

	public float getPaddedHeight() {
		return pageHeight + 3.0f;
	}

	/**
	 * The controller's getPageHeight returns the zoom scale, so a page 612 wide at scale 1.5
	 * becomes 918 wide.
	 */
	public void updateScale() {
		scaledWidth = (pageWidth * controller.getPageHeight());
		scaledHeight = (pageHeight * controller.getPageHeight());
	}

	public void paintPage(Graphics paramGraphics) {
		paramGraphics.setColor(backgroundColor);
		paramGraphics.fillRect((int) pageX, (int) pageY, (int) scaledWidth, (int) scaledHeight);
		paintImage(paramGraphics);
		paintShadow(paramGraphics);
	}

	public void paintShadow(Graphics paramGraphics) {
		paramGraphics.setColor(shadowColor);
		// The bottom strip starts 3 pixels right of the page and the right strip 3 pixels down,
		// each 3 pixels thick. The outline comes last so it sits on top of the image.
		paramGraphics.fillRect((int) pageX + 3, (int) (pageY + scaledHeight), (int) scaledWidth, 3);
		paramGraphics.fillRect((int) (pageX + scaledWidth), (int) pageY + 3, 3, (int) scaledHeight);
		paramGraphics.setColor(outlineColor);
		paramGraphics.drawRect((int) pageX, (int) pageY, (int) scaledWidth, (int) scaledHeight);
	}

	public void paintImage(Graphics paramGraphics) {
		Graphics2D localGraphics2D = (Graphics2D) paramGraphics;
		// Draws nothing when the renderer's current view is this page, its visible flag is set and
		// it is not stale.
		if ((document.getViewUI().getRenderer().getCurrentView() == this) && (isVisible()) && (!isStale()))
			return;
		if ((stale) && (image != null)) {
			int i = image.getWidth();
			// A stale image is stretched to the new width. For a 600-wide image and scaledWidth
			// 900, f is 1.5 and pageX 30 is drawn at 20 in scaled space, landing at 30. The second
			// scale call restores the transform, and a repaint is scheduled to render at the new
			// size.
			float f = 1.0F * scaledWidth / i;
			localGraphics2D.scale(f, f);
			localGraphics2D.drawImage(image, (int) (pageX / f), (int) (pageY / f), null);
			localGraphics2D.scale(1.0F / f, 1.0F / f);
			scheduleRepaint();
			return;
		}
		// With no image yet, this page's timer is started, and so are the timers of the pages just
		// above and below it.
		if (image == null) {
			scheduleRepaint();
			preloadNeighbours();
			return;
		}
		if (!isVisible()) {
			localGraphics2D.drawImage(image, (int) pageX, (int) pageY, null);
		}
		annotations.paintAnnotations(paramGraphics, pageX, pageY);
		preloadNeighbours();
	}

	private void preloadNeighbours() {
		PageView localPageView = document.getViewUI().getRenderer().getPage(pageIndex - 1);
		if (localPageView != null)
			localPageView.scheduleRepaint();
		localPageView = document.getViewUI().getRenderer().getPage(pageIndex + 1);
		if (localPageView != null)
			localPageView.scheduleRepaint();
	}

	/**
	 * Returns true when no image is kept here, either because the page was disposed or because the
	 * result went to RenderEngine; returns false when it was stored in image. Type 1 is
	 * TYPE_INT_RGB. A zero scaled size makes BufferedImage throw, and load's catch absorbs that.
	 */
	private boolean renderToImage() throws InterruptedException {
		boolean localObject = true;
		if (disposed)
			return localObject;

		Image localImage = new BufferedImage((int) scaledWidth, (int) scaledHeight, 1);
		Graphics2D localGraphics2D = (Graphics2D) localImage.getGraphics();
		if (pageTree != null) {
			page = pageTree.getPage(pageIndex);
			page.paint(localGraphics2D, 1, controller.getLayoutMode(), controller.getMinScale(), controller.getPageHeight(),
					true, false);
			// ICEpdf 6 frees its pages itself: it has no releasePage
		}
		localGraphics2D.dispose();
		RenderEngine.getInstance();
		// When RenderEngine is active it receives the pixels, and this local copy is flushed.
		if (RenderEngine.isActive()) {
			RenderEngine.getInstance().storePageImage(pageIndex, (BufferedImage) localImage);
			localImage.flush();
			localImage = null;
		} else {
			image = ((BufferedImage) localImage);
			localObject = false;
		}
		return (boolean) localObject;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean flag) {
		visible = flag;
	}

	public void releaseImage() {
		if (image != null) {
			image.flush();
			image = null;

			System.gc();
			System.runFinalization();
			System.gc();
		}
	}

	/**
	 * An estimated page is measured first. A size change that survives int truncation, such as 612
	 * by 792 becoming 595 by 842, sets the visible flag again and asks the document to refresh.
	 */
	public void load() {
		if (!sized) {
			float f1 = pageWidth;
			float f2 = pageHeight;
			readSize();
			if ((int) f1 != (int) pageWidth || (int) f2 != (int) pageHeight) {
				setVisible(true);
				document.refresh();
			}
		}
		// Returns early when the visible flag is clear and an image exists. Otherwise the flag is
		// cleared before rendering, so a page with an image isn't rendered again until the flag is
		// set.
		if ((isVisible()) || (image == null)) {
			setVisible(false);
		} else
			return;
		try {
			page = pageTree.getPage(pageIndex);
			page.init();
			if (disposed)
				return;
			System.gc();
			System.runFinalization();
			System.gc();
			if (disposed)
				return;
			boolean flag1 = renderToImage();
			// When the new render went to RenderEngine, any older local image is freed.
			if (image != null && flag1) {
				releaseImage();
			}
			// ICEpdf 6 frees its pages itself: it has no releasePage
			if (!disposed) {
				stale = false;
				document.repaint((int) pageX, (int) pageY, (int) (pageX + scaledWidth), (int) (pageY + scaledHeight));
			}
		} catch (Exception exception) {
			page = null;
		}
	}

	/**
	 * Resets the ICEpdf page's initialized state; load calls init again before it next paints the
	 * page.
	 */
	public void reduceMemory() {
		Page page = pageTree.getPage(pageIndex);
		if (page != null) {
			page.resetInitializedState();
		}
		// ICEpdf 6 frees its pages itself: it has no releasePage
	}

	public void stop() {
		stopped = true;
		if (page != null)
			page.requestInterrupt();
	}

	public boolean isStale() {
		return stale;
	}

	public void setStale(boolean paramBoolean) {
		stale = paramBoolean;
	}

	/**
	 * Creates the timer and task on first use and starts the timer if it is idle. A Swing Timer
	 * repeats until PageRepaintListener stops it, so calls made while it is running change
	 * nothing.
	 */
	public void scheduleRepaint() {
		if (repaintTimer == null) {
			repaintTimer = new Timer(REPAINT_DELAY, new PageRepaintListener(this));
		}
		if (task == null) {
			task = new PageTask(this);
		}
		if (!repaintTimer.isRunning())
			repaintTimer.start();
	}

	public Page acquirePage(Object paramObject) {
		return pageTree.getPage(pageIndex);
	}

	public void releasePage(Page page, Object paramObject) {
		// ICEpdf 6 frees its pages itself: it has no releasePage
	}

	/**
	 * disposed is set first, so a render or timer tick already under way stops at its next check.
	 */
	public void dispose() {
		disposed = true;
		if (repaintTimer != null) {
			repaintTimer.stop();
		}
		task = null;
		if (image != null) {
			image.flush();
			image = null;
		}
		if (graphics != null) {
			graphics.dispose();
			graphics = null;
		}
		pageTree = null;
		controller = null;
		document = null;
		page = null;
	}
}
