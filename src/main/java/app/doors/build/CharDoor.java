package app.doors.build;

import app.doors.attr.AttrFactory;
import app.doors.attr.DialogHelper;
import app.ui.ThemeManager;

import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import emo.doors.CellOps;
import emo.doors.DoorsObject;
import emo.doors.model.ByteCodec;
import emo.doors.model.ByteWriter;
import app.system.AppSystem;

import java.util.ArrayList;

public class CharDoor extends DoorObject {

   char ch;

   public CharDoor(ChangeLog log, char ch, int shared)
   {
      this.changeLog = log;
      this.ch = ch;
      if (shared >= 1) {
         setSharedAttrIndex(shared);
      }

   }

   public CharDoor(ChangeLog log, char ch, short[] charAttrs, int emptyAttr) {
      this.changeLog = log;
      this.ch = ch;
      this.setAttr(emptyAttr);
      if(charAttrs != null) {
         AppSystem system = log.getContext().getAppSystem();
         AttrStore store = AttrFactory.openStore(system, log);
         int sharedIndex = store.encodeShorts(charAttrs, 268435470);
         sharedIndex = store.setIntAttr(268435504, this.getSharedAttrIndex(), 10, sharedIndex);
         setSharedAttrIndex(sharedIndex);
      }

   }

   public CharDoor() {
   }

   @Override
   public final int handleChange(int code, int val){
      super.handleChange(code, val);
      this.applyCharAttr();
      return 1;
   }

   private void applyCharAttr(){
      int attr = AttrFactory.readAttr(this, -96);
      if(attr == '\u0000') {
         this.applyAttr(attr);
      } else if(this.ch == 13) {
         this.applyAttr(9);
      } else {
         int code = DialogHelper.resolveCode(this.ch, (short) attr);
         if(code == '\t') {
            code = DialogHelper.defaultCode(this.ch);
         }

         if(Character.isWhitespace(this.ch)) {
            int shared = this.getSharedAttrIndex();
            AppSystem system = this.changeLog.getContext().getAppSystem();
            AttrStore st = AttrFactory.openStore(system, this.changeLog);
            shared = st.setIntAttr(268435504, shared, -96, '\u000b');
            setSharedAttrIndex(shared);
         } else {
            this.applyAttr(code);
         }
      }
   }

   @Override
   public final int getTypeCode()
   {
      return 106;
   }

   public final void applyAttr(int code)
   {
      if(!Character.isWhitespace(this.ch)) {
         if(code == '\t') {
            this.setAttr(9);
            this.applyCharAttr();
         } else {
            int shared = this.getSharedAttrIndex();
            AppSystem system = this.changeLog.getContext().getAppSystem();
            AttrStore st = AttrFactory.openStore(system, this.changeLog);
            shared = st.setIntAttr(268435504, shared, -96, code);
            setSharedAttrIndex(shared);
            changeLog.notifyChange(this.getPosX(), this.getPosY(), this);
         }
      }
   }

   public final void setAttr(int attr){
      if(!Character.isWhitespace(this.ch)) {
         int shared = this.getSharedAttrIndex();
         AppSystem system = this.changeLog.getContext().getAppSystem();
         AttrStore store = AttrFactory.openStore(system, this.changeLog);
         shared = store.setIntAttr(268435504, shared, -96, attr);
         setSharedAttrIndex(shared);
      }

   }

   @Override
   public final void updateLayout(int cellWidth, int cellHeight, int x, ArrayList items, int index, ArrayList extra, int[] bounds, boolean flag) {
      if(this.ch != '\r') {
         super.updateLayout(cellWidth, cellHeight, x, items, index, extra, bounds, flag);
      }

   }

   public final char getChar(){
      return this.ch;
   }

   public final boolean isNewline() {
      return this.ch == '\r';
   }

   public int getClampedAttr() {
      int attr = AttrFactory.readAttr(this, -96);
      if(!CellOps.isValid(attr)) {
         attr = 9;
      }

      return attr;
   }

   public int getAttrCode() {
      return AttrFactory.readAttr(this, -95);
   }

   @Override
   public int getAttrInfo(int attr){
      switch(attr) {
      case -97:
         return 100;
      case -96:
         return 3;
      case -95:
         return 1;
      default:
         return Integer.MAX_VALUE;
      }
   }

   @Override
   public int getAttrValueByType(int attr, int val) {
      if(attr == 10)
         switch(val) {
         case -306:
         case -305:
         case -301:
         case -299:
         case -298:
         case -296:
         case -279:
            return 0;
         case -304:
            return Integer.MAX_VALUE;
         case -303:
            return ThemeManager.windowTextColor.getRGB();
         default:
            return Integer.MAX_VALUE;
         }
      else {
         return Integer.MAX_VALUE;
      }
   }

   @Override
   public float getFloatAttr(int attr) {
      return Float.NaN;
   }

   @Override
   public float getFloatAttrPair(int a, int b) {
      return Float.NaN;
   }

   @Override
   public Object getObjectAttr(int val) {
      return null;
   }

   @Override
   public int getInternalType(){
      return 1511424;
   }

   @Override
   public int getDoorsObjectType(){
      return 1511424;
   }

   @Override
   public DoorsObject clone(ChangeLog src, int srcIndex, ChangeLog dest, int destIndex, int mode){
      return (CharDoor)super.clone(src, srcIndex, dest, destIndex, mode);
   }

   @Override
   public void dispose() {
      this.textCache = null;
      this.labelCache = null;
      this.ownerRef = null;
      this.linkRef = null;
      super.dispose();
   }

   @Override
   public byte[] getBytes(ChangeLog log, int mode) {
      this.adjustBeforeSave(log, -1, -1);
      ByteWriter writer = new ByteWriter();
      byte[] baseBytes = super.getBytes(log, mode);
      if(baseBytes != null) {
         writer.write(baseBytes);
      }

      writer.reserve(2);
      ByteCodec.writeShort(writer.buffer, writer.size - 2, (short)this.ch);
      this.adjustAfterSave(log, -1, -1);
      return writer.toByteArray();
   }

   // Members that FunctionNameMatcher calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
   /** Whether the character ends a name (FunctionNameMatcher): anything but a letter, a digit, '_' or '.'. */
   public boolean isDelimiter() {
      return !(Character.isLetterOrDigit(ch) || ch == '_' || ch == '.');
   }
   // (end of the stand-in members)
}
