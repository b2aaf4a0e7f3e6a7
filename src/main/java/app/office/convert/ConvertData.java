package app.office.convert;

import emo.interfaces.graphics.SolidContentInterface;

import java.io.File;

/**
 * The data of an embedded (OLE) object of another program: the object's storage file, the
 * document extracted from it, the picture (EMF) shown for it, and whether it shows as an icon.
 * The convert dialog (OfficeConvertDialog) turns it into a native object.
 */
public class ConvertData implements SolidContentInterface {

    /** Content type of an embedded object (the other contents: 0 picture, 3 chart, 7 chart, 9 link). */
    public static final int CONTENT_TYPE = 8;

    /** Convert type: 0 to 4 spreadsheet and chart kinds, 5 word processing, 6 presentation, -1 unknown. */
    private int convertType;
    /** The program's name for the object type, or null when not known. */
    private String typeName;
    /** The document extracted from the object (converted by the dialog). */
    private String filePath;
    /** The object's own storage file (its data as embedded). */
    private String fullPath;
    /** The picture shown for the object (an EMF file). */
    private String sourcePath;
    /** 0 shows the content picture, 1 shows an icon. */
    private int linkMode;
    private float width;
    private float height;
    /** The type descriptor (program id) of the object. */
    private String descriptor;

    public ConvertData(int convertType, String typeName, String filePath, String fullPath, String sourcePath,
            String descriptor, float width, float height) {
        this.convertType = convertType;
        this.typeName = typeName;
        this.filePath = filePath;
        this.fullPath = fullPath;
        this.sourcePath = sourcePath;
        this.descriptor = descriptor;
        this.width = width;
        this.height = height;
    }

    public int getContentType() {
        return CONTENT_TYPE;
    }

    public boolean hasContent() {
        return fullPath != null || filePath != null;
    }

    /** The source the object was made from (its storage file), or null. */
    public Object getConvertSource() {
        return fullPath;
    }

    public int getConvertType() {
        return convertType;
    }

    public String getTypeName() {
        return typeName;
    }

    /** The program name of a document by the extension of its path, or null when not known. */
    public String typeNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        String p = path.toLowerCase();
        if (p.endsWith(".doc") || p.endsWith(".docx") || p.endsWith(".rtf")) {
            return "Microsoft Office Word";
        }
        if (p.endsWith(".xls") || p.endsWith(".xlsx")) {
            return "Microsoft Office Excel";
        }
        if (p.endsWith(".ppt") || p.endsWith(".pptx")) {
            return "Microsoft Office PowerPoint";
        }
        return null;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFullPath() {
        return fullPath;
    }

    /** Part 0: the extracted document; part 1: the object's storage file. */
    public String getPathPart(int part) {
        return part == 0 ? filePath : fullPath;
    }

    /** True when the extracted document is there and of a kind the program converts. */
    public boolean canConvert() {
        return filePath != null && new File(filePath).exists()
                && (convertType == 0 || convertType == 1 || convertType == 3 || convertType == 5 || convertType == 6);
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public int getLinkMode() {
        return linkMode;
    }

    public void setLinkMode(int linkMode) {
        this.linkMode = linkMode;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptor() {
        return descriptor;
    }

    /** Deletes the extracted document once the object is converted. */
    public void dispose() {
        if (filePath != null) {
            new File(filePath).delete();
            filePath = null;
        }
    }
}
