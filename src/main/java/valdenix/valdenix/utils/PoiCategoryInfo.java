package valdenix.valdenix.utils;

/**
 * A POI category data structure
 */

public class PoiCategoryInfo {
    public int id;
    public String title;
    public String bgColor;
    public String imageUrl;
    /**
     * Defaults to true, so a new category is shown until cleared.
     */
    public boolean isShown = true;
    public int itemsCount;
}
