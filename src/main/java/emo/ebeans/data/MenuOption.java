/*
 * Menu option whose value is decoded lazily from the byte data and cached in data2; the value can
 * be a list of item ids, a tagged argument list or a reference to another option. The option turns
 * that value into UI: createItem picks the component for the option itself, actionPerformed fills
 * an opened SubMenu as a flat list or as a button grid through layoutGrid, and createButtons
 * builds MenuButtons or collects the contents of a filled popup. Integer values are references
 * resolved through host.getMenuData, with the cached count in the high 16 bits, and getIntAt,
 * actionPerformed and createButtons follow them to the target option.
 */
package emo.ebeans.data;

import app.ui.BasePanel;
import app.ui.ColumnNames;
import app.ui.ComboBox;
import app.ui.CommandAction;
import app.ui.MenuButton;
import app.ui.SubMenu;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;

public class MenuOption extends MenuItemData implements ActionListener{

	/**
	 * Holds either the value itself or MenuOption.class, which marks a value still to be decoded
	 * from the byte data; decodeValue replaces the marker with its result.
	 */
	public Object data2;

	/** More flag bits of the option, besides flags (TextItem clears bit 31 together with flag 0x8000). */
	public int extendedFlags;

	public MenuOption(Object data){
		this.data2 = data;
	}

	public static MenuOption create(int fname, int value, int flags, String text, int icons, int name, Object data){
		MenuOption option = new MenuOption(data);
		// Bit 8 is added to the given flags before the superclass initialization.
		option.initialize(fname, value, flags|8, text, icons, name);
		return option;
	}

	// 解析值，并缓存起来
	public Object decodeValue(){
		// Decoding happens only for the MenuOption.class marker with byte[] data; any other value,
		// including a decoded null, is returned as cached.
		Object value = data2;
		if(value != MenuOption.class || !(data instanceof byte[])){
			return value;
		}
		byte[] bytes = (byte[])data;
		int start = offset;
		// The short at the record offset is a relative pointer; the value block it points to has
		// its count two bytes in and its elements from four bytes in.
		int s = start+readShort(bytes, start);
		int count = readShort(bytes, s+2);
		// A count of 3, for example, reads shorts at s+4, s+6 and s+8 into a short[3].
		if(count >= 0){ // short[]
			short[] array = new short[count];
			value = array;
			for(int i = 0; i < count; i++){
				array[i] = readShort(bytes, s+4+(i << 1));
			}
		}
		else if(count == -1){
			value = null;
		}
		else if(count == -32768){
			// Tagged list: the length sits at s+4 and the entries start at s+6; a length of zero
			// yields a single Integer read from s+6 instead.
			int len = readShort(bytes, s+4);
			int j = s+6;
			Object[] args = null;
			if(len == 0){
				value = new Integer(readShort(bytes, j));
			}
			else{
				value = args = new Object[len];
			}

			for(int i = 0; i < len; i++){
				// Each entry starts with a one-byte tag: 4 is a short, 0 a length-prefixed string
				// and 5 a four-byte int; other tags leave the slot null and read nothing more.
				int type = bytes[j++];
				switch(type){
				case 4:
					args[i] = new Integer(readShort(bytes, j));
					j += 2;
					break;
				case 0:
					int l = readShort(bytes, j);
					j += 2;
					args[i] = readString(bytes, j, l);
					// A negative length counts bytes in its low 15 bits, and a positive one counts
					// two-byte characters, so l = 3 skips 6 bytes.
					j += (l < 0) ? (l&0x7FFF) : l<<1;
					break;
				case 5:
					// The char cast keeps the low half unsigned so it cannot sign-extend over the
					// high half.
					int n = (char)readShort(bytes, j)
							|readShort(bytes, j+2)<<16;
					j += 4;
					args[i] = new Integer(n);
				}
			}
		}
		else{
			// Any other negative count marks an int[] whose size is the low 15 bits, so 0x8002
			// gives 2 entries of 4 bytes each, low half first.
			count &= 0x7FFF;
			int[] array = new int[count];
			value = array;
			for(int i = 0; i < count; i++){
				int l = (char)readShort(bytes, s+4+(i << 2));
				int n = ((int)readShort(bytes, s+6+(i << 2)))<<16|l;
				array[i] = n;
			}
		}
		data2 = value;
		return value;
	}
	
	public static void applyItems(Container popup, Object[] items){
		if(popup instanceof SubMenu){
			((SubMenu)popup).addItems(items);
		}
	}
	
	/**
	 * Places i items in a grid of count columns on a new BasePanel added to the popup; with fewer
	 * items than columns, the host processes the value as a plain list in mode 1 instead.
	 */
	public static void layoutGrid(Container popup, int i, int count, int offset, Object value, MenuDataProvider host,
			Object source, int flags){
		if(i<count){
			host.process((SubMenu)popup, value, 1);
			return;
		}
		
		Object mark = ((SubMenu)popup).queryProperty(-2);
		int dw = 23, dh = 22;
		
		// Rows round up: 10 items in 4 columns give 3 rows, so the panel is 4*23+6 = 98 by 3*22+6
		// = 72 pixels with the default cells, which become 42 by 40 once the theme manager is
		// loaded.
		int rows = (i+count-1)/count;
		
		if(ThemeManager.loaded){
			dw = 42;
			dh = 40;
		}
		Container gridpane = new BasePanel();
		gridpane.setPreferredSize(new Dimension(count*dw+6, rows*dh+6));
		
		int startId = 0;
		int starMask = 0x4000|1|(flags&0x200)|0x20;
		popup.add(gridpane);
		// The id space comes from the source option's cached count or, for an Integer source, from
		// that value with bit 0x4000 set; it becomes the high 16 bits of each item id.
		if(source instanceof MenuItemData){
			startId = ((MenuItemData)source).getCachedCount();
		}
		else if(source instanceof Integer){
			startId = ((Integer)source).intValue()|0x4000;
		}
		
		for(int j = 0; j < i; j++){
			Component c = null;
			if(value instanceof Component[]){
				c = ((Component[])value)[j];
			}
			else{
				Object val = null;
				if(value instanceof Object[]){
					// Arrays carry the item count and the column count in their first two entries,
					// so item j is read at j+2; Component[] values are indexed from zero, and
					// other values use offset+j as the id.
					val = ((Object[])value)[j+2];
				}
				else{
					int n = (value instanceof short[]) ? ((short[])value)[j+2] :
							(value instanceof int[]) ? ((int[])value)[j+2] :
								offset+j;
					if(startId > 0){
						// For example, id 0x0012 with startId 3 becomes 0x00030012.
						n = (char)n|(startId<<16);
					}
					val = host.getMenuData(n, starMask);
				}
				Object obj = resolveValue(val, host, startId, starMask, 0);
				c = (obj instanceof Component) ? (Component)obj : null;
			}
			
			if(c!=null){
				// Item j goes to column j%count and row j/count, inside a 3-pixel margin.
				c.setBounds(j%count*dw+3, j/count*dh+3, dw, dh);
				gridpane.add(c);
				if(mark!=null && (c instanceof MenuButton)){
					((MenuButton)c).dispatchCommand(-2, mark);
				}
			}
		}
		
	}

	@Override
	protected Object createItem(int flag, int type, String text, Icon icon, int ow, int extra){
		// With flag 0x10000, a 'C' string can override the kind: when host query 253 knows it, its
		// first digit becomes the flag, and digits below 8 are built by the superclass.
		if((flags&0x10000)!=0){
			String comp = findString('C');
			if(comp!=null && host.getInfo(253, comp, 1|(getCachedCount()<<16))!=null){
				flag = comp.charAt(0)-'0';
				if(flag<8){
					return super.createItem(flag, type, text, icon, ow, extra);
				}
			}
		}
		SubMenu c = null;
		if((ow&2)==0){
			if(type == 1 && flag==8){
				flag = 9;
			}
			switch(flag){
			case 9:
				// Kind 9 with type 5 becomes a PagerBar when extra is 0; otherwise it falls
				// through to the toolbar-button branch as type 1.
				if(type == 5){
					if(extra==0){
						return new PagerBar(host, this);
					}
					type = 1;
				}
			case 10:
			case 13:
				// The high 16 bits of ow give n, with key 5 as the fallback when flag 0x40000000
				// is set; a positive n adds bit 256 and is packed into the high 16 bits of the
				// button style.
				int n = (ow>>>16);
				if(n==0 && (flags&0x40000000)!=0){
					n = findValue('\5');
				}
				// Base style: kind 9 gives 1 when bit 512 is clear and the text or icon is
				// missing, else 0; kind 10 gives 2, and kind 13 gives 14.
				int T = (flag==9) ? ((ow&512)==0 && (text==null || icon==null)) ? 1 : 0 : ((flag==10) ? 2 : 14);
				if(type!=1 && ((ow&512)!=0 || text==null || icon==null)){
					if(text!=null){
						T |= 32;
					}
				}
				else{
					T |= (32|8192);
				}
				c = new ToolbarButton(text, icon, (n>0) ? T|256|(n<<16) : T, 0, 136);
				break;

			case 12:
				Object data = null;
				// Key 2 names the menu data whose built items fill the combo list; an extra of 0
				// or 2 builds them with 12288.
				n = findValue('\2');
				if(n>0){
					Object menuData = host.getMenuData(n, 0);
					if(menuData instanceof MenuItemData){
						data = ((MenuItemData)menuData).buildItem(host, icon, 0,
								(extra==2||extra==0) ? 12288 : 0);
					}
				}
				c = new ComboBox(data, null, null, flags, ((flags&0x40000000)!=0) ? findValue('\5') : -1, ((ow&512)!=0)?25:22);
				break;
			case 11:
				c = new ColumnNames(icon);
				break;
			}
		}

		if(c==null){
			// Bit 2 of ow asks for a container: type 4 becomes a title panel and type 6 a
			// scrollable button panel, and each is replaced by "" when flag 0x800 is set and
			// matchesValue(null, null) holds.
			if((ow&2)!=0){
				if(type == 4){
					if((flags&0x800)!=0 && (matchesValue(null,null)))
						return "";
					return new MenuTitlePanel(text, this, null);
				}
				if(type == 6){
					if((flags&0x800)!=0 && (matchesValue(null,null)))
						return "";
					return new ScrollablePanel(this, (Object[])createButtons(ow));
				}
				c = new SubMenu(text, icon, '\0');
				if(ow==3){
					// actionPerformed checks this 0x80 bit and uses start id 0x4003 for this
					// submenu's items.
					c.optionFlags |= 0x80;
				}
			}
			else if(text==null && icon!=null){
				c = new ToolbarButton(null, icon, 0, 0, 8);
			}
			else if((ow&1)==0){
				c = new ToolbarButton(text, null, 0x31, 0, 256);
			}
			else{
				c = new ToolbarButton(text, icon, 0x20, 0, ((ow&512)!=0) ? 456 : 448);
			}
		}
		else if((ow&32)!=0){
			c.optionFlags |= 0x04000000;
		}
		if((ow&512)!=0){
			// actionPerformed tests bit 0x40000000 of a SubMenu source and then adds 512 to its
			// lookup flags.
			c.styleFlags |= 0x44000000;
		}
		return c;
	}

	/**
	 * Returns entry bit of the decoded value, or its length for any other negative bit; with -2,
	 * it returns the id an Integer reference points to, or -1 when there is none.
	 */
	public int getIntAt(int bit){
		Object obj = decodeValue();
		if(obj instanceof Integer){
			int idx = (Integer)obj;
			// An Integer other than -1 and the own command id is a reference made of its low 16
			// bits plus the cached count above them, so 0x00010005 with count 3 becomes
			// 0x00030005.
			if(idx!=-1 && idx!=commandId){
				idx = (char)idx;
				idx |= (getCachedCount()<<16);
				if(bit==-2){
					return idx;
				}
				obj = host.getMenuData(idx, 0);
				if(obj instanceof MenuOption && obj!=this){
					return ((MenuOption)obj).getIntAt(bit);
				}
			}
		}
		if(bit==-2){
			return -1;
		}
		try{
			if(obj instanceof int[]){
				return (bit<0) ? ((int[])obj).length : ((int[])obj)[bit];
			}
			else if(obj instanceof short[]){
				return (bit<0) ? ((short[])obj).length : ((short[])obj)[bit];
			}
			else if(obj instanceof Object[]){
				return (bit<0) ? ((Object[])obj).length : ((Number)((Object[])obj)[bit]).intValue();
			}
		}catch(Throwable e){
			return 0;
		}
		return 0;
	}

	public void actionPerformed(ActionEvent ev){
		// Options whose low four flag bits are 12 skip decoding and work with a null value.
		Object obj = ((flags&0xf)!=12) ? decodeValue() : null;
		int id1 = (int)(short)ev.getID();
		Container top = (Container)ev.getSource();
		int cache = 0;

		if(top instanceof SubMenu
				&& (((SubMenu)top).styleFlags&0x40000000)!=0){
			cache |= 512;
		}
		if(id1==0){
			// Array values stop after this, while other values still reach host.process with id 0.
			SubMenu.disposeTree(top);
		}
		else if(obj instanceof Integer){
			int i = ((Integer)obj).intValue();
			// The value -1 marks a plain command: the action runs first, and then the host
			// processes the option itself.
			if(i==-1){
				Action act = getAction();
				if(act!=null){
					act.actionPerformed(ev);
				}
				host.process((SubMenu)top, this, id1);
				return;
			}
			i = (char)i;
			i |= (getCachedCount()<<16);
			Object o = host.getMenuData(i, cache);
			// Another MenuOption takes over the event; any other target is resolved into the
			// value.
			if(o instanceof MenuOption && o!=this){
				((MenuOption)o).actionPerformed(ev);
				return;
			}
			obj = resolveValues(o, host, cachedCount, cache);
		}

		if(obj instanceof short[] || obj instanceof int[] || obj instanceof Object[]){
			if(id1==0){
				return;
			}
			
			// Item ids start at 0x4002, or at 0x4003 for kind-8 options inside a SubMenu flagged
			// 0x80, plus the 512 cache bit.
			int startId = 0x4002;
			if((flags&0xf)==8
					&& (top instanceof SubMenu)
					&& (((SubMenu)top).optionFlags&0x80)!=0){
				startId = 0x4003;
			}
			startId |= cache;
			
			if((flags&0x8000)!=0){
				// Grid options pass their first two entries to layoutGrid as the item count and
				// the column count, unless flag 0x10 is set and key 4 is 5; in that case
				// createButtons(0) turns the value into a list.
				if((flags&0x10)==0 || findValue('\4')!=5){
					int c = 0;
					if(obj instanceof short[]){
						short[] array = (short[])obj;
						int n = array[c++];
						int j = array[c];
						layoutGrid(top, n, j, 0, obj, host, this, startId);
						return;
					}
					if(obj instanceof int[]){
						int[] array = (int[])obj;
						int n = array[c++];
						int j = array[c];
						layoutGrid(top, n, j, 0, obj, host, this, startId);
						return;
					}
					Object[] array = (Object[])obj;
					layoutGrid(top, (Integer)array[c++],(Integer)array[c], 0, obj, host, this, startId);
					return;
				}
				obj = createButtons(0);
			}
			obj = resolveValues(obj, host, getCachedCount(), startId);
			applyItems(top, (Object[])obj);
		}
		else{
			host.process((SubMenu)top, (obj!=null) ? obj : this, id1);
		}
	}

	/**
	 * A non-null value comes back as decoded when ai <= 0 and flag 0x8000 is clear; with ai >= 0,
	 * grid values are trimmed first, ai 0 returns them, and a positive ai builds buttons; any
	 * other negative ai fills a temporary SubMenu.
	 */
	public Object createButtons(int ai){
		Object obj = decodeValue();
		if(obj!=null){
			if(obj instanceof Integer){
				int data = ((Integer)obj).intValue();
				data = (char)data;
				data |= (getCachedCount()<<16);
				Object data_ = host.getMenuData(data, 0);
				if(data_ instanceof MenuOption && data_!=this){
					return ((MenuOption)data_).createButtons(ai);
				}
			}
			if(ai<=0 && (flags&0x8000)==0){
				return obj;
			}
		}
		if(ai>=0){
			if((flags&0x8000)!=0
					&& (obj instanceof short[] || obj instanceof int[] || obj instanceof Object[])){
				int n = getIntAt(-1);
				// A grid value with two entries or fewer holds only its two counts, so it gives
				// null.
				if(n<=2){
					obj = null;
				}
				else{
					obj = DockLayout.copyArray(obj, 0, -2);
				}
			}

			if(ai == 0) return obj;
			if(obj==null){
				obj = getAttribute(6);
			}
			// Non-array values are resolved into an array using ai without bit 0x4000 and with
			// 0x100.
			Object[] subItems = (obj instanceof Object[]) ? (Object[])obj : (Object[])resolveValues(obj, host, getCachedCount(), ai&~0x4000|0x100);
		
			final int n = (subItems==null) ? 0 : subItems.length;
			// When subItems is obj itself, results go into a fresh array so that obj, which may be
			// the cached value, keeps its entries.
			Object[] os = (n==0 || obj!=subItems) ? subItems : new Object[n];
			Action n0 = null;
			Object n1;
			Object n2;
			// Key 0 holds two digits, so 21 gives state mode J = 2 and button style v = 1; key 5
			// sets each button's size override from its low byte and the bits above it.
			int j = (flags&0x40000000)==0 ? 0 : findValue('\5');
			int L = (flags&0x10)==0 ? 0 : findValue('\4');
			int v = findValue('\0');
			int J = v/10;
			v = v%10;
			for(int i = 0; i < n; i++){
				Object d = subItems[i];
				n1 = null;
				n2 = null;
				if(d instanceof String){
					// Strings starting below char 4 and empty strings are left to resolveValue.
					if(((String)d).length()>0 && ((String)d).charAt(0)>=4)
						n2 = d;
				}
				else if(d instanceof Object[]){
					Object[] items = (Object[])d;
					n1 = items[0];
					n2 = items[1];
				}
				if((n2 instanceof String) || (n2==null && n1 instanceof Icon)){
					int W = 0x40000000;
					int S = 0;
					// Key 4 equal to 6, or v = 1, gives plain buttons, marked 0x80 when they lack
					// text; v = 2 and all other values use two fixed style sets.
					if(L==6 || v==1){
						if(n2==null || ((String)n2).length()==0){
							W |= 0x80;
						}
					}
					else if(v==2){
						W = 0x440001C8;
						S |= 0x20008000;
					}
					else{
						W = 0x44000088;
						S = 0x8000;
					}

					if(n0==null){
						n0 = getAction();
					}
					// Modes 1 to 3 need a CommandAction: mode 2 checks that the state is positive,
					// mode 3 that it equals the index, and mode 1 that bit index is set, so state
					// 5 checks buttons 0 and 2.
					if(n0 instanceof CommandAction
							&& J>=1 && J<=3){
						S |= 0x20;
					}
					MenuButton menuButton = MenuButton.obtain((String)n2, n1, S, W);
					int index = menuButton.groupIndex = selector+i;
					menuButton.setAction(n0);
					if((S&0x20) != 0){
						int percent = ((CommandAction)n0).getState();
						if(J==2){
							menuButton.dispatchCommand(2, percent>0);
						}
						else if(J==3){
							menuButton.dispatchCommand(2,
									percent==index);
						}
						else{
							menuButton.dispatchCommand(2, (percent&(1<<index))!=0);
						}
					}
					d = menuButton;
				}
				else{
					if(d!=null){
						d = resolveValue(d, host, getCachedCount(), ai, 0);
					}
				}
				if(j>0 && (d instanceof MenuButton)){
					((MenuButton)d).setSizeOverride(j&0xFF, j>>8);
				}
				os[i] = d;
			}
			return os;
		}

		final SubMenu mu = new SubMenu();
		// The option fills a fresh SubMenu as if it were opened with event id 1, and its popup is
		// then read back.
		actionPerformed(new ActionEvent(mu, 1, null));

		Container pop = mu.getPopup();
		Container ifc = pop;
		Component[] box = ifc.getComponents();
		boolean onlyButtons = true;
		// A popup holding one non-empty container is unwrapped to that container's children.
		if(box.length==1 && (box[0] instanceof Container)){
			ifc = (Container)box[0];
			Component[] bo = ifc.getComponents();
			if(bo.length>0){
				box = bo;
			}
			else{
				ifc = pop;
			}
		}

		for(Component itemSub: box){
			if((itemSub instanceof MenuButton)
					&& (((MenuButton)itemSub).styleFlags&0x4000)!=0)
				;
			else{
				onlyButtons = false;
				break;
			}
		}
		// If every child is a MenuButton with style bit 0x4000, the result is {preferred size,
		// children}; otherwise the children move to a BasePanel of the laid-out size, returned as
		// a one-element Component[].
		if(onlyButtons){
			obj = new Object[]{ifc.getPreferredSize(), box};
		}
		else{
			if(!(ifc instanceof BasePanel)){
				final Dimension size = ifc.getPreferredSize();
				ifc.setSize(size.width, size.height);
				ifc.doLayout();
				ifc = new BasePanel();
				ifc.setPreferredSize(size);
				for(Component itemSub: box){
					ifc.add(itemSub);
				}
			}
			obj = new Component[]{ifc};
		}

		pop.removeAll();
		mu.recycle();

		return obj;
	}

	@Override
	public boolean equals(Object obj){
		if(obj==this){
			return true;
		}
		else if((obj instanceof MenuOption) && super.equals(obj)){
			// valuesEqual must also hold for both decoded values; equivalentTo below adds the same
			// check.
			return valuesEqual(decodeValue(), ((MenuOption)obj).decodeValue());
		}
		return false;
	}

	@Override
	public boolean equivalentTo(MenuItemData obj, int options){
		if(obj==this){
			return true;
		}
		else if((obj instanceof MenuOption) && super.equivalentTo(obj, options)){
			return valuesEqual(decodeValue(), ((MenuOption)obj).decodeValue());
		}
		return false;
	}

	/**
	 * Arrays match only when they share the element type and length and all entries are equal, so
	 * short[] {1} against int[] {1} is false, and distinct non-array values are false. Object
	 * entries compare by identity first, then MenuItemData by equivalentTo with options 0, and the
	 * rest by equals; a null on one side is false.
	 */
	public static boolean valuesEqual(Object b1, Object b2){
		if(b1==b2){
			return true;
		}
		if(b1 instanceof short[]){
			if(b2 instanceof short[]){
				short[] a1 = (short[])b1;
				short[] a2 = (short[])b2;
				int n = a1.length;
				if(a2.length==n){
					for(int i = 0; i < n; i++){
						if(a1[i]!=a2[i]){
							return false;
						}
					}
					return true;
				}
			}
		}
		else if(b1 instanceof int[]){
			if(b2 instanceof int[]){
				int[] a1 = (int[])b1;
				int[] a2 = (int[])b2;
				int n = a1.length;
				if(a2.length==n){
					for(int i = 0; i < n; i++){
						if(a1[i]!=a2[i]){
							return false;
						}
					}
					return true;
				}
			}
		}
		else if(b1 instanceof Object[]){
			if(b2 instanceof Object[]){
				Object[] a1 = (Object[])b1;
				Object[] a2 = (Object[])b2;
				int n = a1.length;
				if(a2.length==n){
					for(int i = 0; i < n; i++){
						Object obj1 = a1[i];
						Object obj2 = a2[i];
						if(obj1==obj2){
							continue;
						}
						if(obj1==null || obj2==null){
							return false;
						}
						if(obj2 instanceof MenuItemData && obj1 instanceof MenuItemData){
							if(!((MenuItemData)obj1).equivalentTo((MenuItemData)obj2, 0)){
								return false;
							}
						}
						else if(!obj1.equals(obj2)){
							return false;
						}
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * An Object[] holding only Integer, Short and null becomes a short[], or an int[] when some
	 * Integer fits neither the short nor the char range; nulls become -1, and any other element
	 * leaves the array unchanged. For example, {1, null, 40000} gives short[] {1, -1, -25536},
	 * while {70000} gives an int[].
	 */
	public static Object compactArray(Object obj){
		if(obj instanceof Object[]){
			Object[] array = (Object[])obj;
			int n = array.length;
			boolean big = false;
			for(int i = n; i-->0;){
				Object item = array[i];
				if(item==null)
					continue;
				if(item instanceof Integer){
					int k = ((Integer)item).intValue();
					if(k!=(char)k && k!=(short)k){
						big = true;
					}
				}
				else if(item instanceof Short){
					continue;
				}
				else{
					return obj;
				}
			}
			if(big){
				int[] items = new int[n];
				for(int i = 0; i < n; i++){
					Object item = array[i];
					items[i] = (item==null) ? -1 : ((Number)item).intValue();
				}
				obj = items;
			}
			else{
				short[] items = new short[n];
				for(int i = 0; i < n; i++){
					Object item = array[i];
					items[i] = (item==null) ? -1 : (short)((Number)item).intValue();
				}
				obj = items;
			}
		}
		return obj;
	}

	/**
	 * The value as an option keeps it decoded (data2, see decodeValue): an empty array is null,
	 * and arrays of numbers become short[] or int[] (compactArray).
	 */
	public static Object wrapValue(Object value){
		return compactArray(normalize(value));
	}

	/** The value in its stored form: an empty array is stored as null (no items). */
	public static Object normalize(Object value){
		if(value instanceof Object[] && ((Object[])value).length == 0){
			return null;
		}
		return value;
	}

	/** True where the two values (arrays compared element by element) are equal. */
	public static boolean valueEquals(Object a, Object b){
		// Unlike valuesEqual, this treats an empty array as equal to null.
		return java.util.Objects.deepEquals(normalize(a), normalize(b));
	}
	// state the tool bar and the customize tree keep on the option
	public Object altId;
	public short id;
	public short kind;
	public int layoutHint;
	public Object state;

	/** The option data of the item list (see compactArray). */
	public static Object createFromArray(Object[] items){
		return compactArray(items);
	}

	/** The application (owner table) of the option: its cached count. */
	public int getAppId(){
		return getCachedCount();
	}

	public int getOwnerId(){
		return getCachedCount();
	}

	/** The number of values of the option (see getIntAt(-1)). */
	public int getCount(){
		return getIntAt(-1);
	}

	/** The option's item list, decoded (see decodeValue). */
	public Object getData2(){
		return decodeValue();
	}

	/** The value of the key (see findValue). */
	public int getInitialFlags(char key){
		return findValue(key);
	}

	public int getUiFlags(){
		return extendedFlags;
	}

	/** Whether the option's action is enabled. */
	public boolean isEnabledFor(Object menuData, javax.swing.Action action){
		return action == null || action.isEnabled();
	}

	/** Whether the option is hidden (checkVisibility gives "" for an invisible item). */
	public boolean isHidden(app.system.MenuHandler menuData, Object kind){
		// A kind that is not a Number is passed as 0.
		return "".equals(checkVisibility(menuData, kind instanceof Number ? ((Number) kind).intValue() : 0));
	}
}
