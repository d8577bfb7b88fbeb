/*
 * Checks the first start, the language choice and the exit question, restarting an Emu on the same
 * temporary home to see what was saved. States 1, 3 and 4 form the start-up sequence, and a stored
 * language makes a later start open at state 5 instead of 4.
 */
package temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** Start, the language question and exit. */
public class StartTest {

    @Test
    public void startShowsSplashesLoadsAndAsksTheLanguage() throws Exception {
        Emu e = Emu.start(null);
        e.waitState(1);
        int[] splash = e.screen();
        // The splash is sampled at the top-left corner and at x 88, y 110.
        assertEquals(0xffffff, splash[0] & 0xffffff);
        assertEquals(0xdcb428, splash[110 * 176 + 88] & 0xffffff);
        e.waitState(3);
        e.waitState(4);
        Object[] images = (Object[]) e.get("images");
        // Loading ends with 28 images, none of them missing, and the loaded count equal to the
        // total.
        assertEquals(28, images.length);
        for (Object image : images) {
            assertNotNull(image);
        }
        assertEquals(e.get("totalToLoad"), e.get("loadedCount"));
        assertEquals("EN 10", e.label(Emu.SOFT_RIGHT));
    }

    @Test
    public void languageSwitchesTextsAndIsNotAskedAgain() throws Exception {
        File home = Files.createTempDirectory("mcv").toFile();
        Emu e = Emu.toMenu(home);
        // The second row of the language question switches every string table to French, as the FR
        // prefixes show.
        e.keys(Emu.DOWN, Emu.FIRE);
        e.waitState(5);
        e.key(Emu.FIRE);
        e.waitState(6);
        assertEquals("FR 13", ((String[]) e.stat("temp.Font", "langStrings"))[13]);
        assertEquals("FR 0", ((String[]) e.stat("temp.MainCanvas", "objectNames"))[0]);
        assertEquals("FR 3", ((String[]) e.stat("temp.MainCanvas", "texts"))[3]);
        assertEquals("FR 18", e.label(Emu.SOFT_LEFT));
        // Leaving through the exit question's second row saves the language.
        e.keys(Emu.UP, Emu.FIRE, Emu.DOWN, Emu.FIRE);

        Emu again = Emu.toMenu(home);
        assertEquals(5, again.state());
        assertEquals("FR 13", ((String[]) again.stat("temp.Font", "langStrings"))[13]);
    }

    @Test
    public void exitAsksThenSavesAndDestroysTheMidlet() throws Exception {
        File home = Files.createTempDirectory("mcv").toFile();
        Emu e = Emu.toMainMenu(home);
        // The exit question's first row cancels back to the main menu, and the keys that follow
        // rely on it leaving the first row selected, so UP reaches exit again.
        e.keys(Emu.UP, Emu.FIRE);
        assertEquals(7, e.state());
        e.key(Emu.FIRE);
        assertEquals(6, e.state());
        e.keys(Emu.UP, Emu.FIRE, Emu.DOWN, Emu.FIRE);
        // The host drops the MIDlet on notifyDestroyed, a moment before quitApp clears instance.
        Emu.waitFor(() -> e.midlet.getClass().getField("instance").get(null) == null);

        Emu again = Emu.toMenu(home);
        assertEquals(5, again.state());
        // The restart skips the language question, and firstRun is now false.
        assertTrue(!((Boolean) again.prefs("firstRun")));
    }
}
