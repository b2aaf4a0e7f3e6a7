package app.model.page;

/** An object placed on a page of a text document (a picture, a text box...). */
public interface PageObject {
}
