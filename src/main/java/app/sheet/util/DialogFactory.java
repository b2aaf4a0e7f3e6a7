package app.sheet.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

import app.system.ErrorLog;

/**
 * Makes objects (dialogs, engines, edits) by class name, so that callers need not link the
 * classes: the public constructor whose parameters take the given arguments is called. Gives null
 * (and logs) where the class or such a constructor is missing.
 */
public final class DialogFactory {
	private DialogFactory() {
	}

	private static Class<?> boxed(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) {
			return Integer.class;
		}
		if (c == boolean.class) {
			return Boolean.class;
		}
		if (c == long.class) {
			return Long.class;
		}
		if (c == double.class) {
			return Double.class;
		}
		if (c == float.class) {
			return Float.class;
		}
		if (c == short.class) {
			return Short.class;
		}
		if (c == byte.class) {
			return Byte.class;
		}
		return Character.class;
	}

	/** Makes an object of the class with the constructor that takes the arguments. */
	public static Object createInstance(Class<?> type, Object... args) {
		if (type == null) {
			return null;
		}
		if (args == null) {
			args = new Object[1];
		}
		try {
			for (Constructor<?> c : type.getConstructors()) {
				Class<?>[] p = c.getParameterTypes();
				if (p.length != args.length) {
					continue;
				}
				boolean fits = true;
				for (int i = 0; i < p.length && fits; i++) {
					fits = args[i] == null ? !p[i].isPrimitive() : boxed(p[i]).isInstance(args[i]);
				}
				if (fits) {
					return c.newInstance(args);
				}
			}
			ErrorLog.logText("No constructor of " + type.getName() + " takes " + args.length + " arguments");
		} catch (Throwable e) {
			ErrorLog.log(type.getName(), e);
		}
		return null;
	}

	private static Class<?> find(String className) {
		if (className.equals("b.a3.j.m.p")) {
			// the revision record: DoorsObjectFactory pairs this name with type code 3145728, RangeEdit's
			return app.link.area.RangeEdit.class;
		}
		// "code n": DoorsObjectFactory pairs the name with type code n, which the class's getDoorsObjectType returns
		switch (className) {
			case "b.a3.j.ac.a0": return app.doors.undo.ActionRecord.class; // EmbedHelper.createEmbedAction's step; AbstractFill and ClipPasteHelper cast it to ActionRecord
			case "b.a3.h.w": return app.sheet.api.BaseButton.class; // EditTaskController casts it to MWorksheet, made of a Sheet
			case "b.l.a9.b": return app.table.cellops.InsertCellDialog.class; // (frame, modal, [1 shift down], handler) -> result type 46
			case "b.l.a9.a": return app.table.cellops.DeleteCellDialog.class; // (frame, modal, [0 shift left], handler) -> result type 47
			case "b.a5.d.a6.b": return app.watermark.WatermarkDialog.class; // (frame, modal, view, [watermark], handler) -> result 31, the handler's only TRUE answer
			case "b.a3.j.m.k": return app.link.area.LinkArea.class; // code 4390912
			case "b.a3.j.m.m": return app.link.area.CellRegion.class; // code 991232
			case "b.a3.j.m.l": return app.link.area.EmbeddedObject.class; // code 3014656
			case "b.a3.k.d": return app.doors.shift.RangeLink.class; // code 3211264
			case "b.a3.k.g": return app.doors.shift.SingleRangeLink.class; // code 3276800
			case "b.a1.c.f": return app.formula.shared.DataSource.class; // code 995328
			case "b.a1.d.y": return app.doors.shape.DoorsGeometryObject.class; // code 3473408
			case "b.a5.e.e.a": return app.text.cell.TextCell.class; // code 3735552
			case "b.a4.f.b.a": return app.clip.range.RangeClipAssistant.class; // code 27
			case "b.n.d.d": return app.doors.build.ScalableObject.class; // code 1114112
			case "b.n.d.k": return app.doors.build.CharDoor.class; // code 1511424
			case "b.n.d.o": return app.doors.build.SolidGroup.class; // code 1515520
			case "b.n.a.k": return app.system.EquationEditor.class; // AppSystem.getHelpProvider (app): the equation tool of the b.n equation module; its callers' members (edit, insert, formats, font sizes) and SheetShapeView's JComponent cast are EquationEditor's
			case "b.g.a1.g": return app.media.EmbeddedMediaObject.class; // code 1716480
			case "b.h.q": return app.solid.image.SolidPictureContent.class; // code 1703936
			case "b.r.n.c": return shape.arc.ArcShape.class; // code 1839104
			case "emo.ss1.Cell": return emo.sheet.Cell.class; // code 2818048
			case "emo.ss1.g": return emo.sheet.AttrCell.class; // code 2822144 (DoorsObjectFactory casts it to ExtendedAttribute, Cell's)
			case "emo.ss1.f": return emo.sheet.ExtAttrCell.class; // code 2822400
			case "emo.ss1.e.c": return emo.ss1.attr.ObjectValue.class; // code 2883584; TableRefs and DoorCache make it with (int type) cast FormulaValue, ObjectValue's
			case "emo.ss1.e.d": return emo.ss1.attr.CellFrame.class; // code 2949120
			case "emo.commonkit.font.a7": return emo.commonkit.font.FontFamilyInfo.class; // code 4784128
			case "emo.ss1.t": return emo.ss1.Sheet.class; // (document without a workbook) cast IWorkbook, used as its workbook: the one concrete IWorkbook with (AppDocument), as MacroRunner/FileCopier make a document's workbook
			case "b.a3.j.m.b": return app.editor.FilterInfo.class; // RevisionTracker casts it to FilterInfo (no subclass) for Sheet.setFilterInfo
			case "b.b.d.b.b": return app.macro.dialog.MacroAssignDialog.class; // MacroFactory's three show methods, one a constructor of MacroAssignDialog each (app, frame, modal, 2 or 3 ints [, text])
			case "b.b.d.b.m": return app.macro.dialog.MacroChooserDialog.class; // MacroFactory.showListDialog (app, frame, modal): the macro list dialog of Tools > Macro > Macros, same package as b.b.d.b.b
			case "b.b.d.b.u": return app.macro.dialog.RecordDialog.class; // MacroFactory.getMacroEditor (app, frame, modal) for Record Macro (188): MacroAssignDialog's 录制 makes RecordDialog with the same arguments before the same setSelected(188, true)
			case "b.l.a3": return app.dialog.PropertyWindow.class; // MacroFactory.getMacroSelector (app, frame) cast to MacroHierarchyListener: its only implementer, with that constructor
			case "b.c.a.i": return app.cert.SignatureListPanel.class; // task pane 6 "数字签名" (SplitPanel), made with its system; SignDialog sends pane 6 the event 16388 SignatureListPanel.checkInfo takes
			case "b.o.f": return app.export.DocumentFileManager.class; // DocumentFileHandler's file converter: its 13 calls are DocumentFileManager's operations one to one (open, load, save, export, PDF)
			case "emo.system.at": return app.system.NewDocPanel.class; // task pane 3 "新建" (SplitPanel), made with its system: the panel of new-document buttons, titled "新建"
			case "emo.system.b5.j": return emo.system.toolbar.TableSizePicker.class; // AppToolBar.createItem: the table-size grid of a menu item of kind 23 (value 4 = 1), made with its MenuItemData (rows value 2, columns value 0)
			case "emo.system.bf": return app.system.DocumentTreePanel.class; // task pane 0 "导航面板" (SplitPanel), made with its system: the tree of the open documents (DocNode.treePanel, CellOptionsPanel's 在导航面板中通过单击打开文档)
			case "emo.system.a4": return app.system.RecentFilesPanel.class; // task pane 7 "文件切换", made with its system: the panel of the open documents with "单击切换文件:" and 切换到
			case "emo.ss.dialog.format.f": return emo.ss.dialog.format.FormatDialog.class; // FormatDialogHelper: (Dialog, document, PersistenceHandler, page) cast KeyNavDialog: the package's format dialog (FormatCellsDialog only renames it)
		}
		try {
			return Class.forName(className);
		} catch (Throwable e) {
			ErrorLog.logText("Class not found: " + className);
			return null;
		}
	}

	public static Object createInstance(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object create(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object createPanel(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object createContext(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object createEdit(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object createShapeEdit(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object createTextEdit(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object openDialog(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object newInstanceWithControl(String className, Object control) {
		return createInstance(find(className), control);
	}

	/** Makes an object of the class with its constructor without parameters. */
	public static Object newInstance(String className) {
		return createInstance(find(className));
	}

	/** The class of the name made with its constructor without parameters. */
	public static Object load(String className) {
		return newInstance(className);
	}

	/** The class of the name (null when there is none). */
	public static Class<?> classFor(String className) {
		return find(className);
	}

	/** A new array of the class with the length. */
	public static Object newArray(String className, int length) {
		Class<?> c = find(className);
		return c == null ? null : Array.newInstance(c, length);
	}
}
