/**
 * Drawing context passed to render: the Graphics, screen bounds and size, and up to 32 dirty
 * rectangles held in parallel coordinate and area arrays.
 */
public final class Rect {
    public short[] bounds = new short[4];
    public int[] screenSize = new int[2];
    public javax.microedition.lcdui.Graphics graphics;
    public boolean trackDirty;
    public int mergeSlack;
    public int rectCount;
    public int rectIndex = -1;
    public short[] rectX = new short[32], rectY = new short[32], rectW = new short[32], rectH = new short[32];
    public int[] rectAreas = new int[32];
    public short clipX, clipY, clipW, clipH;
}
