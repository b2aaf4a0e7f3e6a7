/*
 * A ZoomModel backed by the OfficeContext that the application's action router returns. The
 * constructor opens a ZoomDialog with itself as the model. Through it the dialog reads page
 * limits, the current scale and preset scales, and writes the chosen option and scale. The option
 * stored by setSelected is what getOptionCount returns and what setScale tests: value 3 switches
 * to auto-fit instead of a fixed percent.
 */
package app.headerfooter2;

import app.zoom.ZoomDialog;
import app.zoom.ZoomModel;
import app.page.layout.style.PageStyleHelper;
import app.dnd2.OfficeContext;
import app.present.util.PresentationViewUtil;
import app.show.view.AbstractLiveSheet;
import app.system.AppSystem;
import app.system.CommandTarget;

import java.awt.Frame;

public class ZoomController implements ZoomModel {
	AppSystem application;
	/**
	 * These arrays are returned directly, so callers share them. In the page types,
	 * getPresetScales overwrites the fourth page entry with the custom scale.
	 */
	private float[] percentZoomSteps = { 1.0F, 0.5F, 0.33F };
	private float[] pageZoomSteps = { 2.0F, 1.0F, 0.66F, 0.6F };
	private float[] fitZoomSteps = { 2.0F, 1.0F, 0.5F }; 

	private int zoomType;

	public ZoomController(AppSystem app, Frame parent, boolean hasExtra) {
		this.application = app;
		new ZoomDialog(parent, hasExtra, this, app);
	}

	@Override
	public int[] getLimits() {
		int[] limits = new int[2];
		((OfficeContext)application.getActionRouterState()).refreshLayout();
		limits[0] = ((OfficeContext)application.getActionRouterState()).getPageWidth();
		limits[1] = ((OfficeContext)application.getActionRouterState()).getPageHeight();
		return limits;
	}

	@Override
	public float getScale() {
		// The zoom level is a percent; for example, 150 gives 1.5.
		return ((OfficeContext)application.getActionRouterState()).getZoomLevel() / 100.0f;
	}

	@Override
	public void setSelected(int kind) {
		zoomType = kind;
	}

	@Override
	public int getOptionCount() {
		return zoomType;
	}

	@Override
	public void setScale(float scale) {
		//设置缩放比例
		OfficeContext ctx = (OfficeContext)application.getActionRouterState();
		if (getOptionCount() != 3) {
			ctx.setAutoFit(false);
			// The percent is the scale times 100, truncated; for example, 0.666 gives 66.
			ctx.setZoomPercent((int)(scale * 1000.0F / 10.0F));
		}
		// Option 3 enables auto-fit and ignores scale for the zoom itself. The zoom is saved in
		// both cases, and scale still reaches PageStyleHelper.
		if(getOptionCount() == 3){
			ctx.setAutoFit(true);
			ctx.applyZoom();
		}
		PresentationViewUtil.saveZoom(ctx);
		PageStyleHelper.setZoom(scale);		
	}

	@Override
	public float[] getPresetScales() {
		OfficeContext ctx = (OfficeContext)application.getActionRouterState();
		int type = ctx.getZoomType();
		if (type == 1
				|| type == 4)
			return percentZoomSteps;
		else if (type == 2){
			// Page types 2, 5, 7, 8 and 9 use the page steps with the custom percent as the last
			// entry; for example, 75 gives 0.75. Type 3 uses the fit steps, and every other type
			// uses the percent steps.
			pageZoomSteps[3] =((float)(ctx.getCustomScale() / 100.0));
			return pageZoomSteps;
		}
		else if (type == 5){
			pageZoomSteps[3] = (float)((ctx.getCustomScale() / 100.0));
			return pageZoomSteps;
		}
		else if (type == 6) {
			return percentZoomSteps;
		}
		else if (type == 7) {
			pageZoomSteps[3] =(float)(ctx.getCustomScale() / 100.0);
			return pageZoomSteps;
		}
		else if (type == 8) {
			pageZoomSteps[3] =(float)(ctx.getCustomScale() / 100.0);
			return pageZoomSteps;
		}
		else if (type == 9) {
			pageZoomSteps[3] =(float)(ctx.getCustomScale() / 100.0);
			return pageZoomSteps;
		}
		else if (type == 3)
			return fitZoomSteps;
		else
			return percentZoomSteps;
	}

	@Override
	public boolean hasExtraPreset() {
		// Page kinds 2 and 5 report fit-to-page, and 7 to 9 report auto-fit. Any other kind, a
		// missing document or a non-OfficeContext target gives false.
		CommandTarget target = application.getActionRouterState();
		if (target instanceof OfficeContext) {
			AbstractLiveSheet doc = ((OfficeContext)target).getDocument();
			if (doc != null) {
				int type = doc.getPageKind();
				if (type == 2
						|| type == 5) {
					return doc.isFitToPage();
				} else if (type == 7
						|| type == 8
						|| type == 9) {
					return doc.isAutoFit();
				}
			}
		}
		return false;
	}

	@Override
	public int getKind() {
		return 2;
	}

}
