/*
 * Shows a MacroPanelHolder in a non-modal, resizable dialog whose bounds come from the document
 * model, and writes those bounds back when the user closes it. Closing also resets shared state in
 * PanelWindowState and MacroEditorContext, so the owning AppSystem sees the panel as closed. Only
 * windowClosing does any work; the other listener methods are empty.
 */
package app.editor.edit;

import app.editor.desktop.MacroEditorContext;
import app.editor.view.panel.MacroPanelHolder;
import app.ui.KeyNavDialog;

import emo.macro.model.DocumentModel;
import app.system.AppSystem;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class PanelWindow extends KeyNavDialog implements WindowListener
{
    private AppSystem owner;

    PanelWindow(AppSystem owner, Frame frame, String s, MacroPanelHolder child)
    {
        super(frame, false);
        setTitle(s);
        this.owner = owner;

        DocumentModel model = MacroEditorContext.getDocumentModel();
        Rectangle bounds = model.getWindowBounds();

        // The layout is set up with the saved width and height before setBounds places the window
        // at the saved position.
        init(PanelWindowState.DEFAULT_LAYOUT, bounds.width, bounds.height);
        setBounds(bounds);

        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        container.add("Center", child);
        setResizable(true);
        addWindowListener(this);
    }

    public void windowOpened(WindowEvent windowevent)
    {

    }

    public void windowClosing(WindowEvent windowevent)
    {
        // The bounds are read before close(), so the saved size and position are those of the
        // window being closed.
        setVisible(false);
        PanelWindowState.listener.setActive(true);

        DocumentModel desktopmodel = MacroEditorContext.getDocumentModel();
        desktopmodel.saveWindowBounds(getBounds());

        MacroEditorContext.getState(owner).setEnabled(false);

        close();
        PanelWindowState.active = false;
        MacroEditorContext.setFlag(owner, 3, false);
    }

    public void windowClosed(WindowEvent windowevent)
    {

    }

    public void windowIconified(WindowEvent windowevent)
    {

    }

    public void windowDeiconified(WindowEvent windowevent)
    {

    }

    public void windowActivated(WindowEvent windowevent)
    {

    }

    public void windowDeactivated(WindowEvent windowevent)
    {

    }
}
