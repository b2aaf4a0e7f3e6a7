package app.graphics;

/** A view of drawn objects that marks its changes (the view repaints and saves them). */
public interface EditableView {

    void setChanged(boolean changed);

    boolean isChanged();
}
