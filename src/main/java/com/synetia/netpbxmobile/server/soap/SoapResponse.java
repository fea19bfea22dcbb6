/*
 * Turns the XML text of SOAP responses from the server into app model objects, booleans, numbers
 * and strings. Most public methods build a fresh namespace-aware pull parser over the response
 * string, walk its events and act on local tag names. A Fault element goes to
 * HandleSoapErrorMessages, which throws NotLoggedInException or ServerException, or returns for an
 * unrecognised SOAPAction. Nested records are read by private helpers that share the caller's
 * parser: each starts on its element's START_TAG, reads the children, and stops on that element's
 * END_TAG, so the caller's next() resumes after the record. A few methods also store results in
 * ModelManager, and parseAppState scans the raw string at fixed character offsets instead of
 * parsing XML.
 */
package com.synetia.netpbxmobile.server.soap;

import android.util.Base64;
import android.util.Log;

import com.synetia.netpbxmobile.MiApplication;
import com.synetia.netpbxmobile.call.Call;
import com.synetia.netpbxmobile.exception.NotLoggedInException;
import com.synetia.netpbxmobile.exception.ServerException;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.DiversionProfileConfig;
import com.synetia.netpbxmobile.model.Favorite;
import com.synetia.netpbxmobile.model.FavoriteListOld;
import com.synetia.netpbxmobile.model.FixedForward;
import com.synetia.netpbxmobile.model.ForwardDates;
import com.synetia.netpbxmobile.model.ForwardInfo;
import com.synetia.netpbxmobile.model.ForwardNumber;
import com.synetia.netpbxmobile.model.ForwardOccurrences;
import com.synetia.netpbxmobile.model.Group;
import com.synetia.netpbxmobile.model.IMSession;
import com.synetia.netpbxmobile.model.InstantMessage;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.PersonInfo;
import com.synetia.netpbxmobile.model.Phone;
import com.synetia.netpbxmobile.model.PresentationNumberOption;
import com.synetia.netpbxmobile.model.SipCredential;
import com.synetia.netpbxmobile.model.TimeSchedule;
import com.synetia.netpbxmobile.model.VersionInfo;
import com.synetia.netpbxmobile.model.VoiceMailServiceItem;
import com.synetia.netpbxmobile.model.contact.ContactGroupMember;
import com.synetia.netpbxmobile.model.contact.ContactGroupOrSimpleUser;
import com.synetia.netpbxmobile.model.contact.ContactHistory;
import com.synetia.netpbxmobile.model.contact.ContactInternal;
import com.synetia.netpbxmobile.model.contact.GroupHistory;
import com.synetia.netpbxmobile.utils.AppType;
import com.synetia.netpbxmobile.utils.BuddyAppStateType;
import com.synetia.netpbxmobile.utils.ForwardType;
import com.synetia.netpbxmobile.utils.GroupCallHistoryUpdateResult;
import com.synetia.netpbxmobile.utils.PresenceCode;
import com.synetia.netpbxmobile.utils.PresentationNumberType;
import com.synetia.netpbxmobile.utils.RecurrenceType;
import com.synetia.netpbxmobile.utils.ServerRecurrenceType;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All members are static and no mutable fields exist here, so one call's parsing cannot disturb
 * another's; the only shared effects are the ModelManager writes in getCurrentPerson,
 * getPersonInfo and parseGetVoiceMailsResponse.
 */
public class SoapResponse {
	private final static String TAG = MiApplication.TAG;
	/**
	 * These phrases are matched with contains() against a fault's faultstring text in
	 * HandleSoapErrorMessages. Any of the first three turns the fault into NotLoggedInException.
	 * The last one makes that method return without throwing, so the calling parser carries on.
	 */
	private final static String SOAP_ERROR_NOT_LOGGED_IN = "Request for principal permission failed";
	private final static String SOAP_ERROR_NOT_LOGGED_IN_OTHER = "System.Web.Services.Protocols.SoapException: Not authenticated";
	private final static String SOAP_ERROR_NOT_LOGGED_IN_OTHER2 = "Not authenticated";
	private final static String SOAP_ERROR_NOT_SUPPORTED_METHOD = "Server did not recognize the value of HTTP Header SOAPAction:";

	/**
	 * Returns the boolean text of the first LoginResult element and stops reading there. The text
	 * true in any letter case gives true; any other text, or no LoginResult at all, gives false.
	 */
	public static boolean getLoginResponse(String myfilter) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
		boolean bResult = false;

		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		// With namespace awareness on, getName returns the local name without a prefix, so an
		// element written as soap:Fault still equals "Fault" in the checks below. The private
		// helpers rely on the same setting because they share this parser.
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
		parser.setInput(new StringReader(myfilter));
		// The loop advances with next() only at its bottom, so a branch can call nextText(), which
		// leaves the parser on the element's END_TAG, and the following next() steps past that end
		// tag.
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

				// HandleSoapErrorMessages moves the shared parser forward inside the fault. It
				// either throws or, for the unsupported-SOAPAction text, returns, and this loop
				// then continues from wherever it stopped.
				if (currentTag.equals("Fault"))
					HandleSoapErrorMessages(parser);
				else if (currentTag.equals("LoginResult")) {
					// Breaking here means a later LoginResult, if any, is never read.
					bResult = Boolean.parseBoolean(parser.nextText());
					break;
				}

			} else if (event == XmlPullParser.END_TAG) {
			} else if (event == XmlPullParser.TEXT) {
			}

			event = parser.next();
		}

		return bResult;
	}

	/**
	 * Builds a new CurrentPerson from the response's top-level fields and nested Phone, Group,
	 * ForwardNumber and ActiveForward records. As a side effect it replaces ModelManager's group
	 * list with the groups found. A fault throws before anything is stored.
	 */
	public static CurrentPerson getCurrentPerson(String myfilter) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
		// Person (called current person in app to clarify and avoid confusion as
		// we have people we call)
		CurrentPerson currentPerson = new CurrentPerson();

		// Groups and forward numbers are collected here and stored only after the whole document
		// has been read. An exception part way through therefore leaves ModelManager's existing
		// group list as it was.
		List<ForwardNumber> lstForwardNumbers = new ArrayList<ForwardNumber>();
		List<Group> lstGroups = new ArrayList<Group>();

		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
		parser.setInput(new StringReader(myfilter));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

				if (currentTag.equals("Fault")) {
					// Could be because not logged in
					HandleSoapErrorMessages(parser);
				} else if (currentTag.equals("Id")) {
					// Integer.valueOf throws NumberFormatException for empty or non-numeric text;
					// it is not caught here and reaches the caller unchanged.
					currentPerson.setId(Integer.valueOf((parser.nextText())));
				} else if (currentTag.equals("FirstName")) {
					currentPerson.setFirstName(parser.nextText());
				} else if (currentTag.equals("LastName")) {
					currentPerson.setLastName(parser.nextText());
				} else if (currentTag.equals("Extension")) {
					currentPerson.setExtension(parser.nextText());
				} else if (currentTag.equals("PhoneNumber")) {
					currentPerson.setPhoneNumber(parser.nextText());
				} else if (currentTag.equals("CountryCode")) {
					currentPerson.setCountryCode(parser.nextText());
				} else if (currentTag.equals("DisplayNumber")) {
					currentPerson.setDisplayNumber(parser.nextText());
				} else if (currentTag.equals("Phone")) {
					// Phone, Group, ForwardNumber and ActiveForward are handed to helpers that
					// read up to their own end tag. If those helpers did not consume the nested
					// elements, an Id inside a Phone or Group would hit the Id branch above and
					// overwrite the person's id.
					currentPerson.getPhones().add(ParsePhone(parser));
				} else if (currentTag.equals("Group")) {
					lstGroups.add(ParseGroup(parser));
				} else if (currentTag.equals("ForwardNumber")) {
					lstForwardNumbers.add(ParseForwardNumber(parser));
				} else if (currentTag.equals("ActiveForward")) {
					// If several ActiveForward elements appear, each one replaces the previous
					// value, so the last one read is kept.
					currentPerson.setActiveForwardInfo(ParseForwardInfo(parser));
				}
			} else if (event == XmlPullParser.END_TAG) {
			} else if (event == XmlPullParser.TEXT) {
			}

			event = parser.next();
		}

		Log.d(TAG, "Setting new list of groups from current person");
		// Replaces the shared group list with exactly this response's groups, even when the
		// response held none and the list is empty.
		ModelManager.setGroups(lstGroups);
		currentPerson.setForwardNumbers(lstForwardNumbers);

		return currentPerson;
	}


    /**
     * Copies the person's profile fields from the response into the object returned by
     * ModelManager.getPersonInfo, rather than into a new object, and returns that same object.
     * Tags other than the SOAP wrappers and the known fields are logged as warnings.
     */
    public static PersonInfo getPersonInfo(String myfilter) throws ServerException, XmlPullParserException, IOException, NotLoggedInException
    {
        // Get from model
        PersonInfo personInfo = ModelManager.getPersonInfo();

        boolean bParsedOk = true;

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(myfilter));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT)
        {
            if (event == XmlPullParser.START_DOCUMENT)
            {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                    // HandleSoapErrorMessages returns normally only for the unsupported-SOAPAction
                    // fault and throws for every other fault, so this flag is cleared only in that
                    // one case.
                    bParsedOk = false;
                }
                else if (currentTag.equals("HasAdminRights"))
                {
                    // new Boolean(String) is true only for the text true in any letter case. An
                    // empty element or text such as 1 gives false, so the flag is cleared rather
                    // than failing.
                    personInfo.setHasAdminRights(new Boolean(parser.nextText()));
                }
                else if (currentTag.equals("HasEditRights"))
                {
                    personInfo.setHasEditRights(new Boolean(parser.nextText()));
                }
                else if (currentTag.equals("Identity"))
                {
                    personInfo.setIdentity(parser.nextText());
                }
                else if (currentTag.equals("HomeCountry"))
                {
                    personInfo.setHomeCountry(parser.nextText());
                }
                else if (currentTag.equals("HomeCity"))
                {
                    personInfo.setHomeCity(parser.nextText());
                }
                else if (currentTag.equals("HomeZIPCode"))
                {
                    personInfo.setHomeZIPCode(parser.nextText());
                }
                else if (currentTag.equals("HomeAddress"))
                {
                    personInfo.setHomeAddress(parser.nextText());
                }
                else if (currentTag.equals("HomePhone"))
                {
                    personInfo.setHomePhone(parser.nextText());
                }
                else if (currentTag.equals("ChkCallWaiting"))
                {
                    personInfo.setCallWaiting(new Boolean(parser.nextText()));
                }
                else if (currentTag.equals("DirectCallsTo"))
                {
                    personInfo.setDirectCallsTo(parser.nextText());
                }
                else if (currentTag.equals("HomePhone"))
                {
                    personInfo.setHomePhone(parser.nextText());
                }
                else if (currentTag.equals("UserType"))
                {
                    personInfo.setUserType(parser.nextText());
                }
                else if (currentTag.equals("Email1"))
                {
                    personInfo.setEmail1(parser.nextText());
                }
                else if (currentTag.equals("Email2"))
                {
                    personInfo.setEmail2(parser.nextText());
                }
                else if (currentTag.equals("Email3"))
                {
                    personInfo.setEmail3(parser.nextText());
                }
                else if (currentTag.equals("MobilePhone"))
                {
                    personInfo.setMobilePhone(parser.nextText());
                }
                else if (currentTag.equals("JobDescription"))
                {
                    personInfo.setJobDescription(parser.nextText());
                }
                else if (currentTag.equals("Title"))
                {
                    personInfo.setTitle(parser.nextText());
                }
                else if (currentTag.equals("Extra1"))
                {
                    personInfo.setExtra1(parser.nextText());
                }
                else if (currentTag.equals("Extra2"))
                {
                    personInfo.setExtra2(parser.nextText());
                }
                else if (currentTag.equals("Extra3"))
                {
                    personInfo.setExtra3(parser.nextText());
                }
                else if (currentTag.equals("OrgData1"))
                {
                    personInfo.setOrgData1(parser.nextText());
                }
                else if (currentTag.equals("OrgData2"))
                {
                    personInfo.setOrgData2(parser.nextText());
                }
                else if (currentTag.equals("FaxNumber"))
                {
                    personInfo.setFaxNumber(parser.nextText());
                }
                else if (currentTag.equals("CompanyPhone"))
                {
                    personInfo.setCompanyPhone(parser.nextText());
                }
                else if (currentTag.equals("City"))
                {
                    personInfo.setCity(parser.nextText());
                }
                else if (currentTag.equals("Address1"))
                {
                    personInfo.setAddress1(parser.nextText());
                }
                else if (currentTag.equals("Company"))
                {
                    personInfo.setCompany(parser.nextText());
                }
                else if (currentTag.equals("ZIPCode"))
                {
                    personInfo.setZipCode(parser.nextText());
                }
                else if (currentTag.equals("Room"))
                {
                    personInfo.setRoom(parser.nextText());
                }
                else if (currentTag.equals("Country"))
                {
                    personInfo.setCountry(parser.nextText());
                }
                else if (currentTag.equals("Office"))
                {
                    personInfo.setOffice(parser.nextText());
                }
                else if (currentTag.equals("Department"))
                {
                    personInfo.setDepartment(parser.nextText());
                }
                else if (currentTag.equals("Id"))
                {
                    // new Long throws NumberFormatException for empty or non-numeric text; it is
                    // not caught here.
                    personInfo.setId(new Long(parser.nextText()));
                } else if (currentTag.equals("FirstName"))
                {
                    personInfo.setFirstName(parser.nextText());
                } else if (currentTag.equals("LastName"))
                {
                    personInfo.setLastName(parser.nextText());
                } else if (currentTag.equals("Extension"))
                {
                    personInfo.setExtension(parser.nextText());
                } else if (currentTag.equals("PhoneNumber"))
                {
                    personInfo.setPhoneNumber(parser.nextText());
                } else if (currentTag.equals("CountryCode"))
                {
                    personInfo.setCountryCode(parser.nextText());
                } else if (currentTag.equals("AreaCode"))
                {
                    personInfo.setAreaCode(parser.nextText());
                } else if (currentTag.equals("Region"))
                {
                    personInfo.setRegion(parser.nextText());
                } else if (currentTag.equals("Envelope") || currentTag.equals("Body")
                        || currentTag.equals("GetPersonInfoResponse")
                        || currentTag.equals("GetPersonInfoResult")) {
                    // Nothing to be done
                }
                else
                {
                    Log.w(TAG, "Unknown tag found when parsing soap response personInfo:" + currentTag);
                }
            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        // The loaded-from-server mark is set only when no fault was seen. Any exception leaves the
        // method before this point, so the mark stays as it was.
        if (bParsedOk)
        {
            personInfo.setHasLoadedFromServer(true);
        }

        return personInfo;
    }

	/**
	 * Logs the full response, then returns the boolean text of the first UpdatePersonInfoResult
	 * element, or false when it is absent. Faults are handled as in the other parsers.
	 */
	public static boolean updatePersonInfo(String myfilter) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
		boolean bResult = false;

        Log.d(TAG, "update person info response:" + myfilter);

		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
		parser.setInput(new StringReader(myfilter));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

				if (currentTag.equals("Fault"))
					HandleSoapErrorMessages(parser);
				else if (currentTag.equals("UpdatePersonInfoResult")) {
					// Text other than true in any letter case, including an empty element, gives
					// false.
					bResult = new Boolean(parser.nextText());
					break;
				}

			} else if (event == XmlPullParser.END_TAG) {
			} else if (event == XmlPullParser.TEXT) {
			}

			event = parser.next();
            // Logs the numeric event code after each step, using the XmlPullParser constants: for
            // example 2 is START_TAG, 3 is END_TAG and 4 is TEXT.
            Log.d(TAG, "eventType!!!!!:" + event);
		}

		return bResult;
	}


	/**
	 * Reads one Phone element from the shared parser, which the caller leaves on the Phone
	 * START_TAG. Unknown child tags are stepped over. Any failure, such as NumberFormatException
	 * from an empty Id or PhoneTypeId, is rethrown as a RuntimeException wrapping it, so the
	 * caller's checked exceptions do not cover it.
	 */
	private static Phone ParsePhone(XmlPullParser parser) {
		Phone phone = new Phone();

		try {

			// The first event seen is the Phone START_TAG itself. It matches none of the branches,
			// so the loop simply moves on into the children.
			int event = parser.getEventType();

			// Current tag returned by the parser
			String currentTag = null;

			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_DOCUMENT) {
				} else if (event == XmlPullParser.START_TAG) {
					currentTag = parser.getName();

					if (currentTag.equals("Id")) {
						phone.setId(Integer.parseInt(parser.nextText()));
					} else if (currentTag.equals("PhoneTypeId")) {
						phone.setPhoneType(Integer.parseInt(parser.nextText()));
					} else if (currentTag.equals("Address")) {
						phone.setAddress(parser.nextText());
					} else if (currentTag.equals("Active")) {
						phone.setActive(new Boolean(parser.nextText()));
					} else if (currentTag.equals("PersonalCall")) {
						phone.setPersonalCall(new Boolean(parser.nextText()));
					} else if (currentTag.equals("GroupCall")) {
						phone.setGroupCall(new Boolean(parser.nextText()));
					} else if (currentTag.equals("PortalCall")) {
						phone.setPortalCall(new Boolean(parser.nextText()));
					}

				} else if (event == XmlPullParser.END_TAG) {
					// Breaks without calling next(): the parser stays on this END_TAG, and the
					// caller's own next() moves past it. Calling next() here as well would skip
					// the caller's following event.
					if (parser.getName().equals("Phone"))
						break;
				} else if (event == XmlPullParser.TEXT) {
				}

				event = parser.next();
			}
		} catch (Exception ex) {
			throw (new RuntimeException(ex));
		}

		return phone;
	}

	/**
	 * Reads one Group element: id, type, display name, logged-in flag and the two member counts.
	 * It stops on the Group END_TAG and wraps any parse error in RuntimeException, as ParsePhone
	 * does.
	 */
	private static Group ParseGroup(XmlPullParser parser) {
		Group currentGroup = new Group();

		try {
			// Parse the XML returned by the server
			int event = parser.getEventType();

			// Current tag returned by the parser
			String currentTag = null;

			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_DOCUMENT) {
				} else if (event == XmlPullParser.START_TAG) {
					currentTag = parser.getName();

					if (currentTag.equals("Id")) {
						currentGroup.setId(Integer.parseInt(parser.nextText()));
					} else if (currentTag.equals("GroupTypeId")) {
						currentGroup.setGroupType(Integer.parseInt(parser.nextText()));
					} else if (currentTag.equals("DisplayName")) {
						currentGroup.setDisplayName(parser.nextText());
					} else if (currentTag.equals("LoggedIn")) {
						currentGroup.setLoggedIn(new Boolean(parser.nextText()));
					} else if (currentTag.equals("NumberOfMembers")) {
						// Integer.parseInt has no empty-text guard here, unlike ParseTimeSchedule,
						// so an empty count reaches the catch below and becomes a
						// RuntimeException.
						currentGroup.setNumberOfMembers(Integer.parseInt(parser.nextText()));
					} else if (currentTag.equals("NumberOfLoggedIn")) {
						currentGroup.setNumberOfLoggedIn(Integer.parseInt(parser.nextText()));
					}

				} else if (event == XmlPullParser.END_TAG) {
					if (parser.getName().equals("Group"))
						break;
				} else if (event == XmlPullParser.TEXT) {
				}

				event = parser.next();
			}
		} catch (Exception ex) {
			throw (new RuntimeException(ex));
		}

		// Set up display name for group members
		currentGroup.setDisplayNameGroupMembers();

		return currentGroup;
	}

	/**
	 * Reads one TimeScheduleInfo element into a TimeSchedule. Most fields are optional: empty text
	 * leaves the TimeSchedule default instead of failing. Called from the forward-info helpers
	 * when they meet a nested TimeScheduleInfo.
	 */
	private static TimeSchedule ParseTimeSchedule(XmlPullParser parser) {
		TimeSchedule timeSchedule = new TimeSchedule();

		try {
			// Parse the XML returned by the server
			int event = parser.getEventType();

			// Current tag returned by the parser
			String currentTag = null;

			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_DOCUMENT) {
				} else if (event == XmlPullParser.START_TAG) {
					currentTag = parser.getName();

					if (currentTag.equals("Id")) {
						timeSchedule.setId(Integer.parseInt(parser.nextText()));
					} else if (currentTag.equals("RecurrenceTypeId")) {
						String recurrenceTypeId = parser.nextText();
						// An empty RecurrenceTypeId leaves the recurrence type unset.
						if (recurrenceTypeId != null && recurrenceTypeId.length() > 0) {
							int serverRecurrenceId = Integer.parseInt(recurrenceTypeId);
							if (serverRecurrenceId >= 0) {
								// The server number is used as an index into
								// ServerRecurrenceType's declaration order: text 2 selects
								// values()[2], which is then mapped to the app's RecurrenceType. A
								// number at or past the count of constants throws
								// ArrayIndexOutOfBoundsException, which the catch below wraps in
								// RuntimeException.
								RecurrenceType recurrenceType = RecurrenceType.getRecurrenceTypeFromServerRecurrenceType(ServerRecurrenceType.values()[serverRecurrenceId]);
								timeSchedule.setRecurrenceTypeId(recurrenceType);
							} else {
								// Any negative number, such as -1, is mapped through kInvalidType
								// instead of being used as an index, which would throw.
								RecurrenceType recurrenceType = RecurrenceType
										.getRecurrenceTypeFromServerRecurrenceType(ServerRecurrenceType.kInvalidType);
								timeSchedule.setRecurrenceTypeId(recurrenceType);
							}
						}
					} else if (currentTag.equals("StartDate")) {
						String text = parser.nextText();
						// Each date, time and number below follows the same rule: it is converted
						// and set only when the text is non-empty, so an empty StartDate keeps the
						// default rather than reaching the converter.
						if (text != null && text.length() > 0) {
							DateTime date = DateTimeConversion.getInstance().convertDateStringToDateTime(text);
							timeSchedule.setStartDate(date);
						}
					} else if (currentTag.equals("EndDate")) {
						String text = parser.nextText();
						if (text != null && text.length() > 0) {
							DateTime date = DateTimeConversion.getInstance().convertDateStringToDateTime(text);
							timeSchedule.setEndDate(date);
						}
					} else if (currentTag.equals("StartTime")) {
						String text = parser.nextText();
						if (text != null && text.length() > 0) {
							DateTime date = DateTimeConversion.getInstance().convertDateStringToDateTime(text);
							timeSchedule.setStartTime(date);
						}
					} else if (currentTag.equals("EndTime")) {
						String text = parser.nextText();
						if (text != null && text.length() > 0) {
							DateTime date = DateTimeConversion.getInstance().convertDateStringToDateTime(text);
							timeSchedule.setEndTime(date);
						}
					} else if (currentTag.equals("NextForwardDate")) {
						String text = parser.nextText();
						if (text != null && text.length() > 0) {
							DateTime date = DateTimeConversion.getInstance().convertDateStringToDateTime(text);
							timeSchedule.setNextForwardDate(date);
						}
					} else if (currentTag.equals("IsRecurring")) {
						// Boolean.parseBoolean gives false for empty or unrecognised text, so
						// these flags need no empty check.
						timeSchedule.setRecurring(Boolean.parseBoolean(parser.nextText()));
					} else if (currentTag.equals("WillOccur")) {
						timeSchedule.setWillOccur(Boolean.parseBoolean(parser.nextText()));
					} else if (currentTag.equals("Description")) {
						timeSchedule.setDescription(parser.nextText());
					} else if (currentTag.equals("DayOfWeekMask")) {
						String text = parser.nextText();
						if (text != null && text.length() > 0) {
							timeSchedule.setDayOfWeekMask(Integer.parseInt(text));
						}
					} else if (currentTag.equals("DayOfMonth")) {
						String text = parser.nextText();
						if (text != null && text.length() > 0) {
							timeSchedule.setDayOfMonth(Integer.parseInt(text));
						}
					} else if (currentTag.equals("MonthOfYear")) {
						String text = parser.nextText();
						if (text != null && text.length() > 0) {
							timeSchedule.setMonthOfYear(Integer.parseInt(text));
						}
					} else if (currentTag.equals("Interval")) {
						String text = parser.nextText();
						if (text != null && text.length() > 0) {
							timeSchedule.setInterval(Integer.parseInt(text));
						}
					} else if (currentTag.equals("Instance")) {
						String text = parser.nextText();
						if (text != null && text.length() > 0) {
							timeSchedule.setInstance(Integer.parseInt(text));
						}
					} else if (currentTag.equals("Duration")) {
						String text = parser.nextText();
						if (text != null && text.length() > 0) {
							timeSchedule.setDuration(Integer.parseInt(text));
						}
					} else if (currentTag.equals("NoEndDate")) {
						String text = parser.nextText();
						if (text != null && text.length() > 0) {
							timeSchedule.setNoEndDate(Boolean.parseBoolean(text));
						}
					}

				} else if (event == XmlPullParser.END_TAG) {
					// The schedule ends on its TimeScheduleInfo END_TAG. The parser is left there,
					// so ParseForwardInfo's next() continues with whatever follows the schedule
					// inside the forward element.
					if (parser.getName().equals("TimeScheduleInfo"))
						break;
				} else if (event == XmlPullParser.TEXT) {
				}

				event = parser.next();
			}
		} catch (Exception ex) {
			// Logs with the stack trace before wrapping, so the original cause is visible even if
			// the caller only reports the RuntimeException.
			Log.e(TAG, "Exc thrown when parsing time schedule", ex);
			throw (new RuntimeException(ex));
		}

		return timeSchedule;
	}

	/**
	 * Reads one forwarding rule into a ForwardInfo, including an optional nested time schedule. It
	 * is used for ActiveForward in getCurrentPerson and for the result elements of the update,
	 * process-recurring and create responses. Errors are logged and rethrown as RuntimeException.
	 */
	private static ForwardInfo ParseForwardInfo(XmlPullParser parser) {
		ForwardInfo forwardInfo = new ForwardInfo();

		try {
			// Parse the XML returned by the server
			int event = parser.getEventType();

			// Current tag returned by the parser
			String currentTag = null;

			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_DOCUMENT) {
				} else if (event == XmlPullParser.START_TAG) {
					currentTag = parser.getName();

					if (currentTag.equals("Id")) {
						forwardInfo.setId(Integer.parseInt(parser.nextText()));
					} else if (currentTag.equals("AbsentType")) {
						// AbsentType and ForwardType arrive as integers and are turned into enums
						// by PresenceCode.getPresence and ForwardType.getForwardType. Empty text
						// makes parseInt throw before either mapping runs.
						forwardInfo.setAbsentType(PresenceCode.getPresence(Integer.parseInt(parser.nextText())));
					} else if (currentTag.equals("ForwardType")) {
						forwardInfo.setForwardType(ForwardType.getForwardType(Integer.parseInt(parser.nextText())));
					} else if (currentTag.equals("From")) {
						// From and To have no empty check, unlike the schedule dates: the text
						// goes straight to DateTimeConversion, whatever it contains.
						DateTime from = DateTimeConversion.getInstance().convertDateStringToDateTime(parser.nextText());
						forwardInfo.setFrom(from);
					} else if (currentTag.equals("To")) {
						DateTime to = DateTimeConversion.getInstance().convertDateStringToDateTime(parser.nextText());
						forwardInfo.setTo(to);
					} else if (currentTag.equals("NoTo")) {
						forwardInfo.setNoTo(Boolean.parseBoolean(parser.nextText()));
					} else if (currentTag.equals("Message")) {
						forwardInfo.setMessage(parser.nextText());
					} else if (currentTag.equals("ForwardTo")) {
						forwardInfo.setForwardTo(parser.nextText());
					} else if (currentTag.equals("ForwardToText")) {
						forwardInfo.setForwardToText(parser.nextText());
					} else if (currentTag.equals("TimeScheduleInfo")) {
						// The nested schedule is handed to ParseTimeSchedule so that its own Id,
						// Description and date children are not applied to this ForwardInfo. That
						// helper returns on the schedule's end tag, and this loop then resumes.
						forwardInfo.setTimeSchedule(ParseTimeSchedule(parser));
					}

				} else if (event == XmlPullParser.END_TAG) {
					String endTag = parser.getName();
					// Two end tags close the element because this helper reads both ActiveForward
					// and ForwardInfo elements. When started on another wrapper, such as
					// UpdateForwardInfoResult or Result, it keeps reading until one of these end
					// tags or the end of the document.
					if (endTag.equals("ActiveForward") || endTag.equals("ForwardInfo"))
						break;
				} else if (event == XmlPullParser.TEXT) {
				}

				event = parser.next();
			}
		} catch (Exception ex) {
			Log.e(TAG, "Exc thrown when parsing forward info", ex);
			throw (new RuntimeException(ex));
		}

		return forwardInfo;
	}

	/**
	 * Reads the same fields as ParseForwardInfo into a ForwardInfo. It differs only in closing on
	 * a ForwardScheduleInfo end tag (or ActiveForward), the element getForwardScheduleInfos hands
	 * it.
	 */
	private static ForwardInfo ParseForwardScheduleInfo(XmlPullParser parser) {
		ForwardInfo forwardInfo = new ForwardInfo();

		try {
			// Parse the XML returned by the server
			int event = parser.getEventType();

			// Current tag returned by the parser
			String currentTag = null;

			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_DOCUMENT) {
				} else if (event == XmlPullParser.START_TAG) {
					currentTag = parser.getName();

					if (currentTag.equals("Id")) {
						forwardInfo.setId(Integer.parseInt(parser.nextText()));
					} else if (currentTag.equals("AbsentType")) {
						forwardInfo.setAbsentType(PresenceCode.getPresence(Integer.parseInt(parser.nextText())));
					} else if (currentTag.equals("ForwardType")) {
						forwardInfo.setForwardType(ForwardType.getForwardType(Integer.parseInt(parser.nextText())));
					} else if (currentTag.equals("From")) {
						DateTime from = DateTimeConversion.getInstance().convertDateStringToDateTime(parser.nextText());
						forwardInfo.setFrom(from);
					} else if (currentTag.equals("To")) {
						DateTime to = DateTimeConversion.getInstance().convertDateStringToDateTime(parser.nextText());
						forwardInfo.setTo(to);
					} else if (currentTag.equals("NoTo")) {
						forwardInfo.setNoTo(Boolean.parseBoolean(parser.nextText()));
					} else if (currentTag.equals("Message")) {
						forwardInfo.setMessage(parser.nextText());
					} else if (currentTag.equals("ForwardTo")) {
						forwardInfo.setForwardTo(parser.nextText());
					} else if (currentTag.equals("ForwardToText")) {
						forwardInfo.setForwardToText(parser.nextText());
					} else if (currentTag.equals("TimeScheduleInfo")) {
						forwardInfo.setTimeSchedule(ParseTimeSchedule(parser));
					}

				} else if (event == XmlPullParser.END_TAG) {
					String endTag = parser.getName();
					// This closing rule lets each ForwardScheduleInfo in a list end its own call,
					// so the next sibling starts a fresh ForwardInfo.
					if (endTag.equals("ActiveForward") || endTag.equals("ForwardScheduleInfo"))
						break;
				} else if (event == XmlPullParser.TEXT) {
				}

				event = parser.next();
			}
		} catch (Exception ex) {
			Log.e(TAG, "Exc thrown when parsing forward info", ex);
			throw (new RuntimeException(ex));
		}

		return forwardInfo;
	}

	/**
	 * Fills one FixedForward from a FixedForwardInfo element: id, forward type, target and its
	 * display text, Limit and Active. It stops on the FixedForwardInfo end tag; an empty Id,
	 * ForwardType or Limit makes parseInt fail and becomes a RuntimeException.
	 */
	private static FixedForward parseFixedForwarding(XmlPullParser parser) {
		FixedForward fixedForwardInfo = new FixedForward();

		try {
			// Parse the XML returned by the server
			int event = parser.getEventType();

			// Current tag returned by the parser
			String currentTag = null;

			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_DOCUMENT) {
				} else if (event == XmlPullParser.START_TAG) {
					currentTag = parser.getName();

					if (currentTag.equals("Id")) {
						fixedForwardInfo.setId(Integer.parseInt(parser.nextText()));
					} else if (currentTag.equals("ForwardType")) {
						fixedForwardInfo.setForwardType(ForwardType.getForwardType(Integer.parseInt(parser.nextText())));
					} else if (currentTag.equals("ForwardTo")) {
						fixedForwardInfo.setForwardTo(parser.nextText());
					} else if (currentTag.equals("ForwardToText")) {
						fixedForwardInfo.setForwardToText(parser.nextText());
					} else if (currentTag.equals("Limit")) {
						fixedForwardInfo.setLimit(Integer.parseInt(parser.nextText()));
					} else if (currentTag.equals("Active")) {
						fixedForwardInfo.setActive(Boolean.parseBoolean(parser.nextText()));
					}

				} else if (event == XmlPullParser.END_TAG) {
					if (parser.getName().equals("FixedForwardInfo"))
						break;
				} else if (event == XmlPullParser.TEXT) {
				}

				event = parser.next();
			}
		} catch (Exception ex) {
			throw (new RuntimeException(ex));
		}

		return fixedForwardInfo;
	}

	/**
	 * Reads one ForwardNumber element: the number as text and TypeId as an int. It stops on the
	 * ForwardNumber END_TAG so getCurrentPerson can collect the next sibling.
	 */
	private static ForwardNumber ParseForwardNumber(XmlPullParser parser) {
		ForwardNumber forwardNumber = new ForwardNumber();

		try {
			// Parse the XML returned by the server
			int event = parser.getEventType();

			// Current tag returned by the parser
			String currentTag = null;

			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_DOCUMENT) {
				} else if (event == XmlPullParser.START_TAG) {
					currentTag = parser.getName();

					if (currentTag.equals("Number")) {
						forwardNumber.setNumber(parser.nextText());
					} else if (currentTag.equals("TypeId")) {
						forwardNumber.setType(Integer.parseInt(parser.nextText()));
					}

				} else if (event == XmlPullParser.END_TAG) {
					if (parser.getName().equals("ForwardNumber"))
						break;
				} else if (event == XmlPullParser.TEXT) {
				}

				event = parser.next();
			}
		} catch (Exception ex) {
			throw (new RuntimeException(ex));
		}

		return forwardNumber;
	}

	/**
	 * Returns one ForwardInfo for each ForwardScheduleInfo element, in document order, or an empty
	 * list when there are none.
	 */
	public static List<ForwardInfo> getForwardScheduleInfos(String myfilter) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
		List<ForwardInfo> forwardInfos = new ArrayList<ForwardInfo>();

		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
		parser.setInput(new StringReader(myfilter));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

				if (currentTag.equals("Fault")) {
					HandleSoapErrorMessages(parser);
				} else if (currentTag.equals("ForwardScheduleInfo")) {
					// The helper returns on this element's end tag, so each sibling
					// ForwardScheduleInfo is met in turn by this loop.
					forwardInfos.add(ParseForwardScheduleInfo(parser));
				}

			} else if (event == XmlPullParser.END_TAG) {
			} else if (event == XmlPullParser.TEXT) {
			}

			event = parser.next();
		}

		return forwardInfos;
	}

	/**
	 * Faults are handed to HandleSoapErrorMessages like in the other parsers.
	 * There is no break, so when several result tags appear the last one decides.
	 */
	public static boolean setFixedForwarding(String myfilter) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
		// Stays false when no SetFixedForwardResult appears.
		boolean bResult = false;

		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
		parser.setInput(new StringReader(myfilter));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();
				if (currentTag.equals("Fault")) {
					HandleSoapErrorMessages(parser);
				} else if (currentTag.equals("SetFixedForwardResult")) {
					bResult = new Boolean(parser.nextText());
				}
			} else if (event == XmlPullParser.END_TAG) {
			} else if (event == XmlPullParser.TEXT) {
			}

			event = parser.next();
		}

		return bResult;
	}


	/**
	 * Returns one FixedForward for each FixedForwardInfo element, in document order; an empty
	 * response gives an empty list.
	 */
	public static List<FixedForward> getFixedForwarding(String myfilter) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
		List<FixedForward> fixedForwards = new ArrayList<FixedForward>();

		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
		parser.setInput(new StringReader(myfilter));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

				if (currentTag.equals("Fault")) {
					HandleSoapErrorMessages(parser);
				} else if (currentTag.equals("FixedForwardInfo")) {
					fixedForwards.add(parseFixedForwarding(parser));
				}

			} else if (event == XmlPullParser.END_TAG) {
			} else if (event == XmlPullParser.TEXT) {
			}

			event = parser.next();
		}

		return fixedForwards;
	}

    /**
     * Returns the first SetGroupResult as a boolean, or false when absent. Unlike most methods
     * here it handles its own exceptions: login and server faults are rethrown as new exceptions
     * of the same type with the caught one's text appended. Any other failure, including
     * XmlPullParserException, IOException or a runtime error, becomes a RuntimeException.
     */
    public static boolean getGroupLoginResponse(String myfilter) throws ServerException, NotLoggedInException {
        boolean bResult = false;

        try {
            // Parse the XML returned by the server
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(true);
            XmlPullParser parser = xmlFactoryObject.newPullParser();
            parser.setInput(new StringReader(myfilter));
            int event = parser.getEventType();

            // Current tag returned by the parser
            String currentTag = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_DOCUMENT) {
                } else if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();

                    if (currentTag.equals("Fault"))
                        HandleSoapErrorMessages(parser);
                    else if (currentTag.equals("SetGroupResult")) {
                        bResult = new Boolean(parser.nextText());
                        break;
                    }

                } else if (event == XmlPullParser.END_TAG) {
                } else if (event == XmlPullParser.TEXT) {
                }

                event = parser.next();
            }
        }
        catch (NotLoggedInException ex) {
            // The new message is the fixed prefix followed directly by ex.toString(), with no
            // separator between them.
            throw (new NotLoggedInException("User is not logged in" + ex.toString()));
        }
        catch (ServerException ex) {
            throw (new ServerException("SoapException " + ex.toString()));
        }
        catch (Exception ex) {
            // This clause is last so the two more specific catches above take NotLoggedInException
            // and ServerException first.
            throw (new RuntimeException(ex));
        }
        return bResult;
    }

    /**
     * Returns the ForwardInfo read from the UpdateForwardInfoResult element, or null when that
     * element never appears. If more than one appears, the last one parsed is returned.
     */
    public static ForwardInfo parseUpdateForwardInfoResponse(String response) throws ServerException, NotLoggedInException, XmlPullParserException, IOException {
        ForwardInfo forwardInfo = null;

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault"))
                    HandleSoapErrorMessages(parser);
                else if (currentTag.equals("UpdateForwardInfoResult")) {
                    Log.d(TAG, "UpdateForwardInfoResult:" + parser.toString());

                    // ParseForwardInfo starts on the result's START_TAG, so the wrapper's children
                    // are read as the forward's fields.
                    forwardInfo = ParseForwardInfo(parser);
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return forwardInfo;
    }


    /**
     * Returns the ForwardInfo read from a Result element, or null when none appears. A top-level
     * Message element is only logged.
     */
    public static ForwardInfo parseProcessRecurringForwardInfoResponse(String response) throws ServerException, NotLoggedInException, XmlPullParserException, IOException {
        ForwardInfo forwardInfo = null;

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault"))
                    HandleSoapErrorMessages(parser);
                else if (currentTag.equals("Message"))
                {
                    // Only the presence of a Message element reached by this loop is logged; its
                    // text is not read and does not change the result.
                    Log.w(TAG, "Message when parsing process recurring forward info");
                }
                else if (currentTag.equals("Result")) {
                    Log.d(TAG, "Process ForwardInfoResult:" + parser.toString());

                    forwardInfo = ParseForwardInfo(parser);
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return forwardInfo;
    }

    /**
     * Accepts either CreateForwardInfoResult or CreateForwardInfoFromNowResult and parses both the
     * same way. Returns null when neither appears, and the last one when several do.
     */
    public static ForwardInfo parseCreateForwardInfoResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        ForwardInfo forwardInfo = null;

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("CreateForwardInfoResult")) {
                    forwardInfo = ParseForwardInfo(parser);
                } else if (currentTag.equals("CreateForwardInfoFromNowResult")) {
                    forwardInfo = ParseForwardInfo(parser);
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return forwardInfo;
    }

    /**
     * Returns null when no DeleteNextOccurenceForwardInfoResult element is present. The tag is
     * matched with exactly that spelling, so renaming it here would stop the match.
     */
    public static String parseDeleteNextOccurrenceForwardInfoResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        String sRetVal = null;

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("DeleteNextOccurenceForwardInfoResult")) {
                    sRetVal = parser.getText();
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return sRetVal;
    }

    /**
     * Checks the response only for faults. It returns normally unless HandleSoapErrorMessages
     * throws, and reads nothing else from the response.
     */
    public static void parseDeleteForwardInfoResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }
    }


    /**
     * Reads the boolean result of a set-phone call; the result tag depends on asMobile. For
     * asMobile true the tag is SetPhoneAsMobileResult, for false it is SetPhoneResult. Returns
     * false when the tag is absent or its text is not true.
     */
    public static boolean getSetPhoneResponse(String myfilter, boolean asMobile) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        boolean bResult = false;

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(myfilter));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault"))
                    HandleSoapErrorMessages(parser);
                else if (currentTag.equals("SetPhone" + (asMobile ? "AsMobile" : "") + "Result")) {
                    bResult = new Boolean(parser.nextText());
                    break;
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return bResult;
    }


    /**
     * Logs the whole response, then returns one GroupHistory for each GroupCallHistoryEntry
     * element, in document order.
     */
    public static List<GroupHistory> parseGetGroupCallHistoryResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        Log.d(TAG, "Group call history:" + response );

        List<GroupHistory> lstGroupHistory = new ArrayList<GroupHistory>();

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
                Log.v("Start document", "");
            } else if (event == XmlPullParser.END_DOCUMENT) {
                Log.d("End document", "");
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("GroupCallHistoryEntry")) {
                    // The tag name is passed as mainTag so the helper stops on this same element's
                    // END_TAG and the next entry starts fresh.
                    GroupHistory groupHistory = parseGroupCallHistoryPerson(parser, currentTag);
                    if (groupHistory != null) {
                        lstGroupHistory.add(groupHistory);
                    }
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return lstGroupHistory;
    }

    /**
     * Logs the whole response, then returns one GroupCallHistoryUpdateResult for each element of
     * that name, in document order.
     */
    public static List<GroupCallHistoryUpdateResult> parseAtomicUpdateGroupCallHistoryResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        Log.d(TAG, "Group call history update:" + response );

        List<GroupCallHistoryUpdateResult> lstGroupCallHistoryUpdateResult = new ArrayList<GroupCallHistoryUpdateResult>();

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
                Log.v("Start document", "");
            } else if (event == XmlPullParser.END_DOCUMENT) {
                Log.d("End document", "");
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("GroupCallHistoryUpdateResult")) {
                    // As with the history entries, the tag name tells the helper which END_TAG
                    // ends its element.
                    GroupCallHistoryUpdateResult groupCallHistoryUpdateResult = parseGroupCallHistoryUpdateResult(parser, currentTag);
                    if (groupCallHistoryUpdateResult != null) {
                        lstGroupCallHistoryUpdateResult.add(groupCallHistoryUpdateResult);
                    }
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return lstGroupCallHistoryUpdateResult;
    }

    /**
     * Reads one update result: Success and Completed as integers, plus the completing person's id
     * and names. The loop ends on the END_TAG whose name equals mainTag, so the same helper works
     * for whatever wrapper name the caller passes.
     */
    private static GroupCallHistoryUpdateResult parseGroupCallHistoryUpdateResult(XmlPullParser parser, String mainTag) {
        GroupCallHistoryUpdateResult groupCallHistoryUpdateResult = new GroupCallHistoryUpdateResult();

        try {

            int event = parser.getEventType();

            // Current tag returned by the parser
            String currentTag = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_DOCUMENT) {
                } else if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();

                    if (currentTag.equals("Success")) {
                        groupCallHistoryUpdateResult.setSuccess(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("Completed")) {
                        groupCallHistoryUpdateResult.setCompleted(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("CompletedByPersonId")) {
                        groupCallHistoryUpdateResult.setCompletedByPersonId(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("CompletedByFirstName")) {
                        groupCallHistoryUpdateResult.setCompletedByFirstName(parser.nextText());
                    } else if (currentTag.equals("CompletedByLastName")) {
                        groupCallHistoryUpdateResult.setCompletedByLastName(parser.nextText());
                    }

                } else if (event == XmlPullParser.END_TAG) {
                    // Breaks while still on the matching END_TAG, leaving the caller's next() to
                    // step past it.
                    if (parser.getName().equals(mainTag))
                        break;
                } else if (event == XmlPullParser.TEXT) {
                }

                event = parser.next();
            }
        } catch (Exception ex) {
            throw (new RuntimeException(ex));
        }

        return groupCallHistoryUpdateResult;
    }

    /**
     * Reads one group call-history entry into a GroupHistory, ending on the END_TAG named mainTag.
     * Numeric fields without text make parseInt fail, and any failure becomes a RuntimeException.
     */
    private static GroupHistory parseGroupCallHistoryPerson(XmlPullParser parser, String mainTag) {
        GroupHistory groupHistory = new GroupHistory();

        try {

            int event = parser.getEventType();

            // Current tag returned by the parser
            String currentTag = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_DOCUMENT) {
                } else if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();

                    if (currentTag.equals("Id")) {
                        groupHistory.setId(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("GroupIds")) {
                        // GroupIds and GroupId are separate elements kept as raw strings; neither
                        // is split or converted here.
                        groupHistory.setGroupIds((parser.nextText()));
                    }
                    else if (currentTag.equals("GroupId")) {
                        groupHistory.setGroupId(parser.nextText());
                    } else if (currentTag.equals("DateTimeOfCall")) {
                        String text = parser.nextText();
                        // Set date
                        if (text != null && text.length() > 0) {
                            DateTime date = DateTimeConversion.getInstance().convertDateStringToDateTime(text);
                            groupHistory.setDateTimeOfCall(date);
                        }
                    } else if (currentTag.equals("CallerPhoneNumber")) {
                        groupHistory.setCallerPhoneNumber(parser.nextText());
                    } else if (currentTag.equals("NumberOfCalls")) {
                        groupHistory.setNumberOfCalls(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("CalledPhoneNumber")) {
                        groupHistory.setCalledPhoneNumber(parser.nextText());
                    } else if (currentTag.equals("CallerPersonId")) {
                        groupHistory.setCallerPersonId(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("CallerFirstName")) {
                        groupHistory.setCallerFirstName(parser.nextText());
                    } else if (currentTag.equals("CallerLastName")) {
                        groupHistory.setCallerLastName(parser.nextText());
                    } else if (currentTag.equals("AnsweredByPersonId")) {
                        groupHistory.setAnsweredByPersonId(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("AnsweredByFirstName")) {
                        groupHistory.setAnsweredByFirstName(parser.nextText());
                    } else if (currentTag.equals("AnsweredByLastName")) {
                        groupHistory.setAnsweredByLastName(parser.nextText());
                    } else if (currentTag.equals("CompletedByPersonId")) {
                        groupHistory.setCompletedByPersonId(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("CompletedByFirstName")) {
                        groupHistory.setCompletedByFirstName(parser.nextText());
                    } else if (currentTag.equals("CompletedByLastName")) {
                        groupHistory.setCompletedByLastName(parser.nextText());
                    } else if (currentTag.equals("CollectedDigits")) {
                        groupHistory.setCollectedDigits(parser.nextText());
                    } else if (currentTag.equals("CallbackNumber")) {
                        groupHistory.setCallbackNumber(parser.nextText());
                    }

                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals(mainTag))
                        break;
                } else if (event == XmlPullParser.TEXT) {
                }

                event = parser.next();
            }
        } catch (Exception ex) {
            throw (new RuntimeException(ex));
        }

        return groupHistory;
    }

    /**
     * Logs the whole response, then returns one ContactHistory for each Contact element, in
     * document order.
     */
    public static List<ContactHistory> parseGetContactHistoryResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        Log.d(TAG, "call history:" + response );

        List<ContactHistory> lstContacts = new ArrayList<ContactHistory>();

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("Contact")) {
                    // ParseContactResponse receives the parser on the Contact START_TAG together
                    // with the tag name. Null results are left out of the list.
                    ContactHistory contact = ParseContactResponse.parseCallHistory(parser, currentTag);
                    if (contact != null) {
                        lstContacts.add(contact);
                    }
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return lstContacts;
    }


    /**
     * Returns the raw text of the last GetSpecialNumbersResult element, or null when there is
     * none; the text is not split or checked here.
     */
    public static String parseGetSpecialNumbersResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        String sRetVal = null;

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("GetSpecialNumbersResult")) {
                    sRetVal = parser.nextText();
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return sRetVal;
    }

    /**
     * Returns one ContactInternal for each Buddy_2 element. The PageIndex and PageSize elements
     * are recognised but their values are not read.
     */
    public static List<ContactInternal> parseGetPagedBuddiesResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        List<ContactInternal> internalContactList = new ArrayList<>();

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault"))
                    HandleSoapErrorMessages(parser);
                // Don't currently care about current page
                else if (currentTag.equals("PageIndex"))
                {
                }
                else if (currentTag.equals("PageSize"))
                {
                }
                else if (currentTag.equals("Buddy_2")) {
                    // The helper receives the parser on the Buddy_2 START_TAG and the tag name;
                    // null results are left out.
                    ContactInternal contactInternal = ParseContactResponse.parseInternalContact(parser, currentTag);
                    if (contactInternal != null) {
                        internalContactList.add(contactInternal);
                    }
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return internalContactList;
    }

    /**
     * Reads the single character that follows "AppStatus" plus one position in the given text. For
     * AppStatus>1<..., index 9 is the > and index 10 is 1, so the result is 1. Values of two or
     * more digits are cut to their first digit. If "AppStatus" is absent, indexOf gives -1 and
     * substring throws StringIndexOutOfBoundsException.
     */
    private static int getStatusOfAppState(String response)
    {
        String iphoneTemp = response.substring(response.indexOf("AppStatus"));
        String iphoneStatus = iphoneTemp.substring(10, 11);
        // A character that is not a digit makes parseInt throw NumberFormatException.
        return Integer.parseInt(iphoneStatus);
    }

    /**
     * Works out one presence state from a raw response string that lists several app entries, by
     * text search rather than XML parsing. A PC or Mac with a status above zero gives
     * activePCOrMac. Otherwise a phone app with a status above zero gives smartPhoneButNoPCOrMac.
     * With neither, the result is notLoggedInAnywhere. The order of the entries does not change
     * the outcome.
     */
    public static BuddyAppStateType parseAppState(String response)
    {
        BuddyAppStateType buddyAppState = BuddyAppStateType.notLoggedInAnywhere;

        int iAppType = 0;
        int iAppStatus = 0;
        String sRemainingResponse;
        AppType appType = AppType.kInvalidType;

        // The response can contain several app type entries
        String fullResponse = response;

        // Each pass finds the next "AppType", reads its digit and moves fullResponse past that
        // entry, so indexOf then finds the following entry. The loop ends when no "AppType"
        // remains.
        int iAppTypeStart = fullResponse.indexOf("AppType");
        while (iAppTypeStart >= 0) {
            sRemainingResponse = fullResponse.substring(iAppTypeStart);

            // "AppType" is 7 characters, so for AppType>3</AppType> index 7 is the > and index 8
            // is the digit 3. Only one digit is read.
            String temp = sRemainingResponse.substring(8, 9);
            iAppType = Integer.parseInt(temp);

            // The digit is turned into an app kind by AppType.getApp; kinds other than PC, Mac and
            // the three phone kinds fall through without changing the state.
            appType = AppType.getApp(iAppType);

            // Skips 18 characters: in AppType>3</AppType> that passes the opening name, the digit
            // and the closing name, leaving the final >. The search for AppStatus and the next
            // AppType both start from there.
            sRemainingResponse = sRemainingResponse.substring(18);
            fullResponse = sRemainingResponse;
            // A desktop status above zero always wins, overwriting any phone state set by an
            // earlier entry.
            if (appType == AppType.kMac || appType == AppType.kPC) {
                iAppStatus = getStatusOfAppState(sRemainingResponse);
                BuddyAppStateType.getState(iAppStatus);
                if (iAppStatus > 0)
                    buddyAppState = BuddyAppStateType.activePCOrMac;
            } else {
                if (appType == AppType.kAndroid || appType == AppType.kiPhone
                        || appType == AppType.kWindowsPhone) {
                    iAppStatus = getStatusOfAppState(sRemainingResponse);
                    BuddyAppStateType.getState(iAppStatus);
                    // A phone only raises the state from notLoggedInAnywhere. For entries PC
                    // status 1 followed by Android status 1, the PC sets activePCOrMac and the
                    // Android check then leaves it unchanged.
                    if (iAppStatus > 0
                            && buddyAppState != BuddyAppStateType.activePCOrMac
                            && buddyAppState != BuddyAppStateType.smartPhoneButNoPCOrMac)
                        buddyAppState = BuddyAppStateType.smartPhoneButNoPCOrMac;
                }
            }

            iAppTypeStart = fullResponse.indexOf("AppType");
        }
        return buddyAppState;
    }


    /**
     * Reads a single previewed message into an IMSession. All Id, FromId, ToId, OwnerId, Sent,
     * Received and Msg tags anywhere in the document go into one InstantMessage, so later tags
     * overwrite earlier ones. Non-numeric ids or times throw NumberFormatException to the caller.
     */
    public static IMSession parseGetPreviewedMessageResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        List<InstantMessage> lstMessages = new ArrayList<InstantMessage>();

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        // One message object is filled by the whole loop rather than one per element.
        InstantMessage instantMessage = new InstantMessage();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();
                if (currentTag.equals("Fault"))
                    HandleSoapErrorMessages(parser);
                else if (currentTag.equals("Id")) {
                    String id = parser.nextText();
                    instantMessage.setId(new Integer(id));
                } else if (currentTag.equals("FromId")) {
                    String fromId = parser.nextText();
                    instantMessage.setFromId(new Integer(fromId));
                } else if (currentTag.equals("ToId")) {
                    String toId = parser.nextText();
                    instantMessage.setToId(new Integer(toId));
                } else if (currentTag.equals("OwnerId")) {
                    String ownerId = parser.nextText();
                    instantMessage.setOwnerId(new Integer(ownerId));
                } else if (currentTag.equals("Sent")) {
                    String sent = parser.nextText();
                    // Sent and Received are seconds since the Unix epoch; multiplying by 1000
                    // gives the milliseconds DateTime expects, so 60 becomes 60000 ms, one minute
                    // after the epoch.
                    DateTime sentDate = new DateTime(new Long(sent) * 1000L);
                    instantMessage.setSentTime(sentDate);
                } else if (currentTag.equals("Received")) {
                    String received = parser.nextText();
                    DateTime receivedDate = new DateTime(new Long(received) * 1000L);
                    instantMessage.setReceivedTime(receivedDate);
                } else if (currentTag.equals("Msg")) {
                    instantMessage.setMessage(parser.nextText());
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        IMSession imSession = new IMSession();
        // The message is added only when its id is greater than zero; otherwise the session gets
        // an empty list.
        if (instantMessage.getId() > 0) {
            lstMessages.add(instantMessage);
        }

        // The cast succeeds because the list was created as an ArrayList above.
        imSession.setMessages((ArrayList<InstantMessage>) lstMessages);
        return imSession;
    }

	/**
	 * Returns an IMSession whose messages come from every Message_2 element, each read by
	 * ParseMessage.
	 */
	public static IMSession parseGetMessagesResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        List<InstantMessage> lstMessages = new ArrayList<InstantMessage>();

		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

				if (currentTag.equals("Fault"))
					HandleSoapErrorMessages(parser);
                else if (currentTag.equals("Message_2")) {
                    // ParseMessage stops on the Message_2 END_TAG, so each element yields a
                    // separate message.
                    InstantMessage message = ParseMessage(parser);
                    if (message != null) {
                        lstMessages.add(message);
                    }
                }

			} else if (event == XmlPullParser.END_TAG) {
			} else if (event == XmlPullParser.TEXT) {
			}

			event = parser.next();
		}

        // Sort list
        Collections.sort(lstMessages);


        // The session receives the list in the order set by Collections.sort above, which uses
        // InstantMessage's own compareTo rather than document order.
        IMSession imSession = new IMSession();
        imSession.setMessages((ArrayList<InstantMessage>) lstMessages);
		return imSession;
	}


	/**
	 * Reads one message's ids, times and text. The loop ends on a Message_2 END_TAG or at the end
	 * of the document. When parseInitiateIMResponse starts it on InitiateIM_2Result, it still ends
	 * only on a Message_2 end tag or the document's end. Errors are wrapped in RuntimeException.
	 */
	private static InstantMessage ParseMessage(XmlPullParser parser) {
        InstantMessage message = new InstantMessage();

		try {
			int event = parser.getEventType();

			// Current tag returned by the parser
			String currentTag = null;

			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_DOCUMENT) {
				} else if (event == XmlPullParser.START_TAG) {
					currentTag = parser.getName();

					if (currentTag.equals("Id")) {
						message.setId(Integer.parseInt(parser.nextText()));
					} else if (currentTag.equals("FromId")) {
                        message.setFromId(Integer.parseInt(parser.nextText()));
					} else if (currentTag.equals("ToId")) {
                        message.setToId(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("OwnerId")) {
                        message.setOwnerId(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("Sent")) {
                        // Seconds are converted to milliseconds as in
                        // parseGetPreviewedMessageResponse; empty text makes parseLong throw.
                        message.setSentTime(new DateTime(Long.parseLong(parser.nextText()) * 1000L));
                    } else if (currentTag.equals("Received")) {
                        message.setReceivedTime(new DateTime(Long.parseLong(parser.nextText()) * 1000L));
                    } else if (currentTag.equals("Msg")) {
                        message.setMessage(parser.nextText());
					}

				} else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("Message_2")) {
                        break;
                    }
				} else if (event == XmlPullParser.TEXT) {
				}

				event = parser.next();
			}
		} catch (Exception ex) {
			throw (new RuntimeException(ex));
		}

        return message;
	}


	/**
	 * Returns one ContactGroupOrSimpleUser for each GroupSAE element, in document order, leaving
	 * out null results from ParseContactResponse.
	 */
	public static List<ContactGroupOrSimpleUser> parseGetGroupsAndSAEsResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        List<ContactGroupOrSimpleUser> lstContacts = new ArrayList<ContactGroupOrSimpleUser>();

		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

				if (currentTag.equals("Fault")) {
					HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("GroupSAE")) {
                    ContactGroupOrSimpleUser contact = ParseContactResponse.parseGroupsAndSAEsContact(parser, currentTag);
                    if (contact != null) {
                        lstContacts.add(contact);
                    }
				}

			} else if (event == XmlPullParser.END_TAG) {
			} else if (event == XmlPullParser.TEXT) {
			}

			event = parser.next();
		}

        return lstContacts;
	}

    /**
     * Returns one Call for each Call element, in document order.
     */
    public static List<Call> parseGetCallsResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        List<Call> lstCalls = new ArrayList<Call>();

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("Call")) {
                    Call call = parseCall(parser);
                    if (call != null) {
                        lstCalls.add(call);
                    }
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return lstCalls;
    }

    /**
     * Returns one ContactGroupMember for each Buddy element, in document order, leaving out null
     * results from ParseContactResponse.
     */
    public static List<ContactGroupMember> parseGetPagedGroupMembersResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        List<ContactGroupMember> lstContacts = new ArrayList<ContactGroupMember>();

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("Buddy")) {
                    ContactGroupMember contact = ParseContactResponse.parseGroupMemberContact(parser, currentTag);
                    if (contact != null) {
                        lstContacts.add(contact);
                    }
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return lstContacts;
    }

    /**
     * Reads one Call element's ids, endpoints, display name, numeric state and direction flag,
     * ending on the Call END_TAG. Errors, such as an empty Id or CallState, become a
     * RuntimeException.
     */
    private static Call parseCall(XmlPullParser parser) {
        Call call = new Call();

        try {
            int event = parser.getEventType();

            // Current tag returned by the parser
            String currentTag = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_DOCUMENT) {
                } else if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();

                    if (currentTag.equals("Id")) {
                        call.setId(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("FromAor")) {
                        call.setFromAor(parser.nextText());
                    } else if (currentTag.equals("ToAor")) {
                        call.setToAor(parser.nextText());
                    } else if (currentTag.equals("MyEp")) {
                        call.setMyEp(parser.nextText());
                    } else if (currentTag.equals("OtherPartyEp")) {
                        call.setOtherPartyEp(parser.nextText());
                    } else if (currentTag.equals("DisplayName")) {
                        call.setDisplayName(parser.nextText());
                    } else if (currentTag.equals("CallState")) {
                        call.setCallState(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("IsIncoming")) {
                        // Any text other than true in any letter case marks the call as not
                        // incoming.
                        call.setIsIncoming(Boolean.valueOf(Boolean.parseBoolean(parser.nextText())));
                    }

                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("Call"))
                        break;
                } else if (event == XmlPullParser.TEXT) {
                }

                event = parser.next();
            }
        } catch (Exception ex) {
            throw (new RuntimeException(ex));
        }

        return call;
    }

    /**
     * Collects the text of the string elements in document order and maps them by position to a
     * SipCredential.
     */
    public static SipCredential parseGetCInfoResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        // Four slots, one for each credential field set below; unread slots stay null.
        String[] sLoginInfo = new String[4];

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        int iIndex = 0;
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("string")) {
                    // Each string element fills the next slot, 0 to 3. A fifth one would index 4
                    // and throw ArrayIndexOutOfBoundsException, which is not caught here.
                    sLoginInfo[iIndex] = parser.nextText();
                    iIndex++;
				}

			} else if (event == XmlPullParser.END_TAG) {
			} else if (event == XmlPullParser.TEXT) {
			}

			event = parser.next();
		}

        SipCredential sipCredential = new SipCredential();
        // Position decides meaning: the first string is the user, the second the password, the
        // third the domain and the fourth the proxy. A response with two strings leaves domain and
        // proxy null.
        sipCredential.setUser(sLoginInfo[0]);
        sipCredential.setPassword(sLoginInfo[1]);
        sipCredential.setDomain(sLoginInfo[2]);
        sipCredential.setProxy(sLoginInfo[3]);
        return sipCredential;
	}

    /**
     * Checks the response only for faults; nothing is returned.
     */
    public static void parseInitiateCallResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }
    }

    /**
     * Returns the message parsed from InitiateIM_2Result, or null when that element is absent.
     */
    public static InstantMessage parseInitiateIMResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        InstantMessage message = null;

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("InitiateIM_2Result")) {
                    message = ParseMessage(parser);
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return message;
    }

    /**
     * Checks the response only for faults; nothing is returned.
     */
    public static void parseTerminateCallResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }
    }

    /**
     * Returns true whenever the scan finishes without an exception. A fault ends in an exception,
     * except the unsupported-SOAPAction one, after which it still returns true.
     */
    public static boolean parseBlindTransferResponse(String response) throws XmlPullParserException, IOException, ServerException, NotLoggedInException {
		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return true;
    }

    /**
     * Returns the non-empty text of the first SetupCallResult. It throws ServerException when that
     * text is null or empty, and returns an empty string when the element never appears.
     */
    public static String parseSetupCallResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("SetupCallResult")) {
                    String retVal = parser.nextText();
                    // The null and empty checks turn a missing value into a ServerException, so
                    // callers get a non-empty string whenever the element is present.
                    if (retVal == null) {
                        Log.w(TAG, "Got null SetupCall response");
                        throw new ServerException("SoapException Got null SetupCall response");
                    }

                    if (retVal.length() == 0) {
                        Log.w(TAG, "Got empty string SetupCall response");
                        throw new ServerException("SoapException Got empty string SetupCall response");
                    }

                    // Break early
                    return retVal;
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        // Reached only when no SetupCallResult appeared; callers tell this case apart by the empty
        // string.
        return "";
    }


	/**
	 * Returns true as soon as a SetDefaultPresentationResponse start tag is seen; its content is
	 * not examined. Returns false if the document ends without it.
	 */
	public static boolean parseDefaultPresentationNumberResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

				if (currentTag.equals("Fault")) {
					HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("SetDefaultPresentationResponse")) {
                    return true;
                }

			} else if (event == XmlPullParser.END_TAG) {
			} else if (event == XmlPullParser.TEXT) {
			}

			event = parser.next();
		}

		return false;
	}


	/**
	 * Returns one PresentationNumberOption for each PresentationNumber element, each built with
	 * its name, type and address.
	 */
	public static List<PresentationNumberOption> parseGetPresentationNumberOptionsResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        List<PresentationNumberOption> lstPresentationNumbers = new ArrayList<PresentationNumberOption>();

		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
		parser.setInput(new StringReader(response));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

				if (currentTag.equals("Fault")) {
					HandleSoapErrorMessages(parser);
				} else if (currentTag.equals("PresentationNumber")) {
                    // The element is read by a nested loop on the same parser and the same event
                    // variable, starting from this START_TAG, which matches none of the inner
                    // branches.
                    PresentationNumberOption presentationNumberOption = new PresentationNumberOption();

                    // Check for closing tags
                    while (event != XmlPullParser.END_DOCUMENT) {
                        if (event == XmlPullParser.START_TAG) {
                            currentTag = parser.getName();

                            if (currentTag.equals("name")) {
                                presentationNumberOption.setName(parser.nextText());
                            } else if (currentTag.equals("type")) {
                                // The type number is mapped to a PresentationNumberType by
                                // getState; empty text makes parseInt throw NumberFormatException
                                // to the caller.
                                presentationNumberOption.setType(PresentationNumberType.getState(Integer.valueOf(Integer.parseInt(parser.nextText()))));
                            } else if (currentTag.equals("address")) {
                                presentationNumberOption.setAddress(parser.nextText());
                            }

                        } else if (event == XmlPullParser.TEXT) {
                        } else if (event == XmlPullParser.END_TAG) {
                            // The break leaves event on this END_TAG, and the outer loop's next()
                            // then moves past it. If the end tag never comes, the inner loop runs
                            // to the end of the document and the outer loop stops as well.
                            if (parser.getName().equals("PresentationNumber")) {
                                break;
                            }
                        }
                        event = parser.next();
                    }
                    // The option is added even when some of its children were missing, with those
                    // fields left at their defaults.
                    lstPresentationNumbers.add(presentationNumberOption);
				}

			} else if (event == XmlPullParser.END_TAG) {
			} else if (event == XmlPullParser.TEXT) {
			}

			event = parser.next();
		}

        return lstPresentationNumbers;
	}

	/**
	 * Returns the integer in GetPersonPropertyResult and stops at the first one found.
	 * ServerException is thrown for null or empty text and when the element is missing.
	 * Non-numeric text makes new Integer throw NumberFormatException.
	 */
	public static int parseGetPersonPropertyResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        // Set to -1 so that we can detect when the variable was never set
        int iProperty = -1;

		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
		parser.setInput(new StringReader(response));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

				if (currentTag.equals("Fault")) {
					HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("GetPersonPropertyResult")) {
                    String iPropertyStr = parser.nextText();
                    if (iPropertyStr == null) {
                        Log.w(TAG, "Got null person property");
                        throw new ServerException("SoapException Got null person property");
                    }

                    if (iPropertyStr.length() == 0) {
                        Log.w(TAG, "Got no person property");
                        throw new ServerException("SoapException Got no person property");
                    }

                    // Break early
                    iProperty = new Integer(iPropertyStr);
                    break;
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        // Sanity check
        if (iProperty == -1) {
            // Reached when no result element appeared, and also when the server sends -1 itself,
            // since that value matches the sentinel.
            Log.w(TAG, "Person property was never set");
            throw new ServerException("SoapException Person property was never set");
        }

        return iProperty;
    }

    /**
     * Returns the non-negative integer in VerifyMobileNumberResult, stopping at the first one.
     * ServerException is thrown for null, empty or missing text, and for any negative value.
     */
    public static int parseVerifyMobileNumberResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        // Set to -1 so that we can detect when the variable was never set
        int iVerified = -1;

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("VerifyMobileNumberResult")) {
                    String iPropertyStr = parser.nextText();
                    if (iPropertyStr == null) {
                        Log.w(TAG, "Got null verify mobile number result");
                        throw new ServerException("SoapException Got null verify mobile number result");
                    }

                    if (iPropertyStr.length() == 0) {
                        Log.w(TAG, "Got no verify number result");
                        throw new ServerException("SoapException Got no verify mobile number result");
                    }

                    // Break early
                    iVerified = new Integer(iPropertyStr);
                    break;
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        // Sanity check
        if (iVerified < 0) {
            // Every negative value is rejected here, not only the -1 sentinel, so a server result
            // of -2 also throws.
            Log.w(TAG, "Verify mobile number internal error");
            throw new ServerException("SoapException Verify mobile number internal error");
        }

        return iVerified;
    }

	/**
	 * Returns true when a RegisterNotificationTokenResponse start tag is seen, without reading its
	 * content; false if the document ends first.
	 */
	public static boolean parseRegisterNotificationTokenResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
		parser.setInput(new StringReader(response));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("RegisterNotificationTokenResponse")) {
                    return true;
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return false;
    }


    /**
     * Returns true when an UnregisterNotificationTokenResponse start tag is seen, without reading
     * its content; false if the document ends first.
     */
    public static boolean parseUnregisterNotificationTokenResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        // Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
		parser.setInput(new StringReader(response));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("UnregisterNotificationTokenResponse")) {
                    return true;
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return false;
    }

    /**
     * Returns the boolean text of the first ResPResult element, or false when it is absent.
     */
    public static boolean parseResetPasswordResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                }
                else if (currentTag.equals("ResPResult")) {
                    return Boolean.parseBoolean(parser.nextText());
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return false;
    }


	/**
	 * Returns the VersionInfo read from the last VersionCheckResult element; with no such element
	 * an empty VersionInfo is returned, never null.
	 */
	public static VersionInfo parseGetVersionResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        VersionInfo versionInfo = new VersionInfo();

		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
		parser.setInput(new StringReader(response));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

				if (currentTag.equals("Fault"))
					HandleSoapErrorMessages(parser);
				else if (currentTag.equals("VersionCheckResult")) {
                    versionInfo = ParseVersionInfo(parser);
				}

			} else if (event == XmlPullParser.END_TAG) {
			} else if (event == XmlPullParser.TEXT) {
			}

			event = parser.next();
		}

        return versionInfo;
	}

	/**
	 * Reads Os as an integer and OsVersion, Language, CurrentVersion and Path as text, ending on
	 * the VersionCheckResult END_TAG. An empty Os makes parseInt fail, which becomes a
	 * RuntimeException.
	 */
	private static VersionInfo ParseVersionInfo(XmlPullParser parser) {
        VersionInfo versionInfo = new VersionInfo();

		try {
			int event = parser.getEventType();

			// Current tag returned by the parser
			String currentTag = null;

			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_DOCUMENT) {
				} else if (event == XmlPullParser.START_TAG) {
					currentTag = parser.getName();

					if (currentTag.equals("Os")) {
                        versionInfo.setOs(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("OsVersion")) {
                        versionInfo.setOsVersion(parser.nextText());
                    } else if (currentTag.equals("Language")) {
                        versionInfo.setLanguage(parser.nextText());
                    } else if (currentTag.equals("CurrentVersion")) {
                        versionInfo.setCurrentVersion(parser.nextText());
                    } else if (currentTag.equals("Path")) {
                        versionInfo.setPath(parser.nextText());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("VersionCheckResult"))
                        break;
                } else if (event == XmlPullParser.TEXT) {
                }

                event = parser.next();
            }
		} catch (Exception ex) {
			throw (new RuntimeException(ex));
		}

        return versionInfo;
	}

	/**
	 * Called with the shared parser on a Fault START_TAG. It reads forward looking for a
	 * faultstring element and throws NotLoggedInException when the text holds one of the three
	 * login phrases. For the unsupported-SOAPAction phrase it returns, leaving the parser inside
	 * the fault for the caller's loop. In every other case it throws ServerException once the scan
	 * ends.
	 */
	private static void HandleSoapErrorMessages(XmlPullParser parser) throws ServerException, NotLoggedInException, XmlPullParserException, IOException
	{
		int event = parser.getEventType();
		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();
                // contains() rather than equals() means any local name that includes faultstring
                // is checked.
                if (currentTag.contains("faultstring")) {
                    String faultStringValue = parser.nextText();
					// Phrases are checked in order and the first match decides. Text holding none
					// of them is ignored here, and the scan continues to the ServerException
					// below.
					if (faultStringValue.contains(SOAP_ERROR_NOT_LOGGED_IN))
						throw (new NotLoggedInException("User is not logged in"));
					else if (faultStringValue.contains(SOAP_ERROR_NOT_LOGGED_IN_OTHER))
						throw (new NotLoggedInException("User is not logged in"));
					else if (faultStringValue.contains(SOAP_ERROR_NOT_LOGGED_IN_OTHER2))
						throw (new NotLoggedInException("User is not logged in"));
					else if (faultStringValue.contains(SOAP_ERROR_NOT_SUPPORTED_METHOD))
                        return;
                }
			} else if (event == XmlPullParser.END_TAG) {
                // The scan stops on an END_TAG named fault, matched exactly in lower case, or else
                // at the end of the document; both paths lead to the ServerException.
                if (parser.getName().equals("fault"))
					break;
			} else if (event == XmlPullParser.TEXT) {
			}

			event = parser.next();

		}

		// The message is the parser's toString() after the scan, not the fault text itself.
		throw (new ServerException("SoapException " + parser.toString()));
	}


	/**
	 * Returns the id in the first CreateFavoriteListResult. ServerException is thrown for null or
	 * empty text, a missing element or a negative value. Non-numeric text throws
	 * NumberFormatException instead.
	 */
	public static int parseFavouriteListId(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
		// Set to -1 so that we can detect when the variable was never set
		int favouriteListId = -1;

		// Parse the XML returned by the server
		XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
		parser.setInput(new StringReader(response));
		int event = parser.getEventType();

		// Current tag returned by the parser
		String currentTag = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
			} else if (event == XmlPullParser.START_TAG) {
				currentTag = parser.getName();

                if (currentTag.equals("Fault"))
                    HandleSoapErrorMessages(parser);
                else if (currentTag.equals("CreateFavoriteListResult")) {
                    String favouriteListIdStr = parser.nextText();
                    if (favouriteListIdStr == null) {
                        Log.w(TAG, "Got null while Creating the Favourite List");
                        throw new ServerException("SoapException Got null while Creating the Favourite List");
                    }

                    if (favouriteListIdStr.length() == 0) {
                        Log.w(TAG, "Got null while Creating the Favourite List");
                        throw new ServerException("SoapException Got null while Creating the Favourite List");
                    }

                    // Break early
                    favouriteListId = new Integer(favouriteListIdStr);
                    break;
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        // Sanity check
        if (favouriteListId < 0) {
            Log.w(TAG, "Creating the Favourite List internal error");
            throw new ServerException("SoapException Creating the Favourite List internal error");
        }

        return favouriteListId;

    }


    /**
     * Returns the id in the first AddFavoriteResult, with the same null, empty, missing and
     * negative checks as parseFavouriteListId; even the log and exception texts are the same.
     */
    public static int parseFavouriteId(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        // Set to -1 so that we can detect when the variable was never set
        int favouriteId = -1;

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault"))
                    HandleSoapErrorMessages(parser);
                else if (currentTag.equals("AddFavoriteResult")) {
                    String favouriteIdStr = parser.nextText();
                    if (favouriteIdStr == null) {
                        Log.w(TAG, "Got null while Creating the Favourite List");
                        throw new ServerException("SoapException Got null while Creating the Favourite List");
                    }

                    if (favouriteIdStr.length() == 0) {
                        Log.w(TAG, "Got null while Creating the Favourite List");
                        throw new ServerException("SoapException Got null while Creating the Favourite List");
                    }

                    // Break early
                    favouriteId = new Integer(favouriteIdStr);
                    break;
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        // Sanity check
        if (favouriteId < 0) {
            Log.w(TAG, "Creating the Favourite List internal error");
            throw new ServerException("SoapException Creating the Favourite List internal error");
        }

        return favouriteId;

    }


    /**
     * Returns one FavoriteListOld for each FavoriteList element, each holding its nested
     * favorites, in document order.
     */
    public static List<FavoriteListOld> parseGetFavouriteResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        List<FavoriteListOld> lstFavouriteList = new ArrayList<FavoriteListOld>();

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault"))
                    HandleSoapErrorMessages(parser);
                else if (currentTag.equals("FavoriteList")) {
                    FavoriteListOld favouriteList = parseFav(parser);
                    if (favouriteList != null) {
                        lstFavouriteList.add(favouriteList);
                    }
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return lstFavouriteList;
    }


    /**
     * Reads one FavoriteList's id, name and main flag and adds a Favorite for each nested Favorite
     * element, ending on the FavoriteList END_TAG.
     */
    private static FavoriteListOld parseFav(XmlPullParser parser) {
        FavoriteListOld favoriteList = new FavoriteListOld();

        try {
            int event = parser.getEventType();

            // Current tag returned by the parser
            String currentTag = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_DOCUMENT) {
                } else if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();

                    if (currentTag.equals("Id")) {
                        favoriteList.setId(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("Name")) {
                        favoriteList.setName(parser.nextText());
                    } else if (currentTag.equals("Main")) {
                        favoriteList.setMainList(Boolean.parseBoolean(parser.nextText()));
                    } else if (currentTag.equals("Favorite")) {
                        // parseFavourite stops on the Favorite END_TAG, so this loop resumes
                        // inside the list and can reach the next Favorite or the list's end tag.
                        Favorite favorite = parseFavourite(parser);
                        if (favorite != null) {
                            favoriteList.getFavorites().add(favorite);
                        }
                    }

                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("FavoriteList"))
                        break;
                } else if (event == XmlPullParser.TEXT) {
                }

                event = parser.next();
            }
        } catch (Exception ex) {
            throw (new RuntimeException(ex));
        }

        return favoriteList;
    }

    /**
     * Reads one Favorite element, ending on its END_TAG. Person and group ids share the personId
     * field, so the order of those two children matters.
     */
    private static Favorite parseFavourite(XmlPullParser parser) {
        Favorite favorite = new Favorite();

        try {
            int event = parser.getEventType();

            // Current tag returned by the parser
            String currentTag = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_DOCUMENT) {
                } else if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();

                    if (currentTag.equals("Id")) {
                        favorite.setId(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("FavoriteType")) {
                        favorite.setType(Integer.parseInt(parser.nextText()));
                    }
                    else if (currentTag.equals("PersonId")) {
                        // PersonId is always applied. A GroupId later in the same favorite fills
                        // the same field only while it is still 0. A favorite with both keeps the
                        // person id; one with only a group id gets the group id. When the GroupId
                        // is skipped its text is left unread, and the loop steps over it as TEXT
                        // and END_TAG events.
                        favorite.setPersonId(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("GroupId")) {
                        // Is not set if it was a group and not a person
                        if (favorite.getPersonId() == 0)
                            favorite.setPersonId(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("ExternalId")) {
                        favorite.setExternalId(parser.nextText());
                    }

                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("Favorite"))
                        break;
                } else if (event == XmlPullParser.TEXT) {
                }

                event = parser.next();
            }
        } catch (Exception ex) {
            throw (new RuntimeException(ex));
        }

        return favorite;
    }

    /**
     * Returns the boolean in the first GetAutoLogoutResult. A null or empty value throws
     * ServerException; a missing element returns false, the same as a false value.
     */
    public static boolean parseAuto(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        boolean automaticLogOut = false;

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault"))
                    HandleSoapErrorMessages(parser);
                else if (currentTag.equals("GetAutoLogoutResult")) {
                    String autoStr = parser.nextText();
                    if (autoStr == null) {
                        throw new ServerException("SoapException Got null while Auto Logout");
                    }

                    if (autoStr.length() == 0) {
                        throw new ServerException("SoapException Got null while Auto Logout");
                    }

                    // Break early
                    automaticLogOut = Boolean.parseBoolean(autoStr);
                    break;
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return automaticLogOut;
    }

    /**
     * Returns the DiversionProfileConfig read from GetDiversionProfileResult, or null when that
     * element is absent.
     */
    public static DiversionProfileConfig parseGetDiversionProfileResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        DiversionProfileConfig divProfile = null;

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("GetDiversionProfileResult")) {
                    divProfile = ParseDiversionProfile(parser);
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return divProfile;
    }


    /**
     * Returns the boolean text of the first SetDiversionProfileResult, or false when it is absent.
     */
    public static boolean parseSetDiversionProfileResponse(String myfilter) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        boolean bResult = false;

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(myfilter));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault"))
                    HandleSoapErrorMessages(parser);
                else if (currentTag.equals("SetDiversionProfileResult")) {
                    bResult = Boolean.parseBoolean(parser.nextText());
                    break;
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return bResult;
    }


    /**
     * Reads the DiversionProfile and InheritedDiversionProfile integers, ending on a
     * DiversionProfileConfig END_TAG or at the end of the document. Errors are logged and wrapped
     * in RuntimeException.
     */
    private static DiversionProfileConfig ParseDiversionProfile(XmlPullParser parser) {
        DiversionProfileConfig divProfileConfig = new DiversionProfileConfig();

        try {
            // Parse the XML returned by the server
            int event = parser.getEventType();

            // Current tag returned by the parser
            String currentTag = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_DOCUMENT) {
                } else if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();

                    if (currentTag.equals("DiversionProfile")) {
                        divProfileConfig.setDiversionProfile(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("InheritedDiversionProfile")) {
                        divProfileConfig.setInheritedDiversionProfile(Integer.parseInt(parser.nextText()));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("DiversionProfileConfig"))
                        break;
                } else if (event == XmlPullParser.TEXT) {
                }

                event = parser.next();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exc thrown when parsing diversion profile", ex);
            throw (new RuntimeException(ex));
        }

        return divProfileConfig;
    }


    /**
     * Returns the integer in the first GetMexTypeIdResult. 0 is returned when the element is
     * absent, so callers cannot tell that case from a server value of 0. Empty text throws
     * NumberFormatException.
     */
    public static int parseGetMexTypeIdResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("GetMexTypeIdResult")) {
                    return Integer.parseInt(parser.nextText());
                }

            } else if (event == XmlPullParser.END_TAG) {
            } else if (event == XmlPullParser.TEXT) {
            }

            event = parser.next();
        }

        return 0;
    }

    /**
     * Returns the bytes decoded from the first DownloadVoiceMailResult, or null when it is absent.
     * Every end tag name and text chunk passed over is logged at debug level.
     */
    public static byte[] parseDownloadVoiceMailResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("DownloadVoiceMailResult")) {
                    // Base64 with DEFAULT flags accepts line breaks in the text; input that is not
                    // valid Base64 makes decode throw IllegalArgumentException to the caller.
                    return Base64.decode(parser.nextText(), Base64.DEFAULT);
                }

            } else if (event == XmlPullParser.END_TAG) {
                Log.d("End tag ", parser.getName());
            } else if (event == XmlPullParser.TEXT) {
                Log.d("Text ", parser.getText());
            }

            event = parser.next();
        }

        return null;
    }


    /**
     * Returns the boolean text of the first DeleteVoiceMailResult, or false when it is absent,
     * logging end tags and text as it scans.
     */
    public static boolean parseDeleteVoiceMailResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("DeleteVoiceMailResult")) {
                    return Boolean.parseBoolean(parser.nextText());
                }

            } else if (event == XmlPullParser.END_TAG) {
                Log.d("End tag ", parser.getName());
            } else if (event == XmlPullParser.TEXT) {
                Log.d("Text ", parser.getText());
            }

            event = parser.next();
        }

        return false;
    }


    /**
     * Returns the boolean text of the first MoveVoiceMailResult, or false when it is absent,
     * logging end tags and text as it scans.
     */
    public static boolean parseMoveVoiceMailResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("MoveVoiceMailResult")) {
                    return Boolean.parseBoolean(parser.nextText());
                }

            } else if (event == XmlPullParser.END_TAG) {
                Log.d("End tag ", parser.getName());
            } else if (event == XmlPullParser.TEXT) {
                Log.d("Text ", parser.getText());
            }

            event = parser.next();
        }

        return false;
    }

    /**
     * Returns one VoiceMailServiceItem for each VoiceMailServiceItem element and stores the same
     * list in ModelManager, logging end tags and text as it scans.
     */
    public static List<VoiceMailServiceItem> parseGetVoiceMailsResponse(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        List<VoiceMailServiceItem> lstVoiceMailServiceItem = new ArrayList<VoiceMailServiceItem>();

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("VoiceMailServiceItem")) {
                    lstVoiceMailServiceItem.add(ParseVoiceMails(parser));
                }

            } else if (event == XmlPullParser.END_TAG) {
                Log.d("End tag ", parser.getName());
            } else if (event == XmlPullParser.TEXT) {
                Log.d("Text ", parser.getText());
            }

            event = parser.next();
        }

        // Save into model
        ModelManager.setVoiceMails(lstVoiceMailServiceItem);

        return lstVoiceMailServiceItem;
    }


    /**
     * Reads one voice-mail item: id, event time, caller number, duration, category, withheld flag
     * and file name. It ends on the VoiceMailServiceItem END_TAG. Errors, such as an empty
     * Duration, are logged and wrapped in RuntimeException.
     */
    private static VoiceMailServiceItem ParseVoiceMails(XmlPullParser parser) {
        VoiceMailServiceItem voiceMailServiceItem = new VoiceMailServiceItem();

        try {
            // Parse the XML returned by the server
            int event = parser.getEventType();

            // Current tag returned by the parser
            String currentTag = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_DOCUMENT) {
                } else if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();

                    if (currentTag.equals("VoiceMailId")) {
                        voiceMailServiceItem.setVoiceMailId(parser.nextText());
                    } else if (currentTag.equals("EventTime")) {
                        String text = parser.nextText();
                        DateTime date = DateTimeConversion.getInstance().convertDateStringToDateTime(text);
                        voiceMailServiceItem.setEventTime(date);
                    } else if (currentTag.equals("PhoneNumber")) {
                        voiceMailServiceItem.setPhoneNumber((parser.nextText()));
                    } else if (currentTag.equals("Duration")) {
                        voiceMailServiceItem.setDuration(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("Category")) {
                        voiceMailServiceItem.setCategory(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("AddressIsWitheld")) {
                        voiceMailServiceItem.setAddressIsWitheld(Boolean.parseBoolean(parser.nextText()));
                    } else if (currentTag.equals("VoiceMailMessageFileName")) {
                        voiceMailServiceItem.setVoiceMailMessageFileName(parser.nextText());
                    }

                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("VoiceMailServiceItem"))
                        break;
                } else if (event == XmlPullParser.TEXT) {
                }

                event = parser.next();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exc thrown when parsing voice mails", ex);
            throw (new RuntimeException(ex));
        }

        return voiceMailServiceItem;
    }

    /**
     * Returns one ForwardOccurrences for each ForwardOccurrences element, in document order,
     * logging end tags and text as it scans.
     */
    public static List<ForwardOccurrences> parseGetForwardOccurrences(String response) throws ServerException, XmlPullParserException, IOException, NotLoggedInException {
        List<ForwardOccurrences> forwardOccurrenceList = new ArrayList<ForwardOccurrences>();

        // Parse the XML returned by the server
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(response));
        int event = parser.getEventType();

        // Current tag returned by the parser
        String currentTag = null;

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                currentTag = parser.getName();

                if (currentTag.equals("Fault")) {
                    HandleSoapErrorMessages(parser);
                } else if (currentTag.equals("ForwardOccurrences")) {
                    forwardOccurrenceList.add(ParseForwardOccurrences(parser));
                }

            } else if (event == XmlPullParser.END_TAG) {
                Log.d("End tag ", parser.getName());
            } else if (event == XmlPullParser.TEXT) {
                Log.d("Text ", parser.getText());
            }

            event = parser.next();
        }

        return forwardOccurrenceList;
    }

    /**
     * Reads an occurrence set's Id and adds one ForwardDates entry for each nested ForwardDates
     * element, ending on the ForwardOccurrences END_TAG.
     */
    private static ForwardOccurrences ParseForwardOccurrences(XmlPullParser parser) {
        ForwardOccurrences forwardOccurrences = new ForwardOccurrences();

        try {
            // Parse the XML returned by the server
            int event = parser.getEventType();

            // Current tag returned by the parser
            String currentTag = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_DOCUMENT) {
                } else if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();

                    if (currentTag.equals("Id")) {
                        forwardOccurrences.setId(Integer.parseInt(parser.nextText()));
                    } else if (currentTag.equals("ForwardDates")) {
                        // ParseForwardDates stops on its own end tag, so each start and end pair
                        // is appended in document order and this loop keeps reading siblings.
                        forwardOccurrences.getStartEndDates().add(ParseForwardDates(parser));
                    }

                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("ForwardOccurrences"))
                        break;
                } else if (event == XmlPullParser.TEXT) {
                }

                event = parser.next();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exc thrown when parsing forward occurrences", ex);
            throw (new RuntimeException(ex));
        }

        return forwardOccurrences;
    }


    /**
     * Reads one ForwardDates element's StartDate and EndDate through DateTimeConversion, ending on
     * the ForwardDates END_TAG; any conversion or parse error becomes a RuntimeException.
     */
    private static ForwardDates ParseForwardDates(XmlPullParser parser) {
        ForwardDates forwardDates = new ForwardDates();

        try {
            // Parse the XML returned by the server
            int event = parser.getEventType();

            // Current tag returned by the parser
            String currentTag = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_DOCUMENT) {
                } else if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();

                    if (currentTag.equals("StartDate")) {
                        String text = parser.nextText();
                        DateTime date = DateTimeConversion.getInstance().convertDateStringToDateTime(text);
                        forwardDates.setStartDate(date);
                    } else if (currentTag.equals("EndDate")) {
                        String text = parser.nextText();
                        DateTime date = DateTimeConversion.getInstance().convertDateStringToDateTime(text);
                        forwardDates.setEndDate(date);
                    }

                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("ForwardDates"))
                        break;
                } else if (event == XmlPullParser.TEXT) {
                }

                event = parser.next();
            }
        } catch (Exception ex) {
            throw (new RuntimeException(ex));
        }

        return forwardDates;
    }
}
