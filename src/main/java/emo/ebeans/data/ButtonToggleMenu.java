/*
 * A toolbar button whose popup lets the user tick which entries a docked toolbar shows, and then
 * saves the choice through the owner's host. A non-zero-ID event from the button itself builds the
 * popup by merging the saved entries (currentValue) with the addable ones (otherValue) into the
 * parallel arrays indexes and items. Clicks on enabled items flip their selection bit, and an ID-0
 * event from the button rebuilds currentValue from the selected slots. commit then writes the
 * result back and clears every cached value, so the next popup reloads from the host.
 */
package emo.ebeans.data;

import app.ui.MenuButton;
import app.ui.ToolbarButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ButtonToggleMenu extends ToolbarButton implements ActionListener {
	
	/** 调用所有者. */
	private DockPanel owner4;
	
	/** 最初的原始值. */
	private Object originalValue;
	
	/** 当前选择的值. */
	private Object currentValue;
	
	/** 允许添加或删除的其他的指定数据. */
	private Object otherValue;
	
	/** 是否修改过菜单项的选择状态. */
	private boolean modified;
	
	/** 菜单各项对应的数据下标: 低 12 位为下标, 0x1000 表示已选择, 0x2000 表示该项来自 {@link #otherValue}. */
	private int[] indexes;
	
	/** 可操作的菜单项按钮, 依次对应 {@link #indexes} 中的项, 最后一项为重新设置工具栏的按钮. */
	private MenuButton[] items;
	
	/** 初始化菜单按钮 <code>ButtonToggleMenu</code> 的新实例.
	 * @param owner  所有者. */
	public ButtonToggleMenu(DockPanel owner) {
		super("添加或删除按钮(B)", null, 32, 0, 0x2924);
		setMnemonic('B');
		// Routes the button's own events into actionPerformed, where the source being this
		// separates popup open/close from clicks on menu items.
		setClickListener(this);
		owner4 = owner;
	}
	
	/** 提交当前修改值并释放相应的菜单存档缓冲区. */
	public boolean commit() {
		// Nothing is written unless a menu item was clicked since the last commit.
		if (!modified) {
			return false;
		}
		final DockPanel owner = owner4;
		Object nowValue = owner.host.getValue(owner.key, -1, 0);
		if (owner.host.getItemKind(owner.key) > 0) {
			// For a positive item kind, the host value is normalized before it is compared with
			// currentValue.
			nowValue = MenuOption.normalize(nowValue);
		}
		Object saveData;
		// A value equal to the host's current one is stored as null. After a reset, currentValue
		// is null, so null is stored either way.
		saveData = MenuOption.valueEquals(currentValue, nowValue) ? null : currentValue;
		if (owner.host.setValue(owner.key, saveData, -1)) {
			owner.rebuild();
		}
		currentValue = originalValue = null;
		otherValue = null;
		modified = false;
		return true;
	}
	
	/** 事件处理. */
	public void actionPerformed(ActionEvent evt) {
		final Object eventObj = evt.getSource();
		final DockPanel owner = owner4;
		if (eventObj == this) {
			final int key = owner.key;
			// ID 0 closes the popup and collects the selected slots.
			if (evt.getID() == 0) { /* 释放菜单项并保存所选的值. */
				items = null;
				final int[] oldIndexes = indexes;
				indexes = null;
				if (oldIndexes == null) {
					currentValue = null;
					return;
				}
				final int cmdCount = oldIndexes.length;
				boolean hasHostSet = false;
				Object[] otherData = new Object[cmdCount];
				int ptr = 0;
				for (int i = 0; i < cmdCount; i++) {
					final int index = oldIndexes[i];
					if ((index & 0x1000) == 0) {
						continue;
					}
					// Decodes a slot. For example, 0x3005 means selected (0x1000), taken from
					// otherValue (0x2000), at index 5.
					final Object src = (index & 0x2000) != 0 ? otherValue : currentValue;
					final int t = index & 0xFFF;
					Object item;
					//
					if (src instanceof short[]) {
						item = new Short(((short[]) src)[t]);
					}
					else if (src instanceof int[]) {
						item = new Integer(((int[]) src)[t]);
					}
					else {
						item = ((Object[]) src)[t];
						// Any entry other than null, Short or Integer prevents normalization.
						// MenuItemData entries are first replaced by prepareFor(true).
						if (item != null && !(item instanceof Short) && !(item instanceof Integer)) {
							hasHostSet = true;
							if (item instanceof MenuItemData) {
								item = ((MenuItemData) item).prepareFor(true);
							}
						}
					}
					otherData[ptr++] = item;
				}
				if (ptr != otherData.length) { /* 截去未使用的尾部. */
					final Object[] otherData_ = otherData;
					otherData = new Object[ptr];
					System.arraycopy(otherData_, 0, otherData, 0, ptr);
				}
				if (hasHostSet == false) { /* 只含命令标识时规整化数组. */
					currentValue = MenuOption.normalize(otherData);
				}
				else { /* 含有其他对象时直接保存对象数组. */
					currentValue = otherData;
				}
			}
			else {
				final DockLayout sai = owner.host;
				/* Sort out the current saved values. */
				if (currentValue == null) {
					currentValue = sai.getValue(key, -1, 1);
				}
				if (originalValue == null) {
					originalValue = currentValue;
				}
				if (otherValue == null) {
					otherValue = sai.getValue(key, -1, -1);
				}
				final Object[] currentData = toMenuData(currentValue, sai.iconSource);
				final Object[] srcDatas = toMenuData(otherValue, sai.iconSource);
				final int srcLen = currentData.length, mLen = srcDatas.length;
				// compareValues[i] holds 0x1000 + z when current entry i is paired with other
				// entry z, and 0 when it is unpaired. The 0x1000 keeps z = 0 distinct from
				// "unpaired".
				int compareValues[] = new int[srcLen];
				final boolean mCounted[] = new boolean[mLen];
				// Each addable entry claims the first unpaired saved entry that matches it. Plain
				// values match by equals. MenuItemData matches by command id and cached count,
				// plus equivalentTo for command 0x7EFF. Both sides must also have the same locked
				// state.
				for (int z = 0; z < mLen; z++) {
					final Object item2 = srcDatas[z];
					final MenuItemData src_akif = item2 instanceof MenuItemData ? (MenuItemData) item2 : null;
					final int mCmd = src_akif != null ? src_akif.getCommandId() : -1;
					for (int i = 0; i < srcLen; i++) {
						if (compareValues[i] != 0) {
							continue;
						}
						final Object val = currentData[i];
						if (!(val instanceof MenuItemData)) {
							if (item2 == val || (item2 != null && item2.equals(val))) {
								if (isLocked(z, otherValue, val) == isLocked(i, currentValue, val)) {
									mCounted[z] = true;
									compareValues[i] = 0x1000 + z;
									break;
								}
							}
							continue;
						}
						final MenuItemData tar_akif = (MenuItemData) val;
						if (mCmd != tar_akif.getCommandId() //
								|| (tar_akif.getCachedCount() != src_akif.getCachedCount()) //
								|| mCmd == 0x7EFF && !tar_akif.equivalentTo(src_akif, 0)) {
							continue;
						}
						if (isLocked(z, otherValue, val) == isLocked(i, currentValue, val)) {
							mCounted[z] = true;
							compareValues[i] = 0x1000 + z;
							break;
						}
					}
				}
				indexes = new int[srcLen + mLen];
				// items has one extra slot past the data slots, kept for the reset button.
				items = new MenuButton[1 + srcLen + mLen];
				int eLoc = 0, i0 = 0;
				// Merges both lists in order. Before each saved entry, unpaired addable entries
				// from i0 are emitted. With other [A,B,C] and current [B] paired to z = 1, indexes
				// becomes [0x2000, 0x1000, 0x2002], and only B starts selected.
				for (int i = 0; i <= srcLen; i++) {
					while (i0 < mLen && mCounted[i0] == false) { // 先加入未匹配的其他数据.
						indexes[eLoc] = (i0++) + 8192;
						final Object obji = srcDatas[i0 - 1];
						if (obji != null && isLocked(i0 - 1, otherValue, obji) == false) {
							addItem(eLoc, obji, false, true);
						}
						// eLoc advances even when no button was added, so indexes and items stay
						// aligned by slot.
						eLoc++;
					}
					if (i == srcLen) {
						break;
					}
					Object obji = currentData[i]; // 当前保存的数据.
					final int mIndex = i + 0x1000;
					final int mSelSite = compareValues[i];
					if (obji != null && isLocked(i, currentValue, obji) == false) {
						// An unpaired saved entry is shown selected but disabled. It stays out of
						// items and keeps its selection bit on close.
						addItem(eLoc, obji, true, mSelSite >= 0x1000);
					}
					if (mSelSite >= 0x1000) { // 跳过已匹配的其他数据.
						i0 = (mSelSite & 0xFFF) + 1;
					}
					indexes[eLoc++] = mIndex;
					//
				}
				// Override entries are shown selected and disabled. Because they are disabled,
				// they never enter items or indexes.
				final Object[] overrideData = toMenuData(sai.getOverrideValue(key, -1, 1), sai.iconSource);
				if (overrideData != null) {
					final int overrideSize = overrideData.length;
					for (int i0_ = 0; i0_ < overrideSize; i0_++) {
						final Object obji0_ = overrideData[i0_];
						if (obji0_ == null || isLocked(i0_, overrideData, obji0_)) {
							continue;
						}
						addItem(0, obji0_, true, false); /* 作为不可用项添加. */
					}
				}
				if ((owner.host.flagBits & 0x100) == 0) {
					clearPopup();
					// The reset button takes the last slot, srcLen + mLen. Only there does a click
					// clear indexes.
					addItem(srcLen + mLen, null, false, true); /* 添加重新设置工具栏的按钮. */
				}
			}
		}
		else {
			// A clicked item's position in items is also its slot in indexes.
			final int len = items.length;
			for (int i = 0; i < len; i++) {
				if (items[i] == eventObj) {
					modified = true;
					if (i < len - 1) {
						indexes[i] ^= 0x1000; /* 反转被选中/取消状态. */
					}
					else { /* 重新设置工具栏. */
						indexes = null;
					}
					return;
				}
			}
		}
	}
	
	/** Tells whether the specified item linked from the menus is locked. */
	private boolean isLocked(int i, Object allOption, Object item0) {
		// Returns true for entries the menu must not show as toggles. These are MenuItemData whose
		// visibility check yields another object, strings the provider rejects, and int values
		// whose flag bits hit the provider's option kind.
		if (item0 == "") {
			return true;
		}
		final MenuDataProvider sai = owner4.host.iconSource;
		final int optionKind = sai.getFlag();
		final int menuCompareFlag = 0x10 | 0x1000 | (optionKind << 16);
		if (item0 instanceof MenuItemData //
				&& ((MenuItemData) item0).checkVisibility(sai, menuCompareFlag) != item0) {
			return true;
		}
		int idx;
		if (allOption instanceof int[]) {
			idx = ((int[]) allOption)[i];
		}
		else if (allOption instanceof Object[]) {
			final Object val = ((Object[]) allOption)[i];
			if (val instanceof Integer) {
				idx = (Integer) val;
			}
			else if (val instanceof String) {
				if (sai.getInfo(255, val, menuCompareFlag) == "") {
					return true;
				}
				return false;
			}
			else {
				idx = 0;
			}
		}
		else {
			idx = 0;
		}
		// Values that fit in neither char nor short carry flags in bits 16-27. For example, with
		// option kind 1, 0x00050010 gives (0x50010 >> 16) & 0xFFF = 5, and 5 & 1 is non-zero, so
		// the entry is locked.
		if (idx != (char) idx && idx != (short) idx) {
			idx >>= 0x10;
			idx &= 0xFFF;
			if ((idx & optionKind) != 0) {
				if (optionKind == 0x800) {
					// For option kind 0x800 only, such an entry is unlocked when the item kind is
					// positive and the provider has info for kind & 0x7000.
					if (idx == 0xFFF || (idx & 0x400) == 0) {
						final int menuKey = owner4.host.getItemKind(owner4.key);
						if (menuKey > 0 && sai.getInfo(-1, menuKey & 0x7000, -1) != null) {
							return false;
						}
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/** 向菜单中添加一项; 可用时将其记录到 {@link #items} 的指定位置并监听其事件.
	 * 参数 {@code add_item} 为 {@code null} 时添加重新设置工具栏的按钮. */
	private void addItem(int index, Object add_item, boolean mSelected, boolean mEnabled) {
		final MenuButton b0;
		// A null entry makes the reset button. Unknown types and MenuItemData flagged 0x800 that
		// match their value add nothing.
		if (add_item == null) {
			b0 = MenuButton.createFull("重新设置工具栏(R)", null, null, 'R', //
					16, 4);
		}
		else if (add_item instanceof MenuItemData) {
			final MenuItemData mail = (MenuItemData) add_item;
			final MenuDataProvider sai = owner4.host.iconSource;
			if ((mail.flags & 0x800) != 0 && mail.matchesValue(sai, null)) {
				return;
			}
			b0 = mail.createCheckItem(sai, mSelected);
		}
		else if (add_item instanceof String) {
			b0 = MenuButton.obtain((String) add_item, null, //
					16 | 0x4000, //
					4);
			b0.setSelected(mSelected);
		}
		else {
			return;
		}
		// Only enabled buttons are recorded in items and listened to. Disabled ones are just
		// shown.
		if (mEnabled) {
			items[index] = b0;
			b0.addActionListener(this);
		}
		b0.setEnabled(mEnabled);
		add(b0);
	}
	
	/** Returns the array of <code>Object[]</code> constructed from the given shortcut option. */
	private Object[] toMenuData(Object allOption, MenuDataProvider sai_) {
		// Converts a short[], int[] or Object[] of command ids into menu data from the provider.
		// Any other input, including null, yields null.
		final int menuKey = owner4.host.getItemKind(owner4.key);
		final int menuCompareFlag = 4097;
		if (allOption instanceof short[]) {
			final short[] shortcutData = (short[]) allOption;
			final int len = shortcutData.length;
			final Object[] result = new Object[len];
			for (int i = 0; i < len; ++i) {
				// With a positive item kind, the kind fills the high half and the id's unsigned
				// low 16 bits fill the rest. For example, kind 3 with id (short) -2 gives
				// 0x0003FFFE. Otherwise the id is sign-extended from short.
				result[i] = sai_.getMenuData(menuKey <= 0 ? shortcutData[i]
						: (menuKey << 0x10) | ((char) shortcutData[i]), menuCompareFlag);
			}
			return result;
		}
		if (allOption instanceof int[]) {
			final int[] shortcutData = (int[]) allOption;
			final int len = shortcutData.length;
			final Object[] result = new Object[len];
			for (int i = 0; i < len; ++i) {
				result[i] = sai_.getMenuData(menuKey <= 0 ? (short) shortcutData[i]
						: (menuKey << 0x10) | ((char) shortcutData[i]), menuCompareFlag);
			}
			return result;
		}
		if (allOption instanceof Object[]) {
			final Object[] shortcutData = (Object[]) allOption;
			final int len = shortcutData.length;
			final Object[] result = new Object[len];
			for (int i = 0; i < len; ++i) {
				Object additionalObj = shortcutData[i];
				if ((additionalObj instanceof Short) || (additionalObj instanceof Integer)) {
					int cmd = ((Number) shortcutData[i]).intValue();
					additionalObj = sai_.getMenuData(menuKey <= 0 ? (short) cmd //
							: (menuKey << 0x10) | ((char) cmd), menuCompareFlag);
				}
				else if ((additionalObj instanceof Long) || (additionalObj instanceof String)) {
					// Long and String entries are resolved through getInfo with selector 255.
					// Entries of other types pass through unchanged.
					additionalObj = sai_.getInfo(255, additionalObj, menuCompareFlag);
				}
				else if (additionalObj instanceof MenuItemData) {
					((MenuItemData) additionalObj).host = sai_;
				}
				result[i] = additionalObj;
			}
			return result;
		}
		return null;
	}
}
