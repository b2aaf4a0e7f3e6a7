/*
 * Label whose text colour comes from a RuleRowPanel, falling back to the label's own colour when
 * there is none. It passes each mouse event on to its parent after handling it, converted to the
 * parent's coordinates, so clicks on the label also reach the row.
 */
package app.format.condition.view;

import app.ui.MnemonicLabel;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ForwardingLabel extends MnemonicLabel {
    private RuleRowPanel colorSource;
    final RuleRowPanel owner;

    public ForwardingLabel(RuleRowPanel owner, RuleRowPanel owner2, String str) {
        super(str);
        this.owner = owner;
        this.colorSource = owner2;
    }

    @Override
    public Color getForeground() {
        // Asked on each call, so the colour follows colorSource as it changes.
        return this.colorSource != null ? this.colorSource.getSelectedTextColor() : super.getForeground();
    }

    @Override
    public void processMouseEvent(MouseEvent mouseEvent) {
        super.processMouseEvent(mouseEvent);
        getParent().dispatchEvent(SwingUtilities.convertMouseEvent(this, mouseEvent, getParent()));
    }
}
