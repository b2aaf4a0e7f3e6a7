package app.view.draw;

import app.view.draw.items.ConnectorView;
import app.view.draw.items.GroupShapeView;
import app.view.draw.items.ObjectView;
import app.view.draw.items.TextBoxView;
import app.dialog.print.model.IndexOptionsView;
import app.dialog.print.model.LayoutController;
import app.dialog.print.model.NumberOptionsView;

/**
 * The conditional formats of a sheet's selected ranges as the format API sees them: create,
 * remove, count and list them.
 */
public interface ObjectFactory {

    ObjectView createObject(int ruleType, int startRow, int startCol, String formula, String extra);

    void removeObjects();

    int getCount();

    ObjectView getItem(int index);

    TextBoxView createTextBox();

    ConnectorView createConnector(int type);

    GroupShapeView createGroupShape();

    LayoutController createCommentShape();

    NumberOptionsView createFormControl();

    IndexOptionsView createPicture();
}
