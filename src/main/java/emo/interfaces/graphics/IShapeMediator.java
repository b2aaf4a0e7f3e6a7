package emo.interfaces.graphics;

/**
 * Connects the drawn objects of a document (their model) with the views that show them.
 */
public interface IShapeMediator extends app.drawing.edit.ShapeSelection {

	/** The selected objects, or null when nothing is selected. */
	ISolidObject[] getSelectedObjects();

	/** The active view. */
	ShapeView getView();

	/** The model of the objects. */
	ShapeModel getModel();

	/** True while objects (not cells) have the selection. */
	boolean isObjectSelect();

	/** Brings the views' state in line with the objects. */
	void synchronizeState(ISolidObject[] objects);

	/** Marks whether an object (not a cell range) is selected; mediators that keep no such mark ignore it. */
	default void setObjectSelected(boolean selected) {
	}

	/** Ends every edit under way in the mediator's view. */
	default void stopAll() {
		ShapeView view = getView();
		if (view != null && view.isEditing()) {
			view.stopEdit();
		}
	}

	/** The application the mediator's view belongs to. */
	app.system.AppSystem getMainControl();

	/** A new drawn object of the kind (10 a comment, 8 a chart, ...) for the mediator's document. */
	ISolidObject getSolidObject(int objectType);

	/**
	 * Runs an operation of the mediator asked by code: 3 gives the mediator of the drawing inside
	 * the selected object (a chart being edited), or null when there is none; 6 drops the
	 * selection. Other codes give null.
	 */
	default Object call(int code, Object arg) {
		return null;
	}

	/*
	 * The application's drawing tool state, told to the mediator (AppSystem.setShapeParams/
	 * setShapeMode/clearShapeMode/setDrawComponent). A mediator with no drawing tool of its own
	 * has nothing to do with it: the defaults ignore it.
	 */

	/** The kind of object the drawing tool makes next. */
	default void setShapeType(int type) {
	}

	/** The drawing tool mode changes from oldMode to mode (AppSystem's SHAPE_* bits). */
	default void setShapeMode(int mode, int oldMode) {
	}

	/** The drawing tool mode oldMode ended. */
	default void resetShapeMode(int oldMode) {
	}

	/** The component kind the drawing tool draws. */
	default void setDrawComponent(int id) {
	}

	/**
	 * The mediator's own drawing state (odd values: drawing; 2 and 6: a state the application
	 * must not reset). 0: none.
	 */
	default int getYutongMode() {
		return 0;
	}

	/** The format painter's mode (0: off, the copied format is dropped); a mediator without a painter ignores it. */
	default void setFormatPainterMode(int mode) {
	}

	/** The "set transparent colour" picture tool is on or off; a mediator without pictures ignores it. */
	default void setTransparentFroActionLib(boolean active) {
	}

	/** Opens the format dialog of the selected objects; a mediator without one ignores it. */
	default void formatAutoShape() {
	}

	/** Formats the selected objects with the options (mode 3 or 4: the tool bar's format kind); as formatAutoShape. */
	default void formatAutoShape(boolean ignoreProportional, int mode) {
		formatAutoShape();
	}

	/** Gives the selected objects the layout (text wrapping) type. */
	default void formatAutoShapeLayout(int layoutType) {
		ISolidObject[] objects = getSelectedObjects();
		if (objects == null) {
			return;
		}
		for (ISolidObject o : objects) {
			o.setLayoutType(layoutType);
		}
		updateHolder(objects, 0);
	}

	/** Sets the width (width true) or the height of the selected objects to the value (points). */
	default void formatAutoShapeWidth_Height(boolean width, float value) {
		ISolidObject[] objects = getSelectedObjects();
		if (objects == null) {
			return;
		}
		for (ISolidObject o : objects) {
			o.setSize(width ? 0 : 1, value);
		}
		updateHolder(objects, 1);
	}

	/** The holders of the objects (the views showing them) draw them anew after a change; kind 1: moved or sized. */
	default void updateHolder(ISolidObject[] objects, int kind) {
		ShapeView view = getView();
		if (view != null) {
			view.repaint(objects, true);
		}
	}

	/** Brings the ribbon's object tools (the tool states) in line with the objects (EditorView does the same). */
	default void setRibbonObjectData() {
		app.system.AppSystem app = getMainControl();
		if (app != null && app.getActionRouter() != null) {
			app.getActionRouter().refresh();
		}
	}

	/**
	 * The selected objects together with the selected comment of the kind asked (2: the comment
	 * being shown). A mediator that keeps no comment selection of its own gives the selected objects.
	 */
	default ISolidObject[] getSelectedObjectsAndComment(int kind) {
		return getSelectedObjects();
	}

	/** Ends the ink-mark (pen) mode of the view; a mediator without a pen has nothing to end. */
	default void endInkMark() {
	}

	/** The layer the mediator's view draws its objects on. */
	default app.graphics.layers.ViewLayer getLayer() {
		return app.graphics.layers.ViewLayer.of(this);
	}

	/** Stops the edit of a table under way (mediators that edit no table have none to stop). */
	default void stopTableEdit() {
	}

	/** Puts the step on the undo list of the model under the name. */
	default void fireUndoableEditUpdate(emo.doors.undo.CellCommand step, String name) {
		ShapeModel model = getModel();
		if (model != null) {
			model.fireUndoableEditUpdate(step, name);
		}
	}

	/** Shows the comment of the selection picked; a mediator without comments has none to show. */
	default void showSelectComment() {
	}

	/**
	 * Gives the selected objects the fill set (the index of a fill attribute set of the document's
	 * attribute store, as the fill colour and fill effect commands make it), as one undo step.
	 */
	default void setAutoShapeFillColor(int colorIndex) {
		final ISolidObject[] objects = getSelectedObjects();
		if (objects == null) {
			return;
		}
		final int[] old = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			old[i] = objects[i].getFillAttLib();
			objects[i].setFillAttLib(colorIndex);
		}
		fireUndoableEditUpdate(new emo.doors.undo.CellCommand() {
			@Override
			public boolean undo() {
				if (!super.undo()) {
					return false;
				}
				for (int i = 0; i < objects.length; i++) {
					objects[i].setFillAttLib(old[i]);
				}
				updateHolder(objects, 0);
				return true;
			}

			@Override
			public boolean redo() {
				if (!super.redo()) {
					return false;
				}
				for (ISolidObject object : objects) {
					object.setFillAttLib(colorIndex);
				}
				updateHolder(objects, 0);
				return true;
			}
		}, "\u586b\u5145\u989c\u8272");
		updateHolder(objects, 0);
	}

	/** Drops the selection (call code 6). */
	default void deSelectAll() {
		call(6, null);
	}

	/** Selects the object (add: keeps the others selected) and brings the views in line. */
	default void select(ISolidObject object, boolean add, boolean scroll, boolean notify) {
		if (object == null) {
			return;
		}
		if (!add) {
			deSelectAll();
		}
		object.setSelected(getView(), true);
		synchronizeState(new ISolidObject[] {object});
	}

	/** The object that holds dropped or inserted content; null for a mediator without one. */
	default ISolidObject getBaseShape() {
		return null;
	}

	/** Inserts a bar code made from the data; a mediator without bar codes ignores it. */
	default void insertBarCode(Object data) {
	}

	/** Opens the bar code dialog answering the listener; a mediator without bar codes ignores it. */
	default void showBarCodeDlg(Object listener) {
	}

	/** The view of the mediator for the active document view (a mediator with one view gives that one). */
	default ShapeView getView(Object activeView) {
		return getView();
	}

	/** The visible part of the view's pane, in pixels (empty without a view). */
	default java.awt.Rectangle getViewPortSize() {
		ShapeView view = getView();
		return view != null && view.getMediator() != null ? view.getMediator().getViewPortSize() : new java.awt.Rectangle();
	}

	/** Inserts a plug-in object. STAND-IN: the plug-in objects are not in this tree; nothing is inserted. */
	default void insertEvermorePlug() {
	}

	/** Inserts an organization chart. STAND-IN: the organization chart engine is not in this tree; nothing is inserted. */
	default void insertOrganization() {
	}
    /** The text document view the mediator's objects sit in (the application's current page), or null. */
    default Object getWord() {
        app.system.AppSystem app = getMainControl();
        return app == null ? null : app.getCurrentPage();
    }


	/** A drawn object of the chart kind (8) showing the content. */
	default ISolidObject getSolidObject(SolidContentInterface content) {
		ISolidObject object = getSolidObject(8);
		if (object != null && content != null) {
			object.setDataByPointer(content);
		}
		return object;
	}
	/** synchronizeState of the one object. */
	default void synchronizeState(ISolidObject object) {
		synchronizeState(new ISolidObject[] { object });
	}

	/** Inserts the picture file through the mediator's view; mediators of text override it (the base has no text). */
	default void insertPicture(String path) {
	}

	// Shape drag and drop (app.dnd.ShapeTransferHandler)
	/** Prepares objects of a clip before they are cloned into this mediator (mode 1 move, 0 copy); nothing to prepare here. */
	default void processContentBeforeClone(emo.system.link.ClipItem clip, ISolidObject[] objects, int mode) {
	}

	/** Finishes objects cloned from a clip; the undo step, or null (a plain mediator has nothing to finish). */
	default emo.doors.undo.CellCommand processContentAfterClone(emo.system.link.ClipItem clip, ISolidObject[] objects, int mode,
			app.solid.image.Palette palette) {
		return null;
	}

	/** Ends a pointer press of the mediator's view (after a drop). */
	default void mouseRelease() {
	}

	/** Moves the leaf members of the objects to the view point (index -1: all); the undo step, or null. */
	default emo.doors.undo.CellCommand moveShapeLeaf(ISolidObject[] objects, int index, java.awt.Point point) {
		return null;
	}

	/** Adds the object to the mediator's model; the undo step (null when the mediator keeps no objects). */
	default emo.doors.undo.CellCommand addObject(ISolidObject object) {
		return null;
	}

	/** Inserts the media file (with the undo name) through the mediator's view; the mediators of slides and of text override it. */
	default void insertMedia(String path, String undoName) {
	}


	/** Format painter on shapes (0 off, 1 once, 2 kept on): kept per mediator. */
	java.util.Map<IShapeMediator, Integer> KEPT_PAINTER = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

	default void setFormatPainterInfo(int mode) {
		KEPT_PAINTER.put(this, mode);
	}

	default int getFormatPainterInfo() {
		Integer v = KEPT_PAINTER.get(this);
		return v == null ? 0 : v;
	}

	/** Selects every object of the model (TableEditMenu select all in a chart/shape view). */
	default void selectAll() {
		ShapeModel model = getModel();
		ISolidObject[] all = model == null ? null : model.getCurrentObjects();
		if (all == null) {
			return;
		}
		for (int i = 0; i < all.length; i++) {
			select(all[i], true, false, false);
		}
	}

	/**
	 * Inserts the template objects at the point (SheetActionHandler paste of a template document).
	 * STAND-IN default: a mediator without its own insertion keeps the request (getTemplateRequest).
	 */
	java.util.Map<IShapeMediator, Object[]> KEPT_TEMPLATES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

	default void insertTemplate(ISolidObject base, java.awt.geom.Point2D at, boolean keepSize, ISolidObject[] objects) {
		KEPT_TEMPLATES.put(this, new Object[]{base, at, keepSize, objects});
	}

	default Object[] getTemplateRequest() {
		return KEPT_TEMPLATES.get(this);
	}
    // Members that UndoableEdit, SolidObjectEdit, EditorView, ShapeUtils and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    default void addCanvas(boolean a0) {
    }
    default void addNodeForToolbarMethods(int a0, int a1, int a2) {
    }
    default Object adjustCanvasForToolbarMethod() {
        return null;
    }
    default void changeConnector(int a0) {
    }
    default void changeEditMode() {
    }
    default void changeEditorBackground() {
    }
    default void changePosition(int a0, Object a1) {
    }
    default void changeType(Object a0) {
    }
    default boolean clearSelectForToolbarMethod(emo.interfaces.graphics.ISolidObject a0) {
        return false;
    }
    default emo.doors.undo.Change deleteSelectObjects() {
        return null;
    }
    default Object expandCanvasForToolbarMethod() {
        return null;
    }
    default void fireChangeEvent(emo.interfaces.graphics.ISolidObject a0) {
    }
    default void fireChangeEvent(emo.interfaces.graphics.ISolidObject[] a0, int a1) {
    }
    /** Opens the format dialog of the selected objects (the line and arrow menus' more entries). */
    default void formatAutoShape(boolean a0) {
        formatAutoShape();
    }
    default void formatBarCode() {
    }
    default emo.doors.ChangeLog getActiveCellSheet() {
        return null;
    }
    default emo.doors.undo.CellCommand getAddTextUndo(emo.interfaces.graphics.ISolidObject a0) {
        return null;
    }
    default int getAppType() {
        return 0;
    }
    default emo.doors.undo.CellCommand getConnectorUndo(emo.interfaces.graphics.ISolidObject[] a0) {
        return null;
    }
    default app.shape.object.CanvasView getCurrentCanvas() {
        return null;
    }
    default emo.doors.undo.CellCommand getLineEditUndo(emo.interfaces.graphics.ISolidObject a0, float a1) {
        return null;
    }
    default emo.interfaces.graphics.ISolidObject[] getSelectedObjects(int a0) {
        return null;
    }
    default emo.doors.undo.CellCommand getSolidObjectUndoEdit(emo.interfaces.graphics.ISolidObject[] a0, int a1) {
        return null;
    }
    default emo.doors.undo.CompoundEdit getStateUndoEdit(emo.interfaces.graphics.ISolidObject[] a0, emo.interfaces.graphics.ISolidObject[] a1) {
        return null;
    }
    default int getTextBoxState() {
        return 0;
    }
    /** Opens the WordArt text dialog on the text; gives the WordArt its OK inserted (null: cancelled). */
    Object getWordArtObject(Object a0);
    default void method_3d_depth_custom() {
    }
    default void method_Picture(int a0, Object a1) {
    }
    default void method_WordArtStyle(int a0) {
    }
    default void method_flip(int a0) {
    }
    default void method_formatLineArrow(int a0) {
    }
    default void method_formatLineDash(int a0) {
    }
    default void method_formatLineWidth(int a0) {
    }
    default void method_rightkey_drag(int a0) {
    }
    default void method_rightkey_editpicture() {
    }
    default void method_setThreeDDepth(int a0, int a1) {
    }
    default void method_setThreeDProperty(int a0) {
    }
    default void method_setThreeDType(int a0) {
    }
    default void method_setThreedDirection(int a0) {
    }
    default void method_setThreedLightType(int a0) {
    }
    default void method_setThreedLightness(int a0) {
    }
    default void method_setThreedPerspective(boolean a0) {
    }
    default void method_setThreedSideColor(java.awt.Color a0, int a1) {
    }
    default void method_setThreedStuffType(int a0) {
    }
    default void method_shadowColor(java.awt.Color a0, int a1) {
    }
    default void method_shadowOffset(int a0) {
    }
    default void method_shadowTransparent() {
    }
    default void method_shadowType(int a0) {
    }
    default void method_toggle3D() {
    }
    default void method_toggleShadow() {
    }
    default void method_wordArtAlignType(int a0) {
    }
    default void method_wordArtErect(boolean a0) {
    }
    default void method_wordArtPitch(int a0, int a1) {
    }
    /** The WordArt text dialog (mode 0) on the selected WordArt. */
    void method_wordArtTextDialogShow(int a0);
    default void method_wordArthomoHeight(boolean a0) {
    }
    default void nudgeObjects(int a0, boolean a1) {
    }
    default void regroup() {
    }
    default void removeAutoCanvas() {
    }
    default void resetConnector() {
    }
    default void resetCustomAttr(Object a0) {
    }
    default Object restoreFocus() {
        return null;
    }
    default boolean scrollShapeToVisible(emo.interfaces.graphics.ShapeView a0, emo.interfaces.graphics.ISolidObject a1) {
        return false;
    }
    default void select(emo.interfaces.graphics.ISolidObject a0, boolean a1) {
    }
    default void setAlign(emo.interfaces.graphics.ISolidObject[] a0, int a1, int a2, boolean a3) {
    }
    default void setAutoShapeLineColor(int a0) {
    }
    default void setGroup() {
    }
    default void setMarkLineStyle(int a0) {
    }
    default void setMarkTexture(Object a0) {
    }
    default void setMouseEndTime(long a0) {
    }
    default void setSelectMarkMode(boolean a0) {
    }
    default void setUnGroup() {
    }
    default void showObjectSelectedDialog() {
    }
    /** Opens the compress pictures dialog on the selected objects. */
    void showZipPictureDlg();
    // (end of the stand-in members)
}
