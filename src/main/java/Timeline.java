public class Timeline {
    public GameObject[] items = new GameObject[16];
    public int count;
}
