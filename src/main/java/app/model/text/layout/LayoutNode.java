package app.model.text.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the laid-out text of a drawn object: the root holds paragraphs, paragraphs hold
 * lines. Stand-in for the rich-text layout: each paragraph is one line of a fixed height
 * (no wrapping is worked out).
 */
public class LayoutNode {

	/** Height of a laid-out line of comment text (9 pt type with its leading), in pixels. */
	public static final float LINE_HEIGHT = 15.0F;

	private final List<LayoutNode> children = new ArrayList<LayoutNode>();
	private LayoutNode parent;
	private int index;
	private final float height;
	private final String text;

	public LayoutNode(String text, float height) {
		this.text = text;
		this.height = height;
	}

	/** The layout of the text: one paragraph per line of text, each laid out as one line. */
	public static LayoutNode layout(String text) {
		LayoutNode root = new LayoutNode(text, 0F);
		String[] paragraphs = (text == null ? "" : text).split("\n", -1);
		for (int i = 0; i < paragraphs.length; i++) {
			LayoutNode paragraph = new LayoutNode(paragraphs[i], LINE_HEIGHT);
			paragraph.add(new LayoutNode(paragraphs[i], LINE_HEIGHT));
			root.add(paragraph);
		}
		return root;
	}

	public void add(LayoutNode child) {
		child.parent = this;
		child.index = this.children.size();
		this.children.add(child);
	}

	public LayoutNode getFirstChild() {
		return this.children.isEmpty() ? null : this.children.get(0);
	}

	public LayoutNode getNextSibling() {
		if (this.parent == null || this.index + 1 >= this.parent.children.size()) {
			return null;
		}
		return this.parent.children.get(this.index + 1);
	}

	public LayoutNode getParent() {
		return this.parent;
	}

	public String getText() {
		return this.text;
	}

	/** The node's height (the kind of height asked for is not told apart by the stand-in). */
	public float getHeight(byte kind) {
		if (this.children.isEmpty()) {
			return this.height;
		}
		float sum = 0F;
		for (LayoutNode child : this.children) {
			sum += child.getHeight(kind);
		}
		return sum;
	}
}
