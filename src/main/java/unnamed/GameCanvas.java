package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Forwards paint, visibility and key events to the current GameScreen. screen must be set
 * before the canvas is shown.
 */
public final class GameCanvas extends FullCanvas {
    public GameScreen screen;
    
    public final void paint(final Graphics g) {
        screen.paint(g);
    }
    
    public final void hideNotify() {
        screen.onExit();
    }
    
    public final void keyPressed(final int keyCode) {
        screen.keyPressed(keyCode);
    }

    public final void keyReleased(final int keyCode) {
        screen.keyReleased(keyCode);
    }
    
    /**
     * Key repeats and pointer events are ignored. Held keys are seen only through press and
     * release.
     */
    public final void keyRepeated(final int keyCode) {
    }
    
    public final void pointerDragged(final int x, final int y) {
    }
    
    public final void pointerPressed(final int x, final int y) {
    }
    
    public final void pointerReleased(final int x, final int y) {
    }
    
    public final void showNotify() {
        screen.onEnter();
    }
}
