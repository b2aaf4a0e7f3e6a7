/*
 * Looks up menu entries by id in a byte table: the id selects an offset slot, and the record at
 * that offset is read either as a string or as a MenuItemData bound to the host. The literal ""
 * marks an absent or filtered entry, and getString turns it into null.
 */
package emo.ebeans.data;

import app.ui.ComponentUtil2;

public class ResourceTable{
	public int limit;
	protected int base, flags;
	protected byte[] data;

	public ResourceTable(int flags, byte[] table, int offset){
		this.base = offset;
		this.flags = flags;
		if(table!=null && table.length>2){
			this.data = table;
			// The first two bytes give the entry count, so limit is the first id past the table.
			limit = (table[0]&0xff)+(table[1]<<8)+offset;
		}
	}

	public String getString(MenuDataProvider host, int id, int type){
		Object obj;
		String s;
		if((type&4)==0 || host==null){
			obj = getEntry(null, id, (type>>8)|((type&0xf8)<<5)|0xFFF0000);
			s = (obj!="") ? (String)obj : null;
		}
		else{
			obj = getEntry(host, id, 0);
			s = (obj instanceof MenuItemData) ? ((MenuItemData)obj).getText(type>>8) : null;
		}
		type &= 3;
		return (s!=null && type>0) ? ComponentUtil2.stripHelpSuffix(s, type) : s;
	}

	public Object getEntry(MenuDataProvider host, int id, int type){
		byte[] data;
		int classFlags = type;
		type = (type>>16)&0xfff;
		if(id<limit && (data = this.data)!=null){
			// Bit 0 of byte 2 clear means 4-byte slots with 3-byte offsets, and set means 2-byte
			// slots; id 103 with base 100 and 4-byte slots reads its slot at byte 16.
			int m = (data[2]&1)==0 ? 2 : 1;
			int ix = ((id-base)<<m)+4, offset;
			offset = (char)((data[ix]&0xff) | (data[ix+1]<<8));
			if(m>1){
				offset |= ((data[ix+2]&0xff)<<16);
			}
			if(offset==0){
				return "";
			}
			// Type 0xfff reads a string straight from the record without building an item.
			if(type==0xfff){
				ix = MenuItemData.findItem(data, offset+12, (classFlags&2)==0 ? 2 : (classFlags&3)==3 ? 4 : 1, ((char)classFlags)>>8);
				return (ix>0) ? MenuItemData.readString(data, ix+4, data[ix+3]) : null;
			}
			char fuse = (char)((data[offset+10]&0xff)|(data[offset+11]<<8));
			boolean inst = (type&fuse)!=0;
			if(inst){
				if((type&0x800)==0){
					return "";
				}
				type = (fuse&0xfff);
				if(type!=0xfff && (type&0x400)!=0){
					if((type&0x700)==0x700){
						return "";
					}
				}
				else{
					if(flags<0){
						return "";
					}
					type = 0xfff;
				}
			}
			else if((classFlags&0x10)!=0 && (data[offset+2]&1)==0){
				if((classFlags&0x80)!=0 && (data[offset+1]&0x08)!=0){
					type = -1;
				}
				else{
					return this;
				}
			}
			MenuItemData item = MenuItemData.createFromBytes(base!=0 ? flags : -1, id, data, offset, fuse);
			if((classFlags&0x10)!=0){
				if(type<0){
					classFlags &= ~0x10;
				}
				if(item.checkVisibility(host, classFlags)!=item){
					return "";
				}
			}
			item.host = host;
			return item;
		}
		else if(type!=0){
			return "";
		}
		return null;
	}
	/** The entry of the id (see getEntry). */
	public Object get(app.system.MenuHandler host, int id, int type){
		return getEntry(host, id, type);
	}
}
