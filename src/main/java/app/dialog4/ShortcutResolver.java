/*
 * Reads a Windows shortcut file and extracts the name or path it points to. load resets the
 * results and calls parse, which checks the size and the header's first four bytes, then uses
 * header flag bits to take one of four routes. These give a local path string, a directory and
 * suffix joined with File.separatorChar, a braced hex string built from 16 bytes of the block
 * after the header, or an alias name found by a byte signature in that block. The getters report
 * the last load. resolveName and isResolvable share one lazily created instance and reload it on
 * every call, so each call replaces the state of the one before.
 */
package app.dialog4;

import emo.enative.ENativeMethods;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Windows 快捷方式-Shortcuts （MS-SHLLINK）
 *
 * 快捷方式头-Shell Link Header
 * 列表ID 
 * LinkInfo
 * StringData   
 * ExtraData
 */
      
public class ShortcutResolver {
    public static final int TYPE_LOCAL_ANSI = 0; 
    public static final int TYPE_LOCAL_UNICODE = 1;
    public static final int TYPE_PATH_ANSI = 2;
    public static final int TYPE_PATH_UNICODE = 3; 
    public static final int TYPE_CLD = 4; 
    public static final int TYPE_ALIAS = 5; 
    /**
     * Offsets 20 and 24 index the header; SIZE_OFFSET indexes the target block; NAME_OFFSET,
     * LINK_OFFSET and TARGET_OFFSET are added to baseOffset.
     */
    private static final int FLAGS_OFFSET = 20; 
    private static final int ICON_OFFSET = 24; 
    private static final int SIZE_OFFSET = 8;
    private static final int NAME_OFFSET = 16; 
    private static final int LINK_OFFSET = 20; 
    private static final int TARGET_OFFSET = 24;
    private static final int ARGS_OFFSET = 20;
    /**
     * -1 means no route matched; valid can still be true then.
     */
    private int resultType = -1; 
    private File file; 
    private byte[] header; 
    /**
     * extraLength is the byte count of the block that follows the header when bit 0x01 of the
     * flags byte is set, else 0; the target block starts after it.
     */
    private int extraLength; 
    private byte[] extraData; 
    private long targetSize; 
    private byte[] targetBytes; 
    private byte[] auxBytes1; //辅助数据(备用)
    private byte[] auxBytes2;

    private boolean valid; 
    private String localName; 
    private String localPath; 
    private String cldName; 
    private String aliasName; 
    /**
     * Every result string and the type are cleared first, so a file that fails early leaves
     * nothing from the previous file.
     */
    public void load(String file_name) { //装入快捷方式
        this.file = new File(file_name); 
        header = new byte[76]; //Shell Link Header
        valid = true; 
        resultType = -1;
        localName = null;
        localPath = null;
        cldName = null;
        aliasName = null;
        parse(); 
    } 
    private void parse() { 
        byte[] hexBits = { 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46 };
        if (file == null) {
            this.valid = false; 
            return; 
        } 
        RandomAccessFile raf = null;
        try { 
            raf = new RandomAccessFile(file, "r"); 
            // 判定快捷方式大小   
            if (file.length() < 104) {
                this.valid = false; 
                raf.close(); 
                return; 
            } 
            // 快捷方式头       Shell Link Header
            readBytes(header, 0, 76, raf); 

            // 判定LinkSize, 特征码Magic Bits
            if (header[0] != 0x4C || header[1] != 0x00 
                    || header[2] != 0x00 || header[3] != 0x00) { 
                this.valid = false; 
                raf.close(); 
                return; 
            } 

            int hasLinkTargetID = (header[FLAGS_OFFSET] & 0x02) >> 1;
            int hasExtraData = (header[ICON_OFFSET] & 0x10) >> 4; 
            // With bit 0x01 set, a 2-byte little-endian length sits at offset 76 and that many
            // bytes follow from 78; with it clear the target block starts right at 76.
            int unicodeflag = header[FLAGS_OFFSET] & 0x01; 
            if (unicodeflag > 0) {
                extraLength = (int) readWord(raf, 76); 
                extraData = new byte[extraLength]; 
                readBytes(extraData, 76 + 2, extraLength, raf); 
            } else { 
                extraLength = 0;   
            } 
            // 定位Linkinfo
            if (hasLinkTargetID == 1) { 
                // Target的大小 
                targetSize = readDword(raf, (unicodeflag > 0 ? 78 : 76) + extraLength); 
                // The size must exceed 8, so the flags byte at SIZE_OFFSET exists, and may not
                // exceed the file length, which bounds the allocation below.
                if (targetSize <= SIZE_OFFSET || targetSize > file.length()) {
                    this.valid = false;
                    raf.close();
                    return;
                }
                // 读入Target 
                targetBytes = new byte[(int) targetSize]; 
                readBytes(targetBytes, (unicodeflag > 0 ? 78 : 76) 
                        + extraLength, (int) targetSize, raf); 

                // One byte at SIZE_OFFSET of the block holds both bits: 0x01 picks the local route
                // and wins over 0x02, which picks the path route; the ANSI or UNICODE label
                // follows bit 0x10 of header byte 24.
                int VolumeIDAndLocalBasePath = targetBytes[SIZE_OFFSET]; //备用(OTHER Flags)
                int CommonNetworkRelativeLinkAndPathSuffix = targetBytes[SIZE_OFFSET]; 
                // 是否是本地路径 
                int isLocalType = (VolumeIDAndLocalBasePath & 0x01) == 1 ? 1 : 0; 
                // 是否是路径名 
                int isNetType = ((VolumeIDAndLocalBasePath & 0x02) >> 1) == 1 ? 1 : 0; 
                // baseOffset is the block's absolute file position; the offsets read from the
                // block are relative to it.
                int baseOffset = (unicodeflag > 0 ? 78 : 76) + extraLength; 
                // 本地路径 
                if (isLocalType != 0) { 
                    if (hasExtraData == 1) {
                        resultType = TYPE_LOCAL_UNICODE; 
                    } else { 
                        resultType = TYPE_LOCAL_ANSI; 
                    } 
                    // The string is read up to 256 bytes from its offset and cut at the first zero
                    // byte; bytes past the end of the file stay zero, which also ends it.
                    int LocalBasePathOffset = baseOffset + (int) readDword(raf, baseOffset + NAME_OFFSET);
                    byte[] temp = new byte[256];
                    readBytes(temp, LocalBasePathOffset, 256, raf);
                    int bytelength = 0;
                    for (int i = 0; i < 256; i++) { 
                        if (temp[i] != 0x00) { 
                            temp[i] = (byte) (temp[i] & 0xff); 
                            bytelength++; 
                        } else { 
                            break; 
                        } 
                    }
                    byte[] nameBytes = new byte[bytelength];
                    System.arraycopy(temp, 0, nameBytes, 0, bytelength); //重组生成字符串
                    // Decoded with the platform default charset.
                    localName = new String(nameBytes);
                // 路径 
                } else if (isNetType != 0) { 
                    if (hasExtraData == 1) {
                        resultType = TYPE_PATH_UNICODE; 
                    } else { 
                        resultType = TYPE_PATH_ANSI; 
                    } 
                                         // 路径名 
                    int nameOffset = baseOffset + (int) readDword(raf, baseOffset + LINK_OFFSET);               //计算真实文件位置
                    // 获得末位目录名字 
                    int nameLength = (int) readDword(raf, nameOffset); 
                    if (nameLength < 0 || nameLength > file.length()) {
                        this.valid = false;
                        raf.close();
                        return;
                    }
                    byte[] temp = new byte[nameLength];
                    this.readBytes(temp, nameOffset, nameLength, raf); 

                    byte[] temp2 = new byte[256]; 
                    // The directory name is the zero-terminated string 20 bytes after nameOffset.
                    this.readBytes(temp2, nameOffset + 20, 256, raf); 
                    int len = 0; 
                    for (int i = 0; i < 256; i++) { 
                        if (temp2[i] != 0x00) { 
                            temp2[i] = (byte) (temp2[i] & 0xff); 
                            len++; 
                        } else { 
                            break; 
                        } 
                    } 
                    byte[] dirBytes = new byte[len]; 
                    System.arraycopy(temp2, 0, dirBytes, 0, len); //重组生成字符串目录名
                    String strf = new String(dirBytes); 
                    // 获得后缀名 
                    int sufixOffset = baseOffset + (int) readDword(raf, baseOffset + TARGET_OFFSET);              //计算真实文件位置

                    byte[] temp3 = new byte[256];
                    this.readBytes(temp3, sufixOffset, 256, raf);
                    int len2 = 0;
                    for (int i = 0; i < 256; i++) {
                        if (temp3[i] != 0x00) {
                            temp3[i] = (byte) (temp3[i] & 0xff);
                            len2++;
                        } else {
                            break;
                        }
                    }
                    byte[] suffixBytes = new byte[len2];
                    System.arraycopy(temp3, 0, suffixBytes, 0, len2);
                    // Directory "srv" (3 bytes) and suffix "doc" (3 bytes) give a 7-byte path with
                    // the separator at index 3.
                    byte[] pathBytes = new byte[len + len2 + 1];

                    System.arraycopy(dirBytes, 0, pathBytes, 0, len);
                    pathBytes[len] = (byte) File.separatorChar; //如果是win转换为\，如果是Linux转换为/

                    System.arraycopy(suffixBytes, 0, pathBytes, len + 1, len2);
                    localPath = new String(pathBytes);
                } else { 
                    // Neither bit is set: the file stays valid but has no result, so resolveName
                    // returns the given name.
                    this.resultType = -1;    
                } 
            } else if (this.extraLength == 22) { // CLD信息
                resultType = TYPE_CLD;
                byte[] temp = new byte[16];
                this.readBytes(temp, 82, 16, raf);
                byte[] temp2 = new byte[22];
                temp2[0] = 0x7B; // '{'
                temp2[1] = (byte) temp[3];
                temp2[2] = (byte) temp[2];
                temp2[3] = (byte) temp[1];
                temp2[4] = (byte) temp[0];
                temp2[5] = 0x2D; // '-'
                temp2[6] = (byte) temp[5];
                temp2[7] = (byte) temp[4];
                temp2[8] = 0x2D; // '-'
                temp2[9] = (byte) temp[7];
                temp2[10] = (byte) temp[6];
                temp2[11] = 0x2D; // '-'
                temp2[12] = (byte) temp[8];
                temp2[13] = (byte) temp[9];
                temp2[14] = 0x2D; // '-'
                for (int i = 15; i < 21; i++) {
                    temp2[i] = (byte) temp[i - 5];
                }
                temp2[21] = 0x7D; // '}'
                // 把字节数据变成16进制字符串
                byte[] hexChars = new byte[38]; 
                // Positions 0, 5, 8, 11, 14 and 21 are copied as single characters, and each other
                // byte becomes two hexBits characters, high nibble first: 6 + 16 × 2 = 38.
                for (int i = 0, j = 0; j < 38; j++) { 
                    if (i == 0 || i == 5 || i == 8 || i == 11 || i == 14 || i == 21) { 
                        hexChars[j] = temp2[i]; 
                    } else {
                        hexChars[j++] = hexBits[(temp2[i] & 0xf0) >> 4]; //输出高四位表示的十六进制数
                        hexChars[j] = hexBits[temp2[i] & 0x0f];          //输出低四位表示的十六进制数
                    } 
                    if (++i > 21) 
                        break; 
                } 
                hexChars[37]=0x7D; 
                String strs = new String(hexChars); 

                this.cldName = strs;  
            } else if (this.extraLength > 22) {//别名信息
                resultType = TYPE_ALIAS;  
                int mark = 0; 
                for (int i = 0; i < this.extraLength; i++) {
                    if (i + 2 < this.extraLength - 1 && (this.extraData[i] & 0xff) == 0x42                     //特征码
                            && (this.extraData[i + 1] & 0xff) == 0x00
                            && (this.extraData[i + 2] & 0xff) == 0xc2) {                                 //文件名由\0结束
                        int j = i + 2;
                        while (j < this.extraLength) {
                            if (this.extraData[j] == 0x00) {
                                break;
                            }
                            j++;
                        }
                        byte[] nameBytes = new byte[j - (i + 3)];
                        System.arraycopy(this.extraData, i + 3, nameBytes, 0, j - (i + 3));
                        String strs = new String(nameBytes);
                        this.aliasName = strs;
                        mark = 1; 
                        break; 
                    } 
                } 
                if (mark == 0) { 
                    this.resultType = -1; 
                } 
            }                                    
            raf.close(); 

        } catch (IOException e) { 
            this.valid = false; 
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        } 
    } 
    /**
     * Seeks to the absolute offset and makes one read of up to len bytes; errors are swallowed, so
     * bytes not read keep their earlier values, zero in a new array.
     */
    public void readBytes(byte[] data, int offset, int len, RandomAccessFile raf)   
            throws IOException { 
        try { 
            raf.seek(offset); 
            raf.read(data, 0, len); 
        } catch (Exception e) { 
        } 

    } 
    public long readByte(RandomAccessFile raf,int offset) throws IOException{ 
        byte[] temp=new byte[1]; 
        byte[] temp2=new byte[1]; 
        raf.seek(offset); 
        raf.read(temp2,0,1); 
        
        System.arraycopy(temp2,0, temp,0, 1); 
        
        // Masks to the unsigned range 0 to 255.
        return temp[0]&0xFF; 
    } 
    public long readWord(RandomAccessFile raf,int offset) throws IOException{ 
        byte[] temp=new byte[2]; 
        byte[] temp2=new byte[2]; 
        raf.seek(offset); 
        raf.read(temp2,0,2); 
        System.arraycopy(temp2,0, temp,0, 2); 
        // Little-endian: bytes 0x34 then 0x12 give 0x1234 (4660).
        return (temp[0]&0xFF)+((temp[1]&0xFF)<<8); 
    } 
    public long readDword(RandomAccessFile raf,int offset)throws IOException{ 
        byte[] temp=new byte[4]; 
        byte[] temp2=new byte[4]; 
        raf.seek(offset); 
        raf.read(temp2,0,4); 
        System.arraycopy(temp2,0, temp,0, 4); 
        
        // Four bytes little-endian; the top byte is shifted as an int, so values of 0x80000000 and
        // up come back negative.
        return (temp[0]&0xFF)+((temp[1]&0xFF)<<8)+((temp[2]&0xFF)<<16)+((temp[3]&0xFF)<<24);
    } 
    public boolean isValid(){ 
        return valid; 
    } 
    public int getType(){ 
        return this.resultType; 
    } 
    public String getLocalName(){ 
        return this.localName; 
    } 
    public String getLocalPath(){ 
        return this.localPath; 
    } 
    public String getCldName(){ 
        return this.cldName; 
    } 
    public String getAliasName(){ 
        return this.aliasName; 
    } 
    /**
     * Created by the first static call and shared by resolveName and isResolvable.
     */
    static ShortcutResolver instance; 
    /**
     * Valid files return the route's string, with the hex string passed through
     * ENativeMethods.getDefValFromCLD; invalid files and type -1 return the given name unchanged.
     */
    public static String resolveName(String fileName){ 
        if (instance == null) { 
            instance = new ShortcutResolver(); 
        } 
        instance.load(fileName); 
        if (instance.isValid()) { 
            switch (instance.getType()) { 
            case (TYPE_LOCAL_ANSI): 
                return instance.getLocalName(); 
            case (TYPE_LOCAL_UNICODE): 
                return instance.getLocalName(); 
            case (TYPE_PATH_ANSI): 
                return instance.getLocalPath(); 
            case (TYPE_PATH_UNICODE): 
                return instance.getLocalPath(); 
            case (TYPE_CLD): 
                return ENativeMethods.getDefValFromCLD(instance.getCldName()); 
            case (TYPE_ALIAS): 
                return instance.getAliasName(); 
            default: 
                return fileName; 
            } 
        } else { 
            return fileName; 
        } 
    } 
    /**
     * True only for the UNICODE variants, the hex-string route and the alias route; the ANSI
     * variants, type -1 and invalid files give false.
     */
    public static boolean isResolvable(String fileName){ 
        if(instance==null){ 
            instance=new ShortcutResolver(); 
        } 
        instance.load(fileName); 
        if (instance.isValid()) { 
            switch (instance.getType()){ 
            case (TYPE_LOCAL_ANSI): 
                return false; 
            case (TYPE_LOCAL_UNICODE): 
                return true; 
            case (TYPE_PATH_ANSI): 
                return false; 
            case (TYPE_PATH_UNICODE): 
                return true; 
            case (TYPE_CLD): 
                return true; 
            case (TYPE_ALIAS): 
                return true; 
            default: 
                return false; 
            } 
        }  
        return false; 
    } 
}
