/*
 * Keeps the editor's tool entries (the ActionTable from getToolStates) and its router items (the
 * StateRefresher from getActionRouter) in step with the current selection and edit mode of a
 * TextDocumentView. computeCommandCode and computeLayoutCode turn the mediator's selected objects
 * and edit mode into one integer code. refreshState feeds that code through applyCommandButtons
 * and updateDoorCommands, while updateCommandState maps the layout code to a router mode through
 * mapToIconCode. Last-seen state, view mode and panel mode are cached so that repeated calls with
 * the same classification skip the work, and resetState clears those caches. context must be
 * assigned before any call, and releaseResources leaves it null.
 */
package app.editor.toolstate;

import app.action.listener.callback.DropCallback;
import app.signature.SignatureInfo;
import app.base.info.SystemInfo;
import app.ui.ThemeManager;
import app.sheet.util.SelectionUtil;
import emo.commonkit.image.ImageUtils;
import emo.doors.AppDocument;
import emo.ebeans.data.HandlerNode;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import app.system.ActionTable;
import app.system.AppSystem;
import app.system.ApplicationInfoProvider;
import app.system.StateRefresher;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds no selection data of its own beyond the cached codes below. Every method reaches the tool
 * table and the router through the AppSystem in context.
 */
public class ToolStateController extends HandlerNode implements ApplicationInfoProvider, DropCallback {

    // Cached last-seen state codes used to skip redundant updates.
    protected int lastState = -1;
    /**
     * Compared only through mapModeToCode in setViewMode, so a change counts only when the mode
     * moves to another group; the -1 start value maps to group -1.
     */
    protected int lastViewMode = -1;
    /**
     * Written by setPanelMode and read by canApplyCommand, so canApplyCommand answers for the last
     * panel mode that was set.
     */
    protected int lastPanelMode = -1;
    protected int lastSelectionState = -1;

    protected Hashtable properties;

    // Static initialisation flag for one-time default command setup.
    protected static boolean defaultsApplied = true;

    /**
     * Static like defaultsApplied, so setSharedFlag on any instance changes what isSharedFlag
     * returns on every instance.
     */
    protected static boolean sharedFlag = false;

    /**
     * Cleared by both resetState and releaseResources.
     */
    protected String pendingText;

    /**
     * Does not assign context, so a controller built this way needs context set before any method
     * that reads it.
     */
    public ToolStateController() {}

    public ToolStateController(AppSystem si) {
        this.context = si;
    }

    public Object getApplicationInfo(int infoCode, Object param) {
        switch ((short)infoCode) {
            case 4224:
                return null;
            default:
                return null;
        }
    }

    /** The label of a panel of the view kind (by its index); the base kind has none (null). */
    protected Object getPanelLabel(int panelIndex) {
        return null;
    }

    /**
     * item is dereferenced without a null check, so callers must pass a view; it is refreshed
     * whatever cmd is.
     */
    public void completeCommand(int cmd, TextDocumentView item) {
        item.refresh();
    }

    /**
     * With a view, this first passes -9 (that is ~8) for four tool entries, then sets the router
     * mode from the selection's layout code. For example, a type 28 object of layout type 6 gives
     * layout code ~28 = -29, which mapToIconCode turns into mode 8. After that, a negative cmd
     * goes to onDefaultCommand, which also accepts a null view, and a non-negative cmd refreshes
     * the view only when one exists.
     */
    public void updateCommandState(int cmd, Object param, TextDocumentView item) {
        if (item != null) {
            int currentCmd = computeLayoutCode(item);
            ActionTable toolStates = context.getToolStates();
            StateRefresher cmdProxy = context.getActionRouter();
            toolStates.removeFlags(151, -9);
            toolStates.removeFlags(783, -9);
            toolStates.removeFlags(798, -9);
            toolStates.removeFlags(799, -9);
            cmdProxy.setMode(mapToIconCode(item, currentCmd));
        }
        if (cmd < 0) {
            onDefaultCommand(item);
        } else if (item != null) {
            item.refresh();
        }
    }

    /**
     * Like completeCommand, this requires a non-null item.
     */
    public void onCommandPassive(int cmd, TextDocumentView item) {
        item.refresh();
    }

    /**
     * Accepts null, which lets updateCommandState forward a null view here.
     */
    public void onDefaultCommand(TextDocumentView item) {
        if (item != null) {
            item.refresh();
        }
    }

    void onDisplayChanged() {}

    /**
     * Putting every cache back to -1 makes the next refreshState and setPanelMode see a change for
     * any value other than -1, and the next setViewMode see one for any mode from 0 to 5. It also
     * turns tool entry 510 off.
     */
    public void resetState() {
        lastState = -1;
        lastViewMode = -1;
        lastPanelMode = -1;
        lastSelectionState = -1;
        pendingText = null;
        context.getToolStates().setEnabled(510, false);
    }

    /** Applies default command states on first access. */
    protected void initDefaults() {
        // Runs only while the static flag is true and clears it at the end, so a second controller
        // does not write these defaults again.
        if (defaultsApplied) {
            ActionTable toolStates = context.getToolStates();
            toolStates.setItem(388, "");
            toolStates.setEnabled(82, true);
            toolStates.setEnabled(402, true);
            toolStates.setEnabled(403, true);
            toolStates.setEnabled(404, true);
            toolStates.setEnabled(405, true);
            SystemInfo defaults = SystemInfo.getInstance();
            toolStates.setItem(520, defaults.primaryText());
            toolStates.setItem(521, defaults.primaryText());
            toolStates.setItem(522, defaults.secondaryText());
            toolStates.removeFlags(172, 536870912);
            toolStates.setState(-40, 9);
            defaultsApplied = false;
        }
    }

    /** Refines the command code with the edit code where one applies. */
    protected int resolveCommandCode(TextDocumentView item) {
        // Only the eleven negative codes listed can be replaced, and only by an edit code of 110
        // or 111. Any other refined value leaves the command code as computeCommandCode gave it.
        int cmd = getCommandCode(item);
        if (cmd == -3 || cmd == -9 || cmd == -7 || cmd == -6 ||
                cmd == -1 || cmd == -25 || cmd == -15 || cmd == -4 ||
                cmd == -10 || cmd == -17 || cmd == -18) {
            int refined = resolveEditCode(item);
            if (refined == 111 || refined == 110) {
                cmd = refined;
            }
        }
        return cmd;
    }

    /** Applies the command states for the given command code. */
    protected void applyCommandButtons(TextDocumentView item, int code) {
        // Both helpers are fetched once and used by every case. Negative codes come from the
        // classifiers as ~type for objects of layout type 6, so case pairs such as 7 and -8, 18
        // and -19, or 28 and -29 stand for the same object type in that layout.
        ActionTable toolStates = context.getToolStates();
        StateRefresher cmdProxy = context.getActionRouter();
        switch (code) {
            case 105:
            // 105 is the code the classifiers give an ink-marked object, and -106 is its layout-6
            // form (~105).
            case -106:
                toolStates.applyFlagsForChars("", 0x00000008);
                cmdProxy.enableItem(384);
                cmdProxy.enableItem(320);
                break;

            case -29:
            case -19:
            case -8:
            case 7:
            case 18:
            case 28: {
                // When reached from refreshState, these codes arise only with a non-null mediator
                // and a non-null filtered selection, which is why selObjs[0] is read directly. The
                // mediator is queried again here rather than reusing the classifier's selection.
                IShapeMediator srcView = item.getMediator();
                ISolidObject[] selObjs = srcView.getSelectedObjectsAndComment(2);
                selObjs = SelectionUtil.filter(selObjs);
                if (isSingleObjectSelected(selObjs[0])) {
                    toolStates.applyFlagsForChars("", 0x00000008);
                } else {
                    toolStates.applyFlagsForChars("", 0x00000008);
                }
                cmdProxy.enableItem(384);
                // Only 18 and -19 look at the content lock; a lock of 1 turns on the whole list in
                // enableObjectCommands.
                if ((code == 18 || code == -19) &&
                        selObjs[0].getContentLock() == 1) {
                    enableObjectCommands();
                }
                // Code 28 enables item 158 only when the first selected object has a parent, while
                // -29 always disables it. Code 104 works the other way round: it disables 158 when
                // there is no parent.
                if (code == 28) {
                    selObjs = SelectionUtil.filter(selObjs);
                    if (selObjs[0].getParentObject() != null) {
                        cmdProxy.enableItem(158);
                    }
                }
                if (code == -29) {
                    cmdProxy.disableItem(158);
                }
                break;
            }

            // -25 is ~24 and -9 is ~8, so this is the layout-6 side of codes 24 and 8 further
            // down. Both -9 and 8 enable item 288.
            case -25:
            case -9:
            case -7:
            case -6:
            case -1:
                toolStates.applyFlagsForChars("", 0x00000008);
                if (code == -9) {
                    cmdProxy.enableItem(288);
                }
                break;

            case 17:
            case 16:
            case 14:
            case 3:
            case 9: {
                // Code 16 also passes mask 8 for entry 21, and its complement -9 for entries 38
                // and 747 to 749.
                if (code == 16) {
                    toolStates.applyFlagsForChars("", 0x00000008);
                    toolStates.removeFlags(21, 0x00000008);
                    toolStates.removeFlags(38, -9);
                    toolStates.removeFlags(747, -9);
                    toolStates.removeFlags(748, -9);
                    toolStates.removeFlags(749, -9);
                } else {
                    toolStates.applyFlagsForChars("", 0x00000008);
                }
                // Entry 552 is touched only when ThemeManager.osType is 1. Code -18, which is ~17,
                // repeats this in the negative group below.
                if (code == 17 &&
                        ThemeManager.osType == 1) {
                    toolStates.removeFlags(552, 0x00000008);
                }
                // 14 and 3 enable item 136, just as -15 (~14) and -4 (~3) do in the group below.
                if (code == 14 || code == 3) {
                    cmdProxy.enableItem(136);
                }
                break;
            }

            case -23:
            case 22: {
                toolStates.applyFlagsForChars("", 0x00000008);
                cmdProxy.enableItem(384);
                break;
            }

            // -2, -16 and -22 are ~1, ~15 and ~21, so this group covers both layouts of those
            // types, plus 112.
            case 15:
            case -2:
            case 1:
            case -16:
            case -22:
            case 21:
            case 112: {
                toolStates.applyFlagsForChars("", 0x00000008);
                cmdProxy.enableItem(384);
                // 21 and its layout-6 form -22 enable items 523 to 525 unless the auto shape
                // manager reports the object as inside a canvas.
                if ((code == 21 || code == -22)) {
                    if (!context.getAutoShapeManager().objectInfo.isInCANVAS()) {
                        cmdProxy.enableItem(523);
                        cmdProxy.enableItem(524);
                        cmdProxy.enableItem(525);
                    }
                }
                // 112 is the code computeLayoutCode gives while the view is editing with no
                // selection. Here it also forces the view to update.
                if (code == 112) {
                    toolStates.removeFlags(397, -9);
                    item.updateView();
                }
                break;
            }

            // Mirrors the 17/16/14/3/9 group for layout type 6, since -18, -17, -15, -10 and -4
            // are ~17, ~16, ~14, ~9 and ~3. It does not set the extra entries that code 16 sets.
            case -17:
            case -18:
            case -15:
            case -10:
            case -4: {
                toolStates.applyFlagsForChars("", 0x00000008);
                if (code == -18 &&
                        ThemeManager.osType == 1) {
                    toolStates.removeFlags(552, 0x00000008);
                }
                if (code == -15 || code == -4) {
                    cmdProxy.enableItem(136);
                }
                break;
            }

            case 6:
            case 5:
            case 2:
            case 0:
            case 8:
            case 24:
                // Code 2 leaves the case early, so it never reaches the item 288 check meant for
                // code 8.
                if (code == 2) {
                    toolStates.applyFlagsForChars("", 0x00000008);
                    cmdProxy.enableItem(141);
                    cmdProxy.enableItem(384);
                    break;
                }
                toolStates.applyFlagsForChars("", 0x00000008);
                if (code == 8) {
                    cmdProxy.enableItem(288);
                }
                break;

            case -3:
                toolStates.applyFlagsForChars("", 0x00000008);
                cmdProxy.enableItem(384);
                break;

            // 100 and 103 are the edit-mode-1 codes: 100 for object types 7, 1 and 22, and 103 for
            // type 18.
            case 100:
            case 103:
                toolStates.applyFlagsForChars("", 0x00000008);
                cmdProxy.enableItem(384);
                break;

            // 101 is the edit-mode-1 code for object type 23.
            case 101:
                toolStates.applyFlagsForChars("", 0x00000008);
                break;

            // 102 is what both classifiers return in edit mode 2. It also runs
            // disableTextCommands, whose list turns item 216 on while turning the rest off.
            case 102:
                toolStates.applyFlagsForChars("", 0x00000008);
                toolStates.applyFlagsForChars("", 0x00000008);
                disableTextCommands();
                break;

            case 104: {
                toolStates.applyFlagsForChars("", 0x00000008);
                // Unlike the 28 group, the mediator may be null here. In that case the parent
                // check is skipped and only item 384 is enabled.
                IShapeMediator tView = item.getMediator();
                ISolidObject[] sArray = null;
                if (tView != null) {
                    sArray = tView.getSelectedObjectsAndComment(2);
                }
                if (sArray != null &&
                        sArray[0].getParentObject() == null) {
                    cmdProxy.disableItem(158);
                }
                cmdProxy.enableItem(384);
                break;
            }

            // The classifiers return 106 when there is no mediator or no selection, among other
            // cases. It is the only case that sets no tool-table flags.
            case 106:
                cmdProxy.enableItem(384);
                cmdProxy.disableItem(25);
                break;

            case 107:
                toolStates.applyFlagsForChars("", 0x00000008);
                break;

            // 107 to 109 come from the data-type kind of an expanded selection; computeLayoutCode
            // also gives 108 for a selection of mixed types.
            case 108:
            case 109:
                toolStates.applyFlagsForChars("", 0x00000008);
                cmdProxy.disableItem(138);
                cmdProxy.disableItem(139);
                cmdProxy.disableItem(818);
                cmdProxy.disableItem(299);
                cmdProxy.disableItem(323);
                cmdProxy.disableItem(513);
                cmdProxy.disableItem(514);
                cmdProxy.disableItem(515);
                cmdProxy.disableItem(516);
                cmdProxy.disableItem(517);
                cmdProxy.disableItem(518);
                cmdProxy.disableItem(519);
                cmdProxy.disableItem(325);
                cmdProxy.disableItem(284);
                cmdProxy.disableItem(324);
                cmdProxy.disableItem(322);
                cmdProxy.disableItem(164);
                // Item 288 comes back on only when the auto shape manager reports a single
                // equation.
                if (context.getAutoShapeManager().objectInfo.isEquationSingle()) {
                    cmdProxy.enableItem(288);
                }
                break;

            // 110 and 111 are the two codes resolveCommandCode can substitute from the edit code.
            // Both end by enabling item 385.
            case 110:
                toolStates.applyFlagsForChars("", 0x00000008);
                cmdProxy.disableItem(192);
                cmdProxy.disableItem(193);
                cmdProxy.disableItem(194);
                cmdProxy.disableItem(195);
                cmdProxy.disableItem(196);
                cmdProxy.disableItem(197);
                cmdProxy.disableItem(198);
                cmdProxy.disableItem(199);
                cmdProxy.disableItem(200);
                cmdProxy.disableItem(201);
                cmdProxy.disableItem(202);
                cmdProxy.disableItem(203);
                cmdProxy.disableItem(204);
                cmdProxy.disableItem(205);
                cmdProxy.disableItem(206);
                cmdProxy.disableItem(207);
                cmdProxy.disableItem(208);
                cmdProxy.disableItem(209);
                cmdProxy.disableItem(210);
                cmdProxy.disableItem(211);
                cmdProxy.disableItem(212);
                cmdProxy.disableItem(213);
                cmdProxy.disableItem(215);
                cmdProxy.disableItem(216);
                cmdProxy.disableItem(217);
                cmdProxy.disableItem(218);
                cmdProxy.disableItem(219);
                cmdProxy.disableItem(220);
                cmdProxy.disableItem(222);
                cmdProxy.disableItem(223);
                cmdProxy.disableItem(106);
                cmdProxy.disableItem(508);
                cmdProxy.enableItem(385);
                break;

            case 111:
                toolStates.applyFlagsForChars("", 0x00000008);
                cmdProxy.enableItem(143);
                cmdProxy.enableItem(144);
                cmdProxy.enableItem(583);
                cmdProxy.enableItem(385);
                break;

            default:
                toolStates.applyFlagsForChars("", 0x00000008);
                break;
        }
    }

    public void refreshState(boolean shapeChanged, TextDocumentView item) {
        // The defaults are applied before the null check, so the first call writes them even
        // without a view.
        initDefaults();

        TextDocumentView fti = item;
        if (fti == null)
            return;

        // Determine current state code.
        int newState = resolveCommandCode(fti);

        ActionTable at = context.getToolStates();
        StateRefresher cmdProxy = context.getActionRouter();

        // These codes bypass the cache below, so their case in applyCommandButtons runs on every
        // call. Several of those cases read the selected object itself, such as its content lock
        // or parent, and not only the code.
        final int[] textModeCodes = {18, -19, 7, -8, 104, 28, -29};
        boolean alwaysRefresh = false;
        for (int code : textModeCodes) {
            if (newState == code) {
                alwaysRefresh = true;
                break;
            }
        }

        // Skip re-application if selection type hasn't changed.
        if (lastState != newState || shapeChanged || alwaysRefresh) {

            // Leaving an editing code for a non-editing one masks with ~131072 and ~65536.
            // lastState must still hold the previous code at this point, which is why the cache is
            // written only afterwards. 131072 is also the bit setFlagBit passes.
            if (isEditingCode(lastState) && !isEditingCode(newState)) {
                at.maskFlags(-131073);
                at.maskFlags(-65537);
            }

            // Cache the latest state code.
            lastState = newState;

            // Masking with ~8 (-9) before the case runs gives every applied refresh the same
            // starting point for bit 8.
            at.maskFlags(-9);

            applyCommandButtons(fti, newState);

            // Runs after applyCommandButtons, so it overrides an enable by a negative case. For
            // example, -19 with a content lock of 1 enables item 141 through enableObjectCommands,
            // and this line then disables it.
            if (newState < 0) {
                cmdProxy.disableItem(141);
            }

            updateDoorCommands(fti);
        }

        // Called even when the cached state matched and nothing was applied; the base hook does
        // nothing.
        onStateRefreshed(fti, newState);
    }

    /**
     * Subclass hook run at the end of every refreshState that has a view, given the resolved code.
     */
    protected void onStateRefreshed(TextDocumentView item, int currentState) {
    }

    /**
     * Codes with no case give 1. Codes 0, 5, 6, -1, -6 and -7, and object types other than 1 or 7
     * under codes 7, -8 and 100, fall through to the final 5. Codes 101 and 106 give -1.
     */
    private int mapToIconCode(TextDocumentView targetDoc, int cmdCode) {
        switch (cmdCode) {
            case -106:
            case 105:
                return 14;
            case -29:
            case 28:
            case 104:
                return 8;
            case -28:
            case -27:
            case -26:
            case 25:
            case 26:
            case 27:
                return 13;
            case -25:
            case 24:
                return 11;
            case -23:
            case -18:
            case -16:
            case -14:
            case 13:
            case 15:
            case 17:
            case 22:
            case 102:
            case 108:
                return 1;
            case 21:
            case -22: {
                // This path checks the filtered selection for null before reading it. An
                // organization object gives 15 and anything else gives 12.
                ISolidObject selected[] = targetDoc.getMediator().getSelectedObjectsAndComment(2);
                selected = SelectionUtil.filter(selected);
                if (selected != null && selected[0] != null) {
                    if (selected[0].isOrganization()) {
                        return 15;
                    }
                }
                return 12;
            }
            case -19:
            case 18:
            case 103:
                return 10;
            case -15:
            case 14:
                return 6;
            case -9:
            case 8:
                return 4;
            case -8:
            case 7:
            case 100: {
                // Object type 1 gives 2 and type 7 gives 8; any other type breaks out to the final
                // return of 5.
                ISolidObject selected2[] = targetDoc.getMediator().getSelectedObjectsAndComment(2);
                selected2 = SelectionUtil.filter(selected2);
                if (selected2[0].getObjectType() == 1) {
                    return 2;
                } else if (selected2[0].getObjectType() == 7) {
                    return 8;
                }
                break;
            }
            case -7:
            case -6:
            case -1:
            case 0:
            case 5:
            case 6:
                break;
            case 2:
            case -3:
                return 3;
            case -2:
            case 1:
                return 2;
            case 106:
            case 101:
                return -1;
            case 107:
                return 2;
            case 109:
                return 8;
            default:
                return 1;
        }
        return 5;
    }

    /**
     * Used for codes 18 and -19 when the first selected object's content lock is 1.
     */
    private void enableObjectCommands() {
        StateRefresher cmdProxy = context.getActionRouter();
        cmdProxy.enableItem(138);
        cmdProxy.enableItem(139);
        cmdProxy.enableItem(818);
        cmdProxy.enableItem(140);
        cmdProxy.enableItem(141);
        cmdProxy.enableItem(160);
        cmdProxy.enableItem(161);
        cmdProxy.enableItem(576);
        cmdProxy.enableItem(312);
        cmdProxy.enableItem(95);
        cmdProxy.enableItem(97);
        cmdProxy.enableItem(98);
        cmdProxy.enableItem(99);
        cmdProxy.enableItem(569);
        cmdProxy.enableItem(295);
        cmdProxy.enableItem(297);
        cmdProxy.enableItem(298);
        cmdProxy.enableItem(299);
        cmdProxy.enableItem(299);
        cmdProxy.enableItem(299);
        cmdProxy.enableItem(300);
        cmdProxy.enableItem(301);
        cmdProxy.enableItem(312);
        cmdProxy.enableItem(310);
        cmdProxy.enableItem(313);
        cmdProxy.enableItem(314);
        cmdProxy.enableItem(311);
        cmdProxy.enableItem(317);
        cmdProxy.enableItem(318);
        cmdProxy.enableItem(319);
        cmdProxy.enableItem(321);
        cmdProxy.enableItem(322);
        cmdProxy.enableItem(323);
        cmdProxy.enableItem(324);
        cmdProxy.enableItem(576);
        cmdProxy.enableItem(325);
        cmdProxy.enableItem(325);
        cmdProxy.enableItem(513);
        cmdProxy.enableItem(514);
        cmdProxy.enableItem(515);
        cmdProxy.enableItem(516);
        cmdProxy.enableItem(517);
        cmdProxy.enableItem(518);
        cmdProxy.enableItem(519);

        cmdProxy.enableItem(116);
        cmdProxy.enableItem(117);
        cmdProxy.enableItem(118);
        cmdProxy.enableItem(119);
        cmdProxy.enableItem(124);
        cmdProxy.enableItem(125);
        cmdProxy.enableItem(128);
        cmdProxy.enableItem(130);
        cmdProxy.enableItem(131);
        cmdProxy.enableItem(130);
        cmdProxy.enableItem(133);
        cmdProxy.enableItem(121);
        cmdProxy.enableItem(571);
        cmdProxy.enableItem(113);
    }

    private void disableFormatCommands() {
        ActionTable at = context.getToolStates();
        at.removeFlags(163, 536870912);
        at.removeFlags(394, 536870912);
        at.removeFlags(142, 536870912);
        at.removeFlags(128, 536870912);
        at.removeFlags(400, 536870912);
        at.removeFlags(399, 536870912);
        at.removeFlags(414, 536870912);
        at.removeFlags(295, 536870912);
        at.removeFlags(152, 536870912);
        at.removeFlags(104, 536870912);
        at.removeFlags(103, 536870912);
        at.removeFlags(526, 536870912);
        at.removeFlags(527, 536870912);
        at.removeFlags(360, 536870912);
        at.removeFlags(366, 536870912);
        at.removeFlags(367, 536870912);
        at.removeFlags(528, 536870912);
        at.removeFlags(529, 536870912);
        at.removeFlags(510, 536870912);
        at.removeFlags(398, 536870912);
    }

    /**
     * Used by the 102 case of applyCommandButtons.
     */
    private void disableTextCommands() {
        StateRefresher cmdProxy = context.getActionRouter();
        cmdProxy.disableItem(110);
        cmdProxy.disableItem(81);
        cmdProxy.disableItem(138);
        cmdProxy.disableItem(295);
        cmdProxy.disableItem(297);
        cmdProxy.disableItem(298);
        cmdProxy.disableItem(299);
        cmdProxy.disableItem(322);
        cmdProxy.disableItem(73);
        cmdProxy.disableItem(66);
        cmdProxy.disableItem(21);
        cmdProxy.disableItem(20);
        cmdProxy.disableItem(22);
        cmdProxy.disableItem(339);
        cmdProxy.disableItem(154);
        cmdProxy.disableItem(40);
        cmdProxy.disableItem(38);
        cmdProxy.enableItem(216);
        cmdProxy.disableItem(58);
        cmdProxy.disableItem(18);
        cmdProxy.disableItem(19);
        cmdProxy.disableItem(338);
    }

    /**
     * setMaxLevel for entry 170 runs before the cache check, so it is written on every call: 1 for
     * any positive panel mode and 0 otherwise. Everything after the check runs only when the mode
     * differs from lastPanelMode.
     */
    public void setPanelMode(int panel_mode, TextDocumentView doc) {
        ActionTable togglable = context.getToolStates();

        togglable.setMaxLevel(170, panel_mode > 0 ? 1 : 0);
        if (lastPanelMode == panel_mode) {
            return;
        }
        lastPanelMode = panel_mode;
        switch (panel_mode) {
            case 0:
                // Mode 0 masks with ~536870912, the complement of the bit the other modes apply.
                // Modes with no case, such as 5, change no flags here but still go through the
                // enable rules below.
                togglable.maskFlags(-536870913);
                break;
            case 3:
            case 6:
                togglable.applyFlagsForChars("", 536870912);
                togglable.applyFlagsForChars("", 536870912);
                if (panel_mode == 6) {
                    // On top of what mode 3 does, mode 6 passes the complement of that bit for
                    // five more entries.
                    togglable.removeFlags(38, -536870913);
                    togglable.removeFlags(21, -536870913);
                    togglable.removeFlags(22, -536870913);

                    togglable.removeFlags(339, -536870913);

                    togglable.removeFlags(20, -536870913);
                }
                break;
            case 4:
                togglable.applyFlagsForChars("", 536870912);
                break;
            case 1:
                togglable.applyFlagsForChars("", 536870912);
                break;
            case 2:
                togglable.applyFlagsForChars("", 536870912);
                togglable.removeFlags(82, -536870913);
                break;
        }

        // Entry -44 is off only in mode 4.
        togglable.setEnabled(-44, panel_mode != 4 ? true : false);


        // genable is false for modes 2 and 3 and true otherwise; it drives entries 23, -30, -65
        // and -16. fenable is true for modes 3 and 6, and entries -36, -37, -35 and -29 are turned
        // off exactly then. So mode 3 turns off both sets, while mode 6 turns off only the fenable
        // set.
        boolean genable = panel_mode == 2 || panel_mode == 3 ? false : true;
        togglable.setEnabled(23, genable);
        togglable.setEnabled(-30, genable);

        // Entry 681 is on only in mode 0.
        togglable.setEnabled(681, panel_mode == 0 ? true : false);

        boolean fenable = panel_mode == 3 || panel_mode == 6 ? true : false;
        togglable.setEnabled(-36, fenable == false ? true : false);
        togglable.setEnabled(-37, fenable == false ? true : false);
        togglable.setEnabled(-35, fenable == false ? true : false);
        togglable.setEnabled(-29, fenable == false ? true : false);

        togglable.setEnabled(-65, genable);
        togglable.setEnabled(-16, genable);
    }

    public void onRefreshPanel(TextDocumentView doc, int panel_mode) {
    }

    /**
     * flag true passes 16384 to all thirteen listed entries, and false passes its complement
     * -16385 (~16384) to the same entries.
     */
    public void setGraphicFlags(boolean flag) {
        ActionTable at = context.getToolStates();
        int bits = flag ? 16384 : -16385;

        at.removeFlags(105, bits);
        at.removeFlags(94, bits);
        at.removeFlags(101, bits);
        at.removeFlags(110, bits);
        at.removeFlags(112, bits);

        at.removeFlags(92, bits);
        at.removeFlags(122, bits);
        at.removeFlags(125, bits);
        at.removeFlags(571, bits);
        at.removeFlags(140, bits);
        at.removeFlags(820, bits);
        at.removeFlags(191, bits);
        at.removeFlags(569, bits);
    }

    public void onInitView(TextDocumentView doc) {
    }

    /**
     * bit is 0x100000, and each case passes either bit or ~bit; unknown codes change nothing. Two
     * cases also act outside the tool table: -3 hides AppLookup for this context, and 2 sets
     * editor state 23 to false.
     */
    public void applyMenuBits(int code) {
        ActionTable at=null;
        int bit=0x100000;
        at =context.getToolStates();
        switch(code){
            case -4:
                at.applyFlagsForChars("", ~bit);
                at.applyFlagsForChars("", ~bit);
                at.applyFlagsForChars("", ~bit);
                at.applyFlagsForChars("", ~bit);
                break;
            case -3:
                at.applyFlagsForChars("", ~bit);
                AppLookup.setShowing(context, false);
                break;
            case -2:
                at.applyFlagsForChars("", bit);
                break;
            case -1:
                at.applyFlagsForChars("", ~bit);
                at.applyFlagsForChars("", ~bit);
                at.applyFlagsForChars("", ~bit);
                at.applyFlagsForChars("", ~bit);
                break;
            case 0:
                at.applyFlagsForChars("", bit);
                at.applyFlagsForChars("",bit);
                at.applyFlagsForChars("", bit);
                at.applyFlagsForChars("", bit);

                at.removeFlags(9, ~bit);
                at.removeFlags(55, ~bit);
                at.removeFlags(56, ~bit);
                at.removeFlags(81, ~bit);
                at.removeFlags(81, ~bit);
                at.removeFlags(416, ~bit);
                at.removeFlags(42, bit);

                at.removeFlags(385, ~bit);
                at.removeFlags(379, ~bit);
                at.removeFlags(380, ~bit);
                at.removeFlags(381, ~bit);
                at.removeFlags(382, ~bit);
                at.removeFlags(383, ~bit);
                at.removeFlags(384, ~bit);
                at.removeFlags(367, ~bit);
                at.removeFlags(151, ~bit);
                at.removeFlags(783, ~bit);
                at.removeFlags(798, ~bit);
                at.removeFlags(799, ~bit);
                at.removeFlags(386, ~bit);
                at.removeFlags(387, ~bit);
                at.removeFlags(291, ~bit);
                at.removeFlags(355, ~bit);
                at.removeFlags(523, ~bit);
                at.removeFlags(524, ~bit);
                at.removeFlags(525, ~bit);
                break;
            case 1:
                at.applyFlagsForChars("",~bit);

                at.removeFlags(492, bit);
                at.removeFlags(134, bit);
                at.removeFlags(552, bit);

                at.removeFlags(578, ~bit);
                break;
            case 2:
                at.applyFlagsForChars("",bit);
                context.editorManager.setState(23,false);
                break;
            case 3:
                at.applyFlagsForChars("",bit);
                at.applyFlagsForChars("",bit);
                at.applyFlagsForChars("", bit);
                at.applyFlagsForChars("", bit);

                at.removeFlags(15, bit);
                at.removeFlags(78, bit);
                at.removeFlags(76, ~bit);
                at.removeFlags(571, bit);
                at.removeFlags(85, bit);
                at.removeFlags(177, bit);

                at.removeFlags(221, bit);
                at.removeFlags(168, bit);
                at.removeFlags(42, bit);

                at.removeFlags(186, bit);
                at.removeFlags(66, bit);

                break;
            default:
                break;
        }

    }

    /**
     * Compares mode groups, not raw modes: 1 and 2 share group 1, 3 and 4 share group 2, 5 is
     * group 3 and 0 is group 0. So switching from 1 to 2 returns at once and leaves lastViewMode
     * at 1. Modes outside 0 to 5 map to -1 like the start value, so a first call with such a mode
     * is skipped as well.
     */
    public void setViewMode(int mode) {

        if (mapModeToCode(lastViewMode) == mapModeToCode(mode))
            return;
        lastViewMode = mode;
        ActionTable at = context.getToolStates();
        // ~2097152 is masked before any case. Mode 0 returns right after, while every other mode,
        // mode 5 included through the default branch, ends by applying 2097152.
        at.maskFlags(-2097153);

        lastViewMode = mode;

        String by = "";

        switch (mode) {
            case 0:
                return;
            case 1:
            case 2:
                by = "";
                break;

            case 3:
            case 4:
                by = "";

                // Modes 3 and 4 end any active ink mark on the shared shape mediator before the
                // flag is applied.
                if (context.getShapeMediator().getView().isInkMark()) {
                    context.getShapeMediator().endInkMark();
                }
                break;

            default:
                at.maskFlags(-2097153);
                break;
        }
        at.applyFlagsForChars(by, 2097152);
    }

    public void onSelectionCleared(TextDocumentView doc) {
    }

    /**
     * Every call first passes mask 8 for entries 584 to 587; only codes 7, -8 and 100 with a
     * non-group first object go further. For example, a non-group object of node type 0 and shape
     * kind 1 gets ~8 on 586 and 585, and also on 587 if ImageUtils.canReset allows it, while 584
     * keeps mask 8.
     */
    public void updateShapeEditCommands(int code) {
        int bit = 8;
        ActionTable at = context.getToolStates();
        at.removeFlags(587, bit);
        at.removeFlags(586, bit);
        at.removeFlags(584, bit);
        at.removeFlags(585, bit);
        if (code == 7 || code == -8 || code == 100) {
            IShapeMediator mediator = context.getShapeMediator();
            // A null mediator or selection returns after the first four calls, leaving mask 8 on
            // all of them.
            if (mediator == null || mediator.getSelectedObjects() == null) {
                return;
            }
            ISolidObject[] selObjs = SelectionUtil.filter(mediator.getSelectedObjects());
            if (selObjs != null && selObjs[0] != null && !selObjs[0].isGroup()) {
                // Objects with a node type get all four commands set again.
                if (selObjs[0].getNodeType() != 0) {
                    at.removeFlags(587, bit);
                    at.removeFlags(586, bit);
                    at.removeFlags(584, bit);
                    at.removeFlags(585, bit);
                    return;
                }
                if (ImageUtils.canReset(selObjs[0])) {
                    at.removeFlags(587, ~bit);
                }
                switch (ImageUtils.getShapeKind(selObjs[0])) {
                    case 0:
                        at.removeFlags(586, ~bit);
                        at.removeFlags(584, ~bit);
                        at.removeFlags(585, ~bit);
                        break;
                    case 1:
                        at.removeFlags(586, ~bit);
                        at.removeFlags(585, ~bit);
                        break;
                    case 2:
                        at.removeFlags(584, ~bit);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Forwards with null text to the text hook, which is empty in this class.
     */
    public void onSelectionActivated(TextDocumentView doc) {
        onSelectionActivatedText(doc, null);
    }

    public void onSelectionActivatedText(TextDocumentView doc, String text) {
    }

    private int resolveEditCode(TextDocumentView fti) {

        IShapeMediator tView = fti.getMediator();
        ISolidObject[] selObject = tView.getSelectedObjectsAndComment(2);
        if (selObject == null)
            return -1;

        if (tView.getView().getEditMode() == 1) {
            int obType = selObject[0].getObjectType();
            if (obType == 7 || obType == 1 ||
                    obType == 22 || obType == 23) {
                return -1;
            } else {

                return -1;
            }
        }
        return -1;
    }

    private void applyObjectCommands(TextDocumentView fti) {
        IShapeMediator tView = fti.getMediator();
        ISolidObject[] selObject = tView.getSelectedObjectsAndComment(2);
        selObject = SelectionUtil.filter(selObject);

        ActionTable at = context.getToolStates();
        int b2 = 8;
        if (selObject == null) {
            at.removeFlags(385, b2);
            return;
        } else {
            at.removeFlags(385, ~b2);
            applyGroupCommands(selObject, fti, b2);
        }
    }

    /**
     * selObject must be non-null and non-empty. Entry 385 gets mask b2 when the first object has a
     * parent, when the edit code is 110 or 111, or when more than one object is selected;
     * otherwise this method leaves it as it was.
     */
    protected void applyGroupCommands(ISolidObject[] selObject, TextDocumentView fti, int b2) {
        ActionTable at = context.getToolStates();
        if (selObject[0] != null &&
                selObject[0].getParentObject() != null) {

            at.removeFlags(385, b2);
        }

        int obType = resolveEditCode(fti);
        if (obType == 110 ||
                obType == 111) {
            at.removeFlags(385, b2);
        }
        if (selObject.length > 1) {
            at.removeFlags(385, b2);
        }
    }

    /**
     * A fixed permutation of panel indices 0 to 6 onto 1, 5, 6, 2, 3, 4 and 0. For example, index
     * 6 gives 0, and any index outside 0 to 6 gives -1.
     */
    public int mapPanelIndex(int panel_index) {

        switch (panel_index) {
            case 0:
                return 1;
            case 1:
                return 5;
            case 2:
                return 6;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Always enables the caret path, so a single type 22 object is expanded and classified by
     * data-type kind.
     */
    public int getCommandCode(TextDocumentView doc) {
        return computeCommandCode(doc, true);
    }

    /**
     * Starts from 106, which is also the result with no mediator. In edit mode 0 a single object
     * gives its object type, 105 when it is an ink-marked type 1, or the complement for layout
     * type 6 (type 7 becomes -8). Edit mode 2 gives 102. Edit mode 1 maps the first object's type
     * onto 100 to 104, or onto its complement. Edit mode 5 gives 113 whether or not anything is
     * selected.
     */
    private int computeCommandCode(TextDocumentView doc, boolean allow_caret) {
        int type = 106;
        IShapeMediator tView = doc.getMediator();
        if (tView == null)
            return type;
        int editMode = tView.getView().getEditMode();

        ISolidObject[] obs = tView.getSelectedObjectsAndComment(2);
        obs = SelectionUtil.filter(obs);
        // No selection gives 113 in edit mode 5 and 106 in every other mode.
        if (obs == null) {
            if (editMode == 5) {
                return 113;
            }
            return 106;
        }

        if (editMode == 0 &&
                obs != null) {

            if (obs.length == 1) {
                type = obs[0].getObjectType();

                if (type == 22) {
                    if (allow_caret) {
                        obs = SelectionUtil.expand(obs);
                        // Kinds 0, 1 and 2 map to 107, 108 and 109. Kind -1 falls through to the
                        // layout check below, still with type 22.
                        switch (getDataTypeKind(obs)) {
                            case -1:
                                break;
                            case 0:
                                return 107;
                            case 1:
                                return 108;
                            case 2:
                                return 109;
                        }
                    }
                } else if (type == 1 && obs[0].isInkMark()) {
                    type = 105;
                }
                if (obs[0].getLayoutType() == 6) {
                    return ~type;
                } else
                    return type;
            } else {

                // With several objects, kind -1 leaves type at its start value, so the method
                // returns 106.
                obs = SelectionUtil.expand(obs);
                switch (getDataTypeKind(obs)) {
                    case -1:
                        break;
                    case 0:
                        return 107;
                    case 1:
                        return 108;
                    case 2:
                        return 109;
                }
            }
            return type;
        } else if (editMode == 2) {

            return 102;
        } else if (editMode == 1) {
            type = obs[0].getObjectType();
            if (type == 7 || type == 1 || type == 22) {
                return 100;
            } else if (type == 23) {
                return 101;
            } else if (type == 18) {
                return 103;
            } else if (type == 28) {
                return 104;
            } else
                return ~type;
        } else if (editMode == 5) {

            return 113;
        }
        // Reached only for edit modes other than 0, 1, 2 and 5, and then returns 106.
        return type;
    }

    /**
     * Differs from computeCommandCode in four ways. No selection gives 112 while the view is
     * editing. Edit mode 5 has no case of its own. An ink mark turns any single object into 105,
     * whatever its type. Several objects are classified by getUniformKind instead of by data-type
     * kind.
     */
    private int computeLayoutCode(TextDocumentView doc) {
        int type = 106;
        IShapeMediator view = doc.getMediator();
        if (view == null)
            return type;
        ISolidObject[] original =
                view.getSelectedObjectsAndComment(2);
        int editMod = view.getView().getEditMode();
        ISolidObject[] obs = SelectionUtil.filter(original);
        if (obs == null) {

            if (doc.isEditing()) {
                return 112;
            }
            return 106;
        }
        if (editMod == 0 && obs != null) {

            if (obs.length == 1) {
                type = obs[0].getObjectType();
                if (obs[0].isInkMark()) {
                    type = 105;
                }
                if (obs[0].getLayoutType() == 6) {
                    return ~type;
                } else {
                    return type;
                }
            } else {

                ISolidObject[] obs2 = SelectionUtil.expand(obs);

                // Two type 7 objects give 7; a type 7 object with a type 1 object gives 108.
                switch (getUniformKind(obs2)) {
                    case -1:
                        break;
                    case 0:
                        type = obs2[0].getObjectType();
                        if (obs2[0].isInkMark()) {
                            type = 105;
                        }
                        return type;
                    case 1:
                        return 108;

                }
            }
        } else if (editMod == 2) {

            return 102;
        } else if (editMod == 1) {

            type = obs[0].getObjectType();
            if (type == 7 || type == 1 || type == 22) {
                return 100;
            } else if (type == 23) {
                return 101;
            } else if (type == 18) {
                return 103;
            } else if (type == 28) {
                return 104;
            } else
                return ~type;
        }
        return type;
    }

    public int getDataTypeKind(ISolidObject[] obs) {


        int count = 0;
        if (count == 0)
            return 0;
        if (count == obs.length)
            return 2;
        if (count > 0 && count < obs.length)
            return 1;
        return -1;
    }

    private boolean isSingleObjectSelected(ISolidObject obj) {

        return true;
    }

    /**
     * obs must be non-empty. Ink-marked objects count as type 105, and the scan stops at the first
     * type that differs from the first object's. A single object always gives 0; types 7, 7, 1
     * give 1.
     */
    public int getUniformKind(ISolidObject[] obs) {

        int type = obs[0].getObjectType();
        if (obs[0].isInkMark())
            type = 105;
        for (int i = 1; i < obs.length; i++) {
            int t2 = obs[i].getObjectType();
            if (obs[i].isInkMark())
                t2 = 105;
            if (type != t2)
                return 1;
        }
        return 0;
    }

    /**
     * Groups view modes so that setViewMode can ignore a change within one group.
     */
    private int mapModeToCode(int mode) {
        if (mode == 5) {
            return 3;
        } else if (mode == 3 || mode == 4)
            return 2;
        else if (mode == 1 || mode == 2)
            return 1;
        else if (mode == 0)
            return 0;
        else
            return -1;
    }

    /**
     * Used by refreshState to detect the step from an editing code to a non-editing one.
     */
    protected boolean isEditingCode(int cmd) {
        if (cmd == 106 ||
                cmd == 100 ||
                cmd == 101 ||
                cmd == 104 ||
                cmd == 102 ||
                cmd == 103 ||
                cmd == 112) {
            return true;
        }
        return false;
    }

    /**
     * Reads the cached lastPanelMode, so the answer reflects the last setPanelMode call. It is
     * false for view type 23, for panel modes 2, 3 and 6, or for command 102. After resetState the
     * cache is -1, which never blocks.
     */
    public boolean canApplyCommand(TextDocumentView doc, int cmd) {
        boolean isTextMode = cmd == 102;
        int type = doc.getViewType();
        int objType = lastPanelMode;
        return !(type == 23 ||
                objType == 2 ||
                objType == 3 ||
                objType == 6 || isTextMode);
    }

    /**
     * Only view type 23 is refused.
     */
    public boolean canEditSelection(TextDocumentView doc) {
        int type = doc.getViewType();
        return type != 23;
    }

    /**
     * False when the active frame's mode is -1 or 2, and true for every other mode.
     */
    public boolean isDoorEditable(TextDocumentView fti) {
        if (fti.getSystem().getDocumentState().getActiveFrame().mode == -1 ||
                fti.getSystem().getDocumentState().getActiveFrame().mode == 2) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * active passes the complement ~131072 and inactive passes 131072 itself, the reverse of how
     * setSharedFlag picks its value. 131072 is the same bit refreshState masks off when leaving an
     * editing code.
     */
    public void setFlagBit(int flagCode, boolean active) {
        int bit = 131072;
        bit = active ? ~bit : bit;
        ActionTable at = context.getToolStates();
        at.removeFlags(flagCode, bit);
    }

    /**
     * Stores the static flag first so every instance sees it. It then passes 1 when active, or ~1
     * otherwise, to thirteen entries and asks the router for a repaint.
     */
    public void setSharedFlag(boolean active) {
        sharedFlag = active;
        int bit = 1;
        bit = active ? bit : ~bit;
        ActionTable at = context.getToolStates();
        StateRefresher cmdProxy = context.getActionRouter();

        at.removeFlags(13, bit);
        at.removeFlags(94, bit);
        at.removeFlags(101, bit);
        at.removeFlags(110, bit);
        at.removeFlags(92, bit);

        at.removeFlags(143, bit);
        at.removeFlags(144, bit);
        at.removeFlags(166, bit);
        at.removeFlags(295, bit);
        at.removeFlags(344, bit);
        at.removeFlags(345, bit);
        at.removeFlags(342, bit);
        at.removeFlags(343, bit);
        cmdProxy.requestRepaint();
    }

    /**
     * When ThemeManager.osType is 1, all seven entries are turned off and the document is never
     * read. Otherwise each entry follows a predicate on the document: 750 and 751 always get the
     * same value, and 754 is always on.
     */
    public void updateDoorCommands(TextDocumentView fti) {
        ActionTable at = context.getToolStates();

        if(ThemeManager.osType==1){
            at.setEnabled(747, false);
            at.setEnabled(748, false);
            at.setEnabled(749, false);
            at.setEnabled(750, false);
            at.setEnabled(751, false);
            at.setEnabled(752, false);
            at.setEnabled(754, false);
            return;
        }

        AppDocument doc = fti.getSystem().getDocument();
        at.setEnabled(747, canMergeDoor(doc));
        at.setEnabled(748, hasDoorTypeOne(doc));
        at.setEnabled(749, canSplitDoor(doc));
        at.setEnabled(750, hasDoorTypeTwo(doc));
        at.setEnabled(751, isDoorTypeTwoAny(doc));
        at.setEnabled(752, isDoorNotFull(doc));
        at.setEnabled(754, isDoorAlwaysAllowed(doc));
    }

    /**
     * Needs a lock level below 3 and fewer than 11 items, so 10 items allow it and 11 do not.
     */
    private boolean canMergeDoor(AppDocument doc) {
        if (doc.getLockLevel() >= 3) {
            return false;
        } else if (doc.getItemCount() < 11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null or empty signature list gives false. Null entries are skipped, and the first type 1
     * signature gives true.
     */
    private boolean hasDoorTypeOne(AppDocument doc) {
        Vector signatureList = doc.getSignatures();
        int count = (signatureList == null) ? 0 : signatureList.size();
        if (count == 0) {
            return false;
        } else {
            for (int i = 0; i < count; i++) {
                SignatureInfo signatureInfo = (SignatureInfo) signatureList.get(i);
                if (signatureInfo != null &&
                        signatureInfo.getType() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs a lock level below 3 and at least one item.
     */
    private boolean canSplitDoor(AppDocument doc) {
        if (doc.getLockLevel() >= 3) {
            return false;
        } else if (doc.getItemCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same scan as hasDoorTypeOne, looking for type 2.
     */
    private boolean hasDoorTypeTwo(AppDocument doc) {
        Vector signatureList = doc.getSignatures();
        int count = (signatureList == null) ? 0 : signatureList.size();
        if (count == 0) {
            return false;
        } else {
            for (int i = 0; i < count; i++) {
                SignatureInfo signatureInfo = (SignatureInfo) signatureList.get(i);
                if (signatureInfo != null &&
                        signatureInfo.getType() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isDoorTypeTwoAny(AppDocument doc) {
        return hasDoorTypeTwo(doc);
    }

    /**
     * True for any lock level below 3.
     */
    private boolean isDoorNotFull(AppDocument doc) {
        if (doc.getLockLevel() >= 3) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isDoorAlwaysAllowed(AppDocument doc) {
        return true;
    }

    public boolean isSharedFlag() {
        return sharedFlag;
    }

    /**
     * After this, every method that reads context throws NullPointerException, so the controller
     * must not be used again.
     */
    public void releaseResources() {
        properties = null;
        pendingText = null;
        context = null;
    }
}
