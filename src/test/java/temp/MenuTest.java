/*
 * Walks the main menu's screens, the best-time record and the optional more-games row through Emu,
 * checking states, scroll positions, saved preferences and captured output after each key. The
 * menu's selection wraps, so UP from the first row reaches the bottom rows: exit in state 7, then
 * state 8, or the more-games row when the jad adds one.
 */
package temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import org.junit.Test;

/** The main menu's screens, best times and the "more games" row. */
public class MenuTest {

    @Test
    public void menuScreensOpenScrollAndGoBack() throws Exception {
        Emu e = Emu.toMainMenu(null);
        // The side borders are tiled down to the soft-key bar.
        int[] menu = e.screen();
        // Row 190 is sampled at its first and last columns, 0 and 175 of the 176-pixel width.
        assertEquals(0x645032, menu[190 * 176] & 0xffffff);
        assertEquals(0x645032, menu[190 * 176 + 175] & 0xffffff);
        // Each screen is opened from the first row by counting DOWNs: one for state 11, two for
        // state 10, three for state 9, and SOFT_LEFT returns to state 6.
        e.keys(Emu.DOWN, Emu.FIRE);
        assertEquals(11, e.state());
        e.screen();
        assertEquals(5 * 6, e.get("boxWidth"));
        e.key(Emu.SOFT_LEFT);
        assertEquals(6, e.state());

        e.keys(Emu.DOWN, Emu.DOWN, Emu.FIRE);
        assertEquals(10, e.state());
        e.key(Emu.SOFT_LEFT);

        e.keys(Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.FIRE);
        assertEquals(9, e.state());
        // The scrolling text opens with topLine 1, and DOWN and UP move it by one line.
        assertEquals(1, e.get("topLine"));
        e.key(Emu.DOWN);
        assertEquals(2, e.get("topLine"));
        e.key(Emu.UP);
        assertEquals(1, e.get("topLine"));
        // SOFT_RIGHT switches back and forth between state 9 and state 15.
        e.key(Emu.SOFT_RIGHT);
        assertEquals(15, e.state());
        e.key(Emu.SOFT_RIGHT);
        assertEquals(9, e.state());
        e.key(Emu.SOFT_LEFT);
        assertEquals(6, e.state());

        e.keys(Emu.UP, Emu.UP, Emu.FIRE);
        assertEquals(8, e.state());
        e.key(Emu.DOWN);
        assertEquals(2, e.get("topLine"));
        e.key(Emu.SOFT_LEFT);
        assertEquals(6, e.state());
    }

    @Test
    public void bestTimesAreKeptAcrossStartsAndResetClearsThem() throws Exception {
        File home = Files.createTempDirectory("mcv").toFile();
        Emu e = Emu.toMainMenu(home);
        // Finishing the first level creates a best time at entry 0.
        e.newGame(false);
        e.findAll();
        e.waitState(20);
        long best = ((long[]) e.prefs("bestTimes"))[0];
        assertTrue(((boolean[]) e.prefs("hasBestTime"))[0]);
        assertTrue(best > 0);
        // Back in play, the in-game menu's fourth row and its second answer return to the main
        // menu. The exit question's second row then quits, so the record is written before a
        // second Emu reads the same home.
        e.fireUntil(14);
        e.key(Emu.SOFT_LEFT);
        e.keys(Emu.DOWN, Emu.DOWN, Emu.DOWN, Emu.FIRE, Emu.DOWN, Emu.FIRE);
        e.waitState(6);
        e.keys(Emu.UP, Emu.FIRE, Emu.DOWN, Emu.FIRE);

        Emu again = Emu.toMainMenu(home);
        assertTrue(((boolean[]) again.prefs("hasBestTime"))[0]);
        assertEquals(best, ((long[]) again.prefs("bestTimes"))[0]);
        // From state 10, UP wraps to its last row and opens the question in state 16. Its second
        // row clears the best time and the game in progress, then returns to state 10.
        again.keys(Emu.DOWN, Emu.DOWN, Emu.FIRE, Emu.UP, Emu.FIRE);
        assertEquals(16, again.state());
        again.keys(Emu.DOWN, Emu.FIRE);
        assertEquals(10, again.state());
        assertFalse(((boolean[]) again.prefs("hasBestTime"))[0]);
        assertFalse((Boolean) again.prefs("gameInProgress"));
    }

    @Test
    public void moreGamesRowHandsItsUrlToThePhone() throws Exception {
        // The jad's EXL_MG_FIELD names the property, MoreGamesURL, whose value the extra menu row
        // hands to the phone.
        File jad = File.createTempFile("more", ".jad");
        FileWriter w = new FileWriter(jad);
        w.write("EXL_MG_FIELD: MoreGamesURL\nMoreGamesURL: http://localhost/games\n");
        w.close();
        Emu e = Emu.start(null, "--propertiesjad", jad.getPath());
        e.waitState(1);
        // NUM5 moves past states 1 and 3, and FIRE, FIRE then answer the language and sound
        // questions to reach the main menu.
        e.keys(Emu.NUM5);
        e.waitState(3);
        e.key(Emu.NUM5);
        e.waitState(4);
        e.keys(Emu.FIRE, Emu.FIRE);
        e.waitState(6);
        // The extra row makes seven main-menu items, and UP, UP from the first row lands on it.
        assertEquals(7, ((int[]) e.get("mainMenuItems")).length);
        e.keys(Emu.UP, Emu.UP, Emu.FIRE);
        // The row leaves the game on the main menu; the handoff shows only in Emu.OUT, which is
        // polled until the message appears.
        Emu.waitFor(() -> Emu.OUT.indexOf("handle the following URL: http://localhost/games") >= 0);
        assertEquals(6, e.state());
    }
}
