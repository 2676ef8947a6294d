/**
 * Cell3 stores its piece type and has Support.buildPiece build the piece on the given scene: type
 * 0 passes 1 to buildPiece and then sets index to 0, while every other type, listed or not, passes
 * 4. Actor2 walks its chain through Core.getHead to place landing marks and reads the low bit of
 * slot to choose mark sprite visibility.
 */
public final class Cell3 {
    public Cell3 parent;
    public int index;
    public boolean used;
    public int turnable;
    public Chain2 chain;
    public Cell3 next;
    public boolean dirtyFlag;
    public byte hi;
    public byte type;
    public Scene scene;
    public int group;
    public byte[] bytes;
    public int pivotX;
    public int[] nums;
    public int slot;
    public int pivotY;

    public Cell3(Scene scene, int pieceType) {

        this.type = (byte) pieceType;
        switch (pieceType) {
            case 0:

                Support.buildPiece(scene, 1, this);
                index = 0;
                return;
            case 7:

                Support.buildPiece(scene, 4, this);
                return;
            case 1:

                Support.buildPiece(scene, 4, this);
                return;
            case 5:

                Support.buildPiece(scene, 4, this);
                return;
            case 4:

                Support.buildPiece(scene, 4, this);
                return;
            case 2:

                Support.buildPiece(scene, 4, this);
                return;
            case 3:

                Support.buildPiece(scene, 4, this);
                return;

            default:
                Support.buildPiece(scene, 4, this);
                return;
        }

    }
}
