/*
 * Drop-down chooser for a pattern index from 0 to 8 at a size level from 1 to 5, in one of two
 * colour modes. The popup PatternGrid is rebuilt whenever the size level changes, and each rebuild
 * re-selects the current pattern. Picking a cell or setting a pattern redraws the preview from
 * sizeLevel, selectedPattern and the preview's background.
 */
package app.barcode.dialog;

import app.draw.fill.PatternGrid;

import emo.dialog.texture.TexturePatternImages;
import emo.dialog.texture.DropDownChooser;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

public class GridTextureChooser extends DropDownChooser {
   private PatternGrid patternView;
   /**
    * -1 means no pattern is selected.
    */
   private int selectedPattern = -1;
   /**
    * Stays -1 until setSizeLevel gets a level from 1 to 5; an out-of-range level sets it to 0.
    */
   private int sizeLevel = -1;
   private int colorMode;

   public GridTextureChooser(int colorMode) {
      // The grid is built from the raw argument at level 1, while only modes 0 and 1 are stored;
      // any other mode leaves colorMode at 0.
      super(PatternGridFactory.createSizeGrid(colorMode, 1));
      if (colorMode == 0 || colorMode == 1) {
         this.colorMode = colorMode;
      }

      this.patternView = (PatternGrid)super.getPopupComponent();
      this.patternView.setSelectedCell(this.selectedPattern);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The selection is read back from the grid before the preview redraws and listeners are
      // told.
      this.selectedPattern = this.patternView.getSelectedCell();
      preview.setImage(this.createImage());
      this.firePatternAction(event);
   }

   public void setSizeLevel(int level) {
      if (level >= 1 && level <= 5) {
         // The same level does nothing; a new level enables the chooser, replaces the popup and
         // restores the selected cell in it.
         if (this.sizeLevel != level) {
            if (!this.isEnabled()) {
               this.setEnabled(true);
            }

            this.sizeLevel = level;
            this.setPopupComponent(PatternGridFactory.createSizeGrid(this.colorMode, level));
            this.patternView = (PatternGrid)this.getPopupComponent();
            this.patternView.setSelectedCell(this.selectedPattern);
         }

      } else {
         // An out-of-range level keeps the current popup.
         this.sizeLevel = 0;
      }
   }

   public int getSelectedPattern() {
      return this.selectedPattern;
   }

   public void setSelectedPattern(int pattern) {
      // Indices outside 0 to 8 clear the selection, and the preview redraws only when the value
      // changes.
      if (pattern < 0 || pattern > 8) {
         pattern = -1;
      }

      if (this.selectedPattern != pattern) {
         this.selectedPattern = pattern;
         this.patternView.setSelectedCell(pattern);
         preview.setImage(this.createImage());
      }

   }

   @Override
   protected Image createImage() {
      BufferedImage image = null;
      // White is drawn on a dark preview and black otherwise; colour mode 0 uses renderPattern and
      // mode 1 the alternate renderer, both given sizeLevel first.
      if (preview.isDarkBackground()) {
         if (this.colorMode == 0) {
            image = TexturePatternImages.renderPattern(this.sizeLevel, this.selectedPattern, Color.white, false);
         } else if (this.colorMode == 1) {
            image = TexturePatternImages.renderAlternatePattern(this.sizeLevel, this.selectedPattern, Color.white, false);
         }
      } else if (this.colorMode == 0) {
         image = TexturePatternImages.renderPattern(this.sizeLevel, this.selectedPattern, Color.black, false);
      } else if (this.colorMode == 1) {
         image = TexturePatternImages.renderAlternatePattern(this.sizeLevel, this.selectedPattern, Color.black, false);
      }

      return image;
   }
}
