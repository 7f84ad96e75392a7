/*
 * Checks that item 3 of the options page toggles music. Turning it off saves "N" and leaves no
 * current track; turning it on saves "Y" and starts the menu track again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Harness.*;

import com.veldator.surfthetube.GameMIDlet;

import org.junit.Test;

public class MusicTest {
    @Test
    public void toggleSavesTheSettingAndStopsOrStartsTheMenuTrack() {
        startToMenu();
        // The menu track is found by looking up menuMusicIndex in musicIds.
        int menuTrack = GameMIDlet.musicIds[GameMIDlet.menuMusicIndex];
        waitFor("menu music", () -> SoundPlayer.getInstance().currentTrack() == menuTrack);
        select(2, () -> onMenuPage(2));
        select(3, () -> !MenuScreen.musicEnabled);
        assertEquals("N", SurfGame.loadString("Music"));
        assertEquals(-1, SoundPlayer.getInstance().currentTrack());
        tap(FIRE, () -> MenuScreen.musicEnabled);
        assertEquals("Y", SurfGame.loadString("Music"));
        assertEquals(menuTrack, SoundPlayer.getInstance().currentTrack());
    }
}
