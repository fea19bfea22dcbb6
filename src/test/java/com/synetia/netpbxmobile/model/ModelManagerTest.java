/*
 * Checks ModelManager's static lists, which the forwards, contacts and group screens read, by
 * setting each list and reading it back through the same static calls. Each test first sets every
 * part of the model it reads: the forward list, the current person, the contact entries, the user
 * and the personal groups. The forward tests show that entries are ordered by start time and
 * matched by id. The contact test shows how the sort preference picks the name the entries are
 * ordered on. The group test shows that a group is kept or dropped by whether the user is among
 * its members.
 */
package com.synetia.netpbxmobile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.contact.ContactGroupOrSimpleUser;
import com.synetia.netpbxmobile.model.group.ExtendedGroup;
import com.synetia.netpbxmobile.model.userinfo.UserInfo;
import com.synetia.netpbxmobile.utils.MiPreferences;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The model rules the forwards, contacts and group screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelManagerTest {
    /**
     * All start times are offsets from this one instant, so the order in which forwards are kept
     * depends only on the hour offsets given to forward().
     */
    private static final DateTime NOW = DateTime.now();

    @Test
    public void forwardsStayInStartOrderAndAreReplacedById() {
        // Ids 1, 2 and 3 start at +2, 0 and +1 hours, so ordering by start gives [2, 3, 1].
        ModelManager.setForwardInfos(new ArrayList<>(Arrays.asList(forward(1, 2), forward(2, 0), forward(3, 1))));
        assertEquals("[2, 3, 1]", ids(ModelManager.getForwardInfos()));

        // A forward with the existing id 1 replaces the old entry, so the list stays three long.
        // Starting at -1 hour, it is the earliest and moves to the front: [1, 2, 3].
        ModelManager.updateOrAddForwardInfo(forward(1, -1));
        assertEquals("[1, 2, 3]", ids(ModelManager.getForwardInfos()));
    }

    @Test
    public void deletingTheActiveForwardRemovesItFromListAndPerson() {
        CurrentPerson person = new CurrentPerson();
        person.setActiveForwardInfo(forward(7, 0));
        ModelManager.setCurrentPerson(person);
        ModelManager.setForwardInfos(new ArrayList<>(Arrays.asList(forward(7, 0), forward(8, 1))));

        // The person's active forward comes from another reply than the list: same id, other object.
        ModelManager.removeForwardInfo(person.getActiveForwardInfo());

        // The list entry with id 7 is gone even though it is a different object from the one
        // passed in. The person's active forward, which has that id, is cleared as well.
        assertEquals("[8]", ids(ModelManager.getForwardInfos()));
        assertNull(person.getActiveForwardInfo());
    }

    @Test
    public void groupsAndSpeedAccessEntriesAreSplitAndSortedByTheChosenName() {
        Context context = RuntimeEnvironment.getApplication();
        // Three of the entries have object type 1 and one has type 2. The type-1 entry with zero
        // members, "Empty Group", is in none of the three lists read below, while Bo, of type 2,
        // is kept although he has zero members.
        ModelManager.setContactGroupOrSimpleUserList(Arrays.asList(entry(1, "Anna", "Berg", 3), entry(1, "Empty", "Group", 0),
                entry(2, "Bo", null, 0), entry(1, "Carl", "Adams", 2)));

        // No sort preference has been written yet, so this first pass orders the entries by first
        // name: Anna, Bo, Carl.
        ModelManager.readdAndSortContactGroupOrSimpleUserList(context);
        assertEquals("[Anna, Bo, Carl]", firstNames(ModelManager.getContactGroupOrSimpleUserListSorted()));
        assertEquals("[Anna, Carl]", firstNames(ModelManager.getNonEmptyContactGroupListSorted()));
        assertEquals("[Bo]", firstNames(ModelManager.getContactGroupListOtherSorted()));

        // On last names; Bo, who has none, sorts by his first name.
        MiPreferences.getSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_key_contactSort), false).commit();
        ModelManager.readdAndSortContactGroupOrSimpleUserList(context);
        // Ordered on last names: Adams (Carl), Berg (Anna), then Bo, who falls back to his first
        // name. This gives [Carl, Anna, Bo].
        assertEquals("[Carl, Anna, Bo]", firstNames(ModelManager.getContactGroupOrSimpleUserListSorted()));
    }

    @Test
    public void personalGroupsFollowTheUsersMembership() {
        Gson gson = new Gson();
        // Person id 201 is the user whose membership decides which groups are personal.
        ModelManager.setUserInfoExtended(gson.fromJson("{\"NetPBXPersonId\":201}", UserInfo.class));
        ModelManager.setPersonalExtendedGroup(new ArrayList<>());
        ExtendedGroup sales = gson.fromJson("{\"Id\":5,\"DisplayName\":\"Sales\",\"Members\":[{\"GroupId\":5,\"UserId\":201}]}", ExtendedGroup.class);
        ExtendedGroup accounts = gson.fromJson("{\"Id\":6,\"DisplayName\":\"accounts\",\"Members\":[{\"GroupId\":6,\"UserId\":201}]}", ExtendedGroup.class);

        ModelManager.setExtendedGroupAddRemove(sales);
        ModelManager.setExtendedGroupAddRemove(accounts);
        // Sales is added before accounts, yet accounts comes first. A case-sensitive comparison
        // would put "Sales" first, since 'S' sorts before 'a', so the groups are ordered by
        // display name regardless of case.
        assertEquals(Arrays.asList(accounts, sales), ModelManager.getPersonalExtendedGroups());

        // The membership screen removes the user from the group object and hands it back.
        sales.getMembers().clear();
        // Handing back the same group with no members left removes it from the personal list.
        ModelManager.setExtendedGroupAddRemove(sales);
        assertEquals(Arrays.asList(accounts), ModelManager.getPersonalExtendedGroups());
    }

    /**
     * Only the id and the start time are set, which are the two fields the forward tests depend
     * on.
     */
    private static ForwardInfo forward(int id, int startInHours) {
        ForwardInfo forward = new ForwardInfo();
        forward.setId(id);
        forward.setFrom(NOW.plusHours(startInHours));
        return forward;
    }

    private static ContactGroupOrSimpleUser entry(int objectType, String firstName, String lastName, int members) {
        ContactGroupOrSimpleUser entry = new ContactGroupOrSimpleUser();
        entry.setObjectTypeId(objectType);
        entry.setFirstName(firstName);
        entry.setLastName(lastName);
        entry.setNumberOfMembers(members);
        return entry;
    }

    private static String ids(List<ForwardInfo> forwards) {
        List<Integer> ids = new ArrayList<>();
        for (ForwardInfo forward : forwards) {
            ids.add(forward.getId());
        }
        return ids.toString();
    }

    /**
     * Takes the first word of the display name. As the expected lists show, that word is the first
     * name in both sort orders, for example "Anna" from the entry with first name Anna and last
     * name Berg.
     */
    private static String firstNames(List<ContactGroupOrSimpleUser> entries) {
        List<String> names = new ArrayList<>();
        for (ContactGroupOrSimpleUser entry : entries) {
            names.add(entry.getDisplayName(RuntimeEnvironment.getApplication()).split(" ")[0]);
        }
        return names.toString();
    }
}
