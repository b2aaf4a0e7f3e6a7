package app.clipboard.format.names;

/**
 * The format labels the paste special dialog (app.linkdialog.PasteSpecialDialog) lists; the dialog
 * tells the paste kind from the label.
 */
public final class PasteFormats {

    private PasteFormats() {
    }

    /** Text content pasted: formatted text, plain text, picture. */
    public static final String[] defaultFormats = { "带格式文本(RTF)", "无格式文本", "图片" };

    /** Cells of a sheet linked: formatted text, plain text, a linked area, a picture. */
    public static final String[] tableLinkFormats = { "带格式文本(RTF)", "无格式文本", "链接区域", "图片" };

    /** Links offered by the source document's type (0 text, 11 text frame, 5 chart, 3 slide). */
    public static final String[] type0LinkFormats = { "带格式文本(RTF)", "无格式文本" };

    public static final String[] type11LinkFormats = { "无格式文本" };

    public static final String[] type5LinkFormats = { "图表对象", "图片" };

    public static final String[] type3LinkFormats = { "幻灯片对象", "图片" };
}
