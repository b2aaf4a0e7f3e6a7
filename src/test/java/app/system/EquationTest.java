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
import app.equation.model.EquationData;
import app.util.spell.lexicon.core.SpellDictionary;
import emo.commonkit.spell.spelling.CustomDictionaryDialog;
import emo.commonkit.spell.spelling.UserWordDialog;
import emo.doors.Document2;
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
        Document2 doc = Program.newDocument(app, 2);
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
        Document2 doc = Program.newDocument(app, 1);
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
}
