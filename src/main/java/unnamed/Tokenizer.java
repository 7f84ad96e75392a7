/*
 * Splits a string on one character into a Vector up front, then hands the pieces out in order
 * through nextToken, while remaining counts how many are left.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class Tokenizer
{
    public Vector tokens;

    public Enumeration tokenEnumerator;

    public int remaining = 0;

    public Tokenizer(String targetString, char breakCharacter)
    {
        split(targetString, breakCharacter);
    }

    private void split(String targetString, char breakCharacter)
    {
        tokens = new Vector();

        int lastPos = 0;

        // Adjacent separators give empty tokens, but a trailing empty piece is dropped: ",a" gives
        // "" and "a", while "a,b," gives two tokens.
        for(int breakPos = targetString.indexOf(breakCharacter); breakPos >= 0;
            breakPos = targetString.indexOf(breakCharacter, lastPos))
        {
            tokens.addElement(targetString.substring(lastPos, breakPos));
            lastPos = breakPos + 1;
        }

        if(!targetString.substring(lastPos).equals(""))
            tokens.addElement(targetString.substring(lastPos));

        remaining = tokens.size();
        tokenEnumerator = tokens.elements();
    }

    /**
     * The caller must check that remaining is above 0; calling past the end makes the enumeration
     * throw NoSuchElementException.
     */
    public final String nextToken()
    {
        remaining--;

        return (String)tokenEnumerator.nextElement();
    }
}
