package emo.macro.modules.form;

import javax.swing.JInternalFrame;

/**
 * STAND-IN for the user form window of the macro editor (the form designer is not in this tree):
 * an internal frame with its designer, which keeps whether a control is being dragged.
 */
public class FormFrame extends JInternalFrame {
	private final Designer designer = new Designer();

	public FormFrame(String title) {
		super(title, true, true, true, true);
	}

	public Designer getDesigner() {
		return designer;
	}

	/** The designer of the form: its controls and their selection (FormEditor), the drag of a control in progress. */
	public static class Designer implements FormEditor {
		private boolean dragging;
		private final Layer layer = new Layer();
		private final FormLayoutHelper layoutHelper = new FormLayoutHelper();
		private final java.util.HashMap<java.awt.Component, FormItem> itemMap = new java.util.HashMap<>();
		private final java.util.ArrayList<FormItem> selection = new java.util.ArrayList<>();

		public Designer() {
			FormItem layerItem = new FormItem(layer);
			itemMap.put(layer, layerItem);
			selection.add(layerItem);
		}

		public java.util.HashMap getItemMap() {
			return itemMap;
		}

		public Layer getLayer() {
			return layer;
		}

		public FormLayoutHelper getLayoutHelper() {
			return layoutHelper;
		}

		public java.util.ArrayList getSelection() {
			return selection;
		}

		public void startDrag() {
			dragging = true;
		}

		public boolean isDragging() {
			return dragging;
		}

		/** Drops the drag in progress (the move/copy menu was dismissed). */
		public void cancelDrag() {
			dragging = false;
		}
	}
}
