package com.melderel.ev.type;

/**
 * A row of the contact list. The id is the contact id, used as a SparseArray key by the
 * selectors, so it is an int. The sort key is the section letter shown above the row.
 */
public class Contact {

    /**
     * Selectors key a SparseArray by this id, so two contacts with the same id share one slot.
     */
    private int id;
    private String name;
    private String imageUrl;
    private String title;
    private String status;
    private String sortKey;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public String toString() {
        // imageUrl is not part of this text, so logging a contact prints only the fields listed
        // here.
        return "Contact{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", status='" + status + '\'' +
                ", sortKey='" + sortKey + '\'' +
                '}';
    }
}
