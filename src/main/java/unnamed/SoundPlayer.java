/*
 * A singleton that loads MIDI resources into up to 12 realized Players and tracks one playing
 * slot. loadTrack hands out slot indices in call order. startTrack stops the recorded track before
 * starting another, and currentTrack clears that record once its Player leaves the STARTED state.
 * All state sits in static fields created by the private constructor, so getInstance must run
 * first.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
    
    private static SoundPlayer instance = null;

    private boolean enabled = true;

    private static Player[] players;
    // Tipo de reproductor por pista; 2 indica un reproductor MIDI.
    private static int[] playerTypes;
    
    /**
     * The last slot handed out, or -1 before any load; stopAll walks slots 0 through this value.
     */
    private static int lastIndex;
    /**
     * The slot most recently started, or -1 when none is recorded.
     */
    private static int playingIndex;
    
    private SoundPlayer() {
        players = new Player[12];
        playerTypes = new int[12];
        
        lastIndex = -1;
        playingIndex = -1;
    }
    
    public final static SoundPlayer getInstance() {
        if (instance == null)
            instance = new SoundPlayer();
        
        return instance;
    }
    
    public final void playTrack(final int index) {
        startTrack(index, false, false);
    }

    /**
     * Does nothing for an out-of-range index, -1, or when disabled. With unique set, the call is
     * ignored while a higher-numbered track plays: if 2 is playing, a unique request for 1 is
     * dropped. loop maps to a loop count of -1, which repeats without end.
     */
    public final void startTrack(final int index, final boolean loop, final boolean unique) {
        if (index >= players.length || index == -1 || !this.enabled)
            return;

        if (unique) {
            int current = currentTrack();

            if (current > index)
                return;
        }

        stopTrack(playingIndex);

        playingIndex = index;

        try {
            switch (playerTypes[index]) {
                case 2:
                    players[index].setLoopCount(loop ? -1 : 1);
                    players[index].start();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Clears playingIndex whatever index was passed.
     */
    public final void stopTrack(final int index) {
        if (index >= players.length || index == -1)
            return;

        try {
            switch (playerTypes[index]) {
                case 2:
                    players[index].stop();
                    break;
            }
        } catch (Exception ex) {
        }

        playingIndex = -1;
    }
    
    /**
     * lastIndex grows before any check, so a failed load still uses up a slot: after a failed
     * first call, the next success returns 1.
     */
    public final int loadTrack(final String fileName) {
        lastIndex = lastIndex + 1;

        if (fileName == null)
            return -1;

        if (lastIndex == players.length)
            return -1;
        
        final String filePath = fileName + ".mid";
        
        try {
            final byte[] data = ResourceLoader.getInstance().readBytes(filePath);
        
            if (data == null)
                return -1;
        
            final ByteArrayInputStream stream = new ByteArrayInputStream(data);
            final Player player = Manager.createPlayer(stream, "audio/midi");
        
            player.realize();
            
            players[lastIndex] = player;
            playerTypes[lastIndex] = 2;
        } catch (Exception ex) {
            return -1;
        }

        return lastIndex;
    }
    
    /**
     * Returns -1 when nothing was started or the recorded Player has stopped or finished, and
     * clears the record in that case.
     */
    public final int currentTrack() {
        if (playingIndex != -1) {
            switch (playerTypes[playingIndex]) {
                case 2:
                    if (players[playingIndex].getState() != Player.STARTED)
                        playingIndex = -1;
                    
                    break;
            }
        }
            
        return playingIndex;
    }
    
    public final void stopAll() {
        for (int i = 0; i <= lastIndex; i++)
            stopTrack(i);
    }
}
