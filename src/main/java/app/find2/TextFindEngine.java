package app.find2;

import app.base.text.model.CalcContext;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.formula.shared.DocumentSettings;
import app.system.AppSystem;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * The find/replace/go-to engine of a text document's find dialog. It searches the text of the
 * document view (TextDocumentView.getText) and selects, replaces or goes to what it finds.
 * Option bits (the dialog's searchOptions): 1 match case, 4 whole words, 8 wildcards,
 * 0x10 search up, 0x20 all, wrapping around (neither: search down).
 * Format conditions (font, paragraph, colours, styles) are not matched: the plain-text view
 * keeps no runs of formats (stand-in of the lost text engine).
 */
public class TextFindEngine {

    private final AppSystem system;
    private final FindReplaceDialog dialog;
    private TextDocumentView view;
    private boolean silent;
    private int matchCount;

    public TextFindEngine(AppSystem system, FindReplaceDialog dialog) {
        this.system = system;
        this.dialog = dialog;
        this.view = system == null ? null : AppLookup.findView(system);
    }

    public void setView(TextDocumentView view) {
        this.view = view;
    }

    public TextDocumentView getView() {
        return view;
    }

    /** No messages (the quiet search of FindReplaceDialog.openOptions). */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** The parts of the document a search can be limited to: the body is the only one. */
    public Vector getScopeItems(boolean all) {
        Vector items = new Vector();
        items.addElement("主文档");
        return items;
    }

    public CalcContext getTextModel() {
        return view == null ? null : view.getDocument();
    }

    /** The kind of part a node lies in: 0, the body (the only part of the plain-text model). */
    public int getNodeType(Object node) {
        return 0;
    }

    /** The kind of part the caret lies in (0: the body). */
    public int getContentType() {
        return 0;
    }

    public long getSelectionStart() {
        return view == null ? 0 : view.getSelectionStart();
    }

    public long getSelectionEnd() {
        return view == null ? 0 : view.getSelectionEnd();
    }

    public String getSelectedText() {
        if (view == null) {
            return "";
        }
        String text = view.getText();
        int s = (int) Math.max(0, Math.min(getSelectionStart(), text.length()));
        int e = (int) Math.max(s, Math.min(getSelectionEnd(), text.length()));
        return text.substring(s, e);
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void findNext(int options, String find, DocumentSettings settings, DocumentSettings alt) {
        matchCount = 0;
        int[] hit = search(options, find);
        if (hit != null) {
            matchCount = 1;
            view.setSelection(hit[0], hit[1]);
            view.showCaret();
        } else {
            notFound();
        }
    }

    public void findAll(int options, String find, DocumentSettings settings, DocumentSettings alt) {
        matchCount = 0;
        Pattern p = compile(options, find);
        if (view == null || p == null) {
            return;
        }
        Matcher m = p.matcher(view.getText());
        int first = -1, firstEnd = -1;
        while (m.find()) {
            if (m.end() == m.start()) {
                continue;
            }
            if (first < 0) {
                first = m.start();
                firstEnd = m.end();
            }
            matchCount++;
        }
        if (first >= 0) {
            view.setSelection(first, firstEnd);
            view.showCaret();
        }
    }

    /** Replaces the selection when it is a hit, then finds the next one. */
    public void replace(int options, String find, DocumentSettings settings, DocumentSettings alt,
            String replace, DocumentSettings replaceSettings, DocumentSettings replaceAlt) {
        Pattern p = compile(options, find);
        if (view == null || p == null) {
            return;
        }
        String selected = getSelectedText();
        Matcher m = p.matcher(selected);
        if (selected.length() > 0 && m.matches()) {
            view.insertText(replacement(replace, selected), getSelectionStart(), getSelectionEnd() - getSelectionStart(), formatAt(getSelectionStart()));
        }
        findNext(options, find, settings, alt);
    }

    public void replaceAll(int options, String find, DocumentSettings settings, DocumentSettings alt,
            String replace, DocumentSettings replaceSettings, DocumentSettings replaceAlt) {
        matchCount = 0;
        Pattern p = compile(options, find);
        if (view == null || p == null) {
            return;
        }
        Matcher m = p.matcher(view.getText());
        // each hit replaced in the document as typing replaces (insertText), in its own format; shift: the length the text gained before it
        int shift = 0;
        view.beginEdit();
        while (m.find()) {
            if (m.end() == m.start()) {
                continue;
            }
            String with = replacement(replace, m.group());
            view.insertText(with, m.start() + shift, m.end() - m.start(), formatAt(m.start() + shift));
            shift += with.length() - (m.end() - m.start());
            matchCount++;
        }
        view.endEdit(matchCount > 0 ? "替换" : null);
        if (!silent) {
            JOptionPane.showMessageDialog(dialog, "Nimbus Suite 已完成对文档的搜索并已完成 " + matchCount + " 处替换。");
        }
    }

    /** Goes to the next target of the kind (1 line, 3 page; +n/-n relative), or the next hit of findText. */
    public void locateNext(Object source, int target, String locateText, String findText, FindReplaceDialog owner) {
        locate(target, locateText, findText, true);
    }

    public void locatePrevious(Object source, int target, String locateText, String findText, FindReplaceDialog owner) {
        locate(target, locateText, findText, false);
    }

    private void locate(int target, String locateText, String findText, boolean forward) {
        if (view == null) {
            return;
        }
        String number = target == 3 ? locateText : findText;
        if (target != 3 && target != 1) {
            // sections: the plain-text model has one; other targets (bookmarks, notes, fields,
            // objects...) are not kept by it: the caret stays
            if (target == 0) {
                view.setSelection(0, 0);
            }
            return;
        }
        long caret = view.getSelectionStart();
        // pages as the view counts them (breaks and full pages), lines as it lays them out
        int current = (target == 3 ? view.getPageOf(caret) : view.getLineOf(caret)) + 1;
        int wanted;
        number = number == null ? "" : number.trim();
        try {
            if (number.length() == 0) {
                wanted = forward ? current + 1 : current - 1;
            } else if (number.startsWith("+")) {
                wanted = current + Integer.parseInt(number.substring(1).trim());
            } else if (number.startsWith("-")) {
                wanted = current - Integer.parseInt(number.substring(1).trim());
            } else {
                wanted = Integer.parseInt(number);
            }
        } catch (NumberFormatException e) {
            return;
        }
        wanted = Math.max(1, wanted);
        if (target == 3) {
            // the caret to the page's start and the page in view, as 视图 > 转到 shows a page
            view.getActions().goToPage(view, wanted - 1, 0f);
            return;
        }
        long pos = view.getLineStart(wanted - 1);
        view.setSelection(pos, pos);
        view.showCaret();
    }

    public void dispose() {
        view = null;
    }

    private void notFound() {
        if (!silent && dialog != null) {
            JOptionPane.showMessageDialog(dialog, "Nimbus Suite 已完成对文档的搜索，未找到搜索项。");
        }
    }

    /** The next hit from the selection in the direction of the options: {start, end} or null. */
    private int[] search(int options, String find) {
        Pattern p = compile(options, find);
        if (view == null || p == null) {
            return null;
        }
        String text = view.getText();
        int start = (int) Math.min(view.getSelectionStart(), text.length());
        int end = (int) Math.min(view.getSelectionEnd(), text.length());
        boolean up = (options & 0x10) != 0;
        boolean wrap = (options & 0x20) != 0;
        Matcher m = p.matcher(text);
        if (!up) {
            int[] hit = firstFrom(m, end, text.length());
            if (hit == null && wrap) {
                hit = firstFrom(m, 0, end);
            }
            return hit;
        }
        int[] last = null;
        int from = 0;
        while (from <= text.length() && m.find(from)) {
            if (m.start() >= start) {
                break;
            }
            if (m.end() > m.start()) {
                last = new int[] {m.start(), m.end()};
            }
            from = m.start() + 1;
        }
        return last;
    }

    private static int[] firstFrom(Matcher m, int from, int limit) {
        int at = from;
        while (at <= limit && m.find(at)) {
            if (m.start() >= limit) {
                return null;
            }
            if (m.end() > m.start()) {
                return new int[] {m.start(), m.end()};
            }
            at = m.start() + 1;
        }
        return null;
    }

    /** The pattern of the find text: special codes (^p, ^t ...), wildcards, case and whole words. */
    private static Pattern compile(int options, String find) {
        if (find == null || find.length() == 0) {
            return null;
        }
        boolean wildcards = (options & 8) != 0;
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < find.length(); i++) {
            char c = find.charAt(i);
            if (c == '^' && i + 1 < find.length()) {
                char k = find.charAt(++i);
                switch (k) {
                    case 'p': re.append("\\n"); break;
                    case 't': re.append("\\t"); break;
                    case 'l': re.append("\\u000b"); break;
                    case 'm': re.append("\\f"); break;
                    case '?': re.append('.'); break;
                    case '#': re.append("\\d"); break;
                    case '$': re.append("\\p{L}"); break;
                    case '^': re.append("\\^"); break;
                    default: re.append(Pattern.quote("^" + k));
                }
            } else if (wildcards && c == '?') {
                re.append('.');
            } else if (wildcards && c == '*') {
                re.append(".*?");
            } else if (wildcards && (c == '<' || c == '>')) {
                re.append("\\b");
            } else if (wildcards && c == '@') {
                re.append('+');
            } else if (wildcards && "[]{}()!-".indexOf(c) >= 0) {
                re.append(c == '!' ? '^' : c);
            } else {
                re.append(Pattern.quote(String.valueOf(c)));
            }
        }
        String body = re.toString();
        if ((options & 4) != 0 && !wildcards) {
            body = "\\b" + body + "\\b";
        }
        int flags = (options & 1) != 0 || wildcards ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        try {
            return Pattern.compile(body, flags);
        } catch (RuntimeException e) {
            return Pattern.compile(Pattern.quote(find), flags);
        }
    }

    /** The format of the text at the offset (its run's attributes), which a replacement of it takes. */
    private app.base.text.model.FormulaDescriptor formatAt(long offset) {
        app.core.layout.style.CellText run = getTextModel() == null ? null : getTextModel().getItemAt(offset);
        return run == null ? null : run.getDescriptor();
    }

    /** The replacement text: special codes, ^& = the found text. */
    private static String replacement(String replace, String found) {
        if (replace == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < replace.length(); i++) {
            char c = replace.charAt(i);
            if (c == '^' && i + 1 < replace.length()) {
                char k = replace.charAt(++i);
                switch (k) {
                    case 'p': out.append('\n'); break;
                    case 't': out.append('\t'); break;
                    case 'l': out.append('\u000b'); break;
                    case 'm': out.append('\f'); break;
                    case '&': out.append(found); break;
                    case '^': out.append('^'); break;
                    default: out.append('^').append(k);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
