/*
 * Offers case and width conversions as seven radio buttons in one group, where the selected index
 * identifies the choice. At build time the group preselects the index held in the first element of
 * the caller's list. On OK the selected index and a zero are inserted at the front of that list,
 * and the list is passed to the handler's execute method. The buttons are created after the radio
 * controls, and then init sizes the dialog before it is shown.
 */
package app.dialog.casechange;

import app.core.command.handler.CommandHandler;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class CaseChangeDialog extends KeyNavDialog
    implements ActionListener {

  /**
   * Each label ends with its mnemonic letter in parentheses, matching the character given to its
   * RadioIconButton.
   */
  private static final String UPPER_CASE = "全部大写(U)";
  private static final String LOWER_CASE = "全部小写(L)";
// Radio Button List
  private RadioIconButton capitalizeFirstBox;
  private RadioIconButton lowerAllBox;
  private RadioIconButton upperAllBox;
  private RadioIconButton capitalizeWordsBox;
  private RadioIconButton convertBox;
  private RadioIconButton halfWidthBox;
  private RadioIconButton fullWidthBox;
  private RadioIconButton spareBox;
  private RadioIconButton spareBox2;
  /**
   * Group index is array position: 0 sentence case, 1 lower, 2 upper, 3 word capitals, 4 toggle, 5
   * half width, 6 full width.
   */
  private RadioGroup caseGroup;

  private static final String CAPITALIZE_ALL_WORDS = "词首字母大写(T)";
  private static final String CAPITALIZE_FIRST = "句首字母大写(S)";
  private static final String TOGGLE_CASE = "转换大小写(G)";
  private static final String HALF_WIDTH_TEXT = "半角(W)";
  private static final String FULL_WIDTH_TEXT = "全角(F)";
  // Dialog Settings
  private int dialogWidth = 240;
  private int dialogHeight = 136;
  /**
   * The caller's list, read once for preselection and written on OK.
   */
  private List options;
  private int selectedCase;
  private CommandHandler callback;
  /**
   * Static, so init's returned value carries over to the next instance.
   */
  private static int initState;

  public CaseChangeDialog(Frame frame, boolean modal,
      List selectedOptions, CommandHandler activeCallback, int selectedProps) {
    super(frame, modal);
    options = selectedOptions;
    callback = activeCallback;
    selectedCase = selectedProps;
    initDialog();
  }

  private void initDialog() {
    setTitle("更改大小写");
    buildControls();
    // OK sits at x 84 and Cancel at x 166, both at y 114.
    defaultButton = new app.ui.PushButton( "确定",
        contentPanel, dialogWidth - 148 - 8, dialogHeight - 22, this);
    altButton = new app.ui.PushButton( "取消",
        contentPanel, dialogWidth - 74, dialogHeight - 22, this);
    initState = init(initState, dialogWidth, dialogHeight);
    defaultButton.addActionListener(this);
    setResizable(false);
    show();
  }

  private void buildControls() {

    capitalizeFirstBox = new RadioIconButton(CAPITALIZE_FIRST,
        true, 'S');
    // The left column is stacked 20 px apart from y 6, giving rows at 6, 26, 46, 66 and 86.
    capitalizeFirstBox.placeIn(contentPanel, 0, 6);

    lowerAllBox = new RadioIconButton(LOWER_CASE,
        false, 'l');
    lowerAllBox.placeIn(contentPanel, 0, capitalizeFirstBox.getY() + 20);

    upperAllBox = new RadioIconButton(UPPER_CASE,
        false, 'U');
    upperAllBox.placeIn(contentPanel, 0, lowerAllBox.getY() + 20);

    capitalizeWordsBox = new RadioIconButton(
        CAPITALIZE_ALL_WORDS, false,
        'T');
    capitalizeWordsBox.placeIn(contentPanel, 0, upperAllBox.getY() + 20);

    convertBox = new RadioIconButton(TOGGLE_CASE,
        false, 'G');
    convertBox.placeIn(contentPanel, 0, capitalizeWordsBox.getY() + 20);

    halfWidthBox = new RadioIconButton(HALF_WIDTH_TEXT, false,
        'W');
    fullWidthBox = new RadioIconButton(FULL_WIDTH_TEXT, false,
        'F');
    // The width options form a second column at x 145, level with the first two rows.
    halfWidthBox.placeIn(contentPanel, 145, capitalizeFirstBox.getY());
    fullWidthBox.placeIn(contentPanel, 145, lowerAllBox.getY());
    caseGroup = new RadioGroup(new RadioIconButton[] {
        capitalizeFirstBox, lowerAllBox, upperAllBox,
        capitalizeWordsBox, convertBox, halfWidthBox, fullWidthBox}, this, null);
    // The first element must be an Integer or null; indexes outside 0 to 8 keep the default
    // selection.
    if (options != null) {
      Object optionsObj = options.get(0);
      if (optionsObj != null) {
        int idx = ( (Integer) optionsObj).intValue();
        if (idx >= 0 && idx <= 8) {
          caseGroup.selectIndex(idx);
        }
      }
    }
  }

  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == defaultButton) {
      // Without a handler or a list, OK only closes the dialog.
      if (callback != null && options != null) {
        // The two inserts put the index first and the zero second, so choosing upper case turns
        // [x] into [2, 0, x].
        options.add(0, new Integer(caseGroup.getSelectedIndex()));
        options.add(1, new Integer(0));
        callback.execute(options, 10,
            0);
      }
      close();
    }
  }

  @Override
  protected void extraAction() {
    // Unhooks the OK listener and drops the references to the radio buttons and the group.
    defaultButton.removeActionListener(this);
    convertBox = null;
    capitalizeWordsBox = null;
    upperAllBox = null;
    lowerAllBox = null;
    capitalizeFirstBox = null;
    caseGroup = null;
  }
}
