/*
 * Holds a search reply whose results and next-page link sit under one wrapper field, d; each
 * accessor reads through it and treats a missing wrapper as no data.
 */
package com.dravavia.imageservice;

public class BingSearchResults {
    public static class Metadata {
        public String uri;
        public String type;
    }

    public static class Result {
        public String ID;
        public String Title;
        public String Description;
        public String DisplayUrl;
        public String Url;
        public Metadata __metadata;
    }

    public static class ResultsContent {
        public Result[] results;
        public String __next;
    }

    public ResultsContent d;

    public Result[] getResults() {
        return d == null ? null : d.results;
    }
    public String getNextUrl() {
        return d == null ? null : d.__next;
    }
    /**
     * Empty covers three cases: no wrapper, no results array, or a zero-length array; size gives 0
     * for the first two.
     */
    public boolean isEmpty() {
        return d == null || d.results == null || d.results.length == 0;
    }
    public int size() {
        return d == null || d.results == null ? 0 : d.results.length;
    }
}
