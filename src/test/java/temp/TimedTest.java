/*
 * Plays a timed round in the emulator until the state leaves 14, then checks the time-out screen's
 * label and two items, picks the second, and checks the new round.
 */
package temp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Timed play: five minutes, then the time-out screen. */
public class TimedTest {

    @Test
    public void pastFiveMinutesTheTimeOutScreenOffersRestartOrMenu() throws Exception {
        Emu e = Emu.toMainMenu(null);
        e.newGame(true);
        e.key(Emu.FIRE);
        // Polls once a second for at most 340 seconds, which is past five minutes.
        for (int i = 0; i < 340 && e.state() == 14; i++) {
            Emu.pause(1000);
        }
        assertEquals(24, e.state());
        assertEquals("EN 12", e.label(Emu.SOFT_LEFT));
        assertEquals(2, ((int[]) e.get("items")).length);
        // DOWN then FIRE selects the second of the two items.
        e.keys(Emu.DOWN, Emu.FIRE);
        e.waitState(19);
        assertEquals(0, e.stat("temp.MainCanvas", "foundCount"));
        e.fireUntil(14);
        // Only the first four characters are compared, so any clock from "04:50" to "04:59"
        // passes.
        assertEquals("04:5", e.clock().substring(0, 4));
    }
}
