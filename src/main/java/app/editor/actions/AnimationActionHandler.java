/*
 * Turns editor commands about slide shows, custom animation, object actions and build modes into
 * calls on the presentation context. handleMouse sends each command key to a method here and
 * returns false only for keys it does not recognise; handleQuery answers key 60. Most public
 * command methods first require context.getMode() to be 2 and reach the document through the
 * OfficeContext returned by context.getActionRouterState(), so that state must be set before a
 * command arrives. Custom animation keys pass through handleAnimationCommand and openEffectPane,
 * which turn a menu key into an effect category and id through the ef table and hand them to task
 * pane 516; slide timing commands use task pane 517.
 */
package app.editor.actions;

import app.text.animation.AnimationStrings;
import app.core.model.CellValidator;
import app.event.model.SelectionModel;
import app.event.model.ObjectChangeEvent;
import app.editor.toolstate.FileTypeItem;
import app.dnd2.OfficeContext;
import app.dnd2.PaneMediator;
import app.dnd2.ToolbarHelper;
import app.editor.dialogs.PreviewDialog;
import app.presentdialog.ActionEditor;
import app.editor.dialogs.objects.ObjectListDialog;
import app.slideshow.dialog.SlideShowSettingsDialog;
import app.present.base.dialog.TimeFormat;
import app.editor.model.ChartControlDialog;
import app.collab.DocumentModel;
import app.present.collab.slide.SlideRef;
import app.selection.ObjectSelection;
import app.editor.tools.ToolHost;
import app.undo.ActionUndoableEdit;
import app.dragdrop.EmbeddedContent;
import app.forms.model.Binding;
import app.dnd.BaseShapeView;
import app.dnd.CursorFactory;
import shape.ops.BaseShapeMediator;
import app.util.link.HyperlinkRecord;
import app.show.action.FeatureFlags;
import app.model.action.ObjectAction;
import app.solid.image.Palette;
import app.show.action.PresetEntry;
import app.style.effects.commands.EffectCommands;
import app.ui.MenuButton;
import app.ui.grid.PanelItem;
import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.ebeans.data.HandlerNode;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import emo.interfaces.graphics.SolidContentInterface;
import emo.pg.taskpane.AnimationPreviewDialog;
import emo.pg.taskpane.CustomAnimationPane;
import emo.pg.taskpane.SlideShowTaskPane;
import app.system.MessageDialog;

import javax.swing.ImageIcon;

/**
 * Commands arrive through the overridden handleMouse and handleQuery; the context field, not
 * declared here and so inherited from HandlerNode, supplies the editor mode, frame, panels,
 * session state and notifier that every method uses.
 */
public class AnimationActionHandler extends HandlerNode
{
	// each entry is { effect id, effect category }
	private static Object[] ef = {
			new int[] { 2, 0 },
			new int[] { 19, 0 },
			new int[] { 3, 0 },
			new int[] { 26, 0 },
			new int[] { 9, 0 },
			new int[] { 1, 0 },
			new int[] { 18, 0 },
			new int[] { 8, 0 },
			new int[] { 15, 0 },
			new int[] { 23, 0 },
			new int[] { 21, 0 },
			new int[] { 20, 0 },
			new int[] { 35, 0 },
			new int[] { 16, 1 },
			new int[] { 24, 1 },
			new int[] { 23, 1 },
			new int[] { 8, 1 },
			new int[] { 0, 1 },
			new int[] { 12, 1 },
			new int[] { 19, 1 },
			new int[] { 9, 1 },
			new int[] { 7, 1 },
			new int[] { 17, 1 },
			new int[] { 10, 1 },
			new int[] { 2, 1 },
			new int[] { 1, 1 },
			new int[] { 21, 1 },
			new int[] { 5, 1 },
			new int[] { 20, 1 },
			new int[] { 18, 1 },
			new int[] { 28, 1 },
			new int[] { 27, 1 },
			new int[] { 17, 2 },
			new int[] { 19, 2 },
			new int[] { 2, 2 },
			new int[] { 31, 2 },
			new int[] { 8, 2 },
			new int[] { 1, 2 },
			new int[] { 18, 2 },
			new int[] { 7, 2 },
			new int[] { 14, 2 },
			new int[] { 24, 2 },
			new int[] { 21, 2 },
			new int[] { 20, 2 },
			new int[] { 35, 2 },
			new int[] { 32, 3 },
			new int[] { 33, 3 },
			new int[] { 35, 3 },
			new int[] { 15, 3 },
			new int[] { 57, 3 }
			};

	public AnimationActionHandler()
    {
    }

    /**
     * Enters work mode 1 only when the document has at least one slide; with no slides it shows
     * the message for error code w10720 and leaves the work mode as it was. Outside editor mode 2
     * it returns at once.
     */
    public void startPlayback()
    {
		if (context.getMode() != 2)
		{
			return;
		}
        if (((OfficeContext)(context.getActionRouterState())).getDocumentModel().getSlideCount() > 0)
        {
            ((OfficeContext)(context.getActionRouterState())).setWorkMode(1);
		}
		else
		{
			MessageDialog.showErrorCode("w10720");
		}
    }

    /**
     * There is no editor mode check here, so command 2 runs in any mode.
     */
    public void pausePlayback()
    {
        ((OfficeContext)(context.getActionRouterState())).getCommands().runAction(2);
    }

	// 0 opens the settings dialog, 1 and 2 apply the option directly
    public void applyTransitionOption(int type, int arg1)
    {
		if (context.getMode() != 2)
		{
			return;
		}
        // The palette handed to the settings dialog comes from the current slide, or from
        // Palette.create(1) when no slide is current, so the dialog can still open on an empty
        // document.
        OfficeContext officeContext = (OfficeContext)context.getActionRouterState();
		SlideRef slide = officeContext.getDocumentModel().getCurrentSlide();
		Palette theme;
		if (slide == null)
		{
			theme = Palette.create(1);
		}
		else
		{
			theme = slide.getPalette();
		}

        if (type == 0)
        {
			new SlideShowSettingsDialog(context.getFrame(), true, officeContext, theme);
		}
		else if (type == 1)
		{
            // Type 1 stores arg1 unchanged under attribute 16096, while type 2 stores arg1 - 1
            // under 16098, so the type 2 option arrives 1-based: arg1 3 stores 2. Both replace the
            // show attributes with an op array built against the document root.
            short[] ops = CellOps.buildOps(officeContext.getDocumentModel().getDocumentRoot(),
									16096,
									arg1,
									false);
			officeContext.getDocumentModel().setShowAttributes(ops);
		}
		else if (type == 2)
		{
			short[] ops = CellOps.buildOps(officeContext.getDocumentModel().getDocumentRoot(),
										   16098,
										   arg1 - 1,
									  	   false);
   		 	officeContext.getDocumentModel().setShowAttributes(ops);
		}

		// Reached for every type, including values other than 0, 1 and 2 that change nothing.
		ToolbarHelper.refreshToolbar(officeContext.getDocumentModel());
    }

    public void doNothing()
	{
	}

    /**
     * Builds a fresh click action on root from a hyperlink record, or returns null when either
     * argument is null. Links of type 1 and subtype 2 carry an action type: 4 becomes 5, any other
     * value is copied, and the slide index is copied only when the slide index mode is 0. Other
     * links become type 4 when the target name equals one fixed string and type 11 otherwise.
     * Unlike updateHyperlinkAction, type 32 is copied unchanged here and http targets are not
     * given type 8. The result always has trigger mode 1 and the link's target name.
     */
    public static ObjectAction createActionFromHyperlink(ChangeLog root, HyperlinkRecord hyperlink)
    {
        if (root == null || hyperlink == null)
        {
            return null;
        }

        // Constructor argument 0 makes a click action; updateHyperlinkAction passes 1 for the
        // matching move action.
        ObjectAction action = new ObjectAction(root, 0);

        if (hyperlink.getLinkType() == 1 && hyperlink.getLinkSubtype() == 2)
        {
            int t = hyperlink.getActionType();
            if (t == 4)
            {
                action.setActionType(5);
            }
            else
            {
                action.setActionType(t);
                int slideMode = hyperlink.getSlideIndexMode();
                if (slideMode == 0)
                {
                    int slideIndex = hyperlink.getSlideIndex();
                    action.setSlideIndex(slideIndex);
                }
            }
        }
        else
        {
            // The target name must not be null on this path, because equals is called on it
            // directly.
            String targetName = hyperlink.getTargetName();
            if (targetName.equals("最近观看的幻灯片"))
            {
                action.setActionType(4);
            }
            else
            {
                action.setActionType(11);
            }
        }
        action.setTriggerMode(1);
        action.setTargetName(hyperlink.getTargetName());
        return action;
    }

    /**
     * Opens the action settings dialog for the first selected object and records the result as one
     * undoable edit, or, when the guard below fails, commits the edit in progress. Before the
     * dialog it brings the object's click action in line with its hyperlink so the dialog starts
     * from the link's target. The click and move action pointers from before and after the dialog
     * go into one ActionUndoableEdit.
     */
    public void updateHyperlinkAction()
	{
		if (context.getMode() != 2)
		{
			return;
		}
        IShapeMediator mediator = context.getEditor();
        OfficeContext appContext = null;
        if (context.getActionRouterState() != null)
        {
            appContext = (OfficeContext)context.getActionRouterState();
        }
        // Needs mode 2, a view that is not editing (or no slide view), work mode other than 1 and 3, and a selection;
        // only the first selected object is used. Otherwise the branch below commits the current
        // edit.
        if (mediator != null && appContext != null && (mediator.getView() == null || !mediator.getView().isEditing())
           && appContext.getWorkMode() != 1
		   && appContext.getWorkMode() != 3
		   && mediator.getSelectedObjects() != null)
		{
            ISolidObject obj = mediator.getSelectedObjects()[0];
            // Inside a group the action belongs to the member being worked on, not the group;
            // resolveSelectedObject picks it.
            obj = resolveSelectedObject(obj);
		    // -1 stands for no previous action in the undo edit; both stay -1 when the object has
		    // only one of its two actions, or has neither action and no hyperlink.
		    int oldClick = -1;
		    int oldMove = -1;
            // An object with neither action but with a hyperlink gets a new click action (argument
            // 0) and an empty move action (argument 1), both derived from the link.
            if (obj.getActionClickByPointer() == null && obj.getActionMoveByPointer() == null)
            {
                if (obj != null && obj.getHyperLinkByPointer() != null)
                {
                    HyperlinkRecord h = (HyperlinkRecord)obj.getHyperLinkByPointer();
                    ObjectAction action = new ObjectAction(obj.getCellObjectSheet(), 0);
                    ObjectAction moveaction = new ObjectAction(obj.getCellObjectSheet(), 1);

                    action.setLinkPointer(obj.getHyperLinkPointer());
                    // Type 1, subtype 2 links carry an action type: 4 maps to 5, 32 maps to 6, and
                    // any other value is copied together with the slide index when the index mode
                    // is 0. For example action type 7 with index mode 0 and slide index 3 gives an
                    // action of type 7 pointing at slide index 3.
                    if (h.getLinkType() == 1 && h.getLinkSubtype() == 2)
                    {
                        int t = h.getActionType();
                        if (t == 4)
                        {
                            action.setActionType(5);
                        }
                        else
                            if (t == 32)
                            {
                                action.setActionType(6);
                            }
                            else
                            {
                                action.setActionType(t);
                                int slideMode = h.getSlideIndexMode();
                                if (slideMode == 0)
                                {
                                    int slideIndex = h.getSlideIndex();
                                    action.setSlideIndex(slideIndex);
                                }
                            }
                    }
                    else
                    {
                        // Other links map to 4 for one fixed target name and to 11 otherwise; on
                        // this path, unlike the branch for existing actions, an http address also
                        // gets 11.
                        String targetName = h.getTargetName();
                        if (targetName.equals("最近观看的幻灯片"))
                        {
                            action.setActionType(4);
                        }
                        else
                        {
                            action.setActionType(11);
                        }
                    }
                    action.setTriggerMode(1);
                    action.setTargetName(h.getTargetName());
                    obj.setActionClickByPointer(action);
                    obj.setActionMoveByPointer(moveaction);
                    // The pointers are read after the new actions are attached, so the undo edit's
                    // old values refer to the actions built from the hyperlink rather than to
                    // nothing.
                    oldClick = obj.getActionClickPointer();
                    oldMove = obj.getActionMovePointer();
                }
            }
            else if (obj.getActionClickByPointer() != null && obj.getActionMoveByPointer() != null)
            {
                // When both actions already exist the stored click action is updated in place from
                // the hyperlink; when the object has no hyperlink, the only change is that a sound
                // left enabled at volume 0 or below is switched off.
                if (obj != null && obj.getHyperLinkByPointer() != null)
                {
                    HyperlinkRecord link = (HyperlinkRecord)obj.getHyperLinkByPointer();
                    ObjectAction action = obj.getActionClickByPointer();
                    action.setLinkPointer(obj.getHyperLinkPointer());

                    if (link.getLinkType() == 1 && link.getLinkSubtype() == 2)
                    {
                        int t = link.getActionType();
                        if (t == 4)
                        {
                            action.setActionType(5);
                        }
                        else
                            if (t == 32)
                            {
                                action.setActionType(6);
                            }
                            else
                            {
                                action.setActionType(t);
                                int slideMode = link.getSlideIndexMode();
                                if (slideMode == 0)
                                {
                                    int slideIndex = link.getSlideIndex();
                                    action.setSlideIndex(slideIndex);
                                }
                            }
                    }
                    else
                    {
                        String targetName = link.getTargetName();
                        if (targetName.equals("最近观看的幻灯片"))
                        {
                            action.setActionType(4);
                        }
                        else
                            if (link.getTargetName().toLowerCase().startsWith("http://"))
                            {
                                action.setActionType(8);
                            }
                            else
                            {
                                action.setActionType(11);
                            }
                    }
                    // Sound on, its volume and looping are carried over from the click action the
                    // object already holds.
                    if (obj.getActionClickByPointer().isSoundEnabled())
                    {
                        action.setSoundEnabled(true);
                        action.setSoundVolume(obj.getActionClickByPointer().getSoundVolume());
                    }
                    if (obj.getActionClickByPointer().isLoopSound())
                    {
                        action.setLoopSound(true);
                    }
                    // Trigger mode defaults to 1; a type 0 link moves it to 2 when the stored
                    // click action's trigger mode is not 1, and object types 5, 6 and 12 are
                    // forced to mode 4 with a fixed target name that is also written back as the
                    // link's label.
                    action.setTriggerMode(1);
                    if (link.getLinkType() == 0 &&
                        obj.getActionClickByPointer().getTriggerMode() != 1)
                    {
                        action.setTriggerMode(2);
                    }
                    if ((obj != null && obj.getObjectType() == 5
                     || obj.getObjectType() == 6
                     || obj.getObjectType() == 12)
                     && action.getTriggerMode() != 4)
                    {
                        action.setTriggerMode(4);
                        action.setTargetName("播放");
                        link.setLabel(context, link.getLinkType(), "播放");
                    }
                }
                else if (obj != null && obj.getActionClickByPointer().isSoundEnabled()
                        && obj.getActionClickByPointer().getSoundVolume() <= 0)
                {
                    obj.getActionClickByPointer().setSoundEnabled(false);
                }
                oldClick = obj.getActionClickPointer();
                oldMove = obj.getActionMovePointer();
            }
		    int newClick = -1;
            int newMove = -1;
            // The dialog edits obj against the current slide; its click and move actions are read
            // back only when isAccepted is true.
            ActionEditor actionEditor = new ActionEditor(context.getFrame(), true, obj,
                appContext.getDocumentModel().getCurrentSlide());
            // On cancel the method returns with no undo edit and no change event; any actions
            // attached by the sync branches above stay on the object.
            if (!actionEditor.isAccepted())
            {
                return;
            }
            ObjectAction action = actionEditor.getClickAction();
            obj.setActionClickByPointer(action);
            newClick = obj.getActionClickPointer();
            obj.setActionMoveByPointer(actionEditor.getMoveAction());
            newMove = obj.getActionMovePointer();

            // The edit receives the old and new click and move pointers and is published through
            // the mediator under a fixed label.
            ActionUndoableEdit edit = new ActionUndoableEdit(obj, oldClick, oldMove, newClick, newMove);
			mediator.fireUndoableEditUpdate(edit,"动作设置");

            // The hyperlink pointer follows the accepted click action: with an existing link it
            // becomes the action's link pointer, or -1 when the action has no link object; without
            // a link it is set only when the action brings one.
            if (obj.getHyperLinkByPointer() != null)
            {
                if (action.getLinkObject() != null)
                {
                    obj.setHyperLinkPointer(action.getLinkPointer());
                }
                else
                {
                    obj.setHyperLinkPointer(-1);
                }
            }
            else
            {
                if (action.getLinkObject() != null)
                {
                    obj.setHyperLinkPointer(action.getLinkPointer());
                }
            }

            // Change code 200 is fired for the object on the current slide only after every
            // pointer above is final.
            ObjectChangeEvent ev = new ObjectChangeEvent(
                ((OfficeContext)context.getActionRouterState()).getDocumentModel().getCurrentSlide(),
                200, obj);
            ((OfficeContext)context.getActionRouterState()).getDocumentModel().fireChange(ev);
        }
        else
        {
            // Outside the dialog path the pending edit is committed: the active item in work mode
            // 1, the previous item in work mode 3, otherwise the view's editor (with nothing
            // selected and no edit under way there is nothing to do).
            if (appContext != null && appContext.getWorkMode() == 1)
            {
                FileTypeItem edit = appContext.getActiveItem();
                if (edit != null)
                {
                    ToolHost host = (ToolHost)edit.getHost();
                    host.commitEdit(edit);
                }
            }
            else if (appContext != null && appContext.getWorkMode() == 3)
            {
                FileTypeItem editor = appContext.getPreviousItem();
                if (editor != null)
                {
                    ToolHost host = (ToolHost)editor.getHost();
                    host.commitEdit(editor);
                }
            }
            else if (context.getEditor().getView() != null)
            {
                // The view's editor is cast to FileTypeItem, so this path expects the view to hold
                // a document item as its editor.
                FileTypeItem edit = (FileTypeItem)context.getEditor().getView().getEditor();
                if (edit != null)
                {
                    ToolHost host = (ToolHost)edit.getHost();
                    host.commitEdit(edit);
                }
            }
        }
    }

    /**
     * Returns the object an action should attach to: for a group, the cursor factory's current
     * object when there is one, otherwise the first member whose isSelected is true, otherwise the
     * group itself. A non-group object comes back unchanged. The cast expects the context's editor
     * to be a BaseShapeMediator.
     */
    private ISolidObject resolveSelectedObject(ISolidObject obj)
    {
        if (obj.isGroup())
        {
            BaseShapeMediator editor = (BaseShapeMediator)context.getEditor();
            CursorFactory factory = editor.getCursorFactory();
            if (factory != null)
            {
                ISolidObject current = factory.getCurrentObject();
                if (current != null)
                {
                    return current;
                }
            }
            ISolidObject[] items = obj.getObjects();
            for (int i = 0; i < items.length; i++)
            {
                if (items[i].isSelected())
                {
                    return items[i];
                }
            }
        }
        return obj;
    }

    public void doNothingAgain()
	{
	}

	/**
	 * Each applyEffect method follows the same pattern: leave unless editor mode is 2, report an
	 * index to onEffectSelected, then run one EffectCommands method. onEffectSelected has an empty
	 * body here, so only the EffectCommands call changes anything.
	 */
	public void applyEffectOne()
	{
		if (context.getMode() != 2)
		{
			return;
		}
		onEffectSelected(1);
		EffectCommands.runEffectOne();
	}

	public void applyEffectTwo()
	{
		if (context.getMode() != 2)
		{
			return;
		}
		onEffectSelected(2);
		EffectCommands.runEffectTwo();
	}

	public void applyEffectThree()
	{
		if (context.getMode() != 2)
		{
			return;
		}
		onEffectSelected(3);
		EffectCommands.runEffectThree();
	}

	public void applyEffectFour()
	{
		if (context.getMode() != 2)
		{
			return;
		}
		onEffectSelected(4);
		EffectCommands.runEffectFour();
	}

	public void applyEffectSix()
	{
		if (context.getMode() != 2)
		{
			return;
		}
		onEffectSelected(5);
		EffectCommands.runEffectFive();
	}

	public void applyEffectSeven()
	{
		if (context.getMode() != 2)
		{
			return;
		}
		onEffectSelected(6);
		EffectCommands.runEffectSix();
	}

	public void applyEffectEight()
	{
		if (context.getMode() != 2)
		{
			return;
		}
		onEffectSelected(7);
		EffectCommands.runEffectSeven();
	}

	public void applyEffectNine()
	{
		if (context.getMode() != 2)
		{
			return;
		}
		onEffectSelected(8);
		EffectCommands.runEffectEight();
	}

	public void applyEffectTen()
	{
		if (context.getMode() != 2)
		{
			return;
		}
		onEffectSelected(9);
		EffectCommands.runEffectNine();
	}

	public void applyEffectEleven()
	{
		if (context.getMode() != 2)
		{
			return;
		}
		onEffectSelected(10);
		EffectCommands.runEffectTen();
	}

	public void applyEffectTwelve()
	{
		if (context.getMode() != 2)
		{
			return;
		}
		onEffectSelected(12);
		EffectCommands.runEffectTwelve();
	}

	public void applyEffectThirteen()
	{
		if (context.getMode() != 2)
		{
			return;
		}
		onEffectSelected(13);
		EffectCommands.runEffectThirteen();
	}

	public void applyEffectFourteen()
	{
		if (context.getMode() != 2)
		{
			return;
		}
		onEffectSelected(14);
		EffectCommands.runEffectFourteen();
	}

    /**
     * Empty hook called with the effect index before each EffectCommands call; being public and
     * non-final, it can be overridden in a subclass to observe the index.
     */
    public void onEffectSelected(int index)
    {
    }

    /**
     * Handles the custom animation command keys. With a current slide that holds objects it first
     * settles the work mode (ending the current tool in modes 0 to 3, restoring state in 5 and 6,
     * giving up in 4 and 9; any other mode goes straight on) and then sends keys 1 to 155 to
     * openEffectPane. Every other case, including no model, no current slide, an empty slide or a
     * key outside 1 to 155, toggles task pane 516: with toggleMode set and hasPanel(516) true the
     * panels are hidden, otherwise pane 516 is shown and the animation state is turned back on.
     */
    private void handleAnimationCommand(int key, int subkey)
    {
		if (context.getMode() != 2)
		{
			return;
		}
        OfficeContext appContext = (OfficeContext)context.getActionRouterState();
        if (appContext == null)
        {
            return;
        }
        // The animation state stays disabled on the returns inside this block; it is switched back
        // on only where tool 516 is activated below.
        // (a window whose active view is no document item keeps no animation state)
        FileTypeItem activeItem = appContext.getActiveItem();
        // The state is turned off before any check below, so each early return leaves it off.
        if (activeItem != null)
        {
            activeItem.getAnimationState().setEnabled(false);
        }
        DocumentModel model = appContext.getDocumentModel();
        if (model != null)
        {
            SlideRef slide = model.getCurrentSlide();
            if (slide != null && slide.getObjectCount() > 0)
            {
                if (appContext.getWorkMode() == 2 ||
                   appContext.getWorkMode() == 1 ||
                   appContext.getWorkMode() == 3 ||
                   appContext.getWorkMode() == 0)
                {
                    appContext.endCurrentTool();
                }
                else if (appContext.getWorkMode() == 5 ||
                        appContext.getWorkMode() == 6)
                {
                    appContext.restoreState(appContext.getWorkMode());
                }
                else if (appContext.getWorkMode() == 9 ||
                        appContext.getWorkMode() == 4)
                {
                    return;
                }
                // The effect pane path returns here, so pane 516 is not toggled and the animation
                // state stays off.
                if (key > 0 && key < 156)
                {
                    openEffectPane(key);
                    return;
                }
            }
        }
        if (context.toggleMode && context.getSessionState().hasPanel(516))
        {
            context.getSessionState().showPanel(-1, false);
        }
        else
        {
            context.getSessionState().showPanel(516, true);
            if (appContext.getActiveItem() != null)
            {
                appContext.getActiveItem().getAnimationState().setEnabled(true);
            }
        }
    }

    /**
     * Turns an effect key into an action on the custom animation pane. Key 1 deletes the current
     * effect. Keys above 100 mean add and lose 100; the others mean change and lose 1, so change
     * key 16 and add key 115 both become 15. After that, 52 to 55 open the effect browser for
     * categories 0 to 3, 51 switches the pane mediator to mode 2, and any other value selects row
     * key - 1 of the ef table.
     */
    private void openEffectPane(int key)
    {
       OfficeContext appContext = (OfficeContext)context.getActionRouterState();
	   CustomAnimationPane commonPane = getAnimationPane();
       if (key == 1)
       {
	    commonPane.delAction();
	    return;
       }
       // keys above 100 add a new effect, the others change the current one
	   boolean mode = false;
       if(key > 100){
		mode = true;
		key = key - 100;
	   }else{
		key = key - 1;
		}
        if (key == 52)
        {
            AnimationPreviewDialog dlg = new AnimationPreviewDialog(appContext.getWindow().getFrame(),
                    true, mode == false ? "更改进入效果" : "添加进入效果", 0,
                    commonPane, commonPane.getHashMenu(0));
            dlg.show();
            return;
        }
        else
            if (key == 53)
            {
                AnimationPreviewDialog dlg = new AnimationPreviewDialog(appContext.getWindow().getFrame(),
                        true, mode == false ? "更改强调效果" : "添加强调效果", 1,
                        commonPane, commonPane.getHashMenu(1));
            dlg.show();
            return;
        }
        else
            if (key == 54)
            {
                AnimationPreviewDialog dlg = new AnimationPreviewDialog(appContext.getWindow().getFrame(),
                        true, mode == false ? "更改退出效果" : "添加退出效果", 2,
                        commonPane, commonPane.getHashMenu(2));
            dlg.show();
            return;
        }
        else
            if (key == 55)
            {
                AnimationPreviewDialog dlg = new AnimationPreviewDialog(appContext.getWindow().getFrame(),
                    true, mode == false ? "更改动作路径" : "添加动作路径", 3,
                    commonPane, null);
                dlg.show();
                return;
            }

        // The thresholds match the row grouping of ef: rows 0 to 12 hold category 0, 13 to 31
        // category 1, 32 to 44 category 2 and 45 to 49 category 3. Key 15 gives category 1 and row
        // 14, which is {24, 1}, so type 24 picks emphasisNames[24] and its icon. Inserting or
        // removing a row in ef shifts every later key.
        int effectIndex = 0;
        if (key >= 46)
        {
            effectIndex = 3;
        }
        else if (key >= 33)
        {
            effectIndex = 2;
        }
        else if (key >= 14)
        {
            effectIndex = 1;
        }

        if (key == 51)
        {
            PaneMediator mediator = (PaneMediator)appContext.getMediator();
            mediator.setPaneState(mediator.getPaneState());
            mediator.setPaneMode(2);
            return;
        }

        int type = lookupEffectIndex(effectIndex, key - 1, 0);
        ImageIcon icon = CustomAnimationPane.getImageIcon(effectIndex, type);
        String info = "";
        switch (effectIndex)
        {
            case 0:
            {
                info = AnimationStrings.entranceNames[type];
            }
            break;
            case 1:
            {
                info = AnimationStrings.emphasisNames[type];
            }
            break;
            case 2:
            {
                info = AnimationStrings.exitNames[type];
            }
            break;
            case 3:
            {
                info = AnimationStrings.motionNames[type];
            }
            break;
            default:
            break;
        }
        // The last argument is true when an existing effect is being changed and false when one is
        // being added.
        commonPane.setStateData(effectIndex, icon, info, type, mode == false);
        commonPane.stopTextEdit();

        // With timing enabled command 4 runs after the pane update; the selection toolbar is
        // refreshed either way.
        if (FeatureFlags.isTimingEnabled())
        {
            appContext.getCommands().runAction(4);
        }
        ToolbarHelper.refreshSelectionToolbar(appContext.getDocumentModel(), appContext.getMediator().getSelectedObjects());
    }

    /**
     * Maps between an ef row and its effect id. With direct 0 it returns the effect id stored in
     * row value, which must be 0 to 49 or the array access throws, and effectIndex is ignored. Any
     * other direct value searches for the first row whose category is effectIndex and whose id is
     * value and returns its row number, or -2 when none matches: (1, 24, 1) returns 14 and (0, 99,
     * 1) returns -2.
     */
    public static int lookupEffectIndex(int effectIndex, int value, int direct)
    {
        int result = 0;
        if (direct == 0)
        {
            result = ((int[])ef[value])[0];
        }
        else
        {
            for (int i = 0; i < ef.length; i++)
            {
                int[] cur = (int[])ef[i];
                if (effectIndex == cur[1] && value == cur[0])
                {
                    return i;
                }
            }
            result = -2;
        }
        return result;
    }

    private CustomAnimationPane getAnimationPane()
    {
        // The pane is created on first use and registered as task pane 516.
        PanelItem panelPromoteTool = context.taskPanes.getPane(516);
        if (panelPromoteTool == null)
        {
            panelPromoteTool = new CustomAnimationPane(context, false);
            panelPromoteTool.hasBeenAdded();
            context.taskPanes.setPane(516, panelPromoteTool);
        }
        else
        {
            // An existing pane follows the window the command came from (0: the routed view changed).
            panelPromoteTool.checkInfo(0, null);
        }
        return (CustomAnimationPane)panelPromoteTool;
    }

    private void showEffectOptions(int subkey)
    {
        // subkey is 1-based: subkey 1 opens option dialog 0. getAnimationPane creates pane 516
        // first when none is registered.
        getAnimationPane().openOptionDialog(subkey - 1);
    }

    /**
     * Applies slide transition and timing choices to the current slide. Action 0 toggles task pane
     * 517 and works with no slides; every other action needs at least one slide. Actions below 59
     * choose an effect, 100 resets the effect to 0, 62 sets the focus index from subkey, 61 picks
     * a sound through the slide show pane, and 63 applies a ChartControlDialog for the slide with
     * SelectionModel.All.
     */
    public void handleTimingCommand(int action, int subkey, MenuButton button)
    {
		if (context.getMode() != 2)
		{
			return;
		}
        OfficeContext appContext = (OfficeContext)context.getActionRouterState();
        DocumentModel model = appContext.getDocumentModel();
        if (action == 0)
        {
			if (context.toggleMode && context.getSessionState().hasPanel(517))
			{
				context.getSessionState().showPanel(-1, false);
				return;
			}
			context.getSessionState().showPanel(517, true);
            return;
        }
        if (model.getSlideCount() == 0)
        {
            return;
        }
        boolean update = false;
        SlideRef slide = model.getCurrentSlide();
        if (action < 59)
        {
            // A command is sent only when the effect differs from the slide's current one, after
            // shiftSelection(1, -1) when more than one item is selected. update is set even when
            // the effect was already current, so action 5 below can still run.
            if (action != slide.getEffectIndex())
            {
                if (slide.getSelectionCount() > 1)
                {
                    slide.shiftSelection(1, -1);
                }
                appContext.getCommands().sendCommand(-243, action);
            }
            update = true;
        }
        else if (action == 63)
        {
            ChartControlDialog dialog = new ChartControlDialog(slide);
            SelectionModel mode = SelectionModel.All;
            appContext.getCommands().applyToSelection(dialog, mode);
            if (model.getViewMode() == 3)
            {
                appContext.getCanvas().repaint();
            }
            update = true;
        }
        else if (action == 100)
        {
            // Action 100 is compared with the slide's effect index as 100 itself but sends 0 as
            // the effect, and it leaves update false, so action 5 does not follow.
            if (action != slide.getEffectIndex())
            {
                if (slide.getSelectionCount() > 1)
                {
                    slide.shiftSelection(1, -1);
                }
                appContext.getCommands().sendCommand(-243, 0);
            }
        }
        else
            if (action == 62)
            {
                // Unlike an effect choice, a focus change sets update only when the value actually
                // differs.
                int focus = subkey;
                if (focus != model.getCurrentSlide().getFocusIndex())
                {
                    if (model.getCurrentSlide().getSelectionCount() > 1)
                    {
                        model.getCurrentSlide().shiftSelection(1, -1);
                    }
                    appContext.getCommands().sendCommand(-239, focus);
                    update = true;
                }
            }
            else if (action == 61)
            {
                SlideShowTaskPane pane = getSlideShowPane();
                pane.applySoundSelection(subkey);
                update = true;
            }

        // Action 5 runs only after a flagged change, with timing enabled, and while the slide's
        // effect index is above 0.
        if (update && FeatureFlags.isTimingEnabled() && slide != null && slide.getEffectIndex() > 0)
        {
            appContext.getCommands().runAction(5);
        }
    }

    private SlideShowTaskPane getSlideShowPane()
    {
        PanelItem panelPromoteTool = context.getPanels().getPanel(517);
        if (panelPromoteTool == null)
        {
            panelPromoteTool = new SlideShowTaskPane(context);
            panelPromoteTool.hasBeenAdded();
        }
        return (SlideShowTaskPane)panelPromoteTool;
    }

    /**
     * Asks the command object to refresh everything, with no editor mode check; handleMouse key
     * 265 calls it before notifying listeners.
     */
    public void resetAnimations()
    {
        ((OfficeContext)(context.getActionRouterState())).getCommands().refreshAll();
	}

    /**
     * showStartOptions and applyPlayOption both start tool 5; handleMouse keys 267 to 269 start
     * tools 5, 7 and 8 the same way but skip the mode 2 check.
     */
    public void showStartOptions()
	{
		if (context.getMode() != 2)
		{
			return;
		}
        ((OfficeContext)(context.getActionRouterState())).startTool(5);
	}

    public void applyPlayOption()
	{
		if (context.getMode() != 2)
		{
			return;
		}
        ((OfficeContext)(context.getActionRouterState())).startTool(5);
	}

    public void applyTriggerOption()
	{
		if (context.getMode() != 2)
		{
			return;
		}
        ((OfficeContext)(context.getActionRouterState())).startTool(7);
	}

    public void applyDurationOption()
	{
		if (context.getMode() != 2)
		{
			return;
		}
        ((OfficeContext)(context.getActionRouterState())).startTool(8);
	}

    public void openPreviewDialog()
	{
		if (context.getMode() != 2)
		{
			return;
		}
        OfficeContext workContext = (OfficeContext)context.getActionRouterState();
		new PreviewDialog(context.getFrame(), true, workContext);
	}

    /**
     * Applies a build mode to every slide: form items held as EmbeddedContent get mode as their
     * binding's value index, and CellValidator data on objects of type 14 is made editable. Modes
     * 0, 1 and 2 also store the document background mode and, when a view exists, mark it changed
     * and refresh the editor background; other modes leave the background alone. The mode is then
     * put into the state flag and passed to EffectCommands.
     */
    public void applyBuildMode(int mode)
    {
		if (context.getMode() != 2)
		{
			return;
		}
        OfficeContext appContext = (OfficeContext)(context.getActionRouterState());
        DocumentModel model = appContext.getDocumentModel();
        IShapeMediator mediator = context.getEditor();
        ShapeView shapeView = mediator.getView();
        for (int j = 0; j < model.getSlideCount(); j++)
        {
            ISolidObject[] shapes = model.getSlideAt(j).getShapes();
            if (shapes == null)
            {
                continue;
            }
            for (int i = 0; i < shapes.length; i++)
            {
                // The array is already typed ISolidObject, so this test only skips null entries.
                if (!(shapes[i] instanceof ISolidObject))
                {
                    continue;
                }
                if (((ISolidObject)shapes[i]).getObjectType() == 14)
                {
                    SolidContentInterface data = ((ISolidObject)shapes[i]).getDataByPointer();
                    if (data instanceof CellValidator)
                    {
                        ((CellValidator)data).getSettings().setEditable(true);
                    }
                }
                EmbeddedContent formItem = null;
                if (((ISolidObject)shapes[i]).getDataByPointer() instanceof EmbeddedContent)
                {
                    formItem = (EmbeddedContent)((ISolidObject)shapes[i]).getDataByPointer();
                    // An item whose own binding is null gets the value index on its fallback
                    // binding instead.
                    Binding rangeView = formItem.getBinding();
                    if (rangeView != null)
                    {
                        rangeView.setValueIndex(mode);
                    }
                    else
                    {
                        formItem.getFallbackBinding().setValueIndex(mode);
                    }
                }
            }
        }

        if (mode == 0)
        {
            model.setBackgroundMode(0);
            // The cast does not change the null test; without a view the background mode is still
            // stored but nothing is redrawn.
            if ((BaseShapeView)shapeView != null)
            {
                ((BaseShapeView)shapeView).setChanged(true);
                context.getEditor().changeEditorBackground();
            }
        }
        else
            if (mode == 1)
            {
                model.setBackgroundMode(1);
                if ((BaseShapeView)shapeView != null)
                {
                    ((BaseShapeView)shapeView).setChanged(true);
                    context.getEditor().changeEditorBackground();
                }
            }
            else
                if (mode == 2)
                {
                    model.setBackgroundMode(2);
                    if ((BaseShapeView)shapeView != null)
                    {
                        ((BaseShapeView)shapeView).setChanged(true);
                        context.getEditor().changeEditorBackground();
                    }
                }

        if (appContext.getWorkMode() == 4)
        {
            appContext.getCanvas().refresh();
        }
        // The flag word is rebuilt from zero on each call with the mode in bits 8 and up, so mode
        // 1 gives 256 and mode 2 gives 512.
        int fg = 0;
        fg |= mode << 8;
        context.getState().setFlag(fg);

        EffectCommands.notifyBuildMode(mode);
    }

    /**
     * Preset 0 opens the preview dialog. Any other preset number is offset by 100 into the
     * document's preset table, its frame ids are turned into 1-based slide positions, and those
     * are handed to a new object selection tool that is installed on the context before it
     * receives them.
     */
    private void applyMotionPreset(int preset)
    {
        OfficeContext appContext = (OfficeContext)context.getActionRouterState();

        if (preset == 0)
        {
            new PreviewDialog(context.getFrame(), true, appContext);
        }
        else
        {
            ShapeView shapeView = appContext.getMediator().getView();
            if (shapeView != null)
            {
                shapeView.stopEdit();
            }

            // picstates stays null when the table has no entry for the number, and setIndices then
            // receives null.
            int[] picstates = null;
            DocumentModel model = appContext.getDocumentModel();
            PresetEntry pe = model.getPresetTable().getPreset(preset - 100);
            if (pe != null)
            {
                picstates = new int[pe.getFrameCount()];

                if (picstates.length > 0)
                {
                    DocumentModel.Slide[] preset_picframe = model.getSlides();
                    int[] targetids = pe.getFrameIds();
                    // Each frame id is matched against the slides' getIndex values; a match stores
                    // its 1-based position and no match leaves 0. Frame ids {7, 3} against slides
                    // with indexes 3, 5 and 7 give {3, 1}.
                    for (int i = 0; i < picstates.length; i++)
                    {
                        for (int j = 0; j < preset_picframe.length; j++)
                        {
                            if (targetids[i] == preset_picframe[j].getIndex())
                            {
                                picstates[i] = j + 1;
                                break;
                            }
                        }
                    }
                }
            }

            ObjectSelection objectSelectionTool = new ObjectSelection(appContext);

            appContext.setSelectionTool(objectSelectionTool);

            objectSelectionTool.setIndices(picstates);
        }
    }

    /**
     * Sends a command key to its handler, with subkey and subkey1 carrying that command's own
     * arguments. Returns true for every key it recognises, including the early returns when the
     * document has no slides, and false for any other key.
     */
    @Override
    public boolean handleMouse(int key, int arg, MenuButton button, int subkey, int subkey1)
    {
		switch (key)
		{
            // Key 60 needs at least one slide; subkey 2 also sets the play flag before work mode 3
            // is entered.
            case 60:
            {
                OfficeContext appContext = (OfficeContext)context.getActionRouterState();
                if (appContext.getDocumentModel().getSlideCount() == 0)
                {
                    return true;
                }
                if (subkey == 2)
                {
                    appContext.setPlayFlag(true);
                }
                appContext.setWorkMode(3);
                break;
            }
            case 258:
            {
                startPlayback();
				break;
			}
            case 259:
            {
                pausePlayback();
				break;
			}
            case 260:
            {
                applyTransitionOption(subkey, subkey1);
				break;
			}
            case 261:
            {
                updateHyperlinkAction();
				break;
			}
            case 262:
            {
                // Subkey 200 opens the object list dialog with panel 514, other positive subkeys
                // choose a color scheme 1-based (subkey 1 uses getColorSchemes()[0]), and 0 or
                // below shows panel 515.
                if (subkey == 200)
                {
					OfficeContext appContext = (OfficeContext)context.getActionRouterState();
					PanelItem panelPromoteTool = context.getPanels().getPanel(514);
					new ObjectListDialog(appContext.getWindow().getFrame(), appContext.getDocumentModel(), panelPromoteTool);
				}
                else if (subkey > 0)
                {
					OfficeContext appContext = (OfficeContext)context.getActionRouterState();
					subkey--;
                    SlideRef slide = appContext.getDocumentModel().getCurrentSlide();
                    if (slide != null)
                    {
                        Palette[] themes = SlideRef.getColorSchemes();
                        // In view mode 5 the scheme is applied with SelectionModel.Select, in any
                        // other view mode with SelectionModel.Master.
                        SelectionModel mode = appContext.getDocumentModel().getViewMode() == 5 ?
                                              SelectionModel.Select : SelectionModel.Master;
                        appContext.getCommands().applyPalette(themes[subkey], mode);
                    }
                }
                else
                {
                    context.getSessionState().showPanel(515, true);
                }
				break;
			}
            // These four keys share one handler: the animation key arrives in subkey and subkey1
            // is passed as its second argument.
            case 263:
            case 771:
            case 787:
            case 811:
            {
                handleAnimationCommand(subkey, subkey1);
				break;
			}
            case 264:
            {
				handleTimingCommand(subkey, subkey1, button);
                break;
            }
            case 265:
            {
                resetAnimations();
                // Passes whether subkey1 is nonzero (1 or 0).
                context.getNotifier().notifyInt(265, subkey1 != 0 ? 1 : 0);
				break;
			}
            case 266:
            {
                applyMotionPreset(subkey);
				break;
			}
            case 267:
            {
                ((OfficeContext)(context.getActionRouterState())).startTool(5);
                break;
            }
            case 268:
            {
                ((OfficeContext)(context.getActionRouterState())).startTool(7);
                break;
            }
            case 269:
            {
                ((OfficeContext)(context.getActionRouterState())).startTool(8);
                break;
            }
            // Whichever of the four keys arrived, 270, 271 and 272 are all notified with the same
            // mode, so listeners on each of them receive the new value.
            case 270:
            case 271:
            case 272:
            case 512:
            {
                applyBuildMode(subkey);
                context.getNotifier().notifyInt(270, subkey);
                context.getNotifier().notifyInt(271, subkey);
                context.getNotifier().notifyInt(272, subkey);
				break;
			}
            case 772:
            {
                showEffectOptions(subkey);
				break;
			}
            case 776:
            {
                // Subkey 4 turns the flag on only when subkey1 is exactly 1; subkey 5 stores
                // subkey1 as the flag value.
                if (subkey == 4)
                {
                    FeatureFlags.setFlagEnabled(subkey1 == 1);
                }
                else
                    if (subkey == 5)
                    {
                        FeatureFlags.setFlagValue(subkey1);
                    }
				break;
			}
            case 785:
            {
                OfficeContext appContext = (OfficeContext)context.getActionRouterState();
                DocumentModel model = appContext.getDocumentModel();
                if (model.getSlideCount() == 0)
                {
                    return true;
                }

                SlideRef[] slides = null;
                // View mode 5 works on the show slides, any other view mode on the normal slides.
                if (model.getViewMode() != 5)
                {
                    slides = model.getNormalSlides();
                }
                else
                {
                    slides = model.getShowSlides();
                }

                boolean update = false;
                if (subkey == 64)
                {
                    SlideShowTaskPane.applyOnClickOption(slides, model, subkey1 == 1);
                    update = true;
                }
                else
                    if (subkey == 65)
                    {
                        update = true;
                        SlideShowTaskPane.applyIntervalOption(slides, model, subkey1 == 1);
                    }
                    else
                        if (subkey == 66)
                        {
                    		SlideShowTaskPane pane = getSlideShowPane();
                            // The current interval text comes from button property 7, so button
                            // must not be null for subkey 66.
                            String timestr = (String)(button.queryProperty(7));
                            if (subkey1 != 0)
                            {
                                // subkey1 38 adds one second and 40 subtracts one, and the result
                                // is cut to whole seconds: a parsed 2500 ms steps up to 3500 and
                                // becomes 3 seconds. A step that would go below 0 ms keeps the
                                // text as it was. With subkey1 0 the text is applied unchanged and
                                // update stays false.
                                if (subkey1 == 38)
                                {
                                    int time = TimeFormat.parseMillis(timestr) + 1000;
                                    int seconds = time / 1000;
                                    timestr = ToolbarHelper.formatSeconds(seconds);
                                    update = true;
                                }
                                else
                                    if (subkey1 == 40)
                                    {
                                        int time = TimeFormat.parseMillis(timestr) - 1000;
                                        if (time >= 0)
                                        {
                                            int seconds = time / 1000;
                                            timestr = ToolbarHelper.formatSeconds(seconds);
                                            update = true;
                                        }
                                    }
                            }
                            // The pane receives the interval text and the timing toolbar is
                            // refreshed even when no step was taken.
                            pane.applyIntervalValue(timestr);

                            ToolbarHelper.refreshTiming(model);
                        }

                // Unlike handleTimingCommand, the effect check here reads the document's active
                // slide.
                if (update && FeatureFlags.isTimingEnabled())
                {
                    SlideRef current = model.getActiveSlide();
                    if (current != null && current.getEffectIndex() > 0)
                    {
                        appContext.getCommands().runAction(5);
                    }
                }

				break;
			}
            case 786:
            {
                if (subkey == 57)
                {
                    // Subkey 57 needs a context and at least one slide; an edit under way in the
                    // view is stopped before command 4 runs. Other subkeys of key 786 do nothing
                    // but still count as handled.
                    OfficeContext appContext = (OfficeContext)context.getActionRouterState();

                    if (appContext == null || appContext.getDocumentModel().getSlideCount() == 0)
                    {
                        return true;
                    }

                    IShapeMediator shapemediator = appContext.getMediator();
                    if (shapemediator != null)
                    {
                        ShapeView sv = shapemediator.getView();
                        //编辑单元后退出编辑模式
                        if (sv != null && sv.isEditing())
                        {
                            sv.stopEdit();
                        }
                    }
                    appContext.getCommands().runAction(4);
                }
                break;
            }
            default:
            {
                return false;
            }
        }
        return true;
    }

    /**
     * For key 60 it shows overlay 4 when the document has slides and returns this handler even
     * when it has none; any other key yields null.
     */
    @Override
    public Object handleQuery(int key, int notifyCode, Object event)
    {
        if (key == 60)
        {
            OfficeContext appContext = (OfficeContext)context.getActionRouterState();
            if (appContext.getDocumentModel().getSlideCount() > 0)
            {
                appContext.showOverlay(4);
            }
            return this;
        }
        return null;
    }
}
