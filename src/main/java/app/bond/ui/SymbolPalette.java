/*
 * Lays out six radio icon buttons in two rows of three and paints bond symbol pieces around the
 * button positions. Each pictured pair is a left piece in the first quarter and a right piece in
 * the last quarter of a 26-pixel cell. BondSymbols draws them with style codes 5, 0 and 1 on the
 * top row and 4 and 3 on the bottom row, and the sixth position gets no drawing. Callers reach the
 * buttons through getButtons.
 */
package app.bond.ui;

import app.bond.render.BondSymbols;
import app.ui.BasePanel;
import app.ui.RadioIconButton;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class SymbolPalette extends BasePanel
{
    /**
     * Indices 0 to 2 are the top row and 3 to 5 the bottom row, left to right.
     */
    private RadioIconButton[]  buttons= new RadioIconButton[6];

    //---------------------------------------------------------------------------
    public SymbolPalette()
    {
        for (int i=0; i<6; i++)
            buttons[i]= new RadioIconButton();

        // Buttons step 52 pixels across, twice the 26-pixel symbol cell, so each lines up with a
        // symbol drawn in paintComponent.
        int  x= 3;
        int  y= 1;
        buttons[0].setBounds( x, y, 20, 20);
        x += 52;
        buttons[1].setBounds( x, y, 20, 20);
        x += 52;
        buttons[2].setBounds( x, y, 20, 20);
        x= 3;
        // Rows are 25 pixels apart: the symbol height of 20 plus 5.
        y += 25;
        buttons[3].setBounds( x, y, 20, 20);
        x += 52;
        buttons[4].setBounds( x, y, 20, 20);
        x += 52;
        buttons[5].setBounds( x, y, 20, 20);

        for (int i=0; i<6; i++)
            add( buttons[i]);
    }

    //---------------------------------------------------------------------------
    public void paintComponent( Graphics g)
    {
        super.paintComponent( g);

        int  width= 26;
        int  height= 20;

        int  startX= 1;
        int  startY= 1;
        Graphics2D  g2= (Graphics2D)g;
        BondSymbols.drawBondLeft( g2, startX, startY, startX + width/4, startY + height,
                                  1.0f, 5);
        BondSymbols.drawBondRight( g2, startX + 3* width/4, startY, startX + width,
                                   startY + height, 1.0f, 5);
        // Steps two cells, 52 pixels, matching the button pitch.
        startX += 2* width;
        BondSymbols.drawBondLeft( g2, startX, startY, startX + width/4, startY + height,
                                  1.0f, 0);
        BondSymbols.drawBondRight( g2, startX + 3* width/4, startY, startX + width,
                                   startY + height, 1.0f, 0);
        startX += 2* width;
        // This pair is drawn 3 pixels further left and 1 to 2 pixels further right than the
        // others, widening the space around its button.
        BondSymbols.drawBondLeft( g2, startX-3, startY, startX + width/4-3, startY + height,
                                  1.0f, 1);
        BondSymbols.drawBondRight( g2, startX + 3* width/4+2, startY, startX + width+1,
                                   startY + height, 1.0f, 1);

        startX= 1;
        // The second row starts 25 pixels lower, as the buttons do.
        startY += height + 5;
        BondSymbols.drawBondLeft( g2, startX, startY, startX + width/4, startY + height,
                                  1.0f, 4);
        BondSymbols.drawBondRight( g2, startX + 3* width/4, startY, startX + width,
                                   startY+ height, 1.0f, 4);
        startX += 2* width;
        BondSymbols.drawBondLeft( g2, startX, startY, startX + width/4, startY + height,
                                  1.0f, 3);
        BondSymbols.drawBondRight( g2, startX + 3* width/4, startY, startX + width,
                                   startY + height, 1.0f, 3);
    }


    /**
     * Returns the array itself, so changes to it affect this panel's buttons.
     */
    public RadioIconButton[] getButtons()
    {
        return buttons;
    }

}
