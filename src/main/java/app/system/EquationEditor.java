package app.system;

/**
 * The equation editor of a window: the equation object being edited (an inserted object of kind 15,
 * whose data is its EquationData) and the elements put into its equation (IWorkBean: the equation
 * dialogs insert through it). It is the window's equation tool (AppSystem.getHelpProvider, made by the
 * name "b.n.a.k"; ToolProvider): the component that has the keys while an equation is edited.
 * Stand-in for layout: the editor does not lay the equation out (that engine is not in the tree); it
 * keeps the elements in their order and the character format of the equation's text (the object
 * draws its box with the characters, ShapeObject.paint).
 */
public class EquationEditor extends javax.swing.JComponent implements app.core.common.ToolProvider {

    private final AppSystem system;

    /**
     * The font sizes the equations are made with (the size dialog sets them); while an equation is edited, they are
     * the window's style source (AppSystem.getStyleSource: the mark templates put their elements into the equation
     * through it).
     */
    private final app.equation.EquationSettings settings = new app.equation.EquationSettings() {
        public emo.doors.ChangeLog getDocument() {
            return isActive() ? getModel().getChangeLog() : null;
        }

        public void addContents(app.core.content.ContentData[] contents) {
            addContent(contents);
        }
    };

    /** How many elements the equation held when its edit began (abortEdit goes back to them). */
    private int elementsAtBegin;

    public EquationEditor(AppSystem app) {
        this.system = app;
    }

    /** The equation object being edited and its equation; null when none is. */
    private emo.interfaces.graphics.ISolidObject object;
    private app.equation.model.EquationData equation;

    /** Whether an equation object is being edited in it. */
    public boolean isActive() {
        return equation != null;
    }

    /** Starts editing the equation object (a new one gets an empty equation made in the log, at the sizes set for new equations). */
    public void begin(emo.interfaces.graphics.ISolidObject object, emo.doors.ChangeLog log) {
        boolean made = !(object.getDataByPointer() instanceof app.equation.model.EquationData);
        if (made) {
            object.setDataByPointer(new app.equation.model.EquationData(log));
        }
        this.object = object;
        this.equation = (app.equation.model.EquationData) object.getDataByPointer();
        this.elementsAtBegin = equation.getElements().length;
        system.setStyleSource(settings);
        if (made) {
            // a new equation takes the sizes kept for new equations (FontSizeDialog's 应用到新公式)
            settings.setFontSizes(app.doors.build.FontSettings.loadFontSizes(system));
            setFontSize(system, settings.getFontSizes()[0] / 1000f);
            // and its characters the default 文字 style (FormulaStyleDialog's 默认公式样式: font, bold, italic)
            app.solid.image.style.BorderStyle text = app.bond.util.EquationStyleCodec.createStyle(system,
                    app.doors.build.FontSettings.loadFontSettings(system, 0, app.bond.util.AttrHelper.attrsFor(system, null)), null);
            setFontName(system, text.getLatinFontName());
            setBold(system, (text.getFontStyle() & 1) != 0);
            setItalic(system, (text.getFontStyle() & 2) != 0);
        }
    }

    /** false ends the editing (the equation stays with its object); true is meaningful only through begin. */
    public void setActive(boolean active) {
        if (!active) {
            system.setStyleSource(null);
            object = null;
            equation = null;
        }
    }

    /** The equation object being edited, or null. */
    public emo.interfaces.graphics.ISolidObject getObject() {
        return object;
    }

    /** The root element of the equation being edited (new elements are made in its log), or null. */
    public app.doors.build.DoorObject getModel() {
        return equation == null ? null : equation.getRoot();
    }

    /** Puts the elements into the equation being edited, after those it holds. */
    public void addContent(app.core.content.ContentData[] contents) {
        if (equation != null) {
            equation.add(contents);
        }
    }

    /** As isActive. */
    public boolean isEditing() {
        return isActive();
    }

    /**
     * Clipboard commands on the equation being edited (the argument is the window), through the
     * program's clipboard as text (a clip item, which goes to the system clipboard). A selection inside
     * the equation needs its layout, which is not kept, so they act on all its elements: copy puts the
     * text of its characters on the clipboard, cut and delete also take the elements out; paste puts
     * the clipboard's text in as characters.
     */
    public void copy(Object window) {
        if (equation != null) {
            emo.system.link.ClipItem clip = new emo.system.link.ClipItem(system);
            clip.setData(emo.system.link.ClipItem.TEXT_DATAFLAVOR, equation.getText());
            system.getClipboard().addClip(system, clip, false);
        }
    }

    public void cut(Object window) {
        copy(window);
        delete();
    }

    public void paste(Object window) {
        confirmEdit(system, -1);
    }

    public void delete() {
        if (equation != null) {
            equation.truncate(0);
        }
    }
    /**
     * Inserts the text a0 into the equation being edited (only while one is), a character element
     * each with the equation's own attributes (a1, the font named, is left to the layout).
     */
    public void insertText(String a0, String a1) {
        if (!isActive() || a0 == null) {
            return;
        }
        addContent(app.doors.build.DoorFactory.newCharDoors(getModel().getChangeLog(), a0.toCharArray(), 0));
    }

    /**
     * A key reaching the drawn objects' view (a sheet's or a slide's) while the equation object is edited and
     * selected goes to the equation, as a text document's view hands its keys on (TextDocumentView): a character typed
     * goes in (the characters of the keys below are taken), Backspace takes the last element, Enter and Delete are
     * taken; true where the equation took the key.
     */
    public boolean takeKey(java.awt.event.KeyEvent e) {
        char c = e.getKeyChar();
        int key = e.getKeyCode();
        if (!isActive() || !object.isSelected() || e.isControlDown() || e.isAltDown() || e.isMetaDown()) {
            return false;
        } else if (e.getID() == java.awt.event.KeyEvent.KEY_TYPED) {
            insertText(c >= ' ' && c != 127 && c != java.awt.event.KeyEvent.CHAR_UNDEFINED ? String.valueOf(c) : "", null);
        } else if (e.getID() == java.awt.event.KeyEvent.KEY_PRESSED && key == java.awt.event.KeyEvent.VK_BACK_SPACE) {
            equation.truncate(equation.getElements().length - 1);
        } else if (e.getID() != java.awt.event.KeyEvent.KEY_PRESSED || key != java.awt.event.KeyEvent.VK_ENTER && key != java.awt.event.KeyEvent.VK_DELETE) {
            return false;
        }
        system.getShapeMediator().updateHolder(new emo.interfaces.graphics.ISolidObject[] { object }, 0);
        e.consume();
        return true;
    }

    public void insert(String text, String fontName) {
        insertText(text, fontName);
    }

    /** Ends the edit keeping the equation: the view that edits the object stops editing it. */
    public void endEdit(AppSystem a0) {
        emo.interfaces.graphics.ShapeView view = a0 == null || a0.getShapeMediator() == null ? null : a0.getShapeMediator().getView();
        if (view != null && view.getEditObject() == object && object != null) {
            view.stopEdit();
        }
        setActive(false);
    }

    /** Ends the edit dropping what was put into the equation since it began. */
    public void abortEdit(AppSystem a0) {
        if (equation != null) {
            equation.truncate(elementsAtBegin);
        }
        endEdit(a0);
    }

    /** Pastes the text of the clip (index types, -1 the newest) into the equation being edited. */
    public void confirmEdit(AppSystem a0, int types) {
        emo.system.link.ClipItem clip = a0.getClipboard().getClipItem(a0, types == -1 ? 0 : types);
        Object text = clip == null ? null : clip.getData(emo.system.link.ClipItem.TEXT_DATAFLAVOR);
        if (text instanceof String) {
            insertText((String) text, null);
        }
    }

    /** An object (a template from the library) can be put in while an equation is edited. */
    public boolean canInsertEquation() {
        return isActive();
    }

    /** The document of the equation being edited, else the window's. */
    public emo.doors.AppDocument getDocument() {
        return isActive() && getModel().getChangeLog() != null ? getModel().getChangeLog().getDocument() : system.getDocument();
    }

    /**
     * Clip objects pasted into the equation: a clip's objects are drawn objects, not equation elements
     * (the equation takes text: confirmEdit), so there is nothing to put in (null: the caller pastes it
     * as an object).
     */
    public office.model.clip.InsertedObject[] pasteClip(emo.system.link.ClipItem a0, emo.doors.ChangeLog a1) {
        return null;
    }

    public void insertObjects(office.model.clip.InsertedObject[] a0) {
    }

    /** The format settings below go to the text of the equation being edited. */
    private void format(Object key, Object value) {
        if (isActive()) {
            equation.getAttributes().addAttribute(key, value);
        }
    }

    public void setBold(AppSystem a0, boolean a1) {
        format(javax.swing.text.StyleConstants.Bold, a1);
    }

    public void setItalic(AppSystem a0, boolean a1) {
        format(javax.swing.text.StyleConstants.Italic, a1);
    }

    public void setUnderline(AppSystem a0, boolean a1) {
        format(javax.swing.text.StyleConstants.Underline, a1);
    }

    public void setFontName(AppSystem a0, String a1) {
        format(javax.swing.text.StyleConstants.FontFamily, a1);
    }

    public void setFontSize(AppSystem a0, float a1) {
        format(javax.swing.text.StyleConstants.FontSize, (int) a1);
    }

    public void setFontColor(AppSystem a0, java.awt.Color a1) {
        format(javax.swing.text.StyleConstants.Foreground, a1);
    }

    /** The underline kinds: its type (line style code of the bar) and colour; a type turns it on. */
    public void setUnderlineType(AppSystem a0, int a1) {
        format("underlineType", a1);
        setUnderline(a0, a1 != 0);
    }

    public void setUnderlineColor(AppSystem a0, java.awt.Color a1) {
        format("underlineColor", a1);
    }

    public void setUnderlineStyle(AppSystem a0, int a1, java.awt.Color a2) {
        setUnderlineType(a0, a1);
        if (a2 != null) {
            setUnderlineColor(a0, a2);
        }
    }

    /** A character format of the format bar (its item code), set, or cleared with invert. */
    public void applyCharFormat(AppSystem a0, int a1, boolean a2) {
        format("charFormat" + a1, !a2);
    }

    /** The style named in the bar's style box, for the equation's text. */
    public void applyText(String a0) {
        format(javax.swing.text.StyleConstants.NameAttribute, a0);
    }

    /**
     * Kept in the order of the saved sizes (FontSettings.defaultFontSizes): full, symbol, sub, sub-sub, sub-symbol;
     * the equation being edited takes the full size (thousandths of a point) for its characters.
     */
    public void setFontSizes(int symbol, int full, int sub, int subSub, int subSymbol) {
        settings.setFontSizes(new int[] { full, symbol, sub, subSub, subSymbol });
        if (isActive()) {
            setFontSize(system, full / 1000f);
            system.getShapeMediator().updateHolder(new emo.interfaces.graphics.ISolidObject[] { object }, 0);
        }
    }

    public app.equation.EquationSettings getSettings() {
        return settings;
    }

    /**
     * The equation editor's own bar (its template commands 545/546 with the template kind, 547) and its help
     * topics: 546 with kind 0 is its size settings (Format > 公式 > 大小设置...: FontSizeDialog on the sizes
     * the editor makes equations with), with kind 1 its styles (Format > 公式 > 样式...: FormulaStyleDialog on
     * the default styles). 545 puts a template into the equation being edited (插入 > 公式模板, kinds of this
     * program's menu): 0 a bracket pair (BracketTypeDialog; the editor keeps characters, so the pair's two
     * characters go in at its end, where it puts what is typed), 1 a matrix (MatrixSettingsDialog), 2 and 3 a top
     * and a bottom mark (MarkTypeDialog); the equation's object then shows them (ShapeObject.paintEquation).
     */
    public Object dispatchHelp(emo.interfaces.graphics.IShapeMediator a0, int a1, int a2, boolean a3) {
        if (a1 == 546 && a2 == 0) {
            new app.bond.ui.FontSizeDialog(system, system.getHostFrame(), true, settings.getFontSizes()).setVisible(true);
        } else if (a1 == 546 && a2 == 1) {
            // Format > 公式 > 样式...: the default styles of new equations
            new app.bond.ui.FormulaStyleDialog(system, system.getHostFrame(), true, settings);
        } else if (a1 == 545 && isActive()) {
            emo.interfaces.graphics.ISolidObject edited = object;
            if (a2 == 0) {
                // its own 确定 writes into a text's model (CalcContext): here the chosen kinds go into the equation
                new app.dialog5.BracketTypeDialog(system.getHostFrame(), null, -1, null) {
                    protected void applyChanges() {
                        int[] sides = getSelectedSides();
                        insertText((sides[0] < 0 ? "" : "([{|\u2016\u27e8\u230a\u2308\u27e6".substring(sides[0], sides[0] + 1))
                                + (sides[1] < 0 ? "" : ")]}|\u2016\u27e9\u230b\u2309\u27e7".substring(sides[1], sides[1] + 1)), null);
                    }
                };
            } else if (a2 == 1) {
                new app.bond.ui.MatrixSettingsDialog(system, system.getHostFrame(), (byte) 2, (byte) 2);
            } else if (a2 == 2 || a2 == 3) {
                new app.bond.ui.MarkTypeDialog(system, system.getHostFrame(), a2 == 2);
            }
            system.getShapeMediator().updateHolder(new emo.interfaces.graphics.ISolidObject[] { edited }, 0);
        }
        return null;
    }

    public void openHelpFor(emo.interfaces.graphics.IShapeMediator a0) {
    }

    public void showTopic(int a0) {
    }
}
