package app.dialog.print.model;

/** Layout, orientation and duplex state of a format item (app.print.setup.PrintLayoutController). */
public interface LayoutController extends app.view.draw.items.ObjectView {
	PageSetup getSettings();
	LayoutListView getLayoutList();
	boolean isLocked();
	boolean isDuplexOn();
	boolean isPortrait();
	void applyLayout(int aIndex);
	void setReserved(boolean aState);
	void setPortrait(boolean aState);
	void setDuplex(boolean aState);
}
