/*
 * Base class for every screen shown on one shared GameCanvas. The static initializer creates that
 * canvas and a ColorScreen, and makes the ColorScreen the current screen. setScreen replaces the
 * screen the canvas holds, and subclasses override the key and enter/exit hooks and must implement
 * paint. requestRepaint forwards to the canvas only while repaintEnabled is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen
{
    public static GameCanvas display;

    public static ColorScreen defaultScreen;

    public boolean repaintEnabled = true;

    static
    {
        display = new GameCanvas();
        defaultScreen = new ColorScreen();
        display.screen = defaultScreen;
    }

    public static final void setScreen(GameScreen newScreen)
    {
        display.screen = newScreen;
    }

    public void onEnter()
    {
    }

    public void keyPressed(int keyCode)
    {
    }

    public void keyReleased(int keyCode)
    {
    }

    public abstract void paint(Graphics g);

    public void onExit()
    {
    }

    public final void requestRepaint()
    {
        if(this.repaintEnabled)
            display.repaint();
    }
}
