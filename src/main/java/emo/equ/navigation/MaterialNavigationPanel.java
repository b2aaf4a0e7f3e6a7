/*
 * Shows one collapsible section of a material browser: either a material library read from a file
 * (panelType 2) or a list of recently used materials (panelType 3). Users can insert, reorder,
 * edit and drag those materials. loadMaterials or refreshData fills the parallel names and items
 * arrays. paint, computeCellSize, computeColumns, computeHeight and indexAt then all work from
 * those arrays, together with the packed state in disPlayStatus and the zoom factor degree. Mouse
 * events pick an index into insertIndex and either hand that item to basePanel and the action
 * router or open a context menu, whose choices return through actionPerformed. The DragDropHandler
 * methods make the section a drag source that wraps the pressed index with its path, panel id and
 * buffer, and a drop target that appends dropped text or materials and reorders them through
 * buildMoveOrder and moveMaterials.
 */
package emo.equ.navigation;

import app.bond.ui.ItemEditDialog;
import app.formula.shared.TextRun;
import app.ui.WindowKeyHandler;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;
import app.ui.TooltipManager;

import emo.commonkit.font.FontMapper;
import emo.doors.AttrStore;
import emo.ebeans.data.AcceleratorTable;
import app.system.AppSystem;
import app.system.ClipData;
import app.system.DragDropHub;
import app.system.DragDropHandler;
import app.system.MessageDialog;
import app.system.Resource;
import emo.system.link.ClipItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.AbstractList;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Reads and writes the MaterialSection fields basePanel, panelType, panelHeight, collapsed,
 * pressed and panelId, and passes itself to DragDropHub as both the source handler and the target
 * handler.
 */
public class MaterialNavigationPanel extends MaterialSection implements DragDropHandler {
	
	private AppSystem host;
	/** 元素信息对象 */
	private Object[] sourceData, materialData, recentData;
	/** 元素库路径 */
	private String filePath;
	/** 元素名称和图片对象 */
	private Object[] items, names;
	/**
	 * insertIndex is the selected item: paint highlights it, and insert, delete and edit act on
	 * it. anchorIndex is the item pressed for a drag or popup. dropX and dropY hold the last XOR
	 * drop marker drawn by dragOver, with -1 meaning none is on screen. itemCount mirrors
	 * names.length after each load.
	 */
	private int insertIndex = -1, anchorIndex = -1, dropX = -1, dropY = -1, itemCount;
	private DragDropHub dragHandler;
	/**
	 * Key passed to MaterialShortcutKeys to read and write the accelerator assignments of this
	 * library's items.
	 */
	private StringBuffer materialBuffer;
	/**
	 * File timestamp seen at the last reload on mouse entry; because it starts at 0, the first
	 * entry over an existing file reloads.
	 */
	private long lastModified;
	/**
	 * Packs the display mode in the low byte (1 scaled icon grid, 2 name list) and a signed zoom
	 * step from bit 16 up. For mode 1 with zoom -2 the value is 1 + (-2 << 16) = -131071; (byte)
	 * of it gives 1, and >> 16 gives back -2 because the shift is arithmetic.
	 */
	private int disPlayStatus;
	/** 
	 * 图片缩放因子，0级为原始的大小。
	 * */
	private float degree;
	/**
	 * 图片缩放后的副本。
	 * 切换显示方式后恢复为{@code null}，下次绘制时重新生成。
	 * */
	private Object[] images;
	/**
	 * Set by refreshData and by the mouse-entry reload so that the next icon-mode paint rebuilds
	 * the scaled image cache for the new items.
	 */
	private boolean isRefurbishLayout;
	/** 视图中鼠标移动过的素材地址 */
	private int moviesAddr = -1;
	/**
	 * inserting is true from isDragEnabled until dragDropEnd, and keeps the hover timer from
	 * expanding the panel during its own drag. wait records that the timer expanded a collapsed
	 * panel, so dragExit folds it again. ignoreNextMouse swallows the mouse event that follows a
	 * drag ending with no action.
	 */
	private boolean inserting, wait, ignoreNextMouse;
	/**
	 * Fires 500 ms after a drag enters a collapsed panel; this panel is its listener, so the
	 * expansion happens in actionPerformed.
	 */
	private Timer hoverTimer = new Timer(500, this);
	/** 鼠标拖动时的用户数据 */
	private Object userData;
	/** 鼠标拖动原始素材对象 */
	private Object sourceObj;
	private boolean textmaterial;
	/**
	 * Maps an item index to its accelerator text, holding only items whose accelerator value is
	 * positive; updateHover reads it for tooltips.
	 */
	private Hashtable countMap = new Hashtable<>();
	
	/**
	 * data[0][0] is the section title and data[1] the library path. dis may already hold a zoom
	 * step in its high bits: with zoom still 0, updateMode stores display + 0 unchanged, and
	 * setZoom then reads that step back out to set degree.
	 */
	public MaterialNavigationPanel(AppSystem host, BasePanel c, Object[] data,
			int status, int height, int dis, StringBuffer materialBuffer) {
		super(c, (String) ((Object[])data[0])[0], height);
		this.host = host;
		this.sourceData = data;
		this.filePath = (String) sourceData[1];
		this.panelType = status;
		this.materialBuffer = materialBuffer;
		updateMode(dis, 0);
		setZoom(disPlayStatus >> 16);
		/* 初始化拖放 */
		dragHandler = new DragDropHub(this, this);
	}

	/**
	 * Type 2 asks basePanel for the library at filePath, taking names from slot 8 and items from
	 * slot 10; a null result flags the load as failed and collapses the section before names is
	 * touched. Type 3 takes names from slot 3 and items from slot 4 of the recent-use record.
	 */
	@Override
	protected void loadMaterials() {
		if (panelType == 2) {
			this.materialData = basePanel.getScieduMaterial(filePath);
			if(materialData == null){
				loadFailed = true;
				collapsed = true;
				return;
			}
			this.names = (Object[]) materialData[8];
			this.items = (Object[]) materialData[10];
			fillCounts();
		} else if (panelType == 3) {
			recentData = basePanel.getRecentInfo(filePath);
			this.names = (Object[]) recentData[3];
			this.items = (Object[]) recentData[4];
		}
		this.itemCount = names.length;
	}

	/**
	 * Uses the same slot layout as loadMaterials, but with data supplied by the caller (delete,
	 * edit, move, drop). It then forces a cache rebuild and relays out this section and basePanel,
	 * so row counts and heights follow the new item count.
	 */
	public void refreshData(Object[] obj) {
		if (panelType == 2) {
			this.materialData = obj;

			this.names = (Object[]) materialData[8];
			this.items = (Object[]) materialData[10];
			fillCounts();
		} else if (panelType == 3) {
			this.recentData = obj;
			this.names = (Object[]) recentData[3];
			this.items = (Object[]) recentData[4];
		}
		this.itemCount = names.length;
		isRefurbishLayout = true;
		this.revalidate();
		doLayout();
		basePanel.doLayout();
		repaint();
	}

	/**
	 * Looks up the accelerator stored for each index i under materialBuffer; an index whose value
	 * is 0 or less gets no entry, so updateHover shows only the plain name for it.
	 */
	private void fillCounts(){
		countMap.clear();
		int len = names.length;
		int count;
		for(int i = 0; i < len; i++){
			count = MaterialShortcutKeys.getInstance(host).getAccelerator(materialBuffer, i, 0);
			if(count > 0){
				countMap.put(i, AcceleratorTable.toText(count));
			}
		}
	}
	
	/**
	 * Draws only when expanded. List mode puts each name at y = 20 + 17·i, because a list cell is
	 * 13 high plus a 4-pixel gap, so row 2 starts at 54. Grid mode walks the items left to right,
	 * placing each cell at x·(w+4), 20 + y·(h+4).
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if(collapsed) return;
		if((byte)disPlayStatus == 2){
			Color c;
			int type = 0;
			Dimension d = computeCellSize();
			int p_x = 20;
			String fontname = ThemeManager.defaultFontName;
			if (materialData != null || recentData != null) {
				Font f = new Font(fontname, Font.PLAIN, 12);
				for (int i = 0; i < names.length; i++) {
					Object data = names[i];
					
					// The selected row gets a gray band across the parent's full width, and its
					// text is drawn over it.
					if(insertIndex == i){
						g.setColor(Color.lightGray);
						g.fillRect(0,p_x+(d.height+4)*i,getParent().getWidth(), d.height);
					}
					
					ComponentUtil2.measureAndTruncate(data, f, type, 8192);
					c = Color.BLACK;
					g.setColor(c);
					ComponentUtil2.drawText(g, data, 0, p_x + (d.height + 4) * i,
							f, type);
				}
			}
			return;
		}else{
			int p_x = 20;
			int x = 0, y = 0;
			int col = computeColumns();
			Dimension d = computeCellSize();
			String fontname = ThemeManager.defaultFontName;
			Color c = Color.BLACK;

			// Replaces the scaled copies with an empty array whenever the data changed, so copies
			// of old items are not drawn for new ones.
			if((byte)disPlayStatus == 1 && (images == null || isRefurbishLayout)){
				isRefurbishLayout = false;
				images = new Object[items.length];
			}
			
			for (int i = 0; i < items.length; i++) {
				Object data = items[i];
				// When x reaches the column count, drawing wraps to the start of the next row.
				if (x >= col) {
					y++;
					x = 0;
				}
				if (data instanceof Image) {
					if(insertIndex == i){
						g.setColor(Color.lightGray);
						g.fillRect(x*(d.width+4), p_x+(d.height+4)*y, d.width+4, d.height+4);
						g.setColor(Color.black);
					}
					Image image = (Image) data;
					if((byte)disPlayStatus == 1){
						if(i < images.length){
							if(images[i] != null){
								image = (Image) images[i];
							}
							// A cached copy is rescaled only when its width no longer matches the
							// cell. A zoom step therefore regenerates every copy on the next
							// paint, while an unchanged zoom reuses them.
							if(image.getWidth(this) != d.width){
								image = image.getScaledInstance(d.width, d.height, Image.SCALE_SMOOTH);
							}
							images[i] = image;
							g.drawImage((Image)images[i], x*(d.width+4), p_x+(d.height+4)*y, this);
						}
					}else{
						g.drawImage((Image) items[i],x*(d.width+4), 20+(d.height+4)*y, this); 
					}
				} else if (data instanceof String[]) {
					String m_name = ((String[]) data)[0];
					// String[] items are text materials: element 0 is the text, and basePanel
					// derives the font name from the item.
					String name = basePanel.newAdjustedFont(data);
					boolean is_html;
					is_html = FontMapper.isSymbolFont(name);
					char html1 = m_name.charAt(0);
					Object text;
					// 符号字体的字符映射到私用区
					if (is_html && html1 <= 255) {
						text = new char[] { (char) (html1 - 0x1000) };
					} else {
						text = m_name;
					}
					// 48·degree is the width computeCellSize gives to text cells whose longest
					// name has 4 or more characters; comparing against it tells the truncation
					// below whether this is such a cell.
					int c_wid = (int) (48 * degree);
					Font f = null;
					if((byte)disPlayStatus == 1){
						f = new Font(name, Font.PLAIN, (int)(16*degree));
					}else{
						f = new Font(name, Font.PLAIN, 16);
					}
					//超过4个字时只显示前3个, 宽度仍超出单元格时也只显示前3个
					if(!is_html && d.width == c_wid){
						if(m_name.length() > 4){
							text = m_name.substring(0, 3);
						}else{
							text = m_name;
						}
						// The value returned by measureAndTruncate, cast to char, is used as the
						// text's pixel width here and in the centering below.
						if((char) ComponentUtil2.measureAndTruncate(text, f, 48, 8192) > (c_wid - 4)){
							text = m_name.substring(0, 3);
						}
					}

					if(insertIndex == i){
						g.setColor(Color.lightGray);
						g.fillRect(x*(d.width+4), p_x+(d.height+4)*y, d.width+4, d.height+4);
						g.setColor(Color.black);
					}
					g.setColor(c);
					// At zoom 1, a height of 20 means a text-only cell (20×20 or 48×20). Its text
					// is centered using its measured width, and the 20-wide cell adds 2 more
					// pixels. Taller cells center plain strings across the cell plus its gap, and
					// start symbol characters 20 pixels in.
					int _hti = (int) (20 * degree);
					int _wid = (int) (20 *degree);
					if (d.height == _hti) {
						int wid = (char) ComponentUtil2.measureAndTruncate(text, f,
								48, 8192);
						if(d.width == _wid){
							ComponentUtil2.drawText(g, text, x* (d.width + 4) + ((d.width - wid) / 2) + 2, p_x
									+ y * (d.height + 4) + 4, f, 2048);
						}else{
							ComponentUtil2.drawText(g, text, x* (d.width + 4) + ((d.width - wid) / 2), p_x
									+ y * (d.height + 4) + 4, f, 2048);
						}
					} else if (text instanceof String) {
						int wid = (char) ComponentUtil2.measureAndTruncate(text, f, 48,
								8192);
						ComponentUtil2.drawText(g, text, x * (d.width + 4) + ((d.width + 4 - wid) / 2),
								p_x + y * (d.height + 4) + 10, f, 2048);
					} else {
						ComponentUtil2.drawText(g, text, x * (d.width + 4) + 20, p_x + y * (d.height + 4)
								+ 10, f, 2048);
					}
					
				}
				x++;
			}
			
		}
		
	}

	/**
	 * Icon mode starts from 20×20 and scales the result by degree with truncation. Once any item
	 * is an Image, it uses 48×35; otherwise it uses 48×20 when some text name has 4 or more
	 * characters. At degree 1.1, an image library gets 52×38 cells. The name list always uses 0×13
	 * cells; any other mode, or icon mode without items, yields null.
	 */
	private Dimension computeCellSize(){
		if((byte)disPlayStatus == 1){
			if (items != null) {
				Font f = ThemeManager.baseFont;
				float degree = this.degree;
				int width = 20, height = 20;
				boolean isImage = false;
				boolean first = false;
				int max = 0;
				int len = items.length;
				for (int i = 0; i < len; i++) {
					Object obj = items[i];
					if (obj instanceof Image) {
						isImage = true;
					}else{
						if (!first) {
							first = true;
							f = new Font(ThemeManager.defaultFontName, Font.PLAIN, (int) (16 * degree));
						}
						if(!isImage && obj instanceof String[]){
							int temp = ((String[]) obj)[0].length();
							if(temp > max){
								max = temp;
							}
						}
					}

					if (isImage) {
						width = 48;
						height = 35;
					} else if(max >= 4){//显示图标和文字
						width = 48;
						height = 20;
					}
				}
				return new Dimension((int)(width * degree), (int)(height * degree));
			}
		}else if((byte)disPlayStatus ==2){
			return new Dimension(0, 13);
		}
		return null;
	}
	/**
	 * 设置面板显示方式
	 * @param status	显示方式
	 * */
	public void setDisplayMode(int status){
		// status uses the packed disPlayStatus layout. The scaled image cache is dropped only when
		// status equals 1, and degree is re-derived from status's high bits.
		this.disPlayStatus = status;
			
		if(status == 1){
			images = null;
		}
		setZoom(disPlayStatus >> 16);
		
		this.revalidate();
	}
	
	/**
	 * Returns true when no element is an Image, which includes an empty array, and records the
	 * result in textmaterial as a side effect.
	 */
	public boolean isTextOnly(Object[] items) {
		int len = items.length;
		for(int i = 0; i < len; i++){
			if(items[i] instanceof Image){
				return textmaterial = false;
			}
		}
		
		return textmaterial = true;
	}
	
	/**
	 * Recomputes the section height only while expanded, and relays out basePanel only when that
	 * height actually changed.
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		
		if(!collapsed && panelHeight != computeHeight()){
			panelHeight = computeHeight();
			basePanel.doLayout();
		}
	}
	
	/**
	 * Reports the computed panelHeight rather than the component's current bounds, so
	 * getDropBounds and other callers see the height the items need.
	 */
	@Override
	public int getHeight() {
		return panelHeight;
	}
	
	@Override
	public void processMouseEvent(MouseEvent e) {
		if (WindowKeyHandler.queryStateFor(this, 0xC) != 0) return;
		super.processMouseEvent(e);
		// dragDropEnd sets this flag after a drag that ended with no drop action; the next mouse
		// event is then consumed here, after the superclass has already seen it.
		if(ignoreNextMouse){
			e.consume();
			ignoreNextMouse = false;
			return;
		}
		int id = e.getID();
		if(!collapsed){
			//鼠标进入时若素材库文件已修改则重新加载
			if(e.getID() == MouseEvent.MOUSE_ENTERED){
				File file = new File(filePath);
				if (file != null && file.exists() && file.lastModified() != lastModified) {
					lastModified = file.lastModified();
					loadMaterials();
					isRefurbishLayout = true;
					this.revalidate();
					doLayout();
					this.repaint();
					if(basePanel!=null){
						basePanel.requestFocus();
					}
				}
			}

			if (this.panelType == 2) {
				// inertIndex names the item to insert once the event is handled, or -1 for none.
				// oldIndex keeps the selection as it was when the event arrived, because a press
				// resets insertIndex.
				int inertIndex = -1;
				int oldIndex = insertIndex;
				panelHeight = computeHeight();
				// A press with button 1 or 3 selects the item under the pointer, or -1 over empty
				// space or the header. The same item becomes the drag anchor, and the context menu
				// opens, when ComponentUtil2.isPopupTrigger accepts the event.
				if (id == MouseEvent.MOUSE_PRESSED) {
					if (WindowKeyHandler.queryStateFor(this, 0x3) != 0) return;
					int btn = e.getButton();
					Point p = e.getPoint();
					this.insertIndex = -1;
					basePanel.setCurrentPanel(filePath, materialBuffer, materialData, this, this.panelType == 2);
					int index = indexAt(p);
					if (btn == MouseEvent.BUTTON1 || btn == MouseEvent.BUTTON3) {
						this.insertIndex = index;
						if (ComponentUtil2.isPopupTrigger(e)) {
							anchorIndex = index;
						}
					}
					if (ComponentUtil2.isPopupTrigger(e)) {
						showContextMenu(p);
					}
				} else if (id == MouseEvent.MOUSE_CLICKED) {
					basePanel.setCurrentPanel(filePath, materialBuffer, materialData, this, this.panelType == 2);
					// A qualifying double click inserts an image item; text items are instead
					// inserted on release.
					if (e.getClickCount() == 2 && ComponentUtil2.isPopupTrigger(e)) {
						if(insertIndex > -1 && (items[insertIndex] instanceof Image)){
							inertIndex = oldIndex;
						}
					}
				} else if (id == MouseEvent.MOUSE_RELEASED) {
					// On release, an image item is only registered with basePanel as the pending
					// item, while a text item is inserted straight away by the block below.
					if (insertIndex > -1 && ComponentUtil2.isPopupTrigger(e)) {
						if ((items[insertIndex] instanceof Image)) {
							basePanel.setInsertIndex((String)names[insertIndex],
									items[insertIndex], filePath,
									insertIndex, -1, true);
							WindowKeyHandler.sendToHandler(this, 43, null);
						}else if(items[insertIndex] instanceof String[]){
							inertIndex = oldIndex;
						}
					}
				} else if(id == MouseEvent.MOUSE_EXITED){
					showTip(-1, null, 0, 0);
					WindowKeyHandler.sendToHandler(this, 43, null);
				}
				// Text items go to the action router as the String[] itself. For image items,
				// basePanel is told the selection and asked for the object with getrealObject(-2),
				// and that object is sent instead. Both need the host's system config to be
				// present.
				if (inertIndex >= 0 && host.getSystemConfig() != null && items != null) {
					Object obj = items[inertIndex];
					if (obj instanceof String[] && insertIndex >-1) {
						basePanel.setInsertIndex((String) names[insertIndex],
								items[insertIndex], filePath,
								insertIndex, -1, true);
						basePanel.getrealObject(-1);
						host.getActionRouter().execute(3, 110,
								0, items[insertIndex]);
					} else if(obj instanceof Image && insertIndex >-1) {
						basePanel.setInsertIndex((String)names[insertIndex],
								items[insertIndex], filePath,
								insertIndex, -1, true);
						Object temp = basePanel.getrealObject(-2);
						host.getActionRouter().execute(3, 110,
								0, temp);
					}
				}
			} else if (this.panelType == 3) {// 最近使用的素材
				panelHeight = computeHeight();
				Point p = e.getPoint();
				int index2 = -1;
				int oldIndex = insertIndex;
				if (id == MouseEvent.MOUSE_PRESSED) {
					basePanel.setCurrentPanel(filePath, null, materialData, this, false);
					insertIndex = -1;
					int index = indexAt(p);
					if (index > -1) {
						insertIndex = index;
						if (ComponentUtil2.isPopupTrigger(e)) {
							anchorIndex = index;
						}
					}
				} else if (id == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2 && ComponentUtil2.isPopupTrigger(e)) {
					if(insertIndex > -1 && (items[insertIndex] instanceof Image)){
						index2 = oldIndex;
					}
				} else if (id == MouseEvent.MOUSE_RELEASED) {
					if (insertIndex > -1 && ComponentUtil2.isPopupTrigger(e)) {
						if (items[insertIndex] instanceof Image) {
							basePanel.setInsertIndex(null,
									items[insertIndex], (String)((Object[])recentData[5])[insertIndex],
									(Integer)(((Object[])recentData[6])[insertIndex]), -1, true);
							WindowKeyHandler.sendToHandler(this, 43, null);
						}else if(items[insertIndex] instanceof String[]){
							index2 = oldIndex;
						}
					}
				} else if(id == MouseEvent.MOUSE_EXITED){
					showTip(-1, null, 0, 0);
				}
				if (index2 >= 0 && host.getSystemConfig() != null && items != null) {
					Object obj = items[index2];
					if (obj instanceof String[]) {
						host.getActionRouter().execute(3, 110,
								0, items[index2]);
					} else if (obj instanceof Image) {
						basePanel.setInsertIndex(null,
								items[index2], (String)((Object[])recentData[5])[index2],
								(Integer)(((Object[])recentData[6])[index2]), -1, true);
						Object temp = basePanel.getrealObject(-2);
						host.getActionRouter().execute(3, 110,
							0, temp);
					}
				}
				this.repaint();
			}
		}
		// Runs after every event, because the handlers above may have recomputed panelHeight.
		if(basePanel != null){
			basePanel.doLayout();
		}
	}

	/**
	 * Each entry carries a group index that dispatchMenuAction switches on once the entry fires
	 * actionPerformed. Delete and properties need a selection. The view entry offers the other
	 * mode (names in icon mode, icons otherwise), and the three zoom entries work only in icon
	 * mode.
	 */
	private void showContextMenu(Point p) {
		ToolbarButton popup = new ToolbarButton(this, p.x + 2, p.y, 0, 0);

		MenuButton mi = MenuButton.createWithListener("删除(D)", 'D', 0x4,
				this);
		mi.setEnabled(insertIndex != -1);
		popup.add(mi);

		mi = MenuButton.createWithListener("属性(P)...", 'P', 0x5,
				this);
		mi.setEnabled(insertIndex != -1);
		popup.add(mi);
		popup.getPopup().addSeparator();
		if((byte)disPlayStatus == 1){
			mi = MenuButton.createWithListener("名称(T)", 'T', 0xB, this);
			popup.add(mi);
		}else{
			mi = MenuButton.createWithListener("图标(I)", 'I', 0xD, this);
			popup.add(mi);
		}
		mi = MenuButton.createWithListener("放大显示(E)", 'E', 0x9, this);
		mi.setEnabled((byte)disPlayStatus == 1);
		popup.add(mi);
		mi = MenuButton.createWithListener("缩小显示(S)", 'S', 0xA, this);
		mi.setEnabled((byte)disPlayStatus == 1);
		popup.add(mi);
		mi = MenuButton.createWithListener("恢复大小(R)", 'R', 0xC, this);
		mi.setEnabled((byte)disPlayStatus == 1);
		popup.add(mi);
		
		add(popup);
		popup.showAt(null, 0, 0);
	}

	/**
	 * Turns a zoom step into degree. A step from 1 to 14 multiplies 1.1 that many times; a
	 * negative step multiplies 0.9 that many times; 0 or a step above 14 leaves 1. Step 3 gives
	 * about 1.331 and step -2 gives 0.81. The pre-increment and pre-decrement make each loop run
	 * exactly |index| times.
	 */
	private void setZoom(int index){
		float degree = 1;
		//放大
		if(index > 0){
			if(index <= 14){
				index++;
				while(--index > 0){
					degree *= 1.1f;
				}
			}
		}else if(index < 0){
			index--;
			while(++index < 0){
				degree *= 0.9f;
			}
		}
		this.degree=degree;
	}
	
	/**
	 * display 0 keeps the current mode and changes the zoom. Depth 0 resets the zoom to 0;
	 * otherwise the step is added, and a result outside -13..14 returns with nothing stored, so
	 * another zoom-in at step 14 does nothing. A nonzero display switches mode and keeps the old
	 * step. The packed value is then pushed to basePanel and saved as an option.
	 */
	private void updateMode(int display, int depth){
		images = null;
		int zoom = disPlayStatus >> 16;
		if(display == 0){
			display = (byte)disPlayStatus;
			if(depth == 0){
				zoom = 0;
			}else{
				zoom += depth;
				if(zoom < -13 || zoom > 14){
					return;
				}
			}
			setZoom(zoom);
		}
		disPlayStatus = display + (zoom << 16);
		if(basePanel != null){
			basePanel.updateScieduPanelDisplay(disPlayStatus);
			host.getDoorManager().setOption(0, 3, 10, disPlayStatus);
		}
	}
	
	/**
	 * Returns the 20-pixel header plus one row per cell row. Grid rows are the item count divided
	 * by the columns, rounded up, with at least 1: 10 items in 4 columns give 3 rows, so with
	 * 35-pixel cells the height is 20 + 3·39 = 137. Zero columns or zero items also count as one
	 * row. The list uses one 17-pixel row per item.
	 */
	private int computeHeight() {
		Dimension d = computeCellSize();
		int len = items.length;
		if ((byte)disPlayStatus != 2) {
			int row = 0, last = 0;
			int col = computeColumns();
			if(col != 0){
				row = len / col;
				last = len % col;
			}
			if (row == 0) {
				row = 1;
			} else if (last > 0) {// 最后一行还有元素
				row++;
			}
			return 20 + row * (d.height + 4);
		}
		return 20 + len * (d.height + 4);
	}

	/**
	 * Fits cells of their width plus a 4-pixel gap into the parent's inner width: 200 pixels with
	 * no insets and 48-wide cells give 200 / 52 = 3 columns.
	 */
	private int computeColumns() {
		Insets margin = getParent().getInsets();
		Dimension d = computeCellSize();
		return (getParent().getWidth() - margin.left - margin.right) / (d.width + 4);
	}

	/**
	 * Maps a point back to an item index, returning -1 in the 20-pixel header or past the items.
	 * In the grid, the point (60, 80) with 48×35 cells and 3 columns lies in column 60/52 = 1 and
	 * row 60/39 = 1, giving index 4. Points right of the last full column are rejected. In the
	 * list, the row is (y − 20) / 17.
	 */
	private int indexAt(Point p) {
		if (p.y > 20) {
			int len = items.length;
			Dimension d = computeCellSize();
			if ((byte)disPlayStatus != 2) {// 不是名称列表
				int x = p.x / (d.width+4);
				int y = ((p.y - 20) / (d.height + 4));
				int index = x + y * computeColumns();
				if (index < len && x < computeColumns()) {
					return index;
				}
			} else {
				int y = ((p.y - 20) / (d.height + 4));
				if (y < len) {
					return y;
				}
			}
		}
		return -1;
	}

	/**
	 * Only plain moves with no modifier keys, or wheel events, update the tooltip; the two panel
	 * types differ only in whether accelerator text is added.
	 */
	@Override
	public void processMouseMotionEvent(MouseEvent e) {
		if (host.getFrameManager().getModalState() != 0) return;
		super.processMouseMotionEvent(e);
		Point p = e.getPoint();
		int id = e.getID();
		if(this.panelType == 2 && !collapsed){
			if (id == MouseEvent.MOUSE_WHEEL
					|| (id == MouseEvent.MOUSE_MOVED && e.getModifiers() == 0)) {
				updateHover(p, 2);
			}
		}else if(this.panelType == 3  && !collapsed){
			if (id == MouseEvent.MOUSE_WHEEL
					|| (id == MouseEvent.MOUSE_MOVED && e.getModifiers() == 0)) {
				updateHover(p, 3);
			}
		}
	}
	
	/**
	 * A library item whose accelerator text is K gets the tip "name[K]". Recent items show the
	 * plain name, and a point over no item hides the tip.
	 */
	private void updateHover(Point p, int val){
		String tip;
		int index = indexAt(p);
		if (index >= 0 && index < names.length) {
			tip = (String)names[index];
			if(val == 2){
				if((String)countMap.get(index) != null){
					tip += '[' + (String)countMap.get(index) + ']';
				}	
				showTip(index, tip, p.x, p.y);
			}else{
				showTip(index, tip, p.x, p.y);
			}
			
		} else {
			showTip(-1, null, 0, 0);
		}
	}
	
	/**
	 * The tooltip is updated only when the hovered index changes, so moving inside one cell keeps
	 * the same tip; index -1 with null text hides it.
	 */
	private void showTip(int index, String s, int x, int y) {
		if (moviesAddr != index) {
			moviesAddr = index;
			TooltipManager.updateTip(this, s, -3, x, y);
		}
	}

	/**
	 * Menu entries are dispatched by their group index. A hover-timer tick expands the collapsed
	 * section so that a drag can reach its items, sets wait so that dragExit collapses it again,
	 * and stops the timer. Ticks during this panel's own drag are ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		Object obj = e.getSource();
		if (obj instanceof MenuButton) {
			dispatchMenuAction(((MenuButton) obj).groupIndex);
		}else if(obj instanceof Timer && !inserting){
			collapsed = false;
			wait = true;
			loadMaterials();
			doLayout();
			hoverTimer.stop();
		}
	}

	/**
	 * Mode switches call updateMode with depth 0, which keeps the current zoom. Zoom steps pass
	 * display 0 with ±1, and the restore entry passes 0, 0 to reset the zoom.
	 */
	private void dispatchMenuAction(int operator) {
		switch (operator) {
		case 0x4:
			deleteSelected();
			break;
		case 0x5:
			editSelected();
			break;
		case 0x9://放大显示
			updateMode(0, 1);
			break;
		case 0xA://缩小显示
			updateMode(0, -1);
			break;
		case 0xB://显示名字
			updateMode(2, 0);
			break;
		case 0xC://恢复正常大小
			updateMode(0, 0);
			break;
		case 0xD://显示图标
			updateMode(1, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only if the confirmation returns 0. Deleting also drops the item's accelerator and
	 * refreshes the data, then keeps the selection valid. Removing index 4 of 5 leaves 4 items, so
	 * the selection moves to 3. Removing an earlier index keeps the same number, which now names
	 * the following item.
	 */
	private void deleteSelected() {
		int n = MessageDialog.showErrorCode("q50741");
		if (n == 0) {//确定
			materialData = basePanel.deleteMaterial(filePath, materialData, insertIndex);
			MaterialShortcutKeys.getInstance(host).removeAccelerator(new StringBuffer(filePath), insertIndex);
			host.getActionRouter().execute(11, 361, 0, null);
			refreshData(materialData);
			int len = items.length;
			if (insertIndex == len && len != 0) {// 如果删除的是同一组中的最后一个元素.
				insertIndex = len - 1;
				basePanel.setInsertIndex((String)names[insertIndex], items[insertIndex],
						filePath, insertIndex, -1, true);
			} else if (insertIndex < len) {
				basePanel.setInsertIndex((String)names[insertIndex], items[insertIndex],
						filePath, insertIndex, -1, true);
			}
			host.getNavigator().refresh();
		}
	}

	/**
	 * The dialog starts from the item's name, its description in slot 9 and its current
	 * accelerator. A changed, non-negative accelerator is stored at once. Name and description
	 * changes are written into cloned copies of the record and its slot arrays, so materialData
	 * stays untouched as the before state passed to updateMaterialInfo. The description goes into
	 * both slot 9 and slot 11.
	 */
	private void editSelected() {
		int index = insertIndex;
		Object[] description = (Object[])materialData[9];
		String name = (String)names[index];
		String oldDescription = (String)description[index];
		int key = MaterialShortcutKeys.getInstance(host).getAccelerator(materialBuffer, index, 0);
		ItemEditDialog dlg = new ItemEditDialog(host, host.getMainFrame(), false, "素材属性",
				null, name, oldDescription, key);

		if (dlg.isOK()) {
			String n0 = dlg.getName();
			boolean flag = false;
			int key1 = dlg.getShortcutValue();
			if(key1 != key && key1 >= 0){
				MaterialShortcutKeys.getInstance(host).setAccelerator(materialBuffer, filePath.toCharArray(), index, 0, key1, key);
				flag = true;
			}
			String descriptionNow = dlg.getDescription();
			if ((!name.equals(n0) || !oldDescription
					.equals(descriptionNow))) {
				
				Object[] dataOld = (Object[]) materialData.clone();
				/* 修改名称 */
				Object[] list = (Object[]) ((Object[]) dataOld[8])
						.clone();
				list[index] = n0;
				dataOld[8] = list;
				/* 修改描述信息 */
				Object[] list2 = (Object[]) ((Object[]) dataOld[9])
						.clone();
				list2[index] = descriptionNow;
				dataOld[9] = list2;
				dataOld[11] = list2;
				
				if (basePanel.updateMaterialInfo(filePath,
						materialData, dataOld)) {
					refreshData(dataOld);
					// Cleared after a successful update, because refreshData already reruns
					// fillCounts.
					flag = false;
				}
			}
			if(flag){
				fillCounts();
			}
		}
	}
	
	/**
	 * Clears both the highlighted item and the drag anchor before repainting.
	 */
	@Override
	public void clearSelection() {
		super.clearSelection();
		insertIndex = -1;
		anchorIndex = -1;
		this.repaint();
	}

	/**
	 * Clears the tooltip first. For library sections, the item arrays are emptied element by
	 * element and then dropped along with the path. The drag handler is disposed and nulled, so a
	 * repeated call skips it.
	 */
	@Override
	public void disposePanel() {
		super.disposePanel();
		TooltipManager.updateTip(this, null, -3, 0, 0);
		if (panelType == 2) {
			sourceData = null;
			materialData = null;
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					items[i] = null;
					names[i] = null;
				}
			}
			items = null;
			names = null;
			filePath = null;
			
			cachedData = null;
		}
		if (dragHandler != null) {
			dragHandler.dispose();
			dragHandler = null;
		}
	}

	/**
	 * Marks the section as pressed and current in basePanel, the same registration that a mouse
	 * press or a drop performs.
	 */
	public void activate() {
		this.pressed = true;
		basePanel.setPresedPanel(this);
		basePanel.setCurrentPanel(this.filePath, this.materialBuffer, materialData, this, this.panelType == 2);
	}
	
	public BasePanel getPanel(){
		return this.basePanel;
	}

	/* DropTargetListener ******************************************** */

	/** The drop on the panel (DragDropHandler); see drop. */
	public boolean handleDrop(DropTargetDropEvent e) {
		// Delegates to drop, so both entry points share one result.
		return drop(e);
	}

	/**
	 * An early non-null hub lookup ends the drop as handled. Without hub data, and only while
	 * basePanel allows adding materials, a Resource in DragDropHub.DATA_FLAVOR is treated as an
	 * external drop. An attachment, or certain root entries, goes through ensureTemplateAllowed,
	 * and text runs become text materials. With hub data, the transfer is read as the list made by
	 * createTransferable. Items that are added are appended, then the last one is moved to the
	 * drop point.
	 */
	public boolean drop(DropTargetDropEvent e) {
		Transferable transferable = e.getTransferable();
		if (DragDropHub.getData(9, e, null) != null) {
			return true;
		}
		Object data = DragDropHub.getData(275, null, null);
		DataFlavor[] supportedFlavors = transferable.getTransferDataFlavors();
		int len = (data == null && this.basePanel.canAddMaterials()) ? supportedFlavors.length
				: 0;
		for (int i = 0; i < len; i++) {
			if (supportedFlavors[i].equals(DragDropHub.DATA_FLAVOR)) {
				try {
					Object geted = transferable
							.getTransferData(DragDropHub.DATA_FLAVOR);
					if (geted instanceof Resource) {
						this.basePanel.setPresedPanel(this);
						this.pressed = true;
						this.basePanel.setCurrentPanel(this.filePath, this.materialBuffer, this.materialData, this, this.panelType == 2);
						Resource res = (Resource) geted;
						if (res.hasAttachment()) {
							if(ensureTemplateAllowed()){
								moveMaterials(e.getLocation(), itemCount - 1, false);
							}
							this.basePanel.setCurrentPanel(this.filePath, this.materialBuffer, this.materialData, this, this.panelType == 2);
							return false;
						}

						ClipItem item = res.getClipItem();
						// Each root entry is an int array. Entries whose second element is 4325376
						// describe a text run, fetched with getRootObject from elements 2, 0, 3
						// and 4. Entries with 1769472 in groups of 2 or 3 are sent to
						// ensureTemplateAllowed and end the drop.
						for (int[][] add : item.getRoots()) {
							int count = add.length;
							for (int i2 = 0; i2 < count; i2++) {
								int[] is = add[i2];
								if (is[1] != 4325376) {
									if (count == 3 && is[1] == 1769472) {
										ensureTemplateAllowed();
										return false;
									}
									if (count == 2 && is[1] == 1769472) {
										ensureTemplateAllowed();
										return false;
									}
								} else {
									TextRun run = (TextRun) item
											.getRootObject(is[2],
													is[0], is[3],
													is[4]);
									String text = run.getText();
									// 单个控制字符不作为文字素材
									if (text.length() != 1
											|| text.charAt(0) >= ' ') {
										//取文字的字体，取不到时按字符类型使用默认字体
										AttrStore store = item.getDataBinder().getAttrStore();
										boolean asian = FontMapper.isAsianChar(text.charAt(0), true); 
										// Attribute 109 is tried first, then 107 for an Asian
										// first character or 106 otherwise.
										String fontname = (String) store.getAttribute(
												268435470,
												run.getAttrIndex(), 109,
												536870972);
										if (fontname == null) {
											fontname = (String) store.getAttribute(
													268435470,
													run.getAttrIndex(), asian ? 107 : 106,
													536870972);
											if(fontname == null){
												fontname = asian ?
														ThemeManager.defaultFontName : ThemeManager.serifFontName;
											}
										}

										// 去除控制字符
										String string = (String) transferable
												.getTransferData(DataFlavor.stringFlavor);
										// At the first character with code 8 or lower, the whole
										// string is rebuilt keeping only codes above 8, so "ab",
										// U+0001, "c" becomes "abc". A string made of one such
										// character leaves len1 at 0 and is skipped below.
										int len1 = string.length();
										int j = 0;
										while (j < len1) {
											if (string.charAt(j) > '\b') {
												j++;
												continue;
											}
											if (--len1 > 0) {
												StringBuffer sb = new StringBuffer(
														len1);
												for (int k = 0; k <= len1; k++) {
													char ch = string
															.charAt(k);
													if (ch > '\b') {
														sb.append(ch);
													}
												}
												len1 = (string = sb.toString()).length();
											}
											break;
										}
										if (string != null && len1 > 0) {
											// Text materials are capped at their first 32
											// characters.
											if (len1 > 32) {
												string = string.substring(0,
														32);
											}
											this.basePanel.addStringMaterial(0, string,
													new String[] { string,
															fontname },
													"", null, -1);
											moveMaterials(e.getLocation(),
													this.itemCount - 1, false);
										}
										return false;
									}
								}
							}
						}
						return false;
					}
				} catch (Exception ex) {
				}
			}
		}
		// Handles a material drag from this section or another one. With the same panel id, the
		// single dragged index is moved to the drop point. Otherwise the items are copied into
		// this library. With a move action, the first dragged item's accelerator is also copied
		// onto the index the new item will take, which is the current name count. itemCount is
		// then reread from slot 7 before the appended item is moved into place.
		if(data != null){
			try{
				e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				this.basePanel.setDragDropStatus(true);
				Point p = e.getLocation();
				dropX = -1;
				dropY = -1;
				//接收到数据后，获取事件单元素材列表
				AbstractList<?> ds = (AbstractList<?>) transferable.getTransferData(DragDropHub.DATA_FLAVOR);
				Object content = ds.get(0);
				Object[] moveObject = ((Object[]) ds.get(1));
				// moveObject is {path, panel id, buffer}, as built by createTransferable.
				int type = (Integer) moveObject[1];
				if(type == panelId){
					if(content instanceof int[]){
						int[] intArray = (int[]) content;
						if(intArray.length==1){
							moveMaterials(p, intArray[0], true);
						}
					}
				}else{
					this.basePanel.setPresedPanel(this);
					this.pressed = true;
					this.basePanel.setCurrentPanel(this.filePath, this.materialBuffer, this.materialData, this, this.panelType == 2);
					wait = false;
					dropX = -1;
					dropY = -1;
					int action = e.getDropAction();
					boolean flag = false;
					if(action == DnDConstants.ACTION_MOVE){
						flag = true;
					}
					
					String sourceFilePath = (String) (moveObject[0]);
					StringBuffer sourceBuffer = (StringBuffer) moveObject[2];
					Object[] actualMaterialData = this.basePanel.getScieduMaterial(sourceFilePath);
					
					if(content instanceof int[]){
						int rname = ((Object[])materialData[8]).length;
						if(flag){
							MaterialShortcutKeys.getInstance(host).copyAccelerator(sourceBuffer, ((int[])content)[0],
									materialBuffer, filePath.toCharArray(), rname++, null);
						}
						this.basePanel.addDragAndDropMaterial(sourceFilePath, actualMaterialData, (int[])content, this.filePath, materialData, true, flag, type);
						itemCount = ((int[])materialData[7]).length;
						moveMaterials(p, itemCount - 1, false);
					}
				}
				e.dropComplete(false);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Shows an error and returns false when the shape manager refuses templates; otherwise posts
	 * action 13/562 and returns true.
	 */
	private boolean ensureTemplateAllowed() {
		if (!host.getAutoShapeManager().canMakeTemplate()) {
			MessageDialog.showErrorCode("w10982");
			return false;
		}
		host.getActionRouter().post(
				13, 562, 0, null, 0, 0);
		return true;
	}

	/**
	 * Builds a new order where move[newPos] = oldPos, taking item index toward position x. Moving
	 * forward (index < x), items index+1..x slide left and index lands at x: with 5 items, index 1
	 * and x 3 give [0, 2, 3, 1, 4]. Moving backward, index lands just after x: index 4 and x 1
	 * give [0, 1, 4, 2, 3]. Positions left unfilled keep their own index, and equal index and x
	 * give the identity.
	 */
	private int[] buildMoveOrder(int x, int index, boolean flag) {
		int[] move = new int[itemCount];
		int point = 0;
		if (index < x) {// 向前移动
			for (int i = 0; i < index; i++) {
				move[point++] = i;
			}
			for(int j = index + 1; j <= x; j++){
				move[point++] = j;
			}
			if (point < move.length - 1 || flag) {
				move[point++] = index;
			}
		} else if (index > x) {// 向后移动
			for (int j = 0; j <= x; j++) {
				move[point++] = j;
			}
			if ((point < move.length - 1 || flag) && point < move.length) {
				move[point++] = index;
			}
			for(int j = x + 1; j < index; j++){
				move[point++] = j;
			}
		}
		
		for (int i = point; i < itemCount; i++) {
			move[i] = i;
		}
		
		return move;
	}

	/**
	 * A drop point over no item counts as the last item. The selection is set one past the target,
	 * capped at the last index. The reorder is then applied within this library, with the same
	 * path and data as both source and target, and the section and navigator refresh.
	 */
	private void moveMaterials(Point p0, int index, boolean flag) {
		int x = indexAt(p0);
		if (x < 0) {
			x = itemCount - 1;
		}
		if (x + 1 > (itemCount - 1)) {
			insertIndex = x;
		} else {
			insertIndex = x + 1;
		}
		int[] move = buildMoveOrder(x, index, flag);
		basePanel.adjustMaterials(filePath,
				materialData, move, filePath,
				materialData, true);
		this.refreshData(materialData);
		host.getNavigator().refresh();
	}
	
	public boolean canImport(Transferable transferable) {
		return false;
	}

	/**
	 * 鼠标拖动进入
	 * */
	public void dragEnter(DropTargetDragEvent e) {
		// A drag entering a collapsed section starts the hover timer, unless it is this section's
		// own drag.
		if(collapsed && !inserting){
			hoverTimer.start();
		}
		repaint();	
		return;
	}

	/**
	 * Stops the hover timer and folds a section the timer had expanded back to its 20-pixel
	 * header. If the section is still expanded, the drop marker is erased by drawing it again in
	 * XOR mode, which restores the background: a vertical line in grid mode, a horizontal one in
	 * list mode.
	 */
	public void dragExit(DropTargetEvent e) {
		if(collapsed){
			hoverTimer.stop();
		}
		if(wait){
			collapsed = true;
			wait = false;
			panelHeight=20;
			doLayout();
			basePanel.doLayout();
		}
		if(collapsed) return;
		
		Graphics g = getGraphics();
		Dimension d = computeCellSize();
		if((byte)disPlayStatus != 2){
			if ((dropX != -1 || dropY != -1) && g != null) {
				try {
					Graphics2D g2 = (Graphics2D) g;
					Stroke stroke = g2.getStroke();
					g2.setStroke(new BasicStroke(2.0f));
					g2.setXORMode(getBackground());
					if (dropX != -1 || dropY != -1) {
						g2.drawLine(dropX, dropY, dropX, dropY + d.height);
					}
					dropX = -1;
					dropY = -1;
					g2.setStroke(stroke);
				} finally {
					g.dispose();
				}
			}
		}
		else
		{
			int width = getWidth();
			if ((dropX != -1 || dropY != -1) && g != null) {
				try {
					Graphics2D g2 = (Graphics2D) g;
					Stroke stroke = g2.getStroke();
					g2.setStroke(new BasicStroke(2.0f));
					g.setXORMode(getBackground());
					g.drawLine(dropX, dropY, dropX + width, dropY);
					dropX = -1;
					dropY = -1;
					g2.setStroke(stroke);
				} finally {
					g.dispose();
				}
			}
		}
		showTip(-1, null, 0, 0);
		repaint();
		return;
	}

	/**
	 * Moves the XOR drop marker only when its position changed: the old marker is drawn again to
	 * erase it, then the new one is drawn. A point over no item targets the last item. In the
	 * grid, the marker is the right edge of the target cell: index 4 with 3 columns and 48×35
	 * cells gives x = 2·52 = 104 and y = 39 + 22 = 61. In the list, it runs under the target row
	 * at 17·index + 35, e.g. 69 for index 2.
	 */
	public void dragOver(DropTargetDragEvent e) {
		Point p = e.getLocation();
		Graphics g = getGraphics();
		int index = indexAt(p);
		if (index == -1 && items != null) {
			index = items.length - 1;
		}
		Dimension d = computeCellSize();
		if((byte)disPlayStatus != 2){
			int col = computeColumns();
			if (col > 0) {
				int x = (index / col);
				int x0 = ((index % col) + 1) * (d.width + 4);
				int y = (x * (d.height + 4)) + 20 + 2;
				if ((x0 != dropX || y != dropY) && g != null) {
					try {
						Graphics2D g2 = (Graphics2D) g;
						Stroke stroke = g2.getStroke();
						g2.setStroke(new BasicStroke(2.0f));
						g2.setXORMode(getBackground());
						if (dropX != -1 || dropY != -1) {
							g2.drawLine(dropX, dropY, dropX, dropY + d.height);
						}
						dropX = x0;
						dropY = y;
						g2.drawLine(x0, y, x0, y + d.height);
						g2.setStroke(stroke);
					} finally {
						g.dispose();
					}
				}
			}
		}
		else
		{
			int x = 0;
			int y = index * (d.height + 4) + 20 + d.height + 2;
			int width = getWidth();
			if ((x != dropX || y != dropY) && g != null) {
				try {
					Graphics2D g2 = (Graphics2D) g;
					Stroke stroke = g2.getStroke();
					g2.setStroke(new BasicStroke(2.0f));
					g.setXORMode(getBackground());
					if (dropX != -1 || dropY != -1) {
						g.drawLine(dropX, dropY, dropX + width, dropY);
					}
					dropX = x;
					dropY = y;
					
					
					g.drawLine(x, y, x + width, y);
					g2.setStroke(stroke);
				} finally {
					g.dispose();
				}
			}
		}
	
		if (g != null) {
			g.dispose();
		}
		return;
	}

	/* DragSourceListener ******************************************** */

	public JComponent getComponent() {
		return this;
	}

	public DataFlavor[] getFlavors() {
		return new DataFlavor[] { DragDropHub.DATA_FLAVOR };
	}

	/**
	 * Covers the whole section, using panelHeight via getHeight.
	 */
	public Rectangle getDropBounds() {
		return new Rectangle(0, 0, getWidth(), getHeight());
	}

	/**
	 * Any failure, including an unsupported flavor, yields null.
	 */
	public Object getTransferData(Transferable transferable, DataFlavor flavor) {
		try {
			return transferable.getTransferData(flavor);
		} catch (Exception ex) {
			return null;
		}
	}
	
	public boolean isSameSource(DragDropHandler handler, DragDropHandler handler1) {
		return false;
	}

	/**
	 * 元素拖动数据
	 * <br>事件单元素材：拖动的序号及{路径, 面板编号, 素材缓冲}
	 * <br>最近使用的素材：仅模拟拖拽
	 * */
	public Transferable createTransferable(DragGestureEvent dge){
		
		// drop reads the {path, panel id, buffer} order back as moveObject[0..2]. The -1 index of
		// recent items is what canDropAt uses to refuse them in library sections.
		if(panelType == 2){
			Object[] data = new Object[]{filePath, panelId, materialBuffer};
			int[] animix = new int[]{anchorIndex};
			return ClipData.wrap(animix, data);
		}else if(panelType == 3){
			int[] animix = new int[]{-1};
			return ClipData.wrap(animix, null);
		}
		
		return null;
	}

	/**
	 * Sets inserting before deciding. The drag is allowed only with a valid anchor from a press,
	 * which a collapsed section discards first. The anchored item is registered with basePanel as
	 * the pending item; a recent item is registered with its source path and index from slots 5
	 * and 6.
	 */
	public boolean isDragEnabled() {
		if(collapsed){
			anchorIndex = -1;
		}
		inserting = true;
		if(panelType == 2){
			if(anchorIndex != -1 && anchorIndex < names.length){
				basePanel.setInsertIndex((String)names[anchorIndex],
						items[anchorIndex], filePath, anchorIndex,
						-1, false);
				return true;
			}
		}else if(panelType == 3){
			if(anchorIndex != -1 && anchorIndex < items.length){
				basePanel.setInsertIndex(null,
						items[anchorIndex], (String)((Object[])recentData[5])[anchorIndex],
						(Integer)((Object[])recentData[6])[anchorIndex], -1, false);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void resetDragIndex() {
		anchorIndex = -1;
	}

	public int getDragAction() {
		return 5;
	}

	/**
	 * Recent sections accept nothing. Library sections accept any drop except a hub-registered
	 * transfer whose index array starts with -1, which is what createTransferable produces for
	 * recent items.
	 */
	public boolean canDropAt(Point location, Transferable transferable) {
		if(this.panelType == 2){
			Object obj = DragDropHub.getData(275, null,
					null);
			if(obj != null){
				AbstractList<?> list = null;
				try {
					list = (AbstractList<?>) transferable
							.getTransferData(DragDropHub.DATA_FLAVOR);
				} catch (UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Object object;
				if(list != null){
					object = list.get(0);
					if(object instanceof int[]){
						if(((int[])object)[0] == -1){
							return false;
						}
					}
				}
			}
			return true;
		}else if(panelType == 3){
			return false;
		}
		return false;
	}

	public boolean handleDropEvent(DropTargetDropEvent dtde) {
		return true;
	}

	public boolean isOverTarget() {
		return true;
	}

	public Insets getDropInsets() {
		return null;		
	}

	public void setDropLocation(Point pt) {

		
	}

	public void setDropAction(int action) {
		
	}

	public void clearDropState() {

		
	}

	public void endDrag() {
		
		
	}

	/**
	 * Runs when this section's drag ends. A move that drop did not mark as a material-section drop
	 * adds the dragged material to the recent list. A drag with no action sets ignoreNextMouse, so
	 * the following mouse event does not act on the item. All drag state, the cached drag payloads
	 * and the wrapped clip data are then cleared.
	 */
	public void dragDropEnd(DragSourceDropEvent dsDropEvent) {
		basePanel.setDragGetflag(true);
		boolean gruop_drag_status=basePanel.getDragDropSatus();
		int action=dsDropEvent.getDropAction();
		if((action==DnDConstants.ACTION_MOVE)&&(!gruop_drag_status)){
			basePanel.addDraggedToRecent();
		}
		if(action==DnDConstants.ACTION_NONE){
			ignoreNextMouse = true;
		}
		if(gruop_drag_status){
			basePanel.setDragDropStatus(false);
		}
		anchorIndex = -1;
		inserting = false;
		dropX = -1;
		dropY = -1;
		this.repaint();
		userData = null;
		sourceObj = null;
		host.applyShape(null);
		TooltipManager.updateTip(this, null, -3, 0, 0);
		ClipData.wrap(null, null);
	}

	public void dragMouseMoved(DragSourceDragEvent dsDragEvent) {
		
	}

	/**
	 * Only the low byte of type is switched on. For 7, it returns the dragged item's payload. A
	 * text item is returned as its String[]. An image item is returned as the real object from
	 * basePanel, fetched once into sourceObj; when source is given, that object is converted once
	 * through action 13/562 into userData, and the result is returned only if it is an Object[]. A
	 * recent item whose real object is null is removed from the recent list.
	 */
	public Object handleMessage(int type, Object source, Object dest) {
		switch ((byte) type) {
		case 0x2:
			return this;
		case 0x3:
			return null;
		case 7:
			if(this.panelType == 2){
				if(items[anchorIndex] instanceof String[]){
					return items[anchorIndex];
				}else if(items[anchorIndex] instanceof Image){
					Object real = sourceObj;
					if(real == null){
						basePanel.setDragGetflag(false);
						sourceObj = basePanel.getrealObject(-1);
						real = sourceObj;
					}
					if(real != null && source != null){
						Object obj = userData;
						if(obj == null){
							obj = userData = host.getActionRouter().execute(
									13, 562, 0, real);
						}
						return obj instanceof Object[] ? obj : null;
					}
					return real;
				}
			}else if(this.panelType == 3){
				if(items[anchorIndex] instanceof String[]){
					return items[anchorIndex];
				}else if(items[anchorIndex] instanceof Image){
					Object real = sourceObj;
					if(real == null){
						sourceObj = basePanel.getrealObject(-2);
						if(sourceObj == null){
							refreshData(basePanel.deleteRecentMaterial(anchorIndex));
						}
						real = sourceObj;
					}
					if(real != null && source != null){
						Object obj = userData;
						if(obj == null){
							obj = userData = host.getActionRouter().execute(
									13, 562, 0, real);
						}
						return obj instanceof Object[] ? obj : null;
					}
					return real;
				}
			}
			return this;
		case 14:
			return this;
		case 19:
			return this;
		default:
			return null;
		}
	}

}
