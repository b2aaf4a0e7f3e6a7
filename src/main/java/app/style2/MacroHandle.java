/*
 * Wraps a MacroItem and forwards each flag, title and modified-state getter and setter straight to
 * it, adding no state or checks of its own. A change made through the handle therefore shows on
 * the item itself and to every other holder of it.
 */
package app.style2;

import emo.macro.model.MacroItem;

public class MacroHandle {
    /**
     * Fixed at construction and never null-checked, so a handle built with null throws
     * NullPointerException on every forwarding call.
     */
    private MacroItem target;

    public MacroHandle(MacroItem macro) {
        this.target = macro;
    }

    public boolean isEnabled() {
        return this.target.isEnabled();
    }

    public void setEnabled(boolean enable) {
        this.target.setEnabled(enable);
    }

    public boolean isMarked() {
        return this.target.isMarked();
    }

    public void setMarked(boolean mark) {
        this.target.setMarked(mark);
    }

    public boolean isSelected() {
        return this.target.isSelected();
    }

    public void setSelected(boolean select) {
        this.target.setSelected(select);
    }

    public boolean isVisible() {
        return this.target.isVisible();
    }

    public void setVisible(boolean show) {
        this.target.setVisible(show);
    }

    public boolean isLocked() {
        return this.target.isLocked();
    }

    public void setLocked(boolean lock) {
        this.target.setLocked(lock);
    }

    public void setTitle(String name) {
        this.target.setTitle(name);
    }

    public String getTitle() {
        return this.target.getTitle();
    }

    public boolean isReadOnly() {
        return this.target.isReadOnly();
    }

    public void setReadOnly(boolean readOnly) {
        this.target.setReadOnly(readOnly);
    }

    /**
     * Returns the wrapped item itself, letting callers reach members the handle does not forward.
     */
    public MacroItem getTarget() {
        return this.target;
    }

    public boolean isModified() {
        return this.target.isModified();
    }

    public void setModified(boolean modified) {
        this.target.setModified(modified);
    }
}
