/*
 * Lets the user step through a list of revision texts and accept, reject or undo them, sending
 * each action to a CommandHandler. The constructor caches the String[] at index 0 of the supplied
 * list, then builds a revisions panel, a review panel with a two-button radio group, and eight
 * buttons before calling init and show. Before each button is handled, the radio selection and the
 * current position are inserted at the front of that same list, which is then handed to
 * host.execute with 39 and a number per button. currentIndex, pendingCount and changedCount move
 * with each click and decide which buttons are enabled.
 */
package app.format.dialog;

import app.core.command.handler.CommandHandler;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

/** Dialog for reviewing the revisions made by automatic formatting. */
//---------------------------------------------------------------------------
public class ReviewDialog extends KeyNavDialog implements ActionListener
{
	private static final int spacing = 10;
	private static int layoutHandle;

	// check boxes
	private RadioIconButton showFinalStateCheck, finalStateCheck;
	private RadioGroup stateGroup;

	// Buttons
	private PushButton acceptButton, acceptAllButton,
		 rejectAllButton, findNextButton, findPrevButton,
		 undoButton, rejectButton;

	// Store revisions
	private List revisions;

	private CommandHandler host;

	private String[] revisionTexts;

	private int currentIndex;
	private int pendingCount;
	private int changedCount;

	/**
	 * Set by the find buttons. Accept and reject step currentIndex down when this is true and up
	 * when it is false, so they continue in the direction of the last find.
	 */
	private boolean forward = true;

	// Messages
	private TextLabel messageLabel;

	// Window size
	public int dialogWidth;
	public int dialogHeight;

	public ReviewDialog(Frame frame, boolean modal, List rev, CommandHandler host)
	{
		super(frame, modal);

		this.revisions = rev;
		this.host = host;

		setupDialog();
	}

	private void setupDialog()
	{
		setTitle("审阅“自动套用格式”所作修订");

		// Set the number of the revisions
		loadRevisions();

		// Set up the controls
		layoutControls();

		layoutHandle = init(layoutHandle, dialogWidth, dialogHeight);
		show();
	}

	private void loadRevisions()
	{
		revisionTexts = (String[]) revisions.get(0);
		// Example: with two texts, pendingCount is 3 and currentIndex is 2, one past the last
		// index. The first find-prev lands on index 1, and a first find-next falls out of range
		// and clamps to 1.
		pendingCount = revisionTexts.length + 1;
		currentIndex = revisionTexts.length;
	}


	public static void main(String[] args)
	{
		// Standalone launch with two sample texts, no frame and a null host, so every host.execute
		// call is skipped by its null check.
		List trial = (List) new Vector();
		trial.add(0, new String[] { "修订1", "修订2"});
		new ReviewDialog(null, false, trial, null);
	}

	private void layoutControls()
	{
		// Get sizing information
		FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
		int a = fm.stringWidth("显示标记的最终状态(N)") ,
				b = fm.stringWidth("最终状态(L)");
		a = Math.max(a, b);
		a += 30;

		b =  Math.max(fm.stringWidth("查找前项(I)"),
							fm.stringWidth("查找后项(F)"));

		int c = Math.max(fm.stringWidth("接受(A)"),
							fm.stringWidth("拒绝(R)"));

		int d = Math.max(fm.stringWidth("全部接受(C)"),
							fm.stringWidth("全部拒绝(J)"));

		int e = Math.max(fm.stringWidth("撤消(U)"),
							fm.stringWidth("关闭"));

		int density = Math.max(Math.max(b, c), Math.max(d, e));
		density += 16;
		// Every button gets the widest label plus 16, and never less than 74.
		int buttonWidth = Math.max(density, 74);

		// Horizontal Sizing
		dialogWidth = (int) Math.max(buttonWidth * 4 + 3 + 17 + 1 + 8,
							2 * a + 8);

		// Vertical Sizing
		dialogHeight = 122;

		// Half the width after the gaps. With 325 the left panel is 159 wide and the right panel
		// starts at 167.
		int tab = (int) (dialogWidth - 3 - 2 * 2) / 2;
		BasePanel precmt = new BasePanel("修订", tab, 65+1);
		precmt.added(contentPanel, 0, 0);
		messageLabel = new TextLabel("尚未选定修订。请查找或选定一处修订。"
				,precmt, 10, 20, tab-20, precmt.getHeight());

		BasePanel attpn = new BasePanel("审阅", dialogWidth-8-tab,
							 precmt.getHeight());
		attpn.added(contentPanel, tab+8, 0);

		// Create the checkbox button
		showFinalStateCheck = new RadioIconButton("显示标记的最终状态(N)"
				,false, 'n');
		showFinalStateCheck.placeIn(attpn, spacing, 20);

		finalStateCheck = new RadioIconButton("最终状态(L)",
			false, 'l');
		finalStateCheck.placeIn(attpn, spacing, showFinalStateCheck.getY()+20);

		RadioIconButton btns[] = {showFinalStateCheck, finalStateCheck};
		stateGroup = new RadioGroup(btns, this, null);
		// The first state is selected by default, and its index is what gets inserted at position
		// 0 of the list on each click.
		stateGroup.selectIndex(0);

		// Line at bottom
		findPrevButton = new PushButton("查找前项(I)", 'i');
		// Two button rows start 6 below the panels at 72 and 100, so with 22-high buttons the
		// lower row ends exactly at dialogHeight.
		findPrevButton.added(contentPanel, 0, precmt.getSize().height+6, buttonWidth, this);
		findPrevButton.addActionListener(this);

		findNextButton = new PushButton("查找后项(F)", 'f');
		findNextButton.added(contentPanel, 0, findPrevButton.getY()+22+6, buttonWidth, this);
		findNextButton.addActionListener(this);

		acceptButton = new PushButton("接受(A)", 'a');
		acceptButton.added(contentPanel, findPrevButton.getSize().width+8, findPrevButton.getY(), buttonWidth, this);
		acceptButton.addActionListener(this);

		rejectButton = new PushButton("拒绝(R)" , 'r');
		rejectButton.added(contentPanel, acceptButton.getX(), findNextButton.getY(), buttonWidth, this);
		rejectButton.addActionListener(this);

		acceptAllButton = new PushButton("全部接受(C)", 'c');
		acceptAllButton.added(contentPanel, tab+8, findPrevButton.getY(), buttonWidth, this);
		acceptAllButton.addActionListener(this);

		rejectAllButton = new PushButton("全部拒绝(J)", 'j');
		rejectAllButton.added(contentPanel, acceptAllButton.getX(), findNextButton.getY(), buttonWidth, this);
		rejectAllButton.addActionListener(this);

		undoButton = new PushButton("撤消(U)", 'u');
		undoButton.added(contentPanel, acceptAllButton.getX()+
				acceptAllButton.getSize().width+8, findPrevButton.getY(), buttonWidth, this);
		// Stays disabled until an accept, reject or reject-all adds a change.
		undoButton.setEnabled(false);
		undoButton.addActionListener(this);

		altButton = new PushButton("关闭");
		altButton.added(contentPanel, undoButton.getX(), findNextButton.getY(), buttonWidth, this);

		setDefaultFocus(findPrevButton);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object eobj = e.getSource();

		if (revisions == null)
		{
			// A list holding one null is created so that the inserts below have a target.
			revisions = new Vector();
			revisions.add(null);
		}

		// These inserts shift earlier entries right, so the list grows by two on every click. The
		// cached revisionTexts is unaffected. Position 1 holds currentIndex before this click's
		// step.
		revisions.add(0, new Integer(stateGroup.getSelectedIndex()));
		revisions.add(1, new Integer(currentIndex));

		if (eobj == findPrevButton)
		{
			forward = true;

			--currentIndex;
			// Out of range, the index clamps to 0 and a message is shown, without touching the
			// label or calling the host.
			if (currentIndex < 0 || (currentIndex > (revisionTexts.length-1)) )
			{
				currentIndex=0;
				MessageDialog.showMessage(this, "c10541");
			}
			else
			{
				messageLabel.setText(revisionTexts[currentIndex]);
				if (host!=null)
					host.execute(revisions, 39 , 17);
			}
		}
		else if (eobj == findNextButton)
		{
			forward = false;

			++currentIndex;
			if (currentIndex > revisionTexts.length-1 || currentIndex < 0)
			{
				// Clamps to the last index, mirroring find-prev.
				currentIndex=revisionTexts.length-1;
				MessageDialog.showMessage(this, "c10541");
			}
			else
			{
				messageLabel.setText(revisionTexts[currentIndex]);
				if (host!=null)
					host.execute(revisions, 39, 18);
			}
		}
		else if (eobj == acceptButton)
		{
			// pendingCount drops even when the step leaves the range. Only an in-range accept
			// shows the text, calls the host with 19, counts a change and enables undo.
			--pendingCount;
			if (forward)
				--currentIndex;
			else
				++currentIndex;

			if (currentIndex > revisionTexts.length-1 || currentIndex < 0)
			{
				MessageDialog.showMessage(this, "c10541");
			}
			else
			{
				messageLabel.setText(revisionTexts[currentIndex]);
				if (host!=null)
					host.execute(revisions, 39,
																19);
				++changedCount;
				undoButton.setEnabled(true);
			}
		}
		else if (eobj == acceptAllButton)
		{
			// Accept-all passes 20 and closes the dialog without changing the index.
			pendingCount = 0;
			if (host!=null)
				host.execute(revisions, 39, 20);
			close();
		}
		else if (eobj == rejectButton)
		{
			if (forward)
				--currentIndex;
			else
				++currentIndex;

			// Both branches decrement pendingCount and disable the two reject buttons once it
			// reaches zero; with two texts that happens on the third reject. Only the in-range
			// branch counts a change, enables undo and calls the host with 21.
			if (currentIndex > revisionTexts.length-1 || currentIndex < 0)
			{
				MessageDialog.showMessage(this, "c10541");
				messageLabel.setText("尚未选定修订。请查找或选定一处修订。");
				--pendingCount;
				if (pendingCount==0)
				{
					rejectButton.setEnabled(false);
					rejectAllButton.setEnabled(false);
				}
			}
			else
			{
				messageLabel.setText(revisionTexts[currentIndex]);
				--pendingCount;
				if (pendingCount==0)
				{
					rejectButton.setEnabled(false);
					rejectAllButton.setEnabled(false);
				}
				++changedCount;
				undoButton.setEnabled(true);
				// ###### reject next
				if (host!=null)
					host.execute(revisions, 39, 21);
			}
		}
		else if (eobj == rejectAllButton)
		{
			// Reject-all resets the position and counts as a single undoable change.
			pendingCount = 0;
			currentIndex=0;
			messageLabel.setText("尚未选定修订。请查找或选定一处修订。");
			if (host!=null)
				host.execute(revisions, 39, 22);
			rejectButton.setEnabled(false);
			rejectAllButton.setEnabled(false);
			++changedCount;
			undoButton.setEnabled(true);
		}
		else if (eobj == undoButton)
		{
			// Each undo re-enables both reject buttons but leaves pendingCount as it is. Undo
			// disables itself when changedCount returns to 0; for example, after one accept and
			// one reject it takes two undos.
			--changedCount;
			if (host!=null)
				host.execute(revisions, 39,
															23);
			rejectButton.setEnabled(true);
			rejectAllButton.setEnabled(true);

			if (changedCount==0)
				undoButton.setEnabled(false);
		}
	}

	@Override
	protected void extraAction()
	{
		// Drops the list, host and component references; no listeners are removed here.
		revisions = null;
		host = null;
		finalStateCheck = null;
		showFinalStateCheck = null;
		stateGroup = null;
		findPrevButton = null;
		findNextButton = null;
		undoButton = null;
		rejectAllButton = null;
		rejectButton = null;
		acceptAllButton = null;
		acceptButton = null;
		messageLabel = null;
	}
}
