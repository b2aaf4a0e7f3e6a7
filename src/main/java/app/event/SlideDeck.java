package app.event;

import java.awt.Dimension;

import app.event.model.SelectionListener;

/**
 * A presentation as the find and replace panel lists it (its go-to tab): its slides, their size
 * and the page set-up, and listeners told when slides change. The presentation model implements
 * it.
 */
public interface SlideDeck {

	SelectableItem[] getSlides();

	void addModelListener(SelectionListener listener);

	void removeModelListener(SelectionListener listener);

	int getSlideWidth();

	int getSlideHeight();

	/** The size of a slide page (in the unit of the page set-up). */
	Dimension getPageSize();

	PageSetup getPageSetup();

	/** The number the first slide carries (page set-up's starting number, 1 by default). */
	int getFirstSlideNumber();

	/** The slide being shown or edited. */
	SelectableItem getCurrentSlide();

	/** The page set-up of the slides. */
	interface PageSetup {

		/** True when the slides are laid out turned (portrait pages of a landscape deck). */
		boolean isRotated();
	}
}
