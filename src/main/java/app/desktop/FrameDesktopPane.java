/*
 * Runs the desktop that holds the document windows, and tracks them as they come and go. New
 * frames are cascaded in 20-pixel steps and maximized to match the desktop's current mode. They
 * are then recorded in the shared created and opened frame lists, and the window menu is
 * refreshed. A container listener keeps frameCount equal to the number of children. When a child
 * is removed, it updates the main title from the selected frame, or the first frame. Keyboard
 * cycling goes through the visible DocumentFrames in getAllFrames order, using a static index
 * shared by all desktops. Macro windows are shown with showRecordFrame, which can also move the
 * caret to a macro line.
 */
package app.desktop;

import app.core.codec.MacroCodec;
import app.core.macro.editor.MacroCodeFrame;
import app.ui.ShellDesktopPane;

import emo.macro.model.MacroEntry;
import emo.macro.ob.ObjectBrowserFrame;
import app.system.AppSystem;
import app.system.ErrorLog;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import app.dnd2.OfficeContext;
import app.system.FrameDesktopManager;
/**
 * 管理子窗口的桌面。新建的子窗口以层叠方式放置，
 * 并记录子窗口的数目。
 **/
public class FrameDesktopPane extends ShellDesktopPane implements
        UiConstants,
        Runnable,
        ContainerListener {
    private AppSystem session;
    /**
     * Changed only by componentAdded and componentRemoved, so it counts every child component, not
     * just document frames.
     */
    private int frameCount; // 包含的子窗口数目
    /**
     * Top-left offset of the last cascaded frame, applied to both x and y.
     */
    private int cascadeOffset;
    /**
     * Static, so one cycle position is shared by every desktop. It starts at -1 so that the first
     * step lands on index 0.
     */
    private static int windowCycleIndex = -1; // 记录子窗口循环顺序挨次。

    /** 建立桌面,使用自定义的桌面管理器管理内部框架。 */
    public FrameDesktopPane(AppSystem session) {
        this.session = session;
        // 设置桌面管理器
        FrameDesktopManager dm = new FrameDesktopManager(session);

        this.setDesktopManager(dm);
        this.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
        // Enabling component events lets processComponentEvent see resize events without a
        // separate listener being registered.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
        frameCount = 0;
        addContainerListener(this);
    }

    /**
     * 处理组件事件记录。
     *
     * @param e 组件事件。
     */
    protected void processComponentEvent(ComponentEvent e) {
        // On a resize, run() is queued on the event thread, so the refresh happens after the
        // layout for the new size is done.
        super.processComponentEvent(e);
        if (e.getID() == ComponentEvent.COMPONENT_RESIZED) {
            SwingUtilities.invokeLater(this);
        }
    }

    /** 刷新整个桌面容器 */
    private void refreshDesktop() {
    }

    /**
     * 增加一个子窗口。新建的子窗口以层叠方式放置，
     * 并记录到已打开的子窗口中。
     */
    public void addInternalFrame(Component frame, boolean isNewWindow) {
        if (!(frame instanceof DocumentFrame)) return;

        DocumentFrame df = (DocumentFrame) frame;

        // super.add fires componentAdded at once. By the next check, frameCount already includes
        // df, so a value of 1 means df is the only child.
        super.add(df);

        if (isNewWindow) {
            // 新建一个子窗口
            if (frameCount == 1) {
                // 第一个窗口
                cascadeOffset = 0;
            } else {
                // 所有其它窗口(2..n+1)
                cascadeOffset += 20;
            }

            // Restarts the cascade at 0 when a 500x400 frame at the current offset would cross the
            // right or bottom edge. For example, on an 800x600 desktop an offset of 220 gives 220
            // + 400 = 620, which is more than 600, so the offset resets to 0.
            if (cascadeOffset + 500 > this.getSize().width
                    || cascadeOffset + 400 > this.getSize().height)
                cascadeOffset = 0;

            // Object browser frames keep the bounds they already have, but they still advance the
            // cascade offset.
            if (!(df instanceof ObjectBrowserFrame)) {
                df.setBounds(cascadeOffset, cascadeOffset, 500, 400);
            }
            
            syncFrameState(df);
            df.setLocked(false);
        }

        if (isNewWindow) {
            // Only new windows go into createdFrames. Every call records the frame in
            // openedFrames, including calls that re-add an existing frame.
            DesktopFrames.createdFrames = DesktopUtils.appendFrame(DesktopFrames.createdFrames, df, true);
        }

        DesktopFrames.openedFrames = DesktopUtils.appendFrame(DesktopFrames.openedFrames, df, false);
        DesktopUtils.updateWindowMenu(false);
    }

    public Component add(Component comp) {
        super.add(comp);
        // Frames added directly also take the desktop's maximize mode.
        syncFrameState(comp);
        return comp;
    }

    /**
     * 显示窗口，并将光标放到宏指定的地方。
     *
     * @param me
     *            宏实体。
     */
    public void showRecordFrame(emo.macro.model.MacroEntry me, String lineNumberStr) {
        MacroCodeFrame f = me.getFrame();
        // An already visible frame is only activated, and its caret placed. It is not added again.
        if (f.isVisible()) {
            activateFrame(f);
            if (lineNumberStr != null) {
                placeCaret(session, me, lineNumberStr);
            }
            return;
        }
        // The containment check keeps a frame from being added twice, so the cascade and the
        // created list are not repeated.
        if (!containsComponent(f)) {
            addInternalFrame(f, true);
        }
        f.setVisible(true);
        f.setPending(false);
        activateFrame(f);
        if (lineNumberStr != null) {
            placeCaret(session, me, lineNumberStr);
        }
    }

    /**
     * 判断是否包含指定的组件。
     *
     * @param f
     *            要判断的组件。
     */
    protected boolean containsComponent(Component f) {
        Component[] children = this.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] == f) return true;
        }
        return false;
    }

    /** 将光标置到由宏的行号指定的地方。 */
    public static void placeCaret(
            AppSystem session,
            emo.macro.model.MacroEntry me,
            String lineNumberStr) {
        try {
            int lineNumber =
                    MacroCodec.parseLineNumber(lineNumberStr);
            // The parsed line number is turned into a character offset by the macro entry itself.
            int pos = me.getLineOffset(lineNumber);

            JTextComponent jtc = me.getFrame().getTextComponent();
            jtc.requestFocus();

            // The edit actions are enabled or disabled depending on whether any text is currently
            // selected.
            if (jtc.getSelectedText() != null) {
                DesktopUtils.updateEditActions(
                        session,
                        jtc,
                        true);
            } else {
                DesktopUtils.updateEditActions(
                        session,
                        jtc,
                        false);
            }
            int max = jtc.getDocument().getLength();
            // Offsets outside 0..length go to the end of the document. For example, with a length
            // of 1200, both -1 and 5000 put the caret at 1200.
            jtc.setCaretPosition(pos >= 0 && pos <= max ? pos : max);
            jtc.getCaret().setVisible(true);
        } catch (Exception e) {
            // Any failure while parsing, looking up or focusing is reported to the error log, and
            // the caret is left where it was.
            ErrorLog.report("MA074020", e);
        }
    }

    /** 激活指定的窗体 */
    private static void activateFrame(DocumentFrame f) {
        f.toFront();
        try {
            // setSelected and setIconified can throw a veto. The catch stops the remaining steps
            // and logs the error.
            f.setSelected(true);
            if (f.isIcon()) {
                f.setIconified(false);
            }
            // Activation switches the whole desktop into maximize mode, so frames added later are
            // maximized too.
            if (!DesktopUtils.isMaximizeMode()) {
                DesktopUtils.setMaximizeMode(true);
            }
            f.setMaximized(true);
        } catch (Exception e) {
            ErrorLog.report("MA054012", e);
        }
    }

    /**
     * 显示该内部框架的标题。如果传递参数为<code>null</code>或框架已最小化，
     * 则将主框架的标题设为默认标题。
     *
     * @param ii
     *            需要更新标题的内部文档框架实例，
     *            可以为<code>null</code>。
     */
    public void updateTitle(JInternalFrame ii) {
        // An iconified frame is treated like having no frame. The main title goes back to the
        // default, and the document is marked inactive.
        if (ii == null || ii.isIcon()) {
            // 没有可显示的子窗体时，将标题改为默认标题
            app.macro.desktop.AppContext.getMainFrame(this.session).setTitle("示例套件 宏编辑器 ");
            MainFrame.instance.setDocumentActive(false);
        } else {
            ((DocumentFrame) ii).setPending(false);
            ((DocumentFrame) ii).setMaximized(true);
        }
    }

    /**
     * 同步设置新窗口的最大化状态。
     *
     * @param f
     *            内部文档窗口。
     */
    private void syncFrameState(Component f) {
        if (f instanceof DocumentFrame) {
            ((DocumentFrame) f).setMaximized(DesktopUtils.isMaximizeMode());
        }
    }

    /**
     * 返回当前已经打开的内子窗体。
     *
     * @return 已经打开的内部文档框架。
     */
    public DocumentFrame[] getOpenFrames() {
        DocumentFrame[] frames;
        Vector v = new Vector(10);
        DocumentFrame frame = null;
        JInternalFrame[] children = this.getAllFrames();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof DocumentFrame) {
                frame = (DocumentFrame) children[i];
                // Only frames that are neither iconified nor closed are counted.
                if (frame.isIcon() == false && frame.isClosed() == false)
                    v.add(frame);
            }
        }
        // When no frame matches, null is returned, not an empty array, so callers must check for
        // null.
        if (v.size() > 0) {
            frames = new DocumentFrame[v.size()];
            v.copyInto(frames);
            return frames;
        }
        return null;
    }

    /**
     * 获得当前已经打开并最小化的内子窗体。
     *
     * @return 已经打开并最小化的内子窗体。
     */
    public DocumentFrame[] getIconifiedFrames() {
        DocumentFrame[] frames;
        Vector v = new Vector(10);
        DocumentFrame frame = null;
        JInternalFrame[] children = this.getAllFrames();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof DocumentFrame) {
                frame = (DocumentFrame) children[i];
                if (frame.isIcon() == true)
                    v.add(frame);
            }
        }
        // Returns null when nothing is iconified.
        if (v.size() > 0) {
            frames = new DocumentFrame[v.size()];
            v.copyInto(frames);
            return frames;
        }
        return null;
    }

    /** 选择下一个框架 */
    public void selectNextFrame() {
        DocumentFrame f = null;
        Vector v = new Vector();
        JInternalFrame children[] = this.getAllFrames();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof DocumentFrame) {
                f = (DocumentFrame) children[i];
                // Hidden frames are left out of the cycle.
                if (f.isVisible()) v.add(f);
            }
        }
        int n = v.size();
        if (n > 0) {
            DocumentFrame[] frames = new DocumentFrame[n];
            v.copyInto(frames);
            // The modulo keeps the shared index in range even after frames have closed. For
            // example, with n = 3 and an index of 2, the next index is 0.
            windowCycleIndex = (windowCycleIndex + 1) % n;
            f = frames[windowCycleIndex];
            // 找到一个不选择窗口。
            if (f.isSelected()) {
                windowCycleIndex = (windowCycleIndex + 1) % n;
                f = frames[windowCycleIndex];
            }
            DesktopUtils.selectFrame(f);
        }
    }

    /** 选择指定框架之后的下一个框架 */
    public void selectFrameAfter(DocumentFrame f) {
        DocumentFrame frame = null;
        Vector v = new Vector();
        JInternalFrame children[] = this.getAllFrames();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof DocumentFrame) {
                frame = (DocumentFrame) children[i];
                if (frame.isVisible())
                    v.add(frame);
            }
        }
        int n = v.size();
        // With a single visible frame, there is nothing to switch to.
        if (n == 1) return;
        else if (n > 1) {
            // A frame that is not in the list gives -1, so index + 1 is 0 and the first frame is
            // chosen. The last frame wraps around to the first.
            int index = v.indexOf(f);
            if (index + 1 == n)
                frame = (DocumentFrame) v.get(0);
            else
                frame = (DocumentFrame) v.get(index + 1);
            DesktopUtils.selectFrame(frame);
        }

    }

    public void run() {
        if (this.getAllFrames() != null) {
            refreshDesktop();
        }
    }

    public void componentAdded(ContainerEvent e) {
        // Counts every child added to the desktop, whatever its type.
        frameCount++;
    }

    public void componentRemoved(ContainerEvent e) {
        frameCount--;
        // With no children left, the default title is restored. Otherwise the title follows the
        // selected frame, or the first frame when none is selected.
        if (frameCount == 0) {
            updateTitle(null);
        } else {
            JInternalFrame f = getSelectedFrame();
            if (f == null)
                f = getAllFrames()[0];
            updateTitle(f);
        }
    }
}
