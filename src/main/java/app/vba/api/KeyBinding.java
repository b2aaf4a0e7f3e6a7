package app.vba.api;

/**
 * One key assignment as the automation API sees it.
 */
public interface KeyBinding {
}
