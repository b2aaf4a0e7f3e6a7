package emo.doors.model;

import java.util.ArrayList;

/**
 * The binary contents of a document (pictures, embedded data). addContent keeps a block and
 * gives its address; getContent gives back the block stored at that address.
 */
public class BinaryContentStore {

    private final ArrayList<byte[]> contents = new ArrayList<byte[]>();

    public BinaryContentStore() {
    }

    public synchronized long addContent(byte[] data) {
        contents.add(data);
        return contents.size() - 1;
    }

    public synchronized byte[] getContent(long address) {
        return address >= 0 && address < contents.size() ? contents.get((int) address) : null;
    }

    public synchronized int size() {
        return contents.size();
    }
}
