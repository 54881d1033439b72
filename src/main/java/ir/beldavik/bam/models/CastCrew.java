/*
 * Holds a cast member's id, name, URL and image URL, filled through setters; CastAdapter reads the
 * name and image URL for each row.
 */
package ir.beldavik.bam.models;

/** A cast member as the cast list shows it. */
public class CastCrew {
    private String id;
    private String name;
    private String url;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
