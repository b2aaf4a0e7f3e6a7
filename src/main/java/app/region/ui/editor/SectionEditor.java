package app.region.ui.editor;

import app.base.text.model.CalcContext;
import app.dragdrop.BaseStyledPane;
import app.system.AppSystem;
import emo.doors.ChangeLog;

/**
 * A pane that edits one part of a page (a header, a footer or one of their sections) as a text
 * document of its own; page setup shows the header and footer in two of them.
 */
public class SectionEditor extends BaseStyledPane {

    /** The text of a section: a plain text of its own log. */
    private static final class SectionText implements CalcContext {

        private final ChangeLog log = new ChangeLog();

        public ChangeLog getMainLog() {
            return log;
        }

        public ChangeLog getLogAt(long position) {
            return log;
        }

        public ChangeLog getAuxLog() {
            return log;
        }

        public boolean isTracking() {
            return false;
        }

        public long getEndOffset(long position) {
            return getLength(0);
        }
    }

    /** A pane of the type (4: a header or footer section) holding the text. */
    public SectionEditor(int type, String text, AppSystem system) {
        super(type, system);
        setDocument(new SectionText());
        if (text != null && text.length() > 0) {
            getDocument().insert(0, text, null);
        }
        refresh();
    }

    /** Shows the section's text as it now is. */
    @Override
    public void refresh() {
        CalcContext text = getDocument();
        if (text != null) {
            setText(text.getText(0, text.getLength(0)));
        }
        super.refresh();
    }
}
