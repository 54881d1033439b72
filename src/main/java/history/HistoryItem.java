/*
 * Immutable record of one watch-history entry, carrying what is needed to list it and to resume
 * it: content id, title, image, playback progress and position, stream URL, and category and
 * server types. HistoryRepository builds one from each table row and stores its fields as columns;
 * MainActivity passes its fields on to the details screen.
 */
package history;

/**
 * One watch-history row: the title played, where it was left and how to play it again.
 */
public class HistoryItem {
    private final String contentId;
    private final String title;
    private final String imageUrl;
    private final float progress;
    /**
     * Playback position, stored in the INTEGER position column and passed on as the "position"
     * extra.
     */
    private final long position;
    private final String streamUrl;
    private final String categoryType;
    private final String serverType;

    public HistoryItem(String contentId, String title, String imageUrl, float progress, long position,
                       String streamUrl, String categoryType, String serverType) {
        this.contentId = contentId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.progress = progress;
        this.position = position;
        this.streamUrl = streamUrl;
        this.categoryType = categoryType;
        this.serverType = serverType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getProgress() {
        return progress;
    }

    public long getPosition() {
        return position;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getServerType() {
        return serverType;
    }
}
