package app.system;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Transferable wrapper for clipboard data.
 *
 */
public class ClipData implements Transferable
{
	/** flavors.<br>
	 * 
	 */
	DataFlavor[] flavors;

	/** payload resource.<br>
	 * 
	 */
	Resource payload;

	/** optional text for stringFlavor.<br>
	 * 
	 */
	String text;

	/** singleton instance.<br>
	 * 
	 */
	private static ClipData instance;

	/** first wrapped object.<br>
	 * 
	 */
	private Object first;

	/** second wrapped object.<br>
	 * 
	 */
	private Object second;

	/**
	 * Returns the shared transferable holding the two given objects.
	 */
	public static Transferable wrap(Object firstData, Object secondData)
	{
		ClipData cd = instance;
		if(firstData != null && cd == null)
		{
			// The shared instance is created only for non-null data. Before that, a null first
			// object returns null.
			cd = instance = new ClipData(null, null);
		}
		if(cd != null)
		{
			cd.first = firstData;
			cd.second = secondData;
			if(firstData != null)
			{
				// Passing a null first object keeps the previous flavors.
				cd.flavors = new DataFlavor[]{ DragDropHub.internalFlavor };
			}
		}
		return cd;
	}

	/**
	 * Releases the payload and clears all data.
	 */
	public void clear()
	{
		if(payload != null)
		{
			// The payload is released before the reference is dropped.
			payload.release();
		}
		payload = null;
		text = null;
		flavors = null;
		first = second = null;
	}

	/**
	 * Constructs transferable with raw resource.
	 */
	public ClipData(Resource r, DataFlavor[] f)
	{
		payload = r;
		flavors = f;
	}

	/**
	 * Constructs transferable with resource and plain text.
	 */
	public ClipData(Resource r, String text, DataFlavor[] f)
	{
		payload = r;
		flavors = f;
		this.text = text;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		if(!isDataFlavorSupported(flavor))
		{
			throw new UnsupportedFlavorException(flavor);
		}

		if(first != null)
		{
			// A wrapped pair is returned for every supported flavor, ahead of text and payload.
			ArrayList list = new ArrayList(2);
			list.add(first);
			list.add(second);
			return list;
		}

		// Matches DataFlavor.stringFlavor or any flavor equal to it.
		if(DataFlavor.stringFlavor.equals(flavor))
		{
			return text;
		}

		if(payload != null)
		{
			return payload;
		}
		// Without text or payload, the data comes from the shared transfer handler.
		return DragDropHub.transferHandler.getTransferData(this, flavor);
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		for(int i = 0; i < flavors.length; i++)
		{
			if(flavors[i].equals(flavor))
			{
				return true;
			}
		}
		return false;
	}
}
