/*
 * Holds a font family's name, panose bytes and charset, plus a similar family and its panose.
 * These are set directly or, in the name-based constructors, looked up through FontFileParseKit
 * and FontMapper. Equality and hashing go by family name alone. The DoorsObject and
 * DoorsAdjustable hooks are empty or return fixed values, so no content moves through a
 * DataStream; clone is the one hook that copies state.
 */
package emo.commonkit.font;

import java.awt.Font;
import java.io.IOException;

import app.dialog3.DataStream;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;

public class FontFamilyInfo implements DoorsObject, emo.doors.DoorsAdjustable {
	/**
	 * the panose bytes of the font
	 */
	private byte[] panose;
	/**
	 * the family name of the font
	 */
	private String familyName;
	/**
	 * the font charset
	 */
	private byte charset;
	
	/**
	 * the similar font family
	 */
	private String similarFamily;
	
	/**
	 * the similar font panose bytes
	 */
	private byte[] similarPanose;
	
	/**
	 * default constructor
	 */
	public FontFamilyInfo(){
	}
	
	/**
	 * The name serves as both family and similar family; panose comes from the font file at plain
	 * style, and charset and similar panose come from FontMapper.
	 */
	public FontFamilyInfo(String name){
		this(FontFileParseKit.getPanose(name, Font.PLAIN),
				name,FontMapper.getCharset(name),name,
				FontMapper.getSimilarPanose(name));
	}
	
	/**
	 * Panose and similar panose are looked up by familyName, while charset is looked up by sname,
	 * which also becomes the similar family.
	 */
	public FontFamilyInfo(String familyName,String sname){
		this(FontFileParseKit.getPanose(familyName, Font.PLAIN),
				familyName,FontMapper.getCharset(sname),sname,
				FontMapper.getSimilarPanose(familyName));
	}
	
	public FontFamilyInfo(byte[] panose, String familyName, byte charset,
			String similarFamily) {
		this(panose,familyName,charset,similarFamily,null);
	}
	
	public FontFamilyInfo(byte[] panose, String familyName, byte charset,
			String similarFamily,byte[] similarPanose) {
		this.panose = panose;
		this.familyName = familyName;
		this.charset = charset;
		this.similarFamily = similarFamily;
		this.similarPanose = similarPanose;
	}
	
	/**
	 * @return the panose
	 */
	public byte[] getPanose() {
		return panose;
	}
	/**
	 * @param panose the panose to set
	 */
	public void setPanose(byte[] panose) {
		this.panose = panose;
	}
	/**
	 * @return the familyName
	 */
	public String getFamilyName() {
		return familyName;
	}
	/**
	 * @param familyName the familyName to set
	 */
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
	/**
	 * @return the charset
	 */
	public byte getCharset() {
		return charset;
	}
	/**
	 * @param charset the charset to set
	 */
	public void setCharset(byte charset) {
		this.charset = charset;
	}
	/**
	 * @return the similarFamily
	 */
	public String getSimilarFamily() {
		return similarFamily;
	}
	/**
	 * @param similarFamily the similarFamily to set
	 */
	public void setSimilarFamily(String similarFamily) {
		this.similarFamily = similarFamily;
	}

	/**
	 * @return the similarPanose
	 */
	public byte[] getSimilarPanose() {
		return similarPanose;
	}

	/**
	 * @param similarPanose the similarPanose to set
	 */
	public void setSimilarPanose(byte[] similarPanose) {
		this.similarPanose = similarPanose;
	}

	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("family :");
		sb.append(familyName);
		sb.append(" similar family :");
		sb.append(similarFamily);
		return sb.toString();
	}
	
	public int hashCode(){
		// Matches equals, which compares only familyName, so infos that differ in panose or
		// charset but share a name collide; familyName must be non-null here.
		return familyName.hashCode();
	}
	
	public boolean equals(Object obj){
		if(obj == this){
			return true;
		}
		if(obj instanceof FontFamilyInfo){
			FontFamilyInfo oth = (FontFamilyInfo)obj;
			// An instance whose familyName is null equals only itself, because a null name on
			// either side gives false here.
			return oth.familyName != null ? oth.familyName.equals(familyName) : false;
		}
		return false;
	}
	
	/**
	 * Resets every field to null or zero, so hashCode needs a new family name before it can be
	 * used again.
	 */
	public void clear2() {
		panose = null;
		familyName = null;
		charset = 0;
		similarFamily = null;
		similarPanose = null;
	}

	@Override
	public void adjustAfterOpen(ChangeLog log, int index, int flag) {
		
	}

	@Override
	public void adjustAfterSave(ChangeLog log, int index, int flag) {
		
	}

	@Override
	public void adjustBeforeSave(ChangeLog log, int index, int flag) {
		
	}

	@Override
	public long adjustDOORSAddress(int first, int second, int third, int fourth,
			long address) {
		// Ignores all arguments and always reports address 0.
		return 0;
	}

	@Override
	public void clear(ChangeLog log, int index, int flag) {
		
	}

	@Override
	public Object clone() {
		Object obj = null;
		try{
			// Object.clone copies fields shallowly, so the byte arrays are cloned below and
			// changing a copy's panose leaves this one intact; the strings can be shared because
			// they are immutable. If Object.clone refuses, null is returned.
			obj = super.clone();
			FontFamilyInfo info = (FontFamilyInfo)obj;
			if(this.panose != null){
				info.panose = this.panose.clone();
			}
			info.familyName = this.familyName;
			info.charset = this.charset;
			info.similarFamily = this.similarFamily;
			if(this.similarPanose != null){
				info.similarPanose = this.similarPanose.clone();
			}
			
		}catch (CloneNotSupportedException e) {
			
		}
		
		return obj;
	}

	@Override
	public DoorsObject clone(ChangeLog sourceLog, int sourceIndex, ChangeLog targetLog,
			int targetIndex, int flag) {
		// The log-based copy always yields null; only clone() copies state.
		return null;
	}

	@Override
	public int getAttrType() {
		return 0;
	}

	@Override
	public byte[] getBytes(ChangeLog log, int index) {
		return null;
	}

	@Override
	public long getCompatibleIndex() {
		// Fixed value that is not stored; setCompatibleIndex discards its argument.
		return -10000;
	}

	@Override
	public long getDoorsObjectSize(int index) {
		return 0;
	}

	@Override
	public int getDoorsObjectType() {
		// Same fixed constant as getInternalType.
		return 4784128;
	}

	@Override
	public int getInternalType() {
		return 4784128;
	}

	@Override
	public int getSharedAttrIndex() {
		return 0;
	}

	@Override
	public void prepareMove(ChangeLog sourceLog, int sourceIndex, ChangeLog targetLog,
			int targetIndex, int flag, int offset) {
		
	}

	@Override
	public long readContent(DataStream stream, long position, ChangeLog log,
			int index, int flag) throws IOException {
		// Reports zero bytes read and does not read from the stream.
		return 0;
	}

	public void relocate(ChangeLog log, int index, AppDocument document,
			int targetIndex) {
		
	}

	@Override
	public void setCompatibleIndex(long index) {
		
	}

	@Override
	public long writeContent(DataStream stream, ChangeLog log, int index,
			int flag) throws IOException {
		// Reports zero bytes written; nothing is written to the stream.
		return 0;
	}

}
