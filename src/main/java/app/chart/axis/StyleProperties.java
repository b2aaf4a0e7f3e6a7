/*
 * Declares the get and set pairs for a chart element's format as ints, doubles, booleans, colours
 * and arrays. It covers line and fill, markers, bar and pie layout, axis scale and ticks, fonts
 * and labels, 3D depth, error bars and trendlines, plus applyChanges and isModified to finish an
 * edit. Some members are read-only, such as the type, default colours and counts, and setPlotOrder
 * is write-only.
 */
package app.chart.axis;

import java.awt.Color;

import app.solid.image.style.BorderStyle;

/**
 * 样式属性
 */
public abstract interface StyleProperties
{
  /**
   * Paired with getObjectSubType below; neither has a setter.
   */
  int getObjectType();

  int getObjectSubType();

  /**
   * In ObjectStyle, setFillMode(0) removes the series' whole line group before writing the mode.
   */
  int getFillMode();

  void setFillMode(int paramInt);

  int getLineWeight();

  void setLineWeight(int paramInt);

  int getDefaultLineWeight();

  void setDefaultLineWeight(int paramInt);

  Color getFillColor();

  void setFillColor(Color paramColor);

  boolean isAutoFill();

  void setAutoFill(boolean paramBoolean);

  int getOpacity();

  void setOpacity(int paramInt);

  int getLineType();

  void setLineType(int paramInt);

  /**
   * The default colours here and below have no setters; ObjectStyle uses them as fallbacks when
   * the store has no value.
   */
  Color getDefaultLineColor();

  int getLineStyle();

  void setLineStyle(int paramInt);

  int getMarkerStyle();

  void setMarkerStyle(int paramInt);

  int getMarkerSize();

  void setMarkerSize(int paramInt);

  int getMarkerColorIndex();

  void setMarkerColorIndex(int paramInt);

  int getMarkerBackIndex();

  void setMarkerBackIndex(int paramInt);

  int getGapWidth();

  void setGapWidth(int paramInt);

  int getOverlap();

  void setOverlap(int paramInt);

  int getFirstSliceAngle();

  void setFirstSliceAngle(int paramInt);

  int getExplosion();

  void setExplosion(int paramInt);

  boolean isVaryColors();

  void setVaryColors(boolean paramBoolean);

  boolean isShowSeriesLines();

  void setShowSeriesLines(boolean paramBoolean);

  boolean isShowDropLines();

  void setShowDropLines(boolean paramBoolean);

  boolean isShowHighLowLines();

  void setShowHighLowLines(boolean paramBoolean);

  boolean isShowUpDownBars();

  void setShowUpDownBars(boolean paramBoolean);

  boolean isSmooth();

  void setSmooth(boolean paramBoolean);

  boolean isShadow();

  void setShadow(boolean paramBoolean);

  double getMinimum();

  void setMinimum(double paramDouble);

  double getMaximum();

  void setMaximum(double paramDouble);

  double getMajorUnit();

  void setMajorUnit(double paramDouble);

  double getMinorUnit();

  void setMinorUnit(double paramDouble);

  double getCrossesAt();

  void setCrossesAt(double paramDouble);

  float getFontSize();

  void setFontSize(float paramFloat);

  int getMajorTickMark();

  void setMajorTickMark(int paramInt);

  int getMinorTickMark();

  void setMinorTickMark(int paramInt);

  int getTickLabelPosition();

  void setTickLabelPosition(int paramInt);

  boolean isLogScale();

  void setLogScale(boolean paramBoolean);

  int getDisplayUnit();

  void setDisplayUnit(int paramInt);

  int getNumberFormat();

  void setNumberFormat(int paramInt);

  int getLabelOrientation();

  void setLabelOrientation(int paramInt);

  int getAlignment();

  void setAlignment(int paramInt);

  /**
   * In ObjectStyle the marker index is stored as absent when it equals the default index.
   */
  int getLineColorIndex();

  void setLineColorIndex(int paramInt);

  int getArrowType();

  void setArrowType(int paramInt);

  Color getShadowColor();

  void setShadowColor(Color paramColor);

  Color getBorderColor();

  void setBorderColor(Color paramColor);

  /**
   * Outer and inner flags are read separately from their setters, which follow.
   */
  int getOuterFlags();

  int getInnerFlags();

  void setOuterFlags(int paramInt);

  void setInnerFlags(int paramInt);

  int getShadowAttr();

  void setShadowAttr(int paramInt);

  int getBorderAttr();

  void setBorderAttr(int paramInt);

  int getDirAttr();

  void setDirAttr(int paramInt);

  int getCellRef();

  void setCellRef(int paramInt);

  int getSizeAttr();

  void setSizeAttr(int paramInt);

  /**
   * Font keys are passed as whole arrays; ObjectStyle compares them with Arrays.equals.
   */
  int[] getFontKeys();

  void setFontKeys(int[] paramArrayOfInt);

  int getLabelFlags();

  void setLabelFlags(int paramInt);

  String getLabelText();

  void setLabelText(String paramString);

  boolean isRightToLeft();

  void setRightToLeft(boolean paramBoolean);

  Color getDefaultFillColor();

  Color getDefaultBackColor();

  Color getDefaultTextColor();

  int getFontStyle();

  void setFontStyle(int paramInt);

  boolean isShowValue();

  void setShowValue(boolean paramBoolean);

  boolean isShowCategory();

  void setShowCategory(boolean paramBoolean);

  boolean isShowSeriesName();

  void setShowSeriesName(boolean paramBoolean);

  boolean isShowPercent();

  void setShowPercent(boolean paramBoolean);

  /**
   * ObjectStyle uses "" for the separator when no text is stored or when member texts differ.
   */
  String getSeparator();

  void setSeparator(String paramString);

  double getRotation();

  void setRotation(double paramDouble);

  int getLabelPosition();

  void setLabelPosition(int paramInt);

  int getLegendKey();

  void setLegendKey(int paramInt);

  double getGapDepth();

  void setGapDepth(double paramDouble);

  double getDepthPercent();

  void setDepthPercent(double paramDouble);

  /**
   * There is no matching getter.
   */
  void setPlotOrder(int paramInt);

  int getAxisGroup();

  void setAxisGroup(int paramInt);

  BorderStyle getBorderStyle();

  void setBorderStyle(BorderStyle paramBorderStyle);

  /**
   * In ObjectStyle, true keeps the working copy only if isModified has already reported a change;
   * false always releases it.
   */
  void applyChanges(boolean paramBoolean);

  /**
   * In ObjectStyle the result is sticky: once true, it stays true.
   */
  boolean isModified();

  /**
   * Counts and isThreeDimensional below are read-only.
   */
  int getSeriesCount();

  int getPointCount();

  /**
   * ObjectStyle uses 0 and 1 here; it moves series between axes when the value differs from the
   * loaded one.
   */
  void setDirection(int paramInt);

  int getDirection();

  boolean isThreeDimensional();

  /**
   * The error bar members below come as get and set pairs.
   */
  int getErrorBarType();

  void setErrorBarType(int paramInt);

  boolean isErrorBarVisible();

  void setErrorBarVisible(boolean paramBoolean);

  int getErrorBarDirection();

  void setErrorBarDirection(int paramInt);

  int getErrorBarEndStyle();

  void setErrorBarEndStyle(int paramInt);

  int getErrorAmountType();

  void setErrorAmountType(int paramInt);

  double getErrorAmount();

  void setErrorAmount(double paramDouble);

  /**
   * Trendline type and order are the last pair.
   */
  int getTrendlineType();

  void setTrendlineType(int paramInt);

  int getTrendlineOrder();

  void setTrendlineOrder(int paramInt);
}
