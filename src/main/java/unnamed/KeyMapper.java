/*
 * Turns the negative key codes -1 to -7 and -11 into small char indices; every other code,
 * including all positive ones, becomes 8.
 */
package unnamed;

public final class KeyMapper extends KeyMapBase
{
    public final char keyToChar(int keyCode)
    {
        switch(keyCode)
        {
            case -1:
                return 5;
            case -2:
                return 6;
            case -3:
                return 3;
            case -4:
                return 4;
            case -5:
                return 2;
            case -6:
                return 0;
            case -7:
                return 1;
            case -11:
                return 9;
        }

        return 8;
    }
}
