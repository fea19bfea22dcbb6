/*
 * Holds nine nullable strings that Gson fills by the keys in @SerializedName, so a field can be
 * renamed in Java without changing its JSON key. A key missing from the JSON leaves its field
 * null. The class declares no constructor, so it gets the default one. Every field has a plain
 * getter and setter with no checks, so colour text is kept exactly as given and never parsed here.
 */
package com.synetia.netpbxmobile.model.microbranding;

import com.google.gson.annotations.SerializedName;

/**
 * The customer's branding: colours as "#RRGGBB" text (null = keep the app's own), the toolbar
 * title and the help-desk link text in English and Swedish. Filled by Gson, or from the copy kept
 * in the preferences.
 */
public class AppTheme {
    /**
     * Gson reads and writes this field by the annotation string, not the field name. Changing that
     * string stops Gson from filling the field from JSON that uses the old key.
     */
    @SerializedName("PrimaryAppthemeColor")
    private String primaryAppthemeColor;
    @SerializedName("PrimaryVariantAppthemeColor")
    private String primaryVariantAppthemeColor;
    @SerializedName("SecondaryAppthemeColor")
    private String secondaryAppthemeColor;
    @SerializedName("SecondaryVariantAppthemeColor")
    private String secondaryVariantAppthemeColor;
    @SerializedName("ContactGradientAppthemeColor")
    private String contactGradientAppthemeColor;
    /**
     * The toolbar and help-desk texts come in English/Swedish pairs. This class doesn't choose a
     * language, so each caller picks between the En and Sv getters.
     */
    @SerializedName("EnToolbarText")
    private String enToolbarText;
    @SerializedName("SvToolbarText")
    private String svToolbarText;
    @SerializedName("EnHelpDeskUrlText")
    private String enHelpDeskUrlText;
    @SerializedName("SvHelpDeskUrlText")
    private String svHelpDeskUrlText;

    public String getPrimaryAppthemeColor() { return primaryAppthemeColor; }

    /**
     * The setter doesn't validate. Null, or text not in "#RRGGBB" form, is stored as it is.
     */
    public void setPrimaryAppthemeColor(String primaryAppthemeColor) { this.primaryAppthemeColor = primaryAppthemeColor; }

    public String getPrimaryVariantAppthemeColor() { return primaryVariantAppthemeColor; }

    public void setPrimaryVariantAppthemeColor(String primaryVariantAppthemeColor) { this.primaryVariantAppthemeColor = primaryVariantAppthemeColor; }

    public String getSecondaryAppthemeColor() { return secondaryAppthemeColor; }

    public void setSecondaryAppthemeColor(String secondaryAppthemeColor) { this.secondaryAppthemeColor = secondaryAppthemeColor; }

    public String getSecondaryVariantAppthemeColor() { return secondaryVariantAppthemeColor; }

    public void setSecondaryVariantAppthemeColor(String secondaryVariantAppthemeColor) { this.secondaryVariantAppthemeColor = secondaryVariantAppthemeColor; }

    public String getContactGradientAppthemeColor() { return contactGradientAppthemeColor; }

    public void setContactGradientAppthemeColor(String contactGradientAppthemeColor) { this.contactGradientAppthemeColor = contactGradientAppthemeColor; }

    public String getEnToolbarText() { return enToolbarText; }

    public void setEnToolbarText(String enToolbarText) { this.enToolbarText = enToolbarText; }

    public String getSvToolbarText() { return svToolbarText; }

    public void setSvToolbarText(String svToolbarText) { this.svToolbarText = svToolbarText; }

    /**
     * This returns null when the JSON had no EnHelpDeskUrlText key.
     */
    public String getEnHelpDeskUrlText() { return enHelpDeskUrlText; }
    public void setEnHelpDeskUrlText(String enHelpDeskUrlText) { this.enHelpDeskUrlText = enHelpDeskUrlText; }

    public String getSvHelpDeskUrlText() { return svHelpDeskUrlText; }
    public void setSvHelpDeskUrlText(String svHelpDeskUrlText) { this.svHelpDeskUrlText = svHelpDeskUrlText; }
}
