package app.shape.style;

import app.base.text.model.CalcContext;
import app.formula.shared.DocumentSettings;

/**
 * Applies a style of a text model to an attribute set: the set takes the style's attributes
 * (those it does not set itself). The style the set names (-307) is left as it is, so a
 * definition built from the set keeps its own base style and never names itself.
 */
public final class StyleAttrMerger {

	private StyleAttrMerger() {
	}

	public static void applyAttr(CalcContext model, int styleId, DocumentSettings set) {
		if (model == null || set == null) {
			return;
		}
		short[] attrs = model.getStore().attributesOf(styleId);
		for (int i = 0; i + 2 < attrs.length; i += 3) {
			if (!set.hasValue(attrs[i])) {
				set.putValue(attrs[i], (attrs[i + 1] << 16) | (attrs[i + 2] & 0xffff));
			}
		}
	}
}
