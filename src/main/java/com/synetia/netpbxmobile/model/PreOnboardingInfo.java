/*
 * Values are set only by Gson, through reflection on the annotated fields, since the class has no
 * setters. Each getter hands back its field untouched. A key missing from the reply leaves its
 * field null, and every value, dates and times included, stays the raw string the server sent;
 * nothing here parses them or picks texts by state.
 */
package com.synetia.netpbxmobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * The pre-onboarding state of a new subscription (quality, delivery, deliverypostponed, active,
 * or not a subscriber) and the texts, dates and times each state shows. Filled by Gson from the
 * pre-onboarding reply, whose keys are the getter names without "getPreOnboarding".
 */
public class PreOnboardingInfo {
    /**
     * Held as plain text, so an unknown state or one in a different case passes through unchanged.
     */
    @SerializedName("State")
    private String state;
    @SerializedName("QualityText1")
    private String qualityText1;
    @SerializedName("QualityText2")
    private String qualityText2;
    @SerializedName("DeliveryText1")
    private String deliveryText1;
    /**
     * Both delivery dates stay strings, so their format is whatever the reply holds.
     */
    @SerializedName("DeliveryDate1")
    private String deliveryDate1;
    @SerializedName("DeliveryDate2")
    private String deliveryDate2;
    @SerializedName("DeliveryInfo")
    private String deliveryInfo;
    @SerializedName("DeliveryActivationPassed")
    private String deliveryActivationPassed;
    @SerializedName("ActivationDate")
    private String activationDate;
    /**
     * Text, not a number or duration; no arithmetic is done on it here.
     */
    @SerializedName("TimeUntilActivation")
    private String timeUntilActivation;
    /**
     * Gson matches these keys exactly and case-sensitively, so the doubled words must stay in the
     * annotation. The Java field can be renamed freely, because the annotation carries the key.
     */
    @SerializedName("DeliveryPostponedPostponedDeliveryText1")
    private String deliveryPostponedPostponedDeliveryText1;
    @SerializedName("DeliveryPostponedPostponedDeliveryText2")
    private String deliveryPostponedPostponedDeliveryText2;
    @SerializedName("ActiveActivationPassed")
    private String activeActivationPassed;
    @SerializedName("ActiveActivationCustomerService")
    private String activeActivationCustomerService;
    @SerializedName("NotSubscriberNotSubscriber")
    private String notSubscriberNotSubscriber;
    @SerializedName("NotSubscriberNotSubscriberInfo")
    private String notSubscriberNotSubscriberInfo;

    /**
     * Getter names add a prefix the fields lack. Gson reads fields through the annotations, not
     * through getters, so renaming a getter does not change parsing.
     */
    public String getPreOnboardingState() { return state; }

    public String getPreOnboardingQualityText1() { return qualityText1; }

    public String getPreOnboardingQualityText2() { return qualityText2; }

    public String getPreOnboardingDeliveryText1() { return deliveryText1; }

    public String getPreOnboardingDeliveryDate1() { return deliveryDate1; }

    public String getPreOnboardingDeliveryDate2() { return deliveryDate2; }

    public String getPreOnboardingDeliveryInfo() { return deliveryInfo; }

    public String getPreOnboardingDeliveryActivationPassed() { return deliveryActivationPassed; }

    public String getPreOnboardingActivationDate() { return activationDate; }

    public String getPreOnboardingTimeUntilActivation() { return timeUntilActivation; }

    public String getPreOnboardingDeliveryPostponedPostponedDeliveryText1() { return deliveryPostponedPostponedDeliveryText1; }

    public String getPreOnboardingDeliveryPostponedPostponedDeliveryText2() { return deliveryPostponedPostponedDeliveryText2; }

    public String getPreOnboardingActiveActivationPassed() { return activeActivationPassed; }

    public String getPreOnboardingActiveActivationCustomerService() { return activeActivationCustomerService; }

    public String getPreOnboardingNotSubscriberNotSubscriber() { return notSubscriberNotSubscriber; }

    public String getPreOnboardingNotSubscriberNotSubscriberInfo() { return notSubscriberNotSubscriberInfo; }
}
