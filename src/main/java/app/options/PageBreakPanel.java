/*
 * Builds the page-break tab of the paragraph dialog as a set of three-state check boxes, each
 * mirroring one byte field of a DoorState. buildUi first copies the current values into private
 * fields through loadSettings, then places the boxes at fixed pixel positions and registers the
 * panel as their change listener. Each user change is written straight back into the caller's
 * settings object, so the change takes effect on that object at once. collectSettings later copies
 * the box states into a separate result object and marks which options changed. applyChanges sets
 * the change flags on the settings object itself, by comparing it with the values loaded at build
 * time.
 */
package app.options;

import app.editor.preview.LayoutOptions;
import app.solid.image.state.DoorState;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PageBreakPanel extends BasePanel implements ChangeListener, ActionListener {
  /**
   * Snapshot of the settings taken by loadSettings. collectSettings and applyChanges measure
   * changes against these values, not against the live settings; box states range over 0, 1 and 2.
   */
  private byte widowControl;
  private byte noBreakInParagraph;
  private byte keepWithNextParagraph;
  private byte pageBreakBefore;
  private byte suppressLineNumber;
  /**
   * Loaded here and compared in applyChanges only; no box on this panel edits it.
   */
  private byte spacingMode;
  private byte syllableBreak;
  private byte longCharMode;
  private KeyNavDialog owner;
  private GroupTitleLabel titleLabel;
  private IconCheckBox widowControlCheck;
  private IconCheckBox noBreakCheck;
  private IconCheckBox pageBreakBeforeCheck;
  private IconCheckBox keepWithNextCheck;
  private IconCheckBox syllableBreakCheck;
  private GroupTitleLabel spacerLabel;
  private IconCheckBox suppressLineNumberCheck;
  private IconCheckBox longCharCheck;
  /**
   * Created on the first collectSettings call and then reused, so later calls refill the same
   * object.
   */
  private DoorState resultOptions;
  private LayoutOptions layoutOptions;
  /**
   * Live settings object; stateChanged and actionPerformed write each box change into it
   * immediately.
   */
  private DoorState settings;
  /**
   * Set by collectSettings whenever an option is flagged; nothing resets it to false.
   */
  private boolean changed;
  /**
   * When this is 2, every box gets a sixth constructor argument of true; otherwise that argument
   * is true only if the loaded value is 1.
   */
  private int mode;

  /**
   * Only stores references. No components exist until buildUi runs, so collectSettings and
   * requestInitialFocus rely on buildUi having run first.
   */
  public PageBreakPanel(KeyNavDialog owner, LayoutOptions layout, DoorState settings, int mode) {
    this.owner = owner;
    this.settings = settings;
    this.layoutOptions = layout;
    this.mode = mode;
  }

  protected void buildUi() {
    // Must run before any box is built, because each box takes its initial state and its sixth
    // argument from the fields this fills.
    this.loadSettings(this.settings);
    // Absolute layout: each component is positioned from the one placed before it, with rows 20
    // pixels apart.
    this.setLayout(null);
    this.titleLabel = new GroupTitleLabel("分页", 0x180);
    this.titleLabel.added(this, 8, 0);
    int checkWidth = 188;
    FontMetrics fm = this.getFontMetrics(ThemeManager.defaultFont);
    // Offset of the second column: the widest of the three left-column labels plus 44 pixels, but
    // never less than 188. A widest label of 120 pixels gives 164, so 188 is used; a widest label
    // of 160 gives 204.
    int sumWidth = Math.max(checkWidth,
        Math.max(Math.max(fm.stringWidth("孤行控制(W)"), fm.stringWidth("段中不分页(K)")), 
        fm.stringWidth("取消行号(S)")) + 20 + 24);
    // The second argument is true only for state 2; setState below then applies the full three-way
    // value.
    this.widowControlCheck = new IconCheckBox("孤行控制(W)",
        this.widowControl == 2, 'W', this.owner, null,
        this.mode == 2 ? true : (this.widowControl == 1));
    this.widowControlCheck.setState(this.widowControl);
    this.widowControlCheck.showAt(this, 16, this.titleLabel.getY() + 20);
    this.noBreakCheck = new IconCheckBox("段中不分页(K)",
        this.noBreakInParagraph == 2, 'K', this.owner, null,
        this.mode == 2 ? true : (this.noBreakInParagraph == 1));
    this.noBreakCheck.setState(this.noBreakInParagraph);
    this.noBreakCheck.showAt(this, 16, this.widowControlCheck.getY() + 20);
    this.keepWithNextCheck = new IconCheckBox("与下段同页(X)",
        this.keepWithNextParagraph == 2, 'X', this.owner, null,
        this.mode == 2 ? true : (this.keepWithNextParagraph == 1));
    this.keepWithNextCheck.setState(this.keepWithNextParagraph);
    // Second column, on the same row as the widow box, shifted right by sumWidth.
    this.keepWithNextCheck.showAt(this, 16 + sumWidth, this.widowControlCheck.getY());
    this.pageBreakBeforeCheck = new IconCheckBox("段前分页(B)",
        this.pageBreakBefore == 2, 'B', this.owner, null,
        this.mode == 2 ? true : (this.pageBreakBefore == 1));
    this.pageBreakBeforeCheck.setState(this.pageBreakBefore);
    // Takes its column from keepWithNextCheck and its row from noBreakCheck, so it lands to the
    // right of the no-break box.
    this.pageBreakBeforeCheck.showAt(this, this.keepWithNextCheck.getX(), this.noBreakCheck.getY());
    // 音节断行与拉长字符模式选项当前不显示
    boolean showSyllableBreak = false;
    // With the flag false, syllableBreakCheck and longCharCheck stay null, and every later use
    // checks for null first.
    if (showSyllableBreak) {
      this.syllableBreakCheck = new IconCheckBox("按音节断行(Y)",
          this.syllableBreak == 2, 'Y', this.owner, null,
          this.mode == 2 ? true : (this.syllableBreak == 1));
      this.syllableBreakCheck.setState(this.syllableBreak);
      this.syllableBreakCheck.showAt(this, 16, this.noBreakCheck.getY() + 20);
    }
    this.spacerLabel = new GroupTitleLabel("", 0x180);
    // Placed 26 pixels below the last visible row of the first group, whichever box that turns out
    // to be.
    this.spacerLabel.added(this, 16,
        (this.syllableBreakCheck != null ? this.syllableBreakCheck.getY() : this.noBreakCheck.getY()) + 20 + 6);
    this.suppressLineNumberCheck = new IconCheckBox("取消行号(S)",
        this.suppressLineNumber == 2, 'S', this.owner, null,
        this.mode == 2 ? true : (this.suppressLineNumber == 1));
    this.suppressLineNumberCheck.setState(this.suppressLineNumber);
    this.suppressLineNumberCheck.showAt(this, 16, this.spacerLabel.getY() + 20);
    if (showSyllableBreak) {
      this.longCharCheck = new IconCheckBox("拉长字符模式(M)",
          this.longCharMode == 2, 'M', this.owner, null,
          this.mode == 2 ? true : (this.longCharMode == 1));
      this.longCharCheck.setState(this.longCharMode);
      this.longCharCheck.showAt(this, 16 + sumWidth, this.suppressLineNumberCheck.getY());
    }
    // The owner must be a ParagraphDialog, or this cast throws.
    if (((ParagraphDialog) this.owner).isExtended()) {
      // The extended form puts the preview heading at y 244, 12 pixels lower than the 232 used
      // otherwise.
      new GroupTitleLabel("预览", 0x180).added(this, 8, 244);
    } else {
      new GroupTitleLabel("预览", 0x180).added(this, 8, 232);
    }
    // The preview component is added as it is; its bounds are not set here.
    this.add(this.layoutOptions);
    // Listeners are attached only after every box has its initial state.
    this.addListeners();
  }

  private void addListeners() {
    this.widowControlCheck.addChangeListener(this);
    this.noBreakCheck.addChangeListener(this);
    this.keepWithNextCheck.addChangeListener(this);
    this.pageBreakBeforeCheck.addChangeListener(this);
    this.suppressLineNumberCheck.addChangeListener(this);
    if (this.syllableBreakCheck != null) {
      this.syllableBreakCheck.addChangeListener(this);
    }
    if (this.longCharCheck != null) {
      this.longCharCheck.addChangeListener(this);
    }
  }

  protected void requestInitialFocus() {
    // Throws if buildUi has not run, since the box is still null.
    this.widowControlCheck.requestFocus();
  }

  public void stateChanged(ChangeEvent e) {
    // Maps the box that fired to its settings setter. Most boxes write 2 when selected and 0
    // otherwise, so this path never stores 1 for them.
    Object source = e.getSource();
    if (source == this.widowControlCheck) {
      if (this.widowControlCheck.isSelected()) {
        this.settings.setWidowControl((byte) 2);
      } else {
        this.settings.setWidowControl((byte) 0);
      }
    } else {
      if (source == this.noBreakCheck) {
        if (this.noBreakCheck.isSelected()) {
          this.settings.setNoBreakInParagraph((byte) 2);
        } else {
          this.settings.setNoBreakInParagraph((byte) 0);
        }
      } else {
        if (source == this.keepWithNextCheck) {
          int state = this.keepWithNextCheck.getState();
          // Unlike its neighbours, this case copies the full state and can write 1 into the
          // settings.
          this.settings.setKeepWithNextParagraph((byte) state);
        } else {
          if (source == this.pageBreakBeforeCheck) {
            if (this.pageBreakBeforeCheck.isSelected()) {
              this.settings.setPageBreakBefore((byte) 2);
            } else {
              this.settings.setPageBreakBefore((byte) 0);
            }
          } else {
            if (source == this.suppressLineNumberCheck) {
              if (this.suppressLineNumberCheck.isSelected()) {
                this.settings.setSuppressLineNumber((byte) 2);
              } else {
                this.settings.setSuppressLineNumber((byte) 0);
              }
            } else {
              // Sources are compared by identity, so a box that was never built (null) never
              // matches an event source.
              if (source == this.syllableBreakCheck) {
                if (this.syllableBreakCheck.isSelected()) {
                  this.settings.setSyllableBreak((byte) 2);
                } else {
                  this.settings.setSyllableBreak((byte) 0);
                }
              } else {
                if (source == this.longCharCheck) {
                  if (this.longCharCheck.isSelected()) {
                    this.settings.setLongCharMode((byte) 2);
                  } else {
                    this.settings.setLongCharMode((byte) 0);
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  private void loadSettings(DoorState s) {
    this.widowControl = s.isWidowControl();
    this.noBreakInParagraph = s.isNoBreakInParagraph();
    this.keepWithNextParagraph = s.isKeepWithNextParagraph();
    this.pageBreakBefore = s.isPageBreakBefore();
    this.syllableBreak = s.getSyllableBreak();
    this.suppressLineNumber = s.isSuppressLineNumber();
    // spacingMode has no box; it is kept only so applyChanges can compare it.
    this.spacingMode = s.isSpacingMode();
    this.longCharMode = s.getLongCharMode();
  }

  protected DoorState collectSettings() {
    // Lazy creation; the same result object is returned and refilled on each call.
    if (this.resultOptions == null) {
      this.resultOptions = new DoorState();
    }
    // Each option follows one rule. Store the box state, then flag it, unless the state is 1, when
    // it differs from the loaded value or the live settings already carry the flag. Loaded 0 and
    // now 2 flags it; now 1 never flags it; still 0 but already flagged keeps the flag.
    byte widowControl = (byte) this.widowControlCheck.getState();
    this.resultOptions.setWidowControl(widowControl);
    // Flags are only ever set here, never cleared, so a reused result keeps flags from earlier
    // calls.
    if ((widowControl != 1) && ((widowControl != this.widowControl) || this.settings.isWidowControlChanged())) {
      this.resultOptions.setWidowControlChanged(true);
      this.changed = true;
    }
    byte noBreakInParagraph = (byte) this.noBreakCheck.getState();
    this.resultOptions.setNoBreakInParagraph(noBreakInParagraph);
    if ((noBreakInParagraph != 1) && ((noBreakInParagraph != this.noBreakInParagraph) || this.settings.isNoBreakInParagraphChanged())) {
      this.resultOptions.setNoBreakInParagraphChanged(true);
      this.changed = true;
    }
    byte keepWithNext = (byte) this.keepWithNextCheck.getState();
    this.resultOptions.setKeepWithNextParagraph(keepWithNext);
    if ((keepWithNext != 1) && ((keepWithNext != this.keepWithNextParagraph) || this.settings.isKeepWithNextParagraphChanged())) {
      this.resultOptions.setKeepWithNextParagraphChanged(true);
      this.changed = true;
    }
    byte pageBreakBefore = (byte) this.pageBreakBeforeCheck.getState();
    this.resultOptions.setPageBreakBefore(pageBreakBefore);
    if ((pageBreakBefore != 1) && ((pageBreakBefore != this.pageBreakBefore) || this.settings.isPageBreakBeforeChanged())) {
      this.resultOptions.setPageBreakBeforeChanged(true);
      this.changed = true;
    }
    byte suppressLineNumber = (byte) this.suppressLineNumberCheck.getState();
    this.resultOptions.setSuppressLineNumber(suppressLineNumber);
    if ((suppressLineNumber != 1) && ((suppressLineNumber != this.suppressLineNumber) || this.settings.isSuppressLineNumberChanged())) {
      this.resultOptions.setSuppressLineNumberChanged(true);
      this.changed = true;
    }
    // Boxes that were not built are skipped, leaving those fields of the result untouched.
    if (this.syllableBreakCheck != null) {
      byte syllableBreak = (byte) this.syllableBreakCheck.getState();
      this.resultOptions.setSyllableBreak(syllableBreak);
      if ((syllableBreak != 1) && ((syllableBreak != this.syllableBreak) || this.settings.isSyllableBreakChanged())) {
        this.resultOptions.setSyllableBreakChanged(true);
        this.changed = true;
      }
    }
    if (this.longCharCheck != null) {
      byte longCharMode = (byte) this.longCharCheck.getState();
      this.resultOptions.setLongCharMode(longCharMode);
      if ((longCharMode != 1) && ((longCharMode != this.longCharMode) || this.settings.isLongCharModeChanged())) {
        this.resultOptions.setLongCharModeChanged(true);
        this.changed = true;
      }
    }
    return this.resultOptions;
  }

  protected boolean isChanged() {
    // Stays true once any collectSettings call has flagged an option.
    return this.changed;
  }

  // 根据加载时的值设置各项的更改标志
  void applyChanges() {
    // Compares the values loaded at build time with the live settings, which the listeners have
    // been editing. Each flag becomes true where the two differ and false where they match.
    // loadSettings must have run first, or every comparison is against 0.
    this.settings.setWidowControlChanged(this.widowControl != this.settings.isWidowControl());
    this.settings.setNoBreakInParagraphChanged(this.noBreakInParagraph != this.settings.isNoBreakInParagraph());
    this.settings.setKeepWithNextParagraphChanged(this.keepWithNextParagraph != this.settings.isKeepWithNextParagraph());
    this.settings.setPageBreakBeforeChanged(this.pageBreakBefore != this.settings.isPageBreakBefore());
    this.settings.setSuppressLineNumberChanged(this.suppressLineNumber != this.settings.isSuppressLineNumber());
    this.settings.setSpacingModeChanged(this.spacingMode != this.settings.isSpacingMode());
    this.settings.setSyllableBreakChanged(this.syllableBreak != this.settings.getSyllableBreak());
    this.settings.setLongCharModeChanged(this.longCharMode != this.settings.getLongCharMode());
  }

  public void release() {
    // Afterwards the boxes, owner and settings are null, so any other method that touches them
    // throws. spacerLabel, resultOptions and the state fields are kept.
    this.titleLabel = null;
    this.longCharCheck = null;
    this.syllableBreakCheck = null;
    this.suppressLineNumberCheck = null;
    this.keepWithNextCheck = null;
    this.pageBreakBeforeCheck = null;
    this.noBreakCheck = null;
    this.widowControlCheck = null;
    this.owner = null;
    this.settings = null;
    this.layoutOptions = null;
  }

  // 复选框状态按 0 -> 1 -> 2 -> 0 循环
  public void actionPerformed(ActionEvent e) {
    // Each box steps 0 to 1, 1 to 2 and 2 back to 0. The new state, including 1, goes straight
    // into the settings; a state outside 0 to 2 is left as it is but still written.
    Object source = e.getSource();
    if (source == this.widowControlCheck) {
      int state = this.widowControlCheck.getState();
      if (state == 0) {
        this.widowControlCheck.setState(1);
      } else if (state == 1) {
        this.widowControlCheck.setState(2);
      } else if (state == 2) {
        this.widowControlCheck.setState(0);
      }
      this.settings.setWidowControl((byte) this.widowControlCheck.getState());
    } else if (source == this.noBreakCheck) {
      int state = this.noBreakCheck.getState();
      if (state == 0) {
        this.noBreakCheck.setState(1);
      } else if (state == 1) {
        this.noBreakCheck.setState(2);
      } else if (state == 2) {
        this.noBreakCheck.setState(0);
      }
      this.settings.setNoBreakInParagraph((byte) this.noBreakCheck.getState());
    } else if (source == this.keepWithNextCheck) {
      int state = this.keepWithNextCheck.getState();
      if (state == 0) {
        this.keepWithNextCheck.setState(1);
      } else if (state == 1) {
        this.keepWithNextCheck.setState(2);
      } else if (state == 2) {
        this.keepWithNextCheck.setState(0);
      }
      this.settings.setKeepWithNextParagraph((byte) this.keepWithNextCheck.getState());
    } else if (source == this.pageBreakBeforeCheck) {
      int state = this.pageBreakBeforeCheck.getState();
      if (state == 0) {
        this.pageBreakBeforeCheck.setState(1);
      } else if (state == 1) {
        this.pageBreakBeforeCheck.setState(2);
      } else if (state == 2) {
        this.pageBreakBeforeCheck.setState(0);
      }
      this.settings.setPageBreakBefore((byte) this.pageBreakBeforeCheck.getState());
    } else if (source == this.suppressLineNumberCheck) {
      int state = this.suppressLineNumberCheck.getState();
      if (state == 0) {
        this.suppressLineNumberCheck.setState(1);
      } else if (state == 1) {
        this.suppressLineNumberCheck.setState(2);
      } else if (state == 2) {
        this.suppressLineNumberCheck.setState(0);
      }
      this.settings.setSuppressLineNumber((byte) this.suppressLineNumberCheck.getState());
    } else if (source == this.syllableBreakCheck) {
      int state = this.syllableBreakCheck.getState();
      if (state == 0) {
        this.syllableBreakCheck.setState(1);
      } else if (state == 1) {
        this.syllableBreakCheck.setState(2);
      } else if (state == 2) {
        this.syllableBreakCheck.setState(0);
      }
      this.settings.setSyllableBreak((byte) this.syllableBreakCheck.getState());
    } else if (source == this.longCharCheck) {
      int state = this.longCharCheck.getState();
      if (state == 0) {
        this.longCharCheck.setState(1);
      } else if (state == 1) {
        this.longCharCheck.setState(2);
      } else if (state == 2) {
        this.longCharCheck.setState(0);
      }
      this.settings.setLongCharMode((byte) this.longCharCheck.getState());
    }
  }
}
