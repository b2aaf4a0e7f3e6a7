package app.command;

/**
 * The callback of the format dialogs (font, border, fill) opened from a panel: the dialog hands
 * each property it changed to the panel that opened it. Type 1 is a font, 4 a border; the index
 * tells what to do with it (for a border, 0 stores it, 4 asks for a copy reset to the defaults).
 * The result is the (possibly replaced) property.
 */
public interface CommandHandler {

	Object applyProperty(Object value, int type, int index);
}
