/*
 * A MenuButton that shows a numeric text value from its CommandAction and passes the number to a
 * ZoomSlider, keeping its enabled state tied to that slider's.
 */
package app.system;

import app.ui.CommandAction;
import app.ui.MenuButton;

class ItemButton extends MenuButton {

    private ZoomSlider owner;
    private static final int byteCode = 7;

    ItemButton(ZoomSlider owner, CommandAction key, String tip, int width, int height) {
        super(null, null, width, height);

        this.owner = owner;
        // Registers with the action and applies its current code-7 value at once, so the text
        // starts in sync.
        key.addListener(this);

        Object value = key.getDataByKey(byteCode);
        if (value != null) {
            dispatchCommand(byteCode, value);
        }

        setToolTipText(tip);
    }

    @Override
    public String getText() {
        // Shows no text while disabled.
        return isEnabled() ? super.getText() : null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Acts only when the state differs from the owner's and then sets both; before owner is
        // assigned in the constructor, the call does nothing.
        if (owner == null || enabled == owner.isEnabled()) {
            return;
        }
        super.setEnabled(enabled);
        owner.setEnabled(enabled);
    }

    @Override
    public void dispatchCommand(int code, Object data) {
        // Other codes are ignored. Example: "150" followed by one more character parses to 150;
        // the text is shown only when the owner's setValue accepts that number.
        if (code == byteCode) {
            String text = (String) data;
            if (text == null) {
                return;
            }
            // parse the digits before the last character
            int num = 0, len = text.length();
            for (int i = 0; i < len - 1; i++) {
                num = num * 10 + text.charAt(i) - '0';
            }
            if (owner.setValue(num, false)) {
                setText(text);
            }
            return;
        }
    }
}
