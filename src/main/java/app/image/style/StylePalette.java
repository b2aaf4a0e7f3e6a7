package app.image.style;

import app.text.style.StyleItem;

/**
 * The palette of table styles of the style drop-down: the items (from AppFrame.getStyleItems),
 * the selected one (1-based position) and the default.
 */
public final class StylePalette {

    private static final StylePalette INSTANCE = new StylePalette();

    private StyleItem[] items = new StyleItem[0];
    private int selectIndex;
    private int currentIndex;

    private StylePalette() {
    }

    public static StylePalette getInstance() {
        return INSTANCE;
    }

    public synchronized void setItems(StyleItem[] items) {
        this.items = items == null ? new StyleItem[0] : items;
    }

    /** Sets the default position (what getDefault gives). */
    public synchronized void setSelectIndex(int index) {
        selectIndex = index;
    }

    /** Selects the position as the current item. */
    public synchronized void selectIndex(int index) {
        currentIndex = index;
    }

    public synchronized StyleItem getCurrent() {
        return at(currentIndex);
    }

    public synchronized StyleItem getDefault() {
        return at(selectIndex);
    }

    private StyleItem at(int position) {
        int i = position - 1;
        return i >= 0 && i < items.length ? items[i] : null;
    }
}
