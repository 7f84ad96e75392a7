/*
 * Draws the loading screen: a full-screen fill, the loading text at half height, and a progress
 * bar near the bottom driven by the public progress field on a 0-100 scale.
 */
package unnamed;

import com.veldator.surfthetube.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends GameScreen {
    public int progress;

    public final void paint(Graphics graphics) {
        graphics.setColor(-530942);
        graphics.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
        graphics.fillRect(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
        GameMIDlet.textRenderer.drawText(GameMIDlet.texts[87], graphics, 0, ScreenConfig.SCREEN_HEIGHT >> 1, ScreenConfig.SCREEN_WIDTH, 2);
        graphics.setClip(0, 0, ScreenConfig.SCREEN_WIDTH, ScreenConfig.SCREEN_HEIGHT);
        graphics.setColor(-1);
        graphics.fillRect(ScreenConfig.SCREEN_WIDTH >> 2, ScreenConfig.SCREEN_HEIGHT - 20, ScreenConfig.SCREEN_WIDTH >> 1, 5);
        graphics.setColor(-65536);
        // The fill scales progress over the half-width track; on a 240-pixel screen with progress
        // 50, the track runs 120 px from x=60 and the fill is 60 px.
        graphics.fillRect(ScreenConfig.SCREEN_WIDTH >> 2, ScreenConfig.SCREEN_HEIGHT - 20, this.progress * (ScreenConfig.SCREEN_WIDTH >> 1) / 100, 5);
    }
}
