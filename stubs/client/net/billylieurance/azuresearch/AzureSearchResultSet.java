/*
 * Stand-in for the Azure Bing search client, which no registry serves: the results of a query.
 */
package net.billylieurance.azuresearch;

import java.util.ArrayList;
import java.util.Iterator;

public class AzureSearchResultSet<T> implements Iterable<T> {

    final ArrayList<T> results = new ArrayList<T>();

    @Override
    public Iterator<T> iterator() {
        return results.iterator();
    }
}
