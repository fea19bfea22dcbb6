package com.synetia.netpbxmobile.server.json;

import com.synetia.netpbxmobile.model.ClaimType;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.group.ExtendedGroup;
import com.synetia.netpbxmobile.model.group.MembersItem;
import com.synetia.netpbxmobile.model.microbranding.AppTheme;
import com.synetia.netpbxmobile.model.userinfo.UserInfo;
import com.synetia.netpbxmobile.model.weekschedule.WorkHourProfile;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the JSON replies for user info, extended groups, claims, work hours and the app theme into models.
 */
public class JsonResponse {
    /** Maps the JSON keys by the models' SerializedName; ISO date-times keep the offset they were sent with. */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, (JsonDeserializer<DateTime>) (json, type, context) ->
                    ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(json.getAsString()))
            .create();

    private static final Type EXTENDED_GROUPS = new TypeToken<List<ExtendedGroup>>() {}.getType();
    private static final Type CLAIM_TYPES = new TypeToken<List<ClaimType>>() {}.getType();

    public static UserInfo parseUserInfoExtended(JSONObject response) {
        return GSON.fromJson(response.toString(), UserInfo.class);
    }

    /**
     * Only the groups personId is a member of. Every group read is kept as ModelManager's extended
     * groups, which the group cards and the group contacts' logged-in counts look up by id.
     */
    public static List<ExtendedGroup> parseExtendedGroups(JSONArray response, int personId) {
        List<ExtendedGroup> personalGroups = new ArrayList<>();
        List<ExtendedGroup> groups = GSON.fromJson(response.toString(), EXTENDED_GROUPS);
        ModelManager.setExtendedGroups(new ArrayList<>(groups));
        for (ExtendedGroup group : groups) {
            if (group.getMembers() == null) {
                continue;
            }
            for (MembersItem member : group.getMembers()) {
                if (Integer.valueOf(personId).equals(member.getUserId())) {
                    personalGroups.add(group);
                    break;
                }
            }
        }
        return personalGroups;
    }

    public static ExtendedGroup parseExtendedGroup(JSONObject response) {
        return GSON.fromJson(response.toString(), ExtendedGroup.class);
    }

    /** The personal groups after an open or close, or null when the reply holds none. */
    public static List<ExtendedGroup> parsePutExtendedGroup(JSONObject response) {
        JSONArray groups = response == null ? null : response.optJSONArray("Groups");
        return groups == null ? null : GSON.fromJson(groups.toString(), EXTENDED_GROUPS);
    }

    public static List<ClaimType> parseClaimType(JSONArray response) {
        return GSON.fromJson(response.toString(), CLAIM_TYPES);
    }

    /** The claims assigned to one contact. */
    public static List<ClaimType> parseContactClaims(JSONArray response) {
        return GSON.fromJson(response.toString(), CLAIM_TYPES);
    }

    public static WorkHourProfile parseWorkHourProfile(JSONObject response) {
        return GSON.fromJson(response.toString(), WorkHourProfile.class);
    }

    public static AppTheme parseAppTheme(JSONObject response) {
        return GSON.fromJson(response.toString(), AppTheme.class);
    }
}
