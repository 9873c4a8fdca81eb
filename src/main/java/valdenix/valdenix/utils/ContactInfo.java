/*
 * Plain holder of public fields for one contact entry, with no behavior.
 */
package valdenix.valdenix.utils;

public class ContactInfo {
    public int id;
    public int linkedPoiId;
    public String subtitle;
    public String title;
    public String description;
    public String img_url;
}
