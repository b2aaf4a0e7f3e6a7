/*
 * SearchableList set up for the template panel. Every constructor passes its arguments to the
 * matching superclass constructor, stores the panel and then calls init, which applies the shared
 * look and behaviour. init installs a FileCellRenderer, fixes rows at 22 pixels, allows only
 * single selection, calls disableDoubleClick and switches input methods off.
 */
package emo.system.template;

import app.ui.SearchableList;
import app.system.ShellMethods;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

class FileList extends SearchableList {
    final TemplateCenterPanel panel;

    public FileList(TemplateCenterPanel panel, ListModel listmodel) {
        super(listmodel);
        // panel must be assigned before init, because init hands it to the new FileCellRenderer.
        this.panel = panel;
        init();
    }

    public FileList(TemplateCenterPanel panel, int i, int j) {
        super(i, j);
        this.panel = panel;
        init();
    }

    public FileList(TemplateCenterPanel panel, Object items[], int i, int j, boolean flag) {
        super(items, i, j, flag);
        this.panel = panel;
        init();
    }

    public FileList(TemplateCenterPanel panel, Vector vector, int i, int j, boolean flag) {
        super(vector, i, j, flag);
        this.panel = panel;
        init();
    }

    public FileList(TemplateCenterPanel panel, ListModel listmodel, int i, int j, boolean flag) {
        super(listmodel, i, j, flag);
        this.panel = panel;
        init();
    }

    private void init() {
        setBackground(new Color(245, 245, 245));
        disableDoubleClick();
        setCellRenderer(new FileCellRenderer(panel));
        ShellMethods.enableInputMethods(this, false);
        // FileCellRenderer reads this fixed height as its cell height, so the highlight and the
        // icon centring follow it.
        setFixedCellHeight(22);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setBorder(null);
    }

    /**
     * This override only delegates, so mouse events are processed exactly as in SearchableList.
     */
    protected void processMouseEvent(MouseEvent mouseevent) {
        super.processMouseEvent(mouseevent);
    }
}
