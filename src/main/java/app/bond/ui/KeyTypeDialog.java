/*
 * Dialog for choosing a key symbol's direction, style and a length value. It places a
 * KeySymbolIcon preview, a spinner, a help text and OK and Cancel buttons, then shows itself from
 * the constructor, so a modal dialog blocks there until it closes. OK copies the preview's shape
 * and style, and the spinner value times 15, into fields the getters return. Without OK those
 * fields keep their starting values, which are -1 for shape and style with the two-argument
 * constructor.
 */
package app.bond.ui;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;

public class KeyTypeDialog extends KeyNavDialog implements ActionListener
{
    /**
     * Static, so one handle is passed into init and replaced by its result across all instances.
     */
    private static int windowHandle= 0;

    int shape= -1;
    int style= -1;
    /**
     * Stored in units of 15: a spinner value of 3 is kept as 45.
     */
    int angle= 15;
    private KeySymbolIcon symbolIcon;
    private NumberSpinner  angleSpinner;

    //建立一种形状, 一种线型, 一个角度的绘制对话框
    public KeyTypeDialog( Frame parent, boolean modal)
    {
        super( parent, modal);
        buildControls();
        setTitle( "键号类型");
        show();
    }

    //根据给定的初始值, 建立一种形状, 一种线型, 一个角度的绘制对话框
    public KeyTypeDialog( Frame parent, boolean modal, int shape, int style, int angle)
    {
        super( parent, modal);

        // Set before buildControls so the spinner starts from the given angle.
        this.shape= shape;
        this.style= style;
        this.angle= angle;

        buildControls();
        setTitle( "键号类型转换");
        // The icon is built with direction 0 and style 6; these lines replace that with the given
        // values.
        this.symbolIcon.shape= shape;
        this.symbolIcon.style= style;
        this.symbolIcon.repaint();

        show();
    }

    //--------------------------------------------------------------------------
    private void buildControls()
    {
        int currentX, currentY;

        symbolIcon= new KeySymbolIcon( 0, 6);
        symbolIcon.setBorder( BorderFactory.createLoweredBevelBorder());
        ComponentUtil2.addPreferred( symbolIcon, contentPanel, 0, 0, 75, 75);

        currentX= 2;
        currentY= 80;

        // The starting value is angle/15 truncated: the default 15 gives 1, and 40 would give 2.
        angleSpinner= new NumberSpinner( (int)(angle / 15.0f), 1, 40 );
        angleSpinner.setLimit( 1.0, 10.0, true, false, 1.0);
        angleSpinner.enableCheck();
        MnemonicLabel  widthLabel= new MnemonicLabel( "长度(L):", 'L');
        angleSpinner.addWithLabel( contentPanel, currentX, currentY, widthLabel,
                                  widthLabel.getPreferredSize().width+ 20, this);

        // The unit label sits 10 pixels right of the label and spinner; its right edge sets the
        // dialog width.
        currentX= widthLabel.getWidth() + angleSpinner.getWidth() +
                  10 * 1;
        MnemonicLabel  unitLabel= new MnemonicLabel( "(个字符宽)");
        unitLabel.layoutIn( contentPanel, currentX, currentY);
        currentX += unitLabel.getWidth();
        int  dialogWidth= currentX;

        currentX= 2;
        currentY += angleSpinner.getHeight() + 5;
        TextLabel  textString= new TextLabel( "单击各个方向可改变键号角度，单击键号可改变键号类型。",
                                              contentPanel, currentX, currentY,
                                              dialogWidth - currentX, 2* 20);

        //按钮放在右上方
        currentX= dialogWidth - 74;
        // The buttons take the rightmost 74 pixels of the computed width and are stacked 10 pixels
        // apart.
        currentY= 10;
        defaultButton= new PushButton( "确定", contentPanel, currentX, currentY, this);
        defaultButton.addActionListener( this);
        currentY += defaultButton.getHeight() + 10;
        altButton= new PushButton( "取消", contentPanel, currentX, currentY, this);
        altButton.addActionListener( this);

        // The height is the sum of the preview, spinner and help text heights.
        int  dialogHeight= symbolIcon.getHeight() + angleSpinner.getHeight() +
                           textString.getPreferredSize().height;
        windowHandle= init( windowHandle, dialogWidth, dialogHeight);
    }

    //--------------------------------------------------------------------------
    public void actionPerformed( ActionEvent e)
    {
        if (e.getSource() == defaultButton)  //OK button
        {
            // Example: a spinner value of 3 gives angle 45; a fractional product is truncated.
            angle= (int)(angleSpinner.getValue()* 15.0);
            shape= symbolIcon.shape;
            style= symbolIcon.style;
            // Only the OK button stores results; any other source leaves the fields untouched.
            close();
        }
    }

    public int getShapeType()
    {
        return shape;
    }

    public int getStyle()
    {
        return style;
    }

    public int getAngle()
    {
        return angle;
    }
    /** The symbol shape chosen; -1 when the dialog was left without OK (getShapeType). */
    public int getKeyValue() {
        return getShapeType();
    }
}
