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

	private final OfficeContext context;

	/** The design (slot or file) last deleted from or replaced in the master, and how. */
	private Object lastMasterDesign;
	private String lastMasterChange;

	/** The design new presentations take (the one applied last), null until set. */
	private Object newSlidesDesign;

	public ObjectEditor(OfficeContext context) {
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

	/** A master of the presentation as the master view lists it: its name is the master's title. */
	public static class MasterItem {
		private final app.present.collab.frame.SlideFrame master;

		public MasterItem(app.present.collab.frame.SlideFrame master) {
			this.master = master;
		}

		public String getName() {
			return master.getTitle();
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

	/** The master list of the edited presentation (its master, selected, until others are added). */
	private MasterList current;

	public MasterList getCurrent() {
		if (current == null) {
			current = new MasterList();
			MasterItem first = new MasterItem(getModel().getMaster());
			current.getItems().add(first);
			current.setSelectedItem(first);
		}
		return current;
	}

	/** Gives the master a new name (rename master). */
	public void renameItem(MasterItem item, String name) {
		if (item != null && name != null && item.master instanceof app.present.collab.slide.SlideRef) {
			((app.present.collab.slide.SlideRef) item.master).setTitle(name);
			context.repaint();
		}
	}

	// ---- slide layouts (the layout pane)

	/** The presentation's model of the selection (its selected slides). */
	public app.collab.DocumentModel getModel() {
		return context.getDocumentModel();
	}

	/** Gives the selected slides the layout of the pane's cell (mode: select, or reapply). */
	public void selectItem(int layoutCode, SelectionModel mode) {
		getModel().applyLayout(app.collab.ImageIo.codeToLayout(layoutCode));
		context.repaint();
	}

	/** Draws the slides of the presentation anew (after their texts' format changed). */
	public void refreshAll() {
		context.repaint();
	}

	/** Gives the current slide its layout again. */
	public void reapply() {
		app.collab.DocumentModel.Slide s = getModel().getCurrentSlide();
		if (s != null) {
			s.setLayout(s.getLayout());
			getModel().setChanged(true);
		}
		context.repaint();
	}

	/** Inserts a new slide with the layout of the pane's cell after the current one and makes it current. */
	public void selectItemOnly(int layoutCode) {
		app.collab.DocumentModel m = getModel();
		app.collab.DocumentModel.Slide s = new app.collab.DocumentModel.Slide();
		app.solid.image.layout.LayoutSpec layout = app.collab.ImageIo.codeToLayout(layoutCode);
		if (layout != null) {
			s.setLayout(layout);
		}
		s.setIndex(m.getSlideCount());
		m.addSlide(s);
		m.setCurrentIndex(m.getSlideCount() - 1);
		m.setChanged(true);
		context.repaint();
	}

	private PaneMediator mediator;

	/** The shape mediator of the slide pane (made on first use). */
	public PaneMediator getMediator() {
		if (mediator == null) {
			// over the presentation, with the slide view it edits the current slide in
			mediator = new PaneMediator(context.getSystem(), getModel());
			new SlideEditorPanel(mediator);
		}
		return mediator;
	}

	/** Whether objects can be edited in the view (the View menu's editing switch). */
	private boolean editorEnabled = true;

	public void setEditorEnabled(boolean enabled) {
		this.editorEnabled = enabled;
	}

	public boolean isEditorEnabled() {
		return editorEnabled;
	}

	/** The object last opened for editing, or null. */
	private emo.interfaces.graphics.ISolidObject editedObject;

	/** Opens the object for editing in the context's view. */
	public void editObject(emo.interfaces.graphics.ISolidObject object) {
		editedObject = object;
		emo.interfaces.graphics.IShapeMediator mediator = context == null ? null : context.getShapeMediator();
		if (mediator != null && mediator.getView() != null && object != null) {
			mediator.getView().beginEdit(object);
		}
	}

	public emo.interfaces.graphics.ISolidObject getEditedObject() {
		return editedObject;
	}

	// The placeholder and in-place editing of the slide (ShapeDragTool)

	/** The part of the selected object edited in place (0: its text), and whether it is active. */
	private int activePart = -1;

	public void activatePart(int part, boolean active) {
		this.activePart = active ? part : -1;
	}

	public int getActivePart() {
		return activePart;
	}

	/**
	 * Fills the empty placeholder (a click on "click to add ..."): it takes the text focus, the
	 * object being edited in place.
	 */
	public void fillPlaceholder(emo.interfaces.graphics.ISolidObject placeholder) {
		if (placeholder != null) {
			activatePart(0, true);
		}
	}

	/**
	 * Resizes the shape the table tool works on to width x height (1/1000 cm); proportional keeps
	 * its proportions. The other flags (undo, notify) are not used here.
	 */
	public void setSize(int width, int height, boolean undo, boolean proportional, boolean notify) {
		app.collab.DocumentModel model = getModel();
		if (model != null) {
			model.setShapeSize(width, height);
			model.setProportional(proportional);
		}
	}
    // Members callers use that the class lacked (were generated stand-ins)
    /** Source type 0 of the background flag: the slides take their layout's default again (reapply). */
    public void applyDefault() {
        reapply();
    }
    /** Cancels the in-place edit: no part and no object is edited any more. */
    public void cancel() {
        activatePart(-1, false);
        editedObject = null;
        if (context != null) {
            context.repaint();
        }
    }
    /** Selects no item: the in-place edit ends (cancel). */
    public void clearSelection() {
        cancel();
    }
    public app.editor.model.item.PresentationItem getCurrentItem() {
        return getModel().getCurrentItem();
    }
    /** The slide at the index (from 0), or null. */
    public Object getItem(int a0) {
        return getModel().getSlide(a0);
    }
    /** Shows the editor anew: the in-place edit ends and the view repaints. */
    public void reset() {
        cancel();
    }
    /** Makes the slide the current one (the selection model a1 names the kind: select). */
    public void select(Object a0, app.event.model.SelectionModel a1) {
        if (a0 instanceof app.collab.DocumentModel.Slide) {
            int i = java.util.Arrays.asList(getModel().getSlides()).indexOf(a0);
            if (i >= 0) {
                getModel().setCurrentIndex(i);
            }
        }
        if (context != null) {
            context.repaint();
        }
    }
}
