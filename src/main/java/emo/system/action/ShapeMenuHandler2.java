/*
 * Dispatches shape-menu commands for the drawing context and answers one query about dragged or
 * selected content. handleEvent switches on the command id, and for many ids also on the value
 * argument, then calls methods that act on the shape mediator's current selection. Most rotation
 * and property methods follow one sequence: fold the object's rotation angle into its line
 * geometry, zero the angle, post an undo edit, apply a numbered property change, then synchronize
 * state and fire a change event. handleQuery and resolveDropObject both rely on
 * extractSolidObjects, which turns a DoorsDocument's record table into shape objects.
 */
package emo.system.action;

import app.bond.ui.ItemEditDialog;
import app.core.chart.ContentHolder;
import app.core.layout.edit.EditorManager;
import app.editor.actions.ShapeCommandHandler;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.FileTypeItem;
import app.graphics.AttrTable;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import app.dragdrop.EmbeddedContent;
import app.media.storage.MediaStorage;
import app.media.storage.StorageNode;
import app.office.convert.ConvertData;
import app.office.convert.IconCaptureTask;
import app.office.convert.OfficeConvertDialog;
import app.office.format.FormatCommands;
import app.resources.text.shape.UndoDescriptions;
import shape.ops.CoordinateUtil;
import app.style.shape.line.StyleActions;
import app.ui.MenuButton;
import app.awt.AwtContext;
import app.editor.toolstate.Lookup;
import emo.doors.ChangeLog;
import emo.doors.DoorData;
import emo.doors.DoorsDocument;
import emo.doors.undo.CompoundEdit;
import emo.ebeans.data.HandlerNode;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.MessageDialog;

import java.awt.Image;
import java.io.File;

/**
 * Every method reads the context field, which this class does not declare and so gets from
 * HandlerNode; each call fetches the shape mediator from it again, and nothing is cached between
 * calls.
 */
public class ShapeMenuHandler2 extends HandlerNode
{
  /**
   * Called for command 564 with a value other than 1, where a tool state of 0 passes true. True
   * starts editing the first selected object, and false stops editing and restores focus.
   */
  public void toggleEditMode(boolean editing)
  {
    if (editing)
    {
      IShapeMediator mediator = context.getShapeMediator();
      ISolidObject object = ImageUtils.getFirstObject(mediator.getSelectedObjects());
      if (ImageUtils.isEditable(object))
      {
        ISolidObject resolved = AppLookup.getInstance().resolveEditable(object);
        // This is a reference comparison. When AppLookup hands back a different object, the
        // selection moves to that object, so the view edits and shows the same object.
        if (resolved != object)
        {
          // Everything is deselected first, so the resolved object ends up as the only selected
          // one.
          mediator.deSelectAll();
          resolved.setSelected(mediator.getView(), true);
          object = resolved;
        }
      }
      mediator.getView().beginEdit(object);
    }
    else
    {
      context.getShapeMediator().getView().stopEdit();
      // Only view mode 2 gets an AWT refresh after editing stops; other modes go straight to
      // restoring focus.
      if (context.viewMode == 2) AwtContext.refreshContext(context);
      context.getShapeMediator().restoreFocus();
    }
  }

  /**
   * Reached from handleEvent for command 552 or 570 with value 3, and has no body here.
   */
  public void onPageSetup()
  {
  }

  /**
   * Reached for command 552 or 570 with value 4, and has no body here.
   */
  public void onPrintPreview()
  {
  }

  /**
   * Handles value 8 of command 552 or 570. It needs at least one selected object, or index 0
   * throws. Only the first object is rotated, but the state and connector undo cover the whole
   * selection.
   */
  public void resetRotationOption0()
  {
    IShapeMediator mediator = context.getShapeMediator();
    ISolidObject[] selectedObjects = mediator.getSelectedObjects();
    ISolidObject object = selectedObjects[0];
    IBaseShape shape = object.getShapeByPointer();
    // The angle is read before it is zeroed because the line-edit undo at the end of the edit
    // needs the original value to restore it.
    float angle = object.getRotateAngle();
    shape.rotateLine(angle);
    object.setRotateAngle(0.0F);
    // The same array is passed as both arguments, so the state edit records the full selection.
    CompoundEdit edit = mediator.getStateUndoEdit(selectedObjects, selectedObjects);
    edit.addEdit(mediator.getConnectorUndo(selectedObjects));
    edit.addEdit(mediator.getLineEditUndo(object, angle));
    // The compound edit is closed before it is fired, so undo treats state, connectors and line
    // geometry as one step.
    edit.end();
    context.getShapeMediator().fireUndoableEditUpdate(edit, UndoDescriptions.descriptions[0]);
    // The property change runs after the undo edit is posted; property code 1 here, where the two
    // other options use 2.
    shape.changeProperty(object, 1, mediator);
    mediator.synchronizeState(selectedObjects);
    mediator.fireChangeEvent(object);
  }

  /**
   * Handles value 9. It matches resetRotationOption0 except for undo description index 1 and
   * property code 2.
   */
  public void resetRotationOption1()
  {
    IShapeMediator mediator = context.getShapeMediator();
    ISolidObject[] selectedObjects = mediator.getSelectedObjects();
    ISolidObject object = selectedObjects[0];
    IBaseShape shape = object.getShapeByPointer();
    float angle = object.getRotateAngle();
    shape.rotateLine(angle);
    object.setRotateAngle(0.0F);
    CompoundEdit edit = mediator.getStateUndoEdit(selectedObjects, selectedObjects);
    edit.addEdit(mediator.getConnectorUndo(selectedObjects));
    edit.addEdit(mediator.getLineEditUndo(object, angle));
    edit.end();
    context.getShapeMediator().fireUndoableEditUpdate(edit, UndoDescriptions.descriptions[1]);
    shape.changeProperty(object, 2, mediator);
    mediator.synchronizeState(selectedObjects);
    mediator.fireChangeEvent(object);
  }

  /**
   * Handles value 10. It matches resetRotationOption1 except for undo description index 2; the
   * property code is also 2.
   */
  public void resetRotationOption2()
  {
    IShapeMediator mediator = context.getShapeMediator();
    ISolidObject[] selectedObjects = mediator.getSelectedObjects();
    ISolidObject object = selectedObjects[0];
    IBaseShape shape = object.getShapeByPointer();
    float angle = object.getRotateAngle();
    shape.rotateLine(angle);
    object.setRotateAngle(0.0F);
    CompoundEdit edit = mediator.getStateUndoEdit(selectedObjects, selectedObjects);
    edit.addEdit(mediator.getConnectorUndo(selectedObjects));
    edit.addEdit(mediator.getLineEditUndo(object, angle));
    edit.end();
    context.getShapeMediator().fireUndoableEditUpdate(edit, UndoDescriptions.descriptions[2]);
    shape.changeProperty(object, 2, mediator);
    mediator.synchronizeState(selectedObjects);
    mediator.fireChangeEvent(object);
  }

  /**
   * Used for value 2 when the tool state is 0. Unlike the option methods, the undo is only the
   * line edit, with no compound edit. Afterwards the style is fully refreshed.
   */
  public void resetRotationSingle()
  {
    IShapeMediator mediator = context.getShapeMediator();
    ISolidObject[] objects = SelectionUtil.filterSelected(mediator.getSelectedObjects());
    // Does nothing unless the filtered selection holds exactly one object. For example, two
    // filtered objects or a null result return at once.
    if ((objects == null) || (objects.length != 1)) return;
    ISolidObject object = objects[0];
    IBaseShape shape = object.getShapeByPointer();
    float angle = object.getRotateAngle();
    shape.rotateLine(angle);
    object.setRotateAngle(0.0F);
    mediator.fireUndoableEditUpdate(mediator.getLineEditUndo(object, angle), UndoDescriptions.descriptions[4]);
    shape.changeProperty(object, 3, mediator);
    mediator.synchronizeState(new ISolidObject[] { object });
    mediator.fireChangeEvent(object);
    StyleActions.refreshStyle(context);
  }

  /**
   * Used for value 2 when the tool state is not 0. The filtered selection must have at least one
   * element, since index 0 is read without a check. It uses description 3 and refreshStyleOnly
   * instead of refreshStyle.
   */
  public void resetRotationFirst()
  {
    IShapeMediator mediator = context.getShapeMediator();
    ISolidObject object = SelectionUtil.filterSelected(mediator.getSelectedObjects())[0];
    IBaseShape shape = object.getShapeByPointer();
    float angle = object.getRotateAngle();
    shape.rotateLine(angle);
    object.setRotateAngle(0.0F);
    mediator.fireUndoableEditUpdate(mediator.getLineEditUndo(object, angle), UndoDescriptions.descriptions[3]);
    shape.changeProperty(object, 3, mediator);
    mediator.synchronizeState(new ISolidObject[] { object });
    mediator.fireChangeEvent(object);
    StyleActions.refreshStyleOnly(context);
  }

  /**
   * Handles values 13 to 18 of command 552 or 570 together with its five siblings. Value v maps to
   * property code v - 9 and undo description v - 8. For example, value 13 gives code 4 and
   * descriptions[5]. It reads the raw selection without filtering, so it needs a non-empty
   * selection.
   */
  public void applyPropertyOption4()
  {
    IShapeMediator mediator = context.getShapeMediator();
    ISolidObject object = mediator.getSelectedObjects()[0];
    IBaseShape shape = object.getShapeByPointer();
    float angle = object.getRotateAngle();
    shape.rotateLine(angle);
    object.setRotateAngle(0.0F);
    context.getShapeMediator().fireUndoableEditUpdate(mediator.getLineEditUndo(object, angle), UndoDescriptions.descriptions[5]);
    shape.changeProperty(object, 4, mediator);
    mediator.synchronizeState(new ISolidObject[] { object });
    mediator.fireChangeEvent(object);
  }

  /**
   * Value 14: property code 5, description 6.
   */
  public void applyPropertyOption5()
  {
    IShapeMediator mediator = context.getShapeMediator();
    ISolidObject object = mediator.getSelectedObjects()[0];
    IBaseShape shape = object.getShapeByPointer();
    float angle = object.getRotateAngle();
    shape.rotateLine(angle);
    object.setRotateAngle(0.0F);
    context.getShapeMediator().fireUndoableEditUpdate(mediator.getLineEditUndo(object, angle), UndoDescriptions.descriptions[6]);
    shape.changeProperty(object, 5, mediator);
    mediator.synchronizeState(new ISolidObject[] { object });
    mediator.fireChangeEvent(object);
  }

  /**
   * Value 15: property code 6, description 7.
   */
  public void applyPropertyOption6()
  {
    IShapeMediator mediator = context.getShapeMediator();
    ISolidObject object = mediator.getSelectedObjects()[0];
    IBaseShape shape = object.getShapeByPointer();
    float angle = object.getRotateAngle();
    shape.rotateLine(angle);
    object.setRotateAngle(0.0F);
    context.getShapeMediator().fireUndoableEditUpdate(mediator.getLineEditUndo(object, angle), UndoDescriptions.descriptions[7]);
    shape.changeProperty(object, 6, mediator);
    mediator.synchronizeState(new ISolidObject[] { object });
    mediator.fireChangeEvent(object);
  }

  /**
   * Value 16: property code 7, description 8.
   */
  public void applyPropertyOption7()
  {
    IShapeMediator mediator = context.getShapeMediator();
    ISolidObject object = mediator.getSelectedObjects()[0];
    IBaseShape shape = object.getShapeByPointer();
    float angle = object.getRotateAngle();
    shape.rotateLine(angle);
    object.setRotateAngle(0.0F);
    context.getShapeMediator().fireUndoableEditUpdate(mediator.getLineEditUndo(object, angle), UndoDescriptions.descriptions[8]);
    shape.changeProperty(object, 7, mediator);
    mediator.synchronizeState(new ISolidObject[] { object });
    mediator.fireChangeEvent(object);
  }

  /**
   * Value 17: property code 8, description 9.
   */
  public void applyPropertyOption8()
  {
    IShapeMediator mediator = context.getShapeMediator();
    ISolidObject object = mediator.getSelectedObjects()[0];
    IBaseShape shape = object.getShapeByPointer();
    float angle = object.getRotateAngle();
    shape.rotateLine(angle);
    object.setRotateAngle(0.0F);
    context.getShapeMediator().fireUndoableEditUpdate(mediator.getLineEditUndo(object, angle), UndoDescriptions.descriptions[9]);
    shape.changeProperty(object, 8, mediator);
    mediator.synchronizeState(new ISolidObject[] { object });
    mediator.fireChangeEvent(object);
  }

  /**
   * Value 18: property code 9, description 10.
   */
  public void applyPropertyOption9()
  {
    IShapeMediator mediator = context.getShapeMediator();
    ISolidObject object = mediator.getSelectedObjects()[0];
    IBaseShape shape = object.getShapeByPointer();
    float angle = object.getRotateAngle();
    shape.rotateLine(angle);
    object.setRotateAngle(0.0F);
    context.getShapeMediator().fireUndoableEditUpdate(mediator.getLineEditUndo(object, angle), UndoDescriptions.descriptions[10]);
    shape.changeProperty(object, 9, mediator);
    mediator.synchronizeState(new ISolidObject[] { object });
    mediator.fireChangeEvent(object);
  }

  /**
   * Handles value 20. It flips the path-reverse flag of each selected object whose type is 20 and
   * leaves other types untouched. It posts no undo edit, then synchronizes and fires a change with
   * code 1000 for the whole array.
   */
  public void togglePathReverse()
  {
    IShapeMediator mediator = context.getShapeMediator();
    ISolidObject[] selectedObjects = mediator.getSelectedObjects();
    int length = selectedObjects.length;
    for (int j = 0; j < length; j++) {
      if (selectedObjects[j].getObjectType() == 20)
        selectedObjects[j].setPathReverse(!selectedObjects[j].isPathReverse());
    }
    mediator.synchronizeState(selectedObjects);
    mediator.fireChangeEvent(selectedObjects, 1000);
  }

  /**
   * Handles value 19. It switches the view out of line-edit mode before StyleActions updates for
   * the exit.
   */
  public void disableLineEdit()
  {
    context.getShapeMediator().getView().setLineEdit(false);
    StyleActions.exitLineEdit(context);
  }

  /**
   * Handles value 5. beginEdit is called without an object, and the result is checked afterwards.
   * Activation only runs when an edit object exists, and it expects that object's data to be a
   * ContentHolder.
   */
  public void editTextObject()
  {
    IShapeMediator mediator = context.getShapeMediator();
    mediator.getView().beginEdit();
    if (mediator.getView().getEditObject() != null)
      ((ContentHolder)mediator.getView().getEditObject().getDataByPointer()).activate();
  }

  /**
   * Handles value 6. While the view is editing, the selection is read from the active embedded
   * item's mediator when one is found. The capture thread always gets the outer context's view.
   */
  public void openObjectDataEditor()
  {
    IShapeMediator mediator = context.getShapeMediator();
    if ((mediator != null) && (mediator.getView().isEditing())) {
      FileTypeItem item = Lookup.findActiveItem(mediator.getSelectedObjectsAndComment(2));
      if (item != null) mediator = item.getMediator();
    }
    // The filtered selection must be non-empty, and the object's data must be ConvertData for the
    // cast.
    ISolidObject object = SelectionUtil.filterSelected(mediator.getSelectedObjects())[0];
    // A background thread is started only when the data has a convert source; otherwise nothing
    // happens.
    if (((ConvertData)object.getDataByPointer()).getConvertSource() != null)
      new Thread(new IconCaptureTask(context.getShapeMediator().getView(), object)).start();
  }

  /**
   * Handles value 1 of command 564. An object with no data counts as gaining text, so its undo
   * edit is started before anything changes. Any exception, including the one rethrown inside,
   * ends in the error log.
   */
  public void addTextToObject()
  {
    try {
      IShapeMediator mediator = context.getShapeMediator();
      ISolidObject object = ImageUtils.getFirstObject(mediator.getSelectedObjects());
      if (object == null) return;
      // Works as a flag: 1 when the object had no data and a new undo edit was opened, 0
      // otherwise.
      int textAdded = 0;
      CompoundEdit edit = null;
      if (object.getDataByPointer() == null) {
        textAdded = 1;
        ISolidObject[] objects = { object };
        edit = mediator.getStateUndoEdit(objects, objects);
        // The solid-object edit with code 9 is recorded before the text attributes change, so undo
        // can restore the earlier state.
        edit.addEdit(mediator.getSolidObjectUndoEdit(objects, 9));
      }
      // The old attribute library is kept so it can be put back if editing fails to start.
      int textAttLib = object.getTextAttLib();
      object.setTextAttLib(AttrTable.merge(object.getShareAttLib(), object.getTextAttRow(), object.getTextAttLib(), true));
      try {
        mediator.getView().beginEdit(object);
      }
      catch (RuntimeException e)
      {
        // Restores the attribute library before rethrowing, so a failed beginEdit leaves the
        // merged library unset.
        object.setTextAttLib(textAttLib);
        throw e;
      }
      // An undo entry is posted only when text was newly added; editing existing text posts none.
      if (textAdded != 0) {
        edit.addEdit(mediator.getAddTextUndo(object));
        edit.end();
        mediator.fireUndoableEditUpdate(edit, "添加文本");
      }
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /**
   * Routes command -6 to the startObjectDrag hook.
   */
  public void onUnusedCommand1()
  {
    startObjectDrag();
  }

  /**
   * Routes command -31 to the showObjectDialog hook.
   */
  public void onUnusedCommand2()
  {
    showObjectDialog();
  }

  /**
   * Routes command -32 to the showObjectProperties hook.
   */
  public void onUnusedCommand3()
  {
    showObjectProperties();
  }

  /**
   * Routes command -33 to the startTextDrag hook.
   */
  public void onUnusedCommand4()
  {
    startTextDrag();
  }

  /**
   * Returns the shapes found in source. A File with no shapes is returned unchanged, and anything
   * else without shapes gives null, such as a String.
   */
  public Object resolveDropObject(Object source)
  {
    ISolidObject[] objects = extractSolidObjects(source);
    if ((objects == null) && ((source instanceof File))) return source;
    return objects;
  }

  /**
   * Makes two passes over the record groups of a DoorsDocument: the first counts matching records
   * so the array can be sized exactly, and the second fills it. It returns null for any other
   * source and when no record matches.
   */
  public ISolidObject[] extractSolidObjects(Object source)
  {
    if ((source instanceof DoorsDocument)) {
      DoorsDocument document = (DoorsDocument)source;
      // Each record is read as [lookup kind, flag bits, log index, argument, argument].
      int[][][] entries = (int[][][])document.getDataArray();
      int groupCount = entries.length;
      int count = 0;
      int[][] group = (int[][])null;
      for (int k = 0; k < groupCount; k++) {
        group = entries[k];
        int size = group.length;
        int[] entry = (int[])null;
        // 1769472 equals 0x1B0000, so a record matches only when all of those mask bits are set in
        // record[1]. For example, 0x1B0007 matches while 0x130000 does not.
        for (int n = 0; n < size; n++) if ((group[n][1] & 0x1B0000) == 1769472) count++;
      }
      if (count == 0) return null;

      ISolidObject[] objects = new ISolidObject[count];
      int index = 0;
      for (int n = 0; n < groupCount; n++) {
        group = entries[n];
        int size = group.length;
        int[] entry = (int[])null;
        for (int i2 = 0; i2 < size; i2++) {
          int[] record = group[i2];
          if ((record[1] & 0x1B0000) == 1769472) {
            // The log is picked by the record's third element, and the last two elements address
            // the shape within that log.
            ChangeLog log = document.getLog(record[2]);
            switch (record[0]) {
            case 0:
              objects[index] = ((ISolidObject)log.getShapeAt(record[3], record[4]));
              break;
            case 1:
              objects[index] = ((ISolidObject)log.getShapeById(record[3], record[4]));
              break;
            // An unknown lookup kind leaves a null slot rather than skipping it, so the filled
            // count still equals the first pass's count.
            default:
              objects[index] = null;
            }
            // The index advances for every matching record, so the array is always filled to its
            // full length.
            index++;
          }
        }
      }
      return objects;
    }
    return null;
  }

  /**
   * Command -44 delegates bar-code formatting straight to the mediator.
   */
  public void formatBarCode2()
  {
    context.getShapeMediator().formatBarCode();
  }

  /**
   * Command -30. Unlike closeDocumentLink, it does not check the found item for null.
   */
  public void openDocumentLink()
  {
    FileTypeItem item = AppLookup.findItem(context);
    item.getEditorManager().openLink(item);
  }

  /**
   * Does nothing when no item is found or the item has no editor manager.
   */
  public void closeDocumentLink()
  {
    FileTypeItem item = AppLookup.findItem(context);
    EditorManager editorManager = item != null ? item.getEditorManager() : null;
    if (editorManager != null)
      editorManager.closeLink(item);
  }

  /**
   * Returns true for every command id listed, even when no action runs, and false for any other
   * id.
   */
  @Override
  protected boolean handleEvent(int commandId, int sourceId, MenuButton button, int value, int flag)
  {
    switch (commandId) {
    // Every value of command -75 returns true without doing anything.
    case -75:
      switch (value) {
      case 0:
        return true;
      case 2:
        return true;
      default:
        return true;
      }
    case -68:
      // A flag of 0 stores -1 as the page state in place of value.
      context.getExtensionHost().setPageState(context.getCurrentPage(), flag == 0 ? -1 : value);
      return true;
    case -66:
      // Editor flag 51 becomes true exactly when the tool state of -66 is 0.
      context.editorManager.setFlag(51, context.getToolStates().getState(-66, -1) == 0);
      return true;
    case -50:
    case -43:
    {
      IShapeMediator mediator = context.getShapeMediator();
      ISolidObject[] selectedObjects = mediator.getSelectedObjects();
      // A right-key drag runs when objects are selected and the view is not editing; otherwise it
      // runs only while a drag state is pending.
      if ((selectedObjects != null) && (selectedObjects.length > 0) && (!mediator.getView().isEditing()))
        mediator.method_rightkey_drag(value);
      else if ((mediator != null) && (CoordinateUtil.dragState != null))
        mediator.method_rightkey_drag(value);
      return true;
    }
    case -49:
      return true;
    case -44:
      formatBarCode2();
      return true;
    case -37:
    {
      IShapeMediator mediator = context.getShapeMediator();
      context.getShapeTools().applyTo(mediator);
      return true;
    }
    case -36:
      context.getShapeTools().applyAlternateTo(context.getShapeMediator());
      return true;
    case -35:
    {
      IShapeMediator mediator = context.getShapeMediator();
      mediator.fireUndoableEditUpdate(mediator.deleteSelectObjects(), "清除");
      return true;
    }
    case -33:
      onUnusedCommand4();
      return true;
    case -32:
      onUnusedCommand3();
      return true;
    case -31:
      onUnusedCommand2();
      return true;
    case -30:
      openDocumentLink();
      return true;
    case -24:
    {
      FileTypeItem item = AppLookup.findItem(context);
      int state = context.getToolStates().getState(commandId, -1);
      // The tool state picks one action, and each runs only if its matching tool id is enabled.
      // For example, state 4 with 195 enabled applies align with false, and state 4 with 195
      // disabled does nothing.
      if ((state == 0) && (context.getToolStates().isEnabled(820))) {
        // In view mode 2, state 0 inserts a table through action handler 3 instead of the item's
        // command router.
        if (context.viewMode == 2)
          ((ShapeCommandHandler)context.getActionRouter().getHandler(3)).insertTable();
        else {
          item.getCommandRouter().getHandler().handleCommand(context, item);
        }
      }
      else if ((state == 1) && (context.getToolStates().isEnabled(192)))
        item.getEditorManager().applyStyle(item, true);
      else if ((state == 2) && (context.getToolStates().isEnabled(193)))
        item.getEditorManager().applyStyle(item, false);
      else if ((state == 3) && (context.getToolStates().isEnabled(194)))
        item.getCommandRouter().getHandler().handleAction(item);
      else if ((state == 4) && (context.getToolStates().isEnabled(195)))
        item.getEditorManager().applyAlign(item, false);
      else if ((state == 5) && (context.getToolStates().isEnabled(196)))
        context.getActionRouter().dispatchCommand(6, 196, -1, item);
      else if ((state == 6) && (context.getToolStates().isEnabled(209)))
        item.getEditorManager().applyFlip(item, 0);
      else if ((state == 7) && (context.getToolStates().isEnabled(211)))
        item.getEditorManager().applyFlip(item, 2);

      return true;
    }
    case -23:
      if (button != null) button.setSelected(true);
      context.controlSystem.processAppSwitch(value);
      return true;
    case -19:
    {
      ISolidObject[] selectedObjects = context.getShapeMediator().getSelectedObjects();
      // The option is applied only when exactly one object is selected and its data is DoorData.
      if ((selectedObjects != null) && (selectedObjects.length == 1)) {
        ISolidObject object = (ISolidObject)selectedObjects[0];
        if ((object.getDataByPointer() instanceof DoorData))
          ((DoorData)object.getDataByPointer()).applyOption(value);
      }
      return true;
    }
    case -12:
      FormatCommands.execute(context);
      return true;
    case -6:
      onUnusedCommand1();
      return true;
    case -3:
      // Toggles an editor flag: it is set to true when getFlag returns null, and false otherwise.
      context.editorManager.setFlag(value, context.editorManager.getFlag(value) == null);
      return true;
    case -2:
      // Values 4, 5 and 6 are forwarded to router 11 as 0, 1 and 2. Value 7 starts a conversion,
      // and every other value does nothing.
      if ((value != 4) && (value != 5) && (value != 6)) {
        if (value == 7) {
          // The comment-editing state is worked out before the mediator may be swapped, so it
          // reflects the outer context.
          boolean inComment = (context.editorManager.isFlagSet(35)) || (new app.shape.mediator.CommentInfo(context.getShapeMediator()).isInCommentObject()) || (new app.shape.mediator.CommentInfo(context.getShapeMediator()).isSSCommondEditing());
          IShapeMediator mediator = context.getShapeMediator();
          if ((mediator != null) && (mediator.getView().isEditing())) {
            FileTypeItem item = Lookup.findActiveItem(mediator.getSelectedObjectsAndComment(2));
            if (item != null) mediator = item.getMediator();
          }
          // Stays -1 when the first selected object has no ConvertData, and then nothing is
          // converted.
          int convertType = -1;
          ISolidObject object = SelectionUtil.filterSelected(mediator.getSelectedObjects())[0];
          SolidContentInterface data = object.getDataByPointer();
          if ((data != null) && ((data instanceof ConvertData))) {
            convertType = ((ConvertData)data).getConvertType();
          }
          // Types 0, 1 and 3 convert directly. Types 5 and 6 show an error code when
          // AppSystem.modeCache is not -1. Any other known type opens the conversion dialog.
          if ((convertType != 1) && (convertType != 3) && (convertType != 0))
          {
            if (convertType != -1)
            {
              if ((AppSystem.modeCache != -1) && ((convertType == 5) || (convertType == 6)))
                MessageDialog.showErrorCode("w11589");
              else
                new OfficeConvertDialog(context.getHostFrame(), true, mediator, context.viewMode, inComment);
            }
          }
          else
          {
            OfficeConvertDialog.convertSelected(object, mediator, false, null);
          }
        }
      }
      else {
        context.getActionRouter().dispatchCommand(11, -2, value - 4, null);
      }
      return true;
    case 552:
    case 570:
      // For value 2, the tool state chooses between the guarded single-object reset (state 0) and
      // the unguarded first-object reset.
      if (value == 2) {
        if (context.getToolStates().getState(commandId, value) == 0)
          resetRotationSingle(); else
          resetRotationFirst();
      }
      else if (value == 3) onPageSetup();
      else if (value == 4) onPrintPreview();
      else if (value == 5) editTextObject();
      else if (value == 6) openObjectDataEditor();
      else if (value == 8) resetRotationOption0();
      else if (value == 9) resetRotationOption1();
      else if (value == 10) resetRotationOption2();
      else if (value == 13) applyPropertyOption4();
      else if (value == 14) applyPropertyOption5();
      else if (value == 15) applyPropertyOption6();
      else if (value == 16) applyPropertyOption7();
      else if (value == 17) applyPropertyOption8();
      else if (value == 18) applyPropertyOption9();
      else if (value == 19) disableLineEdit();
      else if (value == 20) togglePathReverse();

      return true;
    case 562:
    {
      IShapeMediator mediator = context.getShapeMediator();
      if (mediator != null) {
        ISolidObject[] selectedObjects = mediator.getSelectedObjects();
        // A cancelled dialog returns before the selection is used.
        ItemEditDialog dialog = new ItemEditDialog(context, context.getHostFrame(), false, "新增素材", null, "素材 1", "", 0);
        if (!dialog.isOK()) return true;
        String name = dialog.getName();
        // A blank or null name becomes an empty string, so "   " is stored as "".
        if ((name == null) || (name.trim().length() == 0)) name = "";
        String remark = dialog.getRemark();
        if (remark == null) remark = "";
        // The selection is checked only after the dialog closes, so an empty selection still shows
        // the dialog.
        if ((selectedObjects == null) || (selectedObjects.length == 0)) return true;
        // The preview image is built at 48 by 35. A null image skips adding the material.
        Image image = ImageUtils.createPreviewImage(selectedObjects, 48.0F, 35.0F);
        if (image != null) {
          // The usage state stays at 1 while the material is stored and drops back to 0
          // afterwards.
          context.getUsageTracker().setUseState(1);
          // In document kind 1, each embedded content in the expanded selection has its storage
          // byte range retained, so the material keeps its media.
          if ((context.getDocumentKind() == 1) && (selectedObjects != null)) {
            ISolidObject[] objects = SelectionUtil.expandSelection(selectedObjects);
            if (objects != null) {
              for (int k = 0; k < objects.length; k++) {
                SolidContentInterface data = objects[k].getDataByPointer();
                if ((data != null) && ((data instanceof EmbeddedContent))) {
                  EmbeddedContent content = (EmbeddedContent)data;
                  long start = content.getStart();
                  long end = content.getEnd();
                  MediaStorage.retainRange((StorageNode)content.getOwner().getStorage(), start, end);
                }
              }
            }
          }
          context.getActionRouter().postCommand(1, 21, 0, null, 0, 0);
          context.getNavigator().addMaterial(context, 0, name, image, remark, selectedObjects, dialog.getCategory());
          context.getUsageTracker().setUseState(0);
        }
      }
      return true;
    }
    case 564:
      // Value 1 adds text. Any other value toggles editing, where a tool state of 0 means editing
      // is turned on.
      if (value == 1)
        addTextToObject(); else {
        toggleEditMode(context.getToolStates().getState(commandId, value) == 0);
      }
      return true;
    case 801:
      context.getShapeMediator().method_rightkey_editpicture();
      return true;
    default:
      return false;
    }
  }

  /**
   * Only command 562 is answered. With no data, the navigator's current selection is used. It
   * returns the extracted shapes, or this handler when there are none; other ids give null.
   */
  @Override
  public Object handleQuery(int commandId, int sourceId, Object data)
  {
    switch (commandId) {
    case 562:
      if (data == null) data = context.getNavigator().getSelectionOf(-1);
      ISolidObject[] objects = extractSolidObjects(data);
      return objects != null ? objects : this;
    default:
      return null;
    }
  }

  // ---- hooks of the object handlers (a handler taking them overrides these)

  /** Opens the format of the selected object. */
  public void formatObject()
  {
  }

  /** The selection changed. */
  public void selectionChanged()
  {
  }

  /** The edit state (object editing on or off) changed. */
  public void editStateChanged()
  {
  }

  // The object commands the presentation's editor actions (EditorActions) and the chart
  // handler give: move the object (-6), its dialog (-31), its properties (-32, -16), move its text (-33)

  public void startObjectDrag()
  {
  }

  /**
   * Reached through onUnusedCommand2 for command -31, and empty here.
   */
  public void showObjectDialog()
  {
  }

  /**
   * Reached through onUnusedCommand3 for command -32 and through runDefaultAction, and empty here.
   */
  public void showObjectProperties()
  {
  }

  /**
   * Reached through onUnusedCommand4 for command -33, and empty here.
   */
  public void startTextDrag()
  {
  }

  /** The default action on the selected object: its properties. */
  public void runDefaultAction()
  {
    // Because the default action goes through showObjectProperties, overriding that hook also
    // changes the default action.
    showObjectProperties();
  }

  /** The handler's window closes: nothing of its own to let go. */
  public void onClose() {
  }

  /** The print preview of the handler's document; the drawing handler has none of its own. */
  public void printPreview() {
  }
}
