/*
 * Edits grid-line settings for a chart axis through an AxisSettingsSource, which supplies the
 * starting values and receives every change. The constructor builds a fixed-layout panel and then
 * loads the stored values into it. The left side has a line-type radio group, style, colour and
 * width pickers, and a line preview. The right side has four flag check boxes above a pattern
 * sample. Editing style, colour or width switches the line type to custom (2), and choosing
 * automatic (0) resets those pickers to defaults.
 */
package app.chart.axis;

import app.ui.BasePanel;
import app.ui.ColorChooserButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Registered as the listener for the style, colour and width pickers, the line-type group and the
 * flag check boxes. Each handler writes into settings before it refreshes a preview.
 */
public class GridOptionsPanel extends JPanel implements ActionListener,
		SelectionListener {

	private RadioGroup lineTypeGroup;
	private RadioIconButton autoButton;
	private RadioIconButton noneButton;
	private RadioIconButton customButton;
	private IconCheckBox horizontalCheck; //水平(H)
	private IconCheckBox verticalCheck; //垂直(V)
	private IconCheckBox outerBorderCheck; //外边框(O)
	private IconCheckBox legendCheck; //显示图例项标示(E)
	private ColorChooserButton colorButton;
	private LineStyleComboBox styleList;
	private ColorChoiceList widthList;
	private LineStylePreview previewPanel;
	private PatternPreview samplePreview;

	/**
	 * Shared with both preview components, which are built from it, so handlers update it before
	 * repainting them.
	 */
	private AxisSettingsSource settings;

	public GridOptionsPanel(KeyNavDialog dialog, AxisSettingsSource settings) {
		this.settings = settings;
		initComponents(dialog);
		loadSettings();
	}

	private void initComponents(KeyNavDialog dialog) {
		// With a null layout every child sits at explicit coordinates, so the fixed panel sizes
		// (190 wide, 230 and 285 high) must be kept in step when controls move.
		this.setLayout(null);
		BasePanel lineTypePanel = new BasePanel("线型", 190, 230);
		autoButton = new RadioIconButton(" 自动(A)",
				true, 'A');
		autoButton.placeIn(lineTypePanel, 10, 20);

		noneButton = new RadioIconButton(" 无(N)",
				false, 'N');
		noneButton.placeIn(lineTypePanel, 10, 40);
		// The none option is shown disabled, so the user is offered only automatic and custom. A
		// stored mode of 1 is still shown by loadSettings.
		noneButton.setEnabled(false);

		customButton = new RadioIconButton(" 自定义", false,
				(char) 0);
		customButton.placeIn(lineTypePanel, 10, 60);

		RadioIconButton[] arrs = new RadioIconButton[] { autoButton,
				noneButton, customButton };
		lineTypeGroup = new RadioGroup(arrs, dialog, this);

		// Eight style entries. The stored style index is the list position plus one, which is why
		// actionPerformed accepts positions 0 to 7.
		Object[][] items = new Object[][] { { "1", "1" }, { "1", "2" },
				{ "1", "3" }, { "1", "4" }, { "1", "5" }, { "8", "6" },
				{ "8", "7" }, { "8", "8" } };
		styleList = new LineStyleComboBox(settings.sheet, items, 100);
		styleList.attach(lineTypePanel, 20, 88, new MnemonicLabel("样式(S):", 'S'), 60, dialog);
		styleList.addActionListener(this);

		colorButton = new ColorChooserButton(100);
		colorButton.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'M');
		// Each picker sits 28 pixels (20 row height plus an 8 gap) below the previous one's actual
		// y, so moving the style list also moves the rows beneath it.
		colorButton.attach(lineTypePanel, 20,
				styleList.getY() + 20 + 8, new MnemonicLabel("颜色(C):", 'C'), 60, dialog);
		colorButton.addActionListener(this);

		items = new Object[][] { { "1", "1" }, { "2", "1" }, { "3", "1" },
				{ "4", "1" } };
		widthList = new ColorChoiceList(settings.sheet, items, 100);
		widthList.attach(lineTypePanel, 20, colorButton.getY() + 20 + 8,
				new MnemonicLabel("粗细(W):", 'W'), 60, dialog);
		widthList.addActionListener(this);

		previewPanel = new LineStylePreview(settings, "示例", 190, 55);

		lineTypePanel.added(this, 5, 0);
		previewPanel.added(this, 5, lineTypePanel.getHeight());

		BasePanel flagPanel = new BasePanel("", 190, 285);
		// Bit layout shared with buildFlags: bit 0 legend marker, bit 1 horizontal, bit 2
		// vertical, bit 3 outer border. A mask of 0x06, for example, checks only horizontal and
		// vertical.
		int tickFlag = settings.getFlags();
		boolean isSelected = ((tickFlag >> 1) & 0x01) == 1;
		horizontalCheck = new IconCheckBox("水平(H)", isSelected, 'H',
				dialog, this);
		horizontalCheck.showAt(flagPanel, 10, 20);
		isSelected = ((tickFlag >> 2) & 0x01) == 1;
		verticalCheck = new IconCheckBox("垂直(V)", isSelected, 'V', dialog, this);
		verticalCheck.showAt(flagPanel, 10, 50);
		isSelected = ((tickFlag >> 3) & 0x01) == 1;
		outerBorderCheck = new IconCheckBox("外边框(O)", isSelected, 'O',
				dialog, this);
		outerBorderCheck.showAt(flagPanel, 10, 80);
		isSelected = (tickFlag & 0x01) == 1;
		legendCheck = new IconCheckBox("显示图例项标示(E)", isSelected, 'E', dialog,
				this);
		legendCheck.showAt(flagPanel, 10, 110);
		
		BasePanel samplePanel = new BasePanel("示例",190, 135);
		samplePreview = new PatternPreview(settings,170,105);
		ComponentUtil2.addPreferred(samplePreview, samplePanel, 10, 20, 170, 105);
		
		ComponentUtil2.addPreferred(samplePanel, flagPanel, 0, 150,  190, 135);
		// The right column starts 10 pixels past the line-type panel's width, so it follows that
		// panel if its width changes.
		flagPanel.added(this, 10 + lineTypePanel.getWidth(), 0);
	}

	private void loadSettings() {
		lineTypeGroup.select(settings.getMode());

		// Mode 1 leaves the pickers at their construction defaults. Stored indices are 1-based, so
		// a style index of 1 selects model entry 0. Both lists are tinted with the colour shown on
		// the colour button.
		if (settings.getMode() != 1) {
			Color color = settings.getColor();
			colorButton.setColor(color);
			styleList.setSelectedItemQuiet(styleList.getModel().getElementAt(
					settings.getStyleIndex() - 1));
			styleList.setLineColor(color);
			widthList.setSelectedItemQuiet(widthList.getModel().getElementAt(
					settings.getWidthIndex() - 1));
			widthList.setLineColor(color);
		}
	}

	// ActionListener接口
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Each picker branch copies the value into settings, forces line type 2 and moves the
		// radio group to custom, then refreshes both previews. An out-of-range position such as -1
		// is ignored.
		if (source == styleList) {
			int index = styleList.getSelectedIndex();
			if (index >= 0 && index <= 7) {
				settings.setLineType(2);
				settings.setStyleIndex(index + 1);
				lineTypeGroup.selectIndex(2);
				
				previewPanel.repaint();
				samplePreview.setChartInfo(settings);
			}
		} else if (source == colorButton) {
			// The colour branch has no range guard. It also recolours the style and width lists so
			// their swatches match the chosen colour.
			Color color = colorButton.getColor();
			settings.setLineColor(color);
			lineTypeGroup.selectIndex(2);
			styleList.setLineColor(color);
			styleList.repaint();
			widthList.setLineColor(color);
			widthList.repaint();
			settings.setLineType(2);
			
			previewPanel.repaint();
			samplePreview.setChartInfo(settings);
		} else if (source == widthList) {
			int index = widthList.getSelectedIndex();
			if (index >= 0 && index < 4) {
				settings.setLineType(2);
				settings.setWidthIndex(index + 1);
				lineTypeGroup.selectIndex(2);

				previewPanel.repaint();
				samplePreview.setChartInfo(settings);
			}
		} else {
			// Any other source is treated as a flag check box. The whole mask is rebuilt from all
			// four boxes rather than toggling one bit, so settings always mirrors every visible
			// check state.
			int flags = buildFlags();
			settings.setFlags(flags);
			samplePreview.repaint();
		}
	}

	// SelectionListener接口
	public void selected(RadioGroup radioGroup, int index) {
		// Only automatic (0) resets the pickers to their first entries with the default tint and
		// clears the colour button. It also resets settings to a null colour and indices of 1.
		// Custom keeps the current picks.
		settings.setLineType(index);
		if (index == 0)
		{
			Color color = settings.getDefaultColor();
			styleList.setSelectedItemQuiet(styleList.getModel().getElementAt(0));
			styleList.setLineColor(color);
			styleList.repaint();
			colorButton.setColor(null);
			colorButton.repaint();
			widthList.setSelectedItemQuiet(widthList.getModel().getElementAt(0));
			widthList.setLineColor(color);
			widthList.repaint();
			settings.setLineColor(null);
			settings.setStyleIndex(1);
			settings.setWidthIndex(1);
			
			samplePreview.setChartInfo(settings);
		}

		previewPanel.repaint();
	}

	/**
	 * Inverse of the bit reads in initComponents. For example, legend plus outer border gives 0x01
	 * | 0x08 = 0x09.
	 */
	private int buildFlags() {
		int flags = 0;
		if (legendCheck.isSelected()) {
			flags |= 0x01;
		}

		if (horizontalCheck.isSelected()) {
			flags |= 0x02;
		}

		if (verticalCheck.isSelected()) {
			flags |= 0x04;
		}

		if (outerBorderCheck.isSelected()) {
			flags |= 0x08;
		}

		return flags;
	}
}
