package app.dialog3;

import java.io.IOException;

/**
 * 写入内容接口。
 */
public interface ContentWriter {

    /**
     * 写入内容。
     * 
     * @param stream
     *            数据流对象。
     * @exception IOException
     *                操作过程中发生的I/O异常。
     */
    public abstract void writeContent(DataStream stream) throws IOException;
}
