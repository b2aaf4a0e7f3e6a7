package emo.interfaces.ss.ma;

/**
 * The handler a print settings copy is derived for (app.print.api.PrintSettings.derive); no
 * member of it is called in this tree.
 */
public interface MouseHandler {
}
