/*
 * Runs game rules on the real assets in an emulator where RulesMIDlet starts no game loop, so each
 * test steps SurfGame.update itself and checks static results. The ride helper sets the static
 * state a wave reads (progress, menu action, move sequence, replay) before it creates and resets
 * the world. It then drives ticks by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldator.surfthetube.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules that run on the real assets inside the emulator, with no game loop (RulesMIDlet). */
public class EngineTest {
    /**
     * Demo replays indexed by move number 0 to 4, the same number passed to generateSequence.
     */
    private static final String[] DEMOS = {"salto.key", "spin.key", "eight.key", "grind.key", "tube.key"};

    @BeforeClass
    public static void loadAssets() {
        Harness.launch(RulesMIDlet.class.getName());
    }

    /** Rides a wave whose sequence asks for one move, with keys from a replay or none. */
    private static SurfGame ride(int expectedMove, byte[] replay, int lastAction, int ticks) {
        SurfGame.progress = 4;
        MenuScreen.lastAction = lastAction;
        SurfGame.generateSequence(expectedMove);
        SurfGame.replayData = replay;
        SurfGame world = new SurfGame();
        world.reset();
        // With no game loop running, each tick advances PlayScreen.logicTime by 20 by hand. The
        // loop stops early once the first move of the sequence registers and playIndex leaves 0.
        for (int i = 0; i < ticks && SurfGame.playIndex == 0; i++) {
            PlayScreen.logicTime += 20L;
            world.update();
        }
        return world;
    }

    private static byte[] demo(int move) {
        return ResourceLoader.getInstance().readBytes(DEMOS[move]);
    }

    @Test
    public void eachMoveScoresAndAdvancesTheSequence() {
        for (int move = 0; move < 5; move++) {
            // The 900 ticks are only a cap; each demo must register its move within them.
            ride(move, demo(move), 2, 900);
            assertEquals("move " + move, 1, SurfGame.playIndex);
            assertTrue("move " + move, SurfGame.score > 0);
        }
    }

    @Test
    public void aMoveOutOfOrderScoresButDoesNotAdvance() {
        // The spin demo, on a wave that asks for move 0, still scores. But playIndex stays 0
        // because it is not the expected move.
        ride(0, demo(1), 2, 150);
        assertEquals(0, SurfGame.playIndex);
        assertTrue(SurfGame.score > 0);
    }

    @Test
    public void theTimeLimitClosesTheWaveExceptInFreeSurf() {
        // With no keys and lastAction 0, all 2750 ticks run and layer 2 still sits at originY 62.
        // 200 more ticks bring it to or past layer 1. With lastAction 1, the free surf action,
        // even 2950 ticks leave it at 62.
        SurfGame world = ride(0, null, 0, 2750);
        assertEquals(62, world.layers[2].originY);
        for (int i = 0; i < 200; i++) {
            world.update();
        }
        assertTrue(world.layers[2].originY >= world.layers[1].originY);

        world = ride(0, null, 1, 2950);
        assertEquals(62, world.layers[2].originY);
    }

    @Test
    public void bitmapFontWrapsWordsAndPagesFromWhereItStopped() {
        BitmapFont font = GameMIDlet.textRenderer;
        Graphics g = Image.createImage(176, 208).getGraphics();
        // drawWrapped returns the text position where drawing stopped, and its last argument is
        // the position to start from. At width 50 and height 9 only "AAAA " fits, giving 5. Height
        // 18 fits both lines, giving 9. Starting at 5 draws the rest, also giving 9.
        assertEquals(5, font.drawWrapped("AAAA BBBB", g, 0, 0, 50, 9, 0, 0));
        assertEquals(9, font.drawWrapped("AAAA BBBB", g, 0, 0, 50, 18, 0, 0));
        assertEquals(9, font.drawWrapped("AAAA BBBB", g, 0, 0, 50, 9, 0, 5));
        // A newline breaks the line too, so only "AAAA\n" fits in height 9.
        assertEquals(5, font.drawWrapped("AAAA\nBB", g, 0, 0, 176, 9, 0, 0));
        // drawText stops at the width: 25 fits 2 glyphs and 40 fits 4.
        assertEquals(2, font.drawText("AAAA", g, 0, 0, 25, 0));
        assertEquals(4, font.drawText("AAAA", g, 0, 0, 40, 0));

        // "a" has no glyph and is skipped; the second A and the last word, B at x 25, still draw.
        Image line = Image.createImage(176, 9);
        font.drawWrapped("AaA B", line.getGraphics(), 0, 0, 176, 9, 0, 0);
        // Reads row 4 of the line image, which starts white. Pixels 15 and 29 must differ from
        // white, proving glyphs were drawn there.
        int[] pixels = new int[176];
        line.getRGB(pixels, 0, 176, 0, 4, 176, 1);
        assertTrue((pixels[15] & 0xFFFFFF) != 0xFFFFFF && (pixels[29] & 0xFFFFFF) != 0xFFFFFF);
    }

    @Test
    public void soundPlayerIgnoresAFailedTrack() {
        SoundPlayer player = SoundPlayer.getInstance();
        // loadTrack returns an index, or -1 for a track that cannot be loaded. Starting -1 is
        // ignored, so the loaded track stays current.
        int track = player.loadTrack("MENU reagge no olas");
        assertTrue(track >= 0);
        assertEquals(-1, player.loadTrack("no such track"));
        player.startTrack(track, true, false);
        player.startTrack(-1, true, false);
        assertEquals(track, player.currentTrack());
        // After stopAll, currentTrack reports -1.
        player.stopAll();
        assertEquals(-1, player.currentTrack());
    }

    @Test
    public void resourceLoaderReturnsNullForAMissingResource() {
        ResourceLoader loader = ResourceLoader.getInstance();
        // Both loaders return null for a missing resource instead of throwing.
        assertNull(loader.readBytes("missing.data"));
        assertNull(loader.loadImage("missing.png"));
        assertNotNull(loader.readBytes("texts.data"));
        assertNotNull(loader.loadImage("logo.png"));
    }
}
