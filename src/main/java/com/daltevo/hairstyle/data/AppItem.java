/*
 * Plain data holder for an app entry: a name, a link to the app and a link to its image, each null
 * until set and stored without checks.
 */
package com.daltevo.hairstyle.data;

public class AppItem {

    private String appName;
    private String appUrl;
    private String imgUrl;

    public AppItem() {
    }

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
