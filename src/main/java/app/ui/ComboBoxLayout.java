/*
 * Places the arrow button of an AutoCompleteComboBox at its right edge and gives the editor field
 * the rest of the width, both spanning the height inside the insets.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
* Lays out the arrow button and the editor of a combo box.
*/
public class ComboBoxLayout implements LayoutManager 
{
    public void addLayoutComponent(String name, Component comp) 
    {}
    
    public void removeLayoutComponent(Component comp) 
    {}
    
    public Dimension preferredLayoutSize(Container parent)
    {
        Dimension prefSize = parent.getPreferredSize();
        return prefSize;
    }
    
    public Dimension minimumLayoutSize(Container parent) 
    {
        Dimension size = parent.getMinimumSize();
        return size;
    }
    
    public void layoutContainer(Container parent) 
    {
        AutoCompleteComboBox comboBox = (AutoCompleteComboBox)parent;
        int width = comboBox.getWidth();
        int height = comboBox.getHeight();
        
        Insets insets = comboBox.getInsets();
        // The button is a third of the inner width, capped at 20: width 150 with 2-pixel insets
        // gives 146 / 3 = 48, so 20, the button at x 128 and an editor 126 wide; at width 30
        // without insets the button gets 10 and the editor 20.
        int buttonSize = (width - insets.left - insets.right) / 3;
        int editorHeight = height - (insets.bottom + insets.top);
        
        if (buttonSize > 20) 
            buttonSize = 20;
        
        if (comboBox.arrowButton != null) 
            comboBox.arrowButton.setBounds(width - insets.right - buttonSize, insets.top, buttonSize, editorHeight);

        if (comboBox.editorField != null) 
            comboBox.editorField.setBounds(insets.left, insets.top, width - (insets.left + buttonSize + insets.right), editorHeight);
    } 
}
