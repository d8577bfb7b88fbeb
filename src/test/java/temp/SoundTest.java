/*
 * Checks switching music on and off, pausing and resuming by the host, and the landscape warning,
 * reading the player's state and the saved sound choice through Emu. STARTED is the MMAPI
 * Player.STARTED value, 400, which playerState reports while music plays.
 */
package temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** Sound, pause and resume, and the landscape screen. */
public class SoundTest {
    static final int STARTED = 400;

    @Test
    public void soundQuestionAndOptionsSwitchTheMusicAndTheChoiceIsSaved() throws Exception {
        File home = Files.createTempDirectory("mcv").toFile();
        // On a first run the sound question follows the language question, and its second row
        // turns music on.
        Emu e = Emu.toMenu(home);
        e.key(Emu.FIRE);
        e.waitState(5);
        e.keys(Emu.DOWN, Emu.FIRE);
        e.waitState(6);
        assertEquals(STARTED, e.playerState());
        assertTrue((Boolean) e.prefs("soundEnabled"));

        // From the main menu, options (state 10) and then its first row reopen the sound question.
        // Its first row turns music off, drops the player and returns to state 10.
        e.keys(Emu.DOWN, Emu.DOWN, Emu.FIRE, Emu.FIRE);
        assertEquals(5, e.state());
        e.key(Emu.FIRE);
        assertEquals(10, e.state());
        assertNull(e.player());
        assertFalse((Boolean) e.prefs("soundEnabled"));
        e.keys(Emu.FIRE, Emu.DOWN, Emu.FIRE);
        assertEquals(STARTED, e.playerState());
        // Leaving through the exit question saves the choice that the second Emu reads.
        e.keys(Emu.SOFT_LEFT, Emu.UP, Emu.FIRE, Emu.DOWN, Emu.FIRE);

        Emu again = Emu.toMenu(home);
        assertTrue((Boolean) again.prefs("soundEnabled"));
    }

    @Test
    public void pauseInPlayOpensTheMenuAndStopsTheSoundAndResumePlaysIt() throws Exception {
        Emu e = Emu.toMenu(null);
        e.key(Emu.FIRE);
        e.waitState(5);
        e.keys(Emu.DOWN, Emu.FIRE);
        e.waitState(6);
        e.newGame(false);
        assertFalse((Boolean) e.get("menuOpen"));
        e.key(Emu.FIRE);
        assertNotNull(e.player());

        // pauseApp opens the in-game menu and releases the player, and the elapsed clock then
        // stays frozen for half a second.
        e.host("pauseApp");
        assertTrue((Boolean) e.get("menuOpen"));
        assertNull(e.player());
        assertEquals("EN 11", e.label(Emu.SOFT_LEFT));
        long clock = (Long) e.get("elapsed");
        Emu.pause(500);
        assertEquals(clock, ((Long) e.get("elapsed")).longValue());

        // startApp starts the music again and puts the game back in play, state 14.
        e.host("startApp");
        assertEquals(STARTED, e.playerState());
        assertEquals(14, e.state());
    }

    @Test
    public void landscapeShowsOnlyTheWarningAndIgnoresKeys() throws Exception {
        // Width 220 and height 176 give a landscape screen. DOWN leaves the selection at 0, every
        // pixel must be grey, and at least one lit pixel is counted as text.
        Emu e = Emu.start(null, "--resizableDevice", "220", "176");
        e.waitState(4);
        e.key(Emu.DOWN);
        assertEquals(0, e.get("selection"));
        int[] rgb = e.screen();
        int text = 0;
        for (int p : rgb) {
            int r = (p >> 16) & 0xff;
            assertTrue(r == ((p >> 8) & 0xff) && r == (p & 0xff));
            if (r > 0) {
                text++;
            }
        }
        assertTrue(text > 0);
    }
}
