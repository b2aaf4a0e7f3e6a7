/*
 * Holds the position, size, list index and flag word of a shape, plus a short array of keyed
 * attributes, and turns them into bytes for the document model. The float bounds are plain fields.
 * The optional values (four floats, a flag, a count and two indices) live in data under fixed
 * keys: they are read through BitOps.getValue and written through ArrayOps.setValue, whose result
 * replaces data. A getter returns its default (0, false or 1) when the key reads back as
 * Integer.MIN_VALUE. A setter skips the write when both the new and the current value equal that
 * default, so no entry is written just to hold it.
 */
package app.doors.shape;

import app.dialog3.DataStream;
import app.doors.shared.ArrayOps;
import app.graphics.layout.geom.Rect;
import app.tools.data.attr.BitOps;
import emo.doors.ChangeLog;
import emo.doors.CellOps;
import emo.doors.AppDocument;
import emo.doors.DoorsHelper;
import emo.doors.DoorsObject;
import emo.doors.model.ByteUtil;
import emo.doors.model.ByteWriter;

import java.io.IOException;

public class DoorsGeometryObject implements DoorsObject {
   protected float left;
   protected float top;
   protected float width;
   protected float height;
   /**
    * Stays -1 until setIndex or copyFrom assigns one; getBytes writes it as is.
    */
   protected int index = -1;
   /**
    * Bit word that getBytes writes unchanged; reset zeroes it.
    */
   protected int flags;
   /**
    * Attribute store behind every option accessor; null at construction and again after reset.
    */
   protected short[] data;

   public void setFlags(int flags) {
      this.flags = flags;
   }

   public int getFlags() {
      return this.flags;
   }

   /**
    * Copies bounds, index and flags but keeps this object's own data; copyDeepFrom does the
    * reverse, copying data but not index or flags.
    */
   public void copyFrom(DoorsGeometryObject geom) {
      this.left = geom.left;
      this.top = geom.top;
      this.width = geom.width;
      this.height = geom.height;
      this.index = geom.index;
      this.flags = geom.flags;
   }

   public void setLeft(float x) {
      this.left = x;
   }

   public float getLeft() {
      return this.left;
   }

   public void setTop(float y) {
      this.top = y;
   }

   public float getTop() {
      return this.top;
   }

   public void setPosition(float x, float y) {
      this.left = x;
      this.top = y;
   }

   public void setHeight(float h) {
      this.height = h;
   }

   public float getHeight() {
      return this.height;
   }

   public void setWidth(float w) {
      this.width = w;
   }

   public float getWidth() {
      return this.width;
   }

   public void setSize(float w, float h) {
      this.width = w;
      this.height = h;
   }

   public void setBounds(float x, float y, float w, float h) {
      this.left = x;
      this.top = y;
      this.width = w;
      this.height = h;
   }

   public void setIndex(int i) {
      this.index = i;
   }

   public int getIndex() {
      return this.index;
   }

   /**
    * Edges count as inside: with left 10 and width 5, x values 10 and 15 both pass, while 15.01
    * does not.
    */
   public boolean contains(float x, float y) {
      return this.left <= x && x <= this.left + this.width && this.top <= y && y <= this.top + this.height;
   }

   public void setBoundsFrom(Rect r) {
      this.setBounds(r.x, r.y, r.width, r.height);
   }

   /**
    * A write of 0 is skipped while the stored value reads as 0; a nonzero value, or 0 over a
    * nonzero one, is stored as raw float bits under key 16346.
    */
   public void setOptionA(float value) {
      if (value != 0.0F || this.getOptionA() != 0.0F) {
         int bits = Float.floatToIntBits(value);
         this.setData(ArrayOps.setValue(this.getData(), 16346, bits));
      }
   }

   public float getOptionA() {
      // -2147483648 (Integer.MIN_VALUE) marks an attribute that is not set
      int result = BitOps.getValue(this.getData(), 16346);
      // The bit pattern of -0.0f equals this sentinel, so a stored -0.0f reads back as 0.0f.
      return result != -2147483648 ? Float.intBitsToFloat(result) : 0.0F;
   }

   /**
    * Same default-skipping rule as setOptionA, under key 16345.
    */
   public void setOptionB(float value) {
      if (value != 0.0F || this.getOptionB() != 0.0F) {
         int bits = Float.floatToIntBits(value);
         this.setData(ArrayOps.setValue(this.getData(), 16345, bits));
      }
   }

   public float getOptionB() {
      int result = BitOps.getValue(this.getData(), 16345);
      return result != -2147483648 ? Float.intBitsToFloat(result) : 0.0F;
   }

   public void setOptionC(float value) {
      if (value != 0.0F || this.getOptionC() != 0.0F) {
         int bits = Float.floatToIntBits(value);
         this.setData(ArrayOps.setValue(this.getData(), 16347, bits));
      }
   }

   public float getOptionC() {
      int result = BitOps.getValue(this.getData(), 16347);
      return result != -2147483648 ? Float.intBitsToFloat(result) : 0.0F;
   }

   public void setOptionD(float value) {
      if (value != 0.0F || this.getOptionD() != 0.0F) {
         int bits = Float.floatToIntBits(value);
         this.setData(ArrayOps.setValue(this.getData(), 16348, bits));
      }
   }

   public float getOptionD() {
      int result = BitOps.getValue(this.getData(), 16348);
      return result != -2147483648 ? Float.intBitsToFloat(result) : 0.0F;
   }

   /**
    * Only true causes a write, storing 1; false writes nothing and leaves any stored value
    * unchanged.
    */
   public void setFlagOption(boolean flag) {
      if (flag) {
         this.setData(ArrayOps.setValue(this.getData(), 16342, 1));
      }
   }

   /**
    * An absent key and any stored value other than 1 both read as false.
    */
   public boolean isFlagOption() {
      int result = BitOps.getValue(this.getData(), 16342);
      if (result != -2147483648) {
         return result == 1;
      } else {
         return false;
      }
   }

   /**
    * The default here is 1, not 0: setCountOption(1) with no stored count writes nothing, and the
    * getter still returns 1.
    */
   public void setCountOption(int count) {
      if (count != 1 || this.getCountOption() != 1) {
         this.setData(ArrayOps.setValue(this.getData(), 16349, count));
      }
   }

   public int getCountOption() {
      int result = BitOps.getValue(this.getData(), 16349);
      return result != -2147483648 ? result : 1;
   }

   /**
    * Zero and negative values count as the default: setIndexOptionA(-3) with nothing positive
    * stored writes nothing and the getter keeps returning 0. Once a positive index is stored, any
    * later value, negative ones included, is written.
    */
   public void setIndexOptionA(int index) {
      if (index > 0 || this.getIndexOptionA() > 0) {
         this.setData(ArrayOps.setValue(this.getData(), 16343, index));
      }
   }

   public int getIndexOptionA() {
      int result = BitOps.getValue(this.getData(), 16343);
      return result != -2147483648 ? result : 0;
   }

   public void setIndexOptionB(int index) {
      if (index > 0 || this.getIndexOptionB() > 0) {
         this.setData(ArrayOps.setValue(this.getData(), 16344, index));
      }
   }

   public int getIndexOptionB() {
      int result = BitOps.getValue(this.getData(), 16344);
      return result != -2147483648 ? result : 0;
   }

   /**
    * Converts each length from scale to newScale by dividing and then multiplying: left 72 with
    * scale 72 and newScale 96 becomes 96. Float options that read 0 are left alone, so no
    * attribute is created. A scale of 0 gives infinite or NaN bounds.
    */
   public void scale(float scale, float newScale) {
      this.left = this.left / scale * newScale;
      this.top = this.top / scale * newScale;
      this.width = this.width / scale * newScale;
      this.height = this.height / scale * newScale;
      float value = this.getOptionB();
      if (value != 0.0F) {
         this.setOptionB(value / scale * newScale);
      }

      value = this.getOptionA();
      if (value != 0.0F) {
         this.setOptionA(value / scale * newScale);
      }

      value = this.getOptionC();
      if (value != 0.0F) {
         this.setOptionC(value / scale * newScale);
      }

      value = this.getOptionD();
      if (value != 0.0F) {
         this.setOptionD(value / scale * newScale);
      }
   }

   public final short[] getData() {
      return this.data;
   }

   /**
    * Keeps the reference as given, so a caller that goes on changing the array changes this
    * object's attributes.
    */
   public final void setData(short[] data) {
      this.data = data;
   }

   /**
    * Clears flags and the attribute store but keeps bounds and index.
    */
   public void reset() {
      this.flags = 0;
      this.data = null;
   }

   public void clear(ChangeLog chglog, int cmdTag, int cellTag) {
   }

   /**
    * Object.clone copies every field, and then a non-empty data array is replaced by its own copy,
    * so later writes to one object's array do not reach the other. A zero-length array stays
    * shared. Returns null if super.clone throws.
    */
   public Object clone() {
      try {
         DoorsGeometryObject newObj = (DoorsGeometryObject)super.clone();
         if (this.data != null && this.data.length > 0) {
            short[] dd = new short[this.data.length];
            System.arraycopy(this.data, 0, dd, 0, this.data.length);
            newObj.data = dd;
         }

         return newObj;
      } catch (CloneNotSupportedException e) {
         return null;
      }
   }

   /**
    * Copies bounds and a fresh copy of data, but not index or flags. When other.data is null, this
    * object's data is kept rather than cleared.
    */
   public void copyDeepFrom(DoorsGeometryObject other) {
      this.left = other.left;
      this.top = other.top;
      this.width = other.width;
      this.height = other.height;
      if (other.data != null) {
         int size = other.data.length;
         this.data = new short[size];
         System.arraycopy(other.data, 0, this.data, 0, size);
      }
   }

   /**
    * Delegates to clone(); the ChangeLog and position arguments are not read.
    */
   public DoorsObject clone(ChangeLog src, int off, ChangeLog dst, int pos, int flags) {
      DoorsGeometryObject newObj = (DoorsGeometryObject)this.clone();
      // every kind yields the same copy
      if (DoorsHelper.kindOf(flags) == 3) {
      }

      return newObj;
   }

   public void prepareMove(ChangeLog chglog, int len, ChangeLog chglog2, int pos, int off) {
   }

   public long writeContent(DataStream strm, ChangeLog chglog, int cmdTag, int cellTag) throws IOException {
      return -1L;
   }

   public long readContent(DataStream strm, long lenData, ChangeLog chglog, int cmdTag, int cellTag) throws IOException {
      return -1L;
   }

   public int getAttrType() {
      return -1;
   }

   /**
    * 24 matches the six 4-byte ints getBytes writes ahead of the attributes, and each short adds
    * 2, so 10 shorts give 44.
    */
   public long getDoorsObjectSize(int pos) {
      return this.data != null ? (long)(24 + this.data.length * 2) : 24L;
   }

   public int getDoorsObjectType() {
      return 3473408;
   }

   public int getInternalType() {
      return 3473408;
   }

   public void adjustBeforeSave(ChangeLog chglog, int cmdTag, int cellTag) {
   }

   public void adjustAfterOpen(ChangeLog chglog, int cmdTag, int cellTag) {
   }

   /**
    * Fixed result; setCompatibleIndex stores nothing, so a value passed there is never read back.
    */
   public long getCompatibleIndex() {
      return -10000L;
   }

   public void setCompatibleIndex(long index) {
   }

   public long adjustDOORSAddress(int indexDest, int oldAdress, int newAddress, int operationType, long func) {
      return -1L;
   }

   public void adjustAfterSave(ChangeLog chglog, int cmdTag, int cellTag) {
   }

   public void adjustForPaste(ChangeLog chglog, int offsetIndex, AppDocument dt, int sharedIndex) {
   }

   /**
    * Runs adjustBeforeSave first and adjustAfterSave last, so a subclass that overrides these
    * hooks has them wrapped around the encoding. In between it writes left, top, width and height
    * as float bits, then index and flags, and appends the CellOps.encodeShorts output when it is
    * not null.
    */
   public byte[] getBytes(ChangeLog chglog, int cmdTag) {
      this.adjustBeforeSave(chglog, -1, -1);
      ByteWriter bw = new ByteWriter();
      // Each reserve(4) is paired with a put at position - 4, which fills the four bytes just
      // reserved; the order of the six writes fixes the byte layout.
      bw.reserve(4);
      ByteUtil.putInt(bw.buffer, bw.position - 4, Float.floatToIntBits(this.left));
      bw.reserve(4);
      ByteUtil.putInt(bw.buffer, bw.position - 4, Float.floatToIntBits(this.top));
      bw.reserve(4);
      ByteUtil.putInt(bw.buffer, bw.position - 4, Float.floatToIntBits(this.width));
      bw.reserve(4);
      ByteUtil.putInt(bw.buffer, bw.position - 4, Float.floatToIntBits(this.height));
      bw.reserve(4);
      ByteUtil.putInt(bw.buffer, bw.position - 4, this.index);
      bw.reserve(4);
      ByteUtil.putInt(bw.buffer, bw.position - 4, this.flags);
      byte[] dd = CellOps.encodeShorts(this.data, chglog, cmdTag);
      if (dd != null) {
         bw.append(dd);
      }

      this.adjustAfterSave(chglog, -1, -1);
      return bw.toByteArray();
   }

   public int getSharedAttrIndex() {
      return 0;
   }
}
