/*
 * Routes text-document menu and toolbar commands to dialogs and to the active view's action set,
 * and applies what those dialogs send back. handleMouse switches on a command id; most branches
 * fetch the active TextDocumentView from context through AppLookup, then either open a dialog that
 * gets this handler for callbacks or delegate to view.getActions(). Dialogs call back through
 * applyProperty or handleCommand, which both forward to execute, where the action number and flags
 * choose the step applied to the view: summaries (24), protection and passwords (32, 33),
 * statistics (21) and signatures (116 to 118). The signature code acts only when the drawing layer
 * has exactly one selected object, and it turns change recording off around document edits and
 * restores it afterwards.
 */
package app.command;

import app.core.text.command.CommandHandler;
import app.base.text.geom.DocCoor;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.base.text.model.FormulaDescriptor;
import app.common.res.sign.SignTypeNames;
import app.autocorrect.AutoCorrectDialog;
import app.docinfo.PropertiesDialog;
import app.dialogs.property.PropertyInfo;
import app.highlight.RevisionAcceptDialog;
import app.sign.ui.SignInfoDialog;
import app.sign.ui.SignPasswordDialog;
import app.sign.ui.SignSelectDialog;
import app.doors.shape.ChangeList;
import app.editor.format.NumberFormatter;
import app.editor.format.style.FormatStyle;
import app.editor.layout.UserSettings;
import app.ui.LayoutItem;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.dialog3.FileCopier;
import app.io.track.TrackedChanges;
import app.awt.AwtContext;
import app.signature.SignatureInfo;
import app.signature.SignatureUtil;
import app.sheet.util.EmbedUndoManager;
import app.dnd2.OfficeContext;
import app.spread.embed.EmbeddedSheetView;
import app.spread.sync.ViewSync;
import app.solid.image.style.BorderStyle;
import app.ui.MenuButton;
import app.ui.ThemeManager;
import app.ui.grid.PanelItem;
import app.merge.ui.EnvelopeDialog;
import app.merge.ui.MailMergeDialog;
import app.merge.ui.MergeDialog;
import app.merge.ui.MergeSettingsDialog;
import app.word.dialog.page.GoToPageHelper;
import app.protect.dialog.PasswordDialog;
import app.protect.dialog.DocumentProtectDialog;
import app.format.dialog.ReviewDialog;
import app.ui.labelmerge.ScriptDialog;
import app.dialog.stats.StatsDialog;
import app.editor.summary.AutoSummaryDialog;
import app.dragdrop.BaseStyledPane;
import app.dragdrop.ChartHolder;
import app.dragdrop.DocUtils;
import app.dragdrop.DropValidator;
import app.document.layout.TextLayoutHelper;
import app.word.edit.guard.EditGuard;
import app.mailmerge.MailMergeController;
import app.word.edit.numbering.NumberingModel;
import app.word.fields.layout.SectionLayout;
import app.document.layout.table.TableModel;
import app.word.layout.LayoutUtil;
import app.lock.ProtectionPanel;
import app.word.util.DataUtil;
import app.document.settings.border.SettingsUtil;

import emo.commonkit.spell.thesaurus.ThesaurusDialog;
import emo.commonkit.spell.thesaurus.ThesaurusKit;
import emo.doors.AppDocument;
import emo.doors.DocumentUnits;
import emo.doors.event.DoorEvent;
import emo.file.io.newbook.NewDialog;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.DocumentWindow;
import app.system.MessageDialog;
import emo.system.action.OnlineMenuHandler;
import emo.system.options.OptionsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Implements four CommandHandler interfaces from different packages; handleCommand and
 * applyProperty both forward to execute, so callers of any of them reach the same action switch.
 * context is not declared here, so it is inherited from OnlineMenuHandler.
 */
public class DocumentCommandHandler extends OnlineMenuHandler implements CommandHandler, app.command.CommandHandler, app.core.command.base.CommandHandler, app.core.command.handler.CommandHandler {
	
	/**
	 * Command 162 lands here; the active view's action set picks the default action itself.
	 */
	public void runDefaultAction() {
		TextDocumentView view = AppLookup.getActiveView(this.context);
		view.getActions().runDefaultAction(view);
	}
	
	public void showThesaurus() {
		TextDocumentView view = AppLookup.getActiveView(this.context);
		
		//指定的词典对象
		ThesaurusKit tk = new ThesaurusKit();
		// Without a thesaurus session no dialog opens, and the kit created above is not freed on
		// this path.
		if (tk.getSession() == null) return;
		boolean flags = true;
		new ThesaurusDialog(tk, context.getFrame(), flags, view);
		// Frees the kit once the dialog constructor has returned.
		tk.freeThesaurus();
	}
	
	/**
	 * Opens ReviewDialog for the selection, or shows the same w10340 message in each of three
	 * cases: an empty selection, a selection of only whitespace, or a selection whose characters
	 * all pass TextLayoutHelper.isSupported.
	 */
	public void showSelectionDialog() {
		TextDocumentView view = AppLookup.getActiveView(this.context);
		AppLookup.prepareDialog(view);
		CalcContext calExc = view.getContext();
		long startPos = view.getSelectionStart();
		long endPos = view.getSelectionEnd();

		if (startPos == endPos) {
			MessageDialog.show("w10340");
			return;
		}
		// Uses the selection length, not the end position, as getText's second argument; a
		// selection of spaces and line breaks trims to empty and is rejected here.
		if (calExc.getText(startPos, endPos
			- startPos).trim().isEmpty()) {
			MessageDialog.show("w10340");
			return;
		}

		boolean flag = false;
		ChangeList changeList = new ChangeList();
		// Tests each character in turn against its paragraph and run; the first one that fails
		// sets flag and ends the loop. For a selection from 10 to 13, positions 10, 11 and 12 are
		// checked.
		for (int i = 0; i < endPos - startPos; i++) {
			CellText startCellText = calExc.getParagraph(startPos + i);
			CellText endCellText = calExc.getRunAt(startPos + i);
			if (TextLayoutHelper.isSupported(calExc, calExc
				.getText(startPos + i, 1).charAt(0),
				startCellText, endCellText, changeList) != true) {
				flag = true;
				break;
			}
		}

		if (flag) {
			// Handler 6 of the model is cast to TableModel; its range for the selection becomes
			// element 0 of the dialog's parameters.
			TableModel table = (TableModel) calExc.getHandler(6);
			Vector<Object> param = new Vector<Object>();
			param.add(0, table.getRange(startPos, endPos));
			BorderStyle styleBorder = (BorderStyle) SettingsUtil.loadBorder(view);
			// A stored width of -1 is replaced by one computed from the paragraph and run at the
			// selection start before the style becomes element 1.
			if (styleBorder.getWidth() == -1) {
				styleBorder.setWidth(calExc.getAttributes().computeWidth(
						calExc.getParagraph(startPos),
						calExc.getRunAt(startPos)));
			}
			param.add(1, styleBorder);
			new ReviewDialog(context.getFrame(), true, param, this);
		} else {
			MessageDialog.show("w10340");
			return;
		}
	}
	
	private void dispatchAction(int actionId) {
		TextDocumentView view = AppLookup.getActiveView(this.context);
		view.getActions().dispatchAction(view, actionId);
	}
	
	public void runCommand21() {
		this.dispatchAction(21);
	}
	
	public void runCommand20() {
		this.dispatchAction(20);
	}
	
	/**
	 * Auto-summary entry: with no numbering the w10647 message is shown; otherwise, when
	 * needsConfirm holds, the dialog opens only if the w20564 question is answered with 0.
	 */
	public void showPropertyDialog() {
		TextDocumentView view = AppLookup.getActiveView(this.context);
		AppLookup.prepareDialog(view);
		CalcContext calExc = view.getContext();
		NumberingModel model = NumberingModel.of(calExc);
		if (NumberingModel.hasNumbering(calExc)) {
			boolean aviable = NumberingModel.needsConfirm(calExc);
			// Short-circuit order matters: the confirmation message is shown only when
			// needsConfirm returned true.
			if (!aviable || MessageDialog.show("w20564") == 0) {
				
				Vector<Object> param = new Vector<Object>();
				param.add(0, new Integer(1));
				// [1] the most sentences, [2] the counts (words, sentences) of the summary, [3] of the document
				int[] whole = NumberingModel.countOf(calExc.getTextRange(0, calExc.getLength(0)));
				param.add(1, new Integer(whole[1]));
				// Counts the words and sentences of the summary the model gives at its current
				// level, so the dialog opens showing the present setting.
				param.add(2, NumberingModel.countOf(model.getSummary(model.getLevel())));
				param.add(3, whole);
				// The dialog calls back into execute with action 24, where flags 8 recounts a
				// summary and flags 0 inserts or shows one.
				new AutoSummaryDialog(context.getFrame(), true, param, this, 0);
				// Runs once the dialog constructor returns, putting the numbering model back after
				// the dialog's previews.
				model.reset();
			}
		} else {
			MessageDialog.show("w10647");
			return;
		}
	}
	
	public void showDataDialog() {
		TextDocumentView view = AppLookup.getActiveView(this.context);
		AppLookup.prepareDialog(view);
		
		// The statistics are collected once here; the dialog refreshes them through execute action
		// 21 with flags 5 or 6.
		new StatsDialog(this.context.getFrame(), true, DataUtil.collectStats(view), this);
	}
	
	public void showFindDialog() {
		// Opens AutoCorrectDialog on the context; unlike most entries, no view is fetched or
		// prepared first.
		new AutoCorrectDialog(this.context, this.context.getFrame(), true);
	}
	
	public void toggleOption() {
		TextDocumentView view = AppLookup.getActiveView(this.context);
		AppLookup.prepareDialog(view);
		// Flips the visibility of toolbar 272 to the opposite of its current state.
		boolean flag = !this.context.toolBars.isVisible(272);
		this.context.toolBars.setVisible(272, flag);
	}
	
	/**
	 * When panel 272 exists and is a ProtectionPanel, only its users are cleared; otherwise the
	 * password path of showInfoDialog runs with the given flags and toolbar 272 is flipped.
	 */
	public void toggleOrExecute(int flags) {
		PanelItem panel;
		if (this.context == null) {
			panel = null;
		} else {
			panel = this.context.getPanels() == null ? null : this.context.getPanels().getPanel(272);
		}
		if (panel != null && panel instanceof ProtectionPanel) {
			((ProtectionPanel) panel).clearUsers();
		} else {
			this.showInfoDialog(flags);
			boolean flag = !this.context.toolBars.isVisible(272);
			this.context.toolBars.setVisible(272, flag);
		}
	}
	
	/**
	 * 显示密码对话框
	 * 
	 * @param flags
	 *            0：对话框附带视图的所属组件, 1：不附带
	 */
	public void showInfoDialog(int flags) {
		TextDocumentView view = AppLookup.getActiveView(this.context);
		AppLookup.prepareDialog(view);
		// An edit state of 0 ends the method with nothing shown.
		if (AppLookup.getEditState(view.getContext()) == 0)
			return;
		
		String workBookName = this.context.getDocuments().getActiveDocument().getTitle();
		String password = NumberFormatter.getPassword(view.getContext());
		int encryption = view.getContext().getAttributes().getEncryptionType(view.getContext());
		// With no encryption and a null or empty password, no dialog is needed: execute is called
		// directly with action 33, flags 0 and a list holding TRUE, which reaches applyPassword.
		if (encryption == 0 && (password == null || "".equals(password))) {
			Vector<Object> param = new Vector<Object>(2);
			param.add(Boolean.valueOf(true));
			this.execute(param, 33, 0);
			return;
		}
		
		// Dialog parameters in order: current password, document title and encryption type. The
		// vector grows past its initial capacity of 2 for the third entry.
		Vector<Object> param = new Vector<Object>(2);
		param.add(0, password);
		param.add(1, workBookName);
		param.add(2, Integer.valueOf(encryption));
		// Any flags value other than 0 or 1 builds the parameters but opens no dialog.
		if (flags == 0) {
			new PasswordDialog(this.context.getFrame(), true, param, this, 0);
		} else if (flags == 1) {
			new PasswordDialog(this.context.getFrame(), true, param, this);
		}
	}
	
	/**
	 * Command 173 maps here, so it is consumed with no effect.
	 */
	public void doNothing() {
	}
	
	public void showOptionsDialog() {
		// Mode 1 of the revision dialog; its steps come back through execute.
		new RevisionAcceptDialog(this.context.getFrame(), true, 1, this);
	}
	
	/**
	 * Each reportUnavailable method, here and further down, shows the same c10299 message and
	 * changes nothing.
	 */
	public void reportUnavailableA() {
		MessageDialog.show("c10299");
	}
	
	public void reportUnavailableB() {
		MessageDialog.show("c10299");
	}
	
	public void reportUnavailableC() {
		MessageDialog.show("c10299");
	}
	
	public void reportUnavailableD() {
		MessageDialog.show("c10299");
	}
	
	public void reportUnavailableE() {
		MessageDialog.show("c10299");
	}
	
	public void reportUnavailableF() {
		MessageDialog.show("c10299");
	}
	
	/**
	 * Prepares the mail merge: element 0 of the merge-source list, cast to DoorEvent, is null when
	 * no source is set. Either branch may ask about a locked or windowless document before
	 * MailMergeDialog opens with the same list.
	 */
	public void updateSelectionState() {
		TextDocumentView view = AppLookup.getActiveView(this.context);
		AppDocument exportDoc = this.context.getDocuments().getActiveDocument();
		List pbasic = MailMergeController.getMergeSources(view);
		DoorEvent doorEvent = (DoorEvent) pbasic.get(0);
		boolean isNext = true;
		int retValue = 0;
		if (doorEvent == null) {
			AppDocument[] docs = (AppDocument[]) this.context.getDocuments().getDocuments().toArray(new AppDocument[0]);
			// Applies only when exactly one document is open and it carries source info.
			if (docs.length == 1 && docs[0].getSourceInfo() != null) {
				DocumentWindow[] wins = this.context.getWindowManager().getFrames(this.context.getDocuments().getActiveDocument(), 0, null);
				boolean temp = false;
				if (wins == null || wins.length == 0) {
					temp = true;
				}
				if (temp == false) {
					// temp ends true if any window of the document is locked; once true it stays
					// true.
					for (DocumentWindow tempWin : wins) {
						temp = tempWin.locked ? true : temp;
					}
				}
				if (temp) {
					retValue = MessageDialog.show("w21261");
					// Answer 0 points the view manager at the document's source info, then back at
					// the target saved just before, so the current target is kept. Any other
					// answer sets isNext false and no merge dialog opens.
					if (retValue == 0) {
						CommandTarget selectable = this.context.getActionRouterState();
						this.context.getViewManager().setTarget(exportDoc, exportDoc.getSourceInfo());
						this.context.getViewManager().setTarget(exportDoc, selectable);
					} else {
						isNext = false;
					}
				}
			}
		}
		if (doorEvent != null) {
			AppDocument doc = this.context.getDocuments().findDocument(doorEvent.getSourceName());
			// The source document is opened when it is not loaded, then looked up again by name,
			// since only the second lookup can see the newly opened file.
			if (doc == null) {
				MailMergeController.openSourceFile(this.context, doorEvent);
			}
			doc = this.context.getDocuments().findDocument(doorEvent.getSourceName());
			if (doc != null && doc.getSourceInfo() != null
					&& MailMergeController.findSheet(this.context, doorEvent) != null) {
				DocumentWindow[] wins = this.context.getWindowManager().getFrames(doc, 0, null);
				boolean temp = false;
				if (wins == null || wins.length == 0) {
					temp = true;
				}
				if (temp == false) {
					for (DocumentWindow win : wins) {
						temp = win.locked ? true : temp;
					}
				}
				if (temp) {
					retValue = MessageDialog.show("w20362");
					// Here a non-zero answer only skips the retargeting; unlike the branch above,
					// the merge dialog still opens.
					if (retValue == 0) {
						CommandTarget selectable = this.context
							.getActionRouterState();
						this.context.getViewManager().setTarget(doc, doc.getSourceInfo());
						this.context.getViewManager().setTarget(exportDoc, selectable);
					}
				}
			}
		}
		
		if (isNext) {
			AppLookup.prepareDialog(view);
			new MailMergeDialog(this.context, this.context.getFrame(), pbasic, true, this);
		}
	}

    void setOption26(boolean v) {
      // Command 179 calls this with cmd != 0, so any non-zero cmd enables option 26.
      this.context.getSettings().setOptionEnabled(this.context, v, 26);
    }

    /**
     * Copies the script names in order into a new vector, which grows past its initial capacity of
     * 6 as needed; the dialog gets that list as element 0 and the Integer 0 as element 1.
     */
    public void showListDialog() {
      int scriptNum = ScriptDialog.getScriptNames().size();
      Vector sScriptName = new Vector(6);
      for (int j = 0; j < scriptNum; j++) {
        sScriptName.add(j, ScriptDialog.getScriptNames().get(j));
      }
      Vector vec = new Vector();
      vec.add(0, sScriptName);
      vec.add(1, Integer.valueOf(0));
      new ScriptDialog(this.context, this.context.getFrame(), true, vec, this);
    }

    public void showNewDocumentDialog() {
      // When the unit is not installed, one message is shown for osType 1 and another for every
      // other type, and no dialog opens.
      if (!DocumentUnits.isInstalled(2, 1, "信封信笺")) {
        if (ThemeManager.osType == 1)
          MessageDialog.show("w11548");
        else
          MessageDialog.show("w10607");
        return;
      }
      // Otherwise the new-document dialog opens for the active document with a template category
      // string.
      new NewDialog(this.context, this.context.getFrame(), true, "信函模板", this.context.getDocuments().getActiveDocument(), true);
    }

    public void reportUnavailableK() {
      MessageDialog.show("c10299");
    }

    public void reportUnavailableL() {
      MessageDialog.show("c10299");
    }

    public void reportUnavailableM() {
      MessageDialog.show("c10299");
    }

    public void reportUnavailableN() {
      MessageDialog.show("c10299");
    }
    
    public void showFormDialog() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        AppLookup.prepareDialog(view);
        // Editing is begun before the options dialog opens, with no tab preselected (-1); the
        // dialog's type is the application's kind (1: a text document), whose tabs it enables.
        view.beginEdit();
        int selectedTab = -1;
        new OptionsDialog(this.context, this.context.getFrame(), true, 1, this, selectedTab);
    }
    
    public void updateViewFromCurrent() {
        // Stops at once when FileCopier reports feature 2 unavailable.
        if (!FileCopier.isAvailable(this.context, 2)) {
          return;
        }
        // The document model is read from the current target before switching modes, because after
        // the switch the target is cast to OfficeContext.
        CalcContext exc = ((ChartHolder)this.context.getActionRouterState()).getView().getContext();
        // viewMode is set to 2 before openItem is called. A null result from openItem, or a mode
        // other than 2 afterwards, ends the method before any sync.
        this.context.viewMode = 2;
        if (this.context.getViewManager().openItem(this.context.getDocuments().getActiveDocument(), null, 2, 0, false) == null)
        {
          return;
        }
        if (this.context.getMode() != 2) {
          return;
        }
        ViewSync.sync(this.context.getCurrentPage(), exc);
    }

    /**
     * Same steps as updateViewFromCurrent, except that a caller can pass the model; a null model
     * falls back to the one read from the current target.
     */
    public void updateView(CalcContext exc) {
      if (!FileCopier.isAvailable(this.context, 2))
        return;
      if (exc == null) {
        exc = ((ChartHolder)this.context.getActionRouterState()).getView().getContext();
      }
      this.context.viewMode = 2;
      if (this.context.getViewManager().openItem(this.context.getDocuments().getActiveDocument(), null, 2, 0, false) == null)
      {
        return;
      }
      if (this.context.getMode() != 2) {
        return;
      }
      ViewSync.sync(this.context.getCurrentPage(), exc);
    }
    
    /**
     * Forwards to execute unchanged: value becomes the object, type the action and index the
     * flags.
     */
    public Object applyProperty(Object value, int type, int index) { return execute(value, type, index); }

    public AppSystem getDocument() {
        return this.context;
    }

    public TextDocumentView getView() {
        return AppLookup.getActiveView(this.context);
    }

    /**
     * Forwards to execute unchanged, as applyProperty does.
     */
    public Object handleCommand(Object data, int command, int flag) { return execute(data, command, flag); }

    /**
     * Callback entry for the dialogs opened above: action picks the operation and flags its step,
     * and most branches act only on flags 0. It returns null unless a branch returns the updated
     * list (24 with flags 8), the review result (41), the string "error" (116) or a code (118).
     */
    public Object execute(Object object, int action, int flags) {
        TextDocumentView view = AppLookup.getActiveView(this.context);

        if (action == 24) {
          // Pending input in the view is committed before the numbering model is read for a
          // summary.
          view.commitInput();
          NumberingModel numberingMode = NumberingModel.of(view.getContext());
          // flags 8 puts the counts (words, sentences) of the summary into element 0 of the same
          // list and returns it. Element 0 selects by sentences (0) or percent, element 1 the amount.
          if (flags == 8) {
            // Flags 8 rewrites element 0 of the caller's list in place, so the dialog reads the
            // counts from the list it passed in.
            if (((Integer)((List)object).get(0)).intValue() == 0) {
              ((List)object).set(0, NumberingModel.countOf(numberingMode.getSummaryBySentences((Integer)((List)object).get(1))));
            } else {
              ((List)object).set(0, NumberingModel.countOf(numberingMode.getSummary((Integer)((List)object).get(1))));
            }
            return (List)object;
          }if (flags == 0) {
            // Element 0 equal to 0 puts the summary at the top of the text: element 1 of 0 by
            // sentences, otherwise by percent. Element 2 is the amount. Either way the view
            // scrolls to position 0.
            if (((Integer)((List)object).get(0)).intValue() == 0) {
              if (((Integer)((List)object).get(1)).intValue() == 0) {
                // beginEdit and endEdit bracket each change, and setUndoName then names the step
                // for undo.
                view.beginEdit();
                numberingMode.insertSummary((Integer)((List)object).get(2));
                view.endEdit();
                DocUtils.scrollToPosition(view, 0L, 0L, false);
                view.setUndoName("自动编写摘要");
              } else {
                view.beginEdit();
                numberingMode.insertSummaryByPercent((Integer)((List)object).get(2));
                view.endEdit();
                // Only the percent branch refreshes the view before scrolling to the top.
                view.refresh();
                DocUtils.scrollToPosition(view, 0L, 0L, false);
                view.setUndoName("自动编写摘要");
              }
            }
            else {
              // A new document for the summary (element 0 not 0; the model keeps the choice) first
              // clears the current window when the window mode is not 0.
              if (this.context.getWindowManager().mode != 0)
              {
                // Clearing activeFrame happens before the model changes the document.
                this.context.getWindowManager().activeFrame = null;
              }

              if (((Integer)((List)object).get(1)).intValue() == 0) {
                view.beginEdit();
                numberingMode.highlightSummary((Integer)((List)object).get(2));
                view.endEdit();
              } else {
                view.beginEdit();
                numberingMode.showSummaryOnly((Integer)((List)object).get(2));
                view.endEdit();
              }

            }

          }

        }
        else if (action == 25) {
          // Applies the FormatStyle from element 0 of the list to the current selection range.
          view.getActions().applyFormat(view, view.getSelectionStart(), view.getSelectionEnd(), (FormatStyle)((List)object).get(0));
        }
        else if (action == 37) {
          // Passes the caller's flags through; action 37 never reaches the second branch for 37
          // below, since this one is tested first.
          view.getActions().applyAction37(view, object, flags);
        } else if (action == 32) {
          if (flags == 0)
            view.getActions().applyProtection(view, object);
        }
        else if (action == 33) {
          if (flags == 0)
            view.getActions().applyPassword(view, object);
        }
        else if (action == 56) {
          if (flags == 0)
            view.getActions().applyAction56(view, object);
        }
        else if (action == 119) {
          if (flags == 0)
            view.getActions().applyAction119(view, object);
        }
        else if (action == 120) {
          if (flags == 0)
            view.getActions().applyAction120(view, object);
        }
        else if (action == 62) {
          if (flags == 0)
            view.getActions().applyAction62(view, object);
        }
        else if (action == 21) {
          // Flags 5 and 6 differ only in the boolean given to fillSettings; both then apply the
          // settings, recount and push the new figures into the StatsDialog passed as object. Any
          // other flags does nothing.
          if (flags == 5) {
            CalcContext exc = view.getContext();
            UserSettings userSetting = new UserSettings();
            exc.getAttributes().fillSettings(userSetting, true);
            exc.applySettings(userSetting, false);
            StatsDialog dialog = (StatsDialog)object;
            dialog.setData(DataUtil.collectStats(view));
          }
          else if (flags == 6) {
            CalcContext exc = view.getContext();
            UserSettings userSetting = new UserSettings();
            exc.getAttributes().fillSettings(userSetting, false);
            exc.applySettings(userSetting, false);
            StatsDialog dialog = (StatsDialog)object;
            dialog.setData(DataUtil.collectStats(view));
          }
        }
        else if (action == 37) {
          if (flags == 0)
            view.getActions().applyAction37(view, object, -1);
        }
        else if (action == 41) {
          // the accept/reject dialog's steps on the document's tracked changes (RevisionAcceptDialog mode 1)
          return TrackedChanges.review(view, flags);
        }
        else if (action == 73) {
          if (flags == 0) {
            view.repaint();
            // Repaints at once, then queues DeferredRefreshTask with invokeLater so it runs on the
            // event thread after the current event has been handled.
            SwingUtilities.invokeLater(new DeferredRefreshTask(this, view, object));
          }
        }
        else if (action == 77) {
          if (flags == 0)
            view.getActions().applyAction77(view, 0, object);
        }
        else if (action == 57) {
          if (flags == 0)
            view.getActions().applyAction57(view, object);
          else if (flags == 1)
            view.getActions().cancelAction57(view);
        }
        else if (action == 71) {
          if (flags == 0) {
            view.getActions().applyPrintSettings(view, object);
          }
        }
        else if (action == 117) {
          // Builds and stores a new signature from the list; element 1 is not read, the password
          // is passed as a char array, and the view is refreshed afterwards.
          if (flags == 0) {
            List local = (List)object;
            // List layout: 0 owner, 2 name, 3 type, 4 password, 5 seal file, 6 public key file.
            SignatureInfo signatureInfo = new SignatureInfo((String)local.get(2), ((Integer)local.get(3)).intValue(), ((String)local.get(4)).toCharArray());

            signatureInfo.setOwner((String)local.get(0));
            signatureInfo.setImagePath(((File)local.get(5)).getPath());
            signatureInfo.setKeyPath(((File)local.get(6)).getPath());
            SignatureUtil.create(signatureInfo);
            view.refresh();
          }
        }
        else if (action == 116) {
          // The list holds the signature file, its password and a mode (0 show info, 1 insert, 2
          // apply). A file name not ending in .esg stops with a warning and "error".
          if (flags == 0) {
            List local = (List)object;
            int flag = ((Integer)local.get(2)).intValue();

            AppDocument doc = view.getContext().getDocument();
            if (!((File)local.get(0)).getName().endsWith(".esg")) {
              MessageDialog.show("w11514");
              return "error";
            }
            SignatureInfo inputInfo = SignatureUtil.readInfo((File)local.get(0));
            boolean isSame = SignatureUtil.checkPassword((File)local.get(0), (String)local.get(1));
            // Each wrong password raises the document's failure count. With 1 or 2 failures the
            // method warns and returns "error"; at the third it shows w11506, updates the status
            // bar and falls through, where every mode needs isSame, so null is returned.
            if (!isSame) {
              doc.addFailure();
              if (doc.getFailureCount() < 3) {
                MessageDialog.show("w11504");
                return "error";
              }
              MessageDialog.show("w11506");

              view.getStatusBar().update(view);
            }

            if (flag == 0) {
              if (isSame) {
                List msg = new ArrayList();
                msg.add(inputInfo.getOwner());
                msg.add(((File)local.get(0)).getName());
                msg.add(inputInfo.getName());
                // The type number indexes SignTypeNames.typeNames directly to get its display
                // name.
                msg.add(SignTypeNames.typeNames[inputInfo.getType()]);
                msg.add(inputInfo.getDate().toLocaleString());

                new SignInfoDialog(this.context.getFrame(), true, msg);
              }
            } else if (flag == 1) {
              if (isSame) {
                CalcContext exc = view.getContext();
                // Recording is switched off during insertion and restored on both exits, including
                // the early return when addSignature refuses.
                boolean flag1 = exc.isRecording();
                exc.setRecording(false);
                long pos = view.getSelectionStart();
                if (!doc.addSignature(inputInfo)) {
                  exc.setRecording(flag1);
                  return null;
                }
                DocCoor coor = new DocCoor();
                // Converts the selection start to document coordinates at the current zoom using
                // its page's layout; the signature is drawn there, cast to int.
                coor = LayoutUtil.getPageView(view, pos).getLayout().toDocCoordinate(pos, view.getZoomScale(), coor);
                // The drawing object's name is "DemoSign" plus the signature id, and this name is
                // used to look the signature up through getSignature.
                String signName = "DemoSign" + inputInfo.getId();

                ((SectionLayout)view.getDrawingLayer()).insertSignature(signName, inputInfo.getName(), inputInfo.getType(), (int)coor.getX(), (int)coor.getY());

                ((SignatureInfo) doc.getSignature(signName)).setState(1);
                refreshViewport(view.getContext());
                exc.setRecording(flag1);
                view.refresh();

                view.getStatusBar().update(view);
              }
            } else if (flag == 2) {
              if (isSame) {
                ISolidObject[] objs = ((SectionLayout)view.getDrawingLayer()).getSelectedObjects();
                // Mode 2 works only with exactly one selected drawing object; none or several
                // return null without a message.
                if (objs == null) return null; if (objs.length == 0) return null; if (objs.length > 1) {
                  return null;
                }
                if (objs[0] != null) {
                  // A mismatch resets the failure count, warns and returns "error"; a match
                  // applies the selected signature.
                  if (!SignatureUtil.matches(inputInfo, (SignatureInfo) doc.getSignature(objs[0].getName()))) {
                    doc.resetFailures();
                    MessageDialog.show("c11503");
                    return "error";
                  }

                  applySignature(view, doc);
                }
                else {
                  MessageDialog.show("c11515");
                }
              }
            }
          }

        }
        else if ((action == 118) && 
          (flags == 0)) {
          List local = (List)object;
          // Changes the password of the signature file from element 1 to element 2. A result of -1
          // shows c11516 and refreshes, then null is returned; any other code is returned as an
          // Integer.
          int retCode = SignatureUtil.changePassword((File)local.get(0), ((String)local.get(1)).toCharArray(), ((String)local.get(2)).toCharArray());

          if (retCode == -1) {
            MessageDialog.show("c11516");
            view.refresh();
          } else {
            return Integer.valueOf(retCode);
          }
        }
        return null;
    }
    
	@Override
	public boolean handleMouse(int commandId, int source, MenuButton button, int subType, int cmd) {
		// Dispatches a command id and returns true when it is consumed; unknown ids, 187 and the
		// refused cases of 190 return false.
		TextDocumentView view = AppLookup.getActiveView(this.context);
		// 父窗口是否只读
		boolean readOnly =!(!(view instanceof BaseStyledPane) || !((BaseStyledPane)view).isReadOnly());
		
		switch (commandId) {
			case 162:
				this.runDefaultAction();
				return true;
			// 属性, 摘要
			case 164: {
				// Document-level value 85 is read from the documents collection before the
				// properties dialog opens for the active document.
				Object values = this.context.getDocuments().getValue(0, 85, 1);
				PropertyInfo info = null;
				if (values != null) {
					info = new PropertyInfo();
					info.setValues((int[]) values);
				}
				new PropertiesDialog(this.context.getFrame(), this.context.getDocuments().getActiveDocument(), true);
				return true;
			}
			case 186:
				this.updateViewFromCurrent();
				return true;
			case 179:
				this.setOption26(cmd != 0);
				return true;
			case 165:
				this.showThesaurus();
				return true;
			case 167:
				this.showDataDialog();
				return true;
			case 163:
				// In a read-only view this command is consumed without acting unless EditGuard
				// allows editing; the same guard is repeated for 166, 183, 285, 286, 287 and 468.
				if (readOnly && !EditGuard.canEdit((BaseStyledPane)view)) {
					return true;
				}
				this.showPropertyDialog();
				return true;
			case 166:
				if (readOnly && !EditGuard.canEdit((BaseStyledPane)view)) {
					return true;
				}
				this.showSelectionDialog();
				return true;
			case 170:
				// subType 1 always toggles; otherwise the stored state of command 170 chooses: 0
				// toggles, 1 goes through toggleOrExecute(0), and any other state does nothing but
				// is still consumed.
				if (subType == 1) {
					this.toggleOption();
					return true;
				} else {
					int state = this.context.getCommandState().getState(commandId, -1);
					switch (state) {
						case 0: {
							this.toggleOption();
							break;
						}
						case 1: {
							this.toggleOrExecute(0);
							break;
						}
					}
					return true;
				}
			case 169:	
				this.showFindDialog();
				return true;
			case 173:
				this.doNothing();
				return true;
			case 174:
				this.showOptionsDialog();
				return true;
			case 178:
			case 471:
				this.updateSelectionState();
				return true;
			case 180:
				this.showListDialog();
				return true;
			case 181:
				this.showNewDocumentDialog();
				return true;
			case 182: {
				// With tracked changes, any answer other than 0 to c50984 cancels.
				if ((TrackedChanges.count(view) > 0) && (MessageDialog.show("c50984") != 0)) {
					return true;
				}
				// For a protected document, answer 0 to w61067 calls checkAndSave with null refs,
				// which removes protection. Answer 1 runs the password path and opens the
				// protection dialog only if the protection type has since dropped to 0.
				if (DropValidator.getProtectionType(view.getContext()) != 0) {
					int retval = MessageDialog.showMessage(this.context.getFrame(), "w61067");
					if (retval == 0) {
						this.checkAndSave(view, null);
					} else if (retval == 1) {
						this.toggleOrExecute(Integer.valueOf(1));
						if (DropValidator.getProtectionType(view.getContext()) != 0) {
							return true;
						}
						Vector<Object> param = new Vector<Object>();
						new DocumentProtectDialog(this.context, this.context.getFrame(), true, param, this);
					}
					
				} else {
					Vector<Object> param = new Vector<Object>();
					new DocumentProtectDialog(this.context, this.context.getFrame(), true, param, this);
				}
				return true;
			}
			case 183:
				if (readOnly && !EditGuard.canEdit((BaseStyledPane)view)) {
					return true;
				}
				this.clearMarkup(view);
				return true;
			case 184:
				this.resetSelection(view);
				return true;
			case 185:
				this.toggleMarkup(view);
				return true;
			case 187:
				return false;
			case 190:
				if (subType != 0) {
					return false;
				}
				// The options dialog opens only for subType 0 with an active frame that is not
				// iconified.
				if (this.context.getWindowManager().activeFrame != null && !this.context.getWindowManager().activeFrame.isIcon()) {
					this.showFormDialog();
					return true;
				}
				return false;
			case 472: {
				// Handler 7 of the model is cast to MailMergeController to get the settings the
				// merge dialog edits.
				List settings = ((MailMergeController) view.getContext().getHandler(7))
					.getSettings();
				new MergeSettingsDialog(this.context.getFrame(), settings, true, this);
				return true;
			}
			case 473:
				// The two MergeDialog commands differ only in the mode passed: 0 for 473 and 1 for
				// 474.
				new MergeDialog(context, context.getFrame(), true, 0, this);
				return true;
			case 474:
				new MergeDialog(context, context.getFrame(), true, 1, this);
				return true;
			case 475:
				// the envelope options last given in this view (action 71), else new ones
				Object kept = view.getActions().getApplied("printSettings");
				emo.file.print.PrintSettings paintParam = kept != null ? (emo.file.print.PrintSettings) kept : new emo.file.print.PrintSettings();
				new EnvelopeDialog(context.getFrame(), true, paintParam, true, this);
				return true;	
			case 476:
				view.getActions().runMergeCommand(view);
				return true;
			case 285:
				if (readOnly && !EditGuard.canEdit((BaseStyledPane)view)) {
					return true;
				}
				view.getActions().runCommand285(view, subType);
				return true;
			case 286:
				if (readOnly && !EditGuard.canEdit((BaseStyledPane)view)) {
					return true;
				}
				view.getActions().runCommand286(view, subType);
				return true;
			case 287:
				if (readOnly && !EditGuard.canEdit((BaseStyledPane)view)) {
					return true;
				}
				view.getActions().runCommand287(view, subType);
				return true;
			case 468:
				if (readOnly && !EditGuard.canEdit((BaseStyledPane)view)) {
					return true;
				}
				view.getActions().applyText(view, button.getText());
				return true;
			case 469:
				view.getActions().setCommandEnabled(view, cmd != 0);
				return true;
			case 470:
				switch(subType) {
					case 0: {
						// For subType 0, cmd 38 and 40 move to the previous and next item. cmd 0
						// reads property 7 of the button as a column number, and any failure to
						// parse it, a null property included, gives column 0.
						if (cmd == 38) {
							view.getActions().selectPrevious(view);
						} else if (cmd == 40) {
							view.getActions().selectNext(view);
						} else if (cmd == 0) {
							int column = 0;
							try {
								column = Integer.parseInt(button
									.queryProperty(7).toString());
							} catch (Throwable e) {
								column = 0;
							}
							view.getActions().selectAt(view, column);
						}
						break;
					}
					case 1: {
						view.getActions().selectFirst(view);
						break;
					}
					case 2: {
						view.getActions().selectPrevious(view);
						break;
					}
					case 3: {
						view.getActions().selectNext(view);
						break;
					}
					case 4: {
						view.getActions().selectLast(view);
						break;
					}
				}
				return true;
			case 590:
			case 591:
			case 593:
			case 594:
				this.handleZoom(view, commandId);
				return true;
			case 592:
				// cmd 0 jumps to the page number held in the button's property 7, defaulting to 1
				// when it cannot be parsed; any other cmd is passed to GoToPageHelper as the mode
				// with page -1.
				if (cmd == 0) {
					int index = 1;
					try {
						index = Integer.parseInt(button.queryProperty(7).toString());
					} catch (Throwable e) {
						index = 1;
					}
					GoToPageHelper.goTo(this.context, 0, index);
				} else {
					GoToPageHelper.goTo(this.context, cmd, -1);
				}
				return true;
			case 284:
				
				// subType 2 replays the last choice stored under 284 (state 0 runs command 20,
				// otherwise 21). subType 0 stores 1 and runs 21; any other subType stores 0 and
				// runs 20, so the next replay repeats it.
				if (subType == 2) {
					int state = this.context.getCommandState().getState(284, -1);
					if (state == 0) {
						this.runCommand20();
					} else {
						this.runCommand21();
					}
				} else {
					if (subType == 0) {
						this.context.getCommandState().setState(284, 1);
						this.runCommand21();
					} else {
						this.context.getCommandState().setState(284, 0);
						this.runCommand20();
					}
				}
				return true;
			// The signature commands 747 to 754 each hand the active view to one of the methods
			// below.
			case 752:
				this.showSignatureStatus(view, 0);
				return true;
			case 747:
				this.handleSignCheck(view);
				return true;
			case 748:
				this.removeSignature(view);
				return true;
			case 749:
				this.verifySignature(view);
				return true;
			case 750:
				this.checkCertificate(view);
				return true;
			case 751:
				this.importSignature(view);
				return true;
			case 754:
				this.showCertificateList(view);
				return true;
		}
		return false;
	}	
	
	public void handleSignCheck(TextDocumentView view) {
	      // Only a selection in region type 0 may open the signature dialog; any other region
	      // shows w11517.
	      if (DocUtils.getRegionType(view.getSelectionStart()) != 0) {
	        MessageDialog.show("w11517");
	        return;
	      }
	      showSignatureStatus(view, 1);
	    }

	    public void removeSignature(TextDocumentView view) {
	      // In region types 1 and 2, object mode is left first so the drawing layer's selection
	      // can be read.
	      int scope = DocUtils.getRegionType(view.getSelectionStart());
	      if ((scope == 1) || (scope == 2)) {
	        view.getActions().leaveObjectMode(view, false);
	      }

	      AppDocument doc = view.getContext().getDocument();
	      ISolidObject[] objs = ((SectionLayout)view.getDrawingLayer()).getSelectedObjects();
	      if (objs == null) return; if (objs.length == 0) return; if (objs.length > 1) {
	        return;
	      }
	      // Removal goes ahead only on answer 0 to q21507, and only if the selected object names a
	      // known signature.
	      int flag = MessageDialog.show("q21507");
	      if (flag == 0) {
	        try {
	          if (doc.getSignature(objs[0].getName()) != null) {
	            // The removing flag is set while the source updates its signatures, and the
	            // finally block clears it again even if an exception is thrown.
	            doc.setRemoving(true);
	            if (doc.isSigned())
	              doc.getSource().updateSignatures();
	          }
	        }
	        catch (Exception e)
	        {
	        }
	        finally {
	          doc.setRemoving(false);
	        }
	        view.refresh();
	        view.getStatusBar().update(view);
	      }
	    }

	    /**
	     * A selected signature with state 1 is applied directly; otherwise, or when no signature
	     * has that name, the signature dialog opens in mode 2.
	     */
	    public void verifySignature(TextDocumentView view) {
	      ISolidObject[] objs = ((SectionLayout)view.getDrawingLayer()).getSelectedObjects();
	      if (objs == null) return; if (objs.length == 0) return; if (objs.length > 1) {
	        return;
	      }

	      AppDocument doc = view.getContext().getDocument();
	      SignatureInfo info = (SignatureInfo) doc.getSignature(objs[0].getName());
	      if ((info != null) && (info.getState() == 1))
	      {
	        applySignature(view, doc);
	      }
	      else {
	        showSignatureStatus(view, 2);
	      }
	    }

	    /**
	     * Applies the single selected signature with change recording off and SignatureUtil's
	     * applying flag set, then restores both after relayout, refresh and the status-bar update.
	     */
	    private void applySignature(TextDocumentView view, AppDocument doc)
	    {
	      ISolidObject[] objs = ((SectionLayout)view.getDrawingLayer()).getSelectedObjects();
	      if (objs == null) return; if (objs.length == 0) return; if (objs.length > 1) {
	        return;
	      }

	      CalcContext exc = view.getContext();
	      boolean flag = exc.isRecording();
	      exc.setRecording(false);
	      SignatureUtil.setApplying(true);
	      doc.applySignature(objs[0].getName());
	      DocUtils.updateSignatures(view);
	      refreshViewport(view.getContext());
	      exc.setRecording(flag);
	      view.refresh();
	      view.getStatusBar().update(view);
	      SignatureUtil.setApplying(false);
	    }

	    public void checkCertificate(TextDocumentView view) {
	      // Shows c11508 when the document's certificate verifies and w11509 otherwise; the view
	      // is refreshed in both cases.
	      boolean flag = view.getContext().getDocument().verifyCertificate();
	      if (flag)
	        MessageDialog.show("c11508");
	      else {
	        MessageDialog.show("w11509");
	      }
	      view.refresh();
	    }

	    /**
	     * Checks the selected signature against a public-key file chosen by the user. A cancelled
	     * or non-file choice stops quietly, and the chooser is released on both exit paths.
	     */
	    public void importSignature(TextDocumentView view) {
	      ISolidObject[] objs = ((SectionLayout)view.getDrawingLayer()).getSelectedObjects();
	      if (objs == null) return; if (objs.length == 0) return; if (objs.length > 1) {
	        return;
	      }

	      FileChooser chooser = new FileChooser(this.context, this.context.getFrame());
	      FileFilter filter = new FileFilter("esp", "示例办公 自签章公钥");
	      chooser.addFilter(filter);
	      chooser.setFilter(filter);
	      chooser.show();
	      File file = chooser.getSelectedFile();
	      if ((file == null) || (!file.isFile()))
	      {
	        chooser.release();
	        return;
	      }

	      AppDocument doc = view.getContext().getDocument();
	      SignatureInfo signatureInfo = (SignatureInfo) doc.getSignature(objs[0].getName());
	      // On a match, the info dialog lists the same five fields as execute action 116 mode 0,
	      // with the key file's name in place of the signature file's.
	      boolean flag = SignatureUtil.verifyWithKey(signatureInfo, file);
	      if (flag) {
	        List msg = new ArrayList();
	        msg.add(signatureInfo.getOwner());
	        msg.add(file.getName());
	        msg.add(signatureInfo.getName());
	        msg.add(SignTypeNames.typeNames[signatureInfo.getType()]);
	        msg.add(signatureInfo.getDate().toLocaleString());

	        new SignInfoDialog(this.context.getFrame(), true, msg);
	      }
	      else {
	        MessageDialog.show("w11511");
	      }
	      view.refresh();
	      chooser.release();
	    }

	    public void showSignatureStatus(TextDocumentView view, int type) {
	      AppDocument doc = view.getContext().getDocument();
	      // Resetting the failure count gives execute action 116 a fresh set of three password
	      // attempts. type is 0 from command 752, 1 from handleSignCheck and 2 from
	      // verifySignature.
	      doc.resetFailures();
	      new SignSelectDialog(this.context, true, this, type);
	    }

	    public void showCertificateList(TextDocumentView view) {
	      new SignPasswordDialog(this.context, true, this);
	    }
	    
	/**
	 * The parameter shadows the context field, so every use of context in this method refers to
	 * the document model. Only a LayoutItem root is relaid out; the other two root types skip that
	 * step, and the view is refreshed in all cases.
	 */
	public void refreshViewport(CalcContext context) {
		Object component = context.getLayoutRoot();
		if (component instanceof LayoutItem) {
			LayoutItem item = (LayoutItem) component;
			item.relayout(context);
		} else if (component instanceof EmbeddedSheetView) {
			
		} else if (component instanceof EmbedUndoManager) {
			
		}
		if (AppLookup.getView(context) != null) AppLookup.getView(context).refresh();
	}
	
	/**
	 * refs, when given, holds the protection level at index 0 and the password at index 2. Grade 5
	 * and a refused confirmUnprotect both end the method with nothing changed.
	 */
	public void checkAndSave(TextDocumentView view, Vector refs) {
		int grade = DropValidator.getProtectionType(view.getContext());
		if (grade == 5)
			return;
		if (view.getActions().confirmUnprotect(view, this) == false) {
			return;
		}
		AppDocument doc = view.getContext().getDocument();
		int type = 0;
		if (refs != null) {
			type = ((Integer) refs.get(0)).intValue();
			boolean flags = false;
			FileCopier ds = doc.getSource();
			// a new document has no source yet: it is neither flagged protected nor in a mode
			boolean flag = ds != null && ds.protectedFlag;
			flags = ds == null || ds.getProtectionMode() == 0;
			int markCount = TrackedChanges.countAll(this.context);
			if (flag == true && flags == false && markCount > 0) {
				view.getActions().applyProtection(view, refs);
				if (type == 5) {
					this.resetSelection(view);
				}
			}
		}
		// The document then takes the level refs give (0: none) with their password (refs' third
		// entry); without refs its protection is removed. The document is marked changed.
		DropValidator.applyProtection(view, type, refs == null ? null : (String) refs.get(2), null, null);
		doc.setChanged(1);
	}
	
	public void clearMarkup(TextDocumentView active) {
		active.getActions().clearMarkup(active);
	}
	
	public void resetSelection(TextDocumentView active) {
		active.getActions().resetSelection(active);
		// Clears the stored state of command 549 after the view's selection is reset.
		this.context.getCommandState().setState(549, 0);
	}
	
	public void toggleMarkup(TextDocumentView active) {
		active.getActions().toggleMarkup(active);
	}
	
	public void handleZoom(TextDocumentView active, int command) {
		int config = this.context.getWindowManager().mode;
		// In window mode 2 with native zoom, the page navigator moves instead: the boolean is true
		// for 593 and 594, and the step is 1 for 591 and 593, 8 for 590 and 594. So 590 gives
		// (false, 8) and 593 gives (true, 1).
		if (config == 2 && AwtContext.nativeZoom) {
			AppLookup.getPageNavigator().navigate(active, command == 593 || command == 594, command != 590 && command != 594 ? 1 : 8);
			return;
		}
		// The current scroll offset is passed with each page jump, so the same relative position
		// is kept on the target page.
		float ratio = AppLookup.getScrollHelper().getOffset(active);
		switch(command) {
			case 590: {
				active.getActions().goToPage(active, 0, ratio);
				break;
			}
			case 591: {
				int current = AppLookup.getPageNavigator().getCurrentPage(this.context);
				active.getActions().goToPage(active, current - 1, ratio);
				break;
			}
			case 593: {
				int current = AppLookup.getPageNavigator().getCurrentPage(this.context);
				active.getActions().goToPage(active, current + 1, ratio);
				break;
			}
			case 594: {
				// 594 goes to the page count minus one, the counterpart of 590 going to index 0.
				// With 12 pages it goes to index 11.
				int current = AppLookup.getPageNavigator().getPageCount(active);
				active.getActions().goToPage(active, current - 1, ratio);
				break;
			}
		}
	}

}
