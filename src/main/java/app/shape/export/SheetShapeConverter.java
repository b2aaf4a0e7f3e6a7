package app.shape.export;

import app.core.io.RandomWriter;
import app.editor.CellContent;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import emo.ss1.Workbook;
import app.sheet.cellvalue.ChartContent;
import app.dialog3.FileCopier;
import app.clip.image.ConvertedImage;
import app.util.TextAttrUtil;
import app.sheet.util.AttrReader;
import app.sheet.util.ColorUtil;
import app.sheet.util.SheetUtil;
import app.media.CloneableValue;
import app.media.MediaInserter;
import b.g.format.IntParser;
import app.control.form.view.MacroView;
import app.drawing.object.DragContext;
import app.draw.group.GroupObject;
import app.graphics.group.GroupShape;
import app.shape.impl.ShapeObject;
import app.drawing.ops.ShapeOps;
import shape.arc.ArcShape;
import app.shape.kind.ConnectorShape;
import app.drawing.shape.line.PolyShape;
import app.formula.names.table.FormulaNames;
import app.solid.image.CellStyle;
import app.editor.FormulaValue;
import app.solid.image.IntList;
import app.solid.image.SolidPictureContent;
import app.solid.image.Palette;
import app.ooxml.shape.DiagramReader;
import app.shape.ole.OleStorage;
import app.export.stream.BitFieldUtil;
import app.slide.item.style.ImageFrame;
import app.slide.item.style.SlideEffectItem;
import app.slide.item.style.SlideFillItem;
import app.slide.item.style.SlideLineItem;
import app.slide.item.style.SlideNoteItem;
import app.slide.item.style.SlideStyleItem;
import app.slide.item.style.SlideTextItem;
import app.style2.StyleCodec;
import app.dragdrop.EmbeddedContent;
import app.table.selection.BorderedComponent;
import app.table.selection.DocumentModel;

import emo.commonkit.font.FontMapper;
import emo.commonkit.image.ImageCodec;
import emo.commonkit.image.ImageUtils;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.doors.ShapeDataStore;
import app.editor.StyleTable;
import emo.eiobeans.EIOScrollBar;
import emo.eiobeans.EIOSpinButton;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.Cell2;
import app.system.AppSystem;
import app.system.ErrorLog;
import emo.system.link.ClipItem;
import emo.system.link.util.LinkUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class SheetShapeConverter {

	public HashMap flaggedIds;

	public HashMap groupStates;

	public HashMap shapeParams;

	public HashMap morphParams;

	public HashMap connectorParams;

	public HashMap morphPoints;

	public HashMap sheetObjects;

	public HashMap hiddenRowRanges;

	public HashMap hiddenColumnRanges;

	private int[] rowHeights;

	private byte[] rowHidden;

	private int[] columnWidths;

	private byte[] columnHidden;

	private int defaultRowHeight;

	private int defaultColumnWidth;

	private int rowCount;

	private int columnCount;

	public static void logException(Exception e) {
		ErrorLog.record("FC_Exception", e);
	}

	public static boolean isExistingFile(String path) {

		if (path != null && path.length() > 0) {
			File f = new File(path);
			if (f.exists() && f.isFile()) {
				return true;
			}
			return false;
		}

		return false;
	}

	public static boolean isClipObject(ISolidObject object) {
		return LinkUtil.isClipObject(object);
	}

	public static void clearFcReadFlags(ChangeLog store) {
		if (store != null) {
			Object obj;

			int val = store.getCount(49);
			for (int i = 0; i < val; i++) {
				obj = store.getObject(49, i);
				if (obj != null && obj instanceof ISolidObject) {
					((ISolidObject) obj).setFCReadFlag(false);
				}
			}

			val = store.getCount(65);
			for (int i = 0; i < val; i++) {
				obj = store.getObject(65, i);
				if (obj != null && obj instanceof ShapeObject) {
					((ShapeObject) obj).setFCReadFlag(false);
				}
			}
		}
	}

	public static String getObjectText(ISolidObject object) {
		if (object == null) {
			return null;
		}

		ChangeLog store = object.getCellObjectSheet();
		return FileCopier.copyObjects(store.getBook(), store.getIndex(), new ISolidObject[] { object });
	}

	public static ISolidObject loadClipObject(String text, ChangeLog store, int type, DocumentModel eio) {
		if (store == null) {
			return null;
		}

		ShapeObject result = null;

		ClipItem clip = FileCopier.findClipItem(store.getBook().getBinder(), text);
		if (clip != null) {
			AppDocument doc = clip.getDataBinder();
			int[][][] entries = (int[][][]) doc.getClipData();

			int len = entries.length;
			int[][] start = null;
			int count = 0;
			for (int i = 0; i < len; i++) {
				start = entries[i];
				int l = start.length;
				for (int j = 0; j < l; j++) {
					if ((start[j][1] & 0x1B0000) == 0x1B0000) {
						count++;
					}
				}
			}

			if (count == 0) {
				return null;
			}

			ShapeObject[] objects = new ShapeObject[count];
			ChangeLog sheet = null;
			int index = 0;

			for (int i = 0; i < len; i++) {
				start = entries[i];
				int l = start.length;
				int[] entry = null;

				for (int j = 0; j < l; j++) {
					entry = start[j];
					if ((entry[1] & 0x1B0000) == 0x1B0000) {
						sheet = doc.getSheetLog(entry[2]);

						switch (entry[0]) {
						case 0:
							objects[index] = (ShapeObject) sheet.getEntry(entry[3], entry[4]);
							break;

						case 1:
							objects[index] = (ShapeObject) sheet.getObject(entry[3], entry[4]);
							break;

						default:
							objects[index] = null;
							break;
						}

						index++;
					}
				}
			}

			result = (ShapeObject) objects[0].clone(objects[0].getCellObjectSheet(), store, 0, false);
			if (result.isComposite()) {
				DocumentModel docModel = null;
				SolidContentInterface sci = null;
				int index2 = 0;
				BorderedComponent[] nodes = null;

				ISolidObject[] objs = result.getObjects();

				int l = objs.length;

				for (int i = 0; i < l; i++) {
					sci = objs[i].getDataByPointer();

					if (sci != null && sci instanceof EmbeddedContent) {
						if (nodes == null) {
							nodes = (BorderedComponent[]) clip.getTextObjectNodes();
						}

						EmbeddedContent dc = (EmbeddedContent) sci;
						dc.setMode(type);

						dc.setState((byte) -1);

						if (type == 0x000D) {
							docModel = eio;
						} else {
							docModel = (DocumentModel) dc.getOwner().getDocument();
						}

						docModel.setLoading(true);
						docModel.insertNode(nodes[index2++], (int) dc.getPosition());
						docModel.setLoading(false);
					}
				}
			}

			result.setSelected(null, false);
			return result;
		}

		return result;
	}

	public static int getObjectCategory(ISolidObject object) {
		if (object == null) {
			return -1;
		}

		int type = object.getObjectType();
		int subtype = object.getShapeType();

		if (type == 27) {
			return 1;
		}

		if (type == 15) {
			return 2;
		}

		if (type == 8) {
			return 6;
		}

		if (type > 10000) {
			return 7;
		}

		if (type == 1) {
			if (subtype == 502 || subtype == 503) {
				return 3;
			}

			if (subtype == 500) {
				return 4;
			}

			if (subtype == 501) {
				return 5;
			}
		}

		return -1;
	}

	public static ISolidObject createShape(ChangeLog store, Sheet sheet, StyleTable styleTable, ExtendedAttribute cell, int row, int col,
			Object value, int type, boolean asPicture) {
		ShapeObject shape = null;

		if (type == 0x1A0000) {
			int degree = cell.getExtAttrValue(16256);
			String imageFile = null;

			if (degree != Integer.MAX_VALUE && degree != 0) {
				imageFile = ImageUtils.rotateImageEncoded(((SolidPictureContent) value).getImage(), degree - 1);
			}

			SolidPictureContent picture;
			if (imageFile == null) {
				picture = (SolidPictureContent) ((SolidPictureContent) value).clone(store, -1, store, -1, 0);
			} else {
				picture = new SolidPictureContent(store.getBook().getBinder().getSystem(), imageFile);
			}

			shape = new ShapeObject(store, picture, 75, null, null);
		}

		else if (type == 0x10000) {
			shape = new ShapeObject(store, (ChartContent) value, 201, null, null);
		}

		else if (type == 0x1A3000 || type == 0x1A3100) {
			CloneableValue mt = (CloneableValue) ((CloneableValue) value).clone();

			byte mediaType = MediaInserter.detectMediaType(MediaInserter.getFileName(mt.getPath()));
			int resource = mediaType == 1 ? 460 : mediaType == 3 ? 716 : 84;

			String imageFile = BitFieldUtil.createTempFile(".png");

			if (TextRecordWriter.exportIcon(resource, imageFile)) {
				mt.setImagePath(imageFile);
			}

			if (mediaType == 3) {
				mediaType = 1;
			}

			mt.setMediaType(mediaType);

			shape = new ShapeObject(store, mt, 75, null, null);
		}

		else if (type == 0x2F0000) {
			int kind = ((FormulaValue) value).getKind();
			String imageFile = BitFieldUtil.createTempFile(".png");

			boolean createImage = false;

			if (kind == 1) {
				createImage = TextRecordWriter.exportIcon(471, imageFile);
			} else if (kind == 2) {
				createImage = TextRecordWriter.exportIcon(462, imageFile);
			}

			if (asPicture) {
				SolidPictureContent spc = new SolidPictureContent();
				spc.setSheet(store);

				if (createImage) {
					spc.setImagePath(imageFile);
				}

				shape = new ShapeObject(store, spc, 75, null, null);
			} else {
				ConvertedImage cimage = new ConvertedImage();
				if (createImage) {
					cimage.setImagePath(imageFile);
				}

				cimage.setSheet(store);
				cimage.setImageType(1);

				shape = new ShapeObject(store, cimage, 75, null, null);
			}
		}

		else if (type == 1) {
			MacroComponent macro = (MacroComponent) ((MacroComponent) value).clone();
			macro.setSheet(sheet);

			macro.setComponentState(false);

			Rectangle rect = new Rectangle(macro.getWidth(), macro.getHeight());
			if (rect.width > 3000) {
				rect.width = 1024;
			}

			if (rect.height > 3000) {
				rect.height = 768;
			}

			if (rect.width <= 0) {
				rect.width = 1;
			}

			if (rect.height <= 0) {
				rect.height = 1;
			}

			BufferedImage image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = (Graphics2D) image.getGraphics();
			graphics.setClip(0, 0, rect.width, rect.height);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Component component = macro.getTableCellRendererComponent(null, sheet, value, null, row, col, -1, 0, 0, rect.width, rect.height,
					-1);
			graphics.clipRect(0, 0, rect.width, rect.height);
			component.setSize(rect.width, rect.height);
			component.paint(graphics);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

			String path = BitFieldUtil.createTempFile(".png");
			ImageCodec.write(image, path);
			SolidPictureContent picture = new SolidPictureContent();
			picture.setImagePath(path);
			picture.setSheet(store);

			shape = new ShapeObject(store, picture, 75, null, null);
		}

		if (shape != null) {
			shape.setLineOtherLib(AttrReader.copyAttrLib(store.getBook().getAttrStore(), shape.getFillAttRow(), shape.getLineOtherLib(),
					false));

			shape.setFillAttLib(AttrReader.copyAttrLib(shape.getShareAttLib(), shape.getFillAttRow(), shape.getFillAttLib(),
					false));

			shape.setLockRatio(0);

			if (shape.isVerticalFlip()) {
				shape.setVerticalFlip(false);
			}

			if (((DoorsObject) cell).getDoorsObjectType() == 2822400) {
				int link = cell.getExtAttrValue(32715);
				if (link != Integer.MAX_VALUE && store.findObject(30, link) != null) {
					shape.setHyperLinkPointer(link);
				}
			}

			int startRow = row;
			int endRow = row + 1;
			int startCol = col;
			int endCol = col + 1;

			CellStyle style = (CellStyle) styleTable.get(cell.getAttrIndex());

			float width = sheet.getColumnWidth(col, true);
			float height = sheet.getRowHeight(row, true);

			boolean merged = false;

			if (style != null) {
				merged = style.mergeCell != 0;

				if (merged) {
					Vector vector = sheet.getMergedRanges();
					int count = 0;
					if (vector != null) {
						count = vector.size();
					}

					for (int i = 0; i < count; i++) {
						CellRange range = (CellRange) vector.elementAt(i);
						if (range.getStartRow() == row && range.getStartColumn() == col) {
							endRow = range.getEndRow() + 1;
							endCol = range.getEndColumn() + 1;
							width = 0;
							height = 0;

							for (int j = row; j < endRow; j++) {
								height += sheet.getRowHeight(j, true);
							}

							for (int j = col; j < endCol; j++) {
								width += sheet.getColumnWidth(j, true);
							}

							break;
						}
					}
				}
			}

			float startHor = -1f;
			float startVer = -1f;
			float endHor = -1f;
			float endVer = -1f;

			// an icon of fixed size is placed in the cell
			boolean isIcon = false;
			boolean isCell = false;

			if (type != 0x2F0000 && type != 0x1A3000 && type != 0x1A3100) {
				if (type == 0x1A0000 || type == 0x10000) {
					CellContent sp = null;

					if (type == 0x10000) {
						sp = (CellContent) value;
					}

					if (sp == null && ((DoorsObject) cell).getDoorsObjectType() == 2822400) {
						ExtendedAttribute attr = sheet.getCellAttribute(row, col);
						if (attr instanceof CellContent) {
							sp = (CellContent) attr;
						}
					}

					if (sp != null) {
						if (sp.isPictureShown()) {
							if (!sp.isFillCell()) {
								isCell = true;

								float scaleX = sp.getScaleX();
								float scaleY = sp.getScaleY();

								if (sp.isUniformScale()) {
									scaleX = scaleY = sp.getScale();
								}

								int hAlign = sp.getHorizontalAlign();
								int vAlign = sp.getVerticalAlign();
								float hMargin = sp.getHorizontalMargin();
								float vMargin = sp.getVerticalMargin();

								float picWidth = sp.getImageWidth();
								float picHeight = sp.getImageHeight();

								if (hAlign == 0) {
									startHor = hMargin;
								} else if (hAlign == 1) {
									startHor = hMargin;
									if (width > picWidth * scaleX + hMargin) {
										startHor = (width - picWidth * scaleX) / 2 - hMargin;
									}
								} else if (hAlign == 2) {
									startHor = 0;
									if (width > picWidth * scaleX + hMargin) {
										startHor = width - (picWidth * scaleX + hMargin);
									}
								}

								if (width > picWidth * scaleX + hMargin) {
									endHor = startHor + picWidth * scaleX;
								}

								if (vAlign == 0) {
									startVer = vMargin;
								} else if (vAlign == 1) {
									startVer = vMargin;
									if (height > picHeight * scaleY + vMargin) {
										startVer = (height - picHeight * scaleY) / 2 - vMargin;
									}
								} else if (vAlign == 2) {
									startVer = 0;
									if (height > picHeight * scaleY + vMargin) {
										startVer = height - (picHeight * scaleY + vMargin);
									}
								}

								if (height > picHeight * scaleY + vMargin) {
									endVer = startVer + picHeight * scaleY;
								}
							}
						} else {
							isIcon = true;
						}
					}
				}
			} else {
				isIcon = true;
			}

			if (isIcon) {
				float iconWidth = 19;
				float iconHeight = 19;

				startHor = 0;

				if (width > iconWidth) {
					endHor = iconWidth;
				} else {
					endHor = 0;
				}

				if (height > iconHeight) {
					startVer = (height - iconHeight) / 2;
					endVer = startVer + iconHeight;
				} else {
					startVer = 0;
					endVer = 0;
				}

				isCell = true;
			}

			float newWidth = endHor - startHor;
			float newHeight = endVer - startVer;
			shape.setSize(newWidth > 0 ? newWidth : width, newHeight > 0 ? newHeight : height);

			if (isCell) {
				if (endHor > 0) {
					if (merged) {
						float pt = endHor;
						for (int i = startCol; i <= endCol; i++) {
							float size = sheet.getColumnWidth(i, true);

							if (pt <= size) {
								endHor = pt;
								endCol = i;
								break;
							}

							pt -= size;

							if (pt < 0) {
								break;
							}
						}
					} else {
						endCol = endCol - 1;
					}
				} else {
					endHor = 0;
				}

				if (startHor > 0) {
					if (merged) {
						float pt = startHor;
						for (int i = startCol; i <= endCol; i++) {
							float size = sheet.getColumnWidth(i, true);

							if (pt <= size) {
								startHor = pt;
								startCol = i;
								break;
							}

							pt -= size;

							if (pt < 0) {
								break;
							}
						}
					}
				} else {
					startHor = 0;
				}

				if (endVer > 0) {
					if (merged) {
						float pt = endVer;
						for (int i = startRow; i <= endRow; i++) {
							float size = sheet.getRowHeight(i, true);

							if (pt <= size) {
								endVer = pt;
								endRow = i;
								break;
							}

							pt -= size;

							if (pt < 0) {
								break;
							}
						}
					} else {
						endRow = endRow - 1;
					}
				} else {
					endVer = 0;
				}

				if (startVer > 0) {
					if (merged) {
						float pt = startVer;
						for (int i = startRow; i <= endRow; i++) {
							float size = sheet.getRowHeight(i, true);

							if (pt <= size) {
								startVer = pt;
								startRow = i;
								break;
							}

							pt -= size;

							if (pt < 0) {
								break;
							}
						}
					}
				} else {
					startVer = 0;
				}
			}

			if (endRow >= 1048576) {
				endRow = 1048575;
				endVer = sheet.getRowHeight(endRow, true);
			}

			if (endCol >= 16384) {
				endCol = 16383;
				endHor = sheet.getColumnWidth(endCol, true);
			}

			shape.setStartRow(startRow);
			shape.setStartCellHorScale(startHor >= 0 ? startHor : 0);
			shape.setStartColumn(startCol);
			shape.setStartCellVerScale(startVer >= 0 ? startVer : 0);
			shape.setEndRow(endRow);
			shape.setEndCellHorScale(endHor >= 0 ? endHor : 0);
			shape.setEndColumn(endCol);
			shape.setEndCellVerScale(endVer >= 0 ? endVer : 0);
		}

		return shape;
	}

	public static float[] computeCorners(float r1, float r2, float r3, float r4) {
		float[] result = new float[4];

		result[0] = (r1 + r3 + r2 - r4) / 2;
		result[1] = (r1 + r2 + r4 - r3) / 2;
		result[2] = (r1 + r3 + r4 - r2) / 2;
		result[3] = (r3 + r2 + r4 - r1) / 2;

		return result;
	}

	public static void updateObjectsLayout(ISolidObject[] objects, boolean isImage) {
		if (objects == null) {
			return;
		}

		int len = objects.length;
		for (int i = 0; i < len; i++) {
			if (objects[i] != null) {
				updateObjectLayout(objects[i], isImage);
			}
		}
	}

	public static void updateObjectLayout(ISolidObject object, boolean isImage) {
		if (object == null) {
			return;
		}

		int type = object.getObjectType();

		if (type == 22 || type == 21) {
			ShapeOps.updateLayout(object, isImage);
		}
	}

	public static String readOleProgId(AppSystem app, String filePath, String defaultName) {
		OleStorage storage = null;
		RandomWriter reader = null;
		String progId = defaultName;

		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return progId;
			}

			storage = new OleStorage();
			storage.open(app, file, false);

			reader = storage.openStream("\u0001CompObj", false);
			int size = reader.size();

			if (reader == null) {
				return progId;
			}

			if (size <= 28) {
				return progId;
			}

			reader.seek(28);
			size -= 28;

			int len = reader.readInt();

			if (size <= len || len <= 0) {
				return progId;
			}

			reader.skip(len);
			size -= len + 4;
			len = reader.readInt();

			if (size > len && len > 0) {
				reader.skip(len);
				size -= len + 4;
			} else {
				if (len != -2) {
					return progId;
				}
				reader.skip(4);
				size -= len + 8;
			}

			len = reader.readInt();

			if (size > len && len > 0) {
				return reader.readString(len - 1, 0);
			}

			return progId;
		}

		catch (Exception e) {
			return progId;
		}
		finally {
			if (reader != null) {
				reader.close();
			}
			if (storage != null) {
				storage.close();
			}
		}
	}

	public static boolean hasSpecialShape(ISolidObject object) {
		if (object == null) {
			return false;
		}

		return isSpecialShapeType(object.getShapeType());
	}

	public static boolean isSpecialShapeType(int type) {
		if (type != 19 && type != 85 && type != 86 && type != 87 && type != 88 && type != 185 && type != 186) {
			return false;
		}

		return true;
	}

	public static void extendMorphData(ISolidObject object) {
		if (object == null) {
			return;
		}

		short[] shortArray = extendShortArray(object, 5);

		shortArray = insertShortFlag(shortArray, 16294, true);
		shortArray = insertShortFlag(shortArray, 16248, true);
		shortArray = insertShortFlag(shortArray, 16105, true);
		shortArray = insertShortFlag(shortArray, 16104, true);
		shortArray = insertShortFlag(shortArray, 16245, true);

		setShortData((ShapeObject) object, shortArray);
	}

	public static short[] extendShortArray(ISolidObject object, int size) {
		short[] oldArray = ((ShapeObject) object).getShortData();
		int allSize = size * 3;

		short[] newArray = null;

		if (oldArray == null) {
			newArray = new short[allSize];
		} else {
			int len = oldArray.length;
			newArray = new short[oldArray.length + allSize];

			System.arraycopy(oldArray, 0, newArray, 0, len);
		}

		return newArray;
	}

	public static void setShortData(ISolidObject object, short[] array) {
		((ShapeDataStore) object).setShortData(array);
	}

	public static short[] insertShortFlag(short[] array, int attr, boolean flag) {
		return CellOps.setAttr(array, attr, flag ? 1 : 0, false, false);
	}

	public static short[] insertShortValue(short[] array, int attr, int v) {
		return CellOps.setAttr(array, attr, v, false, false);
	}

	public static short[] insertShortFloat(short[] array, int attr, float v) {
		return CellOps.setFloatAttr(array, attr, v, false, false);
	}

	public static void applyShapeMorph(ISolidObject object, int[] shapes, int zw, int zh) {
		float xs = object.getX();
		float ys = object.getY();

		ArcShape shape = (ArcShape) object.getShapeByPointer();

		float width = object.getWidth();
		float height = object.getHeight();

		float width1 = zw == 0 ? width : 21600.0F * width / zw;
		float height1 = zh == 0 ? height : 21600.0F * height / zh;

		shape.setArcBounds(2 * width1, 2 * height1, Math.round(shapes[8] * width1 / 21600.0F + xs),
				Math.round(shapes[9] * height1 / 21600.0F + ys));

		if (shapes[4] < 0 && shapes[4] > -21600) {
			shapes[4] = -shapes[4];
		} else if (shapes[4] < -21600) {
			shapes[4] = 65536 + shapes[4];
		}

		if (shapes[5] < 0 && shapes[5] > -21600) {
			shapes[5] = -shapes[5];
		} else if (shapes[5] < -21600) {
			shapes[5] = 65536 + shapes[5];
		}

		if (shapes[6] < 0 && shapes[6] > -21600) {
			shapes[6] = -shapes[6];
		} else if (shapes[6] < -21600) {
			shapes[6] = 65536 + shapes[6];
		}

		if (shapes[7] < 0 && shapes[7] > -21600) {
			shapes[7] = -shapes[7];
		} else if (shapes[7] < -21600) {
			shapes[7] = 65536 + shapes[7];
		}

		float x1 = shapes[4] * width1 / 21600.0F + xs;
		float y1 = shapes[5] * height1 / 21600.0F + ys;
		float x2 = shapes[6] * width1 / 21600.0F + xs;
		float y2 = shapes[7] * height1 / 21600.0F + ys;

		shape.setMorphPoint(new Point2D.Float(Math.round(x1), Math.round(y1)), 0);
		shape.setMorphPoint(new Point2D.Float(Math.round(x2), Math.round(y2)), 1);
	}

	private int getColumnSize(int col, boolean includeHidden) {
		if (col < columnCount && col >= 0) {
			if (!includeHidden && columnHidden[col] == 1) {
				return 0;
			}
			return columnWidths[col];
		}

		return defaultColumnWidth;
	}

	private int getRowSize(int row, boolean includeHidden) {
		if (row < rowCount && row >= 0) {
			if (!includeHidden && rowHidden[row] == 1) {
				return 0;
			}
			return rowHeights[row];
		}

		return defaultRowHeight;
	}

	private int sumColumnSizes(int start, int end) {
		int result = 0;

		for (int i = start; i <= end; i++) {
			result += i < columnCount ? columnWidths[i] : defaultColumnWidth;
		}

		return result;
	}

	private int sumRowSizes(int start, int end) {
		int result = 0;

		for (int i = start; i <= end; i++) {
			result += i < rowCount ? rowHeights[i] : defaultRowHeight;
		}

		return result;
	}

	public void applySheetLayout(int[] ids, Sheet sheet) {
		int saveType = sheet.getWorkbookInfo().getSaveType();
		if (saveType == 25) {
			if (sheet.getWorkbookInfo().isLayoutDisabled()) {
				return;
			}

			saveType = 5;
		}

		rowCount = sheet.getRowCount();
		if (rowCount > 65535) {
			rowCount = 65536;
		}

		columnCount = sheet.getColumnCount();
		if (columnCount > 255) {
			columnCount = 256;
		}

		rowHeights = new int[rowCount];
		rowHidden = new byte[rowCount];
		columnWidths = new int[columnCount];
		columnHidden = new byte[columnCount];

		for (int i = rowCount - 1; i >= 0; i--) {
			rowHeights[i] = sheet.getRowHeight(i, true);
			if (sheet.isRowHidden(i)) {
				rowHidden[i] = 1;
			}
		}

		for (int i = columnCount - 1; i >= 0; i--) {
			columnWidths[i] = sheet.getColumnWidth(i, true);
			if (sheet.isColumnHidden(i)) {
				columnHidden[i] = 1;
			}
		}

		defaultRowHeight = sheet.getDefaultRowHeight();
		defaultColumnWidth = sheet.getDefaultColumnWidth();

		if (saveType == 24 && sheetObjects != null) {
			Vector objects = (Vector) sheetObjects.get(sheet);

			if (objects != null) {
				ISolidObject object = null;
				int size = objects.size();
				for (int i = 0; i < size; i++) {
					object = (ISolidObject) objects.elementAt(i);
					layoutObject(object, sheet, saveType);

					if (object.getObjectType() == 3) {
						layoutGroupChildren(sheet.getObjectStore(), (ChartContent) object.getDataByPointer(), object.getWidth(), object.getHeight());
					}
				}
			}
		} else {
			ISolidObject object = null;
			int len = ids.length;
			for (int i = 0; i < len; i++) {
				object = (ShapeObject) sheet.getObjectStore().getObject(49, ids[i]);

				if (object != null && object.getParentObject() == null) {
					layoutObject(object, sheet, saveType);

					int type = object.getObjectType();
					if (type == 3) {
						layoutGroupChildren(sheet.getObjectStore(), (ChartContent) object.getDataByPointer(), object.getWidth(), object.getHeight());
					} else if (type == 22 || type == 21) {
						ISolidObject[] objs = ((GroupObject) object).getObjects();
						int l = objs.length;
						for (int j = 0; j < l; j++) {
							if (objs[j].getObjectType() == 3) {
								layoutGroupChildren(sheet.getObjectStore(), (ChartContent) objs[j].getDataByPointer(),
										objs[j].getWidth(), objs[j].getHeight());
							}
						}
					}
				}
			}
		}

		clearFcReadFlags(sheet.getObjectStore());

		Object hasControl = sheet.getObjectStore().findObject(201, 19);
		if (saveType == 5 && hasControl != null && (Boolean) hasControl) {
			((MacroView) sheet.getMacroView()).refreshControls();
		}
	}

	private float[] rotateBounds(Sheet sheet, float x1, float y1, float rotate, float oldWidth, float oldHeight, boolean first, boolean hidden) {
		float[] tmpValues = new float[4];

		if (isVerticalRotation(rotate)) {
			if (first) {
				x1 = x1 + oldWidth / 2 - oldHeight / 2;
				y1 = y1 + oldHeight / 2 - oldWidth / 2;
			} else {
				x1 = x1 - oldWidth / 2 + oldHeight / 2;
				y1 = y1 - oldHeight / 2 + oldWidth / 2;
			}
		}

		return SheetUtil.locateCell(sheet, x1, y1, 0, oldWidth, oldHeight, first);
	}

	public static final boolean isVerticalRotation(float rotate) {
		if (rotate < 0) {
			rotate += 360;
		}

		rotate %= 360;

		if (rotate >= 45 && rotate < 135 || rotate >= 225 && rotate < 315) {
			return true;
		}

		return false;
	}

	public void layoutObject(ISolidObject object, Sheet sheet, int saveType) {
		GroupState gs = null;

		if (saveType != 13 && object.isComposite() && !DiagramReader.isDiagram(object)) {
			if (groupStates == null) {
				return;
			}

			gs = (GroupState) groupStates.get(object.getObjectID());
			if (gs == null) {
				return;
			}
		}

		int endRow = 0;
		int endColumn = 0;

		float startX = 0;
		float endX = 0;
		float startY = 0;
		float endY = 0;
		float s2H = 0;
		float s2V = 0;
		float width = 0;
		float height = 0;
		float x1 = 0;
		float y1 = 0;
		float x2 = 0;
		float y2 = 0;

		boolean hidden = saveType == 9 && object.getHide() == 3;
		boolean includeHidden = false;

		int startRow;
		int startColumn;
		float s1H;
		float s1V;

		if (saveType != 13 && object.isComposite() && !DiagramReader.isDiagram(object)) {
			startRow = gs.startRow;
			startColumn = gs.startColumn;
			s1H = gs.startHorScale;
			s1V = gs.startVerScale;
			s2H = gs.endHorScale;
			s2V = gs.endVerScale;

			if (saveType != 5 && saveType != 27 && saveType != 24 && !hidden) {
				if (saveType == 9) {
					width = s2H - s1H;
					height = s2V - s1V;
					endRow = startRow;
					endColumn = startColumn;

					float offsetX = 0;
					float offsetY = 0;

					for (int i = 0; i < startColumn; i++) {
						offsetX += getColumnSize(i, includeHidden);
					}

					for (int i = 0; i < startRow; i++) {
						offsetY += getRowSize(i, includeHidden);
					}

					x1 = s1H + offsetX;
					y1 = s1V + offsetY;
					x2 = s2H + offsetX;
					y2 = s2V + offsetY;
				}
			} else {
				endRow = gs.endRow;
				endColumn = gs.endColumn;
			}
		} else {
			startRow = object.getStartRow();
			startColumn = object.getStartColumn();
			s1H = object.getStartCellHorScale();
			s1V = object.getStartCellVerScale();

			if (saveType != 5 && saveType != 27 && saveType != 24 && !hidden
					|| flaggedIds != null && (flaggedIds == null || flaggedIds.get(object.getObjectID()) != null)) {
				if (saveType == 9 && object.getShapeType() == 20) {
					endRow = object.getEndRow();
					endColumn = object.getEndColumn();
					s2H = object.getEndCellHorScale();
					s2V = object.getEndCellVerScale();

					float offsetX = 0;
					float offsetY = 0;

					for (int i = 0; i < startColumn; i++) {
						offsetX += getColumnSize(i, includeHidden);
					}

					for (int i = 0; i < startRow; i++) {
						offsetY += getRowSize(i, includeHidden);
					}

					x1 = s1H + offsetX;
					y1 = s1V + offsetY;

					float endOffsetX = 0;
					float endOffsetY = 0;

					for (int i = 0; i < endColumn; i++) {
						endOffsetX += getColumnSize(i, includeHidden);
					}

					for (int i = 0; i < endRow; i++) {
						endOffsetY += getRowSize(i, includeHidden);
					}

					x2 = s2H + endOffsetX;
					y2 = s2V + endOffsetY;

					width = Math.abs(x2 - x1);
					height = Math.abs(y2 - y1);
				} else if (saveType == 30 || saveType == 9 || saveType == 13
						|| flaggedIds != null && flaggedIds.get(object.getObjectID()) != null) {
					if (object.getShapeType() == 19) {
						int[] shapes = (int[]) shapeParams.get(object.getObjectID());

						width = shapes[14] / 1000.0f;
						height = shapes[15] / 1000.0f;
					} else {
						width = object.getWidth();
						height = object.getHeight();
					}

					endRow = startRow;
					endColumn = startColumn;
					s2H = s1H + width;
					s2V = s1V + height;

					float offsetX = 0;
					float offsetY = 0;

					for (int i = 0; i < startColumn; i++) {
						offsetX += getColumnSize(i, includeHidden);
					}

					for (int i = 0; i < startRow; i++) {
						offsetY += getRowSize(i, includeHidden);
					}

					x1 = s1H + offsetX;
					y1 = s1V + offsetY;
					x2 = s2H + offsetX;
					y2 = s2V + offsetY;

					float rotate = object.getRotateAngle();
					if (saveType == 27 && (rotate >= 45 && rotate < 135 || rotate >= 225 && rotate < 315)
							&& object.getEndColumn() == -100 && object.getEndRow() == -100) {
						float[] bounds = rotateBounds(sheet, x1, y1, 360 - rotate, width, height, true, includeHidden);

						startRow = (int) bounds[0];
						startColumn = (int) bounds[1];

						s1V = bounds[2];
						s1H = bounds[3];

						float tmpWidth = width;
						width = height;
						height = tmpWidth;
						endRow = startRow;
						endColumn = startColumn;
						s2H = s1H + width;
						s2V = s1V + height;

						float rotatedOffsetX = 0;
						float rotatedOffsetY = 0;

						for (int i = 0; i < startColumn; i++) {
							rotatedOffsetX += getColumnSize(i, includeHidden);
						}

						for (int i = 0; i < startRow; i++) {
							rotatedOffsetY += getRowSize(i, includeHidden);
						}

						x1 = s1H + rotatedOffsetX;
						y1 = s1V + rotatedOffsetY;
						x2 = s2H + rotatedOffsetX;
						y2 = s2V + rotatedOffsetY;
					}
				}
			} else if (saveType == 24 && object.getObjectType() == 10) {
				saveType = 13;
				width = object.getWidth();
				height = object.getHeight();
				endRow = startRow;
				endColumn = startColumn;
				s2H = s1H + width;
				s2V = s1V + height;

				float offsetX = 0;
				float offsetY = 0;

				for (int i = 0; i < startColumn; i++) {
					offsetX += getColumnSize(i, includeHidden);
				}

				for (int i = 0; i < startRow; i++) {
					offsetY += getRowSize(i, includeHidden);
				}

				x1 = s1H + offsetX;
				y1 = s1V + offsetY;
				x2 = s2H + offsetX;
				y2 = s2V + offsetY;
			} else {
				endRow = object.getEndRow();
				endColumn = object.getEndColumn();
				s2H = object.getEndCellHorScale();
				s2V = object.getEndCellVerScale();
			}
		}

		float[] bounds = new float[] { x1, y1, x2, y2 };

		if (saveType != 30 && saveType != 9 && saveType != 13
				&& (flaggedIds == null || flaggedIds.get(object.getObjectID()) == null)) {
			if (saveType == 5 || saveType == 24 || saveType == 27) {
				if (saveType != 27) {
					startX = s1H * getColumnSize(startColumn, true);
					endX = s2H * getColumnSize(endColumn, true);
					startY = s1V * getRowSize(startRow, true);
					endY = s2V * getRowSize(endRow, true);
				} else {
					startX = s1H;
					endX = s2H;
					startY = s1V;
					endY = s2V;
				}

				float[] vals = adjustForHidden(true,
						hiddenColumnRanges == null ? null : (Vector) hiddenColumnRanges.get(Integer.valueOf(sheet.getSheetId())),
						startColumn, endColumn, startX, endX);

				bounds[0] = vals[0];
				bounds[2] = vals[1];
				int columnFlag = (int) vals[2];

				vals = adjustForHidden(false,
						hiddenRowRanges == null ? null : (Vector) hiddenRowRanges.get(Integer.valueOf(sheet.getSheetId())),
						startRow, endRow, startY, endY);

				bounds[1] = vals[0];
				bounds[3] = vals[1];

				if ((int) vals[2] == 1 || columnFlag == 1) {
					object.setHide(2);

					if (object.isComposite()) {
						object.setSSRC(false);
					}
				}

				float rotate = object.getRotateAngle();

				if (object.isComposite() && !DiagramReader.isDiagram(object)) {
					rotate = gs.rotateAngle;
				}

				if (rotate >= 45 && rotate < 135 || rotate >= 225 && rotate < 315) {
					bounds = rotateCorners(bounds);
				}
			}
		} else {
			if (saveType == 9 && object.getObjectType() == 10) {
				startRow = rowCount - 1;
				if (s1V < 0) {
					float[] offset = findRowOffset(startRow, s1V, true);
					if (offset != null) {
						startRow = (int) offset[0];
						s1V = offset[1];
					}
				}
			}

			float rotate = object.getRotateAngle();

			if (gs != null && object.isComposite()) {
				rotate = gs.rotateAngle;
			}

			if (hidden) {
				object.setHide(2);

				float offsetX = 0;
				float offsetY = 0;

				for (int i = 0; i < startColumn; i++) {
					offsetX += getColumnSize(i, true);
				}

				for (int i = 0; i < startRow; i++) {
					offsetY += getRowSize(i, true);
				}

				bounds[0] = s1H + offsetX;
				bounds[1] = s1V + offsetY;

				float endOffsetX = 0;
				float endOffsetY = 0;

				for (int i = 0; i < endColumn; i++) {
					endOffsetX += getColumnSize(i, true);
				}

				for (int i = 0; i < endRow; i++) {
					endOffsetY += getRowSize(i, true);
				}

				bounds[2] = s2H + endOffsetX;
				bounds[3] = s2V + endOffsetY;

				if (object.isComposite()) {
					object.setSSRC(false);
				}
			} else {
				float[] start = rotateBounds(sheet, x1, y1, rotate, width, height, true, includeHidden);

				startRow = (int) start[0];
				startColumn = (int) start[1];

				s1V = start[2];
				s1H = start[3];

				float[] end = rotateBounds(sheet, x2, y2, rotate, width, height, false, includeHidden);
				endRow = (int) end[0];
				endColumn = (int) end[1];

				s2V = end[2];
				s2H = end[3];

				if (containsRange(hiddenColumnRanges == null ? null : (Vector) hiddenColumnRanges.get(Integer.valueOf(sheet.getSheetId())),
						startColumn, endColumn)
						|| containsRange(hiddenRowRanges == null ? null : (Vector) hiddenRowRanges.get(Integer.valueOf(sheet.getSheetId())),
								startRow, endRow)) {
					object.setHide(2);
				}
			}

			startX = s1H;
			endX = s2H;
			startY = s1V;
			endY = s2V;
		}

		if (object.isComposite() && !DiagramReader.isDiagram(object)) {
			int type = object.getObjectType();
			if (type == 21) {
				((DragContext) object).setUpdating(true);
			}

			if (saveType == 24) {
				if (object.isGroup()) {
					((GroupShape) object).setRecalcBounds(true);
				}

				object.setStartEnd(bounds[0], bounds[1], bounds[2], bounds[3], true);
			}

			object.setBounds(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);

			if (type == 21) {
				((DragContext) object).setUpdating(false);
			}
		} else {
			object.setStartEnd(bounds[0], bounds[1], bounds[2], bounds[3], true);
		}

		object.setStartRow(startRow);
		object.setStartColumn(startColumn);
		object.setEndRow(endRow);
		object.setEndColumn(endColumn);
		object.setStartCellHorScale(startX);
		object.setStartCellVerScale(startY);
		object.setEndCellHorScale(endX);
		object.setEndCellVerScale(endY);

		if (object.getObjectType() == 10) {
			int rrow = object.getCommentRow();
			int ccol = object.getCommentColumn();

			byte rh = 0;
			byte ch = 0;

			if (rrow < rowCount && rrow >= 0) {
				rh = rowHidden[rrow];
			}

			if (ccol < columnCount && ccol >= 0) {
				ch = columnHidden[ccol];
			}

			if (rh == 1 || ch == 1) {
				object.setHide(2);
			}

			if (TextAttrUtil.isAutoFit(object.getShareAttLib(), object.getTextAttRow(), object.getTextAttLib())) {
				object.setFCReadFlag(false);
				object.resetContentSize(null);
				object.setFCReadFlag(true);
			}
		}

		int subType = object.getShapeType();

		if (saveType != 13 && object.isComposite() && !DiagramReader.isDiagram(object)) {
			if (gs.horizontalFlip || gs.verticalFlip) {
				ShapeOps.applyFlip(object, gs.horizontalFlip, gs.verticalFlip);
			}

			ISolidObject[] objects = ((GroupObject) object).getObjects();

			boolean isHidden = object.getHide() == 1;

			int l = objects.length;
			for (int j = 0; j < l; j++) {
				if (isHidden) {
					objects[j].setHide(2);
				}

				if (objects[j].getObjectType() == 8) {
					updateControl(objects[j]);
				}
			}

			return;
		}

		if (subType == 19) {
			if (shapeParams == null) {
				return;
			}

			int[] shapes = (int[]) shapeParams.get(object.getObjectID());

			ArcShape shape = (ArcShape) object.getShapeByPointer();
			if (shapes[0] != -1) {
				int[] arcs = new int[10];
				System.arraycopy(shapes, 0, arcs, 0, 10);

				applyShapeMorph(object, arcs, shapes[10], shapes[11]);
			} else {
				shape.setArcBounds(2 * object.getWidth(), 2 * object.getHeight(), object.getX(), object.getHeight() + object.getY());
			}

			shape.initData(object, 19);

			boolean flipH = shapes[12] == 1;
			boolean flipV = shapes[13] == 1;

			if (flipH || flipV) {
				shape.flip(flipH, flipV);

				if (flipH) {
					object.setHorizontalFlip(true);
				}

				if (flipV) {
					object.setVerticalFlip(true);
				}
			}
		} else if (subType >= 32 && subType <= 40) {
			if (saveType == 13) {
				if (morphPoints == null) {
					return;
				}

				Float[] morphs = (Float[]) morphPoints.get(object.hashCode());

				if (morphs == null) {
					return;
				}

				ConnectorShape shape = (ConnectorShape) object.getShapeByPointer();
				shape.setStartPoint(bounds[0], bounds[1]);

				shape.setEndPoint(bounds[2], bounds[3]);

				int l = morphs.length;

				if (l == 6) {
					shape.setMorphPoint(new Point2D.Float(morphs[4].floatValue(), morphs[5].floatValue()), 2);

					shape.setMorphPoint(new Point2D.Float(morphs[2].floatValue(), morphs[3].floatValue()), 1);

					shape.setMorphPoint(new Point2D.Float(morphs[0].floatValue(), morphs[1].floatValue()), 0);
				} else if (l == 4) {
					shape.setMorphPoint(new Point2D.Float(morphs[2].floatValue(), morphs[3].floatValue()), 1);

					shape.setMorphPoint(new Point2D.Float(morphs[0].floatValue(), morphs[1].floatValue()), 0);
				} else if (l == 2) {
					shape.setMorphPoint(new Point2D.Float(morphs[0].floatValue(), morphs[1].floatValue()), 0);
				}

				shape.updateLayout(object);
			} else {
				if (morphParams == null) {
					return;
				}

				int[] shapes = (int[]) morphParams.get(object.getObjectID());

				ConnectorShape shape = (ConnectorShape) object.getShapeByPointer();
				shape.setStartPoint(bounds[0], bounds[1]);

				shape.setEndPoint(bounds[2], bounds[3]);

				applyMorphPoints(shape, subType, shapes, bounds[0], bounds[1], bounds[2], bounds[3]);

				shape.updateLayout(object);

				if (connectorParams == null) {
					return;
				}

				shapes = (int[]) connectorParams.get(object.getObjectID());

				if (shapes == null) {
					return;
				}

				shape.connectStart(object, shapes[0] == -1 ? null : (ShapeObject) sheet.getObjectStore().getObject(49, shapes[0]), false);

				shape.connectEnd(object, shapes[1] == -1 ? null : (ShapeObject) sheet.getObjectStore().getObject(49, shapes[1]), false);

				shape.setStartIndex(shapes[2]);
				shape.setEndIndex(shapes[3]);
			}

		} else if (subType != 20 && subType != 0) {
			if (object.getObjectType() == 8) {
				updateControl(object);
			}
		} else {
			PolyShape shape = (PolyShape) object.getShapeByPointer();
			if (shape.getPoints() == null) {
				shape.initPoints(3);
				shape.rebuild();
			}
		}
	}

	private static boolean containsRange(Vector vector, int start, int end) {
		if (vector != null) {
			int size = vector.size();

			for (int i = 0; i < size; i++) {
				int s = ((int[]) vector.get(i))[0];
				int e = ((int[]) vector.get(i))[1];

				if (start >= s && end <= e) {
					return true;
				}
			}
			return false;
		}

		return false;
	}

	public void layoutGroupChildren(ChangeLog store, ChartContent sc, float width, float height) {
		ISolidObject[] objects = sc.getDrawingModel().getCurrentObjects();
		if (objects == null) {
			return;
		}

		float pmargin = 5f;

		float gwidth = width - pmargin * 2;
		float gheight = height - pmargin * 2;

		int l = objects.length;
		for (int i = 0; i < l; i++) {
			if (objects[i].getParentObject() != null) {
				continue;
			}

			ISolidObject object = objects[i];

			float x1 = object.getStartCellHorScale() * gwidth;
			float y1 = object.getStartCellVerScale() * gheight;
			float x2 = object.getEndCellHorScale() * gwidth;
			float y2 = object.getEndCellVerScale() * gheight;

			float rotate = object.getRotateAngle();
			if ((rotate >= 45 && rotate < 135) || (rotate >= 225 && rotate < 315)) {
				float[] corners = rotateCorners(new float[] { x1, y1, x2, y2 });

				x1 = corners[0];
				y1 = corners[1];
				x2 = corners[2];
				y2 = corners[3];
			}

			x1 += pmargin;
			y1 += pmargin;
			x2 += pmargin;
			y2 += pmargin;

			int type = object.getObjectType();

			if (type != 22 && type != 21) {
				object.setStartEnd(x1, y1, x2, y2, true);
			} else {
				if (type == 21) {
					((DragContext) object).setUpdating(true);
				}

				object.setBounds(x1, y1, x2 - x1, y2 - y1);

				if (type == 21) {
					((DragContext) object).setUpdating(false);
				}
			}

			int subtype = object.getShapeType();

			if (type != 22 && type != 21) {
				if (subtype >= 32 && subtype <= 40) {
					if (morphParams != null) {
						int[] shapes = (int[]) morphParams.get(object.getObjectID());

						ConnectorShape shape = (ConnectorShape) object.getShapeByPointer();
						shape.setStartPoint(x1, y1);

						shape.setEndPoint(x2, y2);

						applyMorphPoints(shape, subtype, shapes, x1, y1, x2, y2);

						shape.updateLayout(object);

						if (connectorParams != null) {
							shapes = (int[]) connectorParams.get(object.getObjectID());

							if (shapes != null) {
								shape.connectStart(object, shapes[0] == -1 ? null : (ShapeObject) store
										.getObject(49, shapes[0]), false);

								shape.connectEnd(
										object,
										shapes[1] == -1 ? null : (ShapeObject) store
												.getObject(49, shapes[1]), false);

								shape.setStartIndex(shapes[2]);
								shape.setEndIndex(shapes[3]);
							}
						}
					}
				} else if (subtype == 19) {
					if (shapeParams != null) {
						int[] shapes = (int[]) shapeParams.get(object.getObjectID());

						ArcShape shape = (ArcShape) object.getShapeByPointer();
						if (shapes[0] != -1) {
							int[] array = new int[10];
							System.arraycopy(shapes, 0, array, 0, 10);

							applyShapeMorph((ShapeObject) object, array,
									shapes[10], shapes[11]);
						} else {
							shape.setArcBounds(2 * object.getWidth(), 2 * object
									.getHeight(), object.getX(), object
									.getHeight()
									+ object.getY());
						}

						shape.initData(object, 19);

						boolean flipH = shapes[12] == 1;
						boolean flipV = shapes[13] == 1;

						if (flipH || flipV) {
							shape.flip(flipH, flipV);

							if (flipH) {
								object.setHorizontalFlip(true);
							}

							if (flipV) {
								object.setVerticalFlip(true);
							}
						}
					}
				} else if (object.getObjectType() == 3) {
					layoutGroupChildren(store, (ChartContent) object.getDataByPointer(), object.getWidth(), object
							.getHeight());
				}
			} else if (object.isHorizontalFlip() || object.isVerticalFlip()) {
				ShapeOps.applyFlip(object, object.isHorizontalFlip(),
						object.isVerticalFlip());
			}
		}
	}

	private static void updateControl(ISolidObject object) {
		MacroComponent control = (MacroComponent) object.getDataByPointer();

		if (control != null) {
			int type = control.getComponentType();

			if (type == 8) {
				if (object.getWidth() > object.getHeight()) {
					control.addProperty("scrollOrientation", 0);
				}
			} else if ((type == 2 || type == 4)
					&& AttrReader.isSolid(object.getShareAttLib(), object.getFillAttRow(), object.getFillAttLib())) {
				Color color = AttrReader.getColor(object.getShareAttLib(), object.getFillAttRow(), object.getFillAttLib());
				if (color != null) {
					control.addProperty("background", color);
				}
			}

			control.addProperty("width", new Integer((int) object.getWidth()));
			control.addProperty("height", new Integer((int) object.getHeight()));

			control.removeListener();

			if (type == 8) {
				EIOScrollBar scroll = (EIOScrollBar) control.getComponent();
				Object value = control.getValue("maximum");
				if (value != null) {
					scroll.setMaximum(((Integer) value).intValue());
				}

				value = control.getValue("minimum");
				if (value != null) {
					scroll.setMinimum(((Integer) value).intValue());
				}
			} else if (type == 7) {
				EIOSpinButton spin = (EIOSpinButton) control.getComponent();
				Object value = control.getValue("maximumValue");
				if (value != null) {
					spin.setMaximumValue(((Integer) value).intValue());
				}

				value = control.getValue("minimumValue");
				if (value != null) {
					spin.setMinimumValue(((Integer) value).intValue());
				}
			}

			StyleCodec.applyProperties(control.getComponent(), control.getProperties());

			if (control.getRealSheet() != null && control.getRealSheet().getType() == 0) {
				control.setSheet(null);
			}
		}
	}

	public float[] findRowOffset(int row, float offset, boolean includeHidden) {
		if (offset < 0) {
			for (int i = row - 1; i >= 0; i--) {
				int height = getRowSize(i, includeHidden);
				offset += height;
				if (offset >= 0) {
					return new float[] { i, offset };
				}
			}
		} else {
			int newRow = row;
			for (int i = row; i < 65536; i++) {
				int height = getRowSize(i, includeHidden);
				offset -= height;
				if (offset < 0) {
					float rh = offset + getRowSize(i, includeHidden);
					return new float[] { newRow, rh };
				}
				newRow++;
				int newHeight = getRowSize(newRow, includeHidden);
				if (offset < newHeight) {
					return new float[] { newRow, offset };
				}
			}
		}
		return new float[] { row, offset };
	}

	public float[] findColumnOffset(int col, float offset, boolean includeHidden) {
		int newCol = col;
		for (int i = col; i < 256; i++) {
			int width = getColumnSize(i, includeHidden);
			offset -= width;
			if (offset < 0) {
				float cw = offset + getColumnSize(i, includeHidden);
				return new float[] { newCol, cw };
			}
			newCol++;
			int newWidth = getColumnSize(newCol, includeHidden);
			if (offset < newWidth) {
				return new float[] { newCol, offset };
			}
		}
		return new float[] { col, offset };
	}

	private float[] adjustForHidden(boolean isCol, Vector rangeList, int start, int end, float startOffset, float endOffset) {
		float newStart = startOffset + (isCol ? sumColumnSizes(0, start - 1) : sumRowSizes(0, start - 1));
		float newEnd = endOffset + (isCol ? sumColumnSizes(0, end - 1) : sumRowSizes(0, end - 1));
		int isHidden = 0;
		if (rangeList != null) {
			int size = rangeList.size();
			for (int i = 0; i < size; i++) {
				int outerStart = ((int[]) rangeList.get(i))[0];
				int outerEnd = ((int[]) rangeList.get(i))[1];

				if (start > outerEnd) {
					int t = isCol ? sumColumnSizes(outerStart, outerEnd) : sumRowSizes(outerStart, outerEnd);
					newStart -= t;
					newEnd -= t;
				} else if (start < outerEnd) {
					if (start >= outerStart) {
						if (end <= outerEnd) {
							isHidden = 1;
						} else {
							newStart -= startOffset + (isCol ? sumColumnSizes(outerStart, start - 1) : sumRowSizes(outerStart, start - 1));
							newEnd -= isCol ? sumColumnSizes(outerStart, outerEnd) : sumRowSizes(outerStart, outerEnd);
						}
					} else if (start < outerStart && end >= outerStart) {
						if (end <= outerEnd) {
							newEnd -= endOffset + (isCol ? sumColumnSizes(outerStart, end - 1) : sumRowSizes(outerStart, end - 1));
						} else if (end > outerEnd) {
							newEnd -= isCol ? sumColumnSizes(outerStart, outerEnd) : sumRowSizes(outerStart, outerEnd);
						}
					}
				} else if (end == outerEnd) {
					isHidden = 1;
				} else {
					int t = isCol ? sumColumnSizes(outerStart, outerEnd - 1) : sumRowSizes(outerStart, outerEnd - 1);
					newStart -= t + startOffset;
					newEnd -= t + (isCol ? getColumnSize(outerEnd, true) : getRowSize(outerEnd, true));
				}
			}
		}

		return new float[] { newStart, newEnd, isHidden };
	}

	public static Vector getContiguousRanges(IntList indices) {
		if (indices == null || indices.size() == 0) {
			return null;
		}

		boolean continuous = false;

		int len = indices.size();
		Vector ranges = new Vector();

		int[] range = new int[2]; // range[0] is the start index, range[1] the end index
		int idx = -1;
		int pidx = -1;
		int ridx = 0;
		for (int i = 0; i < len; i++) {
			idx = indices.get(i);
			if (!continuous) {
				range = new int[2];
				ridx = 0;
				if (i == 0) {
					range[0] = idx;
				} else {
					range[0] = pidx;
				}
			}

			if (pidx == idx - 1 || i == 0) {
				continuous = true;
				ridx++;
			} else {
				continuous = false;
				if (ridx <= 1 || idx - pidx != 1) {
					range[1] = pidx;
					ranges.add(range);
					range = new int[2];
					range[0] = idx;
					ridx = 0;
				} else {
					range[1] = pidx;
					ranges.add(range);
				}
			}
			pidx = idx;
		}

		if (pidx == idx - 1 || idx == pidx && idx != -1) {
			range[1] = idx;
			ranges.add(range);
		}

		return ranges;
	}

	public static float[] findRowByOffset(int row, float offset, Sheet sheet, boolean hidden) {
		int oldRow = row;
		for (int i = row; i < 65536; i++) {
			if (!sheet.isRowHidden(i)) {
				int height = sheet.getRowHeight(i, hidden);
				offset -= height;
			}

			if (offset < 0) {
				float ro = offset + sheet.getRowHeight(i, hidden);
				return new float[] { oldRow, ro };
			}

			oldRow++;
			int newHeight = sheet.getRowHeight(oldRow, hidden);
			if (offset < newHeight) {
				return new float[] { oldRow, offset };
			}
		}
		return new float[] { row, offset };
	}

	public static float[] findColumnByOffset(int col, float offset, Sheet sheet, boolean hidden, boolean rtl) {
		int oldCol = col;
		if (rtl) {
			oldCol = 255 - col;
		}

		for (int i = col; i < 256; i++) {
			int width = sheet.getColumnWidth(rtl ? 255 - i : i, hidden);
			offset -= width;

			if (offset < 0) {
				float co = offset + sheet.getColumnWidth(rtl ? 255 - i : i, hidden);
				return new float[] { oldCol, co };
			}

			if (rtl) {
				oldCol--;
			} else {
				oldCol++;
			}

			int newWidth = sheet.getColumnWidth(oldCol, hidden);
			if (offset < newWidth) {
				float coo = offset;
				if (rtl) {
					coo = sheet.getColumnWidth(oldCol, hidden) - offset;
				}

				return new float[] { oldCol, coo };
			}
		}
		return new float[] { col, offset };
	}

	public static byte[] toLittleEndian4(int v) {
		byte[] b = new byte[4];
		b[0] = (byte) ((v >>> 0) & 0xFF);
		b[1] = (byte) ((v >>> 8) & 0xFF);
		b[2] = (byte) ((v >>> 16) & 0xFF);
		b[3] = (byte) ((v >>> 24) & 0xFF);

		return b;
	}

	public static byte[] toLittleEndian2(int v) {
		byte[] b = new byte[2];
		b[0] = (byte) ((v >>> 0) & 0xFF);
		b[1] = (byte) ((v >>> 8) & 0xFF);

		return b;
	}

	public static void writeAnchor(int startCell, int endCell, int startCellX, RandomWriter reader) throws IOException {
		reader.writeShort(endCell);
		reader.writeShort(startCell);
		reader.writeInt(startCellX);
	}

	public static boolean isOverlapping(int flags, int startRow, int endRow, boolean is2007) {
		return BitFieldUtil.isBitSet(flags, is2007 ? endRow - startRow + 16 : endRow - startRow);
	}

	public static float[] rotateCorners(float[] sx) {
		float[] pt = new float[4];

		pt[0] = (sx[0] + sx[1] + sx[2] - sx[3]) / 2;
		pt[1] = (sx[0] + sx[1] - sx[2] + sx[3]) / 2;
		pt[2] = (sx[0] - sx[1] + sx[2] + sx[3]) / 2;
		pt[3] = (-sx[0] + sx[1] + sx[2] + sx[3]) / 2;
		return pt;
	}

	public static int toPercent(float v) {
		if (v <= 0) {
			return 0;
		} else if (v <= 1) {
			return (int) (v * 100);
		}

		return (int) Math.round(100 - (v / 655.36));
	}

	public static float fromPercent(int v) {
		return Math.round((100 - v) * 655.36);
	}

	public static int[] toRgbComponents(int value) {
		int[] array = new int[3];
		array[0] = value & 0xFF;
		array[1] = (value >> 8) & 0xFF;
		array[2] = (value >> 16) & 0xFF;

		return array;
	}

	public static int fromRgbComponents(int c1, int c2, int c3) {
		return c1 + ((c2 & 0xFF) << 8) + ((c3 & 0xFF) << 16);
	}

	public static int toZoomValue(int value) {
		if (value == 15) {
			return 0x4CCD;
		}

		if (value < 50) {
			value = (int) (value * 65536 / 50.0);
		} else if (value > 50) {
			value = (int) (50.0 / (100 - value) * 65536.0);
		}
		return value;
	}

	public static int fromZoomValue(int value) {
		if (value < 65536) {
			return (int) Math.round((value * 100) * 0.5 / 65536.0);
		} else if (value > 65536) {
			double v = value / 65536.0;

			return (int) Math.round(-(1.0 / (v / 50.0) - 100.0));
		}

		return 50;
	}

	public static int toAlphaValue(int value) {
		if (value == 85) {
			return 22938;
		}

		return (int) (value * 32768 / 50.0) - 32768;
	}

	public static int fromAlphaValue(int value) {
		if (value == 0) {
			return 50;
		}

		return (int) Math.round((value / 65536.0 + 0.5) * 100);
	}

	public static Color readColor(RandomWriter reader, Color defcolor, Object shape) throws IOException {
		Color color = null;
		int r = reader.readByte() & 0xFF;
		int g = reader.readByte() & 0xFF;
		int b = reader.readByte() & 0xFF;
		int a = reader.readByte() & 0xFF;

		if (a != 0) {
			if (a == 8) {
				color = ColorUtil.DEFAULT_COLOR;

				if (shape instanceof ImageFrame && ((ImageFrame) shape).getPalette() != null) {
					color = ((ImageFrame) shape).getPalette().getColor(r);
				} else if (shape instanceof SlideFillItem && ((SlideFillItem) shape).getPalette() != null) {
					color = ((SlideFillItem) shape).getPalette().getColor(r);
				} else if (shape instanceof SlideLineItem && ((SlideLineItem) shape).getPalette() != null) {
					color = ((SlideLineItem) shape).getPalette().getColor(r);
				} else if (shape instanceof SlideEffectItem && ((SlideEffectItem) shape).getPalette() != null) {
					color = ((SlideEffectItem) shape).getPalette().getColor(r);
				}
			} else if (a == 0xFE) {
				color = ColorUtil.getColor(r, g, b);
			} else {
				color = shadeColor(g, b, defcolor);
			}
		} else {
			color = ColorUtil.getColor(r, g, b);
		}
		return color;
	}

	public static Color parseShadeColor(String string, Color defcolor) {
		if (defcolor == null || string == null || string.length() == 0) {
			return null;
		}

		int pos1 = string.indexOf("(");
		int pos2 = string.indexOf(")");

		if (pos1 != -1 && pos2 != -1) {
			String value = string.substring(pos1 + 1, pos2);

			if (value != null) {
				int v = IntParser.parseInt(value, -1);

				if (string.indexOf("shadow") != -1) {
					return shadeColor(1, v, defcolor);
				}
				if (string.indexOf("lighten") != -1) {
					return shadeColor(3, v, defcolor);
				}
				if (string.indexOf("darken") != -1) {
					return shadeColor(1, v, defcolor);
				}
			}
		}

		return Color.WHITE;
	}

	public static Color shadeColor(int type, int value, Color defcolor) {
		if (defcolor == null) {
			return null;
		}

		Color color = null;
		int n1, n2, n3;

		switch (type) {
		case 0x0001:
			n1 = (value * defcolor.getRed()) >> 8;
			n2 = (value * defcolor.getGreen()) >> 8;
			n3 = (value * defcolor.getBlue()) >> 8;
			color = ColorUtil.getColor(n1, n2, n3);
			break;

		case 0x0002:
			n1 = (255 - value) * 255;
			color = ColorUtil.getColor(n1 + value * defcolor.getRed() >> 8, n1 + value * defcolor.getGreen() >> 8,
					n1 + value * defcolor.getBlue() >> 8);
			break;

		case 0x0003:
			n1 = defcolor.getRed() + value;
			n2 = defcolor.getGreen() + value;
			n3 = defcolor.getBlue() + value;

			if (n1 > 255) {
				n1 = 255;
			}

			if (n2 > 255) {
				n2 = 255;
			}

			if (n3 > 255) {
				n3 = 255;
			}

			color = ColorUtil.getColor(n1, n2, n3);
			break;

		default:
			break;
		}
		return color;
	}

	public static int getAnchorKind(int type, int marker) {
		if (type >= 0 && type <= 202) {
			if (type != 75 && type != 201) {
				if (type >= 136 && type <= 175 || type >= 24 && type <= 31) {
					return 2;
				}

				if (type == 202) {
					return 7;
				}

				return 1;
			}

			if (marker != 3 && type == 201) {
				return 1;
			}

			return 0;
		}

		return 1;
	}

	public static void readShapeData(RandomWriter reader, ArrayList markers, IntList bezierIndexes, IntList indices, PolyShape shape, int bytes, boolean closePath) throws IOException {
		int size = markers.size();

		int len = 0;
		byte marker;

		for (int i = 0; i < size; i++) {
			marker = ((Byte) markers.get(i)).byteValue();
			if (marker == 3) {
				len += 6;
			} else if (marker == 2 || marker == 1) {
				len += 4;
			} else if (marker == 0) {
				len += 2;
			}
		}

		if (len == 0) {
			return;
		}

		int[] primitiveIndices = buildShapeIndexes(markers, indices);
		float[] points = new float[len];
		int p = 0;

		for (int i = 0; i < size; i++) {
			marker = ((Byte) markers.get(i)).byteValue();

			if (p >= len) {
				break;
			}

			if (marker == 3) {
				points[p++] = readFloatValue(reader, bytes);
				points[p++] = readFloatValue(reader, bytes);
				points[p++] = readFloatValue(reader, bytes);
				points[p++] = readFloatValue(reader, bytes);
				points[p++] = readFloatValue(reader, bytes);
				points[p++] = readFloatValue(reader, bytes);
			} else if (marker == 2 || marker == 1) {
				points[p++] = readFloatValue(reader, bytes);
				points[p++] = readFloatValue(reader, bytes);
				points[p++] = readFloatValue(reader, bytes);
				points[p++] = readFloatValue(reader, bytes);
			} else if (marker == 0) {
				points[p++] = readFloatValue(reader, bytes);
				points[p++] = readFloatValue(reader, bytes);
			} else if (marker == -1) {
				if (bytes == 4) {
					reader.skip(4);
				} else {
					reader.skip(8);
				}
			}
		}

		shape.setPathData(primitiveIndices, points);

		int ptNum = 0;
		if (bezierIndexes != null) {
			ptNum = bezierIndexes.size();
			int pointIndex;
			for (int i = 0; i < ptNum; i++) {
				pointIndex = bezierIndexes.get(i);
				if (pointIndex < primitiveIndices.length) {
					shape.setPointType(pointIndex, 2, primitiveIndices);
				}
			}
		}

		if (closePath) {
			if (ptNum > 0) {
				shape.setClosed(true);
				shape.setFilled(true);
			} else if (size > 1) {
				shape.setCloseIndex(size - 1);
			}
		}
	}

	public static int[] buildShapeIndexes(ArrayList markers, IntList indices) {
		int size = markers.size();
		ArrayList list = new ArrayList(size);
		int offset = 0;

		int ptNum = indices.size();

		for (int i = 0; i < size; i++) {
			byte primitiveType = ((Byte) markers.get(i)).byteValue();
			if (primitiveType != -1) {
				int pointIndex = i < ptNum ? indices.get(i) : 0;
				int t = 1;
				if (primitiveType == 3 || primitiveType == 1) {
					t = 0;
				}

				list.add(Integer.valueOf(PolyShape.encodeSegment(offset, pointIndex, t)));

				offset = t == 0 ? offset + 6 : offset + 2;
			}
		}

		ptNum = list.size();

		int[] primitiveIndices = new int[ptNum];
		for (int i = 0; i < ptNum; i++) {
			primitiveIndices[i] = ((Integer) list.get(i)).intValue();
		}

		return primitiveIndices;
	}

	private static float readFloatValue(RandomWriter reader, int bytes) throws IOException {
		if (bytes == 4) {
			return reader.readFloat();
		}

		return reader.readInt();
	}

	public static int getFontCode(int family, int kind) {
		switch (family) {
		case 0:
			if (kind == 0) {
				return 44288;
			}
			return 44032;

		case 1:
			if (kind == 0) {
				return 45824;
			}
			return 45568;

		case 2:
			if (kind == 0) {
				return 45312;
			}
			return 45056;

		case 3:
			if (kind == 0) {
				return 44800;
			}
			return 44544;

		default:
			return 44288;
		}
	}

	public static int getFontIndex(int fontCode) {
		switch (fontCode) {
		case 41728:
		case 44032:
		case 44288:
			return 0;

		case 44544:
		case 44800:
			return 3;

		case 45056:
		case 45312:
			return 2;

		case 45568:
		case 45824:
			return 1;

		default:
			return 0;
		}
	}

	public static void applyMorphPoints(IBaseShape shape, int subType, int[] morphs, float x1, float y1, float x2, float y2) {
		if (morphs == null || morphs.length == 0) {
			return;
		}

		Point2D.Float morph1 = null;
		Point2D.Float morph2 = null;
		Point2D.Float morph3 = null;

		switch (subType) {

		case 33:
		case 37:
			shape.setMorphPoint(null, 0);
			break;

		case 34:
		case 38:
			morph1 = new Point2D.Float(x1 + Math.abs(x2 - x1) * morphs[0] / 21600, (y1 + y2) / 2);
			shape.setMorphPoint(morph1, 0);
			break;

		case 35:
		case 39:
			morph1 = new Point2D.Float(x1 + Math.abs(x2 - x1) * morphs[0] / 21600, 0);
			morph2 = new Point2D.Float(0, y1 + Math.abs(y2 - y1) * morphs[1] / 21600);
			adjustMorphPoints(morph1, morph2, null, y1, x2, y2);
			shape.setMorphPoint(morph2, 1);
			shape.setMorphPoint(morph1, 0);
			break;

		case 36:
		case 40:
			morph1 = new Point2D.Float(x1 + Math.abs(x2 - x1) * morphs[0] / 21600, 0);
			morph2 = new Point2D.Float(0, y1 + Math.abs(y2 - y1) * morphs[1] / 21600);
			morph3 = new Point2D.Float(x1 + Math.abs(x2 - x1) * morphs[2] / 21600, 0);

			adjustMorphPoints(morph1, morph2, morph3, y1, x2, y2);

			shape.setMorphPoint(morph3, 2);

			shape.setMorphPoint(morph2, 1);

			shape.setMorphPoint(morph1, 0);
			break;

		default:
			break;
		}
	}

	private static void adjustMorphPoints(Point2D pt1, Point2D pt2, Point2D pt3, float y1, float x2, float y2) {
		float mx1 = ((Point2D.Float) pt1).x;
		float my2 = ((Point2D.Float) pt2).y;

		if (pt3 == null) {
			pt1.setLocation(mx1, (y1 + my2) / 2);

			pt2.setLocation((mx1 + x2) / 2, my2);
		} else {
			float mx2 = ((Point2D.Float) pt3).x;

			pt1.setLocation(mx1, (y1 + my2) / 2);
			pt2.setLocation((mx1 + mx2) / 2, my2);
			pt3.setLocation(mx2, (y2 + my2) / 2);
		}
	}

	public static int mapBlendMode(int mode) {
		int result = 0;
		if (mode == 1) {
			result = 1;
		} else if (mode == 2) {
			result = 3;
		} else if (mode == 3) {
			result = 4;
		} else if (mode == 4) {
			result = 5;
		} else if (mode == 5) {
			result = 2;
		}

		return result;
	}

	public static int mapGradientDirection(int type, int direction) {
		int defaultResult = 4;
		int result;
		if (type == 0) {
			if (direction == 0) {
				result = 0;
			} else if (direction == 2) {
				result = 2;
			} else {
				result = 1;
			}
		} else if (type == 2) {
			if (direction == 0) {
				result = 6;
			} else if (direction == 2) {
				result = 8;
			} else {
				result = 7;
			}
		} else {
			if (direction == 0) {
				result = 3;
			} else if (direction == 2) {
				result = 5;
			} else {
				result = 4;
			}
		}

		return result;
	}

	public static int getObjectCategoryCode(ISolidObject object) {
		int type = object.getObjectType();
		int subtype = object.getShapeType();

		if (object.isGroup()) {
			return 0;
		}

		if (type == 10) {
			return 25;
		}

		if (object.getDataByPointer() != null && object.getDataByPointer().getContentType() == 7) {
			return 6;
		}

		if (type == 1) {
			if (subtype == 0) {
				int lineType = ((PolyShape) object.getShapeByPointer()).getLineType();
				if (lineType == 0) {
					return 30;
				} else if (lineType == 1 || lineType == 2) {
					return 9;
				}
				return 30;
			} else if (subtype == 20) {
				return 1;
			} else if (subtype == 1 || subtype == 2) {
				return 2;
			} else if (subtype == 3) {
				return 3;
			} else if (subtype == 19) {
				return 4;
			} else {
				return 30;
			}
		} else if (type == 3) {
			return 5;
		} else if (type == 0 || type == 5 || type == 6 || type == 12) {
			return 8;
		} else if (type == 17 || type == 8) {
			return 8;
		} else if (subtype == 201) {
			return 20;
		}

		return 30;
	}

	public static int findFontIndex(String fontName) {
		int fontCode = 100;

		for (int i = 0; i < 75; i++) {
			if (FormulaNames.names[i].equalsIgnoreCase(fontName)) {
				fontCode = 204 + i;
			}
		}

		if (fontCode == 230) {
			fontCode = 280;
		}

		return fontCode;
	}

	public static String getFontName(int fontCode) {
		String fontName = null;
		if (fontCode == 280) {
			fontName = FormulaNames.names[26];
		} else if (fontCode == 281) {
			fontName = FormulaNames.names[13];
		} else {
			for (int i = 0; i < 75; i++) {
				if (fontCode == 204 + i) {
					fontName = FormulaNames.names[i];
				}
			}
		}

		return fontName;
	}

	public static Color getColorFromPalette(SlideStyleItem item, int colorIndex) {
		Color result = ColorUtil.DEFAULT_COLOR;
		if (item == null) {
			return result;
		}

		int itemType = item.getItemType();
		Palette palette = null;
		switch (itemType) {
		case 0:
			palette = ((SlideFillItem) item).getPalette();
			break;
		case 1:
			palette = ((SlideTextItem) item).getPalette();
			break;
		case 2:
			palette = ((SlideLineItem) item).getPalette();
			break;
		case 3:
			palette = ((SlideEffectItem) item).getPalette();
			break;
		case 4:
			palette = ((ImageFrame) item).getPalette();
			break;
		case 5:
			palette = ((SlideNoteItem) item).getPalette();
			break;
		default:
			break;
		}
		if (palette != null) {
			result = palette.getColor(colorIndex);
		}

		return result;
	}

	public static String buildPathString(StringBuffer path, int[] points, int[] types) {
		int commandLength = types.length;
		int index = 0;
		int ylen = 0;
		for (int i = 0; i < commandLength; i++) {
			if (types[i] == 0x4000) {
				path.append("m");
			} else if (types[i] > 0 && types[i] < 0xFFF) {
				if (path.length() > 0 && path.charAt(path.length() - 1) == 'm') {
					appendPointPair(path, index, points);
					index += 2;
				}
				path.append("l");
				ylen = (types[i]) * 2;
				appendPoints(path, index, points, ylen + index);
				index += ylen;
			} else if (types[i] == 0x2001) {
				if (path.length() > 0 && path.charAt(path.length() - 1) == 'm') {
					appendPointPair(path, index, points);
					index += 2;
				}
				path.append("c");
				appendPoints(path, index, points, 6 + index);
				index += 6;
			} else if ((types[i]) >> 8 == 163 && ((types[i]) - 0xA304) % 4 == 0) {
				if (path.length() > 0 && path.charAt(path.length() - 1) == 'm') {
					appendPointPair(path, index, points);
					index += 2;
				}
				ylen = (((types[i]) - 0xA304) / 4 + 1) * 8;
				path.append("at");
				appendPoints(path, index, points, ylen + index);
				index += ylen;
			} else if ((types[i]) >> 8 == 165 && ((types[i]) - 0xA504) % 4 == 0) {
				if (path.length() > 0 && path.charAt(path.length() - 1) == 'm') {
					appendPointPair(path, index, points);
					index += 2;
				}
				ylen = ((((types[i]) - 0xA504) / 4) + 1) * 8;
				path.append("wa");
				appendPoints(path, index, points, ylen + index);
				index += ylen;
			} else if ((types[i] >> 8) == 166 && ((types[i]) - 0xA604) % 4 == 0) {
				if (path.length() > 0 && path.charAt(path.length() - 1) == 'm') {
					appendPointPair(path, index, points);
					index += 2;
				}
				ylen = ((((types[i]) - 0xA604) / 4) + 1) * 8;
				path.append("wr");
				appendPoints(path, index, points, ylen + index);
				index += ylen;
			} else if (types[i] == 0xA901) {
				path.append("qb");
				appendPoints(path, index, points, 2 + index);
				index += 2;
			} else if (types[i] == 0xAA00) {
				if (path.length() > 0 && path.charAt(path.length() - 1) == 'm') {
					appendPointPair(path, index, points);
					index += 2;
				}
				path.append("nf");
			} else if (types[i] == 0xAB00) {
				if (path.length() > 0 && path.charAt(path.length() - 1) == 'm') {
					appendPointPair(path, index, points);
					index += 2;
				}
				path.append("ns");
			} else if (types[i] == 0x6001) {
				path.append("x");
			} else if (types[i] == 0x8000) {
				path.append("e");
			}
		}

		return path.toString();
	}

	private static void appendPointPair(StringBuffer path, int start, int[] points) {
		for (int i = start; i < start + 2; i++) {
			if (((points[i] >> 16) & 0xFFFF) == 0x8000) {
				points[i] -= Integer.MIN_VALUE;
				path.append("@").append(points[i]);
			} else if (i == start) {
				path.append(points[i]).append(",");
			} else {
				path.append(points[i]);
			}
		}
	}

	private static void appendPoints(StringBuffer path, int start, int[] points, int end) {
		for (int i = start; i < end; i++) {
			if (((points[i] >> 16) & 0xFFFF) == 0x8000) {
				points[i] -= Integer.MIN_VALUE;
				path.append("@").append(points[i]);
			} else if (i != start) {
				path.append(",").append(points[i]);
			} else {
				path.append(points[i]);
			}
		}
	}

	public static String getFunctionName(int func) {
		String fundName = "val";
		switch (func) {
		case 0:
			fundName = "val";
			break;
		case 0x2000:
		case 0x4000:
		case 0x6000:
		case 0x8000:
		case 0xA000:
		case 0xC000:
			fundName = "sum";
			break;
		case 0x2001:
			fundName = "prod";
			break;
		case 0x2003:
		case 0x4003:
			fundName = "abs";
			break;
		case 0x200E:
		case 0x400E:
			fundName = "sumangle";
			break;
		case 0x200F:
		case 0x400F:
			fundName = "ellipse";
			break;
		case 0x4007:
			fundName = "mod";
			break;
		case 0x4008:
			fundName = "atan2";
			break;
		case 0x4009:
		case 0x6009:
			fundName = "sin";
			break;
		case 0x400A:
		case 0x600A:
			fundName = "cos";
			break;
		case 0x400B:
			fundName = "cosatan2";
			break;
		case 0x400C:
			fundName = "sinatan2";
			break;
		case 0x400D:
			fundName = "sqrt";
			break;
		case 0x4010:
			fundName = "tan";
			break;
		case 0x6002:
			fundName = "mid";
			break;

		case 0x6004:
			fundName = "min";
			break;

		case 0x6005:
			fundName = "max";
			break;

		case 0xE006:
			fundName = "if";
			break;

		default:
			break;
		}
		return fundName;
	}

	public static String getReferenceName(int reference) {
		String refName = Integer.toString(reference);

		switch (reference) {
		case 0x0142:
			refName = "width";
			break;

		case 0x0143:
			refName = "height";
			break;

		case 0x0147:
			refName = "#0";
			break;

		case 0x0148:
			refName = "#1";
			break;

		case 0x0149:
			refName = "#2";
			break;

		case 0x014A:
			refName = "#3";
			break;

		case 0x014B:
			refName = "#4";
			break;

		case 0x014C:
			refName = "#5";
			break;

		case 0x014D:
			refName = "#6";
			break;

		case 0x014E:
			refName = "#7";
			break;

		case 0x014F:
			refName = "#8";
			break;

		case 0x0150:
			refName = "#9";
			break;

		default:
			break;
		}

		if (reference >> 8 == 0x0004) {
			refName = new StringBuilder("@").append(Integer.toString(reference - 0x0400)).toString();
		}

		return refName;
	}

	public static IntList parsePathData(IntList indices, String pathData) {
		int len = pathData.length();
		char c;
		StringBuffer sb = new StringBuffer();
		String command = null;
		boolean absolute = false;
		IntList list = new IntList();
		int ptCount = 0;

		int markIndex = 0;
		boolean rh = false;
		boolean rv = false;
		boolean vd = false;
		for (int i = 0; i < len; i++) {
			c = pathData.charAt(i);

			if ((c <= '9' && c >= '0') || c == '.' || c == '-') {
				sb.append(c);
			} else if (c == ',' || (i > 0 && isSeparator(c) && (!isSeparator(pathData.charAt(i - 1)) || pathData.charAt(i - 1) == ','))) {
				if (sb.length() == 0) {
					sb.append(0);
				}

				if (absolute) {
					list.add(IntParser.parseInt(sb.toString(), 0) + Integer.MIN_VALUE);

					sb.setLength(0);

					absolute = false;
				} else {
					list.add(IntParser.parseInt(sb.toString(), 0));

					sb.setLength(0);
				}

				ptCount++;
			}

			if (i == len - 1) {
				if (c == ',' || !isSeparator(c)) {
					if (sb.length() == 0) {
						sb.append(0);
					}

					if (absolute) {
						list.add(IntParser.parseInt(sb.toString(), 0) + Integer.MIN_VALUE);

						sb.setLength(0);

						absolute = false;
					} else {
						list.add(IntParser.parseInt(sb.toString(), 0));

						sb.setLength(0);
					}

					ptCount++;
				}
			}

			if (c == '@') {
				absolute = true;
			}

			if (c == 'r' && pathData.charAt(i - 1) != 'a' && pathData.charAt(i - 1) != 'w') {
				rh = true;
				markIndex = list.size();
			}

			if (rh && markIndex > 1) {
				if (markIndex < list.size() - 1) {
					list
							.set(markIndex, list.get(markIndex - 2)
									+ list.get(markIndex));
					list
							.set(markIndex + 1, list.get(markIndex - 1)
									+ list.get(markIndex + 1));
					rh = false;
					markIndex = 0;
				}
			}

			if (c == 'v') {
				rv = true;
				markIndex = list.size();
			}

			if (rv && markIndex > 1) {
				if (markIndex < list.size() - 5) {
					list.set(markIndex, list.get(markIndex - 2)
							+ list.get(markIndex));
					list.set(markIndex + 1, list.get(markIndex - 1)
							+ list.get(markIndex + 1));
					list.set(markIndex + 2, list.get(markIndex - 2)
							+ list.get(markIndex + 2));
					list.set(markIndex + 3, list.get(markIndex - 1)
							+ list.get(markIndex + 3));
					list.set(markIndex + 4, list.get(markIndex - 2)
							+ list.get(markIndex + 4));
					list.set(markIndex + 5, list.get(markIndex - 1)
							+ list.get(markIndex + 5));
					rv = false;
					markIndex = 0;
				}
			}

			if (c == 't') {
				if (pathData.charAt(i - 1) != 'a') {
					vd = true;
					markIndex = list.size();
				}
			}

			if (vd && markIndex > 1 && markIndex < list.size() - 1) {
				list.set(markIndex, list.get(markIndex - 2) + list.get(markIndex));
				list.set(markIndex + 1, list.get(markIndex - 1) + list.get(markIndex + 1));
				vd = false;
				markIndex = 0;
			}

			if (c == 'm') {
				flushPathCommand(indices, command, ptCount);
				command = "m";
				ptCount = 0;
			} else if (c == 'l') {
				if (pathData.charAt(i - 1) != 'a'
						&& !"r".equals(command) && !"l".equals(command)) {
					flushPathCommand(indices, command, ptCount);
					command = "l";
					ptCount = 0;
				}
			} else if (c == 'r') {
				if (pathData.charAt(i - 1) != 'a' && pathData.charAt(i - 1) != 'w') {
					if (!"l".equals(command) && !"r".equals(command)) {
						flushPathCommand(indices, command, ptCount);
						command = "r";
						ptCount = 0;
					}
				}
			} else if (c == 'c') {
				flushPathCommand(indices, command, ptCount);
				command = "c";
				ptCount = 0;
			} else if (c == 'x') {
				if (pathData.charAt(i - 1) != 'q') {
					flushPathCommand(indices, command, ptCount);
					command = "x";
					ptCount = 0;
				}
			} else if (c == 'e') {
				if (pathData.charAt(i - 1) != 'a') {
					flushPathCommand(indices, command, ptCount);
					command = "e";
					ptCount = 0;

					if (i == len - 1) {
						indices.add(0x8000);
					}
				}
			} else if (c == 't') {
				if (pathData.charAt(i - 1) != 'a') {
					flushPathCommand(indices, command, ptCount);
					command = "t";
					ptCount = 0;
				}
			} else if (c == 'v') {
				flushPathCommand(indices, command, ptCount);
				command = "v";
				ptCount = 0;
			} else if (c == 'n') {
				if (pathData.charAt(i + 1) == 'f') {
					flushPathCommand(indices, command, ptCount);
					command = "nf";
					ptCount = 0;
				} else if (pathData.charAt(i + 1) == 's') {
					flushPathCommand(indices, command, ptCount);
					command = "ns";
					ptCount = 0;
				}
			} else if (c == 'a') {
				if (pathData.charAt(i + 1) == 'e') {
					flushPathCommand(indices, command, ptCount);
					command = "ae";
					ptCount = 0;
				} else if (pathData.charAt(i + 1) == 'l') {
					flushPathCommand(indices, command, ptCount);
					command = "al";
					ptCount = 0;
				} else if (pathData.charAt(i + 1) == 't') {
					flushPathCommand(indices, command, ptCount);
					command = "at";
					ptCount = 0;
				} else if (pathData.charAt(i + 1) == 'r') {
					flushPathCommand(indices, command, ptCount);
					command = "ar";
					ptCount = 0;
				}
			} else if (c == 'w') {
				if (pathData.charAt(i + 1) == 'a') {
					flushPathCommand(indices, command, ptCount);
					command = "wa";
					ptCount = 0;
				} else if (pathData.charAt(i + 1) == 'r') {
					flushPathCommand(indices, command, ptCount);
					command = "wr";
					ptCount = 0;
				}
			} else if (c == 'q') {
				if (pathData.charAt(i + 1) == 'x') {
					flushPathCommand(indices, command, ptCount);
					command = "qx";
					ptCount = 0;
				} else if (pathData.charAt(i + 1) == 'y') {
					flushPathCommand(indices, command, ptCount);
					command = "qy";
					ptCount = 0;
				} else if (pathData.charAt(i + 1) == 'b') {
					flushPathCommand(indices, command, ptCount);
					command = "qb";
					ptCount = 0;
				}

			} else if (i == len - 1) {
				if (c == ',' || !isSeparator(c)) {
					flushPathCommand(indices, command, ptCount);
				}
			}
		}

		return list;
	}

	public static void flushPathCommand(IntList list, String command, int ptCount) {
		if (command == null || ptCount < 0) {
			return;
		}

		switch (command.hashCode()) {
		case 99: // c
			if (ptCount > 0) {
				list.add(0x2000 + ptCount / 6);
			}
			break;

		case 101: // e
			list.add(0x8000);
			break;

		case 108: // l
			if (ptCount > 0) {
				list.add(ptCount / 2);
			}
			break;

		case 109: // m
			for (int i = 0; i < ptCount / 2; i++) {
				list.add(0x4000);
			}
			break;

		case 114: // r
			if (ptCount > 0) {
				list.add(ptCount / 2);
			}
			break;

		case 118: // v
			if (ptCount > 0) {
				list.add(0x2000 + ptCount / 6);
			}
			break;

		case 120: // x
			list.add(0x6001);
			break;

		case 3121: // ar
		case 3123: // at
			if (ptCount > 0) {
				list.add(0xA300 + ptCount / 2);
			}
			break;

		case 3512: // nf
			list.add(0xAA00);
			break;

		case 3525: // ns
			list.add(0xAB00);
			break;

		case 3601: // qb
			if (ptCount > 0) {
				list.add(0xA901);
			}
			break;

		case 3623: // qx
			if (ptCount > 0) {
				list.add(0xA700 + ptCount / 2);
			}
			break;

		case 3624: // qy
			if (ptCount > 0) {
				list.add(0xA800 + ptCount / 2);
			}
			break;

		case 3786: // wa
			if (ptCount > 0) {
				list.add(0xA500 + ptCount / 2);
			}
			break;

		case 3803: // wr
			if (ptCount > 0) {
				list.add(0xA600 + ptCount / 2);
			}
			break;

		default:
			break;
		}
	}

	public static boolean isSeparator(char c) {
		if (c <= '9' && (c >= '0' || c == '-' || c == '.')) {
			return false;
		}

		return true;
	}

	public static String getShapePath(IBaseShape shape, int type) {
		String path = shape.getPath();

		switch (type) {

		case 205:
			path = "m12960,3927l14760,3927c17640,4713,18000,3535,18000,2356,18000,785,15840,,10800,,6120,,3600,785,3600,2356,3600,3535,4320,4713,6840,3927l8640,3927,8640,5891,6840,5891c5400,5891,4320,7069,4320,8640l4320,10996,2880,10996,2880,8640c2880,7855,2520,7069,1440,7069,720,7069,,7855,,8640l0,10604,,17280c0,18065,720,18851,1440,18851,2520,18851,2880,18065,2880,17280l2880,14531,4320,14531,4320,15709c4320,18458,6840,21600,10800,21600,15120,21600,17280,18458,17280,15709l17280,14531,18720,14531,18720,17280c18720,18065,19440,18851,20160,18851,20880,18851,21600,18065,21600,17280l21600,10604,21600,8640c21600,7855,20880,7069,20160,7069,19440,7069,18720,7855,18720,8640l18720,10996,17280,10996,17280,8640c17280,7069,16200,5891,14760,5891l12960,5891xm12960,3927,2880,10996,4320,10996l4320,14531m2880,14531l2880,10996m17280,10996,18720,10996l18720,14531m17280,14531l17280,10996m8640,3927l12960,3927m12960,5891l8640,5891";

			break;

		case 209:
			path = "m16994,15388l16994,13553,19535,13553,19535,10729,19535,6776,19535,,10800,,2065,,2065,6776,2065,10729,2065,13553,4606,13553,4606,15388,,15388,,21600,10800,21600,21600,21600,21600,15388,16994,15388xem4606,15388l4606,13553,16994,13553,16994,15388,4606,15388em4606,11294l4606,2259,16994,2259,16994,11294,4606,11294m13976,17082l13976,16376,20171,16376,20171,17082,13976,17082e";

			break;

		case 210:
			path = "m21022,20295l18828,18396,18828,13174,15478,13174,15478,11631,17326,11631,17326,11156,17326,,10858,,4274,,4274,11037,4274,11631,6122,11631,6122,13174,2772,13174,2772,18514,693,20295,462,20413,231,20651,116,20888,,21125,,21244,116,21363,116,21481,231,21481,347,21600,578,21600,693,21600,10858,21600,20907,21600,21138,21600,21253,21600,21369,21481,21484,21481,21600,21363,21600,21244,21600,21125,21484,20888,21369,20651,21253,20413,21022,20295xem18019,18514l17326,17921,4389,17921,3696,18514,18019,18514xem19174,19701l18481,19108,3119,19108,2426,19701,19174,19701xem20560,20769l19867,20176,1848,20176,1155,20769,20560,20769xem18828,18396l17442,17209,4158,17209,2772,18514m13168,14123l13168,14716,17788,14716,17788,14123,13168,14123xem6122,1899l6122,9732,15478,9732,15478,1899,6122,1899m6122,11631l15478,11631,15478,13174,6122,13174,6122,11631xe";

			break;

		case 211:
			path = "m18250,17743l17557,16971,5429,16971,4736,17743,18250,17743xem18250,17743,19405,19131l18712,18360,4274,18360,3581,19131,19405,19131xem19405,19131,20560,20520l19867,19749,3119,19749,2426,20520,20560,20520xem20560,20520,4620,16971l5313,16200,7624,16200,7624,14194,5891,14194,5891,,12013,,18135,,18135,10800,18135,14194,16402,14194,16402,16200,17788,16200,19059,17743,21022,19903,21253,20057,21369,20366,21600,20674,21600,20829,21600,20983,21600,21137,21600,21291,21600,21291,21484,21446,21369,21446,21138,21600,21022,21600,10973,21600,2079,21600,1848,21600,1733,21446,1617,21446,1502,21291,1386,21291,1386,21137,1386,20983,1386,20829,1502,20674,1617,20366,1733,20057,1964,19903,,19903,,10800,,2777,4620,2777,4620,16971m4620,16971,4620,16971l4158,17434,2541,19286,1964,19903,4620,16971xem7624,2314,16402,2314l16402,11880,7624,11880,7624,2314xem578,4011,4043,4011l4043,4320,578,4320,578,4011xm7624,14194l16402,14194,16402,16200,7624,16200";

			break;

		case 212:
			path = "m10800,21600l19872,21600,19872,19623,21600,19623,21600,11104,21600,1217,21600,913,21384,761,21168,456,20952,304,20736,152,20520,,19872,,19440,,10800,,1944,,1512,,1080,,648,152,432,304,216,456,,761,,913,,1217,,11104,,19623,1728,19623,1728,21600,10800,21600xem17496,11256l17712,11256,17928,11256,17928,11104,18144,11104,18144,10952,18144,10800,18144,2586,18144,2434,18144,2282,17928,2130,17712,1977,17496,1977,3888,1977,3672,1977,3456,1977,3456,2130,3240,2130,3240,2282,3024,2282,3024,2434,3024,2586,3024,10800,3024,10952,3240,11104,3456,11256,3672,11256,3888,11256,17496,11256m2808,19623l2808,19927,2808,21144,2808,21600,2808,19623m4104,19623l4104,19927,4104,21144,4104,21600,4104,19623m5184,19623l5184,19927,5184,21144,5184,21600,5184,19623m6480,19623l6480,19927,6480,21144,6480,21600,6480,19623m7560,19623l7560,19927,7560,21144,7560,21600,7560,19623m8856,19623l8856,19927,8856,21144,8856,21600,8856,19623m10152,19623l10152,19927,10152,21144,10152,21600,10152,19623m11232,19623l11232,19927,11232,21144,11232,21600,11232,19623m12528,19623l12528,19927,12528,21144,12528,21600,12528,19623m13608,19623l13608,19927,13608,21144,13608,21600,13608,19623m14904,19623l14904,19927,14904,21144,14904,21600,14904,19623m16200,19623l16200,19927,16200,21144,16200,21600,16200,19623m17280,19623l17280,19927,17280,21144,17280,21600,17280,19623m18576,19623l18576,19927,18576,21144,18576,21600,18576,19623m19872,19623l16848,19623,5400,19623,1728,19623,19872,19623m12096,14146l12096,13386,19224,13386,19224,14146,12096,14146e";

			break;

		case 237:
			path = "m21600,10885l21600,,10634,,,,,10885,,19729,1163,19729,1163,21600,10800,21600,20603,21600,20603,19729,21600,19729,21600,10885xem1163,19729l4320,19729,16449,19729,20603,19729,1163,19729m1495,2381l2160,2381,4985,2381,5982,2381,1495,2381,1495,3402,2160,3402,4985,3402,5982,3402,1495,3402,1495,4422,2160,4422,4985,4422,5982,4422,1495,4422,1495,5443,2160,5443,4985,5443,5982,5443,1495,5443,1495,6463,2160,6463,4985,6463,5982,6463,1495,6463,1495,7483,2160,7483,4985,7483,5982,7483,1495,7483,1495,8504,2160,8504,4985,8504,5982,8504,1495,8504,1495,9524,2160,9524,4985,9524,5982,9524,1495,9524,1495,10545,2160,10545,4985,10545,5982,10545,1495,10545,1495,11565,2160,11565,4985,11565,5982,11565,1495,11565,1495,12586,2160,12586,4985,12586,5982,12586,1495,12586,1495,13606,2160,13606,4985,13606,5982,13606,1495,13606,1495,14627,2160,14627,4985,14627,5982,14627,1495,14627,1495,15647,2160,15647,4985,15647,5982,15647,1495,15647,1495,16668,2160,16668,4985,16668,5982,16668,1495,16668,1495,17688,2160,17688,4985,17688,5982,17688,1495,17688m1994,19729l1994,20069,1994,21260,1994,21600,1994,19729,2658,19729,2658,20069,2658,21260,2658,21600,2658,19729,3489,19729,3489,20069,3489,21260,3489,21600,3489,19729,4320,19729,4320,20069,4320,21260,4320,21600,4320,19729,5151,19729,5151,20069,5151,21260,5151,21600,5151,19729,5982,19729,5982,20069,5982,21260,5982,21600,5982,19729,6812,19729,6812,20069,6812,21260,6812,21600,6812,19729,7643,19729,7643,20069,7643,21260,7643,21600,7643,19729,8474,19729,8474,20069,8474,21260,8474,21600,8474,19729,9305,19729,9305,20069,9305,21260,9305,21600,9305,19729,10135,19729,10135,20069,10135,21260,10135,21600,10135,19729,10966,19729,10966,20069,10966,21260,10966,21600,10966,19729,11797,19729,11797,20069,11797,21260,11797,21600,11797,19729,12462,19729,12462,20069,12462,21260,12462,21600,12462,19729,13292,19729,13292,20069,13292,21260,13292,21600,13292,19729,14123,19729,14123,20069,14123,21260,14123,21600,14123,19729,14954,19729,14954,20069,14954,21260,14954,21600,14954,19729,15785,19729,15785,20069,15785,21260,15785,21600,15785,19729,16615,19729,16615,20069,16615,21260,16615,21600,16615,19729,17446,19729,17446,20069,17446,21260,17446,21600,17446,19729,18277,19729,18277,20069,18277,21260,18277,21600,18277,19729,19108,19729,19108,20069,19108,21260,19108,21600,19108,19729,19938,19729,19938,20069,19938,21260,19938,21600,19938,19729m1495,1531l5982,1531,5982,18539,1495,18539,1495,1531m7311,1531l7975,1531,7975,8334,7311,8334,7311,1531m7145,9865l8142,9865,8142,10715,7145,10715,7145,9865m8972,1531l12462,1531,12462,5443,8972,5443,8972,1531m13625,1531l20271,1531,20271,5443,13625,5443,13625,1531m18609,6463l20437,6463,20437,10885,18609,10885,18609,6463e";

			break;

		case 240:
			path = "m6837,21600l3108,19849,3108,17659,,15178,,10508,,3941,8081,1168,10722,1605,12587,1751,17871,,21600,1751,21600,10508,21600,16346,10722,20286,6837,21600xem3108,5254l2642,4962,777,4232,155,3941m6837,7005l6216,6714,3885,5546,3108,5254m19735,14595l19735,4816,9790,8319,9790,18243,19735,14595m3108,17659l3108,5254,12742,1751m21600,1751l6837,7005,6837,21600e";

			break;

		case 246:
			path = "m10673,0l19186,,21600,4703,21600,10800,21600,16548,18042,16548,18042,21600,10673,21600,3176,21600,3176,16548,,16548,,10800,,4703,2414,,10673,0xem0,4703l3558,4703,17026,4703,21600,4703,,4703m16518,4703l16518,10452,,10452m4320,16548l4320,17419,4320,20555,4320,21600,4320,16548m16899,16548l16899,17419,16899,20555,16899,21600,16899,16548m15247,14981l15247,10452,16899,16548,18042,16548,16518,10452m15247,14981l15247,14981,16772,17942,4447,17942,5972,14981,5972,10452,4320,16548,3176,16548,4701,10452m20202,5574l20711,5574,20711,7839,20202,7839,20202,5574m5972,14981l7496,14981,13341,14981,15247,14981e";

			break;

		case 268:
			path = "m21600,11183l21600,14017,21600,21600,10800,21600,2353,21600,2353,18996,1991,18919,1689,18766,1388,18536,1086,18230,905,18000,664,17617,483,17387,362,17004,302,16621,181,16315,121,15932,60,15626,,15243,,14936,,14630,60,14323,121,13787,302,13251,483,12715,724,12255,1026,11719,1327,11336,1508,11183,1750,11030,1931,10877,2172,10800,4646,10800,10800,6587,20454,,20755,1226,6034,11183,21600,11183xem2353,18996l5551,18996,17618,18996,21600,18996,2353,18996m3017,18996l3017,19455,3017,21064,3017,21600,3017,18996m3861,18996l3861,19455,3861,21064,3861,21600,3861,18996m4646,18996l4646,19455,4646,21064,4646,21600,4646,18996m5430,18996l5430,19455,5430,21064,5430,21600,5430,18996m6275,18996l6275,19455,6275,21064,6275,21600,6275,18996m7059,19455l7059,21064,7059,21600,7059,18996,7844,18996m7844,19455l7844,21064,7844,21600,7844,18996,8688,18996m8688,19455l8688,21064,8688,21600,8688,18996,9473,18996m9473,19455l9473,21064,9473,21600,9473,18996,10317,18996m10317,19455l10317,21064,10317,21600,10317,18996,11102,18996m11102,19455l11102,21064,11102,21600,11102,18996,11946,18996m11946,21064l11946,21600,11946,18996,12731,18996,12731,19455m12731,21064l12731,21600,12731,18996,13515,18996,13515,19455m13515,21064l13515,21600,13515,18996,14360,18996,14360,19455m14360,21064l14360,21600,14360,18996,15144,18996,15144,19455m15144,21064l15144,21600,15144,18996,15989,18996,15989,19455m15989,21064l15989,21600,15989,18996,16773,18996,16773,19455m16773,21600l16773,18996,17558,18996,17558,19455,17558,21064m17558,21600l17558,18996,18402,18996,18402,19455,18402,21064m18402,21600l18402,18996,19187,18996,19187,19455,19187,21064m19187,21600l19187,18996,20031,18996,20031,19455,20031,21064m20031,21600l20031,18996,20816,18996,20816,19455,20816,21064,20816,21600m19488,11872l20031,11872,20031,12332,19488,12332,19488,11872m20454,11872l21057,11872,21057,12332,20454,12332,20454,11872e";

			break;

		case 269:
			path = "m0,0l21600,,21600,21600,,21600,,0xem1662,1709l9046,1709,9046,2331,1662,2331,1662,1709m0,4351l10892,4351,10892,14141,21600,14141m11631,1243l20492,1243,20492,1554,11631,1554,11631,1243m11631,3263l20492,3263,20492,3574,11631,3574,11631,3263m11631,6060l20492,6060,20492,6371,11631,6371,11631,6060m11631,8081l20308,8081,20308,8391,11631,8391,11631,8081m11631,4196l12369,4196,12369,4817,11631,4817,11631,4196m14400,4196l15138,4196,15138,4817,14400,4817,14400,4196m16985,4196l17723,4196,17723,4817,16985,4817,16985,4196m19754,4196l20492,4196,20492,4817,19754,4817,19754,4196m11631,9635l12369,9635,12369,10256,11631,10256,11631,9635m14400,9635l15138,9635,15138,10256,14400,10256,14400,9635m16985,9635l17723,9635,17723,10256,16985,10256,16985,9635m19754,9635l20492,9635,20492,10256,19754,10256,19754,9635m10892,14141l10892,15384,10892,20046,10892,21600,10892,14141m10892,4351l10892,3574,10892,932,10892,,10892,4351e";

			break;

		case 270:
			path = "m10595,21600l21600,21600,21600,10800,21600,,10709,,,,,10545,,21600,10595,21600xem9478,6945l8157,7200,6835,7625,5787,8249,4762,9014,4375,9524,3987,10006,3646,10431,3349,10913,3144,11537,2962,12076,2848,12557,2848,13124,2962,13861,3053,14400,3258,14995,3532,15619,3828,16157,4170,16781,4671,17263,5104,17688,5696,18057,6334,18425,6927,18794,7656,18964,8339,19219,9091,19332,9866,19474,10709,19474,11438,19474,12213,19332,12965,19219,13739,18964,14377,18794,15061,18425,15608,18057,16200,17688,16724,17263,17134,16781,17613,16157,17863,15619,18159,14995,18342,14400,18456,13861,18547,13124,18456,12557,18342,12076,18251,11537,17954,10913,17704,10431,17430,10006,17020,9524,16633,9014,15699,8362,14582,7625,13352,7200,12030,6945m10800,12557l11096,12444,11301,12444,11438,12331,11643,12076,11825,11820,11939,11594,11939,11282,12030,11055,12030,3912,11939,3543,11939,3288,11825,3061,11643,2806,11438,2636,11301,2494,11096,2381,10800,2381,10595,2381,10299,2494,10162,2636,9957,2806,9775,3061,9661,3288,9661,3543,9570,3912,9570,11055,9661,11282,9661,11594,9775,11820,9957,12076,10162,12331,10299,12444,10595,12444,10800,12557m6289,6463l6539,6350,6722,6350,7018,6094,7223,5981,7405,5669,7519,5414,7610,5074,7610,4706,7610,4337,7519,4139,7405,3770,7223,3543,7018,3288,6722,3175,6539,3061,6289,3061,5992,3061,5696,3175,5514,3288,5309,3543,5104,3770,4967,4139,4967,4337,4876,4706,4967,5074,4967,5414,5104,5669,5309,5981,5514,6094,5696,6350,5992,6350,6289,6463m15311,6463l15061,6350,14878,6350,14582,6094,14377,5981,14195,5669,14081,5414,13990,5074,13990,4706,13990,4337,14081,4139,14195,3770,14377,3543,14582,3288,14878,3175,15061,3061,15311,3061,15608,3061,15904,3175,16086,3288,16382,3543,16496,3770,16633,4139,16633,4337,16724,4706,16633,5074,16633,5414,16496,5669,16382,5981,16086,6094,15904,6350,15608,6350,15311,6463e";

			break;

		case 271:
			path = "m11172,21600l13854,21600,21600,13811,21600,11834,21600,,11172,,,,,11594,,21600,11172,21600xem6376,8418l5482,9677,4886,11025,4350,12253,4022,13511,4022,13991,4022,14620,4022,15279,4141,15758,4350,16297,4558,16687,4767,17106,5154,17556,5571,17915,6108,18245,6614,18454,7150,18574,7716,18694,8372,18694,9087,18694,9713,18574,10428,18364,11172,18155,11768,17825,12513,17436,13198,17016,13854,16567,14569,15998,15194,15459,15790,14740,16327,14080,16803,13391,17250,12732,17578,12043,17846,11324,18055,10575,18263,9976,18382,9227,18472,8628,18382,7999,18382,7400,18144,6860,17935,6321,17667,5842,17250,5393,16922,5033,16446,4793,15999,4584,15463,4374,14986,4254,14450,4164,13854,4164,13318,4254,12096,4494,10845,5033,9504,5602,8372,6531m10845,11025l11053,10695,11172,10485,11292,10246,11292,9976,11292,9766,11172,9437,11053,9227,10845,9017,6376,4584,6227,4374,6018,4254,5810,4164,5482,4164,5273,4164,5005,4254,4767,4374,4558,4584,4350,4793,4231,5033,4231,5303,4141,5512,4231,5722,4231,6052,4350,6261,4558,6411,8968,11025,9176,11115,9504,11234,9713,11324,9921,11324,10189,11324,10428,11234,10636,11115,10845,11025m3545,10695l3754,10485,3903,10156,3903,9976,4022,9677,3903,9347,3903,9017,3754,8868,3545,8628,3337,8418,3098,8209,2801,8089,2473,8089,2205,8089,1996,8209,1668,8418,1460,8628,1222,8868,1192,9017,1073,9347,1073,9677,1073,9976,1192,10156,1222,10485,1460,10695,1668,10905,1996,11025,2205,11115,2473,11115,2801,11115,3098,11025,3337,10905,3545,10695m10636,3565l10428,3775,10159,3925,9921,3925,9623,4044,9295,3925,8968,3925,8819,3775,8491,3565,8372,3355,8163,3116,8163,2816,8044,2487,8163,2217,8163,2007,8372,1678,8491,1468,8819,1228,8968,1198,9295,1079,9623,1079,9921,1079,10159,1198,10428,1228,10636,1468,10845,1678,10964,2007,11053,2217,11053,2487,11053,2816,10964,3116,10845,3355,10636,3565e";

			break;

		case 272:
			path = "m17641,17591l18067,17165,18443,16689,18794,16162,19144,15661,19420,15135,19645,14584,19871,13982,20071,13406,20297,13456,20472,13456,20648,13406,20823,13331,20948,13206,21099,13080,21149,12905,21299,12704,21425,12253,21550,11727,21600,11276,21600,10800,21600,10324,21550,9823,21425,9347,21299,8896,21149,8695,21099,8520,20948,8344,20823,8269,20648,8169,20472,8144,20297,8144,20071,8169,19871,7618,19645,7016,19420,6490,19144,5939,18794,5438,18443,4961,18067,4460,17691,4034,17215,3608,16739,3232,16263,2832,15686,2506,15185,2205,14609,1929,14032,1704,13431,1503,13481,1278,13481,1103,13431,952,13356,777,13256,626,13080,526,12930,426,12704,301,12278,175,11802,25,11276,,10825,,10324,,9848,25,9347,175,8921,301,8695,426,8545,526,8394,626,8269,777,8169,952,8144,1103,8144,1278,8219,1503,7618,1704,7066,1929,6490,2205,5939,2456,5438,2781,4961,3132,4485,3533,4059,3959,3633,4385,3232,4861,2857,5387,2506,5889,2205,6465,1955,7016,1729,7568,1529,8169,1303,8144,1128,8144,977,8169,802,8269,652,8344,526,8520,451,8695,326,8896,200,9347,50,9823,,10324,,10800,,11276,50,11727,200,12253,326,12704,451,12905,526,13080,652,13206,802,13331,977,13406,1128,13456,1303,13456,1529,13406,1729,13982,1955,14584,2255,15135,2556,15736,2907,16263,3283,16764,3684,17240,4110,17741,4535,18117,5012,18493,5463,18844,5989,19144,6490,19420,7066,19645,7618,19921,8219,20071,8144,20297,8144,20472,8169,20648,8269,20823,8394,20948,8545,21074,8695,21149,8921,21299,9347,21425,9848,21550,10324,21600,10825,21600,11276,21600,11802,21550,12278,21425,12704,21299,12930,21149,13080,21074,13256,20948,13356,20823,13431,20648,13481,20472,13481,20297,13431,20071,14032,19871,14609,19645,15135,19395,15686,19094,16213,18768,16739,18393,17165,18017,17641,17591xem13431,1503l13080,1428,12780,1378,12479,1278,12128,1253,11802,1203,11477,1203,11151,1153,10825,1153,10449,1153,10174,1203,9798,1203,9472,1253,9171,1278,8820,1378,8545,1428,8219,1503m1529,8169l1453,8520,1403,8820,1303,9121,1253,9447,1228,9823,1228,10098,1178,10449,1178,10800,1178,11126,1228,11502,1228,11777,1253,12128,1303,12429,1403,12755,1453,13080,1529,13406m13431,20071l13080,20172,12780,20222,12479,20297,12128,20347,11802,20397,11477,20397,11151,20447,10825,20447,10449,20447,10174,20397,9798,20397,9472,20347,9171,20297,8820,20222,8545,20172,8219,20071m20071,13406l20172,13080,20222,12755,20297,12429,20347,12128,20397,11777,20447,11502,20447,11126,20447,10800,20447,10449,20447,10098,20397,9823,20347,9447,20297,9121,20222,8820,20172,8520,20071,8169e";

			break;

		case 274:
			path = "m0,2184l6664,,10800,,21600,,21600,11649,21600,19416,15166,21600,10570,21600,,21600,,11528,,2184xem0,2184l0,2184,14706,2184,21600,0m0,2184l14706,2184,14706,5339,14706,17474,14706,21600m1149,3034l13328,3034,13328,3519,1149,3519,1149,3034m1149,4490l13328,4490,13328,4854,1149,4854,1149,4490m1149,5946l13328,5946,13328,6310,1149,6310,1149,5946e";

			break;

		default:
			break;
		}

		return path;
	}

	public static IntList parseIntList(String text) {
		boolean absolute = false;
		StringBuffer sb = new StringBuffer();
		IntList list = new IntList();
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char c = text.charAt(i);
			if (c == '@') {
				absolute = true;
			}

			if ((c <= '9' && c >= '0') || c == '-' || c == '.') {
				sb.append(c);
			} else if (c == ',' || c == ';') {
				int value = IntParser.parseInt(sb.toString(), 0);
				if (absolute) {
					value += Integer.MIN_VALUE;
					absolute = false;
				}

				if (sb.length() == 0) {
					value = 0;
				}

				list.add(value);
				sb.setLength(0);
			}
		}

		int value = IntParser.parseInt(sb.toString(), 0);
		if (absolute) {
			value += Integer.MIN_VALUE;
		}

		list.add(value);
		return list;
	}

	public static int parseHandlePosition(String text) {
		if (text.length() > 0) {
			String lower = text.toLowerCase();
			char first = lower.charAt(0);

			if (first == '@') {
				return 3 + IntParser.parseInt(lower.substring(1), 0);
			}

			if (first == '#') {
				return 256 + IntParser.parseInt(lower.substring(1), 0);
			}

			if ("topleft".equals(lower)) {
				return 0;
			}

			if ("bottomright".equals(lower)) {
				return 1;
			}

			if ("center".equals(lower)) {
				return 2;
			}

			return IntParser.parseInt(lower, 0);
		}

		return 0;
	}

	private static short parseReference(String text) {
		if (text.charAt(0) == '@') {
			return (short) (1024 + IntParser.parseInt(text.substring(1), 0));
		}

		if (text.charAt(0) == '#') {
			return (short) (327 + IntParser.parseInt(text.substring(1), 0));
		}

		if ("width".equalsIgnoreCase(text)) {
			return 322;
		}

		return 323;
	}

	private static boolean isReference(String text) {
		String lower = text.toLowerCase();
		if (lower.charAt(0) != '#' && lower.charAt(0) != '@' && !"width".equals(lower) && !"height".equals(lower)) {
			return false;
		}

		return true;
	}

	// stores one formula operand, either a reference or a plain number
	private static void setOperand(short[] result, int index, String operand) {
		if (operand != null && operand.length() > 0) {
			if (isReference(operand)) {
				result[index] = parseReference(operand);
			} else {
				result[index] = (short) IntParser.parseInt(operand, 0);
			}
		}
	}

	public static short[] parseFormula(String[] parts) {
		short[] result = new short[4];
		String name = parts[0];

		if ("val".equals(name)) {
			String arg1 = parts[1];
			if (arg1 != null && arg1.length() > 0) {
				if (isReference(arg1)) {
					result[1] = parseReference(arg1);
					result[0] = 8192;
				} else {
					result[1] = (short) IntParser.parseInt(arg1, 0);
				}
			}
		} else if ("sum".equals(name)) {
			String arg1 = parts[1];
			String arg2 = parts[2];
			String arg3 = parts[3];

			if (arg1 != null && arg1.length() > 0) {
				if (isReference(arg1)) {
					result[1] = parseReference(arg1);
					result[0] += 8192;
				} else {
					result[1] = (short) IntParser.parseInt(arg1, 0);
				}
			}

			if (arg2 != null && arg2.length() > 0) {
				if (isReference(arg2)) {
					result[2] = parseReference(arg2);
					result[0] += 16384;
				} else {
					result[2] = (short) IntParser.parseInt(arg2, 0);
				}
			}

			if (arg3 != null && arg3.length() > 0) {
				if (isReference(arg3)) {
					result[3] = parseReference(arg3);
					result[0] += 32768;
				} else {
					result[3] = (short) IntParser.parseInt(arg3, 0);
				}
			}
		} else if ("prod".equals(name)) {
			result[0] = 8193;
			String arg1 = parts[1];
			String arg2 = parts[2];
			String arg3 = parts[3];
			setOperand(result, 1, arg1);
			setOperand(result, 2, arg2);
			setOperand(result, 3, arg3);
		} else if ("mid".equals(name)) {
			result[0] = 24578;
			String arg1 = parts[1];
			String arg2 = parts[2];
			setOperand(result, 1, arg1);
			setOperand(result, 2, arg2);
		} else if ("abs".equals(name)) {
			result[0] = 8195;
			String arg1 = parts[1];
			setOperand(result, 1, arg1);
		} else if ("min".equals(name)) {
			result[0] = 24580;
			String arg1 = parts[1];
			String arg2 = parts[2];
			setOperand(result, 1, arg1);
			setOperand(result, 2, arg2);
		} else if ("max".equals(name)) {
			result[0] = 24581;
			String arg1 = parts[1];
			String arg2 = parts[2];
			setOperand(result, 1, arg1);
			setOperand(result, 2, arg2);
		} else if ("atan2".equals(name)) {
			result[0] = 16392;
			String arg1 = parts[1];
			String arg2 = parts[2];
			setOperand(result, 1, arg1);
			setOperand(result, 2, arg2);
		} else if ("sin".equals(name)) {
			result[0] = 16393;
			String arg1 = parts[1];
			String arg2 = parts[2];
			setOperand(result, 1, arg1);
			setOperand(result, 2, arg2);

			if (isReference(arg1) && isReference(arg2)) {
				result[0] = 24585;
			}
		} else if ("cos".equals(name)) {
			result[0] = 16394;
			String arg1 = parts[1];
			String arg2 = parts[2];
			setOperand(result, 1, arg1);
			setOperand(result, 2, arg2);

			if (isReference(arg1) && isReference(arg2)) {
				result[0] = 24586;
			}
		} else if ("if".equals(name) || "mod".equals(name)) {
			if ("if".equals(name)) {
				result[0] = -8186;
			} else {
				result[0] = 16391;
			}

			String arg1 = parts[1];
			String arg2 = parts[2];
			String arg3 = parts[3];
			setOperand(result, 1, arg1);
			setOperand(result, 2, arg2);
			setOperand(result, 3, arg3);
		} else if ("cosatan2".equals(name)) {
			result[0] = 16395;
			String arg1 = parts[1];
			String arg2 = parts[2];
			String arg3 = parts[3];
			setOperand(result, 1, arg1);
			setOperand(result, 2, arg2);
			setOperand(result, 3, arg3);
		} else if ("sinatan2".equals(name)) {
			result[0] = 16396;
			String arg1 = parts[1];
			String arg2 = parts[2];
			String arg3 = parts[3];
			setOperand(result, 1, arg1);
			setOperand(result, 2, arg2);
			setOperand(result, 3, arg3);
		} else if ("sqrt".equals(name)) {
			result[0] = 16397;
			String arg1 = parts[1];
			setOperand(result, 1, arg1);
		} else if ("sumangle".equals(name)) {
			result[0] = 8206;
			String arg1 = parts[1];
			String arg2 = parts[2];
			String arg3 = parts[3];
			setOperand(result, 1, arg1);
			setOperand(result, 2, arg2);
			setOperand(result, 3, arg3);
		} else if ("ellipse".equals(name)) {
			result[0] = 8207;
			String arg1 = parts[1];
			String arg2 = parts[2];
			String arg3 = parts[3];
			setOperand(result, 1, arg1);
			setOperand(result, 2, arg2);
			setOperand(result, 3, arg3);
		} else if ("tan".equals(name)) {
			result[0] = 16400;
			String arg1 = parts[1];
			String arg2 = parts[2];
			setOperand(result, 1, arg1);
			setOperand(result, 2, arg2);
		}

		return result;
	}

	public static String getPositionName(int position) {
		String name = Integer.toString(position);

		switch (position) {
		case 0:
			name = "topLeft";
			break;
		case 1:
			name = "bottomRight";
			break;
		case 2:
			name = "center";
			break;
		case 3:
			name = "@0";
			break;
		case 256:
			name = "#0";
			break;
		case 257:
			name = "#1";
			break;
		case 258:
			name = "#2";
			break;
		case 259:
			name = "#3";
			break;
		default:
			break;
		}

		return name;
	}

	public static int[] buildConnectorParams(int site, int ledge, int adjust) {
		int result[] = new int[13];

		switch (site) {
		case 0:
			result[0] = 0;
			result[1] = ledge - 6;
			result[2] = adjust - 6;
			break;

		case 1:
			result[0] = 0;
			result[1] = ledge + 6;
			result[2] = adjust - 6;
			break;

		case 2:
			result[0] = 2;
			result[1] = ledge;
			result[2] = adjust;
			result[6] = 56756;
			result[8] = 32768;
			result[12] = 32768;
			break;

		case 3:
			result[0] = 2;
			result[1] = ledge;
			result[2] = adjust;
			result[6] = -56756;
			result[8] = 32768;
			result[12] = 32768;
			break;

		case 4:
			result[0] = 0;
			result[1] = ledge - 6;
			result[2] = adjust + 6;
			break;

		case 5:
			result[0] = 0;
			result[1] = ledge + 6;
			result[2] = adjust + 6;
			break;

		case 6:
			result[0] = 2;
			result[1] = ledge;
			result[2] = adjust;
			result[6] = 56756;
			result[8] = -32768;
			result[12] = 32768;
			break;

		case 7:
			result[0] = 2;
			result[1] = ledge;
			result[2] = adjust;
			result[6] = -56756;
			result[8] = -32768;
			result[12] = 32768;
			break;

		case 8:
			result[0] = 2;
			result[1] = ledge - 6;
			result[2] = adjust - 6;
			result[5] = 49152;
			result[8] = 49152;
			result[11] = -32768;
			result[12] = -32768;
			break;

		case 9:
			result[0] = 2;
			result[1] = ledge - 6;
			result[2] = adjust - 6;
			result[5] = 81920;
			result[8] = 81920;
			result[11] = 32768;
			result[12] = 32768;
			break;

		case 10:
			result[0] = 2;
			result[1] = ledge;
			result[2] = adjust;
			result[6] = 92680;
			result[10] = -16;
			result[11] = -32768;
			result[12] = 32768;
			break;

		case 11:
			result[0] = 2;
			result[1] = ledge;
			result[2] = adjust;
			result[6] = -92680;
			result[10] = -16;
			result[11] = 32768;
			result[12] = 32768;
			break;

		case 12:
			result[0] = 1;
			ledge -= 3;
			adjust -= 3;
			if (ledge == 0) {
				result[1] = -3;
				result[3] = -3;
			} else {
				result[1] = ledge;
				result[3] = ledge;
			}

			if (adjust == 0) {
				result[2] = -3;
				result[4] = -3;
				break;
			}

			result[2] = adjust;
			result[4] = adjust;
			break;

		case 13:
			result[0] = 0;
			result[1] = ledge + 2;
			result[2] = adjust + 2;
			break;

		case 14:
			result[0] = 2;
			result[1] = ledge;
			result[2] = adjust;
			result[6] = 92680;
			result[8] = -65536;
			result[10] = -16;
			result[11] = -32768;
			result[12] = 32768;
			break;

		case 15:
			result[0] = 2;
			result[1] = ledge;
			result[2] = adjust;
			result[6] = -92680;
			result[8] = -65536;
			result[10] = -16;
			result[11] = 32768;
			result[12] = 32768;
			break;

		case 16:
			result[0] = 5;
			result[1] = ledge + 1;
			result[2] = adjust + 1;
			break;

		case 17:
			result[0] = 5;
			result[1] = ledge - 1;
			result[2] = adjust - 1;
			break;

		case 18:
			result[0] = 2;
			result[1] = ledge;
			result[2] = adjust;
			result[8] = 32768;
			result[10] = -8;
			result[12] = 32768;
			break;

		case 19:
			result[0] = 2;
			result[1] = ledge;
			result[2] = adjust;
			result[8] = -65536;
			result[12] = 32768;
			break;

		default:
			break;
		}

		if (site != 12 && site != 16 && site != 17) {
			if (ledge != 0) {
				result[3] = ledge;
			}

			if (site != 0) {
				result[4] = adjust;
			}
		}

		return result;
	}

	public static int toAdjustValue(float value) {
		if (value == 1 || value == 0) {
			return 0;
		} else if (value == 0.8f) {
			return 52429;
		} else if (value == 0.9f) {
			return 58985;
		} else if (value == 1.2f) {
			return 78650;
		} else if (value == 1.5f) {
			return 98304;
		}

		return (int) (value * 65536);
	}

	public static int mapAlignment(int alignment) {
		switch (alignment) {
		case 1:
			return 2;

		case 2:
		case 5:
		case 6:
			return alignment - 1;

		case 3:
			return 3;

		case 4:
			return 0;

		default:
			return 1;
		}
	}

	public static String[] splitTextRuns(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}

		Vector texts = new Vector();

		char[] buf = null;

		int type = -1;
		int current = -1;
		int last = 0;

		char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			if (FontMapper.isAsianChar(chars[i])) {
				current = 0;
			} else {
				current = 2;
			}

			if (type != -1 && current != type) {
				int length = i - last;

				buf = new char[length];
				for (int j = 0; j < length; j++) {
					buf[j] = chars[last];
					last++;
				}

				texts.add(new String(buf));

				type = current;
			} else if (type == -1) {
				type = current;
			}

			if (i == chars.length - 1) {
				int length = i - last + 1;

				buf = new char[length];
				for (int j = 0; j < length; j++) {
					buf[j] = chars[last];
					last++;
				}

				texts.add(new String(buf));
			}
		}

		return (String[]) texts.toArray(new String[texts.size()]);
	}

	public void applyAllLayouts(Workbook book) {
		Vector sheets = book.getSheets();
		if (sheets == null) {
			return;
		}

		Object obj = null;
		Sheet sheet = null;
		int[] ids = null;
		int len = 0;
		int size = sheets.size();
		for (int i = 0; i < size; i++) {
			sheet = (Sheet) sheets.get(i);
			obj = sheet.getObjectStore().getEntry(201, 43);

			if (obj != null) {
				ids = (int[]) obj;
				len = ids.length;
			}

			if (ids != null && len != 0) {
				applySheetLayout(ids, (Cell2) sheet);
			}

			ids = null;
		}
	}

	public void clearCaches() {
		if (flaggedIds != null) {
			flaggedIds.clear();
			flaggedIds = null;
		}

		if (groupStates != null) {
			groupStates.clear();
			groupStates = null;
		}

		if (shapeParams != null) {
			shapeParams.clear();
			shapeParams = null;
		}

		if (morphParams != null) {
			morphParams.clear();
			morphParams = null;
		}

		if (connectorParams != null) {
			connectorParams.clear();
			connectorParams = null;
		}

		if (morphPoints != null) {
			morphPoints.clear();
			morphPoints = null;
		}

		if (sheetObjects != null) {
			sheetObjects.clear();
			sheetObjects = null;
		}

		if (hiddenRowRanges != null) {
			hiddenRowRanges.clear();
			hiddenRowRanges = null;
		}

		if (hiddenColumnRanges != null) {
			hiddenColumnRanges.clear();
			hiddenColumnRanges = null;
		}

		rowHeights = null;
		rowHidden = null;
		columnWidths = null;
		columnHidden = null;
	}

}
