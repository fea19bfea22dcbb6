/*
 * Binds contact items into rows of a group's member list, picking the icon, status badges and
 * secondary text from each contact's type. For users and extensions in a group with a positive id,
 * the row also shows a login switch. Flipping it goes through a confirmation step: one for the
 * signed-in person's own row, another for an admin acting on a member. It then sends a PUT through
 * JsonCommunication. On success the item's login flag is updated, the list is redrawn and the
 * contact is posted to the handler given at construction; on error the list is redrawn from the
 * unchanged model.
 */
package com.synetia.netpbxmobile.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.contact.ContactIcon;
import com.synetia.netpbxmobile.server.json.JsonCommunication;
import com.synetia.netpbxmobile.server.json.OnJsonEvent;
import com.android.volley.VolleyError;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Populates the member rows of a group info list.
 * */
public class GroupInfoRowAdapter extends ArrayAdapter<ContactDataModel> {
    /**
     * Log tag used by every log call in the server callbacks below.
     */
    private final static String TAG = "GroupInfoRowAdapter";
    /**
     * Receives a message carrying the updated contact after a login change succeeds; it is used
     * from the network callbacks, so it must not be null once a switch can be used.
     */
    private Handler mGroupInfoHandler;
    /**
     * Group the switches act on; it stays -1 unless the constructor supplies a value, and any
     * value of 0 or less keeps every login switch hidden.
     */
    private int mGroupId=-1;
    /**
     * A value above 0 lets the current user toggle other members' login; at 0 or below only the
     * user's own row can get a switch.
     */
    private int mGroupAdminClaim=0;


    /**
     * Stores group id, admin claim and handler once; none of them change afterwards, so every row
     * and every request uses the same group.
     */
    public GroupInfoRowAdapter(Context context, int textViewResourceId, List<ContactDataModel> objects, int mGroupId, int mGroupAdminClaim, Handler mHandler) {
        super(context, textViewResourceId, objects);
        this.mGroupId=mGroupId;
        this.mGroupAdminClaim = mGroupAdminClaim;
        this.mGroupInfoHandler = mHandler;
    }

    /**
     * Fills one row; a null item returns the (possibly freshly inflated) view unchanged, with
     * nothing bound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // One-element array so the reference can be declared final yet still be replaced by a
        // newly inflated view; only v[0] is ever used.
        final View[] v = {convertView};
        final ContactDataModel groupMemberContact = getItem(position);
        // Inflates only when no recycled row is offered; a recycled row keeps whatever state the
        // previous item left, so every branch below must reset what it uses.
        if (v[0] == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v[0] = inflater.inflate(R.layout.row_group_info, null);
        }

        if (groupMemberContact != null) {
            AppCompatImageView statusImageViewActive = (AppCompatImageView) v[0].findViewById(R.id.image_active_indicator_contact);
            AppCompatImageView statusImageViewBusy = (AppCompatImageView) v[0].findViewById(R.id.image_busy_indicator_contact);
            AppCompatImageView statusImageViewPrivate = (AppCompatImageView) v[0].findViewById(R.id.image_private_indicator_contact);
            AppCompatImageView statusImageViewShared = (AppCompatImageView) v[0].findViewById(R.id.image_shared_indicator_contact);
            AppCompatImageView statusImageViewFavorite = (AppCompatImageView) v[0].findViewById(R.id.image_favorite_indicator_contact);
            AppCompatImageView statusImageDefault = (AppCompatImageView) v[0].findViewById(R.id.image_contact_default);

            final SwitchMaterial logInGroupMemberSwitch = (SwitchMaterial) v[0].findViewById(R.id.switch_detailed_group_login_user);
            // Clears a recycled row's old listener before setChecked runs below; otherwise setting
            // the stored state would fire the previous item's listener and open a dialog or send a
            // request for the wrong contact.
            logInGroupMemberSwitch.setOnCheckedChangeListener(null);
            // Hidden by default; only the user and extension branches can make it visible again.
            logInGroupMemberSwitch.setVisibility(View.GONE);

            // Tinting is skipped entirely when no theme or no secondary colour is set, leaving the
            // switch with its default look.
            if (ModelManager.getAppTheme() != null) {
                if (ModelManager.getAppTheme().getSecondaryAppthemeColor() != null) {
                    // ColorStateList takes the first state set that matches, so index 0 (not
                    // checked) maps to the first colour and index 1 (checked) to the second in
                    // both arrays below.
                    int[][] states = new int[][]{
                            new int[]{-android.R.attr.state_checked}, // unchecked
                            new int[]{android.R.attr.state_checked},  // checked
                    };
                    int[] colorThumb = new int[]{
                            Color.LTGRAY,
                            Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())
                    };
                    // The track colour rebuilds the theme colour with an alpha byte of 0x99 by
                    // dropping its first character and prefixing "#99"; for example "#1E88E5"
                    // becomes "#991E88E5". This assumes the stored colour is in "#RRGGBB" form, or
                    // parseColor throws.
                    int[] colorTrack = new int[]{
                            Color.LTGRAY,
                            Color.parseColor("#99" + ModelManager.getAppTheme().getSecondaryAppthemeColor().substring(1))
                    };
                    Drawable thumbDrawable = logInGroupMemberSwitch.getThumbDrawable();
                    DrawableCompat.setTintList(DrawableCompat.wrap(thumbDrawable), new ColorStateList(states, colorThumb));
                    Drawable trackDrawable = logInGroupMemberSwitch.getTrackDrawable();
                    DrawableCompat.setTintList(DrawableCompat.wrap(trackDrawable), new ColorStateList(states, colorTrack));
                }
            }

            TextView name = (TextView) v[0].findViewById(R.id.NameTextView);
            name.setText(groupMemberContact.getDisplayName(getContext()));
            // Secondary line text; it stays empty unless a branch fills it, and empty hides the
            // line at the end.
            String info = "";

            TextView back = (TextView) v[0].findViewById(R.id.BackTextView);

            // 1: user
            if (groupMemberContact.getContactType() == 1) {
                // Switch position and icon both come from the stored login flag; because the
                // listener was cleared above, this does not trigger a request.
                if (groupMemberContact.isLoggedIn()) {
                    statusImageDefault.setImageResource(R.drawable.ic_default_contact_icon);
                    logInGroupMemberSwitch.setChecked(true);
                } else {
                    statusImageDefault.setImageResource(R.drawable.ic_default_contact_not_logged_in_gray);
                    logInGroupMemberSwitch.setChecked(false);
                }
                // The own-row check is made first, so an admin looking at their own row gets the
                // self flow, not the member flow. getCurrentPerson() must be non-null here.
                if (groupMemberContact.getId() == ModelManager.getCurrentPerson().getId() && mGroupId > 0) {
                    logInGroupMemberSwitch.setVisibility(View.VISIBLE);
                    // Self flow: logging in, or logging out while others remain logged in, goes
                    // straight to the server; only the last-member case asks first.
                    logInGroupMemberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            confirmLoginLogoutSelf(logInGroupMemberSwitch.getContext(), groupMemberContact, isChecked);
                        }
                    });
                } else if (mGroupAdminClaim > 0 && mGroupId > 0) {
                    logInGroupMemberSwitch.setVisibility(View.VISIBLE);
                    logInGroupMemberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            confirmLoginLogoutGroupMember(logInGroupMemberSwitch.getContext(), groupMemberContact, isChecked);
                        }
                    });
                } else {
                    logInGroupMemberSwitch.setVisibility(View.GONE);
                }

                // Presence badges come from the bundle built by ContactIcon, read by key; a
                // missing key reads as false, which hides that badge.
                Bundle iconState = ContactIcon.getIconState(groupMemberContact);
                boolean statusActive = iconState.getBoolean("image_active_indicator_contact");
                boolean statusBusy = iconState.getBoolean("image_busy_indicator_contact");
                boolean statusFavorite = iconState.getBoolean("image_favorite_indicator_contact");
                // The active badge uses INVISIBLE rather than GONE, so its space is kept in the
                // layout even when it is not shown.
                statusImageViewActive.setVisibility(statusActive ? View.VISIBLE : View.INVISIBLE);
                statusImageViewBusy.setVisibility(statusBusy ? View.VISIBLE : View.GONE);
                statusImageViewFavorite.setVisibility(statusFavorite ? View.VISIBLE : View.GONE);
                // Every user row hides the private and shared badges; those apply only to personal
                // and shared contacts.
                statusImageViewPrivate.setVisibility(View.GONE);
                statusImageViewShared.setVisibility(View.GONE);

                // User rows take their secondary text from ContactIcon rather than building it
                // here.
                info = ContactIcon.getInfoText(groupMemberContact, getContext());
            } else if (groupMemberContact.getContactType() == 2) { // 2: extension
                if (groupMemberContact.isLoggedIn()) {
                    statusImageDefault.setImageResource(R.drawable.ic_default_extension_icon);
                    logInGroupMemberSwitch.setChecked(true);
                } else {
                    statusImageDefault.setImageResource(R.drawable.ic_default_contact_not_logged_in_gray);
                    logInGroupMemberSwitch.setChecked(false);
                }
                // Same switch rules as the user branch: own row first, then admin claim, else
                // hidden.
                if (groupMemberContact.getId() == ModelManager.getCurrentPerson().getId() && mGroupId > 0) {
                    logInGroupMemberSwitch.setVisibility(View.VISIBLE);
                    logInGroupMemberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            confirmLoginLogoutSelf(logInGroupMemberSwitch.getContext(), groupMemberContact, isChecked);
                        }
                    });
                } else if (mGroupAdminClaim > 0 && mGroupId > 0) {
                    logInGroupMemberSwitch.setVisibility(View.VISIBLE);
                    logInGroupMemberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            confirmLoginLogoutGroupMember(logInGroupMemberSwitch.getContext(), groupMemberContact, isChecked);
                        }
                    });
                } else {
                    logInGroupMemberSwitch.setVisibility(View.GONE);
                }

                statusImageViewActive.setVisibility(View.INVISIBLE);
                statusImageViewPrivate.setVisibility(View.GONE);
                statusImageViewShared.setVisibility(View.GONE);
                // For extensions the secondary text is set only while in a call; otherwise it
                // stays empty and the line is hidden.
                if (groupMemberContact.getInCall()) {
                    statusImageViewBusy.setVisibility(View.VISIBLE);
                    info = getContext().getResources().getString(R.string.onthephone);
                } else {
                    statusImageViewBusy.setVisibility(View.GONE);
                }
                if (groupMemberContact.isFavorite()) {
                    statusImageViewFavorite.setVisibility(View.VISIBLE);
                } else {
                    statusImageViewFavorite.setVisibility(View.GONE);
                }

                // Only extension and group rows set this colour; user, personal and shared rows
                // keep whatever colour the view already had.
                back.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_variant_support_darkmode));

            } else if (groupMemberContact.getContactType() == 3) { // 3: group
                // Shows the logged-in members prefixed by the localized label, or nothing when the
                // model has no such string.
                info = groupMemberContact.getLoggedInMembersAsString() != null ? getContext().getResources().getString(R.string.loggedin_) + groupMemberContact.getLoggedInMembersAsString() : "";
                statusImageDefault.setImageResource(R.drawable.ic_usergroup_gray);
                statusImageViewActive.setVisibility(View.INVISIBLE);
                statusImageViewBusy.setVisibility(View.INVISIBLE);
                statusImageViewPrivate.setVisibility(View.GONE);
                statusImageViewShared.setVisibility(View.GONE);
                if (groupMemberContact.isFavorite()) {
                    statusImageViewFavorite.setVisibility(View.VISIBLE);
                } else {
                    statusImageViewFavorite.setVisibility(View.GONE);
                }
                // -1 means the count is not known, and the colour is then left unchanged; 0 gives
                // red text, any positive count gives dark gray.
                if (groupMemberContact.getNumberOfLoggedIn() != -1) {
                    if (groupMemberContact.getNumberOfLoggedIn() == 0) {
                        back.setTextColor(ContextCompat.getColor(getContext(), R.color.colorRedText));
                    } else {
                        back.setTextColor(ContextCompat.getColor(getContext(), R.color.colorDarkGrayText));
                    }
                }
            } else if (groupMemberContact.getContactType() == 4 || groupMemberContact.getContactType() == 5) { // 4: personal, 5: shared
                statusImageDefault.setImageResource(R.drawable.ic_default_contact_icon);
                statusImageViewActive.setVisibility(View.INVISIBLE);
                statusImageViewBusy.setVisibility(View.GONE);
                // Secondary text is the first non-empty field in the order company, organization,
                // department, office; for example, an empty company with organization "Sales"
                // shows "Sales".
                if ((groupMemberContact.getCompany() != null && !groupMemberContact.getCompany().equals(""))) {
                    info = groupMemberContact.getCompany();
                } else if (groupMemberContact.getOrganization() != null && !groupMemberContact.getOrganization().equals("")) {
                    info = groupMemberContact.getOrganization();
                } else if ((groupMemberContact.getDepartment() != null && !groupMemberContact.getDepartment().equals(""))) {
                    info = groupMemberContact.getDepartment();
                } else if ((groupMemberContact.getOffice() != null && !groupMemberContact.getOffice().equals(""))) {
                    info = groupMemberContact.getOffice();
                } else {
                    info = "";
                }
                if (groupMemberContact.isFavorite()) {
                    statusImageViewFavorite.setVisibility(View.VISIBLE);
                } else {
                    statusImageViewFavorite.setVisibility(View.GONE);
                }
                // Type 4 shows only the private badge and type 5 only the shared badge; the two
                // are never visible together.
                if (groupMemberContact.getContactType() == 4) {
                    statusImageViewPrivate.setVisibility(View.VISIBLE);
                    statusImageViewShared.setVisibility(View.GONE);
                } else {
                    statusImageViewPrivate.setVisibility(View.GONE);
                    statusImageViewShared.setVisibility(View.VISIBLE);
                }
            } else {
                // Unknown types hide all five badges but do not touch the default image or the
                // text colour.
                statusImageViewActive.setVisibility(View.INVISIBLE);
                statusImageViewBusy.setVisibility(View.GONE);
                statusImageViewFavorite.setVisibility(View.GONE);
                statusImageViewPrivate.setVisibility(View.GONE);
                statusImageViewShared.setVisibility(View.GONE);
            }
            // Empty text removes the line with GONE so the name can take its space; the text is
            // still cleared so a recycled row shows no stale value.
            if (!info.equals("")) {
                back.setVisibility(View.VISIBLE);
                back.setText(info);
            } else {
                back.setVisibility(View.GONE);
                back.setText(info);
            }
        }
        return v[0];
    }

    /**
     * Confirms an admin's login or logout of another member; nothing is sent unless the positive
     * button is pressed.
     */
    private void confirmLoginLogoutGroupMember(Context context, ContactDataModel groupMemberContact, boolean isChecked) {
        new AlertDialog.Builder(context)
                .setTitle((isChecked) ?
                        context.getString(R.string.extended_group_dialog_prompt_login_group_member)
                        : context.getString(R.string.extended_group_dialog_prompt_logout_group_member))
                .setMessage((!isChecked && ModelManager.getExtendedGroup(mGroupId).getNumberOfLoggedIn() <= 1) ?
                        groupMemberContact.getDisplayName(context) + context.getString(R.string.group_login_logout_last_member_warning): null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Rebinds every row from the model on any dismissal, so cancelling snaps
                        // the switch back to the stored state. After the positive button, the
                        // model still holds the old state until the server reply updates it.
                        notifyDataSetChanged();
                    }
                })
                .setPositiveButton((isChecked) ? context.getString(R.string.group_login_member) : context.getString(R.string.group_logout_member), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The isChecked captured when the switch moved is what gets sent, not the
                        // switch's state at click time.
                        loginLogoutGroupMember(groupMemberContact, isChecked);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel only closes the dialog; the dismiss listener then restores the
                        // switch.
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Logging in, or logging out while more than one member is logged in, is sent at once without
     * a dialog. For example, a count of 3 with isChecked false sends directly, and a count of 1
     * shows the last-member warning.
     */
    private void confirmLoginLogoutSelf(Context context, ContactDataModel groupContact, boolean isChecked) {
        if (isChecked || ModelManager.getExtendedGroup(mGroupId).getNumberOfLoggedIn() > 1) {
            loginLogoutGroupCurrentUser(groupContact, isChecked);
        } else {
            // This branch is reached only with isChecked false, so the positive label below
            // resolves to the logout string.
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.extended_group_dialog_prompt_logout_self))
                    .setMessage(context.getString(R.string.group_login_logout_last_personal_member_warning))
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // As with the member dialog, redrawing restores the switch from the
                            // model when the dialog closes without a completed change.
                            notifyDataSetChanged();
                        }
                    })
                    .setPositiveButton((isChecked) ? context.getString(R.string.group_login_member) : context.getString(R.string.group_logout_member), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            loginLogoutGroupCurrentUser(groupContact, isChecked);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends the current user's own login state for this group; the contact's id is sent along with
     * mGroupId.
     */
    private void loginLogoutGroupCurrentUser(final ContactDataModel groupContact, final boolean isChecked) {
        JsonCommunication.getInstance().sendPutLoginLogoutGroup(mGroupId, groupContact.getId(), isChecked, new OnJsonEvent() {

            // For this request the JSON object callback only logs; the model is updated in
            // onResponseArray.
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d(TAG, " sendPutLoginLogoutGroup - JSONObject - OnResponse: " + jsonObject);
            }

            @Override
            public void onResponseArray(JSONArray jsonArray) {
                Log.d(TAG, " sendPutLoginLogoutGroup - JSONArray - onResponseArray: " + jsonArray);

                // The contact must still be in the adapter list: getPosition returns -1 for a
                // missing item, and insert would then be given an invalid index.
                final int mCurrentPosition = GroupInfoRowAdapter.this.getPosition(groupContact);
                // The flag is changed before the redraw so the rebound row shows the new switch
                // position and icon.
                groupContact.setLoggedIn(isChecked);
                // Removing and re-inserting at the same index keeps the list order while applying
                // the changed item.
                remove(groupContact);
                insert(groupContact, mCurrentPosition);
                notifyDataSetChanged();
                // Message code 182 with arg1 0 carries the updated contact under
                // "NEW_PBX_CONTACT"; the handler owner decides what to do with it.
                Message message = mGroupInfoHandler.obtainMessage();
                message.what = 182;
                message.arg1 = 0;
                Bundle bundle = new Bundle();
                bundle.putParcelable("NEW_PBX_CONTACT", groupContact);
                message.setData(bundle);
                mGroupInfoHandler.sendMessage(message);
            }

            // The model was not changed, so the redraw moves the switch back to the stored login
            // state.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - OnErrorResponse: " + error);
                GroupInfoRowAdapter.this.notifyDataSetChanged();
                // A toast appears only when the error has an HTTP response; errors with no
                // response, or a null error, are only logged.
                if (error != null && error.networkResponse != null) {
                    // A 401 is logged separately but shows the same toast as any other status
                    // code.
                    if (error.networkResponse.statusCode != 401) {
                        Toast.makeText(GroupInfoRowAdapter.this.getContext(), R.string.snackbar_something_went_wrong, Toast.LENGTH_LONG).show();
                    } else {
                        Log.e(TAG, " - sendPutLoginLogoutGroup - VolleyError - onErrorResponse - Error code 401 - Missing claim / Unauthorized");
                        Toast.makeText(GroupInfoRowAdapter.this.getContext(), R.string.snackbar_something_went_wrong, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Sends an admin-initiated login or logout for another member of mGroupId, identified by the
     * contact's id.
     */
    private void loginLogoutGroupMember(final ContactDataModel groupContact, final boolean isChecked) {
        JsonCommunication.getInstance().sendPutGroupMemberLoginLogout(mGroupId, groupContact.getId(), isChecked, new OnJsonEvent() {

            // For this request the success path is the JSON object callback; it applies the same
            // in-place update and handler message as the self flow.
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d(TAG, " sendPutGroupMemberLoginLogout - JSONObject - OnResponse: " + jsonObject);
                final int mCurrentPosition = GroupInfoRowAdapter.this.getPosition(groupContact);
                groupContact.setLoggedIn(isChecked);
                remove(groupContact);
                insert(groupContact, mCurrentPosition);
                notifyDataSetChanged();
                Message message = mGroupInfoHandler.obtainMessage();
                message.what = 182;
                message.arg1 = 0;
                Bundle bundle = new Bundle();
                bundle.putParcelable("NEW_PBX_CONTACT", groupContact);
                message.setData(bundle);
                mGroupInfoHandler.sendMessage(message);
            }

            // Array replies are only logged here and change nothing in the list.
            @Override
            public void onResponseArray(JSONArray jsonArray) {

                Log.d(TAG, " sendPutGroupMemberLoginLogout - JSONArray - onResponseArray: " + jsonArray);

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, " - sendPutGroupMemberLoginLogout - VolleyError - OnErrorResponse: " + error);
                // The redraw restores the switch from the unchanged model before any toast is
                // shown.
                GroupInfoRowAdapter.this.notifyDataSetChanged();
                // As in the self flow, only errors that carry an HTTP response lead to a toast;
                // the 401 branch differs only in its log message.
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse.statusCode != 401) {
                        Toast.makeText(GroupInfoRowAdapter.this.getContext(), R.string.snackbar_something_went_wrong, Toast.LENGTH_LONG).show();
                    } else {
                        Log.d(TAG, " - sendPutGroupMemberLoginLogout - VolleyError - onErrorResponse - Error code 401 - Missing claim / Unauthorized");
                        Toast.makeText(GroupInfoRowAdapter.this.getContext(), R.string.snackbar_something_went_wrong, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }



}
