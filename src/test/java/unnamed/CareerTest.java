/*
 * Plays a new career from the main menu through the island's pages, the level 0 demo and one real
 * run, then checks the saved records. Each step waits for the state that the step before it
 * produces before pressing anything else.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import com.veldator.surfthetube.GameMIDlet;

import org.junit.Test;

public class CareerTest {
    @Test
    public void mapBriefingDemoAndAWonRunRaiseTheLevel() {
        startToMenu();
        select(0, () -> playing(4));
        String[] t = GameMIDlet.texts;
        // Island modes 3 and then 0 are paged through first. The briefing is the mode 1 page that
        // follows them.
        pageThrough(3);
        pageThrough(0);
        waitFor("briefing", () -> world().menuMode == 1 && world().menuState == 3);
        String briefing = world().menuText;
        assertTrue(briefing, briefing.startsWith(t[44]) && briefing.contains(t[13] + " x1")
                && briefing.contains(t[45] + " 4 " + t[46]) && briefing.contains(t[47] + " 55 " + t[48]));
        pageThrough(1);

        // The demo is recognised by its replay data being the very array keyData[0], compared by
        // reference.
        waitFor("level 0 demo", () -> playing(3) && SurfGame.replayData == GameMIDlet.keyData[0]);
        dismissCaptions();
        waitFor("the real run", () -> SurfGame.replayData == null && world().ticks > 0);
        // Angles carry 10 fraction bits, so the wait ends once the whole-number angle is 145 or
        // less.
        tap(UP, () -> world().angle <= 145 << 10);
        waitFor("the jump", () -> world().state == 1);
        // The landing target mirrors the launch angle about 360. A launch at 150 gives 210, and
        // down is held until the angle is within 5 of it.
        int landing = 360 - (world().launchAngle >> 10);
        tap(DOWN, () -> world().angle >= landing - 5 << 10);
        waitFor("the landing", () -> SurfGame.playIndex == 1);
        tap(DOWN, () -> world().state == 2);

        waitFor("results on the island", () -> playing(4) && world().menuMode == 2 && world().menuState == 3);
        // One won run raises progress to 1. The total, the best score and the best level are saved
        // as strings that match it.
        assertEquals(1, SurfGame.progress);
        assertTrue(SurfGame.bonusScore >= 4);
        assertEquals("1", SurfGame.loadString("CurrentStage"));
        assertEquals("" + SurfGame.bonusScore, SurfGame.loadString("TotalScore"));
        assertEquals("" + SurfGame.bonusScore, SurfGame.loadString("HighScore"));
        assertEquals("1", SurfGame.loadString("HighLevel"));
        assertTrue(world().menuText.startsWith(t[52] + "\n" + t[53] + SurfGame.bonusScore + " " + t[54]));
    }
}
