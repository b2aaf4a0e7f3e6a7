package emo.commonkit.image;

import app.solid.image.SolidPictureContent;
import emo.doors.undo.UndoableEdit;
import emo.interfaces.graphics.ISolidObject;

/**
 * Undo step of one picture setting of an object's picture content: the file path (-300) or a
 * crop side (16183 top, 16184 bottom, 16185 left, 16186 right). Undo puts the old value back,
 * redo the new one.
 */
public class PictureSettingEdit extends UndoableEdit {
	private ISolidObject object;
	private int attr;
	private Object oldValue;
	private Object newValue;

	public PictureSettingEdit(ISolidObject object, int attr, Object oldValue, Object newValue) {
		this.object = object;
		this.attr = attr;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		apply(oldValue);
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		apply(newValue);
		return true;
	}

	private void apply(Object value) {
		Object content = object == null ? null : object.getDataByPointer();
		if (!(content instanceof SolidPictureContent)) {
			return;
		}
		SolidPictureContent pic = (SolidPictureContent) content;
		float v = value instanceof Number ? ((Number) value).floatValue() : 0f;
		switch (attr) {
		case -300:
			pic.setImagePath((String) value);
			break;
		case 16183:
			pic.setCropTop(v);
			break;
		case 16184:
			pic.setCropBottom(v);
			break;
		case 16185:
			pic.setCropLeft(v);
			break;
		case 16186:
			pic.setCropRight(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void dispose() {
		object = null;
		oldValue = null;
		newValue = null;
	}
}
