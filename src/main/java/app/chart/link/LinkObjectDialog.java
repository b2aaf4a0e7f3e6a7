package app.chart.link;

import java.awt.Frame;

/** Links of a linked object (FormatMenuHandler). STAND-IN: the dialog is not in this tree; the object shown is kept. */
public class LinkObjectDialog {
    private Object object;

    public void show(Frame owner, Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
