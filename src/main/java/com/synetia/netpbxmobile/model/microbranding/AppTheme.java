package com.synetia.netpbxmobile.model.microbranding;

import com.google.gson.annotations.SerializedName;

/**
 * The customer's branding: colours as "#RRGGBB" text (null = keep the app's own) and the toolbar
 * title in English and Swedish. Filled by Gson.
 */
public class AppTheme {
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
    @SerializedName("EnToolbarText")
    private String enToolbarText;
    @SerializedName("SvToolbarText")
    private String svToolbarText;

    public String getPrimaryAppthemeColor() { return primaryAppthemeColor; }

    public String getPrimaryVariantAppthemeColor() { return primaryVariantAppthemeColor; }

    public String getSecondaryAppthemeColor() { return secondaryAppthemeColor; }

    public String getSecondaryVariantAppthemeColor() { return secondaryVariantAppthemeColor; }

    public String getContactGradientAppthemeColor() { return contactGradientAppthemeColor; }

    public String getEnToolbarText() { return enToolbarText; }

    public String getSvToolbarText() { return svToolbarText; }
}
