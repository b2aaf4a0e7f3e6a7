/*
 * List model holding one ListItem per label, each paired with the icon loaded for the id at the
 * same index.
 */
package emo.chart.dialog.wizard;

import app.system.IconLoader;

import javax.swing.DefaultListModel;
import javax.swing.Icon;

class ListItemModel extends DefaultListModel {
    final ChartTypePanel owner;

    public ListItemModel(ChartTypePanel owner, String[] labels, int[] iconIds) {
        super();

        this.owner = owner;
        int count = labels.length;

        // iconIds needs at least as many entries as labels.
        for (int index = 0; index < count; index++)
            addElement(new ListItem(owner, labels[index], IconLoader.getIcon(iconIds[index])));
    }

    public String getLabel(Object item) {
        return ((ListItem) item).getLabel();
    }

    public Icon getIcon(Object item) {
        return ((ListItem) item).getIcon();
    }
}
