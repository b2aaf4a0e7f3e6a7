package emo.pg.taskpane;

import app.dnd2.OfficeContext;
import app.present.collab.slide.SlideRef;
import app.presentation.model.effect.AnimationEffect;
import app.res.text.pg.StringArrays;
import app.resource.present.text.AnimationTexts;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TabbedPane;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * The effect options dialog of the custom animation pane (效果选项 and 计时 of its list's menu,
 * command 772): for the effect or effects selected in the pane's list, the effect page (its setting:
 * the direction grid, GridPanel, for the effects that come in from a side, else the list of its
 * options, or an emphasis effect's drop-down, ToggleTextPanel; the sound, SoundComboBox; what follows
 * the animation, ShadeMenu: dim to a colour, no dim, hide once played or at the next click) and the
 * timing page (start, delay, speed). OK (or a double click
 * in the direction grid) puts the options on the effects and the pane shows them again.
 */
class AnimationDialog extends KeyNavDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/** The grid positions (GridPanel's indexes) of the directions an effect comes in from. */
	private static final String[] GRID_DIRECTIONS = { null, "自左上部", "自顶部", "自右上部", "自左侧", "自右侧", "自左下部", "自底部", "自右下部" };

	private final SlideRef slide;
	private final AnimationEffect[] effects;
	private final Object pane;
	private final String effectName;
	private final int pageId;
	/** The options of the (first) effect, null when it has none. */
	private String[] options;
	private GridPanel grid;
	private AutoCompleteComboBox optionCombo;
	/** The setting of an emphasis effect (null for the other effects). */
	private ToggleTextPanel setting;
	private SoundComboBox soundCombo;
	private ShadeMenu afterMenu;
	private AutoCompleteComboBox startCombo;
	private InputField delayField;
	private AutoCompleteComboBox speedCombo;
	private boolean applied;

	/** Options of several effects (the items selected in the pane). */
	AnimationDialog(Frame owner, boolean modal, Object slide, Object[] effects, Object targets, int pageId,
			int[] items, Object pane) {
		super(owner, modal);
		this.slide = (SlideRef) slide;
		this.effects = new AnimationEffect[effects.length];
		System.arraycopy(effects, 0, this.effects, 0, effects.length);
		this.pane = pane;
		this.effectName = null;
		this.pageId = pageId;
		build();
	}

	/** Options of one effect of a trigger list (the trigger's index, the effect's id in it). */
	AnimationDialog(Object slide, int shapeId, int index, short animationId, Frame owner, boolean modal,
			String effectName, int subEffect, int pageId, boolean path, boolean smartArt, Object pane) {
		super(owner, modal);
		this.slide = (SlideRef) slide;
		this.effects = new AnimationEffect[] { this.slide.getAnimationList().getTriggerEffect(index, animationId) };
		this.pane = pane;
		this.effectName = effectName;
		this.pageId = pageId;
		build();
	}

	/** Options of one effect of the slide's main list (its index there). */
	AnimationDialog(Object slide, int shapeId, int index, Frame owner, boolean modal, String effectName,
			int subEffect, int pageId, boolean path, boolean smartArt, Object pane) {
		super(owner, modal);
		this.slide = (SlideRef) slide;
		this.effects = new AnimationEffect[] { this.slide.getAnimationList().getCurrentList().getEffect(index) };
		this.pane = pane;
		this.effectName = effectName;
		this.pageId = pageId;
		build();
	}

	private void build() {
		setTitle(effectName != null ? effectName : "效果选项");
		AnimationEffect effect = effects[0];
		options = effect.getType() == 0 ? StringArrays.compond_attr[Math.max(0, effect.getSubType()) % StringArrays.compond_attr.length]
				: effect.getType() == 2 ? StringArrays.compond_exit_attr[Math.max(0, effect.getSubType()) % StringArrays.compond_exit_attr.length]
				: null;
		TabbedPane tabs = new TabbedPane();
		tabs.setBounds(0, 0, 330, 200);
		JPanel effectPage = new JPanel(null);
		effectPage.setOpaque(false);
		JPanel timingPage = new JPanel(null);
		timingPage.setOpaque(false);
		tabs.add("效果", effectPage);
		tabs.add("计时", timingPage);
		contentPanel.add(tabs);

		// the effect page: its setting and the sound
		if (options != null && isDirections(options)) {
			MnemonicLabel label = new MnemonicLabel("方向(D):", 'D');
			label.setBounds(10, 12, 90, 20);
			effectPage.add(label);
			grid = new GridPanel(this);
			grid.setLocation(110, 10);
			effectPage.add(grid);
			grid.setSelectedIndex(java.util.Arrays.asList(GRID_DIRECTIONS).indexOf(options[Math.min(effect.getDirection(), options.length - 1)]));
		} else if (options != null) {
			optionCombo = new AutoCompleteComboBox(options, 150);
			optionCombo.attachWithAction(effectPage, 10, 12, new MnemonicLabel("方向(D):", 'D'), 100, this);
			optionCombo.setSelectedIndex(Math.min(effect.getDirection(), options.length - 1));
		} else if (effect.getType() == 1 && pane instanceof CustomAnimationPane
				&& CustomAnimationPane.stressState[effect.getSubType()][0] == 0) {
			// an emphasis effect's setting: the font style toggles, a size or amount and its direction (two groups), or one size
			int index = effect.getSubType();
			int[] state = CustomAnimationPane.stressState[index];
			String[] items = StringArrays.POSITIONS[index];
			setting = new ToggleTextPanel(150);
			setting.setItems(items, items, CustomAnimationPane.mnemonic[state[2]], state[1] == -1 ? null : CustomAnimationPane.menuIcon[state[1]]);
			if (index == 6) {
				setting.setFlags(true, effect.getFontStyle());
			} else if (state[3] != -1) {
				setting.setSingleIndex(state[3]);
				setting.setSelection(effect.getStartValue(), (index == 0 ? effect.getSubValue() : effect.getSubValueB()) + 4);
			} else {
				setting.selectItem(effect.getStartValue());
			}
			setting.layoutWithLabel(effectPage, 10, 12, new MnemonicLabel(((CustomAnimationPane) pane).stressAttrTitle[index]), 100, this);
		}
		OfficeContext context = OfficeContext.current;
		soundCombo = new SoundComboBox(context, 150, this, null);
		soundCombo.attachWithAction(effectPage, 10, 90, new MnemonicLabel("声音(S):", 'S'), 100, this);
		soundCombo.setSelectedIndex(effect.isStopSound() ? 1 : 0);
		for (int i = SoundComboBox.PRESET_COUNT; effect.getSound() != null && i < soundCombo.getItemCount() - 1; i++) {
			if (effect.getSound().equals(soundCombo.commandAt(i))) {
				soundCombo.setSelectedIndex(i);
			}
		}
		// what follows the animation: the slide's scheme colours (the first scheme's where it has none), 其他颜色... and the three modes
		afterMenu = new ShadeMenu(150, false);
		afterMenu.showMenu(slide.getColorScheme() != null ? slide.getColorScheme() : SlideRef.getColorSchemes()[0]);
		afterMenu.setHideMode(effect.getAfterMode());
		afterMenu.setShade(new java.awt.Color(effect.getDimColor()), -1);
		afterMenu.layoutWithLabel(effectPage, 10, 122, new MnemonicLabel("动画播放后(A):", 'A'), 100, this);

		// the timing page: start, delay and speed
		startCombo = new AutoCompleteComboBox(AnimationTexts.START_ITEMS, 150);
		startCombo.attachWithAction(timingPage, 10, 12, new MnemonicLabel("开始(S):", 'S'), 100, this);
		startCombo.setSelectedIndex(Math.max(0, Math.min(effect.getStartType(), 2)));
		delayField = new InputField(String.valueOf(effect.getStartTime()), 150);
		delayField.addWithLabel(timingPage, 10, 44, new MnemonicLabel("延迟(D):", 'D'), 100, this);
		speedCombo = new AutoCompleteComboBox(StringArrays.TIME, 150);
		speedCombo.attachWithAction(timingPage, 10, 76, new MnemonicLabel("速度(E):", 'E'), 100, this);
		speedCombo.setSelectedIndex(Math.max(0, Math.min(effect.getSpeed(), StringArrays.TIME.length - 1)));
		tabs.setSelectedIndex(Math.max(0, Math.min(pageId, 1)));

		defaultButton = new PushButton("确定", contentPanel, 170, 208, this);
		altButton = new PushButton("取消", contentPanel, 252, 208, this);
		defaultButton.addActionListener(this);
		altButton.addActionListener(this);
		init(-1, 330, 232);
	}

	/** Whether every option is a direction of the grid. */
	private static boolean isDirections(String[] options) {
		for (String option : options) {
			if (java.util.Arrays.asList(GRID_DIRECTIONS).indexOf(option) < 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Puts the options chosen on the effects (a delay that is no number, or is negative, is refused with the
	 * dialog left open) and closes the dialog; the pane shows the effects again. The grid calls it on a double click.
	 */
	void applyChanges() {
		float delay;
		try {
			delay = Float.parseFloat(delayField.getText().trim());
		} catch (NumberFormatException e) {
			delay = -1;
		}
		if (delay < 0) {
			app.system.MessageDialog.showMessage(this, "w10061");
			delayField.requestFocus();
			return;
		}
		int option = -1;
		if (grid != null) {
			String direction = grid.getSelectedIndex() < 0 ? null : GRID_DIRECTIONS[grid.getSelectedIndex()];
			option = java.util.Arrays.asList(options).indexOf(direction);
		} else if (optionCombo != null) {
			option = optionCombo.getSelectedIndex();
		}
		int sound = soundCombo.getSelectedIndex();
		for (AnimationEffect effect : effects) {
			if (option >= 0) {
				effect.setAttribute(option);
			}
			if (setting != null && effect.getType() == 1 && effect.getSubType() == effects[0].getSubType()) {
				applySetting(effect);
			}
			effect.setStopSound(sound == 1);
			effect.setSound(sound < SoundComboBox.PRESET_COUNT || sound == soundCombo.getItemCount() - 1 ? null : soundCombo.commandAt(sound));
			effect.setAfterAnimation(afterMenu.getSelectedIndex(), afterMenu.getDisplayColor().getRGB() & 0xFFFFFF);
			effect.setStartType(startCombo.getSelectedIndex());
			effect.setTimeRange(delay, delay + effect.getTimeEnd() - effect.getTimeStart());
			effect.setSpeed(speedCombo.getSelectedIndex());
		}
		applied = true;
		close();
		if (pane instanceof CustomAnimationPane) {
			((CustomAnimationPane) pane).updatePane();
		}
	}

	/** Puts the emphasis setting on the effect, as the pane's property box does (a size's scale from the pane's table). */
	private void applySetting(AnimationEffect effect) {
		int index = effect.getSubType();
		if (index == 6) {
			effect.setFontStyle((setting.isFirstFlag() ? 1 : 0) | (setting.isSecondFlag() ? 2 : 0) | (setting.isThirdFlag() ? 4 : 0));
			return;
		}
		int size = CustomAnimationPane.stressState[index][3] != -1 ? setting.getFirstSelection() : setting.getSelectedIndex3();
		if (size >= 0) {
			effect.setStartValue(size);
			effect.setScale(((CustomAnimationPane) pane).getSize(size, index));
		}
		if (index == 0) {
			effect.setSubValue(setting.getSecondSelection() - 4);
		} else if (index == 8) {
			effect.setSubValueB(setting.getSecondSelection() - 4);
		}
	}

	/** Whether OK put the options on the effects. */
	public boolean isApplied() {
		return applied;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == defaultButton) {
			applyChanges();
		} else if (e.getSource() == altButton) {
			close();
		}
	}
}
