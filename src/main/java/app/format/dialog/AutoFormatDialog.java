/*
 * Builds a small dialog that shows the current document's title and session name, one radio
 * option, and Options, OK and Cancel buttons. The constructor runs setupDialog, which runs
 * layoutControls; that method first calls loadFormatInfo, then sizes the dialog from font metrics,
 * and setupDialog passes the result to init before show. OK writes the radio group's selected
 * index back into the document options and calls host.execute. Options opens an AutoCorrectDialog
 * on top. layoutHandle is static, so every instance passes in and stores the same handle through
 * init.
 */
package app.format.dialog;

import app.core.command.handler.CommandHandler;
import app.editor.toolstate.AppLookup;
import app.autocorrect.AutoCorrectDialog;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//---------------------------------------------------------------------------
public class AutoFormatDialog extends KeyNavDialog implements ActionListener
{
	private static final int mnemonicKey1 = 'A';

	private static int layoutHandle;

	// Window size
	public int dialogWidth;
	public int dialogHeight;

	private RadioIconButton rb_auto;
	private RadioGroup rb_group;

	// Buttons
	private PushButton opButton;

	// Components
	protected AutoCompleteComboBox contentPanel5;
	private CommandHandler host;

	//-----------------------------------------------------------------------
	public AutoFormatDialog (Frame frame, boolean modal, CommandHandler host)
	{
		super (frame, modal);

		// Set the given field
		this.host = host;

		// Setup the dialog.
		setupDialog();
	}

	//-----------------------------------------------------------------------
	private void setupDialog()
	{
		setTitle("自动套用格式");

		// Set up the controls
		layoutControls();

		// init needs dialogWidth and dialogHeight, so it can only run after layoutControls has
		// computed them.
		layoutHandle = init(layoutHandle, dialogWidth, dialogHeight);
		show();
	}

	//-----------------------------------------------------------------------
	private String documentName;
	private int formatOption;

	// Layout the controls.
	private void layoutControls()
	{
		// This must run first, because the label below uses documentName and the radio group uses
		// formatOption.
		loadFormatInfo();

		// Get sizing information
		FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
		int a = fm.stringWidth("自动套用格式(A)");
		int b = fm.stringWidth("自动套用格式并逐项审阅修订(R)");
		// The widest radio label plus 20. This is later compared with the row of one Options
		// button and two 74-pixel buttons.
		a = (int) Math.max(a, b)+20;

		int c = fm.stringWidth("选项(O)...");
		int d = (int) Math.max(c+16, 74);

		// Horizontal Sizing
		dialogWidth = (int) Math.max(a + 8, d + 2 * 74 + 14);
		dialogHeight = 145;

		// Compose Message
		new TextLabel("自动格式化"
							+documentName+" 的格式"+"。",
							contentPanel , 0, 0, dialogWidth, 65);

		// Create the checkbox button
		rb_auto = new RadioIconButton("自动套用格式(A)", true, 'A');
		// y is 85, just below the 65-high message label.
		rb_auto.placeIn(contentPanel, -3, 65+1+15+4);

		// Group the button and select the stored option
		RadioIconButton btns[] = {rb_auto};
		rb_group = new RadioGroup(btns, this, null);
		// Restores the stored option. This index is read back in actionPerformed when OK is
		// pressed.
		rb_group.selectIndex(formatOption);

		// Add the separator
		new GroupTitleLabel("", dialogWidth)
				.added(contentPanel, 0, dialogHeight-22-8-10);

		// Line at bottom
		opButton = new PushButton(
				"选项(O)...", 'O', contentPanel, 0, dialogHeight-22, d, this);
		opButton.addActionListener(this);
		// OK and Cancel are each 74 wide with an 8-pixel gap, and Cancel ends at the right edge.
		defaultButton = new PushButton(
				"确定", contentPanel, dialogWidth-2*74-8, opButton.getY(), this);
		defaultButton.addActionListener(this);
		altButton = new PushButton("取消", contentPanel, dialogWidth-74, opButton.getY(), this);
	}

	//-----------------------------------------------------------------------
	private void loadFormatInfo()
	{
		// Get the name of the active format
		String fmt_name = host.getDocument().getDoorManager().getSession().getName();

		// The full title is wrapped in quotes and followed by the session name, for the message
		// label.
		documentName = "“"+host.getDocument().getDocument().
				getFullTitle()+"”- "+fmt_name;

		formatOption = host.getDocument().getOptions()
				.getFormatOption();
	}

	//-----------------------------------------------------------------------
	// Respond to action events.
	public void actionPerformed(ActionEvent e)
	{
		Object eobj = e.getSource();

		if (eobj == defaultButton)
		{
			if (host != null)
			{
				host.getDocument().getOptions().setFormatOption(
						rb_group.getSelectedIndex());
				// Let the host apply the chosen option
				host.execute(null, 38, 0);
			}
			// The dialog closes on OK whether or not a host is set.
			close();
		}
		else if (eobj == opButton)
		{
			// Opens the nested dialog with this dialog as parent, modal, and passes 1.
			new AutoCorrectDialog(host.getDocument(), this, true, 1);

		}
	}

	//-----------------------------------------------------------------------
	@Override
	protected void extraAction()
	{
		// Unregisters this dialog from the two buttons it listened to and drops its component and
		// host references.
		opButton.removeActionListener(this);
		defaultButton.removeActionListener(this);
		rb_auto = null;
		rb_group = null;
		opButton = null;
		host = null;
		contentPanel5 = null;
	}
}
