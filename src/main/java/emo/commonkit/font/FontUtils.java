/*
 * Static helpers for text fonts: a table mapping punctuation codes to CJK and full-width strings,
 * setting font names into style sets, building one glyph vector per character with fallback fonts,
 * inserting a styled text run, and reading or switching font flags for the current view. The flag
 * methods branch on system.viewMode, reaching a Sheet through the action router in mode 0 and the
 * document's StyleSet in modes 1, 2 and 3. Two static flags are shared: substituted, set by
 * applyCjkFont, and drawing, which drawTextRun holds true around its insert so that
 * adjustFontForChar returns early meanwhile.
 */
package emo.commonkit.font;

import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import emo.ss1.Sheet;
import app.formula.shared.DocumentSettings;
import base.view.change.StyleChange;
import app.editor.style.CombiningMarks;
import app.actions.StyleSet;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.ui.ThemeManager;
import app.util.Attachment;
import app.sheet.util.SelectionUtil;
import app.sheet.util.LengthUnits;
import app.system.AppSystem;
import app.system.CommandTarget;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

public class FontUtils
{
    /**
     * Returns the string for a punctuation code from 1 to 42, or an empty string for any other
     * code. With bVert true, the paired marks of codes 9, 10, 11 and 13 swap order, so for code 13
     * the second mark comes first.
     */
    public static String getPunctuation(int mode, boolean bVert)
    {
        String s = "";

        // Fixed at false, so every case takes its full-width branch and the ASCII alternatives are
        // not returned.
        boolean halfWidth = false;

        switch (mode)
        {
            case 1:
                s = halfWidth ? "," : "\uff0c";
                break;

            case 2:
                s = halfWidth ? "." : "\u3002";
                break;

            case 3:
                s = "\u3001";
                break;

            case 4:
                s = halfWidth ? ";" : "\uff1b";
                break;

            case 5:
                s = halfWidth ? ":" : "\uff1a";
                break;

            case 6:
                s = halfWidth ? "?" : "\uff1f";
                break;

            case 7:
                s = halfWidth ? "!" : "\uff01";
                break;

            case 8:
                s = "\u2026";
                break;

            case 9:
                if (halfWidth)
                    s = "''";
                else
                    s = bVert ? "\u2019\u2018" : "\u2018\u2019";
                break;

            case 10:
                if (halfWidth)
                    s = "\"\"";
                else
                    s = bVert ? "\u201d\u201c" : "\u201c\u201d";
                break;

            case 11:
                if (halfWidth)
                    s = bVert ? ")(" : "()";
                else
                    s = bVert ? "\uff09\uff08" : "\uff08\uff09";
                break;

            case 12:
                s = "\u300a\u300b";
                break;

            case 13:
                s = bVert ? "\uff5d\uff5b" : "\uff5b\uff5d";
                break;

            case 14:
                s = "\u3016\u3017";
                break;

            case 15:
                s = "\u3010\u3011";
                break;

            case 16:
                s = "\uff03";
                break;

            case 17:
                s = "\uff5e";
                break;

            case 18:
                s = "\u00b7";
                break;

            case 19:
                s = "\u203b";
                break;

            case 20:
                s = "\u25cb";
                break;

            case 21:
                s = "\u25ce";
                break;

            case 22:
                s = "\u25a1";
                break;

            case 23:
                s = "\u25a0";
                break;

            case 24:
                s = "\uff0b";
                break;

            case 25:
                s = "\uff0d";
                break;

            case 26:
                s = "\u00d7";
                break;

            case 27:
                s = "\u00f7";
                break;

            case 28:
                s = "\u2116";
                break;

            case 29:
                s = "\uff04";
                break;

            case 30:
                s = "\uffe5";
                break;

            case 31:
                s = "\u00a7";
                break;

            case 32:
                s = "\u2030";
                break;

            case 33:
                s = "\u2014";
                break;

            case 34:
                s = "\u338f";
                break;

            case 35:
                s = "\u339c";
                break;

            case 36:
                s = "\u339d";
                break;

            case 37:
                s = "\u33a1";
                break;

            case 38:
                s = "\u00a5";
                break;

            case 39:
                s = "\u060c";
                break;

            case 40:
                s = "\u061b";
                break;

            case 41:
                s = "\u061f";
                break;
            case 42:
                s = "\u3014\u3015";
                break;
        }
        return s;
    }
    
    /**
     * Latin, Asian and symbol fonts all get the given name, but the complex font always gets theme
     * font 2.
     */
    public static void setFontNames(final StyleSet style, final DocumentSettings set, final String name) {
		style.setFontName(set, name);
		style.setAsianFontName(set, name);
		style.setComplexFont(set, ThemeManager.fontNames[2]);
		style.setSymbolFont(set, name);
	}
    
    /** Sets the font of the name into the attribute set (as setFontNames; extra: unused, may be null). */
    public static void parseFont(String name, StyleSet style, DocumentSettings set, Object extra) {
        setFontNames(style, set, name);
    }

    /**
     * Sets the substituted flag.
     * @param b the new value of the flag
     */
    public static void setSubstituted(boolean b){
    	substituted = b;
    }
    
    /**
     * Set true by applyCjkFont after it changes fonts; it is cleared only through setSubstituted.
     */
    public static boolean substituted;
    /**
     * Does nothing for families absent from FontMapper.availableFonts. A CJK family becomes both
     * the Latin and the Asian font with Asian use on; any other family becomes the Latin and
     * complex font with Asian use off. The changes go into set, and dv only supplies the StyleSet.
     */
    public static void applyCjkFont(final String family,
			final TextDocumentView dv, final DocumentSettings set,final long[] range) {
		if (!FontMapper.availableFonts.contains(family)) {
			return;
		}
		final CalcContext cc = dv.getDocument();
		final StyleSet ss = cc.getStyles();
		if (FontFileParseKit.isCJKFont(family)) {
			ss.setAsianFontName(set, family);
			ss.setFontName(set, family);
			ss.setUseAsianFont(set, true);
		} else {
			ss.setFontName(set, family);
			ss.setComplexFont(set, family);
			ss.setUseAsianFont(set, false);
		}
		substituted = true;
	}
    
    /**
     * Creates one glyph vector per character, using fallback fonts for
     * characters the given font cannot display. The characters used are
     * added to the list.
     */
	public static GlyphVector[] createGlyphVectors(
			FontRenderContext g, final String str,
			final Font f, final boolean vertical,final ArrayList list) {
		char[] ca = str.toCharArray();
		int offset = 0;
		// Combining marks are normalized and replaced. Since offset is 0, the shift argument is 0
		// for a marked array and otherwise -2, because 0 % 2 == 0.
		if (Attachment.marks.containsMarks(ca)) {
			FontMapper.normalizeChars(ca, 0, ca.length, 0);
			Attachment.marks.replaceMarks(ca,
					CombiningMarks.isMarked(ca) ? offset
							: offset
									% 2 == 0 ? -2
									: -1, offset);
		}
		String str1 = String.valueOf(ca);
		int index1 = str1.indexOf(65535);
		// When a 65535 char appears after the first position, every occurrence is removed, so the
		// arrays below are sized from the shortened text.
		if (index1 > 0) {
			str1 = str1.replaceAll(String.valueOf((char) 65535),"");
			ca = str1.toCharArray();
		}
		final int schar = ca.length;
		GlyphVector[] vector = new GlyphVector[schar];
		final String name = f.getFamily();
		final int pf = f.getStyle();
		// Fallback fonts are created at the font size divided by LengthUnits.unitScale.
		final float bitf = f.getSize() / LengthUnits.unitScale;
		final int loopEnd = ca.length;
		// temp is a one-char buffer reused for each glyph; ths records the char finally drawn at
		// each index and is appended to list at the end.
		final char[] temp = new char[1];
		final char[] ths = new char[loopEnd];
		final int hs = name.hashCode();
		for (int i = 0; i < loopEnd; i++) {
			char c = ca[i];
			// In a vertical run with a CJK font, each char is first swapped for its vertical form.
			if (vertical && FontFileParseKit.isCJKFont(name)) {
				c = FontMapper.toVerticalChar(c);
			}
			// Symbol fonts draw chars 0x21 to 0xFF from the 0xF000 area, e.g. 0x41 becomes 0xF041.
			if (FontFileParseKit.isSymbolFont(name)
					&& ((c > '\u0020')
							&& (c <= '\u00FF'))) {
				temp[0] = '\uF000';
				temp[0] += c;
				
				vector[i] = f.createGlyphVector(g, temp);
			} else {
				// A maskable char that the font cannot show is cut to its low byte, e.g. 0x0141
				// becomes 0x41, and is then checked again below.
				if (FontMapper.isMaskableChar(c)) {
					if (!FontFileParseKit.canDisplay(name,pf,c)) {
						c &= 0xFF;
					}
				}
				temp[0] = c;
				// the family with this hash code always takes the fallback fonts
				if (hs == 2046749032 || !FontFileParseKit.canDisplay(name,pf, c)) {
					Font fl = null;
					
					// The fallback is chosen from the original char ca[i], not from the vertical
					// or masked one: EUDC chars use the EUDC font, CJK chars use theme font 0 if
					// it can show them or else Dialog, and the rest use a font picked by
					// FontMapper's tests.
					if (FontMapper.isEUDCChar(ca[i])) {
						fl = FontUtil.getFont("EUDC", pf,bitf);
					} else if (FontMapper.isCJKChar(ca[i], false)) {
						if (FontFileParseKit.canDisplay(ThemeManager.fontNames[0],0,ca[i])) {
                            fl = FontUtil.getFont(ThemeManager.fontNames[0], pf, bitf);
                        }else{
                            fl = FontUtil.getFont("Dialog", pf, bitf);
                        }
						// Vertical runs give non-upright CJK chars the sheared form from
						// deriveItalicFont, which changes only italic fonts.
						if(vertical && !FontMapper.isUprightChar(ca[i])){
							fl = deriveItalicFont(fl, ThemeManager.fontNames[0], pf, bitf);
						}
					} else {
						String fSet = name;
						// For the family with the fixed hash code, the font's own name is kept.
						if (hs != 2046749032) {
							 if(FontMapper.needsFallbackFont(ca[i])){
								 fSet = ThemeManager.fallbackFontName;
							 }else if(FontMapper.needsLucidaSans(ca[i])){
								 fSet = "Lucida Sans";
							 }else{
								 fSet = ThemeManager.fontNames[2];
							 }
						}
						fl = FontUtil.getFont(fSet, pf,bitf);
					}
					vector[i] = fl.createGlyphVector(g, temp);
				} else {
					// The font can show the char, so it is used directly, except in the same
					// vertical, non-upright CJK case.
					Font h = f;
					if(vertical && FontMapper.isCJKChar(temp[0],false) && !FontMapper.isUprightChar(temp[0]))
						h = deriveItalicFont(f,name,pf, bitf);
					vector[i] = h.createGlyphVector(g, temp);
				}
			}
			// For symbol fonts this records the shifted char, not the original one.
			ths[i] = temp[0];
		}
		list.add(ths);
		return vector;
	}
	
	/**
	 * An italic font is replaced by the named font in bold or plain at fontSize, sheared so that y
	 * grows by 0.3 per unit of x; the glyphs slant without using the italic face. Non-italic fonts
	 * are returned unchanged.
	 */
	public static Font deriveItalicFont(Font f,String name,int style,float fontSize){
		Font font = f;
		if(font.isItalic()){
			AffineTransform affim = new AffineTransform();
   		 	affim.setToShear(0, 0.3);
   		 	Font f2 = FontUtil.getFont(name, font.isBold()?Font.BOLD:Font.PLAIN, fontSize);
   		 	font = FontUtil.transformFont(f2, (byte)0, affim);
		}
		return font;
	}
	
	/**
	 * Draws the string with the default theme fonts.
	 * @param g the graphics to draw on
	 * @param str the string to draw
	 * @param x the x position
	 * @param y the y position
	 */
	public static void drawString(Graphics2D g,String str,float x,float y){
		// Builds a new plain 12-point font from theme fonts 2 and 0 on every call.
		FontGraphics fg = FontGraphics.create(g);
        String family = ThemeManager.fontNames[2];
        Font f = FontUtil.createFont(family, ThemeManager.fontNames[0], family, family, Font.PLAIN, 12);
        fg.setFont(f);
        fg.drawString(str, x, y);
	}
	
	/**
	 * True only while drawTextRun inserts text; adjustFontForChar returns at once while it is set.
	 */
	public static boolean drawing = false;
	/**
	 * Wraps a single insert of txt at cp in beginEdit and endEdit, with a fresh DocumentSettings
	 * built from family. The named-family branch reads txt's first char, so txt must be non-empty
	 * there.
	 */
	public static void drawTextRun(TextDocumentView dv,String family,String txt,long cp,long length,boolean rtoLine){
        dv.beginEdit();
		dv.prepareEdit();
		CalcContext cc = dv.getDocument();
		StyleSet ss = cc.getStyles();
		
		DocumentSettings set = new DocumentSettings();
		if(FontMapper.isSymbolFontName(family)){
			char[] orig = txt.toCharArray();
			// result aliases orig, so the shift below edits orig in place and new String(orig)
			// carries the change.
			char[] result = orig;
			int len = orig.length;
			boolean b = false;
			for(int t = 0; t < len; t++){
				// Chars below 0x1000 move into the 0xF000 area, e.g. 0x0041 becomes 0xF041.
				if((orig[t] >> 12) == 0){
					result[t] = (char)(orig[t]+0xF000);
					b = true;
				}
			}
			if(b){
				txt = new String(orig);
			}
			ss.setSymbolFont(set, family);
			ss.setUseAsianFont(set, false);
		}else if(family != null && family.length()> 0){
			char c = txt.charAt(0);
			// Two alias family names are replaced by fixed family names before any lookup.
			if (family.equals("永中宋体"))
            {
                family = "宋体";
            }
            else if (family.equals("Yozo Song"))
            {
                family = "SimSun";
            }
            if(FontFileParseKit.isCJKFont(family)){
            	// A CJK family that cannot show the first char falls back to the same fixed family
            	// used in the alias mapping above.
            	if(!FontFileParseKit.canDisplay(family,0,c)){
            		family = "宋体";
            	}
            	ss.setUseAsianFont(set, true);
				ss.setAsianFontName(set, family);
				ss.setFontName(set, family);
            }else{				
                ss.setUseAsianFont(set, false);
				ss.setFontName(set, family);
            }
            // When the first char needs a fallback font, that font becomes the complex font.
            if(FontMapper.needsFallbackFont(c)){
            	ss.setComplexFont(set, ThemeManager.fallbackFontName);
            }
		}else{
			// With no family, theme font 0 becomes the Asian font and theme font 2 the Latin one.
			ss.setAsianFontName(set, ThemeManager.fontNames[0]);
			ss.setFontName(set, ThemeManager.fontNames[2]);
		}
		drawing = true;
		dv.insertText(txt, cp, length, set);
		drawing = false;
        dv.endEdit();
	}
	
	/**
	 * Returns whether the font setting is on in the current view.
	 * 
	 * @param system the app system
	 * @return true if the font setting is on
	 */
	public static boolean isFontSettingOn(AppSystem system) {
		// Mode 0 queries the router state with key 15 for a Sheet; modes 1, 2 and 3 ask the
		// document's StyleSet. Other modes, or a missing sheet or view, give false.
		switch (system.viewMode) {
		case 0:
			CommandTarget state = system.getActionRouterState();
			if (state != null) {
				Sheet sheet = (Sheet) state.queryValue(15, state);
				if (sheet != null) {
					return sheet.isFontSettingOn();
				}
			}
			break;
		case 1:
		case 3:
			TextDocumentView dv = AppLookup.getDocumentView(system);
			if (dv != null) {
				CalcContext cc = dv.getDocument();
				return cc.getStyles().isFontSettingOn(cc);
			}
			break;
		case 2:
		    TextDocumentView docView2 = AppLookup.getDocumentView(system
                    );
			if (docView2 != null) {
				CalcContext cc = docView2.getDocument();
				return cc.getStyles().isFontSettingOn(cc);
			}
			break;
		}
		return false;
	}

	/**
	 * Sets whether the font setting is on in the current view.
	 * 
	 * @param system the app system
	 * @param enabled whether the font setting is on
	 */
	public static void setFontSettingOn(AppSystem system, boolean enabled) {
		// A sheet is changed directly, while documents get the flag through a StyleChange applied
		// to the CalcContext. Other modes, or a missing sheet or view, change nothing.
		switch (system.viewMode) {
		case 0:
			CommandTarget state = system.getActionRouterState();
			if (state != null) {
				Sheet sheet = (Sheet)state.queryValue(15, state);
				if (sheet != null) {
					sheet.setFontSettingOn(enabled);
				}
			}
			break;
		case 1:
		case 3:
			TextDocumentView dv = AppLookup.getDocumentView(system);
			if (dv != null) {
				CalcContext cc = dv.getDocument();
				StyleSet ss = cc.getStyles();
				StyleChange set = new StyleChange();
				ss.setFontSettingOn(set, enabled);
				cc.applyChange(set);
			}
			break;
		case 2:
			TextDocumentView docView2 = AppLookup.getDocumentView(system
					);
			if (docView2 != null) {
				CalcContext cc = docView2.getDocument();
				StyleSet ss = cc.getStyles();
				StyleChange set = new StyleChange();
				ss.setFontSettingOn(set, enabled);
				cc.applyChange(set);
			}
			break;
		}
	}

	/**
	 * Returns whether fonts are enabled in the current view.
	 * 
	 * @param system the app system
	 * @return true if fonts are enabled
	 */
	public static boolean isFontEnabled(AppSystem system) {
		// Same mode dispatch as isFontSettingOn, reading the enabled flag instead.
		switch (system.viewMode) {
		case 0:
			CommandTarget state = system.getActionRouterState();
			if (state != null) {
				Sheet sheet = (Sheet) state.queryValue(15, state);
				if (sheet != null) {
					return sheet.isFontEnabled();
				}
			}
			break;
		case 1:
		case 3:
			TextDocumentView dv = AppLookup.getDocumentView(system);
			if (dv != null) {
				CalcContext cc = dv.getDocument();
				return cc.getStyles().isFontEnabled(cc);
			}
			break;
		case 2:
			TextDocumentView docView2 = AppLookup.getDocumentView(system
					);
			if (docView2 != null) {
				CalcContext cc = docView2.getDocument();
				return cc.getStyles().isFontEnabled(cc);
			}
			break;
		}
		return false;
	}

	/**
	 * Sets whether fonts are enabled in the current view.
	 * 
	 * @param system the app system
	 * @param enabled whether fonts are enabled
	 */
	public static void setFontEnabled(AppSystem system, boolean enabled) {
		// Same mode dispatch as setFontSettingOn, writing the enabled flag.
		switch (system.viewMode) {
		case 0:
			CommandTarget t = system.getActionRouterState();
			if (t != null) {
				Sheet sheet = (Sheet)t.queryValue(15, t);
				if (sheet != null) {
					sheet.setFontEnabled(enabled);
				}
			}
			break;
		case 1:
		case 3:
			TextDocumentView dv = AppLookup.getDocumentView(system);
			if (dv != null) {
				CalcContext cc = dv.getDocument();
				StyleSet ss = cc.getStyles();
				StyleChange set = new StyleChange();
				ss.setFontEnabled(set, enabled);
				cc.applyChange(set);
			}
			break;
		case 2:
	        TextDocumentView docView2 = AppLookup.getDocumentView(system);
			if (docView2 != null) {
				CalcContext cc = docView2.getDocument();
				StyleSet ss = cc.getStyles();
				StyleChange set = new StyleChange();
				ss.setFontEnabled(set, enabled);
				cc.applyChange(set);
			}
			break;
		}
	}
	 /**
	  * Picks fonts for the first char of str only. It returns early while drawing is set, for a
	  * null or empty str, or when set is not a DocumentSettings. The fonts in set stay as they are
	  * unless that char forces a change.
	  */
	 public static void adjustFontForChar(CalcContext cc,FormulaDescriptor set,String str) {
		 if (FontUtils.drawing) {
			return;
		}
		if (str == null || str.length() == 0) {
			return;
		}
		if(set == null){
			return;
		}
		if(!(set instanceof DocumentSettings)){
			return;
		}
		StyleSet ss = cc.getStyles();
		char c = str.charAt(0);
		int style = ss.getFontStyle(set);
		// For a CJK char, an EUDC char resets Asian use to its default and copies the Asian name
		// into the Latin font; if the Asian font cannot show the char, theme font 0 takes its
		// place.
		if (FontMapper.isCJKChar(c, true)) {
			String name = ss.getAsianFontName(set);
			if(FontMapper.isEUDCChar(c)){
				ss.setUseAsianFont((DocumentSettings)set, FontMapper.useAsianFontDefault);
				ss.setFontName((DocumentSettings)set, name);
			}
			if (!FontFileParseKit.canDisplay(name, style, c)) {
				ss.setAsianFontName((DocumentSettings)set, ThemeManager.fontNames[0]);
			}
		} else {
			String name = ss.getFontName(set);
			/* Font of Symbol Set */
			if (FontMapper.isSymbolFontName(name)) {
				// Symbol-font chars are first mapped back out of the 0xF000 area; anything still
				// above 0xFF, e.g. 0x0410, switches the Latin font to theme font 2.
				if (((char) (c >= 0xF000 ? c - 0xF000 : c)) > (char) 0x00FF) {
					ss.setFontName((DocumentSettings)set, ThemeManager.fontNames[2]);
				}
			} else if (!FontFileParseKit.canDisplay(name,style,c)) {
				ss.setFontName((DocumentSettings)set, ThemeManager.fontNames[2]);
			}
		}
		// An attribute char in a text container copies the Latin name into the complex font;
		// elsewhere it resets Asian use to its default.
		if (FontMapper.isAttributeCharAt(str, 0)) {
			if (AppLookup.isTextContainer(cc.getContainer())) {
				String name = ss.getFontName(set);
				ss.setComplexFont((DocumentSettings)set, name);
			} else {
				ss.setUseAsianFont((DocumentSettings)set, FontMapper.useAsianFontDefault);
			}
		}
	}

}
