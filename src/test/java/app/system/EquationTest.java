package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import app.bond.ui.MatrixSettingsDialog;
import app.core.content.ContentData;
import app.doors.build.DoorCommand;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.equation.model.EquationData;
import app.util.spell.lexicon.core.SpellDictionary;
import emo.commonkit.spell.spelling.CustomDictionaryDialog;
import emo.commonkit.spell.spelling.UserWordDialog;
import emo.doors.AppDocument;
import emo.interfaces.graphics.ISolidObject;
import emo.system.options.OptionsDialog;

public class EquationTest {

    /**
     * Job 34: Insert > Equation (103) in a text document puts an equation object into the text's objects and
     * opens the equation editor on it; a 2 x 3 matrix made in the matrix dialog lands in that equation. (The
     * editor's template bar that opens the dialog is not in the tree: the test opens it as the bar would.)
     */
    @Test
    public void equationIsInsertedInText() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        Program.command(app, 103);
        SwingUtilities.invokeLater(() -> new MatrixSettingsDialog(app, app.getHostFrame(), (byte) 2, (byte) 3));
        MatrixSettingsDialog dialog = Program.window(MatrixSettingsDialog.class);
        Program.ok(dialog);
        onEdt(() -> {
            Object[] objects = app.getShapeMediator().getModel().getCurrentObjects();
            assertEquals(1, objects.length);
            ISolidObject equation = (ISolidObject) objects[0];
            assertEquals(15, equation.getObjectType());
            ContentData[] elements = ((EquationData) equation.getDataByPointer()).getElements();
            assertEquals(1, elements.length);
            assertEquals(14, ((DoorCommand) elements[0]).getType());
            assertEquals(6, ((DoorCommand) elements[0]).getSegments().length);
        });
        Program.close(app, doc);
    }

    /** Job 33: Tools > Options, spelling tab, custom dictionaries, modify: a word added is kept in the selected dictionary. */
    @Test
    public void userWordIsKeptInDictionary() throws Exception {
        AppSystem app = Program.start();
        File lexicon = new File(SystemPaths.resolve(7), "Lexicon");
        boolean existed = lexicon.exists();
        AppDocument doc = Program.newDocument(app, 1);
        OptionsDialog options = Program.open(app, 190, OptionsDialog.class);
        onEdt(() -> Program.all(options, JTabbedPane.class).get(0).setSelectedIndex(13));
        Program.clickLater(options, "自定义词典");
        CustomDictionaryDialog dictionaries = Program.window(CustomDictionaryDialog.class);
        Program.clickLater(dictionaries, "修改");
        UserWordDialog words = Program.window(UserWordDialog.class);
        onEdt(() -> {
            JTextComponent field = Program.field(words, "单词");
            field.setText("Qwertzuiop");
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_P, 'p'));
        });
        Program.click(words, "添加单词");
        Program.ok(words);
        Program.ok(dictionaries);
        Program.click(options, "取消");
        Program.closed(options);
        try {
            File mainDic = new File(lexicon, "chineseDic" + File.separator + "main.dic");
            assertTrue(new SpellDictionary(mainDic).contains("Qwertzuiop"));
        } finally {
            if (!existed && lexicon.exists()) {
                Files.walk(lexicon.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        Program.close(app, doc);
    }

    /** Insert > Equation (103) in the text document; gives the new equation object once its edit has begun. */
    private static ISolidObject newEquation(AppSystem app) throws Exception {
        ISolidObject before = app.getEquationEditor().getObject();
        Program.command(app, 103);
        for (int i = 0; i < 50 && (app.getEquationEditor().getObject() == null || app.getEquationEditor().getObject() == before); i++) {
            Thread.sleep(100);
        }
        return app.getEquationEditor().getObject();
    }

    /**
     * 插入 > 公式 twice in a text document, the first equation typed, its edit ended by a click beside it and
     * the caret moved on by typing: the second stands at its caret after the first (its line makes room), not over it.
     */
    @Test
    public void secondEquationIsNotDrawnOverFirst() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.textDocument(app, "abc");
        ISolidObject first = newEquation(app);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            TextViewTest.type(view, "x+1");
            java.awt.Rectangle below = view.modelToView(3, true);
            Program.mouse(view, java.awt.event.MouseEvent.MOUSE_PRESSED, below.x + 600, below.y + 500, 1);
            Program.mouse(view, java.awt.event.MouseEvent.MOUSE_RELEASED, below.x + 600, below.y + 500, 1);
            TextViewTest.type(view, "def");
        });
        ISolidObject second = newEquation(app);
        onEdt(() -> {
            assertEquals("abcdef", AppLookup.getActiveView(app).getText());
            AppLookup.getActiveView(app).getPageCount(); // lays the text out, as its painting does
            assertTrue(!new java.awt.geom.Rectangle2D.Float(first.getX(), first.getY(), first.getWidth(), first.getHeight())
                    .intersects(second.getX(), second.getY(), second.getWidth(), second.getHeight()));
        });
        Program.close(app, doc);
    }
}
