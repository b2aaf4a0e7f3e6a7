/*
 * Keeps one ViewCache per AppSystem, stored as a system property under the ViewCache.class key. It
 * holds text views keyed by an editor's hash code and an opcode, and also remembers the last
 * returned view and its key as a fast path. getCachedObject fetches or builds views,
 * invalidateCache drops one entry and disposeCache tears everything down. The other methods map
 * kinds to type codes and apply formula-descriptor attributes, committing the attribute table
 * after each pass.
 */
package app.dragdrop;

import app.base.cache.api.ViewCacheProvider;
import app.base.editor.EditorView;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.base.text.model.FormulaDescriptor;
import app.editor.content.ContentSource;
import app.dnd.BaseShapeView;
import app.formula.shared.SharedFormula;
import app.editor.toolstate.TextDocumentView;
import app.sketch.ctx.SketchCanvas;
import app.table.selection.DocumentData;
import app.table.selection.DocumentModel;
import app.table.selection.SelectionTracker;
import emo.doors.ChangeLog;
import app.system.AppSystem;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;

public class LayoutCacheManager implements ViewCacheProvider {
    /**
     * Puts x in the upper 32 bits and adds y; callers pass the opcode as x and the hash code as y.
     * Example: x 2, y 5 gives 8589934597, while a negative y borrows from the upper word, so x 3,
     * y -1 gives (2 << 32) + 0xFFFFFFFF.
     */
    public long combineKey(int y, int x) {
        return ((long)x << 32) + y;
    }

    public Hashtable getCache(AppSystem system) {
        return ((ViewCache) this.getOrCreateState(system)).viewCache;
    }

    public void disposeCache(AppSystem system) {
        ViewCache state = (ViewCache) system.putProperty(ViewCache.class, null);
        if (state == null) {
            return;
        }
        if (state.viewCache != null) {
            // Every cached view is disposed before the table is dropped; the state itself is
            // already detached, so the next getOrCreateState for this system builds a fresh
            // ViewCache.
            Enumeration entries = state.viewCache.elements();
            while (entries.hasMoreElements()) {
                ((TextDocumentView)entries.nextElement()).dispose();
            }
            state.viewCache.clear();
            state.viewCache = null;
            state.viewIndex = null;
        }
        state.currentView = null;
        state.currentKey = -1L;
    }

    public void invalidateCache(ChangeLog editor, int opcode) {
        // Uses findState, so no state is created just to be invalidated.
        ViewCache state = (ViewCache) this.findState(editor.getDocument().getSystem());
        if (state == null) {
            return;
        }

        if (state.viewCache != null) {
            // Unlike getCachedObject, the key here is always built from the primary, whatever the
            // editor's kind.
            editor = editor.getPrimary();

            if (editor == null) {
                state.currentView = null;
                state.currentKey = -1L;
                return;
            }

            long key = this.combineKey(editor.hashCode(), opcode);

            if (state.viewCache.get(key) != null) {
                TextDocumentView view = (TextDocumentView) state.viewCache.remove(key);
                if (view != null) {
                    view.dispose();
                }
            }
        }

        // Clearing the current view on every path forces the next getCachedObject through the
        // table instead of the fast path.
        state.currentView = null;
        state.currentKey = -1L;
    }

    public TextDocumentView getCachedObject(ChangeLog editor, int opcode) {
        ViewCache state = (ViewCache) this.getOrCreateState(editor.getDocument().getSystem());
        if (state.viewCache == null) {
            state.viewCache = new Hashtable();
        }

        // Only editors of kind 0 are swapped for their primary before the key is built.
        if (editor.getKind() == 0) {
            editor = editor.getPrimary();
        }
        if (editor == null) {
            state.currentKey = -1L;
            state.currentView = null;
            return null;
        }

        long combined = this.combineKey(editor.hashCode(), opcode);
        // Fast path: the same key as last time returns the remembered view, as long as its calc
        // context still has a view attached.
        if (combined == state.currentKey && state.currentView != null &&
            state.currentView.getCalcContext() != null &&
            state.currentView.getCalcContext().getView() != null) {
            return state.currentView;
        }

        TextDocumentView view = (TextDocumentView) state.viewCache.get(combined);
        // A cached view whose calc context is missing or has no view is removed from the table
        // here without being disposed, and a new one is built below.
        if (view != null &&
            (view.getCalcContext() == null ||
             (view.getCalcContext() != null && view.getCalcContext().getView() == null))) {
            view = null;
            state.viewCache.remove(combined);
        }

        if (view == null) {
            TextDocumentView newView;
            // Opcodes 7 and 24 share the default view; any other opcode is passed to createView.
            if (opcode == 7 || opcode == 24) {
                newView = DocUtils.createDefaultView(editor);
            } else {
                newView = DocUtils.createView(editor, opcode);
            }
            state.viewCache.put(combined, newView);
        }

        view = (TextDocumentView) state.viewCache.get(combined);
        state.currentKey = combined;
        state.currentView = view;
        return view;
    }

    /**
     * Screen type 3 wins over the document type; otherwise document types 0 and 23 give 12, 1 and
     * 26 give 13, and any other gives 14.
     */
    public int getTypeCode(ChangeLog editor, int screénType) {
        if (screénType == 3) {
            return 19;
        }

        switch(editor.getDocumentType()) {
            case 0:
            case 23:
                return 12;
            case 1:
            case 26:
                return 13;
            default:
                return 14;
        }
    }

    public ContentSource getOrCreateState(AppSystem system) {
        ViewCache state = (ViewCache) system.getProperty(ViewCache.class);
        if (state == null) {
            state = new ViewCache(system);
            system.putProperty(ViewCache.class, state);
        }
        return state;
    }

    public ContentSource findState(AppSystem system) {
        return (ViewCache) system.getProperty(ViewCache.class);
    }

    /**
     * Checks run in order and the first match wins; a BaseShapeView whose app type is not 2 falls
     * through to the later checks and gets 12 if none match.
     */
    public int getComponentType(JComponent component) {
        if (component instanceof TextDocumentView) {
            return 13;
        }
        if (component instanceof BaseShapeView &&
            ((BaseShapeView)component).getAppType() == 2) {
            return 14;
        }
        if (component instanceof EditorView) {
            return 19;
        }
        if (component instanceof SketchCanvas) {
            return 26;
        }
        return 12;
    }

    public void refreshLayout(CalcContext context,
                              SharedFormula formula,
                              FormulaDescriptor layout) {
        refreshLayoutDetailed(context, formula, layout, false);
    }

    /**
     * Does nothing for a null context or formula. When a view is attached, the attribute change is
     * recorded with the view's edit id before it is applied.
     */
    public void refreshLayoutDetailed(CalcContext context,
                                      SharedFormula formula,
                                      FormulaDescriptor layout,
                                      boolean shouldFlush) {
        if (context == null || formula == null) {
            return;
        }

        // addAttributes returns an int id for the merged attributes, and that same id is both
        // recorded and applied.
        int description = context.getAttributeTable().addAttributes(formula, null, layout);

        // Apply attributes
        if (context.getView() != null) {
            DocumentData.of(context).record(-1, -1, -1, 268435468,
                                                description,
                                                context.getView().getEditId());
        }

        // Update
        formula.applyAttributes(description, context);

        // The cell refresh needs the context to be a DocumentModel and runs only for non-floating
        // formulas while selection tracking is on.
        if (shouldFlush && !formula.isFloating() && ((DocumentModel)context).isSelectionTracked()) {
            SelectionTracker.refreshCell((DocumentModel)context, formula.getRange(context));
        }

        context.getAttributeTable().commit();

        if (shouldFlush && context.getView() != null) {
            context.getView().setModified(true);
            context.getView().setNeedsRepaint(true);
        }
    }

    public void applyLineAttributes(CalcContext context,
                                    SharedFormula formula,
                                    FormulaDescriptor layout) {
        if (context == null || formula == null) {
            return;
        }

        // Rows run from the start row up to, but not including, the end row, and only column 0 of
        // each is touched: rows 2 and 5 visit 2, 3 and 4. Missing cells are skipped, and one
        // commit follows the loop.
        int first = formula.getStartRow(null);
        int last = formula.getEndRow(null);

        for (int l = first; l < last; ++l) {
            CellText object = DocumentData.getCell(formula.getTable(context), l, 0);
            if (object == null) {
                continue;
            }

            object.applyAttributes(context.getAttributeTable().addAttributes(object, null, layout), context);
        }

        context.getAttributeTable().commit();
    }

    public void applyCharAttributes(CalcContext context,
                                    SharedFormula formula,
                                    FormulaDescriptor layout) {
        if (context == null || formula == null) {
            return;
        }

        int first = formula.getStartRow(null);
        int last = formula.getEndRow(null);

        for (int l = first; l < last; ++l) {
            int length = formula.getTable(context).getColumnCount(l);

            // Columns start at 1, so column 0, which applyLineAttributes covers, is left alone;
            // each row uses its own column count.
            for (int col = 1; col < length; ++col) {
                CellText object = DocumentData.getCell(formula.getTable(context), l, col);
                if (object == null) {
                    continue;
                }

                object.applyAttributes(context.getAttributeTable().addAttributes(object, null, layout), context);
            }
        }

        context.getAttributeTable().commit();
    }

}
