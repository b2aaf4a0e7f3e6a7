/*
 * Routes edit commands for the macro editor to the right target. handleMouse maps a message code
 * to undo, redo, clipboard, delete, select-all, find, replace or a named editor action. Delete and
 * select-all look at the document model's active node. For macro entries, document nodes or a
 * selected editor panel they act on a text pane; otherwise they act on a form editor's selection
 * list, updating the tree selection, layout-helper bounds and toolbar state. Find and replace
 * share static search settings and a static dialog field across all instances.
 */
package app.editor.edit;

import app.editor.desktop.MacroEditorContext;
import app.desktop.DesktopUtils;
import app.desktop.DocumentFrame;
import app.desktop.ToolbarNotifier;
import app.macro.runtime.DocumentNode;
import app.office.editor.ActiveEditor;
import app.macro.dialog.find.FindReplaceDialog;
import app.macro.dialog.find.FindSettings;
import app.editor.macro.text.ActionRegistry;
import app.editor.macro.text.DocumentUtils;
import app.editor.macro.text.EditFailedException;
import app.editor.macro.text.EditorAction;
import app.editor.macro.text.EditorPanel;
import app.editor.macro.text.RedoAction;
import app.office.common.undo.UndoAction;
import app.ui.MenuButton;

import emo.ebeans.data.HandlerNode;
import emo.macro.model.DocumentHistory;
import emo.macro.model.DocumentModel;
import emo.macro.model.MacroEntry;
import emo.macro.model.ModelElement;
import emo.macro.model.ModelNode;
import emo.macro.model.ObjectNode;
import emo.macro.modules.form.FormEditor;
import emo.macro.modules.form.FormGroup;
import emo.macro.modules.form.FormItem;
import emo.macro.modules.form.FormLayoutHelper;
import emo.macro.modules.form.FormNameValidator;
import emo.macro.modules.form.Layer;
import app.system.ErrorLog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

public class EditCommands extends HandlerNode {
	/**
	 * Read once when the handler is built. selectAll2 uses it to map components to tree nodes,
	 * while the other methods fetch the model again from MacroEditorContext.
	 */
	private DocumentModel macroModel = MacroEditorContext.getDocumentModel();
	/**
	 * Static, so it is shared by every instance; showFind and showReplace call setVisible on it
	 * only when it is non-null.
	 */
	private static FindReplaceDialog findDialog;
	/**
	 * Search settings singleton that holds the find text, history, options and match state read by
	 * showFind and findNext.
	 */
	private static FindSettings searchState = FindSettings.getInstance();

	/**
	 * Undo the last action
	 */
	public void undo(ActionEvent e) {
		// are we in a text editor?
		JTextComponent textComponent = ActiveEditor.getComponent();
		// With no active text component, the registry's undo action for a null context runs and
		// receives the null component. Otherwise the active document history is used.
		if (textComponent == null) {
			UndoAction ua = (UndoAction)ActionRegistry.forContext(
					null).getAction("undo");
			ua.perform(e, textComponent);
		} else {
			// The history may be null, and canUndo is checked first so undo is never called on a
			// history with nothing to undo.
			DocumentHistory history = MacroEditorContext.getActiveHistory();
			// can it be undone?
			if (history != null && history.canUndo()) {
				// yes do it!
				history.undo();
			}
			// After the history step, an active form editor frame is activated again through
			// DesktopUtils with the inherited context.
			DocumentFrame frame = DesktopUtils.getActiveFrame();
			if (frame instanceof FormEditor) {
				DesktopUtils.activateFormEditor(context, (FormEditor)frame);
			}
		}
	}

	/**
	 * Redo the last action
	 */
	public void redo(ActionEvent e) {
		// are we in a text editor?
		JTextComponent textComponent = ActiveEditor.getComponent();
		// Mirrors undo: the registry redo action runs when no text component is active, and the
		// document history is used otherwise.
		if (textComponent == null) {
			RedoAction ra = (RedoAction) ActionRegistry.forContext(
					null).getAction("redo");
			ra.perform(e, textComponent);
		} else {
			DocumentHistory history = MacroEditorContext.getActiveHistory();
			// Unlike undo, a null history ends redo at once, and no form editor is activated
			// afterwards.
			if (history == null) return;
			// can it be redone?
			if (history.canRedo()) {
				// yes do it!
				history.redo();
			}
		}
	}

	/**
	 * Delete selection from editors
	 */
	public void deleteSelection() {
		// The active node picks the target. Macro entries and document nodes delete from their
		// holder's pane, and a model element deletes either from its editor panel's text or from
		// the form selection.
		ModelNode node = MacroEditorContext.getDocumentModel().getActiveNode();
		// macro edit?
		if (node instanceof MacroEntry) {
			JEditorPane pane = ((MacroEntry) node).getHolder().getPane();
			// edit available?
			if (pane != null && pane.isEditable()) {
				try {
					Document doc = pane.getDocument();
					Caret caret = pane.getCaret();
					// Dot and mark differ when text is selected, and the range starts at the
					// smaller of the two. Example: dot 12 and mark 5 remove 7 characters from
					// offset 5. With no selection, the one character after the caret is removed
					// unless the caret is at the document end.
					int dot = caret.getDot();
					int mark = caret.getMark();
					if (dot != mark) {
						doc.remove(Math.min(dot, mark), Math
								.abs(dot - mark));
					} else if (dot < doc.getLength()) {
						doc.remove(dot, 1);
					}
				} catch (EditFailedException efe) {
					// abort - no logging necessary
				} catch (BadLocationException ble) {
					// A failed edit is dropped without logging, while a bad offset is logged under
					// a fixed code.
					ErrorLog.log("MA054049", ble);
				}
			}
			// document edit?
		} else if (node instanceof DocumentNode) {
			// Same removal rules as for macro entries, applied to the document node's pane.
			JEditorPane pane = ((DocumentNode) node).getHolder().getPane();
			// edit available?
			if (pane != null && pane.isEditable()) {
				try {
					Document doc = pane.getDocument();
					Caret caret = pane.getCaret();
					int dot = caret.getDot();
					int mark = caret.getMark();
					if (dot != mark) {
						doc.remove(Math.min(dot, mark), Math
								.abs(dot - mark));
					} else if (dot < doc.getLength()) {
						doc.remove(dot, 1);
					}
				} catch (EditFailedException efe) {
					// abort - no logging necessary
				} catch (BadLocationException ble) {
					ErrorLog.log("MA054049", ble);
				}
			}
			// form edit?
		} else if (node instanceof ModelElement) {
			ModelElement fr = (ModelElement) node;
			FormEditor form = fr.getFormEditor();
			EditorPanel editor = fr.getEditorPanel();
			// editor selected?
			if (editor.isSelected()) {
				JEditorPane pane = editor.getPane();
				// edit available?
				if (pane != null && pane.isEditable()) {
					try {
						Document doc = pane.getDocument();
						Caret caret = pane.getCaret();
						int dot = caret.getDot();
						int mark = caret.getMark();
						if (dot != mark) {
							doc.remove(Math.min(dot, mark), Math
									.abs(dot - mark));
						} else if (dot < doc.getLength()) {
							doc.remove(dot, 1);
						}
					} catch (EditFailedException efe) {
						// abort - no logging necessary
					} catch (BadLocationException ble) {
						ErrorLog.log("MA054050", ble);
					}
				}
				// layer selected (form elements)?
			} else {
				// focus on the layout helper: only update the state
				if (KeyboardFocusManager.getCurrentKeyboardFocusManager()
						.getFocusOwner() == form.getLayoutHelper()) {
					DesktopUtils.updateState(context, 524288);
					return;
				}
				ArrayList formSelection = form.getSelection();
				int len = formSelection.size();
				if (len > 0) {
					// Slots for Layer entries stay null, so comps keeps the same indexes as
					// formSelection.
					Component[] comps = new Component[len];
					// purge layers
					for (int i = 0; i < len; i++) {
						if (!(formSelection.get(i) instanceof Layer)) {
							comps[i] = ((FormItem) formSelection.get(i))
									.getComponent();
						}
					}
					// comps holds only components of non-Layer entries, so this checks whether a
					// single selected component is itself a Layer.
					if (len == 1 && comps[0] instanceof Layer) {
						// do not allow layer top level selection
						return;
					}
					// A null first slot, from a Layer entry or an item without a component, ends
					// the method even when later slots hold components.
					if (comps[0] == null) {
						return; // nothing else to delete
					}
					// The components go to the model's selectComponents with the current view. The
					// form selection is then reset to one item for the form's layer.
					MacroEditorContext.getDocumentModel().selectComponents(
							MacroEditorContext.getView(), comps);
					formSelection.clear();
					// A rectangle with every value set to -1 is passed to the layout helper as the
					// bounds of the new selection.
					Rectangle[] bounds = new Rectangle[] { new Rectangle(-1, -1,
							-1, -1) };
					formSelection.add(new FormItem(form.getLayer()));
					form.getLayoutHelper().updateSelection(bounds, null);
					DesktopUtils.updateState(context, 524288);
					// When the layer has no components left, toolbar item 13 is disabled.
					if (form.getLayer().getComponentCount() == 0)
						ToolbarNotifier.setEnabled(13, false);
				}
			}
		}
	}

	/**
	 * Select all elements in the editors
	 */
	public void selectAll2() {
		// Dispatches like deleteSelection, but for model elements it checks the type of the active
		// frame instead of the editor panel's selected flag.
		ModelNode node = MacroEditorContext.getDocumentModel().getActiveNode();
		// macro edit?
		if (node instanceof MacroEntry) {
			((MacroEntry) node).getHolder().getPane().selectAll();
			// document edit?
		} else if (node instanceof DocumentNode) {
			((DocumentNode) node).getHolder().getPane().selectAll();
			// form edit?
		} else if (node instanceof ModelElement) {
			DocumentFrame frame = DesktopUtils.getActiveFrame();
			// editor panel?
			if (frame instanceof EditorPanel) {
				((EditorPanel) frame).getPane().selectAll();
				// form editor?
			} else if (frame instanceof FormEditor) {
				FormEditor form = (FormEditor) frame;
				Layer layer = form.getLayer();
				FormLayoutHelper fhh = form.getLayoutHelper();
				HashMap itemMap = form.getItemMap();
				Component[] comps = null;
				ArrayList formSelection = form.getSelection();
				int selectLength = formSelection.size();
				// When the first entry is not a FormItem that wraps a Layer, the scope comes from
				// the selected components. Otherwise every child of the layer is taken.
				if (!(formSelection.get(0) instanceof FormItem)
						|| !(((FormItem) formSelection.get(0)).getComponent() instanceof Layer)) {
					// test if components are 'in container'
					Component comp = null;
					boolean done = false;
					// The loop stops at the first component that FormNameValidator rejects. comp
					// then holds that component, or the last selected one if none is rejected.
					for (int index = 0; index < selectLength; index++) {
						comp = ((FormItem) formSelection.get(index))
								.getComponent();
						if (!FormNameValidator.isSelectable(comp)) {
							done = true;
							break;
						}
					}
					// select all components of the parent container
					if (done) {
						// A rejected component leads to all of its siblings in the parent
						// container being selected.
						comps = comp.getParent().getComponents();
					} else {
						// select children of container
						comps = ((Container) comp).getComponents();
						// When all components pass, the last one is cast to Container, and a
						// container with no children is selected on its own.
						if (comps == null || comps.length == 0)
							comps = new Component[] { comp };
					}
				} else {
					// select children of Layer
					comps = layer.getComponents();
				}
				// The old selection is cleared before it is rebuilt from comps, so formSelection
				// ends up in the same order as comps.
				formSelection.clear();
				if (comps != null) {
					int len = comps.length;
					Rectangle[] bounds = new Rectangle[len];
					TreePath[] paths = new TreePath[len];
					ArrayList items = new ArrayList();
					FormItem si = null;
					for (int j = 0; j < len; j++) {
						// Each component is looked up in the item map. This gives the FormItem
						// whose bounds go to the layout helper and the model node whose path goes
						// to the tree.
						si = (FormItem) itemMap.get(comps[j]);
						items.add(si);
						formSelection.add(si);
						bounds[j] = si.getBounds();
						ObjectNode on = macroModel.getNodeFor(comps[j]);
						paths[j] = new TreePath(on.getPath());
					}
					// Both the owner frame's tree and the layout helper receive the new selection,
					// keeping tree and form in step.
					MacroEditorContext.getOwnerFrame(context).getTreePanel()
							.getTree().setSelectionPaths(paths);
					fhh.updateSelection(bounds, items);
					boolean error = false;
					int count = 0;
					count = formSelection.size();
					// count is the number of items just added from comps.
					if (count >= 1) {
						// check if no selected item is outside a group
						boolean inSame = true;
						FormGroup gp = null;
						Component component = null;
						// Any item without a group clears inSame. The loop breaks at the first
						// ungrouped JButton or AWT Button and sets error.
						for (int index = 0; index < count; index++) {
							// get FormItem, one of selected
							FormItem item = (FormItem) formSelection
									.get(index);
							if (item.getGroup() == null) {
								inSame = false;
								component = item.getComponent();
								if (component instanceof JButton
										|| component instanceof Button) {
									error = true;
									break;
								}
							}
						}
						// When every item is in a group, state 131072 is set if all share the
						// first item's group, and 65536 if the groups differ. Example: groups A,
						// A, B give 65536.
						if (inSame) {
							// check if all items share the same group
							boolean done = false;
							gp = ((FormItem) formSelection.get(0)).getGroup();
							for (int index = 1; index < count; index++) {
								if (gp != ((FormItem) formSelection.get(index))
										.getGroup()) {
									done = true;
									break;
								}
							}
							if (done)
								DesktopUtils.updateState(context, 65536);
							else
								DesktopUtils.updateState(context, 131072);
						}
						else {
							// more than 2 components
							if (count > 2) {
								DesktopUtils.updateState(context, 65536);
							}
							// a button was found
							if (error) {
								DesktopUtils.setStateFlag(67108864, true);
							}
							// Toolbar items 54 and 58 are enabled only for more than two items.
							// Three ungrouped items enable both; two disable both.
							if (count <= 2) {
								ToolbarNotifier.setEnabled(54, false);
								ToolbarNotifier.setEnabled(58, false);
							} else {
								ToolbarNotifier.setEnabled(54, true);
								ToolbarNotifier.setEnabled(58, true);
							}
						}
					} else {
						// nothing selected
						DesktopUtils.updateState(context, 32768);
						if (error) {
							DesktopUtils.setStateFlag(67108864, true);
						}
					}
				}
				// Whichever branch ran, the layer's titled form is then marked as not suspended
				// and as changed.
				layer.getTitledForm().setSuspended(false);
				layer.getTitledForm().setChanged(true);
			}
		}
	}

	/**
	 *  Show the find dialog
	 */
	public void showFind() {
		// Without an active text component the dialog opens with no selected text.
		JTextComponent textComponent = ActiveEditor.getComponent();
		String selText = textComponent == null ? null : textComponent.getSelectedText();
		// The selected text is stored in the shared search settings before the dialog is built,
		// with 100 as its last argument.
		if (findDialog == null) {
			searchState.setFindText(selText);
			findDialog = new FindReplaceDialog(context,
					MacroEditorContext.getOwnerFrame(context), true, 100);
			findDialog = null;
		} else {
			findDialog.setVisible(true);
		}
	}

	/**
	 * Show find next of the dialog
	 */
	public void findNext() {
		JTextComponent publicObj = ActiveEditor.getComponent();
		// With an empty search history there is nothing to repeat, so a find dialog seeded with
		// the selected text opens and the method returns.
		if (searchState.getHistory().getSize() == 0) {
			String selText = publicObj == null ? null : publicObj.getSelectedText();
			searchState.setFindText(selText);
			new FindReplaceDialog(context,
					MacroEditorContext.getOwnerFrame(context), true, 100);
			return;
		}
		String text = searchState.getLastSearch();
		// get all the options
		int[] options = searchState.getOptions();
		// The last search text and the stored options prime the search state before any dispatch.
		searchState.prepareSearch(text, options);
		boolean done = false;
		// An options[0] of zero skips the search. A value of 1 dispatches code 10 to the target,
		// and any other non-zero value dispatches code 11.
		if (options[0] != 0 && searchState.isRunnable()) {
			do {
				// The searching flag is reset before each dispatch. The loop repeats until the
				// settings report a match or an error.
				searchState.setSearching(false);
				if (options[0] == 1) {
					searchState.getTarget().dispatch(0, 10);
				} else {
					searchState.getTarget().dispatch(0, 11);
				}

				done = searchState.hasMatch();
				boolean error = searchState.hasError();
				if (done || error) {
					break;
				}
			} while (true);
		}

	}

	/**
	 * Show the replace dialog
	 */
	public void showReplace() {
		JTextComponent publicObj = ActiveEditor.getComponent();
		// Replace needs an active text component; without one, nothing opens.
		if (publicObj == null) {
			return;
		}
		String selText = publicObj.getSelectedText();
		if (findDialog == null) {
			// Built with 200 as its last argument, where showFind passes 100. Here the selected
			// text is set on the dialog after it is built, not on the search settings.
			findDialog = new FindReplaceDialog(context,
					MacroEditorContext.getOwnerFrame(context), true, 200);
			findDialog.setFindText(selText);
			findDialog = null;
		} else {
			findDialog.setVisible(true);
		}
	}

	/**
	 * Execute an editor action
	 */
	public void runEditorAction(ActionEvent e, String actionID) {
		JTextComponent publicObj = ActiveEditor.getComponent();
		if (publicObj != null) {
			// The action is looked up by name in the component's editor kit. Only EditorAction
			// instances run, and any other result, null included, is ignored.
			Action action = DocumentUtils.getKit(publicObj).getAction(actionID);
			if (action instanceof EditorAction) {
				((EditorAction) action).perform(e, publicObj);
			}
		}
	}

	@Override
	public boolean handleMouse(int message, int arg, MenuButton source,
			int x, int y) {
		// Cut, copy and paste go to the editor clipboard and return at once. The other known codes
		// break out of the switch to the shared true return.
		switch (message) {
		case 7: // undo
			// Undo, redo and the editor actions receive the event that MenuButton recorded last,
			// not one built here.
			undo(MenuButton.lastEvent);
			break;

		case 8: // redo
			redo(MenuButton.lastEvent);
			break;

		case 9: // cut
			MacroEditorContext.getClipboard().cut();
			return true;

		case 10: // copy
			MacroEditorContext.getClipboard().copy();
			return true;

		case 11: // paste
			MacroEditorContext.getClipboard().paste();
			return true;

		case 12: // delete
			deleteSelection();
			break;

		case 13: // select all
			selectAll2();
			break;

		case 14: // find
			showFind();
			break;

		case 15: // find next
			findNext();
			break;

		case 16: // replace
			showReplace();
			break;

		// Codes 17 to 23 pass a fixed action name to runEditorAction, so a name the active kit
		// lacks does nothing.
		case 17: // shift line right
			runEditorAction(MenuButton.lastEvent,
					"shift-line-right");
			break;

		case 18: // shift line left
			runEditorAction(MenuButton.lastEvent,
					"shift-line-left");
			break;

		case 19: // show completion
			runEditorAction(MenuButton.lastEvent,
					"completion-show");
			break;

		case 20: // toggle bookmark
			runEditorAction(MenuButton.lastEvent,
					"bookmark-toggle");
			break;

		case 21: // next bookmark
			runEditorAction(MenuButton.lastEvent,
					"bookmark-next");
			break;

		case 22: // previous bookmark
			runEditorAction(MenuButton.lastEvent,
					"bookmark-previous");
			break;

		case 23: // remove all bookmarks
			runEditorAction(MenuButton.lastEvent,
					"remove-all-bookmark");
			break;

		default:
			// Codes outside 7 to 23 return false, so unhandled messages are told apart from
			// handled ones.
			return false;
		}
		return true;
	}
}
