package app.presentation.model.effect;

import emo.doors.ChangeLog;

/**
 * One custom animation effect of a slide: its category (type: 0 entrance, 1 emphasis, 2 exit,
 * 3 motion path, 4 media) and effect (subtype), the object and paragraph it animates, how it
 * starts, its speed and timing, its options (direction, amounts, colour, font, path, sound) and what
 * follows it (dim or hide).
 * <p>
 * Stand-in: the animation engine of the product is not in this tree; the effect keeps what is set and
 * gives it back (the slide show plays entrances, exits and what follows them the plainest way, and the
 * .eio file keeps the effects of text objects, DocumentModel.writeSlide).
 */
public class AnimationEffect {

	/** The change log of the slide the effect was made on. */
	private final ChangeLog log;

	public AnimationEffect(ChangeLog log) {
		this.log = log;
	}

	public ChangeLog getLog() {
		return log;
	}

	/** Sets the category and the effect within it; the options go back to their defaults. */
	public void setEffect(int type, int subType) {
		this.type = type;
		this.subType = subType;
		resetState();
	}

	/** Puts the options back to their defaults (the object, start and timing stay). */
	public void resetState() {
		direction = 0;
		attributeText = null;
		startValue = 0;
		subValueB = 0;
		scale = 1f;
		colorIndex = -1;
		colorValue = 0;
		fontName = null;
		fontStyle = 0;
		sourceKey = -1;
	}

	/** The effect ends duration seconds after its start. */
	public void setDuration(float duration) {
		endTime = startTime + duration;
	}

	public void setTime(float start, float end) {
		setTimeRange(start, end);
	}

	public void setTimeRange(float start, float end) {
		startTime = start;
		endTime = end;
	}

	/** Whether the text of the object is built paragraph by paragraph. */
	public boolean isBuildEnabled() {
		return textBuild != 0;
	}

	/** Whether the effect animates its object as a whole (no paragraph). */
	public boolean isByObject() {
		return paragraphIndex < 0;
	}

	/** Whether it is a motion path drawn by the user (effect 64 and on, after the preset paths). */
	public boolean isCustomPath() {
		return type == 3 && subType >= 64;
	}

	/**
	 * The numeric state of the effect (category, effect, start, speed and options, then what follows it: the mode and the
	 * dim colour's high and low halves), as setStates takes it back.
	 */
	public short[] getStates() {
		return new short[] { (short) type, (short) subType, (short) startMode, (short) speedIndex, (short) direction,
				(short) startValue, (short) subValueB, (short) colorIndex, (short) fontStyle, (short) sourceKey,
				(short) textBuild, (short) paragraphIndex, (short) animateMode, (short) afterMode, (short) (dimColor >> 16),
				(short) dimColor };
	}

	public short[] getAttributes() {
		return getStates();
	}

	public void setStates(short[] s) {
		if (s == null || s.length < 13) {
			return;
		}
		type = s[0];
		subType = s[1];
		startMode = s[2];
		speedIndex = s[3];
		direction = s[4];
		startValue = s[5];
		subValueB = s[6];
		colorIndex = s[7];
		fontStyle = s[8];
		sourceKey = s[9];
		textBuild = s[10];
		paragraphIndex = s[11];
		animateMode = s[12];
		if (s.length >= 16) {
			setAfterAnimation(s[13], (s[14] & 0xFFFF) << 16 | s[15] & 0xFFFF);
		}
	}

	/** What follows the animation (动画播放后): -1 dimmed to dimColor, 2 not dimmed, 3 hidden once played, 4 hidden at the next click. */
	private int afterMode = 2;

	/** The colour (RGB) the object is dimmed to after the animation. */
	private int dimColor = 0;

	public int getAfterMode() {
		return afterMode;
	}

	public int getDimColor() {
		return dimColor;
	}

	/** Sets what follows the animation (the mode as getAfterMode gives it) and the colour it dims to. */
	public void setAfterAnimation(int mode, int color) {
		afterMode = mode;
		dimColor = color;
	}

	/** The sound played with the effect (its path as the sound list gives it; null none). */
	private String sound;

	/** Whether the effect stops the sound played before it. */
	private boolean stopSound;

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public boolean isStopSound() {
		return stopSound;
	}

	public void setStopSound(boolean stopSound) {
		this.stopSound = stopSound;
	}

	/** The category: 0 entrance, 1 emphasis, 2 exit, 3 motion path, 4 media. */
	private int type = -1;

	/** The effect within its category. */
	private int subType = -1;

	/** The id of the object the effect animates. */
	private int objectId = -1;

	/** The paragraph it animates (-1 the whole object). */
	private int paragraphIndex = -1;

	/** The group of paragraphs it was added with. */
	private int paragraphGroupId = -1;

	/** How text is built: 0 as one object, -1 by paragraph. */
	private int textBuild = 0;

	/** The text style (all at once, by word, by letter). */
	private int textStyle = 0;

	/** The group mode (0 alone, 1 with the effects of the same object). */
	private int groupMode = 0;

	/** How it starts: 0 on click, 1 with the previous, 2 after the previous. */
	private int startMode = 0;

	/** The speed (index of the speed combo; -1 a custom duration). */
	private int speedIndex = 2;

	/** The start time (seconds). */
	private float startTime = 0f;

	/** The end time (seconds). */
	private float endTime = 0f;

	/** The chosen option of an entrance or exit effect (direction, pattern), and the amount of an emphasis effect (grow/shrink, transparency, spin). */
	private int direction = 0;

	/** The text of the option as shown. */
	private String attributeText = null;

	/** The chosen option of an emphasis effect (its size or amount item). */
	private int startValue = 0;

	/** The second amount of an emphasis effect (the spin direction). */
	private int subValueB = 0;

	/** The scale of grow/shrink. */
	private float scale = 1f;

	/** The colour as an index (-1: the colour value). */
	private int colorIndex = -1;

	/** The colour as RGB. */
	private int colorValue = 0;

	/** The font of change font. */
	private String fontName = null;

	/** The font style bits (1 bold, 2 italic, 4 underline). */
	private int fontStyle = 0;

	/** The index of the font in the document's font table. */
	private int sourceKey = -1;

	/** The pointer (column number) of the path object of a motion path. */
	private int pathId = -1;

	/** The path option (0 unlocked, 1 locked). */
	private int pathOption = 0;

	/** The paragraph level the path is shown for (-1 none). */
	private int pathLevel = -1;

	/** The animate mode (2: the object as a whole). */
	private int animateMode = 0;

	/** The index of the effect set it belongs to (-1 none). */
	private int groupIndex = -1;

	/** The trigger (0 the main sequence). */
	private int triggerType = 0;

	/** The id of the effect in its list. */
	private int id = 0;

	/** The place of the effect in its list as first made. */
	private int order = 0;

	public int getType() {
		return type;
	}

	public int getAnimationType() {
		return type;
	}

	public int getCategory() {
		return type;
	}

	public int getEffectId() {
		return type;
	}

	public int getSubType() {
		return subType;
	}

	public int getEffectIndex() {
		return subType;
	}

	public int getEffectSubType() {
		return subType;
	}

	public int getObjectId() {
		return objectId;
	}

	public int getElementId() {
		return objectId;
	}

	public int getTargetId() {
		return objectId;
	}

	public int getOwnerObjectId() {
		return objectId;
	}

	public int getShapeId() {
		return objectId;
	}

	public int getObjectKey() {
		return objectId;
	}

	public int getShapeIndex() {
		return objectId;
	}

	public void setElementId(int objectId) {
		this.objectId = objectId;
	}

	public int getParagraphIndex() {
		return paragraphIndex;
	}

	public int getIndex() {
		return paragraphIndex;
	}

	public void setParagraphIndex(int paragraphIndex) {
		this.paragraphIndex = paragraphIndex;
	}

	public void setParagraphGroupId(int paragraphGroupId) {
		this.paragraphGroupId = paragraphGroupId;
	}

	public int getTextMode() {
		return textBuild;
	}

	public void setTextBuild(int textBuild) {
		this.textBuild = textBuild;
	}

	public int getTextStyle() {
		return textStyle;
	}

	public void setTextStyle(int textStyle) {
		this.textStyle = textStyle;
	}

	public int getBuildType() {
		return groupMode;
	}

	public void setGroupMode(int groupMode) {
		this.groupMode = groupMode;
	}

	public int getStartMode() {
		return startMode;
	}

	public int getStartType() {
		return startMode;
	}

	public int getEffectType() {
		return startMode;
	}

	public void setStartMode(int startMode) {
		this.startMode = startMode;
	}

	public void setStartType(int startMode) {
		this.startMode = startMode;
	}

	public void setEffectType(int startMode) {
		this.startMode = startMode;
	}

	public int getSpeedIndex() {
		return speedIndex;
	}

	public int getSpeed() {
		return speedIndex;
	}

	public int getSpeedValue() {
		return speedIndex;
	}

	public void setSpeedIndex(int speedIndex) {
		this.speedIndex = speedIndex;
	}

	public void setSpeed(int speedIndex) {
		this.speedIndex = speedIndex;
	}

	public void setSpeedValue(int speedIndex) {
		this.speedIndex = speedIndex;
	}

	public void setStressSpeed(int speedIndex) {
		this.speedIndex = speedIndex;
	}

	public float getStartTime() {
		return startTime;
	}

	public float getTimeStart() {
		return startTime;
	}

	public float getEndTime() {
		return endTime;
	}

	public float getTimeEnd() {
		return endTime;
	}

	public int getDirection() {
		return direction;
	}

	public int getDurationIndex() {
		return direction;
	}

	public int getAttributeValue() {
		return direction;
	}

	public int getSubValue() {
		return direction;
	}

	public int getAmount() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setDurationIndex(int direction) {
		this.direction = direction;
	}

	public void setAttributeValue(int direction) {
		this.direction = direction;
	}

	public void setAttribute(int direction) {
		this.direction = direction;
	}

	public void setSubValue(int direction) {
		this.direction = direction;
	}

	public void setSpinDirection(int direction) {
		this.direction = direction;
	}

	public String getAttributeText() {
		return attributeText;
	}

	public void setAttributeText(String attributeText) {
		this.attributeText = attributeText;
	}

	public int getStartValue() {
		return startValue;
	}

	public int getAttributeIndex() {
		return startValue;
	}

	public void setStartValue(int startValue) {
		this.startValue = startValue;
	}

	public void setSizeIndex(int startValue) {
		this.startValue = startValue;
	}

	public void setAttributeIndex(int startValue) {
		this.startValue = startValue;
	}

	public int getSubValueB() {
		return subValueB;
	}

	public int getSecondaryAmount() {
		return subValueB;
	}

	public void setSubValueB(int subValueB) {
		this.subValueB = subValueB;
	}

	public void setExtraDirection(int subValueB) {
		this.subValueB = subValueB;
	}

	public void setDirectionMode(int subValueB) {
		this.subValueB = subValueB;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setSizeValue(float scale) {
		this.scale = scale;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
	}

	public int getColorValue() {
		return colorValue;
	}

	public int getColor() {
		return colorValue;
	}

	public void setColorValue(int colorValue) {
		this.colorValue = colorValue;
	}

	public void setColorRGB(int colorValue) {
		this.colorValue = colorValue;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public int getSourceKey() {
		return sourceKey;
	}

	public void setSourceKey(int sourceKey) {
		this.sourceKey = sourceKey;
	}

	public int getPathId() {
		return pathId;
	}

	public int getPathInfo() {
		return pathId;
	}

	public int getPathIndex() {
		return pathId;
	}

	public void setPathId(int pathId) {
		this.pathId = pathId;
	}

	public void setPathIndex(int pathId) {
		this.pathId = pathId;
	}

	public void setPathColumn(int pathId) {
		this.pathId = pathId;
	}

	public int getPathOption() {
		return pathOption;
	}

	public void setPathOption(int pathOption) {
		this.pathOption = pathOption;
	}

	public int getPathLevel() {
		return pathLevel;
	}

	public void setPathLevel(int pathLevel) {
		this.pathLevel = pathLevel;
	}

	public int getAnimateMode() {
		return animateMode;
	}

	public void setAnimateMode(int animateMode) {
		this.animateMode = animateMode;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupId(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(int triggerType) {
		this.triggerType = triggerType;
	}

	public int getId() {
		return id;
	}

	public void setSourceId(int id) {
		this.id = id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
