/*
 * Stand-in for the Azure Bing search client, which no registry serves. doQuery asks the Bing
 * image search of the Azure Marketplace over HTTPS, with the app id as the account key, and reads
 * the media URL of each result from its JSON answer.
 */
package net.billylieurance.azuresearch;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class AzureSearchImageQuery {

    private static final String SERVICE = "https://api.datamarket.azure.com/Bing/Search/Image";

    private String appid;
    private String query;
    private AzureSearchResultSet<AzureSearchImageResult> queryResult;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Runs the search; a failed request leaves an empty result set.
     */
    public void doQuery() {
        queryResult = new AzureSearchResultSet<AzureSearchImageResult>();
        try {
            String q = URLEncoder.encode("'" + query + "'", "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(SERVICE + "?Query=" + q + "&$format=json").openConnection();
            String key = Base64.getEncoder().encodeToString((appid + ":" + appid).getBytes(StandardCharsets.UTF_8));
            conn.setRequestProperty("Authorization", "Basic " + key);
            InputStreamReader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
            for (JsonElement result : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("d").getAsJsonArray("results")) {
                // Only MediaUrl is kept; the library's image results also carry title, size,
                // source and thumbnail fields.
                queryResult.results.add(new AzureSearchImageResult(result.getAsJsonObject().get("MediaUrl").getAsString()));
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AzureSearchResultSet<AzureSearchImageResult> getQueryResult() {
        return queryResult;
    }
}
