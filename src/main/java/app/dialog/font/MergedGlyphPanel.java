/*
 * Paints a short text as two stacked rows on a white background, each row centred against the
 * other. The setters store the text, font names and size. paint fills the fixed area, wraps the
 * Graphics in a FontGraphics and passes the text length to drawStacked. drawStacked splits the
 * text into a top and a bottom row, measures both with the fonts it draws with, and draws each
 * character at its own advance so the font can change mid-row. The text must be set before the
 * first paint.
 */
package app.dialog.font;

import app.doors.shape.FormatState;
import app.solid.image.style.BorderStyle;
import app.solid.image.font.FontListSource;
import emo.commonkit.font.FontFileParseKit;
import app.ui.BasePanel;

import emo.commonkit.font.FontDescriptor;
import emo.commonkit.font.FontGraphics;
import emo.commonkit.font.FontMapper;
import emo.commonkit.font.FontUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class MergedGlyphPanel extends BasePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Area filled white on each paint, fixed at construction.
     */
    private int width;
    private int height;
    private String text;
    private String latinFontName;
    private String fontName;
    private float fontSize;

    /**
     * Top and bottom rows, rebuilt by drawStacked on each paint.
     */
    private char[] oneChar;
    private char[] otherChar;

    private Font font;
	private Font alphabetFont;

	/**
	 * A fresh style per draw; its scale is set to 0.66 only for five or six characters.
	 */
	private FormatState richStyle;
	
    public MergedGlyphPanel(int width, int height) {
        super();
        this.width = width;
        this.height = height;
    }

    @Override
    public void paint(Graphics g) {
		super.paint(g);

        Color oldColor = g.getColor();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(oldColor);

        FontGraphics fontG = FontGraphics.create((Graphics2D)g);
        drawStacked(fontG, text.length());
        fontG.dispose();
    }


    public void drawStacked(FontGraphics fontG, int num) {

    	richStyle = new FormatState();
        // The draw size is 2.5 times the set size, truncated for the Font: 12 gives 30 and 10.5
        // gives 26.
        float viewFontSize = fontSize * 2.5f;
        char c = (char)12288;
        float fontScale = 0.66f;

        // Splits by length. One or two characters are padded with c, and two sit diagonally at
        // opposite row ends. Three and four put two on top, five puts 2 over 3 and six puts 3 over
        // 3, both scaled. A length of 0 or over 6 draws single spaces.
        switch (num) {

	        case 1:
	        	oneChar = new char[2];
	        	otherChar = new char[1];
	        	oneChar[0] = text.charAt(0); oneChar[1] = c; otherChar[0] = c;
	            break;

	        case 2:
	        	oneChar = new char[2];
	        	otherChar = new char[2];
	        	oneChar[0] = text.charAt(0); oneChar[1] = c; otherChar[0] = c; otherChar[1] = text.charAt(1);
	            break;

	        case 3:
	        	oneChar = new char[2];
	        	otherChar = new char[1];
	        	oneChar[0] = text.charAt(0); oneChar[1] = text.charAt(1); otherChar[0] = text.charAt(2);
	            break;

	        case 4:
	        	oneChar = new char[2];
	        	otherChar = new char[2];
	        	oneChar[0] = text.charAt(0); oneChar[1] = text.charAt(1); otherChar[0] = text.charAt(2); otherChar[1] = text.charAt(3);
	            break;

        	case 5:
        		richStyle.scale = fontScale;
        		oneChar = new char[2];
        		otherChar = new char[3];
        		oneChar[0] = text.charAt(0); oneChar[1] = text.charAt(1); otherChar[0] = text.charAt(2); otherChar[1] = text.charAt(3); otherChar[2] = text.charAt(4);
        		break;

        	case 6:
        		richStyle.scale = fontScale;
        		oneChar = new char[3];
        		otherChar = new char[3];
        		oneChar[0] = text.charAt(0); oneChar[1] = text.charAt(1); oneChar[2] = text.charAt(2);
        		otherChar[0] = text.charAt(3); otherChar[1] = text.charAt(4); otherChar[2] = text.charAt(5);
        		break;

        	default:
	        	oneChar = new char[1];
	        	otherChar = new char[1];
	        	oneChar[0] = ' ';
	        	otherChar[0] = ' ';
	        break;
        }

        if (this.fontName == null) this.fontName = BorderStyle.defaultFontName;
        font = new Font(this.fontName, Font.PLAIN, (int)viewFontSize);
		boolean xl = FontMapper.isSymbolFontName(this.fontName);
		int styleFlag = xl ? 4 : 0;

        this.alphabetFont = new Font(this.latinFontName, Font.PLAIN, (int)viewFontSize);
		FontDescriptor fi_1 = FontUtil.toDescriptor(font);
        FontDescriptor font_i = FontUtil.toDescriptor(alphabetFont);
        
        float advanceTop = 0f;
        float advanceBottom = 0f;

        // A CJK main font measures each row whole. Otherwise Latin characters are measured with
        // alphabetFont and the rest with font, matching the fonts the draw loops pick, so the
        // centring offsets fit the drawn widths.
        if (FontFileParseKit.isCJKFont(this.fontName)) {
        	advanceTop = fi_1.charsWidth(oneChar, 0, oneChar.length, richStyle, FontMapper.getRenderContext(), styleFlag);
        	advanceBottom = fi_1.charsWidth(otherChar, 0, otherChar.length, richStyle, FontMapper.getRenderContext(), styleFlag);
        } else {
            // Latin characters are measured with the alphabet font
            for (int i=0; i<oneChar.length; i++) {
            	if (FontListSource.isLatinChar(oneChar[i])) {
            		advanceTop += font_i.charWidth(oneChar[i], richStyle, FontMapper.getRenderContext(), styleFlag);
				} else {
					advanceTop += fi_1.charWidth(oneChar[i], richStyle, FontMapper.getRenderContext(), styleFlag);
				}
            }

        	for (int i = 0; i < otherChar.length; i++) {
        		if (FontListSource.isLatinChar(otherChar[i])) {
					advanceBottom += font_i.charWidth(otherChar[i], richStyle, FontMapper.getRenderContext(), styleFlag);
				} else {
					advanceBottom += fi_1.charWidth(otherChar[i], richStyle, FontMapper.getRenderContext(), styleFlag);
				}
			}
        }

        // The narrower row shifts right by half the difference: a top row 60 wide over a bottom
        // row 90 wide gives dvi -30, so the top starts at 10 + 15 and the bottom at 10.
        float dvi = advanceTop-advanceBottom;

        // center the shorter row under the longer one
        float draX_top = 0;
        float draX_bottom = 0;
        if (dvi<0) draX_top = - dvi/2f;
        else 
        	draX_bottom = dvi/2f;

        int x = (int)(10 + draX_top);
        // The top baseline is one line height down and the bottom row one line height lower, each
        // height truncated to int.
        int y = (int)fi_1.lineHeight(richStyle);

        for (int i = 0; i < oneChar.length; i++) {

        	if (FontListSource.isLatinChar(oneChar[i]) && !FontFileParseKit.isCJKFont(this.fontName)) {
            	fontG.setFont(this.alphabetFont, richStyle);
            	fontG.drawLatinChars(oneChar, i, 1, x, y, 0, 0, (short)0, styleFlag, 1f);
            	// x is an int, so the running sum is truncated after each advance, while the
            	// totals measured above keep fractions.
            	x += font_i.charWidth(oneChar[i], richStyle, FontMapper.getRenderContext(), styleFlag);
			} else {
				fontG.setFont(font, richStyle);
				fontG.drawTextChars(oneChar, i, 1, x, y, 0, 0, (short)0, styleFlag, 1f);
	        	x += fi_1.charWidth(oneChar[i], richStyle, FontMapper.getRenderContext(), styleFlag);
			}
        }

        x = (int)(10f+draX_bottom);
        y += (int)fi_1.lineHeight(richStyle);

    	for (int i = 0; i < otherChar.length; i++) {
        	if (FontListSource.isLatinChar(otherChar[i]) && !FontFileParseKit.isCJKFont(this.fontName)) {
            	fontG.setFont(this.alphabetFont, richStyle);
            	fontG.drawLatinChars(otherChar, i, 1, x, y, 0, 0, (short)0, styleFlag, 1f);
            	x += font_i.charWidth(otherChar[i], richStyle, FontMapper.getRenderContext(), styleFlag);
			} else {
		        fontG.setFont(font, richStyle);
				fontG.drawTextChars(otherChar, i, 1, x, y, 0, 0, (short)0, styleFlag, 1f);
	        	x += fi_1.charWidth(otherChar[i], richStyle, FontMapper.getRenderContext(), styleFlag);
			}
        }
    }

    public void setText(String text) { this.text = text; }
    public void setLatinFontName(String fontName) { this.latinFontName = fontName; }
	public void setFontName(String fontName) {
        // A null name falls back to the default font name.
        if (fontName == null) fontName = BorderStyle.defaultFontName;
        this.fontName = fontName;
    }
    /**
     * Stored as given; drawStacked scales it by 2.5.
     */
    public void setFontSize(float size) { this.fontSize = size; }
}
