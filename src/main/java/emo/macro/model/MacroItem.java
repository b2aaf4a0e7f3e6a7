package emo.macro.model;

import emo.doors.AppDocument;

/**
 * An item of a macro project (a module, a form, a file object): its name and title, the document
 * it belongs to, and its display and edit state.
 */
public interface MacroItem {

    String getName();

    AppDocument getOwnerDocument();

    String getTitle();

    void setTitle(String title);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isMarked();

    void setMarked(boolean marked);

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isLocked();

    void setLocked(boolean locked);

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    boolean isModified();

    void setModified(boolean modified);
}
