/*
 * Checks text building in Digits, resource tables read by TreeNode, widgets built from a table,
 * textures, localized strings, and saving and reloading records. setUp starts the emulator first,
 * because the resources the tests load come from the game's class path.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Text, and the resources the game reads. */
public class ResourceTest {
    @Before
    public void setUp() throws Exception {
        Emulator.start();
    }

    static String text(Digits d) {
        // Reads up to the first zero, so {'h','e','l','l','o',0,'x'} yields "hello"; a null Digits
        // yields null.
        return d == null ? null : new String(GameLogic.readUpTo(d, 0, GameLogic.lengthUntilZero(d.values)));
    }

    @Test
    public void digitsAreMadeFromStringsNumbersAndOtherDigits() {
        Digits hello = new Digits("hello");
        assertEquals("hello", text(hello));
        assertEquals("ell", text(new Digits(hello, 1, 3)));
        assertEquals("hello", text(new Digits(new short[] {'h', 'e', 'l', 'l', 'o', 0, 'x'})));
        assertEquals("", text(new Digits()));
        assertEquals(hello, new Digits(hello));
        assertFalse(hello.equals(new Digits("hell")));
        assertFalse(hello.equals("hello"));
        // Numbers become decimal text, including the extremes of byte, short and int.
        assertEquals("0", text(new Digits(0)));
        assertEquals("-128", text(new Digits((byte) -128)));
        assertEquals("32767", text(new Digits(Short.MAX_VALUE)));
        assertEquals("-2147483648", text(new Digits(Integer.MIN_VALUE)));
        assertEquals("2147483647", text(new Digits(Integer.MAX_VALUE)));
    }

    @Test
    public void packHeaderSplitsTheTableFromItsExtraRows() {
        TreeNode split = new TreeNode(new Digits("split"));
        // The header of "split" gives a limit of 1 and a position of 2, and puts its rows in
        // values and extra separately.
        assertEquals(1, split.reader.limit);
        assertEquals(2, split.reader.position);
        assertEquals("first", text((Digits) split.values[0]));
        assertEquals("second", text((Digits) split.extra[0]));
        // a first length larger than the second, or 0, takes every row
        assertEquals(2, new TreeNode(new Digits("big")).values.length);
        assertEquals(4, new TreeNode(new Digits("widgets")).values.length);
    }

    @Test
    public void missingResourceLoadsNothing() {
        // A resource that cannot be found leaves the stream and values null, is not loaded, and
        // gives no texture.
        TreeNode missing = new TreeNode(new Digits("nothing"));
        assertNull(missing.reader.stream);
        assertNull(missing.values);
        Info info = new Info();
        info.tree = missing;
        assertFalse(GameLogic.isLoaded(info));
        assertNull(GameLogic2.getTexture("nothing.png"));
    }

    @Test
    public void tableBuildsItsWidgetsThroughTheirReaders() {
        TreeNode t = new TreeNode(new Digits("widgets"));
        // Builds the widget at each index. A repeated getObject(0, t) returns the same root.
        Cell2 root = (Cell2) GameLogic.getObject(0, t);
        Wrapper entry = (Wrapper) GameLogic.getObject(1, t);
        Sprite box = (Sprite) GameLogic.getObject(2, t);
        Sprite image = (Sprite) GameLogic.getObject(3, t);
        assertSame(root, entry.parent);
        assertEquals(30, root.width);
        assertSame(box, entry.target);
        assertSame(box, entry.resolve());
        assertEquals(3, entry.byteF);
        assertEquals(-96, entry.event);
        assertArrayEquals(new short[] {255, 128, 0}, box.color);
        assertEquals(24, image.tex.width);
        assertTrue(image.scaled);
        assertFalse(image.tiled);
        assertSame(root, GameLogic.getObject(0, t));
    }

    @Test
    public void gamelibTexturesStringsAndRecordsLoad() {
        GameLoader loader = new GameLoader();
        assertTrue(loader.store.values.length > 0);
        // A texture loads to the same width with or without a leading slash.
        assertEquals(24, new Texture(new Digits("mgilog.png"), 0).width);
        assertEquals(24, new Texture(new Digits("/mgilog.png"), 0).width);

        Cell records = GameLogic.getRecords();
        int language = records.language;
        records.language = 1;
        // The same item gives string 69 in English under language 1 and in German under language
        // 7.
        Info english = GameLogic2.getItemAt(-2145419205);
        assertEquals(0x4000 | 1 << 16, english.flags);
        assertEquals("Locked", text(GameLogic.getStringRef(english.tree, 69)));
        records.language = 7;
        assertEquals("Gesperrt", text(GameLogic.getStringRef(GameLogic2.getText(-2145419205), 69)));

        records.values[4] = 1234;
        // Saving and dropping the cached records makes getRecords reload them, with value 1234 and
        // language 7; the language is then restored and saved.
        Core.saveRecord(records);
        GameLogic.records = null;
        assertEquals(1234, GameLogic.getRecords().values[4]);
        assertEquals(7, GameLogic.getRecords().language);
        GameLogic.getRecords().language = language;
        Core.saveRecord(GameLogic.getRecords());
    }
}
