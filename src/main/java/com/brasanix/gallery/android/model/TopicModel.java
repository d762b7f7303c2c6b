package com.brasanix.gallery.android.model;

import com.brasanix.forum.android.model.BaseModel;

/**
 * The topic a PostsModel refers to.
 */
public class TopicModel extends BaseModel {

    private static final long serialVersionUID = 7715502604187231950L;

}
