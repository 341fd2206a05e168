/*
 * Holds one string of page data, set and read through its accessor pair.
 */
package com.sj33333.yimentong.partybuild.entiy;

public class AppData {

    private String webData;

    public String getWebData() {
        return webData;
    }

    public void setWebData(String webData) {
        this.webData = webData;
    }
}
