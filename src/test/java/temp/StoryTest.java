/*
 * Plays the story mode through Emu: a new game through its intro and dialogue, finding objects,
 * hints, the in-game menu and continuing a save. After each key the checks read the game's vectors
 * and MainCanvas fields. The state numbers trace the flow from the main menu (6) through states
 * 17, 18 and 19 to play in state 14 and a finished level in state 20. listTop measures where a
 * question's list box starts on screen.
 */
package temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.Test;

/** The story game: new game, playing a level, hints, the in-game menu and continue. */
public class StoryTest {

    static Vector<?> vector(Emu e, String name) {
        return (Vector<?>) e.get(name);
    }

    /** The top row of a question's list box, found down the middle column below the title. */
    static int listTop(int[] screen) {
        // Starts at row 50 and steps down column 88 until it finds the list colour 0x285a28; a
        // screen without that colour runs past the array and throws.
        int y = 50;
        while ((screen[y * 176 + 88] & 0xffffff) != 0x285a28) {
            y++;
        }
        return y;
    }

    @Test
    public void newGameShowsIntroTitleAndDialogueThenPlay() throws Exception {
        Emu e = Emu.toMainMenu(null);
        // The continue-or-new question lists its rows as far below its title as the exit question.
        e.keys(Emu.UP, Emu.FIRE);
        int exitList = listTop(e.screen());
        // FIRE cancels the exit question, and the first menu row followed by the story choice
        // reach state 12.
        e.keys(Emu.FIRE, Emu.FIRE, Emu.FIRE);
        assertEquals(12, e.state());
        assertEquals(exitList, listTop(e.screen()));
        // Starting a new game leads to state 17, whose texts step with FIRE from string 3 to
        // string 4.
        e.keys(Emu.FIRE, Emu.DOWN, Emu.FIRE, Emu.FIRE, Emu.FIRE);
        e.waitState(17);
        assertEquals("EN 3", e.stat("temp.MainCanvas", "currentText"));
        e.key(Emu.FIRE);
        assertEquals("EN 4", e.stat("temp.MainCanvas", "currentText"));
        e.keys(Emu.FIRE, Emu.FIRE);
        assertEquals(18, e.state());
        assertEquals(1, e.stat("temp.Preferences", "currentLevel"));
        e.key(Emu.FIRE);
        e.waitState(19);
        assertEquals("EN 7", e.stat("temp.MainCanvas", "currentText"));
        // Each FIRE in the dialogue adds the next speaker id and picture id, so both vectors grow
        // from one entry to two.
        assertEquals("[1]", vector(e, "speakerIds").toString());
        assertEquals("[0]", vector(e, "pictureIds").toString());
        e.keys(Emu.FIRE, Emu.FIRE);
        assertEquals("[1, 2]", vector(e, "speakerIds").toString());
        assertEquals("[0, 1]", vector(e, "pictureIds").toString());
        e.fireUntil(14);
        // Level 1 sets 12 targets and saves itself as the level to continue.
        assertEquals(12, vector(e, "objectsToFind").size());
        assertEquals(1, e.prefs("savedLevel"));
    }

    @Test
    public void playingALevelFindsObjectsPagesTheListAndEndsTheLevel() throws Exception {
        Emu e = Emu.toMainMenu(null);
        e.newGame(false);
        int x = e.cursor(0);
        // The cursor moves while RIGHT is held and stops on release: 200 ms later it has not
        // moved.
        e.press(Emu.RIGHT);
        Emu.pause(300);
        e.release(Emu.RIGHT);
        assertTrue(e.cursor(0) > x);
        int moved = e.cursor(0);
        Emu.pause(200);
        assertEquals(moved, e.cursor(0));

        // At x 120 on the starting row lies object 6. Finding it leaves 11 targets, and NUM0 moves
        // the list to the second page.
        e.moveTo(0, 120);
        e.key(Emu.FIRE);
        assertEquals(1, e.stat("temp.MainCanvas", "foundCount"));
        assertFalse(vector(e, "objectsToFind").contains(6));
        assertEquals(11, vector(e, "objectsToFind").size());
        assertEquals(0, e.stat("temp.MainCanvas", "pageStart"));
        e.key(Emu.NUM0);
        assertEquals(1, e.stat("temp.MainCanvas", "pageStart"));
        assertEquals(2, e.stat("temp.MainCanvas", "pageEnd"));

        e.findAll();
        e.waitState(20);
        assertTrue(((boolean[]) e.prefs("hasBestTime"))[0]);
        // slots is read once, so the later check sees the game move the firework within the same
        // array during state 20.
        short[][] slots = (short[][]) e.stat("temp.MainCanvas", "fireworks");
        int before = slots[0][1];
        Emu.pause(300);
        assertNotEquals(before, slots[0][1]);
        // FIRE moves on to level 2, which is saved at once.
        e.key(Emu.FIRE);
        e.waitState(18);
        assertEquals(2, e.stat("temp.Preferences", "currentLevel"));
        assertEquals(2, e.prefs("savedLevel"));
    }

    @Test
    public void hintBurstsOnAnObjectStillToFind() throws Exception {
        Emu e = Emu.toMainMenu(null);
        e.newGame(false);
        // Before any hint, the right key shows string 48.
        assertEquals("EN 48", e.label(Emu.SOFT_RIGHT));
        e.key(Emu.SOFT_RIGHT);
        assertEquals(1, e.stat("temp.MainCanvas", "hintCount"));
        assertTrue((Boolean) e.stat("temp.MainCanvas", "hintActive"));
        short object = (Short) e.stat("temp.MainCanvas", "hintTarget");
        assertTrue(vector(e, "objectsToFind").contains((int) object));
        boolean onIt = false;
        // The hint sits at the centre of a record for its target, using fields 4 and 5 as the
        // corner and fields 2 and 3 as the size.
        for (Object o : vector(e, "records")) {
            int[] r = (int[]) o;
            onIt |= r[6] == object && (Short) e.stat("temp.MainCanvas", "hintX") == r[4] + r[2] / 2
                    && (Short) e.stat("temp.MainCanvas", "hintY") == r[5] + r[3] / 2;
        }
        assertTrue(onIt);
        assertTrue((Integer) e.stat("temp.MainCanvas", "particleCount") > 0);
        // A second press right after the first leaves hintCount at 1.
        e.key(Emu.SOFT_RIGHT);
        assertEquals(1, e.stat("temp.MainCanvas", "hintCount"));
    }

    @Test
    public void inGameMenuResumesTogglesSoundRestartsAndExits() throws Exception {
        Emu e = Emu.toMainMenu(null);
        e.newGame(false);
        // FIRE at the starting cursor position already finds an object.
        e.key(Emu.FIRE);
        assertEquals(1, e.stat("temp.MainCanvas", "foundCount"));
        e.key(Emu.SOFT_LEFT);
        assertTrue((Boolean) e.get("menuOpen"));
        assertEquals("EN 11", e.label(Emu.SOFT_LEFT));
        e.key(Emu.FIRE);
        assertFalse((Boolean) e.get("menuOpen"));

        // The second row switches sound: RIGHT sets the choice to 1 with sound on, and LEFT turns
        // it off.
        e.keys(Emu.SOFT_LEFT, Emu.DOWN, Emu.RIGHT);
        assertTrue((Boolean) e.prefs("soundEnabled"));
        assertEquals(1, ((int[]) e.get("gameMenuChoices"))[1]);
        e.key(Emu.LEFT);
        assertFalse((Boolean) e.prefs("soundEnabled"));

        // Restart asks first. Its first row cancels and leaves the menu open, while the second row
        // restarts the level at the dialogue with nothing found.
        e.keys(Emu.DOWN, Emu.FIRE);
        assertTrue((Boolean) e.get("restartConfirm"));
        e.key(Emu.FIRE);
        assertFalse((Boolean) e.get("restartConfirm"));
        assertTrue((Boolean) e.get("menuOpen"));
        e.keys(Emu.DOWN, Emu.DOWN, Emu.FIRE, Emu.DOWN, Emu.FIRE);
        e.waitState(19);
        assertEquals(0, e.stat("temp.MainCanvas", "foundCount"));
        e.fireUntil(14);

        // UP wraps to the exit row, and leaving keeps the game marked in progress with a saved
        // record id.
        e.keys(Emu.SOFT_LEFT, Emu.UP, Emu.FIRE);
        assertTrue((Boolean) e.get("exitConfirm"));
        e.keys(Emu.DOWN, Emu.FIRE);
        assertEquals(6, e.state());
        assertTrue((Boolean) e.prefs("gameInProgress"));
        assertNotEquals(-1, e.prefs("recordId"));
    }

    @Test
    public void continueResumesTheSavedGameAtItsLevel() throws Exception {
        File home = Files.createTempDirectory("mcv").toFile();
        // The save holds level 3 with the timed flag set, which comes back as timedPlay.
        Emu.saveRecord(home, 3, true);
        Emu e = Emu.toMainMenu(home);
        e.keys(Emu.FIRE, Emu.FIRE);
        assertEquals(12, e.state());
        e.keys(Emu.DOWN, Emu.FIRE);
        assertEquals(18, e.state());
        assertEquals(3, e.stat("temp.Preferences", "currentLevel"));
        assertTrue((Boolean) e.stat("temp.Preferences", "timedPlay"));
        e.fireUntil(14);
        // The level-3 records begin with object 41, and the timed clock is checked on its first
        // four characters only.
        assertEquals(41, ((int[]) vector(e, "records").elementAt(0))[6]);
        assertEquals("04:5", e.clock().substring(0, 4));
    }
}
