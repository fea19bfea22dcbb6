/*
 * Turns one contact element of a SOAP reply into a contact model in two steps. read first collects
 * the text of each child element into a map keyed by element name. fill then copies the shared
 * fields, and each public method adds its own type-specific ones. read leaves the parser on the
 * closing endTag at the starting depth, so the caller can go on with the next sibling. Number
 * fields use Integer.parseInt, so a value that is not numeric throws NumberFormatException to the
 * caller.
 */
package com.synetia.netpbxmobile.server.soap;

import com.synetia.netpbxmobile.model.contact.Contact;
import com.synetia.netpbxmobile.model.contact.ContactGroupMember;
import com.synetia.netpbxmobile.model.contact.ContactGroupOrSimpleUser;
import com.synetia.netpbxmobile.model.contact.ContactHistory;
import com.synetia.netpbxmobile.model.contact.ContactInternal;
import com.synetia.netpbxmobile.utils.PresenceCode;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads one contact element of the SOAP contact lists (Contact, Buddy_2, GroupSAE, Buddy). Each
 * method starts on the element's start tag and leaves the parser on its end tag. An element
 * without an Id is no contact and gives null.
 */
public class ParseContactResponse {

    public static ContactHistory parseCallHistory(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        ContactHistory contact = new ContactHistory();
        // The contact is returned only when fill found an Id; otherwise the caller gets null.
        return fill(contact, read(parser, endTag)) ? contact : null;
    }

    public static ContactInternal parseInternalContact(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        Map<String, String> values = read(parser, endTag);
        ContactInternal contact = new ContactInternal();
        if (!fill(contact, values)) {
            return null;
        }
        // PresenceCode is optional. When present, its number is mapped through
        // PresenceCode.getPresence.
        if (values.containsKey("PresenceCode")) {
            contact.setPresenceCode(PresenceCode.getPresence(Integer.parseInt(values.get("PresenceCode"))));
        }
        return contact;
    }

    public static ContactGroupOrSimpleUser parseGroupsAndSAEsContact(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        Map<String, String> values = read(parser, endTag);
        ContactGroupOrSimpleUser contact = new ContactGroupOrSimpleUser();
        if (!fill(contact, values)) {
            return null;
        }
        // Both group counts are optional, and a missing one is left unset on the model.
        if (values.containsKey("ObjectTypeId")) {
            contact.setObjectTypeId(Integer.parseInt(values.get("ObjectTypeId")));
        }
        if (values.containsKey("NumberOfMembers")) {
            contact.setNumberOfMembers(Integer.parseInt(values.get("NumberOfMembers")));
        }
        return contact;
    }

    public static ContactGroupMember parseGroupMemberContact(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        ContactGroupMember contact = new ContactGroupMember();
        return fill(contact, read(parser, endTag)) ? contact : null;
    }

    /** Sets the fields all contacts share; false when there is no Id. */
    private static boolean fill(Contact contact, Map<String, String> values) {
        // The Id is checked before any setter runs, so a rejected element leaves the new model
        // untouched.
        if (values.get("Id") == null) {
            return false;
        }
        contact.setId(Integer.parseInt(values.get("Id")));
        // A missing child gives null from the map, so these fields may be set to null.
        contact.setFirstName(values.get("FirstName"));
        contact.setLastName(values.get("LastName"));
        contact.setExtension(values.get("Extension"));
        contact.setAddress(values.get("Address"));
        contact.setMobilePhone(values.get("MobilePhone"));
        contact.setWorkPhone(values.get("WorkPhone"));
        contact.setHomePhone(values.get("HomePhone"));
        return true;
    }

    /** The text of each child element, by local name, up to the end tag of the current element. */
    private static Map<String, String> read(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        Map<String, String> values = new HashMap<>();
        // The end tag of the same element reports this depth. This keeps a nested child that
        // happens to be named endTag from ending the loop early.
        int depth = parser.getDepth();
        String name = null;
        int event = parser.next();
        // END_DOCUMENT stops a truncated reply from looping forever; the map then holds whatever
        // was read.
        while (event != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.END_TAG && parser.getDepth() == depth && endTag.equals(parser.getName()))) {
            if (event == XmlPullParser.START_TAG) {
                name = parser.getName();
            } else if (event == XmlPullParser.TEXT && name != null) {
                // Example: <Contact><Id>7</Id><FirstName>Ann</FirstName></Contact> gives {Id=7,
                // FirstName=Ann}. A repeated child name overwrites the earlier value.
                values.put(name, parser.getText().trim());
            } else if (event == XmlPullParser.END_TAG) {
                // Clearing the name on each end tag keeps whitespace between children from being
                // stored under the previous child.
                name = null;
            }
            event = parser.next();
        }
        return values;
    }
}
