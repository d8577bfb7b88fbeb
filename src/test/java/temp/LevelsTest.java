/*
 * Plays the late story levels and free play by sending keys to an Emu, then reads the game's
 * fields and saved preferences to check the outcome. continueAt seeds a temporary save at a chosen
 * level and steps through the menus into that level. pixel reads one colour from a frame that is
 * 176 pixels wide, so a test can compare what is drawn on screen.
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

/** Level 6, the ending and free play. */
public class LevelsTest {

    /**
     * Writes a save for the given level, with the timed flag false, into a fresh temporary home.
     * It then opens the main menu on that home and sends FIRE, FIRE, DOWN, FIRE, the same keys
     * StoryTest uses to pick continue on the continue-or-new question.
     */
    static Emu continueAt(int level) throws Exception {
        File home = Files.createTempDirectory("mcv").toFile();
        Emu.saveRecord(home, level, false);
        Emu e = Emu.toMainMenu(home);
        e.keys(Emu.FIRE, Emu.FIRE, Emu.DOWN, Emu.FIRE);
        return e;
    }

    static int pixel(int[] screen, int x, int y) {
        // Rows are 176 entries apart, and the mask drops the top byte so only the 24-bit RGB value
        // is compared.
        return screen[y * 176 + x] & 0xffffff;
    }

    @Test
    public void levelSixIsWonByFindingTheDifferencesInThePicture() throws Exception {
        Emu e = continueAt(6);
        e.fireUntil(25);
        Vector<?> todo = (Vector<?>) e.get("differences");
        assertEquals(6, todo.size());
        // Keeps the last odd entry of the list; the list must hold at least one, or elementAt(-1)
        // below throws.
        int odd = -1;
        for (Object o : todo) {
            if (((Integer) o) % 2 == 1) {
                odd = (Integer) o;
            }
        }
        int[] r = (int[]) ((Vector<?>) e.get("records")).elementAt(odd);
        // Red is fixed at 230, and green and blue come from the object id in r[6]; for id 1 that
        // gives 37 % 200 + 40 = 77 and 91 % 200 + 40 = 131, so 0xE64D83.
        int object = 230 << 16 | ((r[6] * 37) % 200 + 40) << 8 | (r[6] * 91) % 200 + 40;
        // Record fields 2 to 5 serve as width, height, left and top, so this point is two pixels
        // in from the object's bottom-right corner, shifted by the canvas offset into screen
        // space.
        int x = r[4] + r[2] - 2 + (Integer) e.stat("temp.MainCanvas", "offsetX");
        int y = r[5] + r[3] - 2 + (Integer) e.stat("temp.MainCanvas", "offsetY");
        // (220 - 16 - 40) / 2 = 82: the same spot 82 rows lower must lack the object until it is
        // found, and show it afterwards.
        int half = (220 - 16 - 40) / 2;
        int[] screen = e.screen();
        assertEquals(object, pixel(screen, x, y));
        assertNotEquals(object, pixel(screen, x, y + half));

        // moveTo takes an axis, 0 for x and 1 for y, and here aims at the centre of the odd
        // record's box.
        e.moveTo(0, r[4] + r[2] / 2);
        e.moveTo(1, r[5] + r[3] / 2);
        e.key(Emu.FIRE);
        assertFalse(todo.contains(odd));
        assertEquals(1, e.stat("temp.MainCanvas", "foundCount"));
        assertEquals(object, pixel(e.screen(), x, y + half));

        // Each hit removes the first remaining difference, and that is what ends the loop; a miss
        // would leave it spinning.
        while (todo.size() > 0) {
            r = (int[]) ((Vector<?>) e.get("records")).elementAt((Integer) todo.elementAt(0));
            e.moveTo(0, r[4] + r[2] / 2);
            e.moveTo(1, r[5] + r[3] / 2);
            e.key(Emu.FIRE);
        }
        // Best times are indexed from 0, so level 6 is entry 5, and the save moves on to level 7.
        e.waitState(20);
        assertTrue(((boolean[]) e.prefs("hasBestTime"))[5]);
        assertEquals(7, e.prefs("savedLevel"));
    }

    @Test
    public void endingAfterLevelSevenShowsPictureTextAndLastPage() throws Exception {
        Emu e = continueAt(7);
        e.fireUntil(14);
        e.findAll();
        e.waitState(20);
        e.key(Emu.FIRE);
        e.waitState(21);
        // The ending text starts at string 139, and each FIRE moves two strings on, so page 9
        // shows 139 + 2 * 9 = 157.
        assertTrue((Boolean) e.stat("temp.MainCanvas", "showEndPicture"));
        assertEquals("EN 139", e.stat("temp.MainCanvas", "currentText"));
        assertFalse((Boolean) e.prefs("gameInProgress"));
        assertEquals(7, e.prefs("highestLevel"));
        for (int page = 1; page < 10; page++) {
            e.key(Emu.FIRE);
            assertEquals("EN " + (139 + 2 * page), e.stat("temp.MainCanvas", "currentText"));
        }
        // One more FIRE drops the picture for the last page, string 158, and the next FIRE returns
        // to the main menu, state 6.
        e.key(Emu.FIRE);
        assertFalse((Boolean) e.stat("temp.MainCanvas", "showEndPicture"));
        assertEquals("EN 158", e.stat("temp.MainCanvas", "currentText"));
        e.key(Emu.FIRE);
        assertEquals(6, e.state());
    }

    @Test
    public void freePlayPlaysTheChosenTimingAndReturnsToTheMenu() throws Exception {
        Emu e = Emu.toMainMenu(null);
        // With no home the game starts fresh; the second row of the question behind the first menu
        // row opens the free-play setup in state 23.
        e.keys(Emu.FIRE, Emu.DOWN, Emu.FIRE);
        assertEquals(23, e.state());
        // DOWN then RIGHT sets the second setting to 0, which the checks below show as untimed
        // play in game mode 1.
        e.keys(Emu.DOWN, Emu.RIGHT);
        assertEquals(0, ((int[]) e.get("freePlayChoices"))[1]);
        e.keys(Emu.FIRE, Emu.FIRE);
        e.waitState(14);
        assertEquals(1, e.stat("temp.Preferences", "gameMode"));
        assertFalse((Boolean) e.stat("temp.Preferences", "timedPlay"));
        // Finishing a free-play level goes straight back to the main menu and leaves the story
        // level at 1.
        e.findAll();
        e.waitState(6);
        assertEquals(1, e.stat("temp.Preferences", "currentLevel"));
    }
}
