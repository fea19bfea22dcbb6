package com.synetia.netpbxmobile.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.RowDetailedContactBinding;
import com.synetia.netpbxmobile.databinding.RowDetailedContactChildClaimBinding;
import com.synetia.netpbxmobile.databinding.RowDetailedContactChildGroupHistoryBinding;
import com.synetia.netpbxmobile.databinding.RowDetailedContactChildHandledBinding;
import com.synetia.netpbxmobile.databinding.RowDetailedContactChildInfoBinding;
import com.synetia.netpbxmobile.databinding.RowDetailedContactClaimBinding;
import com.synetia.netpbxmobile.databinding.RowDetailedContactForwardBinding;
import com.synetia.netpbxmobile.databinding.RowDetailedContactGroupHistoryBinding;
import com.synetia.netpbxmobile.databinding.RowDetailedContactInfoBinding;
import com.synetia.netpbxmobile.databinding.RowDetailedContactMailBinding;
import com.synetia.netpbxmobile.databinding.RowDetailedContactUserStateBinding;
import com.synetia.netpbxmobile.model.ClaimType;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.contact.Contact;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.contact.GroupHistory;
import com.synetia.netpbxmobile.utils.DateTimeFormatters;
import com.synetia.netpbxmobile.utils.DetailedContactInformation;
import com.synetia.netpbxmobile.utils.DetailedGroupCallRoute;
import com.synetia.netpbxmobile.utils.PhoneNumber;
import com.synetia.netpbxmobile.utils.PresenceCode;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Populates the rows of a contact card or group card. Each number of the list given becomes a row
 * (numbers, e-mail addresses, and the expandable rows: details, permissions and the group call);
 * a colleague who is in a call or busy in Teams gets a state row, and one with an active forward
 * a forward row. For a group call, a first row shows its status and expands to its route and to
 * the switch that marks it handled.
 * Phone number types (see PhoneNumber): 8 permissions (children: the contact's claims, each with
 * a switch), 9 e-mail, 10 details (children: ContactDataModel.getDetailedInfo), 11 the group call
 * (children: DetailedGroupCallRoute rows); any other type is a number.
 */
public class DetailedContactRowAdapter extends BaseExpandableListAdapter {

    /**
     * The kinds of row: a row of the number list, the colleague's state, the colleague's forward.
     * The screens act only on the first kind.
     */
    private static final int DATA_TYPE_PHONE_NUMBER = 0;
    private static final int DATA_TYPE_USER_STATE = 1;
    private static final int DATA_TYPE_FORWARD = 2;

    /**
     * One row of the card: its kind and, for a row of the number list, its number.
     */
    public static class DetailedContactData {
        private final int contactDataType;
        private final PhoneNumber phoneNumber;

        DetailedContactData(int contactDataType, PhoneNumber phoneNumber) {
            this.contactDataType = contactDataType;
            this.phoneNumber = phoneNumber;
        }

        public int getContactDataType() {
            return contactDataType;
        }

        /**
         * null for the state and forward rows.
         */
        public PhoneNumber getPhoneNumber() {
            return phoneNumber;
        }
    }

    private final Context mContext;
    private final List<PhoneNumber> mPhoneNumbers;
    private final Contact mContact;
    private final ContactDataModel mContactDataModel;
    private final ContactDataModel mCallHistoryContact;
    private final Handler mHandler;
    private final List<DetailedContactData> mRows = new ArrayList<>();
    private boolean mMustRefresh = true;

    /**
     * contact is the history entry the card was opened from (a GroupHistory or ContactHistory),
     * contactDataModel the contact or group shown, callHistoryContact the call history entry whose
     * caller row shows the call's kind and time; each may be null. The handler gets message 176
     * (obj the ClaimType switched, arg2 the contact id) and message 291 (obj the GroupHistory,
     * arg2 1 handled or 0 not handled).
     */
    public DetailedContactRowAdapter(Context context, List<PhoneNumber> phoneNumbers, Contact contact,
                                     ContactDataModel contactDataModel, ContactDataModel callHistoryContact, Handler handler) {
        mContext = context;
        mPhoneNumbers = phoneNumbers;
        mContact = contact;
        mContactDataModel = contactDataModel;
        mCallHistoryContact = callHistoryContact;
        mHandler = handler;
    }

    /**
     * The rows are built again from the contact's state (in call, forward, claims, group call
     * handled) the next time the list asks for them.
     */
    public void setMustRefresh() {
        mMustRefresh = true;
    }

    private List<DetailedContactData> getRows() {
        if (mMustRefresh) {
            mMustRefresh = false;
            mRows.clear();
            if (mContact instanceof GroupHistory) {
                mRows.add(new DetailedContactData(DATA_TYPE_PHONE_NUMBER, new PhoneNumber("", 11)));
            }
            if (mContactDataModel != null && mContactDataModel.getContactType() == 1) {
                if (mContactDataModel.getInCall() || mContactDataModel.getTeamsBusy()) {
                    mRows.add(new DetailedContactData(DATA_TYPE_USER_STATE, null));
                }
                if (mContactDataModel.getActiveForward()) {
                    mRows.add(new DetailedContactData(DATA_TYPE_FORWARD, null));
                }
            }
            for (PhoneNumber phoneNumber : mPhoneNumbers) {
                mRows.add(new DetailedContactData(DATA_TYPE_PHONE_NUMBER, phoneNumber));
            }
        }
        return mRows;
    }

    @Override
    public int getGroupCount() {
        return getRows().size();
    }

    @Override
    public DetailedContactData getGroup(int groupPosition) {
        return getRows().get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getChildren(groupPosition).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildren(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private List<?> getChildren(int groupPosition) {
        PhoneNumber phoneNumber = getGroup(groupPosition).getPhoneNumber();
        if (phoneNumber == null) {
            return Collections.emptyList();
        }
        switch (phoneNumber.getType()) {
            case 8:
                return mContactDataModel != null && mContactDataModel.getClaims() != null
                        ? mContactDataModel.getClaims() : Collections.emptyList();
            case 10:
                return mContactDataModel != null ? mContactDataModel.getDetailedInfo(mContext.getResources()) : Collections.emptyList();
            case 11:
                return getCallRoute((GroupHistory) mContact);
            default:
                return Collections.emptyList();
        }
    }

    /**
     * The group call's route: the number called, then who answered it or, for a missed call, the
     * row that marks it handled (its data the name of who handled it, or "").
     */
    private List<DetailedGroupCallRoute> getCallRoute(GroupHistory call) {
        List<DetailedGroupCallRoute> route = new ArrayList<>();
        if (call.getCalledPhoneNumber() != null && !call.getCalledPhoneNumber().equals("")) {
            route.add(new DetailedGroupCallRoute(DetailedGroupCallRoute.CHILD_TYPE_CALL_ROUTE, call.getCalledPhoneNumber()));
        }
        if (call.getAnsweredByPersonId() != 0) {
            route.add(new DetailedGroupCallRoute(DetailedGroupCallRoute.CHILD_TYPE_ANSWERED,
                    HistoryGroupRowAdapter.getPersonName(call.getAnsweredByFirstName(), call.getAnsweredByLastName())));
        } else {
            route.add(new DetailedGroupCallRoute(DetailedGroupCallRoute.CHILD_TYPE_HANDLED, call.getCompletedByPersonId() != 0
                    ? HistoryGroupRowAdapter.getPersonName(call.getCompletedByFirstName(), call.getCompletedByLastName()) : ""));
        }
        return route;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows differ in layout, so each is inflated anew; a card has few rows.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Context context = parent.getContext();
        DetailedContactData data = getGroup(groupPosition);

        if (data.getContactDataType() == DATA_TYPE_USER_STATE) {
            RowDetailedContactUserStateBinding binding = RowDetailedContactUserStateBinding.inflate(inflater, parent, false);
            binding.userStateIcon.setImageResource(android.R.drawable.presence_busy);
            binding.userStateText.setText(mContactDataModel.getInCall()
                    ? R.string.onthephone : R.string.detailed_contact_user_state_teams_busy);
            return binding.getRoot();
        }
        if (data.getContactDataType() == DATA_TYPE_FORWARD) {
            return getForwardView(inflater, parent, context);
        }

        PhoneNumber phoneNumber = data.getPhoneNumber();
        switch (phoneNumber.getType()) {
            case 8: {
                RowDetailedContactClaimBinding binding = RowDetailedContactClaimBinding.inflate(inflater, parent, false);
                binding.imageClaimDetailedContact.setImageResource(android.R.drawable.ic_lock_lock);
                binding.textClaimDetailedContact.setText(R.string.detailed_contact_type_claims);
                binding.contactClaimGroupIndicatorArrow.setRotation(isExpanded ? 180 : 0);
                return binding.getRoot();
            }
            case 9: {
                RowDetailedContactMailBinding binding = RowDetailedContactMailBinding.inflate(inflater, parent, false);
                binding.textMailDetailedContact.setText(phoneNumber.getPhoneNumber());
                binding.PhoneNumberTypeTextView.setText(R.string.detailed_contact_type_email);
                return binding.getRoot();
            }
            case 10: {
                RowDetailedContactInfoBinding binding = RowDetailedContactInfoBinding.inflate(inflater, parent, false);
                binding.CategoryImageView.setImageResource(android.R.drawable.ic_menu_info_details);
                binding.textDetailsDetailedContact.setText(R.string.detailed_contact_type_details);
                binding.imageDetailsIndicatorArrowDetailedContact.setRotation(isExpanded ? 180 : 0);
                return binding.getRoot();
            }
            case 11: {
                GroupHistory call = (GroupHistory) mContact;
                RowDetailedContactGroupHistoryBinding binding = RowDetailedContactGroupHistoryBinding.inflate(inflater, parent, false);
                binding.CategoryImageView.setImageResource(call.getAnsweredByPersonId() != 0
                        ? R.drawable.ic_call_phone_arrow_in_green : R.drawable.ic_call_phone_arrow_in_red);
                String groupName = ModelManager.getGroupNameWithGroupId(Integer.parseInt(call.getGroupId()));
                binding.textDetailsDetailedContact.setText(groupName.equals("")
                        ? context.getString(R.string.detailed_contact_type_group_call) : groupName);
                binding.textDetailsDetailedContactStatus.setText(HistoryGroupRowAdapter.getStatusText(call, context));
                binding.imageDetailsIndicatorArrowDetailedContact.setRotation(isExpanded ? 180 : 0);
                return binding.getRoot();
            }
            default:
                return getNumberView(inflater, parent, context, phoneNumber);
        }
    }

    /**
     * A number with its kind. The caller's number of a call history entry or group call also
     * shows the call's kind and time.
     */
    private View getNumberView(LayoutInflater inflater, ViewGroup parent, Context context, PhoneNumber phoneNumber) {
        RowDetailedContactBinding binding = RowDetailedContactBinding.inflate(inflater, parent, false);
        binding.PhoneNumberTextView.setText(phoneNumber.getPhoneNumber());
        binding.PhoneNumberTypeTextView.setText(getTypeText(phoneNumber, context));

        DateTime callTime = null;
        int icon = android.R.drawable.sym_action_call;
        if (phoneNumber.getType() == 5 && mCallHistoryContact != null) {
            callTime = mCallHistoryContact.getEventTime();
            icon = HistoryContactRowAdapter.getCallTypeIcon(mCallHistoryContact.getCallType());
        } else if (phoneNumber.getType() == 5 && mContact instanceof GroupHistory) {
            GroupHistory call = (GroupHistory) mContact;
            callTime = call.getDateTimeOfCall();
            icon = call.getAnsweredByPersonId() != 0 ? R.drawable.ic_call_phone_arrow_in_green : R.drawable.ic_call_phone_arrow_in_red;
        }
        binding.CategoryImageView.setImageResource(icon);
        if (callTime != null) {
            HistoryContactRowAdapter.showEventTime(binding.textDetailedHistoryEventDate, binding.textDetailedHistoryEventTime, callTime, context);
        } else {
            binding.textDetailedHistoryEventDate.setVisibility(View.GONE);
            binding.textDetailedHistoryEventTime.setVisibility(View.GONE);
        }
        return binding.getRoot();
    }

    /**
     * The colleague's forward: its reason, the presence text, and from when until when.
     */
    private View getForwardView(LayoutInflater inflater, ViewGroup parent, Context context) {
        RowDetailedContactForwardBinding binding = RowDetailedContactForwardBinding.inflate(inflater, parent, false);
        Integer code = mContactDataModel.getPresenceCode();
        binding.PresenceImageView.setImageResource(android.R.drawable.presence_away);
        binding.PamContactTypeTextView.setText(PresenceCode.getPresenceString(PresenceCode.getPresence(code != null ? code : 0)));
        String info = mContactDataModel.getPresenceInfo();
        binding.PamContactInfoTextView.setText(info);
        binding.PamContactInfoTextView.setVisibility(info == null || info.trim().equals("") ? View.GONE : View.VISIBLE);
        DateTime from = mContactDataModel.getFrom();
        binding.PamContactFromTextView.setText(from != null ? DateTimeFormatters.getInstance(context).getDateTimeFormatter().print(from) : "");
        binding.PamContactFromTextView.setVisibility(from != null ? View.VISIBLE : View.GONE);
        String to = mContactDataModel.getDisplayTo(context);
        binding.PamContactToTextView.setText(to == null || to.equals("") ? "" : "- " + to);
        binding.PamContactToTextView.setVisibility(to == null || to.equals("") ? View.GONE : View.VISIBLE);
        return binding.getRoot();
    }

    /**
     * The kind of a number as shown under it; a custom type shows its own label.
     */
    private static String getTypeText(PhoneNumber phoneNumber, Context context) {
        switch (phoneNumber.getType()) {
            case 1:
                return context.getString(R.string.detailed_contact_type_mobile);
            case 2:
                return context.getString(R.string.detailed_contact_type_work);
            case 3:
                return context.getString(R.string.detailed_contact_type_home);
            case 4:
                return context.getString(R.string.detailed_contact_type_extension);
            case 5:
                return context.getString(R.string.detailed_contact_type_caller);
            case 7:
                return context.getString(R.string.detailed_contact_type_callback);
            case 12:
                return context.getString(R.string.detailed_contact_type_company);
            case 21:
                return context.getString(R.string.detailed_contact_type_home_fax);
            case 22:
                return context.getString(R.string.detailed_contact_type_work_fax);
            case 23:
                return context.getString(R.string.detailed_contact_type_main);
            case 24:
                return context.getString(R.string.detailed_contact_type_pager);
            case PhoneNumber.TYPE_OTHER:
                return phoneNumber.getLabel() != null && !phoneNumber.getLabel().equals("")
                        ? phoneNumber.getLabel() : context.getString(R.string.detailed_contact_type_other);
            default:
                return context.getString(R.string.detailed_contact_type_phone);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Context context = parent.getContext();
        Object child = getChild(groupPosition, childPosition);

        if (child instanceof DetailedContactInformation) {
            DetailedContactInformation detail = (DetailedContactInformation) child;
            RowDetailedContactChildInfoBinding binding = RowDetailedContactChildInfoBinding.inflate(inflater, parent, false);
            binding.textDetailsChildDetailedContact.setText(detail.getDetail());
            binding.textDetailsTypeChildDetailedContact.setText(detail.getDetailType());
            return binding.getRoot();
        }
        if (child instanceof ClaimType) {
            return getClaimView(inflater, parent, (ClaimType) child);
        }

        DetailedGroupCallRoute route = (DetailedGroupCallRoute) child;
        if (route.getRowType() == DetailedGroupCallRoute.CHILD_TYPE_HANDLED) {
            final GroupHistory call = (GroupHistory) mContact;
            RowDetailedContactChildHandledBinding binding = RowDetailedContactChildHandledBinding.inflate(inflater, parent, false);
            binding.textviewDetailedContactChildHandled.setText(route.getRowData().equals("")
                    ? context.getString(R.string.group_history_not_handled)
                    : context.getString(R.string.group_history_handled_by, route.getRowData()));
            binding.switchDetailedContactChildHandled.setChecked(call.getCompletedByPersonId() != 0);
            // Set after the state, so only the user's toggle sends the message.
            binding.switchDetailedContactChildHandled.setOnCheckedChangeListener((button, isChecked) -> {
                Message message = mHandler.obtainMessage(291, 0, isChecked ? 1 : 0, call);
                mHandler.sendMessage(message);
            });
            return binding.getRoot();
        }
        RowDetailedContactChildGroupHistoryBinding binding = RowDetailedContactChildGroupHistoryBinding.inflate(inflater, parent, false);
        binding.textDetailedContactChildGroupHistory.setText(route.getRowData());
        binding.textDetailedContactChildGroupHistoryType.setText(route.getRowType() == DetailedGroupCallRoute.CHILD_TYPE_ANSWERED
                ? R.string.group_history_answered : R.string.group_history_called_number);
        return binding.getRoot();
    }

    /**
     * One permission with a switch telling whether the contact has it. Toggling it sets the
     * claim's value (1 given, 0 taken) and asks the screen to send it for the contact.
     */
    private View getClaimView(LayoutInflater inflater, ViewGroup parent, final ClaimType claim) {
        RowDetailedContactChildClaimBinding binding = RowDetailedContactChildClaimBinding.inflate(inflater, parent, false);
        binding.textviewClaimType.setText(getClaimTitle(claim));
        binding.switchClaimType.setChecked(claim.getValue() > 0);
        binding.switchClaimType.setOnCheckedChangeListener((button, isChecked) -> {
            claim.setValue(isChecked ? 1 : 0);
            Message message = mHandler.obtainMessage(176, 0, mContactDataModel.getId(), claim);
            mHandler.sendMessage(message);
        });
        return binding.getRoot();
    }

    /**
     * The claim's title in Swedish on a Swedish phone, else in English; its type when it has no
     * such title.
     */
    private static String getClaimTitle(ClaimType claim) {
        String language = Locale.getDefault().getLanguage().equals("sv") ? "sv" : "en";
        if (claim.getDisplays() != null) {
            for (ClaimType.Display display : claim.getDisplays()) {
                if (language.equals(display.getLanguage())) {
                    return display.getType();
                }
            }
        }
        return claim.getType();
    }
}
