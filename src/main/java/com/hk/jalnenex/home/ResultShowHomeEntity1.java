/*
 * Serializable container for home-screen data: two lists of ThemePic and one list of StoryEntity,
 * each null until its setter runs, because the class has no constructor that fills them.
 */
package com.hk.jalnenex.home;

import java.io.Serializable;
import java.util.List;

public class ResultShowHomeEntity1 implements Serializable {
    private List<ThemePic> imageList2;
    private List<StoryEntity> storyList;
    private List<ThemePic> imageList;

    public List<ThemePic> getImageList2() {
        return imageList2;
    }

    public void setImageList2(List<ThemePic> imageList2) {
        this.imageList2 = imageList2;
    }

    public List<StoryEntity> getStoryList() {
        return storyList;
    }

    public void setStoryList(List<StoryEntity> storyList) {
        this.storyList = storyList;
    }

    public List<ThemePic> getImageList() {
        return imageList;
    }

    public void setImageList(List<ThemePic> imageList) {
        this.imageList = imageList;
    }

    /**
     * Prints storyList and imageList; imageList2 does not appear in this output.
     */
    @Override
    public String toString() {
        return "ResultShowHomeEntity1{" +
                "storyList=" + storyList +
                ", imageList=" + imageList +
                '}';
    }
}
