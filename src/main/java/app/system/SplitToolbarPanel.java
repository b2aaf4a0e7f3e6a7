/*
 * Lays out a docked panel as a title row, an optional navigation toolbar and the content, with an
 * 8 px splitter bar on one side. Dragging the splitter XOR-draws a guide line clamped to allowed
 * sizes, and on release turns the new size into a ratio of the owner's extent for the host.
 * Dragging the panel itself past a 4 px threshold XOR-draws either a floating outline or a docking
 * strip, and the drop either floats the panel there or re-docks it by changing the low two bits of
 * orientation. Login state only changes the text and placement of the link and the user name.
 */
package app.system;

import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.SplitterBar;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;
import app.ui.grid.LinkButton;
import emo.ebeans.data.MenuDataProvider;
import emo.ebeans.data.MenuOption;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * 分割工具栏面板，停靠面板的外层容器。
 * 提供标题栏（面板名称+关闭按钮）和可选的工具按钮栏，以及拖拽分割条。
 * 支持拖动分割条调整面板相对于主编辑区的占比，也支持拖拽整个面板到不同停靠位置。
 */
public class SplitToolbarPanel extends ToolPanel implements ActionListener {
	
	/**
	 * Created only when kind is -1; doLayout and select test backButton alone for all three.
	 */
	private MenuButton backButton, forwardButton, startButton;
	
	private SplitterBar splitter;
	
	/**
	 * 0 when idle, -1 after a press that has not yet moved more than 4 px, 1 while dragging the
	 * panel.
	 */
	private byte dragState;
	
	private int dragStart;
	
	/**
	 * Displacement of the splitter guide now XOR-drawn on the owner, or 0 when none is drawn;
	 * drawing it again at the same place erases it.
	 */
	private int dragOffset;
	
	/**
	 * Dock side of the strip last drawn, or -1 for a floating outline; lets a move onto the same
	 * side skip redrawing.
	 */
	private int dragTarget;
	
	/**
	 * x, y, width and height, in owner coordinates, of the outline last XOR-drawn; null until the
	 * first move of a drag.
	 */
	private int[] dragBounds;
	
	private LinkButton actionButton;
	
	private MnemonicLabel userLabel;
	
	/**
	 * Low two bits pick the splitter's side: value 1 selects the height axis, value 2 puts the
	 * splitter on the panel's left or top edge.
	 */
	private int orientation;
	
	public Timer timer;
	
	protected SplitToolbarPanel(SplitPanel parent, JComponent owner, int split, int type) {
		super(parent, owner, type);
		this.owner = owner;
		this.orientation = split;
		
		add(splitter = new SplitterBar(16));
		splitter.setActionListener(this);
	}
	
	@Override
	protected void initContent() {
		if (kind < 0) {
			MenuDataProvider md = host.app.systemConfig;
			ToolbarButton b = new ToolbarButton(null, null, 32, 1048624, 11084160);
			b.setClickListener(this);
			b.styleFlags |= 8;
			add(b);
			titleField = b;
			
			if (kind == -1) {
				Icon icon = md.getIcon(0x27E);
				backButton = MenuButton.createFull(null, icon, "返回", -3072, 32768, 4194432);
				backButton.addActionListener(host);
				add(backButton);
				icon = md.getIcon(0x27F);
				forwardButton = MenuButton.createFull(null, icon, "向前", -3328, 32768, 4194432);
				forwardButton.addActionListener(host);
				add(forwardButton);
				icon = md.getIcon(0x280);
				startButton = MenuButton.createFull( null, icon, "开始", -2816, 32768, 37748864);
				if (host.allocateId(2, null) < 0) {
					startButton.setEnabled(false);
				} else {
					startButton.addActionListener(host);
				}
				add(startButton);
				// The sign-in link and the user's name; setLoggedIn places them.
				actionButton = new LinkButton("\u767b\u5f55", null, null);
				actionButton.addActionListener(this);
				add(actionButton);
				add(userLabel = new MnemonicLabel());
			}
		}
	}
	
	@Override
	public String getName() {
		return ".TP";
	}
	
	@Override
	protected void select(int p, Object win, int caseIndex, int sheetIndex) {
		super.select(p, win, caseIndex, sheetIndex);
		if (backButton != null && caseIndex >= 0) {
			backButton.setEnabled(caseIndex > 1);
			forwardButton.setEnabled(caseIndex < sheetIndex);
		}
	}
	
	@Override
	public void doLayout() {
		// w holds the height and cw the width.
		int w = getHeight();
		int cw = getWidth();
		int xOffset = 0;
		int y = 0;
		SplitterBar bar = splitter;
		int dir = orientation;
		// Side 0 puts the splitter on the right, 1 at the bottom, 2 on the left and 3 at the top,
		// and the content loses 8 px there; side 2 with width 200 gives content from x 8, 192
		// wide.
		int dirType = dir & 3;
		if (dirType == 1) {
			w -= 8;
			bar.setBounds(0, w, cw, 8);
		} else if (dirType == 2) {
			xOffset = 8;
			bar.setBounds(0, 0, 8, w);
			cw -= 8;
		} else if (dirType == 3) {
			y = 8;
			bar.setBounds(0, 0, cw, 8);
			w -= 8;
		} else {
			cw -= 8;
			bar.setBounds(cw, 0, 8, w);
		}
		bar.setMode(dir | 0x10);
		
		// 标题栏布局
		if (titleField != null) {
			titleField.setBounds(xOffset+12, y+4, cw-30, 16);
		}
		closeButton.setBounds(xOffset + cw-17, y + 4, 16, 16);
		// The title row takes 24 px and the toolbar, when present, another 21 px; layoutPanel gets
		// the rest.
		y += 24;
		
		// 工具栏布局
		if (backButton != null) {
			backButton.setBounds(xOffset + 5, y, 20, 20);
			forwardButton.setBounds(xOffset + 10 + 20, y, 20, 20);
			startButton.setBounds(xOffset + 15 + 40, y, 20, 20);
		}
		if (backButton != null) {
			y += 21;
		}
		layoutPanel(xOffset, y, cw, w - y);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		Object target = event.getSource();
		if (target instanceof Timer || target == closeButton) {
			super.actionPerformed(event);
			return;
		}
		int id = event.getID();
		if (target == titleField) {
			if (id != 0) {
				Vector v = new Vector();
				host.queryItems(this, type, v, 1);
				MenuOption.applyItems(titleField, MenuOption.resolveValues(v, null, -1, 0));
			}
			return;
		} else if (target == this.actionButton) {
			host.app.getNavigator().toggleLogin();
			return;
		} else if ((short)id == 16384) {
			if (id >> 16 == 501) {
				dragOffset = 0;
				return;
			}
			int offset = dragOffset;
			drawSplitLine(offset, true);
			if (offset != 0 && id != 16384) {
				int split = orientation;
				// With the splitter on the leading edge, moving it toward smaller coordinates
				// grows the panel, so the sign flips.
				if ((split & 2) != 0) {
					offset = -offset;
				}
				int s = getWidth();
				int cw = owner.getWidth();
				if ((split & 1) != 0) {
					s = getHeight();
					cw = owner.getHeight();
				}
				s += offset;
				float f = 0;
				// Sizes under 115 px, or an owner of zero extent, give ratio 0; width 200 plus
				// offset 50 in a 1000 px owner gives 250 / 1000 = 0.25.
				if (cw != 0 && s >= 115) {
					f = (float)s / cw;
				}
				host.setRatio(kind, split, f);
				splitter.setMode(split);
				revalidate();
			}
			return;
		} else if (target == splitter) {
			// Other splitter events carry the current drag offset in their id.
			drawSplitLine(id, false);
			return;
		} else if (id == ActionEvent.ACTION_PERFORMED) {
			host.showPanel(kind < 0 ? -10 : -4095, false);
			return;
		}
	}
	
	private void drawSplitLine(int offset, boolean flag) {
		Graphics g = owner.getGraphics();
		if (g != null) {
			// XOR mode makes each fill reversible: the first fill erases the guide at dragOffset,
			// the second draws the new one.
			g.setXORMode(Color.white);
			int s = orientation & 1;
			
			int sx = splitter.getX() + getX();
			int sy = splitter.getY() + getY();
			int sw = splitter.getWidth();
			int sh = splitter.getHeight();
			if (dragOffset != 0) {
				if (s == 0) {
					g.fillRect(sx + dragOffset, sy, sw, sh);
				} else {
					g.fillRect(sx, sy + dragOffset, sw, sh);
				}
			}
			
			// With flag true the call only erases, as when the drag ends.
			if (!flag) {
				int pos = (s == 0 ? sx : sy) + offset;
				int sp = (s == 0 ? getX() : getY());
				// 最大为宿主尺寸的一半，最小为115像素（不超过一半）
				int half = (s == 0 ? owner.getWidth() : owner.getHeight()) >> 1;
				// limit is 115 px or half the owner, whichever is less, and holds only on the
				// width axis; size counts the splitter's 8 px.
				int limit = half > 115 ? 115 : half;
				// Panel at x 0 in a 1000 px owner: pos 40 gives size 48, under limit 115, so pos
				// becomes 107; pos 600 gives size 608, over half 500, so pos becomes 492.
				if ((orientation & 2) == 0) {
					int size = pos - sp + 8;
					if (size > half) {
						pos = sp + half - 8;
					} else {
						if ((orientation & 1) == 0 && size <= limit) {
							pos = sp + limit-8;
						}
					}
				} else {
					int end = sp + (s == 0 ? getWidth() : getHeight());
					int size = end - pos;
					if (size > half) {
						pos = end - half;
					} else {
						if ((orientation & 1) == 0 && size <= limit) {
							pos = end - limit;
						}
					}
				}
				// Kept relative to the splitter's own position so the next call can erase the
				// line.
				dragOffset = pos - (s == 0 ? sx : sy);
				if (dragOffset != 0) {
					if (s == 0) {
						g.fillRect(pos, sy, sw, sh);
					} else {
						g.fillRect(sx, pos, sw, sh);
					}
				}
			}
			g.dispose();
		}
	}
	
	@Override
	protected void handleClick(MouseEvent event, int e) {
		int mx = event.getX(), my = event.getY();
		// A negative e is the press, 0 a move and a positive value the release; only e == 1
		// applies the drop.
		if (e < 0) {
			dragState = -1;
			// 低16位存按下时的X，高16位存Y
			dragStart = (char)mx | my << 16;
			return;
		} else if (dragState == 0) {
			return;
		}
		Graphics qG;
		int w = getWidth(), h = getHeight(), x = 0, y = 0;
		int sn = -1;
		if (dragState < 0) {
			int dx = mx - (short)dragStart;
			int dy = my - (dragStart >> 16);
			// Moves of 4 px or less in both axes leave dragState negative, so nothing is drawn and
			// the release does nothing but reset.
			if (dx > 4 || dx < -4 || dy > 4 || dy < -4) {
				dragState = 1;
				dragTarget = sn;
			}
		}
		mx += getX();
		my += getY();
		int[] ss = this.dragBounds;
		int old = this.dragTarget;
		// Only a pointer outside the panel but inside the owner picks a dock side, 0 or 2, split
		// at three quarters of the owner width from side 0 and one quarter otherwise; on side 0 in
		// a 1000 px owner, mx 800 gives side 2 while mx 700 matches the current side and becomes
		// -1.
		if (event.getX() < 0 || event.getX() > w || event.getY() < 0 || event.getY() > h) {
			Dimension dim = owner.getSize();
			dim.width = dim.width - mx;
			dim.height = dim.height - my;
			if (mx >= 0 && dim.width >= 0 && my >= 0 && dim.height >= 0) {
				boolean v = (orientation & 3) == 0;
				if (v) {
					sn = mx <= dim.width*3 ? 0 : 2;
				} else {
					sn = mx*3 <= dim.width ? 0 : 2;
				}
				if (sn == (orientation & 3)) {
					sn = -1;
				} else if (e == 0) {
					// A move onto the same side returns before redrawing, leaving the drawn strip
					// in place.
					if (sn == old) {
						return;
					}
				}
			}
		}
		qG = this.dragState > 0 ? owner.getGraphics() : null;
		if (qG != null) {
			if (e == 0) {
				ThemeManager.refreshCount |= 0x4000;
			}
			qG.setXORMode(Color.gray);
			if (ss != null) {
				qG.drawRect(ss[0], ss[1], ss[2], ss[3]);
			}
			if (e == 0) {
				if (ss == null) {
					ss = this.dragBounds = new int[4];
				}
				dragTarget = sn;
				// A floating outline takes its size from host.slotOffset and keeps the grab point
				// under the cursor, with the grab x capped at the outline width.
				if (sn < 0) {
					ss[2] = w;
					ss[3] = h;
					host.slotOffset(type, ss);
					w = ss[2];
					h = ss[3];
					x = (short)dragStart;
					if (x >= w) {
						x = w;
					}
					y = dragStart >> 16;
					x = mx - x;
					y = my - y;
				} else {
					w = owner.getWidth();
					h = owner.getHeight();
					// Even sides give a strip of the panel's width along the full owner height, at
					// the left edge for 0 and the right edge for 2.
					if ((sn & 1) == 0) {
						int max = getWidth();
						if (sn != 0) {
							x = w-max;
						}
						w = max;
					} else {
						int max = h > 50 ? 50 : (h > 4 ? h >> 1 : h);
						if (sn != 1) {
							y = h-max;
						}
						h = max;
					}
				}
				ss[0] = x;
				ss[1] = y;
				ss[2] = w;
				ss[3] = h;
				qG.drawRect(x, y, w, h);
			}
			qG.dispose();
		}
		if (e > 0) {
			if (e == 1 && dragState > 0) {
				// A floating drop converts the outline's corner to screen coordinates for
				// host.setPanelBounds; a docked drop rewrites the low two bits of orientation and
				// has the host show the panel again.
				if (sn < 0) {
					if (ss != null) {
						Point p = new Point(ss[0], ss[1]);
						SwingUtilities.convertPointToScreen(p, owner);
						host.setPanelBounds(type, p.x, p.y, ss[2], ss[3], -1);
						host.revalidate();
					}
				} else {
					orientation = orientation & ~3 | sn;
					if (kind < 0) {
						host.setRatio(kind, sn, 0);
						host.showPanel(-4096, false);
					} else {
						host.showPanel(type, true);
					}
					revalidate();
				}
			}
			// Reset on every release, clicks included, so the next press starts clean.
			dragStart = -1;
			dragState = 0;
			this.dragBounds = null;
		}
	}
	/**
	 * Right-aligns the link and user label: the link goes at width minus label width, link width
	 * and two 15 px gaps, never left of startButton, and the label 15 px after it, using the
	 * label's width from its last placement; width 400, label 60, link 40 give 270 and 325.
	 */
	public void setLoggedIn(boolean loggedIn) {
		int x;
		if (loggedIn) {
			actionButton.setText("\u6ce8\u9500");
			userLabel.setText(host.app.getNavigator().getAccount().getUserName());
			userLabel.setVisible(true);
			int i = getWidth();
			userLabel.getPreferredSize();
			i -= userLabel.getWidth() + 15;
			int w = actionButton.getWidth();
			x = startButton.getX();
			i = i - w - 15;
			i = i < x ? x : i;
			x = i + w + 15;
			ComponentUtil2.setPreferredBounds(actionButton, this, i, actionButton.getY(), 0, 0);
			ComponentUtil2.setPreferredBounds(userLabel, this, x, userLabel.getY(), 0, 0);
			repaint();
		} else {
			actionButton.setText("\u767b\u5f55");
			userLabel.setText("");
			userLabel.setVisible(false);
			int i = getWidth();
			userLabel.getPreferredSize();
			i -= userLabel.getWidth() + 15;
			int w = actionButton.getWidth();
			x = startButton.getX();
			i = i - w - 15;
			i = i < x ? x : i;
			x = i + w + 15;
			ComponentUtil2.setPreferredBounds(actionButton, this, i, actionButton.getY(), 0, 0);
			ComponentUtil2.setPreferredBounds(userLabel, this, x, userLabel.getY(), 0, 0);
		}
	}
}
