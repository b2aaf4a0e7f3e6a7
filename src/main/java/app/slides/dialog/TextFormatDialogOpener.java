package app.slides.dialog;

/**
 * Stand-in (the original is lost): opens the text format dialogs (line spacing, paragraph, font) of a presentation window; the dialogs themselves are lost, so the request is only kept;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class TextFormatDialogOpener {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public TextFormatDialogOpener(app.dnd2.OfficeContext a0) {
        values.put("arg0", a0);
    }

    public void showFont(app.system.AppSystem a0) {
    }

    public void showLineSpacing(app.system.AppSystem a0) {
    }

    public void showParagraph(app.system.AppSystem a0) {
    }

}
