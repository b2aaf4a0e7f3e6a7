/*
 * Holds the character format of the current selection and many flags of the page and format bars
 * as public fields that editors read and write directly. The AppSystem given to the constructor
 * supplies the toolStates ActionTable. apply, setColorIndex, setSizeLevel, setHighlight and
 * applyValue copy these fields or their arguments into that table. setColorIndex and setHighlight
 * then ask the owner's actionRouter to schedule an update, and openNew asks it to refresh. No
 * method reads state back from the table except applyValue, which does so for codes it does not
 * recognise.
 */
package app.system;

import app.editor.CommandReceiver;
import app.sheet.util.ChartFinder;
import app.solid.image.font.FontListSource;
import app.ui.fill.StandardColors;
import emo.commonkit.font.FontFileParseKit;

import java.awt.Color;

/**
 * Nearly all state is plain public fields with no accessors; only the three private flags declared
 * further down go through setters and getters.
 */
public class CharFormat {

    // ---- edit state of the page, read and set by the sheet editor (ObjectStateHandler) ----

    /** Protection of the active sheet: 0 none, 1 protected. */
    public int protectMode;
    public boolean canCopy;
    public boolean canHide;
    public boolean restricted;
    public boolean freezeLocked;
    public boolean cutPending;
    public boolean copyPending;
    public boolean pastePending;
    public boolean trackRevisions;
    public boolean hasAttachment;
    public boolean layoutLocked;
    public boolean listSelected;
    public boolean importRunning;
    public int progressValue;
    public int previewCount;
    /** The page's edit mode, as setMode stored it. */
    public int pageMode;
    /** State bits of the floating application switcher (bit 2: its extras follow the configuration). */
    public int flags;


    public String[] fallbackNames;
    public String[] aliases;
    public boolean enabledFlag;
    public String fontName;
    public String fontFamily;
    public float fontSize;
    public int sizeLevel;
    public int langCode;
    public int charset;
    public int scriptType;
    public Color fontColor;
    public Color underlineColor;
    public Color strikeColor;
    public Color highlightColor;
    public int pitch;
    public float scale;
    public byte kerning;
    public int drawMode;
    public int position;
    public int textEffect;
    public int spacing;
    public int widthScale;
    public int heightScale;
    public int escapement;
    public int spacingIndex;
    public int colorIndex;
    public int kerningSize;
    public int scriptLevel;
    public int lineWeight;
    public int highlightIndex;
    public byte underlineType;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean strike;
    public boolean outline;
    /**
     * Three-way state values 0, 1 and 2; no method in this class refers to them, and the style
     * fields below stay plain booleans.
     */
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int STATE_MIXED = 2;
    public boolean smallCaps;
    public boolean allCaps;
    public boolean doubleStrike;
    public boolean shadow;
    public boolean emboss;
    public boolean imprint;
    public boolean rtl;
    public boolean vertical;
    public boolean hidden;
    public boolean autoColor;
    public int lineSpacing;
    public boolean keepNext;
    public boolean widowControl;
    public boolean fitText;
    public boolean selected;
    public boolean noProof;
    public Object primaryData;
    public Object secondaryData;
    public Object otherValue;
    public Object cachedValue;
    public Object extraData;
    /**
     * Used by every method that pushes state (toolStates, actionRouter, viewMode,
     * autoShapeManager, editorManager) without a null check, so it must be set before any of them
     * runs.
     */
    AppSystem owner;

    /**
     * Sets the non-zero defaults: width and height scale 1, spacingIndex and langCode -1,
     * scriptLevel and lineWeight 2, and enabledFlag true; all other fields keep Java's zero, false
     * or null.
     */
    public CharFormat(AppSystem owner) {
        this.widthScale = 1;
        this.heightScale = 1;
        this.spacingIndex = -1;
        this.scriptLevel = 2;
        this.lineWeight = 2;
        this.langCode = -1;
        this.enabledFlag = true;
        this.textEffect = 0;
        this.owner = owner;
    }

    /**
     * Turns a colour code into the value stored for command id under item 9. Three cases produce a
     * new value, which is written to toolStates and cached. Any other code leaves the table alone
     * and returns the value it already holds.
     */
    public Object applyValue(int id, int code) {
        Object value;
        if (code == 40) {
            value = Boolean.FALSE;
        } else if (code == 110) {
            value = null;
        } else if (code >= 64 & code < 104) {
            value = StandardColors.colorTable[code & 63];
        } else {
            // Unknown codes return early, so neither the table nor cachedValue or otherValue
            // changes.
            return this.owner.toolStates.getItemValue(id, 9);
        }

        this.owner.toolStates.setItemState(id, 9, 111, value);
        // Id 323 keeps its value in cachedValue; every other id shares otherValue, so the last
        // non-323 call overwrites the previous one.
        if (id == 323) {
            this.cachedValue = value;
        } else {
            this.otherValue = value;
        }

        return value;
    }

    /**
     * The index is masked to 0..255 before it is stored and pushed, so 300 becomes 44 in both
     * colorIndex and the eight states.
     */
    public void setColorIndex(int index) {
        this.colorIndex = index &= 255;
        ActionTable states = this.owner.toolStates;
        states.setState(55, index);
        states.setState(56, index);
        states.setState(59, index);
        states.setState(57, index);
        states.setState(58, index);
        states.setState(267, index);
        states.setState(268, index);
        states.setState(269, index);
        // The states are written first, then one update is scheduled for all of them.
        this.owner.actionRouter.scheduleUpdate(1025);
    }

    /**
     * In view mode 0, with no size selected on the auto-shape manager and keepLevel false, some
     * levels are renumbered before being pushed. The renumbering is skipped when the current page
     * answers TRUE to invoke(36) and ChartFinder finds an index.
     */
    public void setSizeLevel(int level, boolean keepLevel) {
        if (this.owner.viewMode == 0 && this.owner.autoShapeManager.selectSize == 0 && !keepLevel) {
            boolean remap = true;
            CommandReceiver page = this.owner.getCurrentPage();
            if (page != null && page.invoke(36, null) == Boolean.TRUE && ChartFinder.findIndex(this.owner) >= 0) {
                remap = false;
            }

            if (remap) {
                // Renumbering: 4 becomes -1, 5 becomes 4 and 7 becomes 5; other levels pass
                // unchanged.
                if (level == 4) {
                    level = -1;
                } else if (level == 5) {
                    level = 4;
                } else if (level == 7) {
                    level = 5;
                }
            }
        }

        // A positive level is split. State 300 gets its low byte, and state 301 gets 5 if any
        // higher bit is set, otherwise the level itself. For example, 258 gives 2 and 5, while 3
        // gives 3 and 3. Zero or negative levels, including the -1 from the renumbering, go
        // unchanged to both.
        if (level > 0) {
            this.owner.toolStates.setState(300, level & 255);
            this.owner.toolStates.setState(301, level >> 8 != 0 ? 5 : level);
        } else {
            this.owner.toolStates.setState(300, level);
            this.owner.toolStates.setState(301, level);
        }

    }

    /**
     * Pushes the whole character format into the bar states in one pass; keepLevel is passed on to
     * setSizeLevel to suppress its renumbering.
     */
    public void apply(boolean keepLevel) {
        ActionTable states = this.owner.toolStates;
        // A null fontName leaves the previous name in item 295, while family and size are always
        // written.
        if (this.fontName != null) {
            states.setItem(295, this.fontName);
        }

        states.setItem(297, FontFileParseKit.getRealFamily(this.fontFamily));
        states.setItem(298, FontListSource.formatSize(this.fontSize));
        states.setChecked(299, 1, this.bold);
        states.setChecked(299, 2, this.italic);
        states.setChecked(513, 14, this.strike);
        states.setChecked(784, 13, this.outline);
        states.setItemState(299, 8, 3, this.underline ? Boolean.TRUE : Boolean.FALSE);
        this.setSizeLevel(this.sizeLevel, keepLevel);
        // The small-caps item can be enabled only in view mode 0; in any other mode it is disabled
        // whatever smallCaps says.
        if (this.owner.viewMode == 0) {
            states.setEnabled(306, this.smallCaps);
        } else {
            states.setEnabled(306, false);
        }

        // The charset is written both as the state and as the maximum level of item 303.
        states.setState(303, this.charset);
        states.setMaxLevel(303, this.charset);
    }

    /**
     * Records the flag on the bar manager and switches a group of bar states on or off together.
     * An update is scheduled afterwards.
     */
    public void setHighlight(boolean enabled) {
        BarManager bars = this.owner.editorManager;
        ActionTable states = this.owner.toolStates;
        bars.needsRefresh = enabled;
        if (enabled) {
            // The two branches pass 2 or its complement ~2 (-3) to removeFlags; item 426 takes the
            // opposite pair.
            states.removeFlags(18, 2);
            states.removeFlags(19, 2);
        } else {
            states.removeFlags(18, -3);
            states.removeFlags(19, -3);
        }

        states.setEnabled(188, enabled);
        states.setMaxLevel(188, enabled ? 1 : 0);
        states.removeFlags(426, enabled ? -3 : 2);
        this.owner.actionRouter.scheduleUpdate(2048);
        // The bar item itself is updated only while bit 32 of the system flags is clear.
        if ((AppSystem.systemFlags & 32) == 0) {
            bars.applyItemState(15, enabled, false);
        }

    }

    public void setMode(int mode) {
        this.pageMode = mode;
    }

    public int getMode() {
        return pageMode;
    }

    // ---- further state of the page and of the format bars, read and set by the editors

    public int activeCount, activeIndex, selectionCount, selectionMode, objectType = -1;
    /**
     * No method in this class reads or writes these fields; they are shared state for other
     * classes.
     */
    public int colorIndexMode, cachedIndex, selectedIndex, shadeLevel, shadeSetting, fillMode;
    public int alignment, indent, level, textLevel, otherLevel, currentPage;
    public byte direction, editMode;
    public boolean busy, modeFlag, prevModeFlag, multiSelect, displayObject, fixedLayout, wordWrap;
    public boolean filterVisible, trackChanges;
    /**
     * Starts at 1.0 rather than zero.
     */
    public float zoom = 1.0f;
    /** The progress a negative entry of the progress box falls back to (ToolbarCommandHandler 294). */
    public float defaultProgress;
    public double precision;
    public Object activeView, markValue, customData, colorState, lockState;
    public Object textColorValue, backColorValue, underlineStyle;
    public Color cachedColor, currentColor, customColor, fillColor, dataColor, underlineColorAlt;
    public String defaultText;
    /** The colour menus: how colours are shown (0 palette), and the highlight colour in use. */
    public int colorMode; // highlightIndex: declared above
    public boolean highlightOn;
    /**
     * Kept private and reached only through the accessor pairs below; each setter stores the flag
     * with no side effect.
     */
    private boolean allowed, modified, online;

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }

    /** True while the page view (page layout) is active. */
    public boolean pageActive;
    /** The new-page request last given (ToolMenuHandler 55..59, 660: application in bits 4+, page kind in bits 0-2). */
    public int openedPage = -1;

    /**
     * Opens the new page of the application actionArg >> 4 picks. ControlSystem.addNewApplication
     * has already switched to (or made) that application's document; the request is kept and the
     * window's command states are brought up to date.
     */
    public void openNew(int a0) {
        // The request is stored before the refresh, so command states recomputed during the
        // refresh see the new value. If the owner has no action router yet, only the request is
        // stored.
        this.openedPage = a0;
        if (this.owner.getActionRouter() != null) {
            this.owner.getActionRouter().refresh();
        }
    }
    /** The colour value of the command (323 border/shading, 324 shading): as applyValue gives it. */
    public Object resolveColor(int a0, int a1) {
        // Delegates to applyValue, so recognised codes also write the table and overwrite
        // cachedValue or otherValue; this is not a pure lookup.
        return applyValue(a0, a1);
    }
}
