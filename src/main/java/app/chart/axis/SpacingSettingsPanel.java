/*
 * Edits the spacing settings of a chart: series gap, overlap, category gap, depth, pie or doughnut
 * start angle, and doughnut hole size. The constructor builds only the spinners that fit the
 * chart. 3D charts other than types 3 and 6 get series gap, category gap and depth, type 3 gets
 * one start angle, and type 6 gets a start angle plus hole size. Types 0 and 1 get category gap
 * alone with more than two series, otherwise overlap and category gap, and any other non-3D type
 * gets none. Spinners that were not built stay null. Each accepted spinner change is written to
 * chartInfo at once and the preview chart is rebuilt. applyValues writes every spinner present
 * again and stops at the first error.
 */
package app.chart.axis;

import app.sheet.cellvalue.DataAccess;
import app.sheet.util.CellAttributeUtil;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.chart.dialog.wizard.ChartContainer;
import emo.chart.dialog.wizard.MultiLineTextPanel;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SpacingSettingsPanel extends BasePanel implements ChangeListener {
	private NumberSpinner spacingSpinner;

	private NumberSpinner categorySpinner;

	private NumberSpinner depthSpinner;

	private NumberSpinner angleSpinner;

	private MultiLineTextPanel container;
    private ChartContainer wizardPage;
  	/**
  	 * Chart type read once at construction; the constructor layout and the value routing in
  	 * stateChanged and applyValues both depend on it.
  	 */
  	private int seriesType;
  	/**
  	 * Only used by the constructor, to choose between the one-spinner and two-spinner layouts for
  	 * types 0 and 1.
  	 */
  	private int seriesCount;
  	private AxisSettingsSource chartInfo;

	public void stateChanged(ChangeEvent e) {
  		// Ignores a null event and any change made after the chart can no longer be found in the
  		// document.
  		if(e==null || chartInfo.doc.findChart(chartInfo.chartId)== null)return;
  		Object source = e.getSource();
        if (source == spacingSpinner) {

            // An invalid entry returns before anything is written, so the chart is not refreshed
            // for it.
            if (spacingSpinner.getErrorCode() != 0) return;
			double value = spacingSpinner.getValue();
            //系列条目(包括柱型系)
            if (DataAccess.isThreeD(chartInfo.doc,
          		   chartInfo.chartId)&&
        		    seriesType!= 3&&
        		    seriesType!= 6){
               chartInfo.setSeriesGap((int)value);
            }
            //分类条目
            else if(seriesType== 0||
		            seriesType== 1){
            	chartInfo.setOverlap((int)value);
            }
		}
        // Both layouts store this spinner as the category gap; the branches differ only in when a
        // write happens at all.
        if (source == categorySpinner) {
        	if (categorySpinner.getErrorCode() != 0) return;
            double value = categorySpinner.getValue();
            //系列条目(包括柱型系)
            if (DataAccess.isThreeD(chartInfo.doc,
            		   chartInfo.chartId)&&
         	       seriesType!= 3&&
        		   seriesType!= 6) {

        	      chartInfo.setCategoryGap((int)value);
            }
            //分类条目
            else if(seriesType== 0 ||
		              seriesType== 1 ){
            	 chartInfo.setCategoryGap((int)value);
            }
        }
        if(source == depthSpinner){
        	if (depthSpinner.getErrorCode() != 0) return;
            double value = depthSpinner.getValue();
            if(DataAccess.isThreeD(chartInfo.doc,
   	                   chartInfo.chartId)&&
       		           seriesType!= 3&&
       		           seriesType!= 6) {
           	 chartInfo.setDepth((int)value);
   	   		}
        	else if(seriesType== 6){
  	   	  		chartInfo.setDoughnutAngle((int)value);
  	   	  	}
   	   		else if( seriesType== 3){
   	   	  		chartInfo.setPieAngle((int)value);
   	   		}
        }
        if (source == angleSpinner){
        	if (angleSpinner.getErrorCode() != 0) return;
            double value = angleSpinner.getValue();
            // Values outside 10 to 90 are dropped, e.g. 95 is neither stored nor refreshed.
            if(value<10||value>90)return;
            chartInfo.setHoleSize((int)value);
        }

   		//修改值生效
		CellAttributeUtil.refresh( wizardPage.getChart().book,
        			  wizardPage.getChart().chartId,
        			  true);
		wizardPage.getChart().rebuild();
        container.repaint();
    }


 	public SpacingSettingsPanel(KeyNavDialog window,
									AxisSettingsSource chartInfo,
									ChartContainer wizardPage
									){
 		setLayout(null);
    setBorder(null);
 		this.chartInfo=chartInfo;
 		 // Label widths are measured with the default font so every spinner starts just after the
 		 // widest label.
 		 ChartFont font=(ChartFont)FontUtil.getFontMetrics((ThemeManager.defaultFont));
 		MnemonicLabel item;
        seriesType=  chartInfo.getChartType();
        seriesCount=chartInfo.getSeriesCount();
 		int maxLength;
        int mnemonwidth1;
        int mnemonwidth2;
 		// Example: if the two measured widths are 80 and 95, maxLength becomes 95+20 = 115.
 		if(seriesType< 2){
 		  mnemonwidth1=font.stringWidth("重叠比例(O):");
 		  mnemonwidth2=font.stringWidth("分类间距(W):");
 		}else{
 	      mnemonwidth1=font.stringWidth("第一扇区起始角度(A)");
          mnemonwidth2=font.stringWidth("圆环图内径大小(D)");
 		}
 		maxLength=(mnemonwidth1>mnemonwidth2)? mnemonwidth1: mnemonwidth2;
 		maxLength += 20;


 		int preferWidth = 356;
	    int itemLeft = 16;

	    int spinnerMnemonSpacingX=6;
	    int spinnerWidth=60;
	    int labelMnemonSpacingY=10;


 		// X position of the unit labels placed after a spinner; with maxLength 115 it is
 		// 16+115+60+6 = 197.
 		int valueX = itemLeft + maxLength  + spinnerWidth + spinnerMnemonSpacingX;
 	    int rowValueY = 30;
 	    int rowLabelY = 56;
 	    // The third row sits at 56+20+6 = 82, and the preview container starts at 56+60 = 116.
 	    int rowValueY2 = rowLabelY + 20 + 6;
 		int linePainterTop=rowLabelY + 60;

 	    // This test must match the one in stateChanged, or a spinner's value would be stored as
 	    // the wrong setting.
 	    boolean isthreed=DataAccess.isThreeD(chartInfo.doc,
	 	                     chartInfo.chartId)&&
	                     seriesType!= 3&&
	                     seriesType!= 6;


	  if(isthreed){
		  spacingSpinner=new NumberSpinner(  chartInfo.getSeriesGap(),
							10,
		              		spinnerWidth );
		  spacingSpinner.setIntegerOnly(true);
		  MnemonicLabel temp=new MnemonicLabel("系列间距(G):", 'G');
		  // Series gap accepts integers from 0 to 500.
		  spacingSpinner.setLimit(  0,500, true, false,  0);
		  spacingSpinner.addWithLabel( this,itemLeft, rowValueY,temp,
				  				maxLength,window);
		  spacingSpinner.addChangeListener(this);

		  categorySpinner=new NumberSpinner(chartInfo.getCategoryGap(),
				  				10,spinnerWidth);
		  categorySpinner.setIntegerOnly(true);
		  temp=new MnemonicLabel("分类间距(W):",'w');
		  categorySpinner.setLimit( 0,500,  true, false,  0);
		  categorySpinner.addWithLabel(this,
				  			itemLeft,
				  			rowLabelY,
				  			temp,
				  		    maxLength,
				  		    window);
		  categorySpinner.addChangeListener(this);
		  depthSpinner=new NumberSpinner(chartInfo.getDepth(),
				  				 10,spinnerWidth);
		  depthSpinner.setIntegerOnly(true);
		  temp=new MnemonicLabel("透视深度(C):", 'c');
		  // Depth accepts integers from 20 to 2000.
		  depthSpinner.setLimit(20,2000,true, false,  0);
		  depthSpinner.addWithLabel(this,
				  			itemLeft,
				            rowValueY2,
				            temp,
					        maxLength,
					        window);
		  depthSpinner.addChangeListener(this);
	  	}
	  else if (seriesType != 1 && seriesType != 0) {
	    if(seriesType== 3){

		  item=new MnemonicLabel("第一扇区起始角度(A)",'a');
		  depthSpinner=new NumberSpinner(  chartInfo.getPieAngle(), 10, spinnerWidth);
		  depthSpinner.setIntegerOnly(true);
		  // The single pie spinner sits at y = 56-10 = 46, between the two usual row positions.
		  depthSpinner.setLimit(0,360, true,false, 0);
		  depthSpinner.addWithLabel(this,itemLeft, rowLabelY-labelMnemonSpacingY,item, maxLength,window);
		  depthSpinner.addChangeListener(this);
		  item = new MnemonicLabel("度");
		  item.layoutIn(this,valueX, rowLabelY-labelMnemonSpacingY);
	    }
	    else if(seriesType== 6){
		  item=new MnemonicLabel("第一扇区起始角度(A)",'a');
		  depthSpinner=new NumberSpinner(  chartInfo.getDoughnutAngle(), 10, spinnerWidth);
		  depthSpinner.setIntegerOnly(true);
		  depthSpinner.setLimit(0,360, true,false, 0);
		  depthSpinner.addWithLabel(this,itemLeft, rowValueY,item, maxLength,window);
		  depthSpinner.addChangeListener(this);

		  MnemonicLabel temp=new MnemonicLabel("圆环图内径大小(D)",'d');
		  angleSpinner=new NumberSpinner(chartInfo.getHoleSize(),5,spinnerWidth);
		  angleSpinner.setIntegerOnly(true);
		  // The range 10 to 90 matches the checks in stateChanged and applyValues.
		  angleSpinner.setLimit(  10,90, true, false,  50);
		  angleSpinner.addWithLabel(this,
				  			itemLeft,
				  			rowLabelY,
				  			temp,
				  			maxLength,
				  			window);
		  angleSpinner.addChangeListener(this);
		  item = new MnemonicLabel("度");
		  item.layoutIn(this,valueX, rowValueY);
		  item = new MnemonicLabel("%");
		  item.layoutIn(this,valueX, rowLabelY);
	    }
	  }
	  else if(seriesCount >2) {
		  categorySpinner=categorySpinner=new NumberSpinner(chartInfo.getCategoryGap(),
                                                        10,
                                                        spinnerWidth);
		  categorySpinner.setIntegerOnly(true);
		  MnemonicLabel temp = new MnemonicLabel("分类间距(W):",'w');
		  categorySpinner.setLimit( 0,500, true, false, 150);
		  categorySpinner.addWithLabel(this, itemLeft,
		                    rowLabelY - labelMnemonSpacingY,temp, maxLength,window);
		  categorySpinner.addChangeListener(this);
	  }
	  else {

		  categorySpinner=new NumberSpinner(chartInfo.getCategoryGap(),
				  								  10,
				  								  spinnerWidth);
		  categorySpinner.setIntegerOnly(true);

		  spacingSpinner=new NumberSpinner( chartInfo.getOverlap(),
	  										  10,
	  										  spinnerWidth);
	      spacingSpinner.setIntegerOnly(true);
		  MnemonicLabel temp=new MnemonicLabel("重叠比例(O):", 'o');
		  // Overlap accepts integers from -100 to 100.
		  spacingSpinner.setLimit(-100, 100,true, false,  0);
		  spacingSpinner.addWithLabel(this,itemLeft, rowValueY,temp,  maxLength,window);
		  spacingSpinner.addChangeListener(this);

		  item=new MnemonicLabel("分类间距(W):",'w');
		  categorySpinner.setLimit( 0, 500,true, false,  150);
	      categorySpinner.addWithLabel(this,
				  			itemLeft,
				  			rowLabelY,
				  			item,
				  			maxLength,
				  			window);

		  categorySpinner.addChangeListener(this);
	  }
    // The wizard page preview sits below the rows at y=116, 356 pixels wide and 155 high.
    this.wizardPage = wizardPage;
    container = new MultiLineTextPanel();
    container.add(wizardPage);

    ComponentUtil2.addPreferred(container,this,10, linePainterTop,
          preferWidth,155);
  }


 	/**
 	 * Writes the spinners in the order spacing, category, depth, hole size. On the first error
 	 * code it shows that error and returns false, and any values written before it stay written.
 	 * The spacing and category branches test isThreeD alone, without the type 3 and 6 exclusion
 	 * used elsewhere.
 	 */
 	protected boolean applyValues(){
		int errorCode;
	    double d_value;
		if(spacingSpinner!=null){
	 		errorCode=spacingSpinner.getErrorCode();
	 		if(errorCode!=0){
	 			spacingSpinner.showError(errorCode);
	 			return false;
	 		}

			d_value=spacingSpinner.getValue();
            //系列条目(包括柱型系)
            if (DataAccess.isThreeD(chartInfo.doc,
          		   chartInfo.chartId)){
               chartInfo.setSeriesGap((int)d_value);
            }
            //分类条目
            else if(seriesType== 0 ||
		            seriesType== 1){
            	chartInfo.setOverlap( (int)d_value);
            }
		}
		if(categorySpinner!=null){
			errorCode=categorySpinner.getErrorCode();
	 		if(errorCode!=0){
	 			categorySpinner.showError(errorCode);
	 			return false;
	 		}

			d_value=categorySpinner.getValue();
            //系列条目(包括柱型系)
            if (DataAccess.isThreeD(chartInfo.doc,   chartInfo.chartId)){
            	chartInfo.setCategoryGap( (int)d_value);
            }
            //分类条目
           else if(seriesType== 0 ||
		              seriesType== 1 ){
            	chartInfo.setCategoryGap( (int)d_value);
            }
		}
		if(depthSpinner!=null){
			errorCode=depthSpinner.getErrorCode();
	 		if(errorCode!=0){
	 			depthSpinner.showError(errorCode);
	 			return false;
	 		}
			d_value=depthSpinner.getValue();
            if(DataAccess.isThreeD(chartInfo.doc,   chartInfo.chartId)&&
       		           seriesType!= 3&&
       		           seriesType!= 6){
           	 	chartInfo.setDepth((int)d_value);
   	   		}
        	else if(seriesType== 6){
  	   	  		chartInfo.setDoughnutAngle((int)d_value);
  	   	  	}
   	   		else if( seriesType== 3){
   	   	  		chartInfo.setPieAngle((int)d_value);
   	   		}
		}
		if(angleSpinner!=null){
		  	errorCode=angleSpinner.getErrorCode();
	 		if(errorCode!=0){
	 			angleSpinner.showError(errorCode);
	 			return false;
	 		}

			d_value = angleSpinner.getValue();
			// A hole size outside 10 to 90 returns false without showing an error.
			if(d_value<10||d_value>90)return false;
			// 圆环图内径的范围是10--90
            chartInfo.setHoleSize((int)d_value);
		}
		return true;
	}

 	protected MultiLineTextPanel getContainer() {
        return container;
    }

 	/**
 	 * Detaches this panel from each spinner, releases the text field handlers when an editor
 	 * handler exists, then drops the spinners, the container and the remaining references.
 	 */
 	public void dispose(){
 		if(spacingSpinner!=null){
 			spacingSpinner.removeChangeListener(this);
			if (spacingSpinner.getEditor() != null && spacingSpinner.getEditor().getHandler() != null) {
				spacingSpinner.getTextField().getHandler().release();
			}
 			spacingSpinner=null;
 		}
 		if(categorySpinner!=null){
 			categorySpinner.removeChangeListener(this);
			if (categorySpinner.getEditor() != null && categorySpinner.getEditor().getHandler() != null) {
				categorySpinner.getTextField().getHandler().release();
			}
 			categorySpinner=null;
 		}
 		if(depthSpinner!=null){
 			depthSpinner.removeChangeListener(this);
			if (depthSpinner.getEditor() != null && depthSpinner.getEditor().getHandler() != null) {
				depthSpinner.getTextField().getHandler().release();
			}
 			depthSpinner=null;
 		}
 		if(angleSpinner!=null){
 			angleSpinner.removeChangeListener(this);
			if (angleSpinner.getEditor() != null && angleSpinner.getEditor().getHandler() != null) {
				angleSpinner.getTextField().getHandler().release();
			}
 			angleSpinner=null;
 		}
 		if(container!=null){
 			container.releaseLines();
 			container=null;
 		}
 		wizardPage=null;
 		chartInfo=null;
 	}
}
