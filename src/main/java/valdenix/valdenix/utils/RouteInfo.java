package valdenix.valdenix.utils;

import java.util.ArrayList;

/**
 * Holds information for a single route
 */

public class RouteInfo {
    public int id;
    public String type;
    public String name;
    public String description;
    /**
     * Stops along the route; museum holds the exhibition entries.
     */
    public ArrayList<PoiInfo> pois;
    public ArrayList<ExhibitionInfo> museum;
}
