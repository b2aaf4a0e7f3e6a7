package app.docx.read;

import app.keymap.DocxConstants;
import app.keymap.DocumentContext;
import app.io.ByteReader;
import app.xml.handlers.XmlUtil;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.fc.uof.ArrayUtil;
import app.system.AppSystem;

import app.core.io.DocumentSource;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads an XML spreadsheet or Word document and hands its root element to a parser chosen by file
 * type and root name.
 */
public class XmlDocumentSource implements DocumentSource, app.office.filter.DocumentSource {
    /** path to the XML file */
    private String filePath;
    /** file type: 30 for a spreadsheet, 35 for a Word document */
    private int fileType;
    /** XML file bytes, when given instead of a file */
    private byte[] fileBytes;
    /**
     * Null until parse finds a matching type and root name, and null again after release.
     */
    private emo.doors.AppDocument document;

    public XmlDocumentSource(File file, int type){
        filePath=file.getPath();
        fileType=type;
    }

    public XmlDocumentSource(byte[] xmlBytes, String xmlInCompressedFilePath, int type){
        filePath =xmlInCompressedFilePath;
        fileBytes=xmlBytes;
        fileType=type;
    }

    public void open() {
    }

    public void close() {
    }

    public AppDocument getDocument() {
        return document;
    }

    public int getFileType() {
        return fileType;
    }

    public ChangeLog[] getEmbeddedObjects() {
        return null;
    }

    /**
     * External general and parameter entities and external DTD loading are switched off before
     * reading, so the reader does not fetch resources named inside the file.
     */
    public void parse(AppSystem appSystem, int password) throws Exception {
        SAXReader reader=new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc= reader.read(new FileInputStream(filePath));
        Element rootElement=doc.getRootElement();
        // A type other than 30 or 35, or a Word root other than "wordDocument" or "package",
        // leaves document null without an error.
        if (fileType==30){ // spreadsheet
            document=new SpreadsheetParser(this, filePath).parse(appSystem, password, rootElement);
        }else if(fileType==35){ // Word document
            String rootName=rootElement.getName();
            if("wordDocument".equals(rootName)){
                document=new WordDocumentParser(this, filePath).parse(appSystem, password, rootElement);
            }else if("package".equals(rootName)){
                document=new DocumentContext(this, filePath).parse(appSystem, password, rootElement);
            }
        }
    }

    public void release() {
        this.filePath=null;
        fileBytes=null;
        document=null;
    }

    /**
     * Detects if a file is an XML spreadsheet or Word document, either as UTF-16 text
     * with a 0xFF 0xFE signature or as text starting with an "&lt;?xml" declaration
     * followed by an "&lt;?mso" processing instruction.
     * @param file File to test.
     * @return 30 for a spreadsheet, 35 for a Word document, -1 otherwise.
     */
    public static int detectFileType(File file){
        int fileType=-1;
        try(RandomAccessFile raf= new RandomAccessFile(file, "r")){
            //check if this is in unicode format detecting 0xFF 0xFE signature:
            if(raf.read()==0xff&&raf.read()==0xfe){
                //read some bytes and see if this is Spreadsheet or Word Document:
                byte[] bytes=new byte[128];
                // Keeps only the low byte of the first 128 UTF-16 code units. That is enough for
                // ASCII markers such as "<?xml" and "Excel.Sheet". Files shorter than that make
                // readByte throw, and the catch returns -1.
                int i=0;
                while(i<bytes.length){
                    bytes[i]=raf.readByte();
                    raf.readByte();//skip the high byte
                    i++;
                }
                raf.close();
                String str=new String(bytes);
                // indexOf > 0 rejects a program name that sits at position 0.
                if(str.indexOf("<?xml")>=0&&str.indexOf("Excel.Sheet")>0){
                    return 30;
                }else if(str.indexOf("<?xml")>=0&&str.indexOf("Word.Document")>0){
                    return 35;
                }
                return -1;
            }
            raf.seek(0);
            //the file must start with "<?xml"
            long header=((long)raf.read()<<32)+(raf.read()<<24)+(raf.read()<<16)+(raf.read()<<8)+raf.read();
            // The first five bytes "<?xml" sum to 0x3C<<32 + 0x3F<<24 + 0x78<<16 + 0x6D<<8 + 0x6C
            // = 258762894700. The (long) cast on the first byte is required because an int shifted
            // by 32 is left unchanged. A -1 from a short file can never produce this sum.
            if(header==258762894700L){
                // Only the first tag after the declaration is examined. Anything other than
                // "<?mso" breaks out with fileType still -1.
                int i=raf.read();
                while(i!=-1){
                    //only the next tag is checked for an "<?mso" processing instruction
                    if(i==(byte)'<'){
                        if(raf.read()==(byte)'?'&&raf.read()=='m'&&raf.read()=='s'&&raf.read()=='o'){
                            // The 37 bytes after "<?mso" are read as characters and searched for
                            // the program name.
                            long end_fp=raf.getFilePointer()+37;
                            StringBuffer b=new StringBuffer(37);
                            while(raf.getFilePointer()<end_fp){
                                b.append((char)raf.read());
                            }
                            if(b.toString().indexOf("Excel.Sheet")>0){
                                fileType=30;
                            }else if(b.toString().indexOf("Word.Document")>0){
                                fileType=35;
                            }
                        }
                        break;
                    }
                    i=raf.read();
                }
            }
            raf.close();
        } catch (Exception e) {
            return -1;
        }
        return fileType;
    }

    /**
     * Detects if a byte array holds an XML spreadsheet or Word document, starting with
     * an "&lt;?xml" declaration followed by an "&lt;?mso" processing instruction.
     * @param filebytes byte array to test.
     * @return 30 for a spreadsheet, 35 for a Word document, -1 otherwise.
     */
    public static int detectFileTypeFromBytes(byte[] filebytes){
        int fileType=-1;
        try{
            // Same checks as detectFileType but without the UTF-16 branch, so bytes starting with
            // 0xFF 0xFE give -1.
            ByteReader raf= new ByteReader(filebytes, "r", 512);

            //the bytes must start with "<?xml"
            long header=((long)raf.read()<<32)+(raf.read()<<24)+(raf.read()<<16)+(raf.read()<<8)+raf.read();
            if(header==258762894700L){
                int i=raf.read();
                while(i!=-1){
                    //only the next tag is checked for an "<?mso" processing instruction
                    if(i==(byte)'<'){
                        if(raf.read()==(byte)'?'&&raf.read()=='m'&&raf.read()=='s'&&raf.read()=='o'){
                            long end_fp=raf.getPosition()+37;
                            StringBuffer b=new StringBuffer(37);
                            while(raf.getPosition()<end_fp){
                                b.append((char)raf.read());
                            }
                            if(b.toString().indexOf("Excel.Sheet")>0){
                                fileType=30;
                            }else if(b.toString().indexOf("Word.Document")>0){
                                fileType=35;
                            }
                        }
                        break;
                    }
                    i=raf.read();
                }
            }
            raf.close();
        } catch (Exception e) {
            return -1;
        }
        return fileType;
    }

    /**
     * Finds a color for a color name of {@link OfficeConstants#colorNames} or,
     * failing that, for the string itself.
     * @param colorStr color name; anything after the first space is ignored
     * @return Color object or null.
     */
    public Color toNamedColor(String colorStr){
        // null, empty and "auto" in any letter case give null.
        if(colorStr==null||colorStr.length()==0||"auto".equalsIgnoreCase(colorStr)) return null;
        int space= colorStr.indexOf(' ');
        // space > 0 means a string starting with a space is kept whole. Otherwise "Dark-Blue bold"
        // becomes "dark-blue" before the lookup.
        if(space<colorStr.length()&& space>0){
            //cut spaces:
            colorStr=colorStr.substring(0,space);
        }
        colorStr=colorStr.toLowerCase();

        // Lookup is an exact match against lowercase names. Its index selects the hex value from
        // the parallel array.
        int ix= ArrayUtil.indexOf(OfficeConstants.colorNames, colorStr);
        if(ix==-1){
            //not a known name, parse the string itself:
            return XmlUtil.parseColor(colorStr);
        }
        String hexColor=OfficeConstants.colorHexValues[ix];
        return XmlUtil.parseColor(hexColor);
    }

    /**
     * Finds a color for a color name of {@link DocxConstants#colorNames} or,
     * failing that, for the string itself.
     * @param hexCodeColorName color name; anything after the first space is ignored
     * @return Color object or null.
     */
    public Color toPaletteColor(String hexCodeColorName){
        // Same steps as toNamedColor, but against the DocxConstants tables, which must also stay
        // index-aligned.
        if(hexCodeColorName==null||hexCodeColorName.length()==0||"auto".equalsIgnoreCase(hexCodeColorName)) return null;

        int space= hexCodeColorName.indexOf(' ');
        if(space<hexCodeColorName.length()&& space>0){
            //cut spaces:
            hexCodeColorName=hexCodeColorName.substring(0,space);
        }
        hexCodeColorName=hexCodeColorName.toLowerCase();

        int ix= ArrayUtil.indexOf(DocxConstants.colorNames, hexCodeColorName);
        if(ix==-1){
            //not a known name, parse the string itself:
            return XmlUtil.parseColor(hexCodeColorName);
        }
        String hexColor=DocxConstants.colorHexValues[ix];
        return XmlUtil.parseColor(hexColor);
    }

    /** The colour of a name (DocxConstants names) or "RRGGBB" hex text; null for "auto" or none. */
    public Color parseColor(String s) {
        return toPaletteColor(s);
    }

    public void onBegin() {
        open();
    }

    public void load(AppSystem app, int mode) throws Exception {
        parse(app, mode);
    }

    public void onEnd() {
        close();
    }

    public int getFormatType() {
        return getFileType();
    }

    /** The open's (DocumentFactory's) reader steps: clean, parse, finish, getPages. */
    public void clean() {
        open();
    }

    public void finish() {
        close();
    }

    public ChangeLog[] getPages() {
        return getEmbeddedObjects();
    }

    public ChangeLog[] getLinks() {
        return getEmbeddedObjects();
    }

    /** Same as parseColor. */
    public Color getColor(String s) {
        return parseColor(s);
    }
}
