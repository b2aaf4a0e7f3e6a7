package emo.interfaces.ss.ma;

/**
 * The custom view dialog of a workbook (app.view.dialog.ViewManagerDialog); the macro API hands
 * it out as its view manager.
 */
public interface CustomViewHandler extends MViewManager {
}
