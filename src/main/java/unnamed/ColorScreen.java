/*
 * Paints the whole screen in one colour; GameScreen installs an instance of it as the default
 * screen.
 */
package unnamed;

import static unnamed.ScreenConfig.SCREEN_HEIGHT;
import static unnamed.ScreenConfig.SCREEN_WIDTH;

import javax.microedition.lcdui.Graphics;

public final class ColorScreen extends GameScreen
{
    public int color = 0xFF000000;

    public final void paint(Graphics g)
    {
        g.setColor(color);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }
}
