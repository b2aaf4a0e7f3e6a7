/*
 * Static builders for document objects: runs of CharDoors, DoorSegments, DoorCommands that hold
 * arrays of segments, and single DoorObjects. Builders that need user input open a dialog on the
 * host frame of the change log's AppSystem and read its results, returning null when the result
 * signals nothing was chosen. Attribute values are gathered in an AttrStore: allocate a record,
 * set each value, then commit it to get the shared-attribute index that the new object carries. A
 * command's segments are set after it is built, and some segments get flag 102 depending on the
 * command's kind.
 */
package app.doors.build;

import app.core.content.ContentData;
import app.doors.attr.AttrFactory;
import app.bond.ui.BondTypeDialog;
import app.doors.ui.FlagsDialog;
import app.bond.ui.KeyTypeDialog;
import app.doors.ui.LevelDialog;
import app.bond.ui.RingAbbrevDialog;

import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import emo.doors.CellOps;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;

import java.util.ArrayList;

public class DoorFactory {

   public static final DoorSegment newSegment(ChangeLog log)
   {
      return new DoorSegment(log);
   }

   public static final DoorSegment newSegmentWithDoors(ChangeLog log, ContentData[] src)
   {
      return new DoorSegment(log, src);
   }

   /**
    * Every door gets the same shared-attribute index openDoors; a value below 1 leaves each
    * CharDoor with its default index. An empty char array gives an empty result.
    */
   public static final ContentData[] newCharDoors(ChangeLog openLog, char[] openAttrs, int openDoors)
   {
      int copy = openAttrs.length;
      ContentData[] dest = new ContentData[copy];

      for(int i = 0; i < copy; ++i) {
         dest[i] = new CharDoor(openLog, openAttrs[i], openDoors);
      }

      return dest;
   }

   /**
    * Each door gets emptyAttr as its attribute and, when openDoors is non-null, those shorts
    * encoded into its own shared attributes. The array built is a CharDoor[] returned under the
    * ContentData[] type.
    */
   public static final ContentData[] newCharDoorsWithAttrs(ChangeLog openLog, char[] openAttrs, short[] openDoors, int emptyAttr)
   {
      int copy = openAttrs.length;
      CharDoor[] dest = new CharDoor[copy];

      for(int i = 0; i < copy; ++i) {
         dest[i] = new CharDoor(openLog, openAttrs[i], openDoors, emptyAttr);
      }

      return dest;
   }

   public static final CharDoor newSpaceDoor(ChangeLog openLog, int openDoors)
   {
      // each attribute id is followed by its int value, which takes two slots
      short[] attrs = new short[6];
      // The six shorts hold two entries: id -96 with the value 11, then id -95 with openDoors.
      attrs[0] = -96;
      CellOps.writeInt(attrs, 1, 11);
      attrs[3] = -95;
      CellOps.writeInt(attrs, 4, openDoors);
      // This record is encoded through the context's serializer, not an AttrStore, and the
      // resulting index goes to the constructor, which applies it only if it is at least 1.
      int attr = openLog.getContext().getSerializer().encodeShorts(attrs, 268435504);
      return new CharDoor(openLog, '\u0020', attr);
   }

   public static final DoorCommand newTableDoor(ChangeLog openLog, int openAttrs)
   {
      AppSystem doors = openLog.getContext().getAppSystem();
      BondTypeDialog dialog = new BondTypeDialog(doors.getHostFrame(), true, openAttrs);
      byte[] resultMask = dialog.getResultMask();
      // A null mask means the dialog gave no result, so no command is built.
      if(resultMask != null) {
         byte[] resultFlags = dialog.getResultFlags();
         AttrStore store = AttrFactory.openStore(doors, openLog);
         int attr = store.allocate(3);
         // The mask, the flags and the caller's openAttrs fill the three slots allocated above
         // before the record is committed.
         store.setBytes(attr, 94, resultMask, 536870970);
         store.setBytes(attr, 93, resultFlags, 536870970);
         store.setInt(attr, -81, openAttrs);
         int shared = store.commit(attr, 268435504, -1);
         DoorCommand command = new DoorCommand(openLog, 5, shared);
         int diff = 0;

         int mask = 0;
         for(; mask < resultFlags.length; diff += resultFlags[mask++] == 1?1:0) {
            ;
         }

         // There is one segment slot per flag byte, and only bytes equal to 1 get a segment. Flags
         // {1,0,1} give a segment, then null, then a segment.
         DoorSegment[] closeDoors = new DoorSegment[resultFlags.length];

         for(mask = 0; mask < closeDoors.length; ++mask) {
            if(resultFlags[mask] == 1) {
               closeDoors[mask] = new DoorSegment(openLog);
            } else {
               closeDoors[mask] = null;
            }
         }

         command.setSegments(closeDoors);
         return command;
      } else {
         return null;
      }
   }

   public static final DoorCommand newPictureDoor(ChangeLog openLog)
   {
      AppSystem doors = openLog.getContext().getAppSystem();
      LevelDialog dialog = new LevelDialog(doors.getHostFrame(), true);
      int dx = dialog.getIndex();
      // An index of -1 means nothing was chosen.
      if(dx != -1) {
         float sizeX = dialog.getValue();
         DoorCommand command = new DoorCommand(openLog, 6);
         AttrStore store = AttrFactory.openStore(doors, openLog);
         int index = command.getSharedAttrIndex();
         // The level index and the float value are layered onto the command's existing shared
         // index, not onto a fresh allocation.
         int shared = store.setIntAttr(268435504, index, -80, dx);
         shared = store.setFloatAttr(268435504, shared, -79, sizeX);
         command.setSharedAttrIndex(shared);
         // The command gets one more segment than the chosen index: index 2 gives 3 segments.
         DoorSegment[] closeDoors = new DoorSegment[dx + 1];

         for(int i = 0; i < closeDoors.length; ++i) {
            closeDoors[i] = new DoorSegment(openLog);
         }

         command.setSegments(closeDoors);
         return command;
      } else {
         return null;
      }
   }

   public static final SolidGroup newSolidGroup(ChangeLog openLog, ISolidObject[] ds)
   {
      return new SolidGroup(openLog, ds);
   }

   public static final DoorCommand newFlagCommand(ChangeLog openLog, byte froData, boolean osAttr, boolean stateSets, boolean includeThird, boolean includeFourth)
   {
      byte count = 0;
      // each enabled flag gets the next segment index, disabled ones get -1
      byte[] osIndex = new byte[4];
      // Indices are handed out in the fixed order stateSets, osAttr, includeThird, includeFourth.
      // For false, true, true, false the table is {-1,0,1,-1} and count is 2.
      osIndex[0] = stateSets?count++:-1;
      osIndex[1] = osAttr?count++:-1;
      osIndex[2] = includeThird?count++:-1;
      osIndex[3] = includeFourth?count++:-1;
      DoorSegment[] commandList = new DoorSegment[count];

      for(int i = 0; i < count; ++i) {
         commandList[i] = new DoorSegment(openLog);
      }

      AppSystem appSystem = openLog.getContext().getAppSystem();
      AttrStore store = AttrFactory.openStore(appSystem, openLog);
      int doorIndex = store.allocate(2);
      store.setInt(doorIndex, -92, froData);
      store.setBytes(doorIndex, 98, osIndex, 536870970);
      // Only the segments for osAttr and includeThird get flag 102. The -1 checks keep a disabled
      // flag from indexing the array.
      if(osIndex[1] != -1) {
         commandList[osIndex[1]].setFlag(102);
      }

      if(osIndex[2] != -1) {
         commandList[osIndex[2]].setFlag(102);
      }

      // The record holds froData under -92 and the index table under 98, which matches the two
      // slots allocated.
      doorIndex = store.commit(doorIndex, 268435504, -1);
      DoorCommand cmd = new DoorCommand(openLog, 13, doorIndex);
      cmd.setSegments(commandList);
      return cmd;
   }

   /**
    * Type-0 command with no shared attributes (-1) and a single segment wrapping the given
    * content.
    */
   public static DoorCommand newDoorsCommand(ChangeLog log, ContentData[] r)
   {
      DoorCommand cmd = new DoorCommand(log, 0, -1);
      DoorSegment seg = new DoorSegment(log, r);
      cmd.setSegments(new DoorSegment[]{seg});
      return cmd;
   }

   public static DoorCommand newDefaultCommand(ChangeLog log)
   {
      DoorCommand cmd = new DoorCommand(log, 0, -1);
      DoorSegment seg = new DoorSegment(log);
      cmd.setSegments(new DoorSegment[]{seg});
      return cmd;
   }

   /**
    * The segment count depends on the value read under -94 from the command's attributes. Values 0
    * to 5 get two segments and any other value gets one; cases 11 to 14 build the same as the
    * default.
    */
   public static DoorCommand newFormatCommand(ChangeLog log, int sharedAttr)
   {
      DoorCommand cmd = new DoorCommand(log, 12, sharedAttr);
      DoorSegment[] segs;
      switch(AttrFactory.readAttr(cmd, -94)) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         segs = new DoorSegment[2];
         segs[0] = new DoorSegment(log);
         segs[1] = new DoorSegment(log);
         break;
      case 11:
      case 12:
      case 13:
      case 14:
         segs = new DoorSegment[1];
         segs[0] = new DoorSegment(log);
         break;
      default:
         segs = new DoorSegment[1];
         segs[0] = new DoorSegment(log);
      }
      cmd.setSegments(segs);
      return cmd;
   }

   public static DoorCommand newSpacerCommand(ChangeLog log, int sharedAttr)
   {
      DoorCommand cmd = new DoorCommand(log, 11, sharedAttr);
      DoorSegment seg = new DoorSegment(log);
      cmd.setSegments(new DoorSegment[]{seg});
      return cmd;
   }

   public static final DoorCommand newPairCommand(ChangeLog log)
   {
      AppSystem system = log.getContext().getAppSystem();
      FlagsDialog dlg = new FlagsDialog(system.getHostFrame(), true);
      byte[] attrA = dlg.getFlagsA();
      byte[] attrB = dlg.getFlagsB();
      // Both arrays must be present. The segment count follows attrA alone, and slots where
      // attrA[i] is not 1 stay null.
      if(attrB != null && attrA != null) {
         DoorCommand cmd = new DoorCommand(log, 18);
         AttrStore store = AttrFactory.openStore(system, log);
         int shared = store.setBytesAttr(268435504, cmd.getSharedAttrIndex(), 95, attrA, 536870970);
         shared = store.setBytesAttr(268435504, shared, 96, attrB, 536870970);
         cmd.setSharedAttrIndex(shared);
         DoorSegment[] segs = new DoorSegment[attrA.length];

         for(int i = 0; i < attrA.length; ++i) {
            if(attrA[i] == 1) {
               segs[i] = new DoorSegment(log);
            }
         }

         cmd.setSegments(segs);
         return cmd;
      } else {
         return null;
      }
   }

   public static final DoorObject newIndexDoor(ChangeLog log)
   {
      AppSystem system = log.getContext().getAppSystem();
      KeyTypeDialog dlg = new KeyTypeDialog(system.getHostFrame(), true);
      int value = dlg.getKeyValue();
      // A key value of -1 means nothing was chosen.
      if(value != -1) {
         int style = dlg.getStyle();
         int angle = dlg.getAngle();
         AttrStore store = AttrFactory.openStore(system, log);
         int attr = store.allocate(3);
         store.setInt(attr, -61, value);
         store.setInt(attr, -60, style);
         store.setInt(attr, -59, angle);
         // Committed with base -1, so the new object starts from just these three values: key
         // value, style and angle.
         attr = store.commit(attr, 268435504, -1);
         return new DoorObject(log, 17, attr);
      } else {
         return null;
      }
   }

   public static final DoorObject newPatternDoor(ChangeLog log)
   {
      AppSystem system = log.getContext().getAppSystem();
      RingAbbrevDialog dlg = new RingAbbrevDialog(system.getHostFrame(), true);
      byte[] src = dlg.getResultPattern();
      if(src != null) {
         int order = dlg.getRingOrder();
         int cols = dlg.getHexagonFlag();
         DoorObject obj = new DoorObject(log, 19);
         AttrStore store = AttrFactory.openStore(system, log);
         int attr = store.allocate(3);
         store.setBytes(attr, 97, src, 536870970);
         store.setInt(attr, -63, order);
         store.setInt(attr, -62, cols);
         // Unlike newIndexDoor, this commits onto the object's existing shared index, so any
         // attributes the type-19 object already has are kept.
         attr = store.commit(attr, 268435504, obj.getSharedAttrIndex());
         obj.setSharedAttrIndex(attr);
         return obj;
      } else {
         return null;
      }
   }

   /**
    * Returns a one-element list holding the new command. Type 16 with right null builds one
    * segment from left. Every other case builds two segments, right first and then left, so both
    * lists must be non-null there.
    */
   static ArrayList buildCommandList(ChangeLog log, int sharedAttr, ArrayList left, ArrayList right, int cmdType)
   {
      DoorCommand cmd = new DoorCommand(log, cmdType, sharedAttr);
      DoorSegment[] segs = (DoorSegment[])null;
      if(cmdType == 16 && right == null) {
         segs = new DoorSegment[1];
         ContentData[] src0 = new ContentData[left.size()];
         segs[0] = new DoorSegment(log, (ContentData[])left.toArray(src0));
      } else {
         segs = new DoorSegment[2];
         ContentData[] src1 = new ContentData[right.size()];
         ContentData[] src2 = new ContentData[left.size()];
         segs[0] = new DoorSegment(log, (ContentData[])right.toArray(src1));
         segs[1] = new DoorSegment(log, (ContentData[])left.toArray(src2));
      }

      // For type 13 the second segment, built from left, is flagged. For type 16 with a right
      // list, the first segment, built from right, is flagged.
      if(cmdType == 13) {
         segs[1].setFlag(102);
      } else if(cmdType == 16 && right != null) {
         segs[0].setFlag(102);
      }

      cmd.setSegments(segs);
      ArrayList coms = new ArrayList();
      coms.add(cmd);
      return coms;
   }
}
