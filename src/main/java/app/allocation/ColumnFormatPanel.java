/*
 * A Swing panel where the user picks, for one column at a time, how imported text is converted,
 * sets the decimal and thousands separators and, optionally, a target range. Radio choices are
 * written into the model's column-format array at the preview table's selected column, and the
 * matching header label is updated. Codes are 0 for general, 1 for text, 3 for skip and 20–25 for
 * the six date orders. rebuildColumns recreates the header labels from the model's column ends, so
 * it must run before any radio selection or header click. Vertical scrolling re-parses the model
 * from a new first row, and horizontal scrolling shifts the header labels.
 */
package app.allocation;

import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.FormulaField;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class ColumnFormatPanel extends JPanel implements
		ActionListener, SelectionListener, AdjustmentListener, MouseListener {
	private DataModel model;
	/**
	 * True from construction until the first rebuildColumns call, which clears it; isReady exposes
	 * it.
	 */
	private boolean ready;
	/**
	 * Width of the preview area; when the model's content width is no greater than this, the
	 * horizontal bar is disabled.
	 */
	private final int fixedWidth;
	private final int defaultWidth;
	/**
	 * Right-hand x positions of the columns as reported by the model; it is refreshed on every
	 * rebuild.
	 */
	private int[] columnEnds;
	/**
	 * One header label per column, in the same order as columnEnds; it is empty until
	 * rebuildColumns fills it.
	 */
	private TextLabel[] headerCells;
	private JScrollBar horizontalBar;
	private JScrollBar verticalBar;
	JScrollPane scrollPane;
	private BasePanel headerPanel;
	private BasePanel dataFormatPanel;
	private BasePanel separatorPanel;
	private GroupTitleLabel previewLabel;
	private MnemonicLabel formatNote;
	private MnemonicLabel normalNote;
	private MnemonicLabel separatorNote;
	private MnemonicLabel decimalLabel;
	private MnemonicLabel thousandsLabel;
	private MnemonicLabel targetLabel;
	private RadioIconButton normalRadio;
	private RadioIconButton textRadio;
	private RadioIconButton dateRadio;
	private RadioIconButton skipRadio;
	private RadioGroup radioGroup;
	private AutoCompleteComboBox dateCombo;
	private SelectableGridPanel previewTable;
	private TextWizardDialog host;
	FormulaField targetField;
	PushButton resetButton;
	AutoCompleteComboBox decimalCombo;
	AutoCompleteComboBox thousandsCombo;

	public ColumnFormatPanel(DataModel model, String defaultTarget,
			boolean targetMiss, TextWizardDialog host) {
		// The null layout means every child is placed at the absolute coordinates given below.
		super(null);
		this.model = model;
		columnEnds = model.getColumnEnds();
		this.host = host;

		setOpaque(false);
		setPreferredSize(new Dimension(635, 325));

		defaultWidth = 120;
		fixedWidth = 574;
		FontMetrics f = this.getFontMetrics(ThemeManager.defaultFont);
		ready = true;
		final int targetLabelWidth = f.stringWidth("目标区域(N):");
		final int shortLabelWidth = f.stringWidth("小数位分隔符(L):");
		final int longLabelWidth = f.stringWidth("千分位分隔符(H):");
		final int maxLabelWidth = Math.max(shortLabelWidth, longLabelWidth);
		final int formulaEditHeight = 65;
		// The label, a 5-pixel gap and the field together fill the 405-pixel width, the same width
		// as the separator panel above it at x 230.
		final int targetEditWidth = 405 - targetLabelWidth - 5;
		// The width left after the 8-pixel margin, the label, the 90-pixel combo and a 74-pixel
		// span is split in half. For example, a 100-pixel label gives (405-100-90-74-8)/2 = 66.
		final int separatorPadding = (405 - maxLabelWidth - 90 - 74
				- 8) / 2;
		// This places the button after the combos plus one half of the spare width. With the
		// 100-pixel label above, that is 8+100+90+66 = 264.
		final int resetX = 8 + maxLabelWidth + 90 + separatorPadding;
		final JPanel dialogPanel = new JPanel();
		dialogPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0,
				Color.black));
		// 格式说明
		formatNote = new MnemonicLabel("本步骤设置文本的每列数据格式，以及存放的目标地址。");
		formatNote.layoutIn(this, 0, 0);
		normalNote = new MnemonicLabel(
				"“常规”数据格式将数值转化成数字，日期值会转化成日期，其余数据则转化成文本。");
		normalNote.layoutIn(this, 0, 20);
		// 数据格式
		dataFormatPanel = new BasePanel("数据格式", 225, 124);
		ComponentUtil2.addPreferred(dataFormatPanel, this, 0, 40, 225, 124);
		// 添加单选按钮
		normalRadio = new RadioIconButton(" 常规(G)", true, 'G');
		normalRadio.placeIn(dataFormatPanel, 8, 20);
		textRadio = new RadioIconButton(" 文本(X)", false, 'x');
		textRadio.placeIn(dataFormatPanel, 8, 46);
		dateRadio = new RadioIconButton(" 日期(A):", false, 'a');
		dateRadio.placeIn(dataFormatPanel, 8, 72);
		Object[] itemSet = { "月日年", "日月年", "年月日", "月年日", "日年月", "年日月" };
		dateCombo = new AutoCompleteComboBox(itemSet, 60);
		// 日期组件
		dateCombo.attachWithAction(dataFormatPanel, 83, 72, null, 0, host);
		dateCombo.setSelectedIndex(2);
		dateCombo.setActionCommand("dateChoice");
		dateCombo.addActionListener(this);
		skipRadio = new RadioIconButton(" 跳过（不导入列）(K)", true, 'k');
		skipRadio.placeIn(dataFormatPanel, 8, 98);
		radioGroup = new RadioGroup(new RadioIconButton[] { normalRadio,
				textRadio, dateRadio, skipRadio }, host, this);
		radioGroup.selectIndex(0);
		// 创建数值符号设置
		separatorPanel = new BasePanel("数值符号设置", 405, 104);
		ComponentUtil2.addPreferred(separatorPanel, this, 230, 40, 405, 104);
		// 小数位分隔符(L):
		decimalLabel = new MnemonicLabel("小数位分隔符(L):", 'l');
		String[] decimalSet = { ".", "," };
		decimalCombo = new AutoCompleteComboBox(decimalSet, 90);
		decimalCombo.attachWithAction(separatorPanel, 8, 20, decimalLabel,
				maxLabelWidth + 5, host);
		// 千分位分隔符(H):
		thousandsLabel = new MnemonicLabel("千分位分隔符(H):", 'h');
		String[] thousandSet = { ",", ".", " ", "'" };
		thousandsCombo = new AutoCompleteComboBox(thousandSet, 90);
		thousandsCombo.attachWithAction(separatorPanel, 8, 52, thousandsLabel,
				maxLabelWidth + 5, host);
		// 注意: 数字将会以该设置显示
		separatorNote = new MnemonicLabel("注意: 数字将会以已规定的数字设置显示。");
		separatorNote.layoutIn(separatorPanel, 8, 78);
		resetButton = new PushButton("重新设置(E)", 'e', separatorPanel, resetX, 34,
				host);
		resetButton.setActionCommand("resetButton");
		resetButton.addActionListener(this);
		// 创建“目标区域”控件
		if (!targetMiss) {
			targetLabel = new MnemonicLabel("目标区域(N):", 'n');
			targetField = new FormulaField(defaultTarget, targetEditWidth,
					formulaEditHeight);
			targetField.bindTo(this, 230, 144, targetLabel,
					targetLabelWidth + 5, host);
		}
		previewLabel = new GroupTitleLabel("预览", 635);
		previewLabel.added(this, 0, 164);
		headerCells = new TextLabel[0];
		// 创建预览表格
		previewTable = new SelectableGridPanel(model, this);
		headerPanel = new BasePanel("", model.getContentWidth(), 20);
		scrollPane = ComponentUtil2.createScrollPane(previewTable, 10);
		scrollPane.getViewport().setOpaque(false);
		scrollPane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
		scrollPane.setColumnHeaderView(headerPanel);
		scrollPane.getColumnHeader().setOpaque(false);
		horizontalBar = scrollPane.getHorizontalScrollBar();
		verticalBar = scrollPane.getVerticalScrollBar();
		horizontalBar.setBackground(DataModel.BACKGROUND);
		verticalBar.setBackground(DataModel.BACKGROUND);
		// Horizontal scrolling moves by the width of one "M" in the default font. Vertical
		// scrolling moves by 24, which adjustmentValueChanged treats as one row.
		horizontalBar.setUnitIncrement(f.stringWidth("M"));
		verticalBar.setUnitIncrement(24);
		// The vertical bar is enabled only for more than four rows.
		if (model.getRowCount() <= 4) {
			verticalBar.setEnabled(false);
		}
		if (model.getContentWidth() <= fixedWidth) {
			horizontalBar.setEnabled(false);
		}
		horizontalBar.addAdjustmentListener(this);
		verticalBar.addAdjustmentListener(this);
		ComponentUtil2.addPreferred(scrollPane, this, 0, 184, 635, 141);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event == null) {
			return;
		}
		Object source = event.getSource();
		// Reset restores the first entry of each combo, which is "." for decimals and "," for
		// thousands.
		if (source == resetButton) {
			decimalCombo.setSelectedIndex(0);
			thousandsCombo.setSelectedIndex(0);
		} else if (source == dateCombo) {
			selected(radioGroup, 2);
		}
	}

	@Override
	public void selected(RadioGroup srcGroup, int radioCode) {
		// If the combo index is outside 0–5, these starting values are the ones used.
		int formatCode = 0;
		String formatText = "月日年";
		int[] formatArray = model.getColumnFormats();
		if (srcGroup != radioGroup) {
			return;
		}
		if (radioCode == 0) {
			// Every branch indexes headerCells and the format array by the table's selected
			// column, so rebuildColumns must already have created the labels.
			headerCells[previewTable.getSelectedColumn()].setText("常规");
			formatArray[previewTable.getSelectedColumn()] = 0;
		}
		if (radioCode == 1) {
			headerCells[previewTable.getSelectedColumn()].setText("文本");
			formatArray[previewTable.getSelectedColumn()] = 1;
		}
		if (radioCode == 2) {
			// This reselects the date radio so the group agrees when the call comes from the date
			// combo rather than from a radio click.
			srcGroup.selectIndex(2);
			switch (dateCombo.getSelectedIndex()) {
			case 0:// 月日年
				formatCode = 20;
				formatText = "月日年";
				break;
			case 1:// 日月年
				formatCode = 21;
				formatText = "日月年";
				break;
			case 2:// 年月日
				formatCode = 22;
				formatText = "年月日";
				break;
			case 3:// 月年日
				formatCode = 23;
				formatText = "月年日";
				break;
			case 4:// 日年月
				formatCode = 24;
				formatText = "日年月";
				break;
			case 5:// 年日月
				formatCode = 25;
				formatText = "年日月";
				break;
			}
			headerCells[previewTable.getSelectedColumn()].setText(formatText);
			formatArray[previewTable.getSelectedColumn()] = formatCode;
		}
		if (radioCode == 3) {
			headerCells[previewTable.getSelectedColumn()].setText("跳过");
			formatArray[previewTable.getSelectedColumn()] = 3;
		}
		// The modified array is handed back to the model so the new format is stored.
		model.setColumnFormats(formatArray);
	}

	protected void rebuildColumns() {
		int startX = 0;
		// The header is 40 pixels wider than the content but never narrower than 614.
		int totalWidth = model.getContentWidth() + 40;
		if (totalWidth < 614) {
			totalWidth = 614;
		}
		columnEnds = model.getColumnEnds();
		headerPanel.removeAll();
		headerPanel.setPreferredSize(new Dimension(totalWidth, 20));
		int[] formatArray = model.getColumnFormats();
		int columnCount = columnEnds.length;
		headerCells = new TextLabel[columnCount];
		// The selected column falls back to 0 when a re-parse leaves fewer columns, which keeps
		// later index use in range.
		if (previewTable.getSelectedColumn() >= columnCount) {
			previewTable.setSelectedColumn(0);
		}
		for (int col = 0; col < columnCount; col++) {
			int columnWidth = 0;
			// Take ends {50,120,200} with a content width of 200, which gives a total of 614.
			// Column 0 is 50 wide, column 1 is 70, and the last column is 614-120-1 = 493,
			// stretching to the header's end.
			if (columnCount == 1) {
				columnWidth = totalWidth;
			} else if (col == 0) {
				columnWidth = columnEnds[col];
			} else if (col == columnCount - 1) {
				columnWidth = totalWidth - columnEnds[col - 1] - 1;
			} else if (col < columnEnds.length) {
				columnWidth = columnEnds[col] - columnEnds[col - 1];
			} else {
				continue;
			}
			headerCells[col] = new TextLabel(columnWidth, 20, "常规");
			// Labels are rebuilt from the stored codes, so the formats survive a re-parse.
			setCellText(headerCells[col], formatArray[col]);
			headerCells[col].addMouseListener(this);
			// Each cell is placed one pixel after the previous end and widened by one or two
			// pixels, so neighbouring cells overlap slightly at their borders.
			if (col == 0) {
				ComponentUtil2.addPreferred(headerCells[col], headerPanel, 1,
						0, columnWidth + 1, 20);
			} else {
				ComponentUtil2.addPreferred(headerCells[col], headerPanel,
						columnEnds[col - 1] + 1, 0, columnWidth + 2, 20);
			}
		}
		previewTable.refresh();
		ready = false;
		if (model.getRowCount() <= 4) {
			verticalBar.setEnabled(false);
		} else {
			verticalBar.setEnabled(true);
		}
		if (model.getContentWidth() <= fixedWidth) {
			horizontalBar.setEnabled(false);
		} else {
			horizontalBar.setEnabled(true);
		}
		host.repaint();
	}

	/**
	 * This is the reverse of the mapping in selected, and unknown codes show as general.
	 */
	private void setCellText(TextLabel cell, int formatCode) {
		switch (formatCode) {
		case 0:
			cell.setText("常规");
			break;
		case 1:
			cell.setText("文本");
			break;
		case 3:
			cell.setText("跳过");
			break;
		case 20:
			cell.setText("月日年");
			break;
		case 21:
			cell.setText("日月年");
			break;
		case 22:
			cell.setText("年月日");
			break;
		case 23:
			cell.setText("月年日");
			break;
		case 24:
			cell.setText("日年月");
			break;
		case 25:
			cell.setText("年日月");
			break;
		default:
			cell.setText("常规");
			break;
		}
	}

	protected FormulaField getTargetField() {
		return targetField;
	}

	/**
	 * Only usable when the panel was built with targetMiss false, because targetField is otherwise
	 * null.
	 */
	protected String getTargetText() {
		return targetField.getText();
	}
	
	protected void setFormatSelection(int index) {
		radioGroup.selectIndex(index);
	}
	
	protected void setDateOrder(int index) {
		dateCombo.setSelectedIndex(index);
	}
	
	/**
	 * Every combo entry is a single character, so the first character is the whole separator. The
	 * thousands list includes a space.
	 */
	protected char getDecimalSeparator() {
		String text = (String) decimalCombo.getSelectedItem();
		return text.charAt(0);
	}
	
	protected char getThousandsSeparator() {
		String text = (String) thousandsCombo.getSelectedItem();
		return text.charAt(0);
	}
	
	/**
	 * Like getTargetText, this needs the target field to exist.
	 */
	protected void focusTarget() {
		targetField.editor.requestFocus();
	}
	
	protected boolean isReady() {
		return ready;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent event) {
		Object source = event.getSource();
		if (source == verticalBar) {
			// An unaligned position is rounded up to the next multiple of 24. For example, 50
			// gives remainder 2, so the bar moves to (50/24+1)*24 = 72.
			int tempValue = event.getValue();
			// 按行高(24)对齐滚动位置
			int adjustedValue = (tempValue / 24 + 1) * 24;
			int remainder = tempValue % 24;
			JScrollBar targetBar = (JScrollBar) event.getAdjustable();
			if (remainder != 0) {
				targetBar.setValue(adjustedValue);
			}
			int increment = targetBar.getUnitIncrement();
			int value = targetBar.getValue();
			// Dividing by the 24-pixel unit increment turns the position into a row index, so 72
			// becomes row 3.
			int firstRow = value / increment;
			model.setFirstRow(firstRow);
			// Mode index 0 re-parses as delimited text and any other mode as fixed width. The
			// columns are then rebuilt because the column ends may change.
			if (host.getSplitSettings().getModeIndex() == 0) {
				model
						.parseDelimited();
			} else {
				model.parseFixedWidth();
			}
			rebuildColumns();
			previewTable.repaint();
		} else if (source == horizontalBar) {
			int value = event.getValue();
			int columnCount = headerCells.length;
			int start = 0;
			int end = 0;
			if (columnCount == 0) {
				return;
			}
			// This walks the cells by width to find the one under the scroll value. Only that cell
			// gets a nonzero offset. With widths 100 and 80 and a value of 130, cell 1 spans
			// [100,180) and gets an offset of 30.
			for (int i = 0; i < columnCount; i++) {
				end += headerCells[i].getWidth();
				if (value >= start && value < end) {
					headerCells[i].setOffset(value - start);
					headerPanel.revalidate();
					headerPanel.repaint();
					scrollPane.repaint();
				} else {
					headerCells[i].setOffset(0);
				}
				start = end;
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// Only left-button presses select a column.
		if ((event.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
			return;// 非左键
		}
		Object source = event.getSource();
		int columnCount = headerCells.length;
		if (columnCount == 0) {
			return;
		}
		// The pressed header label is matched to its index, and that column becomes selected in
		// the preview table.
		for (int i = 0; i < columnCount; i++) {
			if (source == headerCells[i]) {
				previewTable.selectColumn(i);
				break;
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

	/**
	 * This converts the current bar position to a first row with the same unit division, without
	 * re-parsing or rebuilding.
	 */
	protected void applyVerticalScroll() {
		int pos = verticalBar.getValue();
		int increment = verticalBar.getUnitIncrement();
		model.setFirstRow(pos / increment);
	}

	/**
	 * Drops the children, listeners and references to the host and model-facing widgets. The panel
	 * is not meant to be used after this call.
	 */
	protected void release() {
		removeAll();
		horizontalBar.addAdjustmentListener(null);
		verticalBar.addAdjustmentListener(null);
		horizontalBar = null;
		verticalBar = null;
		scrollPane = null;
		headerPanel = null;
		dataFormatPanel = null;
		separatorPanel = null;
		previewLabel = null;
		formatNote = null;
		normalNote = null;
		separatorNote = null;
		decimalLabel = null;
		thousandsLabel = null;
		targetLabel = null;
		normalRadio = null;
		textRadio = null;
		dateRadio = null;
		skipRadio = null;
		radioGroup.addSelectionListener(null);
		radioGroup = null;
		dateCombo.addActionListener(null);
		dateCombo = null;
		previewTable.releaseHandler();
		previewTable = null;
		host = null;
		// targetField is null when the panel was built with targetMiss true, so it is refreshed
		// only if present.
		if (targetField != null) {
			targetField.refresh();
			targetField = null;
		}
		resetButton.addActionListener(null);
		resetButton = null;
		decimalCombo = null;
		thousandsCombo = null;
		headerCells = null;
	}

}
