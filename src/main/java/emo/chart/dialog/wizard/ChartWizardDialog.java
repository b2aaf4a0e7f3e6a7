/*
 * Shows the chart wizard as a modal dialog in one of two forms. With a step value above 3 it is a
 * four-step wizard with Back, Next, Finish and Cancel; with a value from 0 to 3 it is a single
 * page with OK and Cancel, each value picking one page. In wizard mode, actionPerformed checks the
 * page being left, then changeDialog swaps the visible page, resizes the window and moves the
 * button strip. Pages are created lazily and kept until the dialog is disposed. All choices go
 * into the shared ChartObjectWizardPage model, which Finish or OK commits once, guarded by isOk,
 * and extraAction disposes the pages and releases the model.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.sheet.cellvalue.ChartContent;
import app.sheet.cellvalue.DataAccess;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;
import app.ui.TabbedPane;
import app.ui.ThemeManager;
import app.sheet.util.ChartFinder;
import app.sheet.util.SheetUtil;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import app.system.MessageDialog;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * 图表向导对话框
 */
public class ChartWizardDialog extends KeyNavDialog implements ActionListener {

	/**
	 * Static, so one value is kept across all dialogs; it is passed to init and replaced by what
	 * init returns.
	 */
	private static int id;

	/** 对话框的类型 */
	private int dialogType;

	/** 当前所在哪个标签 */
	private int currentIndex;

	/** 内容面板的宽度 */
	private int panelWidth;

	/** 内容面板的高度 */
	private int panelHeight;

	/** 控制面板的高度 */
	private int controlHeight;

	/** 控制面板的宽度 */
	private int controlWidth;

	/** 控制面板 */
	private BasePanel controlPane;

	/** 当前显示的页面 */
	private JComponent wizardPane;

	/** 设为默认图表的按钮 */
	private PushButton defaultButton;

	/** 上一步，下一步，完成按钮 */
	protected PushButton back, next, finish;

	private DataSourceTabs firstWizardPane;

	private ChartSettingsTabs secondWizardPane;

	private WizardStepTabs thirdWizardPane;

	private PreviewTabs fourthWizardPane;

	private ChartObjectWizardPage wizardModel;

	private boolean isOk;
	
	/**
	 * Mirrors whether the set-as-default button may be enabled. It starts true, is cleared when
	 * the constructor disables the button, and is set back to true only by setButtonEnable(true).
	 */
	private boolean buttonEnable = true; 

	public ChartWizardDialog(Frame parent, int step, ChartObjectWizardPage model) {
		super(parent, true);
		dialogType = step;
		wizardModel = model;

		// 按钮长度
		int fontSize = getFontMetrics(ThemeManager.defaultFont).stringWidth("< 上一步(B)") + 10;
		int fontNext = getFontMetrics(ThemeManager.defaultFont).stringWidth("下一步(N) >") + 10;

		// Wizard buttons sit in one row: Cancel at x 0 with width 74, Back at 81 (74 plus a 7 gap)
		// with its measured width, Next at beginX and Finish at startX. For example, with both
		// measured widths 70, Back spans 81 to 151 and Next 158 to 228. Finish then starts at 235,
		// and controlWidth 169 + 70 + 70 = 309 leaves 74 for it.
		int beginX = 81 + fontSize + 7;
		int beginY = 8;
		int width = fontNext;
		int xGap = 7;
		int startX = beginX + width + xGap;

		// Height of the button strip. Each page's height is the panel height minus these 30, for
		// example 380 - 30 = 350.
		controlHeight = 30;

		controlPane = new BasePanel();
		controlPane.setOpaque(false);

		// Single-page modes place OK at position and Cancel at dx. For type 0 the strip spans the
		// full 378 width, so Cancel sits at 304 and OK at 304 - 74 - 7 = 223, leaving room on the
		// left for the set-as-default button. For other types the strip is 155 wide, with OK at 0
		// and Cancel at 81.
		if (dialogType < 4) {
			int position = 0;
			int dx = 81;
			if (dialogType == 0) {
				controlWidth = 378;
				Font font = ThemeManager.defaultFont;
				int btnX = 0;
				int btnWidth = ((ChartFont) FontUtil.getFontMetrics(font)).stringWidth("设为默认图表(E)") + 8 + btnX;
				dx = controlWidth - 74;
				position = dx - 74 - 7;
				defaultButton = new PushButton("设为默认图表(E)", 'E', controlPane, 10, 8, btnWidth, this);
				defaultButton.addActionListener(this);
				// The set-as-default button starts disabled when all of these hold: the page type
				// is not 6, the model holds more than one object, and DataAccess.canAttach refuses
				// the model's document and handle.
				if(model.pageType != 6 && model.objectCount > 1 && !DataAccess.canAttach(model.chartDoc, model.objectHandle)) {
					defaultButton.setEnabled(false);
					buttonEnable = false;
				}
			} else {
				controlWidth = 155;
			}
			finish = new PushButton("确定", controlPane, position, 8, this);
			finish.addActionListener(this);
			altButton = new PushButton("取消", controlPane, dx - 0, 8, this);
			altButton.addActionListener(this);
			super.defaultButton = finish;
		} else {
			controlWidth = 169 + fontNext + fontSize;
			next = new PushButton("下一步(N) >", 'N', controlPane, beginX, beginY, width, this);
			next.addActionListener(this);

			altButton = new PushButton("取消", controlPane, 0, beginY, this);
			altButton.addActionListener(this);
			ComponentUtil2.addPreferred(altButton, controlPane, 0, beginY, 74, 22);

			back = new PushButton("< 上一步(B)", 'B', controlPane, 81, beginY, fontSize, this);
			back.addActionListener(this);

			finish = new PushButton("完成(F)", 'F', controlPane, startX, beginY, this);
			finish.addActionListener(this);

			currentIndex = 1;
			// currentIndex is set to 1 only in wizard mode. In single-page modes it stays 0, which
			// actionPerformed relies on when deciding whether to read the type page.
			super.defaultButton = next;
			// 标志第一步，不能按上一步
			back.setEnabled(false);
		}

		switch (dialogType) {
		case 0:
			setTitle(ChartWizardText.chartSettingLabels[0]);
			panelWidth = 378;
			panelHeight = 380;

			firstWizardPane = new DataSourceTabs(this);

			// The button strip is pinned to the bottom-right corner: x = panelWidth - controlWidth
			// and y = panelHeight - 30.
			ComponentUtil2.addPreferred(controlPane, contentPanel, panelWidth - controlWidth,
					panelHeight - controlHeight, controlWidth, controlHeight);
			ComponentUtil2.addPreferred(firstWizardPane, contentPanel, 0, 0, panelWidth, 350);

			setDefaultFocus(firstWizardPane.getSourceComponent());
			break;
		case 1:
			setTitle(ChartWizardText.chartSettingLabels[1]);
			panelWidth = 380;
			panelHeight = 411;
			controlWidth = 155;

			secondWizardPane = new ChartSettingsTabs(this);

			ComponentUtil2.addPreferred(controlPane, contentPanel, panelWidth - controlWidth,
					panelHeight - controlHeight, controlWidth, controlHeight);
			ComponentUtil2.addPreferred(secondWizardPane, contentPanel, 0, 0, panelWidth, 381);

			// The input field gets focus only when the first tab is already selected.
			if (secondWizardPane.getSelectedIndex() == 0) {
				setDefaultFocus(secondWizardPane.getInputField());
			}
			break;
		case 2:
			setTitle(ChartWizardText.chartSettingLabels[2]);
			panelWidth = 380;
			panelHeight = 365;
			controlWidth = 155;

			thirdWizardPane = new WizardStepTabs(this);
			// Style state is loaded at most once per model, before the page restores its
			// selection; the same check runs when the wizard reaches step 3.
			if (!wizardModel.isStyleLoaded()) {
				wizardModel.loadStyleState();
			}
			thirdWizardPane.restoreSelection();

			ComponentUtil2.addPreferred(controlPane, contentPanel, panelWidth - controlWidth,
					panelHeight - controlHeight, controlWidth, controlHeight);
			ComponentUtil2.addPreferred(thirdWizardPane, contentPanel, 0, 0, panelWidth, 335);
			break;
		case 3:
			setTitle(ChartWizardText.chartSettingLabels[3]);
			panelWidth = 380;
			panelHeight = 365;
			controlWidth = 155;

			fourthWizardPane = new PreviewTabs(this);

			ComponentUtil2.addPreferred(controlPane, contentPanel, panelWidth - controlWidth,
					panelHeight - controlHeight, controlWidth, controlHeight);
			ComponentUtil2.addPreferred(fourthWizardPane, contentPanel, 0, 0, panelWidth, 335);
			break;
		default:
			setTitle(ChartWizardText.wizardStepLabels[0]);
			panelWidth = 378;
			panelHeight = 380;
			controlWidth = 169 + fontNext + fontSize;

			firstWizardPane = new DataSourceTabs(this);

			ComponentUtil2.addPreferred(controlPane, contentPanel, panelWidth - controlWidth,
					panelHeight - controlHeight, controlWidth, controlHeight);
			ComponentUtil2.addPreferred(firstWizardPane, contentPanel, 0, 0, panelWidth, 350);

			setDefaultFocus(firstWizardPane.getSourceComponent());

			// Only wizard mode records a current page, and single-page modes leave wizardPane
			// null. Only wizard mode reaches changeDialog, which reads wizardPane.
			wizardPane = firstWizardPane;
			break;
		}

		// init receives the shared id and the panel size, and returns the id to keep for the next
		// dialog.
		id = init(id, panelWidth, panelHeight);
	}

	/**
	 * Any failed check returns early and leaves the dialog on its current page. Only one of the
	 * Back, Next, Finish and default-button blocks matches the event source.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e == null)
			return;
		Object obj = e.getSource();
		if (dialogType > 3) {
			if (obj == back) {
				switch (currentIndex) {
				case 2:
					if (secondWizardPane.isSelectionValid() == false) {
						return;
					}
					changeDialog(1);
					break;
				case 3:
					changeDialog(2);
					break;
				// Leaving step 4 backwards still checks the name when the first location option is
				// chosen. An existing name or an invalid string stops the move. A clash reported
				// by isSameObjectName asks the user, and only answer 0 continues, copying the name
				// into the combo. Otherwise editing must be allowed.
				case 4:
					ChartLocationPanel settings = fourthWizardPane.getSettingsPanel();
					if (settings.getSelection() == 0) {
						String text = settings.getNameText();
						if (wizardModel.hasObjectNamed(text)) {
							MessageDialog.showErrorCode("w11245");
							settings.focusFirstInvalid();
							return;
						}
						if (!SheetUtil.isValidNameString(text)) {
							MessageDialog.showErrorCode("w10143");
							settings.focusFirstInvalid();
							return;
						}
						if (wizardModel.isSameObjectName(text)) {
							int choice = MessageDialog.showErrorCode("c50341");
							if (choice != 0) {
								settings.focusFirstInvalid();
								return;
							}
							settings.syncComboFromName();
						} else if (!wizardModel.isEditingAllowed()) {
							MessageDialog.showErrorCode("w10714");
							settings.focusFirstInvalid();
							return;
						}
					}
					changeDialog(3);
					break;
				}
			}
		}
		if (dialogType > 3) {
			if (obj == next) {
				switch (currentIndex) {
				case 1:
					// 数据源不合法不能跳下一步
					if (firstWizardPane.getSourcePanel().isInvalid()) {
						return;
					}
					// The type chosen on step 1 is pushed into the model before the settings page
					// reads it.
					takeChosenType();
					changeDialog(2);
					break;
				case 2:
					if (!secondWizardPane.isSelectionValid()) {
						return;
					}
					// 如果不合法，给出相应的提示
					if (checkSeriesError())
						return;

					// The data panel's settings are applied only after both the selection check
					// and the series check pass.
					secondWizardPane.getDataPanel().applySettings();
					changeDialog(3);
					break;
				case 3:
					// 第三步指定的信息
					thirdWizardPane.refreshFirstPanel();
					thirdWizardPane.stopRefresh();
					changeDialog(4);
					break;
				}
			}
		}

		if (obj == finish) {
			// The type page is read when OK is pressed in type 0 or Finish is pressed on step 1.
			// In the other single-page types currentIndex is 0, so the type page is skipped.
			if (dialogType == 0 || currentIndex == 1) {
				takeChosenType();
			}
			if (dialogType < 4) {
				if (dialogType == 1) {
					if (checkSeriesError())
						return;
					if (!secondWizardPane.isSelectionValid()) {
						return;
					}
				} else if (dialogType == 0) {
					if (checkSeriesError())
						return;
				} else if (dialogType == 2) {
					thirdWizardPane.refreshFirstPanel();
					thirdWizardPane.stopRefresh();
				}
				// isOk is set after a successful commit, so a second OK or Finish does not commit
				// again.
				if (!isOk) {
					wizardModel.commitEdit();
				}
				close();
				// When the model holds a chart shape, that chart is selected again after the
				// dialog closes.
				if (wizardModel.getSolidObject2() != null) {
					ChartFinder.selectChart(((ChartContent) wizardModel.getSolidObject2().getDataByPointer())
							.getChartControl());
				}
				isOk = true;
			} else {
				if (checkSeriesError()) {
					return;
				} else if (currentIndex == 2 && !secondWizardPane.isSelectionValid()) {
					return;
				} else if (currentIndex == 3) {
					thirdWizardPane.refreshFirstPanel();
				}
				// Finish before ever reaching step 4 means no location page exists, so the data
				// mode decides how the result is stored. Mode 1 attaches to the current sheet's
				// name, 0 saves a new object under the default title, and 2 replaces with the
				// entry the model builds.
				if (fourthWizardPane == null) {
					if (!isOk) {
						if (wizardModel.getDataMode() == 1) {
							if (!wizardModel.attachSolidObject(wizardModel.sheet.getName())) {
								return;
							}
						} else if (wizardModel.getDataMode() == 0) {
							wizardModel.saveNewObject(wizardModel.getDefaultTitle());
						} else if (wizardModel.getDataMode() == 2) {
							wizardModel.replaceObject(wizardModel.buildObjectEntry());
						}
					}
				} else {
					ChartLocationPanel settings = fourthWizardPane.getSettingsPanel();
					int selection = settings.getSelection();

					// Location option 0 names a new object and goes through the same name checks
					// as Back. On a confirmed clash, the name must also be present in the combo
					// and attaching to it must succeed.
					if (selection == 0) {
						String text = settings.getNameText();
						if (wizardModel.hasObjectNamed(text)) {
							MessageDialog.showErrorCode("w11245");
							settings.focusFirstInvalid();
							return;
						}
						if (!SheetUtil.isValidNameString(text)) {
							MessageDialog.showErrorCode("w10143");
							settings.focusFirstInvalid();
							return;
						}

						if (wizardModel.isSameObjectName(text)) {
							int choice = MessageDialog.showErrorCode("c50341");
							if (choice != 0) {
								settings.focusFirstInvalid();
								return;
							}
							if (!settings.containsName(text)) {
								settings.focusFirstInvalid();
								return;
							}
							if (!isOk && !wizardModel.attachSolidObject(text)) {
								settings.focusFirstInvalid();
								return;
							}
						} else {
							if (!wizardModel.isEditingAllowed()) {
								MessageDialog.showErrorCode("w10714");
								changeDialog(4);
								settings.focusFirstInvalid();
								return;
							}
							if (!isOk) {
								wizardModel.saveNewObject(text);
							}
						}
					} else if (selection == 1) {
						// Option 1 attaches the chart to the name chosen in the combo.
						if (!isOk) {
							if (!wizardModel.attachSolidObject(settings.getComboText())) {
								settings.focusFirstInvalid();
								return;
							}
						}
					} else {
						// Any other option needs valid input and a successful replace. On failure,
						// the step-4 page is shown again with focus on the first invalid field.
						if (!settings.validateInput() || !wizardModel.replaceObject(settings.getValueItem())) {
							changeDialog(4);
							settings.focusFirstInvalid();
							return;
						}
					}
				}
				// The dialog closes and finishEdit runs only after every check and the commit have
				// succeeded.
				close();
				isOk = true;
				ChartWizardSupport.finishEdit();
			}
		}
		// 保存为默认图表
		if (obj == defaultButton) {
			// Only a confirmation answer of 0 saves the type and sub type from the type page
			// through the model; any other answer saves nothing.
			if (MessageDialog.showErrorCode("w20514") != 0) {
				return;
			}
			wizardModel.saveSize(firstWizardPane.getSourcePanel().getChartType(), firstWizardPane.getSourcePanel()
					.getSubType());
		}
	}

	/** The model takes the type and sub type chosen on the type page (step 1, or the chart type dialog). */
	private void takeChosenType() {
		ChartTypePanel types = firstWizardPane.getSourcePanel();
		// Nothing is passed to the model when no type is selected in the list.
		if (types.getTypeList().getSelectedIndex() >= 0) {
			wizardModel.getPosition(types.getChartType(), types.getSubType());
		}
	}

	/**
	 * 换页
	 */
	private void changeDialog(int index) {
		// Every step first restores Next as the default button and enables Back and Next. It then
		// resizes the window from the old page size, moves the button strip, creates the page on
		// first use, swaps it into the content panel and sets the title. Step 1 disables Back;
		// step 4 disables Next and makes Finish the default.
		super.defaultButton = next;
		currentIndex = index;
		back.setEnabled(true);
		next.setEnabled(true);
		wizardPane.setVisible(false);
		switch (index) {
		case 1:
			back.setEnabled(false);
			panelWidth = 378;
			panelHeight = 380;

			setBounds(getDimension(panelWidth, 350));
			setPanel(panelWidth, panelHeight, false);
			controlPane.setLocation(panelWidth - controlWidth, panelHeight - controlHeight);

			ComponentUtil2.addPreferred(firstWizardPane, contentPanel, 0, 0, panelWidth, 350);

			// The old page is removed only when it differs from the page just added. Pages stay in
			// their fields, so returning to a step reuses its state.
			if (wizardPane != firstWizardPane) {
				contentPanel.remove(wizardPane);
			}
			wizardPane = firstWizardPane;
			wizardPane.setVisible(true);
			firstWizardPane.getSourcePanel().getTypeList().requestFocus();
			setTitle(ChartWizardText.wizardStepLabels[0]);
			setVisible(true);
			repaint();
			break;
		case 2:
			panelWidth = 380;
			panelHeight = 411;
			setBounds(getDimension(panelWidth, 381));
			controlPane.setLocation(panelWidth - controlWidth, panelHeight - controlHeight);

			if (secondWizardPane == null) {
				secondWizardPane = new ChartSettingsTabs(this);
			}

			ComponentUtil2.addPreferred(secondWizardPane, contentPanel, 0, 0, panelWidth, 381);

			if (wizardPane != secondWizardPane) {
				contentPanel.remove(wizardPane);
			}
			setPanel(panelWidth, panelHeight, false);
			wizardPane = secondWizardPane;
			wizardPane.setVisible(true);
			secondWizardPane.updateSelection();

			setTitle(ChartWizardText.wizardStepLabels[1]);
			setVisible(true);

			repaint();
			break;
		case 3:
			panelWidth = 380;
			panelHeight = 365;

			setBounds(getDimension(panelWidth, 335));
			controlPane.setLocation(panelWidth - controlWidth, panelHeight - controlHeight);

			if (thirdWizardPane == null) {
				thirdWizardPane = new WizardStepTabs(this);
			}
			ComponentUtil2.addPreferred(thirdWizardPane, contentPanel, 0, 0, panelWidth, 335);

			if (!wizardModel.isStyleLoaded()) {
				wizardModel.loadStyleState();
			}
			thirdWizardPane.restoreSelection();
			setPanel(panelWidth, panelHeight, false);
			if (wizardPane != thirdWizardPane) {
				contentPanel.remove(wizardPane);
			}
			wizardPane = thirdWizardPane;
			wizardPane.setVisible(true);
			wizardPane.requestFocus();
			setTitle(ChartWizardText.wizardStepLabels[2]);
			setVisible(true);
			repaint();
			break;
		case 4:
			super.defaultButton = finish;
			next.setEnabled(false);
			panelWidth = 380;
			panelHeight = 365;
			setBounds(getDimension(panelWidth, 335));

			controlPane.setLocation(panelWidth - controlWidth, panelHeight - controlHeight);

			if (fourthWizardPane == null) {
				fourthWizardPane = new PreviewTabs(this);
			}
			ComponentUtil2.addPreferred(fourthWizardPane, contentPanel, 0, 0, panelWidth, 335);
			// The chart is attached to the location page each time step 4 is shown.
			fourthWizardPane.attachChart();
			setPanel(panelWidth, panelHeight, false);

			if (wizardPane != fourthWizardPane) {
				contentPanel.remove(wizardPane);
			}
			wizardPane = fourthWizardPane;
			wizardPane.setVisible(true);
			wizardPane.requestFocus();
			fourthWizardPane.getSettingsPanel().focusFirstInvalid();
			setTitle(ChartWizardText.wizardStepLabels[3]);
			setVisible(true);
			repaint();
			break;
		}
	}

	/**
	 * <p>按当前页面与目标页面的尺寸差来调整对话框边界<p>
	 * @param width 页面要调整到的宽度
	 * @param height 页面要调整到的高度
	 * @return new Rectangle(x, y, w, h) 调整后的窗体边界
	 */
	private Rectangle getDimension(int width, int height) {
		// The window grows up and to the left by the size difference, keeping its bottom-right
		// corner. For example, a current page of 378x350 and a target of 380x381 give dw 2 and dh
		// 31, so a window at (100, 200, 400, 420) becomes (98, 169, 402, 451).
		Rectangle dataRect = wizardPane.getBounds();
		int dw = width - dataRect.width;
		int dh = height - dataRect.height;
		Rectangle modal = getBounds();
		int y = modal.y - dh;
		// When the top is clamped at 0, the window still grows by dh, so its bottom edge moves
		// down instead.
		if (y < 0) {
			y = 0;
		}
		return new Rectangle(modal.x - dw, y, modal.width + dw, modal.height + dh);
	}

	/**
	 * 检测系列的错误
	 */
	private boolean checkSeriesError() {
		// Returns true when the model's state reports a series problem, after telling the user.
		// State 0 and any unlisted state return false.
		boolean ok = false;

		int state = wizardModel.state;
		if (state == 0) {
			return false;
		} else if (state == 1 || (state == -1 && wizardModel.getRowIndex() == 8)) {
			MessageDialog.showErrorCode("w10980");
			ok = true;
		} else if (state == 2) {
			ok = true;
			// For states 2, 4 and 5, answer 0 resets the model and positions it again with the
			// type page's choice (type 9 for state 4), then checks again recursively. Any other
			// answer keeps the error.
			if (MessageDialog.showErrorCode("c51078") == 0) {
				// 重新选择
				wizardModel.resetState();
				wizardModel.pageType = 0;
				wizardModel.selectedIndex = -1;
				wizardModel.getPosition(firstWizardPane.getSourcePanel().getChartType(), firstWizardPane.getSourcePanel()
						.getSubType());
				return checkSeriesError();
			}
		} else if (state == 3 || (state == -1 && wizardModel.getRowIndex() == 9)) {
			int count = wizardModel.countDataItems();
			int idx = wizardModel.getColumnIndex();
			// A negative column index falls back to the type page's sub type. Sub types 0 to 3
			// need 3, 4, 4 and 5 data items. State -1 always fails for these sub types, and other
			// sub types never fail here.
			if (idx < 0) {
				idx = firstWizardPane.getSourcePanel().getSubType();
			}
			if (idx == 0 && (count != 3 || state == -1)) {
				ok = true;
				MessageDialog.showErrorCode("c10232");
			} else if (idx == 1 && (count != 4 || state == -1)) {
				ok = true;
				MessageDialog.showErrorCode("c10663");
			} else if (idx == 2 && (count != 4 || state == -1)) {
				ok = true;
				MessageDialog.showErrorCode("c10233");
			} else if (idx == 3 && (count != 5 || state == -1)) {
				ok = true;
				MessageDialog.showErrorCode("c10664");
			}
		} else if (state == 4) {
			ok = true;
			if (MessageDialog.showErrorCode("c21077") == 0) {
				// 重新选择
				wizardModel.resetState();
				wizardModel.pageType = 0;
				wizardModel.selectedIndex = -1;
				wizardModel.getPosition(9, firstWizardPane.getSourcePanel().getSubType());
				return checkSeriesError();
			}
		} else if (state == 5) {
			ok = true;
			if (MessageDialog.showErrorCode("c51076") == 0) {
				// 重新选择
				wizardModel.resetState();
				wizardModel.pageType = 0;
				wizardModel.getPosition(firstWizardPane.getSourcePanel().getChartType(), firstWizardPane
						.getSourcePanel().getSubType());
				return checkSeriesError();
			}

		} else if (state == 6) {
			ok = true;
			MessageDialog.showErrorCode("w11085");
		}

		// 出错时从第一步跳到第二步
		if (ok && dialogType > 3 && currentIndex == 1) {
			changeDialog(2);
		}

		if (ok && dialogType == 6) {
			changeDialog(1);
		}
		return ok;
	}

	protected ChartObjectWizardPage getModel() {
		return wizardModel;
	}

	protected PushButton getCancel() {
		return altButton;
	}

	protected PushButton getDefaultButton() {
		return defaultButton;
	}

	protected boolean getButtonEnable() {
		return buttonEnable;
	}

	protected void setButtonEnable(boolean b) {
		// Only enabling sets buttonEnable; disabling changes just the button, so getButtonEnable
		// can still report true. Does nothing when there is no set-as-default button, as in wizard
		// mode.
		if(defaultButton != null) {
			defaultButton.setEnabled(b); 
			if(b) {
				buttonEnable = true;
			}
		}
	}
	
	/**
	 * 释放各页面和模型, 去除引用
	 */
	@Override
	protected void extraAction() {
		// Pages are disposed and the fields cleared, so the closed dialog keeps no reference to
		// pages or model. The third page is freed through releaseResources.
		if (wizardPane != null) {
			remove(wizardPane);
		}
		if (firstWizardPane != null) {
			firstWizardPane.dispose();
			firstWizardPane = null;
		}
		if (secondWizardPane != null) {
			secondWizardPane.dispose();
			secondWizardPane = null;
		}
		if (thirdWizardPane != null) {
			thirdWizardPane.releaseResources();
			thirdWizardPane = null;
		}
		if (fourthWizardPane != null) {
			fourthWizardPane.dispose();
			fourthWizardPane = null;
		}
		wizardPane = null;
		if (wizardModel != null) {
			wizardModel.releaseControls();
			wizardModel = null;
		}
	}
	
	public int getDailogType(){
		return dialogType;
	}
	
	public void setFileIndex(int index) {
		firstWizardPane.getTemplatePanel().setIndex(index);
	}
	
	public int getFileIndex() {
		// Returns -1 when the type page or its template panel does not exist, for example in
		// single-page types 1 to 3.
		if(firstWizardPane == null) {
			return -1;
		}
		if(firstWizardPane.getTemplatePanel() == null) {
			return -1;
		}
		return firstWizardPane.getTemplatePanel().getSelectedIndex();
		
	}
	
	/**
	 * Null until step 3 has been shown, or in any single-page type other than 2.
	 */
	public TabbedPane getThirdWizardPane() { 
		return thirdWizardPane;
	}
	
}
