/*
 * Builds and runs the paper tab of a page setup dialog: orientation radio buttons, a paper size
 * list, width and height spinners, five margin spinners, a binding position list, a preview, and
 * either header/footer spinners or an apply-to list. bindData (reached through build) must run
 * first, because it creates the controls that refresh, saveSettings and the listeners use. refresh
 * then loads a DocSettings table into the controls. While the user edits, stateChanged,
 * actionPerformed and selected write most changes straight into the shared props table through the
 * set methods; the setters that change page geometry call markChanged to rebuild the layout object
 * kept under key 778. saveSettings copies the controls back into a table in one pass, converting
 * display units to stored units.
 */
package app.headerfooter;

import app.dialog.DocSettings;
import app.dialog.layout.ShapeBuilder;
import app.dialog.layout.ShapeData;
import app.sheet.util.LengthUnits;
import app.system.AppSystem;
import app.system.IconLoader;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ValueHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 页面设置对话框中的纸张页，
 * 用来设置打印纸张信息
 */
public class PaperPanel extends BasePanel implements ChangeListener, SelectionListener,
		ActionListener {
	/**
	 * 程序界面对象
	 */
	AppSystem context;

	/**
	 * 设置当前选择的纸张尺寸的索引
	 */
	private int selectedPaperIndex;

	/**
	 * 设置接下来组件放置的水平和垂直起始坐标
	 */
	private int cursorX, cursorY;

	/**
	 * 设置页边距的最大宽度和步长
	 */
	private double maxMargin, marginStep;

	/**
	 * 保存本面板所在的对话框
	 */
	private KeyNavDialog settings;

	/**
	 * 保存当前页面设置的属性表
	 */
	private DocSettings props;

	/**
	 * 横向和纵向选择框
	 */
	private RadioIconButton verticalCheck, horizontalCheck;

	/**
	 * 打印页面的方向选择按钮组
	 */
	protected RadioGroup orientationGroup;

	/**
	 * 打印纸型下拉列表框
	 */
	private AutoCompleteComboBox paperSizeCombo;

	/**
	 * 设置打印纸宽度和高度的输入组
	 */
	private NumberSpinner widthField, heightField;

	/**
	 * 设置打印纸页边距的输入组
	 */
	private NumberSpinner topMarginField, bottomMarginField, leftMarginField, rightMarginField, bindingMarginField;

	/**
	 * 装订线位置下拉列表框
	 */
	private AutoCompleteComboBox bindingPositionCombo;

	/**
	 * 打印样式预览面板
	 */
	private StylePreviewPanel previewPanel;

	/**
	 * 页眉和页脚页边距设置输入组
	 */
	private NumberSpinner headerField, footerField;

	/**
	 * 版式应用列表框
	 */
	private AutoCompleteComboBox applyToCombo;

	/**
	 * 标记版式应用列表框的选择是否写入属性表
	 */
	private boolean suppressApply = true;

	/**
	 * 上下左右四条边距标签
	 */
	private MnemonicLabel leftLabel, rightLabel, topLabel, bottomLabel;

	/**
	 * 计算正常模式下页面下方组件放置位置的水平坐标
	 */
	private int labelX;

	/**
	 * 表示装订线位置是否可选右侧
	 */
	private boolean hasBindingSide;

	/**
	 * 构造函数, 创建打印纸张设置选项面板
	 * 
	 * @param context
	 *            程序界面对象
	 * @param dlg
	 *            设置面板
	 */
	public PaperPanel(AppSystem context, KeyNavDialog dlg) {
		// The constructor only stores references and fixes the panel size at 405 by 350; no
		// control exists until bindData runs, so refresh or saveSettings called earlier would find
		// null fields.
		this.context = context;
		this.settings = dlg;
		setSize(405, 350);
	}

	/**
	 * 绑定要设置的属性表并创建所有的界面组件
	 * 
	 * @param props
	 *            保存页面设置的属性表
	 */
	protected void bindData(DocSettings props) {
		// The table is kept in props and used by the listeners afterwards. buildControls must run
		// before buildHeaderFooter, because that method reads maxMargin, marginStep and cursorY,
		// which buildMargins sets.
		this.props = props;
		buildControls();
		// Key 281 picks the lower right area: 0 adds header and footer spinners, 1 adds the
		// apply-to list, and any other value adds neither, leaving headerField, footerField and
		// applyToCombo null.
		if (props.getInt(281) == 0)
			buildHeaderFooter();
		else if (props.getInt(281) == 1) {
			buildApplyTo();

			// In view mode 3 the apply-to list is shown but cannot be changed.
			if (context.getViewMode() == 3)
				applyToCombo.setEnabled(false);
		}
	}

	/**
	 * 创建设置打印纸张的所有界面组件
	 */
	private void buildControls() {
		// The order matters because each builder continues from the cursorX and cursorY left by
		// the one before; buildPreview uses fixed coordinates that line up with the point where
		// buildMargins starts.
		buildOrientation();
		buildPaperSize();
		buildMargins();
		buildPreview();
	}

	/**
	 * 创建设置页面方向的界面组件
	 */
	private void buildOrientation() {
		// cursorY is still 0 on first build, so the title sits at the top. The icons go at x 16
		// and 196 and the buttons at x 61 and 241, with both buttons ending at y 28, which
		// buildPaperSize continues from.
		cursorX = 8;
		// 第一栏：页面方向相关设置选项
		(new GroupTitleLabel("方向", 385)).added(this, cursorX, cursorY);

		cursorX += 8;
		cursorY = 20;
		// 设置竖向纸型图标
		ComponentUtil2.addPreferred(new MnemonicLabel(IconLoader.getIcon(1116)),
					 		this, cursorX, cursorY, 40, 36);
		// 设置竖向纸型选择按钮的文字
		verticalCheck = new RadioIconButton("纵向(P)", true, 'P');
		cursorX += 45;
		verticalCheck.placeIn(this, cursorX, cursorY + 8);

		// 设置横向纸型图标
		cursorX += 135;
		ComponentUtil2.addPreferred(new MnemonicLabel(IconLoader.getIcon(1099)), 
						this, cursorX, cursorY, 40, 36);
		// 设置横向纸型选择按钮文字
		horizontalCheck = new RadioIconButton("横向(S)", false, 'S');
		cursorX += 45;
		cursorY += 8;
		// Index 0 of the group is verticalCheck and index 1 is horizontalCheck. The group is given
		// this panel as its listener, and the default chosen below is index 1 even though
		// verticalCheck was created selected.
		horizontalCheck.placeIn(this, cursorX, cursorY);

		// 设置横向与竖向纸型选择按钮组
		orientationGroup = new RadioGroup(
				new RadioIconButton[] { verticalCheck, horizontalCheck }, settings,
				this);
		// 设置按钮组的默认选中项
		orientationGroup.selectIndex(1);
	}

	/**
	 * 创建纸张尺寸相关的设置界面组件
	 */
	private void buildPaperSize() {
		// With cursorY at 28 from buildOrientation, the title goes at y 54, the list at y 77 and
		// the size spinners at y 103. cursorY ends at 126, where buildMargins and the preview
		// start.
		cursorX = 8;
		cursorY += 26;

		// 显示纸张尺寸标签
		new GroupTitleLabel("纸张尺寸", 385).added(this, cursorX, cursorY);

		// 创建纸张尺寸下拉列表框, 显示纸张尺寸
		paperSizeCombo = new AutoCompleteComboBox(
				(String[]) props.getObject(768), 220);
		// The list entries come from key 768. The panel listens so that actionPerformed can copy
		// the chosen size into the spinners; the last entry is treated elsewhere as the custom
		// size entry.
		paperSizeCombo.addActionListener(this);
		paperSizeCombo.setMaximumRowCount(5);
		cursorX += 8;
		cursorY += 23;
		paperSizeCombo.attachWithAction(this, cursorX, cursorY,
						new MnemonicLabel("纸张尺寸(Z):", 'Z'), 103, settings);

		String unit = LengthUnits.getUnitName(context);
		// maxWidth scales the spinner width of 90. It stays 1.0 except for unit type 4, where the
		// spinners become 108 wide and the height spinner moves right to make room.
		float maxWidth = 1.0f;

		// 根据当前文档的单位类型创建宽度和高度的输入组
		switch (context.getLayoutHelper().getUnitType()) {
			// 步长为 0.1 的单位
			case 0:
			// Unit types 0 and 1 step by 0.1, and 2, 3 and 4 step by 1. Only these five types
			// create the two fields, and the code after the switch requires them. Stored widths
			// (key 512) and heights (key 513) are converted to the display unit before they reach
			// the spinner.
			case 1:
				widthField = new NumberSpinner(
						LengthUnits.toDisplayUnit(context, 
									(float) props.getDouble(512)), 
									0.1D, 90, 2, unit, this);
				heightField = new NumberSpinner(
						LengthUnits.toDisplayUnit(context, 
									(float) props.getDouble(513)), 
									0.1D, 90, 2, unit, this);
				break;
			// 步长为 1 的单位
			case 2:
			case 3:
				widthField = new NumberSpinner(
						LengthUnits.toDisplayUnit(context, 
									(float) props.getDouble(512)), 
									1.0D, 90, 2, unit, this);
				heightField = new NumberSpinner(
						LengthUnits.toDisplayUnit(context, 
									(float) props.getDouble(513)), 
									1.0D, 90, 2, unit, this);
				break;
			// 该单位下微调器加宽
			case 4:
				maxWidth = 1.2f;
				widthField = new NumberSpinner(
						LengthUnits.toDisplayUnit(context, (float) props.getDouble(512)), 1.0D,
						(int) (maxWidth * 90.0f), 2, unit, this);
				heightField = new NumberSpinner(
						LengthUnits.toDisplayUnit(context, (float) props.getDouble(513)), 1.0D,
						(int) (maxWidth * 90.0f), 2, unit, this);
				break;
		}

		// 应用模式为 1 或 3 时限制纸张宽度和高度的最小值
		if (props.getInt(281) == 1
				|| props.getInt(281) == 3) {
			// When key 281 is 1 or 3 the lower bound is 36 stored units instead of 7.2; the upper
			// bound is 1584 in both cases. The bounds are given in stored units and converted to
			// the display unit.
			widthField.setLimit(LengthUnits.toDisplayUnit(context, 36.0f),
					LengthUnits.toDisplayUnit(context, 1584.0f), false, false,
					LengthUnits.toDisplayUnit(context, 36.0f));
			heightField.setLimit(LengthUnits.toDisplayUnit(context, 36.0f),
					LengthUnits.toDisplayUnit(context, 1584.0f), false, false,
					LengthUnits.toDisplayUnit(context, 36.0f));
		}
		// 其他模式下限制纸张宽度和高度的最小值
		else {
			widthField.setLimit(LengthUnits.toDisplayUnit(context, 7.2f),
					LengthUnits.toDisplayUnit(context, 1584.0f), false, false,
					LengthUnits.toDisplayUnit(context, 7.2f));
			heightField.setLimit(LengthUnits.toDisplayUnit(context, 7.2f),
					LengthUnits.toDisplayUnit(context, 1584.0f), false, false,
					LengthUnits.toDisplayUnit(context, 7.2f));
		}

		// 设置宽度和高度输入组的属性
		widthField.enableCheck();
		// Both spinners have checking turned on and change notification enabled, so edits reach
		// stateChanged on this panel, which was passed as listener to the constructors.
		widthField.initEditor();
		widthField.setFieldStyle(16);
		widthField.setNotifyChange(true);
		heightField.enableCheck();
		heightField.initEditor();
		heightField.setFieldStyle(16);
		heightField.setNotifyChange(true);

		// 计算纸张宽度和高度输入组的垂直位置
		cursorY += 26;
		// 显示纸张宽度输入组的标签
		widthField.addWithLabel(this, cursorX, cursorY,
				new MnemonicLabel("宽度(W):", 'W'), 103, settings);

		// 显示纸张高度输入组的标签
		labelX = cursorX + 103 + (int) (maxWidth * 90.0f) + 8;
		// labelX is also the column for the header and footer spinners. With cursorX at 16 it is
		// 16 + 103 + 90 + 8 = 217 normally, or 235 when maxWidth is 1.2.
		heightField.addWithLabel(this, labelX, cursorY,
				new MnemonicLabel("高度(E):", 'E'), 60, settings);

		cursorY += 23;
	}

	/**
	 * 创建打印页面页边距相关的界面组件
	 */
	private void buildMargins() {
		// 根据对话框的模式确定装订线位置是否可选右侧
		hasBindingSide = (((PrintSetupDialog) settings).isTableMode());

		// 第二栏: 页边距尺寸相关设置
		cursorX = 8;
		// The cast above requires the constructor's dialog to be a PrintSetupDialog. orgCursorY
		// walks down the left column, first by 23 and then by 26, so the five spinners sit at y
		// 149, 175, 201, 227 and 253 and the binding position list at 279. cursorY stays at 126
		// for buildHeaderFooter.
		int orgCursorY = cursorY;
		// 显示页边距标签
		(new GroupTitleLabel("页边距", 201)).added(this, cursorX, orgCursorY);

		// getMarginLimits returns the maximum and the step for the current unit type. Every margin
		// spinner, and the header and footer spinners, get the range 0 to that maximum.
		double[] limits = getMarginLimits(context);

		// 设置页边距的最大值
		maxMargin = limits[0];

		// 设置页边距尺寸输入步长
		marginStep = limits[1];

		// The five margin spinners follow one pattern: the value from the table is converted to
		// display units, the range runs from 0 to maxMargin, checking and change notification are
		// turned on, and then addWithLabel places the spinner.
		cursorX += 8;
		// 创建上页边距的输入组, 还未创建标签对象
		topMarginField = new NumberSpinner(
				LengthUnits.toDisplayUnit(context, 
							(float) props.getDouble(514)), 
							marginStep, 90, 2, 
							LengthUnits.getUnitName(context), this);
		// 限制上边距的最大值和最小值
		topMarginField.setLimit(0.0D, maxMargin, false, false, 0.0D);
		// 设置上边距输入组的属性
		topMarginField.enableCheck();
		topMarginField.initEditor();
		topMarginField.setFieldStyle(16);
		topMarginField.setNotifyChange(true);

		// 只是先创建两个标签但还没有显示
		topLabel = new MnemonicLabel();
		// The top and bottom labels, like the left and right ones below, are kept in fields
		// because refresh renames them through setLabel when the binding mode turns sides into
		// inside and outside.
		bottomLabel = new MnemonicLabel();
		topLabel.setText("上(T):");
		topLabel.setMnemonic('T');
		bottomLabel.setText("下(B):");
		bottomLabel.setMnemonic('B');

		// 此时显示上边距输入组的标签
		topMarginField.addWithLabel(this, cursorX,
				orgCursorY += 23, topLabel, 103, settings);

		// 创建下页边距的的输入组
		bottomMarginField = new NumberSpinner(
				LengthUnits.toDisplayUnit(context, 
							(float) props.getDouble(515)), 
							marginStep, 90, 2, 
							LengthUnits.getUnitName(context), this);
		// 限制下边距的最大值和最小值
		bottomMarginField.setLimit(0.0D, maxMargin, false, false, 0.0D);
		// 设置下边距输入组的属性
		bottomMarginField.enableCheck();
		bottomMarginField.initEditor();
		bottomMarginField.setFieldStyle(16);
		bottomMarginField.setNotifyChange(true);

		// 显示下边距输入组的标签
		bottomMarginField.addWithLabel(this, cursorX,
				orgCursorY += 26, bottomLabel, 103, settings);

		// 创建左页边距的的输入组
		leftMarginField = new NumberSpinner(
				LengthUnits.toDisplayUnit(context, 
							(float) props.getDouble(516)), 
							marginStep, 90, 2, 
							LengthUnits.getUnitName(context), this);
		// 限制左边距的最大值和最小值
		leftMarginField.setLimit(0.0D, maxMargin, false, false, 0.0D);
		// 设置左边距输入组的属性
		leftMarginField.enableCheck();
		leftMarginField.initEditor();
		leftMarginField.setFieldStyle(16);
		leftMarginField.setNotifyChange(true);

		// 这两个标签同样是先创建
		leftLabel = new MnemonicLabel();
		rightLabel = new MnemonicLabel();
		leftLabel.setText("左(L):");
		leftLabel.setMnemonic('L');
		rightLabel.setText("右(R):");
		rightLabel.setMnemonic('R');

		// 显示左边距输入组的标签
		leftMarginField.addWithLabel(this, cursorX,
				orgCursorY += 26, leftLabel, 103, settings);

		// 创建右页边距输入组, 同样未显示标签
		rightMarginField = new NumberSpinner(
				LengthUnits.toDisplayUnit(context, 
							(float) props.getDouble(517)), 
							marginStep, 90, 2, 
							LengthUnits.getUnitName(context), this);
		// 限制右边距的最大值和最小值
		rightMarginField.setLimit(0.0D, maxMargin, false, false, 0.0D);
		// 设置右边距输入组的属性
		rightMarginField.enableCheck();
		rightMarginField.initEditor();
		rightMarginField.setFieldStyle(16);
		rightMarginField.setNotifyChange(true);

		// 显示右边距输入组的标签
		rightMarginField.addWithLabel(this, cursorX,
				orgCursorY += 26, rightLabel, 103, settings);

		// 创建装订线输入组
		bindingMarginField = new NumberSpinner(LengthUnits.toDisplayUnit(context,
						(float) props.getDouble(518)), marginStep, 90, 2,
						LengthUnits.getUnitName(context), this);

		// 限制装订线的最大值和最小值
		bindingMarginField.setLimit(0.0D, maxMargin, false, false, 0.0D);
		// 设置装订线输入组的属性
		bindingMarginField.enableCheck();
		bindingMarginField.initEditor();
		bindingMarginField.setFieldStyle(16);
		bindingMarginField.setNotifyChange(true);

		// 显示装订线输入组的标签
		bindingMarginField.addWithLabel(this, cursorX,
				orgCursorY += 26, new MnemonicLabel("装订线(G):", 'G'), 103,
				settings);

		// 创建装订线位置下拉列表框
		if (hasBindingSide)
			bindingPositionCombo = new AutoCompleteComboBox(new String[] { "左",
					"上", "右" }, 90);
		else
			bindingPositionCombo = new AutoCompleteComboBox(new String[] { "左",
					"上" }, 90);
		// 显示装订线位置下拉列表框的标签
		bindingPositionCombo.attachWithAction(this, cursorX, orgCursorY + 20 + 6,
				new MnemonicLabel("装订线位置(U):", 'U'), 103, settings);
		// The list has three entries when hasBindingSide is true and two otherwise, and refresh
		// may replace them. Its events reach setBindingPosition through the last branch of
		// actionPerformed.
		bindingPositionCombo.addActionListener(this);
	}

	/**
	 * 创建预览面板组件
	 */
	private void buildPreview() {
		// The preview is 160 by 124 at x 219, y 126, beside the margin column. It is given the
		// same props table and is redrawn through updateLayout after edits.
		previewPanel = new StylePreviewPanel("预览", 160, 124, props);
		previewPanel.added(this, 219, 126);
	}

	/**
	 * 显示设置页眉和页脚的组件
	 */
	private void buildHeaderFooter() {
		// 创建页眉输入组
		headerField = new NumberSpinner(LengthUnits.toDisplayUnit(context,
						(float) props.getDouble(519)), marginStep, 90, 2,
						LengthUnits.getUnitName(context), null);
		// 限制页眉的最大值和最小值
		headerField.setLimit(0.0D, maxMargin, false, false, 0.0D);
		// 设置页眉输入组的属性
		headerField.enableCheck();
		// The header and footer spinners are built with no listener and without setNotifyChange,
		// so their edits reach the table only when saveSettings copies them. Their range and step
		// reuse maxMargin and marginStep from buildMargins.
		headerField.initEditor();
		headerField.setFieldStyle(16);

		// 显示页眉输入组的标签
		headerField.addWithLabel(this, labelX,
				cursorY += 130, new MnemonicLabel("页眉(H):", 'H'), 83,
				settings);

		// 创建页脚输入组
		footerField = new NumberSpinner(LengthUnits.toDisplayUnit(context,
						(float) props.getDouble(520)), marginStep, 90, 2,
						LengthUnits.getUnitName(context), null);
		// 限制页脚的最大值和最小值
		footerField.setLimit(0.0D, maxMargin, false, false, 0.0D);
		// 设置页脚输入组的属性
		footerField.enableCheck();
		// cursorY was advanced from 126 to 256 for the header, so the footer lands 26 lower at
		// 282; both spinners sit at x labelX.
		footerField.initEditor();
		footerField.setFieldStyle(16);

		// 显示页脚输入组的标签
		footerField.addWithLabel(this, labelX,
				cursorY + 20 + 6, new MnemonicLabel("页脚(F):", 'F'), 83,
				settings);
	}

	/**
	 * 显示版式应用列表框及其标签
	 */
	private void buildApplyTo() {
		// The apply-to entries come from key 777. The list sits at x 219, y 253 under the preview,
		// and its choices are written to key 266 by actionPerformed while suppressApply is true.
		applyToCombo = new AutoCompleteComboBox((String[]) props
				.getObject(777), 160);
		applyToCombo.attachWithAction(this, 219, 253,
				new MnemonicLabel("应用于(Y):", 'Y'), -1, settings);
		applyToCombo.addActionListener(this);
	}

	/**
	 * 根据当前单位类型返回页边距尺寸最大值和输入步进量。
	 * 
	 * @param appSystem
	 *            界面对象
	 */
	public static double[] getMarginLimits(AppSystem appSystem) {
		// Returns {maximum margin, step} for the layout helper's unit type; for example, unit type
		// 2 gives {558.0, 1.0}. A unit type outside 0 to 4 keeps the defaults and returns {0.0,
		// 0.1}, which makes every margin range 0 to 0.
		double max = 0.0d;
		double minimumValue = 0.1d;
		switch (appSystem.getLayoutHelper().getUnitType()) {
		case 0:
			max = 22.0d;
			break;
		case 1:
			max = 55.8d;
			break;
		case 2:
			max = 558.0d;
			minimumValue = 1.0d;
			break;
		case 3:
			max = 1584.0d;
			minimumValue = 1.0d;
			break;
		case 4:
			max = 132.0d;
			minimumValue = 1.0d;
			break;
		}
		return new double[] { max, minimumValue };

	}

	/**
	 * 根据设置的属性表初始化界面上页面方向、 纸型信息和边距设置。
	 * 
	 * @param props
	 *            纸张设置属性表
	 */
	protected void refresh(DocSettings props) {
		// Replaces the shared table and reloads the controls from it. Listeners are removed around
		// the paper list selection and around the binding list rebuild, so that loading does not
		// write those values back.
		this.props = props;

		// Key 285 holds the orientation in the inverse order of the buttons: stored 0 selects
		// button 1, any other value except -1 selects button 0, and -1 clears the choice.
		// setOrientation writes the reverse mapping.
		int app = props.getInt(285);
		orientationGroup
				.selectIndex(app == -1 ? -1 : app == 0 ? 1 : 0);
		// h, read from key 269, decides together with app which entries the binding list gets and
		// how the margin labels are named below.
		int h = props.getInt(269);

		// This block runs only in view mode 1 or 3 with key 281 equal to 1. That is also the case
		// in which bindData created applyToCombo, so applyToCombo is not null here.
		if (context.getViewMode() == 1
				|| context.getViewMode() == 3)
			if (props.getInt(281) == 1) {
				// The listener is detached while the list is emptied and refilled, so these item
				// changes do not reach actionPerformed and overwrite key 258.
				bindingPositionCombo.removeActionListener(this);
				bindingPositionCombo.removeAllItems();

				bindingPositionCombo.setEnabled(h == 0);
				applyToCombo.setEnabled(h != 3 && h != 4);
				// n is 1 when h is 3 or 4. In that case the vertical button and the apply-to list
				// are disabled and the binding list gets the inside and outside entries.
				int n = h == 3 || h == 4 ? 1 : 0;
				verticalCheck.setEnabled(n == 0);

				// The left and top entries are used unless n is 1 or h is 2 with app 0. For
				// example, h 2 with app 1 keeps left and top, while h 2 with app 0 switches to
				// inside and outside.
				if (n == 0 && (h != 2 || app != 0)) {
					bindingPositionCombo.addItem("左");
					bindingPositionCombo.addItem("上");
					if (hasBindingSide)
						bindingPositionCombo.addItem("右");
				} else {
					bindingPositionCombo.addItem("内部");
					bindingPositionCombo.addItem("外部");
				}

				// Top and bottom are renamed to outside and inside only when h is 2 and app is 1;
				// every other case keeps top and bottom.
				if (h != 2 || app != 1) {
					setLabel(topMarginField, topLabel, "上(T):", 'T');
					setLabel(bottomMarginField, bottomLabel, "下(B):", 'B');
				} else {
					setLabel(topMarginField, topLabel, "外侧(O):", 'O');
					setLabel(bottomMarginField, bottomLabel, "内侧(N):", 'N');
				}

				// Left and right keep their names for h 0, or for h 2 with app 1. h 2 with app 0
				// gives left outside and right inside, and the remaining cases, such as h 1, 3 or
				// 4, give left inside and right outside.
				if (h == 0 || (h == 2 && app == 1)) {
					setLabel(leftMarginField, leftLabel, "左(L):", 'L');
					setLabel(rightMarginField, rightLabel, "右(R):", 'R');
				} else if (h == 2 && app == 0) {
					setLabel(leftMarginField, leftLabel, "外侧(O):", 'O');
					setLabel(rightMarginField, rightLabel, "内侧(N):", 'N');
				} else {
					setLabel(leftMarginField, leftLabel, "内侧(N):", 'N');
					setLabel(rightMarginField, rightLabel, "外侧(O):", 'O');
				}

				bindingPositionCombo.addActionListener(this);
			}

		// -1 表示自定义尺寸, Integer.MIN_VALUE 表示未选择
		int paperSizeIndex = props.getInt(257);
		// The stored index maps onto the list the same way saveSettings writes it. -1 selects the
		// last entry, so with 12 entries it selects index 11, and Integer.MIN_VALUE clears the
		// selection. selectedPaperIndex records the result for stateChanged.
		if (paperSizeIndex == -1)
			paperSizeIndex = (paperSizeCombo.getModel().getSize() - 1);
		else if (paperSizeIndex == Integer.MIN_VALUE)
			paperSizeIndex = (-1);
		// Detaching the listener keeps this selection from running actionPerformed, which would
		// overwrite the width and height with the table size.
		paperSizeCombo.removeActionListener(this);
		paperSizeCombo.setSelectedIndex(paperSizeIndex);
		selectedPaperIndex = paperSizeIndex;
		paperSizeCombo.addActionListener(this);

		// Each stored length is converted to the display unit, except positive infinity, which
		// reaches the spinner unchanged; saveSettings applies the same exception in the other
		// direction.
		double d = props.getDouble(512);
		widthField
				.setValue(d == Double.POSITIVE_INFINITY ? d : LengthUnits.toDisplayUnit(context,
						(float) d));
		d = props.getDouble(513);
		heightField.setValue(d == Double.POSITIVE_INFINITY ? d : LengthUnits
				.toDisplayUnit(context, (float) d));
		d = props.getDouble(514);
		topMarginField.setValue(d == Double.POSITIVE_INFINITY ? d : LengthUnits
				.toDisplayUnit(context, (float) d));
		d = props.getDouble(515);
		bottomMarginField.setValue(d == Double.POSITIVE_INFINITY ? d
				: LengthUnits.toDisplayUnit(context, (float) d));
		d = props.getDouble(516);
		leftMarginField
				.setValue(d == Double.POSITIVE_INFINITY ? d : LengthUnits.toDisplayUnit(
						context, (float) d));
		d = props.getDouble(517);
		rightMarginField
				.setValue(d == Double.POSITIVE_INFINITY ? d : LengthUnits.toDisplayUnit(
						context, (float) d));
		d = props.getDouble(518);
		bindingMarginField.setValue(d == Double.POSITIVE_INFINITY ? d
				: LengthUnits.toDisplayUnit(context, (float) d));

		// A stored binding index beyond the last list entry clears the selection; for example,
		// index 2 with a two-entry list selects -1.
		int bindingPosition = props.getInt(258);
		bindingPositionCombo
				.setSelectedIndex(bindingPosition > bindingPositionCombo
						.getModel().getSize() - 1 ? -1 : bindingPosition);

		// With key 281 at 0 the header and footer fields exist and are loaded. Otherwise, if the
		// apply-to list exists, the choice stored under key 266 is shown.
		if (props.getInt(281) == 0) {
			d = props.getDouble(519);
			headerField
					.setValue(d == Double.POSITIVE_INFINITY ? d : LengthUnits
							.toDisplayUnit(context, (float) d));
			d = props.getDouble(520);
			footerField
					.setValue(d == Double.POSITIVE_INFINITY ? d : LengthUnits
							.toDisplayUnit(context, (float) d));
		} else if (applyToCombo != null) {
			// suppressApply is false only during this selection, so any action event it fires does
			// not reach setApplyTo.
			suppressApply = false;
			applyToCombo.setSelectedIndex(props.getInt(266));
			suppressApply = true;
		}

		previewPanel.updateLayout(props);
		previewPanel.repaint();
	}

	/**
	 * 设置输入组的标签
	 * 
	 * @param field
	 *            输入组
	 * @param lbl
	 *            标签
	 * @param txt
	 *            标签文字
	 * @param mnemonic
	 *            标签的助记符
	 */
	private void setLabel(ValueHolder field, MnemonicLabel lbl, String txt,
			char mnemonic) {
		// Changes the label text and mnemonic in place and hands the label back to the field
		// through setItem. refresh uses this to rename margin labels without creating new ones.
		lbl.setText(txt);
		lbl.setMnemonic(mnemonic);
		field.setItem(lbl);
	}

	/**
	 * 根据属性表中的焦点项把焦点移到指定的组件上, 然后清除该项
	 * 
	 * @param props
	 *            保存页面设置属性的属性表
	 */
	protected void focusField(DocSettings props) {
		// Key 284 names the field to focus: 3 for the top margin and 5 for the left margin, and
		// any other value moves no focus. In every case flag 10 is cleared and key 284 is reset to
		// 0.
		switch (props.getInt(284)) {
		// 焦点在上边距输入组
		case 3:
			topMarginField.getTextField()
					.requestFocus();
			break;
		// 焦点在左边距输入组
		case 5:
			leftMarginField.getTextField()
					.requestFocus();
			break;
		}

		props.setFlag(10, false);
		props.setInt(284, 0);
	}

	/**
	 * 将当前页面的设置属性保存到指定属性表中
	 * 
	 * @param props
	 *            保存页面设置属性的属性表
	 */
	protected void saveSettings(DocSettings props) {
		// 将修改过的设置项更新
		props.setFlag(2, true);

		// 设置页面方向
		setOrientation(orientationGroup.getSelectedIndex(), props);

		// 设置纸张索引
		int paperSizeIndex = paperSizeCombo.getSelectedIndex();
		// The list index is stored in the opposite form to refresh: no selection becomes
		// Integer.MIN_VALUE, and the last entry (or beyond) becomes -1. With 12 entries, index 11
		// is stored as -1 and index 4 as 4.
		if (paperSizeIndex == -1)
			paperSizeIndex = Integer.MIN_VALUE;
		else if (paperSizeIndex >= paperSizeCombo.getModel().getSize() - 1)
			paperSizeIndex = -1;
		setPaperSizeIndex(paperSizeIndex, props);

		// 设置页面宽度
		double value = widthField.getValue();
		// Lengths are converted from display units to stored units, except positive infinity,
		// which is stored as is. value and height keep these stored numbers for the size match
		// below.
		if (value != Double.POSITIVE_INFINITY)
			value = LengthUnits.fromDisplayUnit(context, (float) value);
		setWidth(value, props);

		// 设置页面高度
		double height = heightField.getValue();
		if (height != Double.POSITIVE_INFINITY)
			height = LengthUnits.fromDisplayUnit(context, (float) height);
		setHeight(height, props);

		// 获取当前所有纸型的宽度和高度
		double[][] sizes = (double[][]) props.getObject(769);

		// The loop looks in the key 769 table for a size within the tolerance of both entered
		// lengths. It compares in the table's order when button 0 is selected and swapped
		// otherwise, and stops at the first match.
		double epsilon = 14.175000190734863;
		boolean sizeFound = false;
		int step = 0;
		int len = sizes.length;
		while (step < len) {
			if (orientationGroup.getSelectedIndex() == 0) {
				if (Math.abs(sizes[step][0] - value) < epsilon
						&& Math.abs(sizes[step][1] - height) < epsilon) {
					sizeFound = true;
					break;
				}
			} else {
				if (Math.abs(sizes[step][0] - height) < epsilon
						&& Math.abs(sizes[step][1] - value) < epsilon) {
					sizeFound = true;
					break;
				}
			}
			step++;
		}

		// When no size matches, the saved index is replaced by -1, unless nothing was selected or
		// either length is infinite; a match keeps the index written above.
		if (!sizeFound && paperSizeIndex != Integer.MIN_VALUE
				&& value != Double.POSITIVE_INFINITY
				&& height != Double.POSITIVE_INFINITY) {
			setPaperSizeIndex(-1, props);
		}

		// 设置上边距
		value = topMarginField.getValue();
		// The margins follow the same conversion rule; each setter also calls markChanged when the
		// stored value really changes.
		if (value != Double.POSITIVE_INFINITY)
			value = LengthUnits.fromDisplayUnit(context, (float) value);
		setTopMargin(value, props);

		// 设置下边距
		value = bottomMarginField.getValue();
		if (value != Double.POSITIVE_INFINITY)
			value = LengthUnits.fromDisplayUnit(context, (float) value);
		setBottomMargin(value, props);

		// 设置左边距
		value = leftMarginField.getValue();
		if (value != Double.POSITIVE_INFINITY)
			value = LengthUnits.fromDisplayUnit(context, (float) value);
		setLeftMargin(value, props);

		// 设置右边距
		value = rightMarginField.getValue();
		if (value != Double.POSITIVE_INFINITY)
			value = LengthUnits.fromDisplayUnit(context, (float) value);
		setRightMargin(value, props);

		// 设置装订线
		value = bindingMarginField.getValue();
		if (value != Double.POSITIVE_INFINITY)
			value = LengthUnits.fromDisplayUnit(context, (float) value);
		setBindingMargin(value, props);

		// 设置装订线位置
		setBindingPosition(bindingPositionCombo.getSelectedIndex(), props);

		// 设置页眉边距
		if (headerField != null) {
			// headerField exists only when bindData ran with key 281 at 0, so in the other modes
			// keys 519 and 520 are left untouched.
			value = headerField.getValue();
			if (value != Double.POSITIVE_INFINITY)
				value = LengthUnits.fromDisplayUnit(context, (float) value);
			setHeaderMargin(value, props);

			// 设置页脚边距
			value = footerField.getValue();
			if (value != Double.POSITIVE_INFINITY)
				value = LengthUnits.fromDisplayUnit(context, (float) value);
			setFooterMargin(value, props);
		}
	}

	/**
	 * 页面布局处理
	 * 
	 * @param source
	 *            单选按钮组
	 * @param selection
	 *            选中页面布局值
	 */
	public void selected(RadioGroup source, int selection) {
		// Flag 15 is set, the new orientation is stored, and the margins and page size are then
		// turned with the page. With top 1, bottom 2, left 3, right 4 and selection 0, the result
		// is top 4, bottom 3, left 1, right 2; selection 1 gives top 3, bottom 4, left 2, right 1.
		props.setFlag(15,
				true);
		setOrientation(selection, props);
		// The rotation happens only when all four margins are finite; otherwise none of them
		// moves.
		double topMargin = topMarginField.getValue();
		double bottomMargin = bottomMarginField.getValue();
		double leftMargin = leftMarginField.getValue();
		double rightMargin = rightMarginField.getValue();

		// 设置上下左右页边距
		if (!Double.isInfinite(topMargin) && !Double.isInfinite(bottomMargin)
				&& !Double.isInfinite(leftMargin)
				&& !Double.isInfinite(rightMargin)) {

			if (selection == 0) {
				topMarginField.setValue(rightMargin);
				bottomMarginField.setValue(leftMargin);
				leftMarginField.setValue(topMargin);
				rightMarginField.setValue(bottomMargin);
			} else {
				topMarginField.setValue(leftMargin);
				bottomMarginField.setValue(rightMargin);
				leftMarginField.setValue(bottomMargin);
				rightMarginField.setValue(topMargin);
			}
			// The rotated spinner values are converted back and stored, and each setter may call
			// markChanged for its side.
			setTopMargin(
					LengthUnits.fromDisplayUnit(context,
							(float) topMarginField.getValue()), props);
			setLeftMargin(LengthUnits.fromDisplayUnit(context,
					(float) leftMarginField.getValue()), props);
			setBottomMargin(LengthUnits.fromDisplayUnit(context,
					(float) bottomMarginField.getValue()), props);
			setRightMargin(LengthUnits.fromDisplayUnit(context,
					(float) rightMarginField.getValue()), props);

		}

		// 设置宽度和高度
		double hrticalWidth = widthField.getValue();
		double hrticalHeight = heightField.getValue();

		// Width and height are exchanged in both the spinners and the table only when both are
		// finite; for example, 210 by 297 becomes 297 by 210.
		if (!Double.isInfinite(hrticalWidth) && !Double.isInfinite(hrticalHeight)) {
			widthField.setValue(hrticalHeight);
			heightField.setValue(hrticalWidth);

			setWidth(LengthUnits.fromDisplayUnit(context,
					(float) hrticalHeight), props);
			setHeight(LengthUnits.fromDisplayUnit(context,
					(float) hrticalWidth), props);
		}

		// refresh reloads the controls from the updated table, may relabel the margins for the new
		// orientation, and redraws the preview; the two preview calls after it repeat that redraw.
		refresh(props);
		previewPanel.updateLayout(props);
		previewPanel.repaint();

	}

	/**
	 * 状态改变侦听器的实现方法
	 * 
	 * @param e
	 *            改变事件
	 */
	public void stateChanged(ChangeEvent e) {
		// Dispatches on the spinner that changed, and every path ends with a preview update. The
		// margin branches skip infinite values, while the size branch stores both converted values
		// directly.
		Object source = e.getSource();

		// Both lengths are stored and then compared with the table sizes in the table's order.
		// With button 1 selected the pair is swapped first, so 297 by 210 is matched as 210 by
		// 297.
		if (source == widthField || source == heightField) {
			double value = LengthUnits.fromDisplayUnit(context,
							(float) widthField.getValue());

			double height = LengthUnits.fromDisplayUnit(context,
							(float) heightField.getValue());

			setWidth(value, props);
			setHeight(height, props);
			if (orientationGroup.getSelectedIndex() == 1) {
				double swapped = value;
				value = height;
				height = swapped;
			}
			int index = paperSizeCombo.getSelectedIndex();
			boolean found = false;
			// 获取当前所有的纸型宽度和高度
			double[][] sizes = (double[][]) props.getObject(769);
			// The previously chosen index is tried first, so when two table entries share a size
			// the user's choice is kept. Only if it does not match is the table scanned from index
			// 0, and the first match is selected.
			int len = sizes.length;
			// 获取允许的误差值
			double epsilon = 14.175000190734863;

			// 检查选定的索引是否有效且与当前宽度和高度匹配
			if (selectedPaperIndex >= 0
					&& selectedPaperIndex < sizes.length
					&& Math.abs(sizes[selectedPaperIndex][0] - value) < epsilon
					&& Math.abs(sizes[selectedPaperIndex][1] - height) < epsilon) {
				found = true;
				if (selectedPaperIndex != paperSizeCombo.getSelectedIndex()) {
					// The listener is removed so that this list change does not copy the table
					// size back into the spinners.
					paperSizeCombo.removeActionListener(this);
					paperSizeCombo.setSelectedIndex(selectedPaperIndex);
					paperSizeCombo.addActionListener(this);
				}
			}
			// 逐个检查每个索引与宽度和高度匹配
			else {
				for (int i = 0; i < len; i++) {
					if (Math.abs(sizes[i][0] - value) < epsilon
							&& Math.abs(sizes[i][1] - height) < epsilon) {
						found = true;

						if (index != i) {
							paperSizeCombo.removeActionListener(this);
							paperSizeCombo.setSelectedIndex(i);
							paperSizeCombo.addActionListener(this);
						}
						break;
					}
				}
			}
			// With no match, the last list entry is selected and -1 is stored, so a typed size
			// shows as the custom entry; a match stores the matched list index.
			if (!found) {
				paperSizeCombo.removeActionListener(this);
				paperSizeCombo.setSelectedIndex(paperSizeCombo.getModel()
						.getSize() - 1);
				paperSizeCombo.addActionListener(this);
			}

			setPaperSizeIndex(found ? paperSizeCombo.getSelectedIndex() : -1,
					props);
		} else if (source == topMarginField) {
			// The margin branches store the converted value only when it is finite, and the
			// setters then call markChanged with that side's change code.
			double value = topMarginField.getValue();
			if (!Double.isInfinite(value))
				setTopMargin(LengthUnits.fromDisplayUnit(context, (float) value),
						props);
		} else if (source == bottomMarginField) {
			double value = bottomMarginField.getValue();
			if (!Double.isInfinite(value))
				setBottomMargin(LengthUnits.fromDisplayUnit(context,
						(float) value), props);

		} else if (source == leftMarginField) {
			double value = leftMarginField.getValue();
			if (!Double.isInfinite(value))
				setLeftMargin(LengthUnits.fromDisplayUnit(context, (float) value),
						props);
		} else if (source == rightMarginField) {
			double value = rightMarginField.getValue();
			if (!Double.isInfinite(value))
				setRightMargin(LengthUnits.fromDisplayUnit(context,
						(float) value), props);
		} else if (source == bindingMarginField) {
			double value = bindingMarginField.getValue();
			if (!Double.isInfinite(value))
				setBindingMargin(LengthUnits.fromDisplayUnit(context,
						(float) value), props);
		} 
		previewPanel.updateLayout(props);
		previewPanel.repaint();
	}

	/**
	 * 动作侦听器的执行方法实现
	 * 
	 * @param e
	 *            要执行的事件对象
	 */
	public void actionPerformed(ActionEvent e) {
		// Handles the paper list, the apply-to list while suppressApply is true, and, through the
		// final else, every other event, which then writes the binding list selection.
		Object source = e.getSource();
		// 当前组件是纸型列表选择框
		if (source == paperSizeCombo) {

			int index = paperSizeCombo.getSelectedIndex();

			// Choosing the last entry or clearing the selection returns at once, so the typed
			// width and height stay and the preview is not redrawn.
			if (index == paperSizeCombo.getModel().getSize() - 1 || index == -1)
				return;
			// 按当前方向决定是否交换纸型的宽和高
			boolean swapSides = orientationGroup
					.getSelectedIndex() == 1;

			// 获取当前纸型的宽度和高度数组
			double[][] sizes = (double[][]) props.getObject(769);
			// With button 1 selected, the entry's two values are used swapped, so an entry of 210
			// by 297 fills the spinners with 297 and 210. The table values go to the setters
			// without conversion; only the spinners get display units.
			double[] sz = sizes[index];

			widthField.setValue(LengthUnits.toDisplayUnit(context, 
							(float) (swapSides ? sz[1] : sz[0])));

			heightField.setValue(LengthUnits.toDisplayUnit(context, 
							(float) (swapSides ? sz[0] : sz[1])));

			setWidth((swapSides ? sz[1] : sz[0]), props);
			setHeight((swapSides ? sz[0] : sz[1]), props);
			setPaperSizeIndex(index, props);

			// selectedPaperIndex lets stateChanged prefer this entry when the spinners later
			// report a size that several entries share.
			selectedPaperIndex = index;
		} 
         // 版式应用列表框
		else if (source == applyToCombo && suppressApply)
			setApplyTo(applyToCombo.getSelectedIndex(), props);

		else
			setBindingPosition(bindingPositionCombo.getSelectedIndex(), props);

		previewPanel.updateLayout(props);
		previewPanel.repaint();
	}

/**
     * 设置打印页面的布局方向, 此方法仅用来设置页面的方向索引
     * @param value 按钮组中选中的索引
     * @param props 保存页面设置属性的属性表
     */
    public void setOrientation(int value, DocSettings props) {
        // Stores the button index inverted: button 0 is stored as 1, button 1 as 0, and -1 stays
        // -1; refresh maps it back.
        props.setInt(285, value == -1 ? -1 : 
            (value == 0 ? 1 : 0));
    }
    
    /**
     * 设置打印页面的纸张索引, 此方法仅用来设置当前设定的是某一个系统纸张
     * @param value 所选择的纸张索引
     * @param props 保存页面设置属性的属性表
     */
    public void setPaperSizeIndex(int value, DocSettings props) {
        // Stores the index as given; -1 and Integer.MIN_VALUE are the custom and unselected forms
        // used by saveSettings and refresh.
        props.setInt(257, value);
    }
    
    /**
     * 设置打印页面的宽度
     * @param value 纸张宽度
     * @param props 保存页面设置属性的属性表
     */
    public void setWidth(double value, DocSettings props) {
        // The new width is always stored, but markChanged(0) runs only when the width differs from
        // the old one and is not positive infinity. The other length setters follow the same rule
        // with codes 1 for height, 4 top, 5 bottom, 2 left, 3 right and 6 binding.
        double oldWidth = props.getDouble(512);
        props.setDouble(512, value);

        if (oldWidth != value && value != Double.POSITIVE_INFINITY)
            markChanged(0);
    }

    /**
     * 设置打印页面的高度
     * @param value 纸张高度
     * @param props 保存页面设置属性的属性表
     */
    public void setHeight(double value, DocSettings props) {
        double oldHeight = props.getDouble(513);
        props.setDouble(513, value);

        if (oldHeight != value && value != Double.POSITIVE_INFINITY)
            markChanged(1);
    }

    /**
     * 设置打印页面的上边距大小
     * @param value 上边距大小
     * @param props 保存页面设置属性的属性表
     */
    public void setTopMargin(double value, DocSettings props) {
        double oldValue = props.getDouble(514);
        props.setDouble(514, value);

        if (oldValue != value && value != Double.POSITIVE_INFINITY)
            markChanged(4);
    }

    /**
     * 设置打印页面的下边距大小
     * @param value 当前下边距大小
     * @param props 保存页面设置属性的属性表
     */
    public void setBottomMargin(double value, DocSettings props) {
        double oldValue = props.getDouble(515);
 
        props.setDouble(515, value);

        if (oldValue != value && value != Double.POSITIVE_INFINITY)
            markChanged(5);
    }

    /**
     * 设置打印页面的左边距大小
     * @param value 当前左边距大小
     * @param props 保存页面设置属性的属性表
     */
    public void setLeftMargin(double value, DocSettings props) {
        double oldValue = props.getDouble(516);
        props.setDouble(516, value);

        if (oldValue != value && value != Double.POSITIVE_INFINITY)
            markChanged(2);
    }

    /**
     * 设置打印页面的右边距大小
     * @param value 当前右边距大小
     * @param props 保存页面设置属性的属性表
     */
    public void setRightMargin(double value, DocSettings props) {
        double oldValue = props.getDouble(517);
        props.setDouble(517, value);

        if (oldValue != value && value != Double.POSITIVE_INFINITY)
            markChanged(3);
    }

    /**
     * 设置打印页面的装订线大小
     * @param value 当前装订线的大小
     * @param props 保存页面设置属性的属性表
     */
    public void setBindingMargin(double value, DocSettings props) {
        double oldValue = props.getDouble(518);
        props.setDouble(518, value);

        if (oldValue != value && value != Double.POSITIVE_INFINITY)
            markChanged(6);
    }

    /**
     * 设置装订线的位置, 此方法仅用来设置当前装订线的位置标记
     * @param value 装订线所在位置的索引
     * @param props 保存页面设置属性的属性表
     */
    public void setBindingPosition(int value, DocSettings props) {
        int oldValue = props.getInt(258);
        props.setInt(258, value);

        // The binding position shares change code 6 with the binding margin, and an int comparison
        // decides whether it changed.
        if (oldValue != value)
            markChanged(6);
    }

    /**
     * 设置页眉的边距值
     * @param d 页眉的边距值
     * @param props 保存页面设置属性的属性表
     */
    public void setHeaderMargin(double d, DocSettings props) {
        // Header and footer values are stored with no change check and no markChanged call, so
        // they do not rebuild the layout object.
        props.setDouble(519, d);
    }

    /**
     * 设置页脚的边距值
     * @param d 页脚的边距值
     * @param props 保存页面设置属性的属性表
     */
    public void setFooterMargin(double d, DocSettings props) {
        props.setDouble(520, d);
    }

    /**
     * 设置版式应用的类型
     * @param value 所选择的版式应用值的索引
     * @param props 保存页面设置属性的属性表
     */
    public void setApplyTo(int value, DocSettings props) {
        // The apply-to index is stored as given, with no markChanged call.
        props.setInt(266, value);
    }

    /**
     * 当一个版式属性被修改后，设置相应的布局属性和修改 标记。
     * 
     * @param change
     *            修改项的索引
     */
    private void markChanged(int change) {
        // 获取当前的布局对象
        ShapeData selectShape = (ShapeData) props.getObject(778);

        // Without a layout object under key 778 nothing is rebuilt and flag 19 is left as it is.
        if (selectShape == null)
            return;

        // All lengths are read back from the table and converted with toLayoutUnit. Because each
        // setter writes its key before calling this method, the new value is already included. The
        // change code goes to ShapeBuilder.create together with a clone of the current object.
        float pageWidth = LengthUnits.toLayoutUnit((float) props.getDouble(512));
        float pageHeight = LengthUnits.toLayoutUnit((float) props.getDouble(513));
        float leftM = LengthUnits.toLayoutUnit((float) props.getDouble(516));
        float rightM = LengthUnits.toLayoutUnit((float) props.getDouble(517));
        float topM = LengthUnits.toLayoutUnit((float) props.getDouble(514));
        float bottomM = LengthUnits.toLayoutUnit((float) props.getDouble(515));
        float bindingM = LengthUnits.toLayoutUnit((float) props.getDouble(518));
        int bindingPosition = props.getInt(258);
        int pageNum = props.getInt(291);

        // 根据当前页面属性重建布局对象并保存到属性表中
        props.setObject(778, 
					ShapeBuilder.create(pageWidth, leftM, rightM, pageHeight, 
					topM, bottomM, pageNum, bindingPosition, bindingM, (ShapeData) selectShape
							.clone(), change));

        // Flag 19 is set after each rebuild.
        props.setFlag(19, true);
    }
    
    /**
     * Drops the references to the controls, dialog and table and releases the preview; context and
     * preview are kept. Afterwards the listeners and refresh would meet null fields, so this
     * belongs after the dialog is done with the panel.
     */
    public void dispose() {
        bindingMarginField = null;
        rightMarginField = null;
        leftMarginField = null;
        bottomMarginField = null;
        topMarginField = null;
        heightField = null;
        widthField = null;
        footerField = null;
        headerField = null;
        applyToCombo = null;
        bindingPositionCombo = null;
        paperSizeCombo = null;
        settings = null;
        props = null;
        horizontalCheck = null;
        verticalCheck = null;
        orientationGroup = null;
        if (previewPanel != null) {
            previewPanel.release();
            previewPanel = null;
        }
        bottomLabel = null;
        topLabel = null;
        rightLabel = null;
        leftLabel = null;
    }
    
    public AutoCompleteComboBox getApplyToCombo() {
        // Returns null unless bindData ran with key 281 at 1, and null again after dispose.
        return applyToCombo;
    }

	// ---- the calls of the page setup dialog (PrintSetupDialog, PageSetupPanel)

	/** The margin preview of the tab (null until the tab is built). */
	protected StylePreviewPanel preview;

	/** Builds the tab's controls from the settings (bindData) the first time it is shown. */
	protected void build(DocSettings settings) {
		// preview mirrors previewPanel only after this call. It is null before the first build and
		// keeps the old reference after dispose.
		bindData(settings);
		preview = previewPanel;
	}

	/** Shows the settings in the built controls (refresh). */
	protected void loadSettings(DocSettings settings) {
		refresh(settings);
	}

	/** Puts the focus into the field the settings name (focusField). */
	protected void restoreFocus(DocSettings settings) {
		focusField(settings);
	}

	/** Shows the margins again after another tab swapped them (refresh). */
	protected void reloadMargins(DocSettings settings) {
		// Like loadSettings, this runs the full refresh, so every other control is reloaded along
		// with the margins.
		refresh(settings);
	}
}
