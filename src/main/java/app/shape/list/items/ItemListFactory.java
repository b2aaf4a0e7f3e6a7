package app.shape.list.items;

import app.editor.toolstate.TableDoc;

import java.util.ArrayList;

/**
 * The default item list of a text table's list-picker (when the table gives none): the text of the
 * selected cells, one item a line.
 */
public final class ItemListFactory {

    private ItemListFactory() {
    }

    public static ArrayList createItems(TableDoc table) {
        ArrayList items = new ArrayList();
        if (table == null || table.getView() == null) {
            return items;
        }
        String text = table.getView().getText();
        int s = (int) Math.max(0, Math.min(table.getSelectionStart(), text.length()));
        int e = (int) Math.max(s, Math.min(table.getSelectionEnd(), text.length()));
        for (String line : text.substring(s, e).split("\n")) {
            if (line.trim().length() > 0 && !items.contains(line.trim())) {
                items.add(line.trim());
            }
        }
        return items;
    }
}
