/*
 * Checks AzureBingAPI.getImages against the responses that StandInWeb.start serves before each
 * test. A query with one match gives a list holding just that media URL. A query with no match
 * gives an empty list, not null.
 */
package com.beldafen.spacejunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldafen.spacejunk.helpers.AzureBingAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandInWeb;

@RunWith(RobolectricTestRunner.class)
public class ImageSearchTest {

    @Before
    public void web() throws Exception {
        StandInWeb.start();
    }

    @Test
    public void aSearchGivesTheMediaUrlsOfTheMatchingImages() {
        assertEquals(Arrays.asList("http://farm66.static.flickr.com/65533/53005_e7f8a9b0.jpg"),
                AzureBingAPI.getImages("saturn rings"));
        assertTrue(AzureBingAPI.getImages("pluto").isEmpty());
    }
}
