package com.synetia.netpbxmobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A claim (permission) of the JSON API: its type, its value for a user (1 = assigned, above 0 =
 * granted) and its titles per language. Filled by Gson.
 */
public class ClaimType {
    @SerializedName("Type")
    private String type;
    @SerializedName("Value")
    private int value;
    @SerializedName("Displays")
    private List<Display> displays;

    public String getType() { return type; }

    public int getValue() { return value; }

    public void setValue(int value) { this.value = value; }

    public List<Display> getDisplays() { return displays; }

    /** The claim's title in one language ("sv", "en"). */
    public static class Display {
        @SerializedName("Language")
        private String language;
        @SerializedName("Type")
        private String type;

        public String getLanguage() { return language; }

        public String getType() { return type; }
    }
}
