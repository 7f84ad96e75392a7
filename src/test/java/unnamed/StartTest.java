/*
 * Starts the plain GameMIDlet with no seeded records. It checks the start order: splash page 6,
 * the loading screen, title page 5 with the menu track playing, then fire opens a main menu of
 * four items.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Harness.*;

import com.veldator.surfthetube.GameMIDlet;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashLoadingTitleAndMenuMusic() {
        start(GameMIDlet.class.getName());
        waitFor("splash", () -> GameMIDlet.currentScreen instanceof MenuScreen && MenuScreen.screenState == 6);
        waitFor("loading screen", () -> GameMIDlet.currentScreen instanceof LoadingScreen);
        waitFor("title page", () -> onMenuPage(5));
        waitFor("menu music", () -> SoundPlayer.getInstance().currentTrack() == GameMIDlet.musicIds[GameMIDlet.menuMusicIndex]);
        tap(FIRE, () -> onMenuPage(0));
        assertEquals(4, ((MenuScreen) GameMIDlet.currentScreen).items.size());
    }
}
