package by.soldalio.evrodor;

/**
 * Receives the taps of the top menu bar and of the second menu below it, by the tapped view's id.
 */
public interface MenuActionHandler {

    void onMenuItemClick(int id);

    void onSecondMenuItemClick(int id);
}
