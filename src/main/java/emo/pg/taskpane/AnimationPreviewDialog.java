/*
 * Shows the animation effects of one category (0-3) in a grouped SelectionGrid, previews the
 * active effect when the preview box is ticked, and on confirm hands the effect's icon, name and
 * flat index to CustomAnimationPane. The constructor slices the AnimationStrings arrays into
 * static per-group arrays using groupSizes, builds the grid from them, and then disables excluded
 * cells. Grid cells are addressed by packed indexes (group << 16 | item); computeItemIndex turns a
 * packed index into a flat index into the category's AnimationStrings array. The first preview
 * saves the pane selection and the mediator indices, and unticking, confirming or closing puts
 * them back.
 */
package emo.pg.taskpane;

import app.collab.DocumentModel;
import app.dnd2.PaneMediator;
import app.dnd2.ToolbarHelper;
import app.selection.ObjectSelection;
import app.solid.image.common.EffectPreviewSetting;
import app.text.animation.AnimationStrings;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.grid.CellProvider;
import app.ui.grid.SelectionGrid;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

/**
 * 动画预览对话框
 * 
 */
public final class AnimationPreviewDialog extends KeyNavDialog implements
		ActionListener, CellProvider 
{
	private SelectionGrid grid; // ListGrid 对象
	private JScrollPane scrollPane; // 滚动条面板
	private IconCheckBox previewCheck; // 预览复选框
	private int category; // 动画类别
	/**
	 * Set only when the grid fires an action that carries a command, which goes straight to
	 * confirm; extraAction then skips its own restore.
	 */
	private boolean applied; // 是否已应用特定的预览动画到幻灯片中
	private CustomAnimationPane animationPane; // 自定义动画面板，动画列表所在面板
	/**
	 * The pane selection captured by the first preview; it stays null until then, so restores
	 * before any preview pass null.
	 */
	private int[] savedSelection;	// 初始化时的已选对象
	/**
	 * The mediator's selected indices, captured at the same moment as savedSelection.
	 */
	private int[] savedIndices;
	/**
	 * Looked up lazily from animationPane.view's editor; it stays null while the view is null.
	 */
	private PaneMediator mediator;

	/**
	 * Static, so the value returned by init in one dialog is passed into init by the next dialog.
	 */
	private static int savedState;

	/**
	 * These static arrays are rebuilt by every constructor call and shared by all instances.
	 */
	public static String[] entranceNames1; // 进入特效名称
	public static String[] entranceNames2; // 进入特效名称
	public static String[] entranceNames3; // 进入特效名称
	public static String[] entranceNames4;

	public static String[] emphasisNames1; // 强调特效名称
	public static String[] emphasisNames2; // 强调特效名称
	public static String[] emphasisNames3; // 强调特效名称
	public static String[] emphasisNames4;

	public static String[] exitNames1; // 退出特效名称
	public static String[] exitNames2; // 退出特效名称
	public static String[] exitNames3;
	public static String[] exitNames4;

	public static String[] motionNames1; // 动作特效名称
	public static String[] motionNames2; // 动作特效名称
	public static String[] motionNames3;

	/**
	 * The lengths of consecutive slices. Entrance and exit use entries 0-3, emphasis uses entries
	 * 4, 5, 1 and 6 in that order, and motion uses entries 7-9.
	 */
	public static int[] groupSizes;

	/**
	 * Only the values are read; they are packed grid indexes, and the keys serve just to enumerate
	 * them.
	 */
	public Hashtable excludedById; // 排除的动画特效对象
	/**
	 * When null, isNotExcluded accepts every index.
	 */
	private int[] excludedIndexes; // 排除的动画特效索引
	private String title; // 标题
	/**
	 * Drives the grid column width, (270 - 50) / 2 = 110, and the x positions of the buttons.
	 */
	private int dialogWidth;
	/**
	 * One label is reused to render every grid cell.
	 */
	private MnemonicLabel cellLabel; // 单元格小组件

	/**
	 * 构造方法
	 */
	public AnimationPreviewDialog(Frame frame, boolean modal, String title,
			int category, CustomAnimationPane animPane, Hashtable elementTable) {
		super(frame, modal);
		this.category = category;
		animationPane = animPane;
		this.title = title;
		setTitle(title);

		// Must be set before buildControls, which lays out the controls from it.
		dialogWidth = 270;
		cellLabel = new MnemonicLabel();

		// Must come before loadStringArrays, which sizes the arrays from it, and before
		// buildControls, which reads those arrays' lengths.
		groupSizes = new int[] { 19, 4, 12, 17, 9, 13, 5, 18, 30, 16 };
		loadStringArrays(); // 加载字符数组

		buildControls(); // 构建对话框控件

		excludedById = elementTable;
		// Values are packed grid indexes, tab << 16 | index, and are matched in isNotExcluded.
		// getCellRenderer checks the same packed index through isNotExcluded.
		if (excludedById != null) {
			// Copies the table values into an int array so isNotExcluded can scan them.
			int ns = excludedById.size();
			Enumeration tk = excludedById.keys();
			excludedIndexes = new int[ns];
			int i = 0;
			while (tk.hasMoreElements()) {
				excludedIndexes[i++] = (Integer) excludedById.get(tk
						.nextElement());
			}
			// Runs after buildControls, because the grid exists only from then on.
			grid.setDisabledIndexes(excludedIndexes);
		}

		// Passes the saved state back in and stores what init returns, using a 270 x 420 size.
		savedState = init(savedState, dialogWidth, 420);
	}

	/**
	 * 加载字符数组
	 */
	private void loadStringArrays() {
		// “进入”子类别的字符数组
		// entranceNames1
		entranceNames1 = new String[groupSizes[0]];
		// The first 19 entrance names; each later slice starts at the sum of the earlier sizes,
		// e.g. entranceNames3 takes 12 entries from offset 19 + 4 = 23.
		for (int i = 0; i < groupSizes[0]; i++) {
			entranceNames1[i] = AnimationStrings.entranceNames[i];
		}

		// entranceNames2
		entranceNames2 = new String[groupSizes[1]];
		for (int i = 0; i < groupSizes[1]; i++) {
			entranceNames2[i] = AnimationStrings.entranceNames[groupSizes[0] + i];
		}

		// entranceNames3
		entranceNames3 = new String[groupSizes[2]];
		for (int i = 0; i < groupSizes[2]; i++) {
			entranceNames3[i] = AnimationStrings.entranceNames[groupSizes[0]
					+ groupSizes[1] + i];
		}

		// entranceNames4
		entranceNames4 = new String[groupSizes[3]];
		for (int i = 0; i < groupSizes[3]; i++) {
			entranceNames4[i] = AnimationStrings.entranceNames[groupSizes[0]
					+ groupSizes[1] + groupSizes[2] + i];
		}

		// “强调”子类别的字符数组
		// emphasisNames1
		emphasisNames1 = new String[groupSizes[4]];
		// Emphasis takes 9 entries from offset 0, then 13 from offset 9.
		for (int i = 0; i < groupSizes[4]; i++) {
			emphasisNames1[i] = AnimationStrings.emphasisNames[i];
		}

		// emphasisNames2
		emphasisNames2 = new String[groupSizes[5]];
		for (int i = 0; i < groupSizes[5]; i++) {
			emphasisNames2[i] = AnimationStrings.emphasisNames[groupSizes[4] + i];
		}

		// emphasisNames3
		emphasisNames3 = new String[groupSizes[1]];
		// Sized by groupSizes[1] (4) and read from offset 9 + 13 = 22; the next slice therefore
		// starts at 26.
		for (int i = 0; i < groupSizes[1]; i++) {
			emphasisNames3[i] = AnimationStrings.emphasisNames[groupSizes[4]
					+ groupSizes[5] + i];
		}

		// emphasisNames4
		emphasisNames4 = new String[groupSizes[6]];
		for (int i = 0; i < groupSizes[6]; i++) {
			emphasisNames4[i] = AnimationStrings.emphasisNames[groupSizes[4]
					+ groupSizes[5] + groupSizes[1] + i];
		}

		// “退出”子类别的字符数组
		// exitNames1
		exitNames1 = new String[groupSizes[0]];
		// Exit names are sliced with the same sizes and offsets as entrance names.
		for (int i = 0; i < groupSizes[0]; i++) {
			exitNames1[i] = AnimationStrings.exitNames[i];
		}

		// exitNames2
		exitNames2 = new String[groupSizes[1]];
		for (int i = 0; i < groupSizes[1]; i++) {
			exitNames2[i] = AnimationStrings.exitNames[groupSizes[0] + i];
		}

		// exitNames3
		exitNames3 = new String[groupSizes[2]];
		for (int i = 0; i < groupSizes[2]; i++) {
			exitNames3[i] = AnimationStrings.exitNames[groupSizes[0] + groupSizes[1]
					+ i];
		}

		// exitNames4
		exitNames4 = new String[groupSizes[3]];
		for (int i = 0; i < groupSizes[3]; i++) {
			exitNames4[i] = AnimationStrings.exitNames[groupSizes[0]
					+ groupSizes[1] + groupSizes[2] + i];
		}

		// “动作”子类别的字符数组
		// motionNames1
		motionNames1 = new String[groupSizes[7]];
		// Motion takes 18 entries, then 30 from offset 18, then 16 from offset 48.
		for (int i = 0; i < groupSizes[7]; i++) {
			motionNames1[i] = AnimationStrings.motionNames[i];
		}

		// motionNames2
		motionNames2 = new String[groupSizes[8]];
		for (int i = 0; i < groupSizes[8]; i++) {
			motionNames2[i] = AnimationStrings.motionNames[groupSizes[7] + i];
		}

		// motionNames3
		motionNames3 = new String[groupSizes[9]];
		for (int i = 0; i < groupSizes[9]; i++) {
			motionNames3[i] = AnimationStrings.motionNames[groupSizes[7]
					+ groupSizes[8] + i];
		}
	}

	// 构造对话框控件
	private void buildControls() {
		// 创建SelectionGrid对象，动作类别为3列
		if (category == 3) {
			// Category 3 passes 3 here where the others pass 4, matching the three groups it adds
			// below.
			grid = new SelectionGrid(3, this, (dialogWidth - 50) / 2, 18, 6, 6);
		} else {
			grid = new SelectionGrid(4, this, (dialogWidth - 50) / 2, 18, 6, 6);
		}

		// 设置子类别信息
		String[] titles = null;
		// Groups are added in the same order in which computeItemIndex adds up lengths, so group g
		// matches the g-th slice; an unknown category adds no groups.
		switch (category) {
		case 0:
			titles = AnimationStrings.groupTitles;
			grid.addGroup(titles[0], entranceNames1.length,
					entranceNames1, null);
			grid.addGroup(titles[1], entranceNames2.length,
					entranceNames2, null);
			grid.addGroup(titles[2], entranceNames3.length,
					entranceNames3, null);
			grid.addGroup(titles[3], entranceNames4.length,
					entranceNames4, null);
			break;
		case 1:
			titles = AnimationStrings.groupTitles;
			grid.addGroup(titles[0], emphasisNames1.length,
					emphasisNames1, null);
			grid.addGroup(titles[1], emphasisNames2.length,
					emphasisNames2, null);
			grid.addGroup(titles[2], emphasisNames3.length,
					emphasisNames3, null);
			grid.addGroup(titles[3], emphasisNames4.length,
					emphasisNames4, null);
			break;
		case 2:
			titles = AnimationStrings.groupTitles;
			grid.addGroup(titles[0], exitNames1.length, exitNames1, null);
			grid.addGroup(titles[1], exitNames2.length, exitNames2, null);
			grid.addGroup(titles[2], exitNames3.length, exitNames3, null);
			grid.addGroup(titles[3], exitNames4.length, exitNames4, null);
			break;
		case 3:
			titles = AnimationStrings.motionGroupTitles;
			grid.addGroup(titles[0], motionNames1.length,
					motionNames1, null);
			grid.addGroup(titles[1], motionNames2.length,
					motionNames2, null);
			grid.addGroup(titles[2], motionNames3.length,
					motionNames3, null);
			break;
		default:
			break;
		}

		scrollPane = grid.getScrollPane(); // 得到滚动面板GRID
		// The scroll pane fills 270 x 378 at the origin, and the checkbox and buttons sit below it
		// at y = 398.
		ComponentUtil2.addPreferred(scrollPane, contentPanel, 0, 0,
				dialogWidth, 378); // 添加到contentPanel对象中

		grid.setActionListener(this); // 设置ActionListener监听

		onAttach(grid);

		// 添加预览复选框组件
		previewCheck = new IconCheckBox("预览效果(P)", EffectPreviewSetting.isPreviewEnabled(), 'P', this);
		previewCheck.showAt(contentPanel, 0, 398);
		previewCheck.addActionListener(this);

		// 添加"确定"按钮
		defaultButton = new PushButton("确定", contentPanel,
				dialogWidth - 8 - 148, 398, this);
		// OK is placed at x = 270 - 8 - 148 = 114 and Cancel at 270 - 74 = 196, on the checkbox
		// row.
		defaultButton.addActionListener(this);

		// 添加"取消"按钮
		altButton = new PushButton("取消", contentPanel,
				dialogWidth - 74, 398, this);

		setButton(defaultButton, altButton);
	}

	/**
	 * 当前动画预览窗口关闭后的操作
	 */
	@Override
	protected void extraAction() {
		// Restores the selection only if previews may have changed it and the grid-activation path
		// has not already confirmed; the ObjectSelection is fetched before the restore and
		// refreshed after it.
		if (previewCheck.isSelected() && !applied) {
			ObjectSelection tmpOS = animationPane.view != null ? animationPane.view.getObjectSelection() : null;
			// 恢复初始化前的已选对象
			animationPane.setSelected(savedSelection);
			if( tmpOS != null ){
				tmpOS.refresh();
			}
		}

		// 释放对象引用
		savedSelection = null;
		grid = null;
		scrollPane = null;
		previewCheck = null;
		savedIndices = null;
		mediator = null;
	}

	/**
	 * 事件处理
	 */
	public void actionPerformed(ActionEvent ae) {
		// 发生该动作的事件源
		Object source = ae.getSource();
		if (source == defaultButton) // “确定”按钮
		{
			confirm();
		} else if (source == previewCheck) {
			// Unticking undoes the preview: refresh, restore the pane selection, resume the
			// animation set, then restore the mediator indices.
			if (!previewCheck.isSelected()) {
				if( animationPane.view != null ){
					ObjectSelection tmpos = animationPane.view.getObjectSelection();
					if( tmpos != null )
						tmpos.refresh();
				}
				animationPane.setSelected(savedSelection);
				animationPane.resumeAnimationSet();
				if (mediator != null ){
					mediator.setSelectedIndices(savedIndices, true);
				}
			}
			else{
				previewCurrent();
			}
			// The preference is stored in both branches.
			boolean isPreviewDraw = previewCheck.isSelected();
			EffectPreviewSetting.setPreviewEnabled(isPreviewDraw);
		} else if (source == grid) // 网格GRID
		{
			// A grid action with a command confirms at once; one without a command is only a
			// change of active cell, previewed if the box is ticked.
			if (ae.getActionCommand() != null) {
				applied = true;
				confirm();
			} else if (previewCheck.isSelected()) {
				previewCurrent();
			}
		}
	}

	/**
	 * 预览当前动画
	 */
	private void previewCurrent() {
		if (mediator == null) {
			if (animationPane.view != null) {
				mediator = animationPane.view.getEditor().getMediator();
			}
		}
		// The snapshot is taken once per dialog, so later previews still restore the original
		// selection and not an earlier preview's.
		if (savedSelection == null) {
			savedSelection = animationPane.getSelected();
			savedIndices = mediator != null ? mediator.getSelectedIndices() : null;
		}
		// E.g. grouped = 0x00020005 gives tab 2 and index 5; the short cast makes a low half of
		// 0xFFFF read as -1, meaning no active cell.
		int grouped = grid.getActiveIndex();
		int tab = grouped >> 16; // 高16位为子类别索引
		short index = (short) grouped; // 低16位为子类别内的索引
		int x = computeItemIndex(category, tab, index);
		// With no active cell the view is only refreshed; unknown or excluded cells do nothing at
		// all.
		if(index == -1){
			if (animationPane.view != null) {
				ObjectSelection tmpos = animationPane.view.getObjectSelection();
				if (tmpos != null)
					tmpos.refresh();
			}
		}else if (x == -1 || index == -1 || !isNotExcluded(grouped))// 不存在的情况
		{
		} else { // 存在该图标
			// The mediator indices are restored before the preview plays, and the pane selection
			// is restored after it.
			if (mediator != null) {
				mediator.setSelectedIndices(savedIndices, true);
			}
			
			animationPane.animationPreview(category, x);
			animationPane.setSelected(savedSelection);
		}
	}

	/**
	 * 计算各动画所对应的索引值，便于加载动画图标
	 */
	private int computeItemIndex(int category, int tab, int index) {
		// The flat index is the item index plus the lengths of earlier groups; e.g. category 0,
		// tab 2, index 3 gives 19 + 4 + 3 = 26. A tab that is out of range, or category 3 with tab
		// 3, gives -1.
		int x = -1;
		switch (category) {
		case 0:
			if (tab == 0) {
				x = index;
			} else if (tab == 1) {
				x = entranceNames1.length + index;
			} else if (tab == 2) {
				x = entranceNames1.length
						+ entranceNames2.length + index;
			} else if (tab == 3)
			{
				x = entranceNames1.length
						+ entranceNames2.length + entranceNames3.length
						+ index;
			}
			break;
		case 1:
			if (tab == 0) {
				x = index;
			} else if (tab == 1) {
				x = emphasisNames1.length + index;
			} else if (tab == 2) {
				x = emphasisNames1.length + emphasisNames2.length
						+ index;
			} else if (tab == 3) {
				x = emphasisNames1.length + emphasisNames2.length
						+ emphasisNames3.length + index;
			}
			break;
		case 2:
			if (tab == 0) {
				x = index;
			} else if (tab == 1) {
				x = exitNames1.length + index;
			} else if (tab == 2) {
				x = exitNames1.length + exitNames2.length + index;
			} else if (tab == 3)
			{
				x = exitNames1.length + exitNames2.length
						+ exitNames3.length + index;
			}
			break;
		case 3:
			if (tab == 0) {
				x = index;
			} else if (tab == 1) {
				x = motionNames1.length + index;
			} else if (tab == 2)
			{
				x = motionNames1.length + motionNames2.length + index;
			}
			break;
		default:
			break;
		}

		return x;
	}

	/**
	 * 是否不是被排除的对象
	 */
	private boolean isNotExcluded(int grouped) {
		// A linear scan that compares packed grid indexes, not flat indexes.
		if (excludedIndexes == null)
			return true;

		for (int i = 0, len = excludedIndexes.length; i < len; i++) {
			if (grouped == excludedIndexes[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 确定设置动画
	 */
	private void confirm() {
		// Any preview is undone before the chosen effect is applied.
		if (previewCheck.isSelected()) {
			animationPane.setSelected(savedSelection);
			animationPane.resumeAnimationSet();
			if (mediator != null ){
				mediator.setSelectedIndices(savedIndices, true);
			}
		}

		// 设置参数
		int grouped = grid.getActiveIndex();
		int tab = grouped >> 16; // 高16位为子类别索引
		short index = (short) grouped; // 低16位为子类别内的索引
		int x = computeItemIndex(category, tab, index);
		// An unknown or excluded cell closes the dialog without applying anything.
		if (x == -1 || !isNotExcluded(grouped)) {
			close();
			return;
		}
		// The icon and the name are both looked up by the same flat index x.
		ImageIcon icon = CustomAnimationPane.getImageIcon(category, x);// 得到图片
		String animationName = "";
		switch (category) {
		case 0:
			animationName = AnimationStrings.entranceNames[x];
			break;
		case 1:
			animationName = AnimationStrings.emphasisNames[x];
			break;
		case 2:
			animationName = AnimationStrings.exitNames[x];
			break;
		case 3:
			animationName = AnimationStrings.motionNames[x];
			break;
		default:
			break;
		}
		// The dialog closes before the pane receives the new effect.
		close();

		animationPane.setStateData(category, icon, animationName, x, false);
		animationPane.stopTextEdit();

		// Looked up here too, since confirm can run without any earlier preview.
		if (mediator == null ) {
			if (animationPane.view != null) {
				mediator = animationPane.view.getEditor().getMediator();
			}
		}
		// The toolbar is refreshed from the mediator's model and selected objects.
		if (mediator != null)
			ToolbarHelper.updateToolbar((DocumentModel) mediator.getModel(),mediator.getSelectedObjects());
	}

	/**
	 * 得到子单元布局组件
	 */
	@Override
	public Component getCellRenderer(Component ListGrid, Object value,
			int index, boolean hasFocus, boolean mouseover) {
		// A cell is disabled when its packed index is one of the excluded indexes.
		if( excludedById != null)
			cellLabel.setEnabled(isNotExcluded(index));
		// Here index is the packed grid index, decoded the same way as in previewCurrent. Without
		// an exclusion table the label's enabled state is never changed.
		cellLabel.setIcon(CustomAnimationPane.getImageIcon(category, computeItemIndex(category, index >> 16,
				(short) index)));
		// The cast holds because every group was given String arrays.
		cellLabel.setText((String)value);
		return cellLabel;
	}

	/**
	 * 得到子单元气球提示信息
	 */
	@Override
	public Object getCellToolTip(Component ListGrid, Object value, int index) {
		// Cells have no tooltips.
		return null;
	}

	/**
	 * 判断子单元是否有帮助菜单
	 */
	@Override
	public boolean hasPopupMenu(Component ListGrid, Object value, int index) {
		// No cell offers a popup menu, so getPopupMenus returns null.
		return false;
	}

	/**
	 * 得到帮助菜单
	 */
	@Override
	public Component[] getPopupMenus(Component ListGrid, Object value, int index) {
		return null;
	}

	@Override
	protected String getHelpId(Object lastAction) {
		// The dialog title doubles as its help id.
		return title;
	}

}
