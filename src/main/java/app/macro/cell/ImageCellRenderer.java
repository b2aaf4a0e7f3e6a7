/*
 * Shows a picture in a sheet cell through a bordered, white, opaque label that acts as the cell
 * editor. getEditorComponent places the label over the cell's rectangle, then fillImage sizes the
 * picture, widens the label to fit it and sets it as the icon. On any failure an error code is
 * shown and no component is returned. Stopping or cancelling only fires the matching event, and
 * dispose drops the label and value.
 */
package app.macro.cell;

import app.editor.CommandReceiver;
import app.editor.CellEditor;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import emo.text.input.ListenerHost;
import app.editor2.SheetLayout;
import app.solid.image.SolidPictureContent;
import app.solid.image.style.BorderStyle;

import app.dnd2.OfficeContext;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;

/**
 *  图片单元格渲染器
 *  Image cell renderer
 */
public class ImageCellRenderer extends ListenerHost implements CellEditor{
    /**
     *  暂存图片对象
     *  Temporary image object
     */
    protected Object value;

    /**
     *  JLabel
     */
    protected ClickableLabel label;
    protected int mode = 2;

    public ImageCellRenderer() {
        this.label = new ClickableLabel();
        this.label.setBorder(new LineBorder(Color.gray));
        this.label.setOpaque(true);
        this.label.setBackground(Color.white);
        this.mode = 2;
    }

    @Override
    public void setBorderStyle(BorderStyle style) {
    }

    public Object getValue() {
        return this.value;
    }

    @Override
    public boolean stopEditing() {
        this.fireEditingStopped();
        return true;
    }

    @Override
    public void cancelEditing(OfficeContext appContext) {
        this.fireEditingCanceled();
    }

    /**
     * 填充图片入单元格
     * @param sheetView smv
     * @param value 图片对象
     * @return 是否填充成功
     */
    private boolean fillImage(SheetView sheetView, Object value) {
        SolidPictureContent pc = (SolidPictureContent)value;
        int iWidth = pc.getDisplayWidth();
        int iHeight = pc.getDisplayHeight();
        // A display size of -1 in either direction takes the else branch: the label collapses to
        // zero size and the fill fails.
        if (iWidth != -1 && iHeight != -1) {
            // The bounds must be set to the display size before getImage, which reads the picture
            // at that size.
            pc.updateBounds(0.0F, 0.0F, iWidth, iHeight);
            BufferedImage im = pc.getImage();
            if (im == null) {
                MessageDialog.showErrorCode("w10597");
                return false;
            } else {
                Rectangle rc = this.label.getBounds();
                int oWidth = rc.width;
                // The label only grows, never shrinks. For example, a 50×20 label with an 80×15
                // picture becomes 80×20.
                int ow = rc.width - iWidth;
                int oh = rc.height - iHeight;
                if (ow < 0) {
                    rc.width = iWidth;
                }

                if (oh < 0) {
                    rc.height = iHeight;
                }

                // In right-to-left sheets the extra width grows leftwards. With x=100, width 50
                // and picture width 80, x becomes 70, so the right edge stays at 150.
                if (sheetView.isRightToLeft()) {
                    rc.x -= rc.width - oWidth;
                }

                this.label.setBounds(rc);
                // 0 is SwingConstants.CENTER, which centres any text on the icon both ways.
                this.label.setVerticalTextPosition(0);
                this.label.setHorizontalTextPosition(0);
                this.label.setIcon(new ImageIcon(im));
                // The value is stored only after a successful fill, so getValue keeps the previous
                // picture after a failure.
                this.value = value;
                return true;
            }
        } else {
            this.label.setSize(0, 0);
            MessageDialog.showErrorCode("w10597");
            // The failure path also resets this static sheet-wide flag.
            SheetLayout.rangeSelectionLocked = false;
            return false;
        }
    }

    public Component getEditorComponent(CommandReceiver sheetView, Object value, boolean selected, int row, int column, int hint, Rectangle rectangle) {
        this.label.setBounds(rectangle);
        // The rectangle is applied first because fillImage grows from the label's current bounds.
        // A null return signals that the picture could not be shown.
        return !this.fillImage((SheetView)sheetView, value) ? null : this.label;
    }

    public Component getComponent() {
        return this.label;
    }

    /** The component shown over the cell (the sheet's mouse handling looks into it). */
    @Override
    public Component getEditorComponent() {
        return this.label;
    }

    @Override
    public void dispose() {
        // After dispose, both getComponent methods return null.
        this.value = null;
        this.label = null;
    }

    public TextDocumentView getDocumentView() {
        return null;
    }

    public long getEditorFlags() {
        return 0L;
    }


    @Override
    public void dispatch(BorderStyle visitor) {
        // Forwards to setBorderStyle, which ignores the style.
        setBorderStyle(visitor);
    }
}
