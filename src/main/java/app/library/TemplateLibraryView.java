/*
 * Template-library tab. Its content is a TemplateTree over a root node shared per AppSystem, and
 * refreshView passes changes on to that tree once it exists.
 */
package app.library;

import app.system.AppSystem;

import java.awt.Component;
import java.util.Hashtable;

public class TemplateLibraryView
	extends LibraryPanel {

	private static Hashtable instances = new Hashtable();

	/**
	 * Synchronized lookup that creates the root on the first request, so every caller with the
	 * same host gets the same node.
	 */
	public synchronized static LibraryNode getLibrary(AppSystem host) {
		LibraryNode instance = (LibraryNode)instances.get(host);
		if (instance != null) {
			return instance;
		}
		instance = new LibraryNode();
		instances.put(host, instance);
		return instance;
	}

	@Override
	protected Object createTitle(AppSystem host) {
		return "模板库";
	}

	@Override
	protected Component createContent(AppSystem host) {
		LibraryNode itemRoot = getLibrary(host);
		TemplateTree textDragTree = new TemplateTree(host, itemRoot, itemRoot);
		// The root's user object is set to its own tree, linking the node back to its view.
		itemRoot.setUserObject(textDragTree);
		return textDragTree;
	}

	protected void refreshView(Object argument) {
		TemplateTree textDragTree = (TemplateTree)contentComponent;
		if (textDragTree != null) {
			textDragTree.applyTreeChange(argument, 2);
		}
	}

}
