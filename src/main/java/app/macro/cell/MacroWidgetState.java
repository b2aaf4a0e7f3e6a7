/*
 * Handles events for a MacroComponentWidget and holds the container that the widget currently
 * shows. attachContainer adopts an existing container, or creates, activates and registers a new
 * one. acceptsEvent filters mouse events by click count against the owner's scale. Press and
 * release fire the owner's opened and closed events.
 */
package app.macro.cell;

import emo.ss1.Sheet;
import app.editor2.SheetView;

import emo.eiobeans.com.MacroComponentContainer;
import emo.interfaces.macro.MacroComponent;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public class MacroWidgetState implements Cloneable {
	protected MacroComponent container;
	protected MacroComponentWidget owner;
	protected int componentType;
	
	public MacroWidgetState(MacroComponentWidget owner, int componentType) {
		this.owner = owner;
		this.componentType = componentType;
		this.container = owner.macroComponent;
	}
	
	/**
	 * The copy is shallow, so both copies share the same owner and container. If cloning fails,
	 * the same instance is returned.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return this;
	}

	public Object getContainer() {
		return container;
	}
	
	void attachContainer(SheetView view, Sheet model, int row, int col, MacroComponent existing) {
		container = existing;
		if(container==null) {
			// The new container is written to the owner's field as well, so the widget and this
			// state refer to the same component.
			container = owner.macroComponent = new MacroComponentContainer(model, row, col, componentType);
			view.getEditState().activeComponent = owner.macroComponent;
			((MacroComponentManager) model.getMacroRegistry()).registerMacro(owner.macroComponent);
		}
	}
	
	public boolean acceptsEvent(EventObject evt) {
		if(evt instanceof MouseEvent) {
			MouseEvent me = (MouseEvent) evt;
			// With a scale of 1, a single click passes and so does every later click count. Events
			// that are not mouse events are always accepted.
			return me.getClickCount()>=owner.scale;
		}
		return true;
	}
	
	public boolean handlePress() {
		// Always reports success after firing the opened event.
		owner.fireOpened();
		return true;
	}
	
	public void handleRelease() {
		owner.fireClosed();
	}
	
}
