/*
 * Drives the running game through its scenes and checks what each one shows and how it is torn
 * down. Before each test, the emulator starts and the stored language is reset to 1. Each test
 * then moves between scenes with the Scenes helper, which dispatches an event and waits until the
 * stepper's finished scene has the wanted kind and state 6. Code that rewrites the stepper's scene
 * fields or dispatches keys does so while holding GameLogic.lock. The two static helpers read a
 * caption as a string and look for an object in the canvas timeline.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Scene changes, the splash, menus, records, language and dialogs, as the MIDlet runs them. */
public class SceneTest {
    GameMIDlet app;

    @Before
    public void setUp() throws Exception {
        // Each test gets the emulator's MIDlet. The stored records are shared, so they are reset
        // here.
        app = Emulator.start();
        // With language 1, the strings compared below are "Program", "Play", "Select" and
        // "Locked".
        GameLogic.getRecords().language = 1;
    }

    static String text(Object e) {
        Actor a = (Actor) e;
        // Only the values before the first zero are copied, so a zero-padded caption compares
        // equal to its plain text. Any object that is not an Actor throws ClassCastException.
        return GameLogic.copyWith(a.caption, 0, GameLogic.lengthUntilZero(a.caption.values));
    }

    static boolean inTimeline(GameObject o) {
        Timeline t = GameLogic.game.canvas.timeline;
        // The scan checks identity over the first count slots only; slots past count are ignored.
        for (int i = 0; i < t.count; i++) {
            if (t.items[i] == o) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sceneChangeLoadsLaysOutAttachesAndTearsDownTheOldScene() throws Exception {
        Actor2 menu = Scenes.open(21, 2);
        Actor2 records = Scenes.shown();
        // The shown scene's root cell must hang from the canvas until the scene is left.
        Cell2 root = records.linked;
        assertSame(GameLogic.game.canvas, root.parent);
        assertTrue(inTimeline(records));
        GameLoader loader = GameLogic.game.canvas.view.loader;
        Info german = new Info();
        german.id = 30;
        // The shift binds before the or, so the value is 0x4000 | 0x70000 = 0x74000.
        german.flags = 0x4000 | 7 << 16;
        german.tree = new TreeNode(new Digits("split"));
        // A filled slot 30 lets the test see that leaving the scene empties the loader slot.
        loader.slots[30] = german;

        // Event -10 leaves the scene; the helper waits for a different kind 0 scene.
        Actor2 back = Scenes.leave(-10, 0);
        assertNull(root.parent);
        assertFalse(inTimeline(records));
        assertEquals(0, records.state);
        assertNull(app.stepper.activeScene);
        assertNull(loader.slots[30]);
        assertSame(GameLogic.game.canvas, back.linked.parent);
        // The menu reached on the way back is a new scene, not the one returned by open.
        assertNotSame(menu, back);
    }

    @Test
    public void splashCentresTheLogoAndLeadsOnAfterItsLimit() throws Exception {
        Scenes.open(0, 0);
        SceneStepper s = app.stepper;
        // These are the same stepper moves Scenes.open uses, made under the lock so the stepper
        // never sees them half done.
        synchronized (GameLogic.lock) {
            s.activeScene = s.finishedScene;
            s.finishedScene = null;
            s.queuedScene = Support.createScene(new Object[] {0, 5, 65537, 2, 0, 0, 0, 0, 0, 300});
        }
        assertTrue(Emulator.waitFor(() -> Scenes.shown() != null && Scenes.shown().kind == 5));
        Entity logo = (Entity) GameLogic.getObject(2, Scenes.shown().node);
        // The logo is centred on a 128-pixel screen, for example a logo 40 wide gives x = (128 -
        // 40) / 2 = 44.
        assertEquals((128 - logo.width) / 2, logo.x);
        assertEquals((128 - logo.height) / 2, logo.y);
        // No key is sent, so the menu appears only because the splash moves on by itself.
        assertTrue(Emulator.waitFor(() -> Scenes.shown() != null && Scenes.shown().kind == 0 && Scenes.shown().state == 6));
    }

    @Test
    public void menuKeysMoveTheSelectionAndChooseARow() throws Exception {
        Scenes.open(0, 0);
        Actor2 menu = Scenes.shown();
        assertEquals("Program", text(GameLogic.getObject(2, menu.node)));
        // The rows need a layout before a row's y can be compared with the border.
        GameLogic2.layoutGroup(0, false, menu.block);
        app.canvas2.keyPressed(-2);
        assertTrue(Emulator.waitFor(() -> menu.block.value == 1));
        // The border follows the selected row.
        assertEquals(menu.block.border.y, GameLogic.getRow(1, menu.block).y);
        app.canvas2.keyPressed(-1);
        app.canvas2.keyPressed(-1);
        assertTrue(Emulator.waitFor(() -> menu.block.value == 5));
        // Key -5 chooses selected row 5, which opens a kind 8 scene.
        app.canvas2.keyPressed(-5);
        assertTrue(Emulator.waitFor(() -> Scenes.shown() != menu && Scenes.shown() != null && Scenes.shown().kind == 8));
        Actor2 dialog = Scenes.shown();
        assertEquals(2, dialog.leftSoftKey.mode);
        assertEquals(-10, dialog.rightSoftKey.event);
        assertEquals("Select", text(dialog.leftSoftKey.panel.label));
        assertTrue(dialog.leftSoftKey.panel.visible);
        // Key -7 brings back the menu, so the right soft key's -10 event returns there.
        app.canvas2.keyPressed(-7);
        assertTrue(Emulator.waitFor(() -> Scenes.shown() != null && Scenes.shown().kind == 0));
    }

    @Test
    public void recordsShowStoredValuesForUnlockedModesAndLockedTextForOthers() throws Exception {
        Cell records = GameLogic.getRecords();
        // Only index 3 gets a stored value, 4321; index 4 is forced locked.
        records.unlocked[3] = true;
        records.values[3] = 4321;
        records.unlocked[4] = false;
        Actor2 scene = Scenes.open(21, 2);
        Wrapper unlocked = GameLogic.getRow(3, scene.block);
        Wrapper locked = GameLogic.getRow(4, scene.block);
        // The row label is one above the row index: row 3 reads "Mode 4".
        assertEquals("Mode 4", text(GameLogic2.getCellItem(0, unlocked)));
        assertEquals("4321", text(GameLogic2.getCellItem(1, unlocked)));
        assertEquals(33, unlocked.event);
        assertEquals("Locked", text(GameLogic2.getCellItem(0, locked)));
        // A locked row shows "X" in place of its value.
        assertEquals("X", text(GameLogic2.getCellItem(1, locked)));
        Scenes.leave(-10, 0);
    }

    @Test
    public void languageRowMatchesTheCurrentLanguageAndChoosingOneChangesTheStrings() throws Exception {
        GameLogic.getRecords().language = 7;
        Actor2 options = Scenes.open(22, 7);
        // Event 26 leads from the options scene to the language scene, kind 4.
        Actor2 language = Scenes.leave(26, 4);
        // Row 1 is preselected because it matches the stored language 7.
        assertEquals(1, language.block.value);
        assertEquals("Sprache", text(GameLogic.getObject(2, language.node)));
        synchronized (GameLogic.lock) {
            GameLogic2.layoutGroup(0, false, language.block);
            // Event -11 chooses the selected row; the language becomes 1 and the menu shows again.
            Support.dispatchKey(-11, language);
        }
        assertTrue(Emulator.waitFor(() -> Scenes.shown() != null && Scenes.shown().kind == 0 && Scenes.shown().state == 6));
        assertEquals(1, GameLogic.getLanguage());
        assertEquals("Play", text(GameLogic.getObject(6, Scenes.shown().node)));

        // a language that no row names selects the first row
        GameLogic.getRecords().language = 31;
        Scenes.open(22, 7);
        assertEquals(0, Scenes.leave(26, 4).block.value);
        // The language is reset before leaving, so the next scene is built with language 1.
        GameLogic.getRecords().language = 1;
        Scenes.leave(-10, 7);
    }

    @Test
    public void dialogShowsItsAnswersAndAScrollBarOnlyForATallText() throws Exception {
        Actor2 question = Scenes.open(25, 8);
        Block text = GameLogic2.getBlock(question.node, 3);
        assertTrue(question.block.visible);
        assertEquals(-30, GameLogic.getRow(0, question.block).event);
        assertFalse(((Entity) GameLogic.getObject(10, question.node)).visible);
        // A text box exactly as tall as its text needs no scroll bar, so the bar stays hidden.
        assertEquals(GameLogic.getTextHeight(text), text.height);
        Scenes.leave(-10, 0);

        Scenes.open(23, 9);
        // Event 29 opens a kind 8 dialog with a long text and no answer rows shown.
        Actor2 rules = Scenes.leave(29, 8);
        text = GameLogic2.getBlock(rules.node, 3);
        Actor lines = (Actor) GameLogic2.getCellItem(0, text);
        assertFalse(rules.block.visible);
        Entity bar = (Entity) GameLogic.getObject(10, rules.node);
        assertTrue(bar.visible);
        assertTrue(lines.height > text.height);
        // Key 3 with parameter 1 is taken by the text and moves its lines up.
        assertTrue(text.onKey(null, 3, 1));
        assertTrue(lines.y < 0);
        // scrolled to its end, the text's last line ends above the scroll bar
        for (int i = 0; i < 50; i++) {
            text.onKey(null, 3, 1);
        }
        assertEquals(bar.y, lines.y + lines.height);
        Scenes.leave(-12, 9);

        // a line too long for the text is broken before its last word, also where a line break ends it
        Actor broken = new Actor();
        broken.width = 40;
        GameLogic.setText(new Digits("ab cdefghijklmnop\nq"), broken);
        // The three lines are "ab", "cdefghijklmnop" and "q".
        assertEquals(3, broken.lineCount);
    }
}
