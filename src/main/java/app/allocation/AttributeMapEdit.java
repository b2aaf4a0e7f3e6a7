/*
 * Undoable edit that swaps a sheet's attribute map for one named attribute. Undo hands the map
 * passed as newAttributes to TableRefs.applyCellMap, and redo hands it oldAttributes, resolving
 * the system through the owner's document each time.
 */
package app.allocation;

import app.door.check.TableRefs;

import emo.doors.undo.UndoEdit;

import java.util.HashMap;

class AttributeMapEdit extends UndoEdit {
   private static final long serialVersionUID = 1L;
   private int sheetId;
   private String attributeName;
   private HashMap newAttributes;
   private HashMap oldAttributes;
   final DataToolDriver owner;

   AttributeMapEdit(DataToolDriver owner, String attributeName, int sheetId, HashMap newAttributes, HashMap oldAttributes) {
      this.owner = owner;
      this.attributeName = attributeName;
      this.sheetId = sheetId;
      this.newAttributes = newAttributes;
      this.oldAttributes = oldAttributes;
   }

   @Override
   public boolean undo() {
      // The superclass bookkeeping runs before the map is reapplied, and the method reports
      // success whatever applyCellMap does.
      super.undo();
      TableRefs.applyCellMap(this.owner.document.getControl().getSystem(), this.attributeName, this.sheetId, this.newAttributes);
      return true;
   }

   @Override
   public boolean redo() {
      super.redo();
      TableRefs.applyCellMap(this.owner.document.getControl().getSystem(), this.attributeName, this.sheetId, this.oldAttributes);
      return true;
   }
}
