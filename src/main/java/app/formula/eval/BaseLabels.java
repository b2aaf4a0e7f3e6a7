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
public class BaseLabels implements Disposable, EditorContext {
    private ControlBlock model;
    private FilterSet cellRect;
    private ProtectSettingsDialog cellRenderer;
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
}
