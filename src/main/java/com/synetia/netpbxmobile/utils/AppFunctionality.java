package com.synetia.netpbxmobile.utils;

/**
 * The functionality the PBX grants the logged-in person, read once per login from
 * GetPersonProperty: a bit mask where bit 0 (value 1) turns on instant messaging.
 */
public class AppFunctionality {
    private static final int INSTANT_MESSAGING = 1;

    private static AppFunctionality instance;

    private int functionality = 0;
    private boolean loadedFunctionalityFromServer = false;

    public static synchronized AppFunctionality getInstance() {
        if (instance == null) {
            instance = new AppFunctionality();
        }
        return instance;
    }

    public void setFunctionality(int functionality) {
        this.functionality = functionality;
    }

    public boolean isInstantMessaging() {
        return (functionality & INSTANT_MESSAGING) != 0;
    }

    public boolean isLoadedFunctionalityFromServer() {
        return loadedFunctionalityFromServer;
    }

    public void setIsLoadedFunctionalityFromServer(boolean loaded) {
        this.loadedFunctionalityFromServer = loaded;
    }

    /**
     * On logout: nothing is granted until the next login loads the property again.
     */
    public void resetFunctionalities() {
        functionality = 0;
        loadedFunctionalityFromServer = false;
    }
}
