/*
 * Static helpers for the import dialogs: they center a window on screen, enable buttons only while
 * required text fields are filled, read a text file line by line with three control-character
 * values remapped, classify quote and delimiter characters, and measure strings in display
 * columns. bindFields attaches a FieldEnableListener to each field, and that listener calls back
 * into updateButtonState, so the enable rule is kept in one method. displayWidthAt and
 * offsetForWidth convert between character offsets and column widths in opposite directions, with
 * a character above 0x7f counted as two columns wide.
 */
package app.dataimport.ui;

import app.ui.InputField;
import app.system.ErrorLog;
import app.system.SystemPaths;

import java.awt.Component;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.JComponent;

public class ConfigUtil {

    /**
     * Horizontal padding in pixels; the dialog adds it to the widest label and subtracts it from
     * the driver combo width.
     */
    static final int INDENT = 8;

    static String getConfigPath() {
        return SystemPaths.getPath();
    }

    /**
     * Uses the component's current size, so it must run after the window has been sized;
     * initDialog calls it after init sets the 450 by 154 layout.
     */
    static void centerOnScreen(Component comp) {
        comp
                .setLocation(
                        (Toolkit.getDefaultToolkit().getScreenSize().width - comp
                                .getWidth()) / 2,
                        (Toolkit.getDefaultToolkit().getScreenSize().height - comp
                                .getHeight()) / 2);
    }

    /**
     * Each field gets its own listener sharing the same two arrays, and the final call sets the
     * correct starting state before any text is typed.
     */
    public static void bindFields(InputField fields[], JComponent components[]) {

        for (InputField f : fields) {
            f.addTextListener(new FieldEnableListener(fields, components));
        }

        updateButtonState(fields, components);
    }

    /**
     * The components are enabled only when every field has non-blank text after trimming; one
     * blank field disables all of them, and an empty fields array leaves them enabled.
     */
    static void updateButtonState(InputField fields[], JComponent components[]) {

        boolean enable = true;

        for (InputField f : fields) {
            if (f.getText().trim().equals("")) {
                enable = false;
                break;
            }
        }

        for (JComponent myComp : components) {
            myComp.setEnabled(enable);
        }
    }

    /**
     * Returns the whole file with each line followed by a single '\n', including the last line, so
     * CRLF endings come back as plain LF and an empty file gives "". Any open or read failure is
     * logged and the method returns a single space, not null, so callers cannot tell a failure
     * from a file holding one space.
     */
    public static String readFileText(File file_, String charset) {

        BufferedReader in = null;

        InputStreamReader isr = null;

        try {
            FileInputStream fis = new FileInputStream(file_);
            String encoding = System.getProperties().getProperty(
                    "file.encoding");
            isr = new InputStreamReader(fis, encoding);
        } catch (Exception e) {
            ErrorLog.log("WP235033", e);
            return " ";
        }

        in = new BufferedReader(isr);

        StringBuffer text_ = new StringBuffer();

        try {
            String line_ = in.readLine();

            while (line_ != null) {

                char chars_[] = line_.toCharArray();
                text_.append(normalizeChars(chars_));
                text_.append('\n');
                line_ = in.readLine();
            }

            in.close();
        } catch (Exception e) {
            ErrorLog.log("WP235033", e);
            // Closing is attempted again on the error path so the reader is not left open; a
            // failure while closing is deliberately swallowed.
            try {
                in.close();
            } catch (Exception ignored) {
            }
            return " ";
        }

        return text_.toString();
    }

    /**
     * Rewrites the array in place and returns it. Each position passes through the switch once, so
     * a 12 becomes 15 and stays 15 rather than going on to become a space.
     */
    private static char[] normalizeChars(char chars_[]) {

        for (int i = 0; i < chars_.length; i++) {

            switch (chars_[i]) {
            case 15:
                chars_[i] = ' ';
                break;
            case 12:
                chars_[i] = 15;
                break;
            case 5:
                chars_[i] = 7;
            }
        }

        return chars_;
    }

    /**
     * Type 0 matches a double quote and type 1 a single quote; any other type matches only the NUL
     * character.
     */
    public static boolean isQuoteChar(int type, char literal) {

        switch (type) {
        case 0:
            if (literal == '"') {
                return true;
            }
            break;
        case 1:
            if (literal == '\'') {
                return true;
            }
            break;
        default:
            if (literal == '\0') {
                return true;
            }
            break;
        }

        return false;
    }

    /**
     * The flags are read in order and the test stops at the first match, so enable needs five
     * entries unless an earlier flag already matched. The space flag covers both the ASCII space
     * and the ideographic space U+3000.
     */
    public static boolean isDelimiter(boolean enable[], char ch,
            char alternate) {

        if ((enable[0] && ch == '\t') // TAB
                || (enable[1] && ch == ' ') // SPACE
                || (enable[1] && ch == '\u3000') // Ideographic Space
                || (enable[2] && ch == ';') // SEMICOLON
                || (enable[3] && ch == ',') // COMMA
                || (enable[4] && ch == alternate) // ALTERNATIVE
        ) {
            return true;
        }

        return false;
    }

    public static int[] computeMaxLengths(int fillIndex[], String values[]) {

        int maxLength = 0;

        int itemLen;

        for (int i = 0, len_ = values.length; i < len_; i++) {

            itemLen = 0;
            String val = values[i];

            if (val != null && val.length() != 0) {

                for (int x = val.length(); --x >= 0;) {

                    itemLen++;
                    char ch = val.charAt(x);

                    if (ch > 0x7f) {
                        itemLen++;
                    }
                }
            } else {
                continue;
            }

            if (itemLen > maxLength) {
                maxLength = itemLen;
            }
        }

        int result[] = new int[maxLength];

        for (int index : fillIndex) {
            if (index > 0 && index < result.length) {
                result[index] = 1;
            }
        }

        return result;
    }

    public static int displayWidthAt(String val, int location) {

        if (val.length() == 0) {
            return 0;
        }

        int displayWidth = location;

        for (int i = 0; i <= location; i++) {

            char ch = val.charAt(i);

            if (ch > 0x7f) {
                ++displayWidth;
            }
        }

        return displayWidth;
    }

    public static int offsetForWidth(String val, int location) {

        if (val.length() == 0) {
            return 0;
        }

        int accumulator = 0;
        int offset = 0;

        while (true) {

            if (accumulator >= location + 1 || offset >= val.length()) {
                break;
            }

            char ch = val.charAt(offset++);

            if (ch > 0x7f) {
                accumulator += 2;
            } else {
                ++accumulator;
            }
        }

        // A negative location consumes nothing, so the result is raised to 1 and never drops below
        // one character.
        if (offset == 0) {
            ++offset;
        }

        return offset;
    }

}
