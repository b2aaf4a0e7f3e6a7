package emo.dialog.clipart;

import app.ui.PushButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

/**
 * 该类用于处理插入剪贴画对话框的键盘焦点处理
 */
class ClipArtFocusPolicy extends FocusTraversalPolicy
{
	/**
	 * Each lookup reads the owner's fields at the moment of the key press. The order therefore
	 * depends on which toolbar items are enabled and on whether currentCate and contentButton are
	 * set.
	 */
	InsertClipArt owner;
	public ClipArtFocusPolicy(InsertClipArt owner)
	{
		this.owner = owner;
	}
	/**
	 * Returns the Component that should receive the focus after aComponent.
	 *
	 * @param aContainer the focus cycle root
	 * @param aComponent the current Component
	 * 
	 * @return the next Component, or null
	 */
	@Override
	public Component getComponentAfter(Container aContainer,
			Component aComponent) {
		// 目标类型
		boolean comboBoxType = (aComponent == owner.defaultButton || aComponent == owner.altButton ||
				aComponent == owner.importClipItem|| aComponent == owner.homeCateItem|| aComponent == owner.deleteItem);
		// Any other PushButton is treated as a cell of the grid. Forward from it goes to OK
		// when bulletFlag is set, otherwise to the tab.
		if(aComponent instanceof PushButton && !comboBoxType)
		{
			if(owner.bulletFlag)
				return owner.defaultButton;
			else
				return owner.tab;
		}
		else if(aComponent == owner.tab)
		{
			if(owner.defaultButton.isEnabled())
				return owner.defaultButton;
			else
				return owner.altButton;
		}
		else if(aComponent == owner.defaultButton)
			return owner.altButton;
		else if(aComponent == owner.altButton)
		{
			// After Cancel, focus goes to the first enabled item in the order homeCateItem,
			// importClipItem, deleteItem. If none is enabled, it goes to the first cell of the
			// grid being shown, or to the tab when no such cell is set.
			if(owner.homeCateItem.isEnabled())
				return owner.homeCateItem;
			else if(owner.importClipItem.isEnabled())
				return owner.importClipItem;
			else if(owner.deleteItem.isEnabled())
				return owner.deleteItem;
			else if(owner.currentCate == null)
				return owner.currentButton;
			else if(owner.contentButton == null)
				return owner.tab;
			else
				return owner.contentButton;
		}
		else if(aComponent == owner.homeCateItem)
		{
			if(owner.importClipItem.isEnabled())
				return owner.importClipItem;
			else
				return getComponentAfter(aContainer, owner.importClipItem);
		}
		else if(aComponent == owner.importClipItem)
		{
			if(owner.deleteItem.isEnabled())
				return owner.deleteItem;
			else
				return getComponentAfter(aContainer, owner.deleteItem);
		}
		else if(aComponent == owner.deleteItem)
		{
			// From deleteItem, focus goes to currentButton when currentCate is null. Otherwise it
			// goes to OK in bullet mode, then to the tab when contentButton is null, else to
			// contentButton.
			if(owner.currentCate == null)
				return owner.currentButton;
			else if(owner.bulletFlag)
				return owner.defaultButton;
			else if(owner.contentButton == null)
				return owner.tab;
			else
				return owner.contentButton;
		}
		return null;
	}

	/**
	 * Returns the Component that should receive the focus before aComponent.
	 *
	 * @param aContainer the focus cycle root
	 * @param aComponent the current Component
	 * 
	 * @return the previous Component, or null
	 */
	@Override
	public Component getComponentBefore(Container aContainer,
			Component aComponent) {
		// 目标类型
		boolean comboBoxType = (aComponent == owner.defaultButton || aComponent == owner.altButton ||
			aComponent == owner.importClipItem|| aComponent == owner.homeCateItem|| aComponent == owner.deleteItem);
		
		//按钮
		if(aComponent == owner.altButton)
		{
			if(owner.defaultButton.isEnabled())
				return owner.defaultButton;
			else
				return owner.tab;
		}
		else if(aComponent == owner.defaultButton)
		{
			if(owner.bulletFlag && owner.deleteItem.isEnabled())
				return owner.deleteItem;
			else if(owner.bulletFlag)
				return getComponentBefore(aContainer, owner.deleteItem);
			else
				return owner.tab;
		}
		else if(aComponent == owner.tab)
		{
			// Backward from the tab goes to currentButton while currentCate is null, and to
			// contentButton when that is set. Otherwise it goes to the last enabled toolbar item,
			// falling back to Cancel.
			if(owner.currentCate == null)
				return owner.currentButton;
			else if(owner.contentButton == null)
			{
				if((aComponent instanceof PushButton) && !comboBoxType)
					return owner.currentButton;
				else if(owner.deleteItem.isEnabled())
					return owner.deleteItem;
				else if(owner.importClipItem.isEnabled())
					return owner.importClipItem;
				else if(owner.homeCateItem.isEnabled())
					return owner.homeCateItem;
				else
					return owner.altButton;
			}
			else
				return owner.contentButton;
		}
		else if(aComponent instanceof PushButton && !comboBoxType)
		{
			// Backward from a grid cell goes to the last enabled toolbar item, or to Cancel if
			// none is enabled.
			if(owner.deleteItem.isEnabled())
				return owner.deleteItem;
			else if(owner.importClipItem.isEnabled())
				return owner.importClipItem;
			else if(owner.homeCateItem.isEnabled())
				return owner.homeCateItem;
			else
				return owner.altButton;
		}
		else if(aComponent == owner.deleteItem)
		{
			if(owner.importClipItem.isEnabled())
				return owner.importClipItem;
			else if(owner.homeCateItem.isEnabled())
				return owner.homeCateItem;
			else
				return owner.altButton;
		}
		else if(aComponent == owner.importClipItem)
		{
			if(owner.homeCateItem.isEnabled())
				return owner.homeCateItem;
			else
				return owner.altButton;
		}
		else if(aComponent == owner.homeCateItem)
		{
			return owner.altButton;
		}
		
		return null;
	}

	/**
	 * Returns the default Component to focus.
	 * 
	 * @param aContainer the focus cycle root
	 * 
	 * @return the Component to focus by default
	 */
	@Override
	public Component getDefaultComponent(Container aContainer) {
		// OK gets the initial focus whenever it exists and is enabled. Otherwise the first cell of
		// whichever grid is shown gets it.
		if(owner.defaultButton != null && owner.defaultButton.isEnabled())
			return owner.defaultButton;
		else if(owner.currentCate == null)
			return owner.currentButton;
		else
		{
			return owner.contentButton;
		}
	}

	/**
	 * Returns the first Component in the focus cycle.
	 * 
	 * @param aContainer the Container which is the focus cycle root
	 * 
	 * @return the first Component
	 */
	@Override
	public Component getFirstComponent(Container aContainer) 
	{
		if(owner.currentCate == null)
			return owner.currentButton;
		else
			return owner.contentButton;
	}

	/**
	 * Returns the last Component in the focus cycle.
	 * 
	 * @param aContainer the Container which is the focus cycle root
	 * 
	 * @return the last Component
	 */
	@Override
	public Component getLastComponent(Container aContainer) 
	{
		// Cancel is always reported as last, although forward traversal from Cancel continues to
		// the toolbar items.
		return owner.altButton;
	}
}
