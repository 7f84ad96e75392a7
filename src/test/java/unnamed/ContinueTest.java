/*
 * Checks that continuing keeps the seeded level and total, and that confirming a new game clears
 * both to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Harness.*;

import org.junit.Test;

public class ContinueTest {
    @Test
    public void newGameAsksFirstThenClearsLevelAndTotal() {
        seed("CurrentStage", "3");
        seed("TotalScore", "50");
        startToMenu();
        select(0, () -> onMenuPage(1));
        select(1, () -> onMenuPage(8));
        // Item 1 on page 8 backs out to page 1 without clearing anything. Item 0 on page 1 then
        // continues the seeded level 3 with total 50.
        select(1, () -> onMenuPage(1));
        select(0, () -> playing(4));
        assertEquals(3, SurfGame.progress);
        assertEquals(50, SurfGame.bonusScore);

        tap(SOFT_RIGHT, () -> play().quitRequested);
        waitFor("main menu", () -> onMenuPage(0));
        select(0, () -> onMenuPage(1));
        select(1, () -> onMenuPage(8));
        // Item 0 on page 8 confirms, so the run starts at level 0 with a total of 0.
        select(0, () -> playing(4));
        assertEquals(0, SurfGame.progress);
        assertEquals(0, SurfGame.bonusScore);
    }
}
