package app.ui;

import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Base of the program's scroll bar look (CustomScrollBarUI): Swing's basic scroll bar, whose arrow
 * and track listeners it opens to the listeners of this package.
 */
public class BasicOptionsMenu extends BasicScrollBarUI {

    public class ArrowButtonListener extends BasicScrollBarUI.ArrowButtonListener {
        public ArrowButtonListener() {
        }
    }

    public class TrackListener extends BasicScrollBarUI.TrackListener {
        public TrackListener() {
        }
    }
}
