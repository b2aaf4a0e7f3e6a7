/*
 * Lays out nine mutually exclusive RadioIconButtons in a 3 x 3 grid on a white 140 x 60 panel and
 * draws a black outline behind them. Clicks are watched on every button, and a double click calls
 * host.applyChanges(). Selection indexes follow the ToggleGroup array order, not the screen order:
 * 0 is center, then top-left, top-middle, top-right, mid-left, mid-right, bottom-left,
 * bottom-middle and bottom-right at 8.
 */
package emo.pg.taskpane;

import app.ui.BasePanel;
import app.ui.RadioIconButton;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.border.SoftBevelBorder;

class GridPanel extends BasePanel implements MouseListener
{
    private RadioIconButton center;         //中
    private RadioIconButton topLeft;        //左上
    private RadioIconButton topRight;       //右上
    private RadioIconButton bottomRight;    //右下
    private RadioIconButton topMiddle;      //上中
    private RadioIconButton midRight;       //右中
    private RadioIconButton bottomLeft;     //左下
    private RadioIconButton bottomMiddle;   //下中
    private RadioIconButton midLeft;        //左中

    /**
     * 按钮组
     */
    private ToggleGroup selection;
    /**
     * The dialog that is told to apply changes when a button is double-clicked.
     */
    final AnimationDialog host;

    public GridPanel(AnimationDialog rot){
        super(null);
        host = rot;
        setBackground(Color.WHITE);
        setSize(140, 60);
        setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));

        center = new RadioIconButton();
        topLeft = new RadioIconButton();
        topRight = new RadioIconButton();
        bottomRight = new RadioIconButton();
        topMiddle = new RadioIconButton();
        midRight = new RadioIconButton();
        bottomLeft = new RadioIconButton();
        bottomMiddle = new RadioIconButton();
        midLeft = new RadioIconButton();

        // Columns are at x = 0, 60 and 120, and rows at y = 0, 20 and 40.
        topLeft.placeIn(this, 0, 0);
        topMiddle.placeIn(this, 60, 0);
        topRight.placeIn(this, 120, 0);
        midLeft.placeIn(this, 0, 20);
        center.placeIn(this, 60, 20);
        midRight.placeIn(this, 120, 20);
        bottomLeft.placeIn(this, 0, 40);
        bottomMiddle.placeIn(this, 60, 40);
        bottomRight.placeIn(this, 120, 40);

        // This array order fixes the indexes used by getSelectedIndex and setSelectedIndex; e.g.
        // index 3 is topRight.
        selection = new ToggleGroup(
                new RadioIconButton[]{center, topLeft, topMiddle, topRight, midLeft, midRight, bottomLeft, bottomMiddle, bottomRight},
                null, null);

        center.addMouseListener(this);
        topMiddle.addMouseListener(this);
        bottomMiddle.addMouseListener(this);
        midLeft.addMouseListener(this);
        midRight.addMouseListener(this);
        bottomRight.addMouseListener(this);
        bottomLeft.addMouseListener(this);
        topRight.addMouseListener(this);
        topLeft.addMouseListener(this);
    }

    @Override
    public void paintComponent(Graphics g){
        super.paintComponent(g);
        Color lastColor = g.getColor();
        g.setColor(Color.BLACK);
        // The outline is inset 10 px on every side; the previous colour is put back so later
        // painting is unaffected.
        g.drawRect(10, 10, 120, 40);
        g.setColor(lastColor);
    }

    /**
     * 得到所选对象的索引
     * @return
     */
    public int getSelectedIndex(){
        return selection.getSelectedIndex();
    }

    public void setSelectedIndex(int index){
        // Only indexes above 8 are ignored; a negative value reaches selectIndex unchanged.
        if (index > selection.buttons.length - 1){ //边界判断
            return;
        }
        selection.selectIndex(index);
    }

    public java.awt.Component getSelectedComponent(){
        // Maps the group index back through the same array order, so index 0 yields center.
        return selection.buttons[selection.getSelectedIndex()];
    }

    /**
     * 释放资源
     */
    public void dispose(){
        // After this, getSelectedIndex, setSelectedIndex and getSelectedComponent throw
        // NullPointerException because selection is null.
        center = null;
        topMiddle = null;
        bottomMiddle = null;
        midLeft = null;
        midRight = null;
        bottomRight = null;
        bottomLeft = null;
        topRight = null;
        topLeft = null;

        selection = null;
    }

    /**
     * 鼠标点击动作触发
     */
    public void mouseClicked(MouseEvent e){
        if (e.getSource() == center || e.getSource() == topMiddle
                || e.getSource() == bottomMiddle || e.getSource() == midLeft
                || e.getSource() == midRight || e.getSource() == bottomRight
                || e.getSource() == bottomLeft || e.getSource() == topRight
                || e.getSource() == topLeft){
            // Only a double click triggers anything here; single clicks do nothing in this
            // handler.
            if (e.getClickCount() == 2){
                host.applyChanges();
            }
        }
    }

    public void mouseEntered(MouseEvent e){

    }

    public void mouseExited(MouseEvent e){

    }

    public void mousePressed(MouseEvent e){

    }

    public void mouseReleased(MouseEvent e){

    }
}
