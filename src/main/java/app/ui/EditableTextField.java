/*
 * Edits the text of a formula cell inside a FormulaField host and keeps the host's copy of that
 * text in step. For an inline host, navigation keys go to the host. F4 completes the word around
 * the selection or caret through a host call, and Enter closes the host's popup helper. Both
 * insertText and the F4 path rewrite the whole text through replaceText, which holds bit 1 of
 * internalFlags so onTextChanged treats the change as programmatic. onTextChanged copies every
 * change into host.text, reports the first user edit to the host, and can mirror the text into the
 * popup helper's source field.
 */
package app.ui;

import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import app.editor.toolstate.DocumentChange;

public class EditableTextField extends InputField {
    /**
     * Bit 1 is set while replaceText rewrites the text, bit 2 once a user edit has been reported,
     * and bit 8 from a mouse press until the next focus event.
     */
    protected int internalFlags;

    /**
     * Cached selection indices.
     */
    protected int selStart, selEnd;
    /**
     * Bits read here: 0x10 turns on splicing in insertText, 0x20 drops the leading '=', 0x4000
     * joins with ',' instead of '+', and 0x400 turns off F4 completion and the first-edit call.
     */
    protected int styleFlags;
    protected FormulaField owner;

    /**
     * The only difference in the flags given to InputField is 1024 for an inline host and 128
     * otherwise.
     */
    EditableTextField(FormulaField host) {
        super(2 | (host.inline ? 1024 : 128));
        owner = host;
        setOpaque(true);
    }

    /** Edit state of the field: mode 2 while the field is not editable (FormulaField keeps its button off then). */
    public static class EditState {
        public int mode;
    }

    public final EditState state = new EditState();

    @Override
    public void setEditable(boolean b) {
        super.setEditable(b);
        // Field initializers run after the superclass constructor, so if setEditable is reached
        // from there, state is still null and the mode is not recorded.
        if (state != null) {
            state.mode = b ? 0 : 2;
        }
    }

    /** The caption of the field (the label beside it, shown while a range is picked for it). */
    private String labelText;

    /** Keeps only the internal state bits that are set in mask (-129 drops bit 0x80). */
    public void setInputState(int mask) {
        internalFlags &= mask;
    }

    public void setLabelText(String text) {
        labelText = text;
    }

    public String getLabelText() {
        return labelText;
    }

    /**
     * Tells the listener of the edits in this field: typed text (onCellInput), text removed
     * (onCellKey), changed text (onCellEdit) and other changes (onCellEvent).
     */
    public void addCellListener(final app.editor.toolstate.CellEventListener listener) {
        if (listener == null) {
            return;
        }
        // Each call registers another adapter, so passing the same listener twice delivers every
        // event to it twice.
        getTextDocument().addChangeListener(new app.text.event.DocumentChangeListener() {
            public void insertUpdate(app.base.text.model.DocumentChangeEvent e) {
                listener.onCellInput(e);
            }

            public void removeUpdate(app.base.text.model.DocumentChangeEvent e) {
                listener.onCellKey(e);
            }

            public void changedUpdate(app.base.text.model.DocumentChangeEvent e) {
                listener.onCellEdit(e);
            }

            public void updateStructure(app.base.text.model.DocumentChangeEvent e) {
                listener.onCellEvent(e);
            }
        });
    }

    @Override
    public String getName() {
        return ".B10";
    }

    @Override
    public void processKeyEvent(KeyEvent e) {
        int kc = e.getKeyCode();
        int mod = e.getModifiers();

        switch (kc) {
            case KeyEvent.VK_A:
                // The modifiers are compared exactly, so only Ctrl+A with nothing else falls
                // through to the navigation keys; any other A press gets default handling.
                if (mod != InputEvent.CTRL_MASK) {
                    break;
                }
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
            case KeyEvent.VK_F8:
                // An inline host receives the key with styleFlags in the upper half of the code,
                // and the field itself does not process it.
                if (owner.inline) {
                    owner.callHost(styleFlags << 16 | 0x1c,
                            e);
                    return;
                }
                break;
            case KeyEvent.VK_F4:
                if ((styleFlags & 0x400) == 0 &&
                        mod == 0 &&
                        e.getID() == KeyEvent.KEY_PRESSED) {
                    String text = getText();
                    char[] ca = text.toCharArray();
                    int limit = ca.length;
                    // The live selection wins. If it is empty, the cached range is used and
                    // suffixEnd becomes false, so the caret ends after the new word while the
                    // cache keeps its range for another F4. If that range is also empty or starts
                    // past the end, the caret is used.
                    int pre = (int) getSelStartPos();
                    int limit2 = (int) getSelEndPos();
                    boolean suffixEnd = true;

                    if (pre >= limit2) {
                        pre = selStart;
                        limit2 = selEnd;
                        suffixEnd = false;
                    }

                    if (pre >= limit2 || pre >= limit) {
                        pre = limit2 = getCaretPos();
                        suffixEnd = true;
                    }

                    // Scan prefix before start
                    while (pre-- > 0) {
                        if (isDelimiter(ca[pre])) {
                            break;
                        }
                    }
                    // Scan after end
                    while (limit2 < limit && !isDelimiter(ca[limit2])) {
                        limit2++;
                    }
                    // After the backward scan, pre is the delimiter's index or -1, so incrementing
                    // gives the word start. Example: in "=SUM(A1+B2)" with the caret at 9, the
                    // scan stops at '+' (7), pre becomes 8, the forward scan stops at ')' (10),
                    // and "B2" goes to the host.
                    pre++;
                    // A start at or past the end, as after a trailing delimiter, leaves nothing to
                    // complete.
                    if (pre >= limit) {
                        return;
                    }
                    // Skip delimiter
                    if (isDelimiter(ca[pre])) {
                        pre++;
                    }
                    // An empty word is not sent to the host, and a null answer leaves the text
                    // unchanged.
                    if (pre < limit2) {
                        String suffix = (String)
                                owner.callHost(37,
                                        text.substring(pre, limit2));
                        if (suffix != null) {
                            int suffixLen = suffix.length();
                            // The capacity equals the new length. For the example above with
                            // answer R, the text becomes "=SUM(A1+" + R + ")".
                            StringBuffer sb = new StringBuffer(
                                    (pre + limit + suffixLen) - limit2);
                            if (pre > 0) {
                                sb.append(ca, 0, pre);
                            }
                            sb.append(suffix);
                            if (limit > limit2) {
                                sb.append(ca, limit2, limit - limit2);
                            }
                            replaceText(sb.toString(),
                                    pre,
                                    pre + suffixLen,
                                    suffixEnd);
                        }
                    }
                }
                break;
            case KeyEvent.VK_ENTER:
                // Only a plain key press in an inline host closes the popup helper and is
                // consumed.
                if (!owner.inline || e.getID() != KeyEvent.KEY_PRESSED ||
                        e.getModifiers() != 0) {
                    break;
                }
                owner.popupHelper.close();
                return;
            default:
                break;
        }
        super.processKeyEvent(e);
        return;
    }

    @Override
    public void processMouseEvent(MouseEvent y) {
        if (y.getID() == MouseEvent.MOUSE_PRESSED) {
            // With host.text cleared, the next onTextChanged counts any non-null text as changed;
            // bit 8 tells the following focus event to keep bit 2.
            owner.text = null;
            internalFlags |= 8;
        }
        super.processMouseEvent(y);
    }

    @Override
    public void processFocusEvent(FocusEvent z) {
        // When flag 0x80 is set, a focus change not preceded by a mouse press clears bit 2, so the
        // next user edit is reported again as a first edit.
        if ((flags & 0x80) != 0) {
            if ((internalFlags & 8) == 0) {
                internalFlags &= ~2;
            }
        }
        internalFlags &= ~8;
        super.processFocusEvent(z);
    }

    protected synchronized void insertText(String add) {
        int pre = 0;
        int addlen = add.length();
        // Because replaceText keeps onTextChanged from setting bit 2 again, the next user edit
        // counts as a first edit.
        internalFlags &= ~2;
        // Without bit 0x10, add replaces the whole text, the cached range becomes 0..addlen and
        // the caret goes to addlen.
        if ((styleFlags & 0x10) > 0) {
            pre = getCaretPos();
            char[] ca = getText().toCharArray();
            int limit = ca.length;
            int limit2 = limit;
            int pre2 = (int) getSelStartPos();
            int suffix = (int) getSelEndPos();
            // An empty live selection falls back to the cached range, which is emptied when it
            // starts at or past the end.
            if (pre2 >= suffix) {
                pre2 = selStart;
                suffix = selEnd;
                if (pre2 >= limit2) {
                    suffix = pre2;
                }
            }

            // Delete selection
            if (pre2 < suffix) {
                // Cut out
                int length = limit2 - suffix;
                // A selection reaching the end just truncates; otherwise the tail shifts left over
                // it, limit2 becomes the new length and the caret moves to the selection start.
                if (length <= 0) {
                    limit2 = pre2;
                } else {
                    System.arraycopy(ca, suffix,
                            ca, pre2,
                            length);
                    limit2 = length + pre2;
                }
                pre = pre2;
            }

            suffix = 0;
            int losl = addlen + limit2;

            // An empty prefix gets '=' unless 0x20 is set, and a prefix not ending in a delimiter
            // gets '+' or ','. Example: "=A1" with the caret at 3 and add "B2" gives "=A1+B2",
            // cached range 4..6, caret 6.
            if (pre == 0) {
                // Prefix an = sign unless the style excludes it
                if ((styleFlags & 0x20) == 0) {
                    suffix = '=';
                    losl++;
                }
            }
            // Join to the preceding operand with an operator
            else if (pre <= limit2 && !isDelimiter(ca[pre - 1])) {
                suffix = ((styleFlags & 0x4000) == 0) ?
                        '+' : ',';
                losl++;
            }

// Allocate buffer if needed
            if (losl > limit) {
                System.arraycopy(ca, 0, (ca = new char[losl]), 0, limit2);
            }
// Move suffix if any
            int sl = limit2 - pre;
            if (sl > 0) {
                System.arraycopy(ca, pre, ca, losl - sl, sl);
            }
// Insert operator
            if (suffix != 0) {
                ca[pre++] = (char) suffix;
            }
// Copy in text
            if (addlen > 0) {
                add.getChars(0, addlen, ca, pre);
            }
            add = String.valueOf(ca, 0, losl);
        }
        replaceText(add, pre, pre + addlen, false);
    }

    // Sets the text and selection while change tracking is suspended.
    private void replaceText(String add, int pre, int next, boolean suffixEnd) {
        // Bit 1 keeps onTextChanged from treating setText as a user edit or resetting the cache,
        // though host.text is still updated.
        internalFlags |= 1;
        setText(add);
        // With suffixEnd, pre..next is selected and the cache cleared. Otherwise the cache gets
        // pre..next and the caret sits at next with nothing selected.
        if (suffixEnd) {
            selStart = 0;
            selEnd = 0;
        } else {
            selStart = pre;
            selEnd = next;
            pre = next;
        }
        setSelStartPos(pre);
        setSelEndPos(next);
        internalFlags &= ~1;
    }

    /**
     * Letters, digits and any unlisted character, such as '$', count as part of a word.
     */
    private boolean isDelimiter(char c) {
        switch (c) {
            case '+':
            case '-':
            case '(':
            case ')':
            case '^':
            case '<':
            case '>':
            case '*':
            case '/':
            case '=':
            case ' ':
            case '&':
            case '!':
            case ':':
            case ',':
            case '.':
                return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(DocumentChange e) {
        super.onTextChanged(e);
        FormulaField host = owner;
        if (host == null) {
            return;
        }
        String text = getText();
        // True only when the text differs from host.text both as a reference and in value, which
        // also covers either side being null.
        boolean called = (text != host.text)
                && (text == null || !text.equals(host.text));

        if ((internalFlags & 1) == 0 && called) {
            // First edit
            if ((internalFlags & 2) == 0) {
                internalFlags |= 2;
                if (host.inline && (styleFlags & 0x400) == 0) {
                    host.callHost(31, null);
                }
            }
            // A user edit collapses the cached range, so F4 and insertText stop reusing a stale
            // one.
            selStart = selEnd;
        }

        host.text = text;

        // With host flag 0x2000, changed text is copied into the popup helper's source field,
        // whose own change handling then runs.
        if (called && (host.flags & 0x2000) != 0) {
            FormulaField ff = null;

            if (host.popupHelper != null) {
                ff = host.popupHelper.source;
            }
            if (ff != null) {
                ff.setText(text);
            }
        }
    }
}
