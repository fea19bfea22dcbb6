/*
 * Mutable holder for a favorite list's id, name, main-list flag and Favorite entries, read and
 * written through plain getters and setters.
 */
package com.synetia.netpbxmobile.model;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListOld {
    private List<Favorite> favorites;
    private int id;
    private String name;
    private boolean mainList;

    /**
     * Both constructors start with an empty, non-null favorites list. This one also uses id 0, an
     * empty name and a false main flag.
     */
    public FavoriteListOld() {
        this.favorites = new ArrayList<>();
        this.id = 0;
        this.name = "";
        this.mainList = false;
    }

    public FavoriteListOld(int id, String name, boolean isMainList) {
        this.favorites = new ArrayList<>();
        this.id = id;
        this.name = name;
        this.mainList = isMainList;
    }

    public List<Favorite> getFavorites() {
        return favorites;
    }

    public int getId() {
        return id;
    }

    public boolean isMainList() {
        return mainList;
    }

    public String getName() {
        return name;
    }

    public void setFavorites(List<Favorite> favorites) {
        this.favorites = favorites;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMainList(boolean mainList) {
        this.mainList = mainList;
    }

    public void setName(String name) {
        this.name = name;
    }
}
