package app.collab;

import app.event.model.SelectionModel;

/**
 * A column layout applied to the slides, with how it is applied (selection model).
 */
public class ColumnInfo implements java.io.Serializable {

    private SelectionModel selectionModel;

    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    public void setSelectionModel(SelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }
}
