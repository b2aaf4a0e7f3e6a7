/*
 * Drop-down chooser for a pattern index from 0 to 5 in one of two colour modes. Choosing a cell or
 * calling setSelectedIndex stores the index and redraws the preview, white on a dark background
 * and black otherwise.
 */
package app.barcode.dialog;

import app.draw.fill.PatternGrid;

import emo.dialog.texture.TexturePatternImages;
import emo.dialog.texture.DropDownChooser;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

public class SimpleTextureChooser extends DropDownChooser {
   private PatternGrid patternView;
   /**
    * -1 means nothing is selected.
    */
   private int selectedPattern = -1;
   private int colorMode;

   public SimpleTextureChooser(int colorMode) {
      // The grid is built from the raw argument, while colorMode keeps only 0 or 1 and otherwise
      // stays 0.
      super(PatternGridFactory.createGrid(colorMode));
      if (colorMode == 0 || colorMode == 1) {
         this.colorMode = colorMode;
      }

      this.patternView = (PatternGrid)super.getPopupComponent();
      this.patternView.setSelectedCell(this.selectedPattern);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Reads the cell back from the popup grid, redraws the preview, then notifies listeners.
      this.selectedPattern = this.patternView.getSelectedCell();
      preview.setImage(this.createImage());
      this.firePatternAction(event);
   }

   public int getSelectedIndex() {
      return this.selectedPattern;
   }

   public void setSelectedIndex(int index) {
      // Indices outside 0 to 5 become -1, and nothing happens when the value is unchanged.
      if (index < 0 || index > 5) {
         index = -1;
      }

      if (this.selectedPattern != index) {
         this.selectedPattern = index;
         this.patternView.setSelectedCell(index);
         preview.setImage(this.createImage());
      }

   }

   @Override
   protected Image createImage() {
      BufferedImage image = null;
      if (preview.isDarkBackground()) {
         if (this.colorMode == 0) {
            // Unlike GridTextureChooser, the pattern index comes first here and the second
            // argument is fixed at 3.
            image = TexturePatternImages.renderPattern(this.selectedPattern, 3, Color.white, true);
         } else if (this.colorMode == 1) {
            image = TexturePatternImages.renderAlternatePattern(this.selectedPattern, 3, Color.white, true);
         }
      } else if (this.colorMode == 0) {
         image = TexturePatternImages.renderPattern(this.selectedPattern, 3, Color.black, true);
      } else if (this.colorMode == 1) {
         image = TexturePatternImages.renderAlternatePattern(this.selectedPattern, 3, Color.black, true);
      }

      return image;
   }
}
