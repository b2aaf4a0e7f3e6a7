/*
 * Draws a tree as a flat list of rows inside a Swing component, and handles selection, expansion,
 * checkboxes, inline editing, type-ahead and context-menu requests. layoutRows flattens the
 * expanded part of root into rows and stores each node's level and state bits in its flags. It
 * measures nodes through measureNode and stacks them top to bottom, placing runs of word-wrapping
 * nodes side by side through layoutRun. paintComponent, rowAt and the mouse and key handlers all
 * read that rows vector and the node geometry, so layoutRows has to run again after any change to
 * expansion, visibility or size. Subclasses supply text, icons and edit commits, and empty hooks
 * receive selection, activation and popup notifications; refresh releases everything.
 */
package app.ui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.Timer;

/**
 * Subclasses must implement getNodeText, getNodeIcon and commitEdit; the other protected hooks
 * have empty or default bodies.
 */
public abstract class TreeListBase extends JComponent implements ActionListener, ValueHolder {

	/**
	 * Set by the constructor and cleared by refresh.
	 */
	protected TreeNodeBase root;

	/** Visible nodes in display order; includes the root if it is shown (flag 1). */
	protected Vector rows;

	/**
	 * Tree behaviour bits: 1 gives the root a row, 2 takes focus on press, 4 gives childless nodes
	 * with node flag 1 a chevron, 8 gives every node a checkbox, 0x20 allows inline editing, 0x80
	 * paints a background, 0x1000 stretches rows to the right edge, 0x2000 uses per-node heights
	 * and hides guide lines, 0x4000 paints cells with paintCustomCell, 0x10000 enables
	 * word-wrapping runs. layoutRows sets 0x20000 while such a run is visible, and a single click
	 * sets 0x800.
	 */
	protected int flags;

	/** The selected node; change it with onNodeSelected(). */
	protected TreeNodeBase selected;

	/** Preferred size computed in layoutRows(). */
	private int contentHeight, contentWidth;

	/** Node whose text is drawn in highlightColor and underlined. */
	protected Object highlighted;
	/** Text color of the highlighted node */
	private Color highlightColor = Color.blue;

	/**
	 * Row filled with the translucent hover color; setHoverNode changes it and repaints both the
	 * old and the new row.
	 */
	protected TreeNodeBase hoverNode;

	/**
	 * One-shot 300 ms timer created by the mouse handler; when it fires, actionPerformed opens the
	 * inline editor. stopEdit stops it while no editor is open.
	 */
	protected Timer expandTimer;

	/**
	 * pendingToggle is armed by a single click on the node that was already selected and consumed
	 * by the MOUSE_CLICKED that follows; scrollIncrementSet lets paintComponent set the scroll
	 * unit only once.
	 */
	private boolean pendingToggle, scrollIncrementSet;

	/** press state machine: > 0=inside selected node, < 0=outside all nodes, 0=inactive  */
	private byte pressState;

	/**
	 * Open inline editor, or null; while it is set, the selected and hover rows skip their text
	 * and the tree forwards gained focus to it.
	 */
	protected InlineEditor editor;

	/** Fixed row height, also the default indent. */
	protected int rowHeight;

	/** Indent per level; if <= 0, rowHeight is used. */
	protected int indent;

	/** if >=0, scrolling to this row will be scheduled for the paintComponent() call ahead */
	private int pendingScroll = -1;

	/** fill color of the hover node */
	private java.awt.Color selectionBackground; 
	/** used for nodes with flag 0x2000 */
	private Font boldFont;
	
	/**
	 * Holds a ListCellRenderer or null, as setCellRenderer enforces; rendererPane is created on
	 * the first renderer paint and added as a child.
	 */
	private Object cellRenderer;
	private CellRendererPane rendererPane;

	protected TreeListBase(TreeNodeBase root, int flags) {
		this.root = root;
		this.flags = flags;
		// Flag 0x10 stores this tree as the root's user object; refresh clears that link again.
		if((flags & 0x10) != 0) root.setUserObject(this);
		// Without flag 1 the root gets node flag 0x80000, so layoutRows still walks its children
		// although the root has no row, and the Left key never selects it.
		if((flags & 1) == 0) root.flags |= 0x80000;
		if((flags & 0x40) == 0) setFocusable(true);

		rows = new Vector();
		setFont(ThemeManager.defaultFont);
		// Enabling these masks makes processFocusEvent and processMouseEvent receive events even
		// when no listeners are registered.
		enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
	}

	/** renderer: ListCellRenderer, or null to draw icon and text with TreeList methods  */
	public void setCellRenderer(Object renderer) {
		// Any other object, null included, switches back to drawing icon and text directly.
		cellRenderer = renderer instanceof ListCellRenderer ? renderer : null;
	}

	public TreeNodeBase getRoot() {
		return root;
	}

	public void setHighlightColor(Color color) {
		highlightColor = color;
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
	}

	/**
	 * Appends the visible descendants of parent to rows in display order. Only the level-0 call
	 * clears rows, assigns positions and updates the preferred size. Children are walked when
	 * parent is expanded (node flag 2) or has no row of its own (0x80000); a child with flag 0x40
	 * is skipped together with its subtree. doMeasure re-measures every row, and doInvalidate
	 * marks every walked child for re-measurement. The method returns true only when the content
	 * size changed.
	 */
	protected boolean layoutRows(TreeNodeBase parent, int level, boolean doMeasure, boolean doInvalidate) {
		if(level == 0) {
			rows.clear();
			// Cleared here and set again below if any node carrying 0x10000, with the tree also
			// carrying 0x10000, gets a row.
			flags &= ~0x20000;
			if((flags & 1) != 0) rows.add(parent);
		}

		if((parent.flags & 0x80002) != 0) {
			// The level goes into the top byte of the child's flags: the root's children get 1,
			// their children 2.
			int levelBits = level + 1 << 24;
			// A parent still waiting for measurement (0x200000) forces its whole subtree to be
			// re-measured as well.
			if(!(doMeasure | doInvalidate) && (parent.flags & 0x200000) != 0) doInvalidate = true;
			TreeNodeBase child, lastChild = null;
			for(int i = 0; i < parent.getChildCount(); i++) {
				child = (TreeNodeBase)parent.getChildAt(i);

				int childFlags = child.flags;
				if((childFlags & 0x40) != 0) continue;

				if((childFlags & flags & 0x10000) != 0) this.flags |= 0x20000;
				rows.add(child);
				if(doInvalidate) childFlags |= 0x200000;
				// Keeps the low 24 bits, clears the last-child bit 0x800000 and writes the new
				// level.
				child.flags = childFlags & 0xffffff & ~0x800000 | levelBits;
				lastChild = child;

				layoutRows(child, level+1, doMeasure, doInvalidate);
			}
			// Marks the last visible sibling so the guide-line painter ends its vertical line
			// there.
			if(lastChild != null) lastChild.flags |= 0x800000;
		}

		if(level == 0) {
			int rowsSize = rows.size();
			int maxWidth = 0, y = 0;
			int wrapped = flags & 0x20000;
			for(int index = 0; index < rowsSize; index++) {
				TreeNodeBase node = (TreeNodeBase)rows.get(index);
				// Only rows flagged 0x200000 are re-measured unless doMeasure is set; with tree
				// flag 0x2000 the height comes from getNodeHeight, otherwise each row is rowHeight
				// high.
				if(doMeasure || (node.flags & 0x200000) != 0) {
					measureNode(node);
					node.height = (char) ((flags & 0x2000) == 0 ? rowHeight : getNodeHeight(node));
				}

				// Without wrapping, rows are stacked in this pass; with wrapping, the second pass
				// below assigns every top.
				if(wrapped == 0) {
					node.top = y;
					y += node.height;
					int lx = (node.left + node.width);
					if(lx > maxWidth) maxWidth = lx;
				}
			}

			if(wrapped != 0) for(int index = 0; index < rowsSize; index++) {
				TreeNodeBase node = (TreeNodeBase)rows.get(index);
				int lx;
				if((node.flags & 0x10000) != 0) {
					// lay out a run of word-wrapping nodes side by side
					int startIndex = index;
					// index stops on the first row after the run; the index-- below makes up for
					// the for loop's increment.
					while(++index < rowsSize && (((TreeNodeBase)rows.get(index)).flags & 0x10000) != 0) { }
					Container parent2 = getParent();
					// The run wraps at the parent's width when there is a parent, so it follows
					// the visible width rather than the current preferred width.
					long data = layoutRun(startIndex, index - startIndex, node.left, y, 
							parent2 != null ? parent2.getWidth() : getWidth());
					// layoutRun packs the run height into the high 32 bits and its right edge into
					// the low 32.
					y += (int) (data >> 32);
					lx = (int) data;
					index--;
				} else {
					node.top = y;
					y += node.height;
					lx = (node.left + node.width);
				}
				if(lx > maxWidth) maxWidth = lx;
			}

			// Same size as before: callers can skip revalidate.
			if(y == contentHeight && maxWidth == contentWidth) return false;
			contentHeight = y;
			contentWidth = maxWidth;
			setPreferredSize(new Dimension(maxWidth, y));
			return true;
		}
		return false;
	}

	/** Returns the run's height << 32 | its right edge. */
	protected long layoutRun(int startIndex, int len, int left, int y, int width) {
		char lastHeight = 0;
		// x starts at width, so the first node fails the fit test and begins a line; lastHeight is
		// still 0 then, so ht stays 0.
		int x = width, limit = width, ht = 0, wd = 0;

		while(len-- > 0) {
			TreeNodeBase n = (TreeNodeBase)rows.get(startIndex++);
			char nWid = n.width;
			if(x + nWid + 20 > limit) {
				ht += lastHeight; 
				n.left = (char) left;
				n.flags &= ~0x20000;
			} else {
				n.left = (char)(x + 20);
				n.flags |= 0x20000;
			}
			n.top = y + ht;
			lastHeight = n.height;

			x = n.left + nWid;
			if(x > wd) wd = x;
		}
		return ((long)(ht + lastHeight)<<32) | wd;
	}


	/**
	 * Applies actionFlags to node. Bit 1 expands the node and its ancestors, 2 expands its
	 * ancestors and selects it, 4 scrolls to it, and 8 starts editing the selection. 0x10 marks it
	 * for re-measurement. 0x20 re-measures and repaints it at once, where 0x80 adds a relayout and
	 * 0x40 adds a repaint of its last visible child.
	 */
	public void refreshNode(TreeNodeBase node, final int actionFlags) {
		int relayoutChildFlag = 0;

		if((actionFlags & 3) != 0) {
			TreeNodeBase parent = node;
			if((actionFlags & 1) == 0) parent = (TreeNodeBase)node.getParent();
			for(; parent != null; parent = (TreeNodeBase)parent.getParent()) {
				int parentFlags = parent.flags;
				// Only ancestors that are neither expanded nor rowless (0x80000) are expanded;
				// each is marked for re-measurement and fires event 1.
				if((parentFlags & 0x80002) == 0) {
					parent.flags |= parentFlags | 2 | 0x200000;
					relayoutChildFlag = 1;
					fireNodeEvent(parent, 1);
				}
			}
		}

		int rowIndex = -1;
		// The node counts as shown when it is the rowless root, has a row, or is a visible node
		// owned by this tree. rowIndex is filled only when the second test runs; otherwise it
		// stays -1 and later calls look it up.
		if((actionFlags & 0x30) != 0 && ((node.flags & 0x80000) != 0 || (rowIndex = rows.indexOf(node)) >= 0 
				|| (node.flags & 0x40) == 0 && node.getOwner() == this)) {
			if((actionFlags & 0x10) != 0) {
				node.flags |= 0x200000;
				relayoutChildFlag = 1;
			} else {
				measureNode(node);
				repaintNode(node, rowIndex, 2);

				if((actionFlags & 0x80) != 0 && layoutRows(root, 0, false, false)) {
					revalidate();
				} else if((actionFlags & 0x40) != 0) {
					// repaint the last visible child
					TreeNodeBase child;
					// Walks the children from the last one backwards and repaints the first
					// visible one that has a row.
					for(int ii = node.getChildCount();;) {
						if(ii-- <= 0) break;
						child = (TreeNodeBase)node.getChildAt(ii);
						if((child.flags & 0x40) != 0) continue;
						int childIndex = rows.indexOf(child);
						if(childIndex >= 0) repaintNode(child, childIndex, 2);
						break;
					}
				}
			}
		}

		// Any expansion or deferred re-measurement needs one full layout and repaint.
		if(relayoutChildFlag != 0) {
			if(layoutRows(root, 0, false, false)) revalidate();
			repaint();
		}

		if((actionFlags & 2) != 0) {
			// Selecting already scrolls to the node (deferred), so bit 4 is honoured only without
			// bit 2.
			onNodeSelected(node, -1);

		} else if((actionFlags & 4) > 0) {
			scrollToRow(node, rowIndex, false);
		}
		// startEdit works on the current selection, so combined with bit 2 it edits node.
		if((actionFlags & 8) > 0) startEdit();
	}

	/**
	 * The renderer is called with a null list and index -1, so it must depend on neither.
	 */
	protected Component getRendererComponent(TreeNodeBase node, boolean selected, boolean hasFocus) {
		if(cellRenderer instanceof ListCellRenderer) 
			return ((ListCellRenderer)cellRenderer).getListCellRendererComponent(null, 
					node.getUserObject(), -1, selected, hasFocus); 
		return null;
	}

	/**
	 * Computes node.left from the level in the flags, an optional checkbox column and an optional
	 * icon column. node.width comes from getNodeIndent, the cell renderer or the text width. The
	 * method then clears the re-measure bit 0x200000. Example: indent 16, level 2, checkbox and
	 * icon give left = 32 + 16 + 18 = 66. left and width are chars, so they hold 16-bit values.
	 */
	protected void measureNode(TreeNodeBase node) {
		int flags = node.flags;
		int w = indent;
		if(w <= 0) w = rowHeight;
		int localLeft = (flags >> 24) * w;
		if((this.flags & 8) != 0 || (flags & 0x1000) != 0) localLeft += w;
		if(getNodeIcon(node, false, false) != null) {
			// Flag 0x100000 records the icon column so that hit tests, repaints and the hover fill
			// extend one indent to the left of node.left.
			localLeft += w + 2;
			flags |= 0x100000;
		} else {
			localLeft += 2;
			flags &= ~0x100000;
		}
		node.left = (char)localLeft;

		if((this.flags & 0x4000) != 0) {
			node.width = (char) getNodeIndent(node);
		} else if(cellRenderer != null) { 
			Component renderer = getRendererComponent(node, false, false); 
			node.width = (char) renderer.getPreferredSize().width;
		} else {
			Font font = getFont();
			// Node flag 0x2000 selects a bold font, derived once and cached in boldFont.
			if((flags & 0x2000) != 0 && (font = boldFont) == null) {
				boldFont = font = getFont().deriveFont(Font.BOLD);
			}
			// The 4 pixels are padding; paintComponent draws the text 2 pixels inside the cell.
			node.width = (char) (ComponentUtil2.measureAndTruncate(getNodeText(node, true), font, 0, 32) + 4);
		}
		node.flags = flags & ~0x200000;
	}

	@Override
	public void paintComponent(Graphics g) {
		// A scroll deferred by scrollToRow runs here, before painting, when the component has a
		// parent.
		int specialRow = pendingScroll;
		if(specialRow >= 0) {
			pendingScroll = -1;
			scrollToRow(null, specialRow, false);
		}

		int nodeHeight = rowHeight;
		// Sets the vertical unit increment of an enclosing JScrollPane, whose viewport is the
		// parent, to one row.
		if(!scrollIncrementSet) {
			Container parent = getParent(), p2;
			if(parent != null && (p2 = parent.getParent()) instanceof JScrollPane) {
				scrollIncrementSet = true;
				((JScrollPane)p2).getVerticalScrollBar().setUnitIncrement(nodeHeight);
			}
		}

		TreeNodeBase node;

		int x, flags;
		int iconLeft, textWidth, top;
		int indentStep;
		int prevLevel, level;

		Font font;

		Rectangle r = g.getClipBounds();
		// clipright is used only with tree flag 0x1000, where rows reach the component's right
		// edge.
		int clipright = (this.flags & 0x1000) != 0 ? getWidth() - 1 : 0;
		int clipleft = r.x;

		// rows intersecting the clip rect
		int firstRow = rowAtY(r.y);
		if(firstRow < 0) firstRow = 0;
		int lastRow = rowAt(0, r.y + r.height - 1, 1) + 1;
		if(lastRow > rows.size()) lastRow = rows.size();

		paintBackground(g, r, firstRow, lastRow);

		int chevronInset = 4;
		int lineInset = chevronInset + 4;
		// Top offset of the 8-pixel chevron box, rounded down to an even number: rowHeight 20
		// gives (12 >> 2) << 1 = 6, so the box spans 6 to 14 and lineTop is 10.
		int textTop = (nodeHeight - 8) >> 2 << 1;
		int lineTop = textTop + 4; // 8 is chevron height
		indentStep = this.indent;
		if(indentStep <= 0) indentStep = nodeHeight;

		for(int rowIndex = firstRow; rowIndex < lastRow; rowIndex++) {
			node = (TreeNodeBase)rows.get(rowIndex);

			flags = node.flags;
			x = (flags >> 24) * indentStep;
			top = node.top;

			int childCount = node.getChildCount();
			// With tree flag 4, a childless node with node flag 1 still gets a chevron; -1 only
			// marks that case.
			if(childCount == 0 && (flags & 1) != 0 && (this.flags & 4) != 0) childCount = -1;

			// The chevron sits in the indent column before the node's level position and gets the
			// vertical stroke of a plus while node flag 2 is clear.
			if(childCount != 0) {
				// draw chevron
				if(clipleft < x) {
					int cx = x - indentStep + chevronInset;
					g.setColor(Color.gray);
					g.drawRect(cx, top + textTop, 8, 8);
					g.setColor(ThemeManager.windowTextColor);
					g.drawLine(cx + 2, top + lineTop, cx + 6, top + lineTop);
					if((flags & 2) == 0) g.drawLine(cx + 4, 
							top + textTop + 2, cx + 4, top + textTop + 6);
				}
				// Node flag 0x400000 records that a chevron was drawn. toggleNode, key navigation,
				// getHandleAt and the guide lines read it, so it reflects the last paint of each
				// row.
				node.flags = flags | 0x400000;
			} else {
				node.flags = flags & ~0x400000;
			}

			iconLeft = x;
			// Checkbox column for tree flag 8 or node flag 0x1000; node flag 4 adds the check
			// mark.
			if((this.flags & 8) != 0 || (flags & 0x1000) != 0) {
				g.setColor(ThemeManager.windowTextColor);
				g.drawRect(iconLeft + 3, top + textTop - 1, indentStep - 6, indentStep - 6);
				if((flags & 4) != 0) {
					g.setColor(ThemeManager.windowTextColor);
					ComponentUtil2.paintChevron(g, iconLeft + indentStep / 2 - 7, top + nodeHeight / 2 - 7);
				}		
				iconLeft += indentStep;
			}

			Icon icon = getNodeIcon(node, childCount == 0, (flags & 2) != 0);
			if(icon != null) {
				icon.paintIcon(this, g, iconLeft + (indentStep - icon.getIconWidth()) / 2, 
						top + (nodeHeight - icon.getIconHeight()) / 2);
			}

			textWidth = node.width;
			char left = node.left;
			// Stretched rows take the width from left up to the right edge.
			if((this.flags & 0x1000) != 0) textWidth = clipright - left;

			if((this.flags & 0x4000) != 0) {
				paintCustomCell(g, node, left, top, textWidth, node.height, left, 
						node.width, node == selected, hasFocus());

			} else if(cellRenderer != null) {
				if(rendererPane == null) rendererPane = new CellRendererPane();
				// CellRendererPane paints its renderer into this component, so the pane must be a
				// child of it.
				if(rendererPane.getParent() != this) add(rendererPane);

				Component renderer = getRendererComponent(node, node == selected, hasFocus());
				rendererPane.paintComponent(g, renderer, null, left, 
						top, textWidth, node.height);

			} else {
				if(node != selected && node != hoverNode) {
					g.setColor(highlighted == node ? highlightColor : ThemeManager.windowTextColor);
				} else {
					// While the inline editor is open, the selected and hover rows paint no text
					// and the editor covers them.
					if(editor != null) continue;

					if(node == selected) {
						g.setColor(ThemeManager.selectionBackgroundColor);
						g.fillRect(left, top, textWidth, nodeHeight);
						if(hasFocus()) {
							Borders.focusBorder.paintBorder(this, g, left, top, textWidth, nodeHeight);
						}
						g.setColor(ThemeManager.selectionTextColor);
					} else {
						// Hover fill: translucent blue created once; for a node with an icon it
						// extends one indent left to cover the icon.
						if(selectionBackground == null) selectionBackground = new Color(0x0, 0x0, 0xff, 48);
						g.setColor(selectionBackground);
						g.fillRect((flags & 0x100000) == 0 ? left : left - indentStep, 
								top, (flags & 0x100000) != 0 ? textWidth + indentStep : textWidth, nodeHeight);
						g.setColor(ThemeManager.windowTextColor);
					}
				}

				font = getFont();
				if((flags & 0x2000) != 0 && (font = boldFont) == null) {
					boldFont = font = getFont().deriveFont(Font.BOLD);
				}

				ComponentUtil2.drawText(g, getNodeText(node, true), left + 2, top + 
						(nodeHeight - ComponentUtil2.getTextHeight(font, 0) + 1) / 2,
						font, (flags & 0x4000) != 0 ? 16384 : 0);

				// underlines
				if(highlighted == node) g.drawLine(left, top + (nodeHeight - 2), 
						left + textWidth - 1, top + (nodeHeight - 2));
			} // END paint row
		}

		// Tree flags 0x100 and 0x2000 turn off the dotted guide lines.
		if((this.flags & 0x2100) != 0) return;

		// [dotted] lines
		prevLevel = -1;
		g.setColor(Color.gray);

		for(int rowIndex = firstRow; rowIndex < lastRow; rowIndex++) {
			node = (TreeNodeBase)rows.get(rowIndex);
			flags = node.flags;
			level = flags >> 24;
			// prevLevel starts from the row just above the clip, so a partial repaint draws the
			// first row's connector as a full paint would.
			if(prevLevel < 0) prevLevel = 
					rowIndex > 0 ? ((TreeNodeBase)rows.get(rowIndex - 1)).flags >> 24 : 0;

			if(level != 0) {
				// draw lines of levels above
				top = node.top;
				// For each ancestor level, the nearest row above at that level continues a
				// vertical line unless it was the last child of its parent.
				for(int curlevel = 1; curlevel < level; curlevel++) {
					for(int i = rowIndex - 1; i >= 0; i--) {
						int aboveFlags = ((TreeNodeBase)rows.get(i)).flags;
						if(aboveFlags >> 24 != curlevel) continue;
						if((aboveFlags & 0x800000) == 0) {
							x = curlevel * indentStep - indentStep + lineInset;
							if(clipleft <= x) {
								drawDottedVLine(g, x, top, top + nodeHeight);
							}
						}
						break;
					}
				}

				// vertical line to the next sibling and horizontal line to the node
				if((flags & this.flags & 0x10000) == 0) {
					// prevLevel is 0 before the first row or after a level-0 row. When the root
					// has no row, that case drops the line part above the connector.
					int skipTop = prevLevel == 0 && (this.flags & 1) == 0 ? lineTop : 0;
					prevLevel = level;
					x = (level - 1) * indentStep + lineInset;

					if(clipleft >= x + indentStep - lineInset) continue;

					// Horizontal connector dots; they start 6 pixels in when a chevron box
					// occupies the start.
					for(int dot = (flags & 0x400000) == 0 ? 2 : 6; dot < indentStep - 8; dot += 2) {
						g.drawLine(x + dot, top + lineTop, x + dot, top + lineTop);
					}

					// Without a chevron the vertical line runs through the row, or only down to
					// the connector for a last child. With a chevron the line stops at the box and
					// resumes below it at textTop + 10.
					if((flags & 0x400000) == 0) {
						if((flags & 0x800000) == 0) { 
							drawDottedVLine(g, x, top + skipTop, top + nodeHeight);
						} else if(skipTop == 0) {
							drawDottedVLine(g, x, top, top + lineTop);
						}
					} else {
						if((flags & 0x800000) == 0) { 
							if(skipTop == 0) drawDottedVLine(g, x, top, top + textTop);
							drawDottedVLine(g, x, top + textTop + 10, top + nodeHeight);
						} else {
							if(skipTop == 0) drawDottedVLine(g, x, top, top + textTop);
						}
					}
				}
			}
		}
	}

	private static void drawDottedVLine(Graphics g, int x, int top, int bottom) {
		// Dots every second pixel from top to bottom inclusive.
		for(; top <= bottom; top += 2) g.drawLine(x, top, x, top);
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		int x, y, id;
		int rowIndex, offset;

		id = e.getID();
		if(id == MouseEvent.MOUSE_PRESSED) {
			flags &= ~0x800;
			pendingToggle = false;
			stopEdit(0);

			TreeNodeBase node;
			int selectedYX = 0;
			boolean hadFocus = hasFocus();
			// Tree flag 2 takes focus on press when the tree does not have it.
			if(!hadFocus && (flags & 2) != 0) requestFocus();

			y = e.getY();
			x = e.getX();
			rowIndex = rowAt(x, y, 0);
			boolean down = ComponentUtil2.isPopupTrigger(e);
			boolean button = !down && ComponentUtil2.isPrimaryPress(e);

			pressState = 0;

			if(rowIndex >= 0 && rowIndex < rows.size() && (down || button)) {
				int rightAlign = (flags & 0x1000) != 0 ? getWidth() - 1 : 0;
				node = (TreeNodeBase)rows.get(rowIndex);
				int nodeFlags = node.flags;
				int w = indent;
				if(w <= 0) w = rowHeight;

				// check chevron and checkbox
				if(down) {
					// Chevron, checkbox and click-count handling run only when
					// ComponentUtil2.isPopupTrigger reports the press. offset is measured from the
					// start of the chevron column: with indent 16 and level 2 the column is 16 to
					// 32, so x 20 gives offset 4 and toggles.
					offset = x - ((nodeFlags >> 24) - 1) * w;
					if (offset > 0 && offset < w) {
						toggleNode(node, (nodeFlags & 2) == 0);
					} else if((offset > w && offset < w * 2) && ((this.flags & 8) != 0
							|| (nodeFlags & 0x1000) != 0)) {
						// Flips the check bit 4, fires event 2 and repaints the whole row.
						node.flags = nodeFlags ^ 4;
						fireNodeEvent(node, 2);
						repaintNode(node, -1, 2);
					}
				}

				offset = x - node.left;
				// The hit area starts one indent left of node.left when the node has an icon and
				// ends at its width, or at the right edge with flag 0x1000; selectedYX becomes 1
				// over the icon and 2 over the text.
				if(offset >= ((nodeFlags & 0x100000) != 0 ? -w : 0) && offset < ((this.flags & 0x1000) == 0 
						? (int) node.width : rightAlign - node.left)) {
					selectedYX = offset >= 0 ? 2 : 1;

					TreeNodeBase oldSelected = selected; 
					long time = button ? System.currentTimeMillis() : 0L;
					if(oldSelected != node) onNodeSelected(node, rowIndex);

					if(button) {
						// pressState becomes 1 only when onNodeSelected returned within 100 ms of
						// the press time.
						if(System.currentTimeMillis() - time < 100L) pressState = 1;
					} else {
						int clickCount = e.getClickCount();
						if (clickCount == 1) {
							this.flags |= 0x800;
							onNodeClick(node);
							// Arms the delayed edit only when focus was already here, the node was
							// already selected, editing is enabled (0x20), the click hit the text
							// and canEdit agrees.
							pendingToggle = hadFocus && oldSelected == node 
									&& (this.flags & 0x20) != 0 && selectedYX == 2 
									&& !isDragging() && canEdit(node);

						} else if((clickCount & 1) == 0) {
							if(!isDragging()) {
								onNodeActivated(node);
							}
							toggleNode(node, (nodeFlags & 2) == 0);
						}
					}
				}
			}
			// A primary press outside every node's hit area sets pressState to -1, so the release
			// fires onNodeClickEnd only if it also misses every node.
			if(button && selectedYX == 0) pressState = -1;

		} else if(id == MouseEvent.MOUSE_RELEASED) {
			if(pressState != 0) {
				TreeNodeBase pressedItem = null;

				y = e.getY();
				x = e.getX();
				rowIndex = rowAt(x, y, 0);
				if(rowIndex >= 0 && rowIndex < rows.size()) pressedItem = (TreeNodeBase)rows.get(rowIndex);
				if(pressedItem != null) {
					int rightAlign = (flags & 0x1000) != 0 ? getWidth() - 1 : 0;
					int w = indent;
					if(w <= 0) w = rowHeight;
					offset = x - pressedItem.left;
					if(offset < ((pressedItem.flags & 0x100000) != 0 ? -w : 0) || offset >= ((this.flags & 0x1000) == 0 
							? (int) pressedItem.width : rightAlign - pressedItem.left)) {
						pressedItem = null;
					}
				}

				// pressState > 0 needs the release on the selected node; < 0 needs it on no node,
				// and onNodeClickEnd then receives null.
				if(pressedItem == (pressState > 0 ? selected : null)) {
					onNodeClickEnd(pressedItem, x, y, 0);
				}
				pressState = 0;

			} else if(e.getClickCount() == 1 && ComponentUtil2.isPopupTrigger(e) 
					&& isDragging()) {
				// A single-click popup release while isDragging reports true activates the node
				// under the mouse.
				TreeNodeBase node = getNodeAt(e.getX(), e.getY());
				if(node != null) onNodeActivated(node);
			}

		} else if(id == MouseEvent.MOUSE_CLICKED && pendingToggle) {
			pendingToggle = false;
			// The timer is created once and does not repeat; a new press stops it through stopEdit
			// before it fires.
			if(expandTimer == null) {
				(expandTimer = new Timer(300, this)).setRepeats(false);
			}
			expandTimer.start();
		}

		super.processMouseEvent(e);
	}

	/**
	 * Returning true suppresses activation on double click and the delayed edit.
	 */
	protected boolean isDragging() {
		return false;
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		int id = e.getID();
		if(id == KeyEvent.KEY_TYPED) {
			char c = Character.toUpperCase(e.getKeyChar());
			int size = rows.size();
			if(c >= ' ' && size > 1) {
				int row = rows.indexOf(selected);
				if(row < 0) row = 0;

				char[] chars = ComponentUtil2.typeAhead(null, null, e.getWhen(), c);
				// The search runs in two passes, first from startRow to the end and then from the
				// top up to startRow, and selects the first label that ComponentUtil2.typeAhead
				// matches; when chars is null it starts after the current row.
				for(int dir = 4; dir-- > 0;) {
					int startRow = row + (chars == null ? 1 : 0);
					int endRow = (dir & 1) == 0 ? startRow : size;

					for(int rowIndex = (dir & 1) == 0 ? 0 : startRow; rowIndex < endRow; rowIndex++) {
						String rowLabel = getNodeText((TreeNodeBase)rows.get(rowIndex), true);
						if(rowLabel != null && ComponentUtil2.typeAhead(chars, rowLabel, 0L, c) != null) {
							if(rowIndex != row) onNodeSelected(null, rowIndex);
							return;
						}
					}

					// If nothing matched and the buffer holds just this character, it is dropped
					// and both passes repeat from the row after the selection; otherwise the
					// search ends.
					if(dir == 2) {
						if(chars != null && chars.length == 1 && chars[0] == c) {
							chars = null;
							continue;
						}
						return;
					}
				}
			}
			return;
		}

		int keyCode = e.getKeyCode();
		int mods = e.getModifiers();
		int rowIndex, nodeFlags = 0;
		Container parent;
		TreeNodeBase parent2, node, node0 = selected;
		if (node0 != null) nodeFlags = node0.flags;

		if(id == KeyEvent.KEY_PRESSED && (mods & KeyEvent.ALT_MASK) == 0) {
			switch (keyCode) {
			case KeyEvent.VK_ENTER:
				if(node0 != null) {
					onNodeActivated(node0);
					toggleNode(node0, (nodeFlags & 2) == 0);
				}
				return;

			case KeyEvent.VK_SPACE:
				if(node0 != null && ((this.flags & 8) != 0 || (nodeFlags & 0x1000) != 0)) {
					node0.flags = nodeFlags ^ 4;
					fireNodeEvent(node0, 2);
					repaintNode(node0, -1, 2);
				}
				return;

			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
				if(node0 != null) {
					rowIndex = rows.indexOf(node0);
					parent = getParent();
					if(parent != null && rowIndex >= 0) {
						// A page is the parent's height in rows minus one: 200 / 18 = 11, so 10
						// rows. The target is clamped to the list.
						int pageRows = parent.getHeight() / rowHeight - 1;
						int target;
						if(keyCode == KeyEvent.VK_PAGE_UP) {
							if((target = rowIndex - pageRows) < 0) target = 0;
						} else if((target = rowIndex + pageRows) >= rows.size()) {
							target = rows.size() - 1;
						}
						onNodeSelected(null, target);
					}
				}
				return;

			case KeyEvent.VK_END:
				// onNodeSelected ignores out-of-range indices, so End, Home, Up and Down do
				// nothing when they would leave the list; Down with no selection picks row 0.
				onNodeSelected(null, rows.size() - 1);
				return;

			case KeyEvent.VK_HOME:
				onNodeSelected(null, 0);
				return;

			case KeyEvent.VK_LEFT:
				if(node0 != null) {
					parent2 = (TreeNodeBase)node0.getParent();
					// A node without a chevron, or a collapsed one, moves the selection to its
					// parent unless that parent has no row; an expanded node with a chevron
					// collapses.
					if((nodeFlags & 0x400000) == 0 && parent2 != null || (nodeFlags & 2) == 0) {
						if(parent2 != null && (parent2.flags & 0x80000) == 0) {
							onNodeSelected(parent2, -1);
						}
					} else {
						toggleNode(node0, false);
					}
				}
				return;

			case KeyEvent.VK_UP:
				onNodeSelected(null, rows.indexOf(node0) - 1);
				return;

			case KeyEvent.VK_RIGHT:
				// Only nodes with a chevron or the root react: a collapsed one expands, and an
				// expanded one moves to the next row if that row is its child.
				if(node0 != null && ((nodeFlags & 0x400000) != 0 || node0.getParent() == null)) {
					if((nodeFlags & 2) == 0) {
						toggleNode(node0, true);

					} else {
						rowIndex = rows.indexOf(node0) + 1;

						if(rowIndex >= 0 && rowIndex < rows.size()) {
							node = (TreeNodeBase)rows.get(rowIndex);
							if(node.getParent() == node0) onNodeSelected(node, rowIndex);
						}
					}
				}
				return;

			case KeyEvent.VK_DOWN:
				onNodeSelected(null, rows.indexOf(node0) + 1);
				return;

			case KeyEvent.VK_F2:
				if(mods == 0 && node0 != null && editor == null && (flags & 0x20) != 0 && canEdit(node0)) {
					// With editor null, stopEdit(1) only stops a pending delayed edit.
					stopEdit(1);
					startEdit();
				}
				return;

			case KeyEvent.VK_F10:
				if(mods == KeyEvent.SHIFT_MASK) {
					e.consume();
					// mods -1 marks a popup request for the code below.
					mods = -1;
				}
				break;

			default:
				break;
			}
		} else if(keyCode == KeyEvent.VK_CONTEXT_MENU && (mods & KeyEvent.ALT_MASK) == 0 
				&& id == KeyEvent.KEY_RELEASED) mods = -1;

		// mods == -1: popup requested by Shift+F10 or the context menu key
		if(mods == -1 && node0 != null) {
			char x = node0.left;
			int w = (flags & 0x1000) == 0 ? (int) node0.width : getWidth() - x;
			// Passes the row's left and top and width << 16 | height so the popup can be placed at
			// the row; with flag 0x1000 the width reaches the right edge.
			onNodeClickEnd(node0, x, node0.top, w << 16 | node0.height);
			return;
		}
		super.processKeyEvent(e);
	}

	@Override
	protected void processFocusEvent(FocusEvent e) {
		// While editing, focus gained by the tree is forwarded to the editor; otherwise the
		// selected row is repainted to show or hide its focus border.
		if(editor != null && e.getID() == FocusEvent.FOCUS_GAINED) {
			editor.requestFocusInWindow();
		} else {
			repaintNode(selected, -1, 0);
		}
		super.processFocusEvent(e);
	}

	/**
	 * Does nothing unless the node had a chevron at its last paint (0x400000). Collapsing needs at
	 * least one visible child and is bracketed by events 257 and 259. Expanding is bracketed by 1
	 * and 3 and relays out with every child row marked for re-measurement. When the size changed,
	 * the tree scrolls at the next paint so the node and its subtree show.
	 */
	protected void toggleNode(TreeNodeBase node, boolean expand) {
		int nodeFlags = node.flags;
		if((nodeFlags & 0x400000) == 0) return;

		if(!expand) {
			// collapse only if there is a visible child
			int childCount = node.getChildCount();
			do {
				if(childCount-- <= 0) return;
			} while((((TreeNodeBase)node.getChildAt(childCount)).flags & 0x40) != 0);

			node.flags = nodeFlags & ~2;
			fireNodeEvent(node, 257);
			if(layoutRows(root, 0, false, false)) {
				// Only checked when the layout size changed: a selection that lost its row moves
				// to the collapsed node.
				if(node != selected && selected != null && rows.indexOf(selected) < 0) {
					onNodeSelected(node, -1);
				}
				revalidate();
				repaint();
			}
			fireNodeEvent(node, 259);
			return;
		}

		node.flags = nodeFlags | 2;
		fireNodeEvent(node, 1);
		int rowIndex = rows.indexOf(node);
		if(layoutRows(root, 0, false, true)) {
			int count = getSubtreeRowCount(node, rowIndex);
			revalidate();
			// Packs the row index with the subtree row count in the high 16 bits; isDispatch true
			// defers the scroll to the next paintComponent.
			scrollToRow(node, rowIndex | count << 16, true);
			repaint();
		} else {
			repaintNode(node, rowIndex, 2);
		}
		fireNodeEvent(node, 3);
	}

	/** Number of rows taken by the node and its visible descendants. */
	protected int getSubtreeRowCount(TreeNodeBase node, int rowIndex) {
		if(rowIndex < 0 && (rowIndex = rows.indexOf(node)) < 0) return 0;
		int level = node.flags >> 24;
		int end = rowIndex + 1;
		int size = rows.size();
		for(; end < size && ((TreeNodeBase)rows.get(end)).flags >> 24 > level; end++) { }
		return end - rowIndex;
	}

	public TreeNodeBase getSelected() {
		return selected;
	}

	/** Selects the node, or the row at rowIndex if node is null. */
	protected void onNodeSelected(TreeNodeBase node, int rowIndex) {
		// A null node with an out-of-range index is ignored.
		if(node == null && rowIndex >= 0 && rowIndex < rows.size()) {
			node = (TreeNodeBase)rows.get(rowIndex);
		}
		if(node != null) {
			// The scroll is deferred and runs even when node is already selected; on a change the
			// old row is repainted, event 0 and the one-argument hook fire, and the new row is
			// repainted, or the whole tree if it lies outside the parent.
			scrollToRow(node, rowIndex, true);
			TreeNodeBase oldSelected = selected;
			if(node != oldSelected) {
				repaintNode(oldSelected, -1, 0);
				selected = node;
				fireNodeEvent(node, 0);
				onNodeSelected(node);
				repaintNode(node, rowIndex, 4);
			}
		}
	}

	/** Selects the node, or the row at rowIndex if node is null (see onNodeSelected(node, rowIndex)). */
	public void setSelected(TreeNodeBase node, int rowIndex) {
		onNodeSelected(node, rowIndex);
	}

	/** Called after the selection changed to node. */
	protected void onNodeSelected(TreeNodeBase node) { }

	protected void fireNodeEvent(TreeNodeBase node, int event) { }

	protected void setHoverNode(TreeNodeBase node) {
		// The same node again does nothing; otherwise both the old and the new rows are repainted.
		if(node == hoverNode) return;
		TreeNodeBase node2 = hoverNode;
		hoverNode = node;
		if(node2 != null) repaintNode(node2, -1, 0);
		if(node != null) repaintNode(node, -1, 0);
	}

	protected void paintBackground(Graphics g, Rectangle r, int firstRow, int lastRow) {
		// Tree flag 0x80 fills the clip with the frame background; without it the component paints
		// no background.
		if((flags & 0x80) != 0) {
			g.setColor(ThemeManager.frameBackgroundColor);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
	}

	/** give -1 for rowIndex if you do not know it yet. Flags: 1 paint immediately, 2 whole row width,
	 * 4 repaint everything if the row is outside the parent, 8 relayout a word-wrapped run */
	protected void repaintNode(TreeNodeBase node, int rowIndex, int repaintFlags) {
		int x, wd;
		if(rows == null) return;
		// A node without a row is not repainted.
		if(rowIndex < 0 && (rowIndex = rows.indexOf(node)) < 0) return;

		// For a wrapping node, flag 8 relays out and repaints the band from the bottom of its
		// parent's row to the bottom of the last following row with the same parent.
		if((repaintFlags & 8) != 0 && (this.flags & node.flags & 0x10000) != 0) {
			layoutRows(root, 0, false, false);
			TreeNodeBase parent2 = (TreeNodeBase)node.getParent();
			TreeNodeBase last = node, next;
			int i = rowIndex;
			while(++i < rows.size() && (next = (TreeNodeBase)rows.get(i)).getParent() == parent2) {
				last = next;
			}
			int y = parent2.top + parent2.height;
			int h = last.top + last.height - y;
			if((repaintFlags & 1) == 0) repaint(0, y, getWidth(), h);
			else paintImmediately(0, y, getWidth(), h);
			return;
		}

		if((repaintFlags & 2) != 0) {
			x = 0;
			wd = getWidth();
		} else {
			x = node.left;
			wd = (this.flags & 0x1000) == 0 ? (int) node.width : getWidth() - x;
			// Includes the icon column left of node.left.
			if((node.flags & 0x100000) != 0) {
				int i = indent;
				if(i <= 0) i = rowHeight;
				x -= i;
				wd += i;
			}
		}

		if((repaintFlags & 4) != 0) {
			Container parent = getParent();
			if(parent != null) {
				int i = node.top + getY();
				// i is the row's top inside the viewport; a row wholly above or below it gets a
				// full repaint.
				if(i + rowHeight <= 0 || i >= parent.getHeight()) {
					repaint();
					return;
				}
			}
		}

		if((repaintFlags & 1) == 0) {
			repaint(x, node.top, wd, node.height);
		} else {
			paintImmediately(x, node.top, wd, node.height);
		}
	}

	/** Scrolls the row into view. The high 16 bits of rowNumStack give the number of 
	 * following rows to show as well. If isDispatch is set or there is no parent, 
	 * the scroll is done in the next paintComponent(). Returns true if scrolled. */
	protected boolean scrollToRow(TreeNodeBase node, int rowNumStack, boolean isDispatch) {
		Container parent;
		if(rowNumStack < 0 && (rowNumStack = rows.indexOf(node)) < 0) return false;
		if(!isDispatch && (parent = getParent()) != null) {
			int nRows = rowNumStack >> 16;
			// The low 16 bits are the row index.
			char row = (char) rowNumStack;

			if(node == null) {
				if(rows == null || row >= rows.size()) return false;
				node = (TreeNodeBase)rows.get(row);
			}
			int top = node.top;
			int viewTop = top + getY();
			int scroll;

			// A row above the viewport moves to the top. Otherwise a span that does not fit below
			// (the row or the following rows, capped at the viewport height) is placed near the
			// bottom, snapped to whole rows with fixed heights. Example: height 200, span 60,
			// rowHeight 18 gives space 140 and scroll 140 - 14 = 126, so the row appears 126
			// pixels down.
			if(viewTop < 0) {
				scroll = 0;
			} else {
				int span = 0;
				if(nRows > 0) {
					int endRow = nRows + row;
					if(endRow >= 0 && rows != null && endRow < rows.size()) {
						span = ((TreeNodeBase)rows.get(endRow)).top - top;
					}
				}
				int height = parent.getHeight();
				if(span == 0) span = node.height;
				else if(span > height) span = height;

				// Already fully visible: nothing to do.
				if(viewTop + span <= height) return false;

				int space = height - span;
				if(space <= 0) {
					scroll = 0;
				} else if((this.flags & 0x2000) == 0) {
					scroll = space - space % rowHeight;
				} else {
					scroll = space;
				}
			}

			((JViewport)parent).setViewPosition(new Point(-getX(), top - scroll));

			return true;
		}

		// No parent, or a dispatch was requested: paintComponent performs the scroll.
		pendingScroll = rowNumStack;
		return false;
	}

	// GETTER ================================================================

	/** x, y relative to tree get node below mouse */
	protected TreeNodeBase getNodeAt(int x, int y) {
		int rowIndex = rowAt(x, y, 0);
		if(rowIndex >= 0 && rowIndex < rows.size()) {
			TreeNodeBase n = (TreeNodeBase)rows.get(rowIndex);
			int offset = x - n.left;
			if(offset >= ((n.flags & 0x100000) != 0 ? -rowHeight : 0) && offset < n.width) return n;
		}
		return null;
	}

	/** Returns the node whose chevron is at x, y. */
	protected TreeNodeBase getHandleAt(int x, int y) {
		int rowIndex = rowAt(x, y, 0);
		if(rowIndex >= 0 && rowIndex < rows.size()) {
			TreeNodeBase n = (TreeNodeBase)rows.get(rowIndex);
			int nodeFlags = n.flags;
			// Returns n only when it has a chevron and x lies strictly inside the indent column
			// before its level position.
			if((nodeFlags & 0x400000) != 0) { 
				if((this.flags & 0x1000) != 0) {
					int rightAlign = getWidth() - 1;
				}
				int w = indent;
				if(w <= 0) w = rowHeight;
				int offset = x - ((nodeFlags >> 24) - 1) * w;
				if(offset > 0 && offset < w) {
					return n;
				}
			}
		}
		return null;
	}

	protected int rowAtY(int y) { return rowAt(0, y, -1); }

	/** mode: < 0 returns the first row of a word-wrapped run, > 0 the last one,
	 * 0 the node of the run that lies under x. */
	protected int rowAt(int x, int y, int mode) {
		TreeNodeBase node;
		int j;

		// With neither wrapping nor variable heights, rows are evenly spaced: rowHeight 18 and y
		// 40 give row 2. The result can be past the end, so callers bound it.
		if((flags & 0x22000) == 0) 
			return y / rowHeight;

		// binary search for y
		Vector rows2 = rows;
		int rn = rows2.size();
		int nn = 0, pn = rn;
		while(true) {
			// Returns -1 when y lies above every row or the list is empty.
			if(nn >= pn) return -1;
			j = nn + pn >> 1;

			node = (TreeNodeBase)rows2.get(j);
			if(y < node.top) {
				pn = j;
				continue;
			}

			if(y < node.top + node.height) {
				// A node placed beside a predecessor (0x20000) shares its line, so the search
				// walks back to the node that started the line.
				if(mode <= 0 && (node.flags & 0x20000) != 0) {
					// back to the first node of the run
					while(--j > 0 && (((TreeNodeBase)rows2.get(j)).flags & 0x20000) != 0) { }
				}
				break;
			}

			// Below this row, the search continues in the upper half; when the range can no longer
			// shrink, j steps past the side-by-side nodes of its line.
			if(nn != j) {
				nn = j;
				continue;
			}
			while(++j < pn && (((TreeNodeBase)rows2.get(j)).flags & 0x20000) != 0) { }
			break;
		}

		// search the run for the node under x or its last node
		if(j >= 0 && j < rn && (flags & 0x20000) != 0 && mode >= 0 
				&& ((node = (TreeNodeBase)rows2.get(j)).flags & 0x10000) != 0) {
			// mode > 0 moves on to the last node of the line.
			if(mode > 0) {
				if((flags & node.flags & 0x10000) != 0) {
					for(; j + 1 < rn && (((TreeNodeBase)rows2.get(j + 1)).flags & 0x20000) != 0; j++) { }
				}
				return j;
			}
			// mode 0 picks the node on the line whose horizontal span contains x, or else the
			// line's first node.
			for(int i = j + 1; i < rn; i++) {
				TreeNodeBase next = (TreeNodeBase)rows2.get(i);
				if((next.flags & 0x20000) == 0) break;
				if(x >= next.left && x < next.width + next.left) return i;
			}
			return j;
		}

		return j;
	}

	/** Returns x | top << 16 | width << 32 | height << 48, or 0 if the node is not shown. */
	public long getNodeBounds(TreeNodeBase node) {
		if(rows.indexOf(node) >= 0) {
			int x = node.left;
			int w = node.width;

			if((node.flags & 0x100000) != 0) {
				int indentStep = indent;
				if(indentStep <= 0) indentStep = rowHeight;
				x -= indentStep;
				w += indentStep;
			}

			// Example without an icon: x 66, top 40, width 80 and height 18 give 66 | 40 << 16 in
			// the low 32 bits and 80 | 18 << 16 in the high 32; with the icon bit, x and width
			// include the icon column.
			return ((char) x | node.top << 16) & 0xffffffffL | (long)(w | node.height << 16) << 32;
		}
		return 0L;
	}


	// LIFECYCLE ================================================

	public String getText2() { return null; }
	/**
	 * These ValueHolder methods carry no value here: the getters return null and the setters do
	 * nothing.
	 */
	public MnemonicLabel getItem() { return null; }

	public void setText2(String text) { }
	public void setItem(MnemonicLabel item) { }

	protected void startEdit() {
		// Needs a selected node: the editor takes its text from getNodeText with paint false, gets
		// the node's bounds and then focus.
		editor = new InlineEditor();
		editor.setText(getNodeText(selected, false));
		positionEditor(-1);
		add(editor);
		editor.requestFocus();
	}

	/**
	 * w < 0 sizes the editor to the node's width plus 15; any other w is used but never below the
	 * editor's current width. Either way the width is capped at the space right of the node with
	 * flag 0x400, or at the parent's width without it.
	 */
	protected void positionEditor(int w) {
		if(editor == null) return;

		char x = selected.left;

		int limit = (flags & 0x400) != 0 ? getWidth() - x : getParent().getWidth();

		int minW;
		if(w < 0) {
			minW = 0;
			w = selected.width + 15;
		} else {
			minW = editor.getWidth();
		}
		if(w > limit) w = limit;
		if(w < minW) w = minW;

		editor.setBounds(x, selected.top, w, selected.height);
	}

	@Override
	public void doLayout() {
		// Only wrapping runs depend on the component's width, so layout is redone only while one
		// exists.
		if((flags & 0x20000) != 0) layoutRows(root, 0, false, false);
	}

	/** mode 2: focus the editor; low byte 0: commit the edit; else: cancel it.
	 * Returns true if the editor stays open. */
	public boolean stopEdit(int mode) {
		InlineEditor c = editor;
		if(mode == 2) { 
			if(c != null) c.requestFocus();
			return true;
		}
		if(c != null) {
			TreeNodeBase node = selected;
			if((byte)mode == 0) {
				String label = c.getText();
				if(!getNodeText(node, false).equals(label) && !commitEdit(node, label, mode != 0)) {
					return true;
				}
			}

			editor = null;
			if(c.hasFocus()) {
				// An editor that owns focus is moved above the view rather than closed, and focus
				// is pulled back to the tree.
				c.setBounds(0, -rowHeight, c.getWidth(), rowHeight);
				requestFocusInWindow();
			} else c.close();

			measureNode(node);
			repaintNode(node, -1, 10);

		} else if(expandTimer != null && expandTimer.isRunning()) {
			expandTimer.stop();
		}
		return false;
	}

	/** Scrolls the target's viewport when the point is near an edge of the visible area. */
	public static void autoScroll(JComponent target, Point p) {
		final Rectangle r = target.getVisibleRect();	
		int mx = 0, my;
		int dy = p.y - r.y;
		if(dy < 10) {
			if(dy <= 0) return;
			my = 2 * dy - 30;
		} else {
			int below;
			if((below = dy - r.height) > -10) {
				if(below >= 0) return;
				my = 30 + 2 * below;
			} else {
				my = 0;
				int dx = p.x - r.x;
				if(dx < 10) {
					mx = -10;
				} else {
					if(dx <= r.width - 10) return;
					mx = 10;
				}
			}
		}

		final JViewport vp = (JViewport)target.getParent();
		Point v = vp.getViewPosition();
		my += v.y;
		mx += v.x;
		int x;
		if(my <= 0) {
			my = 0;
		} else {
			x = target.getHeight() - vp.getHeight();
			if(my > x) my = x;
		}
		if(mx <= 0) {
			mx = 0;
		} else {
			x = target.getWidth() - vp.getWidth();
			if(mx > x) mx = x;
		}
		if(v.y != my || v.x != mx) {
			v.y = my; v.x = mx;
			vp.setViewPosition(v);
		}
	}	

	/** Releases the editor, the root and the rows. */
	public void refresh() {
		// Cancels any edit while selected is still set, because stopEdit re-measures the selected
		// node.
		stopEdit(1);
		expandTimer = null;
		selected = null;
		if(root != null) {
			if((flags & 0x10) != 0) root.setUserObject(null);
			root = null;
		}

		cellRenderer = null; 
		if(rendererPane != null) {
			rendererPane = null;
			removeAll();
		}
		if(rows != null) {
			rows.clear();
			rows = null;
		}
	}

	/**
	 * paint is true for display and measurement, false for the editor's text and for the change
	 * test in stopEdit.
	 */
	protected abstract String getNodeText(TreeNodeBase node, boolean paint);
	/**
	 * measureNode asks with leaf and expanded both false to decide whether to reserve the icon
	 * column.
	 */
	protected abstract Icon getNodeIcon(TreeNodeBase node, boolean leaf, boolean expanded);
	/** Row height of a node if rows have variable heights (flag 0x2000). */
	protected int getNodeHeight(TreeNodeBase node) { return rowHeight; };
	/** Cell width of a node painted by paintCustomCell() (flag 0x4000). */
	protected int getNodeIndent(TreeNodeBase node) { return 0; };

	protected void paintCustomCell(Graphics g, TreeNodeBase node, int left, int top, int width, 
			int height, int textLeft, int textWidth, boolean isSelected, boolean hasFocus) { }

	/**
	 * Returns the node's own level field; layoutRows keeps levels in the top byte of the flags
	 * instead.
	 */
	protected int getLevel(TreeNodeBase node) { return node.level;  }

	/** Called on a single click on a node. */
	protected void onNodeClick(TreeNodeBase n) { }

	/** Called on a double click or Enter. */
	protected void onNodeActivated(TreeNodeBase node) { }

	/** Popup request on a node; sizeWidthHi is width << 16 | height, or 0 after a mouse release. */
	protected void onNodeClickEnd(TreeNodeBase n, int left, int top, int sizeWidthHi) {
		showNodeMenu(n, left, top, sizeWidthHi);
	}
	/** Shows the context menu of the node (onNodeClickEnd); a tree without one shows nothing. */
	protected void showNodeMenu(TreeNodeBase node, int x, int y, int element) { }
	/**
	 * Returning false keeps the editor open; query receives stopEdit's mode != 0.
	 */
	protected abstract boolean commitEdit(TreeNodeBase n, String label, boolean query);
	/**
	 * Checked before the delayed click edit and the F2 edit.
	 */
	protected boolean canEdit(TreeNodeBase node) { return true; }
	
	public void actionPerformed(ActionEvent e) {
		// Fired by expandTimer, so the delayed click edit opens the editor on the current
		// selection.
		startEdit();
	}

	/** Called on a mouse action on a node (row, level, option); subclasses react, this does nothing. */
	public void onNodeMouse(TreeNodeBase node, int row, int level, int opt) {
	}
}
