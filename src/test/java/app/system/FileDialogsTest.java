package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import app.dialog3.FileCopier;
import app.dialog4.FtpLoginDialog;
import app.dialog4.FtpSiteDialog;
import app.dialog4.NewFolderDialog;
import app.editor2.SheetView;
import app.savedialog.SaveAsDialog;
import app.webupload.SaveToWebDialog;
import com.sun.net.httpserver.HttpServer;

/** Job 5, the file dialogs, each reached from the main window's File menu. */
public class FileDialogsTest {

    /** The tool bar button of the dialog whose tool tip starts with the text. */
    private static AbstractButton tool(java.awt.Container dialog, String tip) {
        for (AbstractButton button : Program.all(dialog, AbstractButton.class)) {
            if (button.getToolTipText() != null && button.getToolTipText().startsWith(tip)) {
                return button;
            }
        }
        throw new AssertionError("no tool " + tip);
    }

    /** File > Save As opens the program's own chooser at the folder typed in it. */
    private static SaveAsDialog saveAsIn(AppSystem app, File folder) throws Exception {
        SaveAsDialog save = Program.open(app, 6, SaveAsDialog.class);
        onEdt(() -> Program.field(save, "文件名").setText(folder.getPath()));
        Program.click(save, save.defaultButton.getText());
        return save;
    }

    /** The chooser's New Folder button makes the folder named in its dialog on disk. */
    @Test
    public void newFolder() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        File folder = Files.createTempDirectory("chooser").toFile();
        SaveAsDialog save = saveAsIn(app, folder);
        SwingUtilities.invokeLater(() -> tool(save, "新建文件夹").doClick());
        NewFolderDialog dialog = Program.window(NewFolderDialog.class);
        onEdt(() -> Program.field(dialog, "名字").setText("reports"));
        Program.ok(dialog);
        assertTrue(new File(folder, "reports").isDirectory());
        Program.click(save, "取消");
        Program.closed(save);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The chooser's location list (the combo that lists "FTP 位置"). */
    private static JComboBox<?> locations(SaveAsDialog save) {
        for (JComboBox<?> combo : Program.all(save, JComboBox.class)) {
            if (indexOf(combo, "FTP 位置") >= 0) {
                return combo;
            }
        }
        throw new AssertionError("no location list");
    }

    /** The index of the list's entry with the text, -1 where it offers none. */
    private static int indexOf(JComboBox<?> combo, String text) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (text.equals(String.valueOf(combo.getItemAt(i)).trim())) {
                return i;
            }
        }
        return -1;
    }

    /** Double-clicks the row of the chooser's file list whose name is the text (later: it may open a dialog). */
    private static void open(SaveAsDialog save, String name) throws Exception {
        JTable list = Program.all(save, JTable.class).get(0);
        onEdt(() -> {
            for (int row = 0; row < list.getRowCount(); row++) {
                if (name.equals(String.valueOf(list.getValueAt(row, 0)).trim())) {
                    list.setRowSelectionInterval(row, row);
                }
            }
        });
        SwingUtilities.invokeLater(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 2, false)));
    }

    /**
     * File > Save As of a new sheet, FTP 位置 > 添加/更改 FTP 位置: the site added in the site dialog (for the user, else
     * anonymous); gives the Save As dialog.
     */
    private static SaveAsDialog withFtpSite(AppSystem app, String site, String user) throws Exception {
        Program.newSheet(app);
        SaveAsDialog save = saveAsIn(app, Files.createTempDirectory("ftp").toFile());
        onEdt(() -> locations(save).setSelectedIndex(indexOf(locations(save), "FTP 位置")));
        open(save, "添加/更改 FTP 位置");
        FtpSiteDialog sites = Program.window(FtpSiteDialog.class);
        onEdt(() -> {
            Program.field(sites, "FTP 站点名").setText(site);
            if (user != null) {
                Program.button(sites, "用户").doClick();
                Program.all(sites, JTextComponent.class).get(1).setText(user);
            }
            // the key that enables 添加 (the address's, or the user's where there is one)
            JTextComponent typed = Program.all(sites, JTextComponent.class).get(user == null ? 0 : 1);
            typed.dispatchEvent(new KeyEvent(typed, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_G, 'g'));
        });
        Program.click(sites, "添加");
        Program.ok(sites);
        return save;
    }

    /** FTP 位置 > 添加/更改 FTP 位置: a site added in the site dialog is kept for the next chooser. */
    @Test
    public void ftpSites() throws Exception {
        AppSystem app = Program.start();
        SaveAsDialog save = withFtpSite(app, "ftp.example.org", null);
        Program.click(save, "取消");
        Program.closed(save);
        // the next chooser lists the site among its locations (read from the program's settings)
        SaveAsDialog again = saveAsIn(app, Files.createTempDirectory("ftp").toFile());
        onEdt(() -> assertTrue(indexOf(locations(again), "ftp.example.org") >= 0));
        Program.click(again, "取消");
        Program.closed(again);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** An FTP server of the test on a free port of this computer: it takes any login with a password and keeps the commands. */
    private static final class FtpServer extends Thread {
        final ServerSocket socket;
        final List<String> commands = Collections.synchronizedList(new ArrayList<>());

        FtpServer() throws IOException {
            socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
                    out.write("220 ready\r\n");
                    out.flush();
                    for (String line; (line = in.readLine()) != null; ) {
                        commands.add(line);
                        String verb = line.split(" ")[0].toUpperCase();
                        out.write(verb.equals("USER") ? "331 password\r\n" : line.trim().equals("PASS") ? "530 refused\r\n"
                                : verb.equals("PASS") ? "230 in\r\n"
                                : verb.equals("PWD") ? "257 \"/\"\r\n" : verb.equals("QUIT") ? "221 bye\r\n" : "200 ok\r\n");
                        out.flush();
                    }
                } catch (IOException e) {
                    // the next connection
                }
            }
        }
    }

    /** An FTP address typed in the chooser's name: the login dialog hands the user and password to the session. */
    @Test
    public void ftpLogin() throws Exception {
        FtpServer server = new FtpServer();
        String site = "localhost:" + server.socket.getLocalPort();
        AppSystem app = Program.start();
        Program.newSheet(app);
        SaveAsDialog save = saveAsIn(app, Files.createTempDirectory("ftp").toFile());
        onEdt(() -> Program.field(save, "文件名").setText("ftp://" + site));
        SwingUtilities.invokeLater(() -> save.defaultButton.doClick());
        FtpLoginDialog login = Program.window(FtpLoginDialog.class);
        Program.click(login, "用户");
        onEdt(() -> {
            JTextComponent user = Program.all(login, JTextComponent.class).get(0);
            user.setText("alice");
            user.dispatchEvent(new KeyEvent(user, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_E, 'e'));
            Program.field(login, "密码").setText("secret");
        });
        Program.ok(login);
        onEdt(() -> { });
        assertTrue(server.commands.toString(), server.commands.contains("USER alice") && server.commands.contains("PASS secret"));
        // the site logged in to is one of the chooser's locations now
        onEdt(() -> assertTrue(indexOf(locations(save), site) >= 0));
        Program.click(save, "取消");
        Program.closed(save);
        server.socket.close();
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * FTP 位置 with a site added for a user without a password: the program logs in as the site's user, and where the
     * server refuses, the FTP login dialog (the user filled in) asks for the password and logs in with it.
     */
    @Test
    public void ftpSiteLoginRefused() throws Exception {
        FtpServer server = new FtpServer();
        String site = "localhost:" + server.socket.getLocalPort();
        AppSystem app = Program.start();
        SaveAsDialog save = withFtpSite(app, site, "job5");
        SwingUtilities.invokeLater(() -> locations(save).setSelectedIndex(indexOf(locations(save), site)));
        FtpLoginDialog login = Program.window(FtpLoginDialog.class);
        onEdt(() -> {
            assertEquals("job5", Program.all(login, JTextComponent.class).get(0).getText());
            Program.field(login, "密码").setText("pw5");
        });
        Program.ok(login);
        onEdt(() -> { });
        assertTrue(server.commands.toString(), server.commands.contains("USER job5") && server.commands.contains("PASS pw5"));
        assertEquals(0, save.getFtpClient().getLastError());
        Program.click(save, "取消");
        Program.closed(save);
        server.socket.close();
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** File > Save to Web (764) over WebDAV: the spreadsheet in the type chosen is put on the server. */
    @Test
    public void saveToWeb() throws Exception {
        List<String> puts = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = HttpServer.create(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            puts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(body, StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
        });
        server.start();
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "hello"));
        SaveToWebDialog dialog = Program.open(app, 764, SaveToWebDialog.class);
        onEdt(() -> {
            for (JComboBox<?> combo : Program.all(dialog, JComboBox.class)) {
                for (int i = 0; i < combo.getItemCount(); i++) {
                    String item = String.valueOf(combo.getItemAt(i));
                    if (item.equals("WebDAV") || item.startsWith("中文办公软件标准格式") && !item.contains("2.0")) {
                        combo.setSelectedIndex(i);
                    }
                }
            }
            // the form's fields stay shown for WebDAV
            assertTrue(Program.field(dialog, "服务器地址").isShowing() && Program.field(dialog, "文件名").isShowing());
            Program.field(dialog, "服务器地址").setText("localhost");
            Program.field(dialog, "端口").setText(String.valueOf(server.getAddress().getPort()));
            Program.field(dialog, "上传位置").setText("docs");
            Program.field(dialog, "文件名").setText("book");
        });
        Program.click(dialog, "上传");
        Program.closed(dialog);
        server.stop(0);
        assertEquals(1, puts.size());
        assertTrue(puts.get(0), puts.get(0).startsWith("PUT /docs/book.uof ") && puts.get(0).contains(">hello<"));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * File > Open (command 1) shows the program's file dialog: with 查看 cycled to 预览, an .eio file saved with
     * 保存预览图片 (File > 属性) shows its picture beside the list, not 无法预览; selected, 打开 opens it.
     */
    @Test
    public void openDialogPreviewsEioFile() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "hello"));
        app.docinfo.PropertiesDialog properties = Program.open(app, 16, app.docinfo.PropertiesDialog.class);
        onEdt(() -> Program.all(properties, javax.swing.JTabbedPane.class).get(0).setSelectedIndex(1));
        Program.click(properties, "保存预览图片");
        Program.ok(properties);
        File folder = Files.createTempDirectory("preview").toFile();
        File file = new File(folder, "book.eio");
        emo.doors.AppDocument made = app.getDoorManager().getActiveDocument();
        onEdt(() -> assertTrue(FileCopier.writeFile(made, file.getPath())));
        Program.close(app, made);
        Program.command(app, 1);
        app.dialog4.FileChooserDialog open = Program.openDialog();
        onEdt(() -> Program.field(open, "文件名").setText(folder.getPath()));
        Program.click(open, "打开");
        for (int i = 0; i < 4 && open.fileList.getViewMode() != 2; i++) {
            onEdt(() -> tool(open, "查看").doClick());
        }
        JTable list = Program.all(open, JTable.class).get(0);
        onEdt(() -> list.setRowSelectionInterval(0, 0));
        onEdt(() -> {
            app.dialog4.FilePreviewPanel preview = Program.all(open, app.dialog4.FilePreviewPanel.class).get(0);
            assertTrue(Program.all(preview, javax.swing.JLabel.class).stream().anyMatch(l -> l.getIcon() != null));
            assertTrue(Program.all(preview, javax.swing.JLabel.class).stream().noneMatch(l -> String.valueOf(l.getText()).contains("无法预览")));
        });
        Program.click(open, "打开");
        emo.doors.AppDocument[] opened = new emo.doors.AppDocument[1];
        for (int i = 0; i < 100 && (opened[0] == null || !opened[0].getTitle().contains("book")); i++) {
            Thread.sleep(100);
            onEdt(() -> opened[0] = app.getDoorManager().getActiveDocument());
        }
        onEdt(() -> assertEquals("hello", opened[0].getWorkbook().getSheet(0).getCellValue(0, 0)));
        Program.close(app, opened[0]);
    }

    /** 文件 > 打开... opens on the type 常用文件, which lists a book just saved as .uos (one of the program's own UOF types). */
    @Test
    public void openDialogListsSavedUos() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        File folder = Files.createTempDirectory("uos").toFile();
        Program.saveAs(app, new File(folder, "book.uos"));
        Program.close(app, app.getDoorManager().getActiveDocument());
        Program.command(app, 1);
        app.dialog4.FileChooserDialog open = Program.openDialog();
        onEdt(() -> Program.field(open, "文件名").setText(folder.getPath()));
        Program.click(open, "打开");
        JTable list = Program.all(open, JTable.class).get(0);
        onEdt(() -> {
            assertTrue(String.valueOf(open.getSelectedFilter()).startsWith("常用文件"));
            assertEquals(1, list.getRowCount());
            assertTrue(String.valueOf(list.getValueAt(0, 0)).startsWith("book"));
        });
        Program.click(open, "取消");
        Program.closed(open);
    }

    /** The chooser's 查看 button cycled to 预览: the text of the text file selected in the list shows beside it. */
    @Test
    public void previewOfTextFile() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        File folder = Files.createTempDirectory("preview").toFile();
        Files.write(new File(folder, "notes.txt").toPath(), "Hello preview".getBytes(StandardCharsets.UTF_8));
        SaveAsDialog save = saveAsIn(app, folder);
        // the type chosen with the mouse in the type box's list: the box shows it and the list takes its files
        onEdt(() -> {
            for (JComboBox<?> combo : Program.all(save, JComboBox.class)) {
                for (int i = 0; i < combo.getItemCount(); i++) {
                    if (String.valueOf(combo.getItemAt(i)).startsWith("文本文件")) {
                        combo.showPopup();
                        javax.swing.JList<?> items = ((javax.swing.plaf.basic.ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
                        java.awt.Rectangle item = items.getCellBounds(i, i);
                        Program.mouse(items, MouseEvent.MOUSE_PRESSED, item.x + 5, item.y + item.height / 2, 1);
                        Program.mouse(items, MouseEvent.MOUSE_RELEASED, item.x + 5, item.y + item.height / 2, 1);
                        assertTrue(String.valueOf(combo.getSelectedItem()).startsWith("文本文件"));
                    }
                }
            }
        });
        for (int i = 0; i < 4 && save.fileList.getViewMode() != 2; i++) {
            onEdt(() -> tool(save, "查看").doClick());
        }
        JTable list = Program.all(save, JTable.class).get(0);
        onEdt(() -> list.setRowSelectionInterval(0, 0));
        onEdt(() -> assertTrue(Program.all(save, JTextComponent.class).stream().anyMatch(t -> t.getText().startsWith("Hello preview"))));
        Program.click(save, "取消");
        Program.closed(save);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The Open dialog's 工具 > 查找 with a file name that begins with "rep": the list keeps report.txt and drops notes.txt. */
    @Test
    public void openDialogFindsByName() throws Exception {
        AppSystem app = Program.start();
        File folder = Files.createTempDirectory("find").toFile();
        Files.write(new File(folder, "report.txt").toPath(), "r".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "notes.txt").toPath(), "n".getBytes(StandardCharsets.UTF_8));
        Program.command(app, 1);
        app.dialog4.FileChooserDialog open = Program.openDialog();
        onEdt(() -> Program.field(open, "文件名").setText(folder.getPath()));
        Program.click(open, "打开");
        SwingUtilities.invokeLater(() -> open.toolBar.findAction.actionPerformed(null));
        app.dialog4.FindFilesDialog find = Program.window(app.dialog4.FindFilesDialog.class);
        onEdt(() -> {
            Program.all(find, JComboBox.class).get(0).setSelectedIndex(1);
            Program.field(find, "文件名").setText("rep");
        });
        Program.ok(find);
        JTable list = Program.all(open, JTable.class).get(0);
        onEdt(() -> {
            assertEquals(1, list.getRowCount());
            assertEquals("report.txt", String.valueOf(list.getValueAt(0, 0)).trim());
        });
        Program.click(open, "取消");
        Program.closed(open);
    }
}
