/*
 * Keeps the application's command states (enabled, checked and level bits in the ActionTable), the
 * title and the tool panel in step with the active frame, view and document, and routes commands
 * to the active view and to one ApplicationInfoProvider per view mode. Callers OR refresh bits
 * into refreshFlags through scheduleUpdate; a single-shot 5 ms Swing timer, or a direct call for
 * the immediate bits 0x4000 and 0x100000, then runs actionPerformed, which takes the pending bits
 * and handles each group. timerState links the two: positive while a run is pending, negative
 * while actionPerformed runs, 0 when idle. getHandler fills the handlers array lazily, and
 * dispatchCommand and broadcast fan calls out over it. Most of the public methods below are thin
 * forms of scheduleUpdate, getHandler, execute or dispatchCommand.
 */
package app.system;

import app.ui.MenuButton;
import app.dialog3.FileCopier;
import app.editor.keyinput.FormulaBar;
import app.editor2.SheetTabManager;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.EmbedUndoManager;
import app.ui.CommandAction;
import app.ui.KeyNavDialog;
import app.ui.MenuSelectionHandler;
import app.ui.ThemeManager;

import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.doors.settings.DocumentSettings;
import emo.ebeans.data.HandlerNode;
import emo.enative.ENativeMethods;
import emo.interfaces.graphics.IToolbarInfo;
import emo.system.action.DocumentFileHandler;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * context and state are not declared here; they come from HandlerNode, and the constructor sets
 * both.
 */
public class StateRefresher
        extends HandlerNode
        implements ActionListener {

	/** The long task (a recalculation, a print...) the router runs now; null when none. */
	public Object activeTask;


    /**
     * One provider per mode slot: slots 0..2 are the built-in modes, and an external id maps to
     * slot (id >> 16) - 0x4000 + 3. The array is sized by context.getPageOffset() on the first
     * getHandler call.
     */
    private ApplicationInfoProvider[] handlers;
    /**
     * Documents queued by setPending, drained from the end under bit 0x80000 in actionPerformed;
     * null when the constructor found app.stateFlags bit 8 set.
     */
    private Vector pendingDocs;
    /**
     * Non-repeating, non-coalescing 5 ms timer whose listener is this object; null under
     * app.stateFlags bit 8, and then scheduleUpdate and ensureToolPanel do nothing.
     */
    private Timer timer;
    /**
     * Last value given to applyFlagsForChars: 16 without a document, -17 with one. changeSheet
     * sets it to 0, which matches neither, so the next run applies it again.
     */
    private int lastStatus;
    /**
     * Last getDocFlags value; its bits in textHelper are rebuilt only when the value changes or a
     * reset run (bit 0x40) asks for it.
     */
    protected int lastDocFlags;
    /**
     * Last lock-key bitset sent to the panel, so updateLockIndicator repeats a value only when a
     * component is passed in.
     */
    protected byte lastLock;
    /**
     * 1 while a timer run is pending, -1 while actionPerformed works, 0 idle; scheduleUpdate
     * starts the timer only when this is 0 or below.
     */
    private byte timerState;
    /**
     * When set, it overrides the active frame's handler in getActiveView; setActiveView sets and
     * clears it together with activeIndex and the frame's delegate.
     */
    public CommandTarget activeView;
    public int activeIndex;

    /**
     * Set once changeSheet runs with a mode other than -1; from then on a changeSheet(mode, true)
     * for the mode already shown returns at once.
     */
    private boolean pendingSwitch;
    /** true while a frame is closed or activated from inside another (FrameDesktopManager, DocNode). */
    public boolean rowMode;

    /**
     * Bits for the view options, set during a run and handed to toolStates by flush at the end of
     * actionPerformed.
     */
    public ByteBitmap textHelper;

    /**
     * Selection info from sendSelection; clearSelection disposes it before dropping it.
     */
    private IToolbarInfo shapeState;
    /**
     * Holds this as a marker meaning "not looked up yet"; the first broadcast replaces it with the
     * result of invokeDataCommand(137), which may be null, and later calls reuse it.
     */
    public Object holder4;
    /**
     * refreshFlags: the pending refresh bits. headerFlag: 0 with no document, 1 with a shown
     * document, -1 with the document's frame iconified, set in the bit-2 part of actionPerformed.
     * stateTableFlag: one bit per mode slot, set by setVisibleFlag and read by changeSheet for
     * action 82.
     */
    private int refreshFlags, headerFlag, stateTableFlag;
    /**
     * Eight bits per mode slot, managed by updateStateBits; setCommandFlags ORs into the same
     * word, and updateStateBits(x, x) zeroes all of it.
     */
    int stateFlags;
    /**
     * Chooses the second argument of sessionState.switchMode in changeSheet: 0 when true, 1 when
     * false.
     */
    boolean titleInit;
    /**
     * True after the selection changed; the next run with bit 1 or 0x40 passes shapeSelection and
     * shapeState to autoShapeManager and clears it.
     */
    private boolean graphChange;
    private int[] shapeSelection;

    /**
     * Under app.stateFlags bit 8 none of pendingDocs, timer or textHelper is made, so
     * scheduleUpdate returns at once and refreshes never run. graphChange starts true so that the
     * first full refresh pushes the (empty) selection.
     */
    public StateRefresher(AppSystem app) {
        context = app;
        if ((app.stateFlags & 8) == 0) {
            pendingDocs = new Vector();
            timer = new Timer(5, this);
            timer.setRepeats(false);
            timer.setCoalesce(false);
            textHelper = new ByteBitmap("");
        }
        graphChange = true;
        activeIndex = -1;
        holder4 = this;
        state = 2;
    }

    @Override
    protected int childIndex(int model) {
        // Only models whose low five bits are 12 have a child: 12 gives 11 and 0x10C gives 0x10B;
        // every other model gives -1.
        if ((model & 0x1F) == 12) {
            return model - 1;
        }
        return -1;
    }

    @Override
    protected HandlerNode childFor(int index) {
        int model;
        // Below 32 the index is a bare child kind taken against the current view mode; for the
        // built-in modes 0..2 an active frame with both a document and a handler is required.
        if (index < 32) {
            model = context.viewMode;
            if (model < 0) {
                return null;
            }
            if (model < 3) {
                DocumentWindow dw = context.documentState.activeFrame;
                if (dw == null || dw.document == null || dw.handler == null) {
                    return null;
                }
            }
        } else {
            // At 32 and above, bits 8..15 of the index carry the mode; the cast to short applies
            // before the shift, so bits above 15 are dropped and bit 15 gives a negative mode.
            model = (short) index >> 8;
            if (model >= 3) {
                // Turns a slot back into an external id, the inverse of getHandler's mapping: slot
                // 4 gives (1 + 0x4000) << 16 = 0x40010000, which getHandler maps back to (0x4001 -
                // 0x4000) + 3 = 4.
                model = (model - 3 + 0x4000) << 16;
            }
            index &= 0x1F;
        }
        ApplicationInfoProvider ai = getHandler(null, model);
        // The provider is asked with 0x1001 plus the kind in the high half; e.g. kind 2 sends
        // 0x21001.
        return ai != null ? (HandlerNode) ai.getApplicationInfo(0x1001 | (index << 16), null) : null;
    }

    @Override
    protected Object childKey(int index) {
        // Kinds 6, 7, 8 and 15..31 fall through to return this; kind 14 returns an empty name.
        switch (index & 0x1F) {
            case 0:
                // the file commands (New, Open, Save..., Exit); the name was lost ("") in this tree
                return "emo.system.action.DocumentFileHandler";
            // The other names were lost ("") too; the kinds pair with the handler kinds that
            // ActionTable gives the actions (see ActionTable.KINDS).
            case 1:
                return "emo.system.action.FileCommandHandler";
            case 2:
                return "emo.system.action.ShapeMenuHandler";
            case 3:
                return "emo.system.action.ShapeMenuHandler2";
            case 4:
                return "emo.system.action.OnlineMenuHandler";
            case 5:
                return "emo.system.action.ToolMenuHandler";
            case 9:
                return "emo.system.action.HelpCommands";
            case 10:
                return "emo.system.action.ToolbarCommandHandler";
            case 11:
                return "emo.system.action.WindowMenuHandler";
            case 12:
                return "emo.system.action.TextFormatHandler";
            case 13:
                return "emo.system.action.AutoShapeCommands";
            case 14:
                return "";
        }
        return this;
    }

    public void notifyUserState() {
        // Nothing is scheduled until the application is open; 2048 is bit 0x800, the Undo/Redo
        // part of actionPerformed.
        if (context != null && context.opened) {
            scheduleUpdate(2048);
            return;
        }
    }

    protected void changeSheet(int mode, boolean bx) {
        AppSystem app = context;
        // bx true asks for the sheet button to follow; with a switch already done (pendingSwitch)
        // and the mode unchanged, nothing more happens.
        if (bx) {
            if (pendingSwitch && mode == app.viewMode) {
                return;
            }
            if (app.sheetManager != null) {
                app.sheetManager.selectButton(mode);
            }
        }
        app.toolStates.setProgress(294, 0f);
        // With an active frame, 0x20 closes every KeyNavDialog (scheduleUpdate stops there for
        // exactly 0x20), and lastStatus is zeroed so the document state is applied again on the
        // next run.
        if (app.documentState.activeFrame != null) {
            scheduleUpdate(0x20);
            if (mode != 0) {
                dismissDialog();
            }
            app.toolStates.maskFlags(2050);
            lastStatus = 0;
        }
        // -1 restores AppSystem.modeCache, or mode 1 when that is negative, and schedules 3143
        // (0xC47: bits 1, 2, 4, 0x40, 0x400 and 0x800), including the reset bit; an explicit mode
        // schedules 3136, the same without bits 1 and 2.
        if (mode == -1) {
            scheduleUpdate(3143);
            mode = AppSystem.modeCache;
            if (mode < 0) {
                mode = 1;
            }
        } else {
            pendingSwitch = true;
            scheduleUpdate(3136);
        }
        // Makes sure the handlers array and this mode's provider exist before the mode becomes
        // current.
        if (handlers == null) {
            getHandler(null, mode);
        }
        // viewMode is set before applyTypeState and findTarget run; childFor reads
        // context.viewMode for indexes below 32.
        app.viewMode = mode;
        applyTypeState(mode);
        int x;
        if (mode < 3) {
            x = mode;
        } else {
            // Slot of an external id: 0x40020000 gives 0x4002 - 0x4000 + 3 = 5, so action 82
            // follows bit 5 of stateTableFlag.
            x = (mode >> 16) - 0x4000 + 3;
        }
        app.toolStates.setEnabled(82, (stateTableFlag & (1 << x)) != 0);
        app.fileHandler = (DocumentFileHandler) findTarget(0);
        app.sessionState.switchMode(mode, titleInit ? 0 : 1);
    }

    public ApplicationInfoProvider getHandler(AppDocument doc2, int res) {
        int mode = res;
        // Values 0..2 are slots already. Larger values must carry 0x4000 in their high half; any
        // that don't (e.g. 0x1234, whose high half is 0) go through AppTable.toExternalId, and the
        // lookup gives null if that still fails.
        if (res >= 3) {
            mode = (res >> 16) - 0x4000;
            if (mode < 0) {
                res = AppTable.toExternalId(doc2, res);
                mode = (res >> 16) - 0x4000;
                if (mode < 0) {
                    return null;
                }
            }
            mode += 3;
        }
        ApplicationInfoProvider[] ras = handlers;
        if (ras == null) {
            // The array is made once; its length limits the external ids that can be held to
            // getPageOffset() - 3.
            ras = handlers = new ApplicationInfoProvider[context.getPageOffset()];
        }
        // A provider is built once per slot and then reused. A failed build stores null, so the
        // next call for that slot tries again.
        ApplicationInfoProvider ra = ras[mode];
        if (ra == null) {
            if (mode >= 3) {
                Object obj = AppTable.resolve(doc2, res, 4, context);
                if (obj instanceof ApplicationInfoProvider) {
                    ra = (ApplicationInfoProvider) obj;
                }
            } else {

                String name;
                // The class names were lost ("") in this tree; these are the applications' info
                // providers (ctor (AppSystem); 0x1000 gives the view, 0x1001 the handler node).
                switch (res) {
                    case 1: {
                        name = "app.dragdrop.ToolbarStateController";
                        break;
                    }
                    case 2: {
                        name = "app.dnd2.ToolbarState";
                        break;
                    }
                    default: {
                        name = "app.editor2.ObjectStateHandler";
                        break;
                    }
                }
                try {
                    // Built reflectively through its (AppSystem) constructor; any error is logged
                    // and the slot stays empty.
                    ra = (ApplicationInfoProvider) Class.forName(name).getConstructor(AppSystem.class).newInstance(context);
                } catch (Throwable e) {
                    ErrorLog.log(e);
                }
            }
            ras[mode] = ra;
        }
        return ra;
    }

    DocumentWindow createNode(AppDocument document, Object managed, Object p4, int subKey, int appId) {
        CommandTarget cdv = null;
        // subKey 0 makes sure the tool panel exists (hidden when new), and the document itself
        // becomes both the managed object and the view's argument.
        if (subKey == 0) {
            ensureToolPanel(false);
            managed = p4 = document;
        }
        try {
            if (subKey >= 3) {
                // The converted id is what the DocumentWindow keeps as its mode key.
                subKey = AppTable.toExternalId(document, subKey);
            }
            ApplicationInfoProvider ai = getHandler(document, subKey);
            if (ai != null) {
                // The view comes from the provider as 0x1000 plus appId in the high half; when it
                // fails, the error is logged and the window is still made, with a null view.
                cdv = (CommandTarget) ai.getApplicationInfo(0x1000 | (appId << 16), p4);
            }
        } catch (Throwable e) {
            ErrorLog.log(e);
        }
        return new DocumentWindow(context, cdv, document, managed, subKey, appId);
    }

    void applyNodeState(DocumentWindow doc, DocumentWindow toData) {
        ActionTable toolStates = context.toolStates;
        if (doc != null) {
            // The outgoing window keeps the checked state of action 353 in its flag bit 1, and the
            // incoming window's bit then drives 353 and bit 0x02 of the shape mode.
            doc.setFlag(0x01, toolStates.isChecked(353));
        }

        boolean edit = toData.hasFlag(1);
        toolStates.setEnabled(353, edit);
        context.setShapeMode(edit ? context.getShapeModeChecked() | 0x02 : context.getShapeModeChecked() & ~0x02);

        // Clearing the selection before setDocument keeps shapes from the old document out of the
        // next refresh.
        clearSelection();
        Object[] objs = toData.params;
        // 288 is disabled when the new window belongs to another view mode.
        if (toData.mode != context.viewMode) {
            toolStates.setEnabled(288, false);
        }
        AppDocument newDoc = toData.document;
        context.viewManager.setDocument(newDoc, objs);
        // -3 is ~2, so both values address the same bit, as 8 and -9 (~8) do in include and
        // exclude. Insertion governs 14; modification governs 20, 21, 45, 555 and 556.
        int locked = newDoc != null && newDoc.canInsert() ? 2 : -3;
        toolStates.removeFlags(14, locked);
        locked = newDoc != null && newDoc.canModify() ? 2 : -3;
        toolStates.removeFlags(21, locked);
        toolStates.removeFlags(20, locked);
        toolStates.removeFlags(555, locked);
        toolStates.removeFlags(556, locked);
        toolStates.removeFlags(45, locked);
        // versions are kept by the program's own format only
        locked = newDoc != null && (newDoc.canDesign() || !FileCopier.isNativeDocument(newDoc)) ? 2 : -3;
        toolStates.removeFlags(8, locked);
    }

    CommandTarget getActiveView() {
        // A view set by setActiveView wins; otherwise the frame's handler counts only while the
        // frame holds a document.
        if (activeView != null) {
            return activeView;
        }
        DocumentWindow dw = context.documentState.activeFrame;
        if (dw != null && dw.document != null) {
            return dw.handler;
        }
        return null;
    }

    public void dispatchCommand(int command, Object p) {
        // Bit 0x1000 marks an application command for the providers. With 0x4000 set as well, the
        // bit is removed, the command is broadcast first, and only the built-in slots 0..2 get it;
        // without it, every slot does.
        if ((command & 0x1000) != 0) {
            int size;
            if ((command & 0x4000) != 0) {
                command &= ~0x4000;
                size = 3;
                broadcast(command, 0, p, 0);
            } else {
                size = handlers.length;
            }
            for (int i = 0; i < size; ++i) {
                if (handlers[i] != null) {
                    handlers[i].getApplicationInfo(command, p);
                }
            }
        } else {
            CommandTarget handler = getActiveView();
            if (handler != null) {
                handler.notifyEvent(command, p);
            }
            // Command 39 with no argument schedules a floating-bar check (0x1000) if the bar is up
            // or that check is the only thing pending; with an argument, and only when
            // ThemeManager.osType is 1, the bar is checked at once.
            if (command == 39) {
                if (p == null) {
                    if (context.checkFloatingBar(null, 0x01) || refreshFlags == 4096) {
                        scheduleUpdate(4096);
                    }
                } else if (ThemeManager.osType == 0x01) {
                    context.checkFloatingBar(null, 0x00);
                }
            }
        }
    }

    public void sendSelection(int type, int[] states, Object p) {
        CommandTarget handler = getActiveView();
        if (handler != null) {
            // The selection is kept even in a view that doesn't look at it, and graphChange makes
            // the next full refresh hand it to autoShapeManager.
            graphChange = true;
            shapeSelection = states;
            shapeState = (IToolbarInfo) p;
            // In mode 0, a shape being edited whose text box is selected, with selectTextBox set,
            // gets event 4 after the usual event 5; e.g. type 3 sends 0x30005 and then 0x30004.
            if (context.viewMode == 0x00) {
                IToolbarInfo shape = shapeState;
                if (shape != null && !shape.isSelectObjectInTextBox() && shape.isEditing()
                        && context.getAutoShapeManager().selectTextBox != -1) {
                    /*
                     * 复杂的有文字框的图形进入编辑状态
                     */
                    handler.notifyEvent((type << 16) | 5, p);
                    handler.notifyEvent((type << 16) | 4, p);
                } else {
                    handler.notifyEvent((type << 16) | 5, p);
                }
            } else {
                handler.notifyEvent((type << 16) | 5, p);
            }
        }
    }

    public void reset() {
        // -1 shifted into the high half gives 0xFFFF0006, i.e. event 6 for every select bit.
        requestUpdate(-1);
    }

    /** Drops the documents waiting for a state refresh (see setPending). */
    public void resetPending() {
        if (pendingDocs != null) {
            pendingDocs.clear();
        }
    }

    public void clearSelection() {
        if (shapeSelection != null) {
            shapeSelection = null;
        }
        if (shapeState != null) {
            // The info object is disposed before the reference is dropped; graphChange is set even
            // when nothing was held, so the next run pushes an empty selection.
            shapeState.dispose();
            shapeState = null;
        }
        graphChange = true;
    }

    public void requestUpdate(int selectFlags) {
        // Ignored at edit level 2, a maximized frame with menuFlags bit 0x80.
        if (getEditLevel() > 1) {
            return;
        }
        dispatchCommand((selectFlags << 16) | 6, null);
    }

    public void requestSync(int selectFlags) {
        // Values above 382 are dropped; e.g. 5 becomes event 0x50004 for the active view.
        if (selectFlags > 382) {
            return;
        }
        dispatchCommand((selectFlags << 16) | 4, null);
    }

    public void stopEditing() {
        CommandTarget cdv = getActiveView();
        if (cdv != null) {
            // The page format is applied before event 7 reaches the view.
            context.pageManager.apply(false);
            cdv.notifyEvent(7, null);
        }
    }

    public void setPending(AppDocument doc2, boolean idx) {
        Vector result = pendingDocs;
        if (result != null && doc2 != null) {
            // true takes the document off the list; false adds it once and schedules 0x80000 so
            // the next run handles the list.
            if (idx) {
                result.remove(doc2);
            } else if (result.indexOf(doc2) < 0) { // 重复检测
                result.add(doc2);
                scheduleUpdate(524288);
            }
        }
    }

    public void setActiveView(CommandTarget target, int state) {
        DocumentWindow dw = context.documentState.activeFrame;
        if (dw != null) {
            context.toolStates.setEnabled(288, false);
            // A view with a state of 0 or more becomes the delegate, and the state doubles as the
            // mode given to changeSheet. Otherwise the frame's own mode is restored. Event 11 is
            // sent before the switch in the first case and after it in the second.
            if (state >= 0 && target != null) {
                activeView = target;
                dw.delegate = activeView;
                activeIndex = state;
                dw.sendEvent(11, target);

                changeSheet(state, false);
                if (state == 0) {
                    context.pageManager.setColorIndex(0);
                }
            } else {
                activeView = null;
                dw.delegate = null;
                activeIndex = -1;

                changeSheet(dw.mode, false);
                dw.sendEvent(11, null);
            }
            clearSelection();
            // 5 is bits 1 and 4: the per-document tool states and showPanel.
            scheduleUpdate(5);
        }
    }

    /**
     * The active frame changes from old to now: the edit in the old frame's view ends and the
     * shape selection state kept for it is dropped.
     */
    public void frameChanged(DocumentWindow old, DocumentWindow now) {
        if (old != null && old != now) {
            stopEditing();
            clearSelection();
        }
    }

    /** Whether any of the bits is set in the refresher's state bits (stateFlags). */
    public boolean hasState(int bits) {
        return (stateFlags & bits) != 0;
    }

    public void requestRepaint() {
        scheduleUpdate(1);
    }

    public void scheduleUpdate(int b) {
        // Without a timer (app.stateFlags bit 8 at construction) no refresh is ever scheduled.
        if (timer == null) {
            return;
        }
        Timer t = timer;
        // Any call with bit 0x20 closes all KeyNavDialogs; exactly 0x20 stops there and queues
        // nothing.
        if ((b & 0x20) != 0) {
            KeyNavDialog.closeAll(true);
            if (b == 0x20) {
                return;
            }
        } else if (b == 0x80 && timerState < 0) {
            context.documentState.updateTitle(null);
            return;
        }
        // 0x100000 alone is dropped unless a timer run is already pending.
        if (b == 0x100000 && timerState <= 0) {
            return;
        }
        // The immediate bits 0x4000 and 0x100000 are never kept; every other bit waits in
        // refreshFlags.
        refreshFlags |= b & ~0x104000;
        // 0x80000 during a run stays queued in refreshFlags but starts no timer, so it waits for
        // the next scheduled run.
        if (b == 0x80000) {
            if (timerState < 0) {
                return;
            }
        }
        // 0x40000 while 0x20000 is pending becomes an immediate refresh.
        if ((b & 0x40000) != 0) {
            if ((refreshFlags & 0x20000) != 0) {
                b = 0x4000;
            }
        }
        // Immediate path: a pending tick is cancelled, 0x4000 is stored (it falls in the 0x14903
        // mask, so the run reaches its last part), and actionPerformed runs on this thread. A bare
        // 0x4000 during a run takes the timer path instead, so actionPerformed is not entered
        // again.
        if ((b & 0x104000) != 0 && (b != 0x4000 || timerState >= 0)) {
            // 立即刷新, 不经过定时器
            t.stop();
            refreshFlags |= 0x4000;
            actionPerformed(null);
            return;
        }
        // If a tick is already pending, the new bits simply join it; e.g. scheduleUpdate(1) then
        // scheduleUpdate(4) give one run with bits 1 and 4.
        if (timerState <= 0) {
            timerState = 0x01;
            t.start();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int flags = refreshFlags;
        AppSystem app = context;
        // With app.stateFlags bit 0x4000 or 8 nothing happens: refreshFlags and timerState keep
        // their values.
        if ((app.stateFlags & 0x4008) != 0) {
            return;
        }
        // The floating-bar check is done at most once per tick: if the bar is up, the property bar
        // has bit 0x02, and the bar is not a KeyNavDialog, the bit is kept and checked again on
        // the next tick.
        if ((flags & 0x1000) != 0) {
            flags &= ~0x1000;
            if (app.checkFloatingBar(null, -1) && (AppSettings.hasPropertyBar & 0x02) != 0) {
                if (AppSettings.currentFloatingBar instanceof KeyNavDialog) {
                    ((KeyNavDialog) AppSettings.currentFloatingBar).toFront();
                } else {
                    flags |= 0x1000;
                }
            }
        }
        FrameDesktopManager desktop = app.documentState;
        if ((flags & 0x0200) != 0) {
            DocumentWindow dw = desktop.getActiveFrame();
            if (dw != null) {
                app.viewManager.setDocument(dw.document, dw.params);
            }
        }
        // refreshFlags keeps only a retried 0x1000 bit, so bits scheduled from here on belong to
        // the next run.
        refreshFlags = flags & 0x1000;
        // With nothing beyond 0x200 and 0x1000, the run ends here, starting the timer again only
        // for a retried floating-bar check.
        if ((flags & ~(0x0200 | 0x1000)) == 0) {
            if ((flags & 0x1000) != 0) {
                timerState = 0x01;
                timer.start();
            } else {
                timerState = 0;
            }
            return;
        }
        ActionTable toolStates = app.toolStates;
        // Marks the run as in progress; scheduleUpdate reads this to update the title at once and
        // to keep 0x80000 queued.
        timerState = -1;
        int mode = app.viewMode;
        DocumentWindow dw = desktop.activeFrame;
        // A frame with flag 0x2000 counts as no frame for the rest of the run.
        if (dw != null && (dw.flags & 0x2000) != 0) {
            dw = null;
        }
        AppDocument newDoc = dw == null ? null : dw.document;

        toolStates.setEnabled(-74, dw != null);
        CommandTarget handler = getActiveView();

        // Any of bits 8, 0x400, 0x20000 or 0x400000 refreshes the editor items. The 4096 scheduled
        // next is not an immediate bit and timerState is -1, so it is queued and starts a new
        // tick.
        if ((flags & 0x420408) != 0) {
            app.editorManager.refreshItems(newDoc, handler, mode, flags);
            scheduleUpdate(4096);
        }
        if ((flags & 0x1800000) != 0 && app.workspace != null) {
            app.workspace.dispatch(0x04, flags, null);
        }
        // Bit 0x40 forces the cached states (lastStatus, lastDocFlags, graphChange) to be applied
        // again and passes this with event 33.
        boolean reset = (flags & 0x40) != 0;
        // Bit 2 handles a document or frame change: view manager, title, header state and the
        // hidden-window item.
        if ((flags & 2) != 0) {
            if (newDoc != null) {
                if (mode != 0) {
                    app.viewManager.setDocument(newDoc, dw.params);
                }
                app.viewManager.notifyDocState(newDoc, 2);
                if (mode == 2) {
                    // View > Master (41) of a presentation switches to the master view (level 2; 3 is a master's title)
                    toolStates.setMaxLevel(41, 2);
                }
                if (headerFlag == 0) {
                    app.sessionState.post(-1, 16393, handler);
                }
            }
            boolean bz = false;
            // bz is true only when there is a document and its frame is iconified. headerFlag then
            // becomes 1 for a shown document, -1 for an iconified one, and 0 with no document;
            // event 17 goes to the view only on the move from -1 to 1.
            if (newDoc != null && !(bz = dw.isIcon())) {
                if (headerFlag <= 0) {
                    if (handler != null && headerFlag < 0) {
                        handler.notifyEvent(17, dw);
                    }
                    headerFlag = 1;
                }
            } else {
                if (newDoc == null) {
                    textHelper.updateBits(0, 0, 7);
                    dismissDialog();
                    toolStates.setMaxLevel(151, 1);
                }
                headerFlag = newDoc == null ? 0 : -1;
            }
            // 276 keeps bit 2 unless some locked or iconified frame has a non-zero activation
            // state; then it is cleared with -3 (~2).
            int _sign = 0x02;
            DocumentWindow[] deskframes = desktop.frames;
            for (int tout = deskframes.length; tout-- > 0; ) {

                // hidden windows: locked, or iconified by Window > Hide (FrameDesktopManager.setFrameIconified)
                if (deskframes[tout].locked || deskframes[tout].isIcon()) {
                    if (deskframes[tout].getActivationState() != 0) {
                        _sign = -3;
                        break;
                    }
                }
            }

            toolStates.removeFlags(276, _sign);
            toolStates.setMaxLevel(274, bz ? 1 : 0);
            desktop.updateTitle(null);
            toolStates.setItemState(821, -3, -1, null);
        } else if ((flags & 0x80) != 0) {
            desktop.updateTitle(null);
        }
        if ((flags & 4) != 0) {
            app.showPanel(handler);
        }
        // 16 sets the bit and -17 (~16) clears it. It is applied on a change, or on a reset run
        // with no document (flagx > 0); e.g. a reset with a document does not apply -17 again if
        // it was the last value.
        int flagx = newDoc == null ? 16 : -17;
        if (flagx != lastStatus || reset && flagx > 0) {
            lastStatus = flagx;
            toolStates.applyFlagsForChars("", flagx);
            // A frame with no document also clears bit 16 of actions 2 and 745.
            if (dw != null && newDoc == null) {
                toolStates.removeFlags(2, -17);
                toolStates.removeFlags(745, -17);
            }
        }
        // Bits 0x800 or 0x40 refresh Undo (18) and Redo (19): the book's undo manager when the
        // sheet tab has the focus, else the focused CellCommand, else both disabled (bit 16 set).
        if ((flags & 0x840) != 0) {
            CellCommand model;
            EmbedUndoManager sheetSteps = null;
            if (handler == null) {
                model = null;
            } else {
                // queryValue(2) gives the part that has the focus; it answers for Undo/Redo where it
                // is an undo model; for the sheet's tab control (SheetTabManager: no cell is edited)
                // the book's steps answer, as Undo (18) and Redo (19) undo them (TableEditMenu)
                Object focused = handler.queryValue(2, null);
                model = focused instanceof CellCommand ? (CellCommand) focused : null;
                sheetSteps = focused instanceof SheetTabManager ? EmbedHelper.resolveUndoManager(app) : null;
            }

            boolean canUndo = sheetSteps != null ? sheetSteps.canUndo() : model != null && model.canUndo();
            boolean canRedo = sheetSteps != null ? sheetSteps.canRedo() : model != null && model.canRedo();
            toolStates.removeFlags(18, canUndo ? -17 : 16);
            toolStates.removeFlags(19, canRedo ? -17 : 16);
        }
        // With no shown document (headerFlag 0 or -1), the underline and item 299 are reset and
        // event 17 goes to the view with null.
        if (headerFlag <= 0) {
            app.pageManager.underline = false;
            toolStates.setItemState(299, 0x08, 0x03, Boolean.FALSE);
            if (handler != null) {
                handler.notifyEvent(17, null);
                handler.notifyEvent(33, reset ? this : null);
                toolStates.applyFlagsWhere(4096, 0x08);
            } else {
                toolStates.applyFlagsMasked(4096, 0x08);
            }
        } else if ((flags & 1) != 0) {
            CharFormat format = app.pageManager;
            // The desktop listener is tied to whether a frame is maximized while the page format
            // counts active items; at edit level 2 this is skipped.
            if (dw != null && getEditLevel() <= 1) {
                if (format.activeCount != 0) {
                    if (!hasEditTarget()) {
                        desktop.attachListener(null, 0);
                    }
                } else if (hasEditTarget()) {
                    desktop.clearPending();
                }
            }
            // The first two terms together need newDoc != null. Past that, the frame needs a
            // handler and a positive state, or a negative state while the desktop's recursion flag
            // 0x04 is set.
            if ((newDoc != null || dw == null) && dw != null && dw.handler != null
                    && (dw.state > 0 || dw.state < 0 && (desktop.recursionFlags & 0x04) != 0)) {
                updateVisibility(desktop.state == 0 ? 0 : -1);
                FileCopier saver = newDoc.getFileCopier();
                if (saver != null) {
                    toolStates.removeFlags(176, saver.locked || saver.getCount() == 0
                            ? -17
                            : 16);
                }
                toolStates.removeFlags(7, FileCopier.enabled ? 16 : -17);
                int t = newDoc.getDocFlags();
                // The three cases are no flags, bit 4 set, and otherwise bit 2 deciding textHelper
                // bit 0x01; 464 is enabled only while the flags are 0.
                if (t != lastDocFlags || (reset && t != 0)) {
                    if (t == 0) {
                        textHelper.updateBits(0, 0, 7);
                    } else if ((t & 4) != 0) {
                        textHelper.updateBits(0, 4, 3);
                    } else {
                        textHelper.updateBits(0, 0x01, 4);
                        textHelper.setBit(0x01, (t & 2) != 0);
                    }
                    toolStates.removeFlags(464, t == 0 ? 16 : -17);
                    lastDocFlags = t;
                }
                // The selection goes to autoShapeManager only after a change or on a reset, so
                // repeated refreshes don't resend it.
                if (graphChange || reset) {
                    graphChange = false;
                    app.autoShapeManager.setSelectedObject(shapeSelection, shapeState);
                }
                handler.notifyEvent(33, reset ? this : null);
                format.apply(false);
            }
        }
        if ((flags & 0x10040) != 0) {
            // Counts frames of the active frame's mode that are neither locked nor flagged 17.
            // With two such frames 686 and 687 are enabled; with one, 687 and 688 also get bit 16.
            int canpaste = 0;
            if (newDoc != null) {
                int m = dw.mode;
                DocumentWindow[] dws = desktop.frames;
                for (int t = dws.length; t-- > 0; ) {
                    DocumentWindow frame = dws[t];
                    if (frame.mode == m && !frame.locked && !frame.hasFlag(17)) {
                        canpaste++;
                    }
                }
            }
            // setEnabled keeps its own flag bit: it is cleared again once two windows can be compared
            toolStates.setEnabled(686, canpaste > 1);
            toolStates.setEnabled(687, canpaste > 1);
            if (canpaste <= 1) {

                toolStates.removeFlags(687, 16);
                toolStates.removeFlags(688, 16);
            }

            toolStates.removeFlags(686, canpaste > 1 ? -17 : 16);
            // While 686 is checked, 687 and 688 follow the same count.
            if (toolStates.isChecked(686)) {
                toolStates.removeFlags(687, canpaste > 1 ? -17 : 16);
                toolStates.removeFlags(688, canpaste > 1 ? -17 : 16);
            }
        }
        if ((flags & 0x200000) != 0) {
            Vector vcx = AppSystem.instances;
            try {
                // indp starts at -1, so the first instance whose panel is a ValueListener reads
                // the keys and passes the bitset on to the rest; errors from any instance end the
                // loop quietly.
                int indp = -1;
                for (int t = vcx.size(); t-- > 0; ) {
                    AppSystem tix = (AppSystem) vcx.get(t);
                    indp = tix.actionRouter.updateLockIndicator(indp, null);
                }
            } catch (Throwable ex) {
            }
        }
        // Bit 0x2000 refreshes the tool panel (selectionCache) when it exists.
        if ((flags & 0x2000) != 0) {
            if (app.selectionCache != null) {
                app.selectionCache.updateForSelection(0);
            }
        }
        if ((flags & 0x80000) != 0) {
            int size = pendingDocs.size();
            if (size > 0) {
                // Without property-bar bit 0x02, each queued document is taken off the end and
                // passed to findFrame with 6. Otherwise 0x80000 is queued again; during the run
                // scheduleUpdate keeps it without starting the timer.
                if ((AppSettings.hasPropertyBar & 0x02) == 0) {
                    for (int i = size; i-- > 0; ) {
                        AppDocument deleteNode = (AppDocument) pendingDocs.remove(i);
                        desktop.findFrame(deleteNode,
                                6,
                                emo.doors.KeyedValues.asInt(deleteNode.getAttribute(1)) != 0);
                    }
                } else {
                    scheduleUpdate(524288);
                }
            }
        }
        // Without any of bits 1, 2, 0x100, 0x800, 0x4000 or 0x10000 the run ends here. timerState
        // returns to 0 unless a call made during the run has already armed a new tick.
        if ((flags & 0x14903) == 0) {
            if (timerState < 0) {
                timerState = 0;
            }
            return;
        }
        String snapshot = "";
        boolean btxt = false;
        boolean bgray = false;
        if (newDoc != null) {

            DocumentSettings settings = app.getLayoutHelper();
            // mode is reused here as the frame's count, the index the view options are read for.
            mode = dw.getCount();

            FileCopier saver2 = newDoc.getFileCopier();

            if (!settings.hasDocumentOption(newDoc, -1) && !settings.isDocumentReady(newDoc)) {
                saver2.check(true, true);
            }

            // When check(false, false) fails, textHelper bits 3..9 are taken from the settings.
            // bgray first carries view option 0x02 into bit 4, then is replaced by the global
            // option 0x04, which is what SetSnapshotEnable finally gets.
            if (!saver2.check(false, false)) {

                btxt = true;
                textHelper.setBit(0x03, settings.hasViewOption(newDoc, mode, 0x01));
                bgray = settings.hasViewOption(newDoc, mode, 0x02);
                textHelper.setBit(0x04, bgray);
                bgray = settings.hasOption(0x04);
                boolean val = settings.hasDocumentOption(newDoc, 0x08);
                textHelper.setBit(0x05, val);
                if (!val) {
                    textHelper.setBit(0x06, settings.hasOption(0x08));
                }
                textHelper.setBit(0x08, settings.hasViewOption(newDoc, mode, 0x20));
                textHelper.setBit(0x07, settings.hasDocumentOption(newDoc, 0x20));

                textHelper.setBit(0x09, settings.hasViewOption(newDoc, mode, 0x10));
            }
        }
        // Otherwise bits 3..9 (mask 0x3F8) are cleared.
        if (!btxt) {
            textHelper.updateBits(0, 0, 0x03F8);
        }
        // flag 20 and reflect 32 make providers receive a null argument; the result is not read.
        // If refreshCount also has bit 32, invokeDataCommand(20) follows.
        broadcast(4235, 20, snapshot, 32);
        textHelper.flush(toolStates, 67108864, reset);
        ENativeMethods.SetSnapshotEnable(!bgray);
        if (timerState < 0) {
            timerState = 0;
        }
        // Last step of a full run: the enabled state of every CommandAction is brought in line
        // with the table.
        CommandAction.updateEnabledAll(toolStates.actions);
    }

    public Object broadcast(int command, int flag, Object src, int reflect) {
        int mask = ThemeManager.refreshCount;
        // Nothing happens unless ThemeManager.refreshCount has bit 0x10. The provider list is
        // looked up once and cached in holder4.
        if ((mask & 0x10) != 0) {
            Object values = holder4;
            if (values == this) {
                values = context.invokeDataCommand(137, ApplicationInfoProvider.class, this, null);
                holder4 = values;
            }
            Object[] result = null;
            if (values != null) {
                Class type = src instanceof Class ? (Class) src : null;
                // src reaches the providers only when flag and reflect are both 0 and src is not a
                // Class; a Class src instead filters the answers by type.
                Object arg = (flag | reflect) == 0 && type == null ? src : null;
                ApplicationInfoProvider[] ras = (ApplicationInfoProvider[]) values;
                final int size = ras.length;
                for (int i = 0; i < size; ++i) {
                    if (ras[i] == null) {
                        continue;
                    }
                    try {
                        Object v = ras[i].getApplicationInfo(command, arg);
                        if (v == null) {
                            continue;
                        }
                        // For flag 192 the first non-null answer of the right type is returned at
                        // once. Any other flag collects the matching answers into an array of that
                        // type, at the provider's index; the array stays null when none match or
                        // no type was given.
                        if (flag != 192) {
                            // 非 192 时收集为数组
                            if (type != null && (type == Object.class || type.isInstance(v))) {
                                if (result == null) {
                                    result = (Object[]) Array.newInstance(type, size);
                                }
                                result[i] = v;
                            }
                            continue;
                        }
                        if (type != null && !type.isInstance(v)) {
                            continue;
                        }
                        return v;
                    } catch (Throwable e) {
                    }
                }
            }
            // Reached for flags other than 192, or when 192 found no answer; any shared bit
            // between refreshCount and reflect then also runs the data command flag.
            if ((mask & reflect) != 0) {
                context.invokeDataCommand(flag, null, src, null);
            }
            return result;
        }
        return null;
    }

    public boolean hasEditTarget() {
        if (context.documentState.maximizedFrame != null) {
            return true;
        }
        return false;
    }

    public int getEditLevel() {
        // 0: no maximized frame; 1: a maximized frame; 2: maximized with menuFlags bit 0x80, which
        // makes requestUpdate ignore calls.
        return context.documentState.maximizedFrame == null
                ? 0
                : ((context.documentState.menuFlags & 0x80) == 0 ? 1 : 2);
    }

    int updateStateBits(int old, int mode) {
        // A call with the same slot twice zeroes all stateFlags, including bits from
        // setCommandFlags.
        if (old == mode) {
            return stateFlags = 0;
        }
        int state = stateFlags;
        // Each slot owns byte old*8. Leaving a slot clears its byte and records tiling in bit
        // 0x10. The return value is stateFlags shifted so that the byte of mode is lowest; when
        // old is negative nothing is stored.
        if (old >= 0) {
            old *= 8;
            state &= ~(0xFF << old);
            if (context.documentState.tiled) {
                state |= (0x10 << old);
            }
            stateFlags = state;
        }
        if (mode >= 0) {
            state >>= (mode * 8);
        }
        return state;
    }

    /** True while an edit mode is on (the last setEditing had a mode other than 0). */
    public boolean editing;

    public void setEditing(int mode) {
        // Entering an edit mode saves tiling in byte 1 (action 84 checked) or 0 and returns the
        // byte of 3 or 2, which is ignored. Leaving reads the same byte back; e.g. byte 0 = 0x10
        // turns tiling on again and restores the bounds.
        this.editing = mode != 0;
        AppSystem app = context;
        app.documentState.state = mode;
        boolean edit = app.toolStates.isChecked(84);
        if (mode != 0) {
            MenuSelectionHandler.clearSelection();
            updateStateBits(edit ? 1 : 0, edit ? 3 : 2);
        } else {
            if ((updateStateBits(-1, (edit ? 1 : 0)) & 0x10) != 0) {
                app.documentState.tiled = true;
                app.documentState.restoreBounds();
            }
        }
        app.frameManager.setProperty(0x3D, mode == 0 ? null : Boolean.TRUE);
        // -1 hides the tool panel during the edit; 0 lets the stored setting decide again. -259 is
        // ~258, undoing the 258 editor mode.
        updateVisibility(mode != 0 ? -1 : 0);
        app.toolStates.setEnabled(13, mode != 0);
        app.editorManager.setMode(mode != 0 ? 258 : -259);
    }

    public void setWaiting(boolean timer) {
        // The lock bit is set or cleared without scheduling (flag 0), and then one ordinary
        // refresh with bit 1 is queued.
        applyLock(timer, 0);
        scheduleUpdate(1);
    }

    protected void applyLock(boolean timer, int flag) {
        // Bit 0x40000000 is ORed onto every action and then masked off again for 17, 279 and 280;
        // false masks it off everywhere.
        if (timer) {
            context.toolStates.orFlags(0x40000000);
            context.toolStates.removeFlags(17, ~0x40000000);
            context.toolStates.removeFlags(279, ~0x40000000);
            context.toolStates.removeFlags(280, ~0x40000000);
        } else {
            context.toolStates.maskFlags(~0x40000000);
        }
        // Negative flag queues bit 0x100; positive queues 0x104000, which holds both immediate
        // bits, so the refresh runs before this returns.
        if (flag < 0) {
            scheduleUpdate(256);
        } else if (flag > 0) {
            scheduleUpdate(1064960);
        }
    }

    public void enableItem(int itemId) {
        // -0x09 is ~8, clearing the bit that disableItem sets, as include and exclude do.
        context.toolStates.removeFlags(itemId, -0x09);
    }

    public void disableItem(int itemId) {
        context.toolStates.removeFlags(itemId, 0x08);
    }

    public boolean canSelect(int appId) {
        // Application 2 may always select; any other needs one of bits 0x100405 in totleSelect.
        if (appId != 0x02 && (context.autoShapeManager.totleSelect & 0x100405) == 0) {
            return false;
        }
        return true;
    }

    public int getFlag(AppDocument doc2) {
        // Only a Boolean TRUE gives 1; any other value or null gives 0.
        Object info = doc2.getProperty(600010, 0x01, 0x01);
        return info instanceof Boolean && ((Boolean) info).booleanValue() ? 0x01 : 0;
    }

    private void dismissDialog() {
        if (context.macroPanel != null) {
            context.macroPanel.selectItem(null);
        }
    }

    protected boolean canShowMenu() {
        DocumentWindow dw = context.documentState.activeFrame;
        CharFormat format = context.pageManager;
        // Needs an active mode-0 frame with no view override, a page format that is not busy and
        // has no selection, action 123 enabled, and an answer to query 0x0D.
        if (dw != null && dw.mode == 0 && activeView == null
                && !format.busy && format.selectionCount == 0
                && context.toolStates.isEnabled(123)
                && dw.query(0x0D, null) != null) {
            return true;
        }
        return false;
    }

    public boolean hasProperty(int scope) {
        CommandTarget handler = getActiveView();
        // The scope moves to bits 8 and up; e.g. scope 1 asks for 0x136.
        if (handler != null && handler.queryValue((scope << 8) | 0x36, null) != null) {
            return true;
        }
        return false;
    }

    protected void applyTypeState(int mode) {
        ActionTable toolStates = context.toolStates;
        if (mode == 1) {
            toolStates.setMaxLevel(105, 1);
        }
        if (mode != 0) {
            toolStates.setMaxLevel(141, 1);
        } else {
            toolStates.setMaxLevel(141, 0);
        }
        if (mode == 2) {
            toolStates.setMaxLevel(114, 0);
        } else {
            // Mode 2 only limits 114; every other mode sets 319 from the text level (mode 0) or
            // the other level.
            toolStates.setMaxLevel(319, mode == 0 ? context.pageManager.textLevel
                    : context.pageManager.otherLevel);
        }
        // Built-in modes 0..2 use the masks 1, 2 and 4; every external mode shares 2048.
        toolStates.applyFlagsMasked(mode < 3 ? (1 << mode) : 2048, Integer.MIN_VALUE);

        if (activeIndex == 0) {
            toolStates.applyFlagsForChars("", Integer.MIN_VALUE);
        }
    }

    protected void applyTextState(Object format, int state) {
        if (format != null) {
            // -1 when menuFlags has 0x400 makes applyLock queue bit 0x100; otherwise nothing is
            // queued and 274 is also kept out of the lock.
            int bytes = (context.documentState.menuFlags & 0x400) == 0 ? 0 : -1;
            applyLock(state > 0, bytes);
            if (state > 0) {
                // A positive 0x40000000 sets the bit again on 17, which applyLock just cleared.
                context.toolStates.removeFlags(17, 0x40000000);
                if (bytes == 0) {
                    context.toolStates.removeFlags(274, ~0x40000000);
                }
            }
            return;
        }
        context.toolStates.applyFlagsForChars("", state);
    }

    public void setMode(int mode) {
        // Items 151, 783, 798 and 799 get bit 16 cleared (-17) for modes 0..380 and set for
        // others; a negative mode then counts as 1 for the level.
        int flagx = mode >= 0 && mode < 381 ? -17 : 16;
        context.toolStates.removeFlags(151, flagx);
        context.toolStates.removeFlags(783, flagx);
        context.toolStates.removeFlags(798, flagx);
        context.toolStates.removeFlags(799, flagx);
        if (mode < 0) {
            mode = 1;
        }
        // Mode 6 is capped at level 1 when the selected shape is neither a chart edit nor a sheet
        // chart, or when it sits in a group.
        if (mode == 6 && shapeState != null
                && (!shapeState.isChartEdit() && !shapeState.isSheetChart() || shapeState.isInGroup())) {
            context.toolStates.setMaxLevel(151, 1);
        } else {
            context.toolStates.setMaxLevel(151, mode);
        }
    }

    /**
     * @return bitset, bit 0=1:capsLock, bit 1=1: numLock, bit 2=1: scrollLock
     */
    protected int getLockKeyState() {
        // With ThemeManager.osType 1 the keys are never queried and 0 is reported. Otherwise caps
        // and scroll lock on gives 1 + 4 = 5.
        if (ThemeManager.osType == 0x01) {
            return 0;
        }
        Toolkit kit = Toolkit.getDefaultToolkit();
        int lock = kit.getLockingKeyState(KeyEvent.VK_CAPS_LOCK) ? 1 : 0;
        if (kit.getLockingKeyState(KeyEvent.VK_NUM_LOCK)) {
            lock += 2;
        }
        if (kit.getLockingKeyState(KeyEvent.VK_SCROLL_LOCK)) {
            lock += 4;
        }
        return lock;
    }

    protected int updateLockIndicator(int lock, Component keyb) {
        Component body = keyb;
        // Without an explicit component the current panel is used. A component passed in forces
        // the value through even if unchanged; a panel that is no ValueListener leaves lock as
        // given, e.g. still -1.
        if (keyb == null) {
            keyb = context.currentPanel;
        }
        if (keyb instanceof ValueListener) {
            if (lock < 0) {
                lock = getLockKeyState();
            }
            if (lock != lastLock || body != null) {
                lastLock = (byte) lock;
                ((ValueListener) keyb).onValue(lock);
            }
        }
        return lock;
    }

    public boolean ensureToolPanel(boolean select) {
        // true only when the panel already existed; a new panel is made with the wanted
        // visibility, added at index 2 of the editor panel, and false is returned, so callers
        // don't set it again.
        if (timer == null) {
            return (false);
        }
        if (context.selectionCache == null) {
            FormulaBar comp = (FormulaBar) DialogFactory.create(
                    "app.editor.keyinput.FormulaBar", context);
            context.selectionCache = comp;
            ((JComponent) comp).setVisible(select);
            context.editorPanel.add((JComponent) comp, 2);
            if (select) {
                context.editorPanel.revalidate();
            }
            return (false);
        }
        return (true);
    }

    protected int computeOffset(int mode) {
        int k = 0;
        // Each hidden bar takes 0x18 off; with both hidden the offset is -48.
        if (context.toolStates.isChecked(76)
                && (context.currentPanel == null || !context.currentPanel.isVisible())) {
            k = -0x18;
        }
        if (mode == 0 && context.toolStates.isChecked(75) && !isToolPanelVisible()) {
            k -= 0x18;
        }
        return k;
    }

    /**
     * 更新工具栏面板可见属性
     */
    public void updateVisibility(int mode) {
        // Mode 0 follows layout slot 6c: 1 shows the panel, 2 shows it only where isSelectable,
        // any other value hides it. Mode 1 always shows it; other modes, e.g. -1, hide it.
        int mask = context.getLayoutHelper().getIntSlot6c();
        boolean select = false;
        if (mode == 0) {
            select = mask == 0x01 || (mask == 0x02 && isSelectable());
        } else if (mode == 1) {
            select = true;
        }
        if (select != isToolPanelVisible()) {
            // Action 791 is updated only for a panel that already existed; on first creation the
            // panel gets its visibility when made.
            if (ensureToolPanel(select)) {
                ((JComponent) context.selectionCache).setVisible(select);
                context.getToolStates().setEnabled(791, select);
            }
        }
    }

    protected boolean isSelectable() {
        DocumentWindow dw = context.documentState.activeFrame;
        // A frame counts when either activeIndex is 0 or the frame itself is in mode 0.
        if (dw != null
                && (activeIndex == 0 || dw.mode == 0)) {
            return true;
        }
        return false;
    }

    public void setZoom(int type) {
        // The type is stored both as action 75's state and in layout slot 6c, which
        // updateVisibility then reads.
        context.toolStates.setState(75, type);
        context.getLayoutHelper().setIntSlot6c(type);
        updateVisibility(0);
    }

    public boolean isToolPanelVisible() {
        Component comp = (Component) context.selectionCache;
        if (comp != null && comp.isVisible()) {
            return true;
        }
        return false;
    }

    public void setVisibleFlag(int id, boolean visible) {
        if (id < 0) {
            id = context.viewMode;
        }
        // Same slot mapping as changeSheet: id 0x40010000 is slot 4, so bit 16 is set or cleared.
        int x = id < 3 ? id : ((id >> 16) - 0x4000 + 3);
        if (visible) {
            stateTableFlag |= (1 << x);
        } else {
            stateTableFlag &= ~(1 << x);
        }
    }


    // ---- enabling of actions (bit 8 of an action's flags holds it disabled)

    /** Lets the action run again (clears its disabling bit). */
    public void include(int itemId) {
        context.toolStates.removeFlags(itemId, -0x09);
    }

    /** Holds the action back (sets its disabling bit). */
    public void exclude(int itemId) {
        context.toolStates.removeFlags(itemId, 0x08);
    }

    public void enable(int itemId) {
        include(itemId);
    }

    public void disable(int itemId) {
        exclude(itemId);
    }

    // ---- updates

    /** Brings the tool states up to date; Undo and Redo too (0x800: a step was recorded, EmbedHelper). */
    public void refresh() {
        // Bits 1 and 0x800: the per-document states plus Undo and Redo.
        scheduleUpdate(1 | 0x800);
    }

    // The on/off state of commands set by the view options (DocumentSettings.applyIntSlot82: the
    // comments shown in full turn command 0's state on).
    private final java.util.Map<Integer, Boolean> commandStates = new java.util.HashMap<Integer, Boolean>();

    /** Sets the state of the command; the tool states are brought up to date. */
    public void setCommandState(int command, boolean on) {
        // A repeated call just replaces the stored value and queues another refresh.
        commandStates.put(Integer.valueOf(command), Boolean.valueOf(on));
        scheduleUpdate(1);
    }

    /** The state setCommandState gave the command (false until set). */
    public boolean getCommandState(int command) {
        // Unset commands and those set false both read false.
        return Boolean.TRUE.equals(commandStates.get(Integer.valueOf(command)));
    }

    // Flag bits kept per listener (bit 30: the listener of a frame selection, FrameDesktopManager).
    private final java.util.Map<ActionListener, Integer> listenerFlags = new java.util.IdentityHashMap<ActionListener, Integer>();

    /**
     * Sets flag bits of the listener: a positive value ORs its bits in, a negative one is a mask
     * ANDed with them; a listener left with no bits is dropped.
     */
    public void applyListener(ActionListener listener, int bits) {
        // null is ignored. Example: 0x40000000 ORs in bit 30; a later ~0x40000000 leaves 0, so the
        // entry is removed. A positive value on an unknown listener that gives 0 (e.g. 0) stores
        // nothing.
        if (listener == null) {
            return;
        }
        Integer old = listenerFlags.get(listener);
        // The map compares listeners by identity, so equal but distinct listeners keep separate
        // bits.
        int flags = old == null ? 0 : old.intValue();
        flags = bits >= 0 ? flags | bits : flags & bits;
        if (flags == 0) {
            listenerFlags.remove(listener);
        } else {
            listenerFlags.put(listener, flags);
        }
    }

    /** The flag bits of the listener (0 when it has none). */
    public int getListenerFlags(ActionListener listener) {
        Integer flags = listenerFlags.get(listener);
        return flags == null ? 0 : flags.intValue();
    }

    public void refresh(int bits) {
        scheduleUpdate(bits);
    }

    public void postUpdate(int bits) {
        scheduleUpdate(bits);
    }

    public void update() {
        scheduleUpdate(1);
    }

    public void update(int bits) {
        scheduleUpdate(bits);
    }

    public void flush() {
        scheduleUpdate(1);
    }

    public CommandTarget getCommandTarget() {
        return getActiveView();
    }

    public ApplicationInfoProvider findAppInfoProvider(AppDocument doc, int appId) {
        return getHandler(doc, appId);
    }

    public ApplicationInfoProvider findProvider(AppDocument doc, int appId) {
        return getHandler(doc, appId);
    }

    public ApplicationInfoProvider forOwner(AppDocument doc, int appId) {
        return getHandler(doc, appId);
    }

    public ApplicationInfoProvider resolveProvider(AppDocument doc, int appId) {
        return getHandler(doc, appId);
    }

    // ---- commands: group (the handler), command, argument, data

    /**
     * Runs the command in the handler of the group; true where a handler took it. Group 11 gives the value
     * (arg, data) of a format command to the selected objects: the object format handler (kind 12,
     * TextFormatHandler) takes it as a query, which carries the data.
     */
    public boolean execute(int group, int command, int arg, Object data) {
        // Group 11 answers true when the format query gives any non-null value.
        if (group == 11) {
            return query(12, command, arg, data) != null;
        }
        // Only a MenuButton reaches dispatch; any other data object is passed as null there.
        return dispatch(group, command, arg, data instanceof MenuButton ? (MenuButton) data : null, 0, 0);
    }

    public boolean execute(int group, int command, Object data, int arg) {
        return execute(group, command, arg, data);
    }

    public boolean execute(int group, Object data) {
        return execute(group, 0, 0, data);
    }

    public boolean execute(int group) {
        return execute(group, 0, 0, null);
    }

    public boolean postCommand(int group, int command, int arg, Object data) {
        return execute(group, command, arg, data);
    }

    public boolean postCommand(int group, int command, int arg, Object data, int args, int param) {
        // Like execute, but with the two extra integers and no special case for group 11.
        return dispatch(group, command, arg, data instanceof MenuButton ? (MenuButton) data : null, args, param);
    }

    public boolean postFullCommand(int group, int command, int arg, Object data, int args, int param) {
        return postCommand(group, command, arg, data, args, param);
    }

    public boolean performAction(int group, int command, int arg, Object data) {
        return execute(group, command, arg, data);
    }

    public boolean dispatchAction(int group, int command, int arg, Object data) {
        return execute(group, command, arg, data);
    }

    public boolean dispatchValue(int group, int command, int arg, Object data) {
        return execute(group, command, arg, data);
    }

    /**
     * Tells the handlers of the change. Group 2, a view change of ToolMenuHandler (55..59, 75, 660),
     * is a query the application's view handler (kind 5: ViewCommandHandler, TableCommandHandler,
     * ViewActions) takes in its handleQuery.
     */
    public boolean notifyChange(int group, int command, int arg, Object data) {
        // Group 2 answers true when the view handler's query gives any non-null value; other
        // groups go through execute, including its group-11 case.
        if (group == 2) {
            return query(5, command, arg, data) != null;
        }
        return execute(group, command, arg, data);
    }

    public boolean invoke(int group, int command, int arg, Object data, int args, int param) {
        return postCommand(group, command, arg, data, args, param);
    }

    /** Tells the active view and the application handlers of the event (see dispatchCommand). */
    public void fire(int event, Object data) {
        dispatchCommand(event, data);
    }

    public void fireAction(int event, Object data) {
        dispatchCommand(event, data);
    }

    public void fireEvent(int event, Object data) {
        dispatchCommand(event, data);
    }

    /** Runs the command (execute(group, command, arg, data)) once the events now waiting are handled. */
    public void post(final int group, final int command, final int arg, final Object data, int delay, int flags) {
        // Runs on the Swing event thread after the events already queued there; the boolean result
        // of execute is dropped.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                execute(group, command, arg, data);
            }
        });
    }

    /** Tells the active view and the application handlers of the change (see fire). */
    public void notifyChange(int event) {
        fire(event, null);
    }

    /** Sets the flag hasFlag reads (e.g. -1: full screen). */
    public void setFlag(int index, boolean on) {
        if (on) {
            // Index values are kept in a set, so setting one twice leaves it set once and a single
            // false clears it.
            routerFlags.add(Integer.valueOf(index));
        } else {
            routerFlags.remove(Integer.valueOf(index));
        }
    }

    /** Whether the router takes commands now (it is not blocked). */
    public boolean isActive() {
        // False while activeTask is set or setLocked(true) is in force.
        return !isBlocked();
    }

    /** Tells the command of the group (with its argument) and the text shown for it (see notifyChange). */
    public boolean dispatchWithText(int group, int command, int arg, String text) {
        return notifyChange(group, command, arg, text);
    }

    // The slide the commands act on in a presentation (-1: none)
    private int slideIndex = -1;

    public void setSlideIndex(int index) {
        this.slideIndex = index;
    }

    public int getSlideIndex() {
        return slideIndex;
    }

    /** Sets state bits of the command table (SheetActionHandler: 8388608 after a protection change). */
    public void setCommandFlags(int flags) {
        // Bits only accumulate here; they are cleared by updateStateBits, partly when a slot is
        // left and entirely when old equals mode.
        stateFlags |= flags;
    }

    // A table command unlocks the router before it changes the mode; kept and given back
    private boolean storedLocked;

    public void setLocked(boolean locked) {
        storedLocked = locked;
    }

    public boolean isLocked() {
        return storedLocked;
    }
    /** The flags setFlag sets (e.g. -1: full screen; 65536). */
    private final java.util.Set<Integer> routerFlags = new java.util.HashSet<>();

    /** Runs the command in the handler of the group (see execute); gives whether one took it. */
    public Object dispatchCommand(int group, int command, int arg, Object data) {
        // The boolean of execute, boxed, e.g. Boolean.FALSE when no handler took the command.
        return Boolean.valueOf(execute(group, command, arg, data));
    }

    /** The application handler of the view mode (see getHandler(AppDocument, int)). */
    public Object getHandler(int mode) {
        return getHandler(null, mode);
    }

    /** Non-zero while the router runs a long task (activeTask) or is locked. */
    public int getRouterStatus() {
        // 1 while a long task is set or the stored lock is on, else 0; isBlocked and getStatus
        // build on it.
        return activeTask != null || storedLocked ? 1 : 0;
    }

    public int getStatus() {
        return getRouterStatus();
    }

    public boolean hasFlag(int index) {
        return routerFlags.contains(Integer.valueOf(index));
    }

    /** Whether any of the bits is set in the refresher's state bits (see hasState). */
    public boolean hasPermission(int bits) {
        return hasState(bits);
    }

    /** Whether the router refuses commands now (a long task runs or it is locked). */
    public boolean isBlocked() {
        return getRouterStatus() != 0;
    }

    /** Whether the formula bar (the tool panel, context.selectionCache) is shown. */
    public boolean isFormulaBar() {
        return isToolPanelVisible();
    }

    /** 0 hidden, 1 shown, 2 shown where selectable (see setZoom/updateVisibility). */
    public void setFormulaBar(int type) {
        setZoom(type);
    }

    /** Shows the panel of the current view slot (its visibility follows command 76); the number is not used. */
    public void showPanel(int panel) {
        context.refreshPanel(false);
    }
}
