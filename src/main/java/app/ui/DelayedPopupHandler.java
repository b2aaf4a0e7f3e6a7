/*
 * Handles deferred actions for one KeyNavDialog using two one-shot Swing timers. schedule either
 * arms the delay timer or arms the 250 ms repeat timer. When the delay timer fires, the pending
 * component is clicked, or the dialog is brought to front if there is no pending component. When
 * the repeat timer fires, handleDelay(2) is called on the last PushButton. actionPerformed
 * dispatches on the event source, and also handles the dialog's alt button and its refresh timer.
 * run shows the owner dialog, or calls toggleOffscreen(0) on the open dialogs. The focus callbacks
 * show help and cancel a pending delay once focus leaves the dialog.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Timer;

class DelayedPopupHandler extends MouseAdapter
  implements ActionListener, FocusListener, Runnable
{
  protected KeyNavDialog owner;
  private Timer delayTimer;
  private Component pendingComponent;
  private Timer repeatTimer;
  private Component lastComponent;

  DelayedPopupHandler(KeyNavDialog dialog)
  {
    this.owner = dialog;
  }

  public void run()
  {
    KeyNavDialog dialog = this.owner;
    if (dialog != null) {
      if ((dialog.modeFlags & 0x10) != 0) {
        // -17 is ~0x10, so the flag is cleared before showDialog(true) runs, and the next run
        // takes another path.
        dialog.modeFlags &= -17;
        dialog.showDialog(true);
        return;
      }
      if ((dialog.modeFlags & 0x2000) == 0) {
        dialog.show();
        return;
      }
    }
    // Reached with a null owner or when 0x2000 is set. It walks the dialogs from last to first
    // unless WindowKeyHandler flag 0x2 is set.
    Vector dialogs = KeyNavDialog.openDialogs;
    if ((dialogs == null) || ((WindowKeyHandler.stateFlags & 0x2) != 0))
      return;
    int i = dialogs.size();
    while (i-- > 0)
      ((KeyNavDialog)dialogs.get(i)).toggleOffscreen(0);
  }

  public void focusGained(FocusEvent event)
  {
    KeyNavDialog dialog = this.owner;
    if (dialog != null)
      dialog.showHelp(event.getSource(), dialog);
  }

  public void focusLost(FocusEvent event)
  {
    KeyNavDialog dialog = this.owner;
    if (dialog != null) {
      if (((event.getSource() instanceof PushButton)) && (dialog.isShowing()))
        dialog.applyDefaultButton(dialog.defaultButton);
      // The pending delayed action is dropped only when flag 0x800 is set and focus moves to no
      // component or to one in another window.
      if ((this.delayTimer != null) && ((dialog.modeFlags & 0x800) != 0)) {
        Component opposite = event.getOppositeComponent();
        if ((opposite == null) || (ComponentUtil2.getOwnerWindow(opposite) != dialog)) {
          this.delayTimer.stop();
          this.delayTimer = null;
        }
      }
    }
  }

  public void actionPerformed(ActionEvent event)
  {
    // A null event is a direct call from schedule, and it is handled as if the delay timer had
    // fired.
    Object source = event != null ? event.getSource() : this.delayTimer;
    KeyNavDialog dialog = this.owner;
    if (dialog == null)
      return;
    Object target;
    if (source == dialog.altButton)
      dialog.close();
    else if (source == dialog.refreshTimer) {
      // With osType 1 and flag 0x2000, the refresh timer only re-raises a showing parent Dialog
      // when nothing holds focus, then it is discarded.
      if ((ThemeManager.osType == 1) && ((dialog.modeFlags & 0x2000) != 0)) {
        if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == null) {
          target = (Window)dialog.getParent();
          if (((target instanceof Dialog)) && (((Window)target).isShowing()))
            ((Window)target).toFront();
        }
        dialog.refreshTimer = null;
        dialog = null;
        return;
      }
      Component focusTarget = dialog.defaultFocus;
      if (KeyNavDialog.activeDialog != null)
        KeyNavDialog.activeDialog = null;
      // Until focus reaches defaultFocus, focus is requested again and the timer is re-armed at
      // 100 ms, so the check repeats. Once focus has landed, updateModalState(1) runs instead.
      if ((focusTarget != null) && (dialog.getFocusOwner() != focusTarget)) {
        if (focusTarget.isShowing())
          focusTarget.requestFocusInWindow();
        dialog.refreshTimer.setInitialDelay(100);
        dialog.refreshTimer.start();
      } else {
        dialog.updateModalState(1);
      }
    } else if (source == this.delayTimer) {
      // Only a real timer firing clears the field. On a direct call the timer object is kept, so
      // schedule can reuse it.
      if (event != null)
        this.delayTimer = null;
      target = this.pendingComponent;
      this.pendingComponent = null;
      if ((dialog != null) && (dialog.isVisible())) {
        if (target == null) {
          dialog.toFront();
        } else if ((target instanceof AbstractButton))
          PushButton.fireClick((AbstractButton)target);
        else if ((target instanceof ActionButton))
          ((ActionButton)target).fireActionPerformed(null);
      }
    } else if ((source == this.repeatTimer) && (this.lastComponent != null)) {
      ((PushButton)this.lastComponent).handleDelay(2);
    }
  }

  synchronized void schedule(Component component, int delay)
  {
    // A delay of zero or less drives the repeat timer. A negative delay stops and discards it.
    // Zero with a component restarts a 250 ms one-shot. Zero with null only stops it.
    if (delay <= 0) {
      if (this.repeatTimer != null)
        this.repeatTimer.stop();
      this.lastComponent = component;
      Timer timer = this.repeatTimer;
      if (delay < 0) {
        this.repeatTimer = null;
      } else if (component != null) {
        if (timer == null) {
          timer = this.repeatTimer = new Timer(250, this);
          timer.setRepeats(false);
        }
        timer.start();
      }
      return;
    }if (this.delayTimer != null) {
      // A positive delay first runs any pending action at once, then re-arms the same timer. For
      // example, schedule(b1, 500) followed by schedule(b2, 300) clicks b1 immediately and clicks
      // b2 after 300 ms.
      this.delayTimer.stop();
      this.delayTimer.setInitialDelay(delay);
      actionPerformed(null);
      if (this.delayTimer == null)
        return;
    }
    else {
      this.delayTimer = new Timer(delay, this);
      this.delayTimer.setRepeats(false);
    }
    this.pendingComponent = component;
    this.delayTimer.start();
  }
}
