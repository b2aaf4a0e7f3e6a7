package app.headerfooter;

import javax.swing.AbstractListModel;

/**
 * List model that reads the dialog's styleNames on every call; reloaded tells the list when the
 * dialog has reloaded that field. Null counts as empty, and an out-of-range index yields null.
 */
class StyleListModel extends AbstractListModel
{

    public StyleListModel(StyleManageDialog dlg)
    {
        this.dlg = dlg;
    }

    public int getSize()
    {
        return dlg.styleNames != null ? dlg.styleNames.length : 0;
    }

    public Object getElementAt(int index)
    {
        return dlg.styleNames != null && index >= 0 && index < dlg.styleNames.length ? ((Object) (dlg.styleNames[index])) : null;
    }

    /** Tells the list that the dialog reloaded styleNames (their number may have changed). */
    void reloaded()
    {
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    private StyleManageDialog dlg;
}
