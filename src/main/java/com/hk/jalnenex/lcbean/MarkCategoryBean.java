package com.hk.jalnenex.lcbean;

import java.util.List;

/**
 * data of subject/list.json: the products by kind. A kind with no products may be null.
 */
public class MarkCategoryBean {
    public List<MarkBean> newcomer;
    public List<MarkBean> onAct;
    public List<MarkBean> onSale;
    public List<MarkBean> sellOut;
    public List<MarkBean> repaid;
}
