/*
 * Holds a live TV channel category read from JSON, with getters and setters. Because id is a
 * primitive, a missing id stays 0.
 */
package com.peldania.shot.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A live TV channel category. */
public class Category {
    @SerializedName("id") @Expose private int id;
    @SerializedName("name") @Expose private String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
