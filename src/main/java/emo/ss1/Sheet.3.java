package emo.ss1;

import app.editor.CellEditor;
import app.editor.FormulaValue;
import app.editor.StyleTable;
import app.editor.Workbook2;
import app.base.text.cell.CellText;
import app.sheet.cellvalue.ChartContent;
import app.event.notify.listen.FormatUtil;
import app.event.notify.listen.HeightNotifier;
import app.event.notify.listen.LinkNotifier;
import app.event.notify.listen.SheetNotifier;
import app.event.notify.listen.WidthNotifier;
import app.dialog3.RangeCodec;
import app.formula2.FormulaEvaluator;
import app.calc.Recalc;
import app.sheet.layout.CellHelper;
import app.door.check.DoorCache;
import app.door.check.DoorCheck;
import app.formula.eval.DoorHitUtil;
import app.paste.CellFill;
import app.paste.ClipPasteHelper;
import app.ss.edit.grid.GridArea;
import app.actions.SheetRefCache;
import app.comment.CellExtension;
import app.doors.shift.LinkOps;
import app.editor.keyinput.FormulaBar;
import app.editor2.SheetView;
import app.sheet.validation.HintPopup;
import app.style.CellStyle;
import app.solid.image.SolidPictureContent;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.EmbedUndoManager;
import app.sheet.util.SheetUtil;
import b.g.format.ErrorValue;
import app.util.format.FormatCodes;
import app.media.CloneableValue;
import app.viewer.DocumentView2;
import app.formula.shared.SharedFormula;
import app.paste.CellRange;
import emo.doors.Disposable;
import emo.doors.Document2;
import emo.doors.DoorsObject;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.edit.CellChangeRecord;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cellops.StyleOps;
import app.system.AppSystem;
import app.system.MessageDialog;
import java.util.Vector;

public class Sheet extends SheetModelBase
implements Disposable, Workbook2  {

    private Document2 document;


    public StyleTable model;


	private Vector cellList = new Vector( 0, 1 );


	private GridArea[] formatRuns;


	public int 				 selectedIndex = -1;


	private int activeIndex;


	private SheetRefCache cellOps;


	public void setRowHeight( int height ) {
		boolean update = isUpdating();
		setUpdating(false);

		try {
			char h = (char)( height < 0 ? 0: height );
			RangeCodec.record( this,
					String.valueOf( '\u0006' ),
					toIdArray( getSelectedCells() ),
					getCurrentVector(),
					"" + h + "1",
					null );



			CompoundEdit zu = new CompoundEdit();


			int[] idx = getSelectedIndexes();

			for ( int count = 0; count < idx.length; count++ ) {
				app.base.sheet.Sheet cell = getItemInCurrentType( idx[ count ] );

				((CellExtension)cell.getExtension()).getTracker().start( null );
				zu.add( cell.setRowHeight( height, 0x0104 ) );
				zu.add( ((CellExtension)cell.getExtension()).getTracker().stop() );
			}

			zu.end();
			EmbedHelper.embedInto( zu, this,
					"\u8bbe\u7f6e\u884c\u9ad8");

			startEditing();

			HeightNotifier.record( getDocument().getSystem(), height );
		} finally {
			setUpdating(update);
		}
	}






	public void setColumnWidth( int width ) {
		boolean update = isUpdating();
		setUpdating(false);

		try {
			CompoundEdit zu = new CompoundEdit();

			int[] idx = getSelectedIndexes();

			for ( int count = 0; count < idx.length; count++ ) {
				app.base.sheet.Sheet ri = getItemInCurrentType( idx[ count ] );

				((CellExtension)ri.getExtension()).getTracker().start( null );
				zu.add( ri.setColumnWidth( width ) );
				zu.add( ((CellExtension)ri.getExtension()).getTracker().stop() );
			}

			zu.end();

			EmbedHelper.embedInto( zu, this,
					"\u8bbe\u7f6e\u5217\u5bbd");

			startEditing();

			WidthNotifier.record( document.getSystem(), width );
		} finally {
			setUpdating(update);
		}
	}





	public void selectIndexes( int[] indexes ) {

		selectIndexesWithFlags( indexes, 0L );
	}


	public void selectIndexesWithFlags( int[] indexes, long flags ) {
		selectIndexesInLayer( indexes, activeIndex, flags );
	}






	public void selectIndexesInLayer( int[] indexes, int layerIndex, long flags ) {
		// this flag applies the selection to every grid area of kind 0
		if ( ( flags & 0x200000L ) != 0L ) {

			for ( int i = formatRuns.length - 1; i >= 0; i-- ) {
				if ( formatRuns[ i ] == null ) {
					continue;
				}

				if ( SheetUtil.kindOf( formatRuns[ i ].getType() ) == 0 ) {
					formatRuns[ i ].setIndexes( indexes );
				}
			}
		} else {
			GridArea cells = findGridAreaByIndex( layerIndex );

			if ( cells != null ) {
				cells.setIndexes( indexes );
			}
		}


		if ( document.getSystem().isRecording() &&
				document.getSystem().recordsSelection() ) {
			SheetNotifier.recordSelection( document.getSystem(), indexes );
		}


		if ( flags > 0L ) {

			fireSelectionChanged( this,
					layerIndex, flags );
		}
	}








	public int[] getSelectedIndexes() {
		return getIndexesInLayer( activeIndex );
	}


	public int[] getIndexesInLayer( int layerIndex ) {

		GridArea g = findGridAreaByIndex( layerIndex );

		if ( g == null ) {
			return new int[ 1 ];
		}

		return g.getIndexes();
	}


	public app.base.sheet.Sheet[] getSelectedCells() {

		int[] indexes = getSelectedIndexes();

		int size = indexes.length;
		app.base.sheet.Sheet[] cells = new app.base.sheet.Sheet[ size ];

		for ( int i = 0; i < size; i++ ) {
			cells[ i ] = getItemInCurrentType( indexes[ i ] );

			if ( cells[ i ] == null ) {

				return null;
			}
		}

		return cells;
	}











	public void setCellsLocked( boolean locky ) {
		int[] lock = getSelectedIndexes();

		for ( int i = 0; i < getSelectedIndexes().length; i++ ) {
			app.base.sheet.Sheet si = getItemInCurrentType( lock[ i ] );

			si.setLocked( locky );
		}
	}








	// 0: all set, 1: none set, -1: mixed
	public int getLockState() {

		boolean gt = false;

		app.base.sheet.Sheet[] names = getSelectedCells();

		if ( names != null ) {
			for ( int i = 0; i < names.length; i++ ) {
				if ( names[ i ] != null &&
						names[ i ].isLocked() ) {
					gt = true;
				} else {
					if ( gt ) {
						return -1;
					}
				}
			}
		}

		return gt ? 0 : 1;
	}





	public void setCellsVisibility( boolean val ) {
		int[] vis = getSelectedIndexes();

		for ( int i = 0; i < vis.length; i++ ) {
			getItemInCurrentType( vis[ i ] ).setShown( val, activeIndex );
		}
	}








	public int getVisibilityState() {

		boolean vis = false;

		int[] cells = getSelectedIndexes();

		for ( int i = 0; i < cells.length; i++ ) {
			app.base.sheet.Sheet eb = getItemInCurrentType( cells[ i ] );

			if ( eb != null && eb.isShown( activeIndex ) ) {
				vis = true;
			} else {
				if ( vis ) {
					return -1;
				}
			}
		}

		return vis ? 0 : 1;
	}




	public void setCellsHidden( boolean val ) {

		int[] hid = getSelectedIndexes();

		for ( int i = 0; i < hid.length; i++ ) {
			app.base.sheet.Sheet si = getItemInCurrentType( hid[ i ] );

			if ( si != null ) {
				si.setConcealed( val, activeIndex );

				LinkOps.invalidate( 0, 0, 1048576, 16384, si );
			}
		}
	}








	public int getHiddenState2() {

		boolean myst = false;

		app.base.sheet.Sheet[] nameBoxes = getSelectedCells();

		if ( nameBoxes == null ) {

			return 1;
		}

		for ( int i = 0; i < nameBoxes.length; i++ ) {
			if ( nameBoxes[ i ] != null &&
					nameBoxes[ i ].isConcealed( activeIndex ) ) {
				myst = true;
			} else {
				if ( myst ) {
					return -1;
				}
			}
		}

		return myst ? 0 : 1;
	}
















	public void applyValue( int sheetIndex, int row, int col, Object value, int refreshResult ) {
		applyValueWithText( sheetIndex, row, col, value, refreshResult, null );
	}

	public void applyValueWithText( int sheetIndex, int row, int col, Object value, int refreshResult, String undoText ) {
		applyValueToCells( new app.base.sheet.Sheet[]{ getItemById( sheetIndex ) }, row, col, value, undoText, refreshResult );
	}



	public void applyValueToCells( app.base.sheet.Sheet[] sheets, int row, int col, Object value, String undoText, int refreshResult ) {
		if ( sheets == null ) {
			return;
		}

		String text;

		if ( value instanceof CloneableValue ) {
			text = EmbedUndoManager.describe( null, row, col, 2 );
		} else if ( value instanceof SolidPictureContent ) {
			text = EmbedUndoManager.describe( null, row, col, 1 );
		} else  {
			text = EmbedUndoManager.describe( "" + value, row, col, 3 );
		}
		if ( undoText != null ) {
			text = undoText;
		}





		boolean update = isUpdating();
		setUpdating(false);

		CompoundEdit zu = new CompoundEdit();

		Object val;

		for ( int i = sheets.length - 1; i >= 0; i-- ) {
			val = value;

			if ( val instanceof SolidPictureContent ) {
				val = ((SolidPictureContent)val).clone( ((SolidPictureContent)val).getSheet(), -1, sheets[ i ], -1, 0 );
			} else if ( val instanceof ChartContent ) {
				val = ((ChartContent)val).clone( ((ChartContent)val).getSourceSheet(), ((ChartContent)val).getSourceIndex(), sheets[ i ].getReference(), -1, 0 );
			} else if ( val instanceof MacroComponent ) {
				val = ((MacroComponent)value).clone();

				sheets[ i ].getMacroManager().attach( sheets[ i ], row, col, (MacroComponent)val );
				sheets[ i ].getMacroManager().register( val, row, col, 0x01, 0 );
			}



			Object oldValue = sheets[ i ].getValue( row, col );
			if ( oldValue instanceof MacroComponent ) {
				sheets[ i ].getMacroManager().detach( sheets[ i ], (MacroComponent)oldValue );
			}




			zu.add( sheets[ i ].putValue( row, col, 1, 1, val, refreshResult | 4 ) );
			Recalc.markRange( this, sheets[ i ], row, col, row, col );
			zu.add( sheets[ i ].refreshRows( row, row, refreshResult ) );
		}

		setUpdating(update);

		zu.end();

		EmbedHelper.embedInto( zu, this,
				text);
	}


	// true if a sheet outside the given ones is still shown and is not the log sheet
	private boolean hasUnlockedEditableCell( app.base.sheet.Sheet[] nameBoxes ) {

		for ( int i = cellList.size() - 1; i >= 0; i-- ) {
			app.base.sheet.Sheet c = (app.base.sheet.Sheet)cellList.get( i );

			if ( !containsCell( nameBoxes, c ) &&
					!c.isHidden() &&
					!c.getName().equals( "\u65e5\u5fd7" ) ) {
				return true;
			}
		}

		return false;
	}


	private boolean containsCell( app.base.sheet.Sheet[] nameBoxes, app.base.sheet.Sheet cell ) {
		for ( int i = nameBoxes.length - 1; i >= 0; i-- ) {
			if ( cell == nameBoxes[ i ] ) {
				return true;
			}
		}

		return false;
	}



	public int[] getSelectedCellIndexes() {
		return toIdArray( getSelectedCells() );
	}


	public Vector getSelectedCellNames() {

		Vector v = new Vector();
		int[] indexes = getSelectedIndexes();

		int size = indexes.length;

		int[] index = new int[ size ];
		for ( int i = 0; i < size; i++ ) {
			index[ i ] = indexes[ i ];
		}

		for ( int i = 0; i < size; i++ ) {
			for ( int j = i + 1; j < size; j++ ) {
				if ( index[ i ] > index[ j ] ) {
					int itmp = index[ i ];
					index[ i ] = index[ j ];
					index[ j ] = itmp;
				}
			}

			v.add( ColorUtil.valueOf( getItemIdAt( index[ i ] ) ) );
		}

		return v;
	}








	public boolean lockOrUnlockCell( app.base.sheet.Sheet nameBox, int layerIndex, boolean val ) {
		if ( nameBox == null ) {
			return false;
		}

		return lockOrUnlockCells( new app.base.sheet.Sheet[]{ nameBox }, layerIndex, val );
	}













	private boolean lockOrUnlockCells( app.base.sheet.Sheet[] nameBoxes, int layerIndex, boolean val ) {

		if ( val && !hasUnlockedEditableCell( nameBoxes ) ) {
			MessageDialog.showErrorCode( "w10149" );

			return false;
		}



		for ( int i = nameBoxes.length; i-- > 0; ) {
			nameBoxes[ i ].setHidden( val );


			if ( val ) {
				SheetOps.applySheetVisibility(this, formatRuns,
						cellList,
						indexOfItem( nameBoxes[ i ] ),
						activeIndex,
						0 );


				EmbedHelper.getAgent( getDocument().getSystem() )
						.onSheetHidden( document.getId(), nameBoxes[ i ].getSheetIndex() );
			} else {

				SheetOps.applySheetVisibility(this, formatRuns,
						cellList,
						indexOfItem( nameBoxes[ i ] ),
						activeIndex,
						1 );
			}
		}




		startEditing();

		int activeIdx;

		if ( val ) {

			// move on to the next sheet that is not hidden, wrapping around
			for ( activeIdx = getCurrentIndex(); getItemInCurrentType( activeIdx ).isHidden(); ) {
				activeIdx++;

				if ( activeIdx >= cellList.size() ) {
					activeIdx = 0;
				}
			}

		} else {

			document.getSystem().getSheetBar().reveal( getDocument(),
					nameBoxes[ 0 ] );

			activeIdx = indexOfItem( nameBoxes[ 0 ] );
		}


		selectIndexesInLayer( new int[]{ activeIdx }, layerIndex,
				2097152L );

		app.base.sheet.Sheet[] cells = new app.base.sheet.Sheet[ 1 ];
		cells[ 0 ] = getItemById( activeIdx );

		moveActiveCell( layerIndex, cells[ 0 ] );
		fireRangeChanged( 9,
				layerIndex );

		document.getSystem().getSheetBar().update( getDocument(), null );

		return true;
	}











	public void lockSelectedCells() {
		int[] cells = getSelectedIndexes();

		app.base.sheet.Sheet[] nameBoxes = new app.base.sheet.Sheet[ cells.length ];

		for ( int i = 0; i < cells.length; i++ ) {
			nameBoxes[ i ] = getItemInCurrentType( cells[ i ] );
		}

		lockOrUnlockCells( nameBoxes,
				getCurrentIndex2(),
				true );
	}









	public void unlockCellByName( String nameBox ) {

		AppSystem se = document.getSystem();


		boolean try__ = se.isRecording();
		if ( try__ ) {
			se.setRecording(false);
		}

		boolean b = lockOrUnlockCell( getItemInCurrentType( indexOfColumn( nameBox ) ),
				getCurrentIndex2(), false );

		if ( b ) {
			if ( try__ ) {
				se.setRecording(true);
			}

			SheetNotifier.recordUnhide( document.getSystem(),
					nameBox );
		}

		if ( try__ ) {
			se.setRecording(true);
		}
	}







	private boolean isTextStyle( app.base.sheet.Sheet si, int row, int col ) {
		if ( si != null ) {
			CellStyle a = StyleOps.findStyle( model, si, row, col );

			return a == null ? false : a.formatType == 9 || ( a.formatType == 11 && a.formatCode.equals( "@" ) );
		}

		return false;
	}

	private boolean isDateTimeStyle( CellStyle x ) {
		if ( x != null && x.formatSet ) {
			if ( x.formatType == 4 || x.formatType == 5 ) {
				return true;
			} else if ( x.formatType != 11 ) {
				return false;
			} else {
				int i = FormatCodes.getCategory( x.formatCode );
				if ( i == 4 || i == 5 ) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isTextOrWrapStyle( app.base.sheet.Sheet si, int row, int col ) {
		if ( si != null ) {
			CellStyle a = StyleOps.findStyle( model, si, row, col );

			return a == null ? false : a.formatType == 9 || a.quoted || ( a.formatType == 11 && a.formatCode.equals( "@" ) );
		}

		return false;
	}





	public boolean setCellContent( Object o, int row, int col, int formulaRef, CellStyle style ) {

		AppSystem.setLogging(true);

		boolean update = isUpdating();

		try {
			app.base.sheet.Sheet[] dest_cells = getSelectedCells();
			Vector ar = getCurrentVector();

			int result = DoorHitUtil.setDoorValue( dest_cells[ 0 ], row, col, o );
			if ( result == -1 ) {
				return false;
			} else if ( result == 1 ) {
				return true;
			}



			if ( o == null ) {

				Recalc.onSelect( document.getSystem(), this );

				return true;
			}


			setUpdating(false);

			boolean batchMove = false;

			if ( formulaRef == 0 ) {


				if ( DoorCheck.isDoorResult() ) {
					batchMove = true;


					if ( !DoorCheck.isFreeSpace( getTitle2(), dest_cells, ar ) ) {
						MessageDialog.showErrorCode( "w10203" );
						return false;
					}
				}
			}

			if ( SheetOps.isArrayDisabled( this ) && formulaRef == 2 ) {
				formulaRef = 1;
			}

			String title = "", typeText = "";


			startEditing();

			CompoundEdit zu = new CompoundEdit();


			Object value = null;
			boolean fromCellText = false;
			String cellText;
			if ( o instanceof CellText ) {
				cellText = SheetUtil.getCellText( (CellText)o );
				fromCellText = true;
			} else {
				cellText = o.toString();
			}

			try {
				if ( cellText != null && cellText.length() > 0 ) {
					typeText = cellText;


					title = typeText;
					// shortened form for the undo label
					if ( typeText.length() > 32 ) {
						typeText = typeText.substring( 0, 29 ) + "...";
					}


					app.base.sheet.Sheet si = getCurrentItem();


					boolean quoted = SheetUtil.isQuoted( cellText );
					boolean textStyle = false;

					if ( !quoted && !( textStyle = isTextStyle( si, row, col ) ) ) {

						value = FormulaEvaluator.parse( cellText, si, formulaRef == 2 ? (short)2 : (short)0 );
						if ( value instanceof Number ) {
							style = new CellStyle( this );
							style.contentSet = true;
						} else {
							if ( style == null ) {
								style = new CellStyle( this );
							}
							style.contentSet = true;

							if ( value instanceof String ) {
								if ( ((String)value).length() == 0 ) {

									value = null;
								} else {
									style.quoted = SheetUtil.isQuoted( (String)value );

									if ( value.equals( cellText ) ) {
										value = o;
									}
								}
							}
						}

						style.merge( FormulaEvaluator.getDefaultStyle( getDocument().getSystem() ) );
						style.autoFormat = true;
						style.numberKind = 0;
					} else {

						if ( style == null ) {
							style = new CellStyle( this );
						}

						style.contentSet = true;
						style.quoted = quoted;
						style.autoFormat = true;

						if ( textStyle && fromCellText ) {
							value = FormulaEvaluator.parseFormula( cellText, si );

							if ( value instanceof FormulaValue ) {
								value = cellText;
							} else {
								value = o;
							}
						} else {
							value = o;
						}

						double ds = FormulaEvaluator.parseNumber( quoted ?
								cellText.substring( 1 ) : cellText,
								si,
								1 );
						// NaN means the text is not a number
						if ( ds == ds ) {
							style.numberKind = 4;
						} else {
							style.numberKind = 0;
						}
					}


					if ( fromCellText && ( cellText.indexOf( '\n' ) != -1 || cellText.indexOf( '\r' ) != -1 ) ) {
						style.wrapText = true;
						style.wrapSet = true;
					}


					if ( style.quoted ) {
						if ( value instanceof String ) {
							value = ((String)value).substring( 1 );
						} else if ( value instanceof SharedFormula ) {



							CellHelper.refreshItem( si, (SharedFormula)value );
						}
					}


					if ( value instanceof Number ) {
						CellStyle cellStyle = StyleOps.findStyle( model, getCurrentItem(), row, col );

						int styleType = cellStyle == null ? 0 : cellStyle.formatType;
						if ( styleType == 9 ) {


							value = cellText;
						}
					}
				} else {

					if ( style == null ) {
						style = new CellStyle( this );
					}
					style.autoFormat = true;
					style.numberKind = 0;
				}

			} catch ( ErrorValue err ) {



				if( document.getSystem().selectionCache != null &&
						document.getSystem().getCurrentPage() != null) {
					HintPopup win = ((FormulaBar)document.getSystem().selectionCache).getTipWindow(
							(SheetView)document.getSystem().getCurrentPage());

					if ( win.getToolTipText() != null ) {
						win.setVisible( true );
						((FormulaBar)document.getSystem().selectionCache).setTipShown( true );
					}
				}




				CellEditor index = getDocumentInfo().getChangeEvent();

				if ( index != null && index.getView() instanceof DocumentView2 ) {

					getDocumentInfo().setItemLevel( getCurrentItem(), 1 );

				}

				return false;
			}


			if ( formulaRef == 2 && value instanceof FormulaValue ) {

				if ( SheetOps.canFillRangesCheck( this, dest_cells, ar, true ) ) {

					return true;
				}



				if ( !SheetOps.allRangesClear( dest_cells, ar ) ) {
					return false;
				} else if( !DoorHitUtil.checkRangesFree( dest_cells, ar, true ) ) {
					return false;
				}



				CellRange[] ranges = new CellRange[ ar.size() ];
				ar.toArray( ranges );
				if ( !dispatchEvent( dest_cells, ranges, 18, 0 ) ) {
					return false;
				}



				ClipPasteHelper.cancelCut( document.getSystem() );



				SheetOps.prepareRanges( dest_cells, ar );


				if ( value == null ) {

					if ( !DoorCheck.checkBatchMove( document.getSystem(), getTitle2(), dest_cells, ar) ) {
						return false;
					} else {
						zu.add( DoorCheck.createConflictView( this,
								0 ) );
					}


					zu.add( SheetOps.clearRanges( dest_cells, ar ) );

					zu.end();



					EmbedHelper.embedInto( zu, this,
							EmbedUndoManager.describe( typeText, row, col,
									0 ) );

					return true;
				}


				boolean fill_succeeded = DoorCache.fillArray( this, dest_cells, ar, value, row, col, typeText, zu );

				if ( fill_succeeded ) {
					SheetOps.finishRanges( dest_cells, ar );
				}


				FormatUtil.record( document.getSystem(), title, value, 2 );

				return fill_succeeded;
			}


			if ( formulaRef == 1 || formulaRef == 2 ) {

				if ( SheetOps.canFillRangesCheck( this, dest_cells, ar, true ) ) {

					return true;
				}




				if ( !SheetOps.allRangesClear( dest_cells, ar ) ) {
					return false;
				} else if( !DoorHitUtil.checkRangesFree( dest_cells, ar, true ) ) {
					return false;
				}



				SheetOps.prepareRanges( dest_cells, ar );


				SheetOps.finishRanges( dest_cells, ar );


				boolean fill_succeeded = CellFill.fill( this, row, col, value, style, zu );


				FormatUtil.record( document.getSystem(), title, value, 1 );

				return fill_succeeded;
			}



			for ( int dest_cells_idx = dest_cells.length - 1; dest_cells_idx >= 0; dest_cells_idx-- ) {
				if ( !dest_cells[ dest_cells_idx ].isExempt() &&
						SheetOps.isBlocked( dest_cells[ dest_cells_idx ], row, col, row, col, 0, true, false ) ) {

					return true;
				}
			}

			if ( !SheetOps.checkRange( dest_cells, row, col, 1, 1 ) ) {
				return false;
			}

			CellRange[] ranges = new CellRange[ ar.size() ];
			ar.toArray( ranges );
			if ( !dispatchEvent( dest_cells, ranges, 16, 0 ) ) {
				return true;
			}


			SheetOps.prepareRange( dest_cells, row, col, row, col );

			String affected_ids = "";


			if ( batchMove ) {

				if ( !DoorCheck.checkSelectedMove( document.getSystem(), getTitle2(), getSelectedCellNames(),
						row, col, row, col ) ) {
					return false;
				}

				zu.add( DoorCheck.getConflictView(this) );
			}



			CellStyle old_cell_style = null;

			Object originalValue = value;


			for ( int dest_cells_idx = 0; dest_cells_idx < dest_cells.length; dest_cells_idx++ ) {
				app.base.sheet.Sheet si = dest_cells[ dest_cells_idx ];



				old_cell_style = null;

				if ( si.isReadOnly() ) {
					continue;
				}


				zu.add( new CellChangeRecord( si, row, col, row, col, 0 ) );

				old_cell_style = si.getCellStyle( row, col );






				boolean in =
						isDateTimeStyle( style ) &&
						isDateTimeStyle( old_cell_style );

				if ( in ) {
					style.resetDateFormat();
				}


				if ( style != null ) {
					if ( old_cell_style == null ) {
						int styleIndex = model.indexOf( style );

						if ( styleIndex != -1 ) {
							si.setStyleIndex(row, col, styleIndex, 0 );
						}
					} else {
						old_cell_style = (CellStyle)old_cell_style.clone();
						old_cell_style.merge( style );

						int styleIndex = model.indexOf( old_cell_style );

						// a style missing from the table is stored as -2 unless it matches row, column and sheet defaults
						if ( styleIndex == -1 ) {
							if ( styleIndex != si.getRowStyleIndex( row ) || styleIndex != si.getColumnStyleIndex( col ) || styleIndex != ((Cell2)si).defaultStyleIndex ) {
								styleIndex = -2;
							}
						}

						if( styleIndex != si.getStyleIndex(row, col)) {
							si.setStyleIndex(row, col, styleIndex, 0);
						}
					}
				}



				Object oldCellValue = si.getValue( row, col );








				if ( value == null && si.getCell( row, col ) == null ) {

					CellCommand ht = writeCellValue( si, row, col, value );
					if ( ht == null ) {
						zu.end();
						return false;
					} else {

						zu.add( ht );
					}
				} else {


					if ( value instanceof FormulaValue ) {
						value = ((DoorsObject)originalValue).clone();
					} else if ( value instanceof SharedFormula ) {

						SharedFormula formula = (SharedFormula)value;

						if ( formula.getReference() != si.getReference() ) {
							value = formula.clone( formula.getReference(), -1, si.getReference(), -1, 0 );
						}
					}


					CellCommand ht = writeCellValue( si, row, col, value );

					if ( value instanceof FormulaValue ) {
						( (FormulaValue)value ).bind( si.getFormulaContext() );
					} else if ( value == null ) {
						si.clearCell( row, col );
					}


					if ( ht == null ) {
						zu.end();
						return false;
					} else {
						zu.add( ht );
					}
				}




				affected_ids += (char)si.getSheetIndex();





				{

					Recalc.onValueChanged( document.getSystem(), oldCellValue,
							document.getId(), ((Cell2)si).sheetKey,
							row, col, value, value instanceof FormulaValue );
				}


				zu.add( si.fitRowHeights(row, row, true, 5 ) );


				if ( needsAutoFit( value ) ) {

					if ( old_cell_style == null ||
							( old_cell_style != null && !old_cell_style.fixedSize ) ) {
						zu.add( si.autoFit( row, col ) );
					}
				}


				si.markDirty( 2L );
			}


			{
				CellRange[] rs = new CellRange[]{ new CellRange( row, col, row, col ) };
				fireEvent( dest_cells, rs, 16, zu );
			}



			zu.end();


			EmbedHelper.embedForSheets( document.getSystem(), zu,
					EmbedUndoManager.describeRange( typeText, ar, 0 ),
					document.getId(), affected_ids );


			ClipPasteHelper.cancelCut( document.getSystem() );


			LinkNotifier.record( document.getSystem(), title, value );

			return true;
		} finally {
			setUpdating(update);


			app.base.sheet.Sheet[] dest_cells = getSelectedCells();
			if ( dest_cells != null ) {
				for ( int i = dest_cells.length - 1; i >= 0; i-- ) {
					dest_cells[ i ].resetState( 4 );
				}
			}




			Document2 d = document.getSystem().getDocumentManager().getPendingDocument();
			if ( d != null ) {

				d.flush();
				document.getSystem().getDocumentManager().clearPending();

				if ( cellOps != null ) {
					cellOps.refresh();
				}
			}


			AppSystem.setLogging(false);
		}
	}

}
