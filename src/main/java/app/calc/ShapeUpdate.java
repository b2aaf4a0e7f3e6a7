/*
 * Undo/redo step that calls DrawUtil.registerListener for each stored ObjectState of the owner, at
 * that state's left and top.
 */
package app.calc;

import app.door.check.ObjectState;
import emo.doors.edit.ApplyRevertStep;
import emo.sheet.Cell2;

/**
 * 按对象状态数组重新注册监听的操作。
 */
class ShapeUpdate extends ApplyRevertStep {

    Cell2 owner; // 所属对象
    ObjectState[] shapes; // 状态数组
    boolean invert;

    ShapeUpdate(Cell2 owner, ObjectState[] shapes, boolean invert) {
        this.owner = owner;
        this.shapes = shapes;
        this.invert = invert;
    }

    private boolean apply(boolean dir) {
        super.undo();
        int len = this.shapes.length;

        for(int idx = 0; idx < len; ++idx) {
            ObjectState osc = this.shapes[idx];
            // Passes dir XOR invert: with invert false, undo passes true and redo passes false;
            // with invert true the two swap.
            DrawUtil.registerListener(this.owner, osc.getLeft(), osc.getTop(), osc, dir ^ this.invert);
        }

        return true;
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
