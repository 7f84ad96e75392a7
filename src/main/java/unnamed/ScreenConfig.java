/*
 * Holds the 176 by 208 screen size and a shared character table that lookupChar queries.
 */
package unnamed;

public final class ScreenConfig {
    public static KeyMapBase charTable = new KeyMapper();
    
    public static int SCREEN_WIDTH = 176;
    public static int SCREEN_HEIGHT = 208;
    
    public final static char lookupChar(final int index) {
        return charTable.keyToChar(index);
    }
}
