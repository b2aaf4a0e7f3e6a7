package emo.doors.model;

import app.dialog3.DataStream;
import emo.doors.ChangeLog;
import emo.doors.DoorsObject;
import emo.doors.AppDocument;

import java.io.IOException;

/**
 * 这个类的功能是当找不到指定的对象的时候，保存这段数据，一边保存文件的时候数据不至丢失
 */
public class r implements DoorsObject {

    /**
     * 数据
     */
    byte[] data;

    @Override
    public Object clone() {
        return null;
    }

    public DoorsObject clone(ChangeLog cl, int a, ChangeLog cl2, int b, int c) {
        return null;
    }

    public void clear(ChangeLog cl, int a, int b) {

    }

    public void prepareMove(ChangeLog cl, int a, ChangeLog cl2, int b, int c,
            int d) {

    }

    public int getDoorsObjectType() {
        return 65535;
    }

    public int getInternalType() {
        return 65535;
    }

    public long getDoorsObjectSize(int a) {
        return 0;
    }

    public byte[] getBytes(ChangeLog cl, int a) {
        return null;
    }

    public void adjustBeforeSave(ChangeLog cl, int a, int b) {

    }

    public void adjustAfterSave(ChangeLog cl, int a, int b) {

    }

    public void adjustAfterOpen(ChangeLog cl, int a, int b) {

    }

    public long readContent(DataStream ds, long a, ChangeLog cl, int b, int c)
            throws IOException {
        byte[] buffer = ds.getBuffer();
        if (a < 0 || buffer == null || a > buffer.length) {
            throw new IOException("invalid content length: " + a);
        }
        data = new byte[(int)a];
        System.arraycopy(buffer, 0, data, 0, (int)a);
        return 0;
    }

    public long writeContent(DataStream ds, ChangeLog cl, int a, int b)
            throws IOException {
        ds.writeBytes(data, 0, data.length);
        return 0;
    }

    public long getCompatibleIndex() {
        return -10000L;
    }

    public void setCompatibleIndex(long a) {
    }

    public long adjustDOORSAddress(int a, int b, int c, int d, long address) {
        return 0;
    }

    /**
     * 没有什么用
     */
    public void adjustAttribute(ChangeLog cl, int a, AppDocument d, int b) {
    }

    public int getAttrType() {
        return 0;
    }

    public int getSharedAttrIndex() {
        return 0;
    }

}
