package app.dragdrop;

import app.editor.toolstate.ToolStateController;
import app.editor.toolstate.TextDocumentView;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.ToolStateRouter;
import app.system.AppSystem;
import app.system.ActionTable;
import app.system.StateRefresher;
import app.system.CommandTarget;
import app.system.MessageDialog;
import app.system.ApplicationInfoProvider;
import app.ui.ThemeManager;
import app.ui.MenuButton;
import app.ui.SubMenu;
import app.ui.ColorPalette;
import app.ui.CommandAction;
import app.ui.grid.PanelItem;
import app.look.graphics.ColorDefaults;
import app.base.info.SystemInfo;
import app.common.docs.DocAccess;
import app.table.selection.TypeCodes;
import app.table.selection.DocumentData;
import app.table.selection.BitFlags;
import app.table.selection.NumberingStore;
import app.style.StylePanel;
import app.mailmerge.MailMergeController;
import app.table.features.view.ViewUpdater;
import app.table.features.clip.ClipHelper;
import app.formula.shared.DocumentSettings;
import app.dnd2.OfficeContext;
import app.sheet.util.SelectionUtil;
import app.sheet.util.LengthUnits;
import emo.commonkit.image.ImageUtils;
import shape.ops.CoordinateUtil;
import app.shape.group.ShapeTypes;
import emo.system.link.object.ObjectLinker;
import emo.system.link.sources.LinkSource;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import app.pageview.control.ProxyEditorContext;
import app.base.text.model.CalcContext;
import app.core.doc.record.ObjectRecord;
import app.editor.format.NumberFormatter;
import app.table.features.protection.TextObjectPath;
import app.table.features.styles.StyleLookup;
import app.table.layout.LayoutUtil;
import app.text.convert.TextPathResolver;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.system.link.ClipItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class ToolbarStateController extends ToolStateController {
    public ApplicationInfoProvider cachedHelper;

    @Override
    protected Object getPanelLabel(int panelIndex) {
        switch (panelIndex & 127) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 5:
                return "";
            case 6:
                return "";
            case 7:
            case 12:
                return "";
            case 9:
                return "";
            case 11:
                return "";
            case 13:
                return "";
            default:
                return null;
        }
    }

    @Override
    public Object getApplicationInfo(int requestType, Object param) {
        switch ((short) requestType) {
            case 4096:
                return new ChartHolder((ChangeLog) param, this.context);
            case 4097:
                return this;
            case 4105: {
                // the high half of requestType picks an entry; a negative index asks for the numeric values
                ChangeLog data = ((AppDocument) param).getEntry(200000);
                ChangeLog root;
                if (data != null && (root = data.getRoot()) != null) {
                    int idx = requestType >> 16;
                    if (idx < 0) {
                        int[] values = (int[]) DocumentData.getCellAt(root, 50, 1);
                        if (values != null && values.length != 0) {
                            return values;
                        }
                        int[] defaults = new int[2];
                        defaults[1] = 10;
                        return defaults;
                    }
                    String[] result = (String[]) DocumentData.getCellAt(root, 50, 0);
                    if (result != null && idx < result.length) {
                        String name = result[idx];
                        if (name != null) {
                            return name.substring(1);
                        }
                    }
                    return null;
                }
                return null;
            }
            case 4112:
                return "";

            case 4161:
                return (requestType >> 16) == -20 ? new short[0] : null;

            case 4165: {
                SubMenu menu = (SubMenu) param;
                int idx = requestType >> 16;
                String[] sheets;
                switch (idx) {
                    case 442:
                        AppLookup.getInstance().buildMenu(this.context, menu, idx, 2, 4, this.context.viewMode);
                        return null;
                    case 443:
                        AppLookup.getInstance().buildMenu(this.context, menu, idx, 2, 4, this.context.viewMode);
                        return null;
                    case 444:
                        AppLookup.getInstance().buildMenu(this.context, menu, idx, 2, 4, this.context.viewMode);
                        return null;
                    case 465: {
                        Object value = menu.getValue(9);
                        CommandAction colorAction = this.context.getToolStates().getAction(-2147483327);
                        ColorPalette.createMenuGroup(menu, "", "", null, colorAction,
                                value != null ? value : Boolean.TRUE, null, 1012531200)
                                .configure(colorAction, 1304, 15, 0, ColorDefaults.defaultForeground,
                                        ColorDefaults.defaultBackground, value);
                        return null;
                    }
                    case 711:
                    case 8359:
                        TextDocumentView sheet = AppLookup.getActiveView(this.context);
                        if (sheet == null) {
                            return null;
                        }

                        ArrayList<String> paths = ((MailMergeController) sheet.getContext().getHandler(7)).getUniqueNames();
                        if (paths == null) {
                            return null;
                        }
                        sheets = (String[]) paths.toArray(new String[paths.size()]);
                        if (sheets != null) {
                            int nSheet = sheets.length;
                            CommandAction saveAsListener = this.context.getToolStates().getAction(-2147483180);

                            for (int i = 0; i < nSheet; i++) {
                                menu.add(MenuButton.createWithListener(sheets[i], '\u0000', 0, saveAsListener));
                            }
                        } else {
                            MessageDialog.showErrorCode("");
                        }
                        return null;
                    default:
                        return null;
                }
            }

            case 4169:
                return param != null ? ((CommandTarget) param).queryValue(requestType >> 16 << 16 | 37, null) : null;

            case 4186:
                return this.cachedHelper != null ? this.cachedHelper
                        : (this.cachedHelper = new EditorInfoProvider(this.context, this));

            case 4224:
                ChartHolder.prepare(this.context);
                return null;
            case 4228: {
                CalcContext calc = AppLookup.getRegistry().findModel((ChangeLog) param);
                if (calc != null) {
                    TextDocumentView pv = AppLookup.getRegistry().findView(calc);
                    if (pv != null) {
                        ViewUpdater.update(pv);
                    }
                }
                return null;
            }
            case 4229: {
                ChangeLog[] objs = (ChangeLog[]) param;
                ChangeLog old = objs[0];
                ChangeLog newSheet = objs[1];
                TypeCodes.registerPair(old, newSheet);
                CalcContext calc = AppLookup.getRegistry().getContext(old);
                if (calc != null) {
                    AppLookup.getRegistry().removeModel(old);
                    calc.rebind(newSheet);
                    AppLookup.getRegistry().registerModel(newSheet, calc);
                }
                return null;
            }
            case 4230: {
                ChangeLog[] renameInfo = (ChangeLog[]) param;
                TypeCodes.registerPair(renameInfo[0], renameInfo[1]);
                return null;
            }
            case 4231: {
                Collection<ISolidObject> objList = app.awt.AwtContext.getObjects((ChangeLog) param);
                if (objList != null) {
                    Iterator<ISolidObject> it = objList.iterator();
                    CalcContext calc = AppLookup.getRegistry().findModel(((ChangeLog) param).getChangeLog());
                    while (it.hasNext()) {
                        app.draw.edit.ObjectAttacher.attach(null, calc, (ISolidObject) it.next());
                    }
                }
                return null;
            }
            case 4232: {
                TextDocumentView documentView2 = AppLookup.getActiveView(this.context);
                Collection<ISolidObject> objs2 = null;
                if (documentView2 != null) {
                    objs2 = app.awt.AwtContext.getObjects((ChangeLog) param);
                }
                if (objs2 != null) {
                    for (ISolidObject obj : objs2) {
                        app.draw.edit.ObjectAttacher.detach(obj);
                    }
                }
                return null;
            }
            default:
                return null;
        }
    }

    @Override
    public void completeCommand(int command, TextDocumentView view) {
        view.refresh();
    }

    @Override
    public void updateCommandState(int command, Object param, TextDocumentView view) {
        if (view != null) {
            int modeCode = computeSelectionCode(view);
            ActionTable table = this.context.getToolStates();
            StateRefresher router = this.context.getActionRouter();

            table.removeFlags(151, -9);
            table.removeFlags(783, -9);
            table.removeFlags(798, -9);
            table.removeFlags(799, -9);

            router.setMode(getModeCode(view, modeCode));
        }

        if (command < 0) {
            onDefaultCommand(view);
        } else if (view != null) {
            view.refresh();
        }
    }

    @Override
    protected void initDefaults() {
        if (defaultsApplied) {
            ActionTable table = this.context.getToolStates();
            table.setText(388, "");
            table.setSelected(82, true);
            table.setSelected(402, true);
            table.setSelected(403, true);
            table.setSelected(404, true);
            table.setSelected(405, true);
            SystemInfo info = SystemInfo.getInstance();
            table.setText(520, info.primaryText());
            table.setText(521, info.primaryText());
            table.setText(522, info.secondaryText());
            table.removeFlags(172, 536870912);
            table.setState(-40, 9);
            defaultsApplied = false;
        }
    }

    @Override
    protected int resolveCommandCode(TextDocumentView view) {
        int code = getCommandCode(view);
        if (code == -3 || code == -9 || code == -7 || code == -6 || code == -1 || code == -25 || code == -15
                || code == -4 || code == -10 || code == -17 || code == -18) {
            int modeCode = getSelectionModeCode(view);
            if (modeCode == 111 || modeCode == 110) {
                code = modeCode;
            }
        }
        return code;
    }

    @Override
    protected void applyCommandButtons(TextDocumentView view, int state) {
        ActionTable table = this.context.getToolStates();
        StateRefresher router = this.context.getActionRouter();

        switch (state) {
            case -106:
            case 105:
                table.applyFlagsForChars("",
                        8);
                router.include(384);
                router.include(320);
                break;
            case -29:
            case -19:
            case -8:
            case 7:
            case 18:
            case 28: {
                ISolidObject[] objs = SelectionUtil.filter(view.getMediator().getSelectedObjectsAndComment(2));

                if (isRestrictedObject(objs[0])) {
                    table.applyFlagsForChars("",
                            8);
                } else {
                    table.applyFlagsForChars("",
                            8);
                }

                router.include(384);

                if (state == 18 || state == -19) {
                    if (objs[0].getContentLock() == 1) {
                        clearContentLockFlags();
                    }
                }

                if (state == 28) {
                    objs = SelectionUtil.filter(objs);
                    if (objs[0].getParentObject() != null) {
                        router.include(158);
                    } else {
                        CalcContext cc = view.getContext();
                        if (TextPathResolver.resolve(TextObjectPath.getPath(cc, objs[0]), cc) != null) {
                            router.include(158);
                        } else {
                            router.exclude(158);
                        }
                    }
                }

                if (state == -29) {
                    router.exclude(158);
                }
                break;
            }
            case -25:
            case -9:
            case -7:
            case -6:
            case -1:
                table.applyFlagsForChars("", 8);
                if (state == -9) {
                    router.include(288);
                }
                break;
            case -23:
            case 22:
                table.applyFlagsForChars("",
                        8);
                router.include(384);
                break;
            case -22:
            case -16:
            case -2:
            case 1:
            case 15:
            case 21:
            case 112:
                table.applyFlagsForChars("",
                        8);
                router.include(384);
                if ((state == 21 || state == -22) && !this.context.getAutoShapeManager().objectInfo.isInCANVAS()) {
                    router.include(523);
                    router.include(524);
                    router.include(525);
                }
                if (state == 112) {
                    table.removeFlags(397, -9);
                    view.getRouter().clear();
                }
                if (state != 15 && state != -16) {
                    break;
                }
                table.removeFlags(154, -33);
                break;
            case -18:
            case -17:
            case -15:
            case -10:
            case -4:
                table.applyFlagsForChars("", 8);
                if (state == -18 && ThemeManager.osType == 1) {
                    table.removeFlags(552, 8);
                }
                if (state != -15 && state != -4) {
                    break;
                }
                router.include(136);
                break;
            case -3:
                table.applyFlagsForChars("", 8);
                router.include(384);
                router.include(110);
                break;
            case 0:
            case 5:
            case 6:
            case 8:
            case 24:
                table.applyFlagsForChars("",
                        8);
                if (state == 8) {
                    router.include(288);
                }
                break;
            case 2:
                table.applyFlagsForChars("",
                        8);
                router.include(141);
                router.include(384);
                break;
            case 3:
            case 9:
            case 14:
            case 16:
            case 17:
                table.applyFlagsForChars("",
                        8);

                if (state == 17 && ThemeManager.osType == 1) {
                    table.removeFlags(552, 8);
                }
                if (state == 14 || state == 3) {
                    router.include(136);
                }
                break;
            case 100:
            case 103:
                table.applyFlagsForChars("",
                        8);
                router.include(384);
                break;
            case 101:
                table.applyFlagsForChars("",
                        8);
                break;
            case 102:
                table.applyFlagsForChars("",
                        8);
                table.applyFlagsForChars("",
                        8);
                clearPresentationFlags();
                break;
            case 104: {
                table.applyFlagsForChars("",
                        8);
                IShapeMediator mediator = view.getMediator();
                ISolidObject[] objs_2 = null;
                if (mediator != null) {
                    objs_2 = mediator.getSelectedObjectsAndComment(2);
                }
                if (objs_2 != null && objs_2[0].getParentObject() == null) {
                    router.exclude(158);
                }
                router.include(384);
                break;
            }
            case 106:
                router.include(384);
                router.exclude(25);
                break;
            case 107:
                table.applyFlagsForChars("",
                        8);
                break;
            case 108:
            case 109:
                table.applyFlagsForChars("",
                        8);
                router.exclude(138);
                router.exclude(139);
                router.exclude(818);
                router.exclude(299);
                router.exclude(323);
                router.exclude(513);
                router.exclude(514);
                router.exclude(515);
                router.exclude(516);
                router.exclude(517);
                router.exclude(518);
                router.exclude(519);
                router.exclude(325);
                router.exclude(284);
                router.exclude(324);
                router.exclude(322);
                router.exclude(164);
                if (this.context.getAutoShapeManager().objectInfo.isEquationSingle()) {
                    router.include(288);
                }
                break;
            case 110:
                table.applyFlagsForChars("",
                        8);
                router.exclude(192);
                router.exclude(193);
                router.exclude(194);
                router.exclude(195);
                router.exclude(196);
                router.exclude(197);
                router.exclude(198);
                router.exclude(199);
                router.exclude(200);
                router.exclude(201);
                router.exclude(202);
                router.exclude(203);
                router.exclude(204);
                router.exclude(205);
                router.exclude(206);
                router.exclude(207);
                router.exclude(208);
                router.exclude(209);
                router.exclude(210);
                router.exclude(211);
                router.exclude(212);
                router.exclude(213);
                router.exclude(215);
                router.exclude(216);
                router.exclude(217);
                router.exclude(218);
                router.exclude(219);
                router.exclude(220);
                router.exclude(222);
                router.exclude(819);
                router.exclude(223);
                router.exclude(106);
                router.exclude(508);
                router.include(385);
                break;
            case 111:
                table.applyFlagsForChars("",
                        8);
                router.include(143);
                router.include(144);
                router.include(583);
                router.include(385);
                break;
            default:
                table.applyFlagsForChars("",
                        8);
                break;
        }

    }

    @Override
    public void refreshState(boolean force, TextDocumentView view) {
        initDefaults();
        TextDocumentView activeSheet = view;
        if (activeSheet == null) {
            return;
        }
        int state = resolveCommandCode(activeSheet);

        ActionTable table = this.context.getToolStates();
        StateRefresher router = this.context.getActionRouter();

        boolean flag = state == 18;
        if ((state == -19) || state == 7 || state == -8 || state == 104 || state == 28 | state == -29) {
            flag = true;
        }

        if (this.lastState != state || force || flag) {
            if ((isEditingCode(lastState)) && (!isEditingCode(state))) {
                table.maskFlags(-131073);
                table.maskFlags(-65537);
            }
            this.lastState = state;
            table.maskFlags(-9);

            applyCommandButtons(activeSheet, state);

            if (state < 0) {
                router.exclude(141);
            }

        }

        onStateRefreshed(activeSheet, state);
    }

    @Override
    protected void onStateRefreshed(TextDocumentView v, int state) {
        int panelMode;
        ActionTable table = this.context.getToolStates();
        StateRefresher router = this.context.getActionRouter();

        panelMode = AppLookup.getPanelMode(v.getContext());
        if (DocUtils.isTextEffectAt(v, v.getSelectionStart()) && panelMode == 2) {
            setPanelMode(0, v);
            table.setState(170, 1);
            applyLockFlags();
        } else {
            this.lastPanelMode = -1;
            setPanelMode(panelMode, v);
        }
        updateAdvancedFlags(v);

        if ((state == 18) || (state == -19)) {
            boolean flag = this.context.getAutoShapeManager().objectInfo.docFieldContentLocked();
            table.removeFlags(550, flag ? 8 : -9);

            table.removeFlags(551, 8);
        }

        onRefreshPanel(v, v.getPanelId());

        setViewMode(DocUtils.toViewMode(v.getContext().getViewSettings().layoutMode));

        updateSizeFlags(v);

        updateLayoutFlag(v);
        updateInkMarkState(v);

        updateClipFlag(v);

        onSelectionCleared(v);

        updateShapeEditCommands(state);

        setGraphicFlags(v.hasGraphics());

        boolean flag = canApplyCommand(v, state);
        BitFlags.updateStyles(this.context, flag);
        if (flag) {
            PanelItem panel = this.context.sessionState.getPanelInfo(256);
            if ((panel != null) && (panel instanceof StylePanel))
                ((StylePanel) panel).setDirty(true);
        }
        boolean docked = (v instanceof BaseStyledPane) && ((BaseStyledPane) v).isDocked();
        BitFlags.updateEditing(this.context, (v.getViewType() != 23) && (!docked));
        BitFlags.updateAll(this.context);
        boolean flag1 = isDoorEditable(v);
        v.getToolbar().setButtonEnabled(v, 0, flag1);

        boolean flag2 = canEditSelection(v);
        v.getToolbar().setButtonEnabled(v, 1, flag2);

        if (this.context.pendingRepaint) {
            boolean flag3 = this.context.getDocumentState().getFrameProperty(-1) != null;
            table.setSelected(686, flag3);
            if ((table.isChecked(686)) && (table.isChecked(686))) {
                table.removeFlags(687, -17);
                table.removeFlags(688, -17);
            }
        }

        v.getRouter().reset();
        v.getRouter().locate(v.getAnchor(), v.getSelectionStart(), v.getSelectionEnd());
        v.getRouter().update();
        v.getRouter().validate();

        applyModeFlags(v, state);

        if (state == 102) {
            v.getRouter().show();
            return;
        }
        if (isEditingCode(state)) {
            v.getRouter().clear();

            table.setEnabled(319, false);

            if (state != 106) {
                v.getMediator().setRibbonObjectData();
            }

        } else {
            ISolidObject[] objs = SelectionUtil.filter(v.getMediator().getSelectedObjects());
            v.getRouter().bindSelection(objs, state);

            table.setEnabled(20, true);
            table.setEnabled(21, true);
            router.include(25);
            if ((state == 110) && (v.getRouter().isShapeEditing())) {
                v.getRouter().clear();
            } else {
                v.getRouter().show();
            }

            if (ImageUtils.hasPicture(objs)) {
                router.include(288);
            }
        }

        if (ObjectLinker.isLinkingEnabled()) {
            LinkSource[] c = ObjectLinker.getSources(this.context);
            ObjectLinker.setAvailable(this.context, (c != null) && (c.length > 0));
        }
        onSelectionActivatedText(v, null);
    }

    private void applyModeFlags(TextDocumentView obj, int state) {
        ActionTable table = this.context.getToolStates();
        StateRefresher router = this.context.getActionRouter();
        int mask = 16;

        if (isEditingCode(state)) {
            ToolStateRouter t = obj.getRouter();
            if (t.isFrameEditing()) {
                table.removeFlags(151, ~mask);
                table.removeFlags(783, ~mask);
                table.removeFlags(798, ~mask);
                table.removeFlags(799, ~mask);

                table.setState(151, 7);
            } else if (t.isShapeEditing()) {
                table.removeFlags(151, mask);
                table.removeFlags(783, mask);
                table.removeFlags(798, mask);
                table.removeFlags(799, mask);
            } else {
                long cur = obj.getSelectionStart();
                if ((state != 100) && (
                        ((!AppLookup.isChartPosition(cur)) || (DocUtils.isTextEffectAt(obj, cur)))
                )) {
                    if (isLinkedContent(obj)) {
                        table.removeFlags(151, ~mask);
                        table.removeFlags(783, ~mask);
                        table.removeFlags(798, ~mask);
                        table.removeFlags(799, ~mask);
                        table.setState(151, 16);
                    } else {
                        table.removeFlags(151, mask);
                        table.removeFlags(783, mask);
                        table.removeFlags(798, mask);
                        table.removeFlags(799, mask);
                        table.setState(151, 1);
                    }
                } else {
                    table.removeFlags(151, ~mask);
                    table.removeFlags(783, ~mask);
                    table.removeFlags(798, ~mask);
                    table.removeFlags(799, ~mask);
                    router.setMode(getModeCode(obj, state));
                }
            }
        } else {
            int modeCode = computeSelectionCode(obj);
            table.removeFlags(151, ~mask);
            table.removeFlags(783, ~mask);
            table.removeFlags(798, ~mask);
            table.removeFlags(799, ~mask);
            router.setMode(getModeCode(obj, modeCode));
        }
    }

    private void updateInkMarkState(TextDocumentView v) {
        this.context.getToolStates().setEnabled(529, v.getMediator().getView().isInkMark());
        int mark = this.context.getToolStates().getState(526, -1);
        if (this.context.pendingRepaint) {
            if (mark == 2) {
                this.context.getToolStates().setState(526, 1);
            }
        } else if (mark == 1)
            this.context.getToolStates().setState(526, 2);
    }

    private int getModeCode(TextDocumentView obj, int state) {
        switch (state) {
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
            case -22:
            case 21: {
                ISolidObject[] objs_2 = SelectionUtil.filter(obj.getMediator().getSelectedObjectsAndComment(2));
                if (objs_2 != null && objs_2[0] != null && objs_2[0].isOrganization()) {
                    if (objs_2[0].isSmartArt()) {
                        return 2;
                    }
                    return 15;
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
                ISolidObject[] objs = SelectionUtil.filter(obj.getMediator().getSelectedObjectsAndComment(2));
                if (objs[0].getObjectType() == 1) {
                    return 2;
                }
                if (objs[0].getObjectType() == 7) {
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
            case -3:
            case 2:
                return 3;
            case -2:
            case 1:
                return 2;
            case 16:
                return -1;
            case 101:
            case 106:
                return -1;
            case 107:
                return 2;
            case 109:
                return 8;
            case 122:
                return 16;
            default:
                return 1;
        }
        return 5;
    }

    private void clearContentLockFlags() {
        StateRefresher router = this.context.getActionRouter();
        router.include(138);
        router.include(139);
        router.include(818);
        router.include(140);
        router.include(141);
        router.include(160);
        router.include(161);
        router.include(576);

        router.include(312);
        router.include(95);
        router.include(97);
        router.include(98);
        router.include(99);
        router.include(569);

        router.include(295);
        router.include(297);
        router.include(298);
        router.include(299);

        router.include(299);
        router.include(299);
        router.include(300);
        router.include(301);
        router.include(312);
        router.include(310);
        router.include(313);
        router.include(314);
        router.include(311);
        router.include(317);
        router.include(318);
        router.include(319);
        router.include(321);

        router.include(322);
        router.include(323);
        router.include(324);
        router.include(576);
        router.include(325);
        router.include(325);
        router.include(513);
        router.include(514);
        router.include(515);
        router.include(516);
        router.include(517);
        router.include(518);
        router.include(519);

        router.include(116);
        router.include(117);
        router.include(118);
        router.include(119);
        router.include(124);
        router.include(125);
        router.include(128);
        router.include(130);

        router.include(131);
        router.include(130);
        router.include(133);
        router.include(121);
        router.include(571);
        router.include(113);
    }

    private void applyLockFlags() {
        final int flag = 536870912;
        final ActionTable table = this.context.getToolStates();

        table.removeFlags(163, flag);
        table.removeFlags(394, flag);
        table.removeFlags(142, flag);
        table.removeFlags(793, flag);
        table.removeFlags(128, flag);
        table.removeFlags(400, flag);
        table.removeFlags(399, flag);
        table.removeFlags(414, flag);
        table.removeFlags(295, flag);
        table.removeFlags(152, flag);
        table.removeFlags(104, flag);
        table.removeFlags(103, flag);
        table.removeFlags(526, flag);
        table.removeFlags(527, flag);
        table.removeFlags(360, flag);
        table.removeFlags(366, flag);
        table.removeFlags(367, flag);
        table.removeFlags(528, flag);
        table.removeFlags(529, flag);
        table.removeFlags(510, flag);
        table.removeFlags(398, flag);
    }

    private void clearPresentationFlags() {
        StateRefresher router = this.context.getActionRouter();
        router.exclude(110);
        router.exclude(81);
        router.exclude(138);
        router.exclude(295);
        router.exclude(297);
        router.exclude(298);

        router.exclude(299);

        router.exclude(322);

        router.exclude(73);
        router.exclude(66);
        router.exclude(21);
        router.exclude(20);
        router.exclude(22);
        router.exclude(339);
        router.exclude(154);
        router.exclude(40);

        router.exclude(38);
        router.include(216);
        router.exclude(58);

        router.exclude(18);
        router.exclude(19);
        router.exclude(338);
        router.exclude(513);
        router.exclude(515);
        router.exclude(516);
    }

    public void updateAdvancedFlags(TextDocumentView v) {
        if ((v instanceof BaseStyledPane)) {
            int BIN_LENGTH_MASK = 4;
            boolean flag = ((BaseStyledPane) v).isDocked();
            ActionTable table = this.context.getToolStates();

            this.context.editorManager.setAvailable(10, !flag);

            if (!flag) {
                table.maskFlags(~BIN_LENGTH_MASK);

                table.removeFlags(115, ~BIN_LENGTH_MASK);
                table.removeFlags(762, ~BIN_LENGTH_MASK);

                table.removeFlags(587, ~BIN_LENGTH_MASK);
                table.removeFlags(586, ~BIN_LENGTH_MASK);
                table.removeFlags(584, ~BIN_LENGTH_MASK);
                table.removeFlags(585, ~BIN_LENGTH_MASK);
            } else {
                table.applyFlagsForChars("",
                        BIN_LENGTH_MASK);

                table.removeFlags(115, BIN_LENGTH_MASK);
                table.removeFlags(762, BIN_LENGTH_MASK);

                table.removeFlags(587, BIN_LENGTH_MASK);
                table.removeFlags(586, BIN_LENGTH_MASK);
                table.removeFlags(584, BIN_LENGTH_MASK);
                table.removeFlags(585, BIN_LENGTH_MASK);
            }
        }
    }

    @Override
    public void setPanelMode(int mode, TextDocumentView v) {
        ActionTable table = this.context.getToolStates();

        table.setState(170, mode > 0 ? 1 : 0);
        if (this.lastPanelMode == mode) {
            return;
        }
        this.lastPanelMode = mode;
        boolean readEnable = false;

        if (mode == 0) {
            table.maskFlags(-536870913);

            readEnable = true;
        } else if (mode == 3) {
            table.applyFlagsForChars("",
                    536870912);

            table.applyFlagsForChars("",
                    536870912);
            if ((mode == 3) && (v.isReadOnly())) {
                table.removeFlags(170, 536870912);
                table.removeFlags(526, -536870913);
                table.removeFlags(527, -536870913);
                table.removeFlags(360, -536870913);
                table.removeFlags(366, -536870913);
                table.removeFlags(367, -536870913);
                table.removeFlags(529, -536870913);
            }
        } else if (mode == 2) {
            table.applyFlagsForChars("",
                    536870912);

            table.removeFlags(82, -536870913);
        } else if ((mode == 6) || (mode == 7)) {
            table.maskFlags(-536870913);

            if (DocUtils.isModeRestricted(v, mode)) {
                table.applyFlagsForChars("",
                        536870912);
            } else {
                table.applyFlagsForChars("",
                        536870912);
                table.removeFlags(114, mode == 2 ? -536870913 : 536870912);
                table.removeFlags(392, mode == 2 ? -536870913 : 536870912);
                table.removeFlags(393, mode == 2 ? -536870913 : 536870912);
            }
        } else if (mode == 1) {
            table.applyFlagsForChars("",
                    536870912);

            readEnable = true;
        } else if (mode == 4) {
            table.applyFlagsForChars("",
                    536870912);
        }

        table.setEnabled(-44, mode != 4);

        boolean writeEnable = (mode != 2) && (mode != 3) && (mode != 6) && (mode != 7);
        table.setEnabled(23, writeEnable);
        table.setEnabled(-30, writeEnable);


        table.setEnabled(681, mode == 0);

        boolean endEnable = (mode == 3) || (mode == 6) || (mode == 7);

        table.setEnabled(-36, !endEnable);

        table.setEnabled(-37, !endEnable);
        table.setEnabled(-35, !endEnable);

        table.setEnabled(-29, !endEnable);

        table.setEnabled(-65, writeEnable);
        table.setEnabled(-16, writeEnable);

        table.setEnabled(667, readEnable);
        table.setEnabled(677, readEnable);
        table.setEnabled(668, readEnable);

        table.setEnabled(669, readEnable);
        table.setEnabled(670, readEnable);

        table.setEnabled(671, readEnable);
        table.setEnabled(672, readEnable);
        table.setEnabled(673, readEnable);

        table.setEnabled(674, readEnable);
        table.setEnabled(675, readEnable);
        table.setEnabled(676, readEnable);
    }

    @Override
    public void onRefreshPanel(TextDocumentView v, int panelId) {
        if (v == null) {
            return;
        }
        if (this.lastSelectionState == panelId) {
            return;
        }
        ActionTable table = this.context.getToolStates();

        if (((this.lastSelectionState == 1) || (this.lastSelectionState == -1) || (this.lastSelectionState == 5)) && ((panelId == 0) || (panelId == 2)) && (this.context.editorManager.isOptionOn(23))) {
            this.context.editorManager.setOption(23, false);
        }
        if ((panelId == 5) && (this.context.editorManager.isOptionOn(23))) {
            this.context.editorManager.setOption(23, false);
        }
        this.lastSelectionState = panelId;

        if (!AppSystem.exiting) {
            this.context.editorManager.setAvailable(23, true);
        }
        ChartHolder p = v instanceof BaseStyledPane ? DocUtils.getHolder((BaseStyledPane) v) : null;
        if ((p != null) && (p.getComponent() != null)) {
            boolean flag = (panelId != 23) && (panelId != 5) && (panelId != 25);
            if (flag) {
                p.getComponent().setVisible(true);
            } else {
                p.getComponent().setVisible(false);
            }
        }

        table.maskFlags(-4194305);
        table.removeFlags(549, 4194304);
        switch (panelId) {
            case 0:
            case 5:
                table.applyFlagsForChars("\u01c2\u01c3\u01c4\u01c5\u01c8\u01c9\u01ca",
                        4194304);
                this.context.getPageManager().setMode(16);
                break;
            case 1:
                this.context.getPageManager().setMode(17);
                table.applyFlagsForChars("", 4194304);

                this.context.editorManager.setOption(23, true);
                break;
            case 2:
                table.applyFlagsForChars("",
                        4194304);

                this.context.getPageManager().setMode(18);
                break;
            case 23:
                if (AppLookup.getPanelMode(v.getContext()) == 5) {
                    table.removeFlags(58, 4194304);
                    table.removeFlags(57, 4194304);
                    table.removeFlags(660, 4194304);
                    table.removeFlags(662, 4194304);
                    v.getRouter().setActive(v, false);
                } else {
                    table.removeFlags(549, ~4194304);
                }
                table.applyFlagsForChars("",
                        4194304);

                table.applyFlagsForChars("",
                        4194304);

                table.applyFlagsForChars("",
                        4194304);

                table.removeFlags(73, ~4194304);
                table.removeFlags(152, ~4194304);
                table.removeFlags(185, ~4194304);
                table.removeFlags(42, ~4194304);

                table.removeFlags(65, ~4194304);
                break;
            case 25:
                this.context.getPageManager().setMode(19);
                table.applyFlagsForChars("",
                        4194304);

                break;
            default:
                break;
        }
    }

    @Override
    public void setGraphicFlags(boolean flag) {
        ActionTable table = this.context.getToolStates();
        int BIN_LENGTH_MASK = flag ? 16384 : -16385;
        table.removeFlags(105, BIN_LENGTH_MASK);
        table.removeFlags(94, BIN_LENGTH_MASK);
        table.removeFlags(101, BIN_LENGTH_MASK);
        table.removeFlags(110, BIN_LENGTH_MASK);
        table.removeFlags(112, BIN_LENGTH_MASK);
        table.removeFlags(92, BIN_LENGTH_MASK);
        table.removeFlags(122, BIN_LENGTH_MASK);
        table.removeFlags(125, BIN_LENGTH_MASK);
        table.removeFlags(571, BIN_LENGTH_MASK);
        table.removeFlags(140, BIN_LENGTH_MASK);
        table.removeFlags(820, BIN_LENGTH_MASK);
        table.removeFlags(191, BIN_LENGTH_MASK);
        table.removeFlags(569, BIN_LENGTH_MASK);
        table.removeFlags(121, BIN_LENGTH_MASK);
    }

    @Override
    public void onInitView(TextDocumentView v) {
        ProxyEditorContext pv = AppLookup.getProxy(v);
        boolean isEditable = true;
        if (pv != null) {
            isEditable = !pv.isReadOnly();
        }
        boolean isSlice = !((v instanceof BaseStyledPane) && ((BaseStyledPane) v).isDocked())
                && DocAccess.isEnabled(this.context);

        int mask = 8388608;

        int wMask = isSlice ? ~mask : mask;
        int rMask = (isSlice) && (!isEditable) ? ~mask : mask;

        ActionTable table = this.context.getToolStates();
        table.removeFlags(184, rMask);
        table.removeFlags(183, wMask);
        table.removeFlags(185, wMask);
    }

    @Override
    public void applyMenuBits(int mode) {
        int BIN_LENGTH_MASK = 1048576;
        Object obj = null;

        ActionTable table = this.context.getToolStates();
        switch (mode) {
            case -4:
                table.applyFlagsForChars("",
                        ~BIN_LENGTH_MASK);

                table.applyFlagsForChars("",
                        ~BIN_LENGTH_MASK);

                table.applyFlagsForChars("",
                        ~BIN_LENGTH_MASK);

                table.applyFlagsForChars("",
                        ~BIN_LENGTH_MASK);

                break;
            case -3:
                table.applyFlagsForChars("",
                        ~BIN_LENGTH_MASK);

                AppLookup.setShowing(this.context, false);
                break;
            case -2:
                table.applyFlagsForChars("",
                        BIN_LENGTH_MASK);

                break;
            case -1:
                table.applyFlagsForChars("",
                        ~BIN_LENGTH_MASK);

                table.applyFlagsForChars("",
                        ~BIN_LENGTH_MASK);

                table.applyFlagsForChars("",
                        ~BIN_LENGTH_MASK);

                table.applyFlagsForChars("",
                        ~BIN_LENGTH_MASK);

                break;
            case 0:
                table.applyFlagsForChars("",
                        BIN_LENGTH_MASK);

                table.applyFlagsForChars("",
                        BIN_LENGTH_MASK);

                table.applyFlagsForChars("",
                        BIN_LENGTH_MASK);

                table.applyFlagsForChars("",
                        BIN_LENGTH_MASK);

                table.removeFlags(9, ~BIN_LENGTH_MASK);
                table.removeFlags(55, ~BIN_LENGTH_MASK);
                table.removeFlags(56, ~BIN_LENGTH_MASK);
                table.removeFlags(81, ~BIN_LENGTH_MASK);

                table.removeFlags(81, ~BIN_LENGTH_MASK);
                table.removeFlags(416, ~BIN_LENGTH_MASK);
                table.removeFlags(42, BIN_LENGTH_MASK);
                table.removeFlags(385, ~BIN_LENGTH_MASK);

                table.removeFlags(379, ~BIN_LENGTH_MASK);
                table.removeFlags(380, ~BIN_LENGTH_MASK);
                table.removeFlags(381, ~BIN_LENGTH_MASK);
                table.removeFlags(382, ~BIN_LENGTH_MASK);
                table.removeFlags(383, ~BIN_LENGTH_MASK);
                table.removeFlags(384, ~BIN_LENGTH_MASK);
                table.removeFlags(367, ~BIN_LENGTH_MASK);
                table.removeFlags(151, ~BIN_LENGTH_MASK);
                table.removeFlags(783, ~BIN_LENGTH_MASK);
                table.removeFlags(798, ~BIN_LENGTH_MASK);
                table.removeFlags(799, ~BIN_LENGTH_MASK);
                table.removeFlags(386, ~BIN_LENGTH_MASK);
                table.removeFlags(387, ~BIN_LENGTH_MASK);
                table.removeFlags(291, ~BIN_LENGTH_MASK);
                table.removeFlags(355, ~BIN_LENGTH_MASK);
                table.removeFlags(523, ~BIN_LENGTH_MASK);
                table.removeFlags(524, ~BIN_LENGTH_MASK);
                table.removeFlags(525, ~BIN_LENGTH_MASK);
                break;
            case 1:
                table.applyFlagsForChars("",
                        ~BIN_LENGTH_MASK);

                table.removeFlags(492, BIN_LENGTH_MASK);
                table.removeFlags(134, BIN_LENGTH_MASK);
                table.removeFlags(552, BIN_LENGTH_MASK);
                table.removeFlags(578, ~BIN_LENGTH_MASK);
                break;
            case 2:
                table.applyFlagsForChars("",
                        BIN_LENGTH_MASK);

                this.context.editorManager.setAvailable(23, false);
                break;
            case 3:
                table.applyFlagsForChars("",
                        BIN_LENGTH_MASK);

                table.applyFlagsForChars("",
                        BIN_LENGTH_MASK);

                table.applyFlagsForChars("",
                        BIN_LENGTH_MASK);

                table.applyFlagsForChars("",
                        BIN_LENGTH_MASK);

                table.removeFlags(15, BIN_LENGTH_MASK);
                table.removeFlags(764, BIN_LENGTH_MASK);
                table.removeFlags(78, BIN_LENGTH_MASK);
                table.removeFlags(76, ~BIN_LENGTH_MASK);
                table.removeFlags(571, BIN_LENGTH_MASK);
                table.removeFlags(85, BIN_LENGTH_MASK);
                table.removeFlags(177, BIN_LENGTH_MASK);
                table.removeFlags(221, BIN_LENGTH_MASK);
                table.removeFlags(168, BIN_LENGTH_MASK);
                table.removeFlags(42, BIN_LENGTH_MASK);
                table.removeFlags(186, BIN_LENGTH_MASK);
                table.removeFlags(66, BIN_LENGTH_MASK);
                break;
        }
    }

    @Override
    public void setViewMode(int viewMode) {
        if (toStateIndex(this.lastViewMode) == toStateIndex(viewMode)) {
            return;
        }
        this.lastViewMode = viewMode;

        ActionTable table = this.context.getToolStates();

        int index = -2097153;
        table.maskFlags(index);

        this.lastViewMode = viewMode;

        String titleText = "";
        switch (viewMode) {
            case 1:
            case 2:
                titleText = "";
                break;
            case 3:
            case 4:
                titleText = "";
                if ((this.context.getShapeMediator().getView().isInkMark()))
                    this.context.getShapeMediator().endInkMark();
                break;
            case 0:
                return;
            default:
                table.maskFlags(index);
                break;
        }

        table.applyFlagsForChars(titleText, 2097152);
    }

    @Override
    public void onSelectionCleared(TextDocumentView v) {
        CalcContext ctx = v.getContext();

        boolean mode = this.context.getToolStates().isChecked(178);
        int BIN_LENGTH_MASK = 16777216;
        ActionTable table = this.context.getToolStates();
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;
        int emabled = 1;
        if ((mode) && (((ctx.getHandler(7) != null)) || (DocumentData.getCellAt(ctx.getChangeLog(), 106, 0) != null))) {
            MailMergeController helper = (MailMergeController) ctx.getHandler(7);
            flag1 = helper.hasMainDocument();
            if (flag1) {
                flag2 = helper.hasDataSource();
            }
            if (flag2) {
                flag3 = helper.isMergeEnabled();
            }
            int hasMainDoc = flag1 ? ~BIN_LENGTH_MASK : BIN_LENGTH_MASK;
            int hasDDF = flag2 ? ~BIN_LENGTH_MASK : BIN_LENGTH_MASK;
            int canConnect = (ThemeManager.osType == 0) && (helper.canConnect()) && (flag2) ? ~BIN_LENGTH_MASK : BIN_LENGTH_MASK;

            table.removeFlags(468, hasMainDoc);
            table.removeFlags(469, hasDDF);
            table.setSelected(469, flag3);

            table.removeFlags(470, hasMainDoc);
            table.removeFlags(471, ~BIN_LENGTH_MASK);
            table.removeFlags(472, hasMainDoc);

            table.removeFlags(473, hasDDF);
            table.removeFlags(474, hasDDF);
            table.removeFlags(475, hasDDF);

            table.removeFlags(476, canConnect);
            emabled = helper.getCurrentRecord();
        } else {
            table.removeFlags(468, BIN_LENGTH_MASK);
            table.removeFlags(469, BIN_LENGTH_MASK);
            table.setSelected(469, false);

            table.removeFlags(470, BIN_LENGTH_MASK);
            table.removeFlags(471, ~BIN_LENGTH_MASK);
            table.removeFlags(472, BIN_LENGTH_MASK);

            table.removeFlags(473, BIN_LENGTH_MASK);
            table.removeFlags(474, BIN_LENGTH_MASK);
            table.removeFlags(475, BIN_LENGTH_MASK);

            table.removeFlags(476, BIN_LENGTH_MASK);
        }

        table.setItemValue(470, 7, 0, emabled);
    }

    @Override
    public void updateShapeEditCommands(int state) {
        int Operated = 8;
        ActionTable table = this.context.getToolStates();
        table.removeFlags(587, Operated);
        table.removeFlags(586, Operated);
        table.removeFlags(584, Operated);
        table.removeFlags(585, Operated);
        if (state != 7 && state != -8 && state != 100) {
            return;
        }

        final IShapeMediator mediator = this.context.getShapeMediator();
        if (mediator == null || mediator.getSelectedObjects() == null) {
            return;
        }

        ISolidObject[] _objs = SelectionUtil.filter(mediator.getSelectedObjects());
        if ((_objs == null) || (_objs[0] == null) || (_objs[0].isGroup())) {
            return;
        }

        if (_objs[0].getNodeType() != 0) {
            table.removeFlags(587, Operated);
            table.removeFlags(586, Operated);
            table.removeFlags(584, Operated);
            table.removeFlags(585, Operated);
        } else {
            if (ImageUtils.canReset(_objs[0])) {
                table.removeFlags(587, ~Operated);
                table.setState(587, 0);
            }

            switch (ImageUtils.getShapeKind(_objs[0])) {
                case 0:
                    if (this.context.pendingRepaint) {
                        table.setState(587, 1);
                        table.removeFlags(587, ~Operated);
                    }
                    table.removeFlags(586, ~Operated);

                    table.removeFlags(584, ~Operated);
                    table.removeFlags(585, ~Operated);
                    break;
                case 1:
                    if (this.context.pendingRepaint) {
                        table.setState(587, 1);
                        table.removeFlags(587, ~Operated);
                    }
                    table.removeFlags(586, ~Operated);
                    table.removeFlags(585, ~Operated);
                    break;
                case 2:
                    table.removeFlags(584, ~Operated);
                default:
                    break;
            }
        }
    }

    @Override
    public void onSelectionActivated(TextDocumentView v) {
        onSelectionActivatedText(v, null);
    }

    @Override
    public void onSelectionActivatedText(TextDocumentView v, String _id) {
        CalcContext calc = v.getContext();
        NumberingStore store = NumberingStore.of(calc);
        String[] _nodeIds = null;
        if ((_id == null) && (this.pendingText == null)) {
            this.pendingText = "";
        } else {
            if ((_id != null) && (this.pendingText != null)) {
                if (this.pendingText.equals(_id))
                    return;
                this.pendingText = _id;
            }
        }

        if (this.pendingText.equals("")) {
            _nodeIds = NumberingStore.of(calc).getParagraphStyleNames();
        } else if (this.pendingText.equals("")) {
            _nodeIds = NumberingStore.of(calc).getCustomStyleNames();
        } else if (this.pendingText.equals("")) {
            _nodeIds = NumberingStore.of(calc).getUsedStyleNames();
        } else if (this.pendingText.equals("")) {
            _nodeIds = NumberingStore.of(calc).getAllStyleNames();
        }

        if (_nodeIds == null) {
            return;
        }

        int len = _nodeIds.length;
        float[] values = new float[len];
        String[] useCase = new String[len];

        this.properties = this.properties == null ? new Hashtable<>() : this.properties;
        DocumentSettings ds = new DocumentSettings();
        for (int i = 0; i < _nodeIds.length; i++) {
            if (_nodeIds[i] != null) {
                ds.setAttributes(store.getStyleAttributes(_nodeIds[i]));
                values[i] = store.getFontSize(ds);
                String tmp = "";
                if (values[i] < 10.0F)
                    tmp = " ";
                useCase[i] = AppLookup.replace(new StringBuilder(String.valueOf(tmp)).append((int) values[i]).toString(), LengthUnits.getSeparator(), " ");

                int lv = store.getLevel(_nodeIds[i]);

                int numId = store.getNumberingId(ds);
                byte indent = store.getIndentLevel(ds);
                if ((numId >= 0) && (indent >= 0)) {
                    for (int k = 0; k < indent; k++) {
                        useCase[i] = useCase[i].concat(" ");
                    }
                    Object textText = StyleLookup.getLabel(calc, lv);
                    if ((textText instanceof String))
                        useCase[i] = useCase[i].concat((String) textText);
                }

                useCase[i] = useCase[i].concat(new StringBuilder("  ").append(_nodeIds[i]).append("  ").toString());
                this.properties.put(useCase[i], _nodeIds[i]);
            }
        }
        ActionTable table = this.context.getToolStates();
        table.setItems(295, "", _nodeIds);
        table.setItems(295, "", useCase);
    }

    private int getSelectionModeCode(TextDocumentView v) {
        IShapeMediator mediator = v.getMediator();
        ISolidObject[] objects = mediator.getSelectedObjectsAndComment(2);
        if (objects == null) {
            return -1;
        }
        if (mediator.getView().getEditMode() == 1) {
            int ch = objects[0].getObjectType();
            if ((ch == 7) || (ch == 1) || (ch == 22) || (ch == 23)) {
                return -1;
            }
            long cur = DocUtils.positionOf(v.getContext(), objects);
            if (DocUtils.isTextEffectAt(v, cur)) {
                return 111;
            }
            if (AppLookup.isChartPosition(cur)) {
                return 110;
            }
        }
        return -1;
    }

    private void updateSizeFlags(TextDocumentView v) {
        ISolidObject[] objs = SelectionUtil.filter(v.getMediator().getSelectedObjectsAndComment(2));
        int flag = 8;

        ActionTable table = this.context.getToolStates();

        if (objs == null) {
            table.removeFlags(385, flag);

            return;
        }

        for (int i = 0; i < objs.length; i++) {
            if (((ShapeTypes.isOpenPath(objs[i].getShapeType())) && (ImageUtils.isFreeform(objs[i].getShapeType()))) ||
                    (ImageUtils.isConnector(objs[i].getShapeType(), false))) {
                table.removeFlags(385, flag);
                return;
            }
        }

        table.removeFlags(385, ~flag);

        applyGroupCommands(objs, v, flag);
    }

    @Override
    protected void applyGroupCommands(ISolidObject[] selected, TextDocumentView v, int flags) {
        ActionTable table = this.context.getToolStates();

        if (selected[0] != null && selected[0].getParentObject() != null) {
            table.removeFlags(385, flags);
        }

        int modeCode = getSelectionModeCode(v);
        if ((modeCode == 110) || (modeCode == 111)) {
            table.removeFlags(385, flags);
        }

        if (selected.length > 1) {
            table.removeFlags(385, flags);
        }
    }

    private void updateLayoutFlag(TextDocumentView v) {
        ISolidObject[] objs = SelectionUtil.filter(v.getMediator().getSelectedObjectsAndComment(2));
        if (objs == null) return;
        byte type = (byte) objs[0].getLayoutType();
        for (int i = 1; i < objs.length; i++)
            if (objs[i].getLayoutType() != type) {
                type = -1;
            }
        this.context.getToolStates().setState(385, mapPanelIndex(type));
    }

    @Override
    public int mapPanelIndex(int type) {
        switch (type) {
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 1:
                return 5;
            case 2:
                return 6;
            case 0:
                return 1;
            case 6:
                return 0;
        }
        return -1;
    }

    @Override
    public int getCommandCode(TextDocumentView v) {
        return editCode(v, true);
    }

    private int editCode(TextDocumentView v, boolean group) {
        IShapeMediator mediator = v.getMediator();

        if (mediator == null) {
            return 106;
        }
        int mode = mediator.getView().getEditMode();
        ISolidObject[] objs = SelectionUtil.filter(mediator.getSelectedObjectsAndComment(2));
        if (objs != null) {
            if (mode == 0) {
                if (objs.length == 1) {
                    int ch = objs[0].getObjectType();
                    if (ch == 22) {
                        if (group) {
                            objs = SelectionUtil.expand(objs);

                            switch (getDataTypeKind(objs)) {
                                case 0:
                                    return 107;
                                case 1:
                                    return 108;
                                case 2:
                                    return 109;
                            }

                        }

                    } else if (ch == 1) {
                        if ((objs[0].getDataByPointer() instanceof EmbeddedContent)) {
                            ch = 7;
                        } else if (objs[0].isInkMark()) {
                            ch = 105;
                        }
                    }
                    if (objs[0].getLayoutType() == 6) {
                        return ~ch;
                    }
                    return ch;
                }

                switch (getDataTypeKind(SelectionUtil.expand(objs))) {
                    case 0:
                        return 107;
                    case 1:
                        return 108;
                    case 2:
                        return 109;
                }

            } else {
                if (mode == 2) {
                    return 102;
                }
                if (mode == 1) {
                    int obType = objs[0].getObjectType();
                    if ((obType == 7) || (obType == 1) || (obType == 22)) {
                        return 100;
                    }
                    if (obType == 23) {
                        return 101;
                    }
                    if (obType == 18) {
                        return 103;
                    }
                    if (obType == 28) {
                        return 104;
                    }
                    return ~obType;
                }
                if (mode == 5) {
                    return 113;
                }
            }
            return 106;
        }
        if (mode == 5) {
            return 113;
        }
        ToolStateRouter t = v.getRouter();
        if ((t.isShapeEditing()) || (t.isFrameEditing())) {
            if (AppLookup.isChartPosition(v.getSelectionStart())) {
                return 100;
            }
            if (DocUtils.isTextEffectAt(v, v.getSelectionStart())) {
                return 101;
            }

            if (t.isCanvasEditing()) {
                return 112;
            }
        }
        return 106;
    }

    private int computeSelectionCode(TextDocumentView v) {
        IShapeMediator mediator = v.getMediator();
        if (mediator == null) {
            return 106;
        }
        ISolidObject[] _objs = mediator.getSelectedObjectsAndComment(2);
        int mode = mediator.getView().getEditMode();
        ISolidObject[] objs = SelectionUtil.filter(_objs);
        if (objs != null) {
            if (mode == 0) {
                if (objs.length == 1) {
                    int ch = objs[0].getObjectType();
                    if (objs[0].isInkMark()) {
                        ch = 105;
                    }
                    if (objs[0].getLayoutType() == 6) {
                        return ~ch;
                    }
                    return ch;
                }
                ISolidObject[] data = SelectionUtil.expand(objs);
                int hz = getUniformKind(data);
                if (hz == 0) {
                    int ch = data[0].getObjectType();
                    if (data[0].isInkMark()) {
                        ch = 105;
                    }
                    return ch;
                }
                if (hz == 1)
                    return 108;
            } else {
                if (mode == 2)
                    return 102;
                if (mode == 1) {
                    int obType = objs[0].getObjectType();
                    if ((obType == 7) || (obType == 1) || (obType == 22)) {
                        return 100;
                    }
                    if (obType == 23) {
                        return 101;
                    }
                    if (obType == 18) {
                        return 103;
                    }
                    if (obType == 28) {
                        return 104;
                    }
                    return ~obType;
                }
            }
            return 106;
        }
        if (v.getRouter().isCanvasEditing()) {
            return 112;
        }
        if (isLinkedContent(v)) {
            return 122;
        }
        return 106;
    }

    private boolean isLinkedContent(TextDocumentView v) {
        if (v.getLinkIndex() >= 0L) {
            return true;
        }
        ObjectRecord rec = LayoutUtil.findRecord(v, v.getSelectionStart(), false);
        if ((rec != null) && (rec.getType() == 66))
            return true;
        return false;
    }

    @Override
    public int getDataTypeKind(ISolidObject[] data) {
        int num = 0;
        for (int i = 0; i < data.length; i++) {
            if ((!isRestrictedObject(data[i])) && (data[i].getDataByPointer() instanceof EmbeddedContent)) {
                num++;
            }
        }
        if (num == 0)
            return 0;
        if (num == data.length)
            return 2;
        if ((num > 0) && (num < data.length))
            return 1;
        return -1;
    }

    private boolean isRestrictedObject(ISolidObject obj) {
        if (!ImageUtils.isLocked(obj)) return false;
        return !NumberFormatter.isAllowed(obj);
    }

    @Override
    public int getUniformKind(ISolidObject[] data) {
        int ch = data[0].getObjectType();
        if (data[0].isInkMark()) {
            ch = 105;
        }
        for (int i = 1; i < data.length; i++) {
            int nextCh = data[i].getObjectType();
            if (data[i].isInkMark()) {
                nextCh = 105;
            }
            if (ch != nextCh) {
                return 1;
            }
        }
        return 0;
    }

    private int toStateIndex(int viewMode) {
        if (viewMode == 5) {
            return 3;
        }
        if ((viewMode == 3) || (viewMode == 4)) {
            return 2;
        }
        if ((viewMode == 1) || (viewMode == 2)) {
            return 1;
        }
        if (viewMode == 0) {
            return 0;
        }
        return -1;
    }

    @Override
    protected boolean isEditingCode(int code) {
        return (code == 106) || (code == 100) || (code == 101) || (code == 104) || (code == 102) || (code == 103) || (code == 112);
    }

    private void updateClipFlag(TextDocumentView v) {
        boolean flag = false;
        CalcContext ctx = v.getContext();
        int BIN_LENGTH_MASK = 524288;
        int mask = BIN_LENGTH_MASK;
        if ((ctx.getModule(15) != null)) {
            ClipHelper helper = (ClipHelper) ctx.getModule(15);
            AppSystem app = v.getSystem();
            ClipItem clip = app.getClipboard().getClipItem(app, 0);
            boolean flag1 = (clip != null) && (clip.getMainControl() == app);

            flag = (flag1) && (helper.canPaste());
            mask = flag ? ~BIN_LENGTH_MASK : BIN_LENGTH_MASK;
        }
        this.context.getToolStates().removeFlags(27, mask);
    }

    @Override
    public boolean canApplyCommand(TextDocumentView v, int code) {
        boolean graphicsEdit = code == 102;
        int lineType = v.getViewType();
        int panelMode = AppLookup.getPanelMode(v.getContext());
        return (lineType != 23) && (panelMode != 2) && (panelMode != 3) && (panelMode != 6) && (!graphicsEdit) && (panelMode != 7);
    }

    @Override
    public boolean canEditSelection(TextDocumentView v) {
        return (v.getViewType() != 23);
    }

    @Override
    public boolean isDoorEditable(TextDocumentView v) {
        return (v.getSystem().getDocumentState().status != -1) && (v.getSystem().getDocumentState().status != 2);
    }

    @Override
    public void setFlagBit(int action, boolean isSet) {
        int BIN_LENGTH_MASK = 131072;
        int flag = isSet ? ~BIN_LENGTH_MASK : BIN_LENGTH_MASK;
        this.context.getToolStates().removeFlags(action, flag);
    }

    @Override
    public void setSharedFlag(boolean flag) {
        ToolbarStateController.sharedFlag = flag;
        int BIN_LENGTH_MASK = 1;
        int mask = flag ? BIN_LENGTH_MASK : ~BIN_LENGTH_MASK;

        ActionTable table = this.context.getToolStates();
        StateRefresher router = this.context.getActionRouter();

        table.removeFlags(13, mask);
        table.removeFlags(94, mask);
        table.removeFlags(101, mask);
        table.removeFlags(110, mask);
        table.removeFlags(92, mask);
        table.removeFlags(143, mask);
        table.removeFlags(144, mask);
        table.removeFlags(166, mask);
        table.removeFlags(295, mask);
        table.removeFlags(344, mask);
        table.removeFlags(345, mask);
        table.removeFlags(342, mask);
        table.removeFlags(343, mask);
        router.refresh();
    }

    @Override
    public boolean isSharedFlag() {
        return sharedFlag;
    }

    @Override
    public void releaseResources() {
        properties = null;
        pendingText = null;
        context = null;
    }

    public ToolbarStateController(AppSystem system) {
        this.context = system;
    }

    /**
     * The text document's handler of each command kind: StateRefresher.dispatch asks this node
     * (getApplicationInfo 4097) before the shared handler of the kind (StateRefresher.childKey),
     * as ObjectStateHandler and app.dnd2.ToolbarState do for their applications. This method was
     * lost from this class; the names are the app.command classes that extend the shared handler
     * of the kind (the kinds ActionTable gives the actions): 2 is TableMenuActions (bookmarks...).
     */
    @Override
    protected Object childKey(int type) {
        switch (type & 0x1F) {
            case 0:
                return "app.command.FormatActionHandler";
            case 1:
                return "app.command.EditActionHandler";
            case 2:
                return "app.command.TableMenuActions";
            case 3:
                return "app.command.DocumentActions";
            case 4:
                return "app.command.DocumentCommandHandler";
            case 5:
                return "app.command.TableCommandHandler";
            case 6:
                return "app.sheet.menu.SheetActionMenu";
            case 11:
                return "app.command.TableFormatHandler";
            case 12:
                return "app.command.ShapeMenuActions";
            case 13:
                return "app.command.SheetCommandHandler";
        }
        return null;
    }
}
