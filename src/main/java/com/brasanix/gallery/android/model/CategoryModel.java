/*
 * Holds one board's data through getters and setters with no checks. The selected flag is carried
 * beside the board data and changes only through its setter.
 */
package com.brasanix.gallery.android.model;

import com.brasanix.forum.android.model.BaseModel;

/**
 * One board (category). boardPermission 1 means users may upload to it; url is the board picture,
 * already joined to the server's prefix, or null.
 */
public class CategoryModel extends BaseModel {

    /**
     * Fixed so that serialized copies stay readable when fields are added.
     */
    private static final long serialVersionUID = 2931745308650116723L;
    /**
     * An int here, while the requester takes board ids as long; the value widens when passed.
     */
    private int boardId;
    private String boardName;
    private int boardPermission;
    private String url;
    /**
     * False until setSelected is called.
     */
    private boolean selected;

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public int getBoardPermission() {
        return boardPermission;
    }

    public void setBoardPermission(int boardPermission) {
        this.boardPermission = boardPermission;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
