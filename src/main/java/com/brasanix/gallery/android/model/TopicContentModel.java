package com.brasanix.gallery.android.model;

import com.brasanix.forum.android.model.BaseModel;

/**
 * One piece of a reply's content: type 0 is text, any other type an image whose infor is its url.
 */
public class TopicContentModel extends BaseModel {

    private static final long serialVersionUID = -3302418925063017164L;
    private int type;
    private String infor;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }
}
