package emo.interfaces.ss.ma;

/**
 * The custom view manager of a workbook (app.view.dialog.ViewManagerDialog, through CustomViewHandler).
 * No member is called through this type.
 */
public interface MViewManager {
}
