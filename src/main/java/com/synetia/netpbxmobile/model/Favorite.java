package com.synetia.netpbxmobile.model;

/**
 * An entry of a SOAP favorite list (FavoriteListOld): a person or group (personId) or an external
 * contact (externalId). The JSON favorite lists use model.favorite.NewFavorite.
 */
public class Favorite {
    private int id;
    private int type;
    private int personId;
    private String externalId;

    public void setId(int id) { this.id = id; }

    public void setType(int type) { this.type = type; }

    public int getPersonId() { return personId; }

    public void setPersonId(int personId) { this.personId = personId; }

    public void setExternalId(String externalId) { this.externalId = externalId; }
}
