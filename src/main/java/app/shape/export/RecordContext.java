package app.shape.export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state shared by the shapes of one document while their records are written
 * (ShapeRecordWriter): the running shape (text) id, the picture ids, the stream positions still
 * to be patched with the ids of linked text boxes, and the picture records queued for the end.
 * The writer of the document sets the fields that tell where the shapes stand (in a table, in a
 * group) before each shape.
 */
public class RecordContext {

	private int shapeId;
	private int lastId;
	private int reservedId = -1;
	private final Map<Integer, Integer> offsets = new HashMap<Integer, Integer>();
	private final Map<Integer, String> links = new HashMap<Integer, String>();
	private final List<Object> textList = new ArrayList<Object>();

	/** The number the data pointers of the shapes are counted from. */
	public int dataBase;
	/** The id of the placeholder the shapes written take their place from, 0 for none. */
	public int placeholderId;
	/** Whether the shapes' text may be written (rendered). */
	public boolean textAllowed = true;
	/** Whether the shape written is a child of a group. */
	public boolean groupChild;
	/** Whether the shape written stands in a table. */
	public boolean withinTable;

	public int getShapeId() {
		return shapeId;
	}

	public void setShapeId(int shapeId) {
		this.shapeId = shapeId;
	}

	/** The last picture id given out (reserveId). */
	public int peekId() {
		return lastId;
	}

	/** Takes id as the picture id of the shape written; the next ids count on from it. */
	public void reserveId(int id) {
		reservedId = id;
		lastId = Math.max(lastId, id);
	}

	/** The picture id reserved for the shape written, -1 for none. */
	public int getReservedId() {
		return reservedId;
	}

	/** Notes the stream position where the text id of the shape of the column is to be written. */
	public void registerOffset(int column, int position) {
		offsets.put(Integer.valueOf(column), Integer.valueOf(position));
	}

	/** Notes the stream position (as text) where the id of the next text box (of the column) goes. */
	public void registerLink(int column, String position) {
		links.put(Integer.valueOf(column), position);
	}

	public int getDataBase() {
		return dataBase;
	}

	public int getPlaceholderId() {
		return placeholderId;
	}

	public boolean isTextAllowed() {
		return textAllowed;
	}

	public boolean isGroupChild() {
		return groupChild;
	}

	public boolean isWithinTable() {
		return withinTable;
	}

	/** The picture records queued to be written after the shapes. */
	public List<Object> getTextList() {
		return textList;
	}
}
