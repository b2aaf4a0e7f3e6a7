package app.formula;

/**
 * A node of the tree a formula is turned into while its tokens are decoded: the token, its first
 * operand (child) and the next operand of the same parent (next). Nodes are pooled and reused.
 */
public class Node {
    public Object token;
    public Node child;
    public Node next;
}
