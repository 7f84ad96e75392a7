package unnamed;

public final class ScreenConfig {
    public static CharTable charTable = new DefaultCharTable();
    
    /**
     * Size in pixels; the wave and island background images are built this wide.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    
    public final static char lookupChar(final int index) {
        return charTable.lookup(index);
    }
}
