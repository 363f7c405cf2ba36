package com.hk.jalnenex.lcbean;

/**
 * The current activity (act/index.json?action=ad). Only id 1 leads to the draw dialog.
 */
public class ActBean {
    public int id;
    public String name;
    public String imagePath;
    public String url;
}
