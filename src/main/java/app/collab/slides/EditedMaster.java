package app.collab.slides;

/**
 * The master being edited in a presentation: its edit mode (0, 1 slide masters, 2 lecture master,
 * 3 note master), the placeholders it shows and the editor it belongs to.
 */
public interface EditedMaster extends PlaceholderMaster, HandoutPlaceholders {

    int getEditMode();

    boolean hasPlaceholder(int kind);

    SlideOwner getOwner();
}
