package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import app.cert.SignatureListPanel;
import app.cert.model.CertEntry;
import app.dialog.PropertyWindow;
import app.dialog3.DocumentFile;
import app.dialog3.PasswordDialog;
import app.dialog3.OpenPasswordDialog;
import app.dnd2.OfficeContext;
import app.editor2.SheetView;
import app.macro.desktop.AppContext;
import app.macro.dialog.MacroAssignDialog;
import app.macro.dialog.MacroChooserDialog;
import app.savedialog.SaveAsDialog;
import app.sign.ui.NewSignDialog;
import app.sign.ui.SignInfoDialog;
import app.sign.ui.SignSelectDialog;
import app.shape.impl.ShapeObject;
import app.ui.SearchableList;
import application.AppParameters;
import application.ApplicationFactory;
import application.workbooks.Workbook;
import emo.doors.AppDocument;
import emo.interfaces.graphics.ISolidObject;
import emo.macro.model.MacroEntry;

/** Security (passwords, encryption, signatures) and macros, run from the main window's commands. */
public class SecurityMacrosTest {

    /** Types the text into the field as a user does (the dialogs follow the key releases). */
    private static void typeInto(JTextComponent field, String text) {
        field.setText(text);
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_O, 'o'));
    }

    /** Chooses the file in the chooser as a user does (selects it, then Open). */
    private static void choose(JFileChooser chooser, File file) {
        chooser.setSelectedFile(file);
        chooser.approveSelection();
    }

    /** Job 40: Tools > Macro > Macros creates a macro (opening the macro editor), lists it and deletes it. */
    @Test
    public void macrosCreateListDelete() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        MacroChooserDialog dialog = Program.open(app, 187, MacroChooserDialog.class);
        onEdt(() -> typeInto(Program.field(dialog, "宏名称"), "Hello"));
        Program.click(dialog, "创建");
        Program.closed(dialog);
        app.desktop.MainFrame editor = Program.window(app.desktop.MainFrame.class);
        onEdt(() -> {
            MacroEntry module = AppContext.getDocumentModel().findMacro(doc, "RecordMacros");
            assertTrue(module.getParams().contains("Hello"));
            editor.dispose();
        });
        MacroChooserDialog again = Program.open(app, 187, MacroChooserDialog.class);
        onEdt(() -> assertEquals("RecordMacros.Hello", Program.field(again, "宏名称").getText()));
        Program.clickLater(again, "删除");
        MessageDialog confirm = Program.window(MessageDialog.class);
        Program.click(confirm, "是(Y)");
        onEdt(() -> {
            assertFalse(AppContext.getDocumentModel().findMacro(doc, "RecordMacros").getParams().contains("Hello"));
        });
        Program.click(again, "取消");
        Program.closed(again);
        Program.close(app, doc);
    }

    /** Job 40: Tools > Macro > Macro editor opens the macro editor's window on the active document's project. */
    @Test
    public void macroEditorOpens() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        Program.command(app, 189);
        app.desktop.MainFrame editor = Program.window(app.desktop.MainFrame.class);
        onEdt(() -> {
            assertTrue(AppContext.getDocumentModel().getProjectMap().containsKey(doc));
            editor.dispose();
        });
        Program.close(app, doc);
    }

    /** Job 40: Edit Macro Component (342) with no macro control selected opens the properties window on no object. */
    @Test
    public void macroComponentPropertiesOpen() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        AppDocument doc = app.getDoorManager().getActiveDocument();
        PropertyWindow properties = Program.open(app, 342, PropertyWindow.class);
        onEdt(() -> {
            assertTrue(app.isMacroVisible());
            assertTrue(Program.all(properties, javax.swing.JLabel.class).stream()
                    .anyMatch(l -> "当前对象 :  无".equals(l.getText())));
            properties.dispose();
            app.setMacroVisible(false);
        });
        Program.close(app, doc);
    }

    /** Job 40: Assign Macro on a selected shape of a slide keeps the macro chosen for that shape. */
    @Test
    public void assignMacroToShape() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 3);
        int[] key = new int[2];
        onEdt(() -> {
            AppContext.getDocumentModel().addMacro(doc, "Module1").addMacro("Go");
            app.collab.DocumentModel model = ((OfficeContext) app.getActionRouterState()).getDocumentModel();
            ShapeObject rect = new ShapeObject(model.getCurrentSlide().getChangeLog(), 1, 1, null, null);
            rect.setBounds(100, 100, 200, 100);
            model.getCurrentSlide().addObject(rect);
            model.getMediator().setSelectedObjects(new ISolidObject[] {rect});
            // the dialog keeps the choice under the document, the slide item's type and the object
            key[0] = model.getIndex() * 1000 + model.getCurrentItem().getType();
            key[1] = rect.getObjectID();
        });
        MacroAssignDialog dialog = Program.open(app, 553, MacroAssignDialog.class);
        onEdt(() -> Program.all(dialog, SearchableList.class).get(0).setSelectedValue("Module1.Go", false));
        Program.ok(dialog);
        onEdt(() -> assertEquals("Module1.Go",
                AppContext.getDocumentModel().getRecordedName(OfficeContext.sessionKey(), key[0], key[1])));
        Program.close(app, doc);
    }

    /**
     * Job 39: Digital signature: a new self-made certificate signs the new document; the
     * signature (its certificate and purpose) is recorded in the document and listed in the signatures pane.
     */
    @Test
    public void signDocument() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        File target = new File(Files.createTempDirectory("sign").toFile(), "signed.eio");
        // the Digital signature item: command 175 with the argument 4 (OnlineMenuHandler, the shared handlers' kind 4)
        Program.signWithNewCertificate(app, target);
        onEdt(() -> {
            assertTrue(target.length() > 0);
            CertEntry signature = (CertEntry) doc.getSignatures().get(0);
            assertEquals("Tester", signature.getSignerName());
            assertEquals("Review", signature.getPurpose());
            // the signatures pane (task pane 数字签名) as its menu item opens it
            app.getSessionState().showPanel(6, true);
        });
        for (int i = 0; i < 50 && !(app.getSessionState().getPanelInfo(6) instanceof SignatureListPanel); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            SignatureListPanel pane = (SignatureListPanel) app.getSessionState().getPanelInfo(6);
            java.util.List<javax.swing.JLabel> labels = Program.all(pane, javax.swing.JLabel.class);
            assertTrue(labels.stream().anyMatch(l -> "Tester".equals(l.getText())));
            app.getSessionState().showPanel(6, false);
        });
        Program.close(app, doc);
    }

    /** Job 39: a certificate file (.cer) added in 选择证书 holds no private key, so 确定 does not take it to sign with. */
    @Test
    public void certificateWithoutKeyNotTakenToSign() throws Exception {
        File dir = Files.createTempDirectory("cert").toFile();
        File p12 = new File(dir, "tester.p12");
        assertTrue(app.security.SelfSignedCertWriter.create(p12.getPath(), "Tester", "secret1"));
        File cer = new File(dir, "tester.cer");
        Files.write(cer.toPath(), ((java.security.cert.Certificate) app.security.CertLoader.load(p12, "secret1".toCharArray())[0]).getEncoded());
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        SwingUtilities.invokeLater(() -> app.getActionRouter().dispatch(4, 175, 0, null, 4, 0));
        app.cert.SignDialog sign = Program.window(app.cert.SignDialog.class);
        Program.clickLater(sign, "添加");
        app.cert.CertChooserDialog chooser = Program.window(app.cert.CertChooserDialog.class);
        Program.clickLater(chooser, "添加数字证书");
        JFileChooser add = Program.fileChooser();
        SwingUtilities.invokeLater(() -> choose(add, cer));
        for (int i = 0; i < 50 && !Program.button(chooser, "确定").isEnabled(); i++) {
            Thread.sleep(100);
        }
        Program.click(chooser, "确定");
        onEdt(() -> assertFalse(Program.button(sign, "签名").isEnabled()));
        Program.click(chooser, "取消");
        Program.click(sign, "取消");
        Program.close(app, doc);
    }

    /** Job 39: a certificate file (.p12) added in 选择证书 asks its password, and with it signs on 确定. */
    @Test
    public void certificateFileAddedWithItsPassword() throws Exception {
        File p12 = new File(Files.createTempDirectory("cert").toFile(), "tester.p12");
        assertTrue(app.security.SelfSignedCertWriter.create(p12.getPath(), "Tester", "secret1"));
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        SwingUtilities.invokeLater(() -> app.getActionRouter().dispatch(4, 175, 0, null, 4, 0));
        app.cert.SignDialog sign = Program.window(app.cert.SignDialog.class);
        Program.clickLater(sign, "添加");
        app.cert.CertChooserDialog chooser = Program.window(app.cert.CertChooserDialog.class);
        Program.clickLater(chooser, "添加数字证书");
        JFileChooser add = Program.fileChooser();
        SwingUtilities.invokeLater(() -> choose(add, p12));
        java.awt.Dialog[] prompt = new java.awt.Dialog[1];
        for (int i = 0; i < 50 && prompt[0] == null; i++) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w.isShowing() && w instanceof java.awt.Dialog && "确认证书密码".equals(((java.awt.Dialog) w).getTitle())) {
                    prompt[0] = (java.awt.Dialog) w;
                }
            }
        }
        assertTrue(prompt[0] != null);
        Thread.sleep(300);
        onEdt(() -> Program.field(prompt[0], "请输入证书密码").setText("secret1"));
        Program.ok(prompt[0]);
        Program.ok(chooser);
        onEdt(() -> assertTrue(Program.button(sign, "签名").isEnabled()));
        Program.click(sign, "取消");
        Program.close(app, doc);
    }

    /**
     * Job 39: a workbook given a password to open and one to modify (as a macro sets them) is saved
     * encrypted; File > Open asks the password to open, then the one to modify (read-only without it).
     */
    @Test
    public void passwordsToOpenAndModify() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "hello"));
        AppDocument made = app.getDoorManager().getActiveDocument();
        onEdt(() -> {
            Workbook book = ApplicationFactory.createInstance(AppParameters.getInstance()).getWorkbooks().getActiveWorkbook();
            book.setOpenPassword("open1");
            book.setModifyPassword("edit1");
        });
        File file = new File(Files.createTempDirectory("secret").toFile(), "secret.eio");
        Program.command(app, 6);
        Program.saveIn(Program.window(SaveAsDialog.class), file);
        onEdt(() -> { });
        for (int i = 0; i < 50 && file.length() == 0; i++) {
            Thread.sleep(100);
        }
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(saved.startsWith(DocumentFile.ENCRYPTED));
        assertFalse(saved.contains("hello"));
        Program.close(app, made);
        Program.command(app, 1);
        JFileChooser chooser = Program.fileChooser();
        SwingUtilities.invokeLater(() -> choose(chooser, file));
        OpenPasswordDialog open = Program.window(OpenPasswordDialog.class);
        onEdt(() -> Program.field(open, " 密码").setText("open1"));
        Program.clickLater(open, "确定");
        PasswordDialog modify = Program.window(PasswordDialog.class);
        Program.clickLater(modify, "只读");
        AppDocument[] opened = new AppDocument[1];
        for (int i = 0; i < 100 && (opened[0] == null || opened[0] == made || !opened[0].getTitle().contains("secret")); i++) {
            Thread.sleep(100);
            onEdt(() -> opened[0] = app.getDoorManager().getActiveDocument());
        }
        onEdt(() -> {
            assertEquals("hello", opened[0].getWorkbook().getSheet(0).getCellValue(0, 0));
            assertTrue(opened[0].isReadOnly());
        });
        Program.close(app, opened[0]);
    }

    /** Job 39: a new seal whose password is confirmed in other letter case is refused with its message; no file is asked for. */
    @Test
    public void sealPasswordConfirmedInOtherCaseRefused() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        SignSelectDialog select = Program.open(app, 747, SignSelectDialog.class);
        Program.clickLater(select, "新建签章");
        NewSignDialog create = Program.window(NewSignDialog.class);
        onEdt(() -> {
            Program.field(create, "签章所有者").setText("Owner");
            Program.field(create, "签章名称").setText("Seal");
            Program.field(create, "签章文字内容").setText("Approved");
            Program.field(create, "选择一个口令").setText("Secret1");
            Program.field(create, "确认口令").setText("SECRET1");
        });
        Program.clickLater(create, "确定");
        MessageDialog refused = Program.window(MessageDialog.class);
        Program.ok(refused);
        Thread.sleep(300);
        assertTrue(create.isShowing());
        Program.click(create, "取消");
        Program.closed(create);
        Program.click(select, "取消");
        Program.closed(select);
        Program.close(app, doc);
    }

    /**
     * Job 39: Sign Check (747) in a text document: a new seal is made (its seal and public key files
     * written), then opened with its password and placed in the document as a signature, which Import
     * Signature (751) verifies with the public key file.
     */
    @Test
    public void sealMadeAndPlaced() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        File dir = Files.createTempDirectory("seal").toFile();
        File seal = new File(dir, "mine.esg");
        File key = new File(dir, "mine.esp");
        SignSelectDialog select = Program.open(app, 747, SignSelectDialog.class);
        Program.clickLater(select, "新建签章");
        NewSignDialog create = Program.window(NewSignDialog.class);
        onEdt(() -> {
            Program.field(create, "签章所有者").setText("Owner");
            Program.field(create, "签章名称").setText("Seal");
            Program.field(create, "签章文字内容").setText("Approved");
            Program.field(create, "选择一个口令").setText("secret1");
            Program.field(create, "确认口令").setText("secret1");
        });
        Program.clickLater(create, "确定");
        Program.saveIn(Program.window(SaveAsDialog.class), seal);
        Program.saveIn(Program.window(SaveAsDialog.class), key);
        Program.closed(create);
        assertTrue(seal.length() > 0 && key.length() > 0);
        Program.clickLater(select, "打开");
        JFileChooser chooser = Program.fileChooser();
        onEdt(() -> choose(chooser, seal));
        onEdt(() -> Program.field(select, "用户口令").setText("secret1"));
        Program.ok(select);
        onEdt(() -> {
            assertTrue(doc.isSigned());
            app.signature.SignatureInfo placed = (app.signature.SignatureInfo) doc.getSignatures().get(0);
            assertEquals("Approved", placed.getName());
            assertEquals(1, placed.getState());
        });
        // Import Signature (751) on the placed seal: its public key file verifies it, and its details show
        Program.command(app, 751);
        JFileChooser keys = Program.fileChooser();
        SwingUtilities.invokeLater(() -> choose(keys, key));
        SignInfoDialog info = Program.window(SignInfoDialog.class);
        onEdt(() -> assertTrue(Program.all(info, javax.swing.JLabel.class).stream().anyMatch(l -> "Owner".equals(l.getText()))));
        Program.click(info, "关闭");
        Program.closed(info);
        Program.close(app, doc);
    }
}
