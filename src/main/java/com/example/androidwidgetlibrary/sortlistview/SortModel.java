package com.example.androidwidgetlibrary.sortlistview;

import java.io.Serializable;

/**
 * One entry of a letter-sorted member list.
 */
public class SortModel implements Serializable {

    private String member_id;
    private String member_name;
    private String sortLetters;

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
