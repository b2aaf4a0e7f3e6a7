package app.linkdialog;

import app.command.DocumentCommandHandler;

import javax.swing.JDialog;

/**
 * The dialog that opens the linked text area position dialog (LinkedAreaPositionDialog) as its owner: it
 * gets the chosen horizontal alignment back and hands the settings to its document's command
 * handler.
 */
public class LinkedAreaFormatDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The handler the position settings are applied through (command 60). */
    public DocumentCommandHandler controller;

    private int horizontalAlign;

    /** 0..2 a preset horizontal position, 3 a custom offset. */
    public void setHorizontalAlign(int align) {
        this.horizontalAlign = align;
    }
}
