/*
 * Undo edit that switches one or two record maps, each kept under a name and index, between an old
 * and a new state through DoorCache.writeRecords. Around each write, DrawUtil.refreshShapes runs
 * with false for the outgoing map before it and with true for the incoming map after it. The first
 * target always gets these refreshes, the second only when refreshSecond is set. Undo writes the
 * old maps back and redo reapplies the new ones, first target before second.
 */
package app.door.check;

import app.calc.DrawUtil;
import app.system.AppSystem;

import java.util.HashMap;

class SheetStateCommand extends emo.doors.undo.BaseEdit {

    private String firstName;
    private String secondName;
    private int firstIndex;
    private int secondIndex;
    private HashMap firstOld;
    private HashMap firstNew;
    private HashMap secondOld;
    private HashMap secondNew;
    private boolean hasFirst;
    private boolean hasSecond;
    private boolean refreshSecond;
    AppSystem sheet;

    /**
     * Records only a first target and applies nothing while constructing; the new state is written
     * on the first redo.
     */
    SheetStateCommand(AppSystem system, String name, int index, HashMap oldState, HashMap newState) {
        this(system, name, index, oldState, newState, true, false);
    }


    /**
     * first chooses which slot the single state fills. A first slot is only stored; a second slot
     * is written at once, with refresh deciding whether shapes are refreshed around that write.
     */
    SheetStateCommand(AppSystem system, String name, int index, HashMap oldState, HashMap newState, boolean first, boolean refresh) {
        this.sheet = system;
        if (first) {
            this.hasFirst = true;
            this.firstName = name;
            this.firstIndex = index;
            this.firstOld = oldState;
            this.firstNew = newState;
        } else {
            this.hasSecond = true;
            this.refreshSecond = refresh;
            this.secondName = name;
            this.secondIndex = index;
            this.secondOld = oldState;
            this.secondNew = newState;
            if (this.refreshSecond) {
                DrawUtil.refreshShapes(system, this.secondName, this.secondIndex, this.secondOld, false);
            }
            DoorCache.writeRecords(system, this.secondName, this.secondIndex, this.secondNew, 0);
            if (this.refreshSecond) {
                DrawUtil.refreshShapes(system, this.secondName, this.secondIndex, this.secondNew, true);
            }
        }
    }


    /**
     * Takes both targets and applies both new states immediately through applyStates.
     */
    SheetStateCommand(AppSystem system, String name, int index, HashMap oldState, HashMap newState, String name2, int index2, HashMap oldState2, HashMap newState2, boolean refresh) {
        this.sheet = system;
        this.hasFirst = true;
        this.hasSecond = true;
        this.refreshSecond = refresh;
        this.firstName = name;
        this.firstIndex = index;
        this.secondName = name2;
        this.secondIndex = index2;
        this.firstOld = oldState;
        this.firstNew = newState;
        this.secondOld = oldState2;
        this.secondNew = newState2;
        this.applyStates();
    }

    /**
     * Shared by the two-target constructor and redo, so both write the new maps in the same order.
     */
    private void applyStates() {
        if (this.hasFirst) {
            DrawUtil.refreshShapes(this.sheet, this.firstName, this.firstIndex, this.firstOld, false);
            DoorCache.writeRecords(this.sheet, this.firstName, this.firstIndex, this.firstNew, 0);
            DrawUtil.refreshShapes(this.sheet, this.firstName, this.firstIndex, this.firstNew, true);
        }
        if (this.hasSecond) {
            if (this.refreshSecond) {
                DrawUtil.refreshShapes(this.sheet, this.secondName, this.secondIndex, this.secondOld, false);
            }
            DoorCache.writeRecords(this.sheet, this.secondName, this.secondIndex, this.secondNew, 0);
            if (this.refreshSecond) {
                DrawUtil.refreshShapes(this.sheet, this.secondName, this.secondIndex, this.secondNew, true);
            }
        }
    }

    @Override
    public boolean undo() {
        // Mirrors applyStates with the maps swapped: the new map is refreshed out, the old map is
        // written and then refreshed in, first target before second.
        super.undo();
        if (this.hasFirst) {
            DrawUtil.refreshShapes(this.sheet, this.firstName, this.firstIndex, this.firstNew, false);
            DoorCache.writeRecords(this.sheet, this.firstName, this.firstIndex, this.firstOld, 0);
            DrawUtil.refreshShapes(this.sheet, this.firstName, this.firstIndex, this.firstOld, true);
        }
        if (this.hasSecond) {
            if (this.refreshSecond) {
                DrawUtil.refreshShapes(this.sheet, this.secondName, this.secondIndex, this.secondNew, false);
            }
            DoorCache.writeRecords(this.sheet, this.secondName, this.secondIndex, this.secondOld, 0);
            if (this.refreshSecond) {
                DrawUtil.refreshShapes(this.sheet, this.secondName, this.secondIndex, this.secondOld, true);
            }
        }
        return true;
    }

    @Override
    public boolean redo() {
        super.redo();
        this.applyStates();
        return true;
    }
}
