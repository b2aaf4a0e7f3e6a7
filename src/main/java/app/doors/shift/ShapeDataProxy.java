/*
 * Lets the object format dialog edit a copy of a shape's LinkValue data. editProperties clones the
 * LinkValue behind the solid object and opens the dialog with this proxy as its content. The
 * dialog's getter and setter calls are all forwarded to that clone. Only if the dialog is
 * confirmed does the clone replace the object's data, followed by a repaint. Before any clone
 * exists, the getters return fixed defaults and the setters do nothing.
 */
package app.doors.shift;

import app.editor.CellContent;
import app.editor.LinkValue;
import app.find.ObjectFormatDialog;
import app.sheet.util.EmbedHelper;

import emo.doors.DoorsObject;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.AppSystem;

import java.awt.Frame;

/**
 * Proxy for shape/annotation data properties.
 * <p>
 * Implements {@link CellContent} to expose visual properties
 * (visibility, opacity, rotation, etc.) of a {@link LinkValue} so they
 * can be edited through the object format dialog.
 * Property operations delegate to a copy of the edited {@link LinkValue}.
 * </p>
 *
 * @see app.editor.LinkValue
 */
public class ShapeDataProxy implements CellContent
{

	/**
	 * The clone under edit, shared by every accessor. It stays null until editProperties sees
	 * LinkValue data, and the shown code never resets it afterwards.
	 */
	private LinkValue target;

	public ShapeDataProxy()
	{
	}

	public void editProperties(Frame frame, ISolidObject sco)
	{
		// Only operate when the attached data is actually a LinkValue instance.
		if (sco.getDataByPointer() instanceof LinkValue)
		{

			// Editing a clone means that setter calls made while the dialog is open never touch
			// the live object. Cancelling therefore leaves the original data unchanged.
			this.target = (LinkValue) ((DoorsObject) sco.getDataByPointer()).clone();

			ObjectFormatDialog dialog = new ObjectFormatDialog(frame, this);

			dialog.show();

			if (dialog.isConfirmed())
			{
				// Here the edited clone replaces the original data object outright, rather than
				// having its values copied into it.
				sco.setDataByPointer((SolidContentInterface) this.target);

				EmbedHelper.repaintComponents(AppSystem.getInstance(frame));
			}
		}
	}

	public int getMargin()
	{
		return target == null ? 0 : target.getMargin();
	}

	public void setMargin(int pixel)
	{
		if(target != null)
			target.setMargin(pixel);
	}

	public int getPadding()
	{
		return target == null ? 0 : target.getPadding();
	}

	public void setPadding(int pixel)
	{
		if(target != null)
			target.setPadding(pixel);
	}

	public int getOffset()
	{
		return target == null ? 0 : target.getOffset();
	}

	public void setOffset(int pixel)
	{
		if(target != null)
			target.setOffset(pixel);
	}

	public int getGap()
	{
		return target == null ? 0 : target.getGap();
	}

	public void setGap(int pixel)
	{
		if(target != null)
			target.setGap(pixel);
	}

	public boolean isVisible()
	{
		return target == null ? false : target.isVisible();
	}

	public void setVisible(boolean visible)
	{
		if(target != null)
			target.setVisible(visible);
	}

	public float getScale()
	{
		return target == null ? 0 : target.getScale();
	}

	public void setScale(float scale)
	{
		if(target != null)
			target.setScale(scale);
	}

	public float getOpacity()
	{
		return target == null ? 0 : target.getOpacity();
	}

	public void setOpacity(float opacity)
	{
		if(target != null)
			target.setOpacity(opacity);
	}

	public float getRotation()
	{
		return target == null ? 0 : target.getRotation();
	}

	public void setRotation(float rotation)
	{
		if(target != null)
			target.setRotation(rotation);
	}

	public boolean isLocked()
	{
		return target == null ? false : target.isLocked();
	}

	public void setLocked(boolean locked)
	{
		if(target != null)
			target.setLocked(locked);
	}

	public int getL()
	{
		return target == null ? 0 : target.getLevel();
	}

	public void setL(int level)
	{
	}

	public boolean isEnabled()
	{
		// With no target this returns true, unlike the other boolean getters, which return false.
		return target == null ? true : target.isEnabled();
	}

	public void setEnabled(boolean enabled)
	{
		if(target != null)
			target.setEnabled(enabled);
	}

	public int getDepth()
	{
		return target == null ? 0 : target.getDepth();
	}

	public int getLayer()
	{
		return target == null ? 0 : target.getLayer();
	}
    
}
