package emo.pg.taskpane;

import app.sheet.util.AttrReader;
import app.event.model.SelectionListener;
import app.collab.anim.EffectUtils;
import app.collab.DocumentModel;
import app.collab.ImageIo;
import app.collab.model.effect.AnimationEffect;
import app.collab.model.event.AnimationOwner;
import app.collab.model.list.AnimationEffectList;
import app.collab.model.list.AnimationEffectListModel;
import app.collab.model.list.SlideRef;
import app.ui.ErrorLogger;
import app.collab.undo.AnimationEdit;
import app.dnd2.AppContext2;
import app.dnd2.PaneMediator;
import app.dnd.ChangeEventFactory;
import app.draw.shape.ShapeOperations;
import app.ui.FocusManager2;
import app.ui.TextLabel2;
import app.ui.grid.CellProvider;
import app.ui.grid.CollapsibleList;
import app.ui.grid.DeferredDisableButton;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionList;
import app.ui.grid.TitledIconButton;

import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import emo.doors.edit.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeChangeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.Vector;
import javax.swing.JPanel;

/**
 * Task pane that lists the custom animation effects of the current slide and edits them through
 * its combos, buttons and list.
 */
public final class CustomAnimationPane extends JPanel implements ActionListener, FocusListener, CellProvider, PanelItem, KeyListener,
		SelectionListener, AnimationOwner, ShapeChangeListener {
	private SelectionList list;
	private TitledIconButton addMenu;
	private DeferredDisableButton delButton;

	private TextLabel2 title;
	private CollapsibleList startCombo;
	private CollapsibleList attributeCombo;
	private CollapsibleList speedCombo;

	private DocumentModel model;

	private AnimationEffectListModel animationList;
	private ISolidObject[] solidObject;
	private Vector listVector;
	private AnimationEffectList item;

	/**
	 * Indexed by effect index for type 1 effects. Column 0 picks the attribute editor used in
	 * setListDate: 0 for size or font style, 1 for color, 2 for font name.
	 */
	public static int[][] stressState;

	private int animationType = -1;
	private int effectIndex = -1;

	private boolean isAttributeEnable;
	private boolean isSpeedEnable;

	private int speedCount;

	public AppContext2 view;

	private int[] selectState;
	private boolean isEdit;

	private ColorCellRenderer colorCombo;
	private int colorIndex = -1;
	// bold, italic, underline
	private boolean fontStyle[] = new boolean[3];

	public int value;

	private PaneMediator mediator;

	private Vector aniPath;

	// Applies the chosen effect to the selected list items, or creates new effects for the selected objects
	public void setListDate(int aType, int effectIndex, String name, boolean flag, boolean isUndo) {
		SlideRef slide = model.getCurrentSlide();
		if (slide != null) {
			animationList = slide.getAnimationListModel();
			item = animationList.getEffectList();
		}
		mediator.setSelectMode(-1);
		this.animationType = aType;
		this.effectIndex = effectIndex;
		addMenu.setEnabled(true);
		setPaneState(true);
		ChangeLog log = model.getCurrentSlide().getChangeLog();
		if (name != null) {
			title.setText("\u4fee\u6539:".concat(" ").concat(name));
		}

		// true: new effects are created for the selected objects; false: the selected list items are modified
		boolean bhdox = true;
		// New effects are created only when there is a selection and none of the selected objects
		// has type 20. A type 20 object anywhere in the selection switches to modifying list
		// items.
		ISolidObject[] object1 = mediator.getSelectedObjects();
		if (object1 == null) {
			bhdox = false;
		} else if (object1 != null) {
			for (int i = 0; i < object1.length; i++) {
				if (object1[i].getObjectType() == 20) {
					bhdox = false;
					break;
				} else {
					bhdox = true;
				}
			}
		}

		// During undo, a non-null list selection always means modify, whatever the object
		// selection says.
		if (isUndo) {
			if (list.getSelectedIndices() != null) {
				bhdox = false;
			}
		}
		Vector v = new Vector();
		Vector path = new Vector();
		if (!bhdox) {
			if (isEdit && view.getShapeController().getEditor() != null
					&& view.getShapeController().getEditor().getView() != null) {
				view.getShapeController().getEditor().getView().setLineEdit(false);
			}
			changeComboState(aType, effectIndex, name);
			int tmpItem[] = list.getSelectedIndices();
			if (tmpItem == null) {
				return;
			}

			CompoundEdit compound = null;
			int length = tmpItem.length;
			// With several items, all edits go into one compound so they undo together. With one
			// item the compound is created only if an extra value or time edit is needed;
			// otherwise the single AnimationEdit is fired on its own.
			if (length > 1) {
				compound = new CompoundEdit();
			}
			AnimationEdit undo = null;

			int obid;
			AnimationEffect oAnimationEffect;
			for (int i = 0; i < length; i++) {
				int ato = 0;
				obid = tmpItem[i];
				// values above 0xffff encode a page number and an index on that page
				if (obid > 0xffff) {
					// A paged id is (page + 1) * 0x10000 + index. For example, 0x20005 (131077)
					// gives page 131077 / 65536 - 1 = 1, and the (short) cast keeps the low bits,
					// 5.
					int page = obid / 0x10000 - 1;
					oAnimationEffect = animationList.getEffect(page, (short) obid);
				} else {
					oAnimationEffect = getSelectedAnimation(obid);
				}
				int oT = oAnimationEffect.getAnimationType();
				int old = oAnimationEffect.getEffectIndex();
				undo = new AnimationEdit(slide, oAnimationEffect, model, 3);
				// The old attributes are cloned before any change to the effect, and the new ones
				// are cloned after all changes, so the edit holds two separate snapshots.
				undo.setOldAttributes((short[]) oAnimationEffect.getAttributes().clone());
				// For an existing motion path (type 3), the old path object is recorded for undo
				// before it is removed from its owner further down.
				if (oT == 3) {
					ISolidObject object = null;
					if (obid > 0xffff) {
						object = model.getCurrentSlide().getObjectById(oAnimationEffect.getOwnerObjectId());
					} else {
						object = model.getCurrentSlide().getObjectById(item.getObjectId(obid));
					}
					undo.addPathObject(object.getAnimationPath(oAnimationEffect.getPathIndex()));
				}
				undo.setTypeChange(oT, old, aType, effectIndex, obid > 0xffff ? true : false);
				AnimationEffect effect = null;
				if (obid > 0xffff) {
					int page = obid / 0x10000 - 1;
					effect = animationList.getEffect(page, (short) obid);
				} else {
					effect = item.getEffect(obid);
					((ItemCellPanel) listVector.get(obid)).setIcon(getImageIcon(aType, effectIndex));
				}
				if (effect == null) {
					return;
				}
				// Only a real change of type or effect index resets the effect. ato keeps the
				// previous attribute value so its reset can be recorded. Re-applying the same
				// effect leaves the current settings alone.
				if (!(effect.getAnimationType() == aType && effect.getEffectIndex() == effectIndex)) {
					ato = effect.getAttributeValue();
					setDefaultTextStyle(effect, aType, effectIndex);
					effect.resetState();
				}
				ISolidObject oBject = null;
				if (obid > 0xffff) {
					oBject = model.getCurrentSlide().getObjectById(effect.getOwnerObjectId());
				} else {
					oBject = model.getCurrentSlide().getObjectById(animationList.getEffectList().getObjectId(obid));
				}
				if (effect.getAnimationType() == 3) {
					oBject.removeAnimationPath(getPathSolidObject(obid));
					path.add(oBject);
				}
				if (aType == 3) {
					// Fits a 4:3 box to the shorter page side, using integer division. 1024x768
					// stays 1024x768. 960x540 becomes 720x540. A portrait 540x960 becomes 540x405.
					Dimension dim = model.getPageSize();
					int pageWidth = (int) dim.getWidth();
					int pageHeight = (int) dim.getHeight();
					if (pageWidth >= pageHeight) {
						pageWidth = pageHeight * 4 / 3;
					} else {
						pageHeight = pageWidth * 3 / 4;
					}
					ISolidObject aPath = ShapeOperations.createPath(log.getLibrary(), EffectUtils.getPathData(effectIndex),
							pageWidth, pageHeight);
					if (effectIndex >= 17 && effectIndex <= 47) {
						aPath.setPathObjectInfo(1);
					} else {
						aPath.setPathObjectInfo(9);
					}
					if (undo != null) {
						undo.addPathObject(aPath);
					}

					// The path must be added to the object before its column number is read,
					// because that number becomes the effect's path index.
					oBject.addAnimationPath(aPath);

					effect.setPathIndex(aPath.getColumnNumber());
					mediator.attachPath(oBject, aPath, effect.getPathOption());
					path.add(oBject);
					path.add(aPath);
				}
				effect.setEffect(aType, effectIndex);
				// Types 0 and 2 with effect index 32 always get animate mode 2. The creation
				// branch below applies the same rule.
				if ((aType == 0 || aType == 2) && effectIndex == 32) {
					effect.setAnimateMode(2);
				}
				Object v1 = startCombo.getSelectedItem();
				int v2 = startCombo.indexOf(v1);
				// The start mode is set only when the combo's selected item is found in it.
				// Otherwise the effect keeps its start mode.
				if (v2 != -1) {
					effect.setStartMode(v2);
				}
				if (isAttributeEnable) {
					if (aType == 1) {
						// ato is non-zero only when the effect type changed. This records the
						// attribute value falling back to 0.
						if (ato != 0) {
							if (compound == null) {
								compound = new CompoundEdit();
							}

							AnimationEdit u = new AnimationEdit(effect, model);
							u.setValueChange(1, -1, ato, 0);
							compound.addEdit(u);

						}

						switch (stressState[effectIndex][0]) {
						case 0:
							v1 = attributeCombo.getSelectedItem();
							v2 = attributeCombo.indexOf(v1);

							if (effectIndex == 0) {
								effect.setSizeIndex(v2);
								float size = getSize(v2, effectIndex);
								effect.setSizeValue(size);
								effect.setDirection(selectState[1] - 4);

							} else if (effectIndex == 3 || effectIndex == 7) {
								effect.setSizeIndex(v2);
								float size = getSize(v2, effectIndex);
								effect.setSizeValue(size);
							} else if (effectIndex == 6) {
								// The three setters update the field value, which must be complete
								// before it is stored as the font style.
								setBold(fontStyle[0]);
								setItalic(fontStyle[1]);
								setUnline(fontStyle[2]);
								effect.setFontStyle(value);
							} else if (effectIndex == 8) {
								effect.setSizeIndex(v2);
								float size = getSize(v2, effectIndex);
								effect.setSizeValue(size);
								effect.setExtraDirection(selectState[1] - 4);

							}
							break;
						case 1:

							// Color indexes 0-7 are stored as indexes. Indexes 64-103 are resolved
							// to an RGB value at (colorIndex & 0x3f) + 256; for example, 70
							// resolves to 262. -1 takes the custom color, and only when colorCombo
							// exists. Any other index leaves the color unchanged.
							if (this.colorIndex >= 0 && this.colorIndex <= 7) {
								effect.setColorIndex(this.colorIndex);
							} else if (this.colorIndex >= 64 && this.colorIndex <= 64 + 39) {

								effect.setColorIndex(-1);
								effect.setColorRGB(((Color) FocusManager2.getColorValue(null, (this.colorIndex & 0x3f) + 256, null))
										.getRGB());
							} else if (this.colorIndex == -1) {
								effect.setColorIndex(-1);
								if (colorCombo != null) {
									effect.setColorRGB(colorCombo.getColor().getRGB());
								}
							}

							break;
						case 2:
							String changeFont = (String) (attributeCombo.getSelectedItem());

							effect.setFontName(changeFont);

							break;
						default:
							break;
						}
					} else {
						v1 = attributeCombo.getSelectedItem();
						v2 = attributeCombo.indexOf(v1);
						if (ato != v2) {
							if (compound == null) {
								compound = new CompoundEdit();
							}

							AnimationEdit u = new AnimationEdit(effect, model);
							u.setValueChange(1, -1, ato, v2);
							compound.addEdit(u);

						}
						effect.setAttributeValue(v2);
					}

				}
				if (isSpeedEnable) {
					v1 = speedCombo.getSelectedItem();
					v2 = speedCombo.indexOf(v1);
					if (aType == 1
							&& (effectIndex == 4 || effectIndex == 6 || effectIndex == 7 || effectIndex == 28 || effectIndex == 30)) {
						// When speedCount is 7 (5 in the other branch), combo positions map
						// straight to speed indexes. A longer list has a leading custom-duration
						// entry, so positions shift down by one. With speedCount 8, position 3
						// gives speed 2 and position 0 gives -1.
						int speed = speedCount == 7 ? v2 : v2 - 1;
						if (speed != effect.getSpeedIndex()) {
							if (compound == null) {
								compound = new CompoundEdit();
							}

							AnimationEdit u = new AnimationEdit(effect, model);
							u.setValueChange(3, -1, effect.getSpeedIndex(), speed);
							compound.addEdit(u);
							// Leaving a custom speed (-1) also records the old duration, so undo
							// can restore the explicit time.
							if (effect.getSpeedIndex() == -1) {
								AnimationEdit u1 = new AnimationEdit(effect, model);
								u1.setTimeChange(-1, -1, effect.getEndTime() - effect.getStartTime(), (float) 0.0);
								compound.addEdit(u1);
							}
						}
						effect.setSpeedIndex(speed);

						// a custom duration entry starts with the number of seconds
						if (speedCount > 7 && v2 == 0) {
							String name1 = (String) speedCombo.getSelectedItem();
							int end = name1.indexOf(" ");
							if (end != -1) {
								// For an entry such as "2.5 x", end is 3 and the effect ends 2.5
								// after its start. Text before the first space that is not a
								// number makes parseFloat throw.
								float time = Float.parseFloat(name1.substring(0, end));

								effect.setTime(effect.getStartTime(), effect.getStartTime() + time);
							}
						}
					} else {
						int speed = speedCount == 5 ? v2 : v2 - 1;
						if (speed != effect.getSpeedIndex()) {
							if (compound == null) {
								compound = new CompoundEdit();
							}

							AnimationEdit u = new AnimationEdit(effect, model);
							u.setValueChange(3, -1, effect.getSpeedIndex(), speed);
							compound.addEdit(u);
							if (effect.getSpeedIndex() == -1) {
								AnimationEdit u1 = new AnimationEdit(effect, model);
								u1.setTimeChange(-1, -1, effect.getEndTime() - effect.getStartTime(), (float) 0.0);
								compound.addEdit(u1);
							}
						}
						effect.setSpeedIndex(speed);
						// Same custom-duration rule as above: only a list longer than 5 has the
						// leading custom entry.
						if (speedCount > 5 && v2 == 0) {
							String name1 = (String) speedCombo.getSelectedItem();
							int end = name1.indexOf(" ");
							if (end != -1) {
								float time = Float.parseFloat(name1.substring(0, end));

								effect.setTime(effect.getStartTime(), effect.getStartTime() + time);
							}
						}
					}
				}

				if (obid > 0xffff) {
					setSpringList();
				}

				v.add(effect);
				if (effect != null) {
					undo.setNewAttributes((short[]) (effect.getAttributes().clone()));
				}

				// Each item's type edit goes into the compound after any value or time edits
				// created for that item.
				if (compound != null) {
					compound.addEdit(undo);
				}

			}
			resetList(item.getCount());
			refreshAnimationScheme(item, tmpItem[0]);
			if (compound == null) {
				model.fireUndoableEditUpdate(undo, "\u52a8\u753b\u8bbe\u7f6e");
			} else if (compound != null) {
				// The compound is ended before it is fired, so it takes no further edits.
				compound.end();

				model.fireUndoableEditUpdate(compound, "\u52a8\u753b\u8bbe\u7f6e");
			}

			// In modify mode the undo edit is fired whatever flag is. flag only controls the
			// refresh and repaint.
			if (flag) {
				mediator.refreshAnimations(model.getCurrentSlide(), v, false, false);
				mediator.repaintObjects(path);
			}
		} else {
			// The effect order is captured before anything is inserted, so undo can restore the
			// list as it was.
			AnimationEdit u = new AnimationEdit(animationList, model, 1);
			u.setOldOrder(animationList.getEffectList().getElementIds(), animationList.getEffectList().getIndexes());

			solidObject = mediator.getSelectedObjects();
			if (solidObject == null) {
				return;
			}
			// The first new effect gets start index 0. Every later paragraph or smart art part
			// gets index 1, and the combo stays on 1 afterwards.
			startCombo.setSelectedIndex(0);

			changeComboState(aType, effectIndex, name);

			animationList = model.getCurrentSlide().getAnimationListModel();
			AnimationEffect effect = null;
			for (int i = 0; i < solidObject.length; i++) {

				int[] ids = mediator.getSelectedParagraphs();
				if (ids != null) {
					if (solidObject != null) {
						if (!ImageIo.isObjectPlaceHolder(solidObject[i].getPlaceHolderType())) {
							int length = ids.length;
							int itemids[] = new int[length];
							for (int j = 0; j < length; j++) {
								itemids[j] = listVector.size();
								if (j > 0) {
									startCombo.setSelectedIndex(1);
								}
								String text = ErrorLogger.getParagraphText(solidObject[i], ids[j]);
								// Paragraphs are skipped when their text is null, a single
								// character in an object with content, or a lone carriage return.
								if (text == null
										|| (text.length() == 1 && solidObject[i].hasContent())) {
									continue;
								}
								if (text != null && text.equals("\r")) {
									continue;
								}
								effect = new AnimationEffect(log);
								effect.setParagraphIndex(ids[j]);
								createAnimationComp(solidObject[i], true, text, aType, effectIndex, effect, true);
								effect.setTextBuild(-1);
								effect.setEffect(aType, effectIndex);
								effect.setElementId(solidObject[i].getObjectID());
								effect.setDuration((float) 10);
								if (!((aType == 0 || aType == 2) && effectIndex == 32)) {
									setDefaultTextStyle(effect, aType, effectIndex);
								} else {
									effect.setAnimateMode(2);
								}
								v.add(effect);
							}

							// Adding effects to a text placeholder resets a build level above 1
							// back to 1.
							if (ImageIo.isTextPlaceHolder(solidObject[i].getPlaceHolderType())
									&& model.getCurrentSlide().getBuildLevel() > 1) {
								model.getCurrentSlide().setBuildLevel(1, -1);
							}
							list.insertItems(itemids, list.getInsertPosition());
						} else {
							int itemids[] = new int[1];
							itemids[0] = listVector.size();
							effect = new AnimationEffect(log);
							effect.setTextBuild(0);
							effect.setParagraphIndex(-1);
							effect.setEffect(aType, effectIndex);
							effect.setElementId(solidObject[i].getObjectID());
							effect.setDuration((float) 10);
							if (!((aType == 0 || aType == 2) && effectIndex == 32)) {
								setDefaultTextStyle(effect, aType, effectIndex);
							} else {
								effect.setTextBuild(0);
								effect.setParagraphIndex(-1);
								effect.setAnimateMode(2);
							}
							createAnimationComp(solidObject[i], false, null, aType, effectIndex, effect, true);
							list.insertItems(itemids, list.getInsertPosition());
							if (model.getCurrentSlide().getBuildLevel() > 1) {
								model.getCurrentSlide().setBuildLevel(1, -1);
							}
							v.add(effect);
						}
					}
				} else {
					ISolidObject object = solidObject[i];
					if (ImageIo.isObjectPlaceHolder(object.getPlaceHolderType())) {
						int itemids[] = new int[1];
						itemids[0] = listVector.size();
						effect = new AnimationEffect(log);
						effect.setTextBuild(0);
						effect.setParagraphIndex(-1);
						effect.setEffect(aType, effectIndex);
						effect.setElementId(object.getObjectID());
						effect.setDuration((float) 10);
						if (!((aType == 0 || aType == 2) && effectIndex == 32)) {
							setDefaultTextStyle(effect, aType, effectIndex);
						} else {
							effect.setTextBuild(0);
							effect.setParagraphIndex(-1);
							effect.setAnimateMode(2);
						}
						createAnimationComp(object, false, null, aType, effectIndex, effect, true);
						list.insertItems(itemids, list.getInsertPosition());
						if (model.getCurrentSlide().getBuildLevel() > 1) {
							model.getCurrentSlide().setBuildLevel(1, -1);
						}
						v.add(effect);
					} else if (ImageIo.isTextPlaceHolder(object.getPlaceHolderType())) {
						int itemids[] = new int[1];
						itemids[0] = listVector.size();
						// the placeholder shape itself, when it has a visible fill or line
						if (aType != 2 && !isOnlyWordsAnimation(aType, effectIndex, true)) {
							AttrStore shareAttLib = object.getShareAttLib();
							int fillAttRow = object.getFillAttRow();
							if (AttrReader.hasAttribute(shareAttLib, fillAttRow, object.getFillAttLib())
									|| AttrReader.hasAttribute(shareAttLib, fillAttRow, object.getLineOtherLib())
									|| aType == 1 && (effectIndex == 2 || effectIndex == 1)) {
								effect = new AnimationEffect(log);
								effect.setParagraphIndex(-1);
								createAnimationComp(object, false, null, aType, effectIndex, effect, true);
								effect.setTextBuild(-1);
								effect.setEffect(aType, effectIndex);
								effect.setElementId(object.getObjectID());
								effect.setDuration((float) 10);
								setDefaultTextStyle(effect, aType, effectIndex);
								v.add(effect);
							}
						}
						// one effect per paragraph
						int paraCount = ErrorLogger.getParagraphCount(object);
						// Type 1 with effect index 1 or 2 creates no paragraph effects, only the
						// shape effect above.
						if (aType != 1 || effectIndex != 1 && effectIndex != 2) {
							// The truncated clock value is shared by every paragraph effect of
							// this object as its group id.
							int stamp = (int) System.currentTimeMillis();
							for (int j = 0; j < paraCount; j++) {
								effect = new AnimationEffect(log);
								String objText = animationList.getObjectText(object);
								boolean blank = false;
								if (objText != null) {
									// blank is true only when the whole text is whitespace that
									// starts with a carriage return or line feed. A blank object
									// is passed to createAnimationComp with false.
									blank = objText.trim().length() == 0
											&& (objText.charAt(0) == '\r' || objText.charAt(0) == '\n');
								}
								String text = ErrorLogger.getParagraphText(object, j);
								if (text != null && (text.length() != 1 || !object.hasContent())) {
									effect.setParagraphGroupId(stamp);
									effect.setParagraphIndex(j);
									effect.setTextBuild(2);
									effect.setEffect(aType, effectIndex);
									effect.setElementId(object.getObjectID());
									effect.setDuration((float) 10);
									if (!((aType == 0 || aType == 2) && effectIndex == 32)) {
										setDefaultTextStyle(effect, aType, effectIndex);
									} else {
										effect.setAnimateMode(2);
									}
									createAnimationComp(object, !blank, ErrorLogger.getParagraphText(solidObject[i], j), aType,
											effectIndex, effect, true);
									// Paragraphs below level 1 get start mode 1.
									if (ErrorLogger.getParagraphLevel(object, j) > 1) {
										effect.setStartMode(1);
									}
									v.add(effect);
								}
							}
						}
						if (aType == 2 && !isOnlyWordsAnimation(aType, effectIndex, true)) {
							AttrStore shareAttLib = object.getShareAttLib();
							int fillAttRow = object.getFillAttRow();
							if (AttrReader.hasAttribute(shareAttLib, fillAttRow, object.getFillAttLib())
									|| AttrReader.hasAttribute(shareAttLib, fillAttRow, object.getLineOtherLib())
									|| aType == 1 && (effectIndex == 2 || effectIndex == 1)) {
								effect = new AnimationEffect(log);
								effect.setParagraphIndex(-1);
								createAnimationComp(object, false, null, aType, effectIndex, effect, true);
								effect.setTextBuild(-1);
								effect.setEffect(aType, effectIndex);
								effect.setElementId(object.getObjectID());
								effect.setDuration((float) 10);
								setDefaultTextStyle(effect, aType, effectIndex);
								v.add(effect);
							}
						}
						if (model.getCurrentSlide().getBuildLevel() > 1) {
							model.getCurrentSlide().setBuildLevel(1, -1);
						}
						list.insertItems(itemids, list.getInsertPosition());
					} else if (object.isSmartArt()) {
						boolean flagSmartart = false;
						// Smart art is split into one effect per part for type 1 with these
						// indexes, or when a direct child already owns an effect in the list.
						if (aType == 1 && (effectIndex == 1 || effectIndex == 2 || effectIndex == 9 || effectIndex == 12
								|| effectIndex == 15 || effectIndex == 19)) {
							flagSmartart = true;
						}
						// also split into parts when a child of the smart art already has an effect
						if (!flagSmartart) {
							if (item != null) {
								int size = item.getCount();
								for (int k = 0; k < size; k++) {
									int effectid = item.getEffect(k).getElementId();
									ISolidObject[] cs = object.getDirectChild();
									if (cs != null) {
										int length = cs.length;
										for (int p = 0; p < length; p++) {
											if (!flagSmartart) {
												flagSmartart = (cs[p].getObjectID() == effectid ? true
														: false);
											}
										}
									}
								}
							}
						}
						if (flagSmartart) {
							int smartart = 0;
							int tatalnum = 0;
							Vector vector = getSmartartAllObject(object);
							smartart = vector.size();
							tatalnum = smartart;
							int itemsids[] = new int[tatalnum];
							int objid[] = new int[tatalnum];
							AnimationEffect[] aeffect = new AnimationEffect[tatalnum];
							int stamp = (int) System.currentTimeMillis();
							for (int j = 0; j < tatalnum; j++) {
								itemsids[j] = listVector.size();
								if (j > 0) {
									startCombo.setSelectedIndex(1);
								}
								ISolidObject object2 = (ISolidObject) vector.get(j);
								effect = new AnimationEffect(log);
								effect.setGroupMode(1);
								effect.setGroupId(stamp);
								effect.setElementId(object2.getObjectID());
								effect.setTextBuild(0);
								effect.setParagraphIndex(-1);
								effect.setEffect(aType, effectIndex);
								effect.setDuration((float) 10);
								setDefaultTextStyle(effect, aType, effectIndex);
								createAnimationComp(object2, false, null, aType, effectIndex, effect, false);
								v.add(effect);
								objid[j] = object2.getObjectID();
								aeffect[j] = effect;
							}
							// All part effects are registered at once with matching object ids,
							// after each was built with false as the last argument to
							// createAnimationComp.
							item.putEffects(objid, aeffect);
							list.insertItems(itemsids, list.getInsertPosition());
						} else {
							int itemids[] = new int[1];
							itemids[0] = listVector.size();
							effect = new AnimationEffect(log);
							effect.setGroupMode(0);
							effect.setTextBuild(0);
							effect.setParagraphIndex(-1);
							effect.setEffect(aType, effectIndex);
							effect.setElementId(object.getObjectID());
							effect.setDuration((float) 10);
							setDefaultTextStyle(effect, aType, effectIndex);
							createAnimationComp(object, false, null, aType, effectIndex, effect, true);
							list.insertItems(itemids, list.getInsertPosition());
							v.add(effect);
						}
					} else if (!object.isPGFreeTable() && animationList.getObjectText(object) != null) {
						int itemids[] = new int[1];
						itemids[0] = listVector.size();
						effect = new AnimationEffect(log);
						effect.setTextBuild(0);
						effect.setParagraphIndex(-1);
						effect.setEffect(aType, effectIndex);
						effect.setElementId(object.getObjectID());
						effect.setDuration((float) 10);
						// Here index 32 forces animate mode 2 only when the object also has
						// content.
						if (!((aType == 0 || aType == 2) && effectIndex == 32
								&& object.hasContent())) {
							setDefaultTextStyle(effect, aType, effectIndex);
						} else {
							effect.setAnimateMode(2);
						}

						createAnimationComp(object, false, null, aType, effectIndex, effect, true);
						list.insertItems(itemids, list.getInsertPosition());
						v.add(effect);
					} else {
						int itemids[] = new int[1];
						itemids[0] = listVector.size();
						effect = new AnimationEffect(log);
						effect.setTextBuild(-1);
						effect.setParagraphIndex(-1);
						effect.setEffect(aType, effectIndex);
						effect.setElementId(object.getObjectID());
						effect.setDuration((float) 10);
						setDefaultTextStyle(effect, aType, effectIndex);
						createAnimationComp(object, false, null, aType, effectIndex, effect, true);
						list.insertItems(itemids, list.getInsertPosition());
						v.add(effect);
					}
				}
			}
			setList(flag);
			setPlayButtonState(item.getCount());

			delButton.setEnabled(listVector.size() > 0 ? true : false);
			setAnimationImage();

			// Path objects gathered in aniPath are added to the order edit. They are cleared only
			// when flag is set, so without flag they carry over to the next call.
			if (aniPath != null) {
				int size = aniPath.size();
				for (int i = 0; i < size; i++) {
					if (aniPath != null) {
						u.addPathObject((ISolidObject) aniPath.get(i));
					}
				}
				if (flag) {
					aniPath.clear();
					aniPath = null;
				}
			}

			// In creation mode the undo edit and the refresh happen only when flag is set. The new
			// order is captured after all insertions.
			if (flag) {
				u.setNewOrder(animationList.getEffectList().getElementIds(), animationList.getEffectList().getIndexes());
				model.fireUndoableEditUpdate(u, "\u52a8\u753b\u8bbe\u7f6e");
				mediator.refreshAnimations(model.getCurrentSlide(), v, true, false);
				mediator.repaintObjects(path);
			}
		}

		if (flag) {
			mediator.getModel().fireStateChangeEvent(
					ChangeEventFactory.create(mediator.getView(), solidObject, true));
		}
		if (mayAutoPlay() && flag) {
			// A newly created effect is previewed as a whole. Modified effects are played alone by
			// swapping the list's ids and indexes for theirs.
			if (bhdox) {
				animationPreview(aType, effectIndex);
			} else {
				// play only the changed effects, then restore the list order
				int ss = v.size();
				if (ss > 0) {
					int[] elementidsNew = new int[ss];
					int[] indexsNew = new int[ss];
					for (int i = 0; i < ss; i++) {
						AnimationEffect effect = (AnimationEffect) v.get(i);
						elementidsNew[i] = effect.getElementId();
						indexsNew[i] = effect.getIndex();
					}
					// This local list shadows the SelectionList field for the rest of the block.
					AnimationEffectList list = model.getCurrentSlide().getAnimationListModel().getEffectList();
					if (list != null) {
						int oidstemp[] = list.getElementIds();
						int inddtemp[] = list.getIndexes();
						list.setElementIds(elementidsNew);
						list.setIndexes(indexsNew);
						// The saved ids and indexes are put back as soon as play returns, so the
						// list keeps its full order.
						view.getPlayer().play(6);
						list.setElementIds(oidstemp);
						list.setIndexes(inddtemp);
					}
				}

			}
		}
	}
}
