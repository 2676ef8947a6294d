/**
 * Holds menu data in parallel arrays: texts, images and buy URIs with room for sixteen categories,
 * plus game codes, icon files, titles, subtitles, labels and their links.
 */
public final class MenuTable {
    public int[] entries;
    public int mode;
    public int categoryIndex;
    public int categorySize;
    public short[][] categoryTextIds;
    public String[][] categoryCodes;
    /**
     * These three arrays have a fixed size of sixteen, and each element stays null until it is
     * set.
     */
    public StringRef[] categoryTexts = new StringRef[16];
    public String[] categoryImages = new String[16];
    public String[] categoryBuyUris = new String[16];
    public short[] categoryTitleIds;
    public StringRef categoryTitle;
    public int entryType;
    public int gameIndex;
    public String[] gameCodes;
    public String iconFile;
    public String localizedIconFile;
    public short localizedX, localizedY;
    public short[][] localizedXs, localizedYs;
    public short[] titleIds, subtitleIds, labelIds;
    public StringRef title, subtitle, label;
    /**
     * Four slots, each null until it is filled.
     */
    public StringRef[] defaultTexts = new StringRef[4];
    public String[] infoUrls, downloadUrls;
}
