/*
 * Static entry points that obtain macro dialogs, editors and model objects through
 * DialogFactory.createInstance. Each method passes a fixed string key followed by its own
 * arguments, and casts the returned object where a type is expected. The three show methods share
 * one key and differ only in which arguments follow the frame, modal flag and position; they
 * discard the result. Nothing is cached here, so every call asks the factory again.
 */
package app.style2;

import app.sheet.util.DialogFactory;
import app.ui.ComboRenderer;
import app.macro.dialog.RecordDialog;
import emo.interfaces.macro.CodeEditorView;
import emo.interfaces.macro.MacroHierarchyListener;
import emo.interfaces.macro.PrintableMacroPage;
import emo.interfaces.macro.ScriptObject;
import app.system.AppSystem;

import java.awt.Frame;

public final class MacroFactory {

    public static void showEditDialog(AppSystem appSystem, Frame parentFrame, boolean modal, int x, int y, int width, String content) {
        DialogFactory.createInstance("b.b.d.b.b", appSystem, parentFrame, modal, x, y, width, content);
    }

    public static void showRunDialog(AppSystem appSystem, Frame parentFrame, boolean modal, int x, int y, String content) {
        DialogFactory.createInstance("b.b.d.b.b", appSystem, parentFrame, modal, x, y, content);
    }

    public static void showDialog(AppSystem appSystem, Frame parentFrame, boolean modal, int x, int y) {
        DialogFactory.createInstance("b.b.d.b.b", appSystem, parentFrame, modal, x, y);
    }

    /**
     * Uses the shared AppSystem.mainInstance, not a caller's system; a result that is not a
     * CodeEditorView fails the cast with ClassCastException.
     */
    public static CodeEditorView getMacroManager() {
        return (CodeEditorView) DialogFactory.createInstance("b.b.b.t", AppSystem.mainInstance);
    }

    public static PrintableMacroPage getMacroRecorder(ComboRenderer comboRenderer) {
        return (PrintableMacroPage) DialogFactory.createInstance("b.b.b.a3", comboRenderer);
    }

    /**
     * The className and instance arguments are handed on unchanged, after the key.
     */
    public static ScriptObject createMacroBean(String className, Object instance) {
        return (ScriptObject) DialogFactory.createInstance("emo.macro.model.MacroBean", className, instance);
    }

    public static void showListDialog(AppSystem appSystem, Frame parentFrame, boolean modal) {
        DialogFactory.createInstance("b.b.d.b.m", appSystem, parentFrame, modal);
    }

    public static RecordDialog getMacroEditor(AppSystem appSystem, Frame parentFrame, boolean modal) {
        return (RecordDialog) DialogFactory.createInstance("b.b.d.b.u", appSystem, parentFrame, modal);
    }

    public static MacroHierarchyListener getMacroSelector(AppSystem appSystem, Frame parentFrame) {
        return (MacroHierarchyListener) DialogFactory.createInstance("b.l.a3", appSystem, parentFrame);
    }
}
