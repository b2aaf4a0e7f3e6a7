/*
 * Opens the chart wizard dialog for the active view, either to edit a chart that is already
 * selected or to build a new one from the sheet's selected ranges. The constructor first calls
 * showChart, which looks for a chart among the selected shapes, the chart sheet's objects or the
 * active cell. When showChart finds one, it opens the dialog in step 5 on that chart. Only when
 * showChart returns false, or when isByNull skips it, does the constructor build a new-chart model
 * and open the dialog in step 4. The isGroup field is the one piece of state the two share:
 * showChart sets it and the constructor reads it.
 */
package emo.chart.dialog.wizard;

import app.core.model.CellValidator;
import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.cellvalue.ChartContent;
import app.sheet.cellvalue.DataAccess;
import app.drawing.object.DragContext;
import shape.ops.BaseShapeMediator;
import app.sheet.util.CellAttributeUtil;
import emo.chart.control.ChartControl;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

public class ChartWizardBuilder {

	/**
	 * Set by showChart when the one selected shape is a group. The constructor then leaves the
	 * selected ranges out, so the new-chart model gets null unless the isByNull path supplies
	 * ranges. Starts false and is never reset.
	 */
	private boolean isGroup;

	/**
	 * 弹出图表向导对话框
	 */
	public ChartWizardBuilder(AppSystem appSystem, Frame view, boolean editModel) {
		this(appSystem, view, editModel, false);
	}

	public ChartWizardBuilder(AppSystem appSystem, Frame view, boolean editModel, boolean isByNull) {
		// With no active view there is nothing to chart, so the constructor returns without
		// showing any dialog.
		if (appSystem.getDoorManager().getActiveView() == null) {
			return;
		}
		// Edit mode needs exactly one selection; with zero or several, an error message is shown
		// and no dialog opens.
		if (editModel && appSystem.getDoorManager().getActiveView().getWorkbook().getSelection().length != 1) {
			MessageDialog.showErrorCode("w10011");
			return;
		}

		// Because of the short-circuit, isByNull skips the search for an existing chart. Otherwise
		// a new chart is built only when showChart found nothing to edit and opened no dialog.
		if (isByNull || showChart(appSystem, view, editModel, isByNull) == false) {
			Sheet sheet = appSystem.getDoorManager().getActiveView().getWorkbook().getActiveSheet();
			ChartWizardSupport.prepareEdit();
			ChartObjectWizardPage model = new ChartObjectWizardPage(sheet, editModel);
			Vector vector = null;
			if (!isGroup) {
				vector = sheet.getSelectedRanges();
			}
			CellValidator cellValidator = sheet.getBook().getCellValidator(sheet.getIndex());
			// When isByNull is set and the book has a validator for this sheet, the validator's
			// cell index picks both the source sheet and the ranges, replacing the selection read
			// above.
			if (isByNull && cellValidator != null) {
				Sheet rangeSheet = DataAccess.findSheet(sheet.getChangeLog(), cellValidator.getCellIndex());
				vector = ChartWizardSupport.collectRanges(rangeSheet, sheet.getSheetIndex(),
						cellValidator.getCellIndex(), false);
				model.sourceSheet = rangeSheet;
			}

			// No dialog opens when prepareSelection rejects the ranges. Exceptions thrown while
			// building or showing the dialog are printed and swallowed.
			if (model.prepareSelection(vector)) {
				try {
					ChartWizardSupport.attachTo(appSystem);
					ChartWizardDialog dlg = new ChartWizardDialog(view, 4, model);
					dlg.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true after opening the wizard in step 5 on an existing chart, and false when none is
	 * found. entryId records where the chart came from: 2 for the chart sheet's own chart, 0 for a
	 * selected chart shape, 1 for a chart in the active cell, and -1 for none.
	 */
	public boolean showChart(AppSystem appSystem, Frame view, boolean editMode, boolean isCellEdit) {
		ChartControl chartControl = null;
		ISolidObject[] solidObj = null;
		ISolidObject solidObject = null;
		int entryId = -1;
		IWorkbook workbook = appSystem.getDoorManager().getActiveView().getWorkbook();
		Sheet sheet = workbook.getActiveSheet();
		boolean isSelected = sheet.isChartSheet();
		IShapeMediator draw = null;
		if (isSelected) {
			CellValidator validator = workbook.getCellValidator(sheet.getIndex());
			if (validator instanceof CellValidator) {
				chartControl = ((ChartContent) validator).getChartControl();
				entryId = 2;
				solidObj = chartControl.getMediator().getSelectedObjects();
			}

			if (solidObj != null) {
				// The first selected shape whose chart has a type other than -1 wins. Its editing
				// state is switched off, and the chart sheet's mediator is kept as draw for the
				// model.
				for (int i = 0, k = solidObj.length; i < k; i++) {
					if (solidObj[i].isSelected()) {
						if (solidObj[i].getDataByPointer() instanceof ChartContent) {
							ChartControl chart = ((ChartContent) solidObj[i].getDataByPointer()).getChartControl();
							if (chart != null && chart.getChartType() != -1) {
								solidObject = solidObj[i];
								draw = chartControl.getMediator();
								chartControl = chart;
								entryId = 0;
								((ChartContent) solidObj[i].getDataByPointer()).setEditing(false);
								break;
							}
						}
					}
				}
			}

		} else {
			Object result = ((IShapeMediator) appSystem.getCurrentPage().invoke(21, null)).getSelectedObjects();
			solidObj = (ISolidObject[]) result;
			if (solidObj != null && solidObj.length == 1) {
				if (solidObj[0].getDataByPointer() != null && solidObj[0].getDataByPointer() instanceof ChartContent) {
					ChartControl chart = ((ChartContent) solidObj[0].getDataByPointer()).getChartControl();
					if (chart != null && chart.getChartType() != -1) {
						solidObject = solidObj[0];
						draw = (IShapeMediator) appSystem.getCurrentPage().invoke(21, null);
						chartControl = chart;
						entryId = 0;
						((ChartContent) solidObj[0].getDataByPointer()).setEditing(false);
					}
				} else {
					// A lone non-chart shape ends the search with false, so the caller builds a
					// new chart. A group also sets isGroup, and a drag context first stops
					// in-place editing of every chart it holds.
					if (solidObj[0].isGroup()) {
						isGroup = true;
						return false;
					}
					if (solidObj[0] instanceof DragContext) {
						ISolidObject[] objs = ((DragContext) solidObj[0]).getCurrentObjects();
						if (objs != null) {
							IShapeMediator shapeMedia = (IShapeMediator) (appSystem.getCurrentPage().invoke(21, null));
							JComponent comp = (JComponent) shapeMedia.getView();
							for (int i = 0; i < objs.length; i++) {
								SolidContentInterface obj = objs[i].getDataByPointer();
								if (obj != null) {
									if (obj instanceof ChartContent) {
										((ChartContent) obj).stopEdit(comp);
									}
								}
							}
							return false;
						} else {
							return false;
						}
					}
				}
			}

			// The active cell is tried only when no selected shape gave a chart; a chart there
			// whose parent is not a CommandReceiver is dropped.
			if (entryId != 0) {
				Object obj = sheet.getCellAt(sheet.getActiveRow(), sheet.getActiveColumn());
				if (obj instanceof ChartContent) {
					chartControl = ((ChartContent) obj).getChartControl();
					if (chartControl.getParent() instanceof CommandReceiver) {
						entryId = 1;
					} else {
						chartControl = null;
					}
				}
			}
		}

		if (chartControl != null) {
			ChartWizardSupport.prepareEdit();
			// With isCellEdit, the chart's cell flags are read and its source is checked. A valid
			// source opens the wizard with a mode-4 model and no mediator; otherwise the normal
			// edit below runs.
			if (isCellEdit) {
				int flags = CellAttributeUtil.makeFlags(chartControl.changeLog, chartControl.cellIndex, 196608, -197);
				boolean isChartEmpty = CellAttributeUtil.hasBit(flags, 8);
				Sheet sheet1 = DataAccess.findSheet(chartControl.changeLog, chartControl.cellIndex);
				if (ChartWizardSupport.isValidSource(isChartEmpty, chartControl.changeLog, sheet1, chartControl.cellIndex)) {
					ChartObjectWizardPage model = new ChartObjectWizardPage(4, sheet, chartControl,
							entryId, solidObject);
					ChartWizardSupport.attachTo(appSystem);
					ChartWizardDialog dlg = new ChartWizardDialog(view, 5, model);
					dlg.show();
					return true;
				}
			}

			// Normal edit: draw is the mediator found with a selected chart shape, and it is null
			// when the chart came from the active cell or the chart sheet itself.
			ChartObjectWizardPage model = new ChartObjectWizardPage(5, sheet, chartControl, entryId,
					solidObject, (BaseShapeMediator) draw);
			ChartWizardSupport.attachTo(appSystem);
			ChartWizardDialog dlg = new ChartWizardDialog(view, 5, model);
			dlg.show();
			return true;
		}
		return false;
	}

}
