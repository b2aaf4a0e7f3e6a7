package app.dnd2;

import app.event.model.SelectionModel;

import java.io.File;

/**
 * The editor of a presentation context as the template pane and the view tabs use it: it gives
 * the focus back to the edited view and applies design templates (built-in ones by slot, or
 * template files) to the master, the selected slides or all slides.
 * STAND-IN: the design engine is not in this tree; the designs go to the context's SlideManager,
 * which keeps what was applied and where; a design deleted or replaced in the master view is
 * kept here as the last change.
 */
public class ObjectEditor {

	private final AppContext2 context;

	/** The design (slot or file) last deleted from or replaced in the master, and how. */
	private Object lastMasterDesign;
	private String lastMasterChange;

	/** The design new presentations take (the one applied last), null until set. */
	private Object newSlidesDesign;

	public ObjectEditor(AppContext2 context) {
		this.context = context;
	}

	/** Gives the focus back to the view being edited. */
	public void restoreFocus() {
		javax.swing.JComponent view = context.getActiveView();
		if (view != null) {
			view.requestFocus();
		}
	}

	/** Applies built-in design slot to the master, the selected slides or all slides. */
	public void applyTemplateTo(short slot, SelectionModel target) {
		context.getSlideManager().applyDesignTemplate(slot, target);
	}

	/** Applies the design of the template file to the master, the selected slides or all (all). */
	public void applyFileTo(File file, SelectionModel target, boolean all) {
		context.getSlideManager().applyDesign(file, target, all);
	}

	/** Adds built-in design slot as a (further) master design. */
	public void applyDesignAt(short slot) {
		context.getSlideManager().applyMasterTemplate(slot);
	}

	/** Adds the design of the template file as a (further) master design. */
	public void applyDesignFile(File file) {
		context.getSlideManager().applyMasterFile(file);
	}

	/** Deletes the master design built from slot. */
	public void deleteSlide(short slot) {
		masterChange(Integer.valueOf(slot), "delete");
	}

	/** Replaces the selected master design with built-in design slot. */
	public void removeSlide(short slot) {
		masterChange(Integer.valueOf(slot), "replace");
	}

	/** Deletes the master design built from the template file. */
	public void deleteFile(File file) {
		masterChange(file, "delete");
	}

	/** Replaces the selected master design with the design of the template file. */
	public void removeFile(File file) {
		masterChange(file, "replace");
	}

	/** New presentations take the design applied last. */
	public void applyToNewSlides() {
		newSlidesDesign = context.getSlideManager().getAppliedDesign();
	}

	public Object getNewSlidesDesign() {
		return newSlidesDesign;
	}

	public Object getLastMasterDesign() {
		return lastMasterDesign;
	}

	public String getLastMasterChange() {
		return lastMasterChange;
	}

	private void masterChange(Object design, String change) {
		lastMasterDesign = design;
		lastMasterChange = change;
	}

	/** A master of the presentation as the master view lists it (its name). */
	public static class MasterItem {
		private String name;

		public MasterItem(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/** The master view's list: the masters and the selected one. */
	public static class MasterList {
		private final java.util.List<MasterItem> items = new java.util.ArrayList<MasterItem>();
		private MasterItem selected;

		public MasterItem getSelectedItem() {
			return selected;
		}

		public void setSelectedItem(MasterItem item) {
			selected = item;
		}

		public java.util.List<MasterItem> getItems() {
			return items;
		}
	}

	/** The master list of the edited presentation (one master, selected, until others are added). */
	private MasterList current;

	public MasterList getCurrent() {
		if (current == null) {
			current = new MasterList();
			MasterItem first = new MasterItem("\u6bcd\u7248 1");
			current.getItems().add(first);
			current.setSelectedItem(first);
		}
		return current;
	}

	/** Gives the master a new name (rename master). */
	public void renameItem(MasterItem item, String name) {
		if (item != null && name != null) {
			item.name = name;
		}
	}
}
