/*
 * Lays out the DockPanel items of a DockLayout in a strip whose axis comes from the low bit of
 * orientation. getPreferredSize caches, in size, the extent across the strip for the model's
 * available length. doLayout calls the same computeSize with placement on, and schedules run() to
 * revalidate when the laid-out extent differs from the current size. computeSize gives full-row
 * items a row each, and packs the rest into runs that it sizes at intrinsic widths, then at
 * minimum widths, else wraps into several rows. Primary presses and popup double-clicks go to
 * WindowKeyHandler.
 */
package emo.ebeans.data;

import app.ui.WindowKeyHandler;
import app.ui.PopupMode;
import app.ui.ComponentUtil2;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class GridLayoutPanel extends JPanel implements Runnable{
	/**
	 * Layout tests only the low bit, while paint compares the whole value with zero.
	 */
	private int orientation;	// bit 1 is set for a vertical strip
		
	private DockLayout model;
	/**
	 * Cached preferred size; revalidate zeroes it so that the next getPreferredSize recomputes
	 * unless the available size is itself zero.
	 */
	private Dimension size;
	
	public GridLayoutPanel(int orientation, DockLayout model){
		super(null);
		setOpaque(false);
		
		this.orientation=orientation;
		this.model=model;
		size=new Dimension();
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}
	
	public void doLayout(){
		// lay the items out and revalidate once more when the current size
		// does not match the computed extent.
		synchronized (getTreeLock()){
			int w=getWidth();
			int h=getHeight();
			// An unsized panel places nothing.
			if (w<=0 || h<=0) return;
		
			if ((orientation&1)==0) {
				if (h!=computeSize(w,true)) SwingUtilities.invokeLater(this);
			}
			else if (w!=computeSize(h,true)) SwingUtilities.invokeLater(this);
		}
	}
	
	
	public void run(){
		revalidate();
	}
	
	
	public void revalidate(){
		// Guards calls that arrive before the constructor assigns size.
		if (size!=null) {
			size.width=0;
			size.height=0;
			super.revalidate();
		}
	}


	public void paint(Graphics g){
		ComponentUtil2.paintStripes(g, this, orientation==0 && !PopupMode.updating ? 1 : 0);
		paintChildren(g);
	}
	
	
	public Dimension getPreferredSize() {
		Dimension size=this.size;
		
		int dim=model.getAvailableSize(orientation);
		// Recompute only when the available length changed; e.g. cached width 300, model reports
		// 320, so computeSize(320,false) measures the new height.
		if (dim!=((orientation&1)!=0 ? size.height : size.width)){
			synchronized (getTreeLock()){
				int extent=computeSize(dim, false);
				if ((orientation&1)!=0) {
					size.width=extent;
					size.height=dim;
				}
				else{
					size.width=dim;
					size.height=extent;
				}
			}
		}
		return size;
	}
	
	
	// compute the total extent of the items across the strip.
	// the items are also placed when doLayout is true.
	protected int computeSize(int width, boolean doLayout){
		// cells[0] holds the count and entries start at index 1; the low 12 bits name the item and
		// bit 0x4000 starts a new line.
		int[] cells=model.collectVisible(orientation);
		if (cells==null) return 0;
			
		int cellCount=cells[0];
		int[][] m=new int[cellCount][];
		int top=0;
		
		int[] t=new int[cellCount];
		int[] f=new int[cellCount];

		int i=0;
		while (i<cellCount){
			DockPanel item=model.findItem(cells[i+1]&0xFFF, 0);
			if (item.isFullRow()){
				i++;
				// The high 16 bits of the item's packed size are its extent across the strip.
				int h=item.computeSize(null, width)>>16;
				if (doLayout){
					if ((orientation&1)==0) item.setBounds(0, top, width, h);
					else item.setBounds(top, 0, h, width);
				}
				top+=h;
				continue;
			}

			// The run's first item is always taken, even when it carries the new-line bit.
			int c=i;
			// collect the items up to the next one that starts a new line.
			for (;i<cellCount && (c==i || (cells[i+1]&0x4000)==0); i++);
			int h;
			
			// Intrinsic widths go into t; if their sum fits, measureRun turns f into column
			// origins.
			if (fitRange(cells, c, i, m, t, width, true)){
				h=measureRun(cells, c, i, t, f, width);
				if (doLayout) placeRun(cells, c, i, f, t, m, top, h);
			}
			else if (fitRange(cells, c, i, m, f, width, false)){
				h=distributeExtra(cells, t, f, m, c, i, width);
				if (doLayout) placeRun(cells, c, i, null, f, m, top, h);
			}
			else{
				// break the run into several rows.
				int[] breaks=new int[i-c];
				int n=0;
				int l=0;
				for (int j=c; j<i; j++){
					// e.g. width 100 and widths 40, 50, 30: l reaches 120 at the third item, so a
					// row breaks there and l restarts at 30.
					int s=(short)f[j];
					l+=s;
					if (l>width && l>0){
						l=s;
						breaks[n++]=j;
					}
				}
				h=0;
				int prev=c;
				for (int r=0; r<=n; r++){
					int end=(r==n) ? i:breaks[r];
					int rowHeight=distributeExtra(cells, t, f, m, prev, end, width);
					if (doLayout) placeRun(cells, prev, end, null, f, m, top+h, rowHeight);
					h+=rowHeight;
					prev=end;
				}
			}

			top+=h;
		}
		return top;
	}
	
	
	private boolean fitRange(int[] cells, int c, int i, int[][] m, int[] f, int width, boolean computeIntrinsic){
		// Subtracts each low-word width from the line width; m keeps each cell's sizes for later
		// passes of this computeSize call.
		int sum=width;
		for (int j=c; j<i; j++){
			DockPanel item=model.findItem(cells[j+1]&0xfff, 0);
			int[] mod=m[j];
			if (mod==null) mod=m[j]=item.buildSizes(orientation);
			
			if (mod!=null){
				int dx=item.measure(orientation, mod, computeIntrinsic);
				sum-=(short)dx;
				f[j]=dx;
			}
		}
		return sum>=0;
	}
	
	
	// measure the preferred column width and height of given components.
	private int measureRun(int[] cells, int c, int i, int[] t, int[] f, int width){
		int sum=0;
		int h=0;
		for (int j=c; j<i; j++){
			sum+=(short)t[j];
			h=Math.max(h, t[j]>>16);
		}
		
		// compute the local origin of each column.
		int x=0;
		for (int j=c; j<i; j++){
			int minWidth=model.getMinSize(cells[j+1]&0xfff);
			short dx=(short)t[j];

			if (minWidth>0){
				// the width of column is limited
				if (minWidth+sum>width) minWidth=width-sum;
				if (minWidth>x) x=minWidth;
			}
			// f now holds origins, which placeRun uses when positive.
			f[j]=x;
			x+=dx;
			sum-=dx;
		}
		return h;
	}
	
	
	private int distributeExtra(int[] cells, int[] t, int[] f, int[][] m, int c, int i, int width){
		int sum=0;
		for (int j=c; j<i; j++) sum+=(short)f[j];

		// Each item first grows toward its intrinsic width, capped by a nonzero maximum size and
		// by the excess left.
		int excess=width-sum;
		// distribute left space.
		int h=0;
		for (int j=c; j<i; j++){
			int w=(short)f[j];
			if (excess>0){
				int maxWidth=model.getMaxSize(cells[j+1]&0xfff);
				if (maxWidth==0 || maxWidth>(short)t[j]) maxWidth=(short)t[j];

				maxWidth-=w;
				
				if (maxWidth>excess) maxWidth=excess;
				else if (maxWidth<0) maxWidth=0;
				
				w+=maxWidth;
				excess-=maxWidth;
			}
			DockPanel item=model.findItem(cells[j+1]&0xfff, 0);
			
			// fitLength gives the cross extent for width w, stored in the high word of f.
			int first=item.fitLength(m[j], w);
			f[j]=w+(first<<16);
			h=Math.max(h, first);
		}
		
		// give the remaining space to the last components.
		for (int j=i-1; j>=c && excess>0; j--){
			int w=f[j];

			int k=(short)(t[j]-w);
			if (k>0){
				if (k>excess) k=excess;
				excess-=k;
				int newWidth=k+(short)w;
				DockPanel item=model.findItem(cells[j+1]&0xfff, 0);
				w=item.fitLength(m[j], newWidth)<<16;
				f[j]=newWidth+w;
			}
			h=Math.max(h, w>>16);
		}
		return h;
	}

	
	private void layoutCell(DockPanel item, int column, int row, int orientation, int direction){
		
	}
	
	
	private void placeRun(int[] cells, int c, int i, int[] f, int[] t, int[][] m, int top, int h){
		// Only the axis bit matters here.
		int orientation=this.orientation&1;
		int x=0;
		for (int j=c; j<i; j++){
			DockPanel item=model.findItem(cells[j+1]&0xfff, 0);
			if (item==null) break;
			
			// With f null the items simply abut.
			if (f!=null && f[j]>0) x=f[j];
			
			int w=(short)t[j];
			
			if (orientation==0){
				item.setBounds(x, top, w, h);
			}
			else{
				item.setBounds(top, x, h, w);
			}
			item.layoutChildren(m[j], null);

			x+=w;
		}
	}
	
	
	protected void processMouseEvent(MouseEvent e){
		super.processMouseEvent(e);

		int id=e.getID();
		
		// A primary press sends code 7; a popup-trigger click with more than one click sends 8.
		if ((id==MouseEvent.MOUSE_PRESSED && ComponentUtil2.isPrimaryPress(e))
			|| (id==MouseEvent.MOUSE_CLICKED && ComponentUtil2.isPopupTrigger(e) && e.getClickCount()>1))
			WindowKeyHandler.sendToHandler(this, id==MouseEvent.MOUSE_PRESSED ? 7 : 8, e);
	}
}
