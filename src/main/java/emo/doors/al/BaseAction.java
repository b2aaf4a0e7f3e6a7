package emo.doors.al;

import emo.doors.undo.UndoableEdit;

/**
 * Base of the undo steps of document-level actions (layout, styles, page settings, links).
 */
public class BaseAction extends UndoableEdit {
}
