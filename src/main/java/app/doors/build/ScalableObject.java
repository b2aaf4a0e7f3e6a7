/*
 * Carries a kind code and a float array as a door object. getBytes writes the base object's bytes,
 * then the kind as 4 bytes, then the values. It divides the scaled values before writing and
 * multiplies them back afterwards; adjustAfterOpen applies the same multiplication to values just
 * read.
 */
package app.doors.build;

import app.sheet.util.LengthUnits;
import emo.doors.ChangeLog;
import emo.doors.model.ByteWriter;

/**
 * For kinds below 7, values are held multiplied by LengthUnits.scaleFactor in memory and stored
 * divided by it.
 */
public class ScalableObject extends emo.doors.BaseDoorsObject
{
	public int kind;
	public float[] values;

	public ScalableObject() {}

	public ScalableObject(int kind, float[] values)
	{
		this.kind = kind;
		this.values = values;
	}

	public int getAttrType()
	{
		return 0;
	}

	public int getInternalType()
	{
		return 1114112;
	}

	public int getDoorsObjectType()
	{
		return 1114112;
	}

	public void adjustBeforeSave(ChangeLog cl, int row, int col)
	{
		for (int i = 0; i < this.values.length; i++) {
			// Kind 1 leaves indices 4 and 5 unscaled. For example, six values of kind 1 scale only
			// indices 0 to 3, and kinds 7 and up scale nothing.
			if ((this.kind < 7) && ((this.kind != 1) || ((i != 4) && (i != 5))))
				this.values[i] /= LengthUnits.scaleFactor;
		}
	}

	public void adjustAfterSave(ChangeLog cl, int row, int col) {
		for (int i = 0; i < this.values.length; i++) {
			if ((this.kind < 7) && ((this.kind != 1) || ((i != 4) && (i != 5))))
				this.values[i] *= LengthUnits.scaleFactor;
		}
	}

	public void adjustAfterOpen(ChangeLog cl, int row, int col) {
		for (int i = 0; i < this.values.length; i++) {
			if ((this.kind < 7) && ((this.kind != 1) || ((i != 4) && (i != 5))))
				this.values[i] *= LengthUnits.scaleFactor;
		}
	}

	@Override
	public Object clone()
	{
		ScalableObject sclo = (ScalableObject)super.clone();

		sclo.kind = this.kind;
		// The values array is copied element by element, so adjust calls on the clone do not
		// change the original.
		sclo.values = new float[this.values.length];
		for (int i = 0; i < this.values.length; i++)
			sclo.values[i] = this.values[i];
		return sclo;
	}

	@Override
	public byte[] getBytes(ChangeLog changeLog, int options)
	{
		adjustBeforeSave(changeLog, -1, -1);

		ByteWriter data = new ByteWriter();
		byte[] valBytes = super.getBytes(changeLog, options);
		if (valBytes != null) {
			data.write(valBytes);
		}
		data.skip(4);
		emo.doors.model.ByteConverter.writeInt(data.buffer, data.size - 4, this.kind);
		valBytes = emo.doors.model.ByteConverter.toBytes(this.values);
		if (valBytes != null) {
			data.write(valBytes);
		}
		adjustAfterSave(changeLog, -1, -1);

		return data.toByteArray();
	}

	public void clearValues()
	{
		this.values = null;
	}
}
