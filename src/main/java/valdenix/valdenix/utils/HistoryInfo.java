package valdenix.valdenix.utils;

import java.util.ArrayList;

public class HistoryInfo {
    public int id;
    public String title;
    /**
     * Ordered list of content blocks, each pairing text with an image URL.
     */
    public ArrayList<HistoryBlockInfo> blocks;

    /**
     * Subpart of the {@link HistoryInfo} utils class
     */
    public static class HistoryBlockInfo {
        public String text;
        public String imageUrl;
    }
}
