package emo.ebeans.data;

/**
 * Gives the data, texts and icons of menu items (app.system.MenuHandler implements it); the
 * members are those of MenuHandler.
 */
public interface MenuDataProvider extends MenuHandler {
}
