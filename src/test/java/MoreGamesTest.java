import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** The more games list, through the scene stepper as the MIDlet runs it. */
public class MoreGamesTest {
    static String text(Entity e) {
        Actor a = (Actor) e;
        // Reads the caption up to its first zero.
        return GameLogic.copyWith(a.caption, 0, GameLogic.lengthUntilZero(a.caption.values));
    }

    @Test
    public void moreGamesListsGamesAndACategoryAndIsTheSameWhenOpenedAgain() throws Exception {
        Emulator.start();
        for (int visit = 0; visit < 2; visit++) {
            // English has no localized icon; German has one for the first game
            GameLogic.getRecords().language = visit == 0 ? 1 : 7;
            final Actor2 more = Scenes.open(24, 11);
            // Only German has the first game's localized icon.
            assertEquals(visit == 1, more.record.icons[4] != null);
            assertNotNull(more.record.icons[0]);
            // the entry -1 is the default one, with its own icon and texts
            assertNotNull(more.record.icons[3]);
            Digits defaultLabel = more.record.texts[4 * 2 + 3];
            // The default entry's label follows the language.
            assertEquals(visit == 0 ? "More..." : "Mehr...", GameLogic.copyWith(defaultLabel, 0, GameLogic.lengthUntilZero(defaultLabel.values)));
            Block list = more.block;
            assertEquals(4, list.size);
            assertEquals("Block Quest", text(GameLogic2.getCellItem(0, (Cell2) GameLogic2.getCellItem(0, GameLogic.getRow(0, list)))));
            Wrapper groupEntry = GameLogic.getRow(2, list);
            Block group = (Block) GameLogic2.getCellItem(0, groupEntry);
            // the third item of the category has no text: it is left out
            assertEquals(2, group.size);
            assertTrue(GameLogic.getRow(2, group) == null || !GameLogic.getRow(2, group).visible);
            Phase caption = (Phase) GameLogic2.getCellItem(1, GameLogic.getRow(0, group));
            Entity itemText = GameLogic2.getCellItem(0, caption);
            assertTrue(text(itemText).startsWith("Sudoku"));
            // A caption too wide for its row runs, and waiting shows its text moving left.
            assertTrue(caption.running);
            // The running text is centred in height.
            assertEquals((caption.height - itemText.height) / 2, itemText.y);
            assertTrue(Emulator.waitFor(() -> itemText.x < 0));
            assertNotNull(more.record.itemIcons[2][0]);
            Scenes.leave(-10, 0);
            // Leaving the list frees its texts.
            assertNull(more.record.texts);
        }
        // Puts English back for the other tests.
        GameLogic.getRecords().language = 1;
    }

    static void choose(int row, Actor2 more) {
        synchronized (GameLogic.lock) {
            // Selects the row under the lock, so the loop does not lay out the list meanwhile.
            GameLogic2.layoutGroup(row, false, more.block);
        }
        GameLogic.app.canvas2.keyPressed(-5);
        GameLogic.app.canvas2.keyReleased(-5);
    }

    @Test
    public void selectOpensTheEntrysAddressOnTheDeviceAndAnEntryWithoutOneLeadsBack() throws Exception {
        Emulator.start();
        final java.util.List<String> opened = new java.util.Vector<String>();
        // Records what the emulator shows when the game opens an address.
        Message.addListener((level, title, text, error) -> opened.add(text));
        final Actor2 more = Scenes.open(24, 11);
        // the first game has a download address, the category's item one from the application properties
        choose(0, more);
        assertTrue(Emulator.waitFor(() -> opened.size() == 1));
        choose(2, more);
        assertTrue(Emulator.waitFor(() -> opened.size() == 2));
        assertTrue(opened.get(0).endsWith(" http://example.com/games/bq"));
        assertTrue(opened.get(1).endsWith(" http://example.com/games/pz"));
        // Opening an address leaves the list on screen.
        assertSame(more, Scenes.shown());
        // the second game has none: select leads back to the menu
        choose(1, more);
        assertTrue(Emulator.waitFor(() -> Scenes.shown() != more && Scenes.shown() != null && Scenes.shown().kind == 0));
        // An entry with no address opens nothing.
        assertEquals(2, opened.size());
    }
}
