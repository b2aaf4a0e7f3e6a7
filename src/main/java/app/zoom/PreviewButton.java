package app.zoom;

import app.system.AppSystem;
import app.system.IconLoader;
import app.ui.MenuButton;

/**
 * The zoom button of the print preview. Keeps the preview's zoom kind (-1: fit the page) and
 * percentage (as a fraction, 1 = 100%) for SheetPrintPreview; the preview view reads them when it lays
 * out its pages.
 */
public class PreviewButton extends MenuButton {

    private static int zoomType;
    private static float zoomPercent = 1F;

    /** The system the button belongs to (null for the plain constructor). */
    private AppSystem system;
    /** The command the button runs (MenuHandler.getCustomItem: 820, 121, 292, 294). */
    private int commandId = -1;
    /** The two numbers MenuHandler gives with the command (-1 when not given), kept as given. */
    private int firstValue = -1;
    private int secondValue = -1;

    public PreviewButton() {
        super();
    }

    /** A menu item made by MenuHandler.getCustomItem: its text, icon, command and two numbers. */
    public PreviewButton(AppSystem system, String text, javax.swing.Icon icon, int commandId, int firstValue, int secondValue) {
        super(text, icon);
        this.system = system;
        this.commandId = commandId;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /** The zoom dialog whose page grid this button picks (the multi-page button), or null. */
    private ZoomDialog dialog;

    /**
     * The multi-page button of the zoom dialog: a press shows a grid of 2 rows by 4 pages, and the
     * grid picked goes to the dialog (applyGrid) with a percentage that fits it.
     */
    public PreviewButton(AppSystem system, int style, ZoomDialog dialog, int iconId, Object data) {
        super(null, IconLoader.getIcon(iconId));
        this.system = system;
        this.dialog = dialog;
        this.commandId = iconId;
        addActionListener(e -> showGrid());
    }

    private void showGrid() {
        if (dialog == null) {
            return;
        }
        final javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
        javax.swing.JPanel grid = new javax.swing.JPanel(new java.awt.GridLayout(2, 4, 2, 2));
        for (int r = 1; r <= 2; r++) {
            for (int c = 1; c <= 4; c++) {
                final int rows = r;
                final int cols = c;
                javax.swing.JButton cell = new javax.swing.JButton(r + "x" + c);
                cell.setMargin(new java.awt.Insets(1, 1, 1, 1));
                cell.addActionListener(e -> {
                    popup.setVisible(false);
                    dialog.applyGrid(rows, cols, 100F / Math.max(rows, cols));
                });
                grid.add(cell);
            }
        }
        popup.add(grid);
        popup.show(this, 0, getHeight());
    }

    public AppSystem getSystem() {
        return system;
    }

    public int getCommandId() {
        return commandId;
    }

    public int getFirstValue() {
        return firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public static int getZoomType() {
        return zoomType;
    }

    public static float getZoomPercent() {
        return zoomPercent;
    }

    /** Sets the preview zoom of the system's preview (a fraction: 0.5 = 50%). */
    public static void setZoom(AppSystem system, float percent) {
        zoomPercent = percent;
    }

    public static void setZoomType(int type) {
        zoomType = type;
    }
}
