/*
 * Routes numbered toolbar and menu commands to the shape layer, to the action router, or to
 * overridable hooks, most of which are empty here so that subclasses supply the behavior.
 * handleEvent is the central switch. For many commands, a positive ajm.selectSize forwards the
 * command as postCommand(11, item, ...) on the object path; otherwise a local hook runs.
 * handleQuery answers codes 361, 297 and 294 by reusing the same hooks. The colour commands 299,
 * 320 and 322 keep state between calls in the CharFormat returned by getPageManager, and command
 * 320 also keeps state in the colorIndex field.
 */
package emo.system.action;

import ui.colorchooser.ColorChooser;
import office.ui.fill.FillPalette;
import app.editor.content.ContentSource;
import app.sheet.util.AttrReader;
import app.sheet.util.ChartFinder;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.sketch.ctx.PanelUpdater;
import app.solid.image.font.FontListSource;
import app.solid.image.Palette;
import app.shape.ComponentHelper;
import app.editor.toolstate.Lookup;
import app.ui.ComboBox;
import app.ui.MenuButton;
import app.ui.ToolbarButton;
import emo.dialog.texture.TextureDialog;
import emo.doors.AttrStore;
import emo.ebeans.data.HandlerNode;
import emo.ebeans.data.MenuItemData;
import emo.interfaces.graphics.IAutoShapeManager;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.macro.MacroComponent;
import app.system.AppSystem;
import app.system.CharFormat;
import app.system.CommandTarget;

import java.awt.Color;

/**
 * 工具栏命令的通用调度。各应用子类覆盖对应钩子以实现具体行为。
 */
public class ToolbarCommandHandler extends HandlerNode {
	/**
	 * Filled once per instance from FontListSource when the handler is constructed, so subclasses
	 * read a list that does not follow later changes unless they reassign it.
	 */
	protected String[] fontNames = FontListSource.getFontNames();
	/** 命令 320 上一次选中的调色板条目索引，-1 表示无 */
	private int colorIndex = -1;

	/**
	 * 自动图形按钮（命令 288）切换后调用，供子类覆盖。
	 * @param amount 非 0 表示选中
	 */
	protected void onAutoShapeToggle(int amount) {
	}

	/**
	 * 文本输入类命令（297）的入口，供子类覆盖。
	 * @param amount 下拉组合框或其文本
	 */
	public void onTextInput(Object amount) {
	}

	/**
	 * 下拉组合框命令（298）的入口，供子类覆盖。
	 * @param combo 触发的下拉组合框
	 */
	protected void onComboChanged(ComboBox combo) {
	}

	/** 命令 299 的开关（amount 为 1） */
	public void setFlagA(boolean on) {
	}

	/** 命令 299 的开关（amount 为 2） */
	public void setFlagB(boolean on) {
	}

	/** 命令 299 由开启切换为关闭时调用 */
	public void setFlagC(boolean on) {
	}

	/** 命令 299 选择级别后调用 */
	public void setColorShade(int level) {
	}

	/** 命令 299 由关闭切换为开启时以当前级别和颜色调用 */
	public void applyColorLevel(int level, Color color) {
	}

	/** 命令 299 选定颜色后调用 */
	public void setHighlightColor(Color c) {
	}

	/** 命令 300/301 的开关 */
	public void setToggleValue(int value, boolean on) {
	}

	/**
	 * 命令 310/311/313/314 的开关: the default list of the kind (value 1 numbering, 2 bullets, 3 multilevel) goes on
	 * or off the selection through the object format handler (group 11, a query carrying the data, as command 300).
	 */
	protected void setPropertyFlag(int value, boolean on) {
		// The item code sent is always 310, so commands 311, 313 and 314 reach the router under
		// 310 and differ only in value. Passing this as data means on, and passing null means off.
		context.getActionRouter().postCommand(11, 310, value, on ? this : null);
	}

	/** 命令 317 */
	protected void stepUp() {
	}

	/** 命令 318 */
	protected void stepDown() {
	}

	/** 命令 322 选定颜色后调用 */
	protected void applyColorChoice(Color color, int index) {
	}

	/**
	 * Returning this marks the code as handled; every other code falls through to null.
	 */
	@Override
	public Object handleQuery(int code, int flag, Object obj) {
		if (code == 361) {
			cancelShape();
			return this;
		} else if (code == 297) {
			onTextInput(obj);
			return this;
		} else if (code == 294) {
			// The float result is discarded on this path, and flag 0 is passed in place of an
			// amount.
			readProgressValue(obj, 0);
			return this;
		}
		return null;
	}

	/**
	 * 读取命令 294 的数值：0 表示清除，负数表示使用默认值。
	 */
	protected float readProgressValue(Object key, int flag) {
		// The default result of 0 makes command 294 in handleEvent clear the button value and
		// leave the progress at 0.
		return 0f;
	}

	/** 命令 325（amount 为 11） */
	public void incrementSize() {
	}

	/** 命令 325（其他 amount） */
	public void decrementSize() {
	}

	public void setCustomColor(Color color) {
	}

	/** 命令 341 */
	public void setCheckState(boolean add) {
	}

	public void editMacroComponent() {
		// The macro panel is made visible before the selection is checked, so it shows even when
		// it ends up cleared.
		context.setMacroVisible(true);
		ISolidObject[] selected = context.getShapeMediator().getSelectedObjects();
		// The cast to MacroComponent is only reached for exactly one selected object whose type is
		// 8; any other selection, including null or an empty array, clears the panel with null.
		if (selected != null && selected.length == 1 && selected[0].getObjectType() == 8) {
			context.getMacroPanel().showMacro(selected[0].getCellObjectSheet(), (MacroComponent) selected[0].getDataByPointer());
		} else {
			context.getMacroPanel().clearMacro(null);
		}
	}

	/** 命令 343 */
	public void clearSelection() {
	}

	/**
	 * Shared by query 361 and by commands 344/345 when their flag is 0.
	 */
	public void cancelShape() {
		context.clearDrawComponent();
	}

	/**
	 * 刷新导航面板树；面板尚不可用时只记录标志。
	 */
	public void refreshPanelTree() {
		// Mode 1 is set before the updater is checked, so the navigator changes mode whether or
		// not the tree can be refreshed now.
		context.getNavigator().setMode(1);
		PanelUpdater updater = context.getNavigator().getPanelUpdater();
		if (updater == null) {
			context.sessionState.setFlag(1, true);
		} else {updater.refreshTree();}
	}

	/**
	 * 进入或退出形状绘制模式。
	 * @param dense 形状编号
	 * @param multi true 为进入，false 为退出
	 */
	protected void enterShapeMode(int dense, boolean multi) {
		// Entering also enables command 341; exiting only clears the drawing component and leaves
		// 341 as it was.
		if (multi) {
			context.setDrawComponent(dense);
			context.getToolStates().setEnabled(341, true);
		} else {
			context.clearDrawComponent();
		}
		// 编辑状态下直接插入宏组件
		IShapeMediator texter = context.getShapeMediator();
		// This check runs for both entering and exiting. In app type 0 with an editing view, the
		// macro component is inserted straight into the text editor, the shape and drawing
		// component are reset, and dirty is cleared.
		if (texter.getAppType() == 0 && texter.getView().isEditing()) {
			final TextDocumentView view = Lookup.find(texter.getSelectedObjects());
			if (view != null) {
				view.getEditor().insertMacroComponent();
				context.resetShape();
				context.clearDrawComponent();
				context.dirty = false;
			}
		}
	}

	/**
	 * Forwards the amount of command 511 unchanged as the help topic.
	 */
	public void setHelpTopic(int type) {context.getHelpProvider().showTopic(type);}

	/**
	 * Codes 1 to 38 map to fixed strings: codes 9 to 15 give two characters and the rest give one.
	 * Any other code, including 0 and negatives, gives the empty string.
	 */
	public String getSymbolFor(int code) {
		String c;
		switch (code) {
			case 1:
				c = "\ufe50"; break;
			case 2:
				c = "\u3002"; break;
			case 3:
				c = "\u3001"; break;
			case 4:
				c = "\ufe54"; break;
			case 5:
				c = "\ufe55"; break;
			case 6:
				c = "\ufe56"; break;
			case 7:
				c = "\ufe57"; break;
			case 8:
				c = "\u2026"; break;
			case 9:
				c = "\u2018\u2019"; break;
			case 10:
				c = "\u201c\u201d"; break;
			case 11:
				c = "\ufe59\ufe5a"; break;
			case 12:
				c = "\u300a\u300b"; break;
			case 13:
				c = "\ufe5b\ufe5c"; break;
			case 14:
				c = "\u3016\u3017"; break;
			case 15:
				c = "\u3010\u3011"; break;
			case 16:
				c = "\u0023"; break;
			case 17:
				c = "\u007e"; break;
			case 18:
				c = "\u00b7"; break;
			case 19:
				c = "\u203b"; break;
			case 20:
				c = "\u25cb"; break;
			case 21:
				c = "\u25ce"; break;
			case 22:
				c = "\u25a1"; break;
			case 23:
				c = "\u25a0"; break;
			case 24:
				c = "\uff0b"; break;
			case 25:
				c = "\u2015"; break;
			case 26:
				c = "\u00d7"; break;
			case 27:
				c = "\u00f7"; break;
			case 28:
				c = "\u2116"; break;
			case 29:
				c = "\u0024"; break;
			case 30:
				c = "\uffe5"; break;
			case 31:
				c = "\u00a7"; break;
			case 32:
				c = "\u2030"; break;
			case 33:
				c = "\u2014"; break;
			case 34:
				c = "\u338f"; break;
			case 35:
				c = "\u339c"; break;
			case 36:
				c = "\u339d"; break;
			case 37:
				c = "\u33a1"; break;
			case 38:
				c = "\u00a5"; break;
			default:
				c = "";
		}
		return c;
	}

	/** 命令 513-515、517-519、784 */
	public void setLayerFlag(int layer, boolean on) {
	}

	/** 命令 516 */
	public void setLayerMode(int mode, boolean flag) {
	}

	/**
	 * 工具栏命令总调度；未处理的命令返回 false。
	 */
	@Override
	protected final boolean handleEvent(int item, int message, MenuButton button, int amount, int flag) {
		// These locals are fetched once per event; color is shared by cases 320 and 322 and is
		// handed on with their posted commands.
		final AppSystem app = this.context;
		final IAutoShapeManager ajm = app.getAutoShapeManager();
		final app.system.ActionTable act = app.getToolStates();
		final CharFormat tv = app.getPageManager();
		Color color = null;
		switch (item) {
			case 223: {
				final TextDocumentView view = AppLookup.fromSystem(app);
				// Amount 0 does nothing. Amount 1 sets the attribute mode to true, and any other
				// nonzero amount sets it to false.
				if (amount != 0) {
					view.getToolState().setAttrMode(view, amount == 1);
				}
				return true;
			}
			case 288:
				// A nonzero flag selects auto shape 2560 with selectButton 1, and flag 0 deselects
				// with -1. The hook runs in both cases.
				if (flag != 0) {
					ajm.setAutoShape(2560);
					ajm.selectButton = 1;
				} else {
					ajm.setAutoShape(-1);
				}
				onAutoShapeToggle(flag);
				return true;
			case 289:
				app.getShapeMediator().resetConnector();
				return true;
			case 294: {
				// Progress is reset to 0 first. Value 0 removes key 114, and a positive value such
				// as 2.5 is stored under key 115 and becomes the progress. A negative value uses
				// tv.defaultProgress without touching the button. In view mode 2 the progress
				// stays 0.
				act.setProgress(item, 0f);
				float value = readProgressValue(button, amount);
				if (value == 0f) {
					button.putValue(114, null);
				} else {
					if (value > 0f) {
						button.putValue(115, value);
					} else {
						value = tv.defaultProgress;
					}
					if (app.viewMode != 2) {
						act.setProgress(item, value);
					}
				}
				return true;
			}
			case 295:
				// Outside edit mode 2 the command is swallowed without effect but still reported
				// handled.
				if (app.getShapeMediator().getView().getEditMode() == 2) {
					app.getActionRouter().postCommand(11, 295, -1, button);
				}
				return true;
			case 297: {
				final MenuButton sourceButton = button;
				Object o;
				// A combo box is passed as itself. Any other button passes the string tagged
				// '\002' in its data source, falling back to the button text when that is missing.
				if (button instanceof ComboBox) {
					o = button;
				} else {
					final MenuItemData dat = button.dataSource;
					String text = dat != null ? dat.findString('\002') : null;
					if (text == null) {
						text = button.getText();
					}
					o = text;
				}
				if (ajm.selectSize > 0) {
					app.getActionRouter().postCommand(11, 297, -1, o);
				} else {
					onTextInput(o);
				}
				return true;
			}
			case 298:
				if (ajm.selectSize > 0) {
					app.getActionRouter().postCommand(11, 298, -1, button);
				} else {
					// The cast assumes command 298 only comes from a ComboBox when nothing is
					// selected.
					onComboChanged((ComboBox) button);
				}
				return true;
			case 299:
				// The amount chooses the action: 41 opens the chooser, other values from 40 up
				// pick a palette entry, 4 to 39 set a shade level, 3 toggles, and 1 or 2 set
				// flags. The 41 test must come before the >= 40 test or the chooser would never
				// open.
				if (amount == 41) {
					// The chooser is seeded with tv.customColor. A null result (cancel) changes
					// nothing, and when forwarding, the tv colours are left as they were.
					Color res = ColorChooser.choose(app.viewMode, app.getHostFrame(), "\u989c\u8272", tv.customColor);
					if (res != null) {
						if (ajm.selectSize > 0) {
							app.getActionRouter().postCommand(11, 299, -65532, res);
						} else {
							tv.customColor = res;
							tv.currentColor = res;
							setHighlightColor(res);
						}
					}
					return true;
				}
				if (amount >= 40) {
					// The low six bits select the entry; for example amount 45 uses
					// FillPalette.colors[45]. Index 40 gives null, and the tv colours are updated
					// before deciding whether to forward.
					final int idx = amount & 63;
					Color res = idx == 40 ? null : FillPalette.colors[idx];
					tv.customColor = res;
					tv.currentColor = res;
					if (ajm.selectSize > 0) {
						app.getActionRouter().postCommand(11, 299, -65532, res);
					} else {
						setHighlightColor(res);
					}
					return true;
				}
				if (amount > 3) {
					// Amount 18 always posts (4, 138, 1) regardless of selection. For other
					// amounts above 3 the level is amount - 2; for example amount 5 forwards 3 <<
					// 16 | 2 = 196610, or else stores level 3 in both tv fields.
					if (amount == 18) {
						app.getActionRouter().postCommand(4, 138, 1, null);
					} else if (ajm.selectSize > 0) {
						final int v = (amount - 2) << 16 | 2;
						app.getActionRouter().postCommand(11, 299, v, null);
					} else {
						tv.shadeLevel = amount - 2;
						tv.shadeSetting = amount - 2;
						setColorShade(amount - 2);
					}
				} else if (amount == 3) {
					// Amount 3 flips tv.underline. Going from on to off posts 5 or calls
					// setFlagC(false). Going from off to on first turns a shadeSetting of 0 into 2
					// with no current colour; then level 2 is packed as 2 << 16 | 3 = 131075.
					final boolean isUnder = tv.underline;
					if (isUnder) {
						if (ajm.selectSize > 0) {
							app.getActionRouter().postCommand(11, 299, 5, null);
						} else {
							setFlagC(false);
						}
					} else {
						final int code = tv.shadeSetting;
						if (code == 0) {
							tv.currentColor = null;
							tv.shadeSetting = 2;
						}
						final Color curColor = tv.currentColor;
						if (ajm.selectSize > 0) {
							app.getActionRouter().postCommand(11, 299, tv.shadeSetting << 16 | 3 , curColor);
						} else {
							applyColorLevel(tv.shadeSetting, curColor);
						}
					}
					// Item state and tv.underline are updated after both branches, so they always
					// record the new state.
					act.setItemState(299, 8, 3, isUnder ? Boolean.FALSE : Boolean.TRUE);
					tv.underline = !isUnder;
				} else {
					final boolean on = flag != 0;
					if (ajm.selectSize > 0) {
						// The amount is packed above the flag; for example amount 2 with flag 1
						// gives 513. Locally only amounts 1 and 2 reach a hook, and 0 or negative
						// amounts do nothing.
						app.getActionRouter().postCommand(11, 299, amount << 8 | flag, null);
					} else {
						if (amount == 1) {
							setFlagA(on);
						} else if (amount == 2) {
							setFlagB(on);
						}
					}
				}
				return true;
			case 300:
			case 301:
				if (ajm.selectSize > 0) {
					// With a selection, flag 0 only syncs the states of 300 and 301, and a nonzero
					// flag forwards under 300 with this as data. Without a selection, a found
					// chart with flag 0 syncs the states and skips the hook.
					if (flag == 0) {
						act.setState(300, amount);
						act.setState(301, amount);
					} else {
						app.getActionRouter().postCommand(11, 300, amount, this);
					}
				} else {
					if (ChartFinder.findChartIndex(app) >= 0 && flag == 0) {
						act.setState(300, amount);
						act.setState(301, amount);
						return true;
					}
					setToggleValue(amount, flag != 0);
				}
				return true;
			case 310:
			case 311:
			case 313:
			case 314:
				setPropertyFlag(amount, flag != 0);
				return true;
			case 315:
				// View modes 1 and 3 go through the tool lookup; every other mode goes through
				// ComponentHelper.
				if (app.viewMode != 1 && app.viewMode != 3) {
					ComponentHelper.apply(app, amount, app.viewMode);
				} else {
					AppLookup.getToolLookup().applyTool(app, amount, app.viewMode);
				}
				return true;
			case 316:
				// Consumed with no action so that it is reported as handled.
				return true;
			case 317:
				if (ajm.selectSize > 0) {
					// Commands 317 and 318 are forwarded with amount -1 and no data.
					app.getActionRouter().postCommand(11, item, -1, null);
				} else {
					stepUp();
				}
				return true;
			case 318:
				if (ajm.selectSize > 0) {
					app.getActionRouter().postCommand(11, item, -1, null);
				} else {
					stepDown();
				}
				return true;
			// 填充颜色/效果
			case 320: {
				// The store is unlocked for msk at val0 here, and each return in this case locks
				// it again with val0, including the cancel paths.
				final AttrStore store = app.getDocumentState().activeDocument.getAttrStore();
				int msk = 268435479;
				// The starting value comes from the selected object's fill info when there is a
				// selection, otherwise from tv.fillMode.
				final int val0 = ajm.selectSize > 0 ? ajm.objectInfo.getFillInfo() : tv.fillMode;
				store.setLock(msk, val0, false);
				int value0 = val0;
				// A palette is only available in view mode 2, queried from the router state with
				// key 14.
				final CommandTarget acor = app.viewMode != 2 ? null : app.getActionRouterState();
				Palette palette;
				if (acor != null) {
					palette = (Palette) acor.queryValue(14, acor);
				} else {
					palette = null;
				}
				Object hex = null;
				final int lastcolor = colorIndex;
				// The main button repeats the last choice. A palette index remembered in
				// colorIndex is reused when a palette exists. Otherwise a null or Color property 9
				// is written as the colour; any other property type leaves value0 unchanged.
				if (button instanceof ToolbarButton) {
					if (lastcolor != -1 && palette != null) {
						value0 = AttrReader.readColorIndex(store, msk, value0, lastcolor);
					} else {
						hex = button.queryProperty(9);
						if (hex == null || hex instanceof Color) {
							color = (Color) hex;
							value0 = AttrReader.writeColor(store, msk, -1, color);
						}
					}
				} else {
					int selected = -1;
					// The drop-down forgets the remembered index and uses the low six bits of
					// amount: below 40 is a palette colour, 40 writes a false flag, 41 opens the
					// chooser, 42 opens the texture dialog and 51 is a marker. Any other value
					// with a palette becomes index - 43; for example 45 selects entry 2 and
					// remembers it.
					colorIndex = -1;
					int index = amount & 63;
					if (index < 40) {
						color = FillPalette.colors[index];
						value0 = AttrReader.writeColor(store, msk, -1, color);
					} else if (index == 40) {
						value0 = AttrReader.writeFlag(store, msk, -1, false);
					} else if (index == 41) {
						// Before the chooser opens, a value in state -1 with a level from 0 to 7
						// selects that palette entry when a palette exists; otherwise the value is
						// cleared. The dialog colour is then derived from it.
						if (value0 != -1 && AttrReader.readState(store, msk, value0) == -1) {
							int num = AttrReader.readLevel(store, msk, value0);
							if (num >= 0 && num <= 7 && palette != null) {
								palette.selectIndex(num);
							} else {
								AttrReader.clearValue(store, msk, value0);
							}
						}
						color = ColorChooser.choose(app.viewMode, app.getHostFrame(), "\u989c\u8272", AttrReader.getDialogColor(store, msk, value0, palette, 0, 1));
						// Cancelling the chooser re-locks the store and posts nothing.
						if (color == null) {
							store.setLock(msk, val0, true);
							return true;
						}
						value0 = AttrReader.writeColor(store, msk, -1, color);
					} else if (index == 42) {
						// The last argument is 0 when there is a selection. Otherwise view modes 0
						// to 2 map to mode + 1, mode 3 maps to 2, and any other mode maps to 4;
						// for example view mode 1 passes 2.
						final TextureDialog dialog = new TextureDialog(app, app.getHostFrame(), store, "\u586b\u5145\u6548\u679c", value0, palette, ajm.selectSize > 0 ? 0 : app.viewMode >= 0 && app.viewMode <= 2 ? app.viewMode + 1 : app.viewMode == 3 ? 2 : 4);
						value0 = dialog.showTextureDialog();
						// A cancelled dialog restores the lock and posts nothing; value0 from
						// showTextureDialog is then ignored.
						if (!dialog.isOK) {
							int previous = val0;
							store.setLock(msk, previous, true);
							return true;
						}
					} else if (index == 51) {
						hex = Boolean.TRUE;
					} else if (palette != null) {
						colorIndex = selected = index - 43;
						color = palette.selectIndex(selected);
						value0 = AttrReader.readColorIndex(store, msk, -1, selected);
					}
					// hex falls back to the colour. The door value receives an RGB integer for a
					// colour, and otherwise receives hex itself, which is null or TRUE.
					if (hex == null) {hex = color;}
					act.setItemState(320, 9, 35, hex);
					act.setProperty(320, "", selected < 0 ? null : "");
					app.getDoorManager().applyDoorValue(0, 3, 12, hex instanceof Color ? Integer.valueOf(color.getRGB()) : hex);
				}
				// The TRUE marker builds a slot-3 entry with three attributes and reads the msk
				// value back from it as the new value.
				if (hex == Boolean.TRUE) {
					final int tree = store.createSlot(3);
					store.setAttr(tree, -233, 1);
					store.setAttr(tree, -231, -1);
					store.setAttr(tree, -104, 1);
					value0 = store.getAttr(tree, msk, -1);
				}
				store.setLock(msk, val0, true);
				// Group 11 is used with a selection and group 12 without one; both receive the
				// same value and colour.
				if (ajm.selectSize > 0) {
					app.getActionRouter().postCommand(11, 320, value0, color);
				} else {
					app.getActionRouter().postCommand(12, 320, value0, color);
				}
				return true;
			}
			case 322: {
				// This local shadows the colorIndex field, which belongs to command 320; its
				// starting value comes from tv.selectedIndex.
				int colorIndex = tv.selectedIndex;
				if (button instanceof ToolbarButton) {
					color = (Color) button.queryProperty(9);
					// In view mode 2 the remembered index is dropped when the button colour and
					// the router colour for that index differ, either one null and the other not,
					// or two unequal colours. The query key for index 2 is 0xe | 2 << 16 = 131086.
					if (colorIndex != -1 && app.viewMode == 2) {
						final Color inherited = (Color) app.getActionRouterState().queryValue(0xe | colorIndex << 16, this);
						if ((color != null || inherited != null) && (color == null || inherited == null || !color.equals(inherited))) {
							colorIndex = -1;
						}
					}
				} else {
					colorIndex = -1;
					int index = amount & 63;
					if (index < 40) {
						color = FillPalette.colors[index];
					} else if (index == 40) {
						// Index 40 means index 1 in view mode 2 and means no colour in other
						// modes.
						if (app.viewMode == 2) {
							colorIndex = 1;
						} else {
							color = null;
						}
					} else if (index == 41) {
						// The chooser is seeded with tv.cachedColor, or with the router colour for
						// tv.cachedIndex when nothing is cached. Cancelling returns before any
						// state changes.
						Color res = tv.cachedColor;
						if (res == null) {
							res = (Color) app.getActionRouterState().queryValue(0xe | tv.cachedIndex << 16, this);
						}
						color = ColorChooser.choose(app.viewMode, app.getHostFrame(), "\u989c\u8272", res);
						if (color == null) {
							return true;
						}
					} else {
						colorIndex = index - 43;
					}
					// In view mode 2 a palette index overrides the colour with the router's colour
					// for that index.
					if (colorIndex != -1 && app.viewMode == 2) {
						color = (Color) app.getActionRouterState().queryValue(0xe | colorIndex << 16, this);
					}
					act.setItemState(item, 9, 36, color);
					act.setProperty(item, "", colorIndex < 0 ? null : "");
					// A null colour is sent to the door as 0 and any other colour as its RGB
					// value.
					app.getDoorManager().applyDoorIndex(0, 3, 13, color == null ? 0 : color.getRGB());
				}
				// tv is updated for both button kinds before forwarding or calling the hook, so
				// the next main-button click repeats this choice.
				tv.selectedIndex = colorIndex;
				tv.cachedColor = color;
				if (ajm.selectSize > 0) {
					app.getActionRouter().postCommand(11, item, colorIndex, color);
				} else {
					applyColorChoice(color, colorIndex);
				}
				return true;
			}
			case 325:
				// Only amount 11 increments; every other amount decrements.
				if (amount == 11) {
					incrementSize();
				} else {
					decrementSize();
				}
				return true;
			case 341:
				setCheckState(flag != 0);
				return true;
			case 342:
				editMacroComponent();
				return true;
			case 343:
				clearSelection();
				return true;
			case 344:
			case 345: {
				// Flag 0 cancels the shape and resets ajm. Otherwise the shape code is 2304 + id;
				// for example id 5 gives 2309, and then shape mode is entered.
				final int id = amount & 63;
				ajm.selectButton = 1;
				if (flag == 0) {
					cancelShape();
					ajm.reset();
				} else {
					ajm.setAutoShape(2304 + id);
					enterShapeMode(id, true);
				}
				return true;
			}
			// 线条编辑切换
			case 356: {
				final IShapeMediator mediator = app.getShapeMediator();
				// lineEdit is the new state. Turning it on while 353 is checked posts 353 with 537
				// first.
				boolean lineEdit = !mediator.getView().isLineEdit();
				if (lineEdit) {
					if (act.isChecked(353)) {
						app.getActionRouter().postFullCommand(11, 353, 537, null, 0, 0);
					}
				}
				// When turning on while ImageUtils reports suspended, suspend is called, command
				// 525 is disabled and a change event is fired for the selection.
				if (lineEdit && ImageUtils.isSuspended()) {
					ImageUtils.suspend();
					act.setEnabled(525, false);
					mediator.fireChangeEvent(mediator.getSelectedObjects(0), 1);
				}
				mediator.getView().setLineEdit(lineEdit);
				return true;
			}
			case 357:
			case 358: {
				// The amount's low 12 bits are split into a high part and a low byte; for example
				// 0x203 gives datatype 2 and ps 3.
				final int typeCode = amount & 0xfff;
				final int datatype = typeCode >> 8;
				final int ps = typeCode & 0xff;
				final IShapeMediator shapeService = app.getShapeMediator();
				shapeService.changeType(SelectionUtil.makeType(datatype, ps));
				ajm.setSelectedShape(typeCode);
				return true;
			}
			case 359: {
				final IShapeMediator shapeMgr = app.getShapeMediator();
				shapeMgr.resetCustomAttr(SelectionUtil.collectCustomAttrs(shapeMgr.getSelectedObjects()));
				return true;
			}
			case 363:
				refreshPanelTree();
				return true;
			case 511:
				setHelpTopic(amount);
				return true;
			case 513:
			case 514:
			case 515:
			case 517:
			case 518:
			case 519:
			case 784:
				// Forwarded values pack amount above flag, as in command 299; locally the flag
				// becomes a boolean.
				if (ajm.selectSize > 0) {
					app.getActionRouter().postCommand(11, item, amount << 8 | flag, null);
				} else {
					setLayerFlag(amount, flag != 0);
				}
				return true;
			case 516:
				if (ajm.selectSize > 0) {
					app.getActionRouter().postCommand(11, item, amount << 8 | flag, null);
				} else {
					setLayerMode(amount, flag != 0);
				}
				return true;
			case 523: {
				IShapeMediator texform = app.getShapeMediator();
				// An app-type-3 view swaps in the mediator returned by call(3, null), which may be
				// null, hence the later check.
				if (texform.getView() != null && texform.getView().getAppType() == 3) {
					texform = (IShapeMediator) texform.call(3, null);
				}
				if (texform != null) {texform.adjustCanvasForToolbarMethod();}
				return true;
			}
			case 524: {
				IShapeMediator object_ = app.getShapeMediator();
				if (object_.getView() != null && object_.getView().getAppType() == 3) {
					object_ = (IShapeMediator) object_.call(3, null);
				}
				if (object_ != null) {
					object_.expandCanvasForToolbarMethod();
					// Only in text-box state 0, and only when the first selected object's data is
					// a ContentSource, is action 12 applied to its view.
					if (object_.getTextBoxState() == 0) {
						final ISolidObject[] sel = object_.getSelectedObjects();
						if (sel != null && sel.length > 0 && sel[0].getDataByPointer() instanceof ContentSource) {
							final TextDocumentView view = ((ContentSource) sel[0].getDataByPointer()).getView();
							view.getToolState().applyAction(view, 12);
						}
					}
				}
				return true;
			}
			case 525: {
				// Suspension starts before the mediator is resolved. On the reset path, editing is
				// stopped, the selection is cleared and synced, and then the saved state is
				// restored. The change event fires even when data is null.
				ImageUtils.suspend();
				IShapeMediator obj = app.getShapeMediator();
				if (obj.getView() != null && obj.getView().getAppType() == 3) {obj = (IShapeMediator) obj.call(3, null);}
				if (obj != null) {
					ISolidObject data = obj.getCurrentCanvas() == null ? null : obj.getCurrentCanvas().getCanvas();
					boolean reset = ImageUtils.isSuspended();
					if (reset) {
						boolean toggled = ImageUtils.isSuspended();
						if (obj.getView().getEditObject() != null || obj.getView().isLineEdit()) {
							obj.getView().stopEdit();
							obj.getView().setLineEdit(false);
						}
						if (obj.clearSelectForToolbarMethod(data)) {
							obj.synchronizeState(obj.getSelectedObjects());
						}
						ImageUtils.restore(toggled);
					}
					obj.fireChangeEvent(new ISolidObject[]{data}, 1);
				}
				return true;
			}
			case 545:
			case 546:
				// Both codes share one help call that receives the item, the amount and the flag
				// as a boolean.
				app.getHelpProvider().dispatchHelp(app.getShapeMediator(), item, amount, flag != 0);
				return true;
			case 547: {
				final IShapeMediator instance = app.getShapeMediator();
				app.getHelpProvider().openHelpFor(instance);
				return true;
			}
			case 589:
				app.getShapeMediator().showObjectSelectedDialog();
				return true;
			case 668:
			case 677:
				// Codes 668 and 677 both send 668, while 669 to 676 each send their own code.
				app.getShapeMediator().addNodeForToolbarMethods(668, amount, flag);
				return true;
			case 669:
				app.getShapeMediator().addNodeForToolbarMethods(669, amount, flag);
				return true;
			case 670:
				app.getShapeMediator().addNodeForToolbarMethods(670, amount, flag);
				return true;
			case 671:
				app.getShapeMediator().addNodeForToolbarMethods(671, amount, flag);
				return true;
			case 672:
				app.getShapeMediator().addNodeForToolbarMethods(672, amount, flag);
				return true;
			case 673:
				app.getShapeMediator().addNodeForToolbarMethods(673, amount, flag);
				return true;
			case 674:
				app.getShapeMediator().addNodeForToolbarMethods(674, amount, flag);
				return true;
			case 675:
				app.getShapeMediator().addNodeForToolbarMethods(675, amount, flag);
				return true;
			case 676:
				app.getShapeMediator().addNodeForToolbarMethods(676, amount, flag);
				return true;
			default:
				// Returning false lets the caller treat the item as not handled here.
				return false;
		}
	}
}
