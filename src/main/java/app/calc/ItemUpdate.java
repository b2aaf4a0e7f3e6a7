/*
 * Undo/redo step that re-registers listeners for each element of its owner through
 * DrawUtil.registerListener, walking the elements from last to first; when the owner has no
 * elements it simply returns true.
 */
package app.calc;

import app.editor.ElementContext;
import emo.doors.edit.ApplyRevertStep;
import emo.sheet.Cell2;

/**
 * 按所属对象的元素重新注册监听的操作。
 */
class ItemUpdate extends ApplyRevertStep {

    Cell2 owner; // 所属对象

    ItemUpdate(Cell2 owner) {
        this.owner = owner;
    }

    private boolean apply(boolean forward) {
        super.undo();
        ElementContext[] elements = this.owner.getElements();
        if(elements == null) {
            return true;
        } else {
            // Because the flag is inverted here, undo passes false and redo passes true.
            forward = !forward;

            for(int i = elements.length - 1; i >= 0; --i) {
                ElementContext element = elements[i];
                int left = element.getLeft();
                int top = element.getTop();
                DrawUtil.registerListener(this.owner, left, top, element, forward);
            }

            return true;
        }
    }

    @Override
    public boolean undo() {
        return this.apply(true);
    }

    @Override
    public boolean redo() {
        return this.apply(false);
    }
}
