package ui.colorchooser;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * The look of the sliders of the player and colour dialogs: the basic slider look (the track is
 * painted filled up to the thumb where the slider's "JSlider.isFilled" property is set, as the
 * basic look does).
 */
public class SliderUI extends BasicSliderUI {

	public SliderUI(JSlider slider) {
		super(slider);
	}
}
