/*
 * Parses the OS/2 table of a font file into fields read by getters: average width, weight and
 * width classes, fsType, panose bytes, four Unicode range words, and the first and last char
 * indices. Two code page words are also read when the table holds them. All parsing happens once,
 * in the constructor.
 */
package emo.commonkit.font;

import java.io.IOException;

public class OS2Table extends FontTable {

	private short avgCharWidth;
	private short weightClass;
	private short widthClass;
	private short fsType;
	private byte[] panose;
	private int unicodeRange1;
	private int unicodeRange2;
	private int unicodeRange3;
	private int unicodeRange4;
	private short firstCharIndex;
	private short lastCharIndex;
	private int codePageRange1;
	private int codePageRange2;
	
	/**
	 * Reads l-10 bytes from p+5*entrySize, so l must be at least 10. Two skipped bytes precede
	 * the 16-bit fields: avgCharWidth is at 2, weightClass at 4, widthClass at 6, fsType at 8.
	 */
	public OS2Table(FontFileReader dti, long p, long l) throws IOException {
		super(dti, p, l);
		tag = "OS/2";
		
		// The data starts 5*entrySize past p, with entrySize taken from FontTable.
		dti.seek(p+5*entrySize);
		//read the data into a byte array
		byte[] bytes = new byte[(int)(l-10)];
		dti.read(bytes);
		
		int ind = 0;
		ind += 2;
		avgCharWidth = readUInt16(bytes[ind++], bytes[ind++]);
		weightClass = readUInt16(bytes[ind++], bytes[ind++]);
		widthClass = readUInt16(bytes[ind++], bytes[ind++]);
		fsType = readUInt16(bytes[ind++], bytes[ind++]); 
		// Skips 12 bytes, so panose occupies bytes 22 to 31 and the Unicode ranges occupy bytes 32
		// to 47.
		ind += 12;
		panose = new byte[10];
		for(int i = 0; i < 10; i++)
			panose[i] = (byte)bytes[ind++];
		
		unicodeRange1 = readInt32(bytes[ind++], bytes[ind++], bytes[ind++], bytes[ind++]);
		unicodeRange2 = readInt32(bytes[ind++], bytes[ind++], bytes[ind++], bytes[ind++]);
		unicodeRange3 = readInt32(bytes[ind++], bytes[ind++], bytes[ind++], bytes[ind++]);
		unicodeRange4 = readInt32(bytes[ind++], bytes[ind++], bytes[ind++], bytes[ind++]);
		// Skips 16 more bytes, placing the char indices at 64 and 66; reading them needs l of at
		// least 78.
		ind += 4*4;
		
		firstCharIndex = readUInt16(bytes[ind++], bytes[ind++]);
		lastCharIndex = readUInt16(bytes[ind++], bytes[ind++]);
		
		// the code page ranges are only read when the table is long enough
		if( ind < (l - 10) ){
			codePageRange1 = readInt32(bytes[ind++], bytes[ind++], bytes[ind++], bytes[ind++]);
			codePageRange2 = readInt32(bytes[ind++], bytes[ind++], bytes[ind++], bytes[ind++]);
		}
	}
	
	public byte[] getPanose(){
		// Returns the internal array itself, so changes made by a caller show up here.
		return panose;
	}
	public int getCodePageRange1(){ return codePageRange1; }
	public int getCodePageRange2(){ return codePageRange2; }
	public int getUnicodeRange1(){ return unicodeRange1; }
	public int getUnicodeRange2(){ return unicodeRange2; }
	public int getUnicodeRange3(){ return unicodeRange3; }
	public int getUnicodeRange4(){ return unicodeRange4; }
	public short getFirstCharIndex(){ return firstCharIndex; }
	public short getLastCharIndex(){ return lastCharIndex; }
	public short getWeightClass(){ return weightClass; }
	public short getAvgCharWidth(){ return avgCharWidth; }
	public short getFsType(){ return fsType; }
	public short getWidthClass() {
		return widthClass;
	}
}
