/*
 * Chart wizard panel where the user picks which axes to show and how the primary and secondary
 * axis labels are typed, with a preview above. The constructor places every control at fixed pixel
 * positions and then calls refreshControls, which reads the dialog's model and the chart sheet row
 * to decide which controls are added, enabled and selected. selected() sends a radio group's index
 * to the model's setAxisLabelType, and actionPerformed sends checkbox toggles to the model's show
 * setters; both repaint the preview. All state is read from and written to the model's chartSheet
 * and chartRow.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.sheet.cellvalue.CellValues;
import app.sheet.cellvalue.DataAccess;
import app.sheet.util.CellAttributeUtil;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.IconCheckBox;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 轴属性面板
 */
public class AxisOptionsPanel extends BasePanel implements ActionListener, SelectionListener {
	
	/** 预览面板。 */
	private MultiLineTextPanel preview;
	/** 第1坐标轴标题。 */
	private GroupTitleLabel xAxisLabel;
	/** 第2坐标轴标题。 */
	private GroupTitleLabel yAxisLabel;
	
	/** 第1坐标轴。 */
	private IconCheckBox xAxisCheck;
	/** 第2坐标轴。 */
	private IconCheckBox yAxisCheck;
	/** 第1组的数值轴。 */
	private IconCheckBox valueCheck;
	/** 第2组的数值轴。 */
	private IconCheckBox labelCheck;
	/** 有系列轴时显示的数值轴。 */
	private IconCheckBox selectCheck;
	
	/** 第1坐标轴标签的单选框组。 */
	private RadioGroup xAxisGroup;
	/** 第2坐标轴标签的单选框组。 */
	private RadioGroup yAxisGroup;
	
	/** 第1坐标轴标签的单选框1（自动）。 */
	private IconCheckBox autoRadio;
	/** 第1坐标轴标签的单选框2（分类）。 */
	private IconCheckBox categoryRadio;
	/** 第1坐标轴标签的单选框3（时间刻度）。 */
	private IconCheckBox timeScaleRadio;
	
	/** 第2坐标轴标签的单选框1（自动）。 */
	private IconCheckBox autoRadio2;
	/** 第2坐标轴标签的单选框2（分类）。 */
	private IconCheckBox categoryRadio2;
	/** 第2坐标轴标签的单选框3（时间刻度）。 */
	private IconCheckBox timeScaleRadio2;
	
	/** 对话框。 */
	private ChartWizardDialog dialog;
	/** 面板宽度。 */
	private int panelWidth;
	
	/**
	 * 多个单选框集合，哪个选中时调用。
	 * @param group
	 *            产生事件的单选框集合
	 * @param selected
	 *            当前选中的单选框对应的索引
	 */
	public void selected(RadioGroup group, int selected) {
		// The group is matched by reference. The primary group writes axis slot 0 and the
		// secondary group writes slot 2; any other group only repaints.
		if (group == this.xAxisGroup) {
			dialog.getModel().setAxisLabelType(selected, 0);
		} else if (group == this.yAxisGroup) {
			dialog.getModel().setAxisLabelType(selected, 2);
		}
		preview.repaint();
	}
	
	/**
	 * 构造轴面板
	 * @param dialog
	 *            向导对话框
	 */
	public AxisOptionsPanel(KeyNavDialog dialog) {
		// With a null layout every child is placed by explicit coordinates, so the numbers below
		// are absolute pixels inside this panel.
		this.setLayout(null);
		this.setBorder(null);
		this.dialog = (ChartWizardDialog) dialog;

		preview = new MultiLineTextPanel();
		// The preview fills a 356x155 area at (10,8), and the axis rows start below it at y 169.
		ComponentUtil2.addPreferred(preview, this, 10, 8, 356, 155);
		// Width of the primary title while the secondary column is shown. When axisGroupType is 1
		// the title spans the full 356 instead, because refreshControls removes the secondary
		// column in that case.
		panelWidth = 162;
		
		xAxisLabel = new GroupTitleLabel(ChartWizardText.axisLabels[1], (this.dialog
				.getModel().axisGroupType != 1) ? panelWidth : 356);
		xAxisLabel.added(this, 10, 169);
		
		xAxisCheck = new IconCheckBox(ChartWizardText.secondaryAxisLabels[1], false,
				'G', this.dialog, this);
		// Font metrics size the checkbox to the longer of the two texts it can carry, since
		// updateXAxisOptions swaps its label between them.
		ChartFont cfont = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
		
		int widthX = cfont.stringWidth(ChartWizardText.secondaryAxisLabels[1]);
		int widthX2 = cfont.stringWidth("数值 (X) 轴(A):");
		// Example: widths 90 and 110 give len 110, so the checkbox is 150 px wide, the longer text
		// plus a fixed 40 px.
		int len = widthX > widthX2 ? widthX : widthX2;
		ComponentUtil2.addPreferred(xAxisCheck, this, 16, 189, len + 40, 22);
		
		autoRadio = new IconCheckBox("自动",
				false, '\0');
		autoRadio.showAt(this, 22, 209);
		
		categoryRadio = new IconCheckBox("分类",
				false, '\0');
		categoryRadio.showAt(this, 22, 229);
		
		timeScaleRadio = new IconCheckBox("时间刻度",
				false, '\0');
		timeScaleRadio.showAt(this, 22, 249);
		
		// The group's index order (0 auto, 1 category, 2 time scale) is the value stored through
		// setAxisLabelType. refreshControls relies on index 2 being the time scale radio.
		xAxisGroup = new RadioGroup(new IconCheckBox[] {autoRadio, categoryRadio, timeScaleRadio}, this.dialog, this);
		
		valueCheck = new IconCheckBox(ChartWizardText.axisLabels[6], false, 'V',
				this.dialog, this);
		valueCheck.showAt(this, 16, 269);
		// The title is built 356 wide but placed at x 184, in the right-hand column.
		yAxisLabel = new GroupTitleLabel(ChartWizardText.secondaryAxisLabels[0], 356);
		
		yAxisLabel.added(this, 184, 169);
		yAxisCheck = new IconCheckBox(ChartWizardText.secondaryAxisLabels[2], false,
				'T', this.dialog, this);
		int len1 = cfont.stringWidth(ChartWizardText.secondaryAxisLabels[2]);
		int len2 = cfont.stringWidth("数值 (X) 轴(U)");
		int width2 = len1 > len2 ? len1 : len2;
		ComponentUtil2.addPreferred(yAxisCheck, this, 184, 189, width2 + 40, 22);
		
		// selectCheck uses the same spot as autoRadio2 (y 209). refreshControls adds it only when
		// the chart has a series axis, and in that case it removes the secondary radios.
		selectCheck = new IconCheckBox(ChartWizardText.secondaryAxisLabels[5], false, 'V',
				this.dialog, this);
		int len3 = cfont.stringWidth(ChartWizardText.secondaryAxisLabels[5]);
		ComponentUtil2.addPreferred(selectCheck, this, 184, 209, len3 + 40, 22);

		autoRadio2 = new IconCheckBox("自动",
				false, '\0');
		autoRadio2.showAt(this, 190, 209);
		
		categoryRadio2 = new IconCheckBox("分类",
				false, '\0');
		categoryRadio2.showAt(this, 190, 229);

		timeScaleRadio2 = new IconCheckBox("时间刻度",
				false, '\0');
		timeScaleRadio2.showAt(this, 190, 249);
		
		yAxisGroup = new RadioGroup(new IconCheckBox[] { autoRadio2, categoryRadio2, timeScaleRadio2 }, this.dialog,
				this);
		
		labelCheck = new IconCheckBox(ChartWizardText.secondaryAxisLabels[3], false, 'L',
				this.dialog, this);
		labelCheck.showAt(this, 184, 269);
		// Must run last, because refreshControls touches every control created above.
		this.refreshControls();
	}
	
	/**
	 * 根据当前用户指定的区域来变化“坐标轴选项”中的第1坐标轴标签区域内的3个单选框的可用性。
	 */
	private void updateXAxisOptions() {
		// Every call re-enables all three radios and then disables them case by case, so no
		// disabled state carries over from an earlier refresh.
		autoRadio.setEnabled(true);
		categoryRadio.setEnabled(true);
		timeScaleRadio.setEnabled(true);

		// When the model reports the category axis disabled, the radios stay disabled and the
		// checkbox text is left unchanged.
		if (!dialog.getModel().isCategoryAxisEnabled()) {
			autoRadio.setEnabled(false);
			categoryRadio.setEnabled(false);
			timeScaleRadio.setEnabled(false);
			return;
		}
		
		// Reads the attribute for axis slot 0. Only its bit 0 is tested below.
		int data = CellAttributeUtil.getAxisAttribute(dialog.getModel().chartSheet, dialog.getModel().chartRow,
				131072, 0, -189);
		int valType = 0;
		// Series of the primary group. Only the first one decides valType; with no series valType
		// stays 0, which selects the category branch.
		int[] cells = DataAccess.getSeriesIndexes(dialog.getModel().chartSheet, dialog.getModel().chartRow,
				true, false, false);

		if (cells != null && cells.length > 0) {
			int t = CellAttributeUtil.getSeriesValueType(
					dialog.getModel().chartSheet, dialog.getModel().chartRow, cells[0]);
			// Keeps the upper 16 bits of the value type. For example, 0x00040003 shifts to 4 and
			// sets valType 1.
			t = t >> 16;
			if (t == 4
					|| t == 8)
				valType = 1;
			else
				valType = 0;
		}

		// Both bit 0 of the axis attribute and a value-typed first series are needed. Then the
		// checkbox is relabelled as a value axis with mnemonic A and all radios are disabled.
		if (CellAttributeUtil.testFlag(data, 0) && valType != 0) {
			// X轴为数值轴
			String xAxisLabel2 = "数值 (X) 轴(A):";
			// Drops the trailing colon, so "数值 (X) 轴(A):" becomes "数值 (X) 轴(A)".
			xAxisLabel2 = xAxisLabel2.substring(0, xAxisLabel2.length() - 1);
			xAxisCheck.setText(xAxisLabel2);
			xAxisCheck.setMnemonic('A');

			autoRadio.setEnabled(false);
			categoryRadio.setEnabled(false);
			timeScaleRadio.setEnabled(false);
		} else {
			// 类别轴
			xAxisCheck.setText(ChartWizardText.secondaryAxisLabels[1]);
			xAxisCheck.setMnemonic('G');

			// A string grid with more than one row disables the time scale radio. A null or
			// single-row grid leaves it enabled.
			String[][] name = CellValues.getCellStringGrid(dialog.getModel().chartSheet,
					dialog.getModel().chartRow, -1);
			boolean valueAxis = false;
			if (name != null && name.length > 1) {
				valueAxis = true;
			}
			timeScaleRadio.setEnabled(!valueAxis);
		}
	}
	
	/**
	 * 根据当前用户指定的区域来变化“坐标轴选项”中的第2坐标轴的标题和标题下的3个单选框的可用性。
	 */
	private void updateYAxisOptions() {

		// Same reset-then-disable scheme as the primary axis, applied to the secondary radios.
		autoRadio2.setEnabled(true);
		categoryRadio2.setEnabled(true);
		timeScaleRadio2.setEnabled(true);
		if (!dialog.getModel().isSecondaryCategoryAxisEnabled()) {
			autoRadio2.setEnabled(false);
			categoryRadio2.setEnabled(false);
			timeScaleRadio2.setEnabled(false);
			return;
		}
		// With no secondary axis group, the only test is whether some series has type 4. If none
		// does, the method falls through with the radios enabled and the checkbox text unchanged.
		if (!DataAccess.hasSecondaryAxisGroup(dialog.getModel().chartSheet, dialog.getModel().chartRow)) {
			if (DataAccess.findSeriesByType(dialog.getModel().chartSheet, dialog.getModel().chartRow,
					4) >= 0) {
				String yAxisLabel2 = "数值 (X) 轴(U)";
				yAxisCheck.setText(yAxisLabel2);
				yAxisCheck.setMnemonic('U');

				autoRadio2.setEnabled(false);
				categoryRadio2.setEnabled(false);
				timeScaleRadio2.setEnabled(false);
				return;
			}
		} else {
			// With a secondary group, the test mirrors the primary axis but uses axis slot 2 and
			// the non-primary series.
			int data = CellAttributeUtil.getAxisAttribute(dialog.getModel().chartSheet, dialog.getModel().chartRow,
					131072, 2, -189);
			int valType = 0;
			int[] cells = DataAccess.getSeriesIndexes(dialog.getModel().chartSheet, dialog.getModel().chartRow,
					false, false, false);
			
			if (cells != null && cells.length > 0) {
				int t = CellAttributeUtil.getSeriesValueType(
						dialog.getModel().chartSheet, dialog.getModel().chartRow, cells[0]);
				t = t >> 16;
				if (t == 4
						|| t == 8)
					valType = 1;
				else
					valType = 0;
			}

			if (CellAttributeUtil.testFlag(data, 0) && valType != 0) {
				// Y轴为数值轴
				String yAxisLabel2 = "数值 (X) 轴(U)";
				// Unlike the primary label, this text is set without trimming a colon.
				yAxisCheck.setText(yAxisLabel2);
				yAxisCheck.setMnemonic('U');

				autoRadio2.setEnabled(false);
				categoryRadio2.setEnabled(false);
				timeScaleRadio2.setEnabled(false);
			} else {
				// 类别轴
				yAxisCheck.setText(ChartWizardText.secondaryAxisLabels[2]);
				yAxisCheck.setMnemonic('T');

				String[][] name = CellValues
				.getCellStringGrid(dialog.getModel().chartSheet, dialog
						.getModel().chartRow,-1);
				boolean valueAxis = false;
				if (name != null && name.length > 1) {
					valueAxis = true;
				}
				// More than one row in the string grid disables the time scale radio, as for the
				// primary axis.
				timeScaleRadio2.setEnabled(!valueAxis);
			}
		}
	}
	
	/** 刷新控件 */
	protected void refreshControls() {
		// The width is recomputed on each refresh because axisGroupType can change between calls.
		xAxisLabel.setSize((dialog.getModel().axisGroupType != 1) ? panelWidth : 356,
				xAxisLabel.getHeight());

		// 原字段，初始化
		this.add(yAxisLabel);
		// The secondary column is re-added on every call and then removed case by case, so
		// repeated refreshes start from the full layout. selectCheck always starts removed.
		this.add(yAxisCheck);
		this.add(labelCheck);
		this.add(autoRadio2);
		this.add(categoryRadio2);
		this.add(timeScaleRadio2);
		this.add(valueCheck);
		this.remove(selectCheck);
		// 首先恢复第1坐标控件
		updateXAxisOptions();

		// 有系列轴时隐藏第2组控件
		if (DataAccess.hasSeriesAxis(dialog.getModel().chartSheet,
				dialog.getModel().chartRow)) {
			// In the series-axis case the secondary column and valueCheck are removed. yAxisCheck
			// is relabelled as the series-axis toggle, and selectCheck takes over the value-axis
			// toggle.
			this.remove(yAxisLabel);
			this.remove(labelCheck);
			this.remove(autoRadio2);
			this.remove(categoryRadio2);
			this.remove(timeScaleRadio2);
			this.remove(valueCheck);
			
			yAxisCheck.setText(ChartWizardText.secondaryAxisLabels[4]);
			yAxisCheck.setMnemonic('S');
			yAxisCheck.setSelected(dialog.getModel().isSeriesAxisShown());
			this.add(selectCheck);
			selectCheck.setSelected(dialog.getModel().isValueAxisShown());

			int m = DataAccess.getSeriesAxisState(dialog.getModel().chartSheet,
					dialog.getModel().chartRow);
			// The series-axis checkbox is enabled only when getSeriesAxisState returns 0.
			yAxisCheck.setEnabled(m == 0 ? true : false);
		} else {
			yAxisCheck.setText(ChartWizardText.secondaryAxisLabels[2]);
			yAxisCheck.setMnemonic('T');
			valueCheck.setText(ChartWizardText.axisLabels[6]);

			// axisGroupType 1 and -1 both remove the whole secondary column but keep valueCheck.
			if ((dialog.getModel().axisGroupType == 1)) {
				
				this.remove(yAxisLabel);
				
				this.remove(yAxisCheck);
				this.remove(labelCheck);
				this.remove(autoRadio2);
				this.remove(categoryRadio2);
				this.remove(timeScaleRadio2);

			} else if (dialog.getModel().axisGroupType == -1) {
			
				this.remove(yAxisLabel);
				
				this.remove(yAxisCheck);
				this.remove(labelCheck);
				this.remove(autoRadio2);
				this.remove(categoryRadio2);
				this.remove(timeScaleRadio2);

			} else {
				
				// 按第一个系列的类型决定是否隐藏第2组控件
				int[] ps = DataAccess.getSeriesIndexes(dialog.getModel().chartSheet,
						dialog.getModel().chartRow,
						false, false, false);
				// ct stays 0 when there is no secondary series, which keeps the column.
				int ct = 0;
				if (ps != null && ps.length > 0) {
					ct = DataAccess.getSeriesType(dialog.getModel().chartSheet,
							dialog.getModel().chartRow, ps[0]) >> 16;
				}
				// The secondary column is hidden when the first secondary series has type 3 or 6.
				if (ct == 3 || ct == 6) {
					this.remove(yAxisLabel);
					this.remove(yAxisCheck);
					this.remove(labelCheck);
					this.remove(autoRadio2);
					this.remove(categoryRadio2);
					this.remove(timeScaleRadio2);
				}
			}
			// The radios are updated even when the column was just removed, so their state is
			// already correct if a later refresh adds them back.
			updateYAxisOptions();
			
			yAxisGroup.selectIndex(dialog.getModel().getAxisLabelType(2));
			yAxisCheck.setEnabled(dialog.getModel().isSecondaryCategoryAxisEnabled());
			yAxisCheck.setSelected(dialog.getModel().isSecondaryCategoryAxisShown());
			labelCheck.setEnabled(dialog.getModel().isSecondaryValueAxisEnabled());
			labelCheck.setSelected(dialog.getModel().isSecondaryValueAxisShown());
		}

		// The primary group and checkboxes are synced after the branch, so this runs in both the
		// series-axis and normal cases.
		xAxisGroup.selectIndex(dialog.getModel().getAxisLabelType(0));
		xAxisCheck.setEnabled(dialog.getModel().isCategoryAxisEnabled());
		xAxisCheck.setSelected(dialog.getModel().isCategoryAxisShown());
		valueCheck.setEnabled(dialog.getModel().isValueAxisEnabled());
		valueCheck.setSelected(dialog.getModel().isValueAxisShown());
		// updateXAxisOptions may have enabled the time scale radio. With a series axis it is
		// disabled here, and a stored index 2 falls back to 0 (auto).
		if (DataAccess.hasSeriesAxis(dialog.getModel().chartSheet,
				dialog.getModel().chartRow)) {
			timeScaleRadio.setEnabled(false);
			if (xAxisGroup.getSelectedIndex() == 2) {
				xAxisGroup.selectIndex(0);
			}
		}
	}
	
	/**
	 * 事件处理。
	 * @param e
	 *            ActionEvent产生的事件。
	 */
	public void actionPerformed(ActionEvent e) {
		// A null event is ignored.
		if (e == null)
			return;

		Object source = e.getSource();

		if (source == xAxisCheck) {
			// 第1坐标轴
			dialog.getModel().setCategoryAxisShown(xAxisCheck.isSelected());
			preview.repaint();
		} else if (source == valueCheck) {
			// 第1组的数值轴
			dialog.getModel().setValueAxisShown(valueCheck.isSelected());
			preview.repaint();
		} else if (source == labelCheck) {
			// 第2组的数值轴
			dialog.getModel().setSecondaryValueAxisShown(labelCheck.isSelected());
			preview.repaint();
		} else if (source == yAxisCheck) {
			// 第2坐标轴或系列轴
			if (DataAccess.hasSeriesAxis(dialog.getModel().chartSheet,
					dialog.getModel().chartRow)) {
				// The same series-axis test used in refreshControls decides whether this checkbox
				// means the series axis or the secondary category axis.
				dialog.getModel().setSeriesAxisShown(yAxisCheck.isSelected());
			} else {
				dialog.getModel().setSecondaryCategoryAxisShown(yAxisCheck.isSelected());
			}
		} else if (source == selectCheck) {
			// 数值轴
			dialog.getModel().setValueAxisShown(selectCheck.isSelected());
		}
		// This final repaint also covers the yAxisCheck and selectCheck branches, which do not
		// repaint on their own.
		preview.repaint();
	}
	
	/**
	 * 获得预览框。
	 * @return 预览面板。
	 */
	protected MultiLineTextPanel getPreview() {
		return preview;
	}

	/**
	 * Only some controls are removed and nulled here. Because dialog and preview become null,
	 * refreshControls and the event handlers must not run after this call.
	 */
	public void dispose() {
		if (preview != null) {
			remove(preview);
			preview = null;
		}
		if (xAxisLabel != null) {
			remove(xAxisLabel);
			xAxisLabel = null;
		}
		if (xAxisCheck != null) {
			remove(xAxisCheck);
			xAxisCheck = null;
		}
		if (valueCheck != null) {
			remove(valueCheck);
			valueCheck = null;
		}

		if (selectCheck != null) {
			remove(selectCheck);
			selectCheck = null;
		}
		dialog = null;
	}
}
