package app.region.ui;

/**
 * Marks a dialog that opens the field options dialog and shows the field it builds as it changes
 * (RegionOptionsDialog asks its owner whether it is one).
 */
public interface FieldPreviewingDialog {
}
