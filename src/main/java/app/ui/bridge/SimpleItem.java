package app.ui.bridge;

import app.api.tools.ApplicationContext;
import app.api.tools.BridgeMenuItem;

/**
 * Adds no behaviour of its own; everything comes from BaseMenuItem under the BridgeMenuItem type.
 */
public class SimpleItem extends BaseMenuItem implements BridgeMenuItem {
   public SimpleItem(ApplicationContext context, BaseHandler handler, int id, Object value) {
      super(context, handler, id, value);
   }
}
