package app.system;

import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;

/**
 * Drop target that auto-scrolls through a drag and drop handler.
 * 
 * 
 */
public class AutoScrollDropTarget extends DropTarget
{

	/** dnd handler.<br>
	 * 
	 */
	DragDropHandler handler;

	/** auto scroller.<br>
	 * 
	 */
	AutoScroller autoscroll;

	/**Constructs a AutoScrollDropTarget
	 * 
	 */
	public AutoScrollDropTarget(JComponent comp, DropTargetListener dtl, DragDropHandler handler)
	{

		super(comp, dtl);
		this.handler = handler; 
	}
	
	public Insets autoscrollInsets()
	{
		// With no insets, there is no autoscroll region outside the target.
		if(handler.isOverTarget())
		{
			return handler.getDropInsets();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * update drag location.<br>
	 */
	public void updateLocation(Point location)
	{
		handler.setDropLocation(location);
	}

	/**
	 * create an auto scroller.<br>
	 */
	protected AutoScroller createAutoscroll(DragDropHandler handler, Point location)
	{
		return new AutoScroller(handler, location);
	}
	
	/**
	 * invoked when a drag operation has been initialized.<br>
	 */
	@Override
	protected void initializeAutoscrolling(Point point)
	{

		// Autoscrolling starts only while the handler reports the drag is over its target.
		if(!handler.isOverTarget())
		{
			return;
		}
		if(autoscroll == null)
		{
			autoscroll = createAutoscroll(handler, point);
		}
		else
		{
			// An existing scroller is stopped before it is replaced, so only one ever runs.
			clearAutoscroll();
			autoscroll = createAutoscroll(handler, point);
		}
		
	}
	
	/**
	 * update an already in-progress drag operation.<br>
	 */
	@Override
	protected void updateAutoscroll(Point point)
	{

		// Updates are ignored once the scroller has been cleared or never started.
		if(autoscroll != null)
		{
			autoscroll.update(point);
		}
	}
	
	/**
	 * stop and drop the auto scroller.<br>
	 */
	@Override
	public void clearAutoscroll()
	{
		if(autoscroll != null)
		{
			autoscroll.stop();
			// Clearing the scroller lets a later drag create a fresh one.
			autoscroll = null;
		}
	}
}
