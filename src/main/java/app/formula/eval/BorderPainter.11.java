package app.formula.eval;

import app.editor.CellObject;
import app.editor.EditorContext;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterItem;
import app.sheet.model.FilterSet;
import app.sheet.util.SheetUtil;
import b.g.format.IntParser;
import app.paste.CellRange;
import emo.doors.Disposable;
import java.util.Vector;

/**
 * Maps packed range keys and field or item names onto the filter model. The cursor is scratch
 * state, and the static registry is shared by every instance.
 */
public class BorderPainter implements Disposable, EditorContext {
    private int[] cursor = new int[2];

    private ControlBlock model;

    private FilterSet filterSet;

    private CellRange cellRange;

    private CellRange colHeader;

    private CellRange pageArea;

    private CellRange cellRect;

    private CellRange bodyArea;

    private CellRange bounds;

    private int[][] indexMatrix;

    private int currentIndex;

    /**
     * Shared by all instances. Each resolveKeyForField call clears it before filling it, so its
     * contents only hold the latest result.
     */
    public static Vector registry = new Vector();

    // Keys pack the start in the high 32 bits and the end in the low 32 bits.
    public long computeKey(int level, int field, long key) {
        // Saved so the cursor holds the same values on return as on entry.
        int savedStart = this.cursor[0];
        int savedEnd = this.cursor[1];
        int start;
        int end;
        // A key of -1 means the current cursor range is used instead of a packed key.
        if(key == -1L) {
            start = this.cursor[0];
            end = this.cursor[1];
        } else {
            start = (int)(key >>> 32);
            end = (int)(key & -1L);
        }

        if(field == -1) {
            // The mask keeps a negative end from sign-extending over the start in the high half.
            return (long)start << 32 | (long)end & 4294967295L;
        }

        int last;
        if(end >= 0) {
            // Zero matches gives last = start - 1. For example, start 5 with 3 matches gives last
            // 7.
            last = start + moveMatching(this.indexMatrix, level, start, end, field) - 1;
        } else {
            last = end;
        }

        int[] range = findRange(this.indexMatrix, start, last, field, level);
        int first;
        if(range == null) {
            // No range found yields first = last + 1, an empty range where first is greater than
            // last.
            first = last + 1;
        } else {
            first = range[0];
            last = range[1];
        }

        this.cursor[0] = savedStart;
        this.cursor[1] = savedEnd;
        return (long)first << 32 | (long)last & 4294967295L;
    }

    public Object resolveKey(long key) {
        return this.resolveKeyForField(key, ((FilterColumn)this.model.getItemList().get(this.currentIndex)).getFieldIndex());
    }

    public Object resolveKeyForField(long key, int field) {
        boolean asList = true;
        // Earlier contents are discarded, so callers must use the returned value before the next
        // call.
        registry.removeAllElements();
        int start = (int)(key >>> 32);
        int end = (int)(key & 4294967295L);
        return this.aggregateField(this.indexMatrix, start, end, field, 0, asList, registry);
    }

    // Returns the field index in the high 32 bits and the item in the low 32 bits,
    // all ones in the low half when only the field matched, or -1 when nothing matched.
    public long hashOf(int defaultField, String fieldName, String itemName) {
        int fieldIndex = -1;
        if(fieldName != null && fieldName.length() > 0) {
            FilterColumn[] columns = this.model.getItemArray();
            int index = columns.length;

            // Scans from the end, so with duplicate display names the last column wins.
            while(index-- > 0) {
                if(fieldName.equals(columns[index].getDisplayName())) {
                    fieldIndex = columns[index].getFieldIndex();
                    break;
                }
            }

            if(fieldIndex == -1) {
                // An unknown field name combined with an explicit item cannot match anything.
                if(itemName != null) {
                    return -1L;
                }

                // With no item given, the field name itself is tried as an item name.
                itemName = fieldName;
            }
        }

        if(itemName != null && itemName.length() > 0) {
            // Surrounding single quotes are stripped only when both the first and last characters
            // are quotes.
            if(itemName.charAt(0) == '\'' && itemName.charAt(itemName.length() - 1) == '\'') {
                itemName = itemName.substring(1, itemName.length() - 1);
            }

            int field = fieldIndex == -1?defaultField:fieldIndex;
            FilterColumn column = this.model.findItemById(field);
            if(column != null) {
                FilterItem[] items = column.getItems();
                int itemIndex = items.length;

                while(itemIndex-- > 0) {
                    if(itemName.equals(this.model.getCellValue(field, items[itemIndex].getCount()))) {
                        return (long)field << 32 | items[itemIndex].getCount();
                    }
                }
            }

            Vector columnList = this.model.getSecondaryItems();
            boolean firstList = true;
            int size = columnList.size();

            while(--size >= 0) {
                CellObject object = (CellObject)columnList.get(size);
                if(!(object instanceof FilterColumn)) {
                    continue;
                }

                FilterColumn candidate = (FilterColumn)object;
                if(candidate.isHidden()) {
                    continue;
                }

                FilterItem[] candidateItems = candidate.getItems();
                int candidateField = candidate.getFieldIndex();
                int candidateIndex = candidateItems.length;

                while(--candidateIndex >= 0) {
                    if(itemName.equals(this.model.getCellValue(candidateField, candidateItems[candidateIndex].getCount()))) {
                        return (long)candidateField << 32 | candidateItems[candidateIndex].getCount();
                    }
                }

                // After the first list, continue the search in the second one.
                if(size == 0 && firstList) {
                    columnList = this.model.getTertiaryItems();
                    size = columnList.size();
                    firstList = false;
                }
            }
        }

        // Only the field matched, so the low half is all ones.
        return fieldIndex > -1?(long)fieldIndex << 32 | 4294967295L:-1L;
    }

    /**
     * Returns 0 for empty text or no match. Returns 1 or 3 for a column display name, choosing 1
     * when namesOnly is set. Returns 2 or 4 for an item, choosing 2 when its column is in the
     * secondary or tertiary lists.
     */
    public byte parseCode(String text, boolean namesOnly, int defaultField) {
        if(text == null || text.length() == 0) {
            return 0;
        } else {
            String name = text;
            if(text.charAt(0) == 39 && text.charAt(text.length() - 1) == 39) {
                name = text.substring(1, text.length() - 1);
            }

            FilterColumn[] columns = this.model.getItemArray();
            int index = columns.length;

            while(true) {
                --index;
                if(index < 0) {
                    if(namesOnly) {
                        return 0;
                    } else if(text.indexOf(91) > 0 && text.indexOf(93) == text.length() - 1) {
                        String reference = text.substring(0, text.length() - 1);
                        if(reference.charAt(reference.length() - 1) == 39) {
                            reference = reference.substring(0, reference.length() - 1);
                        }

                        if(reference.charAt(0) == 39) {
                            reference = reference.substring(1);
                        }

                        int columnIndex = columns.length;

                        while(columnIndex-- > 0) {
                            FilterColumn column = columns[columnIndex];
                            if(!column.isHidden()) {
                                String columnName = column.getDisplayName();
                                // Skips columns whose own display name ends with '['.
                                if(reference.startsWith(columnName) && reference.charAt(columnName.length() - 1) != 91) {
                                    String itemName = reference.substring(columnName.length());
                                    if(itemName.charAt(0) == 91) {
                                        itemName = itemName.substring(1);
                                    }

                                    if(itemName.charAt(0) == 39) {
                                        itemName = itemName.substring(1);
                                    }

                                    FilterItem[] items = column.getItems();
                                    int field = column.getFieldIndex();
                                    int itemIndex = items.length;

                                    while(true) {
                                        --itemIndex;
                                        if(itemIndex < 0) {
                                            break;
                                        }

                                        if(itemName.equals(this.model.getCellValue(field, items[itemIndex].getCount()))) {
                                            if(this.model.getSecondaryItems().indexOf(column) >= 0 || this.model.getTertiaryItems().indexOf(column) >= 0) {
                                                return 2;
                                            }

                                            return 4;
                                        }
                                    }
                                }
                            }
                        }

                        return 0;
                    } else {
                        // Plain text is looked up as an item of defaultField.
                        FilterColumn column = this.model.findItemById(defaultField);
                        if(column == null) {
                            return 0;
                        } else {
                            FilterItem[] items = column.getItems();
                            int field = column.getFieldIndex();
                            if(text.charAt(0) == 39 && text.charAt(text.length() - 1) == 39) {
                                text = text.substring(1, text.length() - 1);
                            }

                            int itemIndex = items.length;

                            do {
                                --itemIndex;
                                if(itemIndex < 0) {
                                    return 0;
                                }
                            } while(!text.equals(this.model.getCellValue(field, items[itemIndex].getCount())));

                            if(this.model.getSecondaryItems().indexOf(column) >= 0 || this.model.getTertiaryItems().indexOf(column) >= 0) {
                                return 2;
                            }

                            return 4;
                        }
                    }
                }

                if(name.equals(columns[index].getDisplayName())) {
                    if(namesOnly) {
                        return 1;
                    }

                    return 3;
                }
            }
        }
    }

    public String joinWith(String[] existing, String prefix) {
        // Finds the smallest suffix from 1 up that is not taken, comparing case-insensitively. For
        // example, prefix Field with existing field1 and Field2 gives Field3.
        int suffix = 1;
        String candidate = prefix + suffix;
        if(existing == null) {
            return candidate;
        }

        int length = existing.length;
        int index = 0;

        // Restart the scan whenever the candidate is already taken.
        while(index < length) {
            if(candidate.equalsIgnoreCase(existing[index])) {
                ++suffix;
                candidate = prefix + suffix;
                index = 0;
                continue;
            }

            ++index;
        }

        return candidate;
    }

    public String normalize(String name) {
        // Names that SheetUtil.checkSheetName rejects, or that contain a space, are quoted. An
        // accepted name is quoted only if it parses as a number.
        if(SheetUtil.checkSheetName(name) && name.indexOf(32) <= -1) {
            try {
                if(!Double.isNaN(IntParser.parseDouble(name))) {
                    name = '\'' + name + '\'';
                }
            } catch (Exception e) {
            }
        } else {
            name = '\'' + name + '\'';
        }

        // Parentheses also force quoting unless the name already starts with a quote.
        if(name.charAt(0) != 39 && (name.indexOf(40) >= 0 || name.indexOf(41) >= 0)) {
            name = '\'' + name + '\'';
        }

        return name;
    }

    public CellRange getOwner() {
        // Created once, taking its origin from bounds. Later calls reuse and mutate the same
        // instance, so callers holding it see each update.
        if(this.cellRect == null) {
            this.cellRect = new CellRange();
            this.cellRect.setX(this.bounds.getX());
            this.cellRect.setY(this.bounds.getY());
        }

        if(this.pageArea != null) {
            this.cellRect.setX(this.bounds.getX() + this.pageArea.getX());
        }

        // bodyArea takes precedence, and cellRange and colHeader are used only when it is null.
        if(this.bodyArea != null) {
            this.cellRect.setRight(this.bounds.getX() + this.bodyArea.getWidth());
            this.cellRect.setBottom(this.bounds.getY() + this.bodyArea.getHeight());
        } else {
            if(this.cellRange != null) {
                this.cellRect.setRight(this.bounds.getX() + this.cellRange.getWidth());
            }

            if(this.colHeader != null) {
                this.cellRect.setBottom(this.bounds.getY() + this.colHeader.getHeight());
            }
        }

        return this.cellRect;
    }
}
