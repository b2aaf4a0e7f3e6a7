/*
 * Builds and drives a Swing side panel that shows the style under the caret in a one-row preview
 * grid and lists the active document's styles in a second grid, filtered by a category combo.
 * Every listener callback lands in this class: actionPerformed routes list clicks, the combo, the
 * two buttons and popup menu commands (modify, delete, update to match selection) to the style
 * store and command handler. The static helpers apply a named style to selected shapes, selected
 * ranges or the caret's cell, and select every run that shares a style, comparing runs through
 * attribute arrays stored as triples of one id and two value shorts. The fields styleItems,
 * previewItem, selectedStyleId and model are shared by the list, preview, tooltip and menu code;
 * buildUi fills them, populateStyles and selectStyleByName replace them, and disposeChildren
 * releases them.
 */
package app.style;

import app.tools.bits.BitOps;
import app.command.SheetCommandHandler;
import app.dragdrop.BaseStyledPane;
import app.dragdrop.ChartHolder;
import app.dragdrop.DocUtils;
import app.dragdrop.DropValidator;
import app.dragdrop.EmbeddedContent;
import app.dragdrop.PositionUtils;
import app.dragdrop.RangeData;
import app.editor.preview.StyleDialog;
import app.editor.preview.Measurable;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor.toolstate.session.ToolSession;
import app.data.format.FormatSpec;
import app.formula.shared.DocumentSettings;
import app.formula.shared.SpanNode;
import app.actions.StyleSet;
import app.graphics.group.GroupShape;
import app.editor.command.CommandHandler;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.base.text.model.FormulaDescriptor;
import app.page.PageUtil;
import app.render.Binding;
import app.settings.SettingsUtil;
import app.shape.locate.ShapeLocator;
import app.shape.protect.ProtectionChecker;
import app.shape.style.StyleAttrMerger;
import app.sheet.util.SelectionUtil;
import app.table.selection.BitFlags;
import app.table.selection.DocumentData;
import app.table.selection.DocumentModel;
import app.table.selection.NumberingStore;
import app.table.selection.SpanNodeHelper;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.grid.CellProvider;
import app.ui.grid.CollapsibleList;
import app.ui.grid.DeferredDisableButton;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionGrid;
import app.units.ParagraphBounds;

import emo.doors.ChangeLog;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Side panel that lists the document styles and applies, edits, deletes and
 * redefines them.
 */
public class StylePanel extends JPanel
   implements ActionListener, PanelItem, CellProvider, MouseMotionListener, MouseListener
{
   private MnemonicLabel formatHeader;
   private GroupTitleLabel spacer1;
   private SelectionGrid usedStyleList;
   private DeferredDisableButton clearButton;
   private DeferredDisableButton newButton;
   private MnemonicLabel hintLabel;
   private GroupTitleLabel hintDivider;
   private SelectionGrid styleList;
   private MnemonicLabel filterLabel;
   private CollapsibleList categoryCombo;
   private JScrollPane usedScroll;
   private JScrollPane styleScroll;
   /**
    * Rows shown in styleList; an index into this array is the same index the grid reports. For
    * lists of more than 50 styles, populateStyles fills only the first 12 slots and leaves the
    * rest to the background loader.
    */
   private StyleListRow[] styleItems;
   /**
    * The single row shown in usedStyleList; it is disposed and rebuilt whenever the shown style
    * changes, so the old row never stays attached.
    */
   private StyleListRow previewItem;
   private Measurable styleSet;
   /**
    * Id of the style last applied or selected; used as the fallback target when no list row is
    * active and as the id shown in the preview row.
    */
   private int selectedStyleId;
   private CommandHandler styleHelper;
   private StyleDialog styleDialog;
   private CalcContext model;
   private TextDocumentView activeEditor;
   /**
    * Row height in pixels for both grids; doLayout divides the free height by it to size the style
    * list in whole rows.
    */
   private int rowHeight = 34;
   /**
    * Records which grid opened the popup menu; getPopupMenus sets it, and actionPerformed and
    * mouseMoved read it to pick the row index source.
    */
   private boolean fromUsedList;
   /**
    * Background loader that fills the tail of a long style list; it is cancelled before every new
    * fill and on disposal.
    */
   private StyleListLoader loadTask;
   private AppSystem host;

   // Attribute ids that stop a run from counting as carrying only basic formatting.
   private static final int[] clearBlockingAttrs = {
      106, 107, -304, -306, -305, -303, -301, -299, -279, -298, -297, -296, -295, 51, 62,
      -290, -293, -292, -288
   };
   // Attribute ids that stop two runs from being merged into one style selection.
   private static final int[] mergeBlockingAttrs = {
      -329, -328, -327, -326, -325, -324, -323, -322, -321, -10, -54, 47, 48, 49, 50,
      153, 154
   };

   public StylePanel(AppSystem env)
   {
      // A null layout manager means nothing places children automatically; doLayout sets every
      // child's bounds by hand.
      super(null);
      host = env;
      buildUi();
   }

   /**
    * Rebuilds the whole panel from the active document and can be called again, because it first
    * removes and disposes every existing child. When there is no active holder, model and
    * styleItems stay unset, the style list is empty and the preview row is still built from
    * whatever model and selectedStyleId hold.
    */
   public void buildUi()
   {
      removeAll();
      revalidate();
      disposeChildren();

      ChartHolder active = (ChartHolder) host.getActionRouterState();
      // Stays -1 (no row selected) unless the document's current style id is found among the
      // initial rows.
      int initialStyleIndex = -1;
      NumberingStore activeStyleStore = null;
      String[] categories = { "正在使用中的样式", "有效样式", "所有样式", "用户自定义的样式", "所有公式样式" };
      categoryCombo = new CollapsibleList(categories);
      if (active != null)
      {
         activeEditor = active.getView();
         model = activeEditor.getContext();
         activeStyleStore = (NumberingStore) model.getStore();
         styleSet = SettingsUtil.loadSpec(active.getView());
         styleHelper = new SheetCommandHandler(host);
         selectedStyleId = styleSet.getCurrentStyle().getId();
         String[] initialStyleNames = new String[] { "" };
         // The category last chosen for this host, as saved by actionPerformed; with none saved,
         // the second category is used.
         String categoryName = AppLookup.getSettings().getStyleCategory(host);
         if (categoryName == null)
         {
            categoryName = "有效样式";
         }
         // Matches the saved name against the category labels and loads that category's names from
         // the store. If no label matches, the initial one-element array is kept and the combo
         // keeps its own default selection.
         for (int catIdx = 0; catIdx < categories.length; catIdx++)
         {
            if (categoryName.equals(categories[catIdx]))
            {
               switch (catIdx)
               {
                  case 0:
                     initialStyleNames = activeStyleStore.usedNames();
                     categoryCombo.selectIndex(0);
                     break;
                  case 1:
                     initialStyleNames = activeStyleStore.validNames();
                     categoryCombo.selectIndex(1);
                     break;
                  case 2:
                     initialStyleNames = activeStyleStore.allNames();
                     categoryCombo.selectIndex(2);
                     break;
                  case 3:
                     initialStyleNames = activeStyleStore.customNames();
                     categoryCombo.selectIndex(3);
                     break;
                  case 4:
                     initialStyleNames = activeStyleStore.formulaNames();
                     categoryCombo.selectIndex(4);
                     break;
                  default:
                     initialStyleNames = activeStyleStore.validNames();
                     categoryCombo.selectIndex(1);
                     break;
               }
            }
         }
         // Converts names to ids in the same order, so row n of the list shows the style of name
         // n.
         int[] initialIds = toStyleIds(initialStyleNames, model);
         styleItems = new StyleListRow[initialIds.length];
         // The extra name table passed to every row holds capacityOf(50) minus 2 entries read from
         // index 2 upward; with a capacity of 7 it holds five names read from indexes 2 to 6.
         Object[] customNames = new Object[model.getDocument().capacityOf(50) - 2];
         for (int nameIdx = 0; nameIdx < customNames.length; nameIdx++)
         {
            customNames[nameIdx] = DocumentData.nameAt(model.getDocument(), 50, nameIdx + 2);
         }
         for (int rowIdx = 0; rowIdx < initialIds.length; rowIdx++)
         {
            styleItems[rowIdx] = new StyleListRow(host, model, initialIds[rowIdx], customNames.length,
                  customNames, true);
            ((Binding) styleItems[rowIdx].getHolder().getCellHolder().getBinding())
                  .setDefaultAttr((short) 0);
            // Remembers the row of the current style so the list can preselect it further down.
            if (initialIds[rowIdx] == selectedStyleId)
            {
               initialStyleIndex = rowIdx;
            }
         }
      }
      formatHeader = new MnemonicLabel("所选文字的样式");
      add(formatHeader);
      spacer1 = new GroupTitleLabel(null);
      add(spacer1);

      // This grid only ever holds the single preview row built next.
      usedStyleList = new StyleListGrid(1, this, 0, rowHeight, 0, 16);
      previewItem = new StyleListRow(host, model, selectedStyleId);
      ((Binding) previewItem.getHolder().getCellHolder().getBinding()).setDefaultAttr((short) 0);
      usedStyleList.setItems(null, 1, new StyleListRow[] { previewItem }, null);

      usedScroll = usedStyleList.getScrollPane();
      usedStyleList.addCellProvider(this);
      usedStyleList.addMouseMotionListener(this);
      usedStyleList.addMouseListener(this);
      // No index is selected so the preview row is shown without a selection highlight.
      usedStyleList.setSelectedIndex(-1);
      add(usedScroll);
      clearButton = new DeferredDisableButton("清除格式", null, null);
      clearButton.addActionListener(this);
      add(clearButton);
      newButton = new DeferredDisableButton("新样式...", null, null);
      newButton.addActionListener(this);
      add(newButton);
      hintLabel = new MnemonicLabel("请选择要应用的样式");
      add(hintLabel);
      hintDivider = new GroupTitleLabel(null);
      add(hintDivider);

      // When no document was active, styleItems is null and the grid is given zero items instead.
      styleList = new StyleListGrid(3, this, 0, rowHeight, 0, 1);
      if (styleItems != null)
      {
         styleList.setItems(null, styleItems.length, styleItems, null);
      }
      else
      {
         styleList.setItems(null, 0, null, null);
      }
      styleList.addCellProvider(this);
      styleList.setSelectedIndex(initialStyleIndex);
      styleList.addMouseMotionListener(this);
      styleList.addMouseListener(this);

      styleScroll = styleList.getScrollPane();
      add(styleScroll);
      filterLabel = new MnemonicLabel("显示: ");
      add(filterLabel);
      categoryCombo.addActionListener(this);
      add(categoryCombo);
      // The enabled state is stored per host in the settings, so a rebuilt panel restores it.
      setControlsEnabled(AppLookup.getSettings().isStylePaneEnabled(host));
      repaint();
      // Syncs the list selection and preview with the view's current style name; this does nothing
      // when the name is null or empty or when no store was loaded.
      selectStyleByName(app.core.view.ActiveViewLookup.getInstance().getCurrentStyleName(host), activeStyleStore);
   }

   public void doLayout()
   {
      // Children are placed top to bottom, and each one reads the y and height of components
      // placed before it, so the order of these calls matters. For a panel 200 pixels wide,
      // contentWidth is 180.
      int contentWidth = getWidth() - 20;
      int leftMargin = 5;
      int indent = 13;
      ComponentUtil2.setPreferredBounds(formatHeader, this, leftMargin, 0, 0, 0);
      ComponentUtil2.setPreferredBounds(spacer1, this, leftMargin, 0, contentWidth, 20);
      ComponentUtil2.setPreferredBounds(
            usedScroll,
            this,
            indent,
            spacer1.getY() + spacer1.getHeight() + 4,
            contentWidth,
            38);
      ComponentUtil2.setPreferredBounds(
            clearButton, this, indent, usedScroll.getY() + usedScroll.getHeight() + 3, 0, 0);
      ComponentUtil2.setPreferredBounds(
            newButton,
            this,
            indent + clearButton.getWidth() + 7,
            usedScroll.getY() + usedScroll.getHeight() + 3,
            0,
            0);
      // When the two buttons do not fit side by side, the new-style button moves to a second row
      // under the clear button.
      if (indent + clearButton.getWidth() + 7 + newButton.getWidth() > getWidth())
      {
         ComponentUtil2.setPreferredBounds(
               newButton,
               this,
               indent,
               usedScroll.getY() + usedScroll.getHeight() + clearButton.getHeight() + 7,
               0,
               0);
      }
      ComponentUtil2.setPreferredBounds(
            hintLabel,
            this,
            leftMargin,
            newButton.getY() + newButton.getHeight() + 4,
            0,
            0);
      ComponentUtil2.setPreferredBounds(hintDivider, this, leftMargin, hintLabel.getY(), contentWidth, 20);
      // The filter label and combo are anchored to the panel's bottom edge: the label 34 pixels
      // above it, the combo 32 pixels above it.
      ComponentUtil2.setPreferredBounds(
            filterLabel,
            this,
            indent,
            getHeight() - 12 - 20 - 2,
            0,
            20);
      ComponentUtil2.setPreferredBounds(
            categoryCombo,
            this,
            indent + filterLabel.getWidth(),
            getHeight() - 12 - 20, contentWidth - filterLabel.getWidth() - indent,
            22);
      // Whole rows that fit between the hint divider and the filter label. With a height of 400
      // and a divider ending at y 150, the list starts at 153, the label sits at 366, and (366 - 4
      // - 153) / 34 gives 6 rows, so the list is 204 pixels tall.
      int availableRows = (filterLabel.getY() - 4 - (hintDivider.getY() + hintDivider.getHeight() + 3))
            / rowHeight;
      // With two rows or fewer the list is given three rows anyway, and the filter label and combo
      // move to just below it instead of staying at the bottom edge.
      if (availableRows <= 2)
      {
         int visibleHeight = 3 * rowHeight;
         ComponentUtil2.setPreferredBounds(
               styleScroll,
               this,
               indent,
               hintDivider.getY() + hintDivider.getHeight() + 3,
               contentWidth,
               visibleHeight);
         ComponentUtil2.setPreferredBounds(
               filterLabel,
               this,
               indent,
               styleScroll.getY() + styleScroll.getHeight() + 4,
               0,
               20);
         ComponentUtil2.setPreferredBounds(
               categoryCombo,
               this,
               indent + filterLabel.getWidth(),
               styleScroll.getY() + styleScroll.getHeight() + 4,
               contentWidth - filterLabel.getWidth() - indent,
               22);
      }
      else
      {
         int visibleHeight = availableRows * rowHeight;
         ComponentUtil2.setPreferredBounds(
               styleScroll,
               this,
               indent,
               hintDivider.getY() + hintDivider.getHeight() + 3,
               contentWidth,
               visibleHeight);
      }
   }

   @Override
   public JComponent getComponent()
   {
      return this;
   }

   /**
    * Ignores its argument. The result is the list's top edge, or 112 before the first layout has
    * placed it, plus 152; an unlaid panel reports 264.
    */
   public int getMinHeight(int targetSize)
   {
      int listY = styleScroll.getY();
      if (listY == 0)
      {
         listY = 112;
      }
      return listY + 120 + 4 + 20 + 8;
   }

   public SelectionGrid getStyleList()
   {
      return this.styleList;
   }

   @Override
   public void willBeRemoved()
   {
      disposeChildren();
      host.getToolStates().setSelected(152, false);
      host = null;
   }

   /**
    * Detaches this panel from every grid, button and combo before dropping the references, so
    * those components no longer hold it as a listener. It runs at the start of buildUi and in
    * willBeRemoved, and every step checks for null, so it can run on a panel that was never fully
    * built.
    */
   private void disposeChildren()
   {
      formatHeader = null;
      spacer1 = null;
      if (usedStyleList != null)
      {
         usedStyleList.removeAll();
         usedStyleList.release();
         usedStyleList.removeCellProvider(this);
         usedStyleList.removeMouseListener(this);
         usedStyleList.removeMouseMotionListener(this);
         usedStyleList = null;
      }
      if (previewItem != null)
      {
         previewItem.dispose();
         previewItem = null;
      }
      if (clearButton != null)
      {
         clearButton.removeActionListener(this);
         clearButton = null;
      }
      if (newButton != null)
      {
         newButton.removeActionListener(this);
         newButton = null;
      }
      hintLabel = null;
      hintDivider = null;
      if (styleList != null)
      {
         styleList.removeAll();
         styleList.release();
         styleList.removeCellProvider(this);
         styleList.removeMouseListener(this);
         styleList.removeMouseMotionListener(this);
         styleList = null;
      }
      filterLabel = null;
      if (categoryCombo != null)
      {
         categoryCombo.removeActionListener(this);
         categoryCombo = null;
      }
      usedScroll = null;
      styleScroll = null;
      if (styleItems != null)
      {
         for (int itemIdx = 0; itemIdx < styleItems.length; itemIdx++)
         {
            if (styleItems[itemIdx] != null)
            {
               styleItems[itemIdx].dispose();
               styleItems[itemIdx] = null;
            }
         }
         styleItems = null;
      }
      // Runs after the rows are disposed, so the component tree is torn down only once no row is
      // referenced from styleItems.
      ComponentUtil2.disposeTree(this);
      styleSet = null;
      styleHelper = null;
      styleDialog = null;
      model = null;
      // The background loader is cancelled here so it stops running once the panel's rows are
      // released.
      if (loadTask != null)
      {
         loadTask.cancel();
         loadTask = null;
      }
   }

   @Override
   public void hasBeenAdded()
   {
      host.getToolStates().setSelected(152, true);
   }

   /**
    * Returns null for every operation and argument.
    */
   public Object checkInfo(int operation, Object aux)
   {
      return null;
   }

   /**
    * Routes every action event to one handler. The active holder is read again on each event, and
    * styleSet is reloaded from its view before any branch, so the dialogs below always see the
    * current settings. Events that come from neither grid, the combo nor the two buttons fall
    * through to the popup menu command handling at the end.
    */
   public void actionPerformed(ActionEvent event)
   {
      Object source = event.getSource();
      String command = event.getActionCommand();
      ChartHolder active = (ChartHolder) host.getActionRouterState();
      if (active == null)
      {
         return;
      }
      TextDocumentView view = active.getView();
      NumberingStore cellStore = (NumberingStore) view.getContext().getStore();
      styleSet = SettingsUtil.loadSpec(view);
      // Events from the preview grid that carry no command are ignored; only menu commands are
      // acted on for it.
      if (source == usedStyleList && command == null)
      {
         return;
      }
      if (source == styleList)
      {
         if (styleItems == null || styleItems.length == 0)
         {
            return;
         }
         // The view's command gate must allow operation 1023 for this view, otherwise a click on a
         // row changes nothing.
         if (!view.getCommandGate().allows(view, 1023))
         {
            return;
         }
         // An index of -1, or one beyond the array while the loader is still filling it, leaves
         // the document unchanged.
         int selectedIdx = styleList.getSelectedIndex();
         if (selectedIdx == -1 || selectedIdx >= styleItems.length)
         {
            return;
         }
         StyleListRow selectedItem = styleItems[selectedIdx];
         if (selectedItem == null)
         {
            return;
         }
         selectedStyleId = selectedItem.getStyleId();
         int targetStyleId = selectedItem.getStyleId();
         // Row id 10 is passed to nameOf as -1 when the style name for the apply call is looked
         // up.
         if (targetStyleId == 10)
         {
            targetStyleId = -1;
         }
         DocUtils.applyStyleToDoc(view,
                                         cellStore.nameOf(targetStyleId),
                                         view.getCurrentFormat(),
                                         "应用样式"
         );
         // After applying, the style at the adjusted caret is read back; if the store has no name
         // for it, the preview is rebuilt from selectedStyleId. When a name is found the preview
         // row is left as it was.
         String usedName = cellStore.nameOf(cellStore.styleIdOf(view.getContext()
               .descriptorAt(adjustStyleStart(view, view.getEditor().getCaretPosition()))));
         if (usedName == null)
         {
            if (previewItem != null)
            {
               previewItem.dispose();
               previewItem = null;
            }
            previewItem = new StyleListRow(host, model, selectedStyleId);
            ((Binding) previewItem.getHolder().getCellHolder().getBinding()).setDefaultAttr((short) 0);
            usedStyleList.setItems(0, null, 1, new StyleListRow[] { previewItem }, null);
         }
         usedStyleList.setSelectedIndex(-1);
         view.requestFocus();
         // Command gate state 15 is refreshed for the view after the style change.
         view.getCommandGate().update(view, 15);
         if (AppLookup.needsPageRefresh(view))
         {
            PageUtil.applyFormatChange(view, targetStyleId);
         }
         return;
      }
      else if (source == categoryCombo)
      {
         // Refilters the list, passes the category to the view's style owner and saves it per
         // host, so the next buildUi opens on the same category.
         String category = (String) categoryCombo.getSelected();
         filterByCategory(category);
         view.getStyleOwner().setStyleByName(view, category);
         AppLookup.getSettings().setStyleCategory(host, category);
         view.requestFocus();
         view.refreshDisplay();
         return;
      }
      else if (source == newButton)
      {
         // Opens the new-style dialog; only an OK with a non-null result runs the command and
         // refilters, so the new style appears if it belongs to the shown category.
         styleDialog = new StyleDialog(host,
               host.getHostFrame(), true, styleSet, true, styleHelper);
         if (styleDialog.isOK())
         {
            FormatSpec editedSpec = styleDialog.getResult();
            if (editedSpec == null)
            {
               return;
            }
            styleHelper.execute(editedSpec, 6, 3);
            filterByCategory((String) categoryCombo.getSelected());
         }
         styleList.requestFocus();
         view.refreshDisplay();
         return;
      }
      else if (source == clearButton)
      {
         // The clear button delegates to the view's command gate; the panel's lists are not
         // rebuilt here.
         view.getCommandGate().clearFormat(view);
         view.requestFocus();
         view.refreshDisplay();
         return;
      }

      // Picks the row the popup menu refers to: the selected row when the menu came from the
      // preview grid, otherwise the active row. If that index has no row, selectedStyleId is used
      // instead.
      int actionIdx;
      if (fromUsedList)
      {
         actionIdx = styleList.getSelectedIndex();
      }
      else
      {
         actionIdx = styleList.getActiveIndex();
      }
      int actionStyleId;
      if (actionIdx >= 0 && styleItems != null && styleItems.length != 0 && actionIdx < styleItems.length
            && styleItems[actionIdx] != null)
      {
         actionStyleId = styleItems[actionIdx].getStyleId();
      }
      else
      {
         actionStyleId = this.selectedStyleId;
      }
      // Modify: the dialog edits a spec built from the target style's name. On OK the edit runs,
      // the list is refilled and the edited style is selected again by its result name, which may
      // differ from the old one.
      if (command == "修改(M)...")
      {
         styleSet.setEditTarget(SettingsUtil.buildSpec(cellStore.nameOf(actionStyleId), view));
         styleDialog = new StyleDialog(host, host.getHostFrame(), true, styleSet, false, styleHelper);
         if (styleDialog.isOK())
         {
            FormatSpec editedSpec = styleDialog.getResult();
            styleHelper.execute(editedSpec, 6, 11);
            filterByCategory((String) categoryCombo.getSelected());
            selectStyleByName(editedSpec.getName(), cellStore);
         }
         styleList.setFocusIndex(-1);
         view.requestFocus();
         view.refreshDisplay();
      }
      else if (command == "删除(D)")
      {
         // Delete asks for confirmation with the style name. Answer 0 also removes the name inside
         // an undo session whose end runs even if the removal throws, then refreshes the
         // document's doors; answers 0 and 1 both run the delete command, and any other answer
         // changes nothing.
         String styleName = cellStore.nameOf(actionStyleId);
         int confirmAnswer = MessageDialog.confirm("c60605", styleName, "");
         if (confirmAnswer == 0 || confirmAnswer == 1)
         {
            if (confirmAnswer == 0)
            {
               ChangeLog docChangeLog = host.getDocument().getChangeLog();
               if (docChangeLog != null)
               {
                  DocumentModel undoSession = new DocumentModel(docChangeLog);
                  try
                  {
                     undoSession.begin();
                     undoSession.getStore().remove(styleName);
                  }
                  finally
                  {
                     undoSession.end();
                  }
                  host.getDoorManager().refreshDoor(host.getDocument());
               }
            }
            styleHelper.execute(styleName, 6, 4);
            view.refreshDisplay();
         }
      }
      else if (command == "更新以匹配选择(U)")
      {
         // Update to match selection: finds a source position, reads the formatting there,
         // rebuilds the target style's definition from it and reapplies the style. Objects count
         // as the source only when the view is not editing, or is editing a locked object.
         ISolidObject[] selectedObjManager = view.getObjectSelection().getSelectedObjectsAndComment(2);
         boolean objectSelected = false;
         if (selectedObjManager != null)
         {
            objectSelected = true;
         }
         boolean inEditor = view.getObjectSelection().getView().isEditing();
         boolean lockedSelection = selectedObjManager == null
               ? false
               : AppLookup.isLocked(ProtectionChecker.positionOf(model, selectedObjManager[0]));

         long selectionStart;
         long selectionEnd;
         if (objectSelected && (!inEditor || inEditor && lockedSelection))
         {
            ISolidObject shapeManager = null;
            {
               ISolidObject[] leafObjects;
               // Expands the selection to leaf objects the same way writeSelected does: a single
               // non-group object of type 21 gives its own objects, a single composite gives its
               // selected children or the expanded selection when it has none, and anything else
               // is expanded.
               if (selectedObjManager.length == 1 && selectedObjManager[0] != null
                     && !selectedObjManager[0].isGroup()
                     && selectedObjManager[0].getObjectType() == 21)
               {
                  leafObjects = selectedObjManager[0].getObjects();
               }
               else if (selectedObjManager.length == 1 && selectedObjManager[0] != null
                     && selectedObjManager[0].isComposite())
               {
                  ISolidObject[] selectedObjects = ((GroupShape) selectedObjManager[0]).getSelectedObjects();
                  if (selectedObjects == null)
                     leafObjects = SelectionUtil.expand(selectedObjManager);
                  else
                     leafObjects = selectedObjects;
               }
               else
               {
                  leafObjects = SelectionUtil.expand(selectedObjManager);
               }
               for (int shapeIdx = 0; shapeIdx < leafObjects.length; shapeIdx++)
               {
                  if (leafObjects[shapeIdx].getDataByPointer() instanceof EmbeddedContent)
                  {
                     shapeManager = leafObjects[shapeIdx];
                     break;
                  }
               }
            }
            // The first leaf holding embedded text supplies the range; a start below the threshold
            // constant ends the command without changing anything.
            if (shapeManager != null)
            {
               EmbeddedContent expr = (EmbeddedContent) shapeManager.getDataByPointer();
               selectionStart = expr.getStart();
               selectionEnd = expr.getEnd();
               if (selectionStart < 0x5000000000000000L)
               {
                  return;
               }
            }
            else
            {
               selectionStart = view.getSelectionStart();
               selectionEnd = view.getSelectionEnd();
               // A collapsed selection is replaced by the position just after the nearest position
               // found from the cell start.
               if (selectionStart == selectionEnd)
               {
                  selectionStart = ProtectionChecker.nearestPosition(model,
                        model.getCell(selectionStart).startOf(model),
                        false,
                        false) + 1L;
                  selectionEnd = ProtectionChecker.nearestPosition(model,
                        model.getCell(selectionStart).startOf(model),
                        false,
                        false) + 1L;
               }
            }
         }
         else
         {
            selectionStart = view.getSelectionStart();
            selectionEnd = view.getSelectionEnd();
         }
         FormulaDescriptor anchorCell;
         // For a collapsed selection that is not at its cell's start, the character before the
         // caret is read, so the formatting of the text just typed is the source. The
         // absolute-difference test is true only when start equals end.
         if (selectionStart != 0
               && Math.abs(selectionEnd - selectionStart) <= 0
               && model.getCell(selectionStart).startOf(model) != PositionUtils.cellStartFor(view,
                     selectionStart))
         {
            anchorCell = model.descriptorAt(selectionStart - 1).getDescriptor();
         }
         else
         {
            anchorCell = model.descriptorAt(selectionStart).getDescriptor();
         }
         // Style kinds 0 and 2 take the cell branch below; every other kind takes the merging
         // branch.
         boolean targetIsCell = cellStore.kindOf(actionStyleId) == 0 || cellStore.kindOf(actionStyleId) == 2;
         DocumentSettings anchorSpec = DocUtils.wrapAttrs(model,
               anchorCell);
         // Six attribute ids are added to the anchor spec before it becomes a definition; 32732
         // and 16370 are also among the ids hasShapeAttr looks for.
         anchorSpec.add(-282);
         anchorSpec.add(-277);
         anchorSpec.add(32732);
         anchorSpec.add(16370);
         anchorSpec.add(16040);
         anchorSpec.add(-141);
         FormulaDescriptor pickedCell = model.getCell(selectionStart).getDescriptor();
         DocumentSettings pickedCellSpec = DocUtils.wrapAttrs(model,
               pickedCell);
         // The old kind code and size are read before the definition is rebuilt, so the two
         // withAttr calls further down can write them back into the new definition under ids -271
         // and -12.
         int styleKindCode = cellStore.typeCodeOf(cellStore.attributesOf(actionStyleId));
         int styleLevelSize = cellStore.sizeOf(new DocumentSettings(cellStore.attributesOf(actionStyleId)));
         // Both source ids are read once here; the parent-chain check and the branch below compare
         // them with the target.
         int anchorStyleId = cellStore.styleIdOf(anchorSpec);
         int pickedStyleId = cellStore.styleIdOf(pickedCellSpec);
         // Refuse to base a style on itself through its parent chain.
         for (int styleDef = BitOps.findAttr(cellStore.attributesOf(
               targetIsCell ? anchorStyleId : pickedStyleId),
               -307); styleDef != Integer.MIN_VALUE; styleDef = BitOps.findAttr(cellStore.attributesOf(styleDef), -307))
         {
            // With an anchor style 20 whose -307 value is 15 and style 15 whose -307 value is the
            // target, the walk reaches the target, shows error w11021 and stops before anything is
            // changed. The walk ends when findAttr returns Integer.MIN_VALUE.
            if (styleDef == actionStyleId)
            {
               MessageDialog.showErrorCode("w11021");
               return;
            }
         }

         short[] presetStyleDef = null;
         short[] finalStyleDef = null;
         // Kinds 0 and 2 are treated as cell styles and take their definition from the anchor
         // text. Other kinds take the picked cell with the style applied through StyleAttrMerger,
         // merged with the anchor.
         if (targetIsCell)
         {
            // When the anchor already uses the target style, the target's current definition
            // becomes the preset that the new definition is merged with.
            pickedCellSpec.add(-307);
            if (anchorStyleId == actionStyleId)
            {
               anchorSpec.add(-307);
               presetStyleDef = cellStore.attributesOf(anchorStyleId);
            }
            finalStyleDef = anchorSpec.toAttrs(model);
         }
         else
         {
            StyleAttrMerger.applyAttr(model,
                  actionStyleId,
                  pickedCellSpec
            );
            anchorSpec.add(-307);
            if (pickedStyleId == actionStyleId)
            {
               pickedCellSpec.add(-307);
               presetStyleDef = cellStore.attributesOf(pickedStyleId);
            }
            finalStyleDef = BitFlags.merge(pickedCellSpec.toAttrs(model),
                  anchorSpec.toAttrs(model));
         }
         // The preset is passed as the first argument to merge, the new definition as the second.
         if (presetStyleDef != null)
         {
            finalStyleDef = BitFlags.merge(presetStyleDef, finalStyleDef);
         }
         finalStyleDef = BitFlags.withAttr(finalStyleDef, -271, styleKindCode);
         finalStyleDef = BitFlags.withAttr(finalStyleDef, -12, styleLevelSize);
         // The view commits before the run ranges and the store are changed.
         view.commit();

         long styleRangeStart;
         long styleRangeEnd;
         // Uses the same before-caret rule as the anchor choice, so the range is the one holding
         // the anchor character.
         if (selectionStart != 0 && model.getCell(selectionStart).startOf(model) != PositionUtils.cellStartFor(view,
               selectionStart))
         {
            styleRangeStart = model.rangeStart(selectionStart - 1);
            styleRangeEnd = model.rangeEnd(selectionStart - 1);
         }
         else
         {
            styleRangeStart = model.rangeStart(selectionStart);
            styleRangeEnd = model.rangeEnd(selectionStart);
         }
         // For non-cell kinds the anchor's range is reset to the anchor's style id without the
         // normal style handling before the definition is replaced.
         if (!targetIsCell)
         {
            model.setRangeStyleRaw(styleRangeStart,
                  styleRangeEnd - styleRangeStart,
                  anchorStyleId
            );
         }
         // The new definition is stored under the target's name, then applyStyle applies that name
         // to the current selection, and the undo step is named.
         cellStore.setAttributes(cellStore.nameOf(actionStyleId), finalStyleDef);
         applyStyle(view, cellStore.nameOf(actionStyleId));
         view.setUndoName("重新定义样式");

         // Every row is rebuilt with the same style id in the same position, so the previews show
         // the new definition while the selection index stays valid.
         Object[] customStyleNames = new Object[model.getDocument().capacityOf(50) - 2];
         for (int nameIdx = 0; nameIdx < customStyleNames.length; nameIdx++)
         {
            customStyleNames[nameIdx] = DocumentData.nameAt(model.getDocument(),
                  50,
                  nameIdx + 2);
         }
         for (int rowIdx = 0; rowIdx < styleItems.length; rowIdx++)
         {
            int rowStyleId = styleItems[rowIdx].getStyleId();
            styleItems[rowIdx].dispose();
            styleItems[rowIdx] = new StyleListRow(host, model, rowStyleId,
                  customStyleNames.length, customStyleNames, true);
            ((Binding) styleItems[rowIdx].getHolder().getCellHolder().getBinding()).setDefaultAttr((short) 0);
         }
         styleList.setItems(0, null, styleItems.length, styleItems, null);
         selectStyleByName(cellStore.nameOf(actionStyleId), cellStore);
         view.requestFocus();
         view.refreshDisplay();
         DocUtils.refreshDocument(view);
         return;
      }
   }

   /**
    * Resolves the name to an id and applies it in one of three ways: to the text of selected
    * shapes, to each selected range, or to the cell at the caret. A name the store does not know
    * gives -1, which is replaced by Integer.MIN_VALUE before use.
    */
   public static void applyStyle(TextDocumentView view, String styleName)
   {
      CalcContext model = view.getContext();
      NumberingStore store = (NumberingStore) model.getStore();
      int styleId = store.idOf(styleName);
      long[] selectedRanges = view.getRanges();
      if (styleId == -1)
      {
         styleId = Integer.MIN_VALUE;
      }
      // The object selection is taken through the command gate here, while the editing state is
      // read from the view's own object selection.
      ISolidObject[] selectedObjManager = view.getCommandGate().selectionFor(view).getSelectedObjectsAndComment(2);
      boolean objectSelected = false;
      if (selectedObjManager != null)
      {
         objectSelected = true;
      }
      boolean inEditor = view.getObjectSelection().getView().isEditing();
      boolean lockedSelection = selectedObjManager == null
            ? false
            : AppLookup.isLocked(ProtectionChecker.positionOf(model,
                  selectedObjManager[0]));
      // Shapes receive the style through writeSelected; cell kinds 0 and 2 use handle 2 (raw style
      // id), other kinds handle 3.
      if (objectSelected && (!inEditor || inEditor && lockedSelection))
      {
         DocumentSettings targetDescriptor = new DocumentSettings();
         store.writeAttrs(targetDescriptor, styleId);
         boolean targetIsCell = store.kindOf(styleId) == 0 || store.kindOf(styleId) == 2;
         writeSelected(view,
               selectedObjManager,
               targetDescriptor,
               targetIsCell ? 2 : 3
         );
      }
      else
      {
         boolean targetIsCell = store.kindOf(styleId) == 0 || store.kindOf(styleId) == 2;
         // A one-triple attribute list with id -9 and two zero value shorts; it replaces a whole
         // cell's format before a non-cell style is set.
         short[] styleMask = new short[3];
         styleMask[0] = -9;
         DocumentSettings styleBlockDesc = new DocumentSettings(styleMask);
         if (selectedRanges != null)
         {
            // The ranges array holds the count at index 0 and each range at indexes 2i and 2i+1
            // for i from 1 to the count; index 1 is not read. A count of 2 reads indexes 2 and 3,
            // then 4 and 5.
            for (int rangeIdx = 1; rangeIdx <= (int) selectedRanges[0]; rangeIdx++)
            {
               long rangeStart = selectedRanges[2 * rangeIdx];
               long rangeEnd = selectedRanges[2 * rangeIdx + 1];
               CellText sampleCell = model.getCell(rangeStart);
               long cellStart = sampleCell.startOf(model);
               long cellEnd = sampleCell.endOf(model);
               // A range counts as a whole cell when it starts at the cell start and ends at the
               // cell end or one position before it, or when it runs past the cell end. For a cell
               // spanning 100 to 120, a range 100 to 119 qualifies and 105 to 119 does not.
               if ((rangeStart == cellStart && (rangeEnd == cellEnd - 1L || rangeEnd == cellEnd))
                     || rangeEnd > cellEnd)
               {
                  // A non-cell style on a whole cell: clear the raw style if the range is dirty,
                  // reset the cell format with the mask, set the style, and finally clear direct
                  // formatting when the helper reports the range as clearable.
                  if (!targetIsCell)
                  {
                     if (DocUtils.hasDirtyRange(view, rangeStart, rangeEnd, styleId))
                     {
                        model.setRangeStyleRaw(rangeStart,
                              rangeEnd - rangeStart,
                              Integer.MIN_VALUE
                        );
                     }
                     model.replaceRangeFormat(cellStart,
                           cellEnd - cellStart,
                           styleBlockDesc
                     );
                     model.setRangeStyle(rangeStart, rangeEnd - rangeStart, styleId);

                     if (SpanNodeHelper.clearable(model, rangeStart, rangeEnd))
                     {
                        DocumentSettings clearedDescriptor = new DocumentSettings();
                        store.fillDefault(clearedDescriptor, false);
                        model.replaceRangeFormat(rangeStart, rangeEnd - rangeStart, clearedDescriptor);
                     }
                  }
                  else
                  {
                     model.setRangeStyleRaw(rangeStart, rangeEnd - rangeStart, styleId);
                  }
               }
               else
               {
                  // Part of a cell gets only a raw style id: Integer.MIN_VALUE when the range is
                  // dirty for this style, otherwise the style id.
                  if (DocUtils.hasDirtyRange(view, rangeStart, rangeEnd, styleId))
                  {
                     model.setRangeStyleRaw(rangeStart, rangeEnd - rangeStart, Integer.MIN_VALUE);
                  }
                  else
                  {
                     model.setRangeStyleRaw(rangeStart, rangeEnd - rangeStart, styleId);
                  }
               }
            }
            // With ranges present the caret branch below is never reached.
            return;
         }
         {
            // Without ranges the caret's whole cell is the target.
            CellText activeCell = model.getCell(view.getEditor().getCaretPosition());
            long cellStart = activeCell.startOf(model);
            long cellEnd = activeCell.endOf(model);
            if (!targetIsCell)
            {
               model.replaceRangeFormat(cellStart, cellEnd - cellStart, styleBlockDesc);
               model.setRangeStyle(cellStart, cellEnd - cellStart, styleId);

               if (SpanNodeHelper.clearable(model, cellStart, cellEnd))
               {
                  DocumentSettings clearedDescriptor = new DocumentSettings();
                  store.fillDefault(clearedDescriptor, false);
                  model.replaceRangeFormat(cellStart, cellEnd - cellStart, clearedDescriptor);
               }
            }
            else
            {
               // For a cell kind at the caret, the style's attributes are written into the view's
               // settings object rather than into a document range.
               store.writeAttrs(((DocumentSettings) view.getSettingsObject()), styleId);
            }
         }
      }
   }

   /**
    * Applies a descriptor to every text box among the selected leaf objects with the given handle,
    * bracketing each one with begin and end edit when it has text and recalculating its box
    * afterwards. A style-lookup session is opened and set on the view's context first.
    */
   private static void writeSelected(TextDocumentView view,
         ISolidObject[] selectedObjects,
         FormulaDescriptor targetDescriptor,
         int queryHandle)
   {
      AppSystem system = view.getSystem();
      IShapeMediator shapeMgr = system.getShapeMediator();
      ISolidObject[] leafObjects;
      if (selectedObjects.length == 1 && selectedObjects[0] != null && !selectedObjects[0].isGroup()
            && selectedObjects[0].getObjectType() == 21)
      {
         leafObjects = selectedObjects[0].getObjects();
      }
      else if (selectedObjects.length == 1 && selectedObjects[0] != null
            && selectedObjects[0].isComposite())
      {
         ISolidObject[] selectedObjects1 = ((GroupShape) selectedObjects[0]).getSelectedObjects();
         if (selectedObjects1 == null)
            leafObjects = SelectionUtil.expand(selectedObjects);
         else
            leafObjects = selectedObjects1;
      }
      else
      {
         leafObjects = SelectionUtil.expand(selectedObjects);
      }
      ToolSession styleLookup = ToolSession.open(view);
      view.getContext().setStyleLookup(styleLookup);
      // Parallel to leafObjects; a slot stays null when that leaf holds no embedded text.
      EmbeddedContent[] textBoxes = new EmbeddedContent[leafObjects.length];
      boolean hasTextBox = false;
      for (int shapeIdx = 0; shapeIdx < leafObjects.length; shapeIdx++)
      {
         SolidContentInterface shapeContent = leafObjects[shapeIdx].getDataByPointer();
         if (shapeContent instanceof EmbeddedContent)
         {
            textBoxes[shapeIdx] = (EmbeddedContent) shapeContent;
            if (textBoxes[shapeIdx].hasText())
            {
               textBoxes[shapeIdx].getTextEditor().beginEdit();
            }
            applyToContent(textBoxes[shapeIdx], targetDescriptor, queryHandle);
            if (textBoxes[shapeIdx].hasText())
            {
               textBoxes[shapeIdx].getTextEditor().endEdit();
            }
            shapeMgr.getView().recalcTextBox(leafObjects[shapeIdx], 1);
            hasTextBox = true;
         }
      }
      // Without text boxes the objects themselves carry the style in these view modes.
      if (!hasTextBox && (system.viewMode == 1 || system.viewMode == 3))
      {
         for (int shapeIdx = 0; shapeIdx < leafObjects.length; shapeIdx++)
         {
            applyToObject(view,
                  leafObjects[shapeIdx],
                  queryHandle,
                  targetDescriptor
            );
         }
         return;
      }
   }

   /**
    * Handle 0 sets the format, 1 replaces it, 2 sets the descriptor's style id raw and 3 sets it
    * through the normal style call; any other handle changes nothing. The content is refreshed in
    * every case.
    */
   public static void applyToContent(EmbeddedContent styleTarget, FormulaDescriptor targetAttrs, int queryHandle)
   {
      CalcContext model = styleTarget.getDocument();
      long startPos = styleTarget.getStart();
      long endPos = styleTarget.getEnd();
      // A start below the threshold constant skips the change and only refreshes the content.
      if (startPos < 0x5000000000000000L)
      {
         styleTarget.refresh(model);
         return;
      }
      if (queryHandle == 0)
      {
         model.setRangeFormat(startPos, endPos - startPos, targetAttrs);
      }
      else if (queryHandle == 1)
      {
         model.replaceRangeFormat(startPos, endPos - startPos, targetAttrs);
      }
      else if (queryHandle == 2)
      {
         model.setRangeStyleRaw(startPos,
               endPos - startPos,
               model.getStore().styleIdOf(
                     targetAttrs));
      }
      else if (queryHandle == 3)
      {
         model.setRangeStyle(startPos,
               endPos - startPos,
               model.getStore().styleIdOf(
                     targetAttrs));
      }
      styleTarget.refresh(model);
   }

   /**
    * Uses the same handle codes as applyToContent, on the document position of the object itself.
    * Handles 0 to 2 change a one-position range there; handle 3 covers the whole cell that holds
    * that position. A null object or an unknown handle changes nothing.
    */
   private static void applyToObject(TextDocumentView view,
         ISolidObject objectToTag,
         int queryHandle,
         FormulaDescriptor targetAttrs)
   {
      if (objectToTag == null)
      {
         return;
      }
      long cellLoc = ProtectionChecker.positionOf(view.getContext(),
            objectToTag);
      CalcContext m = view.getContext();
      if (queryHandle == 0)
      {
         m.setRangeFormat(cellLoc, 1, targetAttrs);
      }
      else if (queryHandle == 1)
      {
         m.replaceRangeFormat(cellLoc, 1, targetAttrs);
      }
      else if (queryHandle == 2)
      {
         m.setRangeStyleRaw(cellLoc, 1, m.getStore().styleIdOf(targetAttrs));
      }
      else if (queryHandle == 3)
      {
         int sid = m.getStore().styleIdOf(targetAttrs);
         CellText ce = m.getCell(cellLoc);
         long cellStart = ce.startOf(m);
         m.setRangeStyle(cellStart, ce.endOf(m) - cellStart, sid);
      }
   }

   /**
    * Sets selectedStyleId, selects the matching row and rebuilds the preview for that id. Null or
    * empty names, a null store or an id below 0 return early without touching the panel. The
    * selection is cleared first, so a style not in the current list leaves no row selected while
    * the preview still shows it.
    */
   public void selectStyleByName(String styleName, StyleSet styles)
   {
      if (styleName == null || styleName.length() == 0 || styles == null)
      {
         return;
      }
      int targetStyleId = styles.idOf(styleName);
      if (targetStyleId < 0)
      {
         return;
      }
      selectedStyleId = targetStyleId;
      styleList.setSelectedIndex(-1);
      for (int itemIdx = 0; itemIdx < styleItems.length; itemIdx++)
      {
         if (styleItems[itemIdx] != null && styleItems[itemIdx].getStyleId() == targetStyleId)
         {
            styleList.setSelectedIndex(itemIdx);
            break;
         }
      }
      if (previewItem != null)
      {
         previewItem.dispose();
         previewItem = null;
      }
      previewItem = new StyleListRow(host, model, targetStyleId);
      ((Binding) previewItem.getHolder().getCellHolder().getBinding()).setDefaultAttr((short) 0);
      usedStyleList.setItems(0, null, 1, new StyleListRow[] { previewItem }, null);
      usedStyleList.setSelectedIndex(-1);
   }

   /**
    * Returns ids in the same order as the names; unknown names get whatever idOf returns for them.
    */
   private int[] toStyleIds(String[] styleNames, CalcContext model)
   {
      NumberingStore cellStore = (NumberingStore) model.getStore();
      int[] styleIds = new int[styleNames.length];
      for (int nameIdx = 0; nameIdx < styleIds.length; nameIdx++)
      {
         styleIds[nameIdx] = cellStore.idOf(styleNames[nameIdx]);
      }
      return styleIds;
   }

   /**
    * Replaces all rows for the given names. The running loader is cancelled first so it stops
    * filling the array that is about to be disposed, and the document index is refreshed before
    * the name table is read.
    */
   private void populateStyles(String[] styleNames)
   {
      if (loadTask != null)
      {
         loadTask.cancel();
         loadTask = null;
      }
      int[] targetStyleIds = toStyleIds(styleNames, model);
      if (styleItems != null)
      {
         for (int itemIdx = 0; itemIdx < styleItems.length; itemIdx++)
         {
            if (styleItems[itemIdx] != null)
            {
               styleItems[itemIdx].dispose();
               styleItems[itemIdx] = null;
            }
         }
         styleItems = null;
      }
      styleItems = new StyleListRow[targetStyleIds.length];
      model.getDocument().refreshIndex();
      Object[] customStyleNames = new Object[model.getDocument().capacityOf(50) - 2];
      for (int nameIdx = 0; nameIdx < customStyleNames.length; nameIdx++)
      {
         customStyleNames[nameIdx] = DocumentData.nameAt(model.getDocument(),
               50, nameIdx + 2);
      }
      // Long lists build the first rows here and leave the rest to a background loader.
      int visibleCount = targetStyleIds.length > 50
            ? 12
            : targetStyleIds.length;
      // For 80 ids, rows 0 to 11 are built here and slots 12 to 79 stay null; the loader receives
      // the same array and starts at index 12.
      for (int itemIdx = 0; itemIdx < visibleCount; itemIdx++)
      {
         styleItems[itemIdx] = new StyleListRow(host, model, targetStyleIds[itemIdx],
               customStyleNames.length, customStyleNames, true);
         ((Binding) styleItems[itemIdx].getHolder().getCellHolder().getBinding()).setDefaultAttr((short) 0);
      }
      if (targetStyleIds.length > 50)
      {
         // Scrolls the list back to its top before the long list begins loading.
         styleList.scrollRectToVisible(new Rectangle());
         loadTask = new StyleListLoader(host,
               model, styleList, styleItems, targetStyleIds, visibleCount, customStyleNames.length,
               customStyleNames
         );
         loadTask.start();
      }
      // The grid gets the full array length even while later slots are still null.
      styleList.setItems(0, null, styleItems.length, styleItems, null);
   }

   public void refresh()
   {
      filterByCategory((String) categoryCombo.getSelected());
   }

   /**
    * Refilters unless the combo's current entry is the same String object as the third category
    * literal, since the comparison is by reference.
    */
   public void onFilterChanged()
   {
      String category = (String) categoryCombo.getSelected();
      if (category != "所有样式")
      {
         filterByCategory(category);
      }
   }

   /**
    * An unknown category changes nothing; a known one re-reads the model from the active view and
    * then refills the list. With no active holder the list is left as it was.
    */
   public void filterByCategory(String category)
   {
      String[] categories = { "正在使用中的样式", "有效样式", "所有样式", "用户自定义的样式", "所有公式样式" };
      for (int catIdx = 0; catIdx < categories.length; catIdx++)
      {
         if (!category.equals(categories[catIdx]))
         {
            continue;
         }
         ChartHolder active = (ChartHolder) host.getActionRouterState();
         if (active == null)
         {
            return;
         }
         model = active.getView().getContext();
         switch (catIdx)
         {
            case 0:
               populateStyles(model.getStore().usedNames());
               break;
            case 1:
               populateStyles(model.getStore().validNames());
               break;
            case 2:
               populateStyles(model.getStore().allNames());
               break;
            case 3:
               populateStyles(model.getStore().customNames());
               break;
            case 4:
               populateStyles(model.getStore().formulaNames());
               break;
            case 5:
               populateStyles(model.getStore().usedNames2());
               break;
            case 6:
               populateStyles(model.getStore().singleNames());
               break;
            default:
               break;
         }
      }
   }

   /**
    * Each row is itself the component to paint, so the item is returned unchanged.
    */
   public Component getCellRenderer(Component viewItem,
         Object presentationItem,
         int cellState,
         boolean isSelected,
         boolean hasFocus)
   {
      return (Component) presentationItem;
   }

   public Object getCellToolTip(Component viewItem,
         Object presentationItem,
         int cellState)
   {
      return null;
   }

   public boolean hasPopupMenu(Component viewItem,
         Object presentationItem,
         int cellState)
   {
      return true;
   }

   /**
    * Builds the modify, delete and update menu items for a row and records which grid asked. Kind
    * 4094 leaves all three enabled. Any other kind disables delete; kind 65 or a read-only view
    * also disables modify and update, and kinds 0 and 400 to 407 disable update. For kind 401 in
    * an editable view, only modify stays enabled.
    */
   public Component[] getPopupMenus(Component viewItem,
         Object presentationItem,
         int cellState)
   {
      if (viewItem != usedStyleList)
      {
         if (styleItems == null || styleItems.length == 0)
         {
            return null;
         }
      }
      ChartHolder active = (ChartHolder) host.getActionRouterState();
      if (active == null)
      {
         return null;
      }
      TextDocumentView view = active.getView();
      NumberingStore cellStore = (NumberingStore) view.getContext().getStore();
      int irow;
      if (viewItem == styleList)
      {
         irow = styleList.getActiveIndex();
         fromUsedList = false;
      }
      else
      {
         if (viewItem == usedStyleList)
         {
            irow = selectedStyleId;
            fromUsedList = true;
         }
         else
         {
            fromUsedList = false;
            return null;
         }
      }
      if (viewItem != usedStyleList && irow >= styleItems.length || irow < 0)
      {
         return null;
      }
      MenuButton modifyMenu =
            MenuButton.createWithListener("修改(M)...", 'M', 1, this);
      MenuButton deleteMenu =
            MenuButton.createWithListener("删除(D)", 'D', 2, this);
      MenuButton updateSelectedMenu =
            MenuButton.createWithListener("更新以匹配选择(U)", 'U', 3, this);
      int kind;
      if (viewItem == usedStyleList)
      {
         kind = cellStore.typeCodeOf(cellStore.attributesOf(selectedStyleId));
      }
      else
      {
         kind = cellStore.typeCodeOf(cellStore.
               attributesOf(styleItems[irow].getStyleId()));
      }
      if (kind != 4094)
      {
         deleteMenu.setEnabled(false);
         boolean cannotEdit = view != null && view instanceof BaseStyledPane && ((BaseStyledPane) view).isReadOnly();
         if (kind == 65 || cannotEdit)
         {
            modifyMenu.setEnabled(false);
            updateSelectedMenu.setEnabled(false);
         }
         if (kind == 0 || kind == 400 || kind == 401 || kind == 402 || kind == 403 || kind == 404
               || kind == 405 || kind == 406 || kind == 407)
         {
            updateSelectedMenu.setEnabled(false);
         }
      }
      return new Component[] { modifyMenu, deleteMenu, updateSelectedMenu };
   }

   /**
    * Applies the state and saves it per host, which buildUi reads back on the next rebuild.
    */
   public void setFormatEnabled(boolean enabled)
   {
      setControlsEnabled(enabled);
      AppLookup.getSettings().setStylePaneEnabled(host, enabled);
   }

   /**
    * Does nothing once the panel has been disposed. The two buttons also stay disabled while the
    * active editor is read-only; every other control follows the flag.
    */
   public void setControlsEnabled(boolean enabled)
   {
      if (formatHeader != null)
      {
         boolean finalEnabled = enabled;
         if (activeEditor != null && activeEditor instanceof BaseStyledPane)
         {
            boolean isControlled = ((BaseStyledPane) activeEditor).isReadOnly();
            finalEnabled = isControlled
                  ? false
                  : enabled;
         }
         formatHeader.setEnabled(enabled);
         spacer1.setEnabled(enabled);
         usedStyleList.setEnabled(enabled);
         clearButton.setEnabled(finalEnabled);
         newButton.setEnabled(finalEnabled);
         hintLabel.setEnabled(enabled);
         hintDivider.setEnabled(enabled);
         styleList.setEnabled(enabled);
         filterLabel.setEnabled(enabled);
         categoryCombo.setEnabled(enabled);
         usedScroll.setEnabled(enabled);
         styleScroll.setEnabled(enabled);
      }
   }

   public void mouseDragged(MouseEvent e)
   {
   }

   /**
    * Shows the hovered style's name and attribute description as a tooltip. It hides both tooltips
    * when the pointer is over no row of the style list, when no name is found, or while either
    * grid is editing. The row index comes from the selected row when the last menu came from the
    * preview grid, otherwise from the active row.
    */
   public void mouseMoved(MouseEvent e)
   {
      if (e.getSource() != styleList && e.getSource() != usedStyleList)
      {
         return;
      }
      if (model == null || !AppLookup.getSettings().isStylePaneEnabled(host))
      {
         return;
      }
      NumberingStore cellStore = (NumberingStore) model.getStore();
      int irow;
      if (fromUsedList)
      {
         irow = styleList.getSelectedIndex();
      }
      else
      {
         irow = styleList.getActiveIndex();
      }
      if (e.getSource() == styleList && (irow < 0 || styleItems == null || styleItems.length == 0 || irow >= styleItems.length || styleItems[irow] == null))
      {
         AppLookup.getToolTip().hide();
         AppLookup.getDetailToolTip().hide();
         return;
      }
      int actualStyleId;
      if (irow >= 0 && styleItems != null && styleItems.length != 0 && irow < styleItems.length
            && styleItems[irow] != null)
      {
         actualStyleId = styleItems[irow].getStyleId();
      }
      else
      {
         actualStyleId = selectedStyleId;
      }
      // Without a valid row the tooltip describes selectedStyleId, which is the case over the
      // preview grid.
      String styleName = cellStore.nameOf(actualStyleId);
      if (styleName != null)
      {
         BitFlags.formatTooltip(
               new DocumentSettings(cellStore.attrsByName(
               styleName)),
               cellStore,
               false,
               cellStore.attrsByName(
                     styleName));
         styleName = styleName.concat(" : ").concat(BitFlags.describeAttr(cellStore.attrsByName(
               styleName), cellStore.kindOf(cellStore.idOf(styleName)), model));
      }
      if (styleName == null || styleName.length() <= 0 || styleList.isEditing() || usedStyleList.isEditing())
      {
         AppLookup.getToolTip().hide();
         AppLookup.getDetailToolTip().hide();
         return;
      }
      if (e.getSource() == styleList)
      {
         AppLookup.getToolTip().show(styleName, styleList, e.getPoint(), 1000);
      }
      else
      {
         AppLookup.getToolTip().show(styleName, usedStyleList, e.getPoint(), 1000);
      }
   }

   public void mouseClicked(MouseEvent arg0)
   {
   }

   public void mousePressed(MouseEvent arg0)
   {
   }

   public void mouseReleased(MouseEvent arg0)
   {
   }

   public void mouseEntered(MouseEvent arg0)
   {
   }

   /**
    * Leaving a grid hides both tooltips so none stays visible outside the panel.
    */
   public void mouseExited(MouseEvent arg0)
   {
      AppLookup.getToolTip().hide();
      AppLookup.getDetailToolTip().hide();
   }

   /**
    * With ranges, the search starts at the lower of anchor and caret; without them, at the
    * adjusted caret, so the run before the caret is the one matched.
    */
   public static void selectStyleAtCaret(TextDocumentView view)
   {
      if (view == null)
      {
         return;
      }
      long position = -1;
      if (view.getRanges() != null)
      {
         position = Math.min(view.getEditor().getAnchor(),
               view.getEditor().getCaretPosition());
      }
      else
      {
         position = adjustStyleStart(view,
               view.getEditor().getCaretPosition());
      }
      selectStyleRuns(view, position);
   }

   // Selects every text run in the document that uses the same style as the run at the given position.
   public static void selectStyleRuns(TextDocumentView view, long position)
   {
      // Every scan stops at endPosition, the end of the text that holds the caret, so every run
      // up to there is visited. selectable is fixed once from the caret's run and governs end trimming for
      // all matches.
      if (view == null)
      {
         return;
      }
      // previousCell is taken from the descriptor at the position and currentCell from the cell
      // there; their style ids drive the four branches below.
      DocumentModel model = (DocumentModel) view.getContext();
      NumberingStore store = (NumberingStore) model.getStore();
      CellText previousCell = model.descriptorAt(position);
      CellText currentCell = model.getCell(position);
      int styleId = store.styleIdOf(currentCell);
      int previousStyleId = store.styleIdOf(previousCell);
      long endPosition = model.getAreaEnd(position);
      boolean selectable = ParagraphBounds.isSingleRun(model, model.runStart(position),
            model.runEnd(position));
      // First branch: the previous cell has formatting beyond the basic set and no special
      // content. Whole runs with the current style are scanned, and within each one a sub-run is
      // selected when it has the same kind and no attributes, or when isSameStyleCell finds its
      // formatting equal.
      if (!hasOnlyBasicAttrs(model, previousCell.getDescriptor()) && !hasSpecialAttrs(view, previousCell.getDescriptor()))
      {
         view.getEditor().resetSelection();
         int rangeType = previousCell.kind();
         for (SpanNode run = model.firstNode(0L); run != null && run.getStart() < endPosition; run = run.next())
         {
            CellText currentRunCell = run.getCell();
            if (currentRunCell != null && store.styleIdOf(currentRunCell) == styleId)
            {
               for (SpanNode subRun = model.nodesIn(run.getStart()); subRun != null
                     && subRun.getStart() < run.getEnd(); subRun = subRun.next())
               {
                  CellText prevRunCell = subRun.getCell();
                  if (prevRunCell != null
                        && (prevRunCell.kind() == rangeType
                              && (prevRunCell.getAttributes() == null || prevRunCell.getAttributes().length == 0)
                              || isSameStyleCell(model, previousCell.getDescriptor(), prevRunCell.getDescriptor(), currentCell.getDescriptor(), currentRunCell.getDescriptor())))
                  {
                     selectRange(selectable, view, subRun.getStart(), subRun.getEnd());
                  }
               }
            }
         }
         return;
      }
      // Second branch: the previous cell carries attribute -307. Whole runs with the previous
      // style are selected; elsewhere only sub-runs with that style and no shape attributes are
      // selected.
      if (hasPositionAttr(model, previousCell.getDescriptor()) && !hasSpecialAttrs(view, previousCell.getDescriptor()))
      {
         view.getEditor().resetSelection();
         for (SpanNode run = model.firstNode(0L); run != null && run.getStart() < endPosition; run = run.next())
         {
            CellText currentRunCell = run.getCell();
            if (currentRunCell != null && store.styleIdOf(currentRunCell) == previousStyleId)
            {
               selectRange(selectable, view, run.getStart(), run.getEnd());
            }
            else
            {
               for (SpanNode subRun = model.nodesIn(run.getStart()); subRun != null
                     && subRun.getStart() < run.getEnd(); subRun = subRun.next())
               {
                  CellText prevRunCell = subRun.getCell();
                  if (prevRunCell != null && store.styleIdOf(prevRunCell) == previousStyleId
                        && !hasShapeAttr(prevRunCell.getDescriptor()))
                  {
                     selectRange(selectable, view, subRun.getStart(), subRun.getEnd());
                  }
               }
            }
         }
      }
      else if (hasNoBlockingAttrs(model, currentCell.getDescriptor()) && hasPositionAttr(model, currentCell.getDescriptor()))
      {
         // Third branch: the current cell has no merge-blocking attributes but carries -307; runs
         // and sub-runs with the current style are selected.
         view.getEditor().resetSelection();
         for (SpanNode run = model.firstNode(0L); run != null && run.getStart() < endPosition; run = run.next())
         {
            CellText currentRunCell = run.getCell();
            if (currentRunCell != null && store.styleIdOf(currentRunCell) == styleId)
            {
               selectRange(selectable, view, run.getStart(), run.getEnd());
            }
            else
            {
               for (SpanNode subRun = model.nodesIn(run.getStart()); subRun != null
                     && subRun.getStart() < run.getEnd(); subRun = subRun.next())
               {
                  CellText prevRunCell = subRun.getCell();
                  if (prevRunCell != null && store.styleIdOf(prevRunCell) == styleId)
                  {
                     selectRange(selectable, view, subRun.getStart(), subRun.getEnd());
                  }
               }
            }
         }
      }
      else
      {
         // Fallback: only whole runs with the current style whose remaining attributes
         // canMergeRuns accepts against the current cell.
         view.getEditor().resetSelection();
         for (SpanNode run = model.firstNode(0L); run != null && run.getStart() < endPosition; run = run.next())
         {
            CellText currentRunCell = run.getCell();
            if (currentRunCell != null && store.styleIdOf(currentRunCell) == styleId
                  && canMergeRuns(model, currentCell.getDescriptor(), currentRunCell.getDescriptor()))
            {
               selectRange(selectable, view, run.getStart(), run.getEnd());
            }
         }
      }
   }

   /**
    * Skips a start the validator rejects. When selectable is true and the end falls on a range
    * start, or the position before it on a range end, the end is pulled back by one, so 40 to 50
    * becomes 40 to 49. A range left empty is skipped. Auto refresh is switched off only around the
    * single selection call.
    */
   private static void selectRange(boolean selectable, TextDocumentView view, long start, long end)
   {
      if (DropValidator.validPosition(view, start, 0L))
      {
         if (selectable
               && (ParagraphBounds.isRangeStart(end, view.getContext())
                     || ParagraphBounds.isRangeEnd(end - 1, view.getContext())))
         {
            end -= 1;
         }
         if (start != end)
         {
            ((RangeData) view.getEditor()).setAutoRefresh(false);
            view.getEditor().setSelection(start, end, true);
            ((RangeData) view.getEditor()).setAutoRefresh(true);
         }
      }
   }

   /**
    * Steps the caret back one position so the style of the character before it is used. In a text
    * box this happens only when the caret lies past the end cell's start plus the found index of 7
    * plus 2. Elsewhere it happens when the caret is past the cell start and not at the cell's
    * beginning; a caret at 105 in a cell starting at 100 becomes 104. If normalizing gives an
    * invalid position, the original caret is returned.
    */
   public static long adjustStyleStart(TextDocumentView view, long caret)
   {
      DocumentModel model = (DocumentModel) view.getContext();
      long actualCaretPosition = caret;
      long currentCellBegin = model.getCell(caret).startOf(model);
      if (DocUtils.isShapeCell(view, caret))
      {
         ISolidObject shapeRef = ((ShapeLocator) model.helperOf(3)).findShape(view);
         if (shapeRef == null)
         {
            return caret;
         }
         EmbeddedContent textBox = (EmbeddedContent) shapeRef.getDataByPointer();
         long opIndex = textBox.formulaParts().indexOf(7) + 2;
         if (caret > textBox.endCell().startOf(model) + opIndex
               && caret > currentCellBegin)
         {
            actualCaretPosition = caret - 1L;
         }
      }
      else if (caret > PositionUtils.cellStart(model, caret)
            && caret != currentCellBegin)
      {
         actualCaretPosition = caret - 1L;
      }
      long normalized = ProtectionChecker.normalizePosition(model, actualCaretPosition);
      if (!isValidPosition(model, normalized))
      {
         return caret;
      }
      return normalized;
   }

   /**
    * The range is half-open: the cell start is valid, the cell end is not, and negative positions
    * never are.
    */
   public static boolean isValidPosition(CalcContext model, long loc)
   {
      if (loc >= 0 && loc < PositionUtils.cellEnd(model, loc)
            && loc >= PositionUtils.cellStart(model, loc))
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Reports special content only when the view has no ranges; with ranges it returns false
    * without checking the store.
    */
   private static boolean hasSpecialAttrs(TextDocumentView view, FormulaDescriptor desc)
   {
      if (view.getRanges() == null)
      {
         NumberingStore store = (NumberingStore) view.getContext().getStore();
         if (store.hasFlagA(desc) || store.hasFlagB(desc) || store.countA(desc) > 0
               || store.specialObject(desc) != null || store.flagC(desc)
               || store.flagD(desc) || store.findX(desc) != null || store.flagE(desc)
               || store.countB(desc) > 0 || store.countC(desc) > 0)
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Empty or null attributes and any list holding -294 count as basic. Every blocking id except
    * 51 makes the result false; id 51 does not change the result.
    */
   private static final boolean hasOnlyBasicAttrs(CalcContext model, FormulaDescriptor desc)
   {
      short[] attrs = desc.getAttributesIn(model);
      if (attrs == null || attrs.length == 0)
      {
         return true;
      }
      if (BitFlags.hasAttr(attrs, -294))
      {
         return true;
      }
      for (int i = 0; i < StylePanel.clearBlockingAttrs.length; i++)
      {
         if (BitFlags.hasAttr(attrs, StylePanel.clearBlockingAttrs[i]))
         {
            if (StylePanel.clearBlockingAttrs[i] == 51)
            {
               BitOps.findAttr(attrs, 51);
            }
            else
            {
               return false;
            }
         }
      }
      return true;
   }

   /**
    * Same shape as hasOnlyBasicAttrs but checks the merge-blocking ids, with no exception for any
    * of them.
    */
   private static final boolean hasNoBlockingAttrs(CalcContext model, FormulaDescriptor desc)
   {
      short[] attrs = desc.getAttributesIn(model);
      if (attrs == null || attrs.length == 0)
      {
         return true;
      }
      if (BitFlags.hasAttr(attrs, -294))
         return true;
      for (int i = 0; i < StylePanel.mergeBlockingAttrs.length; i++)
      {
         if (BitFlags.hasAttr(attrs, StylePanel.mergeBlockingAttrs[i]))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * True only for a non-empty list that holds -307.
    */
   private static boolean hasPositionAttr(CalcContext model, FormulaDescriptor desc)
   {
      short[] attrs = desc.getAttributesIn(model);
      if (attrs == null || attrs.length == 0)
      {
         return false;
      }
      if (BitFlags.hasAttr(attrs, -307))
         return true;
      else
         return false;
   }

   /**
    * Compares two cells' attributes after stripping those that getStyleAttrs removes. A missing
    * list, a different -307 value, shape attributes on the second cell or ids -282, -277 or -141
    * in the second list make them differ. Otherwise the difference list is checked against the
    * blocking ids, where 51 counts as a difference only when the special values differ.
    */
   public static final boolean isSameStyleCell(CalcContext model,
         FormulaDescriptor prevCell,
         FormulaDescriptor prevCell2,
         FormulaDescriptor curCell,
         FormulaDescriptor curCell2)
   {
      NumberingStore store = (NumberingStore) model.getStore();
      short[] pattrs = getStyleAttrs(model, prevCell, curCell);
      short[] attrs = getStyleAttrs(model, prevCell2, curCell2);
      if (pattrs == null || attrs == null)
      {
         return false;
      }
      if (BitOps.findAttr(pattrs, -307) != BitOps.findAttr(attrs, -307))
      {
         return false;
      }
      if (hasShapeAttr(prevCell2))
      {
         return false;
      }
      // Steps by 3 because each attribute takes one id short followed by two value shorts.
      for (int i = 0; i < attrs.length; i += 3)
      {
         if (attrs[i] == -282
               || attrs[i] == -277
               || attrs[i] == -141)
         {
            return false;
         }
      }
      short[] diffAttrs = diffAttrs(pattrs, attrs);
      if (diffAttrs == null || diffAttrs.length == 0)
      {
         return true;
      }
      for (int i = 0; i < StylePanel.clearBlockingAttrs.length; i++)
      {
         if (BitFlags.hasAttr(diffAttrs, StylePanel.clearBlockingAttrs[i]))
         {
            if (StylePanel.clearBlockingAttrs[i] == 51)
            {
               short[] spn1 = store.specialValue(prevCell, curCell);
               short[] spn2 = store.specialValue(prevCell2, curCell2);
               // Two null special values count as equal; one null and one non-null, or two unequal
               // arrays, fail the comparison.
               if (spn1 != null && !Arrays.equals(spn1, spn2) || spn1 == null && spn2 != null)
               {
                  return false;
               }
            }
            else
            {
               return false;
            }
         }
      }
      return true;
   }

   /**
    * Reads the descriptor's attributes without a model, unlike the other checks, and reports true
    * when any of five ids is present.
    */
   private static boolean hasShapeAttr(FormulaDescriptor desc)
   {
      short[] attrs = desc.getAttributes();
      if (attrs != null)
      {
         for (int i = 0; i < attrs.length; i += 3)
         {
            if (attrs[i] == 32733
                  || attrs[i] == 16043
                  || attrs[i] == 16370
                  || attrs[i] == 32732
                  || attrs[i] == 32728)
            {
               return true;
            }
         }
         return false;
      }
      return false;
   }

   /**
    * Runs with no remaining difference can merge; a difference in -307 or in any merge-blocking id
    * prevents it.
    */
   public static boolean canMergeRuns(CalcContext model, FormulaDescriptor prev, FormulaDescriptor cur)
   {
      short[] attrs = getStyleAttrsOf(model, prev);
      short[] nattrs = getStyleAttrsOf(model, cur);
      if (attrs == null || nattrs == null)
      {
         return false;
      }
      short[] diffAttrs = diffAttrs(attrs, nattrs);
      if (diffAttrs == null || diffAttrs.length == 0)
      {
         return true;
      }
      if (BitFlags.hasAttr(diffAttrs, -307))
      {
         return false;
      }
      for (int i = 0; i < StylePanel.mergeBlockingAttrs.length; i++)
      {
         if (BitFlags.hasAttr(diffAttrs, StylePanel.mergeBlockingAttrs[i]))
         {
            return false;
         }
      }
      return true;
   }

   // Returns the cell's attributes without those that only repeat its style's values.
   private static short[] getStyleAttrs(CalcContext model,
         FormulaDescriptor prevCell,
         FormulaDescriptor curCell)
   {
      // Falls back to curCell's style when prevCell has none; with neither, the attributes are
      // returned unstripped.
      NumberingStore store = (NumberingStore) model.getStore();
      short[] attrs = prevCell.getAttributesIn(model);
      if (attrs != null && attrs.length > 0)
      {
         int styleId = store.styleIdOf(prevCell);
         if (styleId < 0)
         {
            styleId = store.styleIdOf(curCell);
            if (styleId < 0)
            {
               return attrs;
            }
         }
         short[] sattrs = store.attributesOf(styleId);
         int[] basicAttrs = new int[attrs.length / 3];
         for (int i = 0; i < attrs.length; i += 3)
         {
            basicAttrs[i / 3] = attrs[i];
         }
         ArrayList delete = new ArrayList();
         // Each of the cell's attribute ids is removed when its value in the style definition
         // equals its value in a copy of that definition adjusted for the cell. Id -12 is never
         // removed.
         short[] nsattrs = store.adjustAttrs(BitFlags.copyAttrs(sattrs), prevCell);
         for (int i = 0; i < basicAttrs.length; i++)
         {
            int bw = BitFlags.bitWidthOf(basicAttrs[i]);
            int val1 = store.valueOf(sattrs, basicAttrs[i]);
            int val2 = store.valueOf(nsattrs, basicAttrs[i]);
            // Values of 1 to 7 bits are masked to their width before comparing; with a width of 3
            // the mask is 7, so 9 and 1 both become 1 and count as equal.
            if (bw < 8 && bw > 0)
            {
               val1 = val1 & (1 << bw) - 1;
               val2 = val2 & (1 << bw) - 1;
            }
            if (basicAttrs[i] != -12 && val1 == val2)
               delete.add(new Integer(basicAttrs[i]));
         }
         int len = delete.size();
         for (int i = 0; i < len; i++)
         {
            int attrId = ((Integer) delete.get(i)).intValue();
            attrs = BitFlags.removeAttr(attrs, attrId);
         }
         return attrs;
      }
      return attrs;
   }

   /**
    * Same stripping as getStyleAttrs but with no second cell to fall back on: a cell without a
    * style keeps all its attributes.
    */
   private static short[] getStyleAttrsOf(CalcContext model, FormulaDescriptor prevCell)
   {
      NumberingStore store = (NumberingStore) model.getStore();
      short[] attrs = prevCell.getAttributesIn(model);
      if (attrs != null && attrs.length > 0)
      {
         int styleId = store.styleIdOf(prevCell);
         if (styleId < 0)
            return attrs;
         short[] sattrs = store.attributesOf(styleId);
         int[] basicAttrs = new int[attrs.length / 3];
         for (int i = 0; i < attrs.length; i += 3)
         {
            basicAttrs[i / 3] = attrs[i];
         }
         ArrayList delete = new ArrayList();
         short[] nsattrs = store.adjustAttrs(BitFlags.copyAttrs(sattrs), prevCell);
         for (int i = 0; i < basicAttrs.length; i++)
         {
            int bw = BitFlags.bitWidthOf(basicAttrs[i]);
            int val1 = store.valueOf(sattrs, basicAttrs[i]);
            int val2 = store.valueOf(nsattrs, basicAttrs[i]);
            if (bw < 8 && bw > 0)
            {
               val1 = val1 & (1 << bw) - 1;
               val2 = val2 & (1 << bw) - 1;
            }
            if (basicAttrs[i] != -12 && val1 == val2)
               delete.add(new Integer(basicAttrs[i]));
         }
         int len = delete.size();
         for (int i = 0; i < len; i++)
         {
            int attrId = ((Integer) delete.get(i)).intValue();
            attrs = BitFlags.removeAttr(attrs, attrId);
         }
         return attrs;
      }
      return attrs;
   }

   // Returns the attributes whose values differ between the two lists, sorted by attribute id.
   public static short[] diffAttrs(short[] attrs1, short[] attrs2)
   {
      // A null first list gives null; a null or empty second list returns the first list as it is,
      // without sorting.
      if (attrs1 == null)
         return null;
      if (attrs2 == null || attrs2.length == 0)
      {
         return attrs1;
      }
      ArrayList it = new ArrayList();
      for (int i = 0; i < attrs1.length; i += 3)
      {
         short attrId = attrs1[i];
         int attrVal1 = BitOps.pack(attrs1[i + 1], attrs1[i + 2]);
         int attrVal2 = BitOps.findAttr(attrs2, attrId);

         if (attrVal1 != attrVal2)
         {
            // Ids -327 and -326 are compared without their lowest bit, and a missing value counts
            // as 0: 4 and 5 match, while 4 against a missing value is listed.
            if (attrId == -327 || attrId == -326)
            {
               if (attrVal1 >> 1 != (attrVal2 != Integer.MIN_VALUE ? attrVal2 >> 1 : 0))
               {
                  it.add(new Integer(attrId));
               }
            }
            else if (attrId == -10)
            {
               // Id -10 is listed only when both values are present and non-negative; a missing
               // value reads as Integer.MIN_VALUE and so is never listed.
               if (attrVal1 < 0 || attrVal2 < 0)
               {
               }
               else
               {
                  it.add(new Integer(attrId));
               }
            }
            else
            {
               it.add(new Integer(attrId));
            }
         }
      }
      for (int i = 0; i < attrs2.length; i += 3)
      {
         short attrId = attrs2[i];
         int attrVal1 = BitOps.pack(attrs2[i + 1], attrs2[i + 2]);
         int attrVal2 = BitOps.findAttr(attrs1, attrId);
         // Ids already listed from the first pass are not added again, so each id appears at most
         // once.
         boolean isAdded = false;
         if (attrVal2 == attrVal1)
            continue;
         int sz = it.size();
         for (int j = 0; j < sz; j++)
         {
            if (((Integer) it.get(j)).intValue() == attrId)
            {
               isAdded = true;
            }
         }
         if (!isAdded)
         {
            if (attrId == -327 || attrId == -326)
            {
               if (attrVal1 >> 1 != (attrVal2 != Integer.MIN_VALUE ? attrVal2 >> 1 : 0))
               {
                  it.add(new Integer(attrId));
               }
            }
            else if (attrId == -10)
            {
               if (attrVal2 >= 0 && attrVal1 >= 0)
                  it.add(new Integer(attrId));
            }
            else
            {
               it.add(new Integer(attrId));
            }
         }
      }
      short[] shortArray = new short[it.size() * 3];
      int sz = it.size();
      for (int i = 0; i < sz; i++)
      {
         int val = ((Integer) it.get(i)).intValue();
         shortArray[i * 3] = (short) val;
         // Output values come from the first list; an id present only in the second gets a zero
         // value built by makeAttr.
         int attrv = BitOps.findAttr(attrs1, val);
         if (attrv == Integer.MIN_VALUE)
            attrv = BitFlags.makeAttr(val, 0);
         BitFlags.putAttr(shortArray, i * 3 + 1, attrv);
      }
      // Insertion sort by id into an array pre-filled with Short.MIN_VALUE as the empty marker; a
      // smaller id shifts the tail right by one triple. Ids 5, -3 and 2 end up in the order -3, 2,
      // 5.
      if (shortArray.length > 0)
      {
         short[] newShortArray = new short[shortArray.length];
         for (int i = 0; i < newShortArray.length; i++)
         {
            newShortArray[i] = Short.MIN_VALUE;
         }
         for (int i = 0; i < shortArray.length; i += 3)
         {
            short attrId = shortArray[i];
            for (int j = 0; j < newShortArray.length; j += 3)
            {
               if (newShortArray[j] != Short.MIN_VALUE)
               {
                  if (attrId < newShortArray[j])
                  {
                     System.arraycopy(newShortArray,
                           j,
                           newShortArray,
                           j + 3,
                           newShortArray.length - (j + 3)
                     );
                     newShortArray[j] = attrId;
                     newShortArray[j + 1] = shortArray[i + 1];
                     newShortArray[j + 2] = shortArray[i + 2];
                     break;
                  }
                  else
                  {
                     continue;
                  }
               }
               newShortArray[j] = attrId;
               newShortArray[j + 1] = shortArray[i + 1];
               newShortArray[j + 2] = shortArray[i + 2];
               break;
            }
         }
         return newShortArray;
      }
      return shortArray;
   }

	// Whether the style list must be read again from the document (set by the text tool states).
	private boolean dirty;

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}
}
