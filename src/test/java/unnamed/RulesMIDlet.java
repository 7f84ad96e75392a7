package unnamed;

import com.veldator.surfthetube.GameMIDlet;

import javax.microedition.midlet.MIDlet;

/**
 * Loads what GameMIDlet's constructor and its wave stage load, and starts no game loop, so
 * EngineTest can run SurfGame and BitmapFont on the real assets with nothing else moving.
 */
public class RulesMIDlet extends MIDlet {
    public RulesMIDlet() {
        TextLoader.loadLines("texts.data");
        GameMIDlet.texts = TextLoader.lines;
        GameMIDlet.textRenderer = new BitmapFont();
        GameMIDlet.loadGameAssets();
    }

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
