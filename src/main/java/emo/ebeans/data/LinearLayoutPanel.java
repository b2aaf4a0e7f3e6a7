package emo.ebeans.data;

import app.ui.PopupMode;
import app.ui.SubMenu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * This {@code JPanel} lays components out linearly.
 */
public class LinearLayoutPanel extends JPanel {
	
	protected Component[] mainComponents; 
	protected Component[] firstComponents;	// components located at the head.
	protected Component[] extraComponents;	// special components
	protected Component[] lastComponents;	// components located at the end.
	
	protected int mainCount;	// the count of main components
	
	/**
	 * Four shorts per separator: x, y, width and height.
	 */
	protected short[] separators;
	protected int separatorCount;
	
	protected int flags;
	protected int orientation;
	private int maxSpan, lengthLimit;
	protected byte arrayKind;	// set by componentAt()

	private static final int CALCULATED_FLAG=1;
	private static final int NULL_AS_SEPARATOR=4;
	private static final int DISTRIBUTE_RIGHTSIDE_FLAG=8;
	private static final int UPDATE_FLAG=0x20;
	private static final int FILL_LAST_FLAG=0x40;
	
	protected LinearLayoutPanel(){
		super(null);
		setOpaque(false);
	}

	public LinearLayoutPanel(Component[] components, int count, Component[] extraComponents){
		this();
		this.mainComponents=components;
		// The first mainCount entries of mainComponents are skipped by countLaidComponents and
		// componentAt.
		this.mainCount=count;
		
		this.extraComponents=extraComponents;
		// Lets doLayout run when orientation is not negative.
		flags |= UPDATE_FLAG;
	}
	
	public void paint(Graphics g){
		paintBorder(g);
		short[] separators=this.separators;
		if (separators!=null){
			for (int i=0, n=separators.length; i<n; i++){
				int x=separators[i++];
				int y=separators[i++];
				int w=separators[i++];
				int h=separators[i];
				// Slots that were allocated but never filled stay zero and are skipped.
				if (w>0 && h>0){
					g.setColor(PopupMode.toolbarPressedColor);
					if (w>h){
						x+=3;
						y++;
						// A horizontal mark is inset 3 at the start and 4 at the end: width 20
						// draws from x+3 to x+16, a dark line over a light one.
						w-=7;
						g.drawLine(x, y, x+w, y);
						g.setColor(PopupMode.toolbarColor);
						g.drawLine(x, y+1, x+w, y+1);
					}
					else{
						x++;
						y+=3;
						h-=7;
						g.drawLine(x, y, x, y+h);
						g.setColor(PopupMode.toolbarColor);
						g.drawLine(x+1, y, x+1, y+h);
					}
				}	
			}
		}
		paintChildren(g);
	}
	
	
	public Dimension getPreferredSize(){
		synchronized (getTreeLock()){
			if ((flags&CALCULATED_FLAG)!=0) return new Dimension(0,0); // fixed size
			
			// A getExtraCount result of 0 or less measures one unwrapped line; a positive one
			// becomes at least 1, then at least the longest component.
			int n=computeSize(null, getExtraCount());
			if (orientation==1 || orientation==3) return new Dimension(n>>16, (short)n);
			return new Dimension((short)n, n>>16);
		}
	}
	
	
	// the low word is the total count; bits 16-27 count the main components,
	// bits 28-31 the first components.
	// (Not named countComponents: that name overrides Container.countComponents, which
	// getComponentCount calls, so Swing read this packed value as the number of children.)
	public int countLaidComponents(){
		// 2 first, 5 main with mainCount 1 and 3 extra give 9 in the low word, 4 in bits 16-27 and
		// 2 in bits 28-31; more than 4095 main or 15 first components overflow their fields.
		int n=0;
		if (firstComponents!=null) n=firstComponents.length+(firstComponents.length<<28);
		
		if (mainComponents!=null) {
			int m=mainComponents.length-mainCount;
			if (m>0) n+=m+(m<<16);
		}
		if (extraComponents!=null) n+=extraComponents.length;
		if (lastComponents!=null) n+=lastComponents.length;
		return n;
	}
	
	// get the component at the given index.
	// arrayKind is set to identify the type of component.
	protected Component componentAt(int index, int extraSize){
		int rest=index-(extraSize >>> 28);	// extraSize>>>28 is related with "firstComponents"
		
		// Order is first, main from mainCount, extra, then last; extraSize must come from
		// countLaidComponents.
		if (rest<0) {
			arrayKind=-1;
			return firstComponents[index];
		}
		index=rest;

		// try to return from "mainComponents"
		int j=index-((extraSize>>16)&0xFFF);
		if (j<0) {
			arrayKind=0;
			return mainComponents[index+mainCount];
		}
		arrayKind=1;
	
		int n=(extraComponents!=null ? extraComponents.length : 0);
		if (j<n) return extraComponents[j];
	
		return lastComponents[j-n];
	}
	
	
	public void doLayout(){
		// A negative orientation lays out on every call; otherwise UPDATE_FLAG is required.
		if (orientation>=0 && (flags&UPDATE_FLAG)==0) return;
		if ((flags&CALCULATED_FLAG)!=0) return;
		
		int count=countLaidComponents();
		short total=(short)count;
		// The first half holds lengths along the flow, the second breadths; computeSize adds each
		// line's span in the high word of its first item.
		int[] bounds=new int[total*2];
		Insets margins=getInsets();
		
	    boolean vertical=orientation==1 || orientation==3;
		int x=margins.left, y=margins.top;
		int groupSize=0;
		
		computeSize(bounds, vertical ? getHeight() : getWidth());
		separatorCount = 0;
		for (int i=0; i<total; i++){
			int n=bounds[i];
			int m=bounds[i+total];

			Component child=componentAt(i, count);

			
			// A span in the high word marks the first item of a new line: move across by the
			// previous span and restart along the flow.
			if (n>>16>0){
				// set up this group information
				if (vertical){
					y=margins.top;	// roll back to get absolute y-coord in a new row.
					x+=groupSize;
				}
				else{
					x=margins.left;
					y+=groupSize;
				}
				
				groupSize=n>>16;
				n=(char)n;
			}

			// Extra and last components are pushed to the far end: a current 30 and a final 20
			// give 52, so with width 200 and no margin x becomes at least 148.
			if ((flags&DISTRIBUTE_RIGHTSIDE_FLAG)!=0 && arrayKind>0){
				int h=n;
				for (int j=i+1; j<total; j++){
					int k=bounds[j];
					if (k>>16>0) break;
					h+=k;
					if (j==total-1) h+=2;
				}
				if (vertical) y=Math.max(y, getHeight()-margins.bottom-h);
				else x=Math.max(x, getWidth()-margins.right-h);
			}
			// The last component stretches to the far margin.
			if ((flags&FILL_LAST_FLAG)!=0 && i==total-1) n=vertical ? getHeight()-y-margins.bottom : getWidth()-x-margins.right;

			// placeComponent reads the low word as the extent along the flow and returns the next
			// x in the low word and y in the high word.
			int w=placeComponent(child, x, y, n+(m<<16), groupSize, vertical);
			x=(short)w;
			y=w>>16;
		}
	}
	
	
	protected int getExtraCount(){ return 1; }

	// Each item of the returned array is the sum of the spans of one group;
	// a span of 4 marks a separator that starts a new group.
	// spans: the breadth of each component
	private int[] buildPrefixSums(int groupCount, int count, int[] spans){
		if (groupCount<=0 || spans==null) return null;
		
		int[] breadths=new int[groupCount+1];
		int breadth=0;
		int index=0;	// the index of sum for different groups.

		// A separator's own 4 counts toward the group it opens; sums[0] is the group before the
		// first separator.
		for (int i=0; i<(short)count; i++){
			int width=spans[i];
			if (width==4){
				breadths[index++]=breadth;
				breadth=0;
			}
			breadth+=width;
		}
		breadths[index]=breadth;
		return breadths;
	}

	// arrange components by packing them in each line as much as possible.
	//  count:  the count of all components which are of the (sub)panel.
	//  spans: the breadths followed by the heights of the components.
	//  sums: the sum of breadths of each group (from buildPrefixSums()).
	// the returned value contains:
	// * the widest line (low word)
	// * the total length of all lines (from bit 16)
	// * the count of wrapped lines (from bit 32).
	private long packSpans(int count, int[] spans, int[] sums, int lineWidth, boolean doLayout){
		int maxBreadth=0;	// the widest line
		int length=0;	// the total length of finished lines
		int breadth=0;	// the breadth of the current line
		int height=0;	// the height of the current line
		int begin=0;	// the first item of the current line
		int groupIndex=1;
		int rowCount=0;

		for (int i=0; i<(short)count; i++){
			int width=spans[i];
			int h=spans[i+(short)count];
			
			// At a separator the whole following group must fit on the current line, or it starts
			// a new one; groupIndex advances only at separators.
			if ((width==4 && breadth+sums[groupIndex++]>lineWidth) || breadth+width>lineWidth){
				// this item can not be on this line, the breadth is over length limit.
				if (maxBreadth<breadth && breadth<=lineWidth) maxBreadth=breadth;
				
				if (doLayout){
					// store the height of the finished line at its first item.
					spans[begin]|=height<<16;
					begin=i;
				}
				length+=height;
				
				if (width==4){
					// force to finish this row, the following group starts a new row.
					breadth=lineWidth+1;
					if (doLayout) spans[i]=breadth;
					height=width;
					continue;
				}
				breadth=0;
				height=0;
				rowCount++;
			}
			breadth+=width;
			if (maxBreadth<breadth) maxBreadth=breadth;
			if (height<h) height=h;
		}
		if (doLayout && height>0) spans[begin] |= height<<16;
		// + binds before <<: widest 120, finished lines 40 and a last line 22 give 120 | 62<<16 |
		// 2<<32.
		return maxBreadth+(length+height<<16)+((long)rowCount<<32);
	}

	/**
	  * Measure and place the specified components linearly.
	 */
	public int computeSize(int[] bounds, int lineWidth) {
		Insets margins=getInsets();
		int x_margin=margins.left+margins.right;
		int y_margin=margins.top+margins.bottom;
		
		int count=countLaidComponents();
		
        boolean horizontal=orientation==1 || orientation==3;
		if (lineWidth>0){
			// Margins along the flow come off the line width, leaving at least 1.
			lineWidth-=horizontal ? y_margin : x_margin;
			if (lineWidth<=0) lineWidth=1;
			// Wrapping needs the lengths, so bounds is allocated whenever a line width is given.
			if (bounds==null) bounds=new int[(short)count*2];
		}
		
		long k=measureChildren(count, bounds, 0, lineWidth, horizontal);
		
		// low word: the total length of the components.
		// the highest word: the count of separators.
	    int breadthMax=(int)k;
		int span=this.maxSpan;

		int separatorCount=(char)(k>>48);

		int limit=this.lengthLimit;
		allocateSeparators(separatorCount, false);
 
		if (limit > 0 && breadthMax>limit){
			// wrap the components into several lines.
			int[] sums=buildPrefixSums(separatorCount, count, bounds);
			k=packSpans(count, bounds, sums, limit, true);
			breadthMax=(short)k;
			// The cast binds before the shift, so span is the total of the line spans.
			span=(int)k>>16;
		} else{
			if (bounds!=null && count>0) {
				// record the span of the single line at the first item.
				bounds[0]|=(span<<16);
			}
			if (breadthMax<48) breadthMax=48; // default size.
		}
		
		// + binds before << and |: the high word is span plus the cross margins, the low word the
		// length plus the other margins, cut to 16 bits.
		return span+(horizontal ? x_margin : y_margin)<<16 | (char)(breadthMax+(horizontal ? y_margin : x_margin));
	}
	
	protected long[] computeBreakpoints(){
		int count=countLaidComponents();
		int[] bounds=new int[(short)count*2];
		long k=measureChildren(count, bounds, 0, 0, false);
		int s=(int)k;
		int[] sums=buildPrefixSums((int)(k>>48), count, bounds);
		
		long[] m=new long[(short)count*2];
		int n=0;
		int layoutLines=0;
		// Tries line lengths 51, 61, ... up to the total length plus 10 and records each packSpans
		// result, insets added, whose line count differs from the last; unused entries stay 0.
		int end=s+10;
		Insets insets=this.getInsets();
		
		// measure intervals of width (10).
		for (int size=51; size<=end; size+=10){
			k=packSpans(count, bounds, sums, size, false);
			int lines=(int)(k>>32);
			if (layoutLines!=lines){
				layoutLines=lines;
				m[n++]=k+insets.left+insets.right+(insets.top+insets.bottom<<16);
			}
		}
		return m;
	}

	
	
	// measure the length and breadth of the components of this panel.
	// the panel is not laid out by this method.
	protected long measureChildren(int count, int[] bounds, int offset, int lengthLimit, boolean horizontal){
		int xLength=0;
		int maxBreadth=0;
		int separatorCount=0;
		int lastBlank=-1;
		int nonEmptyCount=0;
		int k;
		int w, h;
		boolean lastHasSeparator=true;
		
		// the hide/show of a component may change the group separator state.
		for (int i=0; i<(short)count; i++){
			Component child=componentAt(i, count);
			
			if (child==null){
				// A null is a separator only after a non-empty component and outside
				// mainComponents unless NULL_AS_SEPARATOR is set, so no leading or doubled
				// separators appear.
				if (!lastHasSeparator && (arrayKind!=0 || (flags&NULL_AS_SEPARATOR)!=0)){
					lastHasSeparator=true;
					separatorCount++;
					lastBlank=i;
					w=4;
					h=1;	// the smallest width
				}
				else continue;
			}
			else{			
				k=measureComponent(child, horizontal);
				w=(short)k; // the length
				h=k>>16;	// the breadth
				// Zero-length components leave the separator state alone, so hiding all between
				// two separators leaves one separator.
				if (w>0){
					lastHasSeparator = false;
					nonEmptyCount++;
				}
			}

			if (bounds!=null) {
				if (offset==0){
					bounds[i]=w;
					bounds[i+(short)count]=h;	// h is the breadth
				}
				else bounds[i+offset]=(h<<16)+w;
			}

			xLength+=w;
			
			if (maxBreadth<h) maxBreadth=h;
			// The limit is raised to the longest component so every line can hold at least one.
			if (lengthLimit>0 && lengthLimit<w) lengthLimit=w;
		}
		if (lastHasSeparator && lastBlank>0){
			// remove tailing separator.
			separatorCount--;
			xLength-=4;
			if (bounds!=null) bounds[lastBlank+offset]=0;
		}
		if (xLength==0){
			maxBreadth=22;
			xLength=22;	// determine a default size if this panel is empty.
		}
		
		this.lengthLimit=lengthLimit;
		this.maxSpan=maxBreadth;
		
		// Length 300 with 7 non-empty components and 2 separators gives 300 | 7<<32 | 2<<48.
		return ((long)xLength+((long)(separatorCount<<16|nonEmptyCount)<<32));
	}
	

	
	protected void allocateSeparators(int count, boolean clear){
		if (count>0){
			count<<=2;	// four items define a separator
			short[] separators=this.separators;
			// Reused when the length matches; clear zeroes it, otherwise old entries stay.
			if (separators==null || separators.length!=count)
				this.separators=new short[count];
			else if (clear){
				while (count-->0) separators[count]=0;
			}
		}
		else this.separators=null;
	}


	
	protected void addSeparator(int x, int y, int width, int height){
		if (separators==null) return;
		
		// The count still advances when the array is full, but the entry is dropped.
		int index=separatorCount++<<2;
		if (index<separators.length){
			separators[index++]=(short)x;
			separators[index++]=(short)y;
			separators[index++]=(short)width;
			separators[index]=(short)height;
		}
	}
	
	
	protected int measureComponent(Component c, boolean vertical){
		if (!c.isVisible()) return 0;
		
		int tight=0;
		if (c instanceof ItemControl) {
			ItemControl m = (ItemControl) c;
			// A level above 1 is itself the packed size; level 0 swaps the halves of getCount when
			// vertical; a negative level measures 0 when vertical.
			int level=m.getLevel(vertical);

			if (vertical && level<0) return 0;
			if (level>1) return level;

			int size=m.getCount();
			if (vertical && level==0) return size>>16 | size<<16;
			return size;
		}
		Dimension size=c.getPreferredSize();

		// The extent along the flow goes in the low word, the cross size in the high word.
		if (vertical && tight==0)
			return size.height+(size.width<<16);
		else
			return size.width+(size.height<<16);
	}
	
	
	// x, y: the place of component
	// info: the main size in the low word and the cross size in the high word.
	// the returned value is the location of next component.
	protected int placeComponent(Component child, int x, int y, int info, int height, boolean horizontal){
		int length=info>>16;
		int breadth=(short)info;
		
		// A zero extent still parents the component, sized 0 by 0.
		if (breadth==0){
			if (child!=null) {
				child.setSize(0, 0);
				if (child.getParent()!=this) add(child);
			}
		}
		else if (child==null) {
			if (horizontal) addSeparator(x, y, height, breadth);
			else addSeparator(x, y, breadth, height);
		}
		else{
			if (child instanceof ItemControl) {
				((ItemControl) child).setActive(horizontal);
			}
			if (child.getParent()!=this) add(child);

			// Centres across the line: span 30 and size 20 give an offset of 5; a negative span
			// gives 0.
			int top=height<0 ? 0 : (height-length)/2;

			if (horizontal){
				child.setBounds(x+top, y, length, breadth);
			}
			else{
				child.setBounds(x, y+top, breadth, length);
			}
		}
		return x+(y<<16)+(horizontal ? breadth<<16:breadth);
	}
	
	public void clearComponents(){
		firstComponents=null;
		lastComponents=null;
		extraComponents=null;
		separators=null;
		mainComponents=null;

		// The tree is disposed only without a fixed size and with mainCount 0; otherwise children
		// are just removed.
		if ((flags&CALCULATED_FLAG)==0 && mainCount==0) SubMenu.disposeTree(this);
		else removeAll();
	}
}
