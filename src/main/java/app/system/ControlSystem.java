/*
 * Starts, shows, switches and shuts down the main application window. main and realMain record the
 * start time and pass a new instance to AppSystem.runOnEventThread. Its run either hands the files
 * to an already running instance, or builds a new AppSystem, shows its frame and opens the
 * argument files or a default document. initialize builds the frame, panels and bar manager from
 * flags and stored options, and showFrame does the one-time setup of the first showing. startHelp
 * and closeHelp share static state (the two help processes, lastHelp, macroEditorBounds and each
 * instance's lastBounds) to narrow frames beside a help window and put them back afterwards.
 */
package app.system;

import app.dnd2.OfficeContext;
import app.dialog3.AutoRestoreDialog;
import app.dialog3.FileCopier;
import app.dialog3.RecoveryCache;
import app.sheet.util.DocumentTools;
import app.sheet.util.SheetUtil;
import app.sketch.ctx.SketchServices;
import app.text.style.group.GroupManager;
import app.ui.Borders;
import app.ui.KeyNavDialog;
import app.ui.MenuSelectionHandler;
import app.ui.ScreenBounds;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.TooltipManager;

import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import emo.doors.settings.DocumentSettings;
import emo.ebeans.data.PluginManager;
import emo.enative.ENativeMethods;
import emo.file.print.PrintCommand;
import emo.net.UsageReporter;
import emo.net.onlinediscussion.ChatServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;

/**
 * Listens to the floating application switcher: actionPerformed only reacts to events whose source
 * is sheetManager. It is also the Runnable that AppSystem.runOnEventThread runs, for both the
 * first start and later re-layout passes.
 */
public class ControlSystem implements ActionListener, Runnable {
    /**
     * When set, exitSystem stops right after its early checks. It closes the shell and calls
     * System.exit(-1) without saving layout or options.
     */
    protected static boolean inErrorLog;
    public static final boolean NEED_CHECK_CDKEY = false;
    private AppSystem mainControl;
    /**
     * Command-line arguments kept by realMain for run. They stay null in print mode, where the
     * arguments are printed instead.
     */
    private String[] files;
    private int shown;
    /**
     * Status bar state last applied to toggle 76. run compares it with the toggle and flips it
     * after executing the change.
     */
    private boolean statusBarVisible;
    /**
     * Ten ints, as two slots of five (x, y, width, height, state) at offsets 0 and 5. Slot 0 holds
     * the geometry from before the first help started, and slot 5 holds the geometry from when a
     * second help started while the first still ran.
     */
    private int[] lastBounds;
    /**
     * Same ten-int layout as lastBounds, but for AppSystem.mainFrame, and static because only one
     * such frame exists.
     */
    private static int[] macroEditorBounds;
    /**
     * True when the latest startHelp stored its process as screenHelp. closeHelp only restores the
     * slot-5 geometry when the help being closed is of this kind.
     */
    private static boolean lastHelp;
    /**
     * Running help processes. getHelp hands one back only while exitValue still throws, meaning
     * the process is still running.
     */
    protected static Process screenHelp;
    protected static Process contentHelp;
    /**
     * Set by main and passed to UsageReporter when the frame is disposed at exit.
     */
    private static long startTime;
    private static boolean isCORBAStart;

    /**
     * Instances come from realMain, which passes them to the event thread before mainControl is
     * set.
     */
    protected ControlSystem() {}

    /**
     * Keeps the GC monitor busy while building. The busy state is cleared here only when
     * stateFlags lacks bit 0x2, that is, when the frame is shown at the end.
     */
    protected void initialize(AppSystem mainControl, Container container) {
        this.mainControl = mainControl;
        if (!AppSystem.exiting) {
            GcMonitorThread.ensureStarted();
            GcMonitorThread.setBusy(true);
        }
        int stateFlags = mainControl.stateFlags;
        int mode = AppSystem.runMode;
        Frame frame;
        // A new FrameWindow is made only without a given container and when in run mode 0 or with
        // stateFlags 0x2. Otherwise the existing hostFrame and the caller's container are used.
        if (container == null && (mode == 0 || (stateFlags & 0x00000002) != 0)) {
            FrameWindow frameWindow = new FrameWindow(mainControl, 0);
            mainControl.hostFrame = frameWindow;
            frame = frameWindow;
            container = frameWindow.getContentPane();
            if (mode == 0) {
                GcMonitorThread.register(frameWindow);
                frameWindow.setFocusTraversalPolicy(ComponentUtil2.forMode(2));
            }
        } else {
            frame = mainControl.hostFrame;
        }
        // A String result is resolved a second time. Any non-null result clears stateFlags bit
        // 0x4, which skips the QuickStart task below, and sets modeBits 0x20100.
        Object resolved = mainControl.resolveRunMode(null);
        int systemFlags = AppSystem.systemFlags;
        // Plugins load only while bit 0 of ThemeManager.refreshCount is clear, and loadPlugins'
        // result is ORed into it. With systemFlags 0x20000 the install directory is not passed.
        if ((ThemeManager.refreshCount & 1) == 0) {
            Object configDir = mainControl.systemConfig.getInfo(1, null, 0);
            Object pluginInfo = PluginConstants.pluginInfo;
            ThemeManager.refreshCount |= PluginManager.loadPlugins(
                    RecoveryCache.getConfigDir(),
                    (systemFlags & 0x00020000) != 0 ? null : SystemPaths.getInstallDir(),
                    pluginInfo, null, configDir
                );
        }
        if (resolved instanceof String) {
            resolved = mainControl.resolveRunMode(resolved);
        }
        if (resolved != null) {
            stateFlags = mainControl.stateFlags &= ~0x00000004;
            mainControl.modeBits |= 0x00020100;
        }
        // Recovery data, settings and recent files load before the font is taken from the layout
        // helper, which reads those settings.
        RecoveryCache.loadRecovery(mainControl);
        DocumentManager documentManager = mainControl.doorManager;
        documentManager.loadSettings();
        documentManager.loadRecentFiles();
        DocumentSettings layoutHelper = mainControl.getLayoutHelper();
        ThemeManager.setFont(layoutHelper.getUserNameOption(), layoutHelper.getIndentWidth());
        // Decides pendingRepaint unless modeBits already has 0x40000. System flag 0x40000 makes it
        // pending unless 0x800000 is also set. Otherwise option (0,3,19) decides: TRUE means
        // pending. An unset option uses flag 0x200000 (again unless 0x800000), or else run mode 0.
        // For example, run mode 0 with no flags and the option unset gives pending true.
        boolean pending = false;
        int modeBits = mainControl.modeBits;
        if ((modeBits & 0x00040000) == 0) {
            if ((systemFlags & 0x00040000) != 0) {
                if ((systemFlags & 0x00800000) == 0) pending = true;
            } else {
                Object setting = documentManager.getOption(0, 3, 19);
                if (setting == null) {
                    if ((systemFlags & 0x00200000) != 0) {
                        if ((systemFlags & 0x00800000) == 0) pending = true;
                    } else if (AppSystem.runMode == 0) {
                        pending = true;
                    }
                } else if (Boolean.TRUE.equals(setting)) {
                    pending = true;
                }
            }
            mainControl.pendingRepaint = pending;
        }
        // After event 4239, a modeBits 0x40000 bit cancels pending and is kept. Otherwise
        // AppSystem.systemFlags is read again: if 0x40000, or a 0x200000 absent from the earlier
        // snapshot, is now set, pending becomes true exactly when 0x800000 is clear.
        mainControl.toolStates.fireEvent(4239, -1, null, 0);
        int newModeBits = mainControl.modeBits | (modeBits & 0x00040000);
        if ((newModeBits & 0x00040000) != 0) {
            pending = false;
            mainControl.modeBits = newModeBits;
        } else if ((systemFlags & 0x00040000) == 0) {
            int currentFlags = AppSystem.systemFlags;
            if ((currentFlags & 0x00040000) != 0 || ((systemFlags & 0x00200000) == 0 && (currentFlags & 0x00200000) != 0)) {
                pending = (currentFlags & 0x00800000) == 0;
            }
        }
        mainControl.pendingRepaint = pending;
        // Bit 0x400 is stored in modeBits. The extra 0x10107 only goes into the local value passed
        // to applyModeBits, the bar manager, window state, layout and session restore.
        if (pending) {
            mainControl.modeBits = (newModeBits |= 0x00000400);
            newModeBits |= 0x00010107;
        }
        mainControl.systemConfig.applyModeBits(-1, newModeBits);
        // The QuickStart helper starts only when stateFlags bit 0x4 survived the run-mode check
        // above.
        if ((stateFlags & 0x00000004) != 0) runTask();
        WindowFramePanel framePanel = mainControl.rootPanel = new WindowFramePanel(mainControl);
        JDesktopPane pane = mainControl.historyBuffer;
        mainControl.frameManager = new AppSettings(mainControl, pane);
        documentManager.prepare();
        mainControl.primaryPanel = new ProgressPanel();
        mainControl.toolStates.reset();
        (mainControl.editorManager = new BarManager(mainControl, framePanel, newModeBits)).selectNode(documentManager.getActiveDocument(), 1, false);
        // exitSystem writes this same option from documentState.tiled, so the tiling survives a
        // restart.
        if (documentManager.getOption(0, 3, 6) == Boolean.TRUE) mainControl.documentState.tiled = true;
        if (frame instanceof FrameWindow) ((FrameWindow) frame).applyWindowState(-1, newModeBits);
        framePanel.refreshLayout(-1, newModeBits);
        pane.setBorder(Borders.paneBorder);
        String title = null;
        // Integer mode indices 0, 1 and 2 get fixed sample titles, and higher ones ask
        // systemConfig for a String. Without either, install property 6 gives the title.
        if (resolved != null) {
            int modeIndex = (Integer) resolved;
            if (modeIndex < 3) {
                title = modeIndex == 0 ? "Sample Sheet" : (modeIndex == 1 ? "Sample Writer" : "Sample Slides");
            } else {
                Object appInfo = mainControl.systemConfig.getAppInfo(modeIndex, null, 4185, -1, 0, null);
                if (appInfo instanceof String) title = (String) appInfo;
            }
        }
        mainControl.documentState.updateTitle(title != null ? title : InstallConfig.getProperty(6));
        // With stateFlags 0x2000 the session restores with retryCount, which exitSystem saved from
        // sessionState.getState when it reloads. Otherwise the tool states update and restore gets
        // -3.
        if ((stateFlags & 0x00002000) != 0) mainControl.sessionState.restore(-1, newModeBits, mainControl.retryCount);
        else {
            mainControl.toolStates.updateState(-1, false);
            mainControl.sessionState.restore(-1, newModeBits, -3);
        }
        // The status bar (toggle 76, which AppSystem.showPanel reads) shows as the view options say
        // (DocumentSettings.isToolTipOn: the status bar option, on by default); statusBarVisible
        // tracks the state applied.
        statusBarVisible = mainControl.getLayoutHelper().isToolTipOn();
        mainControl.toolStates.setSelected(76, statusBarVisible);
        if (!AppSystem.exiting && container != null) container.add(framePanel);
        // Without stateFlags 0x2000... rather, without stateFlags 0x2 the frame is shown now and
        // the busy and 0x1000 bits cleared. With it, showing is left to the caller.
        if ((stateFlags & 0x00000002) == 0) {
            showFrame();
            GcMonitorThread.setBusy(false);
            mainControl.stateFlags &= ~0x00001000;
        }
    }

    /**
     * Returns whether the floating bar may act for request i. A host that is not a FrameWindow
     * allows only negative i. i 0 with a null o only updates bars on osType 1 and returns false. A
     * hidden or iconified frame refuses. On osType 1 a nonzero i is also refused when refreshCount
     * has 0x800 set or the active window belongs to another frame. Negative i updates bars, i 0
     * posts 4096, and positive i just returns true.
     */
    protected boolean checkFloatingBar(Object o, int i) {
        Frame frame = mainControl.hostFrame;
        if (!(frame instanceof FrameWindow)) {
            if (i < 0) return true;
            return false;
        }
        int showing = (frame.isShowing() && (frame.getExtendedState() & Frame.ICONIFIED) == 0) ? 1 : 0;
        if (i == 0 && o == null) {
            if (ThemeManager.osType == 1) mainControl.editorManager.updateBars(258);
            return false;
        }
        if (showing == 0) return false;
        if (i != 0 && ThemeManager.osType == 1 && ((ThemeManager.refreshCount & 0x00000800) != 0 || (AppSettings.activeWindow != null && AppSettings.getFrameOf(AppSettings.activeWindow, false) != frame))) return false;
        if (i < 0) mainControl.editorManager.updateBars(2);
        else if (i == 0) mainControl.toolStates.post(4096);
        return true;
    }

    /**
     * The native running count rises on every call, but the first-showing setup runs only while
     * opened is false. showMainFrame can call this again after a hide without repeating that
     * setup.
     */
    protected void showFrame() {
        AppSystem mainControl = this.mainControl;
        ENativeMethods.addEIORuningCount();
        boolean wasOpened = mainControl.opened;
        Frame hostFrame = mainControl.hostFrame;
        int mode = AppSystem.runMode;
        // In run mode 0, stateFlags 0x1000 is set here and callers clear it afterwards. The frame
        // stays hidden with systemFlags 0x8000 or when isFalseFlagB is true.
        if (mode == 0) {
            mainControl.stateFlags |= 0x00001000;
            // States 2 and -3 for tool 279 bracket the first showing in run mode 0.
            if (!wasOpened) mainControl.toolStates.setState(279, 2);
            if ((AppSystem.systemFlags & 0x00008000) == 0 && !mainControl.isFalseFlagB()) hostFrame.setVisible(true);
            ShellMethods.closeSplash();
            AppSettings.activeWindow = hostFrame;
        }
        if (!wasOpened) {
            ErrorLog.install();
            if (!AppSystem.exiting) mainControl.getClipboard().init(mainControl);
            // In shared mode, or while exiting, the licence check and the context menu are
            // skipped.
            if (!mainControl.sharedMode && !AppSystem.exiting) {
                isAuthorized(true);
                mainControl.showContextMenu(mode == 0 ? hostFrame : mainControl.rootPanel, null, null);
            }
            mainControl.historyBuffer.setDesktopManager(mainControl.documentState);
            new app.desktop.KeyboardFrameMover(mainControl.historyBuffer);
            Object chatEnabled = mainControl.doorManager.getOption(0, 35, 9);
            // The chat server starts only when option (0,35,9) is Boolean TRUE, outside shared
            // mode and not exiting.
            if (chatEnabled != null && (Boolean) chatEnabled && !mainControl.sharedMode && !AppSystem.exiting) ChatServer.instance(mainControl);
            mainControl.toolStates.start(0);
            // the floating switcher of the applications, where exitSystem last left it (option 3/8); the keys stay with the document
            if (mode == 0 && hostFrame.isShowing()) {
                Object at = mainControl.doorManager.getOption(0, 3, 8);
                (mainControl.sheetManager = new FloatingToolBar(mainControl, hostFrame, mainControl.getViewMode(), at instanceof Integer ? (Integer) at : 0)).setAutoRequestFocus(false);
                mainControl.sheetManager.setVisible(true);
            }
            mainControl.opened = true;
            mainControl.getLayoutHelper().checkUpgradeDue();
            if (mode == 0) mainControl.toolStates.setState(279, -3);
        }
        // Runs after opened is set, so listeners of event 4234 "init" see a fully opened frame.
        if (!wasOpened) {
            mainControl.toolStates.post(1048576);
            mainControl.toolStates.fireEvent(4234, 20, "init", -1);
        }
    }

    /**
     * Install properties 4 (expiry days) and 5 (usage limit) default to -1 when missing or not
     * numeric, because the catch takes any Throwable. With neither set, outside shared mode, no
     * check runs. A usage limit takes precedence over an expiry. Each path returns true, so any
     * restriction comes from what the TrialLicense calls do.
     */
    public boolean isAuthorized(boolean verify) {
        int expiryDays = -1;
        int usageLimit = -1;
        try {
            expiryDays = Integer.parseInt(InstallConfig.getProperty(4));
            usageLimit = Integer.parseInt(InstallConfig.getProperty(5));
        } catch (Throwable e) {}
        if (expiryDays < 0 && usageLimit < 0 && !mainControl.sharedMode) return true;
        if (!verify) return true;
        if (usageLimit >= 0) TrialLicense.checkUsageLimit(mainControl, licencePrefix(), usageLimit);
        else if (expiryDays >= 0) TrialLicense.checkTrialExpiry(mainControl.getHostFrame(), licencePrefix(), expiryDays);
        return true;
    }

    /** The prefix of the trial's record files: the version code's digits, each mapped to a letter. */
    private static String licencePrefix() {
        // For example, version digits "2019" give "cabj", and "1.5" gives "bf" because non-digits
        // are dropped.
        String digits = InstallConfig.getProperty(7);
        int length = digits.length();
        StringBuilder builder = new StringBuilder(length);
        for (int index = 0; index < length; ++index) {
            char c = digits.charAt(index);
            // maps the digits 0-9 to the letters a-j
            if (c >= '0' && c <= '9') builder.append((char) (c + '1'));
        }
        return builder.toString();
    }

    /**
     * Whether the licence restricts the program now, as the start's check (isAuthorized, TrialLicense)
     * decides: when the install is not authorized, or is a trial whose starts or days have run out (the
     * trial's days counted as checkTrialExpiry counts them). Counts no start and shows nothing.
     */
    public boolean isRestricted() {
        if (!isAuthorized(false)) return true;
        int expiryDays = -1;
        int usageLimit = -1;
        try {
            expiryDays = Integer.parseInt(InstallConfig.getProperty(4));
            usageLimit = Integer.parseInt(InstallConfig.getProperty(5));
        } catch (Throwable e) {}
        // A usage limit is checked before any expiry. For expiry 30, remaining days of 0 or 31
        // count as restricted, and 12 does not.
        if (usageLimit >= 0) return TrialLicense.isUsageOver(mainControl, licencePrefix(), usageLimit);
        if (expiryDays < 0) return false;
        int left = TrialLicense.getRemainingDays(mainControl.getHostFrame(), licencePrefix(), expiryDays);
        return left <= 0 || left > expiryDays;
    }

    /**
     * Index 3 becomes (3 + 16381) << 16 = 1073741824, the lowest code defaultApp treats as a
     * high-word application, and 4 becomes 0x40010000. A negative index or the current mode only
     * activates the active window, or creates one when none exists. On any refusal, the switcher's
     * button goes back to the current mode.
     */
    public void processAppSwitch(int i) {
        // indices from 3 on are shifted into the high word
        if (i >= 3) i = (i + 16381) << 16;
        int current = mainControl.getViewMode();
        if (i < 0 || i == current) {
            DocumentWindow window = mainControl.documentState.getActiveFrame();
            if (window == null) addNewApplication(current);
            else if (window.isIcon()) window.tryActivate();
        } else if (!mainControl.documentState.canActivateWindow(i | 0x00000200) || mainControl.viewManager.isLocked(null) || !addNewApplication(i)) {
            if (mainControl.sheetManager != null) mainControl.sheetManager.selectButton(current);
        }
    }

    /**
     * A null event re-activates the current mode. From the switcher, the event ID carries the
     * application index.
     */
    public void actionPerformed(ActionEvent event) {
        if (event == null) processAppSwitch(-1);
        else if (event.getSource() == mainControl.sheetManager) processAppSwitch(event.getID());
    }

    /**
     * Without an active window, defaultApp opens the mode. Another mode first looks for a visible
     * frame of the same document, and busy is lifted during its activation and set again
     * afterwards. If no frame is found and neither mode has item 275, the document is converted in
     * place, marked 32 for mode 0 or 64 for mode 1, and updated. Otherwise defaultApp opens a new
     * one. The same mode only refreshes, or activates the window.
     */
    public boolean addNewApplication(int i) {
        AppSystem mainControl = this.mainControl;
        boolean wasBusy = mainControl.isBusy();
        DocumentWindow window = mainControl.documentState.activeFrame;
        if (window == null) return defaultApp(i, null);
        int type = window.mode;
        if (type != i) {
            AppDocument doc = window.document;
            DocumentWindow found;
            if ((found = mainControl.documentState.findVisibleFrame(doc, i)) != null) {
                if (wasBusy) {
                    GroupManager.switchTo(mainControl, i);
                    mainControl.setBusy(false);
                }
                boolean ok = found.tryActivate();
                if (wasBusy) mainControl.setBusy(true);
                return ok;
            }
            if (!mainControl.toolStates.canProceed(0)) return false;
            if (!mainControl.viewManager.hasItem(null, i, 275) && !mainControl.viewManager.hasItem(null, type, 275)) {
                if (!FileCopier.canConvert(doc, i)) return false;
                mainControl.viewManager.convert(doc, i);
                if (i == 0) doc.markType(32, null);
                else if (i == 1) doc.markType(64, null);
                doc.update(true);
                return true;
            }
            return defaultApp(i, null);
        }
        if (mainControl.toolStates.activeTool != null) {
            window.refreshTitle();
            window.refreshMenus(false);
            if (wasBusy) {
                mainControl.setBusy(true);
                GroupManager.switchTo(mainControl, i);
            }
        } else window.setActive(true);
        return true;
    }

    /**
     * Nothing happens in run mode 1. The static field is cleared before any restore, so the check
     * below only sees the help still running. If one still runs, only closing the most recently
     * started kind restores, and it uses slot 5 while keeping the saved arrays. When none is left,
     * slot 0 restores the original geometry and the arrays are dropped.
     */
    public void closeHelp(boolean screen, boolean destroy) {
        if (AppSystem.runMode == 1) return;
        Process process = screen ? screenHelp : contentHelp;
        if (destroy && process != null) {
            try {
                process.destroy();
            } catch (Exception e) {}
        }
        if (process != null) {
            if (screen) screenHelp = null;
            else contentHelp = null;
            int offset = 0;
            if (screenHelp != null || contentHelp != null) {
                if (lastHelp != screen) return;
                offset = 5;
            }
            Window sharedWindow = AppSystem.sharedFrame;
            restore(AppSystem.mainFrame, macroEditorBounds, offset);
            if (offset == 0) macroEditorBounds = null;
            Vector instanceList = AppSystem.instances;
            try {
                int size = instanceList.size();
                while (size-- > 0) {
                    AppSystem instance = (AppSystem) instanceList.get(size);
                    ControlSystem controlSystem = instance.controlSystem;
                    int[] lastBounds = controlSystem.lastBounds;
                    if (lastBounds == null) continue;
                    Frame frame = instance.hostFrame;
                    // Toggled instances with a non-negative saved state call toggleReadOnly(0)
                    // instead of setting bounds. A state of -1 (forced maximize) goes through
                    // restore. Untoggled frames at offset 0 are left to endResize.
                    if (frame instanceof FrameWindow) ((FrameWindow) frame).pendingSize = 0;
                    boolean toggled = instance.toggled;
                    if (toggled) {
                        if (lastBounds[4 + offset] >= 0) instance.toggleReadOnly(0);
                        else restore(frame, lastBounds, offset);
                    } else if (offset != 0) restore(frame, lastBounds, offset);
                    if (offset == 0) {
                        controlSystem.lastBounds = null;
                        if (frame instanceof FrameWindow) ((FrameWindow) frame).endResize(toggled);
                    }
                }
            } catch (Throwable e) {}
            if (sharedWindow != null && (AppSettings.windowFlags & 2) == 0) sharedWindow.toFront();
        }
    }

    /**
     * An empty slot (null array or width 0) is skipped. A state above 0 maximizes, while 0 and -1
     * both give a normal frame.
     */
    private void restore(Frame frame, int[] bounds, int offset) {
        int width = bounds != null ? bounds[2 + offset] : 0;
        if (frame != null && width > 0) {
            frame.setBounds(bounds[offset], bounds[1 + offset], width, bounds[3 + offset]);
            frame.setExtendedState(bounds[4 + offset] > 0 ? Frame.MAXIMIZED_BOTH : Frame.NORMAL);
        }
    }

    /**
     * Saves the frame's geometry at offset with state 1 for maximized, 0 for normal, or -1 when
     * syncState and forceMax. If the frame is on the help's screen and reaches past limitX (two
     * side widths from areaX), it is narrowed. For example, screen x 0 and width 1920 give
     * sideWidth 640 and limitX 1280. A frame at x 100, width 1500 becomes width 1180, and one at x
     * 1000, width 800 moves to x 640 with width 640.
     */
    private int[] saveLocation(Frame frame, int[] bounds, int offset, int screenIndex, int areaX, double sideWidth, int defaultY, int defaultHeight, boolean syncState, boolean forceMax) {
        if (frame == null) return bounds;
        if (bounds == null) bounds = new int[10];
        int x = frame.getX();
        int y = frame.getY();
        int width = frame.getWidth();
        int height = frame.getHeight();
        boolean maximized = (frame.getExtendedState() == Frame.MAXIMIZED_BOTH);
        int stateCode = maximized ? 1 : 0;
        if (syncState) {
            if (frame instanceof FrameWindow) ((FrameWindow) frame).beginResize(maximized, forceMax ? -1 : 0);
            if (forceMax) stateCode = -1;
        }
        // On osType 1 a maximized frame's own x and y can differ from its screen position, so the
        // screen location is stored.
        if (maximized && ThemeManager.osType == 1) {
            Point locationOnScreen = frame.getLocationOnScreen();
            x = locationOnScreen.x;
            y = locationOnScreen.y;
        }
        bounds[offset] = x;
        bounds[1 + offset] = y;
        bounds[2 + offset] = width;
        bounds[3 + offset] = height;
        bounds[4 + offset] = stateCode;
        int limitX = areaX + (int) (sideWidth * 2.0);
        if ((ScreenBounds.screenIndexOf(frame) == screenIndex) && x + width > limitX) {
            if (ThemeManager.osType == 1) {
                if (y < 0) {
                    height += y - 1;
                    y = 1;
                }
            } else if (stateCode < 0) {
                y = defaultY;
                height = defaultHeight;
            } else if (stateCode > 0 && y < 0) {
                height += y * 2;
                y = 0;
            }
            int widthLimit = limitX - x;
            if (width > widthLimit) {
                if (widthLimit < (int) sideWidth) {
                    x = (int) (limitX - sideWidth);
                    width = (int) sideWidth;
                } else width = widthLimit;
            }
            // The post-decrement packs the old height into the high 16 bits, while setBounds
            // receives one less.
            if (frame instanceof FrameWindow) ((FrameWindow) frame).beginResize(maximized, width | (height-- << 16));
            if (maximized && ThemeManager.osType == 1) frame.setExtendedState(Frame.NORMAL);
            frame.setBounds(x, y, width, height);
        }
        return bounds;
    }

    /**
     * The process parameter shadows the static field, and lastHelp true stores it as screen help.
     * Slot 5 is used when the other kind of help already runs. With a 1920x1080 screen and insets
     * of 0 top and 40 bottom, the usable height is 1040. The result is {1280, 0, 640, 1080} for
     * the right third, or {480, 130, 960, 780} centred when the shared frame's instance has
     * pendingRepaint.
     */
    public int[] startHelp(Process screenHelp, boolean lastHelp) {
        int offset = (lastHelp ? contentHelp : ControlSystem.screenHelp) != null ? 5 : 0;
        int screenIdx = ScreenBounds.screenIndexOf(AppSystem.sharedFrame);
        Rectangle rectangle = ScreenBounds.getScreenBoundsAt(screenIdx);
        Insets insets = ScreenBounds.getScreenInsetsAt(screenIdx, null);
        double sideWidth = rectangle.width / 3.0;
        int top = insets.top;
        int usableHeight = rectangle.height - (top + insets.bottom);
        Vector instanceList = AppSystem.instances;
        try {
            int size = instanceList.size();
            while (size-- > 0) {
                AppSystem instance = (AppSystem) instanceList.get(size);
                // Instances with pendingRepaint keep their geometry and record nothing.
                if (instance.pendingRepaint) continue;
                ControlSystem controlSystem = instance.controlSystem;
                controlSystem.lastBounds = saveLocation(instance.hostFrame, controlSystem.lastBounds, offset, screenIdx, rectangle.x, sideWidth, top, usableHeight, true, instance.toggled);
            }
        } catch (Throwable e) {}
        macroEditorBounds = saveLocation(AppSystem.mainFrame, macroEditorBounds, offset, screenIdx, rectangle.x, sideWidth, top, usableHeight, false, false);
        ControlSystem.lastHelp = lastHelp;
        if (lastHelp) ControlSystem.screenHelp = screenHelp;
        else contentHelp = screenHelp;
        if (AppSystem.getInstance(AppSystem.sharedFrame).pendingRepaint) return new int[] { rectangle.x + rectangle.width / 4, top + usableHeight / 8, rectangle.width / 2, usableHeight * 6 / 8 };
        int[] bounds = new int[4];
        bounds[0] = (int) (rectangle.x + rectangle.width - sideWidth);
        bounds[2] = (int) sideWidth;
        bounds[3] = rectangle.height;
        return bounds;
    }

    /**
     * level is stateFlags 0x7000. A level of exactly 0x1000 returns at once. Another nonzero level
     * marks editorManager 0x2000 and continues even if documents refuse to close. Level 0 returns
     * when the frame was reshown, tools refuse 17, frameManager has pending 15, or closeAll fails.
     */
    protected void exitSystem(boolean forceExit) {
        AppSystem mainControl = this.mainControl;
        int stateFlags = mainControl.stateFlags;
        int level = stateFlags & 0x00007000;
        if (level != 0) {
            if (level == 0x1000) return;
            mainControl.editorManager.stateBits |= 0x2000;
        } else if (AppSettings.reshown || !mainControl.toolStates.canProceed(17)) return;
        FloatingToolBar toolBar;
        if (mainControl.frameManager.pendingCount(15) != 0 && level == 0) return;
        if (inErrorLog) {
            ShellMethods.closeShell();
            ENativeMethods.makeGrabTextDisable();
            System.exit(-1);
        }
        MenuSelectionHandler.clearSelection();
        if (!mainControl.documentState.closeAll(true, true) && level == 0) return;
        if (ThemeManager.osType == 0) ENativeMethods.setDefaultLoadKeyboardLayouts();
        mainControl.toggleReadOnly(0);
        // Both help processes are destroyed so closeHelp restores the frames before the layout is
        // saved.
        closeHelp(true, true);
        closeHelp(false, true);
        mainControl.sessionState.saveLayout(false, false);
        DocumentManager docManager = mainControl.doorManager;
        docManager.setOption(0, 3, 11, mainControl.toolStates.getProperty(297, "recentList"));
        Frame hostFrame = mainControl.hostFrame;
        if (hostFrame instanceof FrameWindow && (mainControl.modeBits & 1) == 0) ((FrameWindow) hostFrame).saveState();
        docManager.setFlag(0, 3, 6, mainControl.documentState.tiled);
        // The switcher position is packed as y << 16 | (char) x. For example, x 200 and y 50 give
        // 3277000. The char cast keeps x to its low 16 bits, so x -1 is stored as 65535.
        if ((toolBar = mainControl.sheetManager) != null) docManager.setOption(0, 3, 8, new Integer(toolBar.getY() << 16 | (char) toolBar.getX()));
        mainControl.editorManager.saveLayout();
        RecoveryCache.saveRecovery(mainControl);
        if (!forceExit) DocumentTools.releaseCaches();
        mainControl.editorManager.release(-1, null);
        if (level != 0 || forceExit) {
            mainControl.retryCount = mainControl.sessionState.getState();
            mainControl.editorManager.clear(0);
            mainControl.rootPanel.removeAll();
        }
        // Quick start needs stateFlags 0x4 and the native flag, and is dropped when the QuickStart
        // program is not running or the OS name is Windows 98 or Me. keepOpen also follows
        // systemFlags 0x100.
        int quickStart = ((stateFlags & 0x00000004) != 0 && ENativeMethods.isQuickStartRunFlagSet()) ? 1 : 0;
        if (quickStart != 0 && (!ShellMethods.isProgramRun("QuickStart") || System.getProperty("os.name").equalsIgnoreCase("Windows 98") || System.getProperty("os.name").equalsIgnoreCase("Windows Me"))) quickStart = 0;
        int keepOpen = (quickStart != 0 || (AppSystem.systemFlags & 0x00000100) != 0) ? 1 : 0;
        AppDocument document = docManager.getActiveDocument();
        // The canonical path (or the plain path if canonicalisation fails) is added to the text
        // manager. The document is closed only when the frame will not be kept open.
        if (document != null && document.hasFile()) {
            File file = new File(document.getPath());
            try {
                file = file.getCanonicalFile();
            } catch (Throwable e) {}
            mainControl.getTextManager().addFile(file.getPath());
            if (keepOpen == 0) document.close();
        }
        // forceExit returns after marking the instance exited and releasing the clipboard, without
        // System.exit. In run mode 0 a normal exit ends the process unless AppSystem.exiting is
        // set.
        if ((keepOpen == 0 && level == 0) || (stateFlags & 0x00020000) != 0 || forceExit) {
            hostFrame.dispose();
            new UsageReporter(startTime);
            if (forceExit) {
                mainControl.editorManager.stateBits |= 0x2000;
                mainControl.stateFlags |= 0x00004000;
                GcMonitorThread.unregister(hostFrame);
                mainControl.getClipboard().exit(mainControl);
                return;
            }
            if (AppSystem.runMode == 0) {
                ShellMethods.closeShell();
                ENativeMethods.makeGrabTextDisable();
                if (!AppSystem.exiting) {
                    if (AppSystem.clipboard != null) AppSystem.clipboard.exit();
                    System.exit(0);
                }
            }
        } else {
            shown = 0;
            TooltipManager.hideTip();
            mainControl.toolStates.applyLayout(0, 0);
            if (keepOpen != 0) {
                ENativeMethods.unlockMemory();
                hostFrame.setVisible(false);
            }
            OfficeContext.reset();
            GcMonitorThread.requestGc(1);
        }
    }

    public boolean showSelectedFile(String[] ss) {
        boolean found = false;
        int count = (ss != null) ? ss.length : 0;
        for (int index = 0; index < count; ++index) {
            String path = ss[index];
            if (path == null || path.length() == 0) continue;
            if (path.equals("-eio_plugin_force_restart")) mainControl.invokeDataCommand(20, null, "start", null);
            else {
                if (ThemeManager.osType == 1 && path.toLowerCase().startsWith("file://")) path = path.substring("file://".length());
                try {
                    File file = new File(path);
                    if (!file.isFile()) {
                        file = SheetUtil.resolveFileCase(file);
                        path = file.getPath();
                    }
                    if (file.isFile()) {
                        defaultApp(-1, path);
                        found = true;
                    } else {
                        MessageDialog.showTitledMessage("w10729", path, "");
                    }
                } catch (Exception e) {
                    ErrorLog.log(e);
                }
            }
        }
        return found;
    }

    /**
     * exitValue throws while the process still runs, which returns it. An ended process is closed
     * without destroy, so the frame layout is restored, and the active window comes to the front.
     */
    protected Process getHelp(boolean screen) {
        Process process = screen ? screenHelp : contentHelp;
        if (process != null) {
            Component owner = AppSettings.activeWindow;
            try {
                process.exitValue();
                closeHelp(screen, false);
            } catch (Exception e) {
                return process;
            }
            if (owner != null && owner.isShowing()) ((Window) owner).toFront();
        }
        return null;
    }

    /**
     * Runs only on osType 0. A separator is appended only when the install path lacks one, so both
     * forms give the System/QuickStart.exe path. Failures are ignored.
     */
    private static void runTask() {
        try {
            if (ThemeManager.osType == 0) {
                StringBuffer buffer = new StringBuffer(SystemPaths.getInstallDir());
                if (buffer.charAt(buffer.length() - 1) != File.separatorChar) buffer.append(File.separatorChar);
                buffer.append("System").append(File.separatorChar);
                buffer.append("QuickStart.exe");
                Runtime.getRuntime().exec(new String[] { buffer.toString() });
            }
        } catch (Exception e) {}
    }

    /**
     * A path with code -1 repaints first and opens with stateFlags 0x1000, which finally clears
     * even if open throws. Codes 0 to 2, and high-word codes from processAppSwitch without item
     * 531, open a new document and return true unless it throws. Codes 50, 51 and 101 act but
     * return false, as does any other code, including -1 without a path.
     */
    protected boolean defaultApp(int code, String s) {
        AppSystem mainControl = this.mainControl;
        if (code == -1 && s != null) {
            if (mainControl.hostFrame instanceof JFrame) {
                mainControl.toolStates.post(16384);
                mainControl.hostFrame.validate();
                JComponent rootPanel = mainControl.rootPanel;
                rootPanel.paintImmediately(0, 0, rootPanel.getWidth(), rootPanel.getHeight());
            }
            mainControl.stateFlags |= 0x00001000;
            try {
                mainControl.fileHandler.open(s, 1, 1, "");
            } finally {
                mainControl.stateFlags &= ~0x00001000;
            }
            return true;
        }
        if ((code >= 0 && code < 3) || (code >= 1073741824 && !mainControl.viewManager.hasItem(null, code, 531))) {
            try {
                mainControl.fileHandler.openDocument(false, code);
                return true;
            } catch (Exception e) {
                ErrorLog.log(e);
                return false;
            }
        }
        if (code == 50) {
            AppDocument document = new FileCopier(mainControl).createDocument(null);
            if (document != null) mainControl.dispatchBindings(247, document, null);
        } else if (code == 51) {
            DocumentTools.openTemplate(mainControl, new StringBuilder(String.valueOf(SystemPaths.getPath(7) + File.separator + "Templates")).append(File.separator).append("GovBlank.eit").toString(), 1, false);
        } else if (code == 101) {
            mainControl.fileHandler.showOpenDialog();
        }
        return false;
    }

    private static void startCORBAServer() {
        isCORBAStart = true;
    }

    /**
     * Only the three-character "?x?" form, "hid" and "-CORBA" are commands. For example, '4' gives
     * '4' - 51 = 1, so '3', '4' and '5' give modes 0, 1 and 2. "?q?" and "???" give -2, and "hid"
     * gives -3, both of which end run before showing. Any other string gives -1, so
     * showSelectedFile treats it as a file.
     */
    static int argsCommand(String s) {
        if (s.length() == 3) {
            if (s.charAt(0) == '?' && s.charAt(2) == '?') {
                char charAt = s.charAt(1);
                switch (charAt) {
                    case '0':
                        return -4;
                    case '1':
                        return 100;
                    case '2':
                        return 101;
                    case '5':
                    case '4':
                    case '3':
                        return charAt - 51;
                    case '9':
                        return 3;
                    case 'q':
                    case '?':
                        return -2;
                    default:
                        return -1;
                }
            }
            if (s.equals("hid")) return -3;
        } else if (s.equals("-CORBA")) return 201;
        return -1;
    }

    /**
     * Runs only in run mode 0 without systemFlags 0x8000. A hidden frame, as left by a keep-open
     * exit, is shown again through showFrame, and reshown makes a later level-0 exitSystem return
     * early. An iconified frame is restored, then a visible dialog or else the frame comes to the
     * front.
     */
    protected void showMainFrame() {
        if (AppSystem.runMode != 0 || (AppSystem.systemFlags & 0x8000) != 0) return;
        Frame hostFrame = mainControl.hostFrame;
        if (!hostFrame.isVisible()) {
            AppSettings.reshown = true;
            showFrame();
            MenuSelectionHandler.clearSelection();
            GcMonitorThread.setBusy(false);
            hostFrame.setCursor(Cursor.getDefaultCursor());
            mainControl.stateFlags &= ~0x00001000;
            ENativeMethods.makeGrabTextEnable();
        }
        if (hostFrame.getState() == Frame.ICONIFIED) {
            hostFrame.setState(Frame.NORMAL);
            hostFrame.repaint();
        }
        if (AppSettings.activeWindow instanceof Dialog && AppSettings.activeWindow.isVisible()) ((Window) AppSettings.activeWindow).toFront();
        else hostFrame.toFront();
    }

    public static void main(String[] args) {
        startTime = System.currentTimeMillis();
        realMain(args);
    }

    /**
     * "/p" followed by at least one file is print mode, and every later argument is printed while
     * ShellMethods.canPrint allows. For example, "/p a b" prints a with true and b with false. A
     * lone "/p" is kept as a file name. After runOnEventThread, mainControl is either the new
     * instance or the running one run forwarded to.
     */
    public static void realMain(String[] files) {
        ControlSystem system = new ControlSystem();
        int printMode = 0;
        if (files != null && files.length > 1 && files[0].equalsIgnoreCase("/p")) printMode = 1;
        else system.files = files;
        GcMonitorThread.ensureStarted();
        AppSystem.runOnEventThread(system);
        system.mainControl.stateFlags |= 0x00800000;
        if (printMode != 0) {
            int length = files.length;
            for (int index = 1; index < length && ShellMethods.canPrint(); ++index) PrintCommand.print(system.mainControl, files[index], index < length - 1);
            return;
        }
    }

    /**
     * With stateFlags 0x100000 this is a re-layout pass that clears 0x300000 first. The layout
     * flags are 0 or 2 by layoutMode, plus 1 when not toggled, and the second argument flips bit
     * 1. For example, layoutMode 1 untoggled gives 3 and 2. A force-exited instance (0x4000) skips
     * this part.
     */
    public void run() {
        AppSystem mainControl = this.mainControl;
        if (mainControl != null && (mainControl.stateFlags & 0x00100000) != 0) {
            int stateFlags = mainControl.stateFlags;
            mainControl.stateFlags &= ~0x00300000;
            if ((stateFlags & 0x00004000) == 0) {
                FrameDesktopManager desktop = mainControl.documentState;
                int flags = (desktop.layoutMode == 0) ? 0 : 2;
                if (!mainControl.toggled) flags |= 1;
                int result = mainControl.toolStates.applyLayout(flags, flags ^ 1);
                if (statusBarVisible != mainControl.toolStates.isChecked(76)) {
                    mainControl.toolStates.execute(2, 76, 0, null, 0, statusBarVisible ? 1 : 0);
                    statusBarVisible = !statusBarVisible;
                }
                int visibleCount = 0;
                int length = desktop.frames.length;
                while (length-- > 0) {
                    DocumentWindow window = desktop.frames[length];
                    if (!window.isClosed() && !window.isIcon()) ++visibleCount;
                }
                if ((AppSystem.systemFlags & 0x00008000) == 0) {
                    mainControl.hostFrame.setVisible(true);
                    mainControl.hostFrame.toFront();
                }
                DocumentWindow active = desktop.activeFrame;
                // With exactly one open, non-iconified window, it is activated when toggled or
                // when result bit 0x10 is clear, and frames are arranged otherwise.
                if (visibleCount == 1) {
                    if (active.isIcon()) active.tryActivate();
                    if ((mainControl.toggled) || (result & 0x10) == 0) active.activateFrame(true);
                    else desktop.arrangeFrames();
                }
                SketchServices.getSketchRenderer(mainControl);
            }
            AppSettings.pendingFrame = null;
            if ((stateFlags & 0x00200000) != 0) mainControl.setBusy(true);
        } else {
            // With systemFlags 0x100 and a running instance, the files go to that instance and no
            // new AppSystem is made.
            if ((AppSystem.systemFlags & 0x00000100) != 0) {
                AppSystem running = AppSystem.getInstance(null);
                if (running != null) {
                    this.mainControl = running;
                    running.controlSystem.showMainFrame();
                    running.controlSystem.showSelectedFile(this.files);
                    return;
                }
            }
            String[] files = this.files;
            int command = -1;
            int mode = AppSystem.runMode;
            AppSystem instance = new AppSystem();
            instance.controlSystem = this;
            this.mainControl = instance;
            if (mode == 0 && files != null && files.length != 0) {
                command = argsCommand(files[0]);
                if (command == -2 && !isAuthorized(false)) System.exit(0);
            }
            // For example, run mode 0 on osType 0 gives initFlags 6, passed as 0x600 in the second
            // byte of the mode word.
            int initFlags = 2;
            if (!AppSystem.exiting && mode == 0 && ThemeManager.osType != 1) initFlags |= 4;
            instance.initialize(null, null, mode | (initFlags << 8), 0);
            // No document window is open yet, so nothing has chosen a view mode: the start takes the
            // spreadsheet's (mode 0, the document defaultApp makes below). changeSheet also sets
            // app.fileHandler, which the restore, the files and defaultApp open documents with, and
            // the file converter (FileConvertFrame) under a hidden start.
            if (instance.fileHandler == null) instance.actionRouter.changeSheet(0, false);
            if (command == -2 || command == -3) {
                GcMonitorThread.setBusy(false);
                return;
            }
            showFrame();
            // The restore dialog appears only in run mode 0 when recovery reports missing names,
            // after closing the splash.
            if (mode == 0 && RecoveryCache.getMissingNames(instance).length > 0) {
                KeyNavDialog restoreDialog = new AutoRestoreDialog(instance, true, RecoveryCache.getMissingNames(instance));
                ShellMethods.closeSplash();
                restoreDialog.show();
            }
            // stateFlags bit 0x4 is cleared around defaultApp and restored afterwards, so only
            // this opening runs without it.
            if (command != -1 || !showSelectedFile(files)) {
                int saved = instance.stateFlags & 0x00000004;
                instance.stateFlags &= ~0x00000004;
                // Without a command or a file that opens, the start makes a new empty workbook (code 0).
                defaultApp(command == -1 ? 0 : command, null);
                instance.stateFlags |= saved;
            }
            instance.toolStates.fireEvent(4240, -1, null, 0);
            GcMonitorThread.setBusy(false);
            instance.stateFlags &= ~0x00001000;
            // The "-CORBA" argument only sets isCORBAStart, and only in run mode 0.
            if (mode == 0 && command == 201) startCORBAServer();
            ENativeMethods.makeGrabTextEnable();
            instance.toolStates.setItemState(657, 10, -1, Boolean.TRUE);
            instance.toolStates.setItemState(281, 10, -1, Boolean.TRUE);
        }
    }

    public void socketCommand(int i, String[] ss) {}
}
