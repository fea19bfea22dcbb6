package com.synetia.netpbxmobile.model.favorite;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A named favorite list of the JSON API; one list is the main list. Sent and read with Gson (a
 * null favorites list is left out of a request). The SOAP lists are model.FavoriteListOld, whose
 * entries are the older Favorite.
 */
public class FavoriteList {
    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Main")
    private boolean main;
    @SerializedName("Favorites")
    private List<NewFavorite> favorites;

    /** An empty list with id 0, no name, not the main list. */
    public FavoriteList() {
        this(0, "", false, new ArrayList<>());
    }

    public FavoriteList(int id, String name, boolean main, List<NewFavorite> favorites) {
        this.id = id;
        this.name = name;
        this.main = main;
        this.favorites = favorites;
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public boolean isMain() { return main; }

    public List<NewFavorite> getFavorites() { return favorites; }

    public void setFavorites(List<NewFavorite> favorites) { this.favorites = favorites; }
}
