package app.resources;

/**
 * The entries of the presentation's sound list (SoundComboBox): 0 no sound, 1 stop the previous
 * sound, 2..19 the built-in sounds (app.media.sound.PathTable), last: choose another sound file.
 * The product's own string table is not in the tree; these are our wording.
 */
public final class ComboStrings {

	private ComboStrings() {
	}

	public static final String[] entries = { "[无声音]", "[停止前一声音]", "鼓掌", "箭头", "炸弹", "微风", "照相机", "收款机",
			"钟声", "单击", "硬币", "鼓声", "爆炸", "锤打", "激光", "推动", "吸气", "打字机", "电压", "嗖嗖声", "其他声音..." };
}
