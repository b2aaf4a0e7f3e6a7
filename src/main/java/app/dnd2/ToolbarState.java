/*
 * Keeps the toolbar and action-enablement state of one editing context in step with the current
 * mode, command and selection. setMode, setCommand, setPendingCommand and onSelectionChanged
 * record the mode, currentCommand and active fields and ask the action router to update.
 * refreshButtons then reads those fields together with the page manager's object type and the
 * given document note, enables or disables actions and tool states, applies hint strings from
 * three tables, and writes the adjusted command and active flag back. getApplicationInfo answers
 * numbered queries from the application: it creates the helper and settings objects on demand,
 * resets caches, attaches or detaches objects, and activates frames. Static fields also hold the
 * zoom box's shown scale, shared by all instances.
 */
package app.dnd2;

import app.awt.AwtContext;
import app.core.border.CoBorder;
import app.draw.edit.ObjectAttacher;
import app.editor.toolstate.AppLookup;
import emo.ss1.cellops.SheetServices;
import app.dragdrop.EmbeddedContent;
import app.table.selection.TypeCodes;
import app.office.text.font.FontListUtil;
import app.collab.DocumentModel;
import app.collab.ShapeSyncListener;
import app.slides.collab.frame.SlideFrame;
import app.slides.dialog.ResultDialog;
import app.ui.scroll.FocusTabbedPane;
import app.solid.image.FeatureFlags;
import app.ui.ThemeManager;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import emo.doors.ChangeLog;
import emo.ebeans.data.HandlerNode;
import emo.interfaces.graphics.ISolidObject;
import app.system.ActionTable;
import app.system.AppSystem;
import app.system.ApplicationInfoProvider;
import app.system.CommandTarget;
import emo.system.link.sources.LinkSource;
import emo.system.link.object.ObjectLinker;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Inherits the context field from HandlerNode, and each instance serves the AppSystem set by the
 * constructor or by setContext. Mode, command and active flag belong to each instance, while the
 * hint tables and zoom values are static and shared.
 */
public class ToolbarState extends HandlerNode
implements ApplicationInfoProvider {

    /**
     * Created by query 4186 on first use and reused afterwards. The field is public, so callers
     * may also read or replace it directly.
     */
    public ToolbarInfoProvider helper;
    /**
     * Editor mode set by setMode; it is -1 until then. refreshButtons reads it but works on a
     * local copy, so its mode-0-to-11 remapping never reaches this field. mapCommandToMode also
     * reads it, for command 0x111.
     */
    public int mode;
    /**
     * Set true when a selection hit is reported (hits >= 0) and cleared by setPendingCommand.
     * refreshButtons rewrites it and forces it false whenever the command is -1.
     */
    private boolean active;
    /**
     * -1 means no command. setCommand and setPendingCommand store it, and refreshButtons may
     * replace it with -1 or 0x111 depending on mode and content.
     */
    private int currentCommand;

    /**
     * refreshButtons indexes this array directly by mode (0 to 12) when there is no command and no
     * selected object. Modes outside the array get no hint. Each string is passed to
     * applyFlagsForChars with flag 8.
     */
    private static String[] modeHints = {
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
    };

    // six entries per object category, picked by the mode offset
    private static String[] commandHints = {
        "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
        "",
        "", "",
    };

    /**
     * The 24 entries are read as four blocks of six. refreshButtons picks a block start (base 0,
     * 6, 12 or 18) from the command, adds the mode offset, and skips any slot at or past the end.
     * For example, command 7 in mode 5 gives slot 18 + 1 = 19.
     */
    private static String[] encodedHints = {
        "Yj\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u01de\u01df\u01fb\u01fc\u01fd\u01fe\u0208\u0209\u020a\u0238\u0333",
        "345Rjr\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u0109\u01c4\u01c5\u01c6\u01c7\u01c8\u01fb\u01fc\u01fd\u01fe\u0208\u0209\u020a\u0238\u0333",
        "", "", "", "",
        "Yj\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u01de\u01df\u01fb\u01fc\u01fd\u01fe\u0208\u0209\u020a\u0238\u0333",
        "", "", "", "", "",
        "Yj\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u01de\u01df\u01fb\u01fc\u01fd\u01fe\u0208\u0209\u020a\u0238\u0333",
        "", "", "", "", "",
        "j\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u01de\u01df\u01fb\u01fc\u01fd\u01fe\u0208\u0209\u020a\u0238\u0333",
        "345Rjr\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u0109\u01c4\u01c5\u01c6\u01c7\u01c8\u01fb\u01fc\u01fd\u01fe\u0208\u0209\u020a\u0238\u0333",
        "", "", "", "",
    };

    /**
     * Last object type in the range 0x20–0x2f for which level limits were set, so that
     * refreshButtons can skip that work when the type is unchanged and the call is not editable.
     * It starts at 0, which lies outside that range, so the first such type always triggers the
     * work.
     */
    private int lastType;
    /**
     * Id of the document last used to set the 0x200 levels and the 0x10e–0x110 states. 0 stands
     * for no document and is also the default, so a first call with a null note and editable false
     * skips that block.
     */
    private int lastSelection;

    /**
     * Created on the first getSettings call; until then isModified reports false.
     */
    private ShapeSyncListener settings;

    /**
     * Starts with no command and no mode (-1 for both). setMode, refreshButtons and
     * mapCommandToMode read these values before any other call sets them.
     */
    public ToolbarState(AppSystem context) {
        super();
        // context is the field inherited from HandlerNode. Every later call through getToolStates,
        // getActionRouter and getPageManager goes through it, so it must be non-null before any of
        // them run.
        this.context = context;
        currentCommand = -1;
        mode = -1;
    }

    /**
     * Only the low five bits of index choose the entry, so 1 and 33 give the same key. Keys 7 and
     * 12 share one class, 8 yields an empty string, and any value without a case yields null.
     */
    @Override
    protected Object childKey(int index) {
        // The names were lost ("") in this tree: the app.editor.actions classes that extend the
        // shared handler of the kind (the kinds ActionTable gives the actions, StateRefresher.childKey);
        // 8 is not known.
        switch (index & 0x1f) {
            case 1:
                return "app.editor.actions.EditActions";
            case 2:
                return "app.editor.actions.ShapeCommandHandler";
            case 3:
                return "app.editor.actions.EditorActions";
            case 4:
                return "app.editor.actions.TextToolActions";
            case 5:
                return "app.editor.actions.ViewActions";
            case 6:
                return "app.editor.actions.AnimationActionHandler";
            case 7:
            case 12:
                return "app.editor.actions.FormatActions";
            case 8:
                return "";
            case 13:
                return "app.editor.actions.ShapeActions";
        }
        return null;
    }

    /**
     * The low 16 bits of type, read as a signed short, select the query, and some queries use the
     * high 16 bits as an argument. Several branches only act and return null. data must have the
     * type that a branch casts it to, or a ClassCastException follows.
     */
    public Object getApplicationInfo(int type, Object data) {
        switch ((short) type) {
            case 4096:

                // Builds a new OfficeContext on each call. Nothing is cached here, unlike the
                // helper of query 4186.
                return new OfficeContext(data, context);

            case 4097:

                // Returns this object itself, giving callers the ToolbarState behind the provider.
                return this;

            case 4112:
                // Goes through getSettings, so the ShapeSyncListener is created on the first such
                // query and the same one is returned afterwards.
                return getSettings();

            case 4161:
                // Answers only when the upper half of type is -20, for example type = (-20 << 16)
                // | 4161; any other upper half gives null. The arithmetic shift keeps the sign,
                // which is why -20 survives the shift.
                if (type >> 16 != -20)
                    return null;
                // In that case the answer is an empty short array, not null.
                short result[] = new short[0];
                return result;

            case 4169:
                // The query key keeps the caller's upper 16 bits and replaces the lower half with
                // 0x25. With an upper half of 3, the key is 0x30025.
                if (data != null)
                    return ((CommandTarget) data).queryValue((type >> 16) << 16 | 0x25, null);
                return null;

            case 4186:
                // Creates one ToolbarInfoProvider on first use and returns the same one for later
                // queries.
                if (helper != null)
                    return helper;
                helper = new ToolbarInfoProvider(context, this);
                return helper;

            case 4224:
                // Clears shared caches tied to this context: the dialog results, the font list,
                // the lookup's entry for the context, and the sheet services.
                ResultDialog.reset();
                FontListUtil.clear(context);
                AppLookup.getInstance().release(context);
                SheetServices.reset(context);
                return null;

            case 4228:

                // Acknowledged with null and no other work.
                return null;

            case 4229:
                // data must be a ChangeLog array with at least two entries, the earlier note first
                // and the current one second. Queries 4229 and 4230 do the same work.
                ChangeLog[] notes = (ChangeLog[]) data;
                ChangeLog before = notes[0];
                ChangeLog current = notes[1];
                TypeCodes.registerPair(before, current);
                // Only the second note's id is refreshed.
                ImageUtils.refresh(current.getId());

                return null;

            case 4230:

                ChangeLog parms1[] = (ChangeLog[]) data;
                ChangeLog note1 = parms1[0];
                ChangeLog note2 = parms1[1];

                TypeCodes.registerPair(note1, note2);
                ImageUtils.refresh(note2.getId());

                return null;

            case 4231:

                ChangeLog note = (ChangeLog) data;
                // The objects tied to the note are attached again to the note's target. A null
                // collection means there is nothing to do.
                Collection<ISolidObject> objs = AwtContext.getObjects(note);

                if (objs != null) {
                    Iterator<ISolidObject> it = objs.iterator();

                    // The target is fetched once, before the loop, and shared by every object.
                    CoBorder scene = AwtContext.getTarget(note);
                    while (it.hasNext()) {
                        ISolidObject o = it.next();
                        // Each object is attached under the owner of its parent, so every object
                        // here needs a non-null parent.
                        ObjectAttacher.attach(scene, o.getParent().getOwner(), o);
                    }
                }

                return null;
            case 4232:

                note = (ChangeLog) data;
                // Reuses the note and objs locals declared in case 4231, since the whole switch
                // forms one scope.
                objs = AwtContext.getObjects(note);

                if (objs != null) {
                    Iterator<ISolidObject> it = objs.iterator();

                    while (it.hasNext()) {
                        ISolidObject o = it.next();
                        // Detaching takes only the object; no target is looked up here.
                        ObjectAttacher.detach(o);
                    }
                }

                return null;

            case 4233:

                // Frames are fetched before the exit check. When the application is exiting, none
                // are activated and null is returned.
                CommandTarget[] ts = context.getViewManager().getFrames(data, 2);
                if (AppSystem.exiting)
                    break;
                OfficeContext ac;
                int s = ts != null ? ts.length : 0;
                for (int i = 0; i < s; i++) {
                    // Each frame must be an OfficeContext, and the loop activates every frame's
                    // view in order. Control then runs into default, and null is returned.
                    ac = (OfficeContext) ts[i];
                    ac.getView().activate();
                }
            default:
                break;
        }
        return null;
    }

    public void setMode(int m) {
        // Ignored while the application is exiting, so the field keeps its old value.
        if (AppSystem.exiting)
            return;
        mode = m;
        // Tool flag 0x17 is off for modes 4 and above except 5, 11 and 12. It is on for modes
        // below 4 (including -1) and for those three. For example, mode 4 clears it and mode 5
        // sets it.
        if (m >= 4 && (m != 5 && m != 11 && m != 12)) {
            context.editorManager.setToolFlag(0x17, false);
        } else {
            context.editorManager.setToolFlag(0x17, true);
        }

        // The router update runs after both the mode and the flag have changed, so it sees both.
        context.getActionRouter().update();
    }

    void onSelectionChanged(int hits) {
        // Any hits value >= 0 marks the state active. The router is updated before the tool states
        // below change.
        active = (hits >= 0);

        context.getActionRouter().update();

        // Only exactly -1 disables 0x188 and 0x189 and enables -50. A value such as -2 still
        // leaves active false but keeps action 96 enabled below.
        if (hits == -1) {
            context.getToolStates().setEnabled(0x188, false);
            context.getToolStates().setEnabled(0x189, false);
            context.getToolStates().setEnabled(-50, true);

        }

        context.getToolStates().setEnabled(96, !(hits == -1));

    }

    void setCommand(int command) {

        // The router mode is set first, from the new command and the current mode field, before
        // the command is stored.
        context.getActionRouter().setMode(mapCommandToMode(command));

        // Negative commands go to setPendingCommand, which clears the command and the active flag
        // and updates the router.
        if (command < 0) {
            setPendingCommand(-1);
        } else {
            currentCommand = command;
            context.getActionRouter().update();
        }
        // In mode 12 only action 21, and in mode 11 actions 20 and 21, follow whether a command is
        // set. Other modes leave them alone.
        if (mode == 12) {
            context.getToolStates().setEnabled(21, !(command < 0));
        } else if (mode == 11) {
            context.getToolStates().setEnabled(20, !(command < 0));
            context.getToolStates().setEnabled(21, !(command < 0));
        }
    }

    void setPendingCommand(int command) {
        // A non-negative command is stored only in mode 1 and only for 0x111 or 0x11f. Any other
        // command is ignored, and the router is not updated.
        if (command < 0) {
            currentCommand = -1;
            active = false;
            context.getActionRouter().update();
        } else if (mode == 1 && (command == 0x111 || command == 0x11f)) {
            currentCommand = command;
            active = false;
            context.getActionRouter().update();
        }

    }

    void updateToolState() {
        // Called at the end of refreshButtons. It enables 0x72 and chooses the masks for 409 and
        // 410.
        context.getToolStates().setEnabled(0x72, true);
        // The two branches pass complementary masks: -2 has every bit set except the lowest, and
        // 0x01 has only the lowest. The first is used when the object type is not 0x22 and 0x52 is
        // checked.
        if (context.getPageManager().objectType != 0x22 && context.getToolStates().isChecked(0x52)) {
            context.getToolStates().removeFlags(409, -2);
            context.getToolStates().removeFlags(410, -2);
        } else {
            context.getToolStates().removeFlags(409, 0x01);
            context.getToolStates().removeFlags(410, 0x01);
        }
    }

    /**
     * Recomputes the enabled state, levels and hints of actions from the mode, command and active
     * fields, the page object type and the document note. It works on local copies m, c and a,
     * adjusts them by mode and content, and stores c and a back at the end; the mode field is
     * never written. With a null note the selection-dependent parts are skipped.
     */
    void refreshButtons(boolean editable, DocumentModel note) {
        ActionTable table = context.getToolStates();
        // -9 has every bit set except 8, and 8 is also the flag that each applyFlagsForChars call
        // below passes.
        table.maskFlags(-9);
        context.getActionRouter().disable(0x127);
        if (ThemeManager.osType != 0) {
            context.getActionRouter().disable(0x2e8);
            context.getActionRouter().disable(0x2b4);
        }

        int t = context.getPageManager().objectType;
        // Only object types 0x20 to 0x2f (type >> 4 == 2) set levels, and only when editable or
        // when the type differs from lastType. Levels for 147 and 142 by type: 0x22 gives 1 and 1;
        // 0x2a or 0x2b gives 2 and 0; 0x2c gives 3 and 2; 0x2d gives 4 and 1; any other type gives
        // 0 and 0.
        if (t >> 4 == 2 && (editable || lastType != t)) {
            lastType = t;
            int v, r;

            if (t == 0x22) {
                r = 1;
                v = 1;
            } else if (t == 0x2a || t == 0x2b) {
                r = 2;
                v = 0;
            } else if (t == 0x2c) {
                r = 3;
                v = 2;
            } else if (t == 0x2d) {
                r = 4;
                v = 1;
            } else {
                r = 0;
                v = 0;
            }
            table.setMaxLevel(147, r);
            table.setMaxLevel(142, v);
            // -65 has every bit set except 64, so 0x44 and 0x43 each get one of two complementary
            // masks. 0x44 gets 64 for types 0x21, 0x22, 0x2c and 0x2d, and 0x43 gets 64 for 0x21
            // alone.
            table.removeFlags(0x44,
                    (t == 0x21 || t == 0x22 || t == 0x2c || t == 0x2d) ? 64
                            : -65);
            table.removeFlags(0x43, (t == 0x21) ? 64 : -65);
        }

        // A null note counts as id 0.
        int i = note != null ? note.getId() : 0;

        // Runs when editable or when the note id has changed. A note with id 3 sets level 0x200 to
        // 2 and the three states 0x10e–0x110 to 3. Id 0 only applies mask 64 to 0x200 and sets the
        // states to 0.
        if (editable || lastSelection != i) {
            lastSelection = i;
            if (i != 0) {
                table.setMaxLevel(0x200, i - 1);
                table.removeFlags(0x200, -65);
            } else {
                table.removeFlags(0x200, 64);
            }
            table.setState(0x10e, i);
            table.setState(0x10f, i);
            table.setState(0x110, i);
        }
        OfficeContext ec = null;
        SplitPane split = null;
        int j = -1;
        // These local copies are changed below by mode and content. Only c and a are written back
        // to the fields at the end.
        int m = mode;
        int c = currentCommand;
        boolean a = active;
        // Without a command the state cannot be active.
        if (c == -1)
            a = false;

        if (!a)
            context.getToolStates().setEnabled(0x19, true);

        // 0x105 is enabled here for any mode but 1 when not active. Later branches may disable it
        // again through the router.
        if (m != 1 && !a)
            context.getToolStates().setEnabled(0x105, true);

        ISolidObject objects[] = null;

        // Outside modes 5 and 12, 0x59, 0x1de and 0x1df are disabled in the router. In those two
        // modes the note block sets 0x59 and removes the other two from the context's buffer.
        if (m != 5 && m != 12) {
            context.getActionRouter().disable(0x59);
            context.getActionRouter().disable(0x1de);
            context.getActionRouter().disable(0x1df);
        }

        // 0x28c stays available only in modes 0–4 and 9–11; modes -1, 5–8 and 12 or higher disable
        // it.
        if (!(m >= 0 && m <= 4) && !(m >= 9 && m <= 11)) {
            context.getActionRouter().disable(0x28c);
        }

        if (note != null) {

            ec = note.getAppContext();
            if (ec != null) {
                split = (SplitPane) ec.getSplitPane();
            }

            // objects may be null, and much of what follows tests it to choose between the
            // no-selection and selection paths.
            objects = note.getSelectionModel().getSelectedObjects();
            // Kind 5 documents get higher limits: 3 for 41 and 1 for 0x5a and 0x5b, against 2 and
            // 0 otherwise.
            context.getToolStates().setMaxLevel(41, note.getKind() == 5 ? 3 : 2);

            context.getToolStates().setMaxLevel(0x5a, note.getKind() == 5 ? 1 : 0);
            context.getToolStates().setMaxLevel(0x5b, note.getKind() == 5 ? 1 : 0);

            // j stays -1 when note is null, so the j > 0 tests after this block fail in that case.
            j = note.getSelectionCount();
            context.getToolStates().setEnabled(0x0d, j > 0);
            context.getToolStates().setEnabled(0x0e, j > 0);
            context.getToolStates().setEnabled(0x3c, j > 0);
            context.getToolStates().setEnabled(0x103, j > 0);
            context.getToolStates().setEnabled(0x10a, j > 0);
            if (j >= 1) {
                if (ec != null) {
                    if (split != null) {
                        FocusTabbedPane tp = split.getTabs();
                        // The four actions 0x1c4–0x1c7 are on only in modes 1 to 3 with the first
                        // tab selected. Without a split pane they are left untouched.
                        boolean isNotesMode = m > 0 && m < 4;

                        isNotesMode = isNotesMode && tp != null && (tp.getSelectedIndex() == 0);
                        context.getToolStates().setEnabled(0x1c4, isNotesMode);
                        context.getToolStates().setEnabled(0x1c5, isNotesMode);
                        context.getToolStates().setEnabled(0x1c6, isNotesMode);
                        context.getToolStates().setEnabled(0x1c7, isNotesMode);
                    }
                }

                context.getToolStates().setEnabled(0x1c8, true);
                // This second call decides the final state, so 0x1c8 ends up following
                // FeatureFlags.isEnabled().
                context.getToolStates().setEnabled(0x1c8, FeatureFlags.isEnabled());
            } else if (ec != null) {
                // With no selection, the kind of the application context decides what is disabled.
                // Kind 9 disables 0x16 and 0x18, and kind 4 disables 0x4e. 0x120 stays enabled
                // only for kind 1, or for mode 12 with command 0x111.
                int k = ec.getKind();
                if (k == 9) {
                    context.getActionRouter().disable(0x16);
                    context.getActionRouter().disable(0x18);
                }
                if (!(k == 1 || (m == 12 && c == 0x111))) {
                    context.getToolStates().setEnabled(0x120, false);
                    context.getActionRouter().disable(0x120);
                }
                if (k == 4) {
                    context.getActionRouter().disable(0x4e);
                }
            }

            // The four actions 0x1bf–0x1c3 need mode 1, mode 3 or an active state.
            if (!(m == 1 || m == 3 || a)) {
                context.getActionRouter().disable(0x1bf);
                context.getActionRouter().disable(0x1c0);
                context.getActionRouter().disable(0x1c2);
                context.getActionRouter().disable(0x1c3);
            }
            if (ec != null) {
                // While a repaint is pending, 0x93 keeps its previous state. Otherwise, for kind 9
                // it needs at least one selected item.
                if (!context.pendingRepaint) {
                    if (ec.getKind() == 9) {
                        context.getToolStates().setEnabled(0x93, j >= 1);
                        context.getActionRouter().disable(0x1c8);
                    } else
                        context.getToolStates().setEnabled(0x93, true);
                }
                // Modes 11 and 12 derive the command from content. An empty navigator or sheet
                // model gives c = -1 and disables 0x14, 0x15 and 0x26; otherwise c = 0x111 and
                // they are enabled. In mode 11 a missing split pane is treated as non-empty.
                if (m == 11) {
                    if (split != null && split.getNavigator().isEmpty()) {
                        c = -1;
                        context.getActionRouter().disable(0x14);
                        context.getActionRouter().disable(0x15);
                        context.getActionRouter().disable(0x26);
                    } else {
                        c = 0x111;
                        context.getActionRouter().enable(0x14);
                        context.getActionRouter().enable(0x15);
                        context.getActionRouter().enable(0x26);
                    }
                } else if (m == 12) {
                    if (ec.getSheetView().getModel().isEmpty()) {
                        c = -1;
                        context.getActionRouter().disable(0x14);
                        context.getActionRouter().disable(0x15);
                        context.getActionRouter().disable(0x26);

                    } else {
                        c = 0x111;
                        context.getActionRouter().enable(0x14);
                        context.getActionRouter().enable(0x15);
                        context.getActionRouter().enable(0x26);
                    }
                } else if (m == 4) {
                    // Mode 4 only fills in a missing command. With a chart that has at least one
                    // entry, c becomes 0x111 and 0x14 and 0x15 are enabled as tool states.
                    if (c == -1 && ec.getChartRef() != null) {
                        Vector series = ec.getChartRef().getEntries();

                        if (series != null && series.size() > 0) {
                            c = 0x111;
                            context.getToolStates().setEnabled(0x14, true);
                            context.getToolStates().setEnabled(0x15, true);
                        }
                    }

                }
            }

            if (m == 5 || m == 12) {

                // In modes 5 and 12 the note must provide a slide frame. Once the frame is ready,
                // 0x59 is enabled only when it has no slide; before that, 0x59 is disabled.
                SlideFrame book = note.getSlideFrame();

                if (book.isReady()) {
                    context.getToolStates().setEnabled(0x59, book.getSlide() == null);
                } else {
                    context.getToolStates().setEnabled(0x59, false);
                }

                if (ec != null) {
                    ec.getBuffer().remove(0x29);
                    ec.getBuffer().remove(0x1de);
                    ec.getBuffer().remove(0x1df);
                }
            }

        } // note != null;

        // Mode 0 with a selection is treated as mode 11 for the rest of this call only; the mode
        // field keeps 0.
        if (m == 0 && j > 0)
            m = 11;

        // 0xa4 matters only in modes 2, 3 and 9. There, with objects selected, it is enabled if
        // any filtered object, or any direct part of a composite, holds EmbeddedContent data, and
        // disabled otherwise. With no objects it is left as is.
        if (m != 2 && m != 3 && m != 9) {
            context.getActionRouter().disable(0xa4);
        } else if (objects != null) {
            ISolidObject obj[] = SelectionUtil.filter(objects);
            boolean found = false;
            if (obj != null)
                for (int k = 0; k < obj.length; k++) {
                    // Composites are searched one level deep. The inner break ends the loop over
                    // parts, and the found test then ends the loop over objects.
                    if (obj[k].isComposite()) {
                        ISolidObject[] parts = obj[k].getObjects();
                        if (parts != null) {
                            for (int n = 0; n < parts.length; n++) {
                                if (parts[n].getDataByPointer() == null) {
                                    continue;
                                }
                                if (parts[n].getDataByPointer() instanceof EmbeddedContent) {
                                    context.getActionRouter().enable(0xa4);
                                    found = true;
                                    break;
                                }
                            }
                            if (found)
                                break;
                        }
                    } else {
                        if (obj[k].getDataByPointer() == null) {
                            continue;
                        }
                        if (obj[k].getDataByPointer() instanceof EmbeddedContent) {
                            context.getActionRouter().enable(0xa4);
                            found = true;
                            break;
                        }
                    }
                }
            if (!found) {
                context.getActionRouter().disable(0xa4);
            }
        }

        boolean preview = false;
        boolean isTableObj = false;
        // offset picks the column inside each block of six hint entries: mode 5 gives 1 and mode
        // 11 gives 7, while mode 2 is pinned to column 0.
        int offset = m - 4;
        if (m == 2) {
            offset = 0;
            // In mode 2 a 0x111 command needs selected objects; without them the command is
            // dropped.
            if (objects == null && c == 0x111) {
                c = -1;
                context.getActionRouter().disable(0x14);
                context.getActionRouter().disable(0x15);
                context.getActionRouter().disable(0x26);
            }
        } else if (m == 9) {
            // Mode 9 applies an empty hint unless exactly one PGFreeTable is selected.
            if ((objects == null || objects.length != 1 || !objects[0].isPGFreeTable())) {
                context.getToolStates().applyFlagsForChars("", 8);
            }
        } else if (m != 3 && m != 0 && m != 10
                && (m != 1 || c == 0x111 || c == 0x11f)
                && (m != 4 || c == 0x111)) {
            // This branch keeps the command. Mode 5, however, still drops 0x111 and the active
            // flag.
            if (m == 5 && c == 0x111) {
                c = -1;
                a = false;
                context.getActionRouter().disable(0x14);
                context.getActionRouter().disable(0x15);
                context.getActionRouter().disable(0x26);
            }
        } else {
            // Modes 0, 3 and 10 lose the command and the active flag here, as do mode 1 without
            // 0x111 or 0x11f and mode 4 without 0x111. For example, mode 4 with command 5 ends
            // with c = -1.
            c = -1;
            a = false;
        }

        // encode stays null unless a branch picks a hint, and null means no hint is applied below.
        // The three branches cover no command with no objects, not active, and active.
        String encode = null;
        if (c < 0 && objects == null) {
            // Modes 0 to 12 index modeHints directly; -1 and larger modes get no hint.
            if (m >= 0 && m < modeHints.length) {
                encode = modeHints[m];
                if (m == 12 && ec != null && ec.getSheetView() != null
                        && ec.getSheetView().getModel().getCurrentIndex() == -1) {
                    context.getActionRouter().disable(0x59);
                }
            }
            // Outside modes 1 and 3, 288 is disabled in the router when it is unchecked, and
            // disabled in both tables when it is checked but the context is locked. 0x14, 0x15 and
            // 0x26 are disabled along with it.
            if (m != 1 && m != 3) {
                if (!context.getToolStates().isChecked(288)) {
                    context.getActionRouter().disable(288);
                } else if (ec != null && ec.isLocked()) {
                    context.getToolStates().setEnabled(288, false);
                    context.getActionRouter().disable(288);
                }
                context.getActionRouter().disable(0x14);
                context.getActionRouter().disable(0x15);
                context.getActionRouter().disable(0x26);
            }
            if (m == 3 || m == 1) {
                // Modes 1 and 3 mark the result as preview, which skips the command-state hint
                // below.
                preview = true;
                if (ToolbarSupport.needsReset(context)) {
                    ec.getCurrentState().getSelection().resetButton();
                    context.getActionRouter().update();
                }
            }
        } else if (!a) {
            // Here the state is not active but there is a command or a selection. Mode 1 folds
            // 0x11f into 0x111, and modes 4, 11 and 12 use a fixed hint and disable 288 when more
            // than one item exists.
            if (m == 1) {
                context.getActionRouter().disable(0x88);
                context.getActionRouter().disable(0x105);
                if (c == 0x11f) {
                    c = 0x111;
                    context.getActionRouter().disable(0x107);
                }
            } else if (m == 4) {
                encode = "";
            } else if (m == 11) {
                encode = "";
                if (ec != null && split != null && split.getNavigator() != null
                        && split.getNavigator().getItems().size() > 1) {
                    context.getActionRouter().disable(288);
                }
            } else if (m == 12) {
                encode = "";
                if (ec != null && ec.getSheetView().getModel() != null
                        && ec.getSheetView().getModel().getItems().size() > 1) {
                    context.getActionRouter().disable(288);
                }
            } else if (ec != null) {
                // At most one selected item with a command other than 0x11f or 1 takes the
                // single-selection path. Otherwise each selected category applies its own hint.
                if (ec.getCurrentState().getSelection().selectSize <= 1 && c != 0x11f && c != 1) {
                    if (c == 12 && !ec.getCurrentState().getSelection().objectInfo.isInCANVAS()) {
                        context.getActionRouter().disable(0x20b);
                        context.getActionRouter().disable(0x20c);
                        context.getActionRouter().disable(0x20d);
                    }
                    // Charts take precedence: any chart or linked chart gives hint category 6.
                    // Linked objects come next with 7, and commands 8 and 9 go to the table check.
                    if (ec.getCurrentState().getSelection().selectChart == -1
                            && ec.getCurrentState().getSelection().selectLinkedChart == -1) {
                        if (ec.getCurrentState().getSelection().selectLinkedObj != -1) {
                            setHint(7, offset);
                        } else if (c != 8 && c != 9) {
                            if (ec.getCurrentState().getSelection().selectBarCode == -1 && c != 14) {
                                // Here the command itself is the hint category. For example,
                                // command 3 at offset 1 reads slot 1 + 2 × 6 = 13 of commandHints.
                                setHint(c, offset);
                                // Command 277 disables four more actions, and commands 271 or 272
                                // disable six.
                                if (c == 277) {
                                    context.getActionRouter().disable(157);
                                    context.getActionRouter().disable(143);
                                    context.getActionRouter().disable(144);
                                    context.getActionRouter().disable(583);
                                }
                                if (c == 272 || c == 271) {
                                    context.getActionRouter().disable(379);
                                    context.getActionRouter().disable(380);
                                    context.getActionRouter().disable(381);
                                    context.getActionRouter().disable(382);
                                    context.getActionRouter().disable(383);
                                    context.getActionRouter().disable(386);
                                }
                                if (objects != null) {
                                    ISolidObject obj[] = SelectionUtil.filter(objects);
                                    updateObjectButtons(SelectionUtil.expand(obj));
                                    // For command 2 with one selected object, a group is judged by
                                    // its single filtered member and a plain object by itself.
                                    // Missing data disables 0xa0, 0xa1, 0x11c and 0x8d, and a
                                    // PGFreeTable member disables 357 and 358.
                                    if (c == 2 && objects.length == 1) {
                                        if (objects[0].isGroup()) {
                                            if (obj != null && obj.length == 1) {
                                                if (obj[0].getDataByPointer() == null) {
                                                    context.getActionRouter().disable(0xa1);
                                                    context.getActionRouter().disable(0xa0);
                                                    context.getActionRouter().disable(0x11c);
                                                    context.getActionRouter().disable(0x8d);
                                                } else if (obj[0].isPGFreeTable()) {
                                                    context.getActionRouter().disable(357);
                                                    context.getActionRouter().disable(358);
                                                }
                                            }
                                        } else if (objects[0].getDataByPointer() == null) {
                                            context.getActionRouter().disable(0xa1);
                                            context.getActionRouter().disable(0xa0);
                                            context.getActionRouter().disable(0x11c);
                                            context.getActionRouter().disable(0x8d);
                                        }
                                    }
                                }
                                // An empty placeholder that is alone in the selection cannot use
                                // 0x105 or 0x88.
                                if (ec.getCurrentState().getSelection().selectPlaceHolder != -1
                                        && objects != null && objects.length == 1
                                        && !objects[0].hasContent()) {
                                    context.getActionRouter().disable(0x105);
                                    context.getActionRouter().disable(0x88);
                                }
                                // Only with osType 1 does command 277 apply mask 8 to 552.
                                if (c == 277 && ThemeManager.osType == 1) {
                                    context.getToolStates().removeFlags(552, 8);
                                }
                            } else {
                                setHint(2, offset);
                            }
                        } else {
                            // Commands 8 and 9 treat a single PGFreeTable as a table object. 0x105
                            // is enabled and the command-state hint below is skipped. Modes other
                            // than 2 disable further actions, with mode 9 and modes 5–9 adding
                            // more.
                            if (objects != null && objects.length == 1 && objects[0].isPGFreeTable()) {
                                isTableObj = true;
                                context.getToolStates().setEnabled(0x105, true);
                                encode = "";
                                if (!objects[0].hasContent()) {
                                    context.getActionRouter().disable(0xa0);
                                }
                                if (m != 2) {
                                    if (m == 9) {
                                        context.getActionRouter().disable(0x105);
                                        context.getActionRouter().disable(0x88);
                                    }
                                    if (m >= 5 && m <= 9) {
                                        context.getActionRouter().disable(0xa2);
                                    }
                                    context.getActionRouter().disable(0x19a);
                                    context.getActionRouter().disable(0x199);
                                    context.getActionRouter().disable(0x52);
                                }
                            } else {
                                setHint(c, offset);
                            }
                            if (ec.getCurrentState().getSelection().selectPlaceHolder != -1
                                    && objects != null && objects.length == 1
                                    && !objects[0].hasContent()) {
                                context.getActionRouter().disable(0x105);
                                context.getActionRouter().disable(0x88);
                            }
                        }
                    } else {
                        setHint(6, offset);
                    }
                } else {
                    if (ec.getCurrentState().getSelection().selectAutoShape != -1) {
                        // For a multiple selection, every category present calls setHint in turn.
                        // Several hints can therefore be applied in one call, in the order written
                        // here.
                        setHint(2, offset);
                    }
                    if (ec.getCurrentState().getSelection().selectTextBox != -1) {
                        setHint(8, offset);
                    }
                    if (ec.getCurrentState().getSelection().selectTextArt != -1) {
                        setHint(3, offset);
                    }
                    if (ec.getCurrentState().getSelection().selectControl != -1) {
                        setHint(4, offset);
                    }
                    if (ec.getCurrentState().getSelection().selectChart != -1
                            || ec.getCurrentState().getSelection().selectLinkedChart != -1) {
                        setHint(6, offset);
                    }
                    if (ec.getCurrentState().getSelection().selectPicture != -1) {
                        setHint(5, offset);
                    }
                    if (ec.getCurrentState().getSelection().selectLinkedObj != -1) {
                        setHint(7, offset);
                    }
                    if (ec.getCurrentState().getSelection().selectMedia != -1) {
                        setHint(271, offset);
                    }
                    if (ec.getCurrentState().getSelection().selectSound != -1) {
                        setHint(272, offset);
                    }
                    // Any placeholder without content in the selection disables 0x105 and 0x88.
                    if (ec.getCurrentState().getSelection().selectPlaceHolder != -1) {
                        setHint(9, offset);
                        if (objects != null) {
                            int empty = 0;
                            for (int k = 0; k < objects.length; k++) {
                                if (objects[k] != null && !objects[k].hasContent()) {
                                    empty++;
                                }
                            }
                            if (empty > 0) {
                                context.getActionRouter().disable(0x105);
                                context.getActionRouter().disable(0x88);
                            }
                        }
                    }
                    if (m == 2 && ec.getCurrentState().getSelection().selectComment != -1) {
                        context.getToolStates().applyFlagsForChars("", 8);
                    }
                    if (ec.getCurrentState().getSelection().selectSlide != -1) {
                        setHint(273, offset);
                    }
                    if (ec.getCurrentState().getSelection().selectTable != -1) {
                        setHint(274, offset);
                    }
                    if (ec.getCurrentState().getSelection().selectBarCode != -1 || c == 14) {
                        setHint(2, offset);
                    }
                    if (ec.getCurrentState().getSelection().selectEquation != -1) {
                        encode = "";
                    }
                    if (ec.getCurrentState().getSelection().selectPathObject != -1) {
                        setHint(2, offset);
                        context.getActionRouter().disable(0x14);
                        context.getActionRouter().disable(0x15);
                        context.getActionRouter().disable(288);
                        context.getActionRouter().disable(151);
                    }
                    // filter may return null; the loop below tolerates that, and the objects check
                    // guards the null-selection case.
                    ISolidObject obj[] = SelectionUtil.filter(objects);
                    if (objects != null) {
                        updateObjectButtons(SelectionUtil.expand(obj));
                        // Unless at most one object is selected and it filters to several, 0x105
                        // and 0x88 are disabled. 0xa0 is also disabled when any filtered object
                        // lacks data, and 357/358 when any is a PGFreeTable.
                        if (objects.length > 1 || obj == null || obj.length <= 1) {
                            context.getActionRouter().disable(0x105);
                            context.getActionRouter().disable(0x88);
                            boolean noData = false;
                            boolean hasTable = false;
                            for (int k = 0; obj != null && k < obj.length; k++) {
                                if (!noData && obj[k].getDataByPointer() == null) {
                                    noData = true;
                                }
                                if (!hasTable && obj[k].isPGFreeTable()) {
                                    hasTable = true;
                                }
                            }
                            if (noData) {
                                context.getActionRouter().disable(0xa0);
                            }
                            if (hasTable) {
                                context.getActionRouter().disable(357);
                                context.getActionRouter().disable(358);
                            }
                        }
                    }
                    if (c == 0x11f) {
                        context.getActionRouter().disable(160);
                    }
                    // 288 is disabled as a tool state for every multiple selection.
                    context.getToolStates().setEnabled(288, false);
                }

                // Seals disable 0x14 and 0x15 on both selection paths, and 0x60 is disabled
                // whenever a context is present here.
                if (ec.getCurrentState().getSelection().selectSeal != -1) {
                    context.getActionRouter().disable(0x14);
                    context.getActionRouter().disable(0x15);
                }
                context.getActionRouter().disable(0x60);
            }
        } else {
            // In the active branch, base picks a block of encodedHints: 0 for command 2, 12 for
            // command 8 when it is not a single table, 18 for command 7, and 6 by default. -1
            // means no block.
            int base = -1;

            if (c == 2) {
                base = 0;
            } else if (c != 9 && c != 270) {
                if (c == 8) {
                    ISolidObject obj[] = SelectionUtil.filter(objects);
                    if (obj != null && obj.length == 1 && obj[0].isPGFreeTable()) {
                        isTableObj = true;
                        encode = "";
                        if (m != 2) {
                            if (m == 9) {
                                context.getActionRouter().disable(0x105);
                                context.getActionRouter().disable(0x88);
                            }
                            if (m >= 5 && m <= 9) {
                                context.getActionRouter().disable(0xa2);
                            }
                            context.getActionRouter().disable(0x19a);
                            context.getActionRouter().disable(0x199);
                            context.getActionRouter().disable(0x52);
                        }
                    } else {
                        base = 12;
                    }
                } else if (c == 7) {
                    base = 18;
                } else if (c == 0) {
                    if (m == 2) {
                        encode = "";
                    }
                } else if (ec.getCurrentState().getSelection().selectEquation != -1) {
                    encode = "";
                }
            } else if (objects != null && objects.length == 1 && objects[0].isPGFreeTable()) {
                isTableObj = true;
                encode = "";
                if (m != 2) {
                    if (m == 9) {
                        context.getActionRouter().disable(0x105);
                        context.getActionRouter().disable(0x88);
                    }
                    if (m >= 5 && m <= 9) {
                        context.getActionRouter().disable(0xa2);
                    }
                    context.getActionRouter().disable(0x19a);
                    context.getActionRouter().disable(0x199);
                    context.getActionRouter().disable(0x52);
                }
            } else if (AwtContext.isInTextEdit(context)) {
                encode = "";
            } else {
                base = 6;
            }
            int slot;
            // Command 7 in mode 5 gives slot 18 + 1 = 19. Base 18 in mode 11 gives 25, past the 24
            // entries, so no hint is taken.
            if (base >= 0 && (slot = base + offset) < encodedHints.length) {
                encode = encodedHints[slot];
            }
            // An active state is treated as preview, which skips the command-state hint.
            preview = true;
        }

        // Every hint string applied in this method goes with flag 8.
        if (encode != null) {

            context.getToolStates().applyFlagsForChars(encode, 8);
        }

        // The router's state for the final command chooses this hint when no preview or table hint
        // has been applied.
        if (!preview && m != 1 && !isTableObj) {

            if (context.getActionRouter().getCommandState(c)) {
                encode = "";
            } else {
                encode = "";
            }
            context.getToolStates().applyFlagsForChars(encode, 8);
        }
        // Writes back the adjusted command and active flag, which the next setMode or refresh
        // starts from.
        currentCommand = c;

        active = a;

        // An active state always disables 175.
        if (a)
            context.getActionRouter().disable(175);

        // Modes 5 to 8 apply an extra hint unless a table object was found, and modes 7 and 8 also
        // lose 0x158 and 0x159. Modes 1 and 3 apply mask -2 to 0x120 instead.
        if (m >= 5 && m <= 8 && !isTableObj) {

            context.getToolStates().applyFlagsForChars("", 8);
            if (m == 7 || m == 8) {
                context.getActionRouter().disable(0x158);
                context.getActionRouter().disable(0x159);
            }
        } else if (m == 1 || m == 3) {

            context.getToolStates().removeFlags(0x120, -2);

        }

        // Link sources are checked only when linking is on, and availability is true when at least
        // one source exists.
        if (ObjectLinker.isLinked()) {
            LinkSource[] tLink = ObjectLinker.getSources(context);
            ObjectLinker.setAvailable(context, (tLink != null && tLink.length > 0));
        }

        // The mode-independent 0x72, 409 and 410 settings run here, after the command has been
        // adjusted.
        updateToolState();

        // The router mode is recomputed from the adjusted command. mapCommandToMode reads the mode
        // field, not the local m, so a mode-0 refresh remapped to 11 maps 0x111 to 1, while a real
        // mode 11 maps it to -1.
        context.getActionRouter().setMode(mapCommandToMode(c));
        if (ec != null)
            ec.setRefreshed(false);

        // When isFalseFlagB holds, four more actions are disabled last, after all the earlier
        // enabling.
        if (context.isFalseFlagB()) {

            context.getActionRouter().disable(0x10b);
            context.getActionRouter().disable(0x10c);
            context.getActionRouter().disable(0x10d);
            context.getActionRouter().disable(0x3b);
        }

    } // refresh

    private void setHint(int cat, int offset) {
        // Maps a category and mode offset to a commandHints slot. Categories below 1 are ignored,
        // 15–31 move down by 5, and slot = offset + (cat - 1) × 6. For example, category 20 at
        // offset 1 becomes 15, giving slot 85; category 15 shares slots with 10. Slots at or past
        // the end apply nothing.
        if (cat < 1)
            return;
        if (cat >= 15 && cat < 32) {
            cat -= 5;
        }
        int slot = offset + (cat - 1) * 6;
        if (slot < commandHints.length)
            context.getToolStates().applyFlagsForChars(commandHints[slot], 8);
    }

    private int mapCommandToMode(int c) {
        // Translates a command to a router mode. 0 gives 0xffffffff, which is -1; 11–15 give
        // themselves; 0x10e gives 9; 0x10f and 0x110 give 5; 0x113 gives 2. 0x111 gives 1 except
        // in modes 1, 4, 11 and 12, where it gives -1. Any other command above 9, such as 0x112,
        // gives 1, and 9 or below, including -1, passes through.
        switch (c) {
        case 0:
            return 0xffffffff;
        case 0xb:
        case 0xc:
        case 0xd:
        case 0xe:
            return c;
        case 0xf:
            return 15;

        case 0x10e:
            return 9;

        case 0x10f:
        case 0x110:
            return 5;
        case 0x111:
            return (mode != 1 && mode != 4 && mode != 11 && mode != 12)
                    ? 1
                    : 0xffffffff;
        case 0x113:
            return 2;

        }
        if (c > 9)
            return 1;
        return c;
    }

    private void updateObjectButtons(ISolidObject objs[]) {
        // Does nothing when any object holds EmbeddedContent data or when the array is null or
        // empty. Otherwise, more than one object disables a fixed list of actions, and a single
        // object of type 1 fills in page defaults.
        boolean isOLESelected = false;
        if (objs != null) {
            int i = 0;
            while (i < objs.length) {
                if (objs[i].getDataByPointer() instanceof EmbeddedContent) {
                    isOLESelected = true;
                    break;
                }
                i++;
            }

            if (!isOLESelected) {
                if (objs.length > 1) {
                    context.getActionRouter().disable(138);
                    context.getActionRouter().disable(140);
                    context.getActionRouter().disable(313);
                    context.getActionRouter().disable(314);
                    context.getActionRouter().disable(141);
                    context.getActionRouter().disable(139);
                    context.getActionRouter().disable(160);
                    context.getActionRouter().disable(161);
                    context.getActionRouter().disable(325);
                    context.getActionRouter().disable(324);
                    context.getActionRouter().disable(323);
                    context.getActionRouter().disable(322);
                    context.getActionRouter().disable(319);
                    context.getActionRouter().disable(299);
                    context.getActionRouter().disable(300);
                    context.getActionRouter().disable(306);
                    context.getActionRouter().disable(515);
                    context.getActionRouter().disable(513);
                    context.getActionRouter().disable(514);
                    context.getActionRouter().disable(516);
                    context.getActionRouter().disable(517);
                    context.getActionRouter().disable(518);
                    context.getActionRouter().disable(297);
                    context.getActionRouter().disable(301);
                    context.getActionRouter().disable(298);
                    context.getActionRouter().disable(565);
                    context.getActionRouter().disable(566);
                } else if (objs.length == 1) {
                    if (objs[0] != null && objs[0].getObjectType() == 1) {
                        // Only missing values are filled: null text becomes empty and a zero font
                        // size becomes 24. Existing text and non-zero sizes are kept.
                        if ((context.getPageManager().defaultText == null)) {
                            context.getPageManager().defaultText = "";
                        }
                        if (context.getPageManager().fontSize == 0.0F) {
                            context.getPageManager().fontSize = 24.0F;
                        }
                    }
                }
            }
        }
    }

    public AppSystem getContext2() {
        return context;
    }

    public void setContext(AppSystem context) {
        // Replaces the context that every later method here uses.
        this.context = context;
    }

    public ShapeSyncListener getSettings() {
        // Creates one listener per instance on first use; getApplicationInfo(4112) returns this
        // same one.
        if (settings == null) {
            settings = new ShapeSyncListener();
        }
        return settings;
    }

    public boolean isModified() {
        // Returns false until getSettings has created the listener; after that, the listener's
        // isActive decides.
        if (settings != null) {
            return settings.isActive();
        } else {
            return false;
        }
    }

    // ---- the zoom box of the presentation bar (FormatActions.setZoomLevel) and its popups

    /** True while the zoom box shows the fit entry. */
    private static boolean fitZoomShown;

    /** The scale the zoom box shows (1 = 100%). */
    private static float zoomShown = 1.0F;

    /** The zoom box shows the fit entry. */
    public static void updateFitZoom() {
        // These fields are static, so one zoom display state is shared by every ToolbarState.
        fitZoomShown = true;
    }

    /** The zoom box shows the scale (1 = 100%). */
    public static void updateZoom(float scale) {
        // Showing a scale always clears the fit entry, so the two displays exclude each other.
        fitZoomShown = false;
        zoomShown = scale;
    }

    public static boolean isFitZoomShown() {
        return fitZoomShown;
    }

    public static float getZoomShown() {
        return zoomShown;
    }

    /** Closes the popup menus that are open (those registered with OfficeContext). */
    public static void closePopups() {
        // A null array and null entries are skipped. Each open popup is hidden with
        // setVisible(false), not disposed.
        java.awt.Component[] popups = OfficeContext.getPopups();
        for (int i = 0; popups != null && i < popups.length; i++) {
            if (popups[i] != null) {
                popups[i].setVisible(false);
            }
        }
    }
}
