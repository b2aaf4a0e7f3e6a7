package app.resource.strings.revision;

/**
 * Choices of the revision filter (which revisions to show or accept): by time and by author.
 * The order is the meaning the revision code gives the selected index: time 0 = revisions not yet
 * reviewed, 1 = all; author 0 = everyone, 1 = everyone but the current user (further entries are
 * the authors' names).
 */
public final class RevisionChoices {

	public static final String[] timeItems = { "\u672a\u7ecf\u5ba1\u9605", "\u5168\u90e8" };

	public static final String[] authorItems = { "\u6bcf\u4e2a\u4eba", "\u9664\u6211\u4e4b\u5916\u6bcf\u4e2a\u4eba" };

	private RevisionChoices() {
	}
}
