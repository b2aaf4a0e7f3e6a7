package app.dnd2;

import app.collab.DocumentModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The side pane of a presentation window (SplitPane's sidebar): it holds the side view of its
 * document's session.
 */
public class ViewController extends JPanel {

    private DocumentModel appContext;

    /** The view shown in the side pane; hidden while the window shows slides only. */
    public final SideView sideView = new SideView();

    public ViewController(DocumentModel session) {
        super(new BorderLayout());
        this.appContext = session;
        add(sideView, BorderLayout.CENTER);
    }

    public DocumentModel getAppContext() {
        return appContext;
    }

    /** The view of the side pane. */
    public static class SideView extends JPanel {

        public void setVisibleState(boolean visible) {
            setVisible(visible);
        }
    }
}
