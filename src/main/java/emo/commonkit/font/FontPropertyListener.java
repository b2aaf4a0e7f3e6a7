/*
 * Rebuilds the font mapping through FontMapper.updateFontMapping on every property change,
 * whatever the event carries.
 */
package emo.commonkit.font;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FontPropertyListener
implements PropertyChangeListener{

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		FontMapper.updateFontMapping();
	}
}
