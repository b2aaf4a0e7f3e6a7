/*
 * Preview area that delegates all painting to FontPropertyEditor.paintValue, drawing the editor's
 * current font inside its bounds less one pixel at the right and bottom.
 */
package app.ui.fonteditor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import app.ui.BasePanel;

class FontPreviewPanel extends BasePanel {
    final FontPropertyEditor editor;
    
    FontPreviewPanel(FontPropertyEditor editor) {
        this.editor = editor;
     }
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(150, 60);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        editor.paintValue(g, new Rectangle(0, 0, getWidth() - 1, getHeight() - 1));
    }
}
