/*
 * Checks rules that run without an emulator: fixed-point sine and cosine, the move sequence with
 * its target and time limit, animation frame timing, token splitting and the key queue. Each test
 * calls static methods or fresh objects directly. generateSequence writes static fields that each
 * later call replaces.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Rules that need no emulator: trigonometry, the move sequence, animation steps, text and keys. */
public class RulesTest {
    @Test
    public void sinAndCosKeepTheirSignInEachQuadrant() {
        // Results carry 10 fraction bits, so 1024 stands for 1, and sin 30 gives 511. The sign
        // follows the quadrant, and -30 acts like 330. Angles wrap, so cos 720 equals cos 0.
        assertEquals(511, SurfGame.sinFixed(30));
        assertEquals(1024, SurfGame.sinFixed(90));
        assertEquals(511, SurfGame.sinFixed(150));
        assertEquals(-511, SurfGame.sinFixed(210));
        assertEquals(-511, SurfGame.sinFixed(330));
        assertEquals(-511, SurfGame.sinFixed(-30));
        assertEquals(512, SurfGame.cosFixed(60));
        assertEquals(-512, SurfGame.cosFixed(120));
        assertEquals(-512, SurfGame.cosFixed(240));
        assertEquals(512, SurfGame.cosFixed(300));
        assertEquals(1024, SurfGame.cosFixed(720));
    }

    @Test
    public void generateSequenceAsksOneMoveEarlyThenSeededMovesAndSetsTheTimeLimit() throws Exception {
        // A low argument such as 3 gives a one-move sequence of that move, target 16 and limit
        // 55000.
        SurfGame.generateSequence(3);
        assertArrayEquals(new byte[] {3}, SurfGame.playSequence);
        assertEquals(16, SurfGame.targetScore);
        assertEquals(55000L, timeLimit());

        // An argument of 12 gives three moves in 0 to 4. The moves repeat exactly on a second call
        // with the same argument.
        SurfGame.generateSequence(12);
        byte[] first = SurfGame.playSequence;
        assertEquals(3, first.length);
        for (int i = 0; i < first.length; i++) {
            assertTrue(first[i] >= 0 && first[i] <= 4);
        }
        assertEquals(55000L, timeLimit());
        SurfGame.generateSequence(12);
        assertArrayEquals(first, SurfGame.playSequence);

        // An argument of 40 gives nine moves, target 164 and limit 143000.
        SurfGame.generateSequence(40);
        assertEquals(9, SurfGame.playSequence.length);
        assertEquals(164, SurfGame.targetScore);
        assertEquals(143000L, timeLimit());
    }

    private static long timeLimit() throws Exception {
        // timeLimit is private, so reflection reads it. getLong(null) works because the field is
        // static.
        Field field = SurfGame.class.getDeclaredField("timeLimit");
        field.setAccessible(true);
        return field.getLong(null);
    }

    @Test
    public void frameAtLoopsStopsOrStartsAtStepZero() {
        Animation animation = new Animation(null);
        animation.useLayoutSmall();
        animation.startTime = 1000L;
        // With startTime 1000, a time before the start gives frame 0, 1450 gives 2, and 2000 gives
        // 4, the last frame. 2250 loops back to 1. With looping off, 2000 still gives 4 but 2001
        // gives -1.
        assertEquals(0, animation.frameAt(500L));
        assertEquals(2, animation.frameAt(1450L));
        assertEquals(4, animation.frameAt(2000L));
        assertEquals(1, animation.frameAt(2250L));
        animation.looping = false;
        assertEquals(4, animation.frameAt(2000L));
        assertEquals(-1, animation.frameAt(2001L));
    }

    @Test
    public void tokenizerAndSplitLinesTreatEmptyPiecesTheirOwnWay() {
        // The Tokenizer counts "a,,b," as three tokens, keeping the empty middle one but not a
        // trailing one. An empty string has none. splitLines instead returns four pieces, with
        // null for each empty one.
        Tokenizer tokenizer = new Tokenizer("a,,b,", ',');
        assertEquals(3, tokenizer.remaining);
        assertEquals("a", tokenizer.nextToken());
        assertEquals("", tokenizer.nextToken());
        assertEquals("b", tokenizer.nextToken());
        assertEquals(0, tokenizer.remaining);
        assertEquals(0, new Tokenizer("", ',').remaining);

        assertArrayEquals(new String[] {"a", null, "b", null}, TextLoader.splitLines("a,,b,", ','));
    }

    @Test
    public void keyQueueKeepsPressesAndReleasesInOrder() {
        KeyTextInput input = new KeyTextInput("0^1^2^3^4^5^6^7^8^9");
        // An empty queue gives '\b'.
        assertEquals('\b', input.nextChar());
        input.pressKey(-5);
        input.pressKey(-20);
        input.releaseKey(-5);
        input.pressKey('5');
        // After the four events, the queue gives 2 twice, with pendingAction 0 and then 1, and '5'
        // last. Then nothing is pending.
        assertEquals(2, input.nextChar());
        assertEquals(0, input.pendingAction);
        assertEquals(2, input.nextChar());
        assertEquals(1, input.pendingAction);
        assertEquals('5', input.nextChar());
        assertEquals(0, input.pendingAction);
        assertFalse(input.hasPending);

        // Seventy presses, each read at once, give 5 every time and leave nothing pending.
        for (int i = 0; i < 70; i++) {
            input.pressKey(-1);
            assertEquals(5, input.nextChar());
        }
        assertFalse(input.hasPending);
    }
}
