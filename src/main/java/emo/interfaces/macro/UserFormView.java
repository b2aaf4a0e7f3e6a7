package emo.interfaces.macro;

import emo.eiobeans.EIOBeanConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.HashMap;

/**
 * 用户窗口
 *
 */
public interface UserFormView extends EIOBeanConstants, VetoableChangeListener, Cloneable, MacroDisposable {

	/**
	 * Redeclares MacroDisposable.dispose with the same signature.
	 */
	public void dispose();
	
	/**
	 * This method and getBounds, setBounds, getFont, setFont, getName, setName, getBackground,
	 * setBackground and getForeground match java.awt.Component signatures, so a Component subclass
	 * meets them by inheritance. paintComponent is protected in JComponent, so a JComponent
	 * subclass must override it as public.
	 */
	public boolean isFocusTraversable();

	/**
	 * Redeclared public because Object.clone is protected; extending Cloneable alone gives callers
	 * of this interface no clone to call. Cloneable is still needed for Object.clone to avoid
	 * CloneNotSupportedException.
	 */
	public Object clone();

	public Color getBorderColor();

	public void setBorderColor(Color value);

	/**
	 * Sets the modal state.
	 *
	 * @param modal new modal state
	 */
	public void setModal(boolean modal);

	/**
	 * Implements the get Modal property.
	 *
	 * @return modal state of the dialog
	 *
	 */
	public boolean getModal();

	/**
	 * Sets the show modal state.
	 *
	 * @param visible new show modal state
	 */
	public void setShowModal(boolean visible);

	/**
	 * Gets the show modal state.
	 *
	 * @return show modal state of the dialog
	 *
	 */
	public boolean getShowModal();

	/**
	 * Gets the border style.
	 *
	 * @return Returns the border style.
	 */
	public int getBorderStyle();

	/**
	 * Sets the border style.
	 *
	 * @param borderStyle new border style
	 */
	public void setBorderStyle(int borderStyle);

	/**
	 * Sets the title.
	 *
	 * @param title new title
	 */
   	public void setTitle(String title);

	/**
	 * Gets the title.
	 *
	 * @return Returns the title.
	 */
	public String getTitle();

	/**
	 * Sets the caption.
	 *
	 * @param caption new caption
	 */
   	public void setCaption(String caption);

	/**
	 * Gets the caption.
	 *
	 * @return Returns the caption.
	 */
	public String getCaption();

	/**
	 * Sets the name.
	 *
	 * @param name new name
	 */
   	public void setName(String name);

	/**
	 * Gets the name.
	 *
	 * @return Returns the name.
	 */
	public String getName();

	/**
	 * Sets the tag.
	 *
	 * @param tag new tag
	 */
   	public void setTag(String tag);

	/**
	 * Gets the tag.
	 *
	 * @return Returns the tag.
	 */
	public String getTag();

	/**
	 * Get the visual beans in the form
	 *
	 * @return HashMap with visual beans in the form
	 */
	public HashMap getVisualizerObjectMap();

	/**
	 * Paints the form.
	 *
	 * @param g graphics where to draw
	 */
    public void paintComponent(Graphics g);

	/**
	 * Sets the bounds of the user form container.
	 */
    public void setBounds(Rectangle r);

	/**
	 * Gets the bounds of the user form.
	 */
    public Rectangle getBounds();

	/**
	 * Sets the left.
	 */
    public void setLeft(int i);

	/**
	 * Sets the top.
	 */
    public void setTop(int i);

	/**
	 * Gets the top.
	 */
    public int getTop();

	/**
	 * Gets the left.
	 */
    public int getLeft();

	/**
	 * Set the required width of the form's interior.
	 *
	 * @param formWidth new width of the form's interior
	 */
	public void setFormWidth(int formWidth);

	/**
	 * Returns the required width of the form's interior.
	 *
	 * @return width
	 */
	public int getFormWidth();

	/**
	 * Set the required height of the form's interior.
	 *
	 * @param formHeight : new height of the form's interior
	 */
	public void setFormHeight(int formHeight);

	/**
	 * Returns the required height of the form's interior.
	 *
	 * @return height
	 */
	public int getFormHeight();

	/**
	 * Sets the text font of the control.
	 *
	 * @param f is the text font represented as a Font
	 */
	public void setFont(Font f);

	/**
	 * Gets the text font of the supplied component.
	 *
	 * @return Returns the text font as a Font.
	 */
	public Font getFont();

	/**
	 * Sets the foreground Color of the control.
	 * @param color the new foreground Color
	 */
	public void setForeColor(Color color);

	/**
	 * Gets the foreground Color of the supplied component.
	 *
	 * @return Returns the foreground color.
	 */
	public Color getForeColor();

	/**
	 * checks if the user has set back color value
	 *
	 * @return true if the user has set back color value
	 */
	public boolean isUserSetBackColor();

	/**
	 * Sets the background Color of the specified component.
	 *
	 * @param color The background color
	 */
	public void setBackground(Color color);

	/**
	 * Sets the backColor of the specified component.
	 *
	 * @param rgb represents the background color of the component.
	 */
	public void setBackColor(Color rgb);

	/**
	 * Gets the background Color of the specified component.
	 *
	 * @return Returns the color as a Color.
	 */
	public Color getBackColor();

	/**
	 * Gets the background Color of the specified component.
	 *
	 * @return Returns the color as a Color.
	 */
	public Color getBackground();

	/**
	 * Gets the foreground Color of the specified component.
	 *
	 * @return Returns the color as a Color.
	 */
	public Color getForeground();

	/**
	 * Used to assign the path for the file that contains the mouse pointer shape.
	 *
	 * @param	iconPath A string that specifies the path for the shape
	 */
	public void setMouseIcon(String iconPath);

	/**
	 * Returns the value of the mouse icon
	 *
	 * @return the mouse icon path
	 */
	public String getMouseIcon();

	/**
	 * Used to specify the type of mouse pointer shown when the mouse is over a particular object at run time.
	 *
	 * @param	value : type of mouse pointer
	 */
	public void setMousePointer(int value);

	/**
	 * Gets the value of the mouse pointer
	 *
	 * @return int mouse pointer
	 */
	public int getMousePointer();

	/**
	 * Used to specify the value of the picture size mode
	 *
	 */
	public void setPictureSizeMode(int value);

	/**
	 * Gets the value of the picture size mode
	 *
	 * @return the picture size mode
	 */
	public int getPictureSizeMode();

	/**
	 * Used to specify the alignment of the picture, if the picture is smaller
	 * than the current canvas
	 *
	 * @param value the value to be set
	 */
	public void setPictureAlignment(int value);

	/**
	 * Gets the value of the picture alignment
	 *
	 * @return the picture alignment
	 */
	public int getPictureAlignment();

	/**
	 * Uses the "is" prefix, so the JavaBeans Introspector reports pictureTiling as a boolean
	 * property. getModal and getShowModal use "get", which the Introspector also accepts for
	 * booleans.
	 */
	public void setPictureTiling(boolean enabled);

	public boolean isPictureTiling();

	/**
	 * Returns the current zoom level of the form
	 *
	 * @return the current zoom level of the form in percent
	 */
	public int getZoom();

	/**
	 * Sets the zoom level of the form
	 *
	 * @param value the zoom level as percent of the default size of the form
	 */
	public void setZoom(int value);

	/**
	 * The picture is set and read as a file name String, not as an image object.
	 */
	public void setPicture(String filename);

	public String getPicture();

	public void setSpecialEffect(int value);

	public int getSpecialEffect();

	public void setStartUpPosition(int value);

	public int getStartUpPosition();

	/**
	 * Redeclared from VetoableChangeListener. An implementation refuses a proposed property change
	 * by throwing PropertyVetoException.
	 */
	public void vetoableChange(PropertyChangeEvent ev) throws PropertyVetoException;

}
