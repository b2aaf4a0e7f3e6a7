/*
 * Supplies and installs the collaborators of one TextDocumentView. The caret, selection, layout,
 * default and event handler getters return the view's current object and build a default only when
 * that slot is null. The status manager, control handler, tab manager and status control are
 * cached in the view's user-data table under fixed keys, so handlers on the same view share one
 * instance. installHandlers pushes the set into the view, and release drops the view.
 */
package app.dragdrop;

import app.editor.toolstate.DefaultHandler;
import app.editor.toolstate.TextDocumentView;
import app.geom.Rect;
import app.base.text.model.FormulaDescriptor;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ShapeView;

import java.awt.Color;
import java.awt.Point;
import java.util.Hashtable;

public abstract class BaseStatusHandler implements app.view.StatusListener {
    private TextDocumentView document;
    private boolean enabled = true;
    protected Rect drawCache = new Rect();

    public BaseStatusHandler(TextDocumentView document) {

        this.document = document;
    }

    /**
     * Reads through the view's installed layout handler, so it throws NullPointerException when
     * none is set or after release.
     */
    public FormulaDescriptor getDocumentModel() {
        return this.document.getLayoutHandler().getDescriptor();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Creates the StatusManager on the first call and stores it under "WPStatusManager"; later
     * calls from any handler on that view get the same object.
     */
    public StatusManager getStatusManager() {
        Hashtable userData = this.document.getUserData();
        Object value = userData.get("WPStatusManager");
        if (value == null) {
            value = new StatusManager(this.document);
            userData.put("WPStatusManager", value);
        }
        return (StatusManager) value;
    }

    public void onPress(Point point) {
    }

    /**
     * Each getter returns the view's existing object when there is one, so calling this again
     * keeps installed collaborators and only fills empty slots. The event handler is not part of
     * this set and goes in through installEventHandler.
     */
    public void installHandlers() {
        this.document.setStatusControl(getStatusControl());
        this.document.setControlHandler(getControlHandler());
        this.document.setCaret(getCaret());
        this.document.setSelectionHandler(getSelectionHandler());
        this.document.setLayoutHandler(getLayoutHandler());
        this.document.setDefaultHandler(getDefaultHandler());
    }

    /**
     * The fallback is not cached, so until installHandlers stores it, each call builds a new
     * TextViewDefaultHandler.
     */
    public DefaultHandler getDefaultHandler() {
        if (this.document.getDefaultHandler() == null)
            return new TextViewDefaultHandler(this.document);
        return this.document.getDefaultHandler();
    }

    /**
     * Only a freshly built caret gets the black colour and the 530 blink rate; an existing caret
     * is returned unchanged.
     */
    public app.view.InstalledCaret getCaret() {
        if (this.document.getCaret() == null) {
            TextViewCaret caret = new TextViewCaret(this.document);
            caret.setCaretColor(Color.black);

            caret.setBlinkRate(530);
            return caret;
        }
        return this.document.getCaret();
    }

    public app.view.SelectionHandler getSelectionHandler() {
        if (this.document.getSelectionHandler() == null)
            return new ViewSelectionHandler(this.document);
        return this.document.getSelectionHandler();
    }

    public LayoutHandler getLayoutHandler() {
        if (this.document.getLayoutHandler() == null)
            return new DefaultLayoutHandler(this.document);
        return this.document.getLayoutHandler();
    }

    public app.editor.toolstate.EventHandler getEventHandler() {
        if (this.document.getEventHandler() == null) {
            return new DefaultEventHandler();
        }
        return this.document.getEventHandler();
    }

    public void installEventHandler() {
        this.document.setEventHandler(getEventHandler());
    }

    /**
     * Follows the same caching pattern as the status manager, under the key "controlHandler".
     */
    public SqlBuilder getControlHandler() {
        Hashtable userData = this.document.getUserData();
        Object value = userData.get("controlHandler");
        if (value == null) {
            value = new SqlBuilder();
            userData.put("controlHandler", value);
        }
        return (SqlBuilder) value;
    }

    public app.tabs.TabManager getTabManager() {
        Hashtable userData = this.document.getUserData();
        Object value = userData.get("tabManager");
        if (value == null) {
            value = app.tools.TabFactory.create(this.document);
            userData.put("tabManager", value);
        }
        return (app.tabs.TabManager) value;
    }

    protected ToolbarStateController getStatusControl() {
        Hashtable userData = this.document.getUserData();
        Object value = userData.get("WPStatusControl");
        if (value == null) {
            value = new ToolbarStateController(this.document.getSystem());
            userData.put("WPStatusControl", value);
        }
        return (ToolbarStateController) value;
    }

    public ShapeView createShapeView(final TextDocumentView doc,
                                     IShapeMediator mediator) {
        return new app.shape.view.DocumentShapeView(doc, mediator);
    }

    /**
     * After this call, methods that read the view throw NullPointerException; setEnabled,
     * isEnabled, onPress and createShapeView do not touch it.
     */
    public void release() {
        this.document = null;
    }
}
