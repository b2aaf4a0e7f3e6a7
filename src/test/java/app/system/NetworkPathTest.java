package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

import app.dialog3.FileCopier;
import app.dialog4.NetworkPasswordDialog;
import app.dialog4.UserCredentialsDialog;
import app.editor2.SheetView;
import emo.doors.AppDocument;

/**
 * Job 5: a network path typed into File > Open's chooser. The share is served by a Samba server (smbd, Debian's
 * samba) the test runs on the loopback address with a user of its own.
 */
public class NetworkPathTest {

    /** Runs the command with the text given to its standard input; fails where it does not end with 0. */
    private static void run(String input, String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        p.getOutputStream().write(input.getBytes("UTF-8"));
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, p.waitFor());
    }

    /**
     * smb://host:port/share/file typed as the file name: the user name and password are asked (a wrong password
     * asked again alone), and the file of the share opens.
     */
    @Test
    public void openFromShare() throws Exception {
        AppSystem app = Program.start();
        File root = Files.createTempDirectory("smb").toFile();
        File share = new File(root, "share");
        assertTrue(share.mkdir());
        AppDocument made = Program.newSheet(app).getDocument();
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "42"));
        onEdt(() -> assertTrue(FileCopier.writeFile(made, new File(share, "book.eio").getPath())));
        Program.close(app, made);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File conf = new File(root, "smb.conf");
        String dir = root.getPath();
        Files.write(conf.toPath(), ("[global]\ninterfaces = 127.0.0.1\nbind interfaces only = yes\nsmb ports = " + port
                + "\nprivate dir = " + dir + "\nlock directory = " + dir + "\nstate directory = " + dir
                + "\ncache directory = " + dir + "\npid directory = " + dir + "\nlog file = " + dir + "/smbd.log"
                + "\nserver min protocol = NT1\nntlm auth = yes\npassdb backend = tdbsam\ndisable netbios = yes"
                + "\nload printers = no\nprintcap name = /dev/null\n[share]\npath = " + share.getPath() + "\nread only = yes\n")
                .getBytes("UTF-8"));
        // the share's user: root, as the tests run (Samba maps it to the system's user)
        run("secret1\nsecret1\n", "/usr/bin/smbpasswd", "-c", conf.getPath(), "-a", "-s", "root");
        // in its own process group (smbd signals its group as it ends)
        Process smbd = new ProcessBuilder("/usr/sbin/smbd", "-F", "-s", conf.getPath())
                .redirectErrorStream(true).redirectOutput(new File(root, "out.log")).start();
        try {
            for (int i = 0; i < 100; i++) {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException e) {
                    Thread.sleep(100);
                }
            }
            Program.command(app, 1);
            app.dialog4.FileChooserDialog chooser = Program.openDialog();
            onEdt(() -> Program.field(chooser, "文件名").setText("smb://127.0.0.1:" + port + "/share/book.eio"));
            Program.clickLater(chooser, "打开");
            UserCredentialsDialog login = Program.window(UserCredentialsDialog.class);
            onEdt(() -> {
                Program.field(login, "用户名").setText("root");
                Program.field(login, "密码").setText("wrong");
            });
            Program.clickLater(login, "确定");
            NetworkPasswordDialog again = Program.window(NetworkPasswordDialog.class);
            onEdt(() -> Program.field(again, "密码").setText("secret1"));
            Program.clickLater(again, "确定");
            AppDocument[] opened = new AppDocument[1];
            for (int i = 0; i < 100 && (opened[0] == null || !"book.eio".equals(opened[0].getName())); i++) {
                Thread.sleep(100);
                onEdt(() -> opened[0] = app.getDoorManager().getActiveDocument());
            }
            onEdt(() -> assertEquals(42L, opened[0].getWorkbook().getSheet(0).getCellValue(0, 0)));
            Program.close(app, opened[0]);
        } finally {
            smbd.destroy();
            smbd.waitFor();
        }
    }
}
