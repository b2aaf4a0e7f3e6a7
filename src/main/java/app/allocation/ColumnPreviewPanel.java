/*
 * Builds the fixed-width column-splitting step. Instruction labels sit on top, above a bordered
 * scroll pane whose view is a BitEditPanel grid and whose column header is a TickRulerPanel sized
 * to the model's content width. The panel uses absolute layout, so every child is placed at
 * explicit coordinates. Vertical scrolling snaps to whole 24-pixel rows, and the row reached is
 * written to the shared DataModel as its top row before the fixed-width preview is refreshed. Call
 * updateState after the model's content width changes so the horizontal bar and the grid layout
 * follow it.
 */
package app.allocation;

import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class ColumnPreviewPanel extends JPanel implements AdjustmentListener {

    /**
     * charWidth is the per-character pixel step given to the grid and ruler; maxContentWidth is
     * the content width in pixels up to which horizontal scrolling stays disabled.
     */
    private int charWidth, maxContentWidth;
    private int maxVisibleHeight, contentWidth, contentHeight;
    private DataModel model;
    private JScrollBar horizontalBar;
    private JScrollBar verticalBar;
    private MnemonicLabel titleLabel, firstHintLabel, secondHintLabel, thirdHintLabel, previewLabel;
    private BitEditPanel previewGrid;

    public ColumnPreviewPanel(DataModel model) {
        super(null);
        this.model = model;
        setOpaque(false);
        int width = 635;
        int height = 325;
        Dimension size = new Dimension(width, height);
        setPreferredSize(size);

        contentHeight = this.model.getContentHeight();
        contentWidth = this.model.getContentWidth();
        maxVisibleHeight = 150;
        maxContentWidth = 574;

        int minX = 0;
        int minY = 0;
        int maxX = width;

        // 本步骤通过在指定位置标上分列线，按照固定宽度划分文本。
        int labelX = minX;
        int labelY = minY;
        this.titleLabel = new MnemonicLabel("本步骤通过在指定位置标上分列线，按照固定宽度划分文本。");
        this.titleLabel.layoutIn(this, labelX, labelY);

        // 要建立分列线，请在要建立分列处单击鼠标。
        labelX = 20;
        labelY += 20;
        this.firstHintLabel = new MnemonicLabel("要建立分列线，请在要建立分列处单击鼠标。");
        this.firstHintLabel.layoutIn(this, labelX, labelY);

        // 要清除分列线，请双击分列线。
        labelY += 20;
        this.secondHintLabel = new MnemonicLabel("要清除分列线，请双击分列线。");
        this.secondHintLabel.layoutIn(this, labelX, labelY);

        // 要移动分列线，请按住分列线并拖至指定位置。
        labelY += 20;
        this.thirdHintLabel = new MnemonicLabel("要移动分列线，请按住分列线并拖至指定位置。");
        this.thirdHintLabel.layoutIn(this, labelX, labelY);

        // 预览
        labelY = 130;
        labelX = minX;
        this.previewLabel = new GroupTitleLabel("预览", maxX);
        this.previewLabel.layoutIn(this, labelX, labelY);

        // 对应行的数据
        labelY += 20 + 4;
        labelX = minX;
        int labelW = 635;
        int labelH = 171;

        FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
        // One less than the width of "w" in the default font, so a 7-pixel "w" gives a 6-pixel
        // column step.
        this.charWidth = fm.stringWidth("w") - 1;
        // 滚动面板先建立（此时视图尚为空），表格构造时需要引用它
        JScrollPane scrollPane = ComponentUtil2.createScrollPane(this.previewGrid, 10);
        scrollPane.getViewport().setOpaque(false);
        this.previewGrid = new BitEditPanel(this.model, this.charWidth, scrollPane);
        // The view is installed only now because previewGrid was still null when the scroll pane
        // was created.
        scrollPane.setViewportView(this.previewGrid);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
        scrollPane.setBorder(null);

        JPanel corner = new JPanel();
        corner.setBackground(getBackground());
        scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, corner);

        this.horizontalBar = scrollPane.getHorizontalScrollBar();
        this.verticalBar = scrollPane.getVerticalScrollBar();
        this.horizontalBar.setBackground(DataModel.scrollBarBackground);
        this.verticalBar.setBackground(DataModel.scrollBarBackground);
        this.horizontalBar.setUnitIncrement(fm.stringWidth("M"));
        this.verticalBar.setUnitIncrement(24);
        // A bar starts disabled when the content fits, so a content height of 150 or less leaves
        // the vertical bar off; only the horizontal bar is re-checked later, in updateState.
        if (this.contentHeight <= this.maxVisibleHeight)
            this.verticalBar.setEnabled(false);
        if (this.contentWidth <= this.maxContentWidth)
            this.horizontalBar.setEnabled(false);
        this.verticalBar.addAdjustmentListener(this);

        scrollPane.setColumnHeaderView(new TickRulerPanel(this.contentWidth, 10, this.charWidth));

        scrollPane.getColumnHeader().setOpaque(false);
        ComponentUtil2.addPreferred(scrollPane, this, labelX, labelY, labelW, labelH);
    }

    protected void updateState() {
        boolean maxWidthCheck = this.model.getContentWidth() <= this.maxContentWidth;
        if (maxWidthCheck)
            this.horizontalBar.setEnabled(false);
        else
            this.horizontalBar.setEnabled(true);
        this.previewGrid.updateLayout();
        repaint();
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        int value = e.getValue();
        int vIncrement = 24;
        // newVal is the next multiple of 24 above value: for value 30, 30/24 is 1, so newVal is 48
        // and modVal is 6.
        int newVal = (value / vIncrement + 1) * vIncrement;
        int modVal = value % vIncrement;
        JScrollBar adjBar = (JScrollBar)e.getAdjustable();
        // Setting 48 fires this listener again with a zero remainder, so both the nested call and
        // this one record row 48/24 = 2 and refresh.
        if (modVal != 0)
            adjBar.setValue(newVal);
        this.model.setTopRow(adjBar.getValue() / vIncrement);
        this.model.refreshFixedWidth();
        this.previewGrid.repaint();
    }

    protected void syncVerticalScroll() {
        // Divides by the unit increment, which the constructor sets to 24, giving the same row
        // number the adjustment listener computes.
        this.model.setTopRow(this.verticalBar.getValue() / this.verticalBar.getUnitIncrement());
    }

    protected void dispose() {
        this.horizontalBar = null;
        this.verticalBar = null;
        this.titleLabel = null;
        this.firstHintLabel = null;
        this.secondHintLabel = null;
        this.thirdHintLabel = null;
        this.previewLabel = null;
        // The grid releases its scroll pane before its reference is dropped; after dispose,
        // updateState and the listener must not run, since they dereference the cleared fields.
        this.previewGrid.releaseScrollPane();
        this.previewGrid = null;
    }
}
