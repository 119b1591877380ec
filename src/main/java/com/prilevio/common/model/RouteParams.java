/*
 * Mutable holder for navigation parameters. An int type, a path and an optional query are set by
 * constructor; url, extras and title are set through setters that return this for chaining.
 */
package com.prilevio.common.model;

import android.os.Bundle;

public class RouteParams {

    public int type;

    public String path;

    public String url;

    public Bundle extras;

    public String title;

    public String query;


    public RouteParams(int type, String path) {
        this.type = type;
        this.path = path;
    }


    public RouteParams(int type, String path, String query) {
        this.type = type;
        this.path = path;
        this.query = query;
    }

    /**
     * Leaves path and query null; only the type is set.
     */
    public RouteParams(int type) {
        this.type = type;
    }

    public RouteParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public RouteParams setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public RouteParams setTitle(String title) {
        this.title = title;
        return this;
    }

}
