/*
 * Holds one cast member as Gson maps it from the JSON keys id, name and image; the class declares
 * no accessors.
 */
package com.peldania.shot.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A cast member. */
public class Actor {
    @SerializedName("id") @Expose private Integer id;
    @SerializedName("name") @Expose private String name;
    @SerializedName("image") @Expose private String image;
}
