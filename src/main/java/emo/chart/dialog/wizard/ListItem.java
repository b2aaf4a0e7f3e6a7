/*
 * One chart-type list row holding a label and an icon; toString returns the label, so text-based
 * list code shows it.
 */
package emo.chart.dialog.wizard;

import java.io.Serializable;

import javax.swing.Icon;

class ListItem implements Serializable {
    final ChartTypePanel owner;

    private String label;
    private Icon icon;

    public ListItem(ChartTypePanel owner, String label, Icon icon) {
        this.owner = owner;

        this.label = label;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public Icon getIcon() {
        return icon;
    }

    public String toString() {
        return label;
    }
}
