package app.formula.eval;

import app.editor.CellObject;
import app.editor.EditorContext;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.StateQuery;
import app.editor.Workbook2;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterSet;
import app.sheet.model.Series;
import app.sheet.util.ColorUtil;
import app.solid.image.CellStyle;
import app.solid.image.IntList;

import app.paste.CellRange;
import emo.doors.Disposable;

import java.awt.Color;
import java.util.Vector;

// Paints the borders, edges and grid lines around a sheet's body area, choosing styles by the kind of table style.
/**
 * Builds the eleven-slot cell style presets for a Workbook2. Every style is created against the
 * workbook's style owner, and every font colour is set through the workbook.
 */
public class BaseLabels implements Disposable, EditorContext {
    private ControlBlock model;
    private FilterSet cellRect;
    private CellRenderer cellRenderer;
    private CellRange cellRange;
    private CellRange colHeader;
    private CellRange bounds;
    private CellRange bodyArea;
    int extent;
    private static final char SPACE_CHAR=(char)' ';
    private static IntList sharedStyle;
    /**
     * Draws the header band, then the grid body, then either the total rows or a thin closing line
     * under the last body row.
     */
    private void paintCellBorders(Sheet sheet,int kind){
int y=this.bounds.getStartColumn();
int x=this.bounds.getStartRow();
int yEnd=y+this.bodyArea.getColumnCount();
Workbook2 book=sheet.getWorkbook();
// Without multiple totals there is exactly one total row. Otherwise there is one per entry in the
// model's total list.
int sideCount=(!this.cellRenderer.isMultiTotal())?1:this.model.getTotalRows().size();
int xEnd=x+this.bodyArea.getRowCount();
if(this.model.hasTotals()&&(sideCount>0)){
paintSideStyle(sheet,kind,y,xEnd,yEnd,sideCount-1);
// The grid must stop above the total rows, or it would repaint them. For example, xEnd 12 with 2
// totals ends the grid at 10.
xEnd-=sideCount;
}
// The header takes one row per column-header level, so the grid starts right after it.
int row=this.colHeader.getLevelCount();
paintEdgeStyle(sheet,kind,y,x,yEnd,row-1);
paintGridLines(book,sheet,x+row,xEnd,y,yEnd,kind);
if((!this.model.hasTotals())||(sideCount==0)){
CellStyle sideStyle=new CellStyle(book.getActiveSheet());
sideStyle.hasTopBorder=true;
sideStyle.topBorderStyle=0;
sideStyle.topBorderWidth=0.25f;
this.drawBorderSegment(sheet,(this.bounds.getStartRow()+this.bodyArea.getLastRow()),y,(this.bounds.getStartRow()+this.bodyArea.getLastRow()),(y+this.bodyArea.getLastColumn()),sideStyle);
}
}

/**
 * Paints the header rows x..x+len. Several kinds paint the inner columns, then the left edge with
 * a left border, then end at yEnd with a right border.
 */
private void paintEdgeStyle(Sheet sheet,int kind,int y,int x,int yEnd,int len){
CellStyle edge=new CellStyle(sheet);
switch(kind){
case 2:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,Color.BLACK,edge);
edge.setBold(true);
edge.hasFontSize=true;
edge.fontSize=14.0f;
edge.hasTopBorder=true;
edge.topBorderStyle=0;
edge.topBorderWidth=2.25f;
this.drawBorderSegment(sheet,x,y,x+len,yEnd-1,edge);
break;
case 3:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,ColorUtil.DARK_TEXT,edge);
edge.setBold(true);
edge.hasFontSize=true;
edge.fontSize=14.0f;
this.drawBorderSegment(sheet,x,y,x+len,yEnd-1,edge);
break;
case 5:
edge.hasFontColor=true;
edge.fontColor=ColorUtil.HEADER_TEXT;
edge.hasFontSize=true;
edge.fontSize=14.0f;
edge.setBold(true);
edge.hasBottomBorder=true;
edge.bottomBorderStyle=0;
edge.bottomBorderWidth=2.25f;
edge.setFillColor(sheet.getWorkbook(),Color.WHITE);
this.drawBorderSegment(sheet,x,y+1,x+len,yEnd-1,edge);
edge.hasLeftBorder=true;
edge.leftBorderStyle=0;
edge.leftBorderWidth=2.25f;
this.drawBorderSegment(sheet,x,y,x+len,y,edge);
// The style is shared by every later segment, so the left border must be cleared before the right
// edge is drawn.
edge.hasLeftBorder=false;
edge.leftBorderStyle=-1;
edge.leftBorderWidth=0.0f;
break;
case 9:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,Color.BLACK,edge);
edge.setBold(true);
edge.hasFontSize=true;
edge.fontSize=14.0f;
this.drawBorderSegment(sheet,x,y,x+len,yEnd-1,edge);
break;
case 6:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,Color.BLACK,edge);
edge.setBold(true);
edge.hasFontSize=true;
edge.fontSize=14.0f;
this.drawBorderSegment(sheet,x,y+1,x+len,yEnd-1,edge);
edge.hasLeftBorder=true;
edge.leftBorderStyle=0;
edge.leftBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,y,x+len,y,edge);
edge.hasLeftBorder=false;
edge.leftBorderStyle=-1;
edge.leftBorderWidth=0.0f;
edge.hasRightBorder=true;
edge.rightBorderStyle=0;
edge.rightBorderWidth=0.25f;
break;
case 0:
case 4:
case 7:
edge.hasFontColor=true;
edge.fontColor=Color.WHITE;
edge.setFillColor(sheet.getWorkbook(),Color.BLACK);
edge.setBold(true);
this.drawBorderSegment(sheet,x,y,x+len,yEnd-1,edge);
break;
case 1:
this.applyPaints(sheet.getWorkbook(),ColorUtil.rgb(255,255,204),Color.BLACK,edge);
edge.setBold(true);
edge.hasFontSize=true;
edge.fontSize=14.0f;
edge.hasTopBorder=true;
edge.topBorderStyle=0;
edge.topBorderWidth=2.25f;
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,edge);
edge.hasLeftBorder=true;
edge.leftBorderStyle=0;
edge.leftBorderColor=ColorUtil.ACCENT;
edge.leftBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,y,x+len,y,edge);
edge.hasLeftBorder=false;
edge.leftBorderStyle=-1;
edge.leftBorderColor=null;
edge.leftBorderWidth=0.0f;
edge.hasRightBorder=true;
edge.rightBorderStyle=0;
edge.rightBorderColor=ColorUtil.ACCENT;
edge.rightBorderWidth=0.25f;
break;
case 8:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,Color.BLACK,edge);
edge.setBold(true);
edge.hasFontSize=true;
edge.fontSize=14.0f;
this.drawBorderSegment(sheet,x,y,x+len,yEnd-1,edge);
break;
default:
edge.hasTopBorder=true;
edge.hasBottomBorder=true;
edge.topBorderStyle=0;
edge.bottomBorderStyle=0;
edge.bottomBorderWidth=0.25f;
edge.bottomBorderWidth=0.25f;
edge.setFillColor(sheet.getWorkbook(),Color.WHITE);
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,edge);
edge.hasLeftBorder=true;
edge.leftBorderStyle=0;
edge.leftBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,y,x+len,y,edge);
edge.hasLeftBorder=false;
edge.leftBorderStyle=-1;
edge.leftBorderWidth=0.0f;
edge.hasRightBorder=true;
edge.rightBorderStyle=0;
edge.rightBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,edge);
// The default kind draws its own right edge and returns early, so its header is not given
// alignment 3.
return;
}
edge.hasHorizontalAlign=true;
edge.horizontalAlign=3;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,edge);
}

/**
 * Paints the total rows from x to x+len. Each kind styles the inner columns and the two edge
 * columns separately.
 */
private void paintSideStyle(Sheet sheet,int kind,int y,int x,int yEnd,int len){
CellStyle side=new CellStyle(sheet);
side.setBold(true);
switch(kind){
case 4:
case 8:
case 9:
side.hasFontColor=true;
side.fontColor=Color.WHITE;
side.setFillColor(sheet.getWorkbook(),Color.BLACK);
if((kind==8)||(kind==9)){
side.hasFontSize=true;
side.fontSize=14.0f;
}
this.drawBorderSegment(sheet,x,y,x+len,yEnd,side);
break;
case 0:
side.hasFontSize=true;
side.fontSize=14.0f;
side.hasTopBorder=true;
side.topBorderStyle=0;
side.topBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,side);
side.setFillColor(sheet.getWorkbook(),Color.WHITE);
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,side);
side.hasFontColor=true;
side.fontColor=Color.WHITE;
side.setFillColor(sheet.getWorkbook(),Color.BLACK);
this.drawBorderSegment(sheet,x,y,x+len,y,side);
break;
case 5:
side.hasFontColor=true;
side.fontColor=ColorUtil.HEADER_EDGE;
side.setFillColor(sheet.getWorkbook(),Color.WHITE);
side.hasFontSize=true;
side.fontSize=14.0f;
side.hasTopBorder=true;
side.hasBottomBorder=true;
side.topBorderStyle=0;
side.bottomBorderStyle=0;
side.topBorderWidth=2.25f;
side.bottomBorderWidth=2.25f;
side.topBorderColor=side.bottomBorderColor=Color.GRAY;
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,side);
side.hasRightBorder=true;
side.rightBorderStyle=0;
side.rightBorderWidth=2.25f;
side.rightBorderColor=Color.GRAY;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,side);
side.hasRightBorder=false;
side.rightBorderStyle=-1;
side.rightBorderWidth=0.0f;
side.rightBorderColor=null;
side.hasLeftBorder=true;
side.leftBorderStyle=0;
side.leftBorderWidth=2.25f;
side.leftBorderColor=Color.GRAY;
this.drawBorderSegment(sheet,x,y,x+len,y,side);
break;
case 1:
side.setFillColor(sheet.getWorkbook(),ColorUtil.rgb(255,255,204));
side.hasFontSize=true;
side.fontSize=14.0f;
side.hasTopBorder=true;
side.topBorderStyle=0;
side.topBorderWidth=2.25f;
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd,side);
side.hasRightBorder=true;
side.rightBorderStyle=0;
side.rightBorderWidth=0.25f;
// The edge cells here are drawn only on row x, not across all the total rows.
this.drawRangeCells(sheet,x,yEnd,side);
side.hasLeftBorder=true;
side.leftBorderStyle=0;
side.leftBorderWidth=0.25f;
side.hasRightBorder=false;
side.rightBorderStyle=-1;
side.rightBorderWidth=0.0f;
this.drawRangeCells(sheet,x,y,side);
break;
case 6:
side.hasFontSize=true;
side.fontSize=16.0f;
side.setFillColor(sheet.getWorkbook(),Color.WHITE);
side.hasTopBorder=true;
side.hasBottomBorder=true;
side.topBorderStyle=0;
side.bottomBorderStyle=0;
side.topBorderWidth=2.25f;
side.bottomBorderWidth=2.25f;
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,side);
side.hasRightBorder=true;
side.rightBorderStyle=0;
side.rightBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,side);
side.hasRightBorder=false;
side.rightBorderStyle=-1;
side.rightBorderWidth=0.0f;
side.hasLeftBorder=true;
side.leftBorderStyle=0;
side.leftBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,y,x+len,y,side);
break;
case 3:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,ColorUtil.DARK_TEXT,side);
side.hasFontSize=true;
side.fontSize=14.0f;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,side);
side.hasHorizontalAlign=true;
side.horizontalAlign=1;
this.drawBorderSegment(sheet,x,y,x+len,yEnd-1,side);
break;
case 7:
side.hasTopBorder=true;
side.hasBottomBorder=true;
side.bottomBorderStyle=1;
side.topBorderStyle=0;
side.topBorderWidth=0.25f;
side.bottomBorderWidth=0.25f;
// Both edge columns are drawn before the white fill is set, so only the inner columns get it.
this.drawBorderSegment(sheet,x,y,x+len,y,side);
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,side);
side.setFillColor(sheet.getWorkbook(),Color.WHITE);
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,side);
break;
case 2:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,ColorUtil.ACCENT,side);
side.hasFontSize=true;
side.fontSize=14.0f;
side.hasHorizontalAlign=true;
side.horizontalAlign=1;
this.drawBorderSegment(sheet,x,y,x+len,yEnd,side);
break;
default:
side.hasTopBorder=true;
side.hasBottomBorder=true;
side.topBorderStyle=0;
side.bottomBorderStyle=0;
side.topBorderWidth=0.25f;
side.bottomBorderWidth=0.25f;
side.setFillColor(sheet.getWorkbook(),Color.WHITE);
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,side);
side.hasLeftBorder=true;
side.leftBorderStyle=0;
side.leftBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,y,x+len,y,side);
side.hasRightBorder=true;
side.rightBorderStyle=0;
side.rightBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,side);
}
}

private void paintGridLines(Workbook2 book,Sheet sheet,int x,int xEnd,int y,int yEnd,int kind){
Vector columns=this.model.getFields();
byte[] states=new byte[columns.size()];
int idx;
CellObject col=null;
// Each field gets a state: 2 means skip styling (hidden filter columns, or every field when kind
// is -1), 1 means a Series, and 0 means a plain field.
for(idx=columns.size();--idx>=0;){
if(kind==-1){
states[idx]=2;
}
else{
col=(CellObject)columns.elementAt(idx);
if((col instanceof FilterColumn)&&((FilterColumn)col).isHidden()){
states[idx]=2;
}
else if(col instanceof Series){
states[idx]=1;
}
}
}
CellStyle topLine=new CellStyle(book.getActiveSheet());
CellStyle bottomLine=new CellStyle(book.getActiveSheet());
if((kind==1)||(kind==6)){
topLine.setFillColor(book,Color.WHITE);
bottomLine.hasRightBorder=true;
topLine.hasLeftBorder=true;
bottomLine.rightBorderStyle=0;
topLine.leftBorderStyle=0;
bottomLine.rightBorderWidth=0.25f;
topLine.leftBorderWidth=0.25f;
bottomLine.setFillColor(book,Color.WHITE);
}
else if((kind==5)||(kind==9)){
topLine.setFillColor(book,Color.WHITE);
bottomLine.hasRightBorder=true;
topLine.hasLeftBorder=true;
topLine.leftBorderStyle=0;
topLine.leftBorderWidth=2.25f;
bottomLine.setFillColor(book,Color.WHITE);
bottomLine.rightBorderStyle=1;
bottomLine.rightBorderWidth=0.25f;
if(kind==9){
topLine.leftBorderColor=bottomLine.rightBorderColor=ColorUtil.SEPARATOR;
topLine.leftBorderWidth=0.25f;
}
if(kind==5){
bottomLine.rightBorderColor=ColorUtil.HEADER_EDGE;
}
}
else if(kind==8){
bottomLine.hasRightBorder=true;
topLine.hasTopBorder=true;
bottomLine.rightBorderStyle=0;
topLine.topBorderStyle=0;
bottomLine.rightBorderWidth=0.25f;
topLine.topBorderWidth=0.25f;
topLine.topBorderColor=Color.WHITE;
// A sheet without its own grid colour falls back to light grey.
Color color=sheet.getGridColor();
if(color==null){
color=Color.LIGHT_GRAY;
}
bottomLine.rightBorderColor=color;
}
else if(kind==7){
topLine.setFillColor(book,Color.WHITE);
Color color=sheet.getGridColor();
if(color==null){
color=Color.LIGHT_GRAY;
}
bottomLine.setFillColor(book,Color.WHITE);
bottomLine.hasRightBorder=true;
topLine.hasLeftBorder=true;
bottomLine.rightBorderStyle=0;
topLine.leftBorderStyle=0;
bottomLine.rightBorderWidth=0.25f;
topLine.leftBorderWidth=0.25f;
bottomLine.rightBorderColor=color;
topLine.leftBorderColor=color;
}
else if(kind==-1){
topLine.setFillColor(book,Color.WHITE);
topLine.hasLeftBorder=true;
bottomLine.hasLeftBorder=true;
bottomLine.hasRightBorder=true;
topLine.leftBorderStyle=0;
bottomLine.leftBorderStyle=0;
bottomLine.rightBorderStyle=0;
topLine.leftBorderWidth=0.25f;
bottomLine.leftBorderWidth=0.25f;
bottomLine.rightBorderWidth=0.25f;
}
else{
bottomLine.hasTopBorder=true;
topLine.hasTopBorder=true;
bottomLine.topBorderStyle=0;
topLine.topBorderStyle=0;
bottomLine.topBorderWidth=0.25f;
topLine.topBorderWidth=0.25f;
topLine.topBorderColor=bottomLine.topBorderColor=Color.WHITE;
}
this.drawBorderSegment(sheet,x,y,xEnd,y,topLine);
// For kind 9, the last row of the merged-state grid decides, per row at x+idx, between the bottom
// line and a white top line.
if(kind==9){
StateQuery[][] merged=StateQuery.getCells();
if(merged!=null){
StateQuery[] bottomRow=merged[merged.length-1];
CellStyle blank=new CellStyle(book.getActiveSheet());
blank.hasTopBorder=true;
blank.topBorderStyle=0;
blank.topBorderWidth=0.25f;
blank.topBorderColor=Color.WHITE;
for(idx=bottomRow.length;--idx>=0;){
if(bottomRow[idx]!=null){
this.drawRangeCells(sheet,x+idx,yEnd,bottomLine);
}
else{
this.drawRangeCells(sheet,x+idx,yEnd,blank);
}
}
}
}
else{
this.drawBorderSegment(sheet,x,yEnd,xEnd,yEnd,bottomLine);
}
// The same style object is cleared and reused as the body style, so nothing set above carries
// over.
topLine.reset();
if(StateQuery.getCells()==null){
if(kind==0){
topLine.hasLeftBorder=true;
topLine.hasTopBorder=true;
topLine.leftBorderStyle=0;
topLine.topBorderStyle=0;
topLine.leftBorderWidth=0.25f;
topLine.topBorderWidth=0.25f;
topLine.leftBorderColor=Color.WHITE;
}
else if(kind==1){
topLine.hasLeftBorder=true;
topLine.hasTopBorder=true;
topLine.leftBorderStyle=0;
topLine.topBorderStyle=0;
topLine.topBorderWidth=2.0f;
topLine.leftBorderWidth=0.25f;
topLine.leftBorderColor=Color.WHITE;
topLine.setFillColor(book,ColorUtil.BAND_FILL);
}
else if(kind==2){
topLine.setFillColor(book,ColorUtil.ACCENT);
}
else if(kind==3){
topLine.setFillColor(book,ColorUtil.DARK_TEXT);
}
else if((kind==4)||(kind==8)||(kind==9)){
topLine.setFillColor(book,Color.BLACK);
}
else if(kind==5){
topLine.hasLeftBorder=true;
topLine.hasBottomBorder=true;
topLine.leftBorderStyle=0;
topLine.bottomBorderStyle=0;
topLine.bottomBorderWidth=2.0f;
topLine.leftBorderWidth=0.25f;
topLine.bottomBorderColor=Color.GRAY;
topLine.leftBorderColor=Color.WHITE;
}
else if(kind==6){
topLine.hasLeftBorder=true;
topLine.hasTopBorder=true;
topLine.leftBorderStyle=0;
topLine.topBorderStyle=0;
topLine.topBorderWidth=2.0f;
topLine.leftBorderWidth=0.25f;
topLine.leftBorderColor=Color.WHITE;
}
else if(kind==7){
topLine.hasLeftBorder=true;
topLine.hasTopBorder=true;
topLine.leftBorderStyle=0;
topLine.topBorderStyle=0;
topLine.leftBorderWidth=0.25f;
topLine.topBorderWidth=0.25f;
topLine.leftBorderColor=Color.WHITE;
}
int sIdx=book.getStyleTable().addStyle(topLine);
// With no merged-state grid, one registered style fills the whole body. For example, bounds first
// row 5 and body rows 1..10 give rows 6 through 14.
this.fillCells(sheet,(this.bounds.getFirstRow()+this.bodyArea.getFirstRow()),(this.bounds.getFirstColumn()+this.bodyArea.getFirstColumn()),((this.bounds.getFirstRow()-1)+this.bodyArea.getLastRow()),(this.bounds.getFirstColumn()+this.bodyArea.getLastColumn()),sIdx);
}
else{
topLine.setFillColor(book,Color.WHITE);
int pIdx=book.getStyleTable().addStyle(topLine);
int cIdx=book.getStyleTable().addStyle(bottomLine);
int yStart=this.cellRange.getLastColumn()+y;
CellStyle[] bodyStyles=buildStyleSet(book,kind);
boolean hasSides=(((kind==7)||(kind==6)||(kind==4)||(kind==3))||(kind==1));
CellStyle followStyle=null;
int[] indices=(int[])null;
int ix=x;
while(ix<=xEnd){
// A returned -1 falls to the else branch below, which paints only the column edges. The edge
// indices are built once, on the first such row, and reused for later rows.
int state=this.findFirstValueCell(sheet,ix,y,yStart,states,bodyStyles,pIdx,kind);
// a result outside 0..16383 means the row has no usable value cell
if((state>=0)&&(state<=16383)){
// The band follows the offset of the first value column from y. For example, y=3 and state=6 give
// offset 3, which is odd, so band 1. State equal to yStart gets band 4.
int curAltCol=0;
if(state==yStart){
curAltCol=4;
if(((kind==5)||(kind==9))&&(bottomLine!=null)){
sheet.setStyleIndex(ix,yEnd,cIdx,1024);
}
}
else if(state==y){
curAltCol=0;
}
else if(((state-y)%2)==1){
curAltCol=1;
}
else if(((state-y)%2)==0){
if((kind==8)&&(bottomLine!=null)){
sheet.setStyleIndex(ix,yEnd,cIdx,1024);
}
curAltCol=2;
}
CellStyle altCol;
if(curAltCol==4){
altCol=bodyStyles[9];
}
else if(kind==-1){
altCol=followStyle=bodyStyles[curAltCol];
}
else{
// Normal kinds keep two parallel style rows, slots 3..5 for cells and 6..8 for follow-on cells. So
// buildStyleSet must return at least 11 entries, because slots 9 and 10 are used as well.
altCol=bodyStyles[curAltCol+3];
followStyle=bodyStyles[curAltCol+6];
}
boolean seriesMode=false;
boolean fillRemainder=false;
// This loop runs at most twice. The first pass moves state past yStart, and the second reaches the
// tail code and breaks.
while(true){
if(state<=yStart){
ExtendedAttribute cTop=sheet.getCell(ix,state);
if((cTop!=null)&&(cTop.getCellValue()!=null)){
if((curAltCol==4)||(hasSides==false)){
this.drawRangeCells(sheet,ix,state,altCol);
state++;
continue;
}
if(seriesMode){
this.drawRangeCells(sheet,ix,state,followStyle);
}
ExtendedAttribute cEnd=sheet.getCell(ix,yEnd);
// The column-yEnd cell is the same on every pass, so once it holds a value the whole row stays in
// series mode.
if((cEnd!=null)&&(cEnd.getCellValue()!=null)){
seriesMode=true;
this.drawRangeCells(sheet,ix,state,followStyle);
state++;
continue;
}
this.drawRangeCells(sheet,ix,state,altCol);
// Jumping past yStart ends the scan. The columns from yStart+1 to yEnd-1 then get the plain style
// pIdx instead of a tail style.
state=yStart+1;
fillRemainder=true;
}
else if(followStyle==null){
state=yStart+1;
}
else{
this.drawBorderSegment(sheet,ix,state,ix,yStart,followStyle);
state=yStart+1;
}
}
if(fillRemainder){
this.fillCells(sheet,ix,state,ix,(yEnd-1),pIdx);
break;
}
// Tail styles are taken from slot 0..2, or slot 10 for the yStart case. A null slot leaves the
// row's tail unpainted.
CellStyle tailStyle=bodyStyles[(curAltCol==4)?10:curAltCol];
if(tailStyle==null){
break;
}
this.drawBorderSegment(sheet,ix,state,ix,yEnd,tailStyle);
break;
}
}
else{
if(indices==null){
indices=this.buildStateIndices(book,sheet,kind,false);
}
this.drawColumnEdges(sheet,ix,y,yEnd,this.cellRange.getEndIndex(),kind,false,null,indices);
}
ix++;
}
}
}
/**
 * Scans columns y..yStart of row x and returns the first column holding a value, or -1 if none
 * does. colStates is indexed by column offset from y, so it must have at least yStart-y+1 entries.
 */
private int findFirstValueCell(Sheet sheet,int x,int y,int yStart,byte[] colStates,CellStyle[] styles,int pIdx,int kind){
ExtendedAttribute att=null;
CellStyle style=null;
int valY=-1;
int i=y;
while(i<=yStart){
att=sheet.getCell(x,i);
// Series and hidden columns get banded styles: offset 0 uses slot 3, odd offsets slot 4, and even
// offsets slot 5. The yStart column is never painted here.
if((colStates[i-y]==1)||(colStates[i-y]==2)){
style=null;
if(i==y){
style=styles[3];
}
else if(((i-y)%2)==1){
style=styles[4];
}
else if(((i-y)%2)==0){
style=styles[5];
}
if(i!=yStart){
if(style!=null){
this.drawRangeCells(sheet,x,i,style);
}
}
// Only kind -1 stops at the first value. Other kinds keep scanning so that every column up to
// yStart is styled.
if(att!=null&&att.getCellValue()!=null){
if((valY<0)&&(att.getCellValue()!=null)){
valY=i;
}
if(kind==-1){
return valY;
}
}
}
else{
if(att==null){
// An empty column at offset 0 keeps its style, and other empty columns get the plain style.
if(i!=y){
sheet.setStyleIndex(x,i,pIdx,1024);
}
}
else if(valY==-1&&(att.getCellValue()!=null)){
valY=i;
}
}
i++;
}
return valY;
}

	// Builds the eleven cell styles of the preset with the given index.
	private CellStyle[] buildStyleSet(Workbook2 wb, int index) {
		// Slots are not all distinct objects. One style often fills several slots, for example
		// slots 3 and 6 in presets 1, 3, 4, 5 and 7. Changing a returned style therefore changes
		// every slot that holds it. Presets 0, 2 and 5 leave one slot null (7, 7 and 8
		// respectively), so callers must allow a null entry.
		CellStyle[] styles=new CellStyle[11];
		// base is always created but does not always land in slot 0. Preset 2 puts it only in slot
		// 1, and presets 6 and 8 share it across slots 0, 3 and 6.
		CellStyle base=new CellStyle(wb.getStyleOwner());
		// Any index other than 0 to 9, negative ones included, falls through to the default
		// preset.
		switch (index) {
		case 0: {
			base.setBold(true);
			base.hasTopBorder=true;
			base.hasBottomBorder=true;
			base.topBorderStyle=0;
			base.bottomBorderStyle=0;
			base.topBorderWidth=0.25f;
			base.bottomBorderWidth=0.25f;
			base.topBorderColor=Color.WHITE;
			base.hasFontSize=true;
			base.fontSize=14;
			styles[0]=base;
			// The clone is taken after base is fully set, so title starts from base's bold, font
			// size 14 and borders. The next four lines undo every part of the inherited top
			// border, not just the flag.
			CellStyle title=(CellStyle)base.clone();
			title.hasTopBorder=false;
			title.topBorderStyle=-1;
			title.topBorderWidth=0.0f;
			title.topBorderColor=null;
			title.hasHorizontalAlign=true;
			title.horizontalAlign=1;
			styles[3]=title;
			// title2 differs from title only in its white font colour.
			CellStyle title2=(CellStyle)title.clone();
			title2.setFontColor(wb,Color.WHITE);
			styles[6]=title2;
			CellStyle rowhdr=new CellStyle(wb.getStyleOwner());
			rowhdr.hasFontSize=true;
			rowhdr.fontSize=14;
			rowhdr.hasTopBorder=true;
			rowhdr.hasBottomBorder=true;
			rowhdr.topBorderStyle=0;
			rowhdr.bottomBorderStyle=0;
			rowhdr.topBorderWidth=0.25f;
			rowhdr.bottomBorderWidth=0.25f;
			// The chained assignment gives both borders the same white colour, whereas base above
			// sets only the top colour.
			rowhdr.bottomBorderColor=rowhdr.topBorderColor=Color.WHITE;
			styles[1]=rowhdr;
			CellStyle rowhdr_data=(CellStyle)rowhdr.clone();
			rowhdr_data.setFontColor(wb,Color.WHITE);
			rowhdr_data.hasHorizontalAlign=true;
			rowhdr_data.horizontalAlign=1;
			styles[4]=rowhdr_data;
			// Built from rowhdr_data, so it keeps that style's borders and horizontalAlign.
			CellStyle col_header=(CellStyle)rowhdr_data.clone();
			// resetFont runs before setBold and setFontColor so those two settings survive. Moving
			// it later would discard them.
			col_header.resetFont();
			col_header.setBold(true);
			col_header.setFontColor(wb,Color.LIGHT_GRAY);
			styles[2]=col_header;
			// data inherits col_header's borders and alignment and turns bold off again. The same
			// object fills slots 5 and 8.
			CellStyle data=(CellStyle)col_header.clone();
			data.setItalic(true);
			data.setBold(false);
			data.hasHorizontalAlign=true;
			data.horizontalAlign=1;
			styles[8]=data;
			styles[5]=data;
			CellStyle area=new CellStyle(wb.getStyleOwner());
			area.setFontColor(wb,Color.WHITE);
			styles[9]=area;
			CellStyle area2=(CellStyle)area.clone();
			// This replaces the white font colour copied from area. What a null colour means is
			// decided by setFontColor.
			area2.setFontColor(wb,null);
			area2.hasTopBorder=true;
			area2.hasBottomBorder=true;
			area2.topBorderStyle=0;
			area2.bottomBorderStyle=0;
			area2.topBorderWidth=0.25f;
			area2.bottomBorderWidth=0.25f;
			area2.bottomBorderColor=area2.topBorderColor=Color.WHITE;
			styles[10]=area2;
			
			break;
		}
		case 1: {
			base.setBold(true);
			base.setFontColor(wb,ColorUtil.rgb(0xff,0xff,0xcc));
			base.hasFontSize=true;
			base.fontSize=14;
			styles[0]=base;
			// This one object is shared by slots 3 and 6.
			CellStyle rowhdr_data2=(CellStyle)base.clone();
			rowhdr_data2.hasHorizontalAlign=true;
			rowhdr_data2.horizontalAlign=1;
			styles[6]=rowhdr_data2;
			styles[3]=rowhdr_data2;
			CellStyle rowhdr2=new CellStyle(wb.getStyleOwner());
			rowhdr2.setBold(true);
			styles[1]=rowhdr2;
			// rowhdr_data22 fills slots 4, 5 and 7.
			CellStyle rowhdr_data22=(CellStyle)rowhdr2.clone();
			rowhdr_data22.setFontColor(wb,Color.WHITE);
			rowhdr_data22.hasHorizontalAlign=true;
			rowhdr_data22.horizontalAlign=1;
			styles[7]=rowhdr_data22;
			styles[5]=rowhdr_data22;
			styles[4]=rowhdr_data22;
			CellStyle col_header2=new CellStyle(wb.getStyleOwner());
			col_header2.setBold(true);
			col_header2.hasBottomBorder=true;			
			col_header2.bottomBorderStyle=0;			
			col_header2.bottomBorderWidth=0.25f;
			styles[2]=col_header2;
			CellStyle col_headerTxt=(CellStyle)col_header2.clone();
			col_headerTxt.hasHorizontalAlign=true;
			col_headerTxt.horizontalAlign=1;
			styles[8]=col_headerTxt;
			CellStyle fstdata=new CellStyle(wb.getStyleOwner());
			fstdata.setFontColor(wb,Color.WHITE);
			styles[10]=fstdata;
			CellStyle data=(CellStyle)fstdata.clone();
			data.hasHorizontalAlign=true;
			data.horizontalAlign=1;
			styles[9]=data;
			break;
		}
		case 2: {
			base.setBold(true);
			base.hasBottomBorder=true;
			base.hasTopBorder=true;
			base.bottomBorderStyle=0;
			base.topBorderStyle=0;
			base.bottomBorderWidth=0.25f;
			base.topBorderWidth=0.25f;
			base.bottomBorderColor=base.topBorderColor=Color.WHITE;
			styles[1]=base;
			CellStyle data2=new CellStyle(wb.getStyleOwner());
			data2.setBold(true);
			data2.setFontColor(wb,Color.WHITE);
			styles[4]=data2;
			CellStyle title_row2=(CellStyle)data2.clone();
			title_row2.hasBottomBorder=true;
			title_row2.bottomBorderStyle=0;
			title_row2.bottomBorderWidth=0.25f;
			styles[6]=title_row2;
			// col_title2 keeps title_row2's bold and bottom border and fills both slots 0 and 3.
			CellStyle col_title2=(CellStyle)title_row2.clone();
			col_title2.setFontColor(wb,ColorUtil.ACCENT);
			col_title2.hasPattern=true;
			col_title2.patternColor=Color.WHITE;
			styles[3]=col_title2;
			styles[0]=col_title2;
			// Cloned from slot 1 (base), so it keeps both borders. Only the bottom border colour
			// is cleared, while hasBottomBorder stays true. The result fills slots 2 and 8.
			CellStyle rowhdr2=(CellStyle)styles[1].clone();
			rowhdr2.bottomBorderColor=null;
			styles[8]=rowhdr2;
			styles[2]=rowhdr2;
			CellStyle rowtitle2=(CellStyle)rowhdr2.clone();
			rowtitle2.setFontColor(wb,ColorUtil.HEADER_TEXT);
			styles[5]=rowtitle2;
			CellStyle fstarea=new CellStyle(wb.getStyleOwner());
			fstarea.setFontColor(wb,Color.WHITE);
			styles[9]=fstarea;
			CellStyle col_hdr2=new CellStyle(wb.getStyleOwner());
			col_hdr2.hasBottomBorder=true;
			col_hdr2.hasTopBorder=true;
			col_hdr2.bottomBorderStyle=0;
			col_hdr2.topBorderStyle=0;
			col_hdr2.bottomBorderWidth=0.25f;
			col_hdr2.topBorderWidth=0.25f;
			col_hdr2.bottomBorderColor=col_hdr2.topBorderColor=Color.WHITE;
			styles[10]=col_hdr2;
			break;
		}
		case 3: {
			base.setBold(true);
			base.hasFontSize=true;
			base.fontSize=14;
			base.setFontColor(wb,ColorUtil.TITLE_TEXT);
			styles[0]=base;
			CellStyle title=(CellStyle)base.clone();
			title.hasHorizontalAlign=true;
			title.horizontalAlign=1;
			styles[6]=title;
			styles[3]=title;
			CellStyle rowhdr=new CellStyle(wb.getStyleOwner());
			rowhdr.setBold(true);
			rowhdr.hasTopBorder=true;
			rowhdr.hasBottomBorder=true;
			rowhdr.topBorderStyle=0;
			rowhdr.bottomBorderStyle=0;
			rowhdr.bottomBorderWidth=2.25f;
			rowhdr.topBorderWidth=0.25f;
			rowhdr.topBorderColor=Color.WHITE;
			rowhdr.bottomBorderColor=ColorUtil.FRAME;
			styles[1]=rowhdr;
			// Keeps rowhdr's borders, including the 2.25 bottom width; only the bottom colour
			// changes to HIGHLIGHT.
			CellStyle data_agg_fstitem=(CellStyle)rowhdr.clone();
			data_agg_fstitem.setFontColor(wb,Color.WHITE);
			data_agg_fstitem.hasHorizontalAlign=true;
			data_agg_fstitem.horizontalAlign=1;
			data_agg_fstitem.bottomBorderColor=ColorUtil.HIGHLIGHT;
			styles[4]=data_agg_fstitem;
			// Identical to data_agg_fstitem except that the bottom colour goes back to FRAME.
			CellStyle data_item_agg=(CellStyle)data_agg_fstitem.clone();
			data_item_agg.bottomBorderColor=ColorUtil.FRAME;
			styles[7]=data_item_agg;
			CellStyle midrow=new CellStyle(wb.getStyleOwner());
			midrow.setBold(true);
			midrow.hasPattern=true;
			midrow.patternColor=ColorUtil.FRAME;
			styles[5]=midrow;
			// col_header starts from midrow's bold and FRAME pattern and adds top, left and bottom
			// borders.
			CellStyle col_header=(CellStyle)midrow.clone();
			col_header.hasTopBorder=true;
			col_header.hasLeftBorder=true;
			col_header.hasBottomBorder=true;
			col_header.topBorderStyle=0;
			col_header.leftBorderStyle=0;
			col_header.bottomBorderStyle=0;
			col_header.bottomBorderWidth=2.25f;
			col_header.bottomBorderColor=ColorUtil.FRAME;
			col_header.topBorderWidth=0.25f;
			col_header.leftBorderWidth=0.25f;
			col_header.leftBorderColor=ColorUtil.FRAME;
			col_header.topBorderColor=Color.WHITE;
			styles[2]=col_header;
			CellStyle data_col_header=(CellStyle)col_header.clone();
			data_col_header.hasHorizontalAlign=true;
			data_col_header.horizontalAlign=1;
			styles[8]=data_col_header;
			CellStyle br_corner=new CellStyle(wb.getStyleOwner());
			br_corner.setBold(true);
			br_corner.hasPattern=true;
			br_corner.patternColor=ColorUtil.HIGHLIGHT;
			br_corner.hasBottomBorder=true;
			br_corner.hasTopBorder=true;
			br_corner.bottomBorderStyle=0;
			br_corner.topBorderStyle=0;
			br_corner.bottomBorderWidth=0.25f;
			br_corner.topBorderWidth=0.25f;
			br_corner.topBorderColor=br_corner.bottomBorderColor=Color.WHITE;
			styles[9]=br_corner;
			// br_corner fills both slots 9 and 10.
			styles[10]=br_corner;
						
			break;
		}
		case 4: {
			base.setFontColor(wb,ColorUtil.HEADER_TEXT);
			base.setBold(true);
			styles[0]=base;
			CellStyle title=(CellStyle)base.clone();
			title.hasHorizontalAlign=true;
			title.horizontalAlign=1;
			styles[6]=title;
			styles[3]=title;
			CellStyle rowhdr=new CellStyle(wb.getStyleOwner());
			rowhdr.setBold(true);
			rowhdr.hasLeftBorder=true;
			rowhdr.leftBorderStyle=0;
			rowhdr.leftBorderWidth=0.25f;
			styles[1]=rowhdr;
			CellStyle row_hdrItem=(CellStyle)rowhdr.clone();
			row_hdrItem.setFontColor(wb,Color.WHITE);
			row_hdrItem.hasHorizontalAlign=true;
			row_hdrItem.horizontalAlign=1;
			styles[7]=row_hdrItem;
			CellStyle data=new CellStyle(wb.getStyleOwner());
			data.setBold(true);
			data.setFontColor(wb,Color.WHITE);
			data.hasBottomBorder=true;
			data.bottomBorderStyle=0;
			data.bottomBorderWidth=0.25f;
			styles[4]=data;
			CellStyle col_header=new CellStyle(wb.getStyleOwner());
			col_header.setBold(true);
			col_header.hasPattern=true;
			col_header.patternColor=Color.GRAY;
			styles[5]=col_header;
			CellStyle col_hdr_item=(CellStyle)col_header.clone();
			col_hdr_item.hasTopBorder=true;
			col_hdr_item.hasBottomBorder=true;
			col_hdr_item.hasLeftBorder=true;
			col_hdr_item.leftBorderStyle=1;
			col_hdr_item.topBorderStyle=0;
			col_hdr_item.bottomBorderStyle=0;
			col_hdr_item.topBorderWidth=0.25f;
			col_hdr_item.bottomBorderWidth=0.25f;
			col_hdr_item.leftBorderWidth=0.25f;
			col_hdr_item.bottomBorderColor=col_hdr_item.topBorderColor=Color.WHITE;
			col_hdr_item.leftBorderColor=Color.GRAY;
			styles[2]=col_hdr_item;
			CellStyle area_first=(CellStyle)col_hdr_item.clone();
			area_first.hasHorizontalAlign=true;
			area_first.horizontalAlign=1;
			styles[8]=area_first;
			CellStyle fst_left=new CellStyle(wb.getStyleOwner());
			fst_left.hasPattern=true;
			fst_left.patternColor=ColorUtil.ACCENT;
			fst_left.hasTopBorder=true;
			fst_left.hasBottomBorder=true;
			fst_left.topBorderStyle=0;
			fst_left.bottomBorderStyle=0;
			fst_left.topBorderWidth=0.25f;
			fst_left.bottomBorderWidth=0.25f;
			fst_left.bottomBorderColor=fst_left.topBorderColor=Color.WHITE;
			styles[10]=fst_left;
			// Same as fst_left apart from horizontalAlign.
			CellStyle buttom_left=(CellStyle)fst_left.clone();
			buttom_left.hasHorizontalAlign=true;
			buttom_left.horizontalAlign=1;
			styles[9]=buttom_left;
			break;
		}
		case 5: {
			base.setFontColor(wb,ColorUtil.THEME);
			base.hasPattern=true;
			base.patternColor=Color.WHITE;
			base.setBold(true);
			styles[0]=base;
			CellStyle hdr_item=(CellStyle)base.clone();
			hdr_item.hasHorizontalAlign=true;
			hdr_item.horizontalAlign=1;
			styles[6]=hdr_item;
			styles[3]=hdr_item;
			CellStyle rowhdr=new CellStyle(wb.getStyleOwner());
			rowhdr.setBold(true);
			rowhdr.setFontColor(wb,Color.GRAY);
			rowhdr.hasPattern=true;
			rowhdr.patternColor=Color.WHITE;
			styles[1]=rowhdr;
			CellStyle row_hdr=new CellStyle(wb.getStyleOwner());
			row_hdr.setBold(true);
			row_hdr.setFontColor(wb,Color.WHITE);
			row_hdr.hasBottomBorder=true;
			row_hdr.bottomBorderStyle=0;
			row_hdr.bottomBorderWidth=0.25f;
			row_hdr.bottomBorderColor=ColorUtil.DIVIDER;
			styles[4]=row_hdr;
			// row_hdr fills slots 4 and 7.
			styles[7]=row_hdr;
			CellStyle col_header=new CellStyle(wb.getStyleOwner());
			col_header.setBold(true);
			col_header.hasPattern=true;
			col_header.patternColor=ColorUtil.THEME;
			styles[2]=col_header;
			CellStyle col_header2=(CellStyle)col_header.clone();
			col_header2.hasBottomBorder=true;
			col_header2.bottomBorderStyle=0;
			col_header2.bottomBorderWidth=2.25f;
			col_header2.bottomBorderColor=ColorUtil.FRAME;
			styles[5]=col_header2;
			CellStyle corner=new CellStyle(wb.getStyleOwner());
			corner.hasPattern=true;
			corner.patternColor=ColorUtil.THEME;
			corner.setFontColor(wb,Color.WHITE);
			corner.hasTopBorder=true;
			corner.topBorderStyle=1;
			corner.topBorderWidth=0.25f;
			corner.topBorderColor=ColorUtil.THEME;
			styles[9]=corner;
			CellStyle corner2=new CellStyle(wb.getStyleOwner());
			corner2.hasPattern=true;
			corner2.patternColor=ColorUtil.THEME;
			corner2.setFontColor(wb,Color.WHITE);
			styles[10]=corner2;
			break;
		}
		case 6: {
			base.setFontColor(wb,Color.BLACK);
			base.hasPattern=true;
			base.patternColor=Color.WHITE;
			base.setBold(true);
			base.hasFontSize=true;
			base.fontSize=16;
			// Here base fills slots 0, 3 and 6, with no separately aligned variant.
			styles[6]=base;
			styles[3]=base;
			styles[0]=base;
			CellStyle second=new CellStyle(wb.getStyleOwner());
			second.setFontColor(wb,ColorUtil.HEADER_TEXT);
			styles[7]=second;
			styles[1]=second;
			CellStyle title_style=(CellStyle)second.clone();
			title_style.hasTopBorder=true;
			title_style.hasBottomBorder=true;
			title_style.topBorderStyle=0;
			title_style.bottomBorderStyle=0;
			title_style.topBorderWidth=0.25f;
			title_style.bottomBorderWidth=0.25f;
			styles[4]=title_style;
			CellStyle non_leaf_node=new CellStyle(wb.getStyleOwner());
			non_leaf_node.setBold(true);
			non_leaf_node.hasLeftBorder=true;
			non_leaf_node.leftBorderStyle=0;
			non_leaf_node.leftBorderWidth=1.0f;
			styles[8]=non_leaf_node;
			styles[2]=non_leaf_node;
			// The leaf style is the non-leaf style plus thin top and bottom borders. Only
			// non_leaf_node is shared, by slots 2 and 8.
			CellStyle leaf_node_style=(CellStyle)non_leaf_node.clone();
			leaf_node_style.hasTopBorder=true;
			leaf_node_style.hasBottomBorder=true;
			leaf_node_style.topBorderStyle=0;
			leaf_node_style.bottomBorderStyle=0;
			leaf_node_style.topBorderWidth=0.25f;
			leaf_node_style.bottomBorderWidth=0.25f;
			styles[5]=leaf_node_style;
			CellStyle area_header=new CellStyle(wb.getStyleOwner());
			area_header.hasPattern=true;
			area_header.patternColor=ColorUtil.ACCENT;
			area_header.setFontColor(wb,Color.WHITE);
			styles[10]=area_header;
			CellStyle area_cellstyle=(CellStyle)area_header.clone();
			area_cellstyle.hasTopBorder=true;
			area_cellstyle.topBorderStyle=1;
			area_cellstyle.topBorderWidth=0.25f;
			styles[9]=area_cellstyle;
			break;
		}
		case 7: {
			base.setFontColor(wb,ColorUtil.HIGHLIGHT);
			base.hasPattern=true;
			base.patternColor=Color.WHITE;
			base.setBold(true);
			styles[0]=base;
			CellStyle header_style=(CellStyle)base.clone();
			header_style.hasHorizontalAlign=true;
			header_style.horizontalAlign=1;
			styles[6]=header_style;
			styles[3]=header_style;
			CellStyle col_header=new CellStyle(wb.getStyleOwner());
			col_header.setBold(true);
			col_header.hasTopBorder=true;
			col_header.hasLeftBorder=true;
			col_header.hasBottomBorder=true;
			col_header.topBorderStyle=0;
			col_header.leftBorderStyle=0;
			col_header.bottomBorderStyle=0;
			col_header.topBorderWidth=0.25f;
			col_header.leftBorderWidth=0.25f;
			col_header.bottomBorderWidth=0.25f;
			col_header.topBorderColor=Color.WHITE;
			styles[1]=col_header;
			CellStyle col_header_txt=(CellStyle)col_header.clone();
			col_header_txt.hasHorizontalAlign=true;
			col_header_txt.horizontalAlign=1;
			col_header_txt.setFontColor(wb,Color.WHITE);
			styles[7]=col_header_txt;
			CellStyle data=new CellStyle(wb.getStyleOwner());
			data.setBold(true);
			data.setFontColor(wb,Color.WHITE);
			styles[4]=data;
			CellStyle wbsset=new CellStyle(wb.getStyleOwner());
			wbsset.setBold(true);
			wbsset.hasPattern=true;
			wbsset.patternColor=Color.GRAY;
			wbsset.hasTopBorder=true;
			wbsset.hasBottomBorder=true;
			wbsset.hasLeftBorder=true;
			wbsset.bottomBorderStyle=1;
			wbsset.leftBorderStyle=1;
			wbsset.topBorderStyle=0;
			wbsset.topBorderWidth=0.25f;
			wbsset.bottomBorderWidth=0.25f;
			wbsset.leftBorderWidth=0.25f;
			wbsset.topBorderColor=Color.WHITE;
			styles[2]=wbsset;
			CellStyle wbs_setTxt=(CellStyle)wbsset.clone();
			wbs_setTxt.hasHorizontalAlign=true;
			wbs_setTxt.horizontalAlign=1;
			styles[8]=wbs_setTxt;
			CellStyle wbs_set_agg=new CellStyle(wb.getStyleOwner());
			wbs_set_agg.setBold(true);
			wbs_set_agg.hasPattern=true;
			wbs_set_agg.patternColor=Color.GRAY;
			wbs_set_agg.hasHorizontalAlign=true;
			wbs_set_agg.horizontalAlign=1;
			styles[5]=wbs_set_agg;
			CellStyle wbs_row=new CellStyle(wb.getStyleOwner());
			wbs_row.hasPattern=true;
			wbs_row.patternColor=Color.GRAY;
			wbs_row.hasTopBorder=true;
			wbs_row.hasLeftBorder=true;
			wbs_row.topBorderStyle=0;
			wbs_row.leftBorderStyle=0;
			wbs_row.topBorderWidth=0.25f;
			wbs_row.leftBorderWidth=0.25f;
			wbs_row.leftBorderColor=wbs_row.topBorderColor=Color.WHITE;
			styles[10]=wbs_row;
			CellStyle wbs_rowTXT=(CellStyle)wbs_row.clone();
			wbs_rowTXT.hasHorizontalAlign=true;
			wbs_rowTXT.horizontalAlign=1;
			styles[9]=wbs_rowTXT;
			break;
		}
		case 8: {
			base.setFontColor(wb,Color.GRAY);
			base.hasPattern=true;
			base.patternColor=Color.WHITE;
			base.setBold(true);
			base.hasFontSize=true;
			base.fontSize=16;
			styles[6]=base;
			styles[3]=base;
			styles[0]=base;
			CellStyle second2=new CellStyle(wb.getStyleOwner());
			second2.setBold(true);
			second2.setFontColor(wb,ColorUtil.HEADER_TEXT);
			styles[7]=second2;
			styles[1]=second2;
			CellStyle title_style2=(CellStyle)second2.clone();
			title_style2.hasTopBorder=true;
			title_style2.topBorderStyle=0;
			title_style2.topBorderWidth=2.25f;
			styles[4]=title_style2;
			CellStyle col_header2=new CellStyle(wb.getStyleOwner());
			col_header2.hasLeftBorder=true;
			col_header2.hasBottomBorder=true;
			col_header2.leftBorderStyle=0;
			col_header2.bottomBorderStyle=0;
			col_header2.leftBorderWidth=0.25f;
			col_header2.bottomBorderWidth=0.25f;
			styles[8]=col_header2;
			styles[2]=col_header2;
			// wbsset2 starts from col_header2's left and bottom borders and adds a 2.25-wide top
			// border in EMPHASIS_BORDER.
			CellStyle wbsset2=(CellStyle)col_header2.clone();
			wbsset2.setFontColor(wb,Color.BLACK);
			wbsset2.hasPattern=true;
			wbsset2.patternColor=Color.WHITE;
			wbsset2.hasTopBorder=true;
			wbsset2.topBorderStyle=0;
			wbsset2.topBorderWidth=2.25f;
			wbsset2.topBorderColor=ColorUtil.EMPHASIS_BORDER;
			styles[5]=wbsset2;
			CellStyle wbsset3=new CellStyle(wb.getStyleOwner());
			wbsset3.setFontColor(wb,Color.WHITE);
			styles[10]=wbsset3;
			CellStyle wbset4=(CellStyle)wbsset3.clone();
			wbset4.setItalic(true);
			styles[9]=wbset4;
			break;
		}
		case 9: {
			base.setBold(true);
			base.hasFontSize=true;
			base.fontSize=20;
			base.hasTopBorder=true;
			base.hasBottomBorder=true;
			base.topBorderStyle=0;
			base.bottomBorderStyle=0;
			base.topBorderWidth=0.25f;
			base.bottomBorderWidth=0.25f;
			base.bottomBorderColor=base.topBorderColor=Color.WHITE;
			styles[0]=base;
			CellStyle titleStyle=(CellStyle)base.clone();
			titleStyle.hasHorizontalAlign=true;
			titleStyle.horizontalAlign=1;
			styles[6]=titleStyle;
			// titleStyle is reassigned to a fresh clone, so slot 6 keeps the first version and
			// slot 3 gets the copy with a SHADE top border. base already has a top border, so only
			// its colour differs.
			titleStyle=(CellStyle)titleStyle.clone();
			titleStyle.hasTopBorder=true;
			titleStyle.topBorderStyle=0;
			titleStyle.topBorderWidth=0.25f;
			titleStyle.topBorderColor=ColorUtil.SHADE;
			styles[3]=titleStyle;
			CellStyle titleStyle2=new CellStyle(wb.getStyleOwner());
			titleStyle2.setBold(true);
			titleStyle2.setFontColor(wb,ColorUtil.SHADE);
			titleStyle2.hasPattern=true;
			titleStyle2.patternColor=Color.WHITE;
			styles[1]=titleStyle2;
			CellStyle titleStyle3=(CellStyle)titleStyle2.clone();
			titleStyle3.hasHorizontalAlign=true;
			titleStyle3.horizontalAlign=1;
			styles[4]=titleStyle3;
			CellStyle rowhdr=new CellStyle(wb.getStyleOwner());
			rowhdr.hasBottomBorder=true;
			rowhdr.bottomBorderStyle=1;
			rowhdr.bottomBorderWidth=0.25f;
			rowhdr.bottomBorderColor=ColorUtil.SHADE;
			styles[7]=rowhdr;
			CellStyle col_header=new CellStyle(wb.getStyleOwner());
			col_header.setBold(true);
			col_header.hasTopBorder=true;
			col_header.hasBottomBorder=true;
			col_header.topBorderStyle=0;
			col_header.bottomBorderStyle=0;
			col_header.bottomBorderWidth=2.25f;
			col_header.topBorderWidth=0.25f;
			col_header.topBorderColor=Color.WHITE;
			styles[2]=col_header;
			// col_header2 fills slots 5 and 8 and adds horizontalAlign to col_header's borders.
			CellStyle col_header2=(CellStyle)col_header.clone();
			col_header2.hasHorizontalAlign=true;
			col_header2.horizontalAlign=1;
			styles[8]=col_header2;
			styles[5]=col_header2;
			CellStyle leftcorner=new CellStyle(wb.getStyleOwner());
			leftcorner.hasPattern=true;
			leftcorner.patternColor=ColorUtil.SHADE;
			leftcorner.setFontColor(wb,Color.WHITE);
			styles[10]=leftcorner;
			CellStyle buttomcorner=(CellStyle)leftcorner.clone();
			buttomcorner.hasHorizontalAlign=true;
			buttomcorner.horizontalAlign=1;
			styles[9]=buttomcorner;
			break;
		}
		default: {
			// Fallback preset: slots 0 to 2 share one style, slots 3 to 5 share another, and slots
			// 6 to 8 share a third.
			base.hasBottomBorder=true;
			base.hasLeftBorder=true;
			base.bottomBorderStyle=0;
			base.leftBorderStyle=0;
			base.bottomBorderWidth=0.25f;
			base.leftBorderWidth=0.25f;
			base.setFontColor(wb,Color.WHITE);
			styles[2]=base;
			styles[1]=base;
			styles[0]=base;
			CellStyle title=new CellStyle(wb.getStyleOwner());
			title.hasTopBorder=true;
			title.topBorderStyle=0;
			title.topBorderWidth=0.25f;
			title.setFontColor(wb,Color.WHITE);
			styles[5]=title;
			styles[4]=title;
			styles[3]=title;
			CellStyle data7=new CellStyle(wb.getStyleOwner());
			data7.setFontColor(wb,Color.WHITE);
			styles[8]=data7;
			styles[7]=data7;
			styles[6]=data7;
			CellStyle area=new CellStyle(wb.getStyleOwner());
			area.hasRightBorder=true;
			area.hasTopBorder=true;
			area.rightBorderStyle=0;
			area.topBorderStyle=0;
			area.rightBorderWidth=0.25f;
			area.topBorderWidth=0.25f;
			styles[9]=area;
			CellStyle area2=new CellStyle(wb.getStyleOwner());
			area2.setFontColor(wb,Color.WHITE);
			styles[10]=area2;
			break;
		}
		}
		return styles;
	}

	/**
	 * Applies only the non-null arguments, changing base in place. A null pattern leaves any
	 * existing pattern flag and colour as they are, and a null forecolor leaves the font colour as
	 * it is.
	 */
	private void applyPaints(Workbook2 wb,Color pattern,Color forecolor, CellStyle base) {
		if (pattern!=null) {
			// The flag is set together with the colour, as every style built above does.
			base.hasPattern=true;
			base.patternColor=pattern;
		}
		if (forecolor!=null) {
			base.setFontColor(wb,forecolor);
		}		
	}

}
