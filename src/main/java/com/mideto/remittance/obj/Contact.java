package com.mideto.remittance.obj;

import java.io.Serializable;

/**
 * A phone contact picked from the address book. Serializable because ContactActivity returns it
 * as the "Contact" extra.
 */
public class Contact implements Serializable {
    private String name;
    private String phone;
    /**
     * The contact's photo thumbnail URI, null when it has none.
     */
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
