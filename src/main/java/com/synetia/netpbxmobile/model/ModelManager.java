/*
 * Holds the app's shared in-memory model as static fields: calls, groups and extended groups,
 * forward settings, contacts in several lists, call and group history, unread messages, theme
 * images and user info. Other code reads and writes this state directly through the getters and
 * setters. Most collection setters clear and refill the existing list, so a list fetched earlier
 * stays current; some setters instead store the caller's list as the shared one. Many setters end
 * by posting a numeric message code to every Handler registered through addListener, and screens
 * react by re-reading the getters. Only some methods are synchronized on the class.
 */
package com.synetia.netpbxmobile.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.call.Call;
import com.synetia.netpbxmobile.coroutines.GroupLoggedInCoroutine;
import com.synetia.netpbxmobile.model.contact.Contact;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.contact.ContactGroupOrSimpleUser;
import com.synetia.netpbxmobile.model.contact.ContactHistory;
import com.synetia.netpbxmobile.model.contact.ContactInternal;
import com.synetia.netpbxmobile.model.contact.GroupHistory;
import com.synetia.netpbxmobile.model.group.ExtendedGroup;
import com.synetia.netpbxmobile.model.group.MembersItem;
import com.synetia.netpbxmobile.model.microbranding.AppTheme;
import com.synetia.netpbxmobile.model.userinfo.UserInfo;
import com.synetia.netpbxmobile.model.weekschedule.WorkHourProfile;
import com.synetia.netpbxmobile.utils.HelperIndicators;
import com.synetia.netpbxmobile.utils.MiPreferences;
import com.google.gson.Gson;
import com.jakewharton.rxrelay3.BehaviorRelay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.time.DateTime;

public class ModelManager {

    private static final String TAG = MiApplication.TAG;

    /**
     * Null until setCurrentPerson stores a value; removeForwardInfo checks for null before using
     * it.
     */
    private static CurrentPerson _currentPerson;

    /**
     * Starts as an empty instance, so getPersonInfo returns non-null until setPersonInfo is given
     * null, which it accepts.
     */
    private static PersonInfo _personInfo= new PersonInfo();
    /**
     * Null until setUserInfoExtended runs. setExtendedGroupAddRemove reads the person id from it
     * whenever a group has members, so it must be set before such groups arrive.
     */
    private static UserInfo _userInfoExtended = null;

    private static PreOnboardingInfo _preOnboardingInfo = null;

    /**
     * Starts as an empty instance rather than null; the setter stores whatever it is given,
     * including null.
     */
    private static TemporaryDisplayNumberInfo _temporaryDisplayNumberInfo = new TemporaryDisplayNumberInfo();

    //workhourprofile
    private static WorkHourProfile _workHourProfile = null;


    /**
     * The theme and its two bitmaps are stored separately, and setting the theme does not clear
     * the images. The three relays near the end of the class report download state.
     */
    private static AppTheme _appTheme = null;
    private static Bitmap _appThemeIcon = null;
    private static Bitmap _appThemeBackground = null;

    /**
     * Groups the current user belongs to. setExtendedGroupAddRemove decides this by matching a
     * member's user id against the user's person id.
     */
    private static List <ExtendedGroup> personalExtendedGroups = new ArrayList<>();
    /**
     * All extended groups, searched by id; setExtendedGroups replaces this reference with the
     * caller's list.
     */
    private static List <ExtendedGroup> extendedGroups = new ArrayList<>();

    private static List <ClaimType> _claimType = new ArrayList<>();

    /**
     * Non-null by default; the setter replaces it without a null check.
     */
    private static HelperIndicators helperIndicators = new HelperIndicators();

    private static boolean currentUserIsTeamsBusy = false;

    /**
     * The list scanned by findContactWithExtension, findColleagueWithId and the two phone-number
     * lookups. setContactDataModels stores the caller's list here by reference.
     */
    private static List<ContactDataModel> contactDataModels = new ArrayList<>();
    /**
     * These per-category lists are each replaced by reference through their setters, with no
     * notification.
     */
    private static List<ContactDataModel> contactDataModelColleagues = new ArrayList<>();
    private static List<ContactDataModel> contactDataModelSAEs = new ArrayList<>();
    private static List<ContactDataModel> contactDataModelGroups = new ArrayList<>();
    private static List<ContactDataModel> contactDataModelPrivateExternal = new ArrayList<>();
    private static List<ContactDataModel> contactDataModelSharedExternal = new ArrayList<>();
    private static List<ContactDataModel> contactDataModelNativeContacts = new ArrayList<>();
    /**
     * Refilled in place by setContactDataModelCallHistoryList, so references returned by the
     * getter stay valid.
     */
    private static List<ContactDataModel> contactDataModelCallHistoryList = new ArrayList<>();

    private static List<ContactHistory> contactHistoryList = new ArrayList<>();

    private static List<GroupHistory> groupHistoryList = new ArrayList<>();

    private static List<ContactInternal> contactInternals = new ArrayList<>();

    private static VersionInfo _versionInfo = null;

    private static List <InstantMessage> _unreadMessages = new ArrayList<>();

    private static List <Group> _groups = new ArrayList<>();

    private static List <FixedForward> _fixedForward = new ArrayList<>();

    private static List <VoiceMailServiceItem> _voiceMail = new ArrayList<>();

    private static List <ForwardOccurrences> _forwardOccurrences = new ArrayList<>();

    /**
     * False until setContactGroupOrSimpleUserList runs once, even with an empty list; nothing in
     * this class sets it back to false.
     */
    private static boolean hasGroupContactList = false;
    /**
     * Filtered source list. The four lists below it are derived from it only when
     * readdAndSortContactGroupOrSimpleUserList runs.
     */
    private static List<ContactGroupOrSimpleUser> contactGroupOrSimpleUserList = new ArrayList<>();
    private static List<ContactGroupOrSimpleUser> contactGroupOrSimpleUserListSorted = new ArrayList<ContactGroupOrSimpleUser>();
    private static List<ContactGroupOrSimpleUser> contactGroupList = new ArrayList<>();
    private static List<ContactGroupOrSimpleUser> contactGroupListNonEmpty = new ArrayList<>();
    private static List<ContactGroupOrSimpleUser> contactGroupListOther = new ArrayList<>();

    private static List<ForwardInfo> _forwardInfos = new ArrayList<>();
    /**
     * Kept in the order it is given; getCall returns the first entry.
     */
    private static List<Call> _calls = new ArrayList<>();
    private static String _dialThroughNumber;
    /**
     * Both values start at -1 and are only stored and returned here.
     */
    private static int _foundStart = -1;
    private static int _foundEnd = -1;

    /**
     * A copy-on-write list lets sendInfoToListeners iterate over a snapshot while another thread
     * adds or removes a handler, without a ConcurrentModificationException.
     */
    private static List<Handler> mHandlers = new CopyOnWriteArrayList<Handler>();

    /**
     * Both fields are set only with non-null values, so once set they cannot be cleared through
     * their setters.
     */
    private static MexType _mexType;
    private static DiversionProfileConfig _diversionProfileConfig;


    /**
     * Null and duplicate handlers are ignored, so each registered handler gets each broadcast
     * once.
     */
    public static synchronized void addListener(Handler handler) {
        if (handler != null) {
            if (!mHandlers.contains(handler)) {
                mHandlers.add(handler);
            }
        }
    }

    /**
     * Removing a handler that was never added leaves the list unchanged.
     */
    public static synchronized void removeListener(Handler handler) {
        mHandlers.remove(handler);
    }



    /**
     * Time the user last clicked the make a call button.
     */
    private static DateTime timeLastOutgoingCallClick = null;




    /**
     * Sent by setCurrentPerson and setPersonInfo; listeners must re-read both getters because the
     * code does not say which one changed.
     */
    private static void notifyCurrentPersonChanged() {
        Log.v(TAG, "Notify contact changed");
        sendInfoToListeners(198);
    }

    /**
     * Uses code 179 while notifyNewContactsChanged uses 180. Both log the same text, so receivers
     * can tell them apart only by msg.what.
     */
    public static void notifyContactsChanged() {
        Log.v(TAG, "Notify contacts changed");
        sendInfoToListeners(179);
    }

    public static void notifyNewContactsChanged() {
        Log.v(TAG, "Notify contacts changed");

        sendInfoToListeners(180);
    }

    public static void notifyPhoneContactsChanged() {
        Log.v(TAG, "Notify phone contacts changed");
        sendInfoToListeners(292);
    }

    public static void notifyAppThemeWasUpdated() {
        Log.v(TAG, "Notify phone contacts changed");
        sendInfoToListeners(271);
    }

    /**
     * The only notification that carries data: the contact id goes into arg2 through the
     * two-argument overload, while every other notification sets arg2 to -1.
     */
    public static void notifyContactChanged(int contactId) {
        Log.v(TAG, "Notify contact changed with index:"+contactId);
        sendInfoToListeners(293, contactId);
    }

    public static void notifyUpdatedCalls() {
        Log.v(TAG, "Notify updated calls");
        sendInfoToListeners(199);
    }

    public static void notifyUpdatedForwardInfos() {
        Log.v(TAG, "Notify updated forward infos");
        sendInfoToListeners(203);
    }

    public static void notifyUpdatedGroups() {
        Log.d(TAG, "Notify updated groups");
        sendInfoToListeners(197);
    }

    public static void notifyUpdatedInstantMessages() {
        Log.d(TAG, "Notify updated instant messages");
        sendInfoToListeners(210);
    }

    public static void notifyUpdatedGroupHistory() {
        Log.d(TAG, "Notify updated group history");
        sendInfoToListeners(290);
    }

    public static List<Call> getCalls() {
        return _calls;
    }

    /**
     * Copies the elements into the existing list, so a list obtained earlier from getCalls stays
     * current. A null argument clears the list and then throws at calls.size() before any listener
     * is told.
     */
    public synchronized static void setCalls(List<Call> calls) {
        Log.d(TAG, "Model manager old calls:"+_calls + " new calls:"+ calls);
        _calls.clear();
        for (int i = 0; i < calls.size(); i++) {
            _calls.add(calls.get(i));
        }
        notifyUpdatedCalls();
    }

    public static List<FixedForward> getFixedForwards() {
        return _fixedForward;
    }

    /**
     * Unlike setCalls this sends no notification. A null argument clears the list and then throws
     * from addAll.
     */
    public synchronized static void setFixedForwards(List<FixedForward> forwards) {
        _fixedForward.clear();
        _fixedForward.addAll(forwards);
    }


    public static List<VoiceMailServiceItem> getVoiceMails() {
        return _voiceMail;
    }

    /**
     * Same pattern as setFixedForwards: clears, refills and sends no notification.
     */
    public synchronized static void setVoiceMails(List<VoiceMailServiceItem> mails) {
        _voiceMail.clear();
        _voiceMail.addAll(mails);
    }

    public static List<ForwardOccurrences> getForwardOccurrences() {
        return _forwardOccurrences;
    }
    /**
     * Same pattern: clears, refills and sends no notification.
     */
    public synchronized static void setForwardOccurrences(List<ForwardOccurrences> fwdOccurrences) {
        _forwardOccurrences.clear();
        _forwardOccurrences.addAll(fwdOccurrences);
    }

    public static Call getConnectedCall()
    {
        // Scans in list order and returns the first call that matches, or null when none does.
        for (Call call : ModelManager.getCalls())
        {
            // call state 4 marks a connected call
            if (call.getCallState() == 4)
            {
                return call;
            }
        }
        return null;
    }

    /**
     * Returns the first call in the list, or null when the list is empty.
     */
    public static Call getCall() {
        List<Call> calls = ModelManager.getCalls();
        if (calls.size() > 0) {
            return calls.get(0);
        }
        return null;
    }


    public static CurrentPerson getCurrentPerson() {
        return _currentPerson;
    }

    /**
     * A null value is stored, but listeners are notified only for a non-null person, so screens
     * are not told when it is cleared.
     */
    public static void setCurrentPerson(CurrentPerson currentPerson) {

        if (currentPerson == null) {
            Log.d(TAG, "Setting current person to null");
        }

        _currentPerson = currentPerson;

        if (currentPerson != null)
        {
            notifyCurrentPersonChanged();
        }
    }

    /**
     * Unlike setCurrentPerson, this notifies listeners even when the new value is null.
     */
    public static void setPersonInfo(PersonInfo personInfo) {

        if (personInfo == null) {
            Log.d(TAG, "Setting current person to null");
        }

        _personInfo = personInfo;
        notifyCurrentPersonChanged();
    }

    public static DiversionProfileConfig getDiversionProfileConfig()
    {
        return _diversionProfileConfig;
    }
    /**
     * A null argument is ignored, so the previous profile stays in place.
     */
    public static void setDiversionProfileConfig(DiversionProfileConfig diversionProfileConfig)
    {
        if (diversionProfileConfig != null) {
            _diversionProfileConfig = diversionProfileConfig;
        }
    }

    public static MexType getMexType()
    {
        return _mexType;
    }
    /**
     * Ignores null in the same way as setDiversionProfileConfig.
     */
    public static void setMexType(MexType mexType) {
        if (mexType != null) {
            _mexType = mexType;
        }
    }

    public static PersonInfo getPersonInfo() {
        return _personInfo;
    }

    public static UserInfo getUserInfoExtended() {
        return _userInfoExtended;
    }
    public static void setUserInfoExtended(UserInfo userInfo)
    {
        _userInfoExtended = userInfo;
    }

    public static PreOnboardingInfo getPreOnboardingInfo() {
        return _preOnboardingInfo;
    }
    public static void setPreOnboardingInfo(PreOnboardingInfo preOnboardingInfo) {
        _preOnboardingInfo = preOnboardingInfo;
    }

    public static TemporaryDisplayNumberInfo get_temporaryDisplayNumberInfo() {
        return _temporaryDisplayNumberInfo;
    }

    public static void set_temporaryDisplayNumberInfo(TemporaryDisplayNumberInfo temporaryDisplayNumberInfo) {
        _temporaryDisplayNumberInfo = temporaryDisplayNumberInfo;
    }

    public static WorkHourProfile getWorkHourProfile() {return _workHourProfile;}
    public static void setWorkHourProfile(WorkHourProfile workHourProfile)
    {
        _workHourProfile = workHourProfile;
    }

    public static AppTheme getAppTheme() {return _appTheme;}
    public static void setAppTheme(AppTheme appTheme)
    {
        _appTheme = appTheme;
    }

    public static List<ExtendedGroup> getPersonalExtendedGroups() {return personalExtendedGroups;}
    /**
     * Stores the caller's list itself, so later edits by setExtendedGroupAddRemove change that
     * same list, and then notifies listeners that groups were updated.
     */
    public static void setPersonalExtendedGroup(List<ExtendedGroup> group) {
        personalExtendedGroups = group;

        notifyUpdatedGroups();
    }

    public static List<ExtendedGroup> getExtendedGroups() {return extendedGroups;}

    /**
     * Linear search of the full extended group list that returns the first entry with this id, or
     * null.
     */
    public static ExtendedGroup getExtendedGroup(int id) {
        for (ExtendedGroup group: extendedGroups) {
            if (group.getId() == id)
                return group;
        }

        return null;

    }

    /**
     * Replaces every entry with a matching id in the personal list, but only the first match in
     * the full list. A GroupLoggedInCoroutine is started only when the full list contains the id;
     * otherwise nothing is added anywhere. No notification is sent.
     */
    public static void setExtendedGroup(ExtendedGroup group)
    {
        if (personalExtendedGroups!=null && !personalExtendedGroups.isEmpty())
        {
            for ( int i = 0; i < personalExtendedGroups.size(); i++)
            {
                if (group.getId() == personalExtendedGroups.get(i).getId())
                {
                    personalExtendedGroups.set(i, group);
                }
            }
        }
        if (extendedGroups!=null)
        {
            for ( int i = 0; i < extendedGroups.size(); i++)
            {
                if (group.getId() == extendedGroups.get(i).getId())
                {
                    extendedGroups.set(i, group);
                    new GroupLoggedInCoroutine();
                    return;
                }
            }
        }
    }


    /**
     * Adds, replaces or removes the group in the personal list depending on membership, then
     * replaces it in the full list as setExtendedGroup does. For example, group 7 with member user
     * ids 3 and 9, and a current person id of 9, is a member group: an existing id-7 entry is
     * replaced, or else the group is appended. With a person id of 12 it is removed instead.
     */
    public static void setExtendedGroupAddRemove(ExtendedGroup group) {

        if (personalExtendedGroups!=null && !personalExtendedGroups.isEmpty()) {

            boolean found = false;
            boolean isMemberGroup = false;

            // Membership needs at least one member whose user id equals the current user's person
            // id.
            if (group!=null && group.getMembers()!=null && !group.getMembers().isEmpty()) {
                for (MembersItem member : group.getMembers()) {
                    if (member.getUserId() == getUserInfoExtended().getNetPBXPersonId()) {
                        isMemberGroup = true;
                    }
                }
            }

            if ( isMemberGroup ) {
                for (int i = 0; i < personalExtendedGroups.size(); i++) {
                    if (group.getId() == personalExtendedGroups.get(i).getId()) {

                        personalExtendedGroups.set(i, group);
                        found = true;
                    }
                }

                // Sorting runs only when a group is appended, ordering by display name without
                // regard to case; an in-place replacement keeps its position.
                if (!found)  {
                    personalExtendedGroups.add(group);
                    Collections.sort(personalExtendedGroups, new Comparator<ExtendedGroup>() {
                        @Override
                        public int compare(ExtendedGroup t0, ExtendedGroup t1) {
                            return t0.getDisplayName().compareToIgnoreCase(t1.getDisplayName());
                        }
                    });
                }
            }
            else {
                // List.remove(Object) matches by equals, not by id, so the entry is removed only
                // if the two objects are equal.
                personalExtendedGroups.remove(group);
            }

        } else {
            // When the personal list is empty, membership is checked directly and the group is
            // appended without sorting.
            if (group!=null && group.getMembers()!=null && !group.getMembers().isEmpty()) {
                for (MembersItem member : group.getMembers()) {
                    if (member.getUserId() == getUserInfoExtended().getNetPBXPersonId()) {
                        personalExtendedGroups.add(group);
                    }
                }
            }
        }

        // Same tail as setExtendedGroup: replaces the first id match in the full list and starts a
        // GroupLoggedInCoroutine only on a match.
        if (extendedGroups!=null) {
            for (int i = 0; i < extendedGroups.size(); i++) {
                if (group.getId() == extendedGroups.get(i).getId()) {
                    extendedGroups.set(i, group);
                    new GroupLoggedInCoroutine();
                    return;
                }
            }
        }
    }

    /**
     * Copies four fields onto the existing objects instead of replacing them, so references held
     * elsewhere see the new values. Listeners are notified once for each list that holds the id,
     * which can be twice. It returns true only if the id is in the full list; a match found only
     * in the personal list still notifies but returns false.
     */
    public synchronized static boolean updateExtendedGroup(ExtendedGroup extendedGroup) {

        for (ExtendedGroup personalGroup : personalExtendedGroups) {
            if ( personalGroup.getId() == extendedGroup.getId()) {

                personalGroup.setDisplayName(extendedGroup.getDisplayName());
                personalGroup.setLoggedIn(extendedGroup.getLoggedIn());
                personalGroup.setNumberOfLoggedIn(extendedGroup.getNumberOfLoggedIn());
                personalGroup.setNumberOfMembers(extendedGroup.getNumberOfMembers());

                notifyUpdatedGroups();
                break;
            }

        }

        for (ExtendedGroup extendedGroup1 : extendedGroups)
        {
           if (extendedGroup1.getId() == extendedGroup.getId())
           {

               extendedGroup1.setDisplayName    (extendedGroup.getDisplayName());
               extendedGroup1.setLoggedIn(extendedGroup.getLoggedIn());
               extendedGroup1.setNumberOfLoggedIn(extendedGroup.getNumberOfLoggedIn());
               extendedGroup1.setNumberOfMembers(extendedGroup.getNumberOfMembers());

               notifyUpdatedGroups();
               return true;
           }
        }


        return false;
    }

    /**
     * Stores the caller's list by reference and starts a GroupLoggedInCoroutine, without a group
     * notification.
     */
    public static void setExtendedGroups(List<ExtendedGroup> extendedGroups)
    {
        ModelManager.extendedGroups = extendedGroups;
        new GroupLoggedInCoroutine();
    }

    public static List<ClaimType> getClaimType() {return _claimType;}

    /**
     * Stores the caller's list by reference, with no null check.
     */
    public static void setClaimType(List<ClaimType> claimType)
    {
        _claimType = claimType;
    }



    /**
     * Returns the first group with this id, or null.
     */
    public synchronized static Group getGroup(int id)  {

        for (int i = 0; i < _groups.size(); i++) {
            if (_groups.get(i).getId() == id) {
                return  _groups.get(i);
            }
        }

        return null;
    }

    public synchronized static List<Group> getGroups() {
        Log.d(TAG, "get groups:" + _groups);
        return _groups;
    }



    /**
     * Refills the existing list in place so references from getGroups stay current, then notifies
     * listeners.
     */
    public synchronized static void setGroups(List<Group> groups) {
        Log.d(TAG, "old group:" + _groups);
        Log.d(TAG, "Setting new group:" + groups);

        _groups.clear();
        for (int i = 0; i < groups.size(); i++) {
            _groups.add(groups.get(i));
        }

        notifyUpdatedGroups();
    }

    /**
     * The display name, logged-in flag and both counts are copied before
     * setDisplayNameGroupMembers runs, so it works from the new values. An unknown id is logged
     * and returns false; the group is not added.
     */
    public synchronized static boolean updateGroup(Group group) {
        Log.d(TAG, "updateGroup:" + group);
        for (Group g : _groups) {
            if (g.getId() == group.getId()) {
                g.setDisplayName    (group.getDisplayName());
                g.setLoggedIn(group.getLoggedIn());
                g.setNumberOfLoggedIn(group.getNumberOfLoggedIn());
                g.setNumberOfMembers(group.getNumberOfMembers());

                g.setDisplayNameGroupMembers();

                notifyUpdatedGroups();
                return true;
            }
        }
        Log.d(TAG, "Failed to update group '" + group + "' in group list:" + _groups);

        return false;
    }

    public static List<ContactHistory> getContactHistory() {
        return contactHistoryList;
    }

    public static List<GroupHistory> getGroupHistory() {
        return groupHistoryList;
    }

    /**
     * Searches only the personal groups by exact, case-sensitive display name, and returns 0 when
     * no name matches.
     */
    public static int getExtendedGroupId(String groupName)
    {
        for (ExtendedGroup group : getPersonalExtendedGroups())
        {
            if (group.getDisplayName().equals(groupName))
            {
                return group.getId();
            }
        }
        return 0;
    }

    public static List<ContactDataModel> getContactDataModelCallHistoryList() {
        return contactDataModelCallHistoryList;
    }
    /**
     * Refills in place and sends code 200, the same code setContactHistory sends.
     */
    public static void setContactDataModelCallHistoryList(List<ContactDataModel> list) {
        contactDataModelCallHistoryList.clear();
        contactDataModelCallHistoryList.addAll(list);
        sendInfoToListeners(200);
    }

    /**
     * Copies the entries into the existing list and sends code 200.
     */
    public static void setContactHistory(List<ContactHistory> contactHistoryList1) {
        contactHistoryList.clear();
        for (int i = 0; i < contactHistoryList1.size(); i++) {
            contactHistoryList.add(contactHistoryList1.get(i));
        }
        sendInfoToListeners(200);
    }


    /**
     * Filters group history by a saved selection. Key SELECTED_GROUPS in preference file
     * SELECTED_GROUPS_MAIN holds a JSON integer array that Gson parses. An entry is kept only if
     * its group id, parsed as an int, is in that array. With no saved key every entry is kept. For
     * example, saved [4,7] and entries with group ids "4", "5" and "7" keeps the first and third.
     * Both the preferences and the JSON are re-read for each entry.
     */
    public static void setGroupHistory(List<GroupHistory> list, Context applicationContext) {
        groupHistoryList.clear();
        List<Integer> integerList;

        for (int i = 0; i < list.size(); i++) {
            SharedPreferences shared = applicationContext.getSharedPreferences("SELECTED_GROUPS_MAIN", Context.MODE_PRIVATE);
            if (shared.contains("SELECTED_GROUPS")) {
                String obj = shared.getString("SELECTED_GROUPS", null);

                integerList  = Arrays.asList(new Gson().fromJson(obj, Integer[].class));
                list.get(i).getGroupIds().split(",");
                // A group id that is not an integer string throws NumberFormatException here and
                // stops the whole update.
                if (integerList.contains(Integer.parseInt(list.get(i).getGroupId())))
                    groupHistoryList.add(list.get(i));
            }
            else {
                groupHistoryList.add(list.get(i));
            }
        }

        // Code 201 is sent after filtering, including when the result is empty.
        sendInfoToListeners(201);
    }

    public static List<InstantMessage> getUnreadMessages() {
        return _unreadMessages;
    }

    /**
     * Appends without checking for duplicates, then notifies listeners.
     */
    public static void addUnreadMessage(InstantMessage msg) {
        _unreadMessages.add(msg);

        notifyUpdatedInstantMessages();
    }

    public static void setUnreadMessages(List<InstantMessage> items) {
        _unreadMessages.clear();
        for (InstantMessage msg: items) {
            _unreadMessages.add(msg);
        }

        notifyUpdatedInstantMessages();
    }

    /**
     * Stops at the first unread message from this sender id; false when there is none.
     */
    public static Boolean getUnreadExists(int personId) {
        Boolean b = false;
        for (InstantMessage m: _unreadMessages)
        {
            if (m.getFromId() == personId)
            {
                b = true; break;
            }
        }
        return b;
    }

    /**
     * Removes every unread message from the sender. The index is not advanced after a removal,
     * because remove(i) shifts the next element into slot i. With sender ids [5,5,8] and personId
     * 5, i stays 0 for two removals, then 8 is kept and the loop ends. Listeners are notified even
     * when nothing was removed.
     */
    public static void removeUnread(int personId) {
        int i = 0;
        while (i < _unreadMessages.size()) {
            if (_unreadMessages.get(i).getFromId() == personId) {
                _unreadMessages.remove(i);
                 continue;
            }
            i++;
        }

        notifyUpdatedInstantMessages();
    }

    public static List<ContactDataModel> getContactDataModelColleagues() {
        return contactDataModelColleagues;
    }

    /**
     * This setter and the similar ones below store the caller's list as the shared list and send
     * no notification.
     */
    public static void setContactDataModelColleagues(List<ContactDataModel> contactDataModelColleagues) {
        ModelManager.contactDataModelColleagues = contactDataModelColleagues;
    }

    public static List<ContactDataModel> getContactDataModelSAEs() {
        return contactDataModelSAEs;
    }

    public static void setContactDataModelSAEs(List<ContactDataModel> contactDataModelSAEs) {
        ModelManager.contactDataModelSAEs = contactDataModelSAEs;
    }

    public static List<ContactDataModel> getContactDataModelGroups() {
        return contactDataModelGroups;
    }

    public static void setContactDataModelGroups(List<ContactDataModel> contactDataModelGroups) {
        ModelManager.contactDataModelGroups = contactDataModelGroups;
    }

    public static List<ContactDataModel> getContactDataModelPrivateExternal() {
        return contactDataModelPrivateExternal;
    }

    public static void setContactDataModelPrivateExternal(List<ContactDataModel> contactDataModelPrivateExternal) {
        ModelManager.contactDataModelPrivateExternal = contactDataModelPrivateExternal;
    }

    public static List<ContactDataModel> getContactDataModelSharedExternal() {
        return contactDataModelSharedExternal;
    }

    public static void setContactDataModelSharedExternal(List<ContactDataModel> contactDataModelSharedExternal) {
        ModelManager.contactDataModelSharedExternal = contactDataModelSharedExternal;
    }

    public static List<ContactInternal> getContactInternals() {
        return contactInternals;
    }

    /**
     * Returns the first internal contact with this id, or null.
     */
    public static ContactInternal findInternalContactWithId(int id) {

        for (int i = 0; i < contactInternals.size(); i++) {
            ContactInternal internal = contactInternals.get(i);
            if (internal.getId() == id) {
                return internal;
            }
        }
        return null;
    }

    /**
     * A null extension is logged and returns null; contacts without an extension are skipped, and
     * the match is an exact string comparison.
     */
    public static ContactInternal findInternalContactWithExtension(String extension) {

        if (extension == null) {
            Log.w(TAG, "ModelManager can't find internal contact with null as extension");
            return null;
        }

        for (int i = 0; i < contactInternals.size(); i++) {
            ContactInternal internal = contactInternals.get(i);
            String internalExtension = internal.getExtension();
            if (internalExtension != null) {
                if (internalExtension.equals(extension)) {
                    return internal;
                }
            }
        }
        return null;
    }

    /**
     * Only contacts whose type is 1, 2 or 3 are considered. A null extension never matches,
     * because equals(null) is false, so the method returns null.
     */
    public static ContactDataModel findContactWithExtension(String extension) {


        if (contactDataModels != null)
            for (int i = 0; i < contactDataModels.size(); i++) {



                if (contactDataModels.get(i).getContactType() == 1 ||
                        contactDataModels.get(i).getContactType() == 2 ||
                        contactDataModels.get(i).getContactType() == 3) {

                    if (contactDataModels.get(i).getExtension()!=null && contactDataModels.get(i).getExtension().equals(extension)) {
                        return contactDataModels.get(i);
                    }
                }
            }

        return null;
    }

    /**
     * Searches the whole contactDataModels list of any contact type and returns the first id
     * match, or null. The list is not null-checked here.
     */
    public static ContactDataModel findColleagueWithId(int id) {


            for (int i = 0; i < contactDataModels.size(); i++) {

                if (contactDataModels.get(i).getId() == id)
                    return contactDataModels.get(i);
            }

        return null;
    }

    /**
     * For each contact in order, checks address, mobile, home, work and then extension, returning
     * on the first exact string match. Numbers formatted differently, for example with spaces, do
     * not match.
     */
    public static ContactInternal findInternalContactWithPhoneNumber(String phoneNumber) {

        if (phoneNumber == null) {
            Log.w(TAG, "ModelManager can't find internal contact with null as phone number");
            return null;
        }

        for (int i = 0; i < contactInternals.size(); i++) {
            ContactInternal internal = contactInternals.get(i);

            String address = internal.getAddress();
            if (address != null) {
                if (address.equals(phoneNumber)) {
                    return internal;
                }
            }
            String mobilePhone = internal.getMobilePhone();
            if (mobilePhone != null) {
                if (mobilePhone.equals(phoneNumber)) {
                    return internal;
                }
            }
            String homePhone = internal.getHomePhone();
            if (homePhone != null) {
                if (homePhone.equals(phoneNumber)) {
                    return internal;
                }
            }
            String workPhone = internal.getWorkPhone();
            if (workPhone != null) {
                if (workPhone.equals(phoneNumber)) {
                    return internal;
                }
            }

            String extension = internal.getExtension();
            if (extension != null) {
                if (extension.equals(phoneNumber)) {
                    return internal;
                }
            }
        }
        return null;
    }

    /**
     * Field order is extension, address, mobile, work, home, company, which differs from
     * findInternalContactWithPhoneNumber. The earliest contact in the list with any matching field
     * wins. A null number returns null because equals(null) is false.
     */
    public static ContactDataModel findContactWithPhoneNumber(String phoneNumber) {


        if (contactDataModels != null) {
            for (int i = 0; i < contactDataModels.size(); i++) {
                ContactDataModel contactDataModel = contactDataModels.get(i);

                if (contactDataModel.getExtension() != null) {
                    if (contactDataModel.getExtension().equals(phoneNumber)) {
                        return contactDataModel;
                    }
                }
                if (contactDataModel.getAddress() != null) {
                    if (contactDataModel.getAddress().equals(phoneNumber)) {
                        return contactDataModel;
                    }
                }
                if (contactDataModel.getMobilePhone() != null) {
                    if (contactDataModel.getMobilePhone().equals(phoneNumber)) {
                        return contactDataModel;
                    }
                }
                if (contactDataModel.getWorkPhone() != null) {
                    if (contactDataModel.getWorkPhone().equals(phoneNumber)) {
                        return contactDataModel;
                    }
                }
                if (contactDataModel.getHomePhone() != null) {
                    if (contactDataModel.getHomePhone().equals(phoneNumber)) {
                        return contactDataModel;
                    }
                }
                if (contactDataModel.getCompanyPhone() != null) {
                    if (contactDataModel.getCompanyPhone().equals(phoneNumber)) {
                        return contactDataModel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search and field order as findContactWithPhoneNumber, but returns the display name. A
     * null result can mean either no match or a matched contact without a name.
     */
    public static String findContactWithPhoneNumberDisplayName(String phoneNumber) {


        if (contactDataModels != null) {
            for (int i = 0; i < contactDataModels.size(); i++) {
                ContactDataModel contactDataModel = contactDataModels.get(i);

                if (contactDataModel.getExtension() != null) {
                    if (contactDataModel.getExtension().equals(phoneNumber)) {
                        return contactDataModel.getDisplayName();
                    }
                }
                if (contactDataModel.getAddress() != null) {
                    if (contactDataModel.getAddress().equals(phoneNumber)) {
                        return contactDataModel.getDisplayName();
                    }
                }
                if (contactDataModel.getMobilePhone() != null) {
                    if (contactDataModel.getMobilePhone().equals(phoneNumber)) {
                        return contactDataModel.getDisplayName();
                    }
                }
                if (contactDataModel.getWorkPhone() != null) {
                    if (contactDataModel.getWorkPhone().equals(phoneNumber)) {
                        return contactDataModel.getDisplayName();
                    }
                }
                if (contactDataModel.getHomePhone() != null) {
                    if (contactDataModel.getHomePhone().equals(phoneNumber)) {
                        return contactDataModel.getDisplayName();
                    }
                }
                if (contactDataModel.getCompanyPhone() != null) {
                    if (contactDataModel.getCompanyPhone().equals(phoneNumber)) {
                        return contactDataModel.getDisplayName();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call. Any member count other than 0, including a negative one,
     * counts as non-empty, so getGroupsEmpty returns exactly the remaining groups.
     */
    public static List<ContactDataModel> getGroupsNonEmpty() {
        List<ContactDataModel> list = new ArrayList();
        for (int i = 0; i < ModelManager.contactDataModelGroups.size(); i++) {
            if (ModelManager.contactDataModelGroups.get(i).getNumberOfMembers() != 0) {
                list.add(ModelManager.contactDataModelGroups.get(i));
            }
        }
        return list;
    }

    public static List<ContactDataModel> getGroupsEmpty() {
        List<ContactDataModel> list = new ArrayList();
        for (int i = 0; i < ModelManager.contactDataModelGroups.size(); i++) {
            if (ModelManager.contactDataModelGroups.get(i).getNumberOfMembers() == 0) {
                list.add(ModelManager.contactDataModelGroups.get(i));
            }
        }
        return list;
    }

    /**
     * Rebuilds the four derived lists from contactGroupOrSimpleUserList. Entries with object type
     * 2 go only to the other list; every other entry goes to the group list, and also to the
     * non-empty list if it has members. It sends no notification and must be called again after
     * setContactGroupOrSimpleUserList, which does not rebuild these lists.
     */
    public static void readdAndSortContactGroupOrSimpleUserList(Context context) {
        ModelManager.contactGroupOrSimpleUserListSorted.clear();//All
        ModelManager.contactGroupList.clear();//Groups
        ModelManager.contactGroupListNonEmpty.clear();//Non-empty groups
        ModelManager.contactGroupListOther.clear();//Speed access entries
        for (int i = 0; i < ModelManager.contactGroupOrSimpleUserList.size(); i++) {
            ContactGroupOrSimpleUser contactGroup = ModelManager.contactGroupOrSimpleUserList.get(i);
            ModelManager.contactGroupOrSimpleUserListSorted.add(contactGroup);
            if (contactGroup.getObjectTypeId() != 2) {
                ModelManager.contactGroupList.add(contactGroup);
                if (contactGroup.getNumberOfMembers() > 0) {
                    ModelManager.contactGroupListNonEmpty.add(contactGroup);
                }
            } else {
                ModelManager.contactGroupListOther.add(contactGroup);
            }
        }
        // The sort preference defaults to true, so sorting is by first name unless the user turned
        // it off.
        if (MiPreferences.getSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_contactSort), true)) {
            Collections.sort(ModelManager.contactGroupOrSimpleUserListSorted, new Contact.ContactSortOnFirstName());
            Collections.sort(ModelManager.contactGroupList, new Contact.ContactSortOnFirstName());
            Collections.sort(ModelManager.contactGroupListNonEmpty, new Contact.ContactSortOnFirstName());
            Collections.sort(ModelManager.contactGroupListOther, new Contact.ContactSortOnFirstName());
            return;
        }
        Collections.sort(ModelManager.contactGroupOrSimpleUserListSorted, new Contact.ContactSortOnLastName());
        Collections.sort(ModelManager.contactGroupList, new Contact.ContactSortOnLastName());
        Collections.sort(ModelManager.contactGroupListNonEmpty, new Contact.ContactSortOnLastName());
        Collections.sort(ModelManager.contactGroupListOther, new Contact.ContactSortOnLastName());
    }

    public static List<ContactGroupOrSimpleUser> getContactGroupOrSimpleUserListSorted() {
        return contactGroupOrSimpleUserListSorted;
    }

    public static List<ContactGroupOrSimpleUser> getContactGroupListSorted() {
        return contactGroupList;
    }

    public static List<ContactGroupOrSimpleUser> getNonEmptyContactGroupListSorted() {
        return contactGroupListNonEmpty;
    }

    public static List<ContactGroupOrSimpleUser> getContactGroupListOtherSorted() {
        return contactGroupListOther;
    }

    public static List<ContactGroupOrSimpleUser> getContactGroupOrSimpleUserList() {
        return contactGroupOrSimpleUserList;
    }

    public static boolean HasGroupContactList() {
        return hasGroupContactList;
    }

    /**
     * Keeps entries of type 2 in every case, and other entries only if they have at least one
     * member. For example, (type 1, 0 members), (type 1, 3) and (type 2, 0) keeps the second and
     * third. Because of this filter, the group list and the non-empty list built later by
     * readdAndSortContactGroupOrSimpleUserList end up holding the same entries.
     */
    public static void setContactGroupOrSimpleUserList(List<ContactGroupOrSimpleUser> list) {
        contactGroupOrSimpleUserList.clear();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getObjectTypeId() != 2
                    && list.get(i).getNumberOfMembers() > 0) {
                contactGroupOrSimpleUserList.add(list.get(i));
            }
            else if (list.get(i).getObjectTypeId() == 2) {
                contactGroupOrSimpleUserList.add(list.get(i));
            }
        }

        hasGroupContactList = true;

        notifyContactsChanged();
    }

    /**
     * Refills the internal contact list in place, then notifies with the contacts-changed code.
     */
    public static synchronized void setContactList(List<ContactInternal> contacts) {

        contactInternals.clear();
        contactInternals.addAll(contacts);

        notifyContactsChanged();
    }

    /**
     * Clears the list without notifying listeners, unlike setContactList.
     */
    public static synchronized void resetContactList() {
        Log.d(TAG, "Clearing contact list");
        contactInternals.clear();
    }

    /**
     * The list removal uses equals, while the active forward info on the current person is cleared
     * by matching id. Listeners are notified even when nothing was removed.
     */
    public static synchronized void removeForwardInfo(ForwardInfo forwardInfo) {

        Log.d(TAG, "removeForwardInfo:" + forwardInfo);

        Log.d(TAG, "forward info list size before remove:" + _forwardInfos.size());
        _forwardInfos.remove(forwardInfo);
        Log.d(TAG, "forward info list size after  remove:" + _forwardInfos.size());

        CurrentPerson person = getCurrentPerson();
        if (person != null) {
            ForwardInfo activeForwardInfo = person.getActiveForwardInfo();
            if (activeForwardInfo != null && forwardInfo != null) {
                if (activeForwardInfo.getId() == forwardInfo.getId()) {
                    person.setActiveForwardInfo(null);
                }
            }
        }

        notifyUpdatedForwardInfos();
    }

    /**
     * Sorts the caller's list in place before copying it, so the caller also sees its own list
     * reordered by start.
     */
    public static synchronized void setForwardInfos(List<ForwardInfo> forwardInfos) {

        Log.d(TAG, "refreshForwardInfos:" + forwardInfos.size());

        Collections.sort(forwardInfos, new ForwardInfo.ForwardInfoStartComparator());

        _forwardInfos.clear();
        for (int i = 0; i < forwardInfos.size(); i++) {
            _forwardInfos.add(forwardInfos.get(i));
        }

        notifyUpdatedForwardInfos();
    }

    /**
     * Drops the first entry with the same id, appends the new one, and re-sorts, so its final
     * position follows the start comparator. A null argument still re-sorts the list and notifies
     * listeners.
     */
    public static synchronized void updateOrAddForwardInfo(ForwardInfo forwardInfo) {

        Log.d(TAG, "updateOrAddForwardInfo:" + forwardInfo);

        if (forwardInfo != null) {

            for (int i = 0; i < _forwardInfos.size(); i++) {
                ForwardInfo fi = _forwardInfos.get(i);
                if (fi.getId() == forwardInfo.getId()) {
                    _forwardInfos.remove(i);
                    break;
                }
            }

            _forwardInfos.add(forwardInfo);
        }

        Collections.sort(_forwardInfos, new ForwardInfo.ForwardInfoStartComparator());

        notifyUpdatedForwardInfos();
    }

    /**
     * Returns the live list; the lock covers only this call, not the caller's later use of the
     * list.
     */
    public static synchronized List<ForwardInfo> getForwardInfos() {
        Log.d(TAG, "getForwardInfos:" + _forwardInfos.size());
        return _forwardInfos;
    }

    public static VersionInfo getVersionInfo() {return _versionInfo;}
    public static void setVersionInfo(VersionInfo versionInfo)
    {
        _versionInfo = versionInfo;
    }

    public static void setDialThroughNumber(String dialThroughNumber)
    {
        _dialThroughNumber = dialThroughNumber;
    }
    public static String getDialThroughNumber() {
        return _dialThroughNumber;
    }

    public static List<ContactDataModel> getContactDataModelNativeContacts() {
        return contactDataModelNativeContacts;
    }

    /**
     * Only the map values are kept, in the map's iteration order, and the list is refilled in
     * place before listeners are notified.
     */
    public static void setContactDataModelNativeContacts(Map<String,ContactDataModel> nativeContacts) {
        List<ContactDataModel> nativeContactsList = new ArrayList<>(nativeContacts.values());
        contactDataModelNativeContacts.clear();
        contactDataModelNativeContacts.addAll(nativeContactsList);
        notifyPhoneContactsChanged();
    }

    public static int get_foundStart() {
        return _foundStart;
    }

    public static void set_foundStart(int _foundStart) {
        ModelManager._foundStart = _foundStart;
    }

    public static int get_foundEnd() {
        return _foundEnd;
    }

    public static void set_foundEnd(int _foundEnd) {
        ModelManager._foundEnd = _foundEnd;
    }

    public static DateTime getTimeLastOutgoingCallClick() {
        return timeLastOutgoingCallClick;
    }

    /**
     * @return true if start outgoing call button was clicked in the last 25 seconds
     */
    public static boolean didJustClickToMakeOutgoingCall(){
        // Compares the click time against now minus 25 seconds. With a click at t and a check at
        // t+20 s, the threshold is t-5 s and the result is true. With a check at t+30 s the
        // threshold is t+5 s and the result is false. A click exactly 25 seconds ago gives false,
        // because isAfter is strict.
        boolean didClick = false;

        if (timeLastOutgoingCallClick != null) {
            DateTime minusTwentyFiveSeconds = DateTime.now().minusSeconds(25);
            if (timeLastOutgoingCallClick.isAfter(minusTwentyFiveSeconds)) {
                didClick = true;
            }
        }

        if (didClick) {
            Log.d(TAG, "ModelManager did click make outgoing call with in a few seconds ago");
        } else {
            Log.d(TAG, "ModelManager did NOT click make outgoing call.");
        }

        return didClick;
    }

    public static void setTimeLastOutgoingCallClick(DateTime timeLastOutgoingCallClick) {
        Log.d(TAG, "ModelManager Setting time when clicked make outgoing call:" + timeLastOutgoingCallClick);

        ModelManager.timeLastOutgoingCallClick = timeLastOutgoingCallClick;
    }

    /**
     * Each message is obtained from its own handler and queued with sendMessage, so delivery
     * happens later on that handler's thread. A listener may therefore read state that has changed
     * again since the notification was sent.
     */
    private static void sendInfoToListeners(int MsgID) {

        for (Handler hHandlerMessage: mHandlers) {
            final Message msg = hHandlerMessage.obtainMessage();
            msg.what = MsgID;
            msg.arg1 = 0;
            msg.arg2 = -1;
            hHandlerMessage.sendMessage(msg);
        }
    }
    /**
     * Same as the one-argument version, but puts the contact id in arg2 instead of -1.
     */
    private static void sendInfoToListeners(int MsgID,int contactId) {

        for (Handler hHandlerMessage: mHandlers) {

            final Message msg = hHandlerMessage.obtainMessage();
            msg.what = MsgID;
            msg.arg1 = 0;
            msg.arg2 = contactId;
            hHandlerMessage.sendMessage(msg);
        }
    }

    /**
     * Searches contactGroupListOther, which only readdAndSortContactGroupOrSimpleUserList fills,
     * so the result is null until that method has run.
     */
    public static ContactGroupOrSimpleUser findGroupSAEtWithExtension(String extension) {

        if (extension == null) {
            Log.w(TAG, "ModelManager can't find internal contact with null as extension");
            return null;
        }

        for (int i = 0; i < contactGroupListOther.size(); i++) {
            ContactGroupOrSimpleUser internal = contactGroupListOther.get(i);
            String internalExtension = internal.getExtension();
            if (internalExtension != null) {
                if (internalExtension.equals(extension)) {
                    return internal;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first group in contactDataModelGroups whose extension is exactly equal, or null.
     */
    public static ContactDataModel findGroupWithExtension(String extension) {

        if (extension == null) {
            Log.w(TAG, "ModelManager can't find group or simple user with null as extension");
            return null;
        }

        for (int i = 0; i < contactDataModelGroups.size(); i++) {
            ContactDataModel group = contactDataModelGroups.get(i);
            String groupExtension = group.getExtension();
            if (groupExtension != null) {
                if (groupExtension.equals(extension)) {
                    return group;
                }
            }
        }
        return null;
    }
    /**
     * Same search as findGroupWithExtension, returning the display name instead.
     */
    public static String findGroupWithExtensionDisplayName(String extension) {

        if (extension == null) {
            Log.w(TAG, "ModelManager can't find group or simple user with null as extension");
            return null;
        }

        for (int i = 0; i < contactDataModelGroups.size(); i++) {
            ContactDataModel group = contactDataModelGroups.get(i);
            String groupExtension = group.getExtension();
            if (groupExtension != null) {
                if (groupExtension.equals(extension)) {
                    return group.getDisplayName();
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty string, not null, when nothing matches. A matching entry with a null name
     * does not end the search, so a later entry with the same id can still supply the name.
     */
    public static String getGroupNameWithGroupId(int groupId)
    {
        if (contactDataModelGroups!=null && contactDataModelGroups.size()>0)
        {
            for (int i = 0; i < contactDataModelGroups.size(); i++)
            {
                if (contactDataModelGroups.get(i).getId()==groupId)
                {
                    if (contactDataModelGroups.get(i).getDisplayName()!=null)
                    {
                        return contactDataModelGroups.get(i).getDisplayName();
                    }
                }
            }
        }

        return "";
    }
    /**
     * Each relay is seeded with false, so a new subscriber gets false at once until true is
     * pushed.
     */
    public static BehaviorRelay isAppThemeDownload = BehaviorRelay.createDefault(false);
    public  static BehaviorRelay isAppThemeIconDownload = BehaviorRelay.createDefault(false);
    public  static BehaviorRelay isAppThemeBackgroundDownload = BehaviorRelay.createDefault(false);
    public  static Bitmap getAppThemeIcon() {
        return _appThemeIcon;
    }
    public static  void setAppThemeIcon(Bitmap image)
    {
        _appThemeIcon = image;
    }

    public static Bitmap getAppThemeBackground() {return _appThemeBackground;}

    public  static void setAppThemeBackground(Bitmap image)
    {
        _appThemeBackground = image;
    }

    public static HelperIndicators getHelperIndicators() {return helperIndicators;}
    public static void setHelperIndicators(HelperIndicators helperIndicators) {
        ModelManager.helperIndicators = helperIndicators;
    }

    public static boolean isCurrentUserIsTeamsBusy() {
        return currentUserIsTeamsBusy;
    }

    public static void setCurrentUserIsTeamsBusy(boolean currentUserIsTeamsBusy) {
        ModelManager.currentUserIsTeamsBusy = currentUserIsTeamsBusy;
    }

    /**
     * Public and mutable; starts at -1 and is only stored here.
     */
    public static int account = -1;

    public  static List<ContactDataModel> getContactDataModels() { return contactDataModels; }

    /**
     * Stores the caller's list by reference; the lookup methods above read through this field.
     */
    public static void setContactDataModels(List<ContactDataModel> contactDataModels) {
        ModelManager.contactDataModels = contactDataModels;
    }

}
