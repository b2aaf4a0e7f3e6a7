package emo.system.link.model;

import app.system.AppSystem;

import java.util.Vector;

/**
 * A store entry of linked objects: the window, the sheet and target row of the objects, the
 * columns (Integer) of the linked objects, the link id, the kind and the mode (-1 keeps the
 * link value in the object's cell sheet, other modes on the object itself).
 */
public class LinkedObjectsEntry implements LinkItem {

    private AppSystem app;
    private Vector ranges = new Vector();
    private String linkId;
    private int sheetId = -1;
    private int targetRow = -1;
    private int kind;
    private int mode = -1;
    private String sheetName = "";

    public LinkedObjectsEntry() {
    }

    public LinkedObjectsEntry(AppSystem app, int sheetId, int targetRow, int mode) {
        this.app = app;
        this.sheetId = sheetId;
        this.targetRow = targetRow;
        this.mode = mode;
    }

    public AppSystem getApp() {
        return app;
    }

    public void setApp(AppSystem app) {
        this.app = app;
    }

    /** The columns (Integer) of the linked objects in the target row. */
    public Vector getRanges() {
        return ranges;
    }

    public void setRanges(Vector ranges) {
        this.ranges = ranges;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public int getSheetId() {
        return sheetId;
    }

    public void setSheetId(int sheetId) {
        this.sheetId = sheetId;
    }

    public int getTargetRow() {
        return targetRow;
    }

    public void setTargetRow(int targetRow) {
        this.targetRow = targetRow;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String name) {
        this.sheetName = name;
    }
}
