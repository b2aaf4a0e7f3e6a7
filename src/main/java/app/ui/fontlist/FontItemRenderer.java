/*
 * Renders each font-list row as a label with the font name, followed by a sample of that font
 * drawn in paint. getListCellRendererComponent parses the row value into name, sample string,
 * image path and font descriptor, and stores them in fields that paint and paintSample then read.
 * Because one instance serves every row, some fields are reset on each call. A row with a loadable
 * image path shows the image; otherwise a non-empty sample is drawn as characters in the row's
 * font.
 */
package app.ui.fontlist;

import app.doors.model.text.EscapedText;
import app.doors.shape.FormatState;
import app.doors.shape.TextDrawer;
import app.ui.ComponentUtil2;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.EmoFont;
import emo.commonkit.font.FontDescriptor;
import emo.commonkit.font.FontGraphics;
import emo.commonkit.font.FontUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * 用于列表中显示字体
 */
public class FontItemRenderer extends MnemonicLabel implements ListCellRenderer {

    private byte alignment = 0;// 对齐方式
    private FontDescriptor fontDesc;// 字体

    private FormatState fs;

    private String text;

    private String sampleString;

    private String path;

    private boolean isVML;

    /**
     * The theme default font, used to measure the name so the sample starts just past it.
     */
    private FontDescriptor standardFont;

    public FontItemRenderer() {
        this.standardFont = FontUtil.toDescriptor(ThemeManager.defaultFont);
    }

    /**
     * value may be an Object[] of name, EscapedText or sample String, and EmoFont or null, or a
     * plain String name; any other value renders an empty label.
     */
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected, boolean cellHasFocus) {
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // Reset the text, sample and image path for this cell
        this.text = "";
        // Clearing these keeps a previous row's sample or image from showing; fontDesc, fs and
        // isVML are not reset, but paintSample ignores them when sample and path are empty.
        this.sampleString = "";
        this.path = "";

        if (value != null) {
            if (value instanceof Object[]) {
                Object[] line = (Object[]) value;

                int id = -1;
                // A carriage return in the name marks an entry whose second element is an
                // EscapedText; the name is the part before it, and the path, sample and VML flag
                // come from that object.
                if ((id = ((String) line[0]).indexOf("\r")) > -1) {
                    this.text = ((String) line[0]).substring(0, id);
                    EscapedText et = (EscapedText) line[1];
                    this.path = et.getPath();
                    this.sampleString = String.valueOf(et.getSample());
                    this.isVML = et.isVML();

                } else {
                    this.text = (String) line[0];
                    this.sampleString = (String) line[1];

                }

                this.fs = new FormatState();
                if (line[2] != null) {
                    this.fontDesc = FontUtil.toDescriptor((EmoFont) line[2]);
                } else {
                    // A null font falls back to the theme default, so the sample branch still has
                    // a descriptor.
                    this.fontDesc = FontUtil.toDescriptor(ThemeManager.defaultFont);
                }
            } else if (value instanceof String) {
                this.text = (String) value;
            }
        }

        // Set the font and text.
        setFont(list.getFont());
        // The label shows only the name; the sample is painted separately in paint.
        setText(this.text);

        return this;
    }

    @Override
    public void paint(Graphics g) {
    	int w=this.getWidth();
        int h=this.getHeight();
        // The background is filled before the sample so the selection colour covers the whole
        // cell, and super.paint then draws the name over it.
        g.setColor(getBackground());
        g.fillRect(0, 0, w, h);
    	g.setColor(getForeground());
    	this.paintSample(g, w, h);
        if (alignment == 0) {
            super.paint(g);
        } else {
            if (text != null) {
                Font f = g.getFont();
                int space = 3;
                int maxlen = w - space;
                int atrr = 0;
                int x = w - space
                        - (char) ComponentUtil2.measureAndTruncate(text, f, maxlen, atrr);
                ComponentUtil2.drawText(g, null, x, 4, f, 768);
            }
        }
    }

    private void paintSample(Graphics g, int w, int h) {
        if (this.path != null && this.path.length() > 0) {
            // If loading returns null, the code falls through to the text sample below.
            BufferedImage image = FontListImageLoader.loadImage(this.path, 12, this.isVML);
            if (image != null) {
            	 int textWidth=this.standardFont.stringWidth(text);
                 int startx=0;
                
                // Centres the image with a 2 px shift down (h 20 and image height 12 give y 6);
                // returning here skips the text sample.
                int starty = 2 + (h - image.getHeight()) / 2;
                if(this.alignment == 0){
                     // The image starts 8 px past the name's width.
                     startx = textWidth + 8;
                }else{
                	startx = textWidth + 8+9;
                }
                g.drawImage(image, startx, starty, null);
                return;
            }
        }
        if (this.sampleString != null
                && this.sampleString.length() > 0 && this.fontDesc != null) {
            Font oldFont=g.getFont();
            int textWidth=this.standardFont.stringWidth(text);
            FontGraphics fontGraphics = FontGraphics.create((Graphics2D) g);
            EmoFont ef=(EmoFont) this.fontDesc.getFont();
            fontGraphics.applyFont(ef, this.fs);
            int startx = 0;
            if(this.alignment==0){
                startx = textWidth+8;
            }else{
                startx=w-textWidth-8-9;
            }
            // Fixed vertical offset: a font height of 12 gives y 3.
            int starty = (int) (9.0f - this.fontDesc
                    .getHeight(this.fs) / 2.0f);
            TextDrawer.drawChars(((String) this.sampleString).toCharArray(), startx, starty, fontGraphics,
                this.fontDesc, null, (byte) 0, false, 0, this.alignment, 
                ef.style, 1.0f, true);
            // Restores the caller's font and releases the FontGraphics created above.
            g.setFont(oldFont);
            fontGraphics.dispose();
        }
    }

    /**
     * Nothing recreates standardFont, so after this call a row with a sample or image can no
     * longer be painted.
     */
    public void releaseResources(){
        this.fs=null;
        this.standardFont=null;
        this.fontDesc=null;
    }
}
