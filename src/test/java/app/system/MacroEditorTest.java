package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.desktop.MainFrame;
import app.editor.view.dialog.ProjectPropertiesDialog;
import app.macro.desktop.AppContext;
import app.macro.dialog.FunctionNameDialog;
import app.macro.dialog.MacroChooserDialog;
import app.macro.dialog.MacroPasswordDialog;
import app.macro.dialog.find.FindReplaceDialog;
import app.office.editor.ActiveEditor;
import emo.macro.model.MacroEntry;
import emo.doors.AppDocument;
import emo.macro.model.DocumentModel;

/** Job 40: the macro editor window's menus (Tools, Insert) open their dialogs, which set the macro project. */
public class MacroEditorTest {

    /** Clicks the item of the editor's menu bar (menu and item by the start of their texts), later: it opens a modal dialog. */
    private static void menu(MainFrame editor, String menuText, String itemText) throws Exception {
        onEdt(() -> {
            for (int i = 0; i < editor.getJMenuBar().getMenuCount(); i++) {
                JMenu menu = editor.getJMenuBar().getMenu(i);
                for (int j = 0; menu.getText().startsWith(menuText) && j < menu.getItemCount(); j++) {
                    JMenuItem item = menu.getItem(j);
                    if (item != null && item.getText().startsWith(itemText)) {
                        SwingUtilities.invokeLater(item::doClick);
                        return;
                    }
                }
            }
            throw new AssertionError("no menu item " + menuText + " > " + itemText);
        });
    }

    /** Tools > project properties sets the project's password; then the locked project asks it before the properties. */
    @Test
    public void projectPassword() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        Program.command(app, 189);
        MainFrame editor = Program.window(MainFrame.class);
        onEdt(() -> assertTrue("the editor's window is " + editor.getSize(), editor.getWidth() > 300 && editor.getHeight() > 200));
        DocumentModel model = AppContext.getDocumentModel();
        menu(editor, "工具", "工程属性");
        ProjectPropertiesDialog properties = Program.window(ProjectPropertiesDialog.class);
        onEdt(() -> {
            Program.field(properties, "密码").setText("pw7");
            Program.field(properties, "确认密码").setText("pw7");
        });
        Program.click(properties, "确定");
        Program.closed(properties);
        onEdt(() -> assertEquals("pw7", model.getPasswordFor(doc)));
        menu(editor, "工具", "工程属性");
        MacroPasswordDialog password = Program.window(MacroPasswordDialog.class);
        onEdt(() -> Program.field(password, "密码").setText("pw7"));
        Program.click(password, "确定");
        Program.closed(password);
        ProjectPropertiesDialog again = Program.window(ProjectPropertiesDialog.class);
        onEdt(() -> {
            assertTrue(model.isUnlocked(doc));
            again.dispose();
            model.setPassword(doc, null);
            editor.dispose();
        });
        Program.close(app, doc);
    }

    /** Insert > custom function adds the named function to the project's Functions folder. */
    @Test
    public void insertFunction() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        Program.command(app, 189);
        MainFrame editor = Program.window(MainFrame.class);
        menu(editor, "插入", "自定义函数");
        FunctionNameDialog dialog = Program.window(FunctionNameDialog.class);
        onEdt(() -> Program.field(dialog, "名称").setText("Total7"));
        Program.click(dialog, "确定");
        Program.closed(dialog);
        onEdt(() -> {
            DocumentModel model = AppContext.getDocumentModel();
            assertNotNull(model.getFolder(model.getRoot(), "Functions").getChild("Total7"));
            editor.dispose();
        });
        Program.close(app, doc);
    }

    /** Edit > replace replaces in the code window of the macro the Macros dialog created. */
    @Test
    public void replaceInMacroCode() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        Program.command(app, 187);
        MacroChooserDialog macros = Program.window(MacroChooserDialog.class);
        onEdt(() -> {
            javax.swing.text.JTextComponent name = Program.field(macros, "宏名称");
            name.setText("Hello7");
            name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_O, 'o'));
        });
        Program.click(macros, "创建");
        Program.closed(macros);
        MainFrame editor = Program.window(MainFrame.class);
        MacroEntry module = AppContext.getDocumentModel().findMacro(doc, "RecordMacros");
        JEditorPane code = module.getHolder().getPane();
        onEdt(() -> code.setText("Sub Hello7()\n  MsgBox 1\n  MsgBox 2\nEnd Sub"));
        menu(editor, "编辑", "替换");
        FindReplaceDialog replace = Program.window(FindReplaceDialog.class);
        onEdt(() -> {
            Program.field(replace, "查找内容").setText("MsgBox");
            Program.field(replace, "替换为").setText("Print");
        });
        Program.click(replace, "全部替换");
        Program.click(replace, "取消");
        Program.closed(replace);
        onEdt(() -> {
            assertEquals("Sub Hello7()\n  Print 1\n  Print 2\nEnd Sub", code.getText());
            editor.dispose();
        });
        Program.close(app, doc);
    }

    /** Tools > 宏 > 宏..., 创建 in the document (the active one): the module's code window shows on the macro editor's desktop. */
    private static app.editor.macro.text.EditorPanel createMacro(AppSystem app, AppDocument doc, String name) throws Exception {
        MacroRecordTest.create(app, name);
        return AppContext.getDocumentModel().findMacro(doc, "RecordMacros").getHolder();
    }

    /** File > 打印(P)... in the macro editor opens the macro print dialog; OK prints the module's code (CUPS's PDF printer: ~/PDF). */
    @Test
    public void printModule() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        app.editor.macro.text.EditorPanel code = createMacro(app, doc, "Print7");
        onEdt(() -> code.getPane().setText("Sub Print7()\n  MsgBox 7\nEnd Sub"));
        java.io.File folder = new java.io.File(System.getProperty("user.home"), "PDF");
        java.io.FileFilter printed = f -> f.getName().startsWith("RecordMacros") && f.length() > 0;
        for (java.io.File f : folder.listFiles(printed) == null ? new java.io.File[0] : folder.listFiles(printed)) {
            f.delete();
        }
        menu(MainFrame.instance, "文件", "打印");
        Program.ok(Program.window(emo.file.print.MacroPrintDialog.class));
        java.io.File[] out = null;
        for (int i = 0; i < 300 && (out == null || out.length == 0); i++) {
            Thread.sleep(100);
            out = folder.listFiles(printed);
        }
        assertTrue("nothing printed in " + folder, out != null && out.length == 1);
        onEdt(() -> MainFrame.instance.dispose());
        Program.close(app, doc);
    }

    /** The code windows of two documents' macros are laid on the editor's desktop one below the other (cascaded). */
    @Test
    public void codeWindowsCascade() throws Exception {
        AppSystem app = Program.start();
        AppDocument first = Program.newDocument(app, 1);
        app.editor.macro.text.EditorPanel one = createMacro(app, first, "One7");
        AppDocument second = Program.newDocument(app, 1);
        app.editor.macro.text.EditorPanel two = createMacro(app, second, "Two7");
        onEdt(() -> {
            assertEquals(one.getX() + 20, two.getX());
            assertEquals(one.getY() + 20, two.getY());
            MainFrame.instance.dispose();
        });
        Program.close(app, second);
        Program.close(app, first);
    }

    /** Edit > 查找 in the macro editor opened from Tools, before any module's code window is opened, opens the find dialog. */
    @Test
    public void findWithoutCodeWindow() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        // as at the program's start: no code window has had the keys yet (the other cases open some)
        onEdt(() -> ActiveEditor.getInstance().setEditor(null));
        Program.command(app, 189);
        MainFrame editor = Program.window(MainFrame.class);
        menu(editor, "编辑", "查找");
        FindReplaceDialog find = Program.window(FindReplaceDialog.class);
        Program.click(find, "取消");
        Program.closed(find);
        onEdt(() -> editor.dispose());
        Program.close(app, doc);
    }

    /** Find in the macro code with 全字匹配, wrapping to the start, skips a word that only begins with the text. */
    @Test
    public void findWholeWordAfterWrap() throws Exception {
        onEdt(() -> {
            javax.swing.JTextArea code = new javax.swing.JTextArea("Totals = Tot");
            code.select(12, 12);
            ActiveEditor.getInstance().setEditor(code);
            assertTrue(app.macro.dialog.find.FindSettings.getInstance().find("Tot", new int[] {0, 0, 1, 0}));
            assertEquals(9, code.getSelectionStart());
            ActiveEditor.getInstance().setEditor(null);
        });
    }
}
