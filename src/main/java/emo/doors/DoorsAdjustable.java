/*
 * Declares the hooks a document object implements to be adjusted after open, before and after
 * save, before a move between two change logs and on clear. Other hooks give its size, read and
 * write its content on a DataStream, and hold a compatible index. The interface itself fixes no
 * order of calls.
 */
package emo.doors;

import app.dialog3.DataStream;
import java.io.IOException;

/**
 * A document object that adjusts itself when its document is opened or saved.
 */
public interface DoorsAdjustable {

    void adjustAfterOpen(ChangeLog log, int mode, int index);

    void adjustBeforeSave(ChangeLog log, int mode, int type);

    void adjustAfterSave(ChangeLog log, int mode, int index);

    void prepareMove(ChangeLog source, int sourceIndex, ChangeLog target, int targetIndex, int mode, int type);

    void clear(ChangeLog log, int mode, int index);

    long getDoorsObjectSize(int mode);

    long readContent(DataStream stream, long size, ChangeLog log, int mode, int type) throws IOException;

    long writeContent(DataStream stream, ChangeLog log, int mode, int type) throws IOException;

    long getCompatibleIndex();

    void setCompatibleIndex(long index);

    long adjustDOORSAddress(int splitRow, int splitCol, int leadRow, int leadCol, long flag);
}
