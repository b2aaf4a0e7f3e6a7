package emo.commonkit.font;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.Set;
import java.util.TreeSet;

/**
 * What a character needs from the fonts and from text layout: Asian (CJK) or Latin face,
 * right-to-left and bidi handling, marks of zero width, vertical forms; and the font render
 * context used for measuring. Arabic shaping (shapeChars) is left to the Java text engine in
 * this stand-in.
 */
public class FontMapper {
    /** Whether an EUDC or complex-script character switches a run to the Asian face. */
    public static boolean useAsianFontDefault = true;

    /**
     * The default line-break characters of text documents (the common CJK rules): characters
     * that may not start a line (closing punctuation) and that may not end a line (opening
     * punctuation). A document may set its own (app.actions.StyleSet.setLineStartChars).
     */
    public static String lineStartChars = "!),.:;?]}\u00a8\u00b7\u02c7\u02c9\u2015\u2016\u2019\u201d\u2026\u2236\u3001\u3002\u3003\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u3017\uff01\uff02\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff40\uff5c\uff5d\uff5e";

    public static String lineEndChars = "([{\u00b7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\u3016\uff08\uff0e\uff3b\uff5b";
    /** The default characters that may not start a line (following punctuation), as lineStartChars starts. */
    public static final String DEFAULT_FOLLOWING_PUNCT = "!),.:;?]}\u00a8\u00b7\u02c7\u02c9\u2015\u2016\u2019\u201d\u2026\u2236\u3001\u3002\u3003\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u3017\uff01\uff02\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff40\uff5c\uff5d\uff5e";

    /** The default characters that may not end a line (leading punctuation), as lineEndChars starts. */
    public static final String DEFAULT_LEADING_PUNCT = "([{\u00b7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\u3016\uff08\uff0e\uff3b\uff5b";

    /** The family names of the installed fonts. */
    public static final Set availableFonts = java.util.Collections.synchronizedSet(new TreeSet(FontFileParseKit.getAllFontName()));

    private static final FontRenderContext renderContext = new FontRenderContext(null, true, true);

    private FontMapper() {
    }

    /**
     * The fonts the document uses that are not installed. The fonts of a document's text and
     * cell styles are read with its file by the document engine, which is not in this tree; the
     * fonts known here are the book's default font.
     */
    public static String[] getMissingFonts(emo.doors.AppDocument doc) {
        java.util.Vector missing = new java.util.Vector();
        app.editor.IWorkbook book = doc == null ? null : doc.getWorkbook();
        String name = book == null ? null : book.getFontName();
        if (name != null && name.length() > 0 && !availableFonts.contains(name)) {
            missing.add(name);
        }
        return (String[]) missing.toArray(new String[missing.size()]);
    }

    /**
     * Shows the fonts of the document that are not installed in the default font of the user
     * interface, where no other replacement is set for them.
     */
    public static void applyFonts(emo.doors.AppDocument doc) {
        String[] missing = getMissingFonts(doc);
        for (int i = 0; i < missing.length; i++) {
            if (missing[i].equals(getFontReplacement(doc, missing[i]))) {
                addFontReplacement(doc, missing[i], app.ui.ThemeManager.defaultFont.getFamily());
            }
        }
    }

    /** True when the document uses a font that is not installed (see getMissingFonts). */
    public static boolean hasMissingFonts(emo.doors.AppDocument doc) {
        return getMissingFonts(doc).length > 0;
    }

    /** The context (anti-aliased, fractional metrics) in which text is measured. */
    /**
     * Applies the document's line-break characters to its text layout. Stand-in: the text
     * layout engine is not in this tree; the characters stay in the document's settings
     * (app.actions.StyleSet), where the layout reads them.
     */
    public static void applyLineBreakRules(app.base.text.model.CalcContext context) {
    }

    public static FontRenderContext getRenderContext() {
        return renderContext;
    }

    public static boolean isRtl(char c) {
        byte d = Character.getDirectionality(c);
        return d == Character.DIRECTIONALITY_RIGHT_TO_LEFT || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE;
    }

    /** Whether text with c has to go through the bidi algorithm. */
    public static boolean needsBidi(char c) {
        return isRtl(c) || (c >= '\u0590' && c <= '\u08FF') || (c >= '\u200E' && c <= '\u200F')
                || (c >= '\u202A' && c <= '\u202E') || (c >= '\uFB1D' && c <= '\uFEFC');
    }

    /** Marks and format characters, which take no room of their own. */
    public static boolean isZeroWidth(char c) {
        int t = Character.getType(c);
        return t == Character.NON_SPACING_MARK || t == Character.ENCLOSING_MARK || t == Character.FORMAT;
    }

    /**
     * Character flags: 1024 = the character joins with its neighbours (Arabic letters) or sits
     * on the one before it (marks). rtl is the direction already found for c.
     */
    public static boolean hasFlag(char c, boolean rtl, int flag) {
        if ((flag & 1024) != 0) {
            if ((rtl && c >= '\u0600' && c <= '\u06FF') || (c >= '\u0750' && c <= '\u077F')) {
                return true;
            }
            if (Character.getType(c) == Character.NON_SPACING_MARK) {
                return true;
            }
        }
        return false;
    }

    /** Arabic shaping of text in place (mode 1: presentation forms); the Java text engine does it here. */
    public static void shapeChars(char[] text, int off, int len, int mode) {
    }

    public static boolean isCJKChar(char c, boolean withPunctuation) {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
        if (b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || b == Character.UnicodeBlock.HIRAGANA
                || b == Character.UnicodeBlock.KATAKANA || b == Character.UnicodeBlock.HANGUL_SYLLABLES
                || b == Character.UnicodeBlock.BOPOMOFO) {
            return true;
        }
        return withPunctuation && (b == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || b == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS);
    }

    public static boolean isAsianChar(char c) {
        return isCJKChar(c, true);
    }

    public static boolean isWideChar(char c) {
        return c >= '\u1100' && isCJKChar(c, true);
    }

    /** Characters of the private use area (user-defined, EUDC). */
    public static boolean isEUDCChar(char c) {
        return c >= '\uE000' && c <= '\uF8FF';
    }

    /** Symbol-font characters (0xF000 to 0xF0FF) that fall back to their low byte. */
    public static boolean isMaskableChar(char c) {
        return c >= '\uF000' && c <= '\uF0FF';
    }

    /** Whether c keeps its upright form in vertical text (ideographs, kana; not brackets and dashes). */
    public static boolean isUprightChar(char c) {
        return isCJKChar(c, false) || toVerticalChar(c) != c;
    }

    /** Whether c has a vertical glyph of its own (drawn turned in vertical text). */
    public static boolean isVerticalGlyph(char c) {
        return isCJKChar(c, true);
    }

    /** The vertical presentation form of CJK punctuation, else c. */
    public static char toVerticalChar(char c) {
        switch (c) {
            case '\u3001': return '\uFE11';
            case '\u3002': return '\uFE12';
            case '\uFF0C': return '\uFE10';
            case '\uFF08': return '\uFE35';
            case '\uFF09': return '\uFE36';
            case '\u3010': return '\uFE3B';
            case '\u3011': return '\uFE3C';
            case '\u300C': return '\uFE41';
            case '\u300D': return '\uFE42';
            case '\u300E': return '\uFE43';
            case '\u300F': return '\uFE44';
            case '\u300A': return '\uFE3D';
            case '\u300B': return '\uFE3E';
            case '\u2014': return '\uFE31';
            case '\u2026': return '\uFE19';
            default: return c;
        }
    }

    /** Symbols and arrows that the fallback (symbol) font draws. */
    public static boolean needsFallbackFont(char c) {
        return c >= '\u2000' && c <= '\u2BFF';
    }

    /** Hebrew, Arabic, Greek and Cyrillic, which Lucida Sans draws. */
    public static boolean needsLucidaSans(char c) {
        return (c >= '\u0370' && c <= '\u06FF');
    }

    /** Complex-script characters (right-to-left or Thai), which take the complex-script font. */
    public static boolean isAttributeCharAt(String s, int index) {
        if (s == null || index < 0 || index >= s.length()) {
            return false;
        }
        char c = s.charAt(index);
        return needsBidi(c) || (c >= '\u0E00' && c <= '\u0E7F');
    }

    /** Whether the font name cannot be used for text (empty or not installed). */
    public static boolean needsFallback(String name) {
        return name == null || name.length() == 0 || !availableFonts.contains(name);
    }

    public static boolean isSymbolFontName(String name) {
        return name != null && FontFileParseKit.isSymbolFont(name);
    }

    public static boolean isSymbolFont(Font font) {
        return font != null && isSymbolFontName(font.getFamily());
    }

    /** Per document: missing font name -> the installed font shown in its place. */
    private static final java.util.Map<Object, java.util.Map<String, String>> fontReplacements = new java.util.WeakHashMap<>();

    /**
     * Whether replaceFont can stand for missingFont: it must be installed, and a symbol font
     * can only be replaced by a symbol font (and a text font by a text font).
     */
    public static boolean isReplaceable(String missingFont, String replaceFont) {
        return !needsFallback(replaceFont) && isSymbolFontName(missingFont) == isSymbolFontName(replaceFont);
    }

    /** Records that the document shows missingFont with replaceFont. */
    public static synchronized void addFontReplacement(Object document, String missingFont, String replaceFont) {
        fontReplacements.computeIfAbsent(document, d -> new java.util.HashMap<>()).put(missingFont, replaceFont);
    }

    /** The font recorded for fontName in the document, or fontName when none is recorded. */
    public static synchronized String getFontReplacement(Object document, String fontName) {
        java.util.Map<String, String> map = fontReplacements.get(document);
        String replaced = map == null ? null : map.get(fontName);
        return replaced == null ? fontName : replaced;
    }

    /** Replaces the characters of text that no font draws (controls) by spaces; mode is unused here. */
    public static void normalizeChars(char[] text, int off, int len, int mode) {
        for (int i = off; i < off + len && i < text.length; i++) {
            if (text[i] < ' ' && text[i] != '\t') {
                text[i] = ' ';
            }
        }
    }

    /** Whether the text holds a full-width (wide) character. */
    public static boolean isFullWidthText(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (isWideChar(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Builds the font mapping again after the fonts of the system changed (the list of available fonts). */
    @SuppressWarnings("unchecked")
    public static synchronized void updateFontMapping() {
        java.util.Vector names = FontFileParseKit.getAllFontName();
        synchronized (availableFonts) {
            availableFonts.clear();
            availableFonts.addAll(names);
        }
    }

    /** The Windows charset of the font: 134 (GB2312) for a CJK font, 2 (symbol) for a symbol font, else 0 (ANSI). */
    public static byte getCharset(String name) {
        if (FontFileParseKit.isCJKFont(name)) {
            return (byte) 134;
        }
        return FontFileParseKit.isSymbolFont(name) ? (byte) 2 : (byte) 0;
    }

    /** The PANOSE bytes of the font that stands in for the named one (the font's own, see FontFileParseKit.getPanose). */
    public static byte[] getSimilarPanose(String name) {
        return FontFileParseKit.getPanose(name, java.awt.Font.PLAIN);
    }

    /** isAsianChar; withPunctuation false leaves out the CJK punctuation and full-width forms. */
    public static boolean isAsianChar(char c, boolean withPunctuation) {
        return isCJKChar(c, withPunctuation);
    }

    /** True for a symbol font of that name (isSymbolFontName). */
    public static boolean isSymbolFont(String name) {
        return isSymbolFontName(name);
    }

    private static final java.util.Map<Object, FontFamilyInfo[]> DOCUMENT_FONTS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<Object, FontFamilyInfo[]>());

    /** Keeps the font table of a document read from a file (the fonts it names). */
    public static void registerFonts(emo.doors.AppDocument document, FontFamilyInfo[] fonts) {
        if (document != null) {
            DOCUMENT_FONTS.put(document, fonts);
        }
    }

    /** The font table registered for the document, or null. */
    public static FontFamilyInfo[] getRegisteredFonts(emo.doors.AppDocument document) {
        return document == null ? null : DOCUMENT_FONTS.get(document);
    }
    /**
     * Whether the font is drawn by glyph index: an installed font that maps no ordinary letter (and
     * is not one of the symbol fonts isIconFont names).
     */
    public static boolean isGlyphFont(String name) {
        if (name == null || isIconFont(name) || !availableFonts.contains(name)) {
            return false;
        }
        return !new java.awt.Font(name, java.awt.Font.PLAIN, 12).canDisplay('A');
    }

    /** Whether the font is a symbol font whose characters lie in the private area (Wingdings, Webdings, Symbol...). */
    public static boolean isIconFont(String name) {
        if (name == null) {
            return false;
        }
        String n = name.toLowerCase(java.util.Locale.ROOT);
        return n.startsWith("wingdings") || n.startsWith("webdings") || n.startsWith("symbol")
                || n.startsWith("marlett") || n.startsWith("mt extra");
    }
}
