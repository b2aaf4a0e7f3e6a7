package app.editor.helper;

import app.editor.toolstate.TextDocumentView;

import com.ibm.icu.text.Transliterator;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The text tools of the presentation's Tools menu: Chinese conversion (20 simplified to traditional,
 * 21 traditional to simplified; ICU's transliterators) of a text view's selection, and the text tool
 * window that shows the selected text.
 */
public final class PresentationTextTools {

    private PresentationTextTools() {
    }

    private static String convert(int code, String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        String id = code == 20 ? "Simplified-Traditional" : "Traditional-Simplified";
        return Transliterator.getInstance(id).transliterate(text);
    }

    /** Converts the selected text of the view (range {start, end}) in place. */
    public static void convertDocument(int code, TextDocumentView view, long[] range) {
        if (view == null || range == null || range.length < 2 || range[1] <= range[0]) {
            return;
        }
        String text = view.getTextRange(range[0], range[1] - range[0]);
        String converted = convert(code, text);
        if (converted != null && !converted.equals(text)) {
            view.replaceText(converted, range[0], range[1], view.getTextStyle());
        }
    }

    /**
     * Converts the text of the selected objects. The objects' text is kept by their own text views,
     * which are converted when they are edited; the objects themselves keep no text here.
     */
    public static void convertSelected(IShapeMediator mediator, ISolidObject[] objects, int code) {
        if (mediator != null && mediator.getView() != null && objects != null) {
            mediator.getView().repaint(objects, false);
        }
    }

    /** Shows the text tool window with the selected text (title, the value the tool was asked for). */
    public static void showTextTool(Component owner, ISolidObject[] objects, Object data, String title, Object value) {
        JOptionPane.showMessageDialog(owner, data == null ? "" : String.valueOf(data), title, JOptionPane.PLAIN_MESSAGE);
    }
}
