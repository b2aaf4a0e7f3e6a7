/*
 * Makes deep copies by writing an object to an in-memory Java serialization stream and reading it
 * back. A null or non-ScriptObject value is simply round-tripped. A ScriptObject chain is written
 * with every node's tag set to null, so no tag goes into the bytes. The finally block puts each
 * tag back in chain order, even if writing fails. The copied head then gets the source head's tag
 * and is wrapped with the source key by MacroFactory.createMacroBean.
 */
package app.style2;

import emo.interfaces.macro.ScriptObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class MacroCloner {
    public Object deepCopy(Object object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream outputStream = new ObjectOutputStream(bytes);
        if (object == null || !(object instanceof ScriptObject)) {
            outputStream.writeObject(object);
            outputStream.close();
            ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            Object copy = inputStream.readObject();
            inputStream.close();
            return copy;
        }
        ScriptObject source = (ScriptObject) object;
        String key = source.getKey();
        // detach the tags of the whole chain while serializing, then put them back
        Vector treeTags = new Vector();
        // Tags are stored by chain position, with the head at 0, so the restore loop must walk
        // getNext in the same order for each node to get its own tag back.
        treeTags.add(source.getTag());
        ScriptObject node = source.getNext();
        source.setTag(null);
        while (node != null) {
            treeTags.add(node.getTag());
            node.setTag(null);
            node = node.getNext();
        }
        try {
            outputStream.writeObject(object);
            outputStream.close();
        } finally {
            source.setTag(treeTags.get(0));
            int count = 1;
            node = source.getNext();
            while (node != null) {
                node.setTag(treeTags.get(count));
                node = node.getNext();
                count++;
            }
        }
        ObjectInputStream copyStream = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        ScriptObject objectCopy = (ScriptObject) copyStream.readObject();
        copyStream.close();
        // Only the copied head gets a tag here; later nodes of the copy keep whatever
        // deserialization gave them.
        objectCopy.setTag(treeTags.get(0));
        return MacroFactory.createMacroBean(key, objectCopy);
    }
}
