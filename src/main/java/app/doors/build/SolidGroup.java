/*
 * Groups solid objects by holding their ids in the change log's registry of kind 49 rather than
 * the objects themselves. getObjects resolves the ids on each call. Moving, saving and disposing
 * all walk the ids in order, and a move remaps them into the destination log. Cloning yields a
 * space CharDoor with empty attribute 11 instead of a copy of the group.
 */
package app.doors.build;

import emo.doors.ChangeLog;
import emo.doors.CellOps;
import emo.doors.DoorsObject;
import emo.doors.model.ByteWriter;
import emo.interfaces.graphics.ISolidObject;

public class SolidGroup extends DoorObject{

   private int[] ids;

   public SolidGroup() {
   }

   public SolidGroup(ChangeLog log, ISolidObject[] solids) {
      this.changeLog = log;
      this.ids = new int[solids.length];

      for(int i = 0; i < solids.length; ++i) {
         // Each solid is registered with the log, and the ids keep the order of the input array.
         this.ids[i] = log.registerObject(49, solids[i]);
      }

   }

   public SolidGroup(ChangeLog log, int[] objectIds) {
      // The array is cloned, so later changes to the caller's array do not reach the group.
      this.ids = (int[])objectIds.clone();
      this.changeLog = log;
   }

   public ISolidObject[] getObjects() {
      ISolidObject[] solids = new ISolidObject[this.ids.length];

      for(int i = 0; i < this.ids.length; ++i) {
         solids[i] = (ISolidObject)this.changeLog.lookupObject(49, this.ids[i]);
      }

      return solids;
   }

   @Override
   public int getTypeCode() {
      return 3;
   }

   @Override
   public void dispose() {
      ISolidObject[] sol = this.getObjects();

      // The objects are disposed before ids is cleared, because getObjects needs the ids to find
      // them.
      for(int i = 0; i < sol.length; ++i) {
         sol[i].dispose();
      }

      ISolidObject[] cleared = null;
      this.ids = null;
      super.dispose();
   }

   @Override
   public int getInternalType() {
      return 1515520;
   }

   @Override
   public int getDoorsObjectType() {
      return 1515520;
   }

   @Override
   public DoorsObject clone(ChangeLog src, int srcIndex, ChangeLog dest, int destIndex, int mode) {
      // The copy is a space CharDoor in the destination log that keeps only mode and flags; the
      // cached references are cleared.
      CharDoor door = new CharDoor(dest, ' ', null, 11);
      door.mode = this.mode;
      door.flags = this.flags;
      door.textCache = null;
      door.labelCache = null;
      door.ownerRef = null;
      door.linkRef = null;
      return door;
   }

   @Override
   public void prepareMove(ChangeLog src, int srcIndex, ChangeLog dest, int destIndex, int start, int end) {
      super.prepareMove(src, srcIndex, dest, destIndex, start, end);

      // Each id is remapped from the source log to the destination for the start to end range.
      // changeLog is switched afterwards, so later lookups use the destination.
      for(int i = 0; i < this.ids.length; ++i) {
         this.ids[i] = CellOps.remapId(src, 49, this.ids[i], dest, 49, -1, start, end);
      }

      this.changeLog = dest;
   }

   @Override
   public byte[] getBytes(ChangeLog log, int mode) {
      this.adjustBeforeSave(log, -1, -1);
      ByteWriter writer = new ByteWriter();
      byte[] baseBytes = super.getBytes(log, mode);
      if(baseBytes != null) {
         writer.write(baseBytes);
      }

      // After the base bytes, each object's bytes follow in id order, and a null result adds
      // nothing.
      for(int i = 0; i < this.ids.length; ++i) {
         byte[] objectBytes = ((DoorsObject)log.lookupObject(49, this.ids[i])).getBytes(log, mode);
         if(objectBytes != null) {
            writer.write(objectBytes);
         }
      }

      this.adjustAfterSave(log, -1, -1);
      return writer.toByteArray();
   }
}
