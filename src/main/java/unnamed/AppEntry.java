/*
 * Holds one app listing: its display title, pixel size, slot id, and page and image links. Every
 * field except enabled is fixed once the entry is constructed.
 */
package unnamed;

public class AppEntry
{

    public int enabled;
    public final String title;
    public final int width;
    public final int height;
    public final String url;
    public final String imageUrl;
    public final int slotId;

    public AppEntry(String name, int width, int height, int slotId, String url, String imageUrl)
    {
        enabled = 1;
        title = name;
        this.width = width;
        this.height = height;
        this.url = url;
        this.imageUrl = imageUrl;
        this.slotId = slotId;
    }
}
