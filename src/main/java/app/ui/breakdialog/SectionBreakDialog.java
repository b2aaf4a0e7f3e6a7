/*
 * Shows a dialog for choosing one of three plain breaks or one of four section-break kinds, and on
 * OK passes the choice to a CommandHandler as a list. buildLayout sizes two columns from label
 * widths, places seven radio buttons under two group titles and puts all of them in one
 * RadioGroup, so a single choice spans both groups. An optional input list can disable either
 * group. actionPerformed calls readSelection to turn the group index into sectionType and
 * sectionIndex, writes both into the list, then calls applyProperty and close.
 */
package app.ui.breakdialog;

import app.command.CommandHandler;
import app.ui.KeyNavDialog;
import app.ui.RadioIconButton;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.ui.PushButton;
import app.ui.RadioGroup;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

public class SectionBreakDialog extends KeyNavDialog implements ActionListener{

	//分隔符类型
	private int sectionType = 1;
	//分节符索引
	private int sectionIndex = -1;//0:下一页分节符 1:连续分节符 2:偶数页 3:奇数页
	//关联的命令接口
	private CommandHandler host;

	/**
	 * Holds all seven buttons in the order of rbs, so indices 0 to 2 are plain breaks and 3 to 6
	 * are section breaks.
	 */
	private RadioGroup typeGroup;

	private RadioIconButton pageBreakBox;
	private RadioIconButton columnBreakBox;
	private RadioIconButton wrapBreakBox;

	private RadioIconButton nextPageBox;
	private RadioIconButton continuousBox;
	private RadioIconButton evenPageBox;
	private RadioIconButton oddPageBox;

	//指定分节符是否可用
	private List resultList;

	public int dialogWidth;

	public int dialogHeight;

	/**
	 * Static, so the value returned by init is carried from one dialog instance to the next and
	 * passed back in.
	 */
	private static int initResult;

	/**
	 * Used only by main; resultList and host stay null, so no button is disabled and OK just
	 * closes the dialog.
	 */
	private SectionBreakDialog(Frame parent, boolean modal) {
		super(parent, modal);
		setTitle("分隔符");
		buildLayout();
		show();
	}

	/**
	 * sbInfo, when not null, needs Integer entries at 0 and 1, and it is later extended and handed
	 * to host.
	 */
	public SectionBreakDialog(Frame f, boolean modal,List sbInfo,CommandHandler host) {
		super(f, modal);

		resultList = sbInfo;
		this.host = host;
		setup();
	}

	private void setup(){

		setTitle("分隔符");
		buildLayout();
		show();
	}

	private void buildLayout() {
		int ct = 8, dish;
		GroupTitleLabel label;
		//调整起始高度
		int dh = 0;
		FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);

		int w = 20;
		// Each column's width is the widest label in it, measured in the theme font, plus the 20
		// px allowance w.
		int maxWidth1 = Math.max(fm.stringWidth("分页符(P)"),
				fm.stringWidth("换行符(W)"));
		int maxWidth2 = fm.stringWidth("下一页(N)");
		maxWidth2 = Math.max(maxWidth2,
				fm.stringWidth("偶数页(E)"));
		maxWidth1 = Math.max(maxWidth1,maxWidth2);
		maxWidth1 +=w;

		int maxWidth3 = Math.max(fm.stringWidth("分栏符(C)"),
				fm.stringWidth("连续(T)"));
		maxWidth2 = fm.stringWidth("奇数页(O)");
		// 计算右列按钮的最大宽度
		maxWidth2 = Math.max(maxWidth3, maxWidth2);
		maxWidth3 = maxWidth2 + w;
		// 计算最大宽度
		dialogWidth = 8 + ct + ct + maxWidth1 + maxWidth3;
		// 构造label1和分隔符类型按钮(分页符、分栏符、换行符)
		label = new GroupTitleLabel("分隔符类型", dialogWidth);
		label.added(contentPanel, 0, 0);
		// Rows advance 20 px and the gap before the second title is 26, so the button rows sit at
		// y 20, 40, 86 and 106.
		dh += 20;
		dish = ct;
		// 分页符
		pageBreakBox = new RadioIconButton("分页符(P)", true, 'P');
		pageBreakBox.placeIn(contentPanel, dish, dh);

		// 分栏符
		dish += (maxWidth1+ct);
		columnBreakBox = new RadioIconButton("分栏符(C)", false, 'C');
		columnBreakBox.placeIn(contentPanel, dish, dh);
		// 换行符
		dh += 20;
		dish = ct;
		wrapBreakBox = new RadioIconButton("换行符(W)", false, 'W');
		wrapBreakBox.placeIn(contentPanel, dish, dh);

		// 构造label2和分节符类型按钮(下一页、连续、偶数页、奇数页)
		dh += 26;
		// 分节符类型
		label = new GroupTitleLabel("分节符类型", dialogWidth);
		label.added(contentPanel, 0, dh);
		dh += 20;
		dish = ct;
		// 下一页
		nextPageBox = new RadioIconButton("下一页(N)", false, 'N');
		nextPageBox.placeIn(contentPanel, dish, dh);
		// 连续
		dish += (maxWidth1+ct);
		continuousBox = new RadioIconButton("连续(T)", false, 't');
		continuousBox.placeIn(contentPanel, dish, dh);
		// 偶数页
		dh += 20;
		dish = ct;
		evenPageBox = new RadioIconButton("偶数页(E)", false, 'E');
		evenPageBox.placeIn(contentPanel, dish, dh);

		// 奇数页
		dish += (maxWidth1+ct);
		oddPageBox = new RadioIconButton("奇数页(O)", false, 'O');
		oddPageBox.placeIn(contentPanel, dish, dh);

		RadioIconButton[] rbs = new RadioIconButton[] { pageBreakBox, columnBreakBox, wrapBreakBox, nextPageBox, continuousBox,
				evenPageBox, oddPageBox };
		// One group across both sections lets selecting a section kind clear a plain break and the
		// reverse.
		typeGroup = new RadioGroup(rbs, this, null);

		// 设置面板的高度
		dialogHeight = dh + 22 + ct + 20;
		// 创建取消
		altButton = new PushButton("取消");
		// dialogHeight is 106 + 22 + 8 + 20 = 156, so both buttons sit at y 134, Cancel 74 px and
		// OK 156 px left of the right edge.
		altButton.added(contentPanel, dialogWidth - 66 - 8, dialogHeight - 22);
		// 创建确定
		defaultButton = new PushButton("确定");
		defaultButton.added(contentPanel, dialogWidth - 148 - 8, dialogHeight - 22, this);
		defaultButton.addActionListener(this);
		if(resultList!=null){
			// Entry 0 equal to 1 disables the four section buttons, and entry 1 equal to 1
			// disables the three plain ones.
			boolean disableSectionBreak = ((Integer)resultList.get(0)).intValue() == 1 ? true : false;
			boolean disableBreak = ((Integer)resultList.get(1)).intValue() == 1 ? true : false;

			pageBreakBox.setEnabled(!disableBreak);
			columnBreakBox.setEnabled(!disableBreak);
			wrapBreakBox.setEnabled(!disableBreak);
			//普通分隔符不可用时默认选中下一页
			if(disableBreak){
				// Index 3 is nextPageBox, which moves the selection off the disabled pageBreakBox
				// that starts selected.
				typeGroup.selectIndex(3);
			}
            //禁用分节符
			nextPageBox.setEnabled(!disableSectionBreak);
			continuousBox.setEnabled(!disableSectionBreak);
			evenPageBox.setEnabled(!disableSectionBreak);
			oddPageBox.setEnabled(!disableSectionBreak);
		}
		// init receives the computed size together with the result stored by the previous dialog.
		initResult = this.init(initResult, dialogWidth, dialogHeight);
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == defaultButton){
			readSelection();
			if(host != null){
				if(resultList == null){
					// Without an input list, a new list gets a 0 at index 0 so that the inserts at
					// 1 and 2 have a place.
					resultList = new Vector(3);
					resultList.add(new Integer(0));
				}
				// add inserts, so entries a caller put at index 1 and later shift right; for
				// example, [0, 1] with odd page chosen becomes [0, 3, 3, 1].
				resultList.add(1,new Integer(sectionType));
				// -1 is stored when a plain break was chosen, because readSelection then leaves
				// sectionIndex at its initial -1.
				if(sectionIndex != -1)
					resultList.add(2, new Integer(sectionIndex));
				else
					resultList.add(2,new Integer(-1));
				host.applyProperty(resultList,
					   23,0);
			}
			close();
		}
	}

	private void readSelection(){
		int selected = typeGroup.getSelectedIndex();
		// A -1 (no selection) matches no case and keeps sectionType 1 and sectionIndex -1; index 5
		// (even page) gives type 3 and index 2.
		switch (selected) {
		case 0:
		case 1:
		case 2:
			sectionType = selected;
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			sectionType = 3;
			sectionIndex = selected - 3;
		}
	}

	@Override
	protected void extraAction(){
			 // After this runs, the button and group fields are null, so readSelection and
			 // actionPerformed must not be reached again.
			 defaultButton.removeActionListener(this);
			 oddPageBox        = null;
			 evenPageBox       = null;
			 nextPageBox       = null;
			 wrapBreakBox      = null;
			 pageBreakBox      = null;
			 continuousBox     = null;
			 columnBreakBox    = null;
			 typeGroup         = null;
		}
	//测试
	public static void main(String[] args) {
		// Installs theme defaults first, because buildLayout reads ThemeManager.defaultFont for
		// its measurements.
		ThemeManager.installDefaults(-1);
		 new SectionBreakDialog(null, false);

	}

}
