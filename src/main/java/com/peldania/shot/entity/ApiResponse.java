package com.peldania.shot.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The API's answer to an action: a status code, a message and named values. */
public class ApiResponse {
    @SerializedName("code") @Expose private int code;
    @SerializedName("message") @Expose private String message;
    /**
     * values is null when the answer has no "values" field; look a value up by its name.
     */
    @SerializedName("values") @Expose private List<ApiValue> values;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public List<ApiValue> getValues() { return values; }
}
