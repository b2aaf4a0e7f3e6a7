package app.dialog.options;

import java.awt.Frame;

import app.system.AppSystem;
import emo.system.options.OptionsDialog;

/**
 * The options dialog opened from the drawing menus (ShapeMenuHandler): the application's
 * OptionsDialog for its current kind of document, first tab, without a command handler.
 */
public class SettingsDialog extends OptionsDialog {

    public SettingsDialog(AppSystem app, Frame parent, boolean modal) {
        super(app, parent, modal, app.getViewMode(), null, -1);
    }
}
