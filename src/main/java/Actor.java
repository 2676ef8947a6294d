import javax.microedition.lcdui.Graphics;

/**
 * A text: its caption broken into lines that fit its width; style 0 is
 * left-aligned, 1 centred, 2 right-aligned.
 */
public final class Actor extends Entity {
    public static final javax.microedition.lcdui.Font FACE = javax.microedition.lcdui.Font.getFont(
            javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL);

    public Digits caption;
    public Font font;
    public byte style;
    /** Where each line starts in the caption, and its end. */
    public int[] lines = new int[1];
    public int lineCount;

    public void render(Rect vp) {
        if (caption == null) {
            return;
        }
        Graphics g = vp.graphics;
        g.setFont(FACE);
        g.setColor(0xFFFFFF);
        int anchor = style == 1 ? Graphics.HCENTER : style == 2 ? Graphics.RIGHT : Graphics.LEFT;
        int ax = style == 1 ? x + width / 2 : style == 2 ? x + width : x;
        for (int i = 0; i < lineCount; i++) {
            String line = GameLogic.copyWith(caption, lines[i], lines[i + 1] - lines[i]).trim();
            g.drawString(line, ax, y + i * FACE.getHeight(), anchor | Graphics.TOP);
        }
    }
}
