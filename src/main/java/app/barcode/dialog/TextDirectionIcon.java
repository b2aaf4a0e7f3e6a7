/*
 * Draws one clickable cell showing the word Text in the direction set by mode. Mode 0 is
 * horizontal, mode 1 stacks the letters, and modes 2 and 3 turn the text a quarter turn each way.
 * TextDirectionPanel sets the selected and focused flags, which are package-visible, and repaints
 * the cell. A timer started in the constructor flips blinkOn every 500 ms, so a focused cell's
 * rectangle alternates between white and black.
 */
package app.barcode.dialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

import app.sheet.util.SheetUtil;

class TextDirectionIcon extends JComponent implements ActionListener
{
    boolean selected = false;
    /**
     * Holds the last rotated text shape, set only when painting modes 2 and 3.
     */
    GeneralPath outline;
    boolean focused = false;
    private int mode;
    private Timer blinkTimer;
    boolean blinkOn = true;
    final TextDirectionPanel owner;
    
    TextDirectionIcon(TextDirectionPanel owner, int mode)
    {
        this.owner = owner;
        this.mode = mode;
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.gray, Color.black, Color.white, Color.lightGray));
        // Repaints every half second so the focus rectangle blinks
        this.blinkTimer = new Timer(500, this);
        this.blinkTimer.start();
    }
    
    @Override
    public void paint(Graphics graphics)
    {
        super.paint(graphics);
        graphics.setFont(SheetUtil.getCachedFont("Arial", Font.PLAIN, 11));
        Rectangle bounds = this.getBounds();
        graphics.setColor(Color.white);
        // A white background is painted inside the bevel; a selected cell is then filled black and
        // its text drawn in white.
        graphics.fillRect(2, 2, bounds.width - 3, bounds.height - 3);
        graphics.setColor(Color.black);
        if(this.selected)
        {
            graphics.fillRect(3, 3, bounds.width - 5, bounds.height - 5);
            graphics.setColor(Color.white);
        }
        Graphics2D graphics2D = (Graphics2D)graphics;
        // The identity transform is reused as the rotation in modes 2 and 3; the TextLayout uses
        // the component's own font, not the Arial set on the graphics.
        AffineTransform identity = AffineTransform.getTranslateInstance(0.0, 0.0);
        FontRenderContext frc = new FontRenderContext(identity, false, false);
        TextLayout textLayout = new TextLayout("Text", this.getFont(), frc);
        switch(this.mode)
        {
            case 0:
                graphics.drawString("Text", 35, 17);
                break;
            case 1:
                graphics.drawString("T", 11, 25);
                graphics.drawString("e", 11, 37);
                graphics.drawString("x", 11, 49);
                graphics.drawString("t", 13, 61);
                break;
            case 2:
                // A 1.5 pi rotation about (35, 16) makes the outline read from bottom to top.
                identity.setToRotation(Math.PI * 1.5, 35.0, 16.0);
                this.outline = (GeneralPath)textLayout.getOutline(identity);
                graphics2D.fill(this.outline);
                break;
            case 3:
                // A 0.5 pi rotation makes the outline read from top to bottom.
                identity.setToRotation(Math.PI * 0.5, -9.0, 19.0);
                this.outline = (GeneralPath)textLayout.getOutline(identity);
                graphics2D.fill(this.outline);
                break;
        }
        if(this.focused)
        {
            if(this.blinkOn)
            {
                graphics.setColor(Color.white);
            }
            else
            {
                graphics.setColor(Color.black);
            }
            // The blink affects only focused cells; an unfocused cell draws no rectangle.
            graphics.drawRect(2, 2, bounds.width - 4, bounds.height - 4);
        }
    }
    
    private void toggleBlink()
    {
        // The repaint is queued before the flag flips, so the paint that follows sees the new
        // blinkOn value.
        this.repaint();
        this.blinkOn = !this.blinkOn;
    }
    
    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        this.toggleBlink();
    }
}
