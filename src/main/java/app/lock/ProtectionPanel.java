/*
 * Builds and lays out a side panel for restricting edits in the active document. It has two
 * screens: a setup screen with edit mode, exception groups and users, and a start button, and a
 * permissions screen with hints, region finders, a highlight toggle and a stop button. The flag
 * `protecting` chooses the screen; loadState reads that flag and the document's range cells from
 * the active view. applyRanges turns each cell into a RangeItem, and refreshRanges marks the items
 * that cover the selection. selectUser and clearUsers change the document inside edit-manager
 * calls. They then clear, rebuild and lay out every widget by hand.
 */
package app.lock;

import app.command.DocumentCommandHandler;
import app.dragdrop.BaseStyledPane;
import app.dragdrop.DocUtils;
import app.dragdrop.DropValidator;
import app.dragdrop.PositionUtils;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.base.text.model.CalcContext;
import app.pageview.control.ProxyEditorContext;
import app.protect.dialog.SectionProtectDialog;
import app.text.cell.IndexContainer;
import app.text.cell.TextCell;
import app.textview.common.DialogUtil;
import app.textview.layout.page.PageUtil;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.PopupMenuPanel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;
import app.ui.grid.CellProvider;
import app.ui.grid.DeferredDisableButton;
import app.ui.grid.LinkButton;
import app.ui.grid.PanelItem;

import app.system.AppSystem;
import app.system.IconLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as a PanelItem and as the CellProvider for its own two RangeItemLists. It also listens to
 * every button, check box, menu and combo box it creates, and tells them apart in actionPerformed
 * and itemStateChanged by object identity.
 */
public class ProtectionPanel extends JPanel
    implements PanelItem, CellProvider, ActionListener, ChangeListener, UserListener, ItemListener {
  /**
   * The labels read, in order, tracked changes, comments, filling in forms, and no changes (read
   * only). The array index is the protectMode value, so itemStateChanged and modeFromType both
   * depend on this order.
   */
  private static String[] modeLabels = new String[] {"修订", "批注", "填写窗体", "未做任何更改(只读)"};
  /**
   * Is true when the active document is already protected. Selects which screen rebuildUi builds
   * and which branch doLayout and getMinHeight use.
   */
  private boolean protecting = false;
  /**
   * Mirrors protectCheck. It gates selection syncing in refreshRanges and the visibility of the
   * exception controls.
   */
  private boolean protectEnabled = false;
  /**
   * Holds an index into modeLabels. The default 3 is the read-only entry.
   */
  private int protectMode = 3;
  /**
   * Holds the document's range cells, read as TextCell objects whose text begins with an editor
   * name followed by '^'. It is null when the container returns none.
   */
  ArrayList ranges;
  AppSystem app;
  private TextLabel formatHeader;
  private GroupTitleLabel spacer1;
  private IconCheckBox formatCheck;
  private TextLabel formatLimitHint;
  private MnemonicLabel formatSettingsButton;
  private TextLabel editHeader;
  private GroupTitleLabel spacer2;
  private IconCheckBox protectCheck;
  private TextLabel editOnlyHint;
  private AutoCompleteComboBox modeCombo;
  private MnemonicLabel exceptionLabel;
  private GroupTitleLabel spacer3;
  private TextLabel userHint;
  private MnemonicLabel groupLabel;
  /**
   * Lists the group entries. Its first item is always the everyone entry built in buildFormatUi.
   */
  RangeItemList groupList;
  /**
   * Backs groupList. rebuildUi reloads groupList from it, and addGroupCell and setGroupCell
   * replace it.
   */
  RangeItem[] groupCells;
  private JScrollPane groupScroll;
  RangeItemList userList;
  private MnemonicLabel singleUserLabel;
  /**
   * Backs userList, kept sorted by name after addUser. clearComponents resets it to null.
   */
  private RangeItem[] userCells;
  private JScrollPane userScroll;
  private LinkButton moreUsersButton;
  private TextLabel startHeader;
  private GroupTitleLabel spacer4;
  private TextLabel startConfirm;
  private DeferredDisableButton forceProtectButton;
  private MnemonicLabel permHeader;
  private TextLabel docEncryptedHint;
  private MnemonicLabel viewOnlyHint;
  private TextLabel editableHint;
  private TextLabel lockedHint;
  private DeferredDisableButton findNextButton;
  private DeferredDisableButton showAllButton;
  private IconCheckBox highlightCheck;
  private DeferredDisableButton stopProtectButton;
  private MenuButton findNextMenu;
  private MenuButton removeMenu;
  private MenuButton showAllMenu;
  private LinkButton selectSectionButton;
  /**
   * Holds per-section flags taken from the list given to setUsers. They are passed to
   * applyProtection only in mode 2.
   */
  private boolean[] sectionFlags;
  /**
   * Is true when the document has more than one section. It is required before selectSectionButton
   * is shown.
   */
  private boolean hasSections;
  /**
   * Holds four entries built by captureSettings: section count, flags array or null, null, and the
   * caret's section index. The same list goes to SectionProtectDialog and may be replaced through
   * setUsers.
   */
  private List settings;
  private EditSelector selector;
  /**
   * Holds the size of ranges at the last sync, or -1 when ranges is null. refreshRanges compares
   * it with the current size to detect added or removed cells.
   */
  int rangeCount;
  /**
   * Is exposed through isHighlight. It follows highlightCheck and is set back to true by
   * clearUsers.
   */
  private boolean highlight = true;

  /**
   * Steps run in a fixed order. loadState fills protecting and ranges, and rebuildUi then creates
   * the lists that applyRanges fills. Only after that can refreshRanges mark the selection.
   */
  public ProtectionPanel(AppSystem system) {
    // Uses a null layout manager, so no child gets a position unless doLayout sets its bounds
    // explicitly.
    super(null);

    this.app = system;

    loadState();
    rebuildUi();
    applyRanges();

    TextDocumentView view = AppLookup.getActiveView(system);
    refreshRanges(view, false);
    // With no view the protection type is taken as 0, which modeFromType maps to mode 3.
    setMode(modeFromType(view != null ? AppLookup.getProtectionType(view.getContext()) : 0));

    // Disables every control when there is no view, the view's type is 23, or the view is a
    // BaseStyledPane that reports itself locked.
    if ((view == null) || (view.getViewType() == 23)
        || ((view instanceof BaseStyledPane)
            && (((BaseStyledPane) view).isViewLocked()))) {
      setProtectEnabled(false);
    }
  }

  /**
   * Reads the protected flag, the section settings and the range cells of the active view. With no
   * view it returns at once and keeps the previous values of all three.
   */
  private void loadState() {
    TextDocumentView view = AppLookup.getActiveView(this.app);

    if (view == null) return;
    this.protecting = DropValidator.isProtected(view.getContext());

    captureSettings(view);
    this.ranges = ((IndexContainer) view.getContext().getContainer(0)).getItems(7);
    // Stores -1 rather than 0 for a null list, so refreshRanges can tell a missing list from an
    // empty one.
    this.rangeCount = (this.ranges != null ? this.ranges.size() : -1);
  }

  /**
   * Sorts range cells into the two lists. Example: a cell with text "Ann^x" spanning 10 to 20 adds
   * an "Ann" user item with range {10,20}. A second "Ann" cell only appends its pair, while a
   * "每个人" cell goes to the group list. Cells without '^' are ignored. The method does nothing
   * while protected or when there are no cells.
   */
  private void applyRanges() {
    if ((this.protecting) || (this.ranges == null) || (this.ranges.size() == 0)) return;

    int i = this.ranges != null ? this.ranges.size() : 0;
    boolean flag = false;

    for (int k = 0; k < i; k++) {
      TextCell cell = (TextCell) this.ranges.get(k);

      if (cell == null) continue;
      String str = cell.getText();
      // Everything before the first '^' is taken as the editor's name, after trimming.
      int m = str.indexOf("^");

      if (m >= 0) {
        str = str.substring(0, m).trim();
        RangeItem groupItem;
        // the text before '^' names the editor; "每个人" (everyone) belongs to the group list
        if (!str.equals("每个人")) {
          RangeItem userItem = this.userList.findItem(str);

          if (userItem == null)
          {
            // The flag is set only when a new user item is created. Appending a pair to an
            // existing item does not need the relayout below.
            flag = true;

            // New user items take the color DropValidator gives the cell, whereas new group items
            // always get 0.
            int n = DropValidator.colorOf(cell);

            ensureGroup(this.userList, str, cell.getStartPos(),
                cell.getEndPos(), n);
          }
          else {
            userItem.addRangeQuiet(cell.getStartPos(),
                cell.getEndPos());
          }
        }
        else
        {
          groupItem = this.groupList.findItem(str);

          if (groupItem == null)
          {
            ensureGroup(this.groupList, str, cell.getStartPos(),
                cell.getEndPos(),0);
          }
          else
          {
            groupItem.addRangeQuiet(cell.getStartPos(),
                cell.getEndPos());
          }
        }
      }
    }
    if (flag) {
      this.userCells = this.userList.getAllItems();

      // Finding a stored user range switches the edit-restriction check box on. protectCheck
      // exists here because the early return rules out the protected state, in which the setup
      // screen is the one built.
      if ((this.userCells != null) && (this.protectEnabled == false)) {
        this.protectEnabled = true;

        this.protectCheck.setSelected(true);
      }
      doLayout();
      this.userList.revalidate();
      repaint();
    }
  }

  /**
   * Drops all children before adding the set for the current screen. Widgets are created lazily
   * and reused across rebuilds unless clearComponents has nulled them.
   */
  private void rebuildUi() {
    removeAll();
    revalidate();

    if (this.protecting)
      buildPermissionUi();
    else
      buildFormatUi();
  }

  /**
   * Adds the permissions-screen widgets. All of them are added regardless of mode; doLayout gives
   * bounds only to those the mode uses.
   */
  private void buildPermissionUi()
  {
    if (this.permHeader == null) {
      this.permHeader = new MnemonicLabel("权限");
    }
    add(this.permHeader);
    // Unlike the other widgets, spacer1 is created anew on every call. It is shared with the setup
    // screen.
    this.spacer1 = new GroupTitleLabel(null);
    add(this.spacer1);
    if (this.docEncryptedHint == null) {
      this.docEncryptedHint = new TextLabel("文档受密码保护，特殊权限有效。",
          0, 0, false);
    }

    this.docEncryptedHint.setEditable(false);
    this.docEncryptedHint.setFocusable(false);
    this.docEncryptedHint.setOpaque(false);
    add(this.docEncryptedHint);
    if (this.viewOnlyHint == null) {
      this.viewOnlyHint = new MnemonicLabel("只能查看此区域。");
    }

    add(this.viewOnlyHint);
    if (this.lockedHint == null) {
      this.lockedHint = new TextLabel("受到保护的节不允许进行编辑操作", 0, 0,false);
    }
    this.lockedHint.setEditable(false);
    this.lockedHint.setFocusable(false);
    this.lockedHint.setOpaque(false);
    add(this.lockedHint);
    if (this.editableHint == null) {
      this.editableHint = new TextLabel("可以在此区域中编辑，但所有更改将作为修订。", 0, 0,
          false);
    }
    this.editableHint.setEditable(false);
    this.editableHint.setFocusable(false);
    this.editableHint.setOpaque(false);
    add(this.editableHint);
    if (this.findNextButton == null) {
      this.findNextButton = new DeferredDisableButton("查找下一个可编辑的区域", null, null);

      this.findNextButton.addActionListener(this);
    }
    add(this.findNextButton);
    if (this.showAllButton == null) {
      this.showAllButton = new DeferredDisableButton("显示可编辑的所有区域", null, null);

      this.showAllButton.addActionListener(this);
    }
    add(this.showAllButton);
    if (this.highlightCheck == null) {
      this.highlightCheck = new IconCheckBox();

      this.highlightCheck.addItemListener(this);
    }
    this.highlightCheck.setText("突出显示可编辑的区域");
    // The highlight box is reset to selected on each build, matching highlight's reset in
    // clearUsers.
    this.highlightCheck.setSelected(true);
    add(this.highlightCheck);
    if (this.stopProtectButton == null) {
      this.stopProtectButton = new DeferredDisableButton("停止保护", null, null);

      this.stopProtectButton.addActionListener(this);
    }
    add(this.stopProtectButton);
  }

  /**
   * Adds the setup-screen widgets. The format-limit section is always added disabled, and
   * applyEnabled also keeps it disabled.
   */
  private void buildFormatUi() {
    if (this.formatHeader == null) {
      this.formatHeader = new TextLabel("1. 格式设置限制", 0, 0, false);
    }
    this.formatHeader.setEditable(false);
    this.formatHeader.setFocusable(false);
    this.formatHeader.setOpaque(false);
    this.formatHeader.setEnabled(false);
    add(this.formatHeader);
    if (this.spacer1 == null) {
      this.spacer1 = new GroupTitleLabel(null);
    }
    add(this.spacer1);
    if (this.formatCheck == null) {
      this.formatCheck = new IconCheckBox();
    }
    this.formatCheck.setEnabled(false);
    add(this.formatCheck);
    if (this.formatLimitHint == null) {
      this.formatLimitHint = new TextLabel("限定对选定的样式设置格式", 0, 0, false);
    }
    this.formatLimitHint.setEditable(false);
    this.formatLimitHint.setFocusable(false);
    this.formatLimitHint.setOpaque(false);
    this.formatLimitHint.setEnabled(false);
    add(this.formatLimitHint);
    if (this.formatSettingsButton == null) {
      this.formatSettingsButton = new MnemonicLabel("设置...");
    }
    this.formatSettingsButton.setEnabled(false);
    add(this.formatSettingsButton);
    if (this.editHeader == null) {
      this.editHeader = new TextLabel("2. 编辑限制", 0, 0, false);
    }
    this.editHeader.setEditable(false);
    this.editHeader.setFocusable(false);
    this.editHeader.setOpaque(false);
    add(this.editHeader);
    if (this.spacer2 == null) {
      this.spacer2 = new GroupTitleLabel(null);
    }
    add(this.spacer2);
    if (this.protectCheck == null) {
      this.protectCheck = new IconCheckBox();
      this.protectCheck.setSelected(this.protectEnabled);
      this.protectCheck.addItemListener(this);
    }
    // Re-syncs an existing check box with protectEnabled, which applyRanges or clearUsers may have
    // changed since it was made.
    this.protectCheck.setSelected(this.protectEnabled);
    add(this.protectCheck);
    if (this.editOnlyHint == null) {
      this.editOnlyHint = new TextLabel("仅允许在文档中进行此类编辑:", 0, 0, false);
    }
    this.editOnlyHint.setEditable(false);
    this.editOnlyHint.setFocusable(false);
    this.editOnlyHint.setOpaque(false);
    add(this.editOnlyHint);
    if (this.modeCombo == null) {
      this.modeCombo = new AutoCompleteComboBox(modeLabels, 100);
    }
    // Restores the combo to the current mode before the listener is attached. The mode can be
    // changed elsewhere, for example by clearUsers or modeFromType.
    this.modeCombo.setSelectedIndex(this.protectMode);
    this.modeCombo.addItemListener(this);
    // The mode can only be changed while edit restriction is switched on.
    this.modeCombo.setEnabled(this.protectCheck.isSelected());
    add(this.modeCombo);
    if (this.exceptionLabel == null) {
      this.exceptionLabel = new MnemonicLabel("例外项(可选)");
    }
    add(this.exceptionLabel);
    if (this.spacer3 == null) {
      this.spacer3 = new GroupTitleLabel(null);
    }
    add(this.spacer3);
    if (this.userHint == null) {
      this.userHint = new TextLabel("选择部分文档内容，并选择可以对其进行编辑的用户。", 0, 0,
          false);
    }
    this.userHint.setEditable(false);
    this.userHint.setFocusable(false);
    this.userHint.setOpaque(false);
    add(this.userHint);
    if (this.groupLabel == null) {
      this.groupLabel = new MnemonicLabel("组:");
    }
    add(this.groupLabel);
    // The everyone item is built on each call but used only when groupCells is still null. This
    // happens on the first build and after clearComponents.
    RangeItem everyoneItem = new RangeItem(this, "每个人", false,
        DropValidator.colorForIndex(-1));
    if (this.groupCells == null) {
      this.groupCells = new RangeItem[] {everyoneItem };
    }

    // Disposes the old list and builds a new one, so that the list always shows the current
    // groupCells array.
    if (this.groupList != null) {
      this.groupList.removeAll();
      this.groupList.dispose();
      this.groupList = null;
    }
    this.groupList = new RangeItemList(this, 1, this, 0, 20, 0, 1);
    this.groupList.addItems(null, this.groupCells.length, this.groupCells, null);
    this.groupScroll = this.groupList.getScrollPane();
    add(this.groupScroll);
    if (this.singleUserLabel == null) {
      this.singleUserLabel = new MnemonicLabel("单个用户:");
    }
    add(this.singleUserLabel);
    if (this.userList != null) {
      this.userList.removeAll();
      this.userList.dispose();
      this.userList = null;
    }
    // The user list starts empty when userCells is null. applyRanges or addUser fills it later.
    this.userList = new RangeItemList(this, 0, this, 0, 20, 0, 1);
    if (this.userCells != null) {
      this.userList.addItems(null, this.userCells.length, this.userCells, null);
    }
    this.userScroll = this.userList.getScrollPane();
    add(this.userScroll);

    BufferedImage image = IconLoader.getImage(4495);
    ImageIcon icon = new ImageIcon(image);

    if (this.moreUsersButton == null) {
      this.moreUsersButton = new LinkButton("更多用户...", "其他用户", icon);

      this.moreUsersButton.addActionListener(this);
    }
    add(this.moreUsersButton);
    if (this.selectSectionButton == null) {
      this.selectSectionButton = new LinkButton("选择节...", "选择节...", null);

      this.selectSectionButton.addActionListener(this);
    }
    add(this.selectSectionButton);
    if (this.startHeader == null) {
      this.startHeader = new TextLabel("3. 启动保护", 0, 0, false);
    }
    this.startHeader.setEditable(false);
    this.startHeader.setFocusable(false);
    this.startHeader.setOpaque(false);
    add(this.startHeader);
    if (this.spacer4 == null) {
      this.spacer4 = new GroupTitleLabel(null);
    }
    add(this.spacer4);
    if (this.startConfirm == null) {
      this.startConfirm = new TextLabel("您是否准备应用这些设置？(您可以稍后将其关闭)",
          0, 0, false);
    }
    this.startConfirm.setEditable(false);
    this.startConfirm.setFocusable(false);
    this.startConfirm.setOpaque(false);
    add(this.startConfirm);
    if (this.forceProtectButton == null) {
      this.forceProtectButton = new DeferredDisableButton("是，启动强制保护", null, null);

      this.forceProtectButton.addActionListener(this);
    }
    // The start button is enabled exactly when edit restriction is checked. itemStateChanged keeps
    // this in step afterwards.
    this.forceProtectButton.setEnabled(this.protectCheck.isSelected());
    add(this.forceProtectButton);
  }

  /**
   * Positions every child by hand. The usable width j is the panel width minus 20; headers sit at
   * x=5 and indented controls at x=13. Wrapped labels grow 14 px per extra line, estimated by
   * integer division. Example: a 220 px panel gives j=200 and room 187, so a 400 px text gets
   * 20+2*14+6=54 px of height. The setup screen stacks rows downward with i3 as the running y.
   */
  @Override
  public void doLayout() {
    FontMetrics fontMetrics = getFontMetrics(
        ThemeManager.defaultFont);
    int j = getWidth() - 20;
    int m = 5;
    int k = 13;

    if (this.protecting) {
      int n = getHeight();

      ComponentUtil2.setPreferredBounds(this.permHeader, this, 5, 0, 0, 0);

      ComponentUtil2.setPreferredBounds(this.spacer1, this, m, 0, j, 20);
      int i1 = 20;
      int i = 20;
      int i2 = fontMetrics.stringWidth("文档受密码保护，特殊权限有效。");

      // Wraps only when the text is wider than the room left after the indent. The extra 6 px is
      // added only in the wrapped case.
      if (j - k < i2) {
        i += i2 / (j - k) * 14 + 6;
      }
      ComponentUtil2.setPreferredBounds(this.docEncryptedHint, this, k, i1,
          j - k, i);
      i1 += i;

      // Mode 0 shows the tracked-changes hint, and mode 2 shows the locked-section hint. Modes 1
      // and 3 show the view-only hint plus the find and show buttons and the highlight check.
      if (this.protectMode == 0) {
        i = 20;
        i2 = fontMetrics.stringWidth("可以在此区域中编辑，但所有更改将作为修订。");

        if (j - k < i2) {
          i += i2 / (j - k) * 14 + 6;
        }
        ComponentUtil2.setPreferredBounds(this.editableHint, this, k, i1,
            j - k, i);
      } else if (this.protectMode != 2) {
        ComponentUtil2.setPreferredBounds(this.viewOnlyHint, this, k, i1, 0,
            20);
        i1 += 46;
        i = 16 + Math.max(
            fontMetrics
                .stringWidth("查找下一个可编辑的区域"),
            fontMetrics
                .stringWidth("显示可编辑的所有区域"));
        ComponentUtil2.setPreferredBounds(this.findNextButton, this, k, i1, 0,
            22);
        i1 += 29;
        ComponentUtil2.setPreferredBounds(this.showAllButton, this, k, i1, 0,
            22);
        i1 += 22;
        ComponentUtil2.setPreferredBounds(this.highlightCheck, this, k, i1, 0,
            20);
      } else if (this.protectMode == 2) {
        i = 20;
        i2 = fontMetrics.stringWidth("受到保护的节不允许进行编辑操作");

        if (j - k < i2) {
          i += i2 / (j - k) * 14 + 6;
        }
        ComponentUtil2.setPreferredBounds(this.lockedHint, this, k, i1,
            j - k, i);
      }

      int i3 = fontMetrics.stringWidth("停止保护") + 8 + 2;

      // Anchors the stop button to the bottom, 36 px above the panel's lower edge (22 px button
      // plus 14 px gap).
      ComponentUtil2.setPreferredBounds(this.stopProtectButton, this, k,
          n - 22 - 14, 0, 22);
    } else {
      int i1 = fontMetrics.stringWidth("1. 格式设置限制");
      int i = 20;
      int i2 = 20;

      // For headers, i becomes the spacer height and i2 the label height. i2 is 6 px taller only
      // when the header wraps.
      if (j - m - 3 < i1) {
        i += i1 / (j - m - 3) * 14;
        i2 = i + 6;
      }
      int i3 = i2;
      ComponentUtil2.setPreferredBounds(this.formatHeader, this, m, 0,
          j - m, i2);
      ComponentUtil2.setPreferredBounds(this.spacer1, this, m, 0,
          j - m, i);
      ComponentUtil2.setPreferredBounds(this.formatCheck, this, k, i3, 0,
          20);
      i1 = fontMetrics.stringWidth("限定对选定的样式设置格式");
      i = 20;
      // Sets the x of text placed beside a check box: 13 indent + 20 box + 3 gap = 36.
      int i4 = k + 20 + 3;

      if (j - i4 < i1) {
        i += i1 / (j - i4) * 14 + 6;
      }
      ComponentUtil2
          .setPreferredBounds(this.formatLimitHint, this, i4, i3 + 3, j - i4,
              i);
      i3 += i;
      ComponentUtil2.setPreferredBounds(this.formatSettingsButton, this, k, i3,
          0, 0);
      i3 += 26;
      i1 = fontMetrics.stringWidth("2. 编辑限制");
      i = 20;
      int i5 = 20;

      if (j - m - 3 < i1) {
        i5 += i1 / (j - m - 3) * 14;
        i = i5 + 6;
      }
      ComponentUtil2.setPreferredBounds(this.editHeader, this, m, i3,
          j - m, i);
      ComponentUtil2.setPreferredBounds(this.spacer2, this, m, i3,
          j, i5);
      i3 += i;
      ComponentUtil2.setPreferredBounds(this.protectCheck, this, k, i3, 0,
          20);
      i1 = fontMetrics.stringWidth("仅允许在文档中进行此类编辑:");
      i = 20;
      if (j - i4 < i1) {
        i += i1 / (j - i4) * 14 + 6;
      }
      ComponentUtil2
          .setPreferredBounds(this.editOnlyHint, this, i4, i3 + 3, j - i4,
              i);
      i3 += i;
      ComponentUtil2.setPreferredBounds(this.modeCombo, this, k, i3,
          j - 8, 20);
      // The exception section is laid out only when restriction is on and the mode is 1 or 3.
      // Otherwise the section button gets a row, but only in mode 2 with several sections.
      if ((!this.protectCheck.isSelected()) || (this.protectMode == 0)
          || (this.protectMode == 2)) {
        i3 += 20;

        if ((this.protectCheck.isSelected()) && (this.protectMode == 2)
            && (this.hasSections)) {
          ComponentUtil2.setPreferredBounds(this.selectSectionButton, this, k,
              i3, 0, 20);

          i3 += 20;
          this.selectSectionButton.setVisible(this.protectCheck.isSelected());
        }
        i3 += 12;
      } else {
        i3 += 32;
        ComponentUtil2.setPreferredBounds(this.exceptionLabel, this, k, i3,
            0, 20);

        ComponentUtil2.setPreferredBounds(this.spacer3, this, k, i3, j,
            20);

        i3 += 20;
        i1 = fontMetrics.stringWidth("选择部分文档内容，并选择可以对其进行编辑的用户。");
        i = 20;
        if (j - k < i1) {
          i += i1 / (j - k) * 14 + 6;
        }
        ComponentUtil2.setPreferredBounds(this.userHint, this, k, i3,
            j - k, i);
        i3 += i;
        ComponentUtil2.setPreferredBounds(this.groupLabel, this, k, i3, j,
            0);
        i3 += 20;
        this.groupList.revalidate();
        ComponentUtil2.setPreferredBounds(this.groupScroll, this, k, i3, j,
            60);

        i3 += 66;
        // Rows for the single-user label and list are reserved only when the list has items.
        // Together they take 126 px: 20 for the label plus 106 for the list.
        if (this.userList.count > 0) {
          ComponentUtil2.setPreferredBounds(this.singleUserLabel, this, k,
              i3, 0, 20);

          i3 += 20;
          ComponentUtil2.setPreferredBounds(this.userScroll, this, k, i3, j,
              100);

          i3 += 106;
        }
        ComponentUtil2.setPreferredBounds(this.moreUsersButton, this, k, i3,
            0, 20);

        i3 += 26;
      }
      i1 = fontMetrics.stringWidth("3. 启动保护");
      i = 20;
      i2 = 20;

      if (j - m < i1) {
        i2 += i1 / (j - m) * 14;
        i = i2 + 6;
      }
      ComponentUtil2.setPreferredBounds(this.startHeader, this, m, i3,
          j - m, i);
      ComponentUtil2.setPreferredBounds(this.spacer4, this, m, i3,
          j - m, i2);
      i3 += i;
      i1 = fontMetrics.stringWidth("您是否准备应用这些设置？(您可以稍后将其关闭)");
      i = 20;
      if (j - k < i1) {
        i += i1 / (j - k) * 14 + 6;
      }
      ComponentUtil2.setPreferredBounds(this.startConfirm, this, k, i3,
          j - k, i);
      // The start button sits right under the confirm text. getMinHeight reads this y to size the
      // panel.
      ComponentUtil2.setPreferredBounds(this.forceProtectButton, this, k,
          i3 + i, 0, 22);
    }
  }

  /**
   * List items are themselves components, so each value is returned as its own renderer.
   */
  public Component getCellRenderer(Component component,
      Object value, int index, boolean selected,
      boolean focused)
  {
    return (Component) value;
  }

  /**
   * The tooltip is the item's text, which is the group or user name. Other values get no tooltip.
   */
  public Object getCellToolTip(Component component, Object value, int index)
  {
    String str = null;
    if ((value instanceof RangeItem)) {
      str = ((RangeItem) value).getRangeText();
    }
    return str;
  }

  /**
   * Creates a fresh set of menu buttons on every call and stores them in fields. actionPerformed
   * compares by identity, so only the most recent set is recognized.
   */
  public Component[] getPopupMenus(Component component, Object value, int index)
  {
    this.findNextMenu = MenuButton.createWithListener(
        "查找此用户可以编辑的下一个区域(F)", 'F', 1, this);

    this.showAllMenu = MenuButton.createWithListener(
        "显示此用户可以编辑的全部区域(S)", 'S', 2, this);

    this.removeMenu = MenuButton.createWithListener("删除此用户的所有编辑权限(R)", 'R', 3,
        this);

    return new Component[] { this.findNextMenu, this.showAllMenu,
        this.removeMenu };
  }

  public boolean hasPopupMenu(Component component, Object value, int index) {
    return true;
  }

  public Object checkInfo(int type, Object info)
  {
    return null;
  }

  public JComponent getComponent() {
    return this;
  }

  /**
   * Gives the y of the screen's last button plus its 22 px height. Before the first layout that y
   * is 0, so 208 is used and the method returns 230.
   */
  public int getMinHeight(int width)
  {
    Component lastComponent = this.protecting ? this.stopProtectButton
        : this.forceProtectButton;
    int i = lastComponent.getY();

    if (i == 0) {
      i = 208;
    }
    i += 22;
    return i;
  }

  /**
   * The tool state with id 170 is switched on only while the app flags a pending repaint.
   * willBeRemoved switches the same state off.
   */
  public void hasBeenAdded() {
    if (this.app.pendingRepaint)
      this.app.getToolStates().setSelected(170, true);
  }

  public void willBeRemoved() {
    // Releases all widgets before the panel leaves, so a later show needs reload or
    // refreshOnChange to rebuild them.
    clearComponents();

    if (this.app.pendingRepaint)
      this.app.getToolStates().setSelected(170, false);
  }

  /**
   * Dispatches on which control fired. The dialogs receive this panel itself; both find controls
   * open the EditSelector, and both show controls highlight the editable regions.
   */
  public void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();

    if (source == this.moreUsersButton) {
      new AddUserDialog(this.app, this);
    } else if (source == this.selectSectionButton) {
      new SectionProtectDialog(this.app, this, this.settings);
    } else if (source == this.forceProtectButton) {
      new ProtectDialog(this.app, this);
    } else if (source == this.stopProtectButton) {
      clearUsers();
    } else if (source == this.findNextButton) {
      showRangeEditor();
    } else if (source == this.showAllButton) {
      DropValidator.showEditableRegions(this.app);
    } else if (source == this.findNextMenu) {
      showRangeEditor();
    } else if (source == this.removeMenu) {
      // Finds which entry the popup was opened on. It is either a RangeItem directly or the
      // current item of the RangeItemList behind a ToolbarButton. That entry loses its ranges and
      // selection.
      Container parent = this.removeMenu.getParent();
      if ((parent instanceof PopupMenuPanel)) {
        Component invoker = ((PopupMenuPanel) parent).getInvoker();
        if ((invoker instanceof RangeItem)) {
          RangeItem item = (RangeItem) invoker;
          item.setRanges(null);
          item.setSelected(false);
        } else if ((invoker instanceof ToolbarButton)) {
          RangeItem item = ((RangeItemList) ((ToolbarButton) invoker).getSubComponent())
              .getCurrentItem();

          if (item != null) {
            item.setRanges(null);
            item.setSelected(false);
          }
        }
      }
    } else if (source == this.showAllMenu) {
      DropValidator.showEditableRegions(this.app);
    }
  }

  /**
   * Creates the EditSelector once and reuses it, pointing it at whichever view is active now.
   * Focus is then returned to the document.
   */
  private void showRangeEditor() {
    if (this.selector == null) {
      this.selector = new EditSelector(this.app);
    }
    TextDocumentView view = AppLookup.getActiveView(this.app);

    if (view == null) {
      return;
    }

    this.selector.setView(view);
    this.selector.apply();
    view.requestFocus();
  }

  public void stateChanged(ChangeEvent event)
  {
  }

  /**
   * Handles the mode combo, the edit-restriction check and the highlight check.
   */
  public void itemStateChanged(ItemEvent event) {
    Object source = event.getSource();

    if (source == this.modeCombo) {
      int i = this.protectMode;
      String str = this.modeCombo.getSelectedItem().toString();

      // Maps the chosen label back to its index. A label not in modeLabels leaves the mode
      // unchanged.
      for (int m = 0; m < modeLabels.length; m++) {
        if (str.equals(modeLabels[m])) {
          setMode(m);
          break;
        }

      }

      // Relayouts only when entering or leaving modes 0 or 2, because only those modes hide the
      // exception section. Example: 1 to 3 changes nothing visible, while 3 to 2 hides the users
      // and may show the section button.
      if ((i != this.protectMode)
          && ((i == 0) || (this.protectMode == 0) || (i == 2) || (this.protectMode == 2)))
      {
        setExtrasVisible((this.protectCheck.isSelected())
            && (this.protectMode != 0) && (this.protectMode != 2));

        this.selectSectionButton.setVisible((this.protectEnabled)
            && (this.protectMode == 2) && (this.hasSections));

        doLayout();
        repaint();
      }
    } else if (source == this.protectCheck) {
      // Toggling restriction updates every dependent control at once: exception visibility,
      // section button, start button and mode combo.
      this.protectEnabled = this.protectCheck.isSelected();

      setExtrasVisible((this.protectEnabled)
          && (this.protectMode != 0) && (this.protectMode != 2));

      this.selectSectionButton.setVisible((this.protectEnabled)
          && (this.protectMode == 2) && (this.hasSections));

      this.forceProtectButton.setEnabled(this.protectEnabled);
      this.modeCombo.setEnabled(this.protectEnabled);
      doLayout();
      repaint();
    } else if (source == this.highlightCheck) {
      this.highlight = this.highlightCheck.isSelected();
      // Repaints the document only if it has range cells, so that the highlighting of editable
      // regions is redrawn.
      if ((this.ranges != null) && (this.ranges.size() > 0))
      {
        TextDocumentView view = AppLookup.getActiveView(this.app);
        view.repaint();
      }
    }
  }

  /**
   * Applies the chosen protection with the given name in the document, between the edit manager's
   * begin and end. If begin refuses, it returns without changes. Modes map to applyProtection
   * types as 0→1, 1→2, 2→3 (the only one passing sectionFlags) and 3→6. Afterwards the panel
   * switches to the permissions screen.
   */
  public void selectUser(String name) {
    ProxyEditorContext context = AppLookup.getEditorContext(
        this.app);

    if (context == null) {
      return;
    }

    TextDocumentView view = context.getView();
    PositionUtils.prepare(view);
    switch (this.protectMode) {
    case 0:
      if (!view.getEditManager().begin(view, 1023)) {
        return;
      }
      DropValidator.applyProtection(view, 1, name, null,
          null);
      view.getEditManager().end(view, 15);

      // Page views get the same protection type pushed to PageUtil as well.
      if (DocUtils.isPageView(view)) {
        PageUtil.updateProtection(view, 1, name, null);
      }

      break;
    case 1:
      if (!view.getEditManager().begin(view, 1023)) {
        return;
      }

      DropValidator.applyProtection(view, 2, name, null,
          null);
      view.getEditManager().end(view, 15);
      if (DocUtils.isPageView(view)) {
        PageUtil.updateProtection(view, 2, name, null);
      }

      break;
    case 2:
      if (!view.getEditManager().begin(view, 1023)) {
        return;
      }
      DropValidator.applyProtection(view, 3, name, this.sectionFlags, null);

      view.getEditManager().end(view, 15);

      if (DocUtils.isPageView(view)) {
        PageUtil.updateProtection(view, 3, name, null);
      }

      break;
    case 3:
      if (!view.getEditManager().begin(view, 1023)) {
        return;
      }

      DropValidator.applyProtection(view, 6, name, null,
          null);
      view.getEditManager().end(view, 15);
      if (DocUtils.isPageView(view)) {
        PageUtil.updateProtection(view, 6, name, null);
      }
    }

    // protecting must be true before rebuildUi, so that the permissions screen is built instead of
    // the setup screen.
    setProtecting(true);

    clearComponents();
    rebuildUi();
    doLayout();
    repaint();
  }

  /**
   * Removes document protection by applying type 0 inside an edit, then reopens the setup screen.
   */
  public void clearUsers()
  {
    TextDocumentView view = AppLookup.getActiveView(this.app);

    if (view == null) {
      return;
    }

    if (!view.getEditManager().begin(view, 1022)) {
      return;
    }

    // The protection type is read before removal, so the setup screen can reopen on the same mode.
    int i = AppLookup.getProtectionType(view.getContext());

    DropValidator.applyProtection(view, 0, null, null,
        null);

    view.getEditManager().end(view, 15);
    this.highlight = true;

    // If the document still reports protection, the panel stays on the permissions screen
    // unchanged.
    if (AppLookup.getProtectionType(view.getContext()) != 0) {
      return;
    }
    setProtecting(false);

    clearComponents();
    // loadState must run after clearComponents, because clearComponents nulls settings and section
    // state that captureSettings rebuilds. It also re-reads ranges and the protected flag.
    loadState();
    // Restriction is shown as switched on when returning from protection.
    this.protectEnabled = true;
    setMode(modeFromType(i));

    rebuildUi();
    applyRanges();

    this.modeCombo.setSelectedIndex(this.protectMode);

    if (this.userScroll != null) {
      this.userList.revalidate();
    }
    doLayout();
    repaint();
  }

  public boolean isHighlight() {
    return this.highlight;
  }

  /**
   * Finds the item with this name, or creates it with the single pair {start,end} and the given
   * color. An existing item only gains the pair. A null list yields null.
   */
  private RangeItem ensureGroup(RangeItemList list, String name, int start, int end, int color)
  {
    if (list == null) {
      return null;
    }

    RangeItem item = list.findItem(name);

    if (item == null)
    {
      int[] range = { start, end };
      item = new RangeItem(this, name, false,
          range, color);

      list.addItems(null, 1, new RangeItem[] { item },
          null);
    } else {
      item.addRangeQuiet(start, end);
    }

    return item;
  }

  /**
   * Adds users from a ';'-separated string, skipping names already listed. Colors come from each
   * new item's index after the existing ones. Example: with 2 users, "Bob; Cy" adds items colored
   * for indices 2 and 3, then the four are sorted by name and set into the list.
   */
  public void addUser(String names) {
    String[] newNames = parseNames(names);

    if (newNames == null) {
      return;
    }

    int i = this.userList.getItemCount();
    int j = newNames.length;
    RangeItem[] addedItems = new RangeItem[j];
    RangeItem[] allItems = new RangeItem[i + j];

    for (int k = 0; k < j; k++) {
      String str = newNames[k].toString();
      RangeItem item = new RangeItem(this, str, false,
          DropValidator.colorForIndex(i + k));

      addedItems[k] = item;
      allItems[(i + k)] = item;
    }
    // Existing items are copied in front of the new ones only when the list has items and
    // userCells is set. Otherwise the new items alone form the array.
    if ((i != 0) && (this.userCells != null)) {
      System.arraycopy(this.userCells, 0, allItems, 0, i);
      this.userCells = allItems;
    } else {
      this.userCells = addedItems;
    }

    this.userCells = sortCells(this.userCells, 0, this.userCells.length - 1);

    this.userList.setItems(0, null, this.userCells.length,
        this.userCells, null);
  }

  /**
   * Sorts items in place by their text with a quicksort, partitioning around the middle element
   * and recursing on both sides; it returns the same array. Example: [c,a,b] with pivot a swaps c
   * and a to give [a,c,b], then sorting c,b gives [a,b,c].
   */
  private RangeItem[] sortCells(RangeItem[] items, int low, int high) {
    int left = low;
    int right = high;

    if (low >= high) {
      return items;
    }

    RangeItem pivot = items[(low + high) / 2];

    while (true)
    {
      // Elements below the pivot just advance left. The right index then moves past elements above
      // the pivot before the swap.
      if (items[left].getRangeText().compareTo(
          pivot.getRangeText()) >= 0) {
        while (items[right].getRangeText().compareTo(
            pivot.getRangeText()) > 0) {
          right--;
        }
        if (left <= right) {
          RangeItem swap = items[left];

          items[(left++)] = items[right];
          items[(right--)] = swap;
        }
        if (left <= right) continue;
        items = sortCells(items,
            low, right);
        items = sortCells(items,
            left, high);
        return items;
      }
      left++;
    }
  }

  /**
   * Splits on ';' and drops names already in userList, removing one occurrence of each. Returns
   * null when the string holds no names, and an empty array when every name was already present.
   */
  private String[] parseNames(String names) {
    String[] result = (String[]) null;

    ArrayList list = splitList(names, ";");

    if (list.size() > 0) {
      RangeItem[] items = this.userList
          .getAllItems();

      if ((items != null) && (items.length > 0)) {
        for (int j = 0; j < items.length; j++) {
          if (list.contains(items[j].getRangeText())) {
            list.remove(items[j].getRangeText());
          }
        }
      }
      result = (String[]) list.toArray(new String[list
          .size()]);
    }

    return result;
  }

  /**
   * Splits on the separator and trims each piece; pieces that are empty before trimming are
   * skipped before a separator. Example: "a; b;c" gives [a,b,c], and "a;" gives [a] because the
   * loop stops at a trailing separator.
   */
  private ArrayList splitList(String text, String separator)
  {
    ArrayList list = new ArrayList();
    int i = text.indexOf(separator);

    if ((i == -1) && (text.length() > 0))
    {
      text = text.trim();
      if (text.length() > 0) {
        list.add(text);
      }
    }
    while (i != -1) {
      String str = text.substring(0, i);

      if (str.length() > 0) {
        list.add(str.trim());
      }

      if (i + 1 >= text.length())
        break;
      text = text.substring(i + 1);
      i = text.indexOf(separator);
      if ((i == -1) && (text.length() > 0))
      {
        text = text.trim();
        list.add(text);
      }
    }
    return list;
  }

  /**
   * Returns the index of the first group item with ranges whose text holds every comma-separated
   * name given. It returns -1 when the list has one item or fewer, or no item has ranges. It
   * returns -2 when items with ranges exist but none match. The start and end arguments are not
   * read.
   */
  final int findCellIndex(String names, long start, long end)
  {
    RangeItem[] items = this.groupList.getAllItems();
    int i = -1;

    if ((items != null) && (items.length > 1)) {
      for (int j = 0; j < items.length; j++) {
        RangeItem item = items[j];
        if (item.getRanges() == null)
          continue;
        if (matchesAll(item.getRangeText(), names))
          return j;
        i = -2;
      }
    }

    return i;
  }

  /**
   * Returns true only when both lists are non-empty and each required name appears in names.
   * Example: names "A,B,C" with required "B,A" gives true; with required "D" it gives false.
   */
  private boolean matchesAll(String names, String required) {
    String str = ",";
    ArrayList nameList = splitList(names, str);
    ArrayList requiredList = splitList(required, str);
    boolean bool = false;

    if ((nameList.size() > 0) && (requiredList.size() > 0)) {
      for (int i = 0; i < requiredList.size(); i++) {
        if (!nameList.contains(requiredList.get(i)))
          return false;
        bool = true;
      }
    }

    return bool;
  }

  /**
   * Shortens the first group item whose text contains the name after its first character, keeping
   * only the text before it. One trailing comma is dropped. Example: "A,B" with name "B" becomes
   * "A". Items where the name is absent or starts the text are skipped.
   */
  public void trimGroupPrefix(String name)
  {
    String str = "";
    RangeItem[] items = this.groupList.getAllItems();
    int i = -1;
    RangeItem item = null;

    if (items == null) {
      return;
    }

    for (int j = 0; j < items.length; j++) {
      item = items[j];
      if (item == null) continue;
      str = item.getRangeText();

      int k = str.indexOf(name);

      if (k <= 0) continue;
      String prefix = str.substring(0, k);

      if (prefix.endsWith(","))
      {
        prefix = prefix.substring(0, prefix.length() - 1);
      }
      item.updateText(prefix);

      break;
    }

    if (i > -1) {
      setGroupCell(item, i);
    }
    this.groupList.repaint();
  }

  /**
   * Appends a new group item colored for index count+1 and returns it. When the list is empty, the
   * new item alone becomes groupCells.
   */
  public RangeItem addGroupCell(String name)
  {
    int i = this.groupList.getItemCount();
    RangeItem[] addedItems = new RangeItem[1];
    RangeItem[] allItems = new RangeItem[i + 1];

    addedItems[0] = new RangeItem(this, name, false,
        DropValidator.colorForIndex(i + 1));

    if (i == 0) {
      allItems[0] = addedItems[0];
      this.groupCells = addedItems;
    }
    else if (this.groupCells != null) {
      System.arraycopy(this.groupCells, 0, allItems, 0, i);

      allItems[i] = addedItems[0];
      this.groupCells = allItems;
    }
    this.groupList.setItems(0, null, allItems.length,
        allItems, null);
    return addedItems[0];
  }

  /**
   * Copies the first getItemCount entries of groupCells and replaces the one at index, so index
   * must be below that count. groupCells must hold at least that many entries.
   */
  public void setGroupCell(RangeItem item, int index) {
    int i = this.groupList.getItemCount();
    RangeItem[] items = new RangeItem[i];

    System.arraycopy(this.groupCells, 0, items, 0, i);

    items[index] = item;
    this.groupList.setItems(0, null, items.length,
        items, null);
    this.groupCells = items;
  }

  /**
   * Matches by substring: any user whose text occurs anywhere in names gets these ranges and the
   * selection state. Example: names "Ann;Bob" matches users "Ann", "Bob" and also "An".
   */
  public void selectUsers(boolean selected, int[] ranges, String names) {
    RangeItem[] items = this.userList.getAllItems();
    if (items != null) {
      for (int i = 0; i < items.length; i++) {
        RangeItem item = items[i];
        if ((item == null) || (names.indexOf(item.getRangeText()) < 0))
          continue;
        item.setRanges(ranges);

        item.setSelected(selected);
      }
    }

    this.userList.repaint();
  }

  private void setProtecting(boolean protecting) {
    this.protecting = protecting;
  }

  private void setMode(int mode) {
    this.protectMode = mode;
  }

  /**
   * With reload set, the cells are re-read from the view first. While restriction is on, a changed
   * cell count triggers applyRanges, and both lists are then marked against the selection. The
   * count is recorded either way.
   */
  public void refreshRanges(TextDocumentView view, boolean reload) {
    if (reload) {
      if (view == null) {
        return;
      }
      this.ranges = ((IndexContainer) view.getContext().getContainer(0)).getItems(7);
    }

    if (this.protectEnabled) {
      if (this.rangeCount != (this.ranges != null ? this.ranges.size()
          : -1))
      {
        applyRanges();
      }
      long[] selection = currentRanges();
      updateSelection(view, this.userList, selection);
      updateSelection(view, this.groupList, selection);
    }

    this.rangeCount = (this.ranges != null ? this.ranges.size() : -1);
  }

  /**
   * Names starting with the everyone label address the first group item; other names are looked up
   * in the user list. Deselecting also drops the item's ranges.
   */
  public void selectCell(String name, boolean selected) {
    RangeItem item;
    if ((name.startsWith("每个人")) && (this.groupList != null)) {
      item = this.groupList.getFirstItem();

      if (item != null) {
        item.setSelected(selected);
      }

      if (!selected && item != null) {
        item.setRanges(null);
      }

      this.groupList.revalidate();
    } else if (this.userList != null) {
      item = this.userList.findItem(name);

      if (item != null) {
        item.setSelected(selected);
      }

      if (!selected && item != null) {
        item.setRanges(null);
      }

      this.userList.revalidate();
    }
  }

  /**
   * List type 0 always addresses the first group item and ignores index. Any other type uses index
   * in the user list.
   */
  public void selectUserAt(int listType, int index, boolean selected) {
    RangeItem item;
    if ((listType == 0) && (this.groupList != null)) {
      item = this.groupList.getFirstItem();

      if (item != null) {
        item.setSelected(selected);
      }
      if (!selected && item != null) {
        item.setRanges(null);
      }
      this.groupList.revalidate();
    } else if (this.userList != null) {
      item = this.userList.getItem(index);

      if (item != null) {
        item.setSelected(selected);
      }
      if (!selected && item != null) {
        item.setRanges(null);
      }
      this.userList.revalidate();
    }
  }

  /**
   * List type 0 returns the group items; any other type, or a missing group list, falls through to
   * the user items.
   */
  public RangeItem[] cellsOf(int listType) {
    if ((listType == 0) && (this.groupList != null)) {
      return this.groupList.getAllItems();
    }

    if (this.userList != null) {
      return this.userList.getAllItems();
    }

    return null;
  }

  /**
   * Uses the same list-type rule as cellsOf. For the group list, only the first item is ever
   * returned.
   */
  public RangeItem cellAt(int listType, int index) {
    if ((listType == 0) && (this.groupList != null)) {
      return this.groupList.getFirstItem();
    }
    if (this.userList != null) {
      return this.userList.getItem(index);
    }
    return null;
  }

  // marks each item whose ranges cover the current selection
  private void updateSelection(
      TextDocumentView view, RangeItemList list,
      long[] selection)
  {
    // An empty or missing list is left as it is; otherwise every item is set selected or
    // deselected.
    if ((list == null) || (list.count == 0)) {
      return;
    }

    RangeItem[] items = list.getAllItems();

    if ((items == null) || (items.length == 0)) {
      return;
    }
    int i = items.length;

    for (int j = 0; j < i; j++) {
      RangeItem item = items[j];
      if (item == null) continue;
      boolean bool = isCellCovered(view,
          item.getRangeText(), item.getRanges(),
          selection);

      items[j].setSelected(bool);
    }

    list.repaint();
  }

  // true if every selected start/end pair lies inside a protected range editable by the given name
  private boolean isCellCovered(TextDocumentView view, String name, int[] itemRanges, long[] selection)
  {
    // Missing item ranges, a missing selection or a missing view count as not covered.
    if ((itemRanges == null) || (selection == null) || (view == null))
    {
      return false;
    }
    int i = 0;
    CalcContext context = view.getContext();
    boolean bool1 = true;
    int k = itemRanges.length;
    int m = selection.length;
    int n = this.ranges != null ? this.ranges.size() : 0;
    long l1 = 0L;
    long l2 = 0L;
    long l3 = 0L;
    long l4 = 0L;
    String str = "";

    // A selection pair passes when some document cell encloses it and one of the item's pairs,
    // converted through context offsets, also encloses it. The name must also equal the cell's
    // editor name, unless the name has a comma after its first character. An empty selection array
    // leaves the result true.
    for (int i1 = 0; i1 < m; i1 += 2) {
      boolean bool2 = false;
      l1 = selection[i1];
      l2 = selection[(i1 + 1)];

      for (int i2 = 0; i2 < n; i2++) {
        l3 = ((TextCell) this.ranges.get(i2)).readStartPos(context);

        l4 = ((TextCell) this.ranges.get(i2)).readEndPos(context);

        if ((l1 < l3) || (l2 > l4)) continue;
        str = ((TextCell) this.ranges.get(i2)).getText();
        i = str.indexOf('^');
        // Unlike applyRanges, the name read here is not trimmed, and it is cut only when '^' is
        // not the first character.
        if (i > 0) {
          str = str.substring(0, i);
        }
        for (int i3 = 0; i3 < k; i3 += 2) {
          if ((l1 < context.getOffset(itemRanges[i3]))
              || (l2 > context.getOffset(itemRanges[(i3 + 1)]))
              || ((name.indexOf(",") <= 0) && (!str.equals(name))))
          {
            continue;
          }
          bool2 = true;

          break;
        }

      }

      bool1 = (bool1) && (bool2);
    }

    return bool1;
  }

  /**
   * Shows or hides the whole exception section. Every field here must already exist, so it may be
   * called only after the setup screen is built.
   */
  private void setExtrasVisible(boolean visible)
  {
    this.exceptionLabel.setVisible(visible);
    this.spacer3.setVisible(visible);
    this.userHint.show(visible);
    this.groupLabel.setVisible(visible);
    this.groupScroll.setVisible(visible);
    this.moreUsersButton.setVisible(visible);
    this.singleUserLabel.setVisible(visible);
    this.userList.setVisible(visible);
    this.userScroll.setVisible(visible);
  }

  // selection of the active view as start/end pairs
  public long[] currentRanges()
  {
    TextDocumentView view = AppLookup.getActiveView(this.app);

    if (view == null) {
      return null;
    }

    // Returns null when there is no active view, which isCellCovered treats as not covered.
    return DialogUtil.getSelectionRanges(view);
  }

  /**
   * Enabling through this entry also triggers a full rebuild via reload.
   */
  public void setProtectEnabled(boolean enabled) {
    applyEnabled(enabled, true);
  }

  /**
   * Sets the enabled state of every existing widget. The format-limit controls stay disabled in
   * all cases, and the mode combo also needs restriction checked. When enabled, it reloads,
   * rebuilding widgets only if rebuild is set.
   */
  private void applyEnabled(boolean enabled, boolean rebuild)
  {
    if (this.formatHeader != null) {
      this.formatHeader.setEnabled(false);
    }

    if (this.spacer1 != null) {
      this.spacer1.setEnabled(false);
    }

    if (this.formatCheck != null) {
      this.formatCheck.setEnabled(false);
      this.formatLimitHint.setEnabled(false);
    }

    if (this.formatSettingsButton != null) {
      this.formatSettingsButton.setEnabled(false);
    }

    if (this.editHeader != null) {
      this.editHeader.setEnabled(enabled);
    }

    if (this.protectCheck != null) {
      this.protectCheck.setEnabled(enabled);
      this.editOnlyHint.setEnabled(enabled);
    }

    if (this.modeCombo != null) {
      this.modeCombo.setEnabled((enabled) && (this.protectCheck.isSelected()));
    }

    if (this.exceptionLabel != null) {
      this.exceptionLabel.setEnabled(enabled);
    }

    if (this.userHint != null) {
      this.userHint.setEnabled(enabled);
    }

    if (this.groupLabel != null) {
      this.groupLabel.setEnabled(enabled);
    }

    if (this.groupList != null) {
      this.groupList.setEnabled(enabled);

      RangeItem[] items = this.groupList.getAllItems();
      if ((items != null) && (items.length > 0)) {
        // The group loop stops at the first null entry, while the user loop below visits every
        // entry.
        for (int i = 0; (i < items.length)
            && (items[i] != null); i++) {
          items[i].setEnabled(enabled);
        }

      }

    }

    if (this.groupScroll != null) {
      this.groupScroll.setEnabled(enabled);
    }

    if (this.userList != null) {
      this.userList.setEnabled(enabled);

      RangeItem[] items = this.userList.getAllItems();
      if ((items != null) && (items.length > 0)) {
        for (int j = 0; j < items.length; j++) {
          items[j].setEnabled(enabled);
        }

      }

    }

    if (this.singleUserLabel != null) {
      this.singleUserLabel.setEnabled(enabled);
    }

    if (this.userScroll != null) {
      this.userScroll.setEnabled(enabled);
    }

    if (this.moreUsersButton != null) {
      this.moreUsersButton.setEnabled(enabled);
    }

    if (this.startHeader != null) {
      this.startHeader.setEnabled(enabled);
    }

    if (this.startConfirm != null) {
      this.startConfirm.setEnabled(enabled);
    }

    if (this.forceProtectButton != null) {
      this.forceProtectButton.setEnabled(enabled);
    }

    if (this.permHeader != null) {
      this.permHeader.setEnabled(enabled);
    }

    if (this.docEncryptedHint != null) {
      this.docEncryptedHint.setEnabled(enabled);
    }

    if (this.viewOnlyHint != null) {
      this.viewOnlyHint.setEnabled(enabled);
    }

    if (this.editableHint != null) {
      this.editableHint.setEnabled(enabled);
    }

    if (this.lockedHint != null) {
      this.lockedHint.setEnabled(enabled);
    }

    if (this.findNextButton != null) {
      this.findNextButton.setEnabled(enabled);
    }

    if (this.showAllButton != null) {
      this.showAllButton.setEnabled(enabled);
    }

    if (this.highlightCheck != null) {
      this.highlightCheck.setEnabled(enabled);
    }

    if (this.stopProtectButton != null) {
      this.stopProtectButton.setEnabled(enabled);
    }

    if (enabled)
      reload(rebuild);
  }

  /**
   * On the setup screen, re-reads settings and ranges and rebuilds. If the document's protected
   * state no longer matches protecting, it takes the mode from the document's type and reloads
   * fully; loadState then picks up the new state. Enable states are applied last, without another
   * rebuild.
   */
  public void refreshOnChange(boolean enabled)
  {
    TextDocumentView view = AppLookup.getActiveView(this.app);
    int i;
    if (!this.protecting) {
      if (view != null) {
        captureSettings(view);
        refreshRanges(view, true);
        rebuildUi();
        doLayout();
        repaint();
      }
    }

    if ((view != null) && (this.protecting != DropValidator.isProtected(view.getContext()))) {
      i = AppLookup.getProtectionType(view.getContext());

      setMode(modeFromType(i));
      reload(true);
    }

    applyEnabled(enabled, false);
  }

  /**
   * A rebuild releases the widgets, re-reads document state, builds the matching screen and
   * refills the lists. Without a rebuild, only layout and painting are redone.
   */
  public void reload(boolean rebuild) {
    if (rebuild) {
      clearComponents();
      removeAll();
      loadState();
      rebuildUi();
      applyRanges();
    }

    doLayout();
    repaint();
  }

  /**
   * Replaces settings with a new four-entry Vector. The old flags array is kept only when the
   * previous list had more than two entries and entry 1 was a boolean array. Example: three
   * sections gives [3, old flags or null, null, caret's section index]. With no caret the index is
   * 0.
   */
  private void captureSettings(TextDocumentView view)
  {
    boolean[] flags = (boolean[]) null;
    if ((this.settings != null) && (this.settings.size() > 2)
        && ((this.settings.get(1) instanceof boolean[]))) {
      flags = (boolean[]) this.settings.get(1);
    }

    this.settings = new Vector(6);
    long l = 0L;
    int j = -1;
    int k = view.getContext().getSectionCount();

    int m;
    if (view.getCaret() != null) {
      l = view.getCaret().getPosition();
      m = view.getContext().getSectionIndex(l);
    } else {
      m = 0;
    }

    // A single-section document never offers the section button.
    this.hasSections = (k > 1);

    this.settings.add(Integer.valueOf(k));

    this.settings.add(flags);

    this.settings.add(null);
    this.settings.add(Integer.valueOf(m));
  }

  // maps the document protection type to an index of modeLabels
  private int modeFromType(int type) {
    // Types 1 and 2 map to modes 0 and 1, and types 3 and 4 both map to mode 2. Any other value,
    // including 0, maps to mode 3.
    if (type == 1)
      return 0;
    if (type == 2) {
      return 1;
    }

    if (type== 4) {
      return 2;
    }

    if (type == 3) {
      return 2;
    }

    return 3;
  }

  /**
   * Adopts the list as settings. Index 1 must hold a boolean array or null; anything else fails
   * the cast.
   */
  public void setUsers(List list) {
    this.settings = list;
    this.sectionFlags = ((boolean[]) list.get(1));
  }

  /**
   * Releases every widget, menu, list, cell array, setting and the selector, and nulls their
   * fields so the next rebuildUi creates them fresh. User and group entries are lost until
   * applyRanges reloads them from the document.
   */
  private void clearComponents()
  {
    if (this.formatHeader != null) {
      this.formatHeader.release(false);
      this.formatHeader = null;
    }

    this.spacer1 = null;

    if (this.formatCheck != null) {
      this.formatCheck.removeAll();
      this.formatCheck = null;
    }

    if (this.formatLimitHint != null) {
      this.formatLimitHint.release(false);
      this.formatLimitHint = null;
    }

    this.formatSettingsButton = null;

    if (this.editHeader != null) {
      this.editHeader.release(false);
      this.editHeader = null;
    }

    this.spacer2 = null;

    if (this.protectCheck != null) {
      this.protectCheck.removeAll();
      this.protectCheck = null;
    }

    if (this.editOnlyHint != null) {
      this.editOnlyHint.release(false);
      this.editOnlyHint = null;
    }

    if (this.modeCombo != null) {
      this.modeCombo.removeAll();
      this.modeCombo = null;
    }

    this.exceptionLabel = null;
    this.spacer3 = null;

    if (this.userHint != null) {
      this.userHint.release(false);
      this.userHint = null;
    }

    this.groupLabel = null;

    if (this.groupList != null) {
      this.groupList.removeAll();
      this.groupList.dispose();
      // The lists are also detached from this panel, which created them as their cell provider.
      this.groupList.detach(this);
      this.groupList = null;
    }

    this.groupCells = null;
    this.groupScroll = null;

    if (this.userList != null) {
      this.userList.removeAll();
      this.userList.dispose();
      this.userList.detach(this);
      this.userList = null;
    }

    this.singleUserLabel = null;
    this.userCells = null;
    this.userScroll = null;

    if (this.moreUsersButton != null) {
      this.moreUsersButton.removeActionListener(this);
      this.moreUsersButton = null;
    }

    if (this.startHeader != null) {
      this.startHeader.release(false);
      this.startHeader = null;
    }

    this.spacer4 = null;

    if (this.startConfirm != null) {
      this.startConfirm.release(false);
      this.startConfirm = null;
    }

    if (this.forceProtectButton != null) {
      this.forceProtectButton.removeAll();
      this.forceProtectButton = null;
    }

    this.permHeader = null;
    if (this.docEncryptedHint != null) {
      this.docEncryptedHint.release(false);
      this.docEncryptedHint = null;
    }

    this.viewOnlyHint = null;

    if (this.editableHint != null) {
      this.editableHint.release(false);
      this.editableHint = null;
    }

    if (this.lockedHint != null) {
      this.lockedHint.release(false);
      this.lockedHint = null;
    }

    if (this.findNextButton != null) {
      this.findNextButton.removeActionListener(this);
      this.findNextButton = null;
    }

    if (this.showAllButton != null) {
      this.showAllButton.removeActionListener(this);
      this.showAllButton = null;
    }

    if (this.highlightCheck != null) {
      this.highlightCheck.removeAll();
      this.highlightCheck = null;
    }

    if (this.stopProtectButton != null) {
      this.stopProtectButton.removeActionListener(this);
      this.stopProtectButton = null;
    }

    if (this.showAllMenu != null) {
      this.showAllMenu.removeAll();
      this.showAllMenu = null;
    }

    if (this.removeMenu != null) {
      this.removeMenu.removeAll();
      this.removeMenu = null;
    }

    if (this.findNextMenu != null) {
      this.findNextMenu.removeAll();
      this.findNextMenu = null;
    }

    if (this.selectSectionButton != null) {
      this.selectSectionButton.removeActionListener(this);
      this.selectSectionButton = null;
    }

    this.sectionFlags = null;
    this.hasSections = false;

    if (this.settings != null) {
      // clear empties the very list object held in settings, which can be the one passed to
      // setUsers.
      this.settings.clear();
      this.settings = null;
    }

    if (this.selector != null) {
      this.selector.release();
      this.selector = null;
    }
  }
}
