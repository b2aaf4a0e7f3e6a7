/*
 * Lays out twelve mark styles in a 3 × 4 grid, each cell holding a radio button and a
 * StyleItemPanel that draws the style. A RadioGroup over the buttons tracks the choice, starting
 * from the given command's style when there is one. Arrow up and down move the selection by rows,
 * and a qualifying double click saves the choice the same way the owner dialog's OK does and then
 * closes that dialog.
 */
package app.bond.ui;

import app.doors.build.DoorCommand;
import app.doors.build.DoorFactory;
import app.bond.util.AttrHelper;
import app.core.content.ContentData;
import app.core.content.StyleSource;
import app.ui.BasePanel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import emo.doors.AttrStore;
import app.system.AppSystem;
import app.system.IconLoader;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

public class StyleGridPanel extends BasePanel implements SelectionListener, MouseListener, KeyListener {

    private AppSystem app;
    private RadioGroup selector;

    private BasePanel[] cells;
    private StyleItemPanel[] items;
    private RadioIconButton[] checks;

    private boolean isTop;  // 顶点坐标
    private MarkTypeDialog owner;
    private DoorCommand markAttr;

    public StyleGridPanel(AppSystem app, int width, int hight, boolean isTop, DoorCommand markAttr, MarkTypeDialog owner) {
        super("风格", width, hight);
        cells = new BasePanel[12];
        items = new StyleItemPanel[12];
        checks = new RadioIconButton[12];
        this.app = app;
        this.isTop = isTop;
        this.owner = owner;
        this.markAttr = markAttr;
        buildGrid(markAttr);
    }

    /**
     * 创建标记风格选择控件.
     */
    private void buildGrid(DoorCommand markAttr) {
        // Three rows of four cells with 8 pixel gaps; cell i is at row i / 4 and column i % 4,
        // which the arrow-key arithmetic relies on.
        setLayout(new GridLayout(3, 4, 8, 8));
        int length = cells.length;
        for (int i = 0; i < length; i++) {
            cells[i] = new BasePanel();
            cells[i].setLayout(null);
            cells[i].setBorder(BorderFactory.createLoweredBevelBorder());
            add(cells[i]);
        }

        // 加载样式显示条
        ImageIcon img = IconLoader.loadIcon(1040);
        // One icon is shared by all twelve items; each cell gets a radio button across its face
        // and its style item at x 20, and each button is passed to the owner.
        for (int i = 0; i < length; i++) {
            checks[i] = new RadioIconButton();
            ComponentUtil2.addPreferred(checks[i], cells[i], 1, 0, 55, 45);
            // 显示风格选择条
            items[i] = new StyleItemPanel(i, isTop, checks[i], img);
            ComponentUtil2.addPreferred(items[i], cells[i], 20, 3, 33, 36);
            checks[i].addMouseListener(this);
            checks[i].addKeyListener(this);
            owner.onAttach(checks[i]);
        }

        // This panel is the selection listener, so selected repaints the chosen item.
        selector = new RadioGroup(checks, null, this);
        byte markType = 0;
        // 获取当前标记类型
        if (markAttr != null) {
            // The stored line style is mapped back to its grid index; with no command the first
            // cell is selected.
            markType = toMarkType(AttrHelper.getAttr(markAttr, -93));
        }
        selector.selectIndex(markType);
    }

    /**
     * 实现SelectionListener接口，处理控件的状态选中。
     */
    public void selected(RadioGroup js, int index) {
        // Repaints the newly chosen item so its focus frame is redrawn.
        items[index].repaint();
    }

    /**
     * 获取面板的距离.
     */
    @Override
    public Insets getInsets() {
        // Fixed margins around the grid: 22 on top, 12 on the left and 10 on the other sides.
        return new Insets(22, 12, 10, 10);
    }

    public RadioGroup getSelector() {
        return selector;
    }

    public StyleItemPanel[] getItems() {
        return items;
    }

    /**
     * 将缺省的线风格转换成 标注风格
     * @param bond_primary_index
     * @return 标注风格值.
     */
    public byte toMarkType(int bond_primary_index) {
        // Inverse of StyleItemPanel.drawLine: returns the grid index that draws the given line
        // style. Codes shared by top and bottom depend on isTop; for example 22 is index 10 on top
        // but 9 below, and 13 and 14, the top and bottom codes for index 5, both give 5. Unknown
        // codes give index 0.
        switch (bond_primary_index) {
            case 0: return 3;
            case 1: return 4;
            case 10: return 0;
            case 11: return 1;
            case 12: return 2;
            case 13: return 5;
            case 14: return 5;
            case 15: return 6;
            case 16: return 7;
            case 17: return 7;
            case 18: return 8;
            case 19: return 8;
            case 20: return 9;
            case 22: return isTop ? (byte) 10 : (byte) 9;
            case 23: return isTop ? (byte) 11 : (byte) 10;
            case 24: return 11;
            default: return 0;
        }
    }

    public void mouseClicked(MouseEvent e) {
        // Acts only on a double click that ComponentUtil2.isPopupTrigger also accepts; the
        // attribute block is built as in MarkTypeDialog's OK.
        if (e.getClickCount() == 2 && ComponentUtil2.isPopupTrigger(e)) {
            // 双击时将数据写入commans.
            int markType = isTop ? 11 : 12;
            AttrStore store = AttrHelper.attrsFor(app, null);
            int block = store.createBlock(2);
            store.setAttr(block, -93, owner.getSelectedType());
            store.setAttr(block, -94, markType);
            StyleSource source = app.getStyleSource();
            if (markAttr == null) {
                int attrIndex = store.findAttr(block, 268435504, -1);
                markAttr = DoorFactory.newFormatCommand(source.getDocument().getRoot(), attrIndex);
                source.addContents(new ContentData[] { markAttr });
            } else {
                int attrIndex = store.findAttr(block, 268435504, markAttr.getSharedAttrIndex());
                // An existing command is updated with the new attribute index, passing the
                // document root's flags as both flag arguments.
                int docFlags = source.getDocument().getRoot().getFlags();
                markAttr.applyTo(store, attrIndex, docFlags, docFlags);
            }
            // The reference is dropped, then the owner dialog closes.
            markAttr = null;
            owner.close();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Other keys, such as left and right, leave the index unchanged and reselect the current
        // cell.
        int index = selector.getSelectedIndex();
        // Up: from 0 to 3, add 8 (2 becomes 10, 3 becomes 11); from 4 upward, subtract 4 (7
        // becomes 3).
        if (e.getKeyCode() == KeyEvent.VK_UP) {// 按上键 处理方式
            if (index == 0) {
                index = 8;
            } else if (index - 4 < 0) {
                index += 8;
            } else {
                index -= 4;
            }
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {// 按下键 处理方式
            // Down: 11 stays at 11; from 8 to 10, subtract 8 (8 becomes 0, 9 becomes 1); otherwise
            // add 4 (4 becomes 8).
            if (index == 11) {
                index = 11;
            } else if (index + 4 > 11) {
                index -= 8;
            } else {
                index += 4;
            }
        }
        selector.selectIndex(index);
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
}
