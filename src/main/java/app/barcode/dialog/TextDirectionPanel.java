/*
 * Offers a choice of four text directions as TextDirectionIcon cells: one wide cell on top and
 * three tall cells beneath it. It implements SelectableGrid, so the shared mouse, key and focus
 * handlers can read and change the selected and hover indices. Changing either index updates the
 * icons' flags and repaints them.
 */
package app.barcode.dialog;

import emo.dialog.texture.GridFocusListener;
import emo.dialog.texture.SelectableGrid;
import emo.dialog.texture.SwatchPanelBase;
import emo.dialog.texture.TextureKeyHandler;
import emo.dialog.texture.TextureMouseHandler;

public class TextDirectionPanel extends SwatchPanelBase implements SelectableGrid
{
    private TextDirectionIcon[] buttons = new TextDirectionIcon[4];
    private int selectedIndex;
    /**
     * -1 means no cell is hovered.
     */
    private int highlightIndex = -1;
    
    public TextDirectionPanel()
    {
        this.setLayout(null);
        for(int i = 0; i < 4; ++i)
        {
            this.buttons[i] = new TextDirectionIcon(this, i);
        }
        this.buttons[0].setBounds(10, 17, 94, 24);
        this.buttons[1].setBounds(10, 45, 28, 77);
        this.buttons[2].setBounds(43, 45, 28, 77);
        this.buttons[3].setBounds(76, 45, 28, 77);
        for(int i = 0; i < 4; ++i)
        {
            this.add(this.buttons[i]);
            this.buttons[i].addMouseListener(new TextureMouseHandler(this, i));
        }
        this.addKeyListener(new TextureKeyHandler(this));
        this.addFocusListener(new GridFocusListener(this));
    }
    
    @Override
    public int getCellCount()
    {
        return 4;
    }
    
    @Override
    public int getColumnCount()
    {
        // Reports one column while the top cell is selected and three otherwise, matching the
        // single top cell and the row of three below.
        if(this.selectedIndex == 0)
        {
            return 1;
        }
        return 3;
    }
    
    @Override
    public int getRowCount()
    {
        return 2;
    }
    
    public int getSelectedIndex()
    {
        return this.selectedIndex;
    }
    
    public void setSelectedIndex(int selectedIndex)
    {
        // The new cell is marked selected, and focused only while the panel has focus; the
        // previous cell is cleared only when it differs. An index outside 0 to 3 throws when it
        // reaches the array.
        int n = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        this.buttons[selectedIndex].selected = true;
        if(this.hasFocus())
        {
            this.buttons[selectedIndex].focused = true;
        }
        else
        {
            this.buttons[selectedIndex].focused = false;
        }
        this.buttons[selectedIndex].repaint();
        if(n != selectedIndex)
        {
            this.buttons[n].selected = false;
            this.buttons[n].focused = false;
            this.buttons[n].repaint();
        }
    }
    
    @Override
    public int getHoverIndex()
    {
        return this.highlightIndex;
    }
    
    @Override
    public void setHoverIndex(int highlightIndex)
    {
        // Only the hovered cell shows its focus rectangle; -1 clears it on all four cells, and
        // every cell is repainted.
        this.highlightIndex = highlightIndex;
        for(int i = 0; i < 4; ++i)
        {
            if(i == highlightIndex)
            {
                this.buttons[i].focused = true;
            }
            else
            {
                this.buttons[i].focused = false;
            }
            this.buttons[i].repaint();
        }
    }
}
