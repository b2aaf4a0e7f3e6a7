/*
 * Declares what a document window offers: its canvas, active workbook, selected sheet and zoom;
 * page printing; drawing calls; window flags in setter and getter pairs; and file and clipboard
 * commands. There are no default methods, so all behavior comes from the implementing class.
 * Several methods take the AppSystem or CommandReceiver from the caller as an argument.
 */
package app.editor;

import app.core.editor.DoorSession;
import emo.ss1.Sheet;
import emo.doors.event.DoorEvent;
import app.ui.DocWindow;
import emo.file.print.PrintSession;
import emo.interfaces.graphics.ShapeView;
import app.system.AppSystem;
import app.search.SearchSource;
import app.base.text.model.CalcContext;
import app.solid.image.RangeArea;
import app.ui.KeyNavDialog;
import app.editor.toolstate.TextDocumentView;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public interface DocumentWindow {

    String getPath();

    Component getCanvas();

    IWorkbook getActive();

    Sheet getSelected();

    int getZoom();

    int getPasteCount();

    Object convert(AppSystem system, int id, Object obj);

    /**
     * Takes the same (CommandReceiver, int) pair as applyCommand, so a command can be tested
     * before it is applied.
     */
    boolean canExecute(CommandReceiver cmd, int arg);

    /**
     * Takes the same four arguments as printPage, so a caller can test a page before printing it.
     */
    boolean canPrintPage(IWorkbook wb, Sheet sheet, DocWindow job, boolean ward);

    void printPage(IWorkbook wb, Sheet sheet, DocWindow job, boolean ward);

    TextDocumentView createPrintJob(PrintSession doc, DocWindow config);

    String formatValue(AppSystem system, DoorEvent evt2, int ref, int col);

    String formatLabel(RangeArea area, Sheet item,int refCol,int x);

    void applyCommand(CommandReceiver cmd, int arg);

    void drawShape(CalcContext c, Sheet item);

    void drawLine(AppSystem system, String text, int pos, double wX, double wY);

    /**
     * Unlike drawLine, which takes one double coordinate pair, this takes floats in three pairs
     * after the text position; callers must pass float values.
     */
    void drawText(AppSystem system, String text, int pos, float tx, float ty, float wX, float wY,
                  float mtX, float mtY);

    int getLevel();

    Rectangle2D.Float getBounds(ShapeView cb);

    Cursor getCursor();

    int getAnchorIndex();

    boolean isPainting();

    void setTitle(String title);

    void setToolbarVisible(boolean b);

    void refreshAll();

    void setReadOnly(boolean readOnly);

    boolean isModified();

    boolean isPrintable();

    /**
     * The items arrive as a raw Vector, so their element type is not checked by the compiler.
     */
    void setSelectionItems(Vector items, Sheet active);

    void setCommandState(CommandReceiver command, int state);

    int getMenuIndex(AppSystem system);
    void updateMenu(boolean isScal, boolean isDoc, AppSystem system);

    boolean isDirty();
    void setGridVisible(boolean flag);
    boolean isRulerVisible();
    void setItemVisible(Sheet obj, boolean isVisible);
    void setScroll(int scrollFlag, int scrollLockDelta);
    /**
     * Overloaded by selectItem(int) below: a Sheet argument selects this variant and an int
     * selects the index one.
     */
    void selectItem(Sheet item);
    void setSnap(boolean h, boolean v);
    void setRuler(boolean a);

    void setItemLevel(Sheet item, int level);

    void setMode(int mode);
    /**
     * Returns the same CellEditor type that fireChange accepts, so the object obtained here can be
     * handed to fireChange.
     */
    CellEditor getChangeEvent();
    void setBusy(boolean status);

    /** Paired with setBusy. */
    boolean isBusy();

    void selectItem(int index);

    void fireChange(CellEditor evt);

    /**
     * Paired with detachTool, which takes the same DoorSession type.
     */
    void attachTool(DoorSession session);

    int getSelectedCount();

    void detachTool(DoorSession session);

    double parseValue(String expr);

    void beginBatch();

    void update();

    /**
     * Like parseValue it reads a string expression, but it is also given a Sheet and a digit
     * count.
     */
    double computeValue(String expr, Sheet yZhou, int digits);

    boolean hasSelection();

    int getFocusIndex();

    /**
     * Each setter from here to isPublicated has its getter on the next line; two getters,
     * isLockedState and isPublicated, do not mirror their setter names.
     */
    void setSelected(boolean selected);
    boolean isSelected();

    void setMarked(boolean mk);
    boolean isMarked();

    void setHidden(boolean mk);
    boolean isHidden();

    void setLocked(boolean mk);
    boolean isLockedState();

    void setPublished(boolean status);
    boolean isPublicated();

    int getIndexOf(AppSystem system);

    void moveTo(AppSystem system, int index);
    boolean contains(AppSystem system);

    void setActive(boolean active);
    boolean isActive();
    boolean handleKey(KeyEvent ke);

    void setCount(int count);

    void clearAll();


    /**
     * Takes a IWorkbook, not a Sheet.
     */
    void removeSheet(IWorkbook item);

    int getHoverIndex();

    int getCapacity();

    int getOption();

    void undo();

    void redo();

    void cut();

    void copy();

    void paste();

    void setLabel(String label);

    void save();

    void saveAs();

    void open();

    void openFile(String path);

    void exportTo(String path);

    void printTo(String path);

    void closeDocument();

    /**
     * type is an int passed next to the CommandReceiver and the CommandBar.
     */
    KeyNavDialog createDialog(Frame f, CommandReceiver comman, int type, SearchSource bar);

    void setNameOf(Sheet item, String name);

    /** Shows the ready message again for the sheet (after a message of an action on it). */
    void reset(Sheet sheet);

    /** Shows the message in the status bar for the sheet. */
    void showMessage(Sheet sheet, String text);
}
