/*
 * Keeps the application's clipboard history and keeps it in step with the operating system
 * clipboard. Items copied inside the application become tempItem and later move to the front of
 * clipItemList. Items from other programs are built by createSystemClipItem; on Windows they first
 * hold Boolean.TRUE placeholders, which getSystemData later fills from native formats written to
 * temp files. On Windows a native listener started by run() reports changes to dataChanged, and
 * focusChanged also checks on focus gain; on other systems the class reclaims ownership of the AWT
 * clipboard, so lostOwnership marks when the contents must be reread. The methods share the int
 * flag bit set, the sequence number sysClipID and addClipItemTime, and processAll pushes the
 * resulting paste states to every open AppSystem window.
 */
package emo.system.link;

import app.editor.ClipAssistant;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.paste.ClipPasteHelper;
import app.text.style.group.GroupManager;
import app.ui.ThemeManager;
import app.convert.DocumentIo;
import app.base.CellRecord;
import app.preview.cache.PreviewCache;

import emo.doors.DoorsDocument;
import emo.doors.AppDocument;
import emo.enative.ENativeMethods;
import emo.interfaces.graphics.ISolidObject;
import app.system.ActionTable;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.object.ObjectLinker;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorTable;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Vector;

import sun.awt.datatransfer.DataTransferer;
import sun.awt.datatransfer.SunClipboard;

/**
 * 系统剪贴板相关
 */
public class IClipBoard implements ClipboardOwner, Runnable {
	/**
	 * Bit set shared by nearly every method; bits are OR-ed in and masked out with negative
	 * constants, for example flag &= -36 clears bits 1, 2 and 32 because -36 is ~35. Bit 1 blocks
	 * re-entry in focusChanged and dataChanged, bit 4 stops getSystemClip from rereading, bit 16
	 * is what hasOleObjectInSystem reports, and bit 32 lets getSystemClip read the system
	 * contents.
	 */
	private int flag;
	public boolean isPasteHtml;
	public boolean isOleSheetCopy;

	public void setOleSheetCopy(boolean isOleSheetCopy) {
		this.isOleSheetCopy = isOleSheetCopy;
	}

	public boolean isOleSheetCopy() {
		return isOleSheetCopy;
	}
	//设置copy对象类型
	public void setCopyObjectType(ClipItem clipItem, ISolidObject[] objs, int controlType) {
		// A null or empty object array falls back to the caller's controlType as the shape type;
		// any other array is classified by the two-argument overload.
		if (objs == null || objs.length == 0) {
			clipItem.setShapeType(controlType);
		} else {
			setCopyObjectType(clipItem, objs);
		}
	}
	/**
	 * Lazily created shared instance, used by getClipBoard only when no AppSystem instance can be
	 * found.
	 */
	private static IClipBoard nonOfficeClipBoard;

	public static IClipBoard getClipBoard(AppSystem control) {
        // A null control is first replaced by the AppSystem.getInstance(null) result; only when
        // that is also null is the static fallback used, created and initialised with init(null)
        // on first demand.
        if ((control == null) && (control == null)) {
            control = AppSystem.getInstance(null);
        }
        if (control != null) {
            return control.getClipboard();
        }
        IClipBoard nonOfficeClipBoard = IClipBoard.nonOfficeClipBoard;
        if (nonOfficeClipBoard == null) {
            nonOfficeClipBoard = IClipBoard.nonOfficeClipBoard = new IClipBoard();
            nonOfficeClipBoard.init(null);
        }
        return nonOfficeClipBoard;
    }
	/**
	 * Several objects give shape type 1, a single object is mapped by its object type, and an
	 * empty array leaves the shape type unchanged. A null array would throw here on objs.length,
	 * which is why the three-argument overload checks for null first.
	 */
	public void setCopyObjectType(ClipItem clipItem, ISolidObject[] objs) {
		if (objs.length == 0) {
			return;
		} else if (objs.length > 1) {
			clipItem.setShapeType(1);
		} else {
			ISolidObject obj = objs[0];
			// Several object types share one shape type; for example a single object of type 14
			// yields shape type 5, the same as type 3, and any type not listed yields 4.
			switch (obj.getObjectType()) {
			case 0:
				clipItem.setShapeType(3);
				break;
			case 3:
			case 14:
				clipItem.setShapeType(5);
				break;
			case 5:
			case 6:
			case 12:
				clipItem.setShapeType(6);
				break;
			case 8:
				clipItem.setShapeType(7);
				break;
			case 11:
				clipItem.setShapeType(8);
				break;
			case 13:
				clipItem.setShapeType(9);
				break;
			case 15:
				clipItem.setShapeType(10);
				break;
			case 16:
				clipItem.setShapeType(11);
				break;
			case 17:
				clipItem.setShapeType(12);
				break;
			case 24:
				clipItem.setShapeType(13);
				break;
			case 25:
			case 26:
			case 27:
				clipItem.setShapeType(14);
				break;
			default:
				clipItem.setShapeType(4);
				break;
			}
		}
	}
	/**设置是否PasteHtml**/
	public void pasteWithHtml(boolean isPasteHtml) {
		this.isPasteHtml = isPasteHtml;
	}
	public boolean isPasteWithHtml() {
		return isPasteHtml;
	}
	//返回copy对象类型
	public int getCopyShapeType(AppSystem control) {
		// Returns -1 whenever the newest content came from outside the application or the item has
		// no assistant, so only internally copied items report a shape type.
		if (isFromSystem()) {
			return -1;
		} else {
			ClipItem item = getClip(control);
			if (item != null && item.getAssistant() != null) {
				return item.getShapeType();
			}
		}
		return -1;
	}
	// 判断系统里的是不是图片类型（不考虑EIO类型，Ole类型）
	public boolean isHasSystemImage(AppSystem control) {
		// True only for external content whose data is not an AppDocument and which offers the
		// image flavour; contents with only HTML, text or EIO data give false.
		if (!isFromSystem()) {
			return false;
		} else {
			ClipItem clipItem = getClip(control);
			if (clipItem == null) {
				return false;
			}
			if (!(clipItem.getData() instanceof AppDocument)) {
				if (clipItem.getData(ClipItem.IMAGE_DATAFLAVOR) != null) {
					return true;
				}
			}
			return false;
		}
	}

// 是否作为单独断开表格粘贴
	public boolean canPasteAsWorkTable(AppSystem control) {
		// Pasting as a detached table needs an internally copied item whose assistant is a
		// ClipAssistant that is not locked.
		if (isFromSystem()) {
			return false;
		} else {
			ClipItem item = getClip(control);
			if (item == null) {
				return false;
			}
			if (!(item.getAssistant() instanceof ClipAssistant)) {
				return false;
			}
			ClipAssistant clipassistant = (ClipAssistant) item.getAssistant();
			return !clipassistant.isLocked();
		}
	}

	/**
	 * Set once in the constructor from ThemeManager.osType; it selects between the native
	 * clipboard calls and the AWT clipboard throughout the class.
	 */
	private boolean isWindows;
	/**
	 * Static, so every instance shares the AWT clipboard assigned by the first init that runs
	 * while the application is not exiting; the non-Windows paths and clear use it directly.
	 */
	public static Clipboard sysClipboard;
public IClipBoard() {
	// The constructor only resets state; nothing touches the system clipboard until init runs.
	isWindows = ThemeManager.osType == 0;
	flag = 0;
	sysClipID = 0;
	isClipBoardListen = false;
	}

	/**
	 * Four native format ids from dataChanged or ENativeMethods.getFormats; getSystemClip expects
	 * slot 0 for CF_HTML, 1 for CF_TEXT, 2 for CF_DIB and 3 for the custom registered item format,
	 * and treats null or four zeros as an empty clipboard.
	 */
	private int[] systemDataFlavors;

	/**
	 * Handle of the native listener window created in run; exit and closeClipBoardListener need it
	 * to close the listener.
	 */
	private int clipboardHWND;
	// 单独复制表格单元格
	public boolean isSingleCopyLinkRange(AppSystem control) {
		// Reports assistant flag 12 of the newest internal item; external content and items
		// without an assistant give false.
		if (isFromSystem()) {
			return false;
		} else {
			ClipItem item = getClip(control);
			if (item == null || item.getAssistant() == null) {
				return false;
			}
			ClipAssistant assistant = item.getAssistant();
			return assistant.checkFlag(12);
		}
	}
	
	// 单独复制slide
	public boolean isSingleCopySlide(AppSystem control) {
		// Same rule as isSingleCopyLinkRange, but either assistant flag 8 or flag 10 counts.
		if (isFromSystem()) {
			return false;
		} else {
			ClipItem item = getClip(control);
			if (item == null || item.getAssistant() == null) {
				return false;
			}
			ClipAssistant assistant = item.getAssistant();
			return assistant.checkFlag(8) || assistant.checkFlag(10);
		}
	}
	/**
	 * Values for useState; with EDU (1) the create, add and get methods work on the single eduItem
	 * instead of the history.
	 */
	public final static int STANDARD = 0;
	public final static int EDU = 1;
	private ClipItem eduItem;

	private int useState;

	/**
	 * Newest item, held outside clipItemList and seen as index 0 by the getters; getClipAmount,
	 * exit(control) and refreshDataBeforeShowPanel move it to the front of the list.
	 */
	private ClipItem tempItem;
	/**
	 * Time of the last add; additions within 300 ms of it take the immediate path in addClip, and
	 * system changes within 300 ms are not read back in dataChanged.
	 */
	private long addClipItemTime;
	/**
	 * History, newest first; getClipAmount and setClipboardStatus remove the oldest entry once it
	 * holds more than 24.
	 */
	private LinkedList clipItemList = new LinkedList();
	private boolean initialized;
	private boolean isClipBoardListen;
	/**
	 * Last native clipboard sequence number this class wrote or read; a different current number
	 * means another program changed the clipboard.
	 */
	private long sysClipID;

	private DataTransferer dt = DataTransferer.getInstance();

	/**
	 * Must run before any read; the getters and addClip call it lazily. The first call connects to
	 * the system clipboard, and later calls only refresh the paste states of the given window.
	 */
	public void init(AppSystem control) {
    	   if (!initialized) {
            initialized = true;
            flag = 0;
            if (!AppSystem.exiting) {
                sysClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                if (isWindows) {
                    // On Windows a separate thread runs run() to create the native listener
                    // window, and the short sleep gives that thread a moment to start.
                    new Thread(this).start();
                    try {
                        Thread.sleep(10L);
                    }catch (Exception ignored) {
                    }
                }else{
                    // Elsewhere bit 32 is set so getSystemClip reads the AWT clipboard at once; a
                    // pending drop object instead sets bits 4 and 16, resets every window to the
                    // no-item states and then clears bits 1, 2 and 32.
                    flag |= 32;
                    if (ENativeMethods.hasDropObject()) {
                        flag |= 20;
                        processAll(1, null, null);
                        flag &= -36;
                        return;
                    }
                    getSystemClip(control);
                    // Setting the current contents again with this class as owner makes AWT call
                    // lostOwnership when another program next writes the clipboard; this is how
                    // changes are noticed off Windows.
                    Transferable trans = sysClipboard.getContents(null);
                    sysClipboard.setContents(trans, this);
                }
            }
        } else {
            // On later calls bit 16 means external OLE content, so all windows get the no-item
            // states; otherwise the states follow the newest item, with tempItem taking priority
            // over the list head.
            if ((flag & 16) != 0) {
                processAll(1, null, null);
            } else {
                // 输出按钮确定为可用或不可用
                ClipItem targetItem = tempItem != null ? tempItem : (clipItemList.size() > 0 ? (ClipItem) clipItemList.getFirst(): null);
                if (targetItem == null) {
                    setStatus(control, null, 3, 3);
                } else {
                    int state = targetItem.isCopyAutoShape() ? 3 : -4;
                    setStatus(control, targetItem, -4, state);
                }
            }
        }
	}

    public void run() {
		// Runs on the thread started by init; the isClipBoardListen check keeps a second run from
		// creating another listener window until closeClipBoardListener resets it.
		if(AppSystem.exiting) {
			return;
		}
        if ((isWindows)&& (!isClipBoardListen)){
            clipboardHWND = ENativeMethods.createClipboardHWD();
            ENativeMethods.createClipboardListener(clipboardHWND);
            isClipBoardListen = true;
        }
    }
	public  void  lostOwnership(Clipboard clipboard, Transferable contents) {
		// Off Windows, -7 clears bits 2 and 4 and bit 32 is set, so the next getClip or focus gain
		// rereads the clipboard through getSystemClip.
		if (!isWindows) {
			flag |= 32;
			flag &= -7;
		}
	}
	public boolean canPasteLink() {
		// The newest item decides: tempItem first, then the list head; an empty clipboard gives
		// false.
		if (tempItem != null) {
			return tempItem.canPasteLink();
		}
		return clipItemList.size() > 0 ? ((ClipItem) clipItemList.get(0)) .canPasteLink() : false;
	}

	public int getClipAmount() {
		// tempItem is moved into the list before counting. Only one entry is trimmed per call: 25
		// items become 24, and the removed item is disposed.
		if (tempItem != null) {
			clipItemList.addFirst(tempItem);
			tempItem = null;
		}
		int amount = clipItemList.size();
		if (amount > 24) {
			ClipItem item = (ClipItem) clipItemList.removeLast();
			item.dispose();
		}
		return clipItemList.size();
	}

	/**
	 * 检查剪贴板中最新的一个是否为指定类型
	 */
	public boolean checkClipType(AppSystem control, int type) {
		// Compares the source object type of the item that getClip returns; while external OLE
		// content is present getClip returns null and the answer is false.
		if (clipItemList == null || (clipItemList.size()==0 && tempItem == null)) {
			return false;
		} else {
			ClipItem item = getClip(control);
			if (item == null) {
				return false;
			} 
			if(item.getSourceObjectType() == type){
				return true;
			}
			return false;
		}
	}
	public void setUseState(int state) {
		useState = state;
	}

	public int getUseState() {
		return useState;
	}


	/**
	 * Runs when the application shuts down: writes the newest item to the system clipboard in
	 * native formats, then empties the history, marks the class uninitialised and on Windows
	 * closes the listener.
	 */
	public void exit() {
		if (clipItemList.size() > 0 || tempItem != null) {
			ClipItem clipItem = tempItem != null ? tempItem : (ClipItem) clipItemList.getFirst();
			// Off Windows an internal item that is not marked for delayed publishing is discarded
			// without being written.
			if (!isWindows && !clipItem.isFromSystem() && !clipItem.getDelayFlag()) {
				clipItemList.clear();
				initialized = false;
				return;
			}
			// Writing happens for internal items, or for an external one when bit 8 is set without
			// bit 16, as after exit(AppDocument) moved a closing document's copy into the list.
			if (!clipItem.isFromSystem()
					|| (((flag & 8) != 0) && ((flag & 16) == 0))) {
				flag &= -9;
				// The image, BMP and EIO file names are read before convertDalayFlavors runs; the
				// text and HTML writes below read the item after conversion.
				String imageName = null, bmpName = null;
				if (clipItem.isDataFlavorSupported(ClipItem.IMAGE_DATAFLAVOR)) {
					imageName = (String) clipItem.getData(ClipItem.IMAGE_DATAFLAVOR);
				}
				if (clipItem.isDataFlavorSupported(ClipItem.BMP_DATAFLAVOR)) {
					bmpName = (String) clipItem.getData(ClipItem.BMP_DATAFLAVOR);
				}
				String eioFileName = null;
				if (clipItem.isDataFlavorSupported(ClipItem.EIO_DATAFLAVOR)) {
					eioFileName = (String) clipItem.getData(ClipItem.EIO_DATAFLAVOR);
				}
				clipItem.convertDalayFlavors();
				// Bit 2 is set and bit 4 cleared (-5 is ~4) before the write.
				flag |= 2;
				flag &= -5;
				if (!isWindows) {
					clipItem.deleteData(ClipItem.HTML_DATAFLAVOR);
					sysClipboard.setContents(clipItem, this);
				} else {
					if (ENativeMethods.openClipboard()) {
						if (ENativeMethods.emptyClipboard()) {
							try {
								if (clipItem.isDataFlavorSupported(ClipItem.TEXT_DATAFLAVOR)) {
									// Line breaks become CRLF and each char is stored low byte
									// first as UTF-16LE; the buffer has room for one more char
									// whose two bytes stay zero as a terminator. For "a\nb" the
									// text becomes "a\r\nb" and the buffer is (4 + 1) * 2 = 10
									// bytes.
									String text = ((String) clipItem.getData(ClipItem.TEXT_DATAFLAVOR)).replace('\r', '\n');
									text = text.replaceAll("\n", "\r\n");
									byte[] buffer = new byte[(text.length() + 1) * 2];
									for (int i = 0; i < text.length(); i++) {
										char c = text.charAt(i);
										buffer[i * 2] = (byte) c;
										buffer[i * 2 + 1] = (byte) (c >> 8);
									}
									ENativeMethods.setDataToClipboard(13, buffer);
								}
								if (imageName != null) {
									ENativeMethods.setDataFromFileToClipboard(ENativeMethods
											.getClipboardFormatID("PNG"),
											imageName);
								}
								if (clipItem.isDataFlavorSupported(ClipItem.HTML_DATAFLAVOR)) {
									ENativeMethods.setDataFromFileToClipboard(ENativeMethods
											.getClipboardFormatID("HTML Format"),
											(String) clipItem.getData(ClipItem.HTML_DATAFLAVOR));
								}
								if (clipItem.isDataFlavorSupported(ClipItem.EIO_DATAFLAVOR)
										&& eioFileName != null ) {
									// The custom registered format receives the EIO file path as
									// bytes in the platform default charset, not the file
									// contents.
									ENativeMethods.setDataToClipboard(ENativeMethods
											.registerClipboardFormat("CF_YOZO_CLIPITEM"),
											eioFileName.getBytes());
								}
								
								if (bmpName != null) {
									ENativeMethods.setDataFromFileToClipboard(2,
											bmpName);
								}
							} catch (Exception e) {
							}
						}
						ENativeMethods.closeClipboard();
						// Recording the sequence number after this write keeps dataChanged and
						// focusChanged from treating it as a change made by another program.
						sysClipID = ENativeMethods.getClipboardSequenceNumber();
					}
				}
			}
		}
		clipItemList.clear();
		initialized = false;
		if (isWindows) {
			ENativeMethods.closeClipboardListener(clipboardHWND);
		}
	}

	/**
	 * 将该窗口复制的剪贴项替换为系统剪贴项
	 * @param control
	 */	
	public void exit(AppSystem control) {
		// Runs when one window closes: items copied from that window are replaced by
		// external-style items that keep only their HTML, image, text and EIO data and tooltip, so
		// they stay pasteable after the window is gone.
		if (control == null) {
			return;
		}
		if (tempItem != null) {
			clipItemList.addFirst(tempItem);
			tempItem = null;
		}
		int size = clipItemList.size();
		if (size > 0) {
			// The walk goes from the oldest entry to the newest, so remove(size - 1) never shifts
			// an entry that is still to be visited.
			for (size = clipItemList.size(); size > 0; size--) {
				ClipItem clipItem = (ClipItem) clipItemList.get(size - 1);
				if (!clipItem.isFromSystem() && clipItem.getMainControl() == control) {
					if (clipItem.getAssistant() != null) {
						((app.editor.ClipAssistant) clipItem.getAssistant()).dispatch(5, clipItem);
					}
					ClipItem item = createSystemClipItem();
					if (clipItem.isDataFlavorSupported(ClipItem.HTML_DATAFLAVOR)) {
						item.setData(ClipItem.HTML_DATAFLAVOR, clipItem
								.getData(ClipItem.HTML_DATAFLAVOR));
					}
					if (clipItem.isDataFlavorSupported(ClipItem.IMAGE_DATAFLAVOR)) {
						item.setData(ClipItem.IMAGE_DATAFLAVOR, clipItem
								.getData(ClipItem.IMAGE_DATAFLAVOR));
					}
					if (clipItem.isDataFlavorSupported(ClipItem.TEXT_DATAFLAVOR)) {
						item.setData(ClipItem.TEXT_DATAFLAVOR, clipItem
								.getData(ClipItem.TEXT_DATAFLAVOR));
					}
					if (clipItem.isDataFlavorSupported(ClipItem.EIO_DATAFLAVOR)) {
						item.setData(ClipItem.EIO_DATAFLAVOR, clipItem
								.getData(ClipItem.EIO_DATAFLAVOR));
					}
					item.setTooltip(clipItem.getTooltip());
					// A replacement with no content is dropped instead of being kept as an empty
					// entry.
					if (item.hasContent())
						clipItemList.set(size - 1, item);
					else
						clipItemList.remove(size - 1);
					clipItem.dispose();
					clipItem = null;
				}
			}
			// All windows then get their states from the new head, or the no-item states when the
			// list is empty.
			processAll(2, clipItemList.size() > 0 ? (ClipItem) clipItemList.get(0)
					: null, null);
		}
	}

	public void exit(AppDocument doc) {
		// Runs when a document closes. If tempItem was copied from this document it may become a
		// detached external-style item; afterwards every internal item whose assistant status is 0
		// gets dispatch(2) with its binder and the closing document.
		AppSystem control = doc.getControl();
		flag &= -9;
		if (tempItem != null) {
			ClipItem clipItem = tempItem;
			// Items from other programs or other documents leave tempItem as it is, and the early
			// return also skips the loop at the end.
			if (clipItem.isFromSystem() 
					|| !doc.equals(clipItem.getDataBinder())) {
				return; 
			}
			clipItem.setCanPasteLink(false);
			
			ObjectLinker.updateLinks(control, clipItem);
			// processAll(0) returns non-null when any window has session state 4; tempItem is then
			// kept unchanged.
			if (processAll(0, null, null) == null) {
				ClipAssistant assist = clipItem.getAssistant(); 
					if (assist.getStatus() != 0) {
						return;
					}
					// When the product of assistant queries 2 and 3 exceeds 100, for example 20 *
					// 6 = 120, the message w51269 is shown; any non-zero answer drops tempItem and
					// sets bit 8 without creating a replacement.
					if (((Integer)assist.query(2)).intValue()
							* ((Integer)assist.query(3)).intValue() > 100) {
						int i = MessageDialog.showErrorCode("w51269");
						if (i != 0)
						{
							flag |= 8;
							tempItem = null;
							return;
						}
					}
				ClipItem item = null;
				// Only non-autoshape items of source object type 0 are copied, flavour by flavour,
				// from their inner data after the delayed flavours are converted.
				if (clipItem.getSourceObjectType() == 0
						&& doc.equals(clipItem.getDataBinder()) && !clipItem.isCopyAutoShape()) {
					clipItem.convertDalayFlavors();
					DataFlavor[] flavors = clipItem.getTransferDataFlavors();
					item = createSystemClipItem();
					for (DataFlavor datafalvor : flavors) {
						item.setData(datafalvor, clipItem.getInnerData(datafalvor));
					}
				}
				tempItem = null;
				if (item != null) {
					// come from copy !
					flag |= 8;
					// The copy is marked delayed so saveToSysClipboard will write it, and bit 8
					// lets exit() write it at shutdown even though it counts as external.
					item.setDelayFlag(true);
					clipItemList.addFirst(item);
					setStatus(control, item, 3, 3);
				} else {
					// With nothing to keep, the window states are recomputed with no item; type 0
					// with a null item skips the history bookkeeping.
					setClipboardStatus(control, null, 0);
				}
			}
		}
		for (int i = 0; i < clipItemList.size(); i++) {
			ClipItem clipItem = (ClipItem) clipItemList.get(i);
			if (!clipItem.isFromSystem()) {
				ClipAssistant assist = clipItem.getAssistant(); 
				if (assist != null ) {
					if (assist.getStatus() == 0 )
						 assist.dispatch(2, clipItem.getDataBinder(), doc);
				}
			}
		}
	}

	/**
	 * 在删除工作表时，更新clip的关联
	 */
	public void deleteSheetUpdate(AppDocument doc) {
		// Sends the same notification as the end of exit(AppDocument): each internal item whose
		// assistant status is 0 gets dispatch(2) with its binder and the document.
		for (int i = 0; i < clipItemList.size(); i++) {
			ClipItem clipItem = (ClipItem) clipItemList.get(i);
			if (!clipItem.isFromSystem()) {
				ClipAssistant assist = clipItem.getAssistant();
				if (assist != null) {
					if (assist.getStatus() == 0)
						assist.dispatch(2, clipItem.getDataBinder(), doc);
				}
			}
		}
	}
	
	void getSystemData(ClipItem clipItem, Object DataFlavor) {
		// Turns the Boolean.TRUE placeholders that getSystemClip stores on Windows into real data,
		// using temp files deleted on exit. A null flavour resolves every placeholder and a given
		// flavour only that one, apart from the image rule below. Only items with source
		// application type -1 are handled, and exceptions are swallowed, so a failed read leaves
		// the placeholder in place or removes the flavour.
		if (!isWindows || clipItem == null
				|| clipItem.getSourceApplicationType() != -1)
			return;
		try {
			Object flavorData;

			flavorData = clipItem.getInnerData(ClipItem.EIO_DATAFLAVOR);
			// The custom format carries only a file path, so the flavour is kept only while that
			// file exists.
			if (flavorData == Boolean.TRUE
					&& (DataFlavor == null || DataFlavor == ClipItem.EIO_DATAFLAVOR)) {
				int id = ENativeMethods.registerClipboardFormat("CF_YOZO_CLIPITEM");
				String name = ENativeMethods.getEIOTypeFileName(id);
				if (name != null && name.length() > 0) {
					File file = new File(name);
					if (file.exists())
						clipItem.setData(ClipItem.EIO_DATAFLAVOR, name);
					else
						clipItem.deleteData(ClipItem.EIO_DATAFLAVOR);
				} else
					clipItem.deleteData(ClipItem.EIO_DATAFLAVOR);
			}

			Object htmlData = clipItem.getInnerData(ClipItem.HTML_DATAFLAVOR);
			if (htmlData == Boolean.TRUE
					&& (DataFlavor == null || DataFlavor == ClipItem.HTML_DATAFLAVOR)) {
				File htmlFile = File.createTempFile("html", ".dat");
				if (ENativeMethods.getClipboardContent(htmlFile
						.getCanonicalPath(), ENativeMethods
						.registerClipboardFormat("CF_HTML"))) {
					clipItem.setData(ClipItem.HTML_DATAFLAVOR, htmlFile);
				}else {
					clipItem.deleteData(ClipItem.HTML_DATAFLAVOR);
				}
				htmlFile.deleteOnExit();
			}

			Object textData = clipItem.getInnerData(ClipItem.TEXT_DATAFLAVOR);
			if (textData == Boolean.TRUE
					&& (DataFlavor == null || DataFlavor == ClipItem.TEXT_DATAFLAVOR)) {
				File textFile = File.createTempFile("text", ".dat");
				if (ENativeMethods.getClipboardContent(textFile
						.getCanonicalPath(), ENativeMethods
						.registerClipboardFormat("CF_TEXT"))) {
					clipItem.setData(ClipItem.TEXT_DATAFLAVOR, textFile);
				}else {
					clipItem.deleteData(ClipItem.TEXT_DATAFLAVOR);
				}
				textFile.deleteOnExit();
			}
			// 没有HTML和文本数据，或者指定取图片时，才取图片
			if (htmlData == null
					&& textData == null
					|| DataFlavor == ClipItem.IMAGE_DATAFLAVOR) {
				// htmlData and textData hold the values from before resolution, so an item that
				// offered HTML or text skips the image unless the image flavour was asked for.
				flavorData = clipItem
						.getInnerData(ClipItem.IMAGE_DATAFLAVOR);
				if (flavorData == Boolean.TRUE) {
					// The native call writes an EMF file; when a PNG with the same base name
					// exists beside it, that PNG is used instead, for example image123.png next to
					// image123.emf.
					File afile = File.createTempFile("image", ".emf");
					if (ENativeMethods.getClipboardEMFImage(afile
							.getCanonicalPath())) {
						StringBuilder s = new StringBuilder(afile
								.getCanonicalPath());
						s.replace(s.lastIndexOf("emf"), s.length(), "png");
						File pngFile = new File(s.toString());
						if (pngFile.exists()) {
							clipItem.setData(ClipItem.IMAGE_DATAFLAVOR, pngFile);
							pngFile.deleteOnExit();
						} else {
							clipItem.setData(ClipItem.IMAGE_DATAFLAVOR, afile);
							afile.deleteOnExit();
						}
					}else {
						// Falls back to the AWT clipboard after a 300 ms pause; if that also fails
						// the flavour is removed, and an item left with no content is taken out of
						// the history before all windows are refreshed from the new head.
						Transferable trans = sysClipboard.getContents(null);
						Thread.sleep(300);
						try {
							clipItem.setData(ClipItem.IMAGE_DATAFLAVOR, trans
									.getTransferData(ClipItem.IMAGE_DATAFLAVOR));
						} catch (Exception e) {
							clipItem.deleteData(ClipItem.IMAGE_DATAFLAVOR);
							if (!clipItem.hasContent()) {
								clipItemList.remove(clipItem);
								processAll(2,
										clipItemList.size() > 0 ? (ClipItem) clipItemList
												.get(0)
												: null, null);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	
	private synchronized boolean getSystemClip(AppSystem control) {
		// Builds an external item from the current system clipboard and adds it, returning true on
		// success. It runs only while bit 32 is set and bit 4 is clear, and synchronized keeps two
		// callers from building items at the same time.
		if ((flag & 32) != 0 && (flag & 4) == 0) {
			try {
				if (isWindows) {
					// An empty format set clears bit 32 and records the sequence number, so the
					// same contents are not checked again.
					if (systemDataFlavors == null
							|| systemDataFlavors[0] == 0 && systemDataFlavors[1] == 0
							&& systemDataFlavors[2] == 0 && systemDataFlavors[3] == 0) {
						flag &= -33;
						sysClipID = ENativeMethods.getClipboardSequenceNumber();
						return false;
					}
					// On Windows only placeholders are stored here; getSystemData fills them in
					// when needed. createSystemClipItem has already set bit 4, so no nested reread
					// starts while the item is added.
					ClipItem item = createSystemClipItem();
					if (systemDataFlavors[0] == ENativeMethods.registerClipboardFormat("CF_HTML")) {
						item.setData(ClipItem.HTML_DATAFLAVOR, Boolean.TRUE);
					}
					if (systemDataFlavors[1] == ENativeMethods.registerClipboardFormat("CF_TEXT")) {
						item.setData(ClipItem.TEXT_DATAFLAVOR, Boolean.TRUE);
					}
					if (systemDataFlavors[2] == ENativeMethods.registerClipboardFormat("CF_DIB")) {
						item.setData(ClipItem.IMAGE_DATAFLAVOR, Boolean.TRUE);
					}
					if (systemDataFlavors[3] == ENativeMethods.registerClipboardFormat("CF_YOZO_CLIPITEM")) {
						item.setData(ClipItem.EIO_DATAFLAVOR, Boolean.TRUE);
					}
					// addSysClip leaves flag as it is, unlike the public addClip, so bit 4 stays
					// set and addClip does not write this external item back to the system
					// clipboard.
					addSysClip(control, item);
					sysClipID = ENativeMethods.getClipboardSequenceNumber();
					flag |= 4;
					flag &= -33;
					return true;
				} else {
					
				// 对于非windows系统，还是取系统的剪贴板
					Transferable systemClipboardObj = sysClipboard.getContents(null);
					Thread.sleep(30);
					if (systemClipboardObj == null
							|| systemClipboardObj.getTransferDataFlavors().length == 0) {
						flag &= -33;
						return false;
					}
					ClipItem item = createSystemClipItem();
					boolean containHTMLDataFlavor = systemClipboardObj
							.isDataFlavorSupported(ClipItem.HTML_DATAFLAVOR);
					if (containHTMLDataFlavor) {
						// The HTML bytes are read through the private getClipboardData(long) and
						// getClipboardFormats() methods of the runtime clipboard class, looked up
						// reflectively; the clipboard is opened first and closed in the finally
						// block even when a call fails.
						Class cla = sysClipboard.getClass();
						Method method = cla.getDeclaredMethod("getClipboardData", new Class[] { long.class });
						Method method2 = cla.getDeclaredMethod("getClipboardFormats", (Class[]) null);
						// 取消访问检查，以便调用非公开方法
						method.setAccessible(true);
						// 同上
						method2.setAccessible(true);
						((SunClipboard) sysClipboard).openClipboard(null);
						try {
						long loncpf[] = (long[]) method2.invoke(sysClipboard, null);
						// The native format id for the HTML flavour is found by mapping the
						// available formats through the default SystemFlavorMap.
						Long lon = (Long) DataTransferer.getInstance().getFlavorsForFormats(loncpf, (FlavorTable) SystemFlavorMap.getDefaultFlavorMap()).get(ClipItem.HTML_DATAFLAVOR);
						byte[] contain = (byte[]) method.invoke(sysClipboard, lon);
						// Only bytes that DocumentIo.isHtml accepts are kept, as a temp file
						// deleted on exit.
						if (DocumentIo.isHtml(contain)) {
							File file = File.createTempFile("html", ".dat");
							FileOutputStream fos = new FileOutputStream(file);
							fos.write(contain);
							item.setData(ClipItem.HTML_DATAFLAVOR, file);
							// 关闭流对象
							fos.close();
							file.deleteOnExit();
							file = null;
						}
						} finally {
							((SunClipboard) sysClipboard).closeClipboard();
						}
					}
				// 如果其中包含，设置
					if (systemClipboardObj.isDataFlavorSupported(ClipItem.EIO_DATAFLAVOR)) {
						Object eioFileName = systemClipboardObj.getTransferData(ClipItem.EIO_DATAFLAVOR);
						if (eioFileName != null && eioFileName instanceof String) {
							File flieExists = new File((String) eioFileName);
							if (flieExists.exists()) {
								item.setData(ClipItem.EIO_DATAFLAVOR, eioFileName);
							}
						}
					}
					if (systemClipboardObj.isDataFlavorSupported(ClipItem.TEXT_DATAFLAVOR)) {
						Object s = systemClipboardObj.getTransferData(ClipItem.TEXT_DATAFLAVOR);
						if (s instanceof String) {
							// CRLF is reduced to LF; the Windows write paths turn LF back into
							// CRLF.
							item.setData(ClipItem.TEXT_DATAFLAVOR, ((String) s).replaceAll("\r\n", "\n"));
						} else {
							item.setData(ClipItem.TEXT_DATAFLAVOR, s);
						}
					}

					if (systemClipboardObj.isDataFlavorSupported(ClipItem.IMAGE_DATAFLAVOR)) {
						try {
							item.setData(ClipItem.IMAGE_DATAFLAVOR, systemClipboardObj.getTransferData(ClipItem.IMAGE_DATAFLAVOR));
						} catch (Exception ex) {
						}
					}

					// The public addClip clears bits 4 and 16; bit 4 is then set again and -35
					// clears bits 2 and 32, so the contents are not reread until lostOwnership
					// fires.
					addClip(control, item);
					flag |= 4;
					flag &= -35;
					return true;
				}

			} catch (Exception e) {
				// A failure clears bits 4 and 32 (-37 is ~36), so nothing is retried until a new
				// change sets bit 32.
				flag &= -37;
			}
		}

		return false;
	}

	public void focusChanged(AppSystem control, boolean gainedFocus) {
		// On focus gain, checks for clipboard changes made while the application was in the
		// background, with bit 1 blocking re-entry during the check; on focus loss, writes a
		// delayed internal item through saveToSysClipboard.
		if (initialized == false)
			return;
		if (gainedFocus) {
			if ((flag & 1) != 0)
				return;
			flag |= 1;
			// Off Windows a drop object is handled like OLE content and a paste in progress from a
			// source of application type 0 is finished; otherwise the clipboard is reread and
			// ownership reclaimed.
			if ((flag & 32) != 0 && !isWindows) {
				if (ENativeMethods.hasDropObject()) {
					flag |= 20;
					processAll(1, null, null);
					if (tempItem != null) {
						if (tempItem.getSourceApplicationType() == 0) {
							ClipPasteHelper.finishPaste(control);
						}
						tempItem = null;
					} else if (clipItemList.size() > 0) {
						if ((clipItemList.get(0) != null && ((ClipItem) clipItemList
								.get(0)).getSourceApplicationType() == 0)) {
							ClipPasteHelper.finishPaste(control);
						}
					}
					flag &= -36;
					return;
				}
				getSystemClip(control);
				Transferable trans = sysClipboard.getContents(null);
				sysClipboard.setContents(trans, this);
				flag &= -2;
				return;
			}
			try {
				// A change counts only when the clipboard holds data and its sequence number
				// differs from sysClipID.
				if (isWindows && ENativeMethods.clipboardHasData()
						&& sysClipID != ENativeMethods.getClipboardSequenceNumber()) {
					flag &= -5;
					// 拖入OLE图片对象消息
					if (ENativeMethods.hasExternOleObject()) {
						// External OLE content sets bits 4 and 16, resets all windows to the
						// no-item states and finishes a paste in progress when the newest item has
						// source application type 0; tempItem is dropped and -4 clears bits 1 and
						// 2.
						flag |= 20;
						sysClipID = ENativeMethods.getClipboardSequenceNumber();
						processAll(1, null, null);
						if (tempItem != null) {
							if (tempItem.getSourceApplicationType() == 0) {
								ClipPasteHelper.finishPaste(control);
							}
							tempItem = null;
						} else if (clipItemList.size() > 0) {
							if ((clipItemList.get(0)!= null && ((ClipItem) clipItemList
									.get(0)).getSourceApplicationType() == 0)) {
								ClipPasteHelper.finishPaste(control);
							}
						}
						flag &= -4;
						return;
					}
					
					flag &= -17;
					// Otherwise the format ids are fetched here; any non-zero slot sets bit 32 and
					// clears bit 2 so getSystemClip will read the contents.
					systemDataFlavors = ENativeMethods.getFormats();
					if (!(systemDataFlavors == null
							|| systemDataFlavors[0] == 0 && systemDataFlavors[1] == 0
							&& systemDataFlavors[2] == 0 && systemDataFlavors[3] == 0)) {
						flag |= 32;
						flag &= -3;
						if (getSystemClip(control))
							addClipItemTime = System.currentTimeMillis();
					}
					// -34 clears bits 1 and 32 on every way out of this branch.
					flag &= -34;
					return;
				}
			} catch (Exception e) {
			}
			flag &= -34;
		} else {
			saveToSysClipboard();
		}// 失去焦点保存剪贴板的数据

	}

	private void saveToSysClipboard() {
		// Writes the newest item (tempItem before the list head) to the system clipboard, but only
		// when it carries the delay flag. Any of bits 2, 4 or 16 skips the call (mask 22), so once
		// bit 2 is set here a second focus loss does not write again.
		if (clipItemList.size() == 0 && tempItem == null)
			return;// 加判断 clipItemList当size为0时但为非null，这时点击编辑区再到其他空白区剪贴板为空
		if ((flag & 22) != 0)
			return;
		try {
			Thread.sleep(10);
		} catch (Exception e) {
		}
		String bmpFileName;
		String imageName, eioFileName;
		ClipItem clipItem = clipItemList.size() == 0 ? null
				: (ClipItem) clipItemList.get(0);
		if (tempItem != null)
			clipItem = tempItem;
		if (clipItem != null && clipItem.getDelayFlag()) {
			flag |= 2;
			imageName = null;
			if (clipItem.isDataFlavorSupported(ClipItem.IMAGE_DATAFLAVOR)) {
				imageName = (String) clipItem.getData(ClipItem.IMAGE_DATAFLAVOR);
			}

			bmpFileName = null;
			if (clipItem.isDataFlavorSupported(ClipItem.BMP_DATAFLAVOR)) {
				bmpFileName = (String) clipItem.getData(ClipItem.BMP_DATAFLAVOR);
			}

			eioFileName = null;
			if (clipItem.isDataFlavorSupported(ClipItem.EIO_DATAFLAVOR)) {
				eioFileName = (String) clipItem.getData(ClipItem.EIO_DATAFLAVOR);
			}

			clipItem.convertDalayFlavors();
			try {
				if (!isWindows) {
					clipItem.deleteData(ClipItem.HTML_DATAFLAVOR);
					sysClipboard.setContents(clipItem, this);
				} else {
					// The native write follows the same order as exit(): text as UTF-16LE with a
					// zero terminator, then PNG, HTML, the custom item format and the BMP file.
					if (ENativeMethods.openClipboard()) {
						if (ENativeMethods.emptyClipboard()) {
							if (clipItem.isDataFlavorSupported(ClipItem.TEXT_DATAFLAVOR)) {
								String s = ((String) clipItem
										.getData(ClipItem.TEXT_DATAFLAVOR))
										.replace('\r', '\n');
								s = s.replaceAll("\n", "\r\n");
								byte buffer[] = new byte[(s.length() + 1) * 2];
								for (int i = 0; i < s.length(); i++) {
									char c = s.charAt(i);
									buffer[i * 2] = (byte) c;
									buffer[i * 2 + 1] = (byte) (c >> 8);
								}

								ENativeMethods.setDataToClipboard(13, buffer);
							}
							if (imageName != null) {
								ENativeMethods.setDataFromFileToClipboard(ENativeMethods
										.getClipboardFormatID("PNG"), imageName);
							}
							if (clipItem.isDataFlavorSupported(ClipItem.HTML_DATAFLAVOR)) {
								ENativeMethods.setDataFromFileToClipboard(ENativeMethods
										.getClipboardFormatID("HTML Format"),
										(String) clipItem.getData(ClipItem.HTML_DATAFLAVOR));
							}
							if (clipItem.isDataFlavorSupported(ClipItem.EIO_DATAFLAVOR)
									&& eioFileName != null ) {
								ENativeMethods.setDataToClipboard(ENativeMethods
										.registerClipboardFormat("CF_YOZO_CLIPITEM"),
										eioFileName.getBytes());
							}
							if (bmpFileName != null) {
								ENativeMethods.setDataFromFileToClipboard(2,
										bmpFileName);
							}
						}
						ENativeMethods.closeClipboard();
					}
				}
				// Recording the sequence number keeps the next focus gain from reading this write
				// back as a change.
				if (isWindows)
					sysClipID = ENativeMethods.getClipboardSequenceNumber();
			} catch (Exception e) {
			}
		}
	}

	void refreshDataBeforeShowPanel() {
		// Moves tempItem into the list and resolves every placeholder of the head item before it
		// is shown.
		if (tempItem != null) {
			clipItemList.addFirst(tempItem);
			tempItem = null;
		}
		if (!(clipItemList.size() > 0))
			return;
		ClipItem item = (ClipItem) clipItemList.get(0);
		getSystemData(item, null);
	}

	private void setClipboardStatus(AppSystem control, ClipItem item, int type) {
		// Refreshes one window's clipboard states for item. Type 0 also does the history
		// bookkeeping; processAll(2) passes each window's index as the type, so only the first
		// window in AppSystem.instances does it.
		control.getActionRouter().fireAction(4236, null);
		int state1;
		int state2;
		if (item != null) {
			// the copied area's highlight is a sheet's (a text or presentation window shows none)
			SheetView sheetView = control.getCurrentPage() instanceof SheetView ? (SheetView)control.getCurrentPage() : null;
			if(sheetView != null){
				sheetView.getBook().clearHighlight();
			}
			if (type == 0) {
				// Internal items without EIO data are saved to a binder file whose name becomes
				// their EIO data; debug mode is switched on around the save and switched off in
				// finally even when the save fails.
				item.setID();
				flag &= -9;
				if (!item.isFromSystem()
						&& !item.isDataFlavorSupported(ClipItem.EIO_DATAFLAVOR)) {
					try {
						AppSystem.setDebugMode(true);
						if (item.getBinderFileName() == null) {
							item.saveBinerToFile();
						}
						item.setData(ClipItem.EIO_DATAFLAVOR, item
								.getBinderFileName());
						AppSystem.setDebugMode(false);
					} finally {
						AppSystem.setDebugMode(false);
					}
				}
				// A list head with EIO data has its binder detached through setDataBinder(control,
				// null).
				if (clipItemList.size() >= 1) {
					ClipItem topItem = ((ClipItem) clipItemList.get(0));
					if (topItem.isDataFlavorSupported(ClipItem.EIO_DATAFLAVOR)) {
						topItem.setDataBinder(control, null);
					}
				}
				// The list loses one entry, the oldest, when it holds more than 24.
				if (clipItemList.size() > 24) {
					ClipItem lastItem = (ClipItem) clipItemList.removeLast();
					lastItem.dispose();
				}
			}
			// state1 goes to tool states 22 and 24 and state2 to 285 to 287; with no item, state1
			// depends on whether OLE content is present.
			state1 = -4;
			state2 = item.isCopyAutoShape() ? 3 : -4;
		} else {
			state1 = hasOleObjectInSystem() ? -4 : 3;
			state2 = 3;
		}
		setStatus(control, item, state1, state2);
		// Windows in session state 4 also get the item's placeholders resolved and a notification;
		// with a null item getSystemData returns at once.
		if (control.sessionState.hasState(4)) {
			getSystemData(item, null);
			control.sessionState.notifyState(4, 16386, null);
		}
	}

	protected Object processAll(int action, ClipItem item, AppSystem targetControl) {
		// Applies one action to every open AppSystem: 0 returns this as soon as any window has
		// session state 4, 1 sets the no-item states, 2 refreshes clipboard states, 3 updates
		// links to item, and 4 notifies every window except targetControl. Any Throwable ends the
		// loop silently, and every action except a positive 0 returns null.
		Vector controls = AppSystem.instances;
		try {
			int size = controls.size();
			for (int i = 0; i < size; i++) {
				AppSystem control = (AppSystem) controls.get(i);
				switch (action) {
				case 0:
					if (control.sessionState.hasState(4))
						return this;
					break;
				case 1:
					setStatus(control, null, -4, 3);
					break;
				case 2:
					setClipboardStatus(control, item, i);
					break;
				case 3:
					ObjectLinker.updateLinks(control, item);
					break;
				case 4:
					if ((control != targetControl))
						control.sessionState.notifyState(4, 16386, null);
					break;
				}
			}
		} catch (Throwable e) {
		}
		return null;
	}

	public void deleteTempItem(AppSystem control) {
		// Drops the pending item and refreshes all windows through setClipboardStatus with a null
		// item, even if the list still has entries.
		tempItem = null;
		processAll(2, null, null);
	}

	public ClipItem getClip(AppSystem control) {
		// Returns the newest item ready for pasting: eduItem in EDU mode, null while external OLE
		// content is present, otherwise getClipItem at index 0.
		if (useState == 1)
			return eduItem;
		if (hasOleObjectInSystem()) {
			return null;
		} else {
			return getClipItem(control, 0);
		}
	}

	public boolean isFromSystem() {
		// tempItem decides when present; otherwise the list head decides, and external OLE content
		// also counts as system content.
		if (tempItem != null)
			return tempItem.isFromSystem();
		if (clipItemList.size() > 0
				&& ((ClipItem) clipItemList.getFirst()).isFromSystem())
			return true;
		if (hasOleObjectInSystem()) {
			return true;
		}
		return false;
	}
	
	private void setStatus(AppSystem control, ClipItem clipItem, int state1, int state2) {
		// Writes the paste-related tool states of one window; a null control does nothing. States
		// 338 to 340 ignore the passed state1 and only show whether anything is stored: 3 when the
		// list and tempItem are both empty, otherwise -4.
		if (control == null) {
			return;
		}
		ActionTable table = control.getToolStates();
		table.setState(22, state1);
		table.setState(24, state1);
		ObjectLinker.updateLinks(control, clipItem);
		table.setState(285, state2);
		table.setState(286, state2);
		table.setState(287, state2);
		// State 575 follows state2 only for items of source object type 0; for other items, or
		// with no item, it is 3.
		table.setState(575, clipItem == null ? 3 : (clipItem.getSourceObjectType() != 0 ? 3
				: state2));
		state1 = clipItemList.size() == 0 && tempItem == null ? 3 : -4;
		table.setState(338, state1);
		table.setState(340, state1);
		table.setState(339, state1);
	}

	public ClipItem createClipItem(AppDocument sourceApp) {
		// In EDU mode the new item is also kept as eduItem with source object type -1, so getClip
		// returns it without it being added.
		if (useState == 1) {
			eduItem = new ClipItem(sourceApp);
			eduItem.setSourceObjectType(-1);
			return eduItem;
		} else
			return new ClipItem(sourceApp);
	}

	public ClipItem createClipItem(AppSystem sourceApp) {
		if (useState == 1) {
			// The AppSystem overload wraps the window in a DoorsDocument for the EDU item; in
			// standard mode the item is built from the window directly.
			eduItem = new ClipItem(new DoorsDocument(sourceApp));
			eduItem.setSourceObjectType(-1);
			return eduItem;
		} else
			return new ClipItem(sourceApp);
	}

	public ClipItem createSystemClipItem() {
		// Changes flag as a side effect: bit 4 is set, which blocks getSystemClip until something
		// clears it, and bit 2 is cleared. clear and getOleClipItem change flag just by creating
		// an item.
		flag |= 4;
		flag &= -3;// 取消延时生成的标志位
		return new ClipItem();
	}

	public ClipItem getClip(AppSystem control, int index) {
		// Index 0 is tempItem when present, and the list is shifted by one behind it: with a
		// tempItem, index 2 reads list entry 1. An internal tempItem is returned at once; external
		// items with real EIO data lose their HTML flavour, and those without it are converted
		// from their HTML file by DocumentIo.pasteHtml.
		ClipItem item;
		if (useState == 1)
			return eduItem;
		if (!initialized)
			init(control);
		// Off Windows, each read first rereads the system clipboard when bit 32 is set and
		// reclaims ownership.
		if ((flag & 32) != 0 && !isWindows) {
			getSystemClip(control);
			Transferable trans = sysClipboard.getContents(null);
			sysClipboard.setContents(trans, this);
		}
		if (tempItem != null && index == 0 && !tempItem.isFromSystem()) {
			return tempItem;
		}
		if (tempItem != null && index == 0) {
			item = tempItem;
		} else {
			if (tempItem != null)
				index--;
			if (index >= 0 && index < clipItemList.size()) {
				item = (ClipItem) clipItemList.get(index);
			} else {
				return null;
			}
		}

		if (item.isFromSystem()) {
			Object value = item.getData(ClipItem.EIO_DATAFLAVOR);
			// Boolean.TRUE is an unresolved placeholder and counts as no EIO data.
			if (value != null && value != Boolean.TRUE) {
				item.deleteData(ClipItem.HTML_DATAFLAVOR);
				return item;
			}
			// 来自系统剪贴版，并且没有EIOFlavor，则从HTML中获取
			value = item.getData(ClipItem.HTML_DATAFLAVOR);
			if (value != null && value instanceof File) {
				return DocumentIo.pasteHtml(control, item, (File) value);
			} else if (value instanceof String) {
				File file = new File((String) value);
				if (file.exists()) {
					return DocumentIo.pasteHtml(control, item, file);
				}
			}
		}
		return item;
	}

	public ClipItem getClipItem(AppSystem control, int index) {
		// Uses the same indexing as getClip(control, index), but also rebuilds a missing binder
		// from the EIO file name. External items of source object type 5 are always converted from
		// HTML, even when EIO data exists.
		ClipItem item;
		if (useState == 1)
			return eduItem;
		if (!initialized)
			init(control);
		if ((flag & 32) != 0 && !isWindows) {
			getSystemClip(control);
			Transferable trans = sysClipboard.getContents(null);
			sysClipboard.setContents(trans, this);
		}
		if (tempItem != null && index == 0) {
			item = tempItem;
		} else {
			if (tempItem != null)
				index--;
			if (index >= 0 && index < clipItemList.size()) {
				item = (ClipItem) clipItemList.get(index);
			} else {
				return null;
			}
		}

		if (item.isDataFlavorSupported(ClipItem.EIO_DATAFLAVOR)
				&& item.getDataBinder() == null) {
			item.setBinderFileName((String) item.getData(ClipItem.EIO_DATAFLAVOR));
			item.restoreBinder(control);
		}

		if (item.isFromSystem()) {
			Object value = item.getData(ClipItem.EIO_DATAFLAVOR);
			// 来自系统剪贴版，并且没有EIOFlavor，则从HTML中获取
			if (value == null || value == Boolean.TRUE
				|| item.getSourceObjectType() == 5) { 
				value = item.getData(ClipItem.HTML_DATAFLAVOR);
				if (value != null && value instanceof File) {
					return DocumentIo.pasteHtml(control, item, (File) value);
				} else if (value instanceof String) {
					File file = new File((String) value);
					if (file.exists()) {
						return DocumentIo.pasteHtml(control, item, file);
					}
				}
			} else {
				item.deleteData(ClipItem.HTML_DATAFLAVOR);
			}
		}
		return item;
	}

	public ClipItem getClipString(AppSystem control, int index) {
		// Raw access without binder restore or HTML conversion. With a tempItem, any index that
		// misses the list returns tempItem, for example index 5 with two list entries; without one
		// such an index gives null.
		ClipItem item;
		if (useState == 1)
			return eduItem;
		if (!initialized)
			init(control);
		if ((flag & 32) != 0 && !isWindows) {
			getSystemClip(control);
			Transferable trans = sysClipboard.getContents(null);
			sysClipboard.setContents(trans, this);
		}
		if (tempItem != null){ 
			if( index == 0 ){
				return tempItem;
			}
			index--;
		}
		if (index >= 0 && index < clipItemList.size()) {
			item = (ClipItem) clipItemList.get(index);
		} else {
			if (tempItem != null)
				item = tempItem;
			else
				return null;
		}
		return item;
	}

	public 	ClipItem getOleClipItem(AppSystem control) {
		// Windows only: builds an external item whose image is the clipboard's EMF rendering, or
		// its PNG sibling when one exists; if the native read fails the item is returned empty.
		if (!isWindows) {
			return null;
		}
		ClipItem item = createSystemClipItem();
		try {
			File file = File.createTempFile("image", ".emf");
			if (ENativeMethods.getClipboardEMFImage(file.getCanonicalPath())) {
				StringBuilder s = new StringBuilder(file.getCanonicalPath());
				s.replace(s.lastIndexOf("emf"), s.length(), "png");
				File pngFile = new File(s.toString());
				if (pngFile.exists()) {
					item.setData(ClipItem.IMAGE_DATAFLAVOR, pngFile);
					pngFile.deleteOnExit();
				} else {
					item.setData(ClipItem.IMAGE_DATAFLAVOR, file);
					file.deleteOnExit();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return item;
	}
	public void addClip(AppSystem control, ClipItem clipItem) {
		// An add within 300 ms of the previous one takes the immediate path; bits 4 and 16 are
		// cleared first (-21 is ~20).
		boolean bImmediately = (System.currentTimeMillis() - addClipItemTime) <= 300;
		flag &= -21;

		addClip(control, clipItem, bImmediately);
	}

	private void addSysClip(AppSystem control, ClipItem clipItem) {
		// Same timing rule as addClip, but flag is left alone, so bit 4 set by
		// createSystemClipItem survives.
		boolean bImmediately = (System.currentTimeMillis() - addClipItemTime) <= 300;
		addClip(control, clipItem, bImmediately);
	}

	

	public void  addClip(final AppSystem control, ClipItem clipItem,
			boolean bImmediately) {
		// Makes clipItem the new tempItem. The immediate path (within 300 ms, with a window)
		// updates only the calling window and sets its session state 4 for a plain copy; the other
		// path may first write the item to the system clipboard and then refreshes all windows.
		TextDocumentView view = AppLookup.getDocumentView(control);
		if (view != null) {
			view.refresh();
		}
		if (useState == 1) {
			eduItem = clipItem;
			return;
		}
		if (!initialized)
			init(control);
		addClipItemTime = System.currentTimeMillis();
		// -23 clears bits 2, 4 and 16 for items copied inside the application.
		if (!clipItem.isFromSystem()) {
			flag &= -23;
		}
		if(bImmediately && control != null){
			// When some window already has session state 4, the list head is disposed before the
			// new item takes over.
			if (processAll(0, null, null) != null && clipItemList.size() > 0) {
				ClipItem firstItem = (ClipItem) clipItemList.removeFirst();
				firstItem.dispose();
			}
			// A cut on either the new item or the replaced tempItem keeps session state 4 from
			// being set.
			boolean isCutFlag = clipItem.isCut() || (tempItem != null && tempItem.isCut());
			tempItem = clipItem;
			setClipboardStatus(control, clipItem, 0);
			if (!clipItem.isFromSystem() && !isCutFlag && !control.sessionState.hasState(4)) {
				control.sessionState.setState(4, true);
			}
			return;
		}
		else if ((flag & 4) == 0 && !clipItem.getDelayFlag() ) {
			// The system clipboard is written only when bit 4 is clear and the item is not
			// delayed, and bit 2 is set first. Off Windows the whole item minus HTML goes to AWT;
			// on Windows only the text, and the sequence number is recorded only when text was
			// written.
			flag |= 2;
			if (!isWindows) {
				clipItem.deleteData(ClipItem.HTML_DATAFLAVOR);
				sysClipboard.setContents(clipItem, this);
			} else {
				if (ENativeMethods.openClipboard()) {
					boolean updateClipID = false;
					if (ENativeMethods.emptyClipboard()) {
						if (clipItem.isDataFlavorSupported(ClipItem.TEXT_DATAFLAVOR)) {
							try {
								String s = ((String) clipItem
										.getData(ClipItem.TEXT_DATAFLAVOR))
										.replace('\r', '\n');
								s = s.replaceAll("\n", "\r\n");
								byte buffer[] = new byte[(s.length() + 1) * 2];
								for (int i = 0; i < s.length(); i++) {
									char c = s.charAt(i);
									buffer[i * 2] = (byte) c;
									buffer[i * 2 + 1] = (byte) (c >> 8);
								}
								ENativeMethods.setDataToClipboard(13, buffer);
								updateClipID = true;
							} catch (Exception e) {
							}
						}
					}
					ENativeMethods.closeClipboard();
					if (updateClipID)
						sysClipID = ENativeMethods.getClipboardSequenceNumber();
				}
			}
		}
		// A missing binder is rebuilt from the EIO file name before the item becomes tempItem.
		if (clipItem.getDataBinder() == null) {
			clipItem.setBinderFileName((String) clipItem
					.getData(ClipItem.EIO_DATAFLAVOR));
			clipItem.restoreBinder(control);
		}

		tempItem = clipItem;
		processAll(2, clipItem, null);
	}

	public void deleteClip(AppSystem control, int index) {
		// Index 0 with a pending tempItem only drops it; otherwise the index addresses the list
		// directly, without the shift used by the getters. With one list entry or fewer the whole
		// clipboard is cleared.
		if (index == 0 && tempItem != null) {
			tempItem = null;
		} else if (clipItemList.size() > 1) {
			TextDocumentView view = AppLookup.getDocumentView(control);
			if (view != null) {
				view.refresh();
			}
			//去除选中高亮
			AppDocument doc = control.getDoorManager().getActiveDocument();
			if(doc != null && doc.getBook() != null){
				doc.getBook().clearHighlight();
			}
			ClipItem item = (ClipItem) clipItemList.remove(index);
			item.dispose();
			item = null;
			// When the head was removed, the new head's binder is restored and links are updated
			// in all windows; other windows are then notified in either case.
			if (index == 0) {
				item = (ClipItem) clipItemList.getFirst();
				if (item.isDataFlavorSupported(ClipItem.EIO_DATAFLAVOR)
						&& item.getDataBinder() == null) {
					item.restoreBinder(control);
				}
				processAll(3, item, null);
			}
			processAll(4, null, control);
		} else {
			clear(control);
		}
	}

	public void clear(AppSystem control) {
		// Disposes eduItem, tempItem and every history entry, then puts an empty external item on
		// the system clipboard. Flag trace: bit 2 is set and bits 4 and 16 cleared, then
		// createSystemClipItem sets bit 4 and clears bit 2, so bit 4 ends up set and bits 2 and 16
		// clear.
		TextDocumentView view = AppLookup.getDocumentView(control);
		if (view != null) {
			view.refresh();
		}
		eduItem = null;
		tempItem = null;
		for (int i = clipItemList.size() - 1; i >= 0; i--) {
			ClipItem item = (ClipItem) clipItemList.remove(i);
			item.dispose();
			item = null;
		}
		flag |= 2;
		flag &= -21;// 清空剪贴板后，剪切无效
		ClipItem item = createSystemClipItem();
		sysClipboard.setContents(item, this);
		// Recording the sequence number keeps this empty write from being read back as a change.
		if (isWindows)
			sysClipID = ENativeMethods.getClipboardSequenceNumber();
		processAll(2, null, null);
		DocumentIo.clearHtmlCache();
		PreviewCache.instance = null;

		AppDocument doc = control.getDoorManager().getActiveDocument();
		if(doc != null && doc.getBook() != null){
			doc.getBook().clearHighlight();
		}
		if(control.isBusy()){
			GroupManager.refreshGroups(control);
		}
	}

	
	public boolean hasOleObjectInSystem() {
		// Bit 16 is set when a drop object or external OLE content is detected and cleared by
		// dataChanged, focusChanged, addClip and clear.
		if ((flag & 16) != 0)
			return true;
		return false;
	}

	public int getSystemImageType(AppSystem control) {
		// Returns -1 for internal content, 2 when OLE content is present and the item is missing
		// or not document data, 1 for an image flavour, otherwise 0.
		if (!isFromSystem()) return -1;
		ClipItem clip = getClip(control);
		if(clip == null){
			if (hasOleObjectInSystem()) {
				return 2;
			}
		}else{
			if (!(clip.getData() instanceof AppDocument)) {
				if (hasOleObjectInSystem()) {
					return 2;
				}
				if (clip.getData(ClipItem.IMAGE_DATAFLAVOR) != null) {
					return 1;
				}
			}
		}
		return 0;
	}

	public void closeClipBoardListener() {
		// Resetting initialized and isClipBoardListen lets the next init start a new listener
		// thread.
		if (isWindows) {
			initialized = false;
			ENativeMethods.closeClipboardListener(clipboardHWND);
			isClipBoardListen = false;
		}
	}

	public void updateSourceBinderNameInItems(String oldName, String newName) {
		// Only clipItemList is updated, so a pending tempItem keeps its old source binder name;
		// null names do nothing.
		if (newName == null || oldName == null) {
			return;
		}
		for (Object obj : clipItemList) {
			ClipItem item = (ClipItem) obj;
			String sourceBinderName = item.getSourceBinderName();
			if (sourceBinderName != null && sourceBinderName.equals(oldName)) {
				item.setSourceBinderName(newName);
			}
		}
	}

	public void dataChanged(AppSystem control, int[] formats) {
		// Receives the native format ids after a clipboard change. Like focusChanged, it uses bit
		// 1 against re-entry and compares sequence numbers to skip writes made by this class; bit
		// 4 is cleared first so getSystemClip may run.
		if (!initialized) {
			return;
		}
		if ((flag & 1) != 0) {
			return;
		}

		flag |= 1;
		flag &= -5;
		if (ENativeMethods.clipboardHasData()
				&& sysClipID != ENativeMethods.getClipboardSequenceNumber()) {
			// 拖入OLE图片对象消息
			if (ENativeMethods.hasExternOleObject()) {
				flag |= 20;
				sysClipID = ENativeMethods.getClipboardSequenceNumber();
				processAll(1, null, null);
				if (tempItem != null) {
					if (tempItem.getSourceApplicationType() == 0) {
						ClipPasteHelper.finishPaste(control);
					}
					tempItem = null;
				} else if (clipItemList.size() > 0) {
					if (clipItemList.get(0) != null
							&& ((ClipItem) clipItemList.get(0)).getSourceApplicationType() == 0) {
						ClipPasteHelper.finishPaste(control);
					}
				}
				flag &= -4;
				return;
			}
			flag &= -17;
			long currentTime = System.currentTimeMillis();
			// Changes more than 300 ms after the last add are read as new external content. A
			// change within that time is not read: the time and sequence number are stored, -36
			// clears bits 1, 2 and 32, and bit 4 is set so getSystemClip stays idle.
			if (currentTime - addClipItemTime > 300) {
				systemDataFlavors = formats;
				if (!(systemDataFlavors == null
						|| systemDataFlavors[0] == 0 && systemDataFlavors[1] == 0 && systemDataFlavors[2] == 0 && systemDataFlavors[3] == 0)) {
					// 标记从系统剪贴板获取数据
					flag |= 32;
					// 取消延时生成的标志位
					flag &= -3;
				}
				if (getSystemClip(control))
					addClipItemTime = currentTime;
			} else {
				addClipItemTime = currentTime;
				sysClipID = ENativeMethods.getClipboardSequenceNumber();
				flag &= -36;
				flag |= 4;
				return;
			}

		} else {
			// A clipboard emptied after OLE content clears bit 16 and recomputes the calling
			// window's states from the newest item.
			if (!ENativeMethods.clipboardHasData() && (flag & 16) != 0) {
				sysClipID = ENativeMethods.getClipboardSequenceNumber();
				// 清除OLE图片对象标志
				flag &= -17;
				ClipItem targetItem = tempItem != null ? tempItem
						: (clipItemList.size() > 0 ? (ClipItem) clipItemList.getFirst() : null);
				if (targetItem == null) {
					setStatus(control, null, 3, 3);
				} else {
					int state = targetItem.isCopyAutoShape() ? 3 : -4;
					setStatus(control, targetItem, -4, state);
				}
			}

			// Bit 32 is cleared in this branch whether or not OLE content was present.
			flag &= -33;
		}
		// 清除正在处理系统剪贴板内容标志
		flag &= -2;
	}
}
