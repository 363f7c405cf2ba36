package com.hk.jalnenex.home;

import java.util.List;

/**
 * Answer of the sourceLink lists (ads, intro tags, notices, media, find, invest header, start
 * image). data is null when the answer carries none.
 */
public class ResultIndexBannerAd {
    private List<ResultIndexBannerAd1> data;

    public List<ResultIndexBannerAd1> getData() {
        return data;
    }

    public void setData(List<ResultIndexBannerAd1> data) {
        this.data = data;
    }
}
