package com.synetia.netpbxmobile.utils;

/**
 * What the main screen has already shown in this session: the swipe hint on the first group row,
 * the swipe helper, and whether the app theme was fetched at startup. A new instance (logout)
 * starts over.
 */
public class HelperIndicators {
    private boolean hasIndicatedSwipe;
    private boolean hasShownSwipeHelper;
    private boolean hasDownloadedAppthemeOnStartup;

    public boolean isHasIndicatedSwipe() {
        return hasIndicatedSwipe;
    }

    public void setHasIndicatedSwipe(boolean hasIndicatedSwipe) {
        this.hasIndicatedSwipe = hasIndicatedSwipe;
    }

    public boolean isHasShownSwipeHelper() {
        return hasShownSwipeHelper;
    }

    public void setHasShownSwipeHelper(boolean hasShownSwipeHelper) {
        this.hasShownSwipeHelper = hasShownSwipeHelper;
    }

    public boolean isHasDownloadedAppthemeOnStartup() {
        return hasDownloadedAppthemeOnStartup;
    }

    public void setHasDownloadedAppthemeOnStartup(boolean hasDownloadedAppthemeOnStartup) {
        this.hasDownloadedAppthemeOnStartup = hasDownloadedAppthemeOnStartup;
    }
}
