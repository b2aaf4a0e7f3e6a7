/*
 * Builds the first wizard page, where the user picks delimiter or fixed-width splitting and, when
 * the model is editable, the first row to import, above a scrolling preview of the text. The
 * preview pairs a TextLinesPanel with a LineNumberPanel row header, both drawn from the shared
 * DataModel. Vertical scrolling is snapped to 24-pixel rows and stored in the model as a scroll
 * row before both views repaint. Entering a start row writes the selected index into the model and
 * decides again which scroll bars are usable. TextWizardDialog reads the chosen mode, calls
 * syncRow and refresh when returning here, and calls release on teardown.
 */
package app.allocation;

import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Uses a null layout, so every child is placed by the explicit coordinates computed in the
 * constructor.
 */
public class SeparatorPanel extends JPanel implements AdjustmentListener, ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Horizontal threshold: when the model's maximum horizontal scroll is at most this, the
	 * horizontal bar is disabled.
	 */
	private int maxScrollX;
	/**
	 * Matches the 120 in the preview's placed height; a model vertical extent at or below it
	 * disables the vertical bar.
	 */
	private int maxRowScroll;
	private FontMetrics fontMetrics;
	private DataModel model;
	private JScrollBar hScrollBar;
	private JScrollBar vScrollBar;
	private JScrollPane scrollPane;
	private GroupTitleLabel methodLabel;
	private GroupTitleLabel startRowLabel;
	private GroupTitleLabel previewLabel;
	private MnemonicLabel hintLabel;
	private MnemonicLabel infoLabel;
	private MnemonicLabel startRowHint;
	/**
	 * Package-visible so the dialog can validate it; it stays null unless the model is editable,
	 * which is why release and the dialog's checkSelectedRow test it for null.
	 */
	NumberSpinner rowField;
	private RadioIconButton delimiterRadio;
	private RadioIconButton fixedWidthRadio;
	private RadioGroup radioGroup;
	private TextLinesPanel previewTable;
	private LineNumberPanel rowHeader;
	
	public SeparatorPanel(DataModel model, String sourceName, TextWizardDialog dialog) {
		super(null);
		this.model = model;
		setOpaque(false);
		setPreferredSize(new Dimension(635, 325));
		fontMetrics = getFontMetrics(ThemeManager.defaultFont);
		
		int width1 = fontMetrics.stringWidth("导入起始行(P):");
		int width2 = fontMetrics.stringWidth(" 分隔符号(D)");
		int width3 = fontMetrics.stringWidth(" 固定宽度(W)");
		// x1 is the wider radio label plus 30 pixels, and x2 adds the radios' 6-pixel left inset,
		// so both description lines start at the same x past either radio; width1 later sizes the
		// start-row label.
		int x1 = (width2 > width3) ? width2 : width3;
		x1 += 20 + 10;
        int x2 = 6 + x1;
		// Upper rows are 20 pixels apart, with 4 extra pixels before each start-row line, while
		// the preview group starts at a fixed 160.
		int y1 = 40;
		int y2 = y1 + 20;
		int y3 = y2 + 20;
        int y4 = y3 + 20 + 4;
        int y5 = y4 + 20 + 4;
		int y6 = 160;
        int y7 = y6 + 20 + 4;
		maxScrollX = 574 - fontMetrics.stringWidth("99999") - 2;
		maxRowScroll = 120;
		
        hintLabel = new MnemonicLabel("本步骤选择文本分列的方式: 分隔符方式或等宽方式。");
        hintLabel.layoutIn(this, 0, 0);
        infoLabel = new MnemonicLabel("文本分列向导已判定您的数据具有分隔符。          ");
        infoLabel.layoutIn(this, 0, 20);
		methodLabel = new GroupTitleLabel("分列方式", 635);
		methodLabel.added(this, 0, y1);
		delimiterRadio = new RadioIconButton(" 分隔符号(D)", true, 'D');
		delimiterRadio.placeIn(this, 6, y2);
		fixedWidthRadio = new RadioIconButton(" 固定宽度(W)", false, 'W');
		fixedWidthRadio.placeIn(this, 6, y3);
        new MnemonicLabel("------ 将文本按照一个或多个分隔符号分成多列。").layoutIn(this, x2, y2);
        new MnemonicLabel("------ 将文本分成多列，每列中的字段等宽对齐。").layoutIn(this, x2, y3);
		radioGroup = new RadioGroup(new RadioIconButton[] {delimiterRadio,
																		fixedWidthRadio}, dialog, null);
		// Delimiter mode is selected first, so getModeIndex returns 0 until the user switches.
		radioGroup.selectIndex(0);
		
		// The start-row group exists only for editable models; its spinner is limited to 1 through
		// the number of model rows and reports to this panel when its text field fires an action.
		if(model.isEditable()) {
			String _sourceName = ComponentUtil2.abbreviatePath(sourceName, ThemeManager.defaultFont, 615.0F, '\0');
        	startRowLabel = new GroupTitleLabel(_sourceName, 635);
        	startRowHint = new MnemonicLabel("导入起始行(P):", 'p');
        	rowField = new NumberSpinner(1, 1, width1);
        	rowField.setLimit(1.0, (model.getRows()).length, true, false, 1.0);
        	startRowLabel.added(this, 0, y4);
        	rowField.enableCheck();
        	rowField.getTextField().setMaxLength(36);
        	rowField.getTextField().setColumns(16);
			rowField.addWithLabel(this, x2, y5, startRowHint, width1 + 10, dialog);
        	rowField.getTextField().addActionListener(this);
        }

		previewLabel = new GroupTitleLabel("预览", 635);
        previewLabel.added(this, 0, y6);
		rowHeader = new LineNumberPanel(model);
		previewTable = new TextLinesPanel(model);
		scrollPane = ComponentUtil2.createScrollPane(previewTable, 10);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setRowHeaderView(rowHeader);
		scrollPane.getRowHeader().setOpaque(false);
		// Both bars are always shown, and the row header follows the view vertically.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
		MnemonicLabel.placeComponent(this, scrollPane, 0, y7, 635, 120+7+14);
		hScrollBar = scrollPane.getHorizontalScrollBar();
		vScrollBar = scrollPane.getVerticalScrollBar();
		hScrollBar.setBackground(DataModel.scrollBackground);
		vScrollBar.setBackground(DataModel.scrollBackground);
		// Horizontal scrolling moves by the width of one 'M'; vertical scrolling moves by 24, the
		// row height that adjustmentValueChanged snaps to and syncRow divides by.
		hScrollBar.setUnitIncrement(fontMetrics.stringWidth("M"));
		vScrollBar.setUnitIncrement(24);
		// Bars start disabled when the content fits; refresh and actionPerformed decide this again
		// later.
		if(model.getMaxScrollY() <= maxRowScroll) {
			vScrollBar.setEnabled(false);
		}
		if(model.getMaxScrollX() <= maxScrollX) {
			hScrollBar.setEnabled(false);
		}
		// Only vertical changes are listened to, so horizontal scrolling leaves the model's scroll
		// row alone.
		vScrollBar.addAdjustmentListener(this);
	}

    /** 返回所选分列方式的序号（0为分隔符号，1为固定宽度） */
    protected int getModeIndex() {
		return radioGroup.getSelectedIndex();
    }
    
    /** 将滚动位置对齐到24像素的行高，并同步预览表与行号 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
        // A position off a 24-pixel boundary is rounded up to the next one: 30 leaves remain 6 and
        // becomes 48, while 48 stays. setValue fires this listener again with the snapped value,
        // whose remainder is 0, so it settles. The scroll row is then the value over 24, which is
        // 2 here.
        int q = e.getValue();
        int val = (q/24 + 1)*24;
        int remain = q%24;
        JScrollBar scrollbar = (JScrollBar)e.getAdjustable();
        if(remain != 0) scrollbar.setValue(val);
        model.setScrollRow(scrollbar.getValue()/24);
        previewTable.repaint();
        rowHeader.repaint();
    }
	
	/** 按滚动条位置同步模型的滚动行 */
	protected void syncRow() {
		// Divides by the unit increment, which the constructor sets to 24, so the row matches the
		// one adjustmentValueChanged computes.
		model.setScrollRow(vScrollBar.getValue() / vScrollBar.getUnitIncrement());
	}
	
	/** 联动行刷新（对rowField而言） */
	public void actionPerformed(ActionEvent e) {
		// An entry past the last row becomes rows+1 and sets the model's limited flag; for 5 rows,
		// 9 becomes 6, past the row count that the dialog's checkSelectedRow compares against. An
		// entry of 0 becomes 1. The view then returns to its origin, and both bars are enabled or
		// disabled against the new model extents before the preview is resized.
		int curRow = (int)rowField.getValue(true);
		model.setLimited(false);
		if(curRow > (model.getRows()).length) {
			curRow = (model.getRows()).length + 1;
			model.setLimited(true);
		} else if (curRow == 0) curRow = 1;
		model.setSelectedIndex(curRow);
		model.setScrollRow(vScrollBar.getValue()/24);
		scrollPane.getViewport().setViewPosition(new Point(0, 0));
		vScrollBar.setEnabled(model.getMaxScrollY() > maxRowScroll);
		hScrollBar.setEnabled(model.getMaxScrollX() > maxScrollX);
	    previewTable.updateSize();
		rowHeader.repaint();
	}
	
	/** 刷新预览表 */
	protected void refresh() {

		// Only the horizontal bar is decided again here; the vertical bar keeps its last state.
		if(model.getMaxScrollX() <= maxScrollX) {
			hScrollBar.setEnabled(false);
		} else hScrollBar.setEnabled(true);
		previewTable.updateSize();
		repaint();
	}
	
	protected void release() {
		removeAll();
		hScrollBar = null;
		vScrollBar.addAdjustmentListener(null);
		vScrollBar = null;
		scrollPane = null;
		methodLabel = null;
		startRowLabel = null;
		previewLabel = null;
		hintLabel = null;
		infoLabel = null;
		startRowHint = null;
		// The spinner's listener is detached and the spinner disposed only when the start-row
		// group was built.
		if(rowField != null) {
			rowField.getTextField().removeActionListener(this);
			rowField.dispose();
			rowField = null;
		}
		delimiterRadio = null;
		fixedWidthRadio = null;
		radioGroup = null;
		previewTable = null;
		rowHeader = null;
	}
}
