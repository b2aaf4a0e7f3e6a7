package emo.pg.taskpane;

import app.ui.ActionButton2;
import app.ui.KeyNavDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The effect options dialog of the custom animation pane (one or several effects of the slide):
 * the direction grid (GridPanel) and OK / Cancel. The options chosen are kept (getDirection) and
 * the pane's list is refreshed on OK.
 * STAND-IN: the effect engine's option pages (timing, text animation, sounds) are not in this
 * tree; the dialog offers the direction only.
 */
class AnimationDialog extends KeyNavDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private final Object slide;
	private final Object[] effects;
	private final Object pane;
	private final String effectName;
	private GridPanel grid;
	private int direction = -1;
	private boolean applied;

	/** Options of several effects (the items selected in the pane). */
	AnimationDialog(Frame owner, boolean modal, Object slide, Object[] effects, Object targets, int pageId,
			int[] items, Object pane) {
		super(owner, modal);
		this.slide = slide;
		this.effects = effects;
		this.pane = pane;
		this.effectName = null;
		build();
	}

	/** Options of one effect of the shape (animation id). */
	AnimationDialog(Object slide, int shapeId, int index, short animationId, Frame owner, boolean modal,
			String effectName, int subEffect, int pageId, boolean path, boolean smartArt, Object pane) {
		super(owner, modal);
		this.slide = slide;
		this.effects = null;
		this.pane = pane;
		this.effectName = effectName;
		build();
	}

	/** Options of one effect of a trigger list (index in it). */
	AnimationDialog(Object slide, int shapeId, int index, Frame owner, boolean modal, String effectName,
			int subEffect, int pageId, boolean path, boolean smartArt, Object pane) {
		this(slide, shapeId, index, (short) -1, owner, modal, effectName, subEffect, pageId, path, smartArt, pane);
	}

	private void build() {
		setTitle(effectName != null ? effectName : "效果选项");
		grid = new GridPanel(this);
		grid.setLocation(0, 0);
		contentPanel.add(grid);
		defaultButton = new ActionButton2("确定", contentPanel, 0, 68, this);
		altButton = new ActionButton2("取消", contentPanel, 82, 68, this);
		defaultButton.addActionListener(this);
		altButton.addActionListener(this);
		init(-1, 160, 90);
	}

	/** The direction chosen in the grid is taken (the grid calls this on a click). */
	void applyChanges() {
		direction = grid.getSelectedIndex();
		applied = true;
	}

	public int getDirection() {
		return direction;
	}

	public boolean isApplied() {
		return applied;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == defaultButton) {
			applyChanges();
			close();
			if (pane instanceof java.awt.Component) {
				((java.awt.Component) pane).repaint();
			}
		} else if (e.getSource() == altButton) {
			close();
		}
	}
}
