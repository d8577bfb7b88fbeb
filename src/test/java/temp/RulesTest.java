/*
 * Checks the rules the game is built on by driving an Emu and comparing its fields with expected
 * values. The tests cover how a level file turns into records, image paths and targets, and how
 * the name list splits into pages. They also check where a hit counts, how text treats a character
 * the font lacks, and which soft-key labels each screen shows. Strings in these tests read as a
 * language code and an index, so a label such as EN 18 names English string 18.
 */
package temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.Test;

/** The rules the jobs rest on: level files, the name list and its pages, hit tests, soft keys. */
public class RulesTest {

    static Vector<?> vector(Emu e, String name) {
        return (Vector<?>) e.get(name);
    }

    static int found(Emu e) {
        return (Integer) e.stat("temp.MainCanvas", "foundCount");
    }

    @Test
    public void levelFileGivesRecordsPicturePathsMapSizeAndLevelFiveTargets() throws Exception {
        File home = Files.createTempDirectory("mcv").toFile();
        // A level-5 save is continued with the same keys as LevelsTest.continueAt, and the test
        // then waits for play in state 14.
        Emu.saveRecord(home, 5, false);
        Emu e = Emu.toMainMenu(home);
        e.keys(Emu.FIRE, Emu.FIRE, Emu.DOWN, Emu.FIRE);
        e.fireUntil(14);
        BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/data/big/HO_Level_5.lv")));
        // The first line of the file holds the level number, and every later line is one
        // comma-separated record.
        assertEquals("5", in.readLine());
        List<String> records = new ArrayList<String>();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Rewrites each line into Arrays.toString form, so 1,2,3 becomes [1, 2, 3]. The
            // comparison holds only if the file has no spaces of its own and the records keep file
            // order.
            records.add("[" + line.replace(",", ", ") + "]");
        }
        List<String> read = new ArrayList<String>();
        for (Object r : vector(e, "records")) {
            read.add(Arrays.toString((int[]) r));
        }
        assertEquals(records, read);
        // The first image group lists four backgrounds, at indexes 0 to 3, before the object
        // pictures begin at index 4.
        String[] paths = ((String[][]) e.get("poolImageNames"))[0];
        assertEquals("background/5_1.png", paths[0]);
        assertEquals("background/5_4.png", paths[3]);
        assertEquals("objets/objet_133.png", paths[4]);
        assertEquals(240, ((Short) e.stat("temp.MainCanvas", "mapWidth")).intValue());
        assertEquals(200, ((Short) e.stat("temp.MainCanvas", "mapHeight")).intValue());
        // The 19 targets are the sum of the counts in the name list, 6 + 3 + 10, and each entry
        // ends with |.
        assertEquals(19, vector(e, "objectsToFind").size());
        assertEquals("EN 132x6|EN 133x3|EN 134x10|", e.stat("temp.MainCanvas", "nameList").toString());
    }

    @Test
    public void nameListPagesBySixAndTheZeroKeyWalksThem() throws Exception {
        Emu e = Emu.toMainMenu(null);
        e.newGame(false);
        String list = e.stat("temp.MainCanvas", "nameList").toString();
        // Level 1 starts with 12 names; split drops the empty string after the final |.
        assertEquals(12, list.split("\\|").length);
        // pageOffsets ends at the list length, and its middle entry falls just after a | that
        // closes the sixth name, so a page holds six names.
        short[] pages = (short[]) e.stat("temp.MainCanvas", "pageOffsets");
        assertEquals(3, pages.length);
        assertEquals(list.length(), pages[2]);
        assertEquals('|', list.charAt(pages[1] - 1));
        assertEquals(6, list.substring(0, pages[1]).split("\\|").length);
        // Two presses of NUM0 go to the second page and wrap back to the first.
        e.keys(Emu.NUM0, Emu.NUM0);
        assertEquals(0, e.stat("temp.MainCanvas", "pageStart"));
        assertEquals(1, e.stat("temp.MainCanvas", "pageEnd"));

        for (int i = 0; i < 6; i++) {
            e.findOne();
        }
        // With nameCount at 6, NUM0 keeps the page span at 0 to 1. A seventh find shrinks
        // pageOffsets to two entries, and NUM0 still shows page 0 to 1.
        assertEquals(6, e.stat("temp.MainCanvas", "nameCount"));
        e.key(Emu.NUM0);
        assertEquals(0, e.stat("temp.MainCanvas", "pageStart"));
        assertEquals(1, e.stat("temp.MainCanvas", "pageEnd"));
        e.findOne();
        assertEquals(2, ((short[]) e.stat("temp.MainCanvas", "pageOffsets")).length);
        e.key(Emu.NUM0);
        assertEquals(1, e.stat("temp.MainCanvas", "pageEnd"));
    }

    @Test
    public void hitsCountOnListedObjectsUpToTheEdgeAndTheCursorStaysOnTheMap() throws Exception {
        Emu e = Emu.toMainMenu(null);
        e.newGame(false);
        // With the cursor at y 4, FIRE hits nothing, so found stays 0.
        e.moveTo(1, 4);
        e.key(Emu.FIRE);
        assertEquals(0, found(e));

        // Firing at the centre of a record whose object is not a target does not count either.
        for (Object o : vector(e, "records")) {
            int[] r = (int[]) o;
            if (!vector(e, "objectsToFind").contains(r[6])) {
                e.moveTo(0, r[4] + r[2] / 2);
                e.moveTo(1, r[5] + r[3] / 2);
                e.key(Emu.FIRE);
                assertEquals(0, found(e));
                break;
            }
        }
        for (Object o : vector(e, "records")) {
            int[] r = (int[]) o;
            int right = r[4] + r[2];
            // Only a target whose right edge lies a multiple of 3 from the cursor's x is tried,
            // and y is moved onto the same multiple-of-3 grid within the object's first three
            // rows. For example, a cursor y of 4 and a top of 9 give ((4 - 9) % 3 + 3) % 3 = 1, so
            // y becomes 10.
            if (vector(e, "objectsToFind").contains(r[6]) && (right - e.cursor(0)) % 3 == 0) {
                e.moveTo(1, r[5] + ((e.cursor(1) - r[5]) % 3 + 3) % 3);
                // Three pixels past the right edge misses, while the edge itself, left plus width,
                // still hits.
                e.moveTo(0, right + 3);
                e.key(Emu.FIRE);
                assertEquals(0, found(e));
                e.moveTo(0, right);
                e.key(Emu.FIRE);
                assertEquals(1, found(e));
                break;
            }
        }
        assertEquals(1, found(e));

        // Holding a direction for four seconds pins the cursor at the map's ends: x stays between
        // 0 and 237.
        e.press(Emu.LEFT);
        Emu.pause(4000);
        e.release(Emu.LEFT);
        assertEquals(0, e.cursor(0));
        e.press(Emu.RIGHT);
        Emu.pause(4000);
        e.release(Emu.RIGHT);
        assertEquals(237, e.cursor(0));
    }

    @Test
    public void textWithACharacterPastTheGlyphTableDrawsItAsNothing() throws Exception {
        Emu e = Emu.start(null);
        e.waitState(1);
        // The first entry of the midlet's fonts array is used through reflection. Graphics and
        // Image are loaded through the Emu's class loader so that their types match the font's
        // methods.
        Object font = ((Object[]) e.midlet.getClass().getField("fonts").get(e.midlet))[0];
        Class<?> f = font.getClass();
        Class<?> g = e.loader.loadClass("javax.microedition.lcdui.Graphics");
        Class<?> image = e.loader.loadClass("javax.microedition.lcdui.Image");
        List<String> drawn = new ArrayList<String>();
        // The two strings differ only by U+2019 after A. Both must give one line at width 176,
        // equal widths and identical pixels from drawString and drawWrapped, so the extra
        // character is measured and drawn as nothing.
        for (String text : new String[] {"AB C", "A\u2019B C"}) {
            assertEquals(1, f.getMethod("countLines", int.class, String.class).invoke(font, 176, text));
            Object img = image.getMethod("createImage", int.class, int.class).invoke(null, 176, 40);
            Object gr = image.getMethod("getGraphics").invoke(img);
            f.getMethod("drawString", g, int.class, int.class, String.class).invoke(font, gr, 0, 0, text);
            f.getMethod("drawWrapped", g, int.class, int.class, int.class, int.class, int.class, String.class, boolean.class)
                    .invoke(font, gr, 0, 20, 176, 1, 1, text, false);
            int[] rgb = new int[176 * 40];
            image.getMethod("getRGB", int[].class, int.class, int.class, int.class, int.class, int.class, int.class)
                    .invoke(img, rgb, 0, 176, 0, 0, 176, 40);
            // The width and all 176 * 40 pixels are joined into one string per text, so a single
            // equality compares both.
            drawn.add(f.getMethod("stringWidth", String.class).invoke(font, text) + Arrays.toString(rgb));
        }
        assertEquals(drawn.get(0), drawn.get(1));
    }

    @Test
    public void softKeysFollowTheScreen() throws Exception {
        Emu e = Emu.start(null);
        e.waitState(1);
        // At state 1 only the right key carries a label.
        assertEquals("EN 1", e.label(Emu.SOFT_RIGHT));
        assertNull(e.label(Emu.SOFT_LEFT));
        e.key(Emu.SOFT_RIGHT);
        e.waitState(3);
        e.key(Emu.SOFT_RIGHT);
        e.waitState(4);
        assertNull(e.label(Emu.SOFT_LEFT));
        // FIRE, FIRE from the language question reach the main menu, whose keys are labelled 18
        // and 10.
        e.keys(Emu.FIRE, Emu.FIRE);
        assertEquals("EN 18", e.label(Emu.SOFT_LEFT));
        assertEquals("EN 10", e.label(Emu.SOFT_RIGHT));
        // DOWN, DOWN, FIRE opens state 10, whose second row leads back to the language question.
        // Opened from there, that question offers a left key, string 11, and SOFT_LEFT returns to
        // state 10.
        e.keys(Emu.DOWN, Emu.DOWN, Emu.FIRE, Emu.DOWN, Emu.FIRE);
        assertEquals(4, e.state());
        assertEquals("EN 11", e.label(Emu.SOFT_LEFT));
        e.key(Emu.SOFT_LEFT);
        assertEquals(10, e.state());
        assertEquals("EN 12", e.label(Emu.SOFT_LEFT));
        e.key(Emu.SOFT_LEFT);
        // SOFT_LEFT goes back to the main menu, where three UPs wrap to the fourth row and open
        // state 9.
        e.keys(Emu.UP, Emu.UP, Emu.UP, Emu.FIRE);
        assertEquals(9, e.state());
        assertEquals("EN 27", e.label(Emu.SOFT_RIGHT));

        e.key(Emu.SOFT_LEFT);
        // These keys start a new story game and reach its text screen, state 17, where the right
        // label is empty. SOFT_RIGHT there moves from string 3 to string 4, as FIRE does in
        // StoryTest.
        e.keys(Emu.FIRE, Emu.FIRE, Emu.FIRE, Emu.DOWN, Emu.FIRE, Emu.FIRE, Emu.FIRE);
        e.waitState(17);
        assertEquals("", e.label(Emu.SOFT_RIGHT));
        e.key(Emu.SOFT_RIGHT);
        assertEquals("EN 4", e.stat("temp.MainCanvas", "currentText"));
    }
}
