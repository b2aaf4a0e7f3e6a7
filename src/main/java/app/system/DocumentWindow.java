/*
 * Implements a Swing internal frame that shows one editing view of a document and coordinates its
 * activation, focus, sizing, title and closing with the shared FrameDesktopManager and the
 * AppSystem host. Behaviour is steered by the int bitset flags. query and sendEvent forward to the
 * handler and log and swallow its failures. Activation runs from activate or tryActivate into
 * setSelected and then bringActive, which reorders the manager's frame lists, swaps the current
 * document with binding dispatches and calls finishActivate; that starts the shared single-shot
 * focusTimer, whose tick in actionPerformed places keyboard focus. Views of one document share a
 * docKey and are numbered by layer, which buildTitle shows and closeLayer renumbers, while static
 * fields shared by every frame guard re-entry during state changes.
 */
package app.system;

import emo.ss1.Sheet;
import app.text.style.group.GroupManager;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * 内部帧窗口，表示文档的一个编辑视图，提供标题、窗口菜单等功能
 */
public class DocumentWindow extends JInternalFrame implements ActionListener {

    // ========== 字段 ==========

    protected int flags;
    /**
     * Set in the constructor when host.stateFlags has bit 8; while true, activate never shows the
     * frame, getActivationState returns -1, confirmClose always agrees, and handler events 29 and
     * 10 and the view-manager updates are skipped.
     */
    protected boolean skipDisplay;
    /**
     * The frame that was active when a mode 1 frame was built while manager.state was nonzero;
     * getRoot and buildTitle use it, and a non-null value makes buildTitle treat this frame as a
     * preview.
     */
    protected DocumentWindow parentWindow;
    /**
     * Set by applyBounds and by setMaximum while busy, and cleared when the focus timer fires;
     * while set, processComponentEvent does not forward moves and resizes to GroupManager.
     */
    protected static boolean boundsPending;

    /** 默认帧边框 */
    protected static final Border defaultBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createRaisedBevelBorder(), BorderFactory.createLoweredBevelBorder());

    protected static long timestamp;

    int savedHeight;

    /**
     * The host's documentState, shared by all frames; dispose nulls it, so no method that reads it
     * may run on a disposed frame.
     */
    FrameDesktopManager manager;

    boolean boundsSaved;

    AppSystem host;

    /**
     * Bounds kept by saveBounds for applyRestore: the frame's current bounds when saved while
     * shown, else its normal bounds; applyRestore clears it.
     */
    private Rectangle savedBounds;

    /**
     * Desktop icon bounds recorded by saveBounds(true) while iconified; a non-null value makes
     * applyRestore re-iconify the frame.
     */
    private Rectangle savedIconBounds;

    private int titleLength;
    /**
     * Set when this frame's focus timer first fires; setActiveFlag refuses to turn the active flag
     * on while a timer is pending and the active frame has not reached that point.
     */
    private boolean activated;
    /**
     * Time of the first resizeTo call made while bit 29 was set; it is only assigned while still
     * 0, so later calls are measured from that first one.
     */
    private long firstClickMillis;

    /**
     * One single-shot 500 ms timer shared by all frames; startFocusTimer stops the previous one,
     * so only the most recently started frame receives the tick in actionPerformed.
     */
    protected static Timer focusTimer;

    /**
     * True while restoreLayout runs, so setMaximum leaves manager.tiled unchanged for layout
     * restores.
     */
    protected static boolean restoringBounds;

    /**
     * True while setMaximum fires its property change when un-maximizing; setSelected returns at
     * once while it is set.
     */
    protected static boolean maximizing;

    /**
     * bringActive refuses activation while this holds a frame other than the caller, and clears it
     * otherwise.
     */
    protected static Object focusedWindow;

    protected CommandTarget handler;

    /** 关联的文档对象 */
    public AppDocument document;

    /** 构造参数数组 */
    public Object[] params;

    /** 文档键，标识同一文档的多个窗口 */
    protected Object docKey;

    /**
     * Zero for ordinary frames; a nonzero mode takes params from an Object[] docKey and is subject
     * to isReadOnlyBlocked, and mode 1 links parentWindow in the constructor.
     */
    public int mode;

    /**
     * When set, it is preferred over handler for the focus event 30 and the view queries in
     * focusView, and it also receives the move event 27.
     */
    protected CommandTarget delegate;

    /** 同一文档多个窗口中的序号，从 0 开始 */
    protected int layer;

    /** 设置标志位 17 时记录的窗口状态：2=最小化，1=最大化，0=正常 */
    protected byte iconState;

    protected boolean iconSelected;

    /** 激活状态：大于 0 表示已激活 */
    protected byte state;

    /** 锁定状态——锁定状态的窗口不可见 */
    public boolean locked;

    /** 就绪状态 */
    protected boolean ready;

    /** 缓存：还原菜单项图标 */
    static Icon restoreIcon;
    /** 缓存：最小化菜单项图标 */
    static Icon minimizeIcon;
    /** 缓存：最大化菜单项图标 */
    static Icon maximizeIcon;
    /** 缓存：关闭菜单项图标 */
    static Icon closeIcon;

    // ========== 构造 ==========

    protected DocumentWindow(AppSystem host, CommandTarget handler,
                            AppDocument doc, Object docKey,
                            int mode, int layer) {
        // JInternalFrame(title, resizable, closable, maximizable, iconifiable): no initial title
        // and all four window controls enabled; the real title is built below once handler and
        // document are set.
        super(null, true, true, true, true);
        // Must be assigned first, since clearLayoutCache, parentWindow and every activation path
        // read manager.
        manager = host.documentState;
        this.host = host;

        if ((host.stateFlags & 8) != 0) {
            skipDisplay = true;
        }

        this.mode = mode;
        // Only a nonzero mode takes its params from an Object[] key; mode 0 frames keep params
        // null, so buildTitle and getCount fall back to the document or 0.
        if (mode != 0 && docKey instanceof Object[]) {
            params = (Object[]) docKey;
        }
        this.docKey = docKey;
        this.document = doc;

        // Any nonzero layer marks the frame as one of several views of its document, even a
        // negative one that is then clamped: layer -1 gives flag 0x1000 with layer 0.
        if (layer != 0)
            flags |= 0x1000;
        this.layer = layer > 0 ? layer : 0;

        // With manager.state 0 the cached layout is reset; otherwise a mode 1 frame records the
        // currently active frame as its parent.
        if (manager.state == 0) {
            manager.clearLayoutCache();
        } else if (mode == 1) {
            parentWindow = manager.activeFrame;
        }

        // A frame with no document but with params takes its icon from params[3]; all others take
        // the editor manager's current icon.
        Icon icon = (doc == null && params != null)
                ? (Icon) params[3]
                : host.editorManager.currentIcon();
        setFrameIcon(icon);

        this.handler = handler;
        // The handler's query 17 result becomes the content pane; without a handler the default
        // content pane stays.
        if (handler != null) {
            Container content = (Container) handler
                    .queryValue(17, null);
            setContentPane(content);
        }
        title = buildTitle();

        setBorder(defaultBorder);
        // 1L is the AWT component-event mask, so processComponentEvent sees moves and resizes even
        // with no listeners registered.
        enableEvents(1L);
        // The glass pane starts visible; setSelected hides it while the frame is selected and
        // shows it again on deselection.
        JPanel panel = new FrameDragPanel();
        setGlassPane(panel);
        panel.setVisible(true);
        setFocusTraversalPolicy(ComponentUtil2.forMode(1));
    }

    // ========== 读取 ==========

    /**
     * 获取根窗口
     *
     * @return 根窗口；如果有父窗口则返回父窗口，否则返回自身
     */
    public DocumentWindow getRoot() {
        return parentWindow != null ? parentWindow : this;
    }

    /**
     * 替换本窗口关联的文档
     *
     * @param doc    目标文档
     * @param params 新的构造参数
     * @param arg    附加参数
     */
    protected void switchDocument(AppDocument doc, Object[] params, Object arg) {
        AppDocument oldDoc = document;
        document = doc;
        this.params = params;
        docKey = params;
        // Document bookkeeping runs only for the active frame (state above 0): on a real change
        // the manager and DocumentManager switch first, then the old document gets binding 251 and
        // notifyActivation(2), the new one binding 250 and notifyActivation(1), the order
        // bringActive also uses.
        if (state > 0) {
            if (oldDoc != doc) {
                DocumentManager docMgr = host.doorManager;
                manager.activeDocument = doc;
                manager.version++;
                docMgr.setCurrentDocument(doc);
                host.dispatchBindings(251,
                        oldDoc, this);
                oldDoc.notifyActivation(2,
                        queryInfo());
                host.dispatchBindings(250, doc, this);
                doc.notifyActivation(1, queryInfo());
            }
            // The router refresh runs for the active frame even when the same document is passed
            // again.
            host.actionRouter.refresh(9);
        }
        // The handler hears of the switch (event 15) before the title is rebuilt from the new
        // document and params.
        sendEvent(15, arg);
        refreshTitle();
    }

    /**
     * 向处理器查询传给文档的附加信息
     *
     * @return 查询结果
     */
    public Object queryInfo() {
        return query(47, null);
    }

    /**
     * 将窗口右下角调整到指定位置
     *
     * @param offsetX 右边界 x 坐标
     * @param offsetY 下边界 y 坐标
     */
    public void resizeTo(int offsetX, int offsetY) {
        // Resizing happens only while bit 29 is set: the first call stamps the time, calls within
        // 300 ms resize, a call between 300 and 600 ms clears the bit but still resizes once, and
        // later calls return untouched.
        if ((flags & 0x20000000) != 0) {
            long now = System.currentTimeMillis();
            if (firstClickMillis == 0L) {
                firstClickMillis = now;
            } else if (now - firstClickMillis > 300L) {
                flags &= 0xDFFFFFFF;
                if (now - firstClickMillis > 600L)
                    return;
            }
            Rectangle bounds = getNormalBounds();
            // The new size runs from the bounds' origin to the given corner less 8 pixels: normal
            // bounds at x 100 with offsetX 500 give width 392.
            int width = offsetX - bounds.x - 8;
            int height = offsetY - bounds.y - 8;
            if (width != bounds.width || height != bounds.height) {
                bounds.width = width;
                bounds.height = height;
                setNormalBounds(bounds);
                // Normal bounds always take the new size; the visible bounds change only when the
                // frame is not maximized.
                if (!isMaximum) {
                    setBounds(bounds);
                }
            }
        }
    }

    /**
     * 设置或清除标志位
     *
     * @param bit  位索引
     * @param flag true=设置，false=清除
     */
    public void setFlag(int bit, boolean flag) {
        // Bit 32 is kept apart from the bitset: on an int, 1 << 32 equals 1, so this case never
        // touches flags and only rebuilds the title.
        if (bit == 32) {
            refreshTitle();
        } else {
            int newFlags = flag ? flags | 1 << bit : flags
                    & ~(1 << bit);
            if (newFlags != flags) {
                flags = newFlags;
                // Bits 0, 3, 6 and 14 are the masks 1, 8, 0x40 and 0x4000 that buildTitle reads,
                // so the title is rebuilt.
                if (bit == 0) {
                    refreshTitle();
                } else if (bit == 3 || bit == 6
                        || bit == 14) {
                    refreshTitle();
                } else if (bit == 17) {
                    if (flag) {
                        iconState = (byte) (isIcon ? 2 : (isMaximum ? 1 : 0));
                    } else if (state > 0) {
                        restoreLayout();
                    }
                    repaint();
                    host.actionRouter
                            .refresh(128);
                }
            }
        }
    }

    /**
     * 检查是否设置了指定标志位
     *
     * @param bit 位索引
     * @return true 如果该标志位已设置
     */
    public boolean hasFlag(int bit) {
        // Bit 17 is tested this way by setMaximum, setIcon, setClosed, restoreLayout and
        // tryActivate.
        return (flags >> bit & 1) != 0;
    }

    /**
     * 向处理器查询值
     *
     * @param key int 键
     * @param arg  附加参数
     * @return 查询结果
     */
    public Object query(int key, Object arg) {
        if (handler != null) {
            // Any Throwable from the handler is logged and becomes a null result, so callers must
            // accept null for every key.
            try {
                return handler.queryValue(key, arg);
            } catch (Throwable t) {
                ErrorLog.log(t);
            }
        }
        return null;
    }

    /**
     * 向处理器发送事件
     *
     * @param key int 键
     * @param arg  事件参数
     */
    public void sendEvent(int key, Object arg) {
        if (handler != null) {
            // With no handler, as after closeLayer or dispose, the event is dropped; handler
            // failures are logged and swallowed.
            try {
                handler.notifyEvent(key, arg);
            } catch (Throwable t) {
                ErrorLog.log(t);
            }
        }
    }

    /**
     * 保存窗口边界
     *
     * @param save true=保存当前边界（最小化时另存图标边界），false=保存常规边界
     */
    protected void saveBounds(boolean save) {
        boundsSaved = save;
        Rectangle bounds = null;
        if (save) {
            // An iconified frame keeps its icon's bounds, and since bounds stays null its normal
            // bounds become savedBounds; a shown frame keeps its current bounds.
            if (isIcon) {
                savedIconBounds = getDesktopIcon()
                        .getBounds();
            } else {
                bounds = getBounds();
            }
        }
        savedBounds = bounds != null ? bounds
                : getNormalBounds();
    }

    /**
     * 从数组恢复窗口边界
     *
     * @param iconFlag 为 2 时最大化
     * @param data 边界数据数组
     * @param o 数组中的起始偏移
     */
    protected void restoreBounds(int iconFlag, int[] data, int o) {
        // The restored height is also kept in savedHeight.
        Rectangle bounds = new Rectangle(data[o], data[o + 1],
                data[o + 2], savedHeight = data[o + 3]);
        if (iconFlag == 2) {
            setMaximumSafe(true);
        } else {
            setMaximumSafe(false);
            setIconSafe(false);
            setBounds(bounds);
        }
        // Stored as normal bounds in both branches, so leaving the maximized state later returns
        // here; the four ints follow the x, y, width, height layout that captureBounds writes.
        setNormalBounds(bounds);
        toFront();
    }

    /**
     * 将当前窗口边界写入数组
     *
     * @param useBounds true=使用 getBounds()，false=使用 getNormalBounds()
     * @param data int 数组接收数据
     * @param o int 偏移
     */
    protected void captureBounds(boolean useBounds, int[] data, int o) {
        // An iconified frame always reports its normal bounds, whatever useBounds says.
        Rectangle bounds = useBounds && !isIcon ? getBounds()
                : getNormalBounds();
        data[o] = bounds.x;
        data[o + 1] = bounds.y;
        data[o + 2] = bounds.width;
        data[o + 3] = bounds.height;
    }

    /**
     * Replays what saveBounds recorded, so saveBounds must run first: false maximizes, true
     * re-iconifies onto the saved icon position when one exists and otherwise shows the frame at
     * savedBounds. Both rectangles are cleared afterwards, so one save serves one restore.
     */
    protected void applyRestore(boolean selected) {
        if (!selected) {
            setMaximumSafe(true);
        } else if (savedIconBounds != null) {
            setIconSafe(true);
            getDesktopIcon().setBounds(savedIconBounds);
        } else {
            setIconSafe(false);
            setBounds(savedBounds);
        }
        setNormalBounds(savedBounds);
        savedBounds = savedIconBounds = null;
    }

    // ========== JInternalFrame 覆盖 ==========

    /** 返回窗口名称标识 */
    public String getName() {
        return ".A02";
    }

    /** 获取关联的 Document 对象 */
    public AppDocument getDocument() {
        return document;
    }

    /** 从参数数组中读取计数值 */
    protected int getCount() {
        // params[0] must be an int[] of at least three entries; the count is its third entry.
        return params != null
                ? ((int[]) params[0])[2]
                : 0;
    }

    public void doLayout() {
        // Layout is skipped once flag 0x2000 is set, which closeLayer and a forced closeInternal
        // do.
        if ((flags & 0x2000) == 0) {
            // With flag 4 the frame lays itself out: a 400x300 frame with 4-pixel insets gets the
            // title pane at (4,4,392,18) and the root pane at (4,22,392,274).
            if ((flags & 4) != 0) {
                int x = 0;
                int y = 0;
                int w = getWidth();
                int h = getHeight();
                CustomInternalFrameUI ui = (CustomInternalFrameUI) getUI();
                JComponent titlePane = ui.getNorthPane();

                // A maximized frame hides its title pane with empty bounds, and the root pane
                // fills the whole frame without insets.
                if (isMaximum) {
                    if (titlePane != null)
                        titlePane.setBounds(0, 0, 0, 0);
                } else {
                    Insets insets = getInsets();
                    x = insets.left;
                    y = insets.top;
                    w -= insets.left + insets.right;
                    h -= insets.top + insets.bottom;
                    if (titlePane != null) {
                        titlePane.setBounds(x, y, w, 18);
                        y += 18;
                        h -= 18;
                    }
                }
                if (rootPane != null) {
                    rootPane.setBounds(x, y, w, h);
                }
            } else {
                super.doLayout();
            }
        }
    }

    public void setCursor(Cursor cursor) {
        // Cursor type 0 is the AWT default cursor; null instead makes the frame inherit its
        // parent's cursor.
        if (cursor == Cursor.getPredefinedCursor(0)) {
            cursor = null;
        }
        super.setCursor(cursor);
    }

    /**
     * 统计同文档窗口数量，少于 2 时设置标志位 0x1000 并刷新标题
     *
     * @return 同文档窗口数量
     */
    protected int refreshLayer() {
        int count = countSameDocument();
        if (count < 2) {
            // With 0x1000 set, countSameDocument scans the manager's frames from now on.
            flags |= 0x1000;
            refreshTitle();
        }
        return count;
    }

    protected int countSameDocument() {
        // Without flag 0x1000 the frame counts as the only view and no scan happens.
        if ((flags & 0x1000) == 0)
            return 1;
        DocumentWindow[] frames = manager.frames;
        int count = 0;
        int i = frames.length;
        while (i-- > 0) {
            DocumentWindow frame = frames[i];
            // Keys are compared by identity, and the frame itself counts when it is in
            // manager.frames.
            if (frame.docKey == docKey) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取同文档的其他层叠窗口
     *
     * @return 同 docKey 的其他窗口数组
     */
    private DocumentWindow[] getSiblings() {
        DocumentWindow[] frames = manager.frames;
        int n = frames.length;
        // The result has the length of manager.frames, with matches packed at the front and nulls
        // after them; checkConflict stops at the first null and closeLayer trims them.
        DocumentWindow[] list = new DocumentWindow[n];
        int count = 0;
        for (int i = 0; i < n; i++) {
            DocumentWindow frame = frames[i];
            if (frame != this && frame.docKey == docKey) {
                list[count++] = frame;
            }
        }
        return list;
    }

    protected int checkConflict(int flags) {
        // The parameter shadows the field. With bit 0 clear, a locked sibling (unless this frame
        // has 0x8000) turns the value into 5 and the scan goes on, and any other returns 1; once
        // bit 2 is set, an unlocked sibling returns 1. Flags 0 with siblings locked A then
        // unlocked B give 5, then 1; with only A the result is 5.
        if ((flags & 5) != 1) {
            DocumentWindow[] siblings = getSiblings();
            for (int i = 0; i < siblings.length; i++) {
                DocumentWindow frame = siblings[i];
                if (frame == null)
                    return flags;
                if ((flags & 1) == 0) {
                    if (frame.locked && (this.flags & 0x8000) == 0) {
                        flags = 5;
                        continue;
                    }
                    return 1;
                }

                if ((flags & 4) != 0 && !frame.locked) {
                    return 1;
                }
            }
        }
        return flags;
    }

    protected void refreshTitle() {
        setTitle(buildTitle());
        // Only the active frame (state above 0) also refreshes the action router.
        if (state > 0) {
            host.actionRouter.refresh(128);
        }
    }

    /**
     * 构建窗口标题（含文档名、层级、状态标记等）
     *
     * @return 标题字符串
     */
    protected String buildTitle() {
        // Without a document the title is params[2], or empty when params is null.
        if (document == null) {
            return params != null ? (String) params[2] : "";
        }

        String name = document.getDisplayName();
        if (name == null) {
            return "";
        }

        StringBuilder title = new StringBuilder(name.length() + 32);
        title.append(name);

        int flags = this.flags;

        DocumentWindow root = parentWindow;

        // A frame with a parent, or with flag 0x4000, is a preview: it gets the "(预览)" suffix and
        // never shows the read-only or shared markers.
        boolean preview = root != null || (flags & 0x4000) != 0;

        if (root == null) {
            root = this;
        }

        // The params suffix comes from the root frame, so a child shows its parent's params[2],
        // and only while AppSystem.modeCache is negative.
        Object[] params = root.params;
        if (params != null) {
            if (AppSystem.modeCache < 0) {
                title.append(" - ");
                title.append(params[2]);
            }
        }

        if ((flags & 0x1000) != 0) {
            title.append(" : ").append(layer + 1);
        }

        // Marks the end of the name part: document "Book" with flag 0x1000 and layer 1 gives "Book
        // : 2" (8 chars); flag 0x40 then makes "Book : 2 * ", yet getTitleText still returns "Book
        // : 2".
        titleLength = title.length();

        if ((flags & 0x40) != 0) {
            title.append(" * ");
        }

        if ((flags & 1) != 0) {
            title.append(" [组合]");
        }

        if ((flags & 0x10) != 0) {
            title.append(" [设计]");
        }

        if ((flags & 0x20) != 0) {
            title.append(" [表单预览]");
        }

        if (!preview && document.isReadOnly()) {
            title.append(" [只读]");
        }

        if (document.isSigned()) {
            title.append(" [已签章]");
        }

        if (!preview && document.isShared()) {
            title.append(" [共享]");
        }

        if ((flags & 8) != 0) {
            title.append("(版式)");
        }

        if (preview) {
            title.append("(预览)");
        }

        return title.toString();
    }

    public void updateUI() {
        // Menu icons are loaded once into static fields and shared by every frame's window menu.
        if (restoreIcon == null) {
            restoreIcon = IconLoader.getIcon(80);
            minimizeIcon = IconLoader.getIcon(67);
            maximizeIcon = IconLoader.getIcon(65);
            closeIcon = IconLoader.getIcon(53);
        }

        // The superclass updateUI is not called; the custom desktop icon and UI are installed only
        // the first time, so later look-and-feel updates leave them in place.
        if (!(desktopIcon instanceof CustomDesktopIcon)) {
            desktopIcon = new CustomDesktopIcon(this);
            setUI(new CustomInternalFrameUI());
        }
    }

    public String getTitleText() {
        // titleLength stays 0 until buildTitle has measured a name, and then the whole title is
        // returned.
        return titleLength == 0 ? title : title.substring(0, titleLength);
    }

    protected void setMaximumSafe(boolean maximum) {
        // Vetoes and other exceptions are ignored, so callers cannot tell whether the state
        // changed.
        try {
            setMaximum(maximum);
        } catch (Exception ex) {
        }
    }

    public boolean isSelected() {
        // setSelected keeps isSelected false for an iconified frame, so its selection is read from
        // iconSelected.
        return isIcon ? iconSelected : isSelected;
    }

    protected void bringToFront(JComponent component) {
        Container parent = component.getParent();
        // Only a component directly inside a JLayeredPane is raised; any other is left as it is.
        if (parent instanceof JLayeredPane) {
            ((JLayeredPane) parent).moveToFront(component);
        }
    }

    public void activate(boolean selected) {
        // Frames blocked by isReadOnlyBlocked ignore both selection and deselection.
        if (isReadOnlyBlocked())
            return;
        // For an iconified frame only iconSelected matters: no change does nothing, deselection
        // just repaints the icon, and selection first shows the frame if its icon is hidden.
        if (isIcon) {
            if (iconSelected == selected)
                return;
            if (!selected) {
                iconSelected = false;
                desktopIcon.repaint();
                return;
            }
            if (!desktopIcon.isVisible() && !skipDisplay) {
                setVisible(true);
            }
        } else {
            // Selecting a shown frame that is already selected skips setSelected: an inactive
            // frame (state 0 or below) is brought active, an active one restarts its focus timer,
            // and nothing happens while the manager is locked.
            if (selected) {
                releaseFocus();
                if (!skipDisplay) {
                    setVisible(true);
                }
                if (isSelected) {
                    if (manager.locked)
                        return;
                    if (state <= 0) {
                        bringActive();
                    } else {
                        startFocusTimer(false);
                    }
                    return;
                }
            }
        }

        try {
            setSelected(selected);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    protected void setIconSafe(boolean iconified) {
        // De-iconifying is always attempted; iconifying only while frameManager.getState(3) is 0.
        // Exceptions are ignored.
        if (!iconified || host.frameManager.getState(3) == 0) {
            try {
                setIcon(iconified);
            } catch (Exception ex) {
            }
        }
    }

    protected void applyBounds(int x, int y, int w, int h) {
        // boundsPending stops processComponentEvent from forwarding the resulting events to
        // GroupManager until the focus timer clears it, and the document is told its layout
        // changed.
        savedHeight = h;
        setBounds(x, y, w, h);
        boundsPending = true;
        if (document != null) {
            document.setLayoutChanged(true);
        }
        // With manager.layoutFlags bit 4 the frame is also raised and the handler gets event 3.
        if ((manager.layoutFlags & 4) != 0) {
            bringToFront(this);
            sendEvent(3, this);
        }
    }

    protected void processComponentEvent(ComponentEvent e) {
        super.processComponentEvent(e);
        // 100 is ComponentEvent.COMPONENT_MOVED; the handler and the delegate, if set, get event
        // 27 unless flag 0x2000 is set.
        if (e.getID() == 100 && handler != null
                && (flags & 0x2000) == 0) {
            sendEvent(27, this);
            if (delegate != null) {
                delegate.notifyEvent(27, this);
            }
        }

        // While the host is busy, moves and resizes (101 is COMPONENT_RESIZED) of a non-maximized
        // frame reach GroupManager, except those flagged by boundsPending.
        if (host != null && host.isBusy() && !boundsPending) {
            if (!isMaximum) {
                switch (e.getID()) {
                case 100:
                    GroupManager.moveTo(host, getY(), getX());
                    break;
                case 101:
                    GroupManager.resizeTo(host, getWidth(), getHeight());
                }
            }
        }
    }

    private Component getFocusComponent() {
        return isIcon ? desktopIcon : this;
    }

    protected void setLocked(boolean locked) {
        // Locking hides the frame and de-iconifies it; unlocking only clears the field, and
        // tryActivate hands a locked frame to manager.setFrameIconified.
        this.locked = locked;
        if (locked) {
            setVisible(false);
            setIconSafe(false);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // The focus timer and any other ActionEvent source share this listener; a non-timer event
        // just requests activation through tryActivate.
        if (e != null && e.getSource() instanceof javax.swing.Timer) {
            // The tick empties the shared timer slot, stops boundsPending filtering and marks this
            // frame as activated for setActiveFlag.
            focusTimer = null;
            boundsPending = false;
            activated = true;

            // Focus is placed only for the manager's active frame with a handler, and not while
            // MenuButton.menuState has bits 0x180 or the host has no frame.
            if (handler != null) {
                boolean active = this == manager.getActiveFrame();
                if (active) {
                    if ((MenuButton.menuState & 0x180) != 0)
                        return;
                    Frame hostFrame = host.getHostFrame();
                    if (hostFrame == null) {
                        return;
                    }
                    // The keys are placed while the main frame is active, or while no showing window has
                    // them (a dialog that closed, with no window manager to hand them back)
                    Window activeWindow = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager()
                            .getActiveWindow();
                    // Bit 0x8000 of ThemeManager.refreshCount, which setIcon sets when
                    // de-iconifying, also allows focus placement while the main frame is not
                    // active.
                    if ((ThemeManager.refreshCount & 0x8000) != 0
                            || hostFrame.isActive() || activeWindow == null || !activeWindow.isShowing()) {
                        Component focusOwner = hostFrame.getFocusOwner();
                        // With no focus owner, an iconified frame, or one whose view cannot take
                        // focus, focuses the main frame itself.
                        if (focusOwner == null) {
                            if (isIcon || !focusView(hostFrame.isActive())) {
                                hostFrame.requestFocus();
                            }
                        } else {
                            Component focusComp = getFocusComponent();
                            // Walks up from the focus owner: reaching this frame or its icon means
                            // focus is already inside and nothing changes; meeting another
                            // DocumentWindow, a Window or a desktop icon first means focus sits
                            // elsewhere and is moved here.
                            for (; focusOwner != null; focusOwner = focusOwner
                                    .getParent()) {
                                if (focusOwner == focusComp)
                                    return;
                                if (focusOwner instanceof DocumentWindow) {
                                    break;
                                }
                                if (focusOwner instanceof Window) {
                                    break;
                                }
                                if (focusOwner instanceof CustomDesktopIcon) {
                                    break;
                                }
                            }

                            if (!focusComp.isShowing()) {
                                return;
                            }

                            // The desktop icon takes focus directly; for the frame itself, the
                            // delegate, or else the handler, receives event 30, and the document's
                            // view takes the keys.
                            if (focusComp != this) {
                                focusComp.requestFocus();
                            } else {
                                try {
                                    (delegate != null ? delegate : handler)
                                            .notifyEvent(30, null);
                                } catch (Exception ex) {
                                    ErrorLog.log(ex);
                                }
                                // the frame has the keys: they move within it only (a window just shown, as the PDF
                                // viewer, may have them already, before it is seen as active)
                                focusView(true);
                            }
                        }
                    }
                }
            }
        } else {
            tryActivate();
        }
    }

    /**
     * Gives the keys to the part of the document that the delegate, or else the handler, names to
     * focus (query 2), else to its view (query 3); false when neither is showing.
     */
    boolean focusView() {
        return focusView(false);
    }

    /** As focusView(); inWindow: the keys only move within the main frame's window (requestFocusInWindow). */
    boolean focusView(boolean inWindow) {
        CommandTarget target = delegate != null ? delegate : handler;
        Object view = target != null ? target.queryValue(2, null) : null;
        // Query 3 is used only when query 2 gave no Component; with neither handler nor delegate
        // the view is null and false is returned.
        if (!(view instanceof Component) && target != null) {
            view = target.queryValue(3, null);
        }
        if (view instanceof Component && ((Component) view).isShowing()) {
            if (inWindow) {
                ((Component) view).requestFocusInWindow();
            } else {
                ((Component) view).requestFocus();
            }
            return true;
        }
        return false;
    }

    public boolean tryActivate() {
        // Proceeds on any state but 0 (-1 or 1), provided the current active frame gives way
        // through canActivate.
        if (getActivationState() != 0 && canActivate()) {
            if (locked) {
                return manager.setFrameIconified(this, false);
            }
            // Under flag 17 the iconified state is left as recorded; otherwise the frame is
            // de-iconified first.
            if (!hasFlag(17)) {
                setIconSafe(false);
            }
            activate(true);
            return isIcon ? iconSelected : isSelected;
        }
        return false;
    }

    public void setSelected(boolean selected) throws PropertyVetoException {
        // Ignored while setMaximum has set the static maximizing flag.
        if (maximizing) {
            return;
        }
        // An iconified frame tracks selection in iconSelected only. For a shown frame a request
        // equal to the current state is ignored, and so is selecting a frame that is not showing
        // yet has a window ancestor, unless AppSystem.systemFlags has 0x8000.
        if (isIcon) {
            isSelected = false;
            if (selected == iconSelected) {
                return;
            }
        } else if (isSelected == selected
                || (selected
                        && (!isShowing()
                                && (AppSystem.systemFlags & 0x8000) == 0
                                && SwingUtilities
                                        .getWindowAncestor(this) != null))) {
            return;
        }

        // Selection needs an unlocked manager and a successful bringActive, whose batchMode guard
        // makes selections nested inside an activation fail here.
        if (selected && (manager.locked || !bringActive())) {
            return;
        }

        if (isIcon) {
            iconSelected = selected;
            JComponent desktopPane = desktopIcon;
            bringToFront(desktopPane);
            desktopPane.requestFocus();
            desktopPane.repaint();
        } else {
            iconSelected = false;
            // The old value is the opposite of the new one because equal requests returned above.
            Boolean oldValue = !selected;
            isSelected = selected;
            firePropertyChange("selected", oldValue, Boolean.valueOf(selected));
            getGlassPane().setVisible(!selected);
            // 25554 and 25555 are InternalFrameEvent.INTERNAL_FRAME_ACTIVATED and
            // INTERNAL_FRAME_DEACTIVATED.
            int eventId = selected ? 25554 : 25555;
            fireInternalFrameEvent(eventId);
        }
        if (!manager.locked) {
            repaint();
        }
    }

    public void setClosed(boolean closed) throws PropertyVetoException {
        // Only closing is handled, and only while no frame is maximized and flag 17 is clear;
        // setClosed(false) does nothing.
        if (isClosed != closed && closed && manager.maximizedFrame == null
                && !hasFlag(17)) {
            // isClosed is set before manager.tryAddFrame is asked: a result of 0 keeps it, any
            // other result reverts it, and no "closed" property change is fired here.
            isClosed = true;
            try {
                if (manager.tryAddFrame(this) == 0) {
                    return;
                }
                isClosed = false;
            } catch (Exception ex) {
                ErrorLog.log(ex);
            }
        }
    }

    public void doDefaultCloseAction() {
        try {
            setClosed(true);
        } catch (Exception ex) {
        }
    }

    public void setMaximum(boolean maximum) throws PropertyVetoException {
        // Skipped for no change, while frameManager.getState(4) is nonzero, or under flag 17.
        if (isMaximum == maximum)
            return;
        if (host.frameManager.getState(4) != 0)
            return;
        if (hasFlag(17))
            return;
        setIcon(false);
        // maximizing is true only in the restore direction, so setSelected ignores calls made
        // during the property change below.
        maximizing = !maximum;

        FrameDesktopManager fm = manager;
        if (maximum && fm.state == 0) {
            fm.clearLayoutCache();
        }
        isMaximum = maximum;
        // The old value !maximum equals the previous isMaximum since equal requests returned; the
        // same expression stores boundsValid, so maximizing gives boundsValid false, old false,
        // new true.
        firePropertyChange("maximum", Boolean.valueOf(fm.boundsValid = !maximum), Boolean.valueOf(maximum));
        releaseFocus();
        maximizing = false;
        // manager.tiled follows maximize changes made outside restoreLayout, whose own calls leave
        // it untouched.
        if (!restoringBounds) {
            fm.tiled = fm.boundsValid;
        }
        if (fm.activeFrame == this) {
            host.actionRouter.updateVisibility(0);
            host.actionRouter.refresh(128);
        }

        // While busy, GroupManager hears the new state (2 after maximizing, 0 after restoring),
        // and boundsPending keeps the resulting component events from being forwarded too.
        if (host.isBusy()) {
            boundsPending = true;
            if (maximum) {
                GroupManager.setWindowState(host, 2);
            } else {
                GroupManager.setWindowState(host, 0);
            }
        }
    }

    public void setIcon(boolean iconified) throws PropertyVetoException {
        boolean needNotify = false;
        // Skipped for no change, while frameManager.getState(4) is nonzero, or under flag 17.
        if (isIcon != iconified && host.frameManager.getState(4) == 0
                && !hasFlag(17)) {
            Container parent = getParent();
            // A frame with a parent but no native peer is made displayable, together with its
            // parent, before validating.
            if (parent != null && !isDisplayable()) {
                parent.addNotify();
                addNotify();
            }

            validate();
            // When iconifying, the busy state is cleared around manager.restoreBounds and the
            // state change, then set again and reported to GroupManager as 1.
            if (iconified) {
                needNotify = host.isBusy();
                if (needNotify) {
                    host.setBusy(false);
                }
                manager.restoreBounds();
            } else {
                // actionPerformed reads this bit to allow focus placement after de-iconifying.
                ThemeManager.refreshCount |= 0x8000;
            }

            isIcon = iconified;
            // 25552 and 25553 are InternalFrameEvent.INTERNAL_FRAME_ICONIFIED and
            // INTERNAL_FRAME_DEICONIFIED.
            int eventId = iconified ? 25552 : 25553;
            firePropertyChange("icon", !iconified, iconified);
            fireInternalFrameEvent(eventId);
            manager.releaseFrame(this, iconified);
            if (iconified && needNotify) {
                host.setBusy(true);
                GroupManager.setWindowState(host, 1);
            }
        }
    }

    protected boolean isReadOnlyBlocked() {
        // Applies only to nonzero modes with a document while manager.state is 0: nonzero access
        // flags lacking bit 4 block, so access 2 blocks while 6 and 0 do not.
        if (manager.state == 0 && mode != 0 && document != null) {
            int access = document.getAccessFlags();
            return access != 0 && (access & 4) == 0;
        }
        return false;
    }

    public int getActivationState() {
        // Returns -1 when display is skipped or no frame is maximized, 0 when refused, and 1 when
        // allowed beside a maximized frame; tryActivate proceeds on any nonzero value, while
        // bringActive handles -1 and 1 differently.
        if (skipDisplay) {
            return -1;
        }
        if (host.frameManager.getState(4) != 0 || isReadOnlyBlocked()) {
            return 0;
        }
        if ((flags & 0x8000) != 0) {
            return 0;
        }
        if ((flags & 0x10000) != 0) {
            return 0;
        }

        // With a maximized frame, only mode 0 frames may activate, and only while the manager is
        // active with an activeIcon; when menuFlags bit 1 is set, the frame must also show the
        // active document and lastDocId must equal the id of the Sheet that activeIcon returns for
        // 11.
        if (manager.maximizedFrame != null) {
            if (mode == 0 && manager.active && manager.activeIcon != null) {
                if ((manager.menuFlags & 1) == 0) {
                    return 1;
                }

                if (document == manager.activeDocument
                        && manager.lastDocId == ((Sheet) manager.activeIcon.invoke(11, null))
                                .getId()) {
                    return 1;
                }
            }

            return 0;
        }
        return -1;
    }

    protected boolean bringActive() {
        FrameDesktopManager fm = manager;
        // Refused in batch mode, which bringActive sets itself around finishActivate, and while
        // focusedWindow holds another frame.
        if (fm.batchMode || focusedWindow != null && focusedWindow != this) {
            return false;
        }
        // The maximized frame only restarts its focus timer; true is returned when the manager is
        // active and the frame not yet selected.
        if (fm.maximizedFrame == this) {
            startFocusTimer(true);
            return fm.active && !isSelected();
        }
        focusedWindow = null;
        int activationState = getActivationState();
        // For state 1 the manager's group is tried first; if setActiveGroup refuses, the layout is
        // restored and true returned without the full activation below. State -1 skips this step.
        if (activationState >= 0) {
            if (activationState <= 0) {
                return false;
            }
            if (!fm.setActiveGroup(this)) {
                restoreLayout();
                host.actionRouter.refresh(128);
                return true;
            }
        }

        DocumentWindow[] arr = fm.frames;
        int idx = fm.indexOf(arr, this);
        if (idx < 0) {
            return true;
        }

        // With manager.state nonzero only child frames or those with flag 0x4000 may activate.
        if (fm.state != 0 && parentWindow == null && (flags & 0x4000) == 0) {
            return false;
        }

        if (!canActivate()) {
            return false;
        }
        boolean wasBusy = host.isBusy();
        // Moves this frame to index 0, shifting the frames before it back: [A, B, this, C] becomes
        // [this, A, B, C].
        if (idx > 0) {
            System.arraycopy(arr, 0, arr, 1, idx);
            arr[0] = this;
        }

        // The frame is removed from dockedFrames and passed to appendFrame again, so it is listed
        // there once.
        DocumentWindow[] frames = fm.dockedFrames;

        int index1 = fm.indexOf(frames, this);

        if (index1 != -1) {
            fm.dockedFrames = fm.removeAt(frames, index1);
        }
        fm.dockedFrames = fm.appendFrame(
                fm.dockedFrames, this, false);

        // Base refresh mask; 64 is added when the active frame changes and 8 when the current
        // document changes.
        int notifyMask = 65667;
        AppSystem uc = host;

        // A frame switch informs the action router first, swaps the manager's active frame and
        // document, then dispatches 243 for the old frame, 251 and deactivation for a changed old
        // document, 242 for the new frame, and 250, activation and a session post for a changed
        // new document.
        DocumentWindow previous = fm.activeFrame;
        if (previous != this) {
            notifyMask |= 64;
            uc.actionRouter
                    .frameChanged(previous, this);
            AppDocument oldDoc = previous != null
                    ? previous.document
                    : null;
            fm.activeFrame = this;
            fm.cycleFrames = null;
            AppDocument newDoc = document;
            // A null document always counts as a change, so the manager's document is cleared even
            // when the previous frame had none.
            if (newDoc == null || newDoc != oldDoc) {
                DocumentManager docMgr = uc.doorManager;
                fm.activeDocument = newDoc;
                fm.version++;
                docMgr.setCurrentDocument(newDoc);
                notifyMask |= 8;
            }
            if (newDoc != null) {
                uc.actionRouter.changeSheet(mode, true);
            } else if (previous != null) {
                previous.sendEvent(62, null);
            }

            if (oldDoc != null) {
                uc.dispatchBindings(243,
                        oldDoc, previous);
                if (oldDoc != newDoc) {
                    uc.dispatchBindings(251,
                            oldDoc, previous);
                    oldDoc.notifyActivation(2,
                            previous.queryInfo());
                }
            }

            if (newDoc != null) {
                uc.dispatchBindings(242,
                        newDoc, this);
            }

            if (newDoc != null && oldDoc != newDoc) {
                uc.dispatchBindings(250,
                        newDoc, this);
                newDoc.notifyActivation(1, queryInfo());
                uc.sessionState.post(-1, 16394, newDoc);
            }

            // While busy, GroupManager gets the new title and busy is suspended until activation
            // ends.
            if (wasBusy) {
                GroupManager.updateTitle(getTitleText());
                host.setBusy(false);
            }
        }

        // finishActivate runs with batchMode forced on so selections it triggers cannot re-enter
        // bringActive; the previous batchMode is restored afterwards.
        restoreLayout();
        boolean savedBatch = fm.batchMode;
        fm.batchMode = true;
        finishActivate(true);

        uc.actionRouter.refresh(notifyMask);

        fm.batchMode = savedBatch;
        if (wasBusy) {
            host.setBusy(true);
        }

        return true;
    }

    protected void restoreLayout() {
        restoringBounds = true;
        // Under flag 17 the snapshot decides: 1 maximizes after invalidating the manager's bounds,
        // 0 or 2 restores the manager's bounds and 2 also iconifies; otherwise a tiled manager
        // restores bounds and any other maximizes.
        if (hasFlag(17)) {
            if (iconState == 1) {
                manager.boundsValid = false;
                setMaximumSafe(true);
            } else {
                manager.restoreBounds();
                if (iconState != 0) {
                    setIconSafe(true);
                }
            }
        } else if (manager.tiled) {
            manager.restoreBounds();
        } else {
            setMaximumSafe(true);
        }
        restoringBounds = false;
    }

    protected boolean canActivate() {
        DocumentWindow current = manager.activeFrame;
        // While a frame is maximized and the manager is inactive, no frame activates; otherwise
        // the current frame must be absent, this frame, or agree through canClose(1), which
        // confirms and deselects it.
        if (manager.maximizedFrame == null || manager.active) {
            if (current == null || current == this || current.canClose(1)) {
                return true;
            }
        }
        return false;
    }

    protected boolean canClose(int severity) {
        // Frames without a handler always agree; otherwise getState(4) nonzero refuses. Only the
        // active frame is asked to confirm: a negative severity always, zero or more only when
        // nothing is maximized, and a positive one also deselects it afterwards.
        if (handler == null) {
            return true;
        }
        if (host.frameManager
                .getState(4) != 0) {
            return false;
        } else if (manager.activeFrame == this) {
            if ((severity < 0 || manager.maximizedFrame == null)
                    && !confirmClose(severity >= 0)) {
                return false;
            }

            if (severity > 0) {
                activate(false);
            }
        }
        return true;
    }

    protected boolean confirmClose(boolean force) {
        if (skipDisplay) {
            return true;
        }

        // Only an activated frame is checked, and a handler that is not ready vetoes; otherwise
        // state drops to 0 when force is true and -1 otherwise, both making finishActivate redo
        // its setup later.
        if (state > 0) {
            if (handler != null) {
                try {
                    if (!handler.isReady()) {
                        return false;
                    }
                } catch (Exception ex) {
                    ErrorLog.log(ex);
                }
            }
            ready = false;
            state = (byte) (force ? 0 : -1);
        }
        return true;
    }

    protected void finishActivate(boolean updateFlag) {
        // The first activation after state fell to 0 or below sets state 1, marks ready unless
        // iconified, and sends event 29 unless display is skipped.
        if (state <= 0) {
            state = 1;
            ready = !isIcon;
            if (handler != null) {
                host.actionRouter.refresh(5);
                if (!skipDisplay) {
                    sendEvent(29, null);
                }
            }
        }
        startFocusTimer(false);
    }

    protected void startFocusTimer(boolean immediate) {
        if (immediate) {
            ready = false;
        }
        // Until ready, the active flag is cleared, the frame selected (unless immediate), and the
        // delegate or handler gets event 30 once; immediate forces this setup to run again.
        if (!ready) {
            host.actionRouter.refresh(512);
            setActiveFlag(host, false);
            if (!immediate && !isSelected()) {
                activate(true);
            }
            if (!ready && !isIcon) {
                ready = true;
                if (handler != null) {
                    try {
                        (delegate != null ? delegate : handler)
                                .notifyEvent(30, null);
                    } catch (Exception ex) {
                        ErrorLog.log(ex);
                    }
                }
            }
        }
        // Stopping the previous timer means only the latest frame gets the tick, one shot after
        // 500 ms into actionPerformed.
        if (focusTimer != null) {
            focusTimer.stop();
        }
        focusTimer = new javax.swing.Timer(500, this);
        focusTimer.setRepeats(false);
        focusTimer.start();
    }

    private void notifyLastWindow() {
        int i = manager.frames.length;
        while (i-- > 0) {
            DocumentWindow frame = manager.frames[i];
            // Any other frame that is neither locked nor flagged 0x2000 means this is not the last
            // one; otherwise the handler gets event 19.
            if (frame != this && !frame.locked && (frame.flags & 0x2000) == 0) {
                return;
            }
        }
        sendEvent(19, null);
    }

    protected void closeLayer(boolean signal) {
        // Copied before closing marks are added, so the check near the end sees the entry state.
        int flags = this.flags;
        // A single view, or a call with signal false, runs closeInternal twice: first notifying
        // the handler with event 32, then forced to set flag 0x2000.
        if (!signal || (flags & 0x1000) == 0) {
            closeInternal(-1, false, false);
            closeInternal(-1, true, false);
        } else if (handler != null && (flags & 0x2000) == 0) {
            // Setting 0x2000 first makes doLayout, processComponentEvent and closeInternal ignore
            // the frame during the steps below.
            this.flags |= 0x2000;
            DocumentWindow[] siblings = getSiblings();
            int n = siblings.length;
            while (n > 0 && siblings[n - 1] == null) {
                n--;
            }

            if (mode == 0) {
                host.viewManager.clearKey(document, n - 1);
            }

            notifyLastWindow();
            sendEvent(9, null);

            // Siblings above this frame's layer move down one; the rest keep theirs, so with this
            // frame at layer 1 and siblings at 0, 2 and 3 the result is 0, 1 and 2. A lone
            // remaining sibling loses 0x1000 and goes to layer 0, dropping the number from its
            // title.
            for (int i = 0; i < n; i++) {
                DocumentWindow frame = siblings[i];
                int newLayer = frame.layer - 1;
                if (n > 1) {
                    if (newLayer < layer) {
                        continue;
                    }
                } else {
                    frame.flags &= ~0x1000;
                    newLayer = 0;
                }
                if (frame.layer != newLayer) {
                    frame.layer = newLayer;
                    if (!skipDisplay) {
                        // The new layer rides in the upper 16 bits of the key: layer 2 gives 10 |
                        // 2 << 16 = 131082.
                        frame.sendEvent(10 | newLayer << 16, null);
                    }
                }
                frame.refreshTitle();
            }
            handler = null;
        }

        // Uses the entry flags, so the view manager is refreshed unless the frame was already
        // flagged 0x2000 on entry.
        if ((flags & 0x2000) == 0 && !skipDisplay) {
            host.viewManager.refreshWindowNode(this, 0);
        }

        docKey = null;
        params = null;
        document = null;
        delegate = null;
        isClosed = false;
        dispose();
    }

    protected void closeInternal(int id, boolean force, boolean suppress) {
        if ((flags & 0x2000) == 0) {
            if (!skipDisplay && document != null) {
                // Layer 0 reports how many views the document has; other layers report 0.
                host.viewManager.updateWindowState(this,
                        layer == 0 ? countSameDocument() : 0, id);
            }
            if (!suppress && handler != null) {
                try {
                    // force sets 0x2000 and may send event 19; otherwise the handler only gets
                    // event 32.
                    if (force) {
                        flags |= 0x2000;
                        notifyLastWindow();
                    } else {
                        handler.notifyEvent(32, null);
                    }
                } catch (Exception ex) {
                    ErrorLog.log(ex);
                }
            }
        }
    }

    protected int[] saveState(int severity, int[] existing) {
        boolean isReadOnly = locked && (flags & 0x8000) == 0;
        // Iconified with a positive severity gives 2, else read-only (locked without 0x8000) gives
        // 4; a non-negative severity adds 1, or 5 when read-only. Locked with severity 0 gives 5;
        // iconified with severity 1 gives 3.
        int flags = (isIcon & (severity > 0)) ? 2
                : (isReadOnly ? 4 : 0);
        if (severity >= 0) {
            flags |= isReadOnly ? 5 : 1;
        }

        // A non-negative severity is stored as the time value; a negative one stores the current
        // time in ms. It is split into low (6) and high (7) ints, so severity 3 gives 3 and 0.
        long threshold = severity >= 0 ? severity
                : System.currentTimeMillis();
        // A supplied array is reused and must hold at least 8 ints.
        if (existing == null) {
            existing = new int[8];
        }

        existing[0] = 1;
        existing[1] = flags;
        Rectangle bounds = getNormalBounds();
        existing[2] = bounds.x;
        existing[3] = bounds.y;
        existing[4] = bounds.width;
        existing[5] = bounds.height;
        existing[6] = (int) threshold;
        existing[7] = (int) (threshold >> 32);
        return existing;
    }

    private void releaseFocus() {
        // With autoTile on, the active frame turns it off through setActiveFlag with its repaint
        // and focus steps; any other frame only clears the field.
        if (manager.autoTile) {
            if (manager.getActiveFrame() == this) {
                setActiveFlag(host, false);
            } else {
                manager.autoTile = false;
            }
        }
    }

    protected static boolean setActiveFlag(AppSystem host, boolean active) {
        FrameDesktopManager fm = host.documentState;

        // Turning the flag on while a timer is pending fails if the active frame has not had its
        // tick, and otherwise cancels the timer unless autoTile is already on.
        if (active && focusTimer != null) {
            DocumentWindow current = fm.getActiveFrame();
            if (current != null && !current.activated) {
                return false;
            }
            if (!fm.autoTile) {
                focusTimer.stop();
                focusTimer = null;
            }
        }

        // On a change, the active frame's icon or title pane repaints; turning off also refocuses
        // the icon, or refreshes the router and restarts the frame's focus timer.
        if (fm.autoTile != active) {
            fm.autoTile = active;
            DocumentWindow current = fm.getActiveFrame();
            Component focusComp = current != null ? current.getFocusComponent()
                    : null;
            if (focusComp != null && focusComp.isShowing()) {
                if (current.isIcon) {
                    if (!active) {
                        focusComp.requestFocus();
                    }
                    focusComp.repaint();
                } else {
                    if (!active) {
                        host.actionRouter.refresh(2);
                        current.startFocusTimer(false);
                    }
                    ((CustomInternalFrameUI) current
                            .getUI()).getNorthPane().repaint();
                }
            }
        }
        return true;
    }

    void showPopup(Component anchor, int x, int y, boolean in) {
        // A popup requested from outside the frame is always shown; one from inside only when
        // nothing is maximized and the frame is not a mode 0 frame while the router holds state
        // 32768.
        if (!in || (manager.maximizedFrame == null
                && (mode != 0
                        || !host.actionRouter.hasState(32768)))) {
            new ActionDispatcher(host).showPopup(6, anchor, x, y);
        }
    }

    public static void buildWindowMenu(FrameDesktopManager manager,
                                      ToolbarButton menu, DocumentWindow frame,
                                      int action) {
        DocumentWindow original = frame;
        // Action 0 does nothing, 2 closes the frame, 3 only activates it, a low byte of 127 shows
        // a popup, and other values fill menu with window commands.
        if (action != 0) {
            // Without a given frame the maximized frame is used, else the active one; only a given
            // frame is activated first.
            if (frame == null && (frame = manager.maximizedFrame) == null) {
                frame = manager.activeFrame;
            }

            if (frame != null) {
                if (action == 2) {
                    frame.doDefaultCloseAction();
                    MenuButton.openItem(null, 0);
                } else {
                    if (original != null) {
                        frame.activate(true);
                    }

                    if (action == 3) {
                        return;
                    }
                    MenuButton item;
                    if ((byte) action == 127) {
                        // Bits 16 to 23 carry x as a signed byte and bits 24 up carry y: action
                        // 127 | 10 << 16 | 20 << 24 places the popup at (10, 20).
                        frame.showPopup(menu, (byte) (action >> 16),
                                action >> 24, original != null);
                        return;
                    }

                    ActionListener listen = (ActionListener) ((CustomInternalFrameUI) frame
                            .getUI()).getNorthPane();
                    boolean maximized = frame.isMaximum;

                    menu.add(item = MenuButton.createWithListener("还原(R)", 'R', 0,
                            listen));
                    item.setIcon(restoreIcon);
                    // Restore is enabled only for maximized or iconified frames, move when not
                    // maximized, size for a normal frame, minimize when not iconified, maximize
                    // when not maximized.
                    if (!maximized && !frame.isIcon) {
                        item.setEnabled(false);
                    }

                    menu.add(item = MenuButton.createWithListener("移动(M)", 'M', 1,
                            listen));
                    if (maximized) {
                        item.setEnabled(false);
                    }

                    menu.add(item = MenuButton.createWithListener("大小(S)", 'S', 2,
                            listen));
                    if (maximized || frame.isIcon) {
                        item.setEnabled(false);
                    }

                    menu.add(item = MenuButton.createWithListener("最小化(N)", 'N', 3,
                            listen));
                    item.setIcon(minimizeIcon);
                    if (frame.isIcon) {
                        item.setEnabled(false);
                    }

                    menu.add(item = MenuButton.createWithListener("最大化(X)", 'X', 4,
                            listen));
                    item.setIcon(maximizeIcon);
                    if (maximized) {
                        item.setEnabled(false);
                    }

                    menu.getPopup().addSeparator();

                    menu.add(item = MenuButton.createWithListener("关闭(C)", 'C', 5,
                            listen));
                    item.setIcon(closeIcon);
                    // Disabled while any frame is maximized, as setClosed then ignores closing.
                    if (manager.maximizedFrame != null) {
                        item.setEnabled(false);
                    }
                }
            }
        }
    }

    protected void onFocusLost(Component focused) {
        // Before activation completes (state 0 or below), focus moving to something other than the
        // glass pane or the frame clears the active flag and activates the frame if its state
        // allows.
        if (state <= 0 && focused != getGlassPane()
                && focused != this) {
            setActiveFlag(host, false);
            if (getActivationState() != 0) {
                activate(true);
            }
        }
    }

    /**
     * 获取关联的 CommandTarget 处理器
     *
     * @return CommandTarget 实例
     */
    public CommandTarget getHandler() {
        return handler;
    }

    public void dispose() {
        // The superclass dispose runs while handler, manager and host are still set.
        super.dispose();
        if (ui != null) {
            ui.uninstallUI(this);
            ui = null;
        }
        if (rootPane != null) {
            rootPane.removeAll();
            rootPane = null;
        }
        removeAll();
        desktopIcon = null;
        // Event 31 goes out before handler is cleared, since sendEvent needs it.
        sendEvent(31, parentWindow);
        // Shown top-level frames clear the manager's layout cache; host, manager and handler are
        // nulled last, so nothing that uses them may run on this frame afterwards.
        if (parentWindow == null && !skipDisplay) {
            manager.clearLayoutCache();
        }
        parentWindow = null;
        handler = null;
        manager = null;
        host = null;
    }

    // ---- members the main window's classes use

    /** True while this frame was the last one active before another was brought to the front. */
    public boolean lastActive;
    /** The name of the handler class of the frame's view, or null. */
    public String handlerName;
    /** The text view of the frame that library entries are taken from (TemplateTree), or null. */
    public app.editor.toolstate.TextDocumentView target;

    /** Places the frame in a tiled layout. */
    public void setTileBounds(int x, int y, int w, int h) {
        // Going through applyBounds makes tiling a change that boundsPending filters.
        applyBounds(x, y, w, h);
    }

    public Object getProperty(int key, Object arg) {
        return query(key, arg);
    }

    /** Refreshes the menus and bars of this window's application: now = at once, else on the next refresh. */
    public void refreshMenus(boolean now) {
        if (now) {
            host.editorManager.refreshAll();
        } else {
            host.editorManager.updateMenu(mode);
        }
    }

    public void setActive(boolean active) {
        activate(active);
    }

    public void activateFrame(boolean active) {
        activate(active);
    }

    public void setIconified(boolean iconified) {
        setIconSafe(iconified);
    }

    public void requestMaximize(boolean maximum) {
        setMaximumSafe(maximum);
    }

    public int getState() {
        return getActivationState();
    }

    /** The view (edit controller) the frame shows. */
    public CommandTarget getEditor() {
        return getHandler();
    }

    /** Shows the document of the active frame for editing (a tree item that is not opened on its own). */
    public static boolean openForEdit(AppSystem host, boolean readOnly) {
        // The frame showing the document is brought forward for editing; the frames keep no
        // separate read-only state, so readOnly changes nothing here.
        DocumentWindow frame = host.documentState.getActiveFrame();
        return frame != null && frame.tryActivate();
    }

    /** Marks the application's frames active or inactive (the title bars paint accordingly). */
    public static boolean notifyState(AppSystem host, boolean active) {
        return setActiveFlag(host, active);
    }
}
