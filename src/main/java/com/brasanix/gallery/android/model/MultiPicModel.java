/*
 * Carries one topic made of several pictures: its counters, whether the user favours it, and the
 * list of single-picture models. These are plain fields with no checks.
 */
package com.brasanix.gallery.android.model;

import com.brasanix.forum.android.model.BaseModel;

import java.util.List;

/**
 * One multi-picture topic: its counters, favourite state and pictures.
 */
public class MultiPicModel extends BaseModel {

    /**
     * Fixed so serialized copies stay compatible.
     */
    private static final long serialVersionUID = 3569814267351905836L;
    /**
     * shareNum and boardId have setters but no getters in this class.
     */
    private int shareNum;
    private long boardId;
    private long topicId;
    /**
     * favorsNum counts favourites from all users, while favourites says whether the current user
     * is one of them.
     */
    private int favorsNum;
    private boolean favourites;
    private String title;
    private int replies;
    /**
     * Null until set. The getter returns the stored list itself, so changes made through it show
     * in this model.
     */
    private List<MultiPicSingleModel> multiPicSingleModels;

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public int getFavorsNum() {
        return favorsNum;
    }

    public void setFavorsNum(int favorsNum) {
        this.favorsNum = favorsNum;
    }

    public boolean isFavourites() {
        return favourites;
    }

    public void setFavourites(boolean favourites) {
        this.favourites = favourites;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public List<MultiPicSingleModel> getMultiPicSingleModels() {
        return multiPicSingleModels;
    }

    public void setMultiPicSingleModels(List<MultiPicSingleModel> multiPicSingleModels) {
        this.multiPicSingleModels = multiPicSingleModels;
    }
}
