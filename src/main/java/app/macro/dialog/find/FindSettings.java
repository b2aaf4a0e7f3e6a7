package app.macro.dialog.find;

import app.office.editor.ActiveEditor;

import javax.swing.DefaultComboBoxModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * The settings of the macro code find and replace dialog kept between its uses (mode, histories,
 * last texts, options) and the search itself over the code editor that has the focus (ActiveEditor).
 * Options: [0] scope, [1] direction (0 all, 1 down, 2 up), [2] whole word, [3] match case.
 */
public class FindSettings {

	private static final FindSettings INSTANCE = new FindSettings();

	private int mode;
	private DefaultComboBoxModel findHistory = new DefaultComboBoxModel();
	private DefaultComboBoxModel replaceHistory = new DefaultComboBoxModel();
	private String lastFindText = "";
	private String lastReplaceText = "";
	private int[] options = new int[4];
	private boolean directionChanged;
	private boolean scopeChanged;

	public static FindSettings getInstance() {
		return INSTANCE;
	}

	/** 100: find only; other values: find and replace. */
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public DefaultComboBoxModel getFindHistory() {
		return findHistory;
	}

	public void setFindHistory(DefaultComboBoxModel m) {
		if (m != null) {
			findHistory = m;
		}
	}

	public DefaultComboBoxModel getReplaceHistory() {
		return replaceHistory;
	}

	public void setReplaceHistory(DefaultComboBoxModel m) {
		if (m != null) {
			replaceHistory = m;
		}
	}

	public String getLastFindText() {
		return lastFindText;
	}

	public void setLastFindText(String t) {
		lastFindText = t == null ? "" : t;
	}

	public String getLastReplaceText() {
		return lastReplaceText;
	}

	public void setLastReplaceText(String t) {
		lastReplaceText = t == null ? "" : t;
	}

	public int[] getOptions() {
		return options.clone();
	}

	public void setOptions(int[] o) {
		if (o != null && o.length >= 4) {
			options = o.clone();
		}
	}

	public void setDirectionChanged(boolean b) {
		directionChanged = b;
	}

	public void setScopeChanged(boolean b) {
		scopeChanged = b;
	}

	/** Starts the next search anew from the caret. */
	public void resetSearch() {
		directionChanged = false;
		scopeChanged = false;
	}

	/** Selects the next occurrence of the text in the code editor; false where there is none. */
	public boolean find(String text, int[] opts) {
		JTextComponent ed = ActiveEditor.getInstance().getEditor();
		if (ed == null || text == null || text.length() == 0) {
			return false;
		}
		String all;
		try {
			all = ed.getDocument().getText(0, ed.getDocument().getLength());
		} catch (BadLocationException e) {
			return false;
		}
		boolean matchCase = opts != null && opts.length > 3 && opts[3] == 1;
		boolean wholeWord = opts != null && opts.length > 2 && opts[2] == 1;
		boolean up = opts != null && opts.length > 1 && opts[1] == 2;
		String hay = matchCase ? all : all.toLowerCase();
		String needle = matchCase ? text : text.toLowerCase();
		int from = up ? ed.getSelectionStart() - 1 : ed.getSelectionEnd();
		int at = up ? hay.lastIndexOf(needle, from) : hay.indexOf(needle, from);
		while (at >= 0 && wholeWord && !isWord(hay, at, needle.length())) {
			at = up ? hay.lastIndexOf(needle, at - 1) : hay.indexOf(needle, at + 1);
		}
		if (at < 0 && opts != null && opts.length > 1 && opts[1] == 0) {
			at = hay.indexOf(needle);
			while (at >= 0 && wholeWord && !isWord(hay, at, needle.length())) {
				at = hay.indexOf(needle, at + 1);
			}
		}
		if (at < 0) {
			return false;
		}
		ed.select(at, at + text.length());
		return true;
	}

	private static boolean isWord(String s, int at, int len) {
		boolean before = at == 0 || !Character.isLetterOrDigit(s.charAt(at - 1));
		boolean after = at + len >= s.length() || !Character.isLetterOrDigit(s.charAt(at + len));
		return before && after;
	}

	/** Replaces the selected occurrence and finds the next. */
	public void replace(String text, String replacement, int[] opts) {
		JTextComponent ed = ActiveEditor.getInstance().getEditor();
		if (ed == null) {
			return;
		}
		String sel = ed.getSelectedText();
		boolean matchCase = opts != null && opts.length > 3 && opts[3] == 1;
		if (sel != null && (matchCase ? sel.equals(text) : sel.equalsIgnoreCase(text))) {
			ed.replaceSelection(replacement == null ? "" : replacement);
		}
		find(text, opts);
	}

	/** Replaces every occurrence; the count replaced. */
	public int replaceAll(String text, String replacement, int[] opts) {
		JTextComponent ed = ActiveEditor.getInstance().getEditor();
		if (ed == null) {
			return 0;
		}
		ed.select(0, 0);
		int[] forward = opts == null ? new int[4] : opts.clone();
		if (forward.length > 1) {
			forward[1] = 1;
		}
		int n = 0;
		while (find(text, forward)) {
			ed.replaceSelection(replacement == null ? "" : replacement);
			n++;
		}
		return n;
	}

	private boolean needsNextModule;
	private boolean searchEnded;
	private boolean matchFound;
	private final Searcher searcher = new Searcher();

	/** Whether the search goes on in the next module of the scope. */
	public boolean needsNextModule() {
		return needsNextModule;
	}

	public void setNeedsNextModule(boolean b) {
		needsNextModule = b;
	}

	public boolean isSearchEnded() {
		return searchEnded;
	}

	public boolean isMatchFound() {
		return matchFound;
	}

	/** Whether the project scope cannot be searched: no code editor is open. */
	public boolean isProjectScopeDisabled(Object host) {
		return ActiveEditor.getInstance().getEditor() == null;
	}

	public Searcher getSearcher() {
		return searcher;
	}

	/** Goes on with a search in the next module of the scope (10 find, 11 replace). */
	public final class Searcher {

		/** Runs the next search (action 0: from the find-next command; kind 10 find, 11 replace). */
		public void dispatch(int action, int kind) {
			searchNext(null, kind);
		}

		public void searchNext(Object action, int kind) {
			// the modules of a project other than the open editor's are not kept as text here:
			// the search ends with the open editor
			matchFound = find(lastFindText, options);
			searchEnded = !matchFound;
		}
	}
    /** The find history (getFindHistory). */
    public DefaultComboBoxModel getHistory() {
        return getFindHistory();
    }
    /** The text last searched for (getLastFindText). */
    public String getLastSearch() {
        return getLastFindText();
    }
    /** What a find-next goes on with: the searcher. */
    public Searcher getTarget() {
        return searcher;
    }
    /** Whether the last search ended without a match (isSearchEnded): the repeat loop stops then. */
    public boolean hasError() {
        return isSearchEnded();
    }
    /** Whether the last search found a match (isMatchFound). */
    public boolean hasMatch() {
        return isMatchFound();
    }
    /** Whether a search can run: a code editor is open and there is a text to find. */
    public boolean isRunnable() {
        return ActiveEditor.getInstance().getEditor() != null && lastFindText != null && lastFindText.length() > 0;
    }
    /** Sets the text and options of the search to run and clears the last one's outcome. */
    public void prepareSearch(String a0, int[] a1) {
        lastFindText = a0;
        if (a1 != null) {
            options = a1;
        }
        matchFound = false;
        searchEnded = false;
    }
    /** The text to search for (kept as the last find text). */
    public void setFindText(String a0) {
        setLastFindText(a0);
    }
    /** Whether a search runs now. */
    private boolean searching;
    public void setSearching(boolean a0) {
        this.searching = a0;
    }
}
