package com.hk.jalnenex.home;

/**
 * One sourceLink entry. type is a string: "0" means no link to open, "1" a link to open.
 * publishTime is "yyyy-MM-dd HH:mm:ss".
 */
public class ResultIndexBannerAd1 {
    private String name;
    private String imagePath;
    private String link;
    private String type;
    private String publishTime;

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
