/*
 * Turns key codes into characters through a shared, replaceable converter and holds screen size.
 */
package unnamed;

public final class CharMap
{
    public static KeyMapBase converter = new KeyMapper();
    public static int screenWidth = 128, screenHeight = 160;

    public static final char convert(int keyCode)
    {
        return converter.keyToChar(keyCode);
    }
}
