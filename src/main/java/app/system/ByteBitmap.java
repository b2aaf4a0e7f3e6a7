/*
 * Stores a bitmap as little-endian 16-bit words loaded from a byte array or a named resource. It
 * tracks a 16-bit mask plus optional extra mask groups. setBit and updateBits change the mask and
 * raise a dirty flag when a value really changes. flush walks the stored records, tests each
 * against the masks and passes t or ~t to removeFlags on the ActionTable. Unless forced, flush
 * does nothing until the mask has changed since the previous flush.
 */
package app.system;

import emo.ebeans.data.ResourceLoader;

/**
 * 紧凑位图——字节位图
 */
public class ByteBitmap {
   /**
    * 图像数据
    */
   private short words[] = null;
   /**
    * 位掩码
    */
   private short mask;
   /**
    * 扩展位掩码
    */
   private short extra[];

   /**
    * 是否需要更新
    */
   private boolean dirty;

   /**
    * 构建字节位图
    * @param data 资源名或数据
    */
   public ByteBitmap(Object data) {
      boolean isFile = data instanceof String;
      if (isFile) {
         // A String argument is replaced by the loaded data; anything that ends up not being a
         // byte[] leaves words null, which makes flush a no-op.
         data = ResourceLoader.load(data, 4);
      }
      if (data instanceof byte[]) {
         byte d[] = (byte[]) data;
         // An odd trailing byte is dropped. For example, 7 bytes give 3 words.
         int n = d.length >> 1;
         int i = 0;

         short w[] = new short[n];
         for (int j = 0; j < n; j++, i += 2) {
            // The sign-extended high byte is harmless because the cast to short keeps only the low
            // 16 bits.
            w[j] = (short) (d[i + 0] & 0xff | (int) d[i + 1] << 8);
         }
         words = w;

         // Byte 2 is the low byte of words[1]. It is read unsigned as the number of extra groups,
         // so there are 0 to 255 groups.
         if (d[2] != 0) {
            extra = new short[d[2] & 0xff];
         }
      }
   }

   /**
    * 设置一位的值
    * @param index 0 ~ (extra.length + 1) * 16 - 1 ，超过部分的数据被丢弃
    * @param value 值
    */
   public void setBit(int index, boolean value) {
      if (value) {
         // Group and bit come from the index. For example, index 35 gives group 2, bit 3, which
         // lands in extra[1].
         updateBits(index >> 4, 1 << (index & 15), 0);
      } else {
         updateBits(index >> 4, 0, 1 << (index & 15));
      }
   }

   /**
    * 更新多位的值
    * @param group 编号，0至extra.length，超过扩展范围的设置会被丢弃
    * @param set   设为1的标记
    * @param clear 清为0的标记
    */
   public void updateBits(int group, int set, int clear) {
      // Group 0, and any negative group, edits the main mask. If a bit is in both set and clear,
      // clear wins.
      if (group <= 0) {
         int i = mask;
         int j = (i | set) & ~clear;
         if (j != i) {
            mask = (short) j;
            // Only a real change marks the bitmap dirty, so repeated identical writes do not
            // trigger a flush.
            dirty = true;
         }
      } else if (extra != null && group <= extra.length) {
         // 编号1对应extra[0]
         int i = extra[group - 1];
         int j = (i | set) & ~clear;
         if (j != i) {
            extra[group - 1] = (short) j;
            dirty = true;
         }
      }
   }

   /**
    * 取一位的值
    * @param index 0 ~ (extra.length + 1) * 16 - 1
    * @return true为1，false为0
    */
   public boolean getBit(int index) {
      // Indices below 16 read the main mask. Higher ones map group (index>>4)-1 into extra, and
      // groups past the end read as 0.
      if (index < 16) {
         if ((mask & (1 << index)) != 0) {
            return true;
         }
      } else {
         int group = (index >> 4) - 1;
         if (extra != null && group < extra.length) {
            if ((extra[group] & (1 << (index & 15))) != 0) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * 更新到目标行列
    * @param table 目标行列
    * @param t     行列运算类型
    * @param force 强制更新
    */
   public void flush(ActionTable table, int t, boolean force) {
      short i[] = words;
      if (i == null) {
         return;
      }
      // dirty is cleared before the walk, so a later change re-arms the flush.
      if (!force && !dirty) {
         return;
      }
      dirty = false;

      int g = 0;
      int IS = 0;
      int p = 2;
      if (extra != null) {
         g = extra.length;

         // IS 为最后一个非零扩展掩码之后的位置
         for (IS = g - 1; IS >= 0; IS--) {
            if (extra[IS] != 0) {
               break;
            }
         }
         IS++;
      }

      // words[0] holds the record count. Bit 8 of words[1] set means an explicit list of pos
      // target indices starts at words[2], and the records follow that list.
      int pos = i[0];
      int x;
      boolean id = (i[1] & 0x100) == 0;
      if (!id) {
         p += pos;
      }

      for (int n = 0; n < pos; n++) {
         int f = i[p++];
         f &= mask;
         if (f == 0 && IS > 0) {
            int M = 0;
            // The extra groups are tested only while no earlier group has matched, so the first
            // match stops the scan.
            for (; M < IS && f == 0; M++) {
               f = i[p + M];
               f &= extra[M];
            }
         }
         // Each record is 1 + g words long, so p skips past this record's extra slots whatever the
         // inner loop read.
         p += g;

         if (!id) {
            x = i[n + 2];
         } else {
            // Without an explicit index list, record n targets table.offset + n.
            x = n + table.offset;
         }
         table.removeFlags(x, f == 0 ? ~t : t);
      }
   }
}
