package emo.ebeans.data;

/**
 * Implementations report a level, mnemonic and data count.
 */
public interface ActiveItem {

	/**
	 * 设置或清除激活状态
	 * @param flag 为 true 时设置，否则清除
	 */
	void setActive(boolean flag);

	/**
	 * 获得级别
	 * @param mode
	 * @return
	 */
	int getLevel(boolean mode);

	/**
	 * 获得热键
	 * @return
	 */
	int getMnemonic();

	/**
	 * 清理内置数据
	 */
	void reset();

	/**
	 * 获得内置数据本身的数量
	 * @return
	 */
	int getCount();

}
