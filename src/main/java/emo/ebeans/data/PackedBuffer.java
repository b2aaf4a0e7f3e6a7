package emo.ebeans.data;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 以 <code>byte[]</code> 或 <code>short[]</code> 为缓冲区读写 Java 对象.
 */
public class PackedBuffer {
	
	/** 存储存档数据的字节缓冲区. */
	protected byte[] bytes;
	
	/** 存储原始存档数据的短整型缓冲区. 如果为 {@code null} 则表示应使用字节缓冲区 {@link #bytes}. */
	protected short[] shorts;
	
	/** 当前读写位置, 即所用缓冲区数组的下标. */
	protected int pos;
	
	/** 初始化 <code>PackedBuffer</code> 的新实例. 供子类使用. */
	protected PackedBuffer() {
	}
	
	/** 初始化 <code>PackedBuffer</code> 的新实例.
	 * @param newBuffer 该参数应提供一个 <code>byte[]</code> 或 <code>short[]</code> 类型的数组. */
	public PackedBuffer(Object newBuffer) {
		setBuffer(newBuffer);
	}
	
	/** 重置该缓冲区.
	 * @param newBuffer 该参数应提供一个 <code>byte[]</code> 或 <code>short[]</code> 类型的数组. */
	public final void setBuffer(Object newBuffer) {
		// A null buffer clears both arrays. In every case pos restarts at 0, so the next read or
		// write begins at element 0.
		if (newBuffer == null) {
			bytes = null;
			shorts = null;
		}
		else if (newBuffer instanceof short[]) {
			shorts = (short[]) newBuffer;
		}
		else {
			bytes = (byte[]) newBuffer;
			shorts = null;
		}
		//
		pos = 0;
	}
	
	/** 取出用做缓冲区的数组, 取出后此对象不再持有该数组.
	 * @param isFinal 该值若为 {@code true} 则返回按当前读写位置截取长度的数组, 否则直接返回缓冲区数组.
	 * @return 用做缓冲区的数组实例. */
	public final Object takeBuffer(boolean isFinal) {
		// pos counts shorts in short mode and bytes in byte mode. Three writeShort calls therefore
		// give a copy of 3 shorts or of 6 bytes.
		final short[] newBufferShort = shorts;
		int index = pos;
		//
		if (newBufferShort != null) {
			shorts = null;
			// With isFinal the array is cut to pos elements; when pos already equals the length,
			// the held array itself is returned.
			if (isFinal && newBufferShort.length != index) {
				final short[] copy = new short[index];
				System.arraycopy(newBufferShort, 0, copy, 0, index);
				return copy;
			}
			return newBufferShort;
		}
		//
		final byte[] newBuffer = bytes;
		bytes = null;
		if (isFinal && newBuffer.length != index) {
			final byte[] copy = new byte[index];
			System.arraycopy(newBuffer, 0, copy, 0, index);
			return copy;
		}
		return newBuffer;
    }
	
	/*
	 * 保存二进制流到指定文件
	 * @param filename 要保存信息的目标文件的路径 
	 * @throws IOException 文件未能写入时
	 */
	public final void saveToFile(String filename) throws IOException {
		RandomAccessFile file = null;
		IOException failure = null;
		try {
			file = new RandomAccessFile(filename, "rw");
			// Truncate first so an older, longer file keeps no stale tail after the pos bytes
			// written here.
			file.setLength(0); /* 清空原来的文件内容 */
			// Only the byte buffer is written. A failure is thrown once the file is closed, which
			// happens whenever it was opened.
			file.write(bytes, 0, pos);
		} catch (Throwable err) {
			failure = err instanceof IOException ? (IOException) err : new IOException(err);
		}
		if (file != null) {
			try {
				file.close();
			} catch (Throwable err) {
			}
		}
		if (failure != null) {
			throw failure;
		}
	}
	
	/*
	 * 读入一个 Java 对象
	 */
	public final Object readObject() throws IOException {
		// Every value starts with a one-short type tag: -1 is null, 0..14 are built-in types, and
		// any other tag goes to readCustom. Lengths are one short; string lengths read back
		// unsigned up to 65535, other lengths only up to 32767.
		int itype = readShort();
		switch (itype) {
		case -1: // 读入一个空对象.
			return null;
		case 0: { // 读入字符串. 一般用于长文本.
			int size = (char) readShort();
			if (size == 0) {
				return "";
			}
			char[] chars = new char[size];
			for (int i = 0; i < size; i++) {
				chars[i] = (char) readShort();
			}
			return String.valueOf(chars);
		}
		case 1: // 读入对象数组.
		case 2: // 读入字符串数组.
		case 9: { // 读入 int[][].
		
			int len = readShort();
			// Elements come from readObject, so a String[] or int[][] tag must be followed only by
			// matching elements or nulls; anything else throws ArrayStoreException.
			Object[] array = itype == 1 ? (Object[]) (new Object[len])
					: (itype == 2 ? (Object[]) (new String[len])
							: (Object[]) (new int[len][]));
			for (int i = 0; i < len; i++) {
				array[i] = readObject();
			}
			return array;
		}
		case 3: { // 读入 short[].
			int len = readShort();
			short[] array = new short[len];
			for (int i = 0; i < len; i++) {
				array[i] = (short) readShort();
			}
			return array;
		}
		case 4: // 读入 Short 对象.
			return new Short((short) readShort());
		case 5: // 读入 Integer 对象.
			// The low half goes through char to stop sign extension. 0x0001FFFF is stored as
			// 0x0001, 0xFFFF; without the cast the low -1 would set every bit and give -1.
			return readShort() << 16 | ((char) readShort());
		case 8: { // 读入 int[].
			final int len = readShort();
			int[] array = new int[len];
			for (int i = 0; i < len; i++) {
				array[i] = readShort() << 16 | ((char) readShort());
			}
			return array;
		}
		case 10: // 读入一个 Long 型数值.
			return new Long((long) readShort() << 48 | ((long) (char) readShort()) << 32 | ((long) (char) readShort()) << 16 | ((char) readShort()));
		case 11: { // 读入 byte[].
			final int size = readShort();
			final byte[] value = new byte[size];
			// Two bytes share one short, first byte in the low half. {0x12, 0x34, 0x56} is stored
			// as 0x3412 then 0x0056, so an odd last byte gets a short of its own.
			final int byteLen = size & ~0x1;
			for (int i = 0; i < byteLen; i++) {
				final int st = readShort();
				value[i] = (byte) st;
				value[++i] = (byte) (st >> 8);
			}
			if ((size & 0x1) != 0) {
				value[size - 1] = (byte) readShort();
			}
			return value;
		}
		case 12: { // 读入 char[].
			int size = readShort();
			final char[] charValue = new char[size];
			for (int i = 0; i < size; i++) {
				charValue[i] = (char) readShort();
			}
			return charValue;
		}
		case 13: // 读入 Vector.
		case 14: { // 读入 ArrayList.
			final int len = readShort();
			final AbstractList entries = itype == 13 ? new Vector(len) : new ArrayList(len);
			for (int i = 0; i < len; i++) {
				entries.add(readObject());
			}
			return entries;
		}
		default: // 读入自定义对象, 由子类实现.
			return readCustom(itype);
		}
	}
	
	/*
	 * 写入一个 Java 对象到流中. 支持写入 char[], short[], int[][], int[], byte[],
	 * String[], Vector
	 */
	public final void writeObject(Object obj) throws IOException {
		// String is tested before Object[], and String[] and int[][] before plain Object[], so
		// each reads back as the same array type.
		if (obj instanceof String) { // 写入字符串. 一般用于长文本.
			writeShort(0);
			String str = (String) obj;
			int len = str.length();
			writeShort(len);
			for (int i = 0; i < len; i++) {
				writeShort(str.charAt(i));
			}
		}
		else if (obj instanceof Object[]) { // 写入数组.
			Object[] array = (Object[]) obj;
			int obj_id;
			if (array instanceof String[]) {
				obj_id = 2;
			}
			else if (array instanceof int[][]) {
				obj_id = 9;
			}
			else {
				obj_id = 1;
			}
			writeShort(obj_id);
			int len = array.length;
			writeShort(len);
			for (int i = 0; i < len; i++) {
				writeObject(array[i]);
			}
		}
		else if (obj instanceof short[]) {
			short[] ia = (short[]) obj;
			writeShort(3);
			int len = ia.length;
			writeShort(len);
			for (int i = 0; i < len; i++) {
				writeShort(ia[i]);
			}
		}
		else if (obj instanceof Short) {
			writeShort(4);
			writeShort(((Short) obj).shortValue());
		}
		else if (obj instanceof Integer) {
			writeShort(5);
			int sv = ((Integer) obj).intValue();
			writeShort(sv >> 16);
			writeShort(sv);
		}
		else if (obj instanceof int[]) {
			final int[] iarray = (int[]) obj;
			writeShort(8);
			final int len = iarray.length;
			writeShort(len);
			for (int i = 0; i < len; i++) {
				final int iv = iarray[i];
				writeShort(iv >> 16);
				writeShort(iv);
			}
		}
		else if (obj instanceof byte[]) {
			final byte[] barray = (byte[]) obj;
			writeShort(11);
			final int len = barray.length;
			writeShort(len);
			int byteLen = len & ~0x1;
			for (int i = 0; i < byteLen; i += 2) {
				writeShort((barray[i] & 0xFF) | (barray[i + 1] << 8));
			}
			if ((len & 1) > 0) {
				writeShort(barray[len - 1]);
			}
		}
		else if (obj instanceof char[]) {
			final char[] cv = (char[]) obj;
			writeShort(12);
			final int size = cv.length;
			writeShort(size);
			for (int i = 0; i < size; i++) {
				writeShort(cv[i]);
			}
		}
		else if (obj instanceof Long) {
			writeShort(10);
			long lv = ((Long) obj).longValue();
			writeShort((int) (lv >> 48));
			writeShort((int) (lv >> 32));
			// Shifting the int low half yields bits 16..31; writeShort keeps only the low 16 bits
			// of each value.
			writeShort(((int) lv) >> 16);
			writeShort((int) lv);
		}
		else if (obj instanceof AbstractList) { // 写入 Vector/ArrayList.
			final AbstractList entries = (AbstractList) obj;
			// Any AbstractList other than Vector gets tag 14 and reads back as an ArrayList.
			writeShort(obj instanceof Vector ? 13 : 14);
			final int len = entries.size();
			writeShort(len);
			for (int i = 0; i < len; i++) {
				writeObject(entries.get(i));
			}
		}
		else {
			if (obj != null) {
				/* 保存自定义对象. 由子类实现. */
				writeCustom(obj);
			}
			else { /* 输出一个表示空对象的整型数. */
				writeShort(-1);
			}
		}
	}
	
	/**
	 * 读入一个短整型值. 若 {@link #shorts} 不为 {@code null} 则从中读取一个元素, 否则从 {@link #bytes}
	 * 中按高字节在前的顺序读取两个字节.
	 */
	protected short readShort() throws IOException {
		int index = pos;
		if (shorts != null) {
			pos = index + 1;
			return shorts[index];
		}
		//
		pos = index + 2;
		// Big-endian in the byte buffer. There is no bounds check, so reading past the end throws
		// ArrayIndexOutOfBoundsException.
		return (short) (((bytes[index] << 8) | (bytes[index + 1] & 0xFF)));
	}
	
	/**
	 * 写入一个短整型值到缓冲区中. 若 {@link #shorts} 不为 {@code null} 则写入其中, 否则按高字节在前的顺序写入
	 * {@link #bytes}; 缓冲区不足时自动扩充. */
	protected void writeShort(int value) throws IOException {
		int index = pos;
		if (shorts != null) {
			if (index >= shorts.length) {
				final short[] old = shorts;
				shorts = new short[index + 8192];
				System.arraycopy(old, 0, shorts, 0, index);
			}
			shorts[index++] = (short) value;
		}
		else {
			byte[] buf = bytes;
			// Byte mode needs two free slots, hence length - 1. Both modes grow by 8192 elements
			// and keep the first pos elements.
			if (index >= buf.length - 1) {
				final byte[] old = buf;
				buf = bytes = new byte[index + 8192];
				System.arraycopy(old, 0, buf, 0, index);
			}
			// Only bits 0..15 are stored: 0x12345 becomes the bytes 0x23, 0x45.
			buf[index++] = (byte) ((char) value >> 8);
			buf[index++] = (byte) value;
		}
		//
		pos = index;
    }
	
	/** 读入一个自定义的数据对象. 默认实现返回空. */
	protected Object readCustom(int type) throws IOException {
		return null;
	}
	
	/** 将指定的自定义对象值写入到缓冲区中. 默认实现仅写入空指示. */
	protected void writeCustom(Object value) throws IOException {
		// Writes the null tag, so unknown objects read back as null unless a subclass overrides
		// both custom methods.
		writeShort(-1);
	}
	
	
	
	/**
	 * 在指定下标处产生空间并返回新数组. 如果参数 {@code index} 的值大于数组的长度, 则将把数据添加在数组的结尾处;
	 * 如果参数 {@code count} 的值小于 0 则删除从指定下标索引处开始的数据.
	 * @param array  要处理的数组实例. 即源数组.
	 * @param index  要添加在的指定下标位置处.
	 * @param count  要添加或删除的元素个数, 可以是负值.
	 * @return 产生的新数组. */
	static public Object insertElements(Object array, int index, int count) {
		if (count == 0) {
			return array;
		}
		final int length = Array.getLength(array);
		final Object newArray = Array.newInstance(array.getClass().getComponentType(), length + count);
		int sz;
		if (index > 0) {
			// An index past the end appends: all old elements are copied and the new slots sit at
			// the tail.
			System.arraycopy(array, 0, newArray, 0, index > length ? length : index);
		}
		// Insert: length 5, index 2, count 3 gives length 8, with old [2..4] moved to [5..7] and
		// [2..4] left default. Delete: length 5, index 1, count -2 gives length 3, keeping old
		// elements 0, 3 and 4.
		if ((sz = length - index) > 0) {
			if (count > 0) {
				System.arraycopy(array, index, newArray, index + count, sz);
			}
			else if ((sz += count) > 0) {
				System.arraycopy(array, index - count, newArray, index, sz);
			}
		}
		return newArray;
	}
	
	/**
	 * 设置指定数组下标处为新值并返回新数组. 如果参数 {@code obj} 不为 {@code null} 则在参数 {@code count}
	 * 对指定位置的数据做变换后将 {@code obj} 放入指定的位置中; 否则只更新指定位置的值.
	 * @param arrayObj    要处理的数组实例. 该参数应为一个 Java 类型的数组实例.
	 * @param index       要插入和更改值的下标索引.
	 * @param count       如果为正数则在参数 {@code index} 处新增指定数量的新元素; 如果为负则在 {@code index}
	 *                    处开始删除指定数量的元素, 绝对值不能超出参数 {@code index} 所指的数组下标.
	 * @param newShort    指定要置入到数组中的值, 该值可以为 char 或 short 型数值. 如果数组为对象类型将作相应的转换.
	 * @param obj         要置入到数组中的对象, 该值优先参加运算, 如果不为 {@code null} 将按对象类型的数组进行运算.
	 * @return 新生成的数组. */
	public static Object setElement(Object arrayObj, int index, int count, int newShort, Object obj) {
		Object newArray;
		final int length;
		if (arrayObj instanceof short[] || arrayObj instanceof int[]) {
			length = Array.getLength(arrayObj);
			if (obj == null) {
				// A value in short range is stored in its unsigned char form, so -1 becomes
				// 0xFFFF. Only a value outside both ranges widens a short[] to an int[], with the
				// old elements zero-extended.
				if (newShort == (short) newShort) {
					newShort = (char) newShort;
				}
				if (newShort != (char) newShort && arrayObj instanceof short[]) {
					final int[] newIntShorts = new int[length];
					for (int i = 0; i < length; i++) {
						newIntShorts[i] = (char) ((short[]) arrayObj)[i];
					}
					arrayObj = newIntShorts;
				}
				// The result is always a new array; the input is not changed here.
				if (count != 0) {
					newArray = insertElements(arrayObj, index, count);
				}
				else if (arrayObj instanceof short[]) {
					newArray = ((short[]) arrayObj).clone();
				}
				else {
					newArray = ((int[]) arrayObj).clone();
				}
				if (newArray instanceof short[]) {
					((short[]) newArray)[index > length ? length : index] = (short) newShort;
				}
				else {
					((int[]) newArray)[index > length ? length : index] = newShort;
				}
				return newArray;
			}
		}
		else if (arrayObj instanceof Object[]) {
			// Object entries get obj, or else Integer(newShort), with -1 and 0xFFFF meaning null.
			// An index past the end is clamped to the last slot.
			if (count == 0) {
				newArray = ((Object[]) arrayObj).clone();
			}
			else {
				newArray = insertElements(arrayObj, index, count);
			}
			((Object[]) newArray)[index >= ((Object[]) newArray).length ? ((Object[]) newArray).length - 1 : index] //
					= obj != null ? obj : (newShort != -1 && newShort != 0xFFFF ? //
							Integer.valueOf(newShort) : null);
			return newArray;
		}
		else if (obj == null) {
			// Any other input, null included, is replaced by a one-element array: short[] when the
			// value fits short or char, int[] otherwise.
			if (newShort == (short) newShort || newShort == (char) newShort) {
				/* 如果数组被插入短整型值时重新产生短整型数组. */
				return new short[] { (short) newShort }; /* 重新生成新的短整型数组作为新值. */
			}
			return new int[] { newShort }; /* 重新生成新的整型数组作为新值. */
		}
		else { /* 产生单个元素的列表. */
			return new Object[] { obj };
		}
		/* 将短整型或整型数组转换为对象数组并置入对象. */
		final Object[] objList = new Object[length + count];
		int i = 0;
		for (int old = 0; old < length; old++) {
			if (i == index) { /* 在这里添加新元素. */
				objList[i++] = obj;
				if (count <= 0) {
					old -= count; /* skip the replaced and removed elements. */
					continue;
				}
			}
			final int nval = arrayObj instanceof short[] ? ((short[]) arrayObj)[old] : ((int[]) arrayObj)[old];
			objList[i++] = nval != -1 && nval != 0xFFFF ? Integer.valueOf(nval) : null;
		}
		if (i == length && count != 0) { /* 追加到列表结尾处. */
			objList[i] = obj;
		}
		return objList;
	}
	
	/**
	 * 从 {@code *Option[]} 类型数组实例中返回指定命令标识的下标位置. 搜索从下标 0 开始. 比较方法是比较命令标识
	 * {@code menuCommand} 和 目标值 {@code targetValue} 是否相同, 如果 {@code targetValue} 为
	 * {@code null} 或 {@code incr} 为 2 则只比对命令标识.
	 * @param src           要查找的源 {@code *Option[]} 类型数组.
	 * @param menuCommand   要返回下标位置的命令标识.
	 * @param targetValue   目标值, 如果为 {@code null} 则只查对命令标识.
	 * @param incr          搜索指针递增索引, 即每项占用的元素个数.
	 * @return 如果找到指定命令标识则返回该命令所处数组中的下标位置, 否则返回 -1. */
	public int indexOf(Object[] src, int menuCommand, Object targetValue, int incr) {
		if (src != null) {
			final int len = src.length;
			// Entries take incr slots, command first as an Integer. The second slot is compared
			// with targetValue only when incr is not 2.
			for (int i = 0; i < len; i += incr) {
				if (src[i] instanceof Integer && menuCommand == ((Integer) src[i]).intValue() //
						&& (targetValue == null || incr == 2 || targetValue.equals(src[i + 1]))) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * 保存指定的值到当前数组中.
	 * @param src     原来的源数组, 可以是 <code>Object[]</code> 或 <code>null</code>.
	 * @param command 下标索引保存的标识, 该值也将以 <code>Integer</code> 对象形式置入到数据中.
	 * @param target  目标值的对象, 该对象将置于该项的最后位置; 为 <code>null</code> 时删除该项.
	 * @param key     紧随 <code>command</code> 保存的键, 可以为 <code>null</code>.
	 * @param index   每项占用的元素个数.
	 * @return 返回保存后的数组实例; 删除项时若不再有其他项则返回 <code>null</code>, 要删除的项不存在时返回
	 *         <code>this</code> 实例. */
	public Object putEntry(Object[] src, int command, Object target, Object key, int index) {
		int oldLen = src != null ? src.length : 0;
		int val_i = oldLen > 0 ? indexOf(src, command, key, index) : -1;
		if (target == null) {
			if (val_i < 0) {
				// Removing an absent entry returns this, not an array, so callers must check the
				// type.
				return this;
			}
			// Removing the only entry returns null rather than an empty array.
			return oldLen > index ? (Object[]) insertElements(src, val_i, -index) : null;
		}
		Object[] newArray;
		if (val_i < 0) {
			val_i = oldLen;
			// New entries are appended with command first, key second and target last. With index
			// 2 the key slot is also the target slot, so the key is overwritten.
			newArray = val_i == 0 ? new Object[index] : (Object[]) insertElements(src, val_i, index);
			//
			newArray[oldLen] = command; /* 保存命令标识. */
			if (key != null) {
				newArray[oldLen + 1] = key; /* 保存键. */
			}
		}
		else {
			// An existing entry is updated in place inside src.
			newArray = src;
		}
		newArray[val_i + index - 1] = target; /* 保存目标数据值. */
		return newArray;
	}
}
