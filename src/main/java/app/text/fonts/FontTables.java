/*
 * Constant tables for font selection: names for styles, widths, baseline modes and underline
 * effects, font family lists, and size names with their point values, all shared as implicitly
 * public static final fields. Several arrays are parallel and must be edited together.
 * fontSizePoints gives the points for the 16 Chinese size names that lead fontSizeNames (初号 → 42f,
 * 八号 → 5f). fontSizeValues holds the 21 numbers of pointSizes as text. fontSizeChineseNames labels
 * each of the 23 entries of pointSizesExtended: for example, index 11 pairs 15f with 小三, matching
 * fontSizePoints. defaultLabel is read from PopupMode.fontNames[0] when this interface
 * initializes, so that array needs at least one element.
 */
package app.text.fonts;

import app.ui.PopupMode;

/**
 * Font tables: font names, sizes, and related constants.
 */
public interface FontTables {

    /** Font style names */
    String[] fontStyles = {
        "常规", "加粗", "倾斜", "加粗倾斜"
    };

    /** Font width names */
    String[] fontWidths = {
        "标准", "扩展", "压缩"
    };

    /** Baseline position mode names */
    String[] baselineModes = {
        "标准", "提升", "降低"
    };

    /**
     * Eleven single-character codes, kept as a char array rather than strings, so code reading
     * them compares char values; the array length bounds any index into it.
     */
    char[] letterCodes = new char[]{'K', 'G', 'P', 'B', 'W', 'O', 'E', 'V', 'L', 'A', 'H'};

    /**
     * Family names in three groups: Latin names first, then lowercase ".plain" forms and "mini",
     * then CJK names. Dialog, DialogInput, Monospaced, SansSerif and Serif are Java's logical font
     * names, which AWT provides on every platform, whereas the other names resolve only where
     * those fonts are installed.
     */
    String[] fontFamilies = new String[]{
        "Alefbet", "Botanical", "Century Schoolbook L", "Crazy Creatures",
        "Crazy Creatures ", "Czar", "Default",
        "DF Calligraphic Ornaments LET", "DF Diversions LET", "DF Diversities LET",
        "Dialog", "DialogInput", "GeographicSymbols", "Keystroke",
        "Lotus Postal Barcode", "LotusWP Box", "LotusWP Icon", "LotusWP Int B",
        "Math A", "Math B", "Math C",
        "MICR 010 BT", "MICR 012 BT", "MICR 013 BT", "Monospaced",
        "Monotype Sorts", "MusicalSymbols", "Nimbus Mono L", "Nimbus Roman No9 L",
        "Nimbus Sans L", "SansSerif", "Serif", "StarBats", "StarMath",
        "URW Bookman L", "URW Gothic L", "URW Palladio L",
        "dialog.plain", "dialoginput.plain", "mini", "monospaced.plain",
        "sansserif.plain", "serif.plain",
        "中易仿宋18030", "超研澤海報體", "超研澤疊圓體", "长城小标宋体"
    };

    /** Font size names, Chinese size names first */
    String[] fontSizeNames = new String[]{
        "初号", "小初", "一号", "小一", "二号", "小二",
        "三号", "小三", "四号", "小四", "五号", "小五",
        "六号", "小六", "七号", "八号",
        "5", "5.5", "6.5", "7.5", "8", "9", "10", "10.5",
        "11", "12", "14", "16", "18", "20", "22", "24",
        "26", "28", "36", "48", "72"
    };

    /** 字号标签，数字字号在前，中文字号在后 */
    String[] fontSizeLabels = new String[]{
        "5", "5.5", "6.5", "7.5", "8", "9", "10", "10.5", "11", "12", "14", "16", "18", "20", "22", "24", "26",
        "28", "36", "48", "72", "初号", "小初", "一号", "小一", "二号", "小二", "三号", "小三",
        "四号", "小四", "五号", "小五", "六号", "小六", "七号", "八号"
    };

    /** 中文字号名对应的磅值 */
    float[] fontSizePoints = new float[]{
        42f, 36f, 26f, 24f, 22f, 18f, 16f, 15f,
        14f, 12f, 10.5f, 9f, 7.5f, 6.5f, 5.5f, 5f
    };

    /** 预定义字号值列表 */
    String[] fontSizeValues = new String[]{
        "5", "5.5", "6.5", "7.5", "8", "9", "10", "10.5",
        "11", "12", "14", "16", "18", "20", "22", "24",
        "26", "28", "36", "48", "72"
    };

    /**
     * Zoom choices are display strings ordered from largest to smallest, 200% down to 33%. To get
     * a numeric factor, strip the trailing percent sign before parsing, for example "66%" → 66 →
     * 0.66.
     */
    String[] zoomLevels = new String[]{
        "200%", "150%", "100%", "90%", "80%", "66%", "50%", "33%"
    };

    /** CJK（中日韩）字体名 */
    String[] cjkFontNames = new String[]{
        "Andale Sans UI", "DFKai-SB", "MingLiu", "MSung Light SC", "PMingLiu"
    };

    /** CJK 字体别名 */
    String[] cjkFontAliases = new String[]{
        "fangsong ti", "fzkai_z03", "fzsongyi_z13", "東風明朝", "東風ゴシック"
    };

    /** 繁体中文字体名 */
    String[] traditionalFontNames = new String[]{
        "MingLiu", "PMingLiu"
    };

    /** 中文字体名 */
    String[] simplifiedFontNames = new String[]{
        "FZShuTi", "FZYaoTi", "LiSu", "MingLiU",
        "NSimSun", "PMingLiU", "SimHei", "SimSun",
        "STCaiyun", "STFangsong", "STHupo", "STLiti",
        "STXihei", "STXingkai", "STXinwei", "STZhongsong",
        "YouYuan"
    };

    /** 字间距加宽/紧缩标签 */
    String[] spacingExpandLabels = new String[]{
        "加宽量 ", "紧缩量 "
    };

    /** 升高量/降低量标签 */
    String[] positionOffsetLabels = new String[]{
        "升高量 ", "降低量 "
    };

    /** 基础字号磅值数组 */
    float[] pointSizes = new float[]{
        5f, 5.5f, 6.5f, 7.5f, 8f, 9f, 10f, 10.5f,
        11f, 12f, 14f, 16f, 18f, 20f, 22f, 24f,
        26f, 28f, 36f, 48f, 72f
    };

    /** 扩展字号磅值数组 — 包含 15f、42f 扩展值 */
    float[] pointSizesExtended = new float[]{
        5f, 5.5f, 6.5f, 7.5f, 8f, 9f, 10f, 10.5f,
        11f, 12f, 14f, 15f, 16f, 18f, 20f, 22f,
        24f, 26f, 28f, 36f, 42f, 48f, 72f
    };

    /** 中文字号对应名称数组 — 与 pointSizesExtended 一一对应 */
    String[] fontSizeChineseNames = new String[]{
        "八号", "七号", "小六", "六号", "8", "小五", "10", "五号",
        "11", "小四", "四号", "小三", "三号", "小二", "20", "二号",
        "小一", "一号", "28", "小初", "初号", "48", "72"
    };

    /** 默认列表符号选项数组 */
    String[] listBullets = new String[]{
        "(无)", "•", "、"
    };

    /** 默认值，取 PopupMode.fontNames 的第一个元素 */
    String defaultLabel = PopupMode.fontNames[0];

    /**
     * 下划线样式列表
     * 索引 0..17 分别表示各种下划线效果
     */
    String[] underlineStyles = new String[]{
        "无", "只在字下加下划线", "下划线", "双下划线",
        "粗下划线", "点式下划线", "点式粗下划线", "虚下划线",
        "粗虚下划线", "长虚下划线", "长粗虚下划线", "点-短线下划线",
        "点-短线粗下划线", "点-点-短线下划线", "点-点-短线粗下划线",
        "波浪线", "粗波浪线", "双波浪线"
    };
}
