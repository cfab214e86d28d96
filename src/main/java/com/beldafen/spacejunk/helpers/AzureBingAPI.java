/*
 * Runs an image search with the azuresearch library's AzureSearchImageQuery and a fixed
 * application id, and collects the media URL of every result in the order the result set yields
 * them.
 */
package com.beldafen.spacejunk.helpers;

import java.util.ArrayList;

import net.billylieurance.azuresearch.AzureSearchImageQuery;
import net.billylieurance.azuresearch.AzureSearchImageResult;
import net.billylieurance.azuresearch.AzureSearchResultSet;

public class AzureBingAPI {
    private static String applicationId = "YOUR_AZURE_APP_ID";

    public static ArrayList<String> getImages(String queryIn) {
        AzureSearchImageQuery aq = new AzureSearchImageQuery();
        aq.setAppid(applicationId);
        aq.setQuery(queryIn);
        // doQuery must come before getQueryResult, which hands back what this call fetched.
        aq.doQuery();
        AzureSearchResultSet<AzureSearchImageResult> ars = aq.getQueryResult();
        ArrayList<String> imageUris = new ArrayList<String>();
        for (AzureSearchImageResult anr : ars)
        {
            imageUris.add(anr.getMediaUrl());
        }
        return imageUris;
    }
}
