/*
 * Holds one user's profile row: an id plus seven text fields for names, contact numbers, email and
 * an image address, each with a getter and setter. RestUser_Dao builds it from a cursor through
 * the full constructor or the setters, and reads it back through the getters when binding
 * statements.
 */
package com.melderel.ev.db;

/**
 * Entity mapped to table "REST_USER_".
 */
public class RestUser_ {

    /**
     * Kept as a Long so that null can mean no row yet; after an insert the DAO writes the new row
     * id back here.
     */
    private Long id;
    private String name;
    private String displayName;
    private String email;
    private String cellphone;
    private String telephone;
    private String callNumber;
    private String imageURL;

    public RestUser_() {
    }

    /**
     * Argument order matches the table's column order, which the DAO's readEntity relies on when
     * it passes cursor columns 0 to 7 by position.
     */
    public RestUser_(Long id, String name, String displayName, String email, String cellphone, String telephone, String callNumber, String imageURL) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.email = email;
        this.cellphone = cellphone;
        this.telephone = telephone;
        this.callNumber = callNumber;
        this.imageURL = imageURL;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
