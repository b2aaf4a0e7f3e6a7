/*
 * Reads or skips length-prefixed records and copies content bytes into and out of a document's
 * BinaryContentStore, which decodeContent creates on first use; the long address it returns is
 * what encodeContent later takes to fetch the same bytes.
 */
package emo.doors.model;

import app.dialog3.DataStream;
import app.ui.ColumnInfo;
import emo.doors.DoorsDocument;

import java.io.IOException;

/**
 * DoorsObject 对象保存关于方法
 */
public class DoorsContentUtil {

    /**
     * 通过读入流跳过本段数据
     */
    public static Object skipContent(DataStream stream) throws IOException {
        int size = stream.readInt();
        if (size > 0) {
            // The buffer is capped at 8192 bytes, so a 20000-byte block is read as 8192, 8192 and
            // 3616; a size of zero or below reads nothing.
            byte[] data = new byte[Math.min(size, 8192)];
            int remaining = size;
            while (remaining > 0) {
                int n = Math.min(remaining, data.length);
                stream.readBytes(data, 0, n);
                remaining -= n;
            }
        }
        return null;
    }

    /**
     * 获得下一结构开始点的位置
     */
    public static int nextRecordOffset(byte[] bytes, int start) {
        int size = ColumnInfo.readInt(bytes, start + 4);
        // An 8-byte header holds the size at start+4: start 100 with size 20 gives 128, and a
        // negative size gives 108.
        return start + 8 + (size > 0 ? size : 0);
    }

    /**
     * 解析内容数据，返回内容偏移
     */
    public static long decodeContent(DoorsDocument doc, byte[] bytes, int start,
            int end) {
        byte[] data = new byte[end - start];
        System.arraycopy(bytes, start, data, 0, end - start);

        if (doc.dataSource == null) {
            doc.dataSource = new BinaryContentStore();
        }
        return doc.dataSource.addContent(data);
    }

    /**
     * 返回数据源地址所指向的数据
     */
    public static byte[] encodeContent(DoorsDocument doc, long address) {
        if (doc.dataSource != null) {
            byte[] content = doc.dataSource.getContent(address);
            return content;
        }
        return null;
    }
}
