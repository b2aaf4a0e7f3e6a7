package app.shape.export;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.core.io.RandomWriter;
import app.shape.doc.layout.LayoutContext;
import app.system.ErrorLog;
import emo.doors.ObjectRef;
import app.system.IconLoader;

/**
 * Writes the program's images out for the sheet shape converter: the icon a media clip or an
 * embedded object shows is put in a picture file (SheetShapeConverter).
 * <p>
 * An instance builds the picture record of a shape's fill (ShapeRecordWriter, ShapeWriter): the
 * picture file, stored picture or built-in picture index it names. Stand-in for the maker's
 * picture record: the record is the kind (16 bits), the output type and the inline flag (a byte
 * each), the picture id the shape reserved (32 bits), then the file path or name as UTF-16LE with
 * a 0 end mark, or the index (32 bits).
 */
public final class TextRecordWriter {

	private final RecordContext context;
	/** The layout the shape is written from; pictures of locked placeholders are written the same. */
	private LayoutContext layout;
	private final RandomWriter data = new RandomWriter();
	private String outputPath = "";

	/** A picture record writer whose picture ids come from context (null: none reserved). */
	public TextRecordWriter(RecordContext context) {
		this.context = context;
	}

	public void setContext(LayoutContext layout) {
		this.layout = layout;
	}

	private void header(int kind, byte outputType, boolean inline) {
		data.writeType(kind);
		data.writeByte(outputType);
		data.writeByte(inline ? 1 : 0);
		data.writeInt(context == null ? -1 : context.getReservedId());
	}

	/** Writes the picture in the file at path (kind 1 a picture file); it becomes the output path. */
	public void write(String path, byte outputType, int kind, boolean inline) {
		header(kind, outputType, inline);
		if (path != null) {
			data.writeUnicode(path);
			outputPath = path;
		}
		data.writeShort(0);
	}

	/** Writes the stored picture ref leads to (kind 5), by its file path when it has one, else by name. */
	public void writeRef(ObjectRef ref, byte outputType, int kind, boolean inline) {
		Object target = ref == null ? null : ref.getTarget();
		if (target instanceof File || target instanceof String) {
			write(target.toString(), outputType, kind, inline);
		} else {
			header(kind, outputType, inline);
			if (ref != null && ref.getName() != null) {
				data.writeUnicode(ref.getName());
			}
			data.writeShort(0);
		}
	}

	/** Writes a built-in picture by its index (kind 2); it has no file, the output path stays empty. */
	public void writeIndex(int index, byte outputType, int kind, boolean inline) {
		header(kind, outputType, inline);
		data.writeInt(index);
	}

	/** Writes a built-in pattern by its index (kind 3). */
	public void writeStyleIndex(int index, byte outputType, boolean inline) {
		writeIndex(index, outputType, 3, inline);
	}

	/** Copies the record into out; with header, its byte count goes first (32 bits). */
	public void writeTo(RandomWriter out, boolean header) {
		byte[] bytes = data.toByteArray();
		if (header) {
			out.writeInt(bytes.length);
		}
		out.write(bytes);
	}

	/** The record's bytes. */
	public byte[] getRecord() {
		return data.toByteArray();
	}

	/** The file of the picture written, empty when it has none. */
	public String getOutputPath() {
		return outputPath;
	}

	/** Writes the program image of the id as a PNG file at path; false when it could not be written. */
	public static boolean exportIcon(int id, String path) {
		if (path == null) {
			return false;
		}
		BufferedImage image = IconLoader.getImage(id);
		try {
			return image != null && ImageIO.write(image, "png", new File(path));
		} catch (IOException e) {
			ErrorLog.log(e);
			return false;
		}
	}
}
