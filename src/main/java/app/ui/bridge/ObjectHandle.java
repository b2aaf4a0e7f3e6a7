/*
 * Wraps one DocumentWindow and its FrameDesktopManager for automation. Size and position changes
 * call applyMode(0) and then setBounds. A move sets the dirty flag, so the next applyMode call
 * first passes through layout mode 2. Other methods select, iconify or remove the frame, read its
 * title and document, expose its editor frame when its handler is a proxy of kind 1, and build an
 * options list and a parent wrapper.
 */
package app.ui.bridge;

import app.api.tools.ApplicationContext;
import app.api.automation.HandleOptions;
import app.api.automation.ObjectHandleBase;
import app.api.automation.ParentHandle;
import app.api.automation.SubHandle;
import app.api.editor.EditorFrame;
import app.pageview.control.ProxyEditorContext;
import emo.doors.AppDocument;
import app.system.CommandTarget;
import app.system.DocumentWindow;
import app.system.FrameDesktopManager;

public class ObjectHandle implements ObjectHandleBase {
	private ApplicationContext document;
	private DocumentWindow shape;
	private FrameDesktopManager controller;
	private boolean dirty;
	private StateToggler subHandle;
	private HandleOptions options;

	public ObjectHandle(ApplicationContext document, DocumentWindow shape, FrameDesktopManager controller) {
		this.document = document;
		this.shape = shape;
		this.controller = controller;
	}

	public void setSize(int width, int height) {
		// Negative sizes are ignored outright; the height has no lower bound.
		if (width < 0 || height < 0) {
			return;
		}
		int x = shape.getX();
		int y = shape.getY();
		// keep a minimum width
		if (width <= 151) {
			width = 151;
		}

		applyMode(0);
		shape.setBounds(x, y, width, height);
	}

	public void setPosition(int x, int y) {
		if (x < 0 || y < 0) {
			return;
		}
		applyMode(0);
		// The flag is set after applyMode(0) has already run, so it only affects the following
		// applyMode call.
		dirty = true;
		shape.setBounds(x, y, shape.getWidth(), shape.getHeight());
	}

	public void applyMode(int mode) {
		// Any mode outside 0..2 falls back to 0.
		if (mode < 0 || mode > 2)
			mode = 0;

		// after a move, switch through mode 2 first
		if (dirty) {
			controller.applyLayoutMode(2);
			dirty = false;
		}
		controller.applyLayoutMode(mode);

	}

	public void select() {
		shape.activate(true);
	}

	public void setLocked(boolean locked) {
		// The argument is inverted: locking passes false to setFrameIconified.
		controller.setFrameIconified(shape, !locked);
	}

	public void remove() {
		controller.tryAddFrame(shape);
	}

	public String getName() {
		return shape.getTitleText();
	}

	public AppDocument getOwner() {
		return shape.getDocument();
	}

	public EditorFrame getFrame() {
		CommandTarget target = shape.getHandler();
		if (target instanceof ProxyEditorContext) {
			ProxyEditorContext proxy = (ProxyEditorContext) target;
			// A proxy of any kind other than 1, or a non-proxy handler, yields null.
			if (proxy.getKind() == 1) {
				return proxy.getEditorFrame();
			}
		}
		return null;
	}

	public SubHandle getSubHandle() {
		if (subHandle == null) {
			return new StateToggler(document, shape, getFrame());
		}
		return null;
	}

	public HandleOptions getOptions() {
		if (options == null) {
			// Built on first call and reused afterwards.
			options = new ItemList(controller);
		}
		return options;
	}

	public ParentHandle getParent() {
		// The parent wraps the manager's current active frame, which need not be this handle's
		// frame.
		DocumentWindow frame = controller.getActiveFrame();
		if (frame == null)
			return null;
		return new DataWrapper(frame);
	}
}
