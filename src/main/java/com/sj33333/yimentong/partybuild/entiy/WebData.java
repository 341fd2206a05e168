/*
 * Holds four read-only strings, module, type, url and title, the same keys the tests send to
 * openNewWindowHandler.
 */
package com.sj33333.yimentong.partybuild.entiy;

public class WebData {

    private String module;
    private String type;
    private String url;
    private String title;

    public String getModule() {
        return module;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
