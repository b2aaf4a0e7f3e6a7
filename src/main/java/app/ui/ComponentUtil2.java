/*
 * Provides static helpers for the Swing UI. They propagate cursors over a window, its ancestors
 * and its owned windows; test mouse modifiers; match type-ahead keys; build and show context help;
 * move focus; lay out and dispose component trees; and paint themed gradients, borders, arrows and
 * grips. Context help goes through WindowKeyHandler.sendToHandler requests and one shared
 * non-repeating Timer whose listener is the mode-0 policy instance, with pendingTarget,
 * helpContext and pendingMode holding a request between scheduling and firing. Text measuring,
 * truncation, bidi reordering and drawing share static state: textBuffer and textLength, the
 * font-descriptor caches and one FontGraphics renderer. A call that passes null text therefore
 * works on whatever the previous call left in the buffer. The class is also a
 * LayoutFocusTraversalPolicy whose answers depend on its mode.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.ReplicateScaleFilter;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.Bidi;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.Timer;
import javax.swing.text.View;

import app.doors.shape.FormatState;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.EmoFont;
import emo.commonkit.font.FontDescriptor;
import emo.commonkit.font.FontGraphics;
import emo.commonkit.font.FontMapper;
import emo.commonkit.font.FontUtil;
import emo.ebeans.data.ComponentGroupPanel;
import emo.ebeans.data.DockPanel;
import emo.ebeans.data.MenuItemData;
import sun.awt.AppContext;

/**
 * Each instance is a focus traversal policy chosen by mode; the mode-0 instance also listens to
 * the help timer.
 */
public class ComponentUtil2 extends LayoutFocusTraversalPolicy implements ActionListener {
    private static Image cachedImage;
    /**
     * Shared policies returned by forMode for modes 0 and 1; defaultPolicy is also delayTimer's
     * listener, so its actionPerformed runs whenever scheduled help fires.
     */
    private static final ComponentUtil2 defaultPolicy = new ComponentUtil2(0);
    private static final ComponentUtil2 alternatePolicy = new ComponentUtil2(1);
    /**
     * A single non-repeating timer, created on first use by startHelpTimer and restarted for each
     * later request, so at most one help request is pending.
     */
    protected static Timer delayTimer;
    /**
     * The request the next actionPerformed consumes; it is cleared before use, so a second firing
     * does nothing.
     */
    protected static Object pendingTarget;
    /**
     * The last [component, tag] pair stored by scheduleHelp; startHelpTimer with a null context
     * clears it.
     */
    protected static Object helpContext;
    /**
     * Mode stored by scheduleHelp and passed to buildHelpPath when the timer fires; -2 makes the
     * path end in "statusbar".
     */
    private static int pendingMode;
    /**
     * 0 keeps focus where it is, 1 follows the layout order with KeyNavDialog default focus, and
     * any other value asks WindowKeyHandler (request 47) for frames and containers that are not
     * focus cycle roots.
     */
    private int mode;

    /**
     * One-char scratch array for drawing glyphs one at a time in layoutText, allocated on the
     * first draw.
     */
    private static char[] charBuffer;
    /**
     * Shared text work buffer: layoutText copies text here unless flag 256 is set,
     * measureAndTruncate trims it in place, and calls with null text read it back. Only textLength
     * chars are valid, and zeros inside mark dropped characters that measuring and drawing skip.
     */
    private static char[] textBuffer;
    private static int textLength;
    /**
     * Descriptors for ThemeManager's plain, bold and italic fonts, matched by identity;
     * otherFontCache holds one descriptor for the font last stored in lastFont.
     */
    private static FontDescriptor plainFontCache;
    private static FontDescriptor boldFontCache;
    private static FontDescriptor italicFontCache;
    private static FontDescriptor otherFontCache;
    private static Object lastFont;
    /**
     * One FontGraphics shared by all draws, rebound to each Graphics2D before use.
     */
    private static FontGraphics textRenderer;
    /**
     * Reused Insets handed to getInsets so no object is allocated per call; layoutLabel uses A
     * when laying out (textR given) and B when only measuring.
     */
    private static Insets zeroInsetsA = new Insets(0, 0, 0, 0);
    private static Insets zeroInsetsB = new Insets(0, 0, 0, 0);

    public static final int VALUE_15 = 15;
    public static final int VALUE_40 = 40;
    public static final int VALUE_65 = 65;
    public static final int VALUE_65_ALT = 65;
    public static final int VALUE_10 = 10;
    public static final int VALUE_40_ALT = 40;
    public static final int VALUE_295 = 295;
    public static final int VALUE_320 = 320;


    /**
     * Instances come only from the two shared constants and forMode.
     */
    private ComponentUtil2(int mode) {
        this.mode = mode;
    }

    /**
     * Modes 0 and 1 share singletons; any other mode gets a new instance on each call.
     */
    public static FocusTraversalPolicy forMode(int mode) {
        return mode == 0 ? defaultPolicy : (mode == 1 ? alternatePolicy : new ComponentUtil2(mode));
    }

    /**
     * Bits of mode: 1 also sets the cursor on the window containing comp (or comp itself when it
     * is a window), 2 sets it on every showing window owned by the frame except that window, and 8
     * resets comp's own cursor to null so it inherits its parent's. If comp has no Window
     * ancestor, only bit 8 has an effect.
     */
    public static void applyCursor(Component comp, Cursor cursor, int mode) {
        Component top = comp;
        // Climbs to the nearest Window, reusing comp for it; top keeps the original component for
        // bit 8.
        while (comp != null && !(comp instanceof Window)) {
            comp = comp.getParent();
        }
        if (comp != null) {
            if ((mode & 1) != 0) {
                comp.setCursor(cursor);
            }
            // Ancestors of the window up to and including the first Frame get the cursor; the loop
            // leaves next on that frame, or null when there is none.
            Component next = comp.getParent();
            while (next != null) {
                next.setCursor(cursor);
                if (next instanceof Frame) {
                    break;
                }
                next = next.getParent();
            }
            // With no frame above, the window itself stands in, so a top-level Frame still gets
            // owned-window handling.
            if (next == null) {
                next = comp;
            }
            if (next instanceof Frame) {
                if ((mode & 2) != 0) {
                    Window[] windows = ((Frame) next).getOwnedWindows();
                    int n = windows.length;
                    // Counts down over the owned windows, skipping null, hidden and starting
                    // windows.
                    while (n-- > 0) {
                        Window window = windows[n];
                        if (window != null && window != comp && window.isShowing()) {
                            window.setCursor(cursor);
                        }
                    }
                }
                // Request -2 hands the cursor to WindowKeyHandler for the frame whether or not bit
                // 2 was set.
                WindowKeyHandler.sendToHandler(next, -2, cursor);
            }
        }
        if ((mode & 8) != 0 && top != null) {
            top.setCursor((Cursor) null);
        }
    }

    /**
     * 1 when bit 4096 of ThemeManager.uiFlags is set, else 0.
     */
    public static int getStyleFlag() {
        return (ThemeManager.uiFlags & 4096) != 0 ? 1 : 0;
    }

    /**
     * For event id 501 (MouseEvent.MOUSE_PRESSED) the extended modifiers must have neither bit
     * 1024 nor bit 2048. For other events the legacy modifiers, with bits 1, 2 and 8 masked off,
     * must equal exactly 4.
     */
    public static boolean isPrimaryPress(MouseEvent e) {
        return e.getID() == 501 ? ((e.getModifiersEx() & 3072) == 0) : ((e.getModifiers() & -12) == 4);
    }

    /**
     * True when bit 16 is the only one of legacy bits 4, 8 and 16 that is set, or when bit 16 is
     * set and extended bits 2048 and 4096 are both clear.
     */
    public static boolean isPopupTrigger(MouseEvent e) {
        int mod = e.getModifiers();
        if ((mod & 28) == 16 || ((mod & 16) != 0 && (e.getModifiersEx() & 6144) == 0)) {
            return true;
        }
        return false;
    }
    /**
     * State of typeAhead: the accepted prefix in upper case, the time of the last query, and the
     * number of queries since the last accepted key.
     */
    private static char[] prefixCache;
    private static long lastPrefixTime;
    private static int prefixCount;

    /**
     * Type-ahead matching: with a null candidate returns the current prefix (cleared after a pause or
     * too many keys); otherwise extends the previous prefix by the key if the candidate starts with it.
     */
    static char[] typeAhead(char[] prevPrefix, String candidate, long now, char keyChar) {
        // Query path: a pause of more than 750 ms, or 16 queries without an accepted key, drops
        // the prefix so the next key starts a new search.
        if (candidate == null) {
            if (prefixCount >= 16 || now - lastPrefixTime > 750) {
                prefixCache = null;
            }
            lastPrefixTime = now;
            ++prefixCount;
            return prefixCache;
        }
        // keyChar is compared with upper-cased candidate characters, so it must arrive in upper
        // case, and the candidate must be longer than the prefix. Example: prevPrefix "FI",
        // candidate "File" and key 'L' give "FIL"; key 'X' gives null.
        int prefixLen = prevPrefix == null ? 0 : prevPrefix.length;
        if (candidate.length() <= prefixLen || keyChar != Character.toUpperCase(candidate.charAt(prefixLen))) {
            return null;
        }
        for (int n = 0; n < prefixLen; ++n) {
            char c = prevPrefix[n];
            if (c != Character.toUpperCase(candidate.charAt(n))) {
                return null;
            }
        }
        // Accepting a key resets the query counter and builds a new array, so arrays returned
        // earlier stay unchanged.
        prefixCount = 0;
        prefixCache = new char[prefixLen + 1];
        prefixCache[prefixLen] = keyChar;
        if (prefixLen > 0) {
            System.arraycopy(prevPrefix, 0, prefixCache, 0, prefixLen);
        }
        return prefixCache;
    }

    /**
     * Does nothing when request 0 returns null. A String goes to request 20, paired with arg2 in a
     * String[] when arg2 is also a String. A String[] has its first element prefixed with the
     * request-24 reply in the caller's own array, and is dropped if that reply is null. A
     * Component defers to its nearest KeyNavDialog ancestor.
     */
    public static void postHelp(Object arg1, Object arg2) {
        Object terminal = WindowKeyHandler.sendToHandler(null, 0, null);
        if (terminal == null) {
            return;
        }
        if (arg1 instanceof String) {
            WindowKeyHandler.sendToHandler(null, 20, (arg2 instanceof String) ? (new String[] { (String) arg1, (String) arg2 }) : arg1);
        } else if (arg1 instanceof String[]) {
            Object appPrefix = WindowKeyHandler.sendToHandler(null, 24, null);
            if (appPrefix != null) {
                String[] path = (String[]) arg1;
                path[0] = (String) appPrefix + path[0];
                WindowKeyHandler.sendToHandler(null, 20, path);
            }
        } else if (arg1 instanceof Component) {
            // If the component is the dialog itself, arg2 goes straight to request 20; otherwise
            // the dialog shows help for that component. Components with no such ancestor get no
            // help.
            for (Component scan = (Component) arg1; scan != null; scan = scan.getParent()) {
                if (scan instanceof KeyNavDialog) {
                    if (scan == arg1) {
                        WindowKeyHandler.sendToHandler(null, 20, arg2);
                    } else {
                        ((KeyNavDialog) scan).showHelp((Component) arg1, arg2);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Stores [where, tag] in helpContext and the mode for buildHelpPath. A non-negative
     * transientFlag also serves as the timer delay in milliseconds; a negative one only records
     * the context.
     */
    public static void scheduleHelp(Component where, int transientFlag, Object tag) {
        if (WindowKeyHandler.sendToHandler(null, 0, null) == null) {
            return;
        }
        pendingMode = transientFlag;
        helpContext = new Object[] { where, tag };
        if (transientFlag >= 0) {
            startHelpTimer(helpContext, transientFlag);
        }
    }

    /**
     * Builds the help topic path for a component by walking up its menu, toolbar and panel ancestors.
     */
    private static Object buildHelpPath(Component invoker, int mode, String hint) {
        // segments[0] is the item name (the hint, the button's hint value, or ""); later entries
        // are names of enclosing menu buttons, inner to outer. state picks the path family: 1
        // menu, 2 popup, 3 binder, 4 and 5 binder/application, 6 toolbar, 7 desktop, and 0 or -1 a
        // tp/ path from request 49.
        Vector<Object> segments = new Vector<Object>();
        Component topLevel = null;
        Component current = invoker;
        int state = 0;
        String seed = hint;
        Component lastButton = null;
        MenuButton hostItem = null;
        // A MenuButton invoker names itself; even a given hint is passed through hintValue, which
        // may replace it with the button's data attribute.
        if (invoker instanceof MenuButton) {
            hostItem = (MenuButton) invoker;
            lastButton = invoker;
            if (hint != null) {
                String value = hintValue(hostItem, hint);
                if (value != null) {
                    seed = value;
                }
            } else {
                seed = hintValue(hostItem, null);
            }
        } else if (hint == null) {
            seed = "";
        }
        segments.add(seed);
        // Climbs through parents, following a popup's invoker instead of its parent, until a
        // Window is reached; topLevel tracks the last component visited and is later used to find
        // the owner.
        while (current != null && !(current instanceof Window)) {
            current = (current instanceof PopupMenuPanel) ? ((PopupMenuPanel) current).getInvoker() : current.getParent();
            // Inside a ShellDesktopPane the path is a desktop path and the walk stops.
            if (current instanceof ShellDesktopPane) {
                state = 7;
                break;
            }
            topLevel = current;
            if (current instanceof MenuButton) {
                MenuButton button = (MenuButton) current;
                lastButton = button;
                if (current instanceof ToolbarButton) {
                    // A toolbar button whose low kind byte is 13 sets the state to the signed
                    // value of its top four kind bits plus 2. If it has a sub-component, the owner
                    // is looked up from there instead.
                    if ((byte) button.kindFlags == 13) {
                        if (button.getSubComponent() != null) {
                            topLevel = button.getSubComponent();
                        }
                        state = (button.kindFlags >> 28) + 2;
                        break;
                    }
                    // Other toolbar buttons that have a sub-component give a popup path rooted at
                    // the button.
                    if (button.getSubComponent() != null) {
                        topLevel = current;
                        state = 2;
                        break;
                    }
                }
                // Without a hint, each enclosing menu button adds its own name, so the path grows
                // from the item outward.
                if (hint == null) {
                    segments.add(hintValue(button, null));
                }
                continue;
            }
            // A ComponentGroupPanel gives a menu path; any other DockPanel adds its title and
            // gives a toolbar path.
            if (current instanceof DockPanel) {
                if (current instanceof ComponentGroupPanel) {
                    state = 1;
                } else {
                    segments.add(((DockPanel) current).getTitle());
                    state = 6;
                }
                break;
            }
            // The component returned for request 2 adds "application", and the walk continues
            // upward.
            if (current == WindowKeyHandler.sendToHandler(null, 2, null)) {
                segments.add("application");
                state = 6;
                continue;
            }
            // Mode -2 stops at the first ancestor that is neither a menu button, a dock panel nor
            // the request-2 component, giving a status bar path; reaching the request-14 component
            // does the same.
            if (mode == -2 || current == WindowKeyHandler.sendToHandler(null, 14, null)) {
                segments.add("statusbar");
                state = 6;
                break;
            }
        }
        if (topLevel != null) {
            Component owner;
            // The owner is the nearest Frame or KeyNavDialog at or above topLevel; without one
            // there is no help path.
            for (owner = topLevel; owner != null && !(owner instanceof Frame)
                    && !(owner instanceof KeyNavDialog); owner = owner.getParent()) {
            }
            if (owner == null) {
                return null;
            }
            String idTag = null;
            // For states 0 and 2, request 49 on the owner with the innermost button may supply an
            // id. A String reply is appended and selects a tp/ or tppopup/ path; any other
            // non-null reply drops the single menu name and forces a tp/ path.
            if ((state == 0 || state == 2) && lastButton != null) {
                Object ref = WindowKeyHandler.sendToHandler(owner, 49, lastButton);
                if (ref != null) {
                    if (ref instanceof String) {
                        segments.add(ref);
                        if (state == 2) {
                            idTag = "tppopup/";
                            state = -1;
                        } else {
                            // Only seed plus id (two segments) keeps state 0; that state later
                            // splits the result into a path and the stripped item name.
                            if (segments.size() != 2) {
                                state = -1;
                            }
                            idTag = "tp/";
                        }
                    } else if (ref != null) {
                        if (segments.size() == 2) {
                            segments.remove(1);
                        }
                        idTag = "tp/";
                        state = -1;
                    }
                }
            }
            Object result = null;
            // A dialog shows the help itself with the item name, paired with the button's
            // "help.count" client property when present; no path is returned.
            if (owner instanceof KeyNavDialog) {
                Object count;
                Object target;
                if (hostItem != null && (count = hostItem.getClientProperty("help.count")) != null) {
                    target = new Object[] { segments.get(0), count };
                } else {
                    target = segments.get(0);
                }
                ((KeyNavDialog) owner).showHelp(target, null);
                return null;
            }
            String prefix = (String) WindowKeyHandler.sendToHandler(null, 24, owner);
            if (prefix == null) {
                return null;
            }
            // Example: segments ["Save(S)", "File(F)"], prefix "app/" and state 1 give
            // "app/menu/File/Save".
            if (state > 0 && state < 6) {
                String label = (state == 1) ? "menu/" : ((state == 2) ? "popup/" : ((state == 3) ? "binder/" : "binder/application/"));
                result = joinPath(segments, prefix, label, 0);
            } else if (state == 6) {
                // With exactly two segments the result is a String[] holding the path without the
                // item and the stripped item name, e.g. ["app/toolbar/File", "Save"].
                result = joinPath(segments, prefix, "toolbar/", (segments.size() == 2) ? 1 : 0);
            } else if (state == 7) {
                result = joinPath(segments, prefix, "desktop/", (segments.size() == 2) ? 1 : 0);
            } else if (idTag != null) {
                // A negative state builds the id path from all segments; state 0 leaves the item
                // out of the path and returns it separately.
                result = joinPath(segments, prefix, idTag, (state >= 0) ? 1 : 0);
            }
            return result;
        }
        return null;
    }

    /**
     * With fieldName set, builds [request-24 root for the Frame above host's parent + contextName
     * + preset, fieldName without "(X)" or "...", extra]. Unless host is a KeyNavDialog, that
     * array is also scheduled to be sent after 500 ms.
     */
    public static Object getHelpKey(Component host, String contextName, String preset, String fieldName, String extra) {
        if (fieldName != null) {
            Container top = host.getParent();
            while (top != null) {
                if (top instanceof Frame) {
                    break;
                }
                top = top.getParent();
            }
            String combined = contextName + preset;
            String appRoot = (String) WindowKeyHandler.sendToHandler(null, 24, top);
            String[] path = { appRoot + combined, stripHelpSuffix(fieldName, 3), extra };
            if (!(host instanceof KeyNavDialog)) {
                startHelpTimer(path, 500);
            }
            return path;
        }
        // Otherwise the key comes from the "help" client property, then the button text, then the
        // ValueHolder text or its item's text.
        if (host instanceof JComponent) {
            Object clientValue = ((JComponent) host).getClientProperty("help");
            if (clientValue instanceof String) {
                return clientValue;
            }
            if (host instanceof AbstractButton) {
                String text = ((AbstractButton) host).getText();
                if (text != null && text.length() > 0) {
                    return text;
                }
            }
        }
        if (host instanceof ValueHolder) {
            String text = ((ValueHolder) host).getText2();
            if (text == null) {
                // Input fields name themselves through their label item, and other ValueHolders
                // through getItem. Only a MnemonicLabel item supplies text; otherwise the null
                // text is returned.
                Object item = host instanceof InputField ? ((InputField) host).getLabelItem() : ((ValueHolder) host).getItem();
                if (item instanceof MnemonicLabel) {
                    return ((MnemonicLabel) item).getText();
                }
            }
            return text;
        }
        return null;
    }

    /**
     * Pieces are appended from the last down to index trailer, each cut at its mnemonic or
     * ellipsis (indexOfSuffix mask 3) and joined with '/'. A null or empty piece adds nothing but
     * still gets a separator. With trailer 1, piece 0 stays out of the path and comes back
     * stripped as the second element of a String[].
     */
    private static Object joinPath(Vector pieces, String prefix, String sep, int trailer) {
        StringBuilder sb = new StringBuilder(prefix).append(sep);
        int n = pieces.size();
        while (n-- > trailer) {
            String str = (String) pieces.get(n);
            if (str != null && str.length() > 0) {
                int p = indexOfSuffix(str, 3);
                if (p < 0) {
                    sb.append(str);
                } else {
                    sb.append(str, 0, p);
                }
            }
            if (n != trailer) {
                sb.append('/');
            }
        }
        return (trailer == 0) ? sb.toString() : new String[] { sb.toString(), stripHelpSuffix((String) pieces.get(0), 3) };
    }

    /**
     * A plain index cuts the text there; a packed result (end in the high 16 bits) removes only
     * the marker and keeps what follows. Example with mask 2: "Open(O) file" gives (12 << 16) | 4,
     * so "Open" + " file"; with mask 3 the same text becomes "Open".
     */
    public static String stripHelpSuffix(String text, int mask) {
        int found = indexOfSuffix(text, mask);
        if (found < 0) {
            return text;
        }
        int end = found >> 16;
        if (end == 0) {
            return text.substring(0, found);
        }
        int start = (short) found;
        int cut;
        // A negative short signals the '|' marker (bit 32768), so one character is skipped;
        // otherwise the three characters of "(X)" are.
        if (start < 0) {
            cut = found & 32767;
            start = cut + 1;
        } else {
            cut = start;
            start += 3;
        }
        return text.substring(0, cut).concat(text.substring(start, end));
    }

    /**
     * Finds a mnemonic "(X)", an ellipsis, a '|' separator or a trailing ':' according to the flags;
     * when text follows the suffix, its end is packed into the high 16 bits.
     */
    private static int indexOfSuffix(String text, int flags) {
        if (text == null) {
            return -1;
        }
        int len = text.length();
        if (len <= 0) {
            return -1;
        }
        int pos;
        // Bit 4 returns the first '(' (char 40) anywhere in the text; if there is none, the other
        // tests run.
        if ((flags & 4) == 0 || (pos = text.indexOf(40)) < 0) {
            if ((flags & 2) != 0) {
                pos = text.lastIndexOf(40);
                // Bit 2 accepts the last '(' only as "(X)" with an ASCII X. With bit 1, or when
                // the marker ends the text, the plain index is returned; otherwise the text length
                // is packed above it. Example: "Save As(A)..." with mask 3 returns 7.
                if (pos >= 0 && len > pos + 2 && text.charAt(pos + 2) == ')' && text.charAt(pos + 1) <= 127) {
                    if ((flags & 1) != 0 || pos + 3 == len) {
                        return pos;
                    }
                    return (len << 16) | pos;
                }
            }
            // Bit 1 finds the first run of three dots (char 46 is '.').
            if ((flags & 1) != 0 && (pos = text.indexOf(46, 0)) >= 0 && pos + 2 < len && text.charAt(pos + 1) == '.' && text.charAt(pos + 2) == '.') {
                return pos;
            }
            // Bit 8 finds a '|' after the first character; unless the bar is last, bit 32768 and
            // the length are packed in so stripHelpSuffix drops only the bar.
            if ((flags & 8) != 0 && (pos = text.indexOf('|', 0)) > 0) {
                return ((pos + 1 == len) ? pos : ((pos | 32768) | (len << 16)));
            }
            // Bit 16 matches a colon as the final character.
            if ((flags & 16) != 0 && text.charAt(len - 1) == ':') {
                return len - 1;
            }
            return -1;
        }
        return pos;
    }

    /**
     * Mask 2 removes only a "(X)" mnemonic and keeps any text after it.
     */
    public static String stripParen(String s) {
        return stripHelpSuffix(s, 2);
    }

    /**
     * Segments are separated by '\0' characters. An empty segment, or an index past the last one,
     * yields the last non-empty segment before it, or "" if there is none. Example: "a\0\0b" gives
     * "a" for index 1 and "b" for index 2.
     */
    public static String getNthSegment(String text, int index) {
        int srcStart = 0;
        int srcEnd = 0;
        int start = 0;
        int end = 0;
        int len = text.length();
        for (int seg = 0; seg <= index; ++seg) {
            int pos = start;
            // pos may reach len, so the end of the text closes the final segment.
            while (pos <= len) {
                if (pos != len && text.charAt(pos) != 0) {
                    ++pos;
                    continue;
                }
                end = pos;
                if (pos != start) {
                    srcStart = start;
                    srcEnd = end;
                }
                break;
            }
            start = end + 1;
        }
        return text.substring(srcStart, srcEnd);
    }

    /**
     * A MenuItemData attribute wins: key 14 with 1 in the high half when a preferred name is
     * given, 2 otherwise. Without data, the "help" client property comes next; with data, or if
     * that property is missing, the button text and then its tooltip.
     */
    private static String hintValue(MenuButton button, String preferred) {
        MenuItemData data = button.dataSource;
        if (data != null) {
            int key = (preferred != null) ? 1 : 2;
            key = 14 | (key << 16);
            Object value = data.getAttribute(key);
            if (value != null) {
                preferred = (String) value;
            }
        }
        if (preferred == null) {
            if (data != null || (preferred = (String) button.getClientProperty("help")) == null) {
                preferred = button.getText();
                if (preferred == null || preferred.length() == 0) {
                    preferred = button.getToolTipText();
                }
            }
        }
        // Only data with flag bit 4194304 gets a rewrite. Slashes before the first '(' become
        // U+3001 and everything from that '(' on is dropped. Example: "Cut/Copy(C)" becomes
        // "Cut、Copy".
        if (data == null || (data.flags & 4194304) == 0 || preferred == null) {
            return preferred;
        }
        int suffix = indexOfSuffix(preferred, 4);
        int end = (suffix > 0) ? suffix : preferred.length();
        int slash = preferred.indexOf(47);
        if (slash >= 0 && slash < end) {
            StringBuilder expanded = new StringBuilder();
            if (slash > 0) {
                expanded.append(preferred, 0, slash);
            }
            while (slash < end) {
                char c = preferred.charAt(slash++);
                expanded.append((c != '/') ? c : '\u3001');
            }
            return expanded.toString();
        }
        // Without a slash, a '(' after the first character still cuts the text: "Copy(C)" becomes
        // "Copy".
        if (suffix == end) {
            return preferred.substring(0, suffix);
        }
        return preferred;
    }

    public static Object getHelpContext() {
        return helpContext;
    }

    public static void setHelpContext(Object ctx) {
        helpContext = ctx;
    }

    /**
     * A non-null context replaces any pending request and restarts the single timer with the new
     * delay; a delay of 0 or less runs actionPerformed at once on the calling thread. A null
     * context stops the timer and clears helpContext, but only once the timer exists.
     */
    public static void startHelpTimer(Object context, int afterDelay) {
        pendingTarget = context;
        if (context != null) {
            if (delayTimer != null) {
                delayTimer.stop();
                delayTimer.setInitialDelay(afterDelay);
            } else {
                // setRepeats(false) makes each start fire once; the mode-0 policy instance handles
                // the event.
                delayTimer = new Timer(afterDelay, defaultPolicy);
                delayTimer.setRepeats(false);
            }
            if (afterDelay <= 0) {
                defaultPolicy.actionPerformed(null);
                return;
            }
            delayTimer.start();
        } else if (delayTimer != null) {
            helpContext = null;
            delayTimer.stop();
        }
    }

    /**
     * Takes the pending target once and does nothing if request 0 returns null. A pair whose tag
     * is a Component is shown by the KeyNavDialog above that tag, and dropped without one. A pair
     * with a String or null tag becomes a path through buildHelpPath with pendingMode. The result,
     * like plain Strings and String arrays, goes to request 20.
     */
    public void actionPerformed(ActionEvent evt) {
        Object target = pendingTarget;
        pendingTarget = null;
        if (target == null || WindowKeyHandler.sendToHandler(null, 0, null) == null) {
            return;
        }
        // String[] is excluded because getHelpKey and postHelp hand over ready-made paths as
        // String[], which are sent unchanged.
        if (target instanceof Object[] && !(target instanceof String[])) {
            Object[] pair = (Object[]) target;
            Object partner = pair[1];
            if (partner instanceof Component) {
                for (Component scan = (Component) partner; scan != null; scan = scan.getParent()) {
                    if (scan instanceof KeyNavDialog) {
                        ((KeyNavDialog) scan).showHelp((Component) pair[0], null);
                        return;
                    }
                }
                return;
            }
            target = buildHelpPath((Component) pair[0], pendingMode, (String) partner);
        }
        WindowKeyHandler.sendToHandler(null, 20, target);
    }

    /**
     * When ThemeManager.windowFocusMode is set and the container is a JWindow, the container is
     * returned only if WindowKeyHandler.mouseTarget lies in that same window; a mouse target in
     * another window yields null. In all other cases the container itself is returned.
     */
    private Component fallbackComponent(Container container) {
        if (ThemeManager.windowFocusMode != 0 && container instanceof JWindow) {
            for (Component scan = WindowKeyHandler.mouseTarget; scan != null; scan = scan.getParent()) {
                if (scan instanceof Window) {
                    return (scan == container) ? container : null;
                }
            }
            return container;
        }
        return container;
    }

    /**
     * Mode 0 returns current, keeping focus on it. Other modes treat a component inside a SubMenu
     * as that SubMenu. A SubMenu without style bit 65536 sends focus to
     * WindowKeyHandler.findFocusOwner(container), unless it is that owner already.
     */
    @Override
    public Component getComponentAfter(Container container, Component current) {
        if (mode != 0) {
            Component prev = current;
            if (prev != null) {
                Object parent = prev.getParent();
                if (parent instanceof SubMenu) {
                    prev = (Component) parent;
                }
            }
            if (prev instanceof SubMenu && (((SubMenu) prev).styleFlags & 65536) == 0) {
                Component owner = WindowKeyHandler.findFocusOwner(container);
                if (prev != owner) {
                    return owner;
                }
            }
            // Mode 1 uses the layout order; other modes ask request 47 for frames, null containers
            // and containers that are not focus cycle roots.
            if (mode == 1) {
                return super.getComponentAfter(container, current);
            }
            if (container == null || (container instanceof Frame) || !container.isFocusCycleRoot()) {
                return (Component) WindowKeyHandler.sendToHandler(container, 47, current);
            }
            return super.getComponentAfter(container, current);
        }
        return current;
    }

    /**
     * Mode 0 keeps the current component; any other mode uses the layout order.
     */
    @Override
    public Component getComponentBefore(Container container, Component current) {
        if (mode != 0) {
            return super.getComponentBefore(container, current);
        }
        return current;
    }

    /**
     * Mode 0 offers the container itself, subject to fallbackComponent's JWindow check.
     */
    @Override
    public Component getFirstComponent(Container container) {
        if (mode != 0) {
            return super.getFirstComponent(container);
        }
        return fallbackComponent(container);
    }

    /**
     * Mode 0 returns the container itself.
     */
    @Override
    public Component getLastComponent(Container container) {
        if (mode != 0) {
            return super.getLastComponent(container);
        }
        return container;
    }

    /**
     * Mode 1 prefers a KeyNavDialog's defaultFocus when it is focusable and enabled, then the
     * layout default. Other non-zero modes ask request 47 for frames, null containers and non-root
     * containers. Mode 0, or mode 1 with no layout default, falls back to fallbackComponent.
     */
    @Override
    public Component getDefaultComponent(Container container) {
        if (mode != 0) {
            if (mode != 1) {
                if (container == null || (container instanceof Frame) || !container.isFocusCycleRoot()) {
                    return (Component) WindowKeyHandler.sendToHandler(container, 47, container);
                }
                return super.getDefaultComponent(container);
            } else {
                if (container instanceof KeyNavDialog) {
                    Component target = ((KeyNavDialog) container).defaultFocus;
                    if (target != null && target.isFocusable() && target.isEnabled()) {
                        return target;
                    }
                }
                Component fallback = super.getDefaultComponent(container);
                if (fallback != null) {
                    return fallback;
                }
            }
        }
        return fallbackComponent(container);
    }

    /**
     * Moves focus from anchor to the next (direction > 0) or previous component under the nearest
     * focus cycle root above anchor, but only to one inside container; null means the window
     * holding that root. Candidates outside container are passed over and the policy is asked
     * again. Reaching null, a disabled or invisible component, or anchor again leaves focus where
     * it is, and only the nearest root is tried.
     */
    static void traverseFocus(Container container, Component anchor, int direction) {
        for (Container ancestor = anchor.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
            if (ancestor.isFocusCycleRoot()) {
                FocusTraversalPolicy policy = ancestor.getFocusTraversalPolicy();
                Component sibling = anchor;
                while (policy != null) {
                    sibling = (direction > 0) ? policy.getComponentAfter(ancestor, sibling) : policy.getComponentBefore(ancestor, sibling);
                    if (sibling == null || sibling == anchor || !sibling.isEnabled() || !sibling.isVisible()) {
                        return;
                    }
                    if (container == null) {
                        // Resolved once, on the first candidate; if no Window is above the root,
                        // nothing moves.
                        for (container = ancestor; container != null && !(container instanceof Window); container = container.getParent()) {
                        }
                        if (container == null) {
                            return;
                        }
                    }
                    Container n = sibling.getParent();
                    while (n != null) {
                        if (n == container) {
                            sibling.requestFocusInWindow();
                            return;
                        }
                        n = n.getParent();
                    }
                }
                return;
            }
        }
    }

    /**
     * Passing the component itself as help only attaches TooltipManager.instance as mouse and
     * motion listener. Otherwise the text lives in the "ToolTipText" client property: null or ""
     * removes it, plus the listeners if a text was set. A new text is stored, and listeners are
     * added only when none was stored before, so this path never adds them twice.
     */
    public static void setToolTipHelp(JComponent target, Object help) {
        if (help == target) {
            target.addMouseListener(TooltipManager.instance);
            target.addMouseMotionListener(TooltipManager.instance);
            return;
        }
        Object previous = target.getClientProperty("ToolTipText");
        if (help == null || help.equals("")) {
            if (previous != null) {
                target.putClientProperty("ToolTipText", null);
                target.removeMouseListener(TooltipManager.instance);
                target.removeMouseMotionListener(TooltipManager.instance);
            }
        } else if (previous == null || !help.equals(previous)) {
            target.putClientProperty("ToolTipText", help);
            if (previous == null) {
                target.addMouseListener(TooltipManager.instance);
                target.addMouseMotionListener(TooltipManager.instance);
            }
        }
    }

    /** Converts full-width digits and '.', '+', '-' to their ASCII forms. */
    public static String fullWidthToHalf(String text) {
        int len = text.length();
        char[] buffer = null;
        for (int n = 0; n < len; ++n) {
            char c = (buffer == null) ? text.charAt(n) : buffer[n];
            // Only U+FF10 to U+FF19, U+FF0E, U+FF0B and U+FF0D are converted, by subtracting
            // 0xFEE0 (65248): U+FF11 becomes '1'. The array is copied only at the first change, so
            // unchanged text comes back as the same String.
            if (c > '\ufee0' && (c <= '\uff19' && c >= '\uff10' || c == '\uff0e' || c == '\uff0b' || c == '\uff0d')) {
                if (buffer == null) {
                    buffer = text.toCharArray();
                }
                buffer[n] = (char) (c - 65248);
            }
        }
        return (buffer == null) ? text : String.valueOf(buffer);
    }

    /**
     * A KeyNavDialog keeps one WeakReference to itself, created on the first request and reused
     * after that. Other SelectionHandlers get a new reference on each call, and anything else gets
     * null.
     */
    static WeakReference weakRefFor(Object owner) {
        if (owner instanceof KeyNavDialog) {
            WeakReference ref = ((KeyNavDialog) owner).weakRef;
            if (ref == null) {
                return ((KeyNavDialog) owner).weakRef = new WeakReference(owner);
            }
            return ref;
        }
        return (owner instanceof SelectionHandler) ? new WeakReference(owner) : null;
    }

    /**
     * Null when ref is null or its referent has been collected.
     */
    static SelectionHandler deref(WeakReference ref) {
        return (ref != null) ? ((SelectionHandler) ref.get()) : null;
    }

    public static void notifyReferent(Component component, WeakReference ref) {
        SelectionHandler target = deref(ref);
        if (target != null) {
            target.onFocusGained(component);
        }
    }

    /**
     * Accepts either the handler or a WeakReference to it, and tells the handler that component
     * was added at slot. Returns the reference to keep, or null when no live SelectionHandler is
     * found.
     */
    public static WeakReference registerRef(Object owner, Component component, int slot) {
        WeakReference ref = null;
        SelectionHandler target = null;
        if (owner instanceof SelectionHandler) {
            target = (SelectionHandler) owner;
            ref = weakRefFor(target);
        } else if (owner instanceof WeakReference) {
            ref = (WeakReference) owner;
            target = deref(ref);
        }
        if (target == null) {
            return null;
        }
        target.onItemAdded(component, slot);
        return ref;
    }

    static WeakReference toWeak(Object obj) {
        return (obj != null) ? new WeakReference(obj) : null;
    }

    static Object fromWeak(WeakReference ref) {
        return (ref != null) ? ref.get() : null;
    }

    /**
     * With a label, layout >= 0 is the label width, and main sits that many pixels to the right on
     * the same row. layout < 0 puts main under the label, which spans the wider of the two; any
     * value other than -1 also shifts main right by -layout. Example: layout -20 at (10, 5) with a
     * 14-pixel-high label puts main at (30, 19).
     */
    public static void layoutPair(ValueHolder target, Component main, Container parent, int x, int y, MnemonicLabel label, int layout) {
        Dimension compSize = main.getPreferredSize();
        if (label != null) {
            Dimension labelSize = label.getPreferredSize();
            // The holder records the label as its item, which getHelpKey can read back through
            // getItem.
            target.setItem(label);
            int lw = (layout >= 0) ? layout : Math.max(compSize.width, labelSize.width);
            label.setBounds(x, y, lw, labelSize.height);
            if (layout < 0) {
                y += labelSize.height;
                if (layout != -1) {
                    x -= layout;
                }
            } else {
                x += layout;
            }
            parent.add(label);
        }
        main.setBounds(x, y, compSize.width, compSize.height);
        parent.add(main);
    }

    /**
     * A zero width or height is replaced by the preferred value; the preferred size is fetched at
     * most once.
     */
    public static void setPreferredBounds(Component comp, Container parent, int x, int y, int w, int h) {
        if (w == 0) {
            Dimension d = comp.getPreferredSize();
            w = d.width;
            if (h == 0) {
                h = d.height;
            }
        } else if (h == 0) {
            h = comp.getPreferredSize().height;
        }
        comp.setBounds(x, y, w, h);
    }

    /**
     * Does nothing without a parent; otherwise sizes comp as setPreferredBounds does, then adds
     * it.
     */
    public static void addPreferred(Component comp, Container parent, int x, int y, int w, int h) {
        if (parent != null) {
            setPreferredBounds(comp, parent, x, y, w, h);
            parent.add(comp);
        }
    }

    /** Names the component (Component.getName) and gives screen readers the same name. */
    public static void setComponentName(Component comp, String name) {
        if (comp == null) {
            return;
        }
        comp.setName(name);
        if (comp instanceof javax.accessibility.Accessible) {
            javax.accessibility.AccessibleContext context = ((javax.accessibility.Accessible) comp).getAccessibleContext();
            if (context != null) {
                context.setAccessibleName(name);
            }
        }
    }

    /**
     * A JScrollPane first loses its UI and its view. A ValueHolder view is refreshed and the call
     * ends there; a JPanel view is processed in place of the pane; any other view ends the call.
     * Children are visited last to first: buttons and holders refresh, menu buttons recycle,
     * scroll panes and panels recurse, and tabbed panes do so only when ThemeManager.uiFlags bit
     * 512 is set. Panels are emptied at the end, and a BasePanel is released first.
     */
    public static void disposeTree(Container parent) {
        if (parent instanceof JScrollPane) {
            JScrollPane pane = (JScrollPane) parent;
            JViewport viewport = pane.getViewport();
            Component inner = viewport.getView();
            // Failures while detaching are swallowed, so the rest of the tree is still processed.
            try {
                pane.setUI(null);
                parent.removeAll();
                viewport.remove(inner);
            } catch (Exception ignored) {
            }
            // Undoes the wheel forwarding that createScrollPane adds for transparent bordered
            // panes.
            if (inner instanceof MouseWheelListener) {
                parent.removeMouseWheelListener((MouseWheelListener) inner);
            }
            if (inner instanceof ValueHolder) {
                ((ValueHolder) inner).refresh();
                return;
            }
            if (!(inner instanceof JPanel)) {
                return;
            }
            parent = (Container) inner;
        }
        for (int i = parent.getComponentCount(); i-- > 0;) {
            Component child = parent.getComponent(i);
            if (child instanceof ActionButton) {
                ((ActionButton) child).refresh();
            } else if (child instanceof ValueHolder) {
                ((ValueHolder) child).refresh();
            } else if (child instanceof MenuButton) {
                ((MenuButton) child).recycle();
            } else if ((ThemeManager.uiFlags & 512) != 0 && (child instanceof TabbedPane)) {
                disposeTree((TabbedPane) child);
                ((TabbedPane) child).reset();
            } else if (child instanceof JScrollPane || (child instanceof JPanel)) {
                disposeTree((Container) child);
            }
        }
        if (parent instanceof JPanel) {
            if (parent instanceof BasePanel) {
                ((BasePanel) parent).release();
            }
            parent.removeAll();
        }
    }

    /**
     * config bit 1 or 2 makes the vertical bar never or always shown (ScrollPaneConstants 21 and
     * 22, else as-needed 20); bit 4 or 8 does the same for the horizontal bar (31, 32, else 30). A
     * bar is made non-focusable unless bit 1 (vertical) or bit 4 (horizontal) is set.
     */
    public static JScrollPane createScrollPane(Component component, int config) {
        int vert = (config & 1) != 0 ? 21 : ((config & 2) != 0 ? 22 : 20);
        int horiz = (config & 4) != 0 ? 31 : ((config & 8) != 0 ? 32 : 30);
        JScrollPane pane = new JScrollPane(component, vert, horiz);
        if ((config & 1) == 0) {
            pane.getVerticalScrollBar().setFocusable(false);
        }
        if ((config & 4) == 0) {
            pane.getHorizontalScrollBar().setFocusable(false);
        }
        // Bit 16 alone gives an empty border, and the pane is transparent unless classic style is
        // on. Bit 16 with bit 32 makes pane and viewport transparent with a light gray line border
        // (black with bit 64). In that case a view that is a MouseWheelListener also receives the
        // pane's wheel events.
        if ((config & 16) != 0) {
            if ((config & 32) == 0) {
                pane.setBorder(Borders.emptyBorder);
                if (!ThemeManager.classicStyle) {
                    pane.setOpaque(false);
                }
            } else {
                pane.setOpaque(false);
                pane.getViewport().setOpaque(false);
                pane.setBorder(BorderFactory.createLineBorder(((config & 64) == 0) ? Color.lightGray : Color.black));
                if (component instanceof MouseWheelListener) {
                    pane.addMouseWheelListener((MouseWheelListener) component);
                }
            }
        }
        return pane;
    }

    /**
     * Enables or disables the pane and both its scroll bars together; other targets are ignored.
     */
    public static void setScrollEnabled(Object target, boolean enabled) {
        if (target instanceof JScrollPane) {
            ((JScrollPane) target).setEnabled(enabled);
            JScrollBar v = ((JScrollPane) target).getVerticalScrollBar();
            if (v != null) {
                v.setEnabled(enabled);
            }
            JScrollBar h = ((JScrollPane) target).getHorizontalScrollBar();
            if (h != null) {
                h.setEnabled(enabled);
            }
        }
    }

    /**
     * Starts from the parent, so a Window passed in is never returned itself.
     */
    public static Window getOwnerWindow(Component block) {
        Container p = block.getParent();
        while (p != null) {
            if (p instanceof Window) {
                return (Window) p;
            }
            p = p.getParent();
        }
        return null;
    }

    /**
     * After dispose, hideWithParent sets Window's private showWithParent field to false by
     * reflection. Any failure there, such as a missing or inaccessible field, is ignored.
     */
    public static void disposeWindow(Window window, boolean hideWithParent) {
        window.dispose();
        if (hideWithParent) {
            try {
                Field field = Window.class.getDeclaredField("showWithParent");
                field.setAccessible(true);
                field.set(window, Boolean.FALSE);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Unlike getOwnerWindow, this tests the component itself and crosses from a popup to its
     * invoker, so items in popups resolve to the invoking component's frame.
     */
    public static Frame getOwnerFrame(Component component) {
        Component owner = component;
        while (owner != null) {
            if (owner instanceof Frame) {
                return (Frame) owner;
            }
            if (owner instanceof PopupMenuPanel) {
                owner = ((PopupMenuPanel) owner).getInvoker();
            } else {
                owner = owner.getParent();
            }
        }
        return null;
    }

    /**
     * 绘制当前焦点
     * @param g: 图形上下文
     * @param x: x 坐标
     * @param y: y 坐标
     * @param w: 边框宽
     * @param h: 边框高
     * @param focused: true:有焦点边框、选择边框 false: 无焦点边框
     */
    protected static void drawFocusBorder(Graphics g, int x, int y, int w, int h, boolean focused) {
        // Unfocused borders are drawn twice, highlight one pixel down and right and then shadow at
        // the origin, giving a two-tone edge; drawRect covers w + 1 by h + 1 pixels.
        if (focused) {
            g.setColor(Color.darkGray);
        } else {
            g.setColor(ThemeManager.panelHighlight);
            g.drawRect(x + 1, y + 1, w, h);
            g.setColor(ThemeManager.panelShadow);
        }
        g.drawRect(x, y, w, h);
    }

    /**
     * Subtracting 1 keeps the outline inside a w by h area, since drawRect spans one pixel more
     * than its size.
     */
    public static void drawRectOutline(Graphics g, int x, int y, int w, int h, Color c) {
        g.setColor(c);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * Only an ImageIcon whose size differs from a positive target is scaled; anything else is
     * returned as is. The MediaTracker wait makes the image load before filtering, and errors
     * there are ignored. ReplicateScaleFilter scales by repeating or dropping pixels, without
     * smoothing.
     */
    public static Icon scaleIcon(Icon icon, int width, int height, Component comp) {
        if (icon instanceof ImageIcon && width > 0 && height > 0 && (width != icon.getIconWidth() || height != icon.getIconHeight())) {
            Image image = ((ImageIcon) icon).getImage();
            try {
                MediaTracker tracker = new MediaTracker(comp);
                tracker.addImage(image, 0);
                tracker.waitForID(0);
            } catch (Exception exception) {
            }
            ReplicateScaleFilter scaler = new ReplicateScaleFilter(width, height);
            ImageProducer producer = new FilteredImageSource(image.getSource(), scaler);
            image = comp.createImage(producer);
            return new ImageIcon(image);
        }
        return icon;
    }

    /** Creates a lightened grayscale (theme-tinted) version of an image icon. */
    public static Icon toGrayIcon(Component dest, Icon source) {
        if (!(source instanceof ImageIcon)) {
            return null;
        }
        Image image = ((ImageIcon) source).getImage();
        if (image == null) {
            return null;
        }
        // PixelGrabber fills pixels as packed ARGB; if the grab fails they stay zero, and the loop
        // below skips them as transparent.
        int w = image.getWidth(dest);
        int h = image.getHeight(dest);
        int n = w * h;
        int[] pixels = new int[n];
        try {
            PixelGrabber grabber = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
            grabber.grabPixels();
        } catch (Exception exception) {
        }
        int index = 0;
        for (int row = 0; row < h; ++row) {
            for (int col = 0; col < w; ++col) {
                int pixel = pixels[index];
                if ((pixel & 0xFF000000) != 0) {
                    int r = (pixel >> 16) & 0xFF;
                    int g = (pixel >> 8) & 0xFF;
                    int b = pixel & 0xFF;
                    // Pixels with zero alpha stay untouched, and every other pixel keeps its
                    // alpha. lum is the 30/59/11 weighted average halved (0 to 127); adding 100
                    // plus a tint of at most 20 keeps each channel under 256. Example: opaque red
                    // (255, 0, 0) gives lum 38, so grey 138 in style 0.
                    int lum = ((r * 30) + (g * 59) + (b * 11)) / 200;
                    int color = 0;
                    // Style 0 is neutral grey; style 1 adds 20 to blue, style 2 adds 15 to red and
                    // blue, and other styles add 15 to red and green.
                    switch (ThemeManager.styleIndex) {
                        case 0: {
                            int gv = lum + 100;
                            color = ((gv << 16) | (gv << 8) | gv);
                            break;
                        }
                        case 1: {
                            color = (((lum + 100 + 20) << 0) | ((lum + 100) << 8) | ((lum + 100) << 16));
                            break;
                        }
                        case 2: {
                            color = (((lum + 100 + 15) << 0) | ((lum + 100) << 8) | ((lum + 100 + 15) << 16));
                            break;
                        }
                        default: {
                            color = (((lum + 100) << 0) | ((lum + 100 + 15) << 8) | ((lum + 100 + 15) << 16));
                            break;
                        }
                    }
                    color |= (pixel & 0xFF000000);
                    pixels[index] = color;
                }
                ++index;
            }
        }
        Image newImage = dest.createImage(new MemoryImageSource(w, h, pixels, 0, w));
        return new ImageIcon(newImage);
    }

    public static void drawPoint(Graphics g, int x, int y) {
        g.drawLine(x, y, x, y);
    }

    /**
     * Fills the clip with alternating one-pixel rows: even y in selectionBaseColor, odd y in
     * selectionColor. Mode bit 2 keeps the rows inside the insets. Example: a clip starting at y =
     * 3 draws even rows from 4 and odd rows from 3.
     */
    public static void paintStripes(Graphics g, JComponent comp, int mode) {
        Rectangle clip = g.getClipBounds();
        int minX = clip.x;
        int maxX = minX + clip.width - 1;
        int minY = clip.y;
        int maxY = minY + clip.height - 1;
        if ((mode & 2) != 0) {
            Insets ins = comp.getInsets();
            minX = Math.max(minX, ins.left);
            minY = Math.max(minY, ins.top);
            maxX = Math.min(maxX, comp.getWidth() - ins.right - 1);
            maxY = Math.min(maxY, comp.getHeight() - ins.bottom - 1);
        }
        g.setColor(ThemeManager.selectionBaseColor);
        int startY = (minY + 1) & ~1;
        for (int y = startY; y <= maxY; y += 2) {
            g.drawLine(minX, y, maxX, y);
        }
        g.setColor(ThemeManager.selectionColor);
        startY = (minY | 1);
        for (int y = startY; y <= maxY; y += 2) {
            g.drawLine(minX, y, maxX, y);
        }
        if ((mode & 1) != 0) {
            paintStripeOverlay(g, comp, clip, 0);
        }
    }

    private static void paintStripeOverlay(Graphics gr, JComponent comp, Rectangle clip, int mode) {
    }

    /**
     * col carries two values: its low 16 bits are the y offset (also taken off the height), and
     * its high 16 bits are subtracted from the width painted from x = width. The split is 15
     * pixels, or half the height with flag 4. Flag 8 swaps the outer colours and measures the
     * split from the bottom, and flag 0x4000 is passed on as the clip bit of
     * paintVerticalGradient.
     */
    public static void paintTab(Graphics gr, JComponent comp, int width, int col, int flg) {
        int h = comp.getHeight() - (char) col;
        int splitY = (flg & 4) == 0 ? 15 : (h >> 1);
        Color top = (flg & 8) == 0 ? ThemeManager.scrollTrackColor : ThemeManager.scrollBorderColor;
        Color gradA = (flg & 8) == 0 ? ThemeManager.scrollThumbColor : ThemeManager.scrollThumbColor;
        Color gradB = (flg & 8) == 0 ? ThemeManager.scrollThumbColor : ThemeManager.scrollThumbColor;
        Color bottom = (flg & 8) == 0 ? ThemeManager.scrollBorderColor : ThemeManager.scrollTrackColor;
        paintVerticalGradient((Graphics2D) gr, width, (char) col, comp.getWidth() - width - (col >> 16) | flg & 0x4000, h, (flg & 8) == 0 ? splitY : (h - splitY), top, gradA, gradB, bottom);
        if ((flg & 1) != 0) {
            paintStripeOverlay(gr, comp, null, col);
        }
    }

    /**
     * The gradient runs from c1 on the top row to c2 on the bottom row and is constant across x.
     */
    public static void fillGradient(Graphics gr, int x, int y, int w, int h, Color c1, Color c2) {
        ((Graphics2D) gr).setPaint(new GradientPaint(x, y, c1, x, y + h - 1, c2));
        gr.fillRect(x, y, w, h);
    }

    /** Bit 0x4000 in width clips the painted range to the current clip bounds. */
    public static void paintVerticalGradient(Graphics2D g, int x, int y, int width, int height, int splitY, Color c1, Color c2, Color c3, Color c4) {
        // In clip mode the real width is width without bit 0x4000, and the x range is cut to the
        // clip; an empty range paints nothing. Only x is clipped.
        if ((width & 16384) != 0) {
            Rectangle clip = g.getClipBounds();
            int clipX = clip.x;
            int clipW = clipX + clip.width;
            int w = x + (width & -16385);
            if (clipX > x) {
                x = clipX;
            }
            if (clipW < w) {
                w = clipW;
            }
            width = w - x;
            if (width <= 0) {
                return;
            }
        }

        // A negative split paints two gradients on equal halves, the lower one getting the odd row
        // (height 21 gives 10 and 11 rows). A null c3 paints one gradient over the full height.
        // Otherwise splitY is the height of the top part.
        if (splitY < 0) {
            int half = height >> 1;
            g.setPaint(new GradientPaint(x, y, c1, x, y + half - 1, c2));
            g.fillRect(x, y, width, half);
            int nextY = y + half;
            half = height - half;
            g.setPaint(new GradientPaint(x, nextY, c3, x, nextY + half - 1, c4));
            g.fillRect(x, nextY, width, half);
        } else if (c3 == null) {
            g.setPaint(new GradientPaint(x, y, c1, x, y + height - 1, c2));
            g.fillRect(x, y, width, height);
        } else {
            g.setPaint(new GradientPaint(x, y, c1, x, y + splitY - 1, c2));
            g.fillRect(x, y, width, splitY);
            int nextY = y + splitY;
            splitY = height - splitY;
            g.setPaint(new GradientPaint(x, nextY, c3, x, nextY + splitY - 1, c4));
            g.fillRect(x, nextY, width, splitY);
        }
    }

    /**
     * The horizontal counterpart of paintVerticalGradient: the clip bit is 0x4000 of height and
     * trims only y, and the split is measured along x.
     */
    public static void paintHorizontalGradient(Graphics2D g, int x, int y, int width, int height, int splitX, Color c1, Color c2, Color c3, Color c4) {
        if ((height & 16384) != 0) {
            Rectangle clip = g.getClipBounds();
            int clipY = clip.y;
            int clipH = clipY + clip.height;
            int h = y + (height & -16385);
            if (clipY > y) {
                y = clipY;
            }
            if (clipH < h) {
                h = clipH;
            }
            height = h - y;
        }
        if (splitX < 0) {
            int half = width >> 1;
            g.setPaint(new GradientPaint(x, y, c1, x + half - 1, y, c2));
            g.fillRect(x, y, half, height);
            int next = x + half;
            half = width - half;
            g.setPaint(new GradientPaint(next, y, c3, next + half - 1, y, c4));
            g.fillRect(next, y, half, height);
        } else {
            if (c3 == null) {
                g.setPaint(new GradientPaint(x, y, c1, x + width - 1, y, c2));
                g.fillRect(x, y, width, height);
            } else {
                g.setPaint(new GradientPaint(x, y, c1, x + splitX - 1, y, c2));
                g.fillRect(x, y, splitX, height);
                int nextX = x + splitX;
                splitX = width - splitX;
                g.setPaint(new GradientPaint(nextX, y, c3, nextX + splitX - 1, y, c4));
                g.fillRect(nextX, y, splitX, height);
            }
        }
    }

    /**
     * The face is inset by 2 pixels on each side. Bit 0x40000000 of arc paints it in one colour,
     * otherwise with a split gradient. A non-zero low byte of arc makes the layout horizontal and
     * also serves as a pixel offset in several edge lines. bright reverses the four tab colours
     * and rounds the split up instead of down: h = 11 splits at 6 instead of 5.
     */
    public static void paintButtonBorder(Graphics2D g2d, Rectangle bounds, int arc, boolean flat, boolean bright) {
        int x = bounds.x + 2;
        int y = bounds.y + 2;
        int w = bounds.width - 4;
        int h = bounds.height - 4;
        int solid = arc & 1073741824;
        byte horizontal = (byte) arc;
        Color bg;
        Color ca;
        Color cb;
        Color cc;
        int split;
        if (bright) {
            bg = ThemeManager.tabBottom;
            ca = ThemeManager.tabLowerMid;
            cb = ThemeManager.tabUpperMid;
            cc = ThemeManager.tabTop;
            split = (horizontal != 0) ? (w - (w >> 1)) : (h - (h >> 1));
        } else {
            bg = ThemeManager.tabTop;
            ca = ThemeManager.tabUpperMid;
            cb = ThemeManager.tabLowerMid;
            cc = ThemeManager.tabBottom;
            split = (horizontal != 0) ? (w >> 1) : (h >> 1);
        }

        if (solid != 0) {
            g2d.setColor(cb);
            g2d.fillRect(x, y, w, h);
        }

        if (horizontal != 0) {
            if (solid == 0) {
                paintHorizontalGradient(g2d, x, y, w, h, split, bg, ca, cb, cc);
            }
            // A white line two pixels outside the face marks the leading edge: the top for
            // horizontal layouts, the left otherwise.
            g2d.setColor(Color.white);
            g2d.drawLine(x, y - 2, x + w - 1, y - 2);
        } else {
            if (solid == 0) {
                paintVerticalGradient(g2d, x, y, w, h, split, bg, ca, cb, cc);
            }
            g2d.setColor(Color.white);
            g2d.drawLine(x - 2, y, x - 2, y + h - 1);
        }

        // Still in white: a line below and a line right of the face, and the pixel above-left of
        // it. The outer frame then uses the border colour (active when bright or flat), and
        // mid-tone pixels round the corners.
        g2d.drawLine(x + horizontal - 1, y + h, x + w - 1, y + h);
        g2d.drawLine(x + w, y - horizontal, x + w, y + h - 1);

        drawPoint(g2d, x - 1, y - 1);
        g2d.setColor((bright || flat) ? ThemeManager.tabActiveBorder : ThemeManager.tabBorder);
        g2d.drawLine(x - 1, y + 1, x - 1, y + h - horizontal - 2);
        g2d.drawLine(x + 1, y - 1, x + w + horizontal - 3, y - 1);
        g2d.drawLine(x + w + 1, y + (horizontal == 0 ? 1 : -1), x + w + 1, y + h - 1);
        g2d.drawLine(x + (horizontal == 0 ? -1 : 1), y + h + 1, x + w - 1, y + h + 1);
        drawPoint(g2d, x + w, y + h);
        g2d.setColor((bright || flat) ? ThemeManager.tabLowerMid : ThemeManager.tabUpperMid);
        drawPoint(g2d, x - 1, y);
        drawPoint(g2d, x, y - 1);

        if (horizontal != 0) {
            drawPoint(g2d, x + w - 1, y - 1);
            drawPoint(g2d, x + w, y - 2);
            g2d.drawLine(x - 1, y + h - 2, x - 1, y + h - 1);
            drawPoint(g2d, x, y + h + 1);
        } else {
            drawPoint(g2d, x - 1, y + h - 1);
            drawPoint(g2d, x - 2, y + h);
            g2d.drawLine(x + w - 2, y - 1, x + w - 1, y - 1);
            drawPoint(g2d, x + w + 1, y);
        }
    }

    /**
     * flag1 enables the button; when it is false, flag2 and flag3 are cleared and the arrow uses
     * the disabled colour. Bits 1024 and 512 of arc cancel flag2 and flag3, and bit 8192 keeps the
     * current graphics colour for the arrow. flag3 wins over flag2 and selects the reversed button
     * colours; flag2 picks the rollover colours, the alternate set with bit 2048.
     */
    public static void paintBorderFrame(Graphics2D g2, int x, int y, int w, int h, int arc, boolean flag1, boolean flag2, boolean flag3) {
        Color effect;
        if (flag1) {
            if ((arc & 1024) != 0) {
                flag2 = false;
            } else if ((arc & 512) != 0) {
                flag3 = false;
            }
            effect = ((arc & 8192) != 0) ? g2.getColor() : ThemeManager.arrowColor;
        } else {
            flag3 = false;
            flag2 = false;
            effect = ThemeManager.disabledForeground;
        }

        Color c1 = null;
        Color c2 = null;
        Color c3 = null;
        Color c4 = null;
        if (flag3) {
            c1 = ThemeManager.buttonBottom;
            c2 = ThemeManager.buttonLowerMid;
            c3 = ThemeManager.buttonUpperMid;
            c4 = ThemeManager.buttonTop;
            flag2 = false;
        } else if (flag2) {
            int which = ((arc & 2048) != 0) ? 1 : 0;
            c1 = (which != 0) ? ThemeManager.altRolloverTop : ThemeManager.rolloverTop;
            c2 = (which != 0) ? ThemeManager.altRolloverUpperMid : ThemeManager.rolloverUpperMid;
            c3 = (which != 0) ? ThemeManager.altRolloverLowerMid : ThemeManager.rolloverLowerMid;
            c4 = (which != 0) ? ThemeManager.altRolloverBottom : ThemeManager.rolloverBottom;
        } else {
            c1 = ThemeManager.buttonTop;
            c2 = ThemeManager.buttonUpperMid;
            c3 = ThemeManager.buttonLowerMid;
            c4 = ThemeManager.buttonBottom;
        }

        // Translating lets the rest draw from the origin; the translation is undone at the end.
        if ((x | y) != 0) {
            g2.translate(x, y);
        }

        if ((arc & 1073741824) == 0) {
            // The gradient fills the area inside the one-pixel border. With flag3 the split rounds
            // up: h = 21 splits at 9 normally and at 10 with flag3.
            paintVerticalGradient(g2, 1, 1, w - 2, h - 2, flag3 ? (h - (h >> 1) - 1) : ((h >> 1) - 1), c1, c2, c3, c4);
        } else {
            g2.setColor(c1);
            g2.fillRect(1, 1, w - 2, h - 2);
        }

        // Light top and left edges, dark bottom and right edges, separately coloured corner
        // pixels, and a white inner line under the top edge.
        g2.setColor(flag2 ? ThemeManager.rolloverBorderLight : ThemeManager.buttonBorderLight);
        g2.drawLine(0, 1, 0, h - 1 - 1);
        g2.drawLine(1, 0, w - 1 - 1, 0);
        g2.setColor(flag2 ? ThemeManager.rolloverBorderDark : ThemeManager.buttonBorderDark);
        g2.drawLine(w - 1, 1, w - 1, h - 1 - 1);
        g2.drawLine(1, h - 1, w - 1 - 1, h - 1);
        g2.setColor(flag2 ? ThemeManager.rolloverCorner : ThemeManager.buttonCorner);
        g2.drawLine(0, 0, 0, 0);
        g2.drawLine(w - 1, 0, w - 1, 0);
        g2.drawLine(0, h - 1, 0, h - 1);
        g2.drawLine(w - 1, h - 1, w - 1, h - 1);
        g2.setColor(Color.white);
        g2.drawLine(2, 1, w - 1 - 2, 1);

        // Bit 2048 draws a grip at mid-height instead of an arrow; otherwise bit 0x1000000
        // suppresses the arrow.
        if ((arc & 2048) != 0) {
            paintGrip(g2, w, h >> 1, arc);
        } else if ((arc & 0x1000000) == 0) {
            // The arrow size is the smaller of two thirds of size - 3 and a third of size - 2,
            // plus 1 with bit 16384, and at least 3. Example: a 17 by 17 button gives min(9, 5) =
            // 5.
            int size = Math.min(h, w);
            int arrowSize = Math.min((size - 3) * 2 / 3, (size - 2) / 3);
            if ((arc & 16384) != 0) {
                ++arrowSize;
            }
            if (arrowSize < 3) {
                arrowSize = 3;
            }
            g2.setColor(effect);
            // With and without bit 2, the box dimensions reach paintArrow in different roles;
            // without bit 2, bit 0x8000000 enlarges the arrow by 2.
            if ((arc & 2) != 0) {
                paintArrow(g2, (w - arrowSize) >> 1, (h >> 1), arrowSize, arc, Color.white);
            } else {
                if ((arc & 134_217_728) != 0) {
                    arrowSize += 2;
                }
                paintArrow(g2, (h - arrowSize) >> 1, w >> 1, arrowSize, arc, Color.white);
            }
        }

        if ((x | y) != 0) {
            g2.translate(-x, -y);
        }
    }

    /** Paints a filled arrow; the low two bits of extra select the direction. */
    public static void paintArrow(Graphics g, int x, int y, int s, int extra, Color ghost) {
        // When s is above 3, a ghost colour is given and bit 0x2000000 is clear, the arrow is
        // drawn one step smaller, and the ghost colour draws its edge.
        int w = (s > 3 && ghost != null && (extra & 33_554_432) == 0) ? (s - 1) : s;
        // Cases 0 and 1 draw rows starting at row x, centred on column y, narrowing (0) or
        // widening (1) downward. Cases 2 and 3 draw columns starting at column x, centred on row
        // y, narrowing (2) or widening (3) rightward. Line i has half-length i, so s = 4 without
        // ghost gives lines of 7, 5, 3 and 1 pixels.
        switch (extra & 3) {
            case 0:
                // Bit 0x8000000 draws a bar on the first row and starts the triangle one row
                // lower. It then overdraws the widest row, two pixels shorter at each end, in
                // ThemeManager.buttonBottom.
                if ((extra & 134_217_728) != 0) {
                    g.drawLine(y - w + 2, x, y + w - 2, x);
                    ++x;
                }
                for (int i = w, yy = x; i-- > 0; ++yy) {
                    g.drawLine(y - i, yy, y + i, yy);
                }
                if ((extra & 134_217_728) != 0) {
                    g.setColor(ThemeManager.buttonBottom);
                    g.drawLine(y - w + 2, x, y + w - 2, x);
                }
                // Bit 0x2000000 draws a ghost staircase beside the right edge; otherwise a reduced
                // arrow gets ghost lines along its slanted edges.
                if ((extra & 33_554_432) != 0) {
                    g.setColor(ghost);
                    for (int i = s, yy = x + 1; i-- > 0; ++yy) {
                        g.drawLine(y + i + 1, yy, y + i + (i > 0 ? 0 : 1), yy);
                    }
                } else if (w != s) {
                    g.setColor(ghost);
                    g.drawLine(y - w + 1, x + 1, y, x + w);
                    g.drawLine(y + w - 1, x + 1, y + 1, x + w - 1);
                }
                break;
            case 1:
                for (int i = 0, yy = x; i < w; ++i, ++yy) {
                    g.drawLine(y - i, yy, y + i, yy);
                }
                if (w != s) {
                    g.setColor(ghost);
                    g.drawLine(y - w, x + w, y + w, x + w);
                }
                break;
            case 2:
                for (int i = w, xx = x; i-- > 0; ++xx) {
                    g.drawLine(xx, y - i, xx, y + i);
                }
                if ((extra & 33_554_432) != 0) {
                    g.setColor(ghost);
                    for (int i = s, xx = x + 1; i-- > 0; ++xx) {
                        g.drawLine(xx, y + i + 1, xx, y + i + (i > 0 ? 0 : 1));
                    }
                } else if (w != s) {
                    g.setColor(ghost);
                    g.drawLine(x, y + w, x + w - 1, y + 1);
                } else if ((extra & 8) != 0) {
                    g.drawLine(s + 1, y - s + 1, s + 1, y + s - 1);
                }
                break;
            default:
                for (int i = 0, xx = x; i < w; ++i, ++xx) {
                    g.drawLine(xx, y - i, xx, y + i);
                }
                if (w != s) {
                    g.setColor(ghost);
                    g.drawLine(x, y + 1, x + w - 1, y + w);
                } else if ((extra & 8) != 0) {
                    g.drawLine(x - 2, y - s + 1, x - 2, y + s - 1);
                }
                break;
        }
    }

    /**
     * Draws four columns centred on midY with 7, 5, 3 and 1 black pixels. The last three are
     * capped by a white pixel, each column ends in a grey one, and a final grey point follows.
     * Mode 2 starts at x = 2 and steps right; other modes start at width - 3 and step left.
     */
    private static void paintGrip(Graphics g, int width, int midY, int mode) {
        mode = mode & 3;
        int y = midY - 3;
        int x = (mode == 2) ? 2 : (width - 3);
        int dx = (mode == 2) ? 1 : -1;
        Color med = new Color(176, 176, 176);

        g.setColor(Color.BLACK);
        g.drawLine(x, y, x, y + 6);
        g.setColor(med);
        drawPoint(g, x, y + 7);

        y = midY - 3;
        x += dx;
        g.setColor(Color.WHITE);
        drawPoint(g, x, y);
        g.setColor(Color.BLACK);
        g.drawLine(x, y + 1, x, y + 5);
        g.setColor(med);
        drawPoint(g, x, y + 6);

        y = midY - 2;
        x += dx;
        g.setColor(Color.WHITE);
        drawPoint(g, x, y);
        g.setColor(Color.BLACK);
        g.drawLine(x, y + 1, x, y + 3);
        g.setColor(med);
        drawPoint(g, x, y + 4);

        y = midY - 1;
        x += dx;
        g.setColor(Color.WHITE);
        drawPoint(g, x, y);
        g.setColor(Color.BLACK);
        drawPoint(g, x, y + 1);
        g.setColor(med);
        drawPoint(g, x, y + 2);
        drawPoint(g, x + dx, midY);
    }

    /**
     * Paints raised dots every 4 pixels, from y down a column at x (orient 0) or from x along a
     * row at y (otherwise), while below limit. Each 2 by 2 cell has three dark pixels and a light
     * one in the corner away from the origin.
     */
    public static void paintDotted(Graphics g, int x, int y, int limit, int orient) {
        g.setColor(ThemeManager.gripDark);

        if (orient == 0) {
            int rx = x;
            ++x;
            for (int i = y; i < limit; i += 3) {
                g.drawLine(rx, i, x, i);
                ++i;
                g.drawLine(rx, i, rx, i);
            }
            g.setColor(ThemeManager.gripLight);
            ++y;
            for (int i = y; i < limit; i += 4) {
                g.drawLine(x, i, x, i);
            }
        } else {
            int ry = y;
            ++y;
            for (int i = x; i < limit; i += 3) {
                g.drawLine(i, ry, i, y);
                ++i;
                g.drawLine(i, ry, i, ry);
            }
            g.setColor(ThemeManager.gripLight);
            ++x;
            for (int i = x; i < limit; i += 4) {
                g.drawLine(i, y, i, y);
            }
        }
    }

    /**
     * Draws a V of three-pixel columns from x + 4 to x + 10, lowest at x + 6, translating so the
     * shape stays fixed relative to (x, y).
     */
    public static void paintChevron(Graphics g, int x, int y) {
        if ((x | y) != 0) {
            g.translate(x, y);
        }
        g.drawLine(4, 6, 4, 8);
        g.drawLine(5, 7, 5, 9);
        g.drawLine(6, 8, 6, 10);
        g.drawLine(7, 7, 7, 9);
        g.drawLine(8, 6, 8, 8);
        g.drawLine(9, 5, 9, 7);
        g.drawLine(10, 4, 10, 6);
        if ((x | y) != 0) {
            g.translate(-x, -y);
        }
    }

    /**
     * Values live in the current AppContext, so each application context sees its own.
     */
    static Object getAppContextValue(Object key) {
        return AppContext.getAppContext().get(key);
    }

    static void putAppContextValue(Object key, Object value) {
        AppContext.getAppContext().put(key, value);
    }

    /**
     * Lays out icon and text like SwingUtilities.layoutCompoundLabel. Without textR the preferred
     * size is returned; otherwise iconR and textR are filled and the text painter source is returned.
     */
    public static Object layoutLabel(JComponent target, Font font, String text, Icon icon, int vAlign, int hAlign, int vTextPos, int hTextPos, int borderInsets, Rectangle viewR, Rectangle iconR, Rectangle textR, int gap) {
        // getInsets fills and returns the shared Insets object, so ins is only valid until the
        // next call.
        Insets ins = target.getInsets(textR != null ? zeroInsetsA : zeroInsetsB);
        boolean ltr = (target == null || target.getComponentOrientation().isLeftToRight());
        // LEADING (10) and TRAILING (11) become LEFT (2) or RIGHT (4) by component orientation;
        // CENTER is 0, TOP 1 and BOTTOM 3, as in SwingConstants.
        if (hAlign == 10) {
            hAlign = ltr ? 2 : 4;
        } else if (hAlign == 11) {
            hAlign = ltr ? 4 : 2;
        }
        if (hTextPos == 10) {
            hTextPos = ltr ? 2 : 4;
        } else if (hTextPos == 11) {
            hTextPos = ltr ? 4 : 2;
        }
        int iconW = 0;
        int iconH = 0;
        if (icon != null) {
            iconW = icon.getIconWidth();
            iconH = icon.getIconHeight();
        }
        // borderInsets packs four signed bytes added to the insets, from the low byte up: left,
        // top, right, bottom. A viewR replaces the left and top origin; extraW and extraH sum the
        // origin with the far insets and extras.
        int leftX = viewR != null ? viewR.x : (ins.left + (byte) borderInsets);
        int topY = viewR != null ? viewR.y : (ins.top + (byte) (borderInsets >> 8));
        int extraW = leftX + ins.right + (byte) (borderInsets >> 16);
        int extraH = topY + ins.bottom + (byte) (borderInsets >> 24);
        // Without a view rectangle, measuring (textR null) allows 32767 pixels, so text is never
        // cut; layout uses the component width less the horizontal extras.
        int availW = viewR != null ? viewR.width : (textR == null ? 32767 : (target.getWidth() - extraW));
        int textW = 0;
        int textH = 0;
        Object used;
        byte textGap;
        if (text != null && text.length() != 0) {
            // The low byte of gap is the icon-text gap and counts only with an icon. Its higher
            // bits go to measureAndTruncate together with flags 1024 (add "..." when cut) and 32.
            textGap = (icon == null) ? (byte) 0 : (byte) gap;
            int textBudget = (hTextPos == 0) ? availW : (availW - (iconW + textGap));
            Object clientHtml;
            // An "html" client property must be a text View; its preferred spans give the size,
            // and the text itself is returned for painting.
            if (target != null && (clientHtml = target.getClientProperty("html")) != null) {
                View v = (View) clientHtml;
                textW = Math.min(textBudget, (int) v.getPreferredSpan(0));
                textH = (int) v.getPreferredSpan(1);
                used = text;
            } else {
                // The low 16 bits of the result are the width. A cut text stays in the shared
                // buffer with its "..." for the caller to draw, and the font is returned.
                textW = (char) measureAndTruncate(text, font, textBudget, (gap & -256) | 1024 | 32);
                used = font;
                textH = getTextHeight(font, 0);
            }
        } else {
            // Without text, measuring returns the icon size plus extras; an empty but non-null
            // text adds one line of height when there is no icon.
            if (textR == null) {
                if (text != null && iconH == 0) {
                    iconH = getTextHeight(font, 0);
                }
                return new Dimension(iconW + extraW, iconH + extraH);
            }
            used = null;
            textGap = 0;
        }

        // dy and dx place the text relative to an icon at (0, 0). Example: a 16 by 16 icon, 40 by
        // 12 text, gap 4, text RIGHT and vertical CENTER give dy = 2 and dx = 20, so the union is
        // 60 by 16.
        int dy = (vTextPos == 1) ? ((hTextPos != 0) ? 0 : -(textH + textGap)) : ((vTextPos == 0) ? (iconH / 2 - textH / 2) : ((hTextPos != 0) ? (iconH - textH) : (iconH + textGap)));
        int dx = (hTextPos == 2) ? -(textW + textGap) : ((hTextPos == 0) ? (iconW / 2 - textW / 2) : iconW + textGap);

        int iconX = 0;
        int iconY = 0;
        int minX = Math.min(iconX, dx);
        int unionW = Math.max(iconX + iconW, dx + textW) - minX;
        int minY = Math.min(iconY, dy);
        int unionH = Math.max(iconY + iconH, dy + textH) - minY;
        int usableH = viewR != null ? viewR.height : (textR == null ? 32767 : (target.getHeight() - topY - ins.bottom));
        int originY;
        // The union is aligned inside the view: TOP, CENTER or (anything else) BOTTOM vertically,
        // and LEFT, RIGHT or CENTER horizontally.
        if (vAlign == 1) {
            originY = topY - minY;
        } else if (vAlign == 0) {
            originY = topY + (usableH / 2 - (minY + unionH / 2));
        } else {
            originY = topY + (usableH - (minY + unionH));
        }
        int originX;
        if (hAlign == 2) {
            originX = leftX - minX;
        } else if (hAlign == 4) {
            originX = leftX + (availW - (minX + unionW));
        } else {
            originX = leftX + (availW / 2 - (minX + unionW / 2));
        }
        int textX = dx + originX;
        int textY = dy + originY;
        int iconLeft = iconX + originX;
        int iconTop = iconY + originY;
        // Measuring returns the union of both boxes plus the extras, with 2 more pixels of width.
        if (textR == null) {
            int retW = Math.max(iconLeft + iconW, textX + textW) - Math.min(iconLeft, textX) + extraW + 2;
            int retH = Math.max(iconTop + iconH, textY + textH) - Math.min(iconTop, textY) + extraH;
            return new Dimension(retW, retH);
        }
        // The return tells the caller what to paint: the text for HTML, the font for text waiting
        // in the shared buffer, or null.
        textR.setBounds(textX, textY, textW, textH);
        iconR.setBounds(iconLeft, iconTop, iconW, iconH);
        return used;
    }

    /**
     * menuText may carry a shortcut after a '|' that is not its first character; it is looked for
     * only when availW >= 0. With g null the method measures and returns the wider of the label
     * and the shortcut plus the low 16 bits of normH. With g it draws both and returns the
     * shortcut width. The high 16 bits of normH are a highlight value that also lets a label
     * without shortcut be cut with "..." when too wide.
     */
    public static int paintShortcutText(Graphics g, Object ctx, String menuText, Object font, int availW, int normH) {
        if (menuText == null) {
            return 0;
        }
        int shortcutIndex = -1;
        if (availW >= 0) {
            shortcutIndex = menuText.indexOf('|');
        }
        String hotkey = null;
        if (shortcutIndex > 0) {
            hotkey = menuText.substring(shortcutIndex + 1, menuText.length());
            menuText = menuText.substring(0, shortcutIndex);
        }
        // Flag 32 makes the measurement leave the label in the shared buffer even off the dispatch
        // thread, and the drawText(null) below paints it from there. The shortcut is measured only
        // afterwards, because that overwrites the buffer.
        int mainWidth = measureAndTruncate(menuText, font, 0, 32);
        if (g != null) {
            int highlightFlag = normH >> 16;
            if (hotkey == null && highlightFlag != 0 && mainWidth >= availW) {
                mainWidth = (char) measureAndTruncate(menuText, font, (availW - 2), 1056);
            }
            drawText(g, null, (availW - mainWidth) / 2, (highlightFlag != 0) ? highlightFlag : 0x2B, ctx, 0);
        }
        int sideWidth = (hotkey == null) ? 0 : measureAndTruncate(hotkey, font, 0, 32);
        if (g != null) {
            if (sideWidth > 0) {
                // Draws the shortcut from the buffer its measurement just filled, centred in the
                // width left beside the expander.
                int expanderWidth = (char) normH;
                drawText(g, null, (availW - sideWidth - expanderWidth) / 2, 0x39, ctx, 0);
            }
            return sideWidth;
        }
        if (sideWidth > 0) {
            sideWidth += (char) normH;
        }
        return (mainWidth > sideWidth) ? mainWidth : sideWidth;
    }

    /** Shortens a file path to fit the width, keeping the file name and inserting "...". */
    public static String abbreviatePath(String text, Object ctx, float maxW, char prefix) {
        // Without a context, the plain theme font is used, and the width is a third of the first
        // screen less four font sizes and 10 pixels. A non-zero prefix char and a space lead the
        // result.
        if (text == null) {
            return null;
        }
        if (ctx == null) {
            Font f = ThemeManager.plainFont;
            maxW = (ScreenBounds.getScreenBoundsAt(0).width / 3) - (f.getSize() * 4) - 10;
            ctx = f;
        }
        FontDescriptor ctx2 = (ctx instanceof Font) ? resolveFontMetrics((Font) ctx, 0) : (FontDescriptor) ctx;
        float textWidth = layoutText(null, text, 0.0F, 0.0F, ctx2, 0, 0);
        StringBuilder result = (prefix == 0) ? null : new StringBuilder(text.length() + 2).append(prefix).append(' ');
        if (textWidth <= maxW) {
            return (prefix == 0) ? text : result.append(text).toString();
        }
        if (result == null) {
            result = new StringBuilder(text.length());
        }
        String suffix = text;
        // The last separator of either kind splits the folder part from the file name; suffix
        // starts with that separator.
        int end = text.lastIndexOf(File.separatorChar);
        if (File.separatorChar != '/') {
            int alt = text.lastIndexOf('/');
            if (alt > end) {
                end = alt;
            }
        }
        if (end > 0) {
            suffix = text.substring(end);
            textWidth = measureAndTruncate(suffix, ctx2, 0, 32);
        }
        float suffixWidth = textWidth;
        if (end > 0) {
            suffixWidth -= charWidth(suffix.charAt(0), ctx2);
        }
        // A file name too wide by itself keeps as many leading characters as fit with "..." and
        // loses the separator. Otherwise leading path characters are added while they and three
        // dots fit beside the full suffix. Example: "C:\docs\reports\q1.txt" may become
        // "C:\do...\q1.txt"; if not one character fits, only "q1.txt" remains.
        if (suffixWidth > maxW) {
            int strip = (end > 0) ? 1 : 0;
            float allowed = maxW - (charWidth('.', ctx2) * 3.0F);
            int i = suffix.length();
            while (--i > 1) {
                suffixWidth -= charWidth(suffix.charAt(i), ctx2);
                if (suffixWidth <= allowed) {
                    break;
                }
            }
            return result.append(suffix, strip, i).append("...").toString();
        }
        float allowed = maxW - (charWidth('.', ctx2) * 3.0F);
        boolean appended = false;
        for (int i = 0; i < end; ++i) {
            char c = text.charAt(i);
            textWidth += charWidth(c, ctx2);
            if (textWidth > allowed) {
                break;
            }
            appended = true;
            result.append(c);
        }
        if (!appended) {
            return result.append(suffix, 1, suffix.length()).toString();
        }
        return result.append("...").append(suffix).toString();
    }

    /**
     * Measures the text; if maxW is positive and exceeded, truncates it (optionally with "...") into the
     * shared buffer or the given box and returns the kept length in the high 16 bits.
     */
    public static int measureAndTruncate(Object src, Object ctx, int maxW, int flags) {
        // src is a String or char[] copied into the shared buffer, or an Object[] box whose char[]
        // is cut and stored back. Off the event dispatch thread, calls without flag 32 or 256
        // become measure-only (flag 256, no limit) and leave the shared buffer untouched.
        Object[] rawBox = null;
        if (src instanceof Object[]) {
            rawBox = (Object[]) src;
        } else if ((flags & 288) == 0 && !EventQueue.isDispatchThread()) {
            flags |= 256;
            maxW = 0;
        }
        FontDescriptor ctx2 = (ctx instanceof Font) ? resolveFontMetrics((Font) ctx, flags) : (FontDescriptor) ctx;
        float textWidth = layoutText(null, src, 0.0F, 0.0F, ctx2, flags, 0);
        // Adding 0.5 rounds the width. Text that fits, or any call with maxW <= 0, returns the
        // plain width with no length packed in.
        textWidth += 0.5F;
        if (maxW <= 0 || (int) textWidth <= maxW) {
            return (int) textWidth;
        }
        // With flag 1024 the width of three dots is counted before trimming, so the ellipsis fits
        // too.
        if ((flags & 1024) != 0) {
            textWidth += 3.0F * charWidth('.', ctx2);
        }
        char[] work = (rawBox == null) ? textBuffer : ((char[]) rawBox[0]);
        int len = (rawBox == null) ? textLength : work.length;
        // Without flag 2, characters are dropped from the end until the width fits, then "..." is
        // appended (growing the array if needed) or trailing zero-width characters are trimmed.
        // Example: nine 8-pixel characters, 6-pixel dots, maxW 50 and flag 1024 start at 72.5 + 18
        // = 90.5. Five drops reach 50.5, keeping 4 characters plus dots and returning (7 << 16) |
        // 50.
        if ((flags & 2) == 0) {
            while (--len > 0) {
                textWidth -= charWidth(work[len], ctx2);
                if ((int) textWidth <= maxW) {
                    break;
                }
            }
            if ((flags & 1024) != 0) {
                int end = len + 3;
                if (end > work.length) {
                    System.arraycopy(work, 0, work = new char[end], 0, len);
                }
                work[end - 1] = '.';
                work[end - 2] = '.';
                work[end - 3] = '.';
                len = end;
            } else {
                while (len > 0 && charWidth(work[len - 1], ctx2) == 0.0F) {
                    --len;
                }
            }
        } else {
            // With flag 2 the start is cut instead: dropped characters become zeros, which
            // measuring and drawing skip. "..." fills the first three slots, and the kept text
            // shifts right when fewer than three were dropped.
            int start = 0;
            while (++start < len) {
                textWidth -= charWidth(work[start - 1], ctx2);
                if ((int) textWidth <= maxW) {
                    break;
                }
            }
            for (int i = 0; i < start; ++i) {
                work[i] = 0;
            }
            while (len > start && charWidth(work[len - 1], ctx2) == 0.0F) {
                --len;
                work[len] = 0;
            }
            if ((flags & 1024) != 0) {
                if (start < 3) {
                    int newLen = len + 3 - start;
                    if (newLen > work.length) {
                        char[] old = work;
                        work = new char[newLen];
                        System.arraycopy(old, start, work, 3, len - start);
                    } else {
                        System.arraycopy(work, start, work, 3, len - start);
                    }
                    len = newLen;
                }
                work[2] = '.';
                work[1] = '.';
                work[0] = '.';
            }
        }
        // A box gets the trimmed array with zeros after len; otherwise the shared buffer and its
        // length are updated. The kept length is packed above the width, so callers read the width
        // with a char cast.
        if (rawBox != null) {
            for (int i = work.length; i > len; ) {
                work[--i] = 0;
            }
            rawBox[0] = work;
        } else {
            textBuffer = work;
            textLength = len;
        }
        return ((len << 16) | (int) textWidth);
    }

    /**
     * A copy of the shared buffer's valid part, including zeros left by truncation; null when
     * there is nothing.
     */
    public static Object getTruncatedText() {
        int len = textLength;
        if (len <= 0 || textBuffer == null) {
            return null;
        }
        char[] copy = new char[len];
        System.arraycopy(textBuffer, 0, copy, 0, len);
        return copy;
    }

    public static float charWidth(char c, Object ctx) {
        // Like layoutText, 0 and 0xFFFF have no width. Latin-1 digits use the narrow advance with
        // bit 256, other digits the wide one. Other characters take the same combined, bidi or
        // narrow path as in layoutText, so measurement matches drawing.
        if (c == 0 || c == 65535) {
            return 0.0F;
        }
        FontDescriptor ctx2 = (ctx instanceof Font) ? resolveFontMetrics((Font) ctx, 0) : (FontDescriptor) ctx;
        EmoFont font = (EmoFont) ctx2.getFont();
        int mode = font.fontFlags & 16;
        if (Character.isDigit(c)) {
            if (c < 256) {
                return ctx2.narrowAdvance(c, FormatState.defaultState, false, mode | 256);
            }
            return ctx2.wideAdvance(c, FormatState.defaultState, false, mode);
        }
        // Control characters measure as spaces. Adding 4096 to 0xF000 through 0xF0FE wraps the
        // char to 0x0000 through 0x00FE, so 0xF041 becomes 'A'.
        if (c < ' ') {
            c = ' ';
        } else if (c >= 61440 && c < 61695) {
            c = (char) (c + 4096);
        }
        boolean rtl = FontMapper.isRtl(c);
        if (FontMapper.hasFlag(c, rtl, 1024)) {
            return ctx2.combinedAdvance(c, FormatState.defaultState, rtl, mode);
        }
        if (FontMapper.needsBidi(c)) {
            if (!FontMapper.isZeroWidth(c)) {
                return ctx2.wideAdvance(c, FormatState.defaultState, rtl, mode);
            }
            return 0.0F;
        }
        mode |= (c >= 256) ? 0 : 256;
        return ctx2.narrowAdvance(c, FormatState.defaultState, rtl, mode);
    }

    private static int arialCharWidth(char c) {
        if (ThemeManager.uiFontName == "Arial" && c >= 'A' && c <= 'z') {
            if (c <= 'Z') {
                switch (c) {
                    case 'A':
                    case 'G':
                    case 'M':
                    case 'O':
                    case 'Q':
                    case 'V':
                    case 'Y':
                        return 8;
                    case 'E':
                    case 'F':
                    case 'L':
                    case 'P':
                    case 'T':
                        return 6;
                    case 'I':
                        return 2;
                    case 'J':
                        return 5;
                    case 'W':
                        return 10;
                    default:
                        return 7;
                }
            }
            if (c >= 'a') {
                switch (c) {
                    case 'f':
                    case 'r':
                        return 4;
                    case 'i':
                    case 'j':
                    case 'l':
                        return 2;
                    case 'k':
                        return 5;
                    case 'm':
                        return 8;
                    case 't':
                        return 3;
                    case 'w':
                        return 10;
                    default:
                        return 6;
                }
            }
        }
        return 0;
    }

    /**
     * Synchronized because the text buffer, glyph scratch array and renderer are static. A
     * disabled look (mode bit 16 or a disabled component) draws the text first in a light colour
     * one pixel down and right, then in a shadow colour. In classic style both colours follow the
     * component's toolbar or panel background, else gray on white. Returns the advance of the main
     * pass.
     */
    public static synchronized int drawText(Graphics g, Object text, int x, int y, Object context, int mode) {
        Color shadow = null;
        Color light = null;
        boolean disabled = (mode & 16) != 0 || (context instanceof JComponent && !((JComponent) context).isEnabled());
        if (disabled) {
            if (!ThemeManager.classicStyle) {
                shadow = ThemeManager.disabledForeground;
                light = ThemeManager.buttonTop;
            } else {
                if (context instanceof JComponent) {
                    shadow = ((JComponent) context).getBackground();
                }
                if (shadow == ThemeManager.toolbarBackground) {
                    shadow = ThemeManager.toolbarShadow;
                    light = ThemeManager.toolbarHighlight;
                } else if (shadow == ThemeManager.panelBackground) {
                    shadow = ThemeManager.panelShadow;
                    light = ThemeManager.panelHighlight;
                } else {
                    shadow = Color.gray;
                    light = Color.white;
                }
            }
        }
        // The context may be a component (its font is used), a Font or a ready FontDescriptor.
        FontDescriptor ctx = (context instanceof JComponent) ? resolveFontMetrics(((JComponent) context).getFont(), mode) : ((context instanceof Font) ? resolveFontMetrics((Font) context, mode) : (FontDescriptor) context);
        // Mode bit 4096 skips the light pass.
        if (light != null && (mode & 4096) == 0) {
            g.setColor(light);
            layoutText(g, text, x + 1, y + 1, ctx, mode, 2);
            // The light pass left the text in the shared buffer, so the main pass passes null to
            // reuse it; with flag 256 nothing was stored, so the text is passed again.
            if ((mode & 256) == 0) {
                text = null;
            }
        }
        if (shadow != null) {
            g.setColor(shadow);
        }
        return (int) layoutText(g, text, x, y, ctx, mode, 1);
    }

    /**
     * processBidi breaks the text into at most maxLines lines of w pixels, and unused trailing
     * slots are ignored. A negative maxLines survives & 255 as its low byte, so processBidi sees
     * it as negative and uses punctuation-aware breaking. Lines are lineH + lineGap apart; a zero
     * gap becomes 1, otherwise half the gap is added on top. With h > 0 the block is centred: h
     * 60, lineH 14, gap 1 and two lines add (60 - 30 + 1) / 2 = 15. Mode bit 8 centres each line
     * in w, and 768 keeps lines from being stored or reordered again.
     */
    public static int drawMultilineText(Graphics g, String text, int x, int y, Font font, int w, int h, int maxLines, int lineGap, int mode) {
        FontDescriptor ctx = resolveFontMetrics(font, mode);
        Object[] lines = (Object[]) processBidi(text.toCharArray(), ctx, text.length(), ((w << 16) | (maxLines & 255)), mode);
        int n;
        for (n = lines.length; n > 0 && lines[n - 1] == null; --n) {
        }
        int line = 0;
        int lineH = ctx.getHeight();
        if (lineGap == 0) {
            lineGap = 1;
        } else {
            y += lineGap >> 1;
        }
        if (h > 0) {
            y += (h - (lineH + lineGap) * n + lineGap) / 2;
        }
        while (line < n) {
            char[] text2 = (char[]) lines[line];
            int xo = 0;
            if ((mode & 8) != 0) {
                int lw = measureAndTruncate(text2, ctx, 0, 768);
                if ((mode & 8) != 0) {
                    xo = (w - lw) / 2;
                }
            }
            drawText(g, text2, x + xo, y + line++ * (lineH + lineGap), ctx, mode | 768);
        }
        return line;
    }

    /**
     * Measures and, when phase is non-zero, draws the text horizontally or (flag 1) vertically,
     * underlining the mnemonic character. Returns the advance.
     */
    private static float layoutText(Graphics gr, Object src, float x, float y, FontDescriptor ctx, int flags, int phase) {
        // Null src reuses the shared buffer and its length. A String or char[] is copied into the
        // shared buffer when it is large enough, otherwise into a new array, unless flag 256 lets
        // a char[] be used directly. Without flag 512 the copy is bidi-reordered in place, and
        // without flag 256 it becomes the new shared buffer.
        char[] buffer = textBuffer;
        int length;
        if (src == null) {
            if (buffer == null) {
                return 0.0F;
            }
            length = textLength;
        } else {
            Object[] srcCopy = null;
            // A box holds a char[] or String in slot 0. A char[] gets flag 768 (used as is, no
            // reordering), a String gets 256, and the resulting array is written back to the box.
            if (src instanceof Object[]) {
                srcCopy = (Object[]) src;
                src = srcCopy[0];
                flags |= (src instanceof char[]) ? 768 : 256;
            }
            if (src instanceof String) {
                String s = (String) src;
                length = s.length();
                if ((flags & 256) == 0 && buffer != null && buffer.length >= length) {
                    s.getChars(0, length, buffer, 0);
                } else {
                    buffer = s.toCharArray();
                }
            } else {
                char[] source = (char[]) src;
                length = source.length;
                if ((flags & 256) != 0) {
                    buffer = source;
                } else if (buffer != null && buffer.length >= length) {
                    System.arraycopy(source, 0, buffer, 0, length);
                } else {
                    buffer = (char[]) source.clone();
                }
            }
            if ((flags & 512) == 0) {
                processBidi(buffer, null, length, 0, flags);
            }
            if ((flags & 256) == 0) {
                textBuffer = buffer;
                textLength = length;
            } else if (srcCopy != null) {
                srcCopy[0] = buffer;
            }
        }
        int underline = -1;
        FormatState state = FormatState.defaultState;
        boolean rtl = false;
        float baseline = 0.0F;
        ChartFont chart = null;
        FontGraphics fx = textRenderer;
        EmoFont font = (EmoFont) ctx.getFont();
        int baseMode = font.fontFlags & 16;
        // Flag 2048 adds font mode 512; bit 4194304 is set on every glyph's mode.
        if ((flags & 2048) != 0) {
            baseMode |= 512;
        }
        int mode = baseMode | 4_194_304;
        // Drawing (phase != 0) binds the shared renderer to this Graphics and takes the ascent as
        // baseline.
        if (phase != 0) {
            gr.setFont(font);
            if (fx == null) {
                fx = textRenderer = new FontGraphics();
            }
            fx.bindGraphics((Graphics2D) gr);
            chart = ctx.chartFont;
            baseline = chart.getAscent(state);
            if (charBuffer == null) {
                charBuffer = new char[1];
            }
            // With flag 32, bits 16 and up are the index to underline; otherwise they hold a
            // mnemonic key.
            if ((flags & 32) != 0) {
                underline = flags >> 16;
            } else {
                int key = flags >> 16;
                if (key > 0) {
                    char upper = Character.toUpperCase((char) key);
                    searchA:
                    {
                        // A digit key at the start of a longer text underlines position 0. A
                        // trailing "(k)" before any dots wins when the text has more than 4
                        // characters, so "1 Save(1)..." underlines the 1 inside the parentheses.
                        if (upper <= '9' && upper >= '0' && length > 1 && buffer[0] == upper) {
                            underline = 0;
                            int k = length;
                            do {
                                if (k-- <= 0) {
                                    break searchA;
                                }
                            } while (buffer[k] == '.');
                            if (buffer[k] == ')' && length > 4) {
                                k--;
                                if (upper == buffer[k] && buffer[k - 1] == '(') {
                                    underline = k;
                                }
                            }
                        } else {
                            // Otherwise the last occurrence of the upper-case key is chosen.
                            int k = length;
                            while (k-- > 0) {
                                if (buffer[k] == upper) {
                                    underline = k;
                                    break;
                                }
                            }
                        }
                    }
                    // Failing that, the first lower-case occurrence is chosen, moving on to a
                    // later one while the match is followed by 'g'.
                    if (underline < 0) {
                        char lower = Character.toLowerCase((char) key);
                        for (int k = 0; k < length; ++k) {
                            if (buffer[k] == lower) {
                                underline = k;
                                if (k + 1 >= length || buffer[k + 1] != 'g') {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Horizontal layout (flag 1 clear). Unless flag 64 is set, y moves from the top to the
        // baseline: the ascent rounded up from .3, minus 1 when y > 0. The underline sits the
        // descent below the baseline, capped at ascent / 8 + 1, so ascent 12 and descent 4 give 2.
        if ((flags & 1) == 0) {
            int underlineOffset = 0;
            if (phase != 0) {
                if ((flags & 64) == 0) {
                    y += (float) ((int) (baseline + 0.7) - ((y > 0.0F) ? 1 : 0));
                }
                if (underline >= 0 || (flags & 128) != 0) {
                    underlineOffset = (int) (chart.getDescent(state) + 0.9F);
                    if (underlineOffset > (int) baseline / 8 + 1) {
                        underlineOffset = (int) baseline / 8 + 1;
                    }
                }
            }
            float startX = x;
            float penX = x;
            for (int i = 0; i < length; ++i) {
                char c = buffer[i];
                // Zero and 0xFFFF are skipped entirely, which keeps truncation zeros invisible.
                if (c != 0 && c != 65535) {
                    boolean digit;
                    // Full-width digits U+FF10 to U+FF19 skip the remapping and use the
                    // combined-glyph branch below.
                    if (c >= 65296 && c <= 65305) {
                        digit = true;
                    } else {
                        digit = false;
                        if (c < 32) {
                            c = ' ';
                        } else if (c >= 61440 && c < 61695) {
                            c = (char) (c + 4096);
                        }
                        rtl = FontMapper.isRtl(c);
                    }
                    // Each glyph is drawn alone at pen position x, which then advances by the
                    // measured width, so measuring and drawing stay in step.
                    if (!digit && Character.isDigit(c)) {
                        int charMode = mode;
                        if (c < 256) {
                            charMode |= 256;
                            penX += ctx.narrowAdvance(c, state, false, charMode);
                        } else {
                            penX += ctx.wideAdvance(c, state, false, mode);
                        }
                        if (phase != 0) {
                            charBuffer[0] = c;
                            fx.drawRun(charBuffer, 0, 1, x, y, 0.0F, 0.0F, (short) 0, charMode, 1.0F);
                        }
                    } else if (!digit && !FontMapper.hasFlag(c, rtl, 1024)) {
                        if (FontMapper.needsBidi(c)) {
                            // Zero-width bidi marks add width only with flag 8192.
                            if ((flags & 8192) != 0 || !FontMapper.isZeroWidth(c)) {
                                penX += ctx.wideAdvance(c, state, rtl, mode);
                            }
                            if (phase != 0) {
                                charBuffer[0] = c;
                                fx.drawMark(charBuffer, 0, 1, x, y, 0.0F, (short) 0, mode, 1.0F);
                            }
                        } else {
                            int charMode = mode;
                            if (c < 256) {
                                charMode |= 256;
                            }
                            penX += ctx.narrowAdvance(c, state, rtl, charMode);
                            // U+2002 and U+2003 advance the pen but draw nothing.
                            if (phase != 0 && c != 8195 && c != 8194) {
                                charBuffer[0] = c;
                                fx.drawRun(charBuffer, 0, 1, x, y, 0.0F, 0.0F, (short) 0, charMode, 1.0F);
                            }
                        }
                    } else {
                        penX += ctx.combinedAdvance(c, state, rtl, mode);
                        if (phase != 0) {
                            charBuffer[0] = c;
                            fx.drawPiece(charBuffer, 0, 1, x, y, 0.0F, 0.0F, (short) 0, mode, 1.0F);
                        }
                    }
                    // The underline spans the glyph's advance and grows by a pixel on each side
                    // when shorter than 4 pixels.
                    if (phase != 0 && underline == i) {
                        int x0 = (int) x;
                        int x1 = (int) penX - 1;
                        if (x1 - x0 < 3) {
                            --x0;
                            ++x1;
                        }
                        int uy = (int) y + underlineOffset;
                        gr.drawLine(x0, uy, x1, uy);
                    }
                    x = penX;
                }
            }
            // Flag 128 underlines the whole run in blue, one pixel below the mnemonic underline.
            if (phase != 0 && (flags & 128) != 0 && x > startX) {
                gr.setColor(Color.blue);
                int uy = (int) y + underlineOffset + 1;
                gr.drawLine((int) startX, uy, (int) x, uy);
            }
            return x - startX;
        }
        // Vertical layout (flag 1): glyphs stack down from y, and the column shifts right by the
        // ascent less 1. Combined glyphs without a vertical form are drawn offset; others are
        // drawn with the renderer in vertical mode, switched off after each glyph. The mnemonic
        // underline becomes a vertical line left of the column.
        if (phase != 0) {
            x += baseline - 1.0F;
        }
        float startY = y;
        float penY = y;
        for (int i = 0; i < length; ++i) {
            char c = buffer[i];
            if (c != 0 && c != 65535) {
                boolean digit;
                if (c >= 65296 && c <= 65305) {
                    digit = true;
                } else {
                    digit = false;
                    if (c < 32) {
                        c = ' ';
                    } else if (c >= 61440 && c < 61695) {
                        c = (char) (c + 4096);
                    }
                    rtl = FontMapper.isRtl(c);
                }
                if (!digit && Character.isDigit(c)) {
                    int charMode = mode;
                    if (c < 256) {
                        charMode |= 256;
                        penY += ctx.narrowAdvance(c, state, false, charMode);
                    } else {
                        penY += ctx.wideAdvance(c, state, rtl, mode);
                    }
                    if (phase != 0) {
                        fx.setVertical((byte) 1);
                        charBuffer[0] = c;
                        fx.drawRun(charBuffer, 0, 1, x, y, 0.0F, 0.0F, (short) 1, charMode, 1.0F);
                        fx.setVertical((byte) 0);
                    }
                } else if (!digit && !FontMapper.hasFlag(c, rtl, 1024)) {
                    if (FontMapper.needsBidi(c)) {
                        if (!FontMapper.isZeroWidth(c)) {
                            penY += ctx.wideAdvance(c, state, rtl, mode);
                        }
                        if (phase != 0) {
                            fx.setVertical((byte) 1);
                            charBuffer[0] = c;
                            fx.drawMark(charBuffer, 0, 1, x, y, 0.0F, (short) 1, mode, 1.0F);
                            fx.setVertical((byte) 0);
                        }
                    } else {
                        int charMode = mode;
                        if (c < 256) {
                            charMode |= 256;
                        }
                        penY += ctx.narrowAdvance(c, state, rtl, charMode);
                        if (phase != 0 && c != 8195 && c != 8194) {
                            fx.setVertical((byte) 1);
                            charBuffer[0] = c;
                            fx.drawRun(charBuffer, 0, 1, x, y, 0.0F, 0.0F, (short) 1, charMode, 1.0F);
                            fx.setVertical((byte) 0);
                        }
                    }
                } else {
                    penY += ctx.combinedAdvance(c, state, rtl, mode);
                    if (phase != 0) {
                        charBuffer[0] = c;
                        if (!FontMapper.isVerticalGlyph(c)) {
                            fx.drawPiece(charBuffer, 0, 1, x - baseline, y + baseline - 1.0F, 0.0F, 0.0F, (short) 1, mode, 1.0F);
                        } else {
                            fx.setVertical((byte) 1);
                            fx.drawPiece(charBuffer, 0, 1, x, y, 0.0F, 0.0F, (short) 1, mode, 1.0F);
                            fx.setVertical((byte) 0);
                        }
                    }
                }
                if (phase != 0 && underline == i) {
                    int x0 = (int) (x - baseline);
                    gr.drawLine(x0, (int) y, x0, (int) penY - 1);
                }
                y = penY;
            }
        }
        return y - startY;
    }

    /**
     * Applies bidirectional reordering to the text. With dim == 0 the text is reordered in place;
     * otherwise it is broken into lines of at most (dim >> 16) pixels, (byte) dim lines at most.
     */
    public static Object processBidi(char[] text, Object ctx, int length, int dim, int control) {
        // Only the first 4096 characters are processed.
        if (length > 4096) {
            length = 4096;
        }
        // Control bit 2 forces a right-to-left base. Without it the Bidi engine is used only when
        // some character needs it, and plain text with dim 0 returns at once.
        int invert = control & 2;
        boolean needEngine = false;
        if ((control & 2) == 0) {
            for (int i = 0; i < length; ++i) {
                if (FontMapper.needsBidi(text[i])) {
                    needEngine = true;
                    break;
                }
            }
        }
        Bidi rs;
        int runCount;
        if (!needEngine && (control & 2) == 0) {
            if (dim == 0) {
                return null;
            }
            rs = null;
            runCount = 1;
        } else if ((control & 16384) != 0) {
            // path-like text: reorder each segment between ':', '\\' and '/' separately
            char[] temp = new char[length];
            System.arraycopy(text, 0, temp, 0, length);
            int begin = 0;
            // With bit 2, segments are written from the end of text toward the start, so their
            // order reverses while separators stay between them. Each segment longer than one
            // character is reordered alone in a scratch copy. Example: "ab/cd" with bit 2 becomes
            // "cd/ab".
            boolean flip = (control & 2) != 0;
            int subControl = (control & -16387) | invert;
            int last = flip ? length : 0;
            for (int i = 0; i <= length; ++i) {
                char ch = 0;
                if (i < length) {
                    ch = temp[i];
                    if (ch != ':' && ch != '\\' && ch != '/') {
                        continue;
                    }
                }
                int span = i - begin;
                if (span > 0) {
                    if (span > 1) {
                        if (flip) {
                            last -= span;
                        }
                        if (begin > 0) {
                            System.arraycopy(temp, begin, temp, 0, span);
                        }
                        processBidi(temp, ctx, span, 0, subControl);
                        System.arraycopy(temp, 0, text, last, span);
                        if (!flip) {
                            last += span;
                        }
                    } else if (flip) {
                        text[--last] = temp[begin];
                    } else {
                        text[last++] = temp[begin];
                    }
                }
                if (ch > 0) {
                    if (flip) {
                        text[--last] = ch;
                    } else {
                        text[last++] = ch;
                    }
                }
                begin = i + 1;
            }
            rs = null;
            runCount = 1;
        } else {
            // The base direction is right-to-left (1) with bit 2 and left-to-right (0) otherwise;
            // the text then goes to FontMapper.shapeChars.
            rs = new Bidi(text, 0, null, 0, length, invert != 0 ? 1 : ((control & 2) != 0 ? -1 : 0));
            runCount = rs.getRunCount();
            FontMapper.shapeChars(text, 0, length, 1);
        }
        int[] runs = null;
        int base;
        // runs[0..runCount) becomes the visual order of logical runs and runs[runCount..) holds
        // their levels. From the highest level down, every maximal sequence at or above the level
        // is reversed, as in rule L2 of the Unicode bidi algorithm. A left-to-right base goes down
        // to the lowest odd level; with bit 2 the loop stops one level higher and a later full
        // reversal does the rest. Example: levels [1, 2, 1] give order 2, 1, 0.
        if (runCount > 1) {
            // first half: visual run order, second half: run levels
            runs = new int[runCount * 2];
            int lMin = 63;
            int lMax = 0;
            for (int i = 0; i < runCount; ++i) {
                int lvl = rs.getRunLevel(i);
                runs[i + runCount] = lvl;
                runs[i] = i;
                if (lvl > lMax) {
                    lMax = lvl;
                }
                if ((lvl & 1) != 0 && lvl < lMin) {
                    lMin = lvl;
                }
            }
            base = runs[runCount];
            if ((control & 2) == 0 && lMax > lMin) {
                --lMin;
            }
            while (lMax > lMin) {
                int i = 0;
                while (true) {
                    if (i < runCount && runs[i + runCount] < lMax) {
                        i++;
                        continue;
                    }
                    int j = i++;
                    if (j == runCount) {
                        lMax--;
                        break;
                    }
                    for (; i < runCount && runs[i + runCount] >= lMax; i++) {
                    }
                    int k = i - 1;
                    while (j < k) {
                        int tmp = runs[j];
                        runs[j++] = runs[k];
                        runs[k--] = tmp;
                    }
                }
            }
        } else {
            base = (rs != null) ? rs.getRunLevel(0) : 0;
        }
        // dim 0 rewrites text in visual order in place: odd-level runs are copied backwards with
        // brackets mirrored, even ones unchanged. A single odd-level run reverses the whole text
        // and mirrors each character once. Returns null.
        if (dim == 0) {
            if (runCount > 1) {
                if ((control & 2) != 0) {
                    int half = runCount / 2;
                    while (half-- > 0) {
                        int tmp = runs[half];
                        runs[half] = runs[runCount - half - 1];
                        runs[runCount - half - 1] = tmp;
                    }
                }
                char[] temp = new char[length];
                System.arraycopy(text, 0, temp, 0, length);
                int out = 0;
                for (int i = 0; i < runCount; ++i) {
                    int run = runs[i];
                    int start = rs.getRunStart(run);
                    int limit = rs.getRunLimit(run);
                    if ((runs[run + runCount] & 1) != 0) {
                        while (limit-- > start) {
                            text[out++] = mirrorChar(temp[limit]);
                        }
                    } else {
                        int n = limit - start;
                        System.arraycopy(temp, start, text, out, n);
                        out += n;
                    }
                }
                return null;
            }
            if ((base & 1) > 0) {
                int i = length >> 1;
                if ((length & 1) != 0) {
                    text[i] = mirrorChar(text[i]);
                }
                while (i-- > 0) {
                    char tmp = mirrorChar(text[i]);
                    text[i] = mirrorChar(text[length - i - 1]);
                    text[length - i - 1] = tmp;
                }
                return null;
            }
            return null;
        }
        // Line breaking: maxWidth in pixels comes from the high half of dim and the line count
        // from its signed low byte; a negative count turns on the punctuation classes below.
        // Positions are packed as visual run index << 16 | char index, so a break can fall in any
        // run.
        int maxWidth = dim >> 16;
        int count = (byte) dim;
        byte breakMode = (byte) count;
        if (count < 0) {
            count = -count;
        }
        int index = 0;
        Object[] lines = new Object[count];
        if (count == 0) {
            return lines;
        }
        int start = 0;
        float width = 0.0F;
        float tailWidth = 0.0F;
        int breakPos = 0;
        int wordCount = 0;
        int inWord = 0;
        byte prevType = 0;
        FontDescriptor ctx2 = (ctx instanceof Font) ? resolveFontMetrics((Font) ctx, control) : (FontDescriptor) ctx;
        boolean sol = true;
        int openPos = 0;
        float openWidth = 0.0F;
        for (int vi = 0; vi < runCount; ++vi) {
            int run = (runs != null) ? runs[vi] : 0;
            int pos = (rs != null) ? rs.getRunStart(run) : 0;
            int stop = (rs != null) ? rs.getRunLimit(run) : length;
            int level = (runs != null) ? runs[run + runCount] : base;
            if (breakPos < 0) {
                breakPos = pos | (vi << 16);
            }
            if (start < 0) {
                start = breakPos;
            }
            while (pos < stop) {
                char ch = text[pos];
                float advance = charWidth(ch, ctx2);
                // Classes: -1 space (outside path mode), 3 newline, 2 closing punctuation, 1
                // opening punctuation, -2 a character that may break anywhere, 256 anything else.
                // The -2 class covers characters above Latin-1 outside the Arabic block and the
                // presentation-form ranges. Without punctuation mode, everything but spaces is 0,
                // and 256 also casts to byte 0, so it counts as a word character.
                int cType = 0;
                if (ch == ' ' && (control & 16384) == 0) {
                    cType = -1;
                } else if (breakMode < 0) {
                    switch (ch) {
                        case '\n':
                            cType = 3;
                            advance = 0.0F;
                            sol = true;
                            break;
                        case '!':
                        case ')':
                        case ',':
                        case ';':
                        case ']':
                        case '\u060c':
                        case '\u061b':
                        case '\u2019':
                        case '\u201d':
                        case '\u3001':
                        case '\u3002':
                        case '\u300b':
                        case '\u3011':
                        case '\uff09':
                        case '\uff0c':
                        case '\uff1a':
                        case '\uff1b':
                            cType = 2;
                            break;
                        case '(':
                        case '[':
                        case '\u2018':
                        case '\u201c':
                        case '\u300a':
                        case '\u3010':
                        case '\uff08':
                            cType = 1;
                            break;
                        default:
                            if (ch > '\u00ff' && (ch < '\u0600' || ch > '\u06ff' && ch < '\ufb1d'
                                    || ch > '\ufdff' && ch < '\ufe70' || ch > '\ufeff')) {
                                cType = -2;
                                break;
                            }
                            cType = 256;
                            break;
                    }
                }
                if (cType != 3 && cType != -1) {
                    sol = false;
                }
                // A line ends at a newline or when the next character overflows; a closing mark
                // may overhang unless it is wider than twice the remaining room.
                if (cType == 3
                        || (width + advance > maxWidth
                        && (cType != 2
                        || cType == 256
                        || advance > (maxWidth - width) * 2.0F))) {
                    // fold breaks right before this character. Otherwise the line ends at the last
                    // break point, or before an opening bracket so the bracket moves down with
                    // what follows. After an opening bracket only a newline folds, and closing
                    // marks and word characters fold only inside the line's single word. A line
                    // that is one long word is therefore cut at the character.
                    boolean fold = true;
                    if (prevType == 1) {
                        if (cType != 3) {
                            fold = false;
                        }
                    } else if (cType == 2) {
                        if (wordCount != 1) {
                            fold = false;
                        }
                    } else if ((byte) cType == 0 && wordCount != 1 && inWord != 0) {
                        fold = false;
                    }
                    if (!fold && start != breakPos) {
                        if (openPos > 0) {
                            breakPos = openPos;
                            tailWidth += openWidth;
                        }
                    } else {
                        breakPos = pos | (vi << 16);
                        tailWidth = 0.0F;
                    }
                    int maxW = 0;
                    // With control bit 1024 the last allowed line is cut with "..." to maxWidth.
                    if ((control & 1024) != 0 && index == count - 1) {
                        maxW = maxWidth;
                    }
                    lines[index] = reorderRun(rs, text, runs, level | (control << 8), start, breakPos, ctx2, maxW);
                    // The newline itself is skipped. A break position at or past the run's end
                    // becomes -1 and is then taken from the next run's start.
                    if (cType == 3) {
                        ++breakPos;
                    }
                    if ((short) breakPos >= stop) {
                        breakPos = -1;
                    }
                    start = breakPos;
                    width = tailWidth;
                    wordCount = !fold && inWord != 0 && (byte) cType == 0 ? 1 : 0;
                    openPos = 0;
                    if (++index >= count) {
                        break;
                    }
                }
                prevType = (byte) cType;
                // The first character of a word marks its start as break point; every other class
                // becomes a break point before itself.
                if (prevType == 0) {
                    if (inWord == 0) {
                        breakPos = pos | (vi << 16);
                        ++wordCount;
                        inWord = 1;
                    }
                } else {
                    if (prevType == 1 && width > 0.0F) {
                        openPos = pos | (vi << 16);
                        openWidth = advance;
                    } else {
                        openPos = 0;
                        if (prevType == -2 || breakMode < 0 && width == 0.0F && prevType == -1 && sol) {
                            ++wordCount;
                        }
                    }
                    inWord = 0;
                    breakPos = pos | (vi << 16);
                    tailWidth = 0.0F;
                }
                ++pos;
                // After a wrap, leading spaces are skipped and the line start follows the break
                // point; spaces at the very start or after a newline are kept.
                if (width == 0.0F) {
                    if (prevType == -1 && !sol) {
                        continue;
                    }
                    start = breakPos;
                }
                width += advance;
                tailWidth += advance;
            }
            if (index >= count) {
                break;
            }
        }
        // Whatever remains after the last break becomes the final line, ending at the limit of the
        // last visual run.
        if (index < count) {
            int end;
            if (runs != null) {
                int lastRun = runCount - 1;
                base = runs[lastRun + runCount];
                end = rs.getRunLimit(runs[lastRun]) | (lastRun << 16);
            } else {
                end = length;
            }
            if (start != end) {
                lines[index] = reorderRun(rs, text, runs, base | (control << 8), start, end, null, 0.0F);
            }
        }
        return lines;
    }

    /**
     * Ascent plus descent, rounded to the nearest pixel; a negative mode also adds the leading.
     */
    public static int getTextHeight(Object ctx, int mode) {
        ChartFont font = ((ctx instanceof Font) ? resolveFontMetrics((Font) ctx, mode) : (FontDescriptor) ctx).chartFont;
        float h = font.getAscent(null) + font.getDescent(null) + 0.5F;
        return (mode < 0) ? (int) (h + font.getLeading(null)) : (int) h;
    }

    /**
     * The theme's plain, bold and italic fonts each keep one descriptor, matched by identity. Any
     * other font uses a one-entry cache replaced whenever a different Font object arrives. Mode
     * bit 2048 builds that entry from the font's own name in every role, but only when it is
     * rebuilt. An EmoFont is converted directly; other fonts go through createFontMetrics.
     */
    public static FontDescriptor resolveFontMetrics(Font font, int mode) {
        FontDescriptor r = null;
        if (font == ThemeManager.plainFont) {
            if ((r = plainFontCache) == null) {
                return (plainFontCache = createFontMetrics(font));
            }
        } else if (font == ThemeManager.boldFont) {
            if ((r = boldFontCache) == null) {
                return (boldFontCache = createFontMetrics(font));
            }
        } else if (font == ThemeManager.italicFont) {
            if ((r = italicFontCache) == null) {
                return (italicFontCache = createFontMetrics(font));
            }
        } else if ((r = otherFontCache) == null || font != lastFont) {
            lastFont = font;
            if ((mode & 2048) != 0) {
                String name = font.getName();
                return (otherFontCache = FontUtil.toDescriptor(FontUtil.describeFont(name, null, name, name, font.getStyle(), font.getSize())));
            }
            return (otherFontCache = (!(font instanceof EmoFont)) ? createFontMetrics(font) : FontUtil.toDescriptor(((EmoFont) font)));
        }
        return r;
    }

    /**
     * Combines the theme's primary and secondary font names with the font's own name, style and
     * size.
     */
    private static FontDescriptor createFontMetrics(Font font) {
        String name = font.getName();
        return FontUtil.toDescriptor(FontUtil.describeFont(ThemeManager.primaryFontName, name, ThemeManager.secondaryFontName, name, font.getStyle(), font.getSize()));
    }

    /**
     * Swaps paired brackets by flipping bits: '(' 0x28 ^ 1 is ')', '<' 0x3C ^ 2 is '>', '[' 0x5B ^
     * 6 is ']', '{' 0x7B ^ 6 is '}', and U+FF08/U+FF09 work like the ASCII pair. All other
     * characters come back unchanged.
     */
    private static char mirrorChar(char ch) {
        switch (ch) {
            case '(':
            case ')':
            case '\uFF08':
            case '\uFF09':
                return (char) (ch ^ 1);
            case '<':
            case '>':
                return (char) (ch ^ 2);
            case '[':
            case ']':
            case '{':
            case '}':
                return (char) (ch ^ 6);
            default:
                return ch;
        }
    }

    /**
     * Copies the visual text between two packed (run index << 16 | position) offsets, mirroring
     * right-to-left runs and, if maxW is positive, cutting it to fit with "...".
     */
    private static char[] reorderRun(Bidi ruleset, char[] src, int[] runMap, int flags, int start, int end, Object ctx, float maxW) {
        // With maxW > 0, three slots are reserved for dots and their width is taken off the
        // budget.
        int dots = 0;
        if (maxW > 0.0F) {
            maxW -= 3.0F * charWidth('.', ctx);
            dots = 3;
        }
        // start and end are packed as visual run index << 16 | char index, with end exclusive.
        // flags holds the level in its low byte and processBidi's control above it; control bit 2
        // walks the runs from last to first and puts the dots first.
        int s = start >> 16;
        int e = end >> 16;
        char cs = (char) start;
        int ce = (char) end;
        int reversed = flags >> 8 & 2;
        int i = (reversed != 0) ? dots : 0;
        int count;
        char[] r;
        // Across runs, each piece is copied forwards, or backwards with mirroring for odd-level
        // runs; within a single run, bit 1 of the level decides.
        if (s != e) {
            count = 0;
            for (int j = s; j <= e; ++j) {
                int r0 = runMap[j];
                count += (j == e ? ce : ruleset.getRunLimit(r0)) - (j == s ? (int) cs : ruleset.getRunStart(r0));
            }
            r = new char[count + dots];
            int lo = s;
            int hi = e;
            while (lo <= hi) {
                int j;
                if (reversed == 0) {
                    j = lo;
                    lo++;
                } else {
                    j = hi;
                    hi--;
                }
                int run = runMap[j];
                int b = j == s ? (int) cs : ruleset.getRunStart(run);
                int a = j == e ? ce : ruleset.getRunLimit(run);
                int len = a - b;
                if ((ruleset.getRunLevel(run) & 1) == 0) {
                    System.arraycopy(src, b, r, i, len);
                    i += len;
                    continue;
                }
                while (len-- > 0) {
                    a--;
                    r[i++] = mirrorChar(src[a]);
                }
            }
        } else {
            count = ce - cs;
            r = new char[count + dots];
            if ((flags & 1) != 0) {
                while (ce > cs) {
                    ce--;
                    r[i++] = mirrorChar(src[ce]);
                }
            } else {
                System.arraycopy(src, cs, r, i, count);
            }
        }
        // Left-to-right keeps characters from the start while they fit, zeroes the rest and puts
        // the dots after all of them. Right-to-left keeps characters from the end and puts the
        // dots in front. Zeros are skipped when drawing, so only the kept text and the dots
        // appear.
        if (dots != 0) {
            if (reversed == 0) {
                int k;
                for (k = 0; k < count && (maxW -= charWidth(r[k], ctx)) >= 0.0F; k++) {
                }
                while (k < count) {
                    r[k++] = '\0';
                }
                r[count + 2] = '.';
                r[count + 1] = '.';
                r[count] = '.';
                return r;
            }
            int k;
            for (k = count + 3; k > 3 && (maxW -= charWidth(r[k - 1], ctx)) >= 0.0F; k--) {
            }
            while (k > 3) {
                k--;
                r[k] = '\0';
            }
            r[2] = '.';
            r[1] = '.';
            r[0] = '.';
            return r;
        }
        return r;
    }
    /** The name without its mnemonic "(X)" (long-name mode of the customize tree); see stripHelpSuffix. */
    public static String convertName(String name, int mask) {
        return stripHelpSuffix(name, mask);
    }
    public static void drawFrame(java.awt.Graphics a0, java.awt.Component a1, int a2) {
        // the frame of a floating pane: a rectangle of the given line width along its edges
        if (a0 == null || a1 == null) {
            return;
        }
        // Pass i draws a rectangle inset by i on every side, so a2 = 3 gives a 3-pixel band and a2
        // <= 0 draws nothing.
        for (int i = 0; i < a2; i++) {
            a0.drawRect(i, i, a1.getWidth() - 1 - 2 * i, a1.getHeight() - 1 - 2 * i);
        }
    }
}
