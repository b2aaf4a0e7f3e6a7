/*
 * A menu button that ArrowButtonUI draws as an up or down arrow; it ignores key actions and forces
 * its count's low half to 1.
 */
package app.ui;

public class ArrowButton extends MenuButton
{
	boolean up;
	
	public ArrowButton(boolean up) {
		this.up=up;
		styleFlags=4;
	}
	
	@Override
	protected int handleKeyAction(int additional, int j, int keyCode, int keyCode2)
	{
		return 0;
	}
	
	@Override
	public int getCount()
	{
		return (super.getCount()&~0xFFFF|1);
	}

	@Override
	public void updateUI()
	{
		  setUI(new ArrowButtonUI());
	}
}
