package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import app.collab.DocumentModel;
import app.dnd2.AppContext2;
import app.norromex.NorroMexDialog;
import app.ui.InputField;

/** The tools of the presentation window: the slide finder. */
public class SlideToolsTest {

    /**
     * Insert > 幻灯片搜索器 (236): a presentation of three slides saved in a file is shown there by its path, and
     * 全部插入 puts its slides after the one slide of a new presentation.
     */
    @Test
    public void slidesInsertedFromFile() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 source = Program.newDocument(app, 3);
        for (int i = 0; i < 2; i++) {
            Program.command(app, 477);
        }
        onEdt(() -> ((AppContext2) app.getActionRouterState()).getDocumentModel().getSlide(2).setTitle("Third"));
        File file = new File(Files.createTempDirectory("finder").toFile(), "slides.eio");
        Program.saveAs(app, file);
        Program.close(app, source);
        emo.doors.Document2 doc = Program.newDocument(app, 3);
        NorroMexDialog finder = Program.open(app, 236, NorroMexDialog.class);
        onEdt(() -> Program.all(finder, InputField.class).get(0).setText(file.getPath()));
        for (int i = 0; i < 50 && !Program.button(finder, "显示").isEnabled(); i++) {
            Thread.sleep(100);
        }
        Program.click(finder, "显示");
        Program.click(finder, "全部插入");
        onEdt(() -> {
            DocumentModel slides = ((AppContext2) app.getActionRouterState()).getDocumentModel();
            assertEquals(4, slides.getSlideCount());
            assertEquals("Third", slides.getSlide(3).getTitle());
        });
        Program.click(finder, "关闭");
        Program.close(app, doc);
    }
}
