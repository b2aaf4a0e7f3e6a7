package app.help;

/**
 * Names of the licence kinds shown in the purchase information (HelpCommands.showPurchaseInfo
 * reads the stored licence as "index*term"). The licence data of the product are not in this
 * program and no licence is ever registered, so the only kind is "not registered"; this class
 * grants nothing.
 */
public final class HelpTopics {

	private HelpTopics() {
	}

	/** The licence kind names by index: only "not registered" (未注册). */
	public static final String[] topicNames = { "\u672a\u6ce8\u518c" };
}
