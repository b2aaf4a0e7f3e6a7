/*
 * Acts as the cell editor for a macro form component. attach binds the widget to a sheet cell,
 * adopting a component passed in or keeping the one it already holds. It then sizes and positions
 * the component from the given bounds and hands the cell to MacroWidgetState. commitEdit registers
 * a widget-owned component at that cell and fires the opened event, and endEdit fires the closed
 * event. attach must run first because it sets the sheet, row and column.
 */
package app.macro.cell;

import app.editor.CommandReceiver;
import app.editor.CellEditor;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import emo.text.input.ListenerHost;
import app.solid.image.style.BorderStyle;
import app.sheet.util.SheetUtil;

import emo.eiobeans.IBean;
import emo.eiobeans.com.MacroComponentContainer;
import emo.interfaces.macro.MacroComponent;
import app.system.AppSystem;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;

public class MacroComponentWidget extends ListenerHost implements CellEditor {

	private Sheet model;
	private int col, row;
	/**
	 * True when attach received no existing component. In that case the widget's own component is
	 * new and must be inserted into the registry on commit.
	 */
	private boolean ownsComponent = true;
	
	/**
	 * The fewest mouse clicks that MacroWidgetState.acceptsEvent accepts.
	 */
	protected int scale = 1;
	protected MacroWidgetState eventHandler;
	MacroComponent macroComponent;
	
	public MacroComponentWidget(MacroComponent macroComponent) {
		this.macroComponent = macroComponent;
		eventHandler = new MacroWidgetState(this, macroComponent.getComponentType());
		
	}

	public Object getHandlerTarget() {
		return eventHandler.getContainer();
	}
	
	public boolean commitEdit() {
		if(ownsComponent) {
			// Runs only for widget-owned components. Components adopted from the cell are already
			// in the registry.
			model.getMacroRegistry().insertMacro(model, col, row, macroComponent);
		}
		return eventHandler.handlePress();
	}

	public void endEdit(AppSystem appsys) {
		eventHandler.handleRelease();
	}
	
	public Component attach(CommandReceiver commander, Object macro, boolean passive, int model_index, int col, int row, Rectangle bounds) {
		
		if (macro instanceof MacroComponent) {
			macroComponent = (MacroComponent) macro;
		} else {
			// A non-component argument is treated as absent, which marks the widget as the owner.
			macro = null;
		}

		ownsComponent = macro==null;
		this.col = col;
		this.row = row;
		this.model = ((SheetView) commander).getSheet();

		if (ownsComponent) {
			IWorkbook model = this.model.getWorkbook();
			// For an owned component, the font size is the workbook size times the zoom times the
			// smaller of the two scales, truncated. For example, 10 × 1.5 × min(1.0, 0.8) = 12.
			macroComponent.getComponent().setFont(
					SheetUtil.getCachedFont(model.getFontName(), model.getFont().getStyle(),
							(int) (model.getFontSize() * this.model.getZoom() * Math.min(this.model
									.getScaleX(), this.model.getScaleY()))));
		}

		Component component = macroComponent.getComponent();
		if(component instanceof IBean) {
			// The component's listener is removed before the position, size and zoom font are set
			// and reinstalled afterwards.
			macroComponent.removeListener();
			((IBean)component).setLeft(bounds.x);
			((IBean)component).setTop(bounds.y);
			((IBean)component).setWidth(bounds.width);
			((IBean)component).setHeight(bounds.height);
			Font font = macroComponent.getZoomFont();
			if(font!=null)
				((IBean)component).setFont(font);
			macroComponent.installListener();
		}
		// Passes null for an owned component, which makes the state create and register a new
		// container.
		eventHandler.attachContainer((SheetView) commander, this.model, col, row, (MacroComponentContainer) macro);
		return component;
	}

	public void setBorderStyle(BorderStyle style) {
	}

	@Override
	public void dispatch(BorderStyle visitor) {
		setBorderStyle(visitor);
	}

	public Component getComponent() {
		return macroComponent.getComponent();
	}

	/**
	 * Clears all references, so the widget cannot be attached or committed again afterwards.
	 */
	@Override
	public void dispose() {
		model = null;
		macroComponent = null;
		eventHandler = null;
	}

	/**
	 * Always returns null, and getStamp always returns 0.
	 */
	public TextDocumentView getSheetData() {
		return null;
	}

	public long getStamp() {
		return 0;
	}
}
