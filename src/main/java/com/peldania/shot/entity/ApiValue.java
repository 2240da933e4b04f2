package com.peldania.shot.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One named value of an ApiResponse, e.g. "points_earned". */
public class ApiValue {
    @SerializedName("name") @Expose private String name;
    /**
     * The value is kept as text; callers convert numbers themselves.
     */
    @SerializedName("value") @Expose private String value;

    public String getName() { return name; }
    public String getValue() { return value; }
}
