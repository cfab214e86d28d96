/*
 * Stand-in for the Azure Bing search client, which no registry serves: one image result.
 */
package net.billylieurance.azuresearch;

public class AzureSearchImageResult {

    private final String mediaUrl;

    AzureSearchImageResult(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
