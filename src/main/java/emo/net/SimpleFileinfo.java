package emo.net;

import java.io.Serializable;

/**
 * A file of the net store as the store sends and receives it: name, path on the store, whether it
 * is a folder, size, time of the last change, type, and the content (when sent with it).
 */
public class SimpleFileinfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fileName;
	private String realPath;
	private boolean folder;
	private long size;
	private long modifiedTime;
	private int type;
	private byte[] data;

	public SimpleFileinfo() {
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getRealPath() {
		return realPath;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
		this.size = data != null ? data.length : 0;
	}

	public String toString() {
		return fileName != null ? fileName : "";
	}
}
