package com.melderel.ev.contact;

/**
 * One entry of a list being sorted by name: the name, its pinyin (enname), the first letter of
 * the pinyin (headchar) and the id that maps the entry back to its contact, group or user.
 */
public class ContactForSort {
    private int id;
    private String name;
    private String enname;
    private String userName;
    /**
     * Set separately from enname; nothing here keeps the two in step, so whoever fills an entry
     * sets both.
     */
    private String headchar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnname() {
        return enname;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadchar() {
        return headchar;
    }

    public void setHeadchar(String headchar) {
        this.headchar = headchar;
    }
}
