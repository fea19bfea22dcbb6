/*
 * Parses hand-written JSON arrays with JsonResponse and JsonContactResponse, under Robolectric so
 * that string resources resolve. One test checks that extended groups are filtered by the person
 * id passed in. The other checks how contact entries of two types are read and how an open-ended
 * forward is shown.
 */
package com.synetia.netpbxmobile.server.json;

import android.app.Application;
import android.content.Context;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.group.ExtendedGroup;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** JSON replies of the REST service read into the models the screens use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonResponseTest {

    @Test
    public void personalGroupsAreThoseThePersonIsMemberOf() throws Exception {
        JSONArray reply = new JSONArray("[{\"Id\":1,\"DisplayName\":\"Support\",\"Status\":1,\"NumberOfMembers\":2,"
                + "\"Members\":[{\"GroupId\":1,\"UserId\":201,\"LoggedIn\":true},{\"GroupId\":1,\"UserId\":202,\"LoggedIn\":false}]},"
                + "{\"Id\":2,\"DisplayName\":\"Sales\",\"Status\":2,\"Members\":[{\"GroupId\":2,\"UserId\":202,\"LoggedIn\":true}]}]");

        // The person id 201 is a member only of Support; Sales lists only 202. So one group comes
        // back, and its member list stays whole: both 201 and the logged-out 202.
        List<ExtendedGroup> groups = JsonResponse.parseExtendedGroups(reply, 201);

        assertEquals(1, groups.size());
        assertEquals("Support", groups.get(0).getDisplayName());
        assertEquals(2, groups.get(0).getMembers().size());
    }

    @Test
    public void contactForwardWithoutEndShowsUntilFurtherNotice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A "To" of 1900-01-01 marks a forward that has no end. getDisplayTo turns it into the
        // "until further notice" text instead of a date.
        JSONArray reply = new JSONArray("[{\"ContactType\":1,\"Id\":7,\"FirstName\":\"Eva\",\"ActiveForward\":true,"
                + "\"From\":\"2024-03-05T08:00:00+01:00\",\"To\":\"1900-01-01T00:00:00+01:00\"},"
                + "{\"ContactType\":3,\"Id\":9,\"DisplayName\":\"Support\"}]");

        List<ContactDataModel> contacts = JsonContactResponse.INSTANCE.parseContactDataModel(reply);

        // Both entries come back, the person of ContactType 1 and the group of ContactType 3.
        assertEquals(2, contacts.size());
        assertEquals(context.getString(R.string.untilfurthernotice), contacts.get(0).getDisplayTo(context));
        // Reading the same reply for groups puts the ContactType 3 entry, Id 9, at the head of the
        // result.
        assertEquals(9, JsonContactResponse.INSTANCE.parseContactDataModelGroups(reply).get(0).getId());
    }
}
