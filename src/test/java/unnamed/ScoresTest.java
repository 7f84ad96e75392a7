/*
 * Seeds a best total and level, then opens the scores page from the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Harness.*;

import com.veldator.surfthetube.GameMIDlet;

import java.util.Arrays;

import org.junit.Test;

public class ScoresTest {
    @Test
    public void scoresPageShowsTheSavedBestTotalAndLevel() {
        seed("HighScore", "345");
        seed("HighLevel", "7");
        startToMenu();
        select(2, () -> onMenuPage(2));
        select(0, () -> onMenuPage(4));
        // Each text label is followed by its seeded value, shown as a string.
        assertEquals(Arrays.asList(GameMIDlet.texts[85], "345", GameMIDlet.texts[86], "7"), menu().items);
    }
}
