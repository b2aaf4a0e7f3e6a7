package app.io.track;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.system.AppSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The tracked changes (revision marks) of text documents: while the view tracks changes (its input
 * model's flag: protection "将更改操作记录为修订" or the UOF track), each insertion and deletion of its
 * text is kept as a revision, which the accept/reject dialog (RevisionAcceptDialog mode 1, through
 * DocumentCommandHandler action 41) goes through. The text engine is a stand-in (one string): a
 * deleted text leaves the text at once and is kept in its revision (not shown struck through);
 * rejecting puts it back.
 */
public final class TrackedChanges {

    private static final java.util.Map<TextDocumentView, TrackedChanges> MARKS = new java.util.WeakHashMap<TextDocumentView, TrackedChanges>();

    /** A change of the text: inserted (its text is in the view from offset) or deleted (taken out at offset). */
    private static final class Revision {
        final boolean inserted;
        int offset;
        String text;
        /** 0 not reviewed, 1 accepted, 2 rejected. */
        int state;

        Revision(boolean inserted, int offset, String text) {
            this.inserted = inserted;
            this.offset = offset;
            this.text = text;
        }

        /** Whether the revision's text is in the view now. */
        boolean shown() {
            return inserted == (state != 2);
        }
    }

    private final List<Revision> revisions = new ArrayList<Revision>();

    /** The decisions made in the dialog, the last on top (undo takes them back). */
    private final List<Revision> decided = new ArrayList<Revision>();

    private Revision current;

    /** While a review changes the text (the revisions are moved by the review itself). */
    private boolean applying;

    private TrackedChanges() {
    }

    /**
     * Follows a change of the view's text (from..to replaced by the text), before it is made: the
     * revisions after it move with the text; while the view tracks changes, the change is recorded
     * (typing in or removing from a text inserted under tracking changes that insertion).
     */
    public static synchronized void changed(TextDocumentView view, int from, int to, String text) {
        TrackedChanges marks = MARKS.get(view);
        boolean track = view.getInputModel().isTrackingChanges();
        if (marks == null && !track || marks != null && marks.applying) {
            return;
        }
        if (marks == null) {
            MARKS.put(view, marks = new TrackedChanges());
        }
        String removed = view.getText().substring(from, to);
        List<Revision> touched = new ArrayList<Revision>();
        if (track) {
            Revision in = marks.pending(true, from, to);
            if (in != null) {
                in.text = in.text.substring(0, from - in.offset) + text + in.text.substring(to - in.offset);
                if (in.text.isEmpty()) {
                    marks.revisions.remove(in);
                }
                touched.add(in);
            } else {
                boolean[] cut = new boolean[removed.length()];
                for (Revision r : new ArrayList<Revision>(marks.revisions)) {
                    int a = Math.max(from, r.offset), b = Math.min(to, r.offset + r.text.length());
                    if (r.state == 0 && r.inserted && a < b) {
                        r.text = r.text.substring(0, a - r.offset) + r.text.substring(b - r.offset);
                        java.util.Arrays.fill(cut, a - from, b - from, true);
                        if (r.text.isEmpty()) {
                            marks.revisions.remove(r);
                        } else if (r.offset >= from) {
                            r.offset = from + text.length();
                        }
                        touched.add(r);
                    }
                }
                StringBuilder kept = new StringBuilder();
                for (int k = 0; k < cut.length; k++) {
                    if (!cut[k]) {
                        kept.append(removed.charAt(k));
                    }
                }
                String gone = kept.toString();
                if (!gone.isEmpty()) {
                    Revision del = marks.pending(false, to, to);
                    if (del != null) {
                        del.text = gone + del.text;
                        del.offset = from;
                    } else if ((del = marks.pending(false, from, from)) != null) {
                        del.text += gone;
                    } else {
                        marks.revisions.add(del = new Revision(false, from, gone));
                    }
                    touched.add(del);
                }
                if (!text.isEmpty()) {
                    Revision added = new Revision(true, from, text);
                    marks.revisions.add(added);
                    touched.add(added);
                }
            }
        }
        marks.shift(touched, from, to, text.length() - removed.length());
    }

    /** The revision of the kind not reviewed yet whose span holds from..to (a deletion: taken out at from). */
    private Revision pending(boolean inserted, int from, int to) {
        for (Revision r : revisions) {
            if (r.state == 0 && r.inserted == inserted && r.offset <= from
                    && to <= r.offset + (inserted ? r.text.length() : 0)) {
                return r;
            }
        }
        return null;
    }

    private void shift(List<Revision> except, int from, int to, int delta) {
        for (Revision r : revisions) {
            if (except.contains(r)) {
                continue;
            }
            if (r.offset >= to) {
                r.offset += delta;
            } else if (r.offset > from) {
                r.offset = from;
            }
        }
    }

    /** Replaces from..to of the view's text by the text for a review step (not recorded). */
    private void edit(TextDocumentView view, Revision r, int from, int to, String text) {
        shift(java.util.Collections.singletonList(r), from, to, text.length() - (to - from));
        applying = true;
        try {
            view.insertText(text, from, to - from, null);
        } finally {
            applying = false;
        }
    }

    /** Takes the revision's change back (reject) or makes it again (undo of a reject). */
    private void toggle(TextDocumentView view, Revision r) {
        if (r.shown()) {
            edit(view, r, r.offset, r.offset + r.text.length(), "");
        } else {
            edit(view, r, r.offset, r.offset, r.text);
        }
    }

    private List<Revision> open() {
        List<Revision> open = new ArrayList<Revision>();
        for (Revision r : revisions) {
            if (r.state == 0) {
                open.add(r);
            }
        }
        open.sort((a, b) -> a.offset != b.offset ? a.offset - b.offset : Boolean.compare(a.inserted, b.inserted));
        return open;
    }

    /** Shows the revision next to the current one (step 1) or before it (-1), selecting its text; false when none. */
    private boolean go(TextDocumentView view, int step) {
        List<Revision> open = open();
        int i = current == null ? -1 : open.indexOf(current);
        if (i < 0) {
            i = step > 0 ? -1 : open.size();
            for (int k = 0; k < open.size() && current != null; k++) {
                if (open.get(k).offset < current.offset
                        || open.get(k).offset == current.offset && current.inserted && !open.get(k).inserted) {
                    i = step > 0 ? k : k + 1;
                }
            }
        }
        i += step;
        if (i < 0 || i >= open.size()) {
            return false;
        }
        current = open.get(i);
        view.setSelection(current.offset, current.offset + (current.shown() ? current.text.length() : 0));
        return true;
    }

    private void decide(TextDocumentView view, Revision r, boolean accept) {
        if (!accept) {
            toggle(view, r);
        }
        r.state = accept ? 1 : 2;
        decided.add(r);
    }

    /**
     * A step of the accept/reject dialog on the view's revisions (RevisionAcceptDialog mode 1):
     * 28 previous, 29 next (select it), 19 accept, 26 reject (the one shown, else the first; then the
     * next is shown), 20 accept all, 27 reject all, 23 undo the last decision. Accept, reject, accept
     * all and undo give whether a decision can be taken back; reject all gives that and whether
     * revisions are left to accept.
     */
    public static synchronized Object review(TextDocumentView view, int step) {
        TrackedChanges marks = MARKS.get(view);
        if (marks == null) {
            MARKS.put(view, marks = new TrackedChanges());
        }
        if (step == 28 || step == 29) {
            return Boolean.valueOf(marks.go(view, step == 29 ? 1 : -1));
        }
        if (step == 19 || step == 26) {
            if (marks.current == null || marks.current.state != 0) {
                marks.current = null;
                marks.go(view, 1);
            }
            if (marks.current != null) {
                Revision r = marks.current;
                marks.decide(view, r, step == 19);
                marks.go(view, 1);
            }
        } else if (step == 20 || step == 27) {
            List<Revision> open = marks.open();
            for (int i = open.size() - 1; i >= 0; i--) {
                marks.decide(view, open.get(i), step == 20);
            }
            marks.current = null;
            if (step == 27) {
                Vector<Boolean> result = new Vector<Boolean>();
                result.add(Boolean.valueOf(!marks.decided.isEmpty()));
                result.add(Boolean.valueOf(!marks.open().isEmpty()));
                return result;
            }
        } else if (step == 23 && !marks.decided.isEmpty()) {
            Revision r = marks.decided.remove(marks.decided.size() - 1);
            if (r.state == 2) {
                marks.toggle(view, r);
            }
            r.state = 0;
            marks.current = r;
            view.setSelection(r.offset, r.offset + (r.shown() ? r.text.length() : 0));
        }
        return Boolean.valueOf(!marks.decided.isEmpty());
    }

    /** The revisions not reviewed yet, as the view marks them: {offset, length of the inserted text (0 for a deletion)}. */
    public static synchronized List<int[]> marks(TextDocumentView view) {
        List<int[]> marks = new ArrayList<int[]>();
        TrackedChanges changes = MARKS.get(view);
        for (Revision r : changes == null ? new ArrayList<Revision>() : changes.open()) {
            marks.add(new int[] {r.offset, r.inserted ? r.text.length() : 0});
        }
        return marks;
    }

    /** The number of tracked changes of the view's document not reviewed yet. */
    public static synchronized int count(TextDocumentView view) {
        TrackedChanges marks = view == null ? null : MARKS.get(view);
        return marks == null ? 0 : marks.open().size();
    }

    /** The number of tracked changes of the active text document. */
    public static int countAll(AppSystem system) {
        return count(AppLookup.getActiveView(system));
    }
}
