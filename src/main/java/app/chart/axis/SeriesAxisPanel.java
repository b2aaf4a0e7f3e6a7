/*
 * Shows a choice between drawing a chart series on the primary or the secondary axis, with the
 * chart wizard preview placed below it. The two check boxes go into a RadioGroup that reports each
 * choice back to selected(). selected() stores the index in the shared settings, repoints the
 * chart's seriesRange, reapplies the cell binding and rebuilds the chart. dispose drops the
 * references and releases the wizard panel's lines.
 */
package app.chart.axis;

import app.sheet.util.CellAttributeUtil;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.IconCheckBox;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;

import emo.chart.control.ChartControl;
import emo.chart.dialog.wizard.ChartContainer;
import emo.chart.dialog.wizard.MultiLineTextPanel;

public class SeriesAxisPanel extends BasePanel implements SelectionListener
{
	private BasePanel titlePanel; // 标题面板
	private IconCheckBox primaryAxisBox; // 主坐标轴 复选框
	private IconCheckBox secondaryAxisBox; // 次坐标轴 复选框
	private RadioGroup axisSelector; // 坐标轴 复选框 组
	private AxisSettingsSource settings;
	private MultiLineTextPanel wizardPanel;
	private ChartContainer wizard;

	public SeriesAxisPanel(KeyNavDialog dialog, AxisSettingsSource settings, ChartContainer wizard)
	{
		setLayout(null);
		setBorder(null);
		this.wizard = wizard;
		wizardPanel = new MultiLineTextPanel();
		wizardPanel.add(wizard);
		ComponentUtil2.addPreferred(wizardPanel, this, 10, 116, 356, 155);

		// Settings must be assigned before buildComponents, which reads the initial axis index and
		// the editable flag from it.
		this.settings = settings;
		buildComponents(dialog);
	}

	/**
	 * 创建组件
	 */
	private void buildComponents(KeyNavDialog dialog)
	{
		titlePanel = new BasePanel("系列绘制在", 140, 70);
		ComponentUtil2.addPreferred(titlePanel, this, 10, 10, 140, 70);
		primaryAxisBox = new IconCheckBox("主坐标轴(P)", false, 'P');
		ComponentUtil2.addPreferred(primaryAxisBox, titlePanel, 3, 20, 140, 20);
		secondaryAxisBox = new IconCheckBox("次坐标轴(S)", false, 'S');
		ComponentUtil2.addPreferred(secondaryAxisBox, titlePanel, 3, 40, 140, 20);

		// Passing this panel as the SelectionListener is what routes each axis choice into
		// selected().
		this.axisSelector = new RadioGroup(new IconCheckBox[]{primaryAxisBox, secondaryAxisBox}, dialog, this);
		this.axisSelector.select(this.settings.getAxisGroupIndex());

		// The boxes still show the stored index when disabled; they just cannot change it.
		if (!this.settings.axisEditable)
		{
			primaryAxisBox.setEnabled(false);
			secondaryAxisBox.setEnabled(false);
		}
	}

	public MultiLineTextPanel getWizardPanel()
	{
		return wizardPanel;
	}

	/**
	 * Order matters here: the index is stored first, then seriesRange is set, and only then does
	 * applyBinding read chart.seriesRange, so the binding uses the new range before the chart is
	 * rebuilt.
	 */
	public void selected(RadioGroup group, int selectedIndex)
	{
		settings.setAxisGroupIndex(selectedIndex);
		wizard.getChart().seriesRange = this.settings.cellCol;
		ChartControl chart = wizard.getChart();
		CellAttributeUtil.applyBinding(chart.book, chart.seriesRange, true);

		chart.rebuild();
		this.repaint();
	}

	public void dispose()
	{
		if (this.titlePanel != null)
		{
			titlePanel = null;
		}
		this.primaryAxisBox = null;
		this.primaryAxisBox = null;
		this.titlePanel = null;
		if (wizardPanel != null)
		{
			// The wizard panel's lines are released while the reference still exists; after this
			// only null checks guard it.
			wizardPanel.releaseLines();
			wizardPanel = null;
		}
		this.axisSelector = null;
		this.wizard = null;
		this.settings = null;
	}
}
