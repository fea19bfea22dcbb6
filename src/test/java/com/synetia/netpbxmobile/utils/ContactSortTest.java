package com.synetia.netpbxmobile.utils;

import static org.junit.Assert.assertEquals;

import com.synetia.netpbxmobile.model.contact.ContactDataModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The contact list's orders: by first name (the sort preference's default) and by last name.
 */
public class ContactSortTest {

    private static ContactDataModel contact(String firstName, String lastName) {
        ContactDataModel contact = new ContactDataModel();
        contact.setFirstName(firstName);
        contact.setLastName(lastName);
        return contact;
    }

    @Test
    public void firstNameThenLastNameIgnoringCaseAndNoNameLast() {
        ContactDataModel noName = contact(null, "Adams");
        ContactDataModel bertilOlsson = contact("bertil", "Olsson");
        ContactDataModel annaSvensson = contact("Anna", "Svensson");
        ContactDataModel annaBerg = contact("anna", "Berg");
        ContactDataModel onlyLastName = contact("", "Carlsson");
        List<ContactDataModel> list = new ArrayList<>(Arrays.asList(noName, bertilOlsson, annaSvensson, onlyLastName, annaBerg));

        Collections.sort(list, new ContactSortFirstName());

        // An empty first name is ordered by the last name: "Carlsson" sorts after "bertil".
        assertEquals(Arrays.asList(annaBerg, annaSvensson, bertilOlsson, onlyLastName, noName), list);
    }

    @Test
    public void aContactWithAnEmptyLastNameAndNoFirstNameSortsFirst() {
        ContactDataModel eriksson = contact("Erik", "Eriksson");
        ContactDataModel noName = contact(null, "");
        ContactDataModel berg = contact("Anna", "Berg");
        List<ContactDataModel> list = new ArrayList<>(Arrays.asList(eriksson, noName, berg));

        Collections.sort(list, new ContactSortLastName());

        // An empty last name is ordered by the first name, here none at all.
        assertEquals(Arrays.asList(noName, berg, eriksson), list);
    }
}
