/*
 * Resolves a field name to a long that packs two 32-bit parts, in one of two modes chosen by
 * setUseIndexMap. Mapped mode strips quotes and looks the name up in the index map. Name mode
 * matches the name case-insensitively against the names array, under the base index. A low word of
 * all ones means the name has no position within the high word's group.
 */
package spreadsheet.pivot;

import java.util.Hashtable;

public class FieldLookup {

	private Hashtable indexMap = null;
	
	private boolean useIndexMap = false;
	
	private String[] names;
	
	private long baseIndex = 0L;

	public void setUseIndexMap(boolean useIndexMap) {
		this.useIndexMap = useIndexMap;
	}
	
	public void setIndexMap(Hashtable indexMap) {
		this.indexMap = indexMap;
	}
	
	public void setNames(String[] names) {
		this.names = names;
	}

	// the mapped index goes into the high 32 bits, the low 32 bits are all set
	private long lookupMapped(String fieldName) {
		char fc = fieldName.charAt(0);
		if(fc == '\'') {
			fieldName = fieldName.substring(1, fieldName.length() - 1);
		}
		long position = -1L;
		// With no map the result stays -1, which also has every bit set.
		if(indexMap != null && fieldName != null) {
			Integer idx = (Integer) indexMap.get(fieldName);
			position = ((long)idx) << 32 | 0xFFFFFFFFL;
		}
		return position;
	}
	
	// the base index goes into the high 32 bits, the matching name's position into the low 32 bits
	private long lookupByName(String fieldName) {
		if(names != null && fieldName != null) {
			// Keeps only the text between the first and last single quote. Example: base 2, names
			// {A, B} and 'b' give 2<<32 | 1.
			fieldName = fieldName.substring(fieldName.indexOf("'") + 1, fieldName.lastIndexOf("'"));
			int count = names.length;
			for(int i=0; i<count; i++) {
				if(fieldName.equalsIgnoreCase(names[i])) {
					return (long)baseIndex << 32 | i;
				}
			}
			return (long)baseIndex << 32 | 0xFFFFFFFFL;
		}
		return 0L;
	}
	
	public long resolve(String fieldName) {
		return useIndexMap ? lookupMapped(fieldName) : lookupByName(fieldName);
	}

	public void setBaseIndex(int baseIndex) {
		this.baseIndex = baseIndex;
	}
	
	public void clear() {
		if(indexMap != null) {
			indexMap.clear();
			indexMap = null;
		}
		names = null;
	}

}
