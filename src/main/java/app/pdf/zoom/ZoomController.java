/*
 * Holds a PdfDocumentView's zoom factor and fit mode. zoomIn and zoomOut step by a factor of 1.25,
 * fit modes 0, 1 and 2 derive the factor from the current page and the visible area, and parseZoom
 * reads a percentage or a fit label. Changes made through setZoom refresh the view, scale the
 * scroll position by new over old zoom, mark all page views stale and turn rendering off until a
 * two-second timer turns it back on. fitToSize and parseZoom only update the setting.
 */
package app.pdf.zoom;

import app.viewer.PdfDocumentView;
import app.pages.PageView;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.icepdf.core.pobjects.PDimension;
import org.icepdf.core.pobjects.Page;

public class ZoomController implements ActionListener
{
    //─┬FIXME 定义 viewer 的最大缩放比例
	static public float maxZoom = 2.0f;
	//─┬FIXME 定义 viewer 的最小缩放比例
	static public float minZoom = .1f;
	//─┬FIXME 默认缩放比例
	static public float defaultZoom = 1.0f;
    //─┬FIXME 格式化百分数
    static private int percentBase = 100;
	//─┬FIXME 定义基本缩放比例
	static public final float zoomStep = 1.25f;
	//─┬FIXME 定义视图对象
	private PdfDocumentView view;
	//─┬FIXME 定义 zoom 定时器
	private Timer zoomTimer;
	//─┬FIXME 定义缩放属性对象
	private ZoomSetting zoomState;
	
	/**
     * Creates a new instance of a zoom controller attached to the view.
     */
	public ZoomController(PdfDocumentView view){
		this.view = view;
		zoomState = new ZoomSetting(1,defaultZoom);
		//─┬FIXME 初始化 zoom 定时器
		zoomTimer = new Timer(2000,this);
	}
	
	/**
     * 获取缩放比例
     */
	public float getZoom(){
		return zoomState.getZoom();
	}
	
	/**
     *  放大
     */
	public void zoomIn(){
		//─┬FIXME 获取当前比例
    	float requestedZoom = getZoom();
    	//─┬FIXME 乘以放大比例
    	requestedZoom *= zoomStep;
    	
    	// An overshooting step is clamped to maxZoom only when the zoom is not already there. From
    	// 1.953125 a step gives about 2.44 and becomes 2.0, while from 2.0 the 2.5 is rejected
    	// below and nothing changes.
    	if (requestedZoom > maxZoom &&
    			getZoom() < maxZoom){
    		requestedZoom = maxZoom;
    	}
    	
    	// A step zoom drops any fit mode, so later fitToSize and reapplyZoomMode calls leave the
    	// factor alone.
    	if (requestedZoom >= minZoom &&
    			requestedZoom <= maxZoom){
    		//─┬FIXME 清除适合模式
        	zoomState.setFitMode(-1);
        	//─┬FIXME 执行放大操作
    		setZoom(requestedZoom);
    	}
	}
	
	/**
     *  缩小
     */
	public void zoomOut(){
		
		//─┬FIXME 获取当前比例
    	float requestedZoom = getZoom();
    	//─┬FIXME 除以缩小比例
    	requestedZoom /= zoomStep;
    	// Same clamp at the bottom: from 1.0, ten steps give about 0.107, and the eleventh, about
    	// 0.086, becomes exactly 0.1.
    	if (requestedZoom < minZoom &&
    			getZoom() > minZoom){
    		requestedZoom = minZoom;
    	}
    	
    	if (requestedZoom >= minZoom &&
    			requestedZoom <= maxZoom){
    		//─┬FIXME 清除适合模式
        	zoomState.setFitMode(-1);
        	//─┬FIXME 执行缩小操作
    		setZoom(requestedZoom);
    	}
	}
	
	/**
     *  合适缩放
     */
	public void fitToSize(float width, float height){
		// Applies only in a fit mode, writing the factor to the setting without refreshing or
		// scrolling the view; an out-of-range factor ends the fit mode instead.
		if (zoomState.getFitMode() >= 0 &&
				zoomState.getFitMode() <= 2){
			float zoomAdj = computeFitScale(zoomState.getFitMode(), width, height);
			if (zoomAdj >= minZoom && zoomAdj <= maxZoom){
				zoomState.setZoom(zoomAdj);
			}else{
				zoomState.setFitMode(-1);
			}
		}
	    	
	}
	
	/**
     *  再次设置缩放
     */
	public boolean reapplyZoomMode(){
		if (zoomState.getFitMode() >= 0 &&
				zoomState.getFitMode() <= 2){
			return applyZoomMode(zoomState.getFitMode(),1.0f);
		}
		return false;
	}
	
	/**
     *  应用合适的缩放的比例
     */
	public boolean applyZoomMode(int zoomMode,float zoomAdj){
		// A mode outside 0 to 2 uses zoomAdj as given and stores fit mode -1. The method returns
		// false when the factor is out of range or equals the current one.
		int fitMode = -1;
		//─┬FIXME 判断是基本缩放按钮还是合适缩放按钮
		if (zoomMode >= 0 &&
			zoomMode <= 2){
			fitMode = zoomMode;
			//─┬FIXME 计算合适缩放的比例
			zoomAdj = computeScale(zoomMode);
		}
		//─┬FIXME 矫正比例
		if (zoomAdj >= minZoom && zoomAdj <= maxZoom){
			//─┬FIXME 设置缩放模式
			zoomState.setFitMode(fitMode);
			//─┬FIXME 设置缩放比例
			return setZoom(zoomAdj);
		}
		return false;
	}
	
	/**
     *  清除缩放模式
     */
	public void clearZoomMode(){
		zoomState.setFitMode(-1);
	}
	
	/**
     *  设置缩放比例
     */
	private boolean setZoom(float newZoom){
		//─┬FIXME 判断比例是否一致
		if (newZoom == zoomState.getZoom()){
			return false;
		} 
        //─┬FIXME 保存旧的比例
		float oldZoomFactor = zoomState.getZoom();
		//─┬FIXME 保存新的比例到zoomState中去
		zoomState.setZoom(newZoom);
		//─┬FIXME 根据新的比例改变 context
		
		view.refresh();
		//─┬FIXME 根据比例和旧比例 调节滚动的位置
		adjustScroll(newZoom/oldZoomFactor);
		//─┬FIXME 开始绘制
		view.getViewLayout().setRenderFlag(false);
		// Each change restarts the timer, so rendering stays off until two seconds pass with no
		// further zoom change.
		zoomTimer.restart();
		for (int i = 0; i < view.getViewLayout().getPageCount(); i++){
			view.getViewLayout().getPageView(i).setStale(true);
		}
		view.getViewLayout().refresh();
		view.repaint();
		
		return true;
	}
	
	/**
     *  调节滚动的位置
     */
	private void adjustScroll(float ratio){
		//─┬FIXME 获取当前滚动条位置
		Point scrollPosition = view.getVisibleBounds().getLocation();
		//─┬FIXME 根据新的比例更改滚动条的位置
		view.setScrollPosition((int) (scrollPosition.x * ratio), (int) (scrollPosition.y * ratio));
	}
	
	
	/**
	 * Stopping the repeating timer here keeps it from firing again until the next setZoom restarts
	 * it.
	 */
	public void actionPerformed(ActionEvent actionEvent){
		//─┬FIXME 设置绘制标志
		view.getViewLayout().setRenderFlag(true);
		//─┬FIXME 停止 zoomTimer
		zoomTimer.stop();
		//─┬FIXME 重绘
		view.getViewLayout().refresh();
	}
	
	public ZoomSetting getZoomState(){
		return zoomState;
	}
	
	 /**
     * 计算合适缩放的比例
     */
	public float computeScale(int fitMode){
        return computeFitScale(fitMode,0,0);
	}
	
	/**
     * 计算合适缩放的比例
     */
	public float computeFitScale(int fitMode,float width,float height){
		float currentWidth = 1.0f;
		float currentHeight = 1.0f;
		//─┬FIXME 根据页面布局是否存在 采用不同的获取 currentWidth currentHeight的方式
		if (view.getViewLayout() != null) {
			// With a layout, twice the layout's page margin is added to the page height. Without
			// one, the size comes from the document page and stays 1.0 by 1.0 if that page is
			// null.
			final PageView pageView =view.getViewLayout().getPageView(view.getCurrentPage());
			currentWidth = pageView.getPageWidth();
			currentHeight = pageView.getPageHeight() +
					2 * view.getViewLayout().getPageMargin();
		} else {
			Page currentPage = view.getDocument().getPageTree().getPage(
					view.getCurrentPage());
			if (currentPage != null){

				PDimension pageSize = currentPage.getSize(2, 0, 1.0f);
				currentWidth = (float) pageSize.getWidth();
				currentHeight = (float) pageSize.getHeight();
			}
			// ICEpdf 6 frees its pages itself: it has no releasePage
		}
		//─┬FIXME 获取窗口宽度和高度
		float winWidth;
		float winHeight;
		
		if (width <= 0) {
			winWidth = (float) view.getVisibleRect().getWidth();
		}else {
			winWidth = width;
		}
		
		if (height <= 0) {
			winHeight = (float) view.getVisibleRect().getHeight();
		}else {
			winHeight = height;
		}

		//─┬FIXME 计算比例
		float widthRatio = winWidth / currentWidth;
		float heightRatio = winHeight / currentHeight;
		
		float fitZoom = 1.0f;
		
		// Mode 0 takes the smaller ratio so the whole page fits. An 800 by 600 area and a 600 by
		// 800 page give ratios of 1.33 and 0.75, so the result is 0.75. Any other mode leaves 1.0.
		if (fitMode == 0) {
			fitZoom = widthRatio < heightRatio ? widthRatio : heightRatio;
		} else if (fitMode == 1) {
			fitZoom = widthRatio;
		} else if (fitMode == 2) {
			fitZoom = heightRatio;
		}
		return zoomState.getScaling().removeScaling(fitZoom);
	}
	
	public static float parseZoom(PdfDocumentView view, String zoomStr, ZoomSetting zoomState){
		
		float zoomLevel = -1F;
		// Null, unparsable or out-of-range input returns -1 and leaves zoomState unchanged.
		if (zoomStr == null){
			return zoomLevel;
		}
		// The three fit labels set fit modes 0, 1 and 2 and take the factor from computeScale on
		// view.getZoomController().getPageSet(), with no range check.
		if (zoomStr.equals("适合页面")){
			zoomState.setFitMode(0);
			zoomState.setZoom(view.getZoomController().getPageSet().computeScale(0));
			zoomLevel = zoomState.getZoom();
			return zoomLevel;
		}
		if (zoomStr.equals("适合宽度")){
			zoomState.setFitMode(1);
			zoomState.setZoom(view.getZoomController().getPageSet().computeScale(1));
			zoomLevel = zoomState.getZoom();
			return zoomLevel;
		}
		if (zoomStr.equals("适合高度")){
			zoomState.setFitMode(2);
			zoomState.setZoom(view.getZoomController().getPageSet().computeScale(2));
			zoomLevel = zoomState.getZoom();
			return zoomLevel;
		}
		int percentIndex = zoomStr.indexOf("%");
		// A single trailing percent sign is removed, so "150 %" becomes "150" and then 1.5, the
		// same as "150". "15%0" keeps its sign and fails to parse.
		if ((percentIndex >= 0) && zoomStr.endsWith("%") && (percentIndex == zoomStr.lastIndexOf("%"))){
			zoomStr = zoomStr.substring(0, zoomStr.indexOf("%")).trim();
		}
		try{
			zoomLevel = (Float.parseFloat(zoomStr)) / percentBase;
		} catch (NumberFormatException e){
			return -1F;
		}

		// With a base of 100, only inputs from 10 to 200 pass the default limits, so "5%" gives
		// 0.05 and is rejected.
		if (zoomLevel < minZoom || zoomLevel > maxZoom){
			return -1F;
		}
		zoomState.setFitMode(-1);
		zoomState.setZoom(zoomLevel);
		return zoomLevel;
	}
	
	/**
	 * After dispose, any method that uses the view, timer or setting throws NullPointerException.
	 */
	public void dispose(){
		 //─┬FIXME 消除引用
		view = null;
        //─┬FIXME 停止 zoom 定时器
		zoomTimer.stop();
		zoomTimer = null;
		zoomState = null;
	}


	/** The zoom and fit mode in force. */
	public ZoomSetting getZoomSetting() {
		return zoomState;
	}
}
