/*
 * Paints a single symbol for a preview: the label asks for a fixed 100x50 size, and painting draws
 * only the first character of the text with a 24-point font. The drawing path depends on what the
 * font mapper reports about the current font's name: glyph fonts, icon fonts, or plain characters.
 */
package app.customize;

import app.doors.shape.FormatState;
import app.ui.MnemonicLabel;
import app.sheet.util.SheetUtil;

import emo.commonkit.font.FontGraphics;
import emo.commonkit.font.FontMapper;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.GlyphVector;

import javax.swing.SwingConstants;

public class SymbolLabel extends MnemonicLabel {
    private String text;
    private GlyphVector glyphs;
    private String fontName = "Dialog";

    public SymbolLabel(String text,String fontName) {
               this.text =text;
              setHorizontalAlignment(SwingConstants.CENTER);
              // Without a font name a fixed cached font is used; otherwise the name is trimmed
              // before lookup.
              if(fontName==null)
            	  setFont(SheetUtil.getCachedFont("NORWEST Tuz", Font.PLAIN, 24));
              else
            	  setFont(SheetUtil.getCachedFont(fontName.trim(),Font.PLAIN,24));
    }
    @Override
    public Dimension getPreferredSize(){
		return new Dimension(100,50);
	}
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (text != null) {
        	// Only the first character is drawn, so the text must be non-empty.
        	char[] ch = text.toCharArray();
        	FontGraphics	fg = FontGraphics.wrap((Graphics2D)g);
        	 fg.setRenderMode(FormatState.renderMode);
        	 if(fontName=="NORWEST Tuz"){
        		 fg.drawChars(ch, 0, 1, 4, 26);
        	 }else{
        		 String str=fg.getFont().getFontName();
        		 if(FontMapper.isGlyphFont(str)){
        			 // The character code minus 0x011C is used as the glyph index, so 0x0141 gives
        			 // glyph 37.
        			 int[] indices = {ch[0]-0x011C};
        			 glyphs = fg.getFont().createGlyphVector(fg.getFontRenderContext(),indices);
                     fg.drawGlyphVector(glyphs, 7, 25);
        		 }else if(FontMapper.isIconFont(str)){
        			// All but three codes are shifted by 0xEF01 with char wraparound, so 0x0041
        			// becomes 0xEF42.
        			if(ch[0]!=0xF052&&ch[0]!=0xF053&&ch[0]!=0xF0A3)
        				ch[0]+=0xEF01;
	       			fg.drawSymbolChars(ch, 0, 1, 4, 26,4);	
        		 }else{
        			 fg.drawChars(ch, 0, 1, 4, 26);
        		 }
        	 }
        	 fg.dispose();
    	}
    }
}
