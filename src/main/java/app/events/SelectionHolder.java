/*
 * Holds a FillPlan style that can be applied, read back and reset.
 */
package app.events;

import app.editor.FillPlan;

public interface SelectionHolder {
    void applyStyle(FillPlan plan, boolean animate, boolean updateRanges);

    FillPlan getStyle();

    void reset();
}
