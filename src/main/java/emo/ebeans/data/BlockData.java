/*
 * Decodes one block of table entries that is packed entirely into a char array: a header of two
 * counts, then pointer tables whose nonzero entries are offsets into the same array where a
 * length-prefixed value or string is stored. getObject turns value records into short[], int[] or
 * mixed Object[] results, and getString caches the names it reads in strings. getAltString,
 * findIndex and findStringForKey read the other name and key tables, and fillFlags reads two-char
 * flag words. Indices of 8192 or more select the alternate set of altCount entries.
 */
package emo.ebeans.data;

/**
 * 块定义数据，全部内容保存在一个 char[] 中
 * char[]
 * 0 条目数量 n
 * 1 另一套条目数量 m
 * 从 2 开始依次为：
 * 0~n 数据指针，n~2n 文本类数据指针，2n~3n 名称指针，3n~3n+m 另一套条目的数据指针，
 * 3n+m~5n+m 每个条目两个字符的标记，5n+m~6n+m 另一套名称指针，6n+m~6n+2m 另一套条目的名称指针，
 * 6n+2m~7n+2m 按键查找的字符串表指针
 */
public class BlockData {

	protected char[] chars;
	public int count;
	protected String[] strings;
	private int tableId;
	/**
	 * 另外一套条目的数量
	 */
	protected char altCount;

	/**
	 * 根据块定义的 ID 和块头数据创建实例
	 * @param bid 块定义 ID
	 * @param head 块数据
	 * @param s 索引 0 的字符串，可以为 null
	 */
	public BlockData(int bid, char[] head, String s) {
		tableId = bid;
		// A header of two chars or fewer is not adopted, so chars and strings stay null and count
		// stays 0.
		if (head != null && head.length > 2) {
			chars = head;
			count = (int) chars[0];
			altCount = chars[1];
			strings = new String[count];
			// Preloads the cache, so getString(0) returns s without reading the array.
			if (s != null) {
				strings[0] = s;
			}
		}
	}

	/**
	 * 获得指定索引的数据对象，索引大于等于 8192 时为另一套条目
	 * @param index
	 * @param type 大于等于 0 时读取文本类数据
	 * @return short[]、int[] 或 Object[]，不存在时返回 null
	 */
	public Object getObject(int index, int type) {
		// Example with count 10: index 8195 becomes alternate entry 3 and reads pointer slot 3 +
		// 30 + 2, past the data, text and name tables.
		if(index >= 8192){
			index -= 8192;
			if(index >= altCount){
				return null;
			}
			index += (count * 3);
		}else{
			if(index >= count){
				return null;
			}
			if(type >= 0){
				index += count;
			}
		}
		char[] chars = this.chars;
		int pos = (int) chars[index + 2];
		if(pos == 0){
			return null;
		}
		// Header char: high bit clear gives a short[] of that length; high bit set with nonzero
		// low bits gives an int[] of two chars per element; exactly 0x8000 gives a tagged mixed
		// array.
		char sub = chars[pos++];
		if((short) sub < 0){
			int v = sub & 0x7fff;
			if(v == 0){
				//值是一个混合在一起的数组
				int len = (int) chars[pos++];
				Object[] nums = new Object[len];
				for(int kk = 0; kk < len; kk++){
					// Tag 0 is a length-prefixed string, 4 a signed char and 5 a two-char int; any
					// other tag reads nothing and leaves that element null.
					switch(chars[pos++]){
					case 0:
						int l = chars[pos++];
						nums[kk] = new String(chars, pos, l);
						pos += l;
						break;
					case 4:
						nums[kk] = Integer.valueOf(((short) chars[pos++]));
						break;
					case 5:
						nums[kk] = Integer.valueOf(chars[pos++] | (chars[pos++] << 16));
						break;
					}
				}
				return nums;
			}
			//值是两个字符组成的 int 数组
			int[] nums = new int[v];
			for(int kk = 0; kk < v; kk++){
				// The left operand is read first, so the first char is the low half: 0x0001 then
				// 0x0002 gives 0x00020001.
				nums[kk] = chars[pos++] | (chars[pos++] << 16);
			}
			return nums;
		}
		//值是 short 的数组
		int v = sub;
		short[] nums = new short[v];
		for(int kk = 0; kk < v; kk++){
			nums[kk] = (short) chars[pos++];
		}
		return nums;
	}

	/**
	 * A positive length header means that many plain chars follow, a negative one means bytes
	 * packed two per char with the low byte first, and zero gives "".
	 */
	protected String readString(int pos) {
		short v = (short) chars[pos++];
		String word;
		if (v > 0) {
			word = new String(chars, pos, v);
		} else if (v < 0) {
			//长度为负时每个字符只占一个字节，两个字节合在一个 char 中
			v = (short) (0x7fff & v);
			char[] nc = new char[v];
			int k = 0;
			for (int j = 0; j < v / 2; j++) {
				char c = chars[pos++];
				nc[k++] = (char) (c & 0xff);
				nc[k++] = (char) (c >> 8);
			}
			// With an odd length the last character is the next char, taken unmasked; length 3
			// uses one packed char plus one whole char.
			if ((v & 0x01) == 1) {
				nc[v - 1] = chars[pos];
			}
			word = new String(nc, 0, v);
		}else{
			word = "";
		}
		return word;
	}

	/**
	 * 获得指定索引的字符串
	 * @param index
	 * @return
	 */
	public String getString(int index) {
		String str = null;
		if (index < 0 || index >= count) {
			return str;
		}
		str = strings[index];
		if (str != null) {
			return str;
		}
		// Name pointers sit at slots 2n+2 to 3n+1.
		char listOff = chars[index + count * 2 + 2];
		if (listOff > 0) {
			str = readString(listOff);
		}else{
			str = "";
		}
		// The result is cached even when it is empty; getAltString results are not cached.
		strings[index] = str;
		return str;
	}

	/**
	 * 获得另外一套字符串数据
	 * @param index
	 * @return
	 */
	public String getAltString(int index) {
		String str = null;
		if(index >= 8192){
			index -= 8192;
			if(index >= altCount){
				return str;
			}
			index += (count * 6);
		}else if(index >= count){
			return str;
		}else{
			index += (count * 5);
		}
		// Main entries read slot 5n+m+2+index and alternate entries read slot 6n+m+2+index.
		char listOff = chars[index + altCount + 2];
		if (listOff > 0) {
			str = readString(listOff);
		}else{
			str = "";
		}
		return str;
	}

	public String findStringForKey(int i, int key){
		if (i < 0 || i >= count) {
			return null;
		}
		char[] chars = this.chars;
		// Each record is a key char followed by a string in readString format, and non-matching
		// records are skipped.
		int p = chars[i + count * 6 + altCount * 2 + 2];
		if(p > 0){
			char c = chars[p++];
			for(int kk = 0; kk < c; kk++){
				if(key == chars[p++]){
					return readString(p);
				}
				short len = (short) chars[p];
				// A packed length of 5 takes (5+1)/2 = 3 body chars, plus 1 for the header.
				p += (len < 0 ? ((len & 0x7fff) + 1) / 2 : len) + 1;
			}
		}
		return null;
	}

	/**
	 * 根据名称找到当前表定义中的索引
	 * @param normal
	 * @param compact
	 * @param type
	 * @return
	 */
	public int findIndex(String normal, String compact, int type) {
		// Type 0 tries normal names first, then compact names at 5n+m+2; other types search
		// alternate names at 6n+m+2 and add 8192 to the index they find.
		int i = type == 0 ? count : altCount, fd = -1;
		if(normal != null && type == 0){
			fd = searchName(normal, i, count * 2 + 2);
		}
		if (compact != null && fd < 0) {
			fd = searchName(compact, i, (type == 0 ? count * 5 : count * 6) + altCount + 2);
		}
		if(type != 0 && fd >= 0){
			fd += 8192;
		}
		return fd;
	}

	/**
	 * 在指针表中查找名称（忽略大小写），找不到时返回 -1
	 */
	private int searchName(String name, int count, int pos){
		// Names are compared ignoring case, and the first match wins; setting p to 0 marks a
		// mismatch.
		char[] chars = this.chars;
		int len = name.length();
		for (int i = 0; i < count; i++) {
			int p = chars[pos++];
			if (p > 0) {
				short head = (short) chars[p++];
				int v = head & 0x7fff;
				if (v == len) {
					for (int j = 0; j < v; j++) {
						char c = name.charAt(j);
						// In a packed name an even j reads the low byte and an odd j the high
						// byte, and p advances only after the odd byte.
						char c_ = head > 0 ? chars[p] : ((j & 0x01) == 0 ? (char) (chars[p] & 0xff) : (char) (chars[p] >> 8));
						if (c != c_ && Character.toUpperCase(c) != Character.toUpperCase(c_)) {
							p = 0;
							break;
						}
						if (head > 0 || (j & 0x01) != 0) {
							p++;
						}
					}
					if (p > 0) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	public void fillFlags(int[] flags, int values, MenuDataProvider receiver) {
		if (values > count) {
			values = count;
		}
		// Flag words start at slot 3n+m+2 and take two chars per entry, low char first; flags must
		// hold min(values, count) entries.
		int listOff = count * 3 + 2 + altCount;
		char[] buffer = chars;
		for (int i = 0; i < values; i++) {
			int v = (buffer[listOff] | (buffer[listOff + 1] << 16));
			//键 65 对应的对象不存在时加上 0x200 标记
			if (receiver != null) {
				String xbdId = findStringForKey(i, 65);
				if(xbdId != null && receiver.getInfo(253, xbdId, 0) == null){
					v |= 0x200;
				}
			}
			flags[i] = v;
			listOff += 2;
		}
	}

}
