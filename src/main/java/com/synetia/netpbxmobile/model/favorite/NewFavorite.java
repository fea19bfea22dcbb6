package com.synetia.netpbxmobile.model.favorite;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of a JSON favorite list. The contact type (1 colleague, 2 speed-access entry, 3 group,
 * 4 private external, 5 shared external) says which id names the contact: the person id (1, 2),
 * the group id (3) or the external contact id (4, 5).
 */
public class NewFavorite {
    @SerializedName("Id")
    private int id;
    @SerializedName("FavoriteListId")
    private int favoriteListId;
    @SerializedName("ContactType")
    private int contactType;
    @SerializedName("PersonId")
    private Integer personId;
    @SerializedName("GroupId")
    private Integer groupId;
    @SerializedName("ExternalContactId")
    private Integer externalContactId;

    public int getId() { return id; }

    public int getFavoriteListId() { return favoriteListId; }

    public int getContactType() { return contactType; }

    public Integer getPersonId() { return personId; }

    public Integer getGroupId() { return groupId; }

    public Integer getExternalContactId() { return externalContactId; }
}
