package app.ui.bridge;

import app.api.tools.ApplicationContext;
import app.api.tools.ColumnNames;

/**
 * Adds no behaviour of its own; everything comes from BaseMenuItem under the ColumnNames type.
 */
public class SimpleItem extends BaseMenuItem implements ColumnNames {
   public SimpleItem(ApplicationContext context, BaseHandler handler, int id, Object value) {
      super(context, handler, id, value);
   }
}
