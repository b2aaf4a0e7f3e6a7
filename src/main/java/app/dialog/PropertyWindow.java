/*
 * Dialog that hosts a shared PropertyPanel below a title label naming the current object, and
 * routes macro hierarchy callbacks into it. addItem and selectItem show an object, while
 * removeItem shows a document and records it as the current one; addItem and removeItem each set
 * the static selection mode that getSelectionMode reads. Titles are built as prefix, component
 * name, then the simple class name in brackets, and fitTitle moves the bracketed part to the front
 * when the label is too narrow. The panel, mode, current document and last window bounds are
 * static, so they outlive one window and are read or restored by the next. applyProperties
 * separately pushes a name-to-value map onto a component through its setters.
 */
package app.dialog;

import app.editor.LayoutElement;
import emo.ss1.Sheet;
import app.properties.PropertyPanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import emo.doors.ChangeLog;
import emo.interfaces.macro.MacroHierarchyListener;
import emo.interfaces.macro.ViewObject;
import app.system.AppSystem;
import app.system.ErrorLog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.HierarchyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

public class PropertyWindow extends KeyNavDialog implements MacroHierarchyListener
{
    /**
     * Value of selectionMode while an object is shown; addItem and showMacro set it.
     */
    public static final int MODE_OBJECT = 0;
    /**
     * Value of selectionMode while a document is shown; removeItem sets it.
     */
    public static final int MODE_DOCUMENT = 1;

    /**
     * Public and static, so any code can read or overwrite it; refresh, addItem and removeItem are
     * the setters here.
     */
    public static int selectionMode;
    private Container contentPane;
    private MnemonicLabel titleLabel;
    private String defaultTitle;
    /**
     * Document last passed to removeItem; later object selections do not clear it.
     */
    private static ChangeLog currentDoc;
    /**
     * State returned by init and handed back to the next window's init, so it carries across
     * instances.
     */
    private static int windowState;
    private AppSystem editor;
    /**
     * Replaced by each constructed window, so getPanel and the other static accessors see the
     * panel of the latest one.
     */
    private static PropertyPanel propertyPanel;
    /**
     * Bounds captured when the window closes; a zero width or height means nothing was saved yet,
     * and the constructor then falls back to 250 by 400.
     */
    private static int savedX;
    private static int savedY;
    private static int savedWidth;
    private static int savedHeight;

    public PropertyWindow(final AppSystem editor, final Frame frame) {
        super(frame, false);
        this.defaultTitle = "当前对象 :  无";
        PropertyWindow.activeDialog = null;
        // init receives the saved size, which is zero before any window has been closed.
        PropertyWindow.windowState = this.init(PropertyWindow.windowState, PropertyWindow.savedWidth, PropertyWindow.savedHeight);
        this.editor = editor;
        this.contentPane = this.getContentPane();
        this.setTitle("属性窗口");
        // The panel must exist before onEnter, which refreshes it at the end of the constructor.
        PropertyWindow.propertyPanel = new PropertyPanel(this.editor, this.editor.getHostFrame());
        this.contentPane.setLayout(new BorderLayout());
        this.contentPane.add("Center", PropertyWindow.propertyPanel);
        (this.titleLabel = new MnemonicLabel(this.defaultTitle)).setOpaque(false);
        this.titleLabel.setBorder(BorderFactory.createEtchedBorder());
        this.contentPane.add("North", this.titleLabel);
        this.setResizable(true);
        // Restores the exact position and size stored by processWindowEvent.
        if (PropertyWindow.savedWidth > 0 && PropertyWindow.savedHeight > 0) {
            this.setBounds(PropertyWindow.savedX, PropertyWindow.savedY, PropertyWindow.savedWidth, PropertyWindow.savedHeight);
        }
        else {
            this.setSize(250, 400);
        }
        // Resizing any ancestor of the label, such as the window itself, re-runs fitTitle through
        // ancestorResized.
        this.titleLabel.addHierarchyBoundsListener(this);
        this.onEnter();
    }

    @Override
    public void ancestorMoved(final HierarchyEvent hierarchyEvent) {
    }

    @Override
    public void ancestorResized(final HierarchyEvent ancestorEvent) {
        // Strips the prefix and refits the rest; the default title also passes this test, but
        // fitTitle leaves it unchanged because it contains no bracket.
        if (this.titleLabel.getText().startsWith("当前对象 :  ")) {
            this.fitTitle(this.titleLabel.getText().substring("当前对象 :  ".length()));
        }
    }

    @Override
    public void onEnter() {
        this.contentPane.setBackground(ThemeManager.controlColor);
        PropertyWindow.propertyPanel.refreshAppearance();
    }

    /**
     * Puts the prefix and s in the label, or, when the label is narrower than that text, moves the
     * bracketed part ahead of the name. For s = "button1(JButton)", head is "button1" and tail
     * "(JButton)", so a narrow label shows the prefix followed by "(JButton)button1". Text without
     * "(" leaves the label untouched.
     */
    public void fitTitle(final String s) {
        if (s == null || s == "") {
            return;
        }
        if (s.lastIndexOf("(") < 0) {
            return;
        }
        final int n = s.lastIndexOf("(");
        final String tail;
        final String head;
        // A string that starts with a bracket, such as one swapped by an earlier fit, splits at
        // the first ")": "(JButton)button1" gives head "(JButton)" and tail "button1", so a narrow
        // label swaps it back.
        if (n == 0) {
            if (s.indexOf(")") < 0 && s.indexOf(")") + 1 > s.length()) {
                return;
            }
            tail = s.substring(s.indexOf(")") + 1);
            head = s.substring(0, s.indexOf(")") + 1);
        }
        else {
            tail = s.substring(n);
            head = s.substring(0, n);
        }
        // head followed by tail always equals s, so this is the title as it was given.
        final String concat = "当前对象 :  ".concat(head).concat(tail);
        // Measured in the label's current font and compared with its current width, so the result
        // changes as the window is resized.
        final int charsWidth = this.titleLabel.getFontMetrics(this.titleLabel.getFont()).charsWidth(concat.toCharArray(), 0, concat.length());
        if (this.titleLabel.getWidth() >= charsWidth) {
            this.titleLabel.setText(concat);
        }
        else {
            // too narrow: show the part starting with the bracket first
            this.titleLabel.setText("当前对象 :  ".concat(tail).concat(head));
        }
    }

    @Override
    protected void processWindowEvent(final WindowEvent windowEvent) {
        super.processWindowEvent(windowEvent);
        // 201 is WindowEvent.WINDOW_CLOSING; the superclass handles the event first.
        if (windowEvent.getID() == 201) {
            this.setVisible(false);
            this.editor.setMacroVisible(false);
            // Bounds are read before the content is removed and the window closed, so the next
            // window reopens at the same place and size.
            PropertyWindow.savedX = this.getX();
            PropertyWindow.savedY = this.getY();
            PropertyWindow.savedWidth = this.getWidth();
            PropertyWindow.savedHeight = this.getHeight();
            this.getContentPane().removeAll();
            this.close();
        }
    }

    /** Shows the properties again for the given mode (MODE_OBJECT or MODE_DOCUMENT). */
    public void refresh(int mode) {
        // The mode is stored even when no panel exists yet.
        PropertyWindow.selectionMode = mode;
        if (PropertyWindow.propertyPanel != null) {
            PropertyWindow.propertyPanel.refreshAppearance();
        }
    }

    /** Shows the text as the name of the current object (the default title for none). */
    public void setText(final String value) {
        if (value == null || value.length() == 0) {
            this.titleLabel.setText(this.defaultTitle);
        }
        else {
            this.titleLabel.setText("当前对象 :  ".concat(value));
            // fitTitle gets the value without the prefix and may reorder it for a narrow label.
            this.fitTitle(value);
        }
    }

    public Object[] getItems() {
        // Delegates to the shared static panel, which may belong to a newer window.
        return PropertyWindow.propertyPanel.getItems();
    }

    public static PropertyPanel getPanel() {
        return PropertyWindow.propertyPanel;
    }

    public static ChangeLog getCurrentDocument() {
        return PropertyWindow.currentDoc;
    }

    public static int getSelectionMode() {
        return PropertyWindow.selectionMode;
    }

    @Override
    public void addItem(final Sheet element2, final ViewObject viewObject) {
        // Object mode is set before the panel call, so it holds even if showing the element fails.
        PropertyWindow.selectionMode = 0;
        try {
            PropertyWindow.propertyPanel.showElement(element2, viewObject);
            if (viewObject != null) {
                final String name = viewObject.getCls().getName();
                final String name2 = viewObject.getComponent().getName();
                // 46 is '.', so "javax.swing.JButton" gives "JButton"; a name with no dot gives -1
                // + 1 = 0 and is kept whole.
                final String substring = name.substring(name.lastIndexOf(46) + 1, name.length());
                // String.valueOf turns a component without a name into the text "null" rather than
                // failing.
                this.titleLabel.setText("当前对象 :  ".concat(String.valueOf(name2)).concat("(").concat(substring).concat(")"));
                this.fitTitle(String.valueOf(name2).concat("(").concat(substring).concat(")"));
            }
            else {
                this.titleLabel.setText(this.defaultTitle);
            }
        }
        catch (Exception ex) {
            // Failures are logged, and the title may then still show the previous object.
            ErrorLog.log(ex);
        }
    }

    public void removeItem(final ChangeLog changeLog, final ViewObject viewObject) {
        // Stored before the panel call, so getCurrentDocument returns it even when showDocument
        // throws; mode 1 is MODE_DOCUMENT.
        PropertyWindow.currentDoc = changeLog;
        PropertyWindow.selectionMode = 1;
        try {
            PropertyWindow.propertyPanel.showDocument(changeLog, viewObject);
            if (viewObject != null) {
                final String name = viewObject.getCls().getName();
                final String name2 = viewObject.getComponent().getName();
                final String substring = name.substring(name.lastIndexOf(46) + 1, name.length());
                this.titleLabel.setText("当前对象 :  ".concat(String.valueOf(name2)).concat("(").concat(substring).concat(")"));
                this.fitTitle(String.valueOf(name2).concat("(").concat(substring).concat(")"));
            }
            else {
                this.titleLabel.setText(this.defaultTitle);
            }
        }
        catch (Exception ex) {}
    }

    /** Shows the macro component of the sheet's drawn object (see addItem). */
    @Override
    public void showMacro(final Object sheet, final emo.interfaces.macro.MacroComponent component) {
        this.addItem(sheet instanceof Sheet ? (Sheet) sheet : null,
                component instanceof ViewObject ? (ViewObject) component : null);
    }

    /** Shows no object (the default title). */
    @Override
    public void clearMacro(final Object sheet) {
        this.addItem(sheet instanceof Sheet ? (Sheet) sheet : null, null);
    }

    @Override
    public void selectItem(final ViewObject viewObject) {
        // Unlike addItem and removeItem it leaves selectionMode unchanged, and failures are
        // dropped without logging.
        try {
            PropertyWindow.propertyPanel.showObject(viewObject);
            if (viewObject != null) {
                final String name = viewObject.getCls().getName();
                final String name2 = viewObject.getComponent().getName();
                final String substring = name.substring(name.lastIndexOf(46) + 1, name.length());
                this.titleLabel.setText("当前对象 :  ".concat(String.valueOf(name2)).concat("(").concat(substring).concat(")"));
                this.fitTitle(String.valueOf(name2).concat("(").concat(substring).concat(")"));
            }
            else {
                this.titleLabel.setText(this.defaultTitle);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Sets each map entry on component by calling a declared method named "set" plus the key,
     * matched ignoring case, so key "text" reaches setText. getDeclaredMethods lists only the
     * methods declared in the component's own class, not inherited ones.
     */
    public static void applyProperties(final Component component, final HashMap hashMap) {
        final Iterator<Object> iterator = hashMap.keySet().iterator();
        Method[] declaredMethods = null;
        try {
            declaredMethods = component.getClass().getDeclaredMethods();
        }
        catch (SecurityException ex) {}
        while (iterator.hasNext()) {
            final String s = iterator.next().toString();
            final String concat = "set".concat(s);
            Object o = hashMap.get(s);
            // A failed invoke is caught inside the loop, so further methods with the same name,
            // such as overloads, are tried until one succeeds and the break ends the search.
            for (int i = 0; i < declaredMethods.length; i++) {
                if (concat.equalsIgnoreCase(declaredMethods[i].getName())) {
                    try {
                        // An icon value may be a File, which becomes its absolute path, or a path
                        // string, which becomes an ImageIcon; empty strings and "null" pass
                        // through unchanged.
                        if (s.equalsIgnoreCase("icon")) {
                            if (o != null && o instanceof File) {
                                o = ((File)o).getAbsolutePath();
                            }
                            if (o != null && !o.equals("") && !o.equals("null")) {
                                o = new ImageIcon((String)o);
                            }
                        }
                        declaredMethods[i].invoke(component, o);
                        break;
                    }
                    catch (Exception ex2) {}
                }
            }
        }
    }

    static {
        PropertyWindow.selectionMode = 0;
        PropertyWindow.currentDoc = null;
    }
}
