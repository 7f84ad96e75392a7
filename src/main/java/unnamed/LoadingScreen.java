package unnamed;

import com.veldator.surfthetube.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends GameScreen {
    public int progress;

    public final void paint(Graphics graphics) {
        graphics.setColor(-530942);
        graphics.setClip(0, 0, CharMap.screenWidth, CharMap.screenHeight);
        graphics.fillRect(0, 0, CharMap.screenWidth, CharMap.screenHeight);
        GameMIDlet.textRenderer.drawText(GameMIDlet.texts[87], graphics, 0, CharMap.screenHeight >> 1, CharMap.screenWidth, 2);
        graphics.setClip(0, 0, CharMap.screenWidth, CharMap.screenHeight);
        graphics.setColor(-1);
        graphics.fillRect(CharMap.screenWidth >> 2, CharMap.screenHeight - 20, CharMap.screenWidth >> 1, 5);
        graphics.setColor(-65536);
        // The bar is half the screen wide, starting a quarter in. On a 176 px screen, progress 50
        // fills 44 of its 88 px.
        graphics.fillRect(CharMap.screenWidth >> 2, CharMap.screenHeight - 20, this.progress * (CharMap.screenWidth >> 1) / 100, 5);
    }
}
