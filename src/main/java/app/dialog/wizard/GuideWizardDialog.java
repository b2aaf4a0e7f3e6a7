/*
 * Runs a modal lookup wizard over an AutoFill whose WizardSettings carries choices between steps.
 * Step panels are built the first time the user moves past the step before, all stacked at the
 * content origin. showStep shows only the current one, resizes the dialog and lays out the button
 * row. With a header the path is 1, 2, 3, 4; without one it is 1, 2, 3, 5, 6, 4, where steps 5 and
 * 6 each apply a fill before advancing. Step 4's default button closes the dialog once applyFill
 * succeeds, and extraAction releases every built panel.
 */
package app.dialog.wizard;

import emo.ss1.Sheet;
import app.editor2.SheetView;
import app.sheet.util.TextMeasure;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GuideWizardDialog extends KeyNavDialog implements ActionListener{
	
	private static int savedPosition = 0;
	/**
	 * The step on screen, 1 to 6. Steps 5 and 6 are the two extra steps used when the header flag
	 * is false, and both lead to step 4.
	 */
	private int currentStep;
	private PushButton previousButton;
	private PushButton finishButton;
	private LookupRangeStepPanel stepOnePanel;
	private LookupPanel stepTwoPanel;
	private LookupResultModePanel stepThreePanel;
	private LookupTargetPanel stepFourPanel;
	private ColumnLabelTargetPanel stepFourAPanel;
	private RowParameterCellPanel stepFourBPanel;
	/**
	 * Highest set of panels built so far: 1, 2, 3, 4, or 6 once the two extra panels exist; it
	 * never holds 5. showStep tests it so that panels not yet built, still null, are never
	 * touched.
	 */
	private int reachedStep;
	/**
	 * Width of the step-one panel; later panels are added with the larger of this and their own
	 * width.
	 */
	private int contentWidth;
	/**
	 * Width offered to every step panel, at least enough for four buttons and three gaps of 7. For
	 * example, a button width of 74 gives 4 × 74 + 21 = 317.
	 */
	private int panelWidth;
	/**
	 * At least 74, widened to the widest of the four button labels as measured by TextMeasure.
	 */
	private int buttonWidth;
	private SheetView document;
	private Sheet sheet;
	private AutoFill stepValidator;
	private WizardSettings settings;

	public GuideWizardDialog(Frame owner, SheetView doc, Sheet sheet, AutoFill autoFill){
		super(owner, true);
		this.document = doc;
		this.sheet = sheet;
		this.stepValidator = autoFill;
		buildUi();
	}

	private void buildUi(){
		// Taken from the AutoFill here, then read and written across all steps.
		settings = stepValidator.getState();
		altButton = new PushButton("\u53d6\u6d88");
		previousButton = new PushButton("< \u4e0a\u4e00\u6b65(B)", 'B');
		defaultButton = new PushButton("\u4e0b\u4e00\u6b65(N) >", 'N');
		finishButton = new PushButton("\u5b8c\u6210(F)", 'F');
		buttonWidth = Math.max(74, Math.max(TextMeasure.stringWidth("\u53d6\u6d88"), Math.max(TextMeasure.stringWidth("< \u4e0a\u4e00\u6b65(B)"), Math.max(TextMeasure.stringWidth("\u4e0b\u4e00\u6b65(N) >"), TextMeasure.stringWidth("\u5b8c\u6210(F)")))));
		panelWidth = Math.max(0x13e, buttonWidth * 4 + 21);
		stepOnePanel = new LookupRangeStepPanel(this, document, sheet, panelWidth, stepValidator);
		contentWidth = stepOnePanel.getPanelWidth();
		ComponentUtil2.addPreferred(stepOnePanel, contentPanel, 0, 0, contentWidth, stepOnePanel.getPanelHeight());
		// Buttons are right-aligned from contentWidth, each 7 plus one button width further left.
		// With contentWidth 400 and button width 74, finish sits at 326, next at 245, previous at
		// 164 and cancel at 83, all on the row below the step-one panel.
		int xx = contentWidth - buttonWidth;
		int yy = stepOnePanel.getPanelHeight();
		finishButton.added(contentPanel, xx, yy, buttonWidth, this);
		xx = xx - (7 + buttonWidth);
		defaultButton.added(contentPanel, xx, yy, buttonWidth, this);
		xx = xx - (7 + buttonWidth);
		previousButton.added(contentPanel, xx, yy, buttonWidth, this);
		xx = xx - (7 + buttonWidth);
		altButton.added(contentPanel, xx, yy, buttonWidth, this);
		// There is nothing to go back to on step one. The separate finish button is not enabled
		// again anywhere in this class; finishing goes through the default button on step 4.
		previousButton.setEnabled(false);
		finishButton.setEnabled(false);
		defaultButton.addActionListener(this);
		previousButton.addActionListener(this);
		finishButton.addActionListener(this);
		finishButton.setEnabled(false);
		setButton(defaultButton, altButton);
		savedPosition = init(savedPosition, contentWidth, stepOnePanel.getPanelHeight() + 22);
		setTitle("\u67e5\u9605\u5411\u5bfc - 4 \u6b65\u9aa4\u4e4b 1");
		// Only the step-one panel exists now, so both counters start at 1.
		reachedStep = 1;
		currentStep = 1;
		this.show();
		return;
	}
	
	// xx is the button row's y position, yy the width the buttons are right-aligned to
	private void layoutNormalButtons(int xx,int yy){
		yy = yy - buttonWidth;
		finishButton.setText("\u5b8c\u6210(F)");
		defaultButton.setText("\u4e0b\u4e00\u6b65(N) >");
		defaultButton.setMnemonic('N');
		ComponentUtil2.setPreferredBounds(finishButton, contentPanel, yy, xx, buttonWidth, 22);
		yy = yy - (7 + buttonWidth);
		ComponentUtil2.setPreferredBounds(defaultButton, contentPanel, yy, xx, buttonWidth, 22);
		yy = yy - (7 + buttonWidth);
		ComponentUtil2.setPreferredBounds(previousButton, contentPanel, yy, xx, buttonWidth, 22);
		yy = yy - (7 + buttonWidth);
		ComponentUtil2.setPreferredBounds(altButton, contentPanel, yy, xx, buttonWidth, 22);
	}
	
	// on the last step the default button becomes the finish button
	private void layoutFinishButtons(int xx,int yy){
		yy = yy - buttonWidth;
		defaultButton.setText("\u5b8c\u6210(F)");
		defaultButton.setMnemonic('F');
		finishButton.setText("\u4e0b\u4e00\u6b65(N) >");
		ComponentUtil2.setPreferredBounds(defaultButton, contentPanel, yy, xx, buttonWidth, 22);
		yy = yy - (7 + buttonWidth);
		ComponentUtil2.setPreferredBounds(finishButton, contentPanel, yy, xx, buttonWidth, 22);
		yy = yy - (7 + buttonWidth);
		ComponentUtil2.setPreferredBounds(previousButton, contentPanel, yy, xx, buttonWidth, 22);
		yy = yy - (7 + buttonWidth);
		ComponentUtil2.setPreferredBounds(altButton, contentPanel, yy, xx, buttonWidth, 22);
	}
	
	/**
	 * Each case shows and enables the current panel and hides and disables the other panels that
	 * reachedStep says are built. It then sizes the dialog to that panel plus 22 for the button
	 * row and lays the buttons out at the panel's height and width.
	 */
	private void showStep(int step){
		currentStep = step;
		switch(step){
		case 1:
			setTitle("\u67e5\u9605\u5411\u5bfc - 4 \u6b65\u9aa4\u4e4b 1");
			previousButton.setEnabled(false);
			finishButton.setEnabled(false);
			stepOnePanel.setEnabled(true);
			stepOnePanel.setVisible(true);
			if(reachedStep>=2){
				stepTwoPanel.setEnabled(false);
				stepTwoPanel.setVisible(false);
			}
			if(reachedStep>=3){
				stepThreePanel.setEnabled(false);
				stepThreePanel.setVisible(false);
			}
			if(reachedStep>=4){
				stepFourPanel.setEnabled(false);
				stepFourPanel.setVisible(false);
			}
			// Only step one re-registers the default and cancel buttons with setButton.
			setPanel(stepOnePanel.getPanelWidth(), stepOnePanel.getPanelHeight() + 22, false);
			layoutNormalButtons(stepOnePanel.getPanelHeight(), stepOnePanel.getPanelWidth());
			setButton(defaultButton, altButton);
			stepOnePanel.activate();
			break;
		case 2:
			setTitle("\u67e5\u9605\u5411\u5bfc - 4 \u6b65\u9aa4\u4e4b 2");
			stepOnePanel.setEnabled(false);
			stepOnePanel.setVisible(false);
			stepTwoPanel.setEnabled(true);
			stepTwoPanel.setVisible(true);
			if(reachedStep>=3){
				stepThreePanel.setEnabled(false);
				stepThreePanel.setVisible(false);
			}
			if(reachedStep>=4){
				stepFourPanel.setEnabled(false);
				stepFourPanel.setVisible(false);
			}
			if(reachedStep>=6){
				stepFourAPanel.setEnabled(false);
				stepFourAPanel.setVisible(false);
				stepFourBPanel.setEnabled(false);
				stepFourBPanel.setVisible(false);
			}
			setPanel(stepTwoPanel.getPanelWidth(), stepTwoPanel.getPanelHeight() + 22, false);
			layoutNormalButtons(stepTwoPanel.getPanelHeight(), stepTwoPanel.getPanelWidth());
			stepTwoPanel.activate();
			break;
		case 3:
			setTitle("\u67e5\u9605\u5411\u5bfc - 4 \u6b65\u9aa4\u4e4b 3");
			stepOnePanel.setEnabled(false);
			stepOnePanel.setVisible(false);
			stepTwoPanel.setEnabled(false);
			stepTwoPanel.setVisible(false);
			stepThreePanel.setEnabled(true);
			stepThreePanel.setVisible(true);
			if(reachedStep>=4){
				stepFourPanel.setEnabled(false);
				stepFourPanel.setVisible(false);
			}
			if(reachedStep>=6){
				stepFourAPanel.setEnabled(false);
				stepFourAPanel.setVisible(false);
				stepFourBPanel.setEnabled(false);
				stepFourBPanel.setVisible(false);
			}
			setPanel(stepThreePanel.getPanelWidth(), stepThreePanel.getPanelHeight() + 22, false);
			layoutNormalButtons(stepThreePanel.getPanelHeight(), stepThreePanel.getPanelWidth());
			stepThreePanel.activate();
			break;
		case 4:
			// The step-4 title depends on the header flag.
			if(settings.isHasHeader()){
				setTitle("\u67e5\u9605\u5411\u5bfc - 4 \u6b65\u9aa4\u4e4b 4");
			}else{
				setTitle("\u67e5\u9605\u5411\u5bfc - 4 \u6b65\u9aa4\u4e4b 4c");
			}
			stepOnePanel.setEnabled(false);
			stepOnePanel.setVisible(false);
			stepTwoPanel.setEnabled(false);
			stepTwoPanel.setVisible(false);
			stepThreePanel.setEnabled(false);
			stepThreePanel.setVisible(false);
			stepFourPanel.setEnabled(true);
			stepFourPanel.setVisible(true);
			// Refreshed both before and after the resize and button layout.
			stepFourPanel.refresh();
			// Coming back from step 6, the two extra panels must be hidden.
			if(reachedStep>=6){
				stepFourAPanel.setEnabled(false);
				stepFourAPanel.setVisible(false);
				stepFourBPanel.setEnabled(false);
				stepFourBPanel.setVisible(false);
			}
			setPanel(stepFourPanel.getPanelWidth(), stepFourPanel.getPanelHeight() + 22, false);
			layoutFinishButtons(stepFourPanel.getPanelHeight(), stepFourPanel.getPanelWidth());
			stepFourPanel.refresh();
			break;
		case 5:
			// Steps 5 and 6 are only reached after step 3 has built both extra panels and set
			// reachedStep to 6, so no null guard is needed here.
			setTitle("\u67e5\u9605\u5411\u5bfc - 4 \u6b65\u9aa4\u4e4b 4a");
			stepOnePanel.setEnabled(false);
			stepOnePanel.setVisible(false);
			stepTwoPanel.setEnabled(false);
			stepTwoPanel.setVisible(false);
			stepThreePanel.setEnabled(false);
			stepThreePanel.setVisible(false);
			stepFourPanel.setEnabled(false);
			stepFourPanel.setVisible(false);
			stepFourAPanel.setEnabled(true);
			stepFourAPanel.setVisible(true);
			stepFourAPanel.refresh();
			stepFourBPanel.setEnabled(false);
			stepFourBPanel.setVisible(false);
			setPanel(stepFourAPanel.getPanelWidth(), stepFourAPanel.getPanelHeight() + 22, false);
			layoutNormalButtons(stepFourAPanel.getPanelHeight(), stepFourAPanel.getPanelWidth());
			stepFourAPanel.refresh();
			break;
		case 6:
			setTitle("\u67e5\u9605\u5411\u5bfc - 4 \u6b65\u9aa4\u4e4b 4b");
			stepOnePanel.setEnabled(false);
			stepOnePanel.setVisible(false);
			stepTwoPanel.setEnabled(false);
			stepTwoPanel.setVisible(false);
			stepThreePanel.setEnabled(false);
			stepThreePanel.setVisible(false);
			stepFourPanel.setEnabled(false);
			stepFourPanel.setVisible(false);
			stepFourAPanel.setEnabled(false);
			stepFourAPanel.setVisible(false);
			stepFourBPanel.setEnabled(true);
			stepFourBPanel.setVisible(true);
			setPanel(stepFourBPanel.getPanelWidth(), stepFourBPanel.getPanelHeight() + 22, false);
			layoutNormalButtons(stepFourBPanel.getPanelHeight(), stepFourBPanel.getPanelWidth());
			stepFourBPanel.refresh();
			break;
		default:
			break;
		}
		return;
	}
	
	public void actionPerformed(ActionEvent e){
		Object f = e.getSource();
		if(f == null)
			return;
		int i = 0;
		// The default button moves forward, or finishes on step 4; previousButton walks back along
		// the same path.
		if(f == defaultButton){
			switch(currentStep){
			case 1:
				if(!stepOnePanel.validateInput())
					return;
				previousButton.setEnabled(true);
				// The range and sheet chosen on step one are stored before step two is built or
				// refreshed.
				settings.setArea(stepOnePanel.getSelectedRange());
				settings.setListSheet(stepOnePanel.getSelectedSheet());
				// Step two's panel is built on the first pass only; a later pass refreshes the
				// existing one.
				if(reachedStep==1){
					stepTwoPanel = new LookupPanel(this, panelWidth, stepValidator);
					ComponentUtil2.addPreferred(stepTwoPanel, contentPanel, 0, 0, Math.max(contentWidth, stepTwoPanel.getPanelWidth()), stepTwoPanel.getPanelHeight());
					reachedStep = 2;
				}else{
					stepTwoPanel.refresh();
				}
				showStep(2);
				break;
			case 2:
				// Input is committed before it is validated. On failure the panel is re-activated
				// and the wizard stays on step 2.
				stepTwoPanel.commitInput();
				if(!stepTwoPanel.validateInput()){
					stepTwoPanel.activate();
				}else{
					if(reachedStep==2){
						stepThreePanel = new LookupResultModePanel(this, panelWidth, stepValidator);
						ComponentUtil2.addPreferred(stepThreePanel, contentPanel, 0, 0, Math.max(contentWidth, stepThreePanel.getPanelWidth()), stepThreePanel.getPanelHeight());
						reachedStep = 3;
					}else{
						stepThreePanel.refresh();
					}
					showStep(3);
					stepThreePanel.focusDefault();
				}
				break;
			case 3:
				stepThreePanel.commitInput();
				// The step-4 panel is built once. Without a header, the two extra panels are
				// rebuilt on every pass, after the old ones are removed from the content panel and
				// released.
				if(reachedStep==3){
					stepFourPanel = new LookupTargetPanel(document, sheet, this, panelWidth, stepValidator);
					ComponentUtil2.addPreferred(stepFourPanel, contentPanel, 0, 0, Math.max(contentWidth, stepFourPanel.getPanelWidth()), stepFourPanel.getPanelHeight());
					reachedStep = 4;
				}
				// without a header the extra steps 4a and 4b are inserted
				if(!settings.isHasHeader()){
					if(stepFourAPanel!=null){
						contentPanel.remove(stepFourAPanel);
						stepFourAPanel.release();
						contentPanel.remove(stepFourBPanel);
						stepFourBPanel.release();
					}
					stepFourAPanel = new ColumnLabelTargetPanel(document, sheet, this, panelWidth, stepValidator);
					ComponentUtil2.addPreferred(stepFourAPanel, contentPanel, 0, 0, Math.max(contentWidth, stepFourAPanel.getPanelWidth()), stepFourAPanel.getPanelHeight());
					stepFourBPanel = new RowParameterCellPanel(document, sheet, this, panelWidth, stepValidator);
					ComponentUtil2.addPreferred(stepFourBPanel, contentPanel, 0, 0, Math.max(contentWidth, stepFourBPanel.getPanelWidth()), stepFourBPanel.getPanelHeight());
					reachedStep = 6;
				}
				// The header flag, read after step three's commitInput, decides between step 4 and
				// step 5.
				if(settings.isHasHeader()){
					showStep(4);
				}else{
					showStep(5);
				}
				break;
			case 4:
				if(!stepFourPanel.validateInput())
					return;
				// applyFill gets the result sheet, the step number and the panel's result. True
				// closes the wizard; false refreshes the panel and stays on step 4.
				if(stepValidator.applyFill(settings.getResultSheet(), 4, stepFourPanel.getResult(), settings.isHasHeader())){
					close();
				}else{
					stepFourPanel.refresh();
				}
				break;
			case 5:
				if(!stepFourAPanel.validateInput())
					return;
				// Steps 5 and 6 apply a fill to the active sheet and the temp sheet, with the flag
				// true. They move on only when it succeeds: 5 goes to 6, and 6 returns to 4.
				if(stepValidator.applyFill(settings.getActiveSheet(), 5, stepFourAPanel.getResult(), true)){
					showStep(6);
				}else
					stepFourAPanel.refresh();
				break;
			case 6:
				if(!stepFourBPanel.validateInput())
					return;
				if(stepValidator.applyFill(settings.getTempSheet(), 6, stepFourBPanel.getResult(), true)){
					showStep(4);
				}else
					stepFourBPanel.refresh();
				break;
			default:
				break;
			}
		}else if(f == previousButton){
			// Back mirrors the forward path: 4 goes to 3 with a header and to 6 without, 6 goes to
			// 5, and 5 goes to 3. Leaving a later step saves its panel's state first. Step 1 has
			// no case because the button is disabled there.
			switch(currentStep){
			case 2:
				previousButton.setEnabled(false);
				showStep(1);
				break;
			case 3:
				showStep(2);
				break;
			case 4:
				stepFourPanel.saveState();
				if(settings.isHasHeader()){
					showStep(3);
				}else{
					showStep(6);
				}
				break;
			case 5:
				stepFourAPanel.saveState();
				showStep(3);
				break;
			case 6:
				stepFourBPanel.saveState();
				showStep(5);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Releases every built panel and drops the references to the panels, the AutoFill and the
	 * settings. The step-one panel always exists after buildUi, so it alone is not null-checked.
	 */
	@Override
	protected void extraAction(){
		previousButton = null;
		finishButton = null;
		stepOnePanel.release();
		stepOnePanel = null;
		if(stepTwoPanel!=null){
			stepTwoPanel.release();
			stepTwoPanel = null;
		}
		if(stepThreePanel!=null){
			stepThreePanel.release();
			stepThreePanel = null;
		}
		if(stepFourPanel!=null){
			stepFourPanel.release();
			stepFourPanel = null;
		}
		if(stepFourAPanel!=null){
			stepFourAPanel.release();
			stepFourAPanel = null;
		}
		if(stepFourBPanel!=null){
			stepFourBPanel.release();
			stepFourBPanel = null;
		}
		stepValidator = null;
		settings = null;
	}

}
