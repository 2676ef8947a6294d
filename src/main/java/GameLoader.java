/**
 * Builds a TreeNode store named "gamelib" appended to an empty Digits, plus 62-entry Info slots
 * and matching index arrays.
 */
public final class GameLoader
{
	public TreeNode store;
        public boolean dirty;
        public boolean active;
	public Info[] slots=null;
        public int[] indices=null;

	public GameLoader()
  {
    super();
    Digits digits = new Digits();
    store = new TreeNode(GameLogic.appendDigits(GameLogic.toDigits("gamelib").values, digits));
      slots = new Info[62];
      indices = new int[62];
  }

}
