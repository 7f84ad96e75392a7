package unnamed;

/**
 * Translates a key code into the character that the key queue stores.
 */
public abstract class KeyMapBase
{
    public abstract char keyToChar(int keyCode);
}
