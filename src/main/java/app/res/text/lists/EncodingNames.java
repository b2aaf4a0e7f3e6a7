package app.res.text.lists;

/**
 * Labels of the encodings the encoding dialog offers, in the order of its list of encodings.
 * Stand-in for the translated label list: the labels are the encodings' own names, the last
 * entry being the system default.
 */
public class EncodingNames {
    public static final String[] LABELS = {
        "Cp1257", "Cp775", "MacCentralEurope", "KOI8_R", "Cp1251", "ISO8859_2", "Cp1250", "Cp1253", "Cp875", "Cp1255",
        "ISO8859_15", "GB18030", "GBK", "EUC_CN", "MS936", "Big5", "EUC_TW", "MS950", "Cp950", "SJIS",
        "ISO2022JP", "EUC_JP", "JISAutoDetect", "EUC_KR", "ISO2022KR", "MS949", "x-Johab", "KOI8_R", "Cp866", "MS874",
        "Cp874", "MacThai", "UnicodeLittleUnmarked", "UnicodeBigUnmarked", "UTF8", "UTF-16", "CP1258", "ISO8859_1", "Cp1252", "Cp850",
        "ISO8859_6", "Cp420", "MacArabic", "Default"
    };
}
