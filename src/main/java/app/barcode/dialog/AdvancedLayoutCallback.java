package app.barcode.dialog;

import app.dialog.format.FormatCallback;
import app.dialog.format.FormatSettings;
import app.object.wrap.WrapStyle;
import app.object.wrap.WrapStyleManager;

/**
 * The wrap panel's advanced layout: it opens the advanced layout dialog (AdvancedFormatDialog) on the
 * selected objects, from the wrap type and horizontal alignment of the style, and when it is confirmed
 * writes back into the style what WrapStyle keeps (the wrap type, the horizontal alignment).
 */
public class AdvancedLayoutCallback extends FormatCallback {

    /** The dialog's wrap styles (LayoutLabels.wrapNames) of the style's wrap types (IconTable.wrapNames), and back (-1: not kept). */
    private static final int[] TO_WRAP_PAGE = {6, 0, 1, 5, 4};
    private static final int[] FROM_WRAP_PAGE = {1, 2, -1, -1, 4, 3, 0};

    private final WrapStyle style;
    private final WrapStyleManager manager;
    private final AdvancedFormatDialog dialog;

    public AdvancedLayoutCallback(Object document, ShapeFormatDialog owner, boolean modal, WrapStyleManager manager,
            WrapStyle style) {
        this.style = style;
        this.manager = manager;
        FormatSettings settings = new FormatSettings();
        settings.setItems(manager.getShapes());
        setWrapStyle(style.getWrapType() < 0 ? -1 : TO_WRAP_PAGE[style.getWrapType()]);
        setWrapMode(getWrapStyle());
        setHorizontalIndex(style.isAlignmentMixed() ? -1 : style.getAlignment());
        dialog = new AdvancedFormatDialog(owner.getApplication(), owner, modal, settings, this);
    }

    @Override
    public void apply() {
        super.apply();
        int wrap = getWrapStyle() < 0 ? -1 : FROM_WRAP_PAGE[getWrapStyle()];
        if (wrap >= 0 && wrap != style.getWrapType()) {
            style.setWrapType(wrap);
            style.setWrapTypeChanged(true);
        }
        if (isHorizontalDirty() && getHorizontalIndex() >= 0 && getHorizontalIndex() <= 2) {
            style.setAlignment(getHorizontalIndex());
            style.setAlignmentMixed(false);
            style.setAlignmentChanged(true);
        }
    }

    /** Whether the dialog was closed with OK. */
    public boolean isConfirmed() {
        return dialog.isConfirmed();
    }

    public WrapStyle getStyle() {
        return style;
    }

    public WrapStyleManager getManager() {
        return manager;
    }
}
