/*
 * Shows a "convert" dialog for the first selected object whose data is a ConvertData. The user can
 * either turn it permanently into the suite's own document type, or keep it and switch between
 * picture and icon display. The constructor and init read the convert type to choose the old and
 * new type names, copy the icon file for undo, build the checkboxes, icon panel and description
 * text, then show the dialog. itemStateChanged keeps convertToNew, showAsIcon, displayName and the
 * icon-source fields in step, and updateIconLabel and updateIconPanel redraw the preview from
 * them. On OK, either the static updateLinkedObject moves the source file's content into the
 * active document and links it, or the data's link mode and path change under one compound undo
 * edit.
 */
package app.office.convert;

import app.chart.wizard.text.SpreadsheetAppNames;
import app.convert.DocumentIo;
import app.dnd2.PaneMediator;
import app.link.area.LinkArea;
import emo.ss1.Sheet;
import emo.ss1.SheetOps;
import app.editor.IWorkbook;
import app.core.model.CellValidator;
import app.dialog3.FileCopier;
import app.dragdrop.SelectionContext;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;
import app.ui.ThemeManager;
import app.sheet.util.AttrReader;
import app.sheet.util.DialogFactory;
import app.sheet.util.SelectionUtil;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import emo.commonkit.image.ImageUtils;
import emo.commonkit.image.PictureSettingEdit;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.CellCommand;
import emo.enative.ENativeMethods;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.IconLoader;
import app.system.MessageDialog;
import emo.system.link.object.ObjectLinker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JSeparator;

/**
 * 组件“转换”对话框类
 */
public class OfficeConvertDialog extends KeyNavDialog implements
		ActionListener, ItemListener {

	/**
	 * Static, so every dialog instance shares it; init(id, 345, 280) receives it and its result is
	 * stored back for the next dialog.
	 */
	private static int id;

	private IShapeMediator mediator;

	/**
	 * First selected object; its data is cast to ConvertData wherever the dialog reads or changes
	 * the object's link state.
	 */
	private ISolidObject obj;

	/**
	 * Convert type read from the object's data. Values 0 to 4 index the spreadsheet name tables, 5
	 * and 6 choose fixed names, and -1 and 100 give the unknown label; checkCanShowIcon re-reads
	 * it when it is -1.
	 */
	private int objType;

	private MnemonicLabel titleLabel;

	private JSeparator divider1;

	private MnemonicLabel typeLabel;

	private IconCheckBox checkBox1;

	private IconCheckBox checkBox2;

	private PushButton button1;

	private MnemonicLabel resultLabel;

	private JSeparator divider2;

	private BasePanel basePanel;

	private MnemonicLabel previewLabel;

	/**
	 * Mirrors checkBox2; init sets it when the data's link mode is 1, and finishDialog clears it.
	 */
	private boolean showAsIcon;

	private ImageIcon previewIcon;

	/**
	 * EMF file shown as the icon preview; set from the source path in link mode 1, derived in
	 * getPreviewIcon while null, replaced through setEmfPath, and written back to the data on OK.
	 */
	private String srcPath;

	private TextLabel convertHintText;

	/**
	 * Mirrors checkBox1; starts false when the data cannot convert or the action router has an
	 * active task.
	 */
	private boolean convertToNew;

	private String newTypeName;

	private String oldTypeName;

	/**
	 * Cache filled by the first successful getTitledTypeIcon call and returned on every later one.
	 */
	private ImageIcon newTypeIcon;

	/**
	 * Together with iconIndex, tells ENativeMethods which file and which icon inside it to extract
	 * for the preview.
	 */
	private String iconSourcePath;

	private int iconIndex;

	/**
	 * Caption written into a generated icon; reset to the new or old type name whenever a checkbox
	 * changes.
	 */
	private String displayName;

	private String clsid;

	/**
	 * Filtered selection used as the target of undo edits; its first entry receives the
	 * PictureSettingEdit.
	 */
	private ISolidObject[] dseobjs;

	/**
	 * Path of the icon-file copy made in init, later handed to PictureSettingEdit.
	 */
	private String srcNewPath;

	/**
	 * Size or clear edit recorded on OK before the data is changed, then appended to the compound
	 * edit.
	 */
	private CellCommand undoEdit;

	private boolean canShowIcon;

	public OfficeConvertDialog(Frame parent, boolean modal,
			IShapeMediator mediator, int mode, boolean canShowIcon) {
		super(parent, modal);
		this.mediator = mediator;
		// The selection is filtered here for the undo edits; init filters it again to take its
		// first object.
		dseobjs = SelectionUtil.filterSelected(mediator.getSelectedObjects());
		init(mediator, canShowIcon);
	}

	/** 初始化对话框 */
	private void init(IShapeMediator mediator, boolean canShowIcon) {
		// Only the first selected object is converted. The selection must be non-empty and its
		// data must be a ConvertData, or this throws.
		obj = SelectionUtil.filterSelected(mediator.getSelectedObjects())[0];
		ConvertData p = (ConvertData) obj.getDataByPointer();
		objType = p.getConvertType();
		this.setTitle("转换");

		// Types 5 and 6 get fixed names, types 0 to 4 read both name tables at index objType, and
		// -1 or 100 get the unknown label. Any other type leaves the names null until the fallback
		// below.
		if (objType == 5) {
			newTypeName = "DemoSuite 文字处理文档";
			oldTypeName = "Microsoft Office Word";
		} else if (objType == 6) {
			newTypeName = "DemoSuite 简报制作文档";
			oldTypeName = "Microsoft Office PowerPoint";
		}

		if (objType >= 0 && objType <= 4) {
			newTypeName = SpreadsheetAppNames.nativeTypeNames[objType];
			oldTypeName = SpreadsheetAppNames.microsoftTypeNames[objType];
		} else if (objType == -1 || objType == 100) {
			newTypeName = "未知";
			oldTypeName = "未知";
		}

		// On osType 0, the old name comes from the data, or failing that from its file path. The
		// icon source and index come from the CLSID lookup.
		if (ThemeManager.osType == 0) {
			oldTypeName = p.getTypeName();
			if (oldTypeName == null)
				oldTypeName = p.typeNameFromPath(p.getFilePath());
			this.iconSourcePath = this.getFilePathWithoutQuotes();
			this.iconIndex = DataSource.lookupIndex(this.getClsid(), 1);
		}

		if (oldTypeName == null)
			oldTypeName = "未知";

		// 标题
		titleLabel = new MnemonicLabel("转换");
		titleLabel.layoutIn(contentPanel, 0, 0);
		// 标题分隔线
		divider1 = new JSeparator(JSeparator.HORIZONTAL);
		ComponentUtil2.addPreferred(divider1, contentPanel, 40, 10, 296, 2);
		// 当前类型
		typeLabel = new MnemonicLabel("当前类型: " + oldTypeName);
		typeLabel.layoutIn(contentPanel, 10, 18);

		// checkbox1
		checkBox1 = new IconCheckBox(" 转换为(V): " + newTypeName,
				p.canConvert(), 'V', this);
		// With no conversion possible, or a task already running, the box is forced off and
		// disabled, so OK can only change the display.
		if (!p.canConvert()
				|| mediator.getMainControl().getActionRouter().activeTask != null) {
			checkBox1.setSelected(false);
			checkBox1.setEnabled(false);
			this.convertToNew = false;
		} else {
			this.convertToNew = true;
		}
		this.displayName = convertToNew ? newTypeName : oldTypeName;

		srcNewPath = p.getSourcePath();

		// Link mode 1 is the icon display, as updateLinkedObject maps showAsIcon to 1; the preview
		// then starts from the stored source path.
		if (p.getLinkMode() == 1) {
			this.srcPath = this.srcNewPath;

			this.showAsIcon = true;
		}
		File file = new File(srcNewPath);

		// 复制一份图标文件，供撤销时使用
		String newPath = srcNewPath.replace(".emf", "new.emf");
		if (!FileCopier.copyFile(file, new File(newPath), 0, file.length())) {
			MessageDialog.showErrorCode("w10259");
			return;
		}
		srcNewPath = newPath;

		// checkbox2
		checkBox2 = new IconCheckBox(" 显示为图标(A)", showAsIcon, 'A', this);

		// The enable set here is overridden just below: checkBox2 stays enabled only on osType 0
		// while convertToNew holds.
		this.canShowIcon = this.checkCanShowIcon();
		checkBox2.setEnabled(convertToNew || canShowIcon);
		
		if (ThemeManager.osType != 0 || !convertToNew){
			checkBox2.setEnabled(false);
		}
		checkBox1.showAt(contentPanel, 7, 38);
		checkBox1.addItemListener(this);
		checkBox2.showAt(contentPanel, 7, 58);
		checkBox2.addItemListener(this);
		// Builds the icon panel now if showAsIcon is already set, so the preview appears at first
		// display.
		updateIconPanel();

		// 结果
		this.resultLabel = new MnemonicLabel("结果");
		this.resultLabel.layoutIn(this.contentPanel, 0, 155);
		// 结果分隔线
		this.divider2 = new JSeparator(JSeparator.HORIZONTAL);
		ComponentUtil2.addPreferred(this.divider2, this.contentPanel, 40, 165, 296, 10);
		// 转换说明
		this.convertHintText = new TextLabel(this.buildConvertDescription(),
				this.contentPanel, 10, 175, 320, 60);
		// 确定
		defaultButton = new PushButton("确定", contentPanel, 190, 258, this);
		defaultButton.addActionListener(this);
		altButton = new PushButton("取消", contentPanel, 271, 258, this);
		id = init(id, 345, 280);
		this.show();
	}

	/** 处理事件 */
	public void actionPerformed(ActionEvent evt) {
		Object src = evt.getSource();

		// 确定
		if (src == defaultButton) {
			// Conversion path: pending document state is cleared, the preview is captured (null
			// when not shown as icon), and updateLinkedObject does the work.
			if (this.convertToNew) {
				this.mediator.getMainControl().getDocumentState()
						.clearPending();

				BufferedImage icon = this.captureIconImage();
				OfficeConvertDialog.updateLinkedObject(this.obj,
						this.mediator, this.showAsIcon, icon);

			} else {
				// Keep path: only the link mode and the stored path change; oldou records whether
				// anything changed and so whether an undo edit is posted.
				ConvertData p = (ConvertData) obj.getDataByPointer();
				boolean oldou = false;
				if (this.showAsIcon) {

					// In picture mode (link mode 0), a size undo is recorded before the object is
					// resized to the data's own width and height for the icon.
					if (p.getSourcePath() != this.srcPath) {
						oldou = true;
						p.setSourcePath(this.srcPath);
						if (p.getLinkMode() == 0) {
							this.undoEdit = this.mediator.getSolidObjectUndoEdit(this.dseobjs, 9);
							this.obj.setSize(p.getWidth(), p.getHeight());
						}
					}
					p.setLinkMode(1);
				} else {
					// Leaving icon display records an undo edit first, then DataSource.clearData
					// drops the data for the object.
					if (p.getLinkMode() != 0) {
						oldou = true;
						this.undoEdit = this.mediator.getSolidObjectUndoEdit(this.dseobjs, 9);
						DataSource.clearData(obj);
					}
				}
				// Posts the compound undo edit when oldou is set, then the view is refreshed for
				// the single object.
				this.currentObject(oldou);
				if (this.mediator != null && this.mediator.getView() != null) {
					ISolidObject[] objs = new ISolidObject[] { obj };
					this.mediator.fireChangeEvent(objs, -1);
				}
			}

			this.finishDialog();
		}
		// 更改图标
		else if (src == button1) {
			// The cached preview is dropped before the change-icon dialog opens with this dialog
			// as an argument.
			this.previewIcon = null;
			new ChangeIconDialog(this.mediator.getMainControl(), this, true);

		}
		// 取消
		else if (src == altButton) {
			this.finishDialog();
		}
	}

	/**
	 * 执行转换
	 */
	public static LinkArea updateLinkedObject(ISolidObject object,
			IShapeMediator mediator, boolean isShowIcon, BufferedImage icon) {
		ChangeLog changeLog;
		FileCopier fileCopier;
		boolean oldVisible = true;
		int pointer;
		boolean flag;
		ConvertData p = null;
		LinkArea mLink = null;

		// The static inProgress flag stays set for the whole call; the finally block clears it and
		// restores the copier's cell visibility even after an exception.
		FileCopier.inProgress = true;
		fileCopier = null;

		try {
			// The link mode is written before the type and file checks, so it is set even when a
			// later check returns null.
			if (object.getDataByPointer() instanceof ConvertData)
				((ConvertData) object.getDataByPointer()).setLinkMode(isShowIcon ? 1 : 0);
			SolidContentInterface solidcontent = object.getDataByPointer();
			if (solidcontent == null || !(solidcontent instanceof ConvertData))
				return null;
			p = (ConvertData) solidcontent;
			int type = p.getConvertType();
			String filePath = p.getFilePath();
			File file = new File(filePath);
			// A missing source file ends the call with null before any copier or document state is
			// touched.
			if (!file.exists())
				return null;
			changeLog = object.getCellObjectSheet();
			fileCopier = changeLog.getDocument().getCopier();
			fileCopier.prepare();
			oldVisible = fileCopier.isLocked();
			// Cells are hidden while sheets move; the value saved from isLocked is restored after
			// linking and again in finally.
			fileCopier.setCellsVisible(false);

			// 工作簿视图下改用该表所在视图的图形中介
			if (mediator.getMainControl().getViewMode() == 1) {
				mediator = (IShapeMediator) AppLookup
						.findItem(mediator.getMainControl()).getMediator();
				if (mediator != null && mediator.getView() != null)
					mediator.fireChangeEvent(new ISolidObject[] { object },
							-1);
			}

			// Data slot of the object, kept so its entry can be removed from the change log at the
			// end.
			pointer = object.getDataPointer();

			AppSystem ac = mediator.getMainControl();
			AppDocument doc = ac.getDoorManager().getActiveDocument();
			int mode = ac.getViewMode();
			flag = true;
			// Types other than 0, 1 and 3 take this branch. Types 5 and 6 open the file as a
			// document or presentation, append it to the active document, release the loaded copy
			// and link the appended sheet. Any other type links nothing here, but flag stays true,
			// so the data is still disposed.
			if (type != 1 && type != 3 && type != 0) {
				if (type == 5) {
					AppDocument srcDoc = DocumentIo.openDocument(
							mediator.getMainControl(), file, 4, 2, false);
					int index = DocumentManager.appendDocument(srcDoc, doc);
					mediator.getMainControl().getViewManager().refreshAll(doc);
					srcDoc.release();
					ObjectLinker.linkDocument(doc.getSheet(index), object, icon);
				} else if (type == 6) {
					AppDocument srcDoc = DocumentIo.openDocument(
							mediator.getMainControl(), file, 6, 2, false);
					int index = DocumentManager.appendDocument(srcDoc, doc);
					mediator.getMainControl().getViewManager().refreshAll(doc);
					srcDoc.release();
					ObjectLinker.linkPresentation(doc.getSheet(index), object, icon);
				}
			} else {
				IWorkbook book;

				// Modes 1 and 2 place the content in a new LinkArea and use its sheet's workbook;
				// other modes use the active document's workbook.
				if (mode == 1) {
					TextDocumentView view = AppLookup.viewOf(ac);
					mLink = (LinkArea) DialogFactory.create("b.a3.c.i", doc, 10,
									6, view);
					book = mLink.getSheet().getWorkbook();
				} else if (mode == 2) {
					mLink = (LinkArea) DialogFactory.create("b.a3.c.i", doc, 10,
									6, ((PaneMediator) mediator).getPane());
					book = mLink.getSheet().getWorkbook();
				} else
					book = doc.getWorkbook();

				// results[0] holds the range array, or null, and results[1] the loaded source
				// document; a null document ends the call.
				Object results[] = DocumentIo.loadDocumentInfo(ac, file,
						false, type == 3);
				int ranges[] = (int[]) results[0];
				AppDocument srcDoc = (AppDocument) results[1];
				if (srcDoc == null)
					return null;

				IWorkbook srcBook = srcDoc.getWorkbook();
				if (book == null) {
					book = (IWorkbook) DialogFactory.create("emo.ss1.t",
							mediator.getMainControl().getDoorManager()
									.getActiveDocument());
				}

				// 将SHEET自动迁移到目标工作簿
				if (mLink != null) {
					Sheet sheet1 = mLink.getSheet();
					book.addSheet(sheet1);
				}

				// A starting shape id comes from the source book only in modes 1 and 2; otherwise
				// -1 is passed.
				int startId = (mode == 1 || mode == 2) ? srcBook
						.nextFreeShapeId() : -1;
				// map is flat pairs of source sheet id then new sheet id. For example, {3, 10, 4,
				// 11} with active source sheet 4 gives newId 11 in the loop below.
				int map[] = SheetOps
						.linkCellsTo(srcBook, srcBook.getSheets(), book, startId);

				if (map == null || map.length == 0) {
					srcDoc.release();
					return null;
				}

				int pairCount = map.length;
				int oldId = srcBook.getActiveSheetId();
				int newId = -1;
				int offset = -1;
				for (int i = 0; i < pairCount && newId == -1; i += 2) {
					if (map[i] == oldId)
						newId = map[i + 1];
				}

				// Inside this branch type is 0, 1 or 3, so this arm handles type 3.
				if (type != 0 && type != 1) {
					if (type == 3) {
						// Outside modes 1 and 2, the target sheet is shown, the first shape
						// returned by its object handler is selected and enabled, the object's
						// line is hidden, and the shape is linked to the object.
						if (mode != 1 && mode != 2) {
							Sheet sheet = book.getSheetById(newId);
							mediator.getMainControl().getViewManager().showSheet(book.getDocument(), sheet);
							ISolidObject shape = ((ISolidObject[]) sheet
									.getObjectHandler().call(1, null))[0];
							shape.setSelected(mediator.getView(), true);
							object
									.setLineOtherLib(AttrReader.setVisible(object
											.getShareAttLib(), object
											.getFillAttRow(), object
											.getLineOtherLib(), false));
							((CellValidator) shape.getDataByPointer()).setEnabledFlag(true);
							ObjectLinker.linkShape(shape, object, icon);
						} else if (mLink != null) {
							mLink.setSheetIndex(newId);
							mLink.setBook(book);

							if (ranges != null) {
								// Inclusive spans: ranges {2, 5, 1, 3} give 4 columns and 3 rows,
								// as in the spreadsheet branch below.
								int columnSpan = ranges.length < 4 ? 0
										: ranges[1] - ranges[0] + 1;
								int rowSpan = ranges.length < 4 ? 0
										: ranges[3] - ranges[2] + 1;

								// Fallback when ranges has no usable span: the start row comes
								// from ranges[1], and spans are the object's size divided by
								// column width and row height, rounded. For example, width 300
								// over column width 72 gives 4.17 + 0.5, truncated to 4 columns.
								if ((ranges[0] == -1) || columnSpan <= 0
										|| rowSpan <= 0) {
									if (ranges[0] == -1 && ranges.length >= 2) {
										mLink.setStartRow(ranges[1]);
									}

									int colspan = (int) (object.getWidth() / mLink
											.getSheet().getColumnWidth() + 0.5d);
									int rowspan = (int) (object.getHeight() / mLink
											.getSheet().getDefaultRowHeight() + 0.5d);
									mLink.setRowSpan(rowspan);
									mLink.setColumnSpan(colspan);
								} else {

									mLink.setRowSpan(rowSpan);
									mLink.setColumnSpan(columnSpan);
								}
							}

							// A read-only text view ends the call with null after releasing the
							// source, and the LinkArea is not inserted.
							if (mode == 1) {
								TextDocumentView view = AppLookup.viewOf(ac);
								if (!view.isEditable()) {
									srcDoc.release();
									return null;
								}

								mediator.deleteSelectObjects();
								((SelectionContext) view.getEditorManager())
										.insertObject(view, mLink);
							}

							// The LinkArea replaces the selection, and the first selected object
							// then takes the original object's bounds.
							if (mode == 2) {
								mediator.deleteSelectObjects();
								((PaneMediator) mediator).attachObject(mLink);
								mediator.getSelectedObjects()[0].setBounds(object.getX(), object.getY(),
										object.getWidth(), object.getHeight());
							}
						}
					} else {
						flag = false;
					}
				} else if (mode != 1 && mode != 2) {
					Sheet sheet = book.getSheetById(newId);
					mediator.getMainControl().getViewManager().showSheet(book.getDocument(), sheet);
					if (sheet.isLinked()) {
						object.setLineOtherLib(AttrReader.setVisible(
								object.getShareAttLib(),
								object.getFillAttRow(),
								object.getLineOtherLib(), false));
						ObjectLinker.linkTable(sheet, object, icon);
					} else {
						if (ranges == null) {
							ObjectLinker.linkRange(object, sheet, 0, 0, 8,
									8, icon);
						} else {
							ObjectLinker.linkRange(object, sheet,
									ranges[2], ranges[0], ranges[3],
									ranges[1], icon);
						}
					}
				} else if (mLink != null) {
					mLink.setSheetIndex(newId);
					mLink.setBook(book);
					if (ranges != null) {
						int columnSpan = ranges.length < 4 ? 0
								: ranges[1] - ranges[0] + 1;
						int rowSpan = ranges.length < 4 ? 0
								: ranges[3] - ranges[2] + 1;

						if ((ranges[0] == -1) || columnSpan <= 0
								|| rowSpan <= 0) {
							if (ranges[0] == -1 && ranges.length >= 2) {
								mLink.setStartRow(ranges[1]);
							}

							int colspan = (int) (object.getWidth() / mLink
									.getSheet().getColumnWidth() + 0.5d);
							int rowspan = (int) (object.getHeight() / mLink
									.getSheet().getDefaultRowHeight() + 0.5d);
							mLink.setRowSpan(rowspan);
							mLink.setColumnSpan(colspan);
						} else {

							mLink.setRowSpan(rowSpan);
							mLink.setColumnSpan(columnSpan);
						}
					}

					if (mode == 1) {
						TextDocumentView view = AppLookup.viewOf(ac);
						if (!view.isEditable()) {
							srcDoc.release();
							return null;
						}

						mediator.deleteSelectObjects();
						((SelectionContext) view.getEditorManager())
								.insertObject(view, mLink);
					}

					if (mode == 2) {
						mediator.deleteSelectObjects();
						((PaneMediator) mediator).attachObject(mLink);
						mediator.getSelectedObjects()[0].setBounds(object.getX(), object.getY(),
								object.getWidth(), object.getHeight());
					}
				}

				fileCopier.setCellsVisible(oldVisible);
				// offset becomes the smallest new sheet id in map, scanning the odd indices.
				if (pairCount > 1) {
					offset = map[1];
					for (int j = 1; j < pairCount; j += 2) {
						if (map[j] < offset)
							offset = map[j];
					}
				}

				// The target book is marked modified, and the loaded source is released once its
				// sheets are moved.
				mediator.getMainControl().getDocumentState().setModified(true);
				srcDoc.release();
			}

			// 强制刷新可见视图
			if (mediator != null && mediator.getView() != null) {
				ISolidObject[] objs = new ISolidObject[] { object };
				mediator.fireChangeEvent(objs, -1);
			}

			doc.refresh();
			mediator.getMainControl().getDoorManager().refresh();

			// When flag holds, the old data is disposed, and slot 48 at the saved pointer is
			// cleared if it still holds that data. Negative and Integer.MAX_VALUE pointers are
			// skipped.
			if (flag && p != null) {
				p.dispose();

				// 从cell中将数据对象删除
				if (pointer >= 0 && pointer != Integer.MAX_VALUE
						&& changeLog.getObject(48, pointer) == p) {
					changeLog.setObject(48, pointer, null);
				}
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}

		finally {
			FileCopier.inProgress = false;
			if (fileCopier != null)
				fileCopier.setCellsVisible(oldVisible);
		}
		return mLink;
	}

	/** 更新图标显示部分 */
	private void updateIconPanel() {
		if (this.showAsIcon) {
			FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
			// Button width is the label width plus 16, but never under 74. For example, text width
			// 70 gives 86, and the button sits at x = 330 - 86 - 6 = 238.
			int width = fm.stringWidth("更改图标(I)...");
			// 考虑内空间距
			int w = Math.max(74, width + 16);
			// The panel, label and button are built once; later toggles only show or hide it.
			if (this.basePanel == null) {
				this.basePanel = new BasePanel((String) null, 330, 85);
				this.previewLabel = new MnemonicLabel();
				this.updateIconLabel();
				this.previewLabel.layoutIn(this.basePanel, 82, 6);

				if (ThemeManager.osType == 0) {
					this.button1 = new PushButton("更改图标(I)...", 'I');
					this.button1.added(this.basePanel, 330 - w - 6, 57, w, this);
					this.button1.addActionListener(this);
				}

				this.basePanel.added(this.contentPanel, 7, 80);
			}
			this.basePanel.setVisible(true);
		} else {
			if (this.basePanel != null)
				this.basePanel.setVisible(false);

		}
		this.contentPanel.repaint();
	}

	public ImageIcon getPreviewIcon() {
		// An existing srcPath is loaded as is; a load failure returns null and leaves previewIcon
		// unchanged.
		if (this.srcPath != null) {

			BufferedImage image = ImageUtils.loadImage(this.srcPath, false, null, false);
			if (image == null)
				return null;
			this.previewIcon = new ImageIcon(image);
			return this.previewIcon;
		} else {
			ConvertData p = (ConvertData) this.obj
					.getDataByPointer();
			// Derives the EMF name from path part 1 by swapping its extension; for example,
			// "obj.bin" gives "obj.emf".
			this.srcPath = p.getPathPart(1);
			this.srcPath = this.srcPath.substring(0, this.srcPath
					.lastIndexOf("."))
					+ ".emf";
			if (this.srcPath != null) {

				// If the icon source holds no icons, a blank EMF captioned with displayName is
				// created; otherwise the icon at iconIndex is extracted. srcPath stays set even
				// when this fails.
				if (ENativeMethods.getFileIconNum(this.iconSourcePath) <= 0) {
					if (!ENativeMethods.createNullEmf(this.srcPath,
							this.displayName))
						return null;
				} else if (!ENativeMethods.getFileIconByIndex(this.srcPath,
						this.iconSourcePath, this.iconIndex, this.displayName))
					return null;

				BufferedImage image = ImageUtils.loadImage(this.srcPath, false, null,
						false);
				if (image == null)
					return null;
				this.previewIcon = new ImageIcon(image);
				return this.previewIcon;
			}
		}
		return null;
	}

	/** 得到对应的应用程序类型图标 */
	public ImageIcon getTypeIcon() {
		// Types 1, 5, 6 and 0 or 3 each map to a fixed IconLoader index; any other type yields
		// null.
		int iconIndex = 0;
		if (this.objType == 1) {
			iconIndex = 467;
		} else if (this.objType == 5) {
			iconIndex = 471;
		} else if (this.objType == 6) {
			iconIndex = 462;
		} else if (this.objType == 0
				|| this.objType == 3) {
			iconIndex = 2379;
		} else {
			return null;
		}

		return IconLoader.loadIcon(iconIndex, true);
	}

	/** 得到带了提示信息的图标 */
	private ImageIcon getTitledTypeIcon() {
		String abbrName = "";
		String typeText = "";
		int imgIndex = 0;

		// Returned from the cache once built; types outside 0, 1, 3, 5 and 6 get null and are not
		// cached.
		if (this.newTypeIcon != null)
			return this.newTypeIcon;

		abbrName = "DemoSuite";

		if (this.objType == 1) {
			imgIndex = 467;
			typeText = "工作表";
		} else if (this.objType == 5) {
			imgIndex = 471;
			typeText = "文档";
		} else if (this.objType == 6) {
			imgIndex = 462;
			typeText = "幻灯片";
		} else if (this.objType == 0
				|| this.objType == 3) {
			imgIndex = 2379;
			typeText = "图表";
		} else {
			return null;
		}

		Image image = IconLoader.loadImage(imgIndex, true);
		return this.newTypeIcon = this.createLabeledIcon(image, abbrName + " "
				+ typeText);
	}

	/**
	 * 在图标下方加上文字
	 */
	public ImageIcon createLabeledIcon(Image image, String text) {
		int w1;
		int w2;
		int w;
		int h;
		FontMetrics fm;
		String[] texts = null;
		int maxWidth = 0;
		BufferedImage texticon = null;
		Graphics texticong = null;
		texts = this.splitTextInTwoLines(text);
		if (texts == null)
			return null;

		// Width is the fixed reference word plus 8, the same width splitTextInTwoLines uses as its
		// line limit. Height fits the image and two text lines plus 12; for example, a 32-pixel
		// image and 15-pixel font give 32 + 30 + 12 = 74.
		fm = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
		w1 = fm.stringWidth(texts[0]);
		w2 = fm.stringWidth(texts[1]);
		maxWidth = fm.stringWidth("DemoSuite");
		w = maxWidth + 8;
		h = image.getHeight(null) + fm.getHeight() * 2 + 12;

		texticon = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		texticong = texticon.getGraphics();
		texticong.setColor(Color.BLACK);
		texticong.drawImage(image, (w - image.getWidth(null)) / 2, 3, null);
		// Each line is centred, clamped to x = 0 when wider than the icon. The second line sits
		// one font height plus 3 below the first.
		ComponentUtil2.drawText(
				texticong,
				texts[0],
				(w - w1) / 2 > 0 ? (w - w1) / 2 : 0,
				image.getHeight(null) + 6, ThemeManager.defaultFont,
				0);
		ComponentUtil2.drawText(texticong, texts[1],
				(w - w2) / 2 > 0 ? (w - w2) / 2 : 0,
				image.getHeight(null) + fm.getHeight() + 9,
				ThemeManager.defaultFont, 0);
		texticong.dispose();

		return new ImageIcon(texticon);
	}

	/**
	 * 更新图标
	 */
	public void updateIcon(ImageIcon icon, String text) {
		// Unlike setPreviewIcon, this adds the caption below the image; the label is left
		// unchanged until the icon panel exists.
		ImageIcon imageicon = this.createLabeledIcon(icon.getImage(), text);
		if (this.previewLabel != null) {

			this.previewLabel.setIcon(imageicon);
			this.previewLabel.setSize(new Dimension(imageicon.getIconWidth(),
					imageicon.getIconHeight()));
		}

	}

	/**
	 * 将文字按图标宽度拆分为两行
	 */
	private String[] splitTextInTwoLines(String text) {
		try {
			if (text == null)
				return null;
			String[] texts = null;
			int w1 = 0;
			int width;
			String newText;
			FontMetrics fm;
			int maxWidth_1;
			int wordend = 0;
			int wordend1 = -1;
			texts = new String[2];

			fm = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
			maxWidth_1 = fm.stringWidth("DemoSuite");

			w1 = fm.stringWidth(text);
			// Text within the limit stays on one line with an empty second line.
			if (w1 <= maxWidth_1) {
				texts[0] = text;
				texts[1] = "";
			} else {
				width = 0;
				wordend++;
				// 逐字增加，直到超过最大宽度，并记录最后一个空格位置
				while (width < maxWidth_1) {
					newText = text.substring(0, wordend++);
					if (newText.endsWith(" "))
						wordend1 = newText.length();
					width = fm.stringWidth(newText);
				}
				if (wordend1 == -1) {
					texts[0] = text.substring(0, wordend - 1);
					texts[1] = text.substring(wordend - 1);

				} else {
					texts[0] = text.substring(0, wordend1);
					texts[1] = text.substring(wordend1);
				}
			}
			return texts;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 响应复选框的选定事件 */
	public void itemStateChanged(ItemEvent evt) {
		IconCheckBox currentCheckBox = (IconCheckBox) evt.getSource();
		ConvertData p = (ConvertData) obj.getDataByPointer();
		// Toggling the icon box on the keep path refreshes the icon source from the CLSID. The
		// label is updated before the panel, because updateIconPanel builds the label when it is
		// first needed.
		if (currentCheckBox == checkBox2) {
			this.showAsIcon = currentCheckBox.isSelected();
			convertHintText.setText(buildConvertDescription());
			if (!this.convertToNew) {
				if (ThemeManager.osType == 0) {
					this.iconSourcePath = this.getFilePathWithoutQuotes();
					this.iconIndex = DataSource.lookupIndex(this.getClsid(), 1);
				}
			}

			this.displayName = this.convertToNew ? this.newTypeName
					: this.oldTypeName;
			this.updateIconLabel();
			updateIconPanel();
		} else if (currentCheckBox == checkBox1) {

			this.convertToNew = currentCheckBox.isSelected();
			// On osType 0, the icon box follows the conversion choice. Without canShowIcon, it is
			// reset to whether the data is in link mode 1.
			if (ThemeManager.osType == 0){
				checkBox2.setEnabled((this.convertToNew || this.canShowIcon));
				if (!this.canShowIcon)
					checkBox2.setSelected((p.getLinkMode() == 1));
			}

			if (!this.convertToNew) {
				if (ThemeManager.osType == 0) {
					// On the keep path, the icon source here comes from the data's full path, not
					// from the CLSID lookup used in init.
					this.iconSourcePath = DataSource.lookupPath(p
							.getFullPath(), 2);
					this.iconIndex = DataSource.lookupIndex(this.getClsid(), 1);
				}
			}

			this.displayName = this.convertToNew ? this.newTypeName
					: this.oldTypeName;

			this.updateIconLabel();

			this.convertHintText.setText(this.buildConvertDescription());

			this.repaint();
		}
	}

	private void updateIconLabel() {
		ImageIcon imageicon = null;
		// Does nothing until the panel's label exists and icon display is on. Converting shows the
		// captioned type icon, otherwise the file's own icon, and a null icon keeps the previous
		// one.
		if (this.previewLabel != null && this.showAsIcon) {

			imageicon = this.convertToNew ? this.getTitledTypeIcon()
					: this.getPreviewIcon();
			if (imageicon == null)
				return;

			this.previewLabel.setIcon(imageicon);

			this.previewLabel.setSize(new Dimension(imageicon.getIconWidth(),
					imageicon.getIconHeight()));
		}
	}

	/**
	 * @param iconSourcePath
	 *            iconSourcePath to set
	 */
	protected void setIconSourcePath(String iconSourcePath) {
		this.iconSourcePath = iconSourcePath;
	}

	/**
	 * @param previewIcon
	 *            previewIcon to set
	 */
	protected void setPreviewIcon(ImageIcon previewIcon) {
		// Only the label changes; the previewIcon field is not written.
		if (this.previewLabel != null) {
			this.previewLabel.setIcon(previewIcon);
			this.previewLabel.setSize(new Dimension(previewIcon
					.getIconWidth(), previewIcon.getIconHeight()));
		}
	}

	/**
	 * @return displayName
	 */
	protected String getDisplayName() {
		// Falls back to the current type name while no caption has been set.
		if (this.displayName != null)
			return this.displayName;
		else
			return this.convertToNew ? this.newTypeName : this.oldTypeName;
	}

	/**
	 * @param displayName
	 *            displayName to set
	 */
	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/** 得到转换说明 */
	private String buildConvertDescription() {
		String text = "";
		// For example, converting and shown as icon gives "将选中的“X”永久更改为“Y”类型的对象并显示为图标。", while
		// keeping as a picture gives "将选中的“X”显示为图片。".
		text = "将选中的“"
				+ this.oldTypeName
				+ "”"
				+ (this.convertToNew ? "永久更改为“" + this.newTypeName + "”"
						+ "类型的对象"
						: "")
				+ (this.convertToNew ? "并" : "")
				+ "显示为"
				+ (this.showAsIcon ? "图标。" : "图片。");
		return text;
	}

	/** 截取icon */
	private BufferedImage captureIconImage() {
		// Copies the label's current icon into a new ARGB image of the same size; returns null
		// when not shown as icon or before the label exists.
		if (this.showAsIcon && this.previewLabel != null) {
			Image image = ((ImageIcon) this.previewLabel.getIcon()).getImage();

			BufferedImage bufimage = new BufferedImage(image.getWidth(null),
					image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics g = bufimage.getGraphics();
			if (image != null)
				g.drawImage(image, 0, 0, null);
			g.dispose();
			return bufimage;
		}
		return null;
	}

	private String getFilePathWithoutQuotes() {
		// Null while converting; otherwise the CLSID lookup result with one pair of surrounding
		// quotes removed, so "\"a b.exe\"" becomes a b.exe.
		String filePath = this.convertToNew ? null : DataSource.lookupPath(
				this.getClsid(), 1);
		if (filePath != null && filePath.startsWith("\"") && filePath.endsWith("\""))
			return filePath.substring(1, filePath.length() - 1);
		return filePath;
	}

	/** 得到对应的CLSID */
	private String getClsid() {
		// Cached after the first native lookup; a null result is not cached, so the lookup runs
		// again next time.
		if (this.clsid != null)
			return clsid;
		ConvertData p = (ConvertData) this.obj
		.getDataByPointer();
		this.clsid = ENativeMethods.getCLSIDFromFile(p.getFullPath(),
				true);
		return clsid;
	}

	protected String getIconSourcePath() {
		return this.iconSourcePath;
	}

	protected boolean isConvertToNew() {
		return this.convertToNew;
	}

	protected void setIconIndex(int newIndex) {
		this.iconIndex = newIndex;
	}

	protected int getIconIndex() {
		return this.iconIndex;
	}

	/**
	 * @param emfPath
	 *            emfPath to set
	 */
	protected void setEmfPath(String emfPath) {
		this.srcPath = emfPath;
	}

	/** 清除引用并关闭对话框 */
	private void finishDialog() {
		// Drops the preview label and icon flag before closing, so later icon updates skip the
		// label.
		this.previewLabel = null;
		this.showAsIcon = false;
		super.close();
	}

	private void currentObject(boolean oldou) {

		if (this.convertToNew) {
			this.mediator.fireUndoableEditUpdate(this.mediator
					.deleteSelectObjects(), "清除");
		} else {
			ConvertData p = (ConvertData) this.obj.getDataByPointer();
			String type = p.getDescriptor();
			// Builds one undo step: a state edit over the selection, a picture-setting edit
			// carrying the copied icon path and the data's descriptor, and the recorded size or
			// clear edit, if any. It is posted under "转换".
			if (oldou) {
				CompoundEdit edit = this.mediator.getStateUndoEdit(this.dseobjs,
						this.dseobjs);
				PictureSettingEdit simpleEdit = new PictureSettingEdit(this.dseobjs[0],
						-300, this.srcNewPath, type);
				edit.addEdit(simpleEdit);
				if (this.undoEdit != null)
					edit.addEdit(this.undoEdit);
				if (this.mediator != null && this.mediator.getView() != null) {
					ISolidObject[] objs = new ISolidObject[] { obj };
					this.mediator.fireChangeEvent(objs, -1);
				}

				edit.end();
				this.mediator.fireUndoableEditUpdate(edit, "转换");
			}
		}
	}

	/** 转换对话框支持显示为图标的判断 */
	private boolean checkCanShowIcon() {
		// Re-reads the type when it is still -1; only types 0, 1, 5 and 6 allow icon display, and
		// they also set canShowIcon.
		if (objType == -1)
			objType = ((ConvertData) obj.getDataByPointer()).getConvertType();

		if (objType != 0 && objType != 1 && objType != 5 && objType != 6)
			return false;

		this.canShowIcon = true;

		return true;
	}

	/** Converts the selected object without the dialog (updateLinkedObject; a3: the icon image, if any). */
	public static Object convertSelected(emo.interfaces.graphics.ISolidObject a0, emo.interfaces.graphics.IShapeMediator a1, boolean a2, Object a3) {
		// A non-image a3 is passed on as a null icon; the result is the LinkArea from
		// updateLinkedObject, or null.
		return updateLinkedObject(a0, a1, a2, a3 instanceof BufferedImage ? (BufferedImage) a3 : null);
	}
}
