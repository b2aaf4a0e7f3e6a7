package emo.interfaces.ss.ma;

/**
 * The settings of a cell object that the settings dialogs edit (level, order, style, group,
 * scale, ratio, offset, count and three flags), in their stored and their dialog forms.
 */
public interface SettingsObject {

	int getLevel();

	void setLevel(int level);

	int getOrder();

	void setOrder(int order);

	int getStyle();

	void setStyle(int style);

	int getGroup();

	void setGroup(int group);

	boolean isFlagB();

	void setFlagB(boolean flagB);

	float getScale();

	void setScale(float scale);

	float getRatio();

	void setRatio(float ratio);

	float getOffset();

	void setOffset(float offset);

	boolean isFlagC();

	void setFlagC(boolean flagC);

	int getCount();

	void setCount(int count);

	boolean isFlagA();

	void setFlagA(boolean flagA);

	void setGroupIndex(int index);

	void setLevelValue(int level);

	int getRatioPercent();

	int getLevelIndex();

	boolean isFlagAEnabled();

	int getOrderIndex();

	int getScalePercent();

	boolean isFlagBEnabled();

	int getOffsetPercent();

	void setOffsetPercent(int percent);

	void setStyleIndex(int index);

	void setFlagAValue(boolean flagA);

	void setOrderValue(int order);

	void setScaleValue(int scalePercent1);

	void setFlagBValue(boolean flagB);

	void setRatioValue(int ratioPercent);

}
