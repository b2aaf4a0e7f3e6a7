/*
 * Reads and writes big-endian values at a caller-given offset in a caller-given byte array. Each
 * call first sets pos to that offset and leaves it just past the last byte handled, so getPosition
 * gives where the next value starts. Writes may swap in a larger copy of the array, so after a
 * write the caller must take getBuffer rather than keep its own reference. Reads do no bounds
 * checks.
 */
package app.formula;

import app.system.AppSystem;

/**
 * 缓冲区字节数组操作工具类
 */
final class BinaryBuffer
{
	private byte [] buffer;
	private int pos;

	int getPosition()
	{
		return pos;
	}
	  
	byte [] getBuffer()
	{
		return buffer;
	}
	  
	/**
	 * Grows by 30% when that is enough, else to exactly needed. For example, length 10 and needed
	 * 11 gives 13, while needed 20 gives 20.
	 */
	private static byte[] ensureCapacity(byte b[],int needed)
	{
		int len=b.length;
		if(needed<=len)
		{
			return b;
		}
				
		int add=(int)(len*0.3);
		if((len+add)>=needed)
			add=len+add;
		else add=needed;
		byte[] result=new byte[add];
	
		System.arraycopy(b, 0, result, 0, len);
		return result;
	}

	void writeByte(int value, int start, byte [] data)
	{
		pos = start;
		buffer = data;
		buffer = ensureCapacity(buffer, pos + 1);

		buffer[pos] = (byte)value;
		pos++;
	}
	
	void writeShort(int value, int start, byte [] data)
	{
		pos = start;
		buffer = data;
		buffer = ensureCapacity(buffer, pos + 2);

		buffer[pos] = (byte)(value>>8);
		pos++;

		buffer[pos] = (byte)value;
		pos++;
	}

	int readUnsignedByte(int start, byte [] data)
	{
		pos = start;

		int value = (int) data[pos++] & 0x000000FF;
		return value;
	}
	
	int readShort(int start, byte [] data)
	{
		pos = start;

		// The char cast keeps the high byte unsigned, so the result is 0 to 65535. For example,
		// bytes 0xFF 0x01 give 65281.
		return ((char)(data[pos++] << 8) | (data[pos++] & 0xff));
	}
	
	double readDouble(int start, byte [] data)
	{
		return Double.longBitsToDouble(readLong(start, data));
	}
	
	void writeInt(int value, int start, byte [] data)
	{
		pos = start;
		buffer = data;
		buffer = ensureCapacity(buffer, pos + 4);

		for (int shift=24; shift>=0; shift -= 8)
		{
			buffer[pos] = (byte)(value >> shift);
			pos++;
		}
	}
	
	long readLong(int start, byte [] data)
	{
		pos=start+8;
		// The low four bytes are masked with 0xffffffffL so that their sign does not fill the high
		// half.
		return ((long)((int) (data[start] << 24 | (data[start+1] & 0xff) << 16 | (data[start+2] & 0xff) << 8 | data[start+3] & 0xff)) << 32)
		| (long) (data[start+4] << 24 | (data[start+5] & 0xff) << 16 | (data[start+6] & 0xff) << 8 | data[start+7] & 0xff) & 0xffffffffL;
	}
	
	String readString(AppSystem system, int start, byte [] data)
	{
		pos = start;
		// A two-byte length comes first, then that many UTF-8 bytes, so pos ends after the text.
		int len = readShort(pos, data);
		pos += len;
		// stored texts are UTF-8 for every document (see StringCodec)
		return FormulaSupport.decodeText("UTF-8", data, pos - len, len);
	}    	
}
