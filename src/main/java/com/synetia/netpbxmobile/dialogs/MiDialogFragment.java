package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.TemporaryDisplayNumberSelectDialogSinglechoiceBinding;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.Phone;
import com.synetia.netpbxmobile.model.PresentationNumberOption;
import com.synetia.netpbxmobile.utils.PresentationNumberType;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the dialogs MiActivity keeps under its alert and progress tags. Answers go to the
 * hosting activity: doPositiveClick/doNegativeClick with the dialog id when it is a
 * DialogResponsePosAndNeg.
 */
public class MiDialogFragment extends DialogFragment {
    private static final String PRESENTATION_NUMBERS = "presentationNumbers";

    /**
     * Hides the dialog window at once; MiActivity removes the fragment in the same transaction.
     */
    public void hide() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }

    protected void respondPositive(int dialogId) {
        if (getActivity() instanceof DialogResponsePosAndNeg) {
            ((DialogResponsePosAndNeg) getActivity()).doPositiveClick(dialogId);
        }
    }

    protected void respondNegative(int dialogId) {
        if (getActivity() instanceof DialogResponsePosAndNeg) {
            ((DialogResponsePosAndNeg) getActivity()).doNegativeClick(dialogId);
        }
    }

    /**
     * The text a presentation number option is listed with, e.g. "Mobile  0701234567"; a group
     * option shows the group's name, the anonymous option the hidden-number text.
     */
    protected String presentationNumberText(PresentationNumberOption option) {
        PresentationNumberType type = option.getType();
        if (type == null) {
            return "?";
        }
        switch (type) {
            case ANONYMOUS:
                return getString(R.string.cp_hidden);
            case COMPANY_PHONE_NUMBER:
                return getString(R.string.cp_company_phone) + "  " + option.getAddress();
            case PHONE_NUMBER:
                return getString(R.string.cp_user) + "  " + option.getAddress();
            case GROUP:
                return option.getName() + "  " + option.getAddress();
            case MOBILE_PHONE_NUMBER:
                return getString(R.string.cp_mobile) + "  " + option.getAddress();
            default:
                return "?";
        }
    }

    /**
     * Position of the option whose address is the given number, or -1. An empty number is not
     * taken for a mobile option.
     */
    protected static int indexOfPresentationNumber(List<PresentationNumberOption> options, String number) {
        if (number == null) {
            return -1;
        }
        for (int i = 0; i < options.size(); i++) {
            PresentationNumberOption option = options.get(i);
            if (number.equals(option.getAddress())
                    && !(number.equals("") && option.getType() == PresentationNumberType.MOBILE_PHONE_NUMBER)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Single-choice rows (temporary_display_number_select_dialog_singlechoice) for the options,
     * for AlertDialog.Builder.setSingleChoiceItems.
     */
    protected ArrayAdapter<String> presentationNumberAdapter(List<PresentationNumberOption> options) {
        List<String> texts = new ArrayList<>();
        for (PresentationNumberOption option : options) {
            texts.add(presentationNumberText(option));
        }
        return new ArrayAdapter<String>(requireContext(), R.layout.temporary_display_number_select_dialog_singlechoice, texts) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TemporaryDisplayNumberSelectDialogSinglechoiceBinding binding = convertView == null
                        ? TemporaryDisplayNumberSelectDialogSinglechoiceBinding.inflate(LayoutInflater.from(getContext()), parent, false)
                        : TemporaryDisplayNumberSelectDialogSinglechoiceBinding.bind(convertView);
                binding.temporaryDisplayNumberSelectDialogText.setText(getItem(position));
                return binding.getRoot();
            }
        };
    }

    /**
     * Arguments holding the presentation number options, for createPresentationNumberDialog.
     */
    protected static Bundle presentationNumberArgs(List<PresentationNumberOption> presentationNumbers) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(PRESENTATION_NUMBERS,
                presentationNumbers != null ? new ArrayList<>(presentationNumbers) : new ArrayList<PresentationNumberOption>());
        return args;
    }

    /**
     * A single-choice list of the options in the arguments, the current person's display number
     * checked; a pick goes to onPresentationNumberChosen and closes the dialog.
     */
    protected Dialog createPresentationNumberDialog(int title) {
        final List<PresentationNumberOption> options = requireArguments().getParcelableArrayList(PRESENTATION_NUMBERS);
        CurrentPerson currentPerson = ModelManager.getCurrentPerson();
        int checked = indexOfPresentationNumber(options, currentPerson != null ? currentPerson.getDisplayNumber() : null);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(title);
        builder.setSingleChoiceItems(presentationNumberAdapter(options), checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPresentationNumberChosen(options.get(which));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    protected void onPresentationNumberChosen(PresentationNumberOption option) {
    }

    /**
     * The no-phone warnings (ids 91, 92): the message names this phone; the settings button
     * answers doPositiveClick(dialogId), OK doNegativeClick(dialogId).
     */
    protected Dialog createNoPhoneWarning(final int dialogId, int title, int message, Phone thisPhone) {
        String phoneName = thisPhone != null ? thisPhone.getAddressTypeAsString(requireContext()) : "";
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(title);
        builder.setMessage(getString(message, phoneName));
        builder.setPositiveButton(R.string.go_to_settings_show_phone_settings_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                respondPositive(dialogId);
            }
        });
        builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                respondNegative(dialogId);
            }
        });
        return builder.create();
    }
}
