/*
 * Shows a dialog where the user picks a temporary presentation number from options passed as
 * navigation arguments. onCreateView turns each option into a label, checks the one matching the
 * current person's display number, and wires the buttons. Picking a mobile number other than this
 * phone's own address starts ValidateNumberFragmentActivity with the options and the selected
 * position. Any other choice is written to the previous back stack entry's saved state under
 * "activatedTemporaryDisplayNumber", and the dialog closes. Button colours follow the downloaded
 * app theme through an Rx subscription, which is held in compositeDisposable and cleared in
 * onDestroy.
 */
package com.synetia.netpbxmobile.fragments

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.activities.ValidateNumberFragmentActivity
import com.synetia.netpbxmobile.databinding.FragmentTemporaryDisplayNumberBinding
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.PresentationNumberOption
import com.synetia.netpbxmobile.utils.PresentationNumberType
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.Serializable

class TemporaryDisplayNumberFragment : DialogFragment() {
    private lateinit var binding: FragmentTemporaryDisplayNumberBinding
    private val temporaryDisplayNumberFragmentArgs: TemporaryDisplayNumberFragmentArgs by navArgs()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set only by list item clicks: true when the last clicked option is a mobile number whose
     * address differs from ownDirectNumber. It decides whether Create opens validation or returns
     * the number directly, and an item that was only pre-checked leaves it false.
     */
    private var visible = false
    /**
     * Stays -1 while nothing is checked, matching ListView's invalid position.
     */
    private var selectedPosition: Int = -1

    companion object {
        private const val TAG = "TemporaryDisplayNumber"
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_temporary_display_number, container, false)

        val person = ModelManager.getCurrentPerson()
        val selectedDisplayNumber = person.displayNumber
        // Falls back to an empty string when thisPhone or its address is null, so a mobile option
        // then counts as "own" only if its address is also empty.
        val ownDirectNumber = person.thisPhone?.address ?: ""
        // index is the row to pre-check (-1 when none matches), mobileIndex is the row of the last
        // mobile option, and displayIndex is the running row counter.
        var index = -1
        var mobileIndex = -1
        var displayIndex = 0

        val dialpadPresentationNumberArgument: Array<PresentationNumberOption> =
            temporaryDisplayNumberFragmentArgs.dialpadPresentationNumberArgument

        val presentationNumberOptions = dialpadPresentationNumberArgument.toMutableList()


        val temporaryDisplayNumberOptions = arrayListOf<String>()
        for (option in presentationNumberOptions) {
            // Matches on address, but an empty display number never matches a mobile option.
            // Example: display number "" with options [anonymous "", mobile ""] gives index 0, not
            // 1. If several options match, the last one wins.
            if (selectedDisplayNumber == option.address && (!(selectedDisplayNumber == "" && option.type?.num
                        == PresentationNumberType.MOBILE_PHONE_NUMBER.num))
            ) {
                index = displayIndex
            }
            var name: String
            // Each label is a type prefix, two spaces and the address. Anonymous shows only the
            // hidden text, a group uses the option's own name, and an unknown or null type shows
            // "?".
            if (option.type != null) {
                when {
                    option.type!!.num == PresentationNumberType.ANONYMOUS.num -> {
                        name = getString(R.string.cp_hidden)
                    }
                    option.type!!.num == PresentationNumberType.COMPANY_PHONE_NUMBER.num -> {
                        name = getString(R.string.cp_company_phone) + "  " + option.address
                    }
                    option.type!!.num == PresentationNumberType.PHONE_NUMBER.num -> {
                        name = getString(R.string.cp_user) + "  " + option.address
                    }
                    option.type!!.num == PresentationNumberType.GROUP.num -> {
                        name = option.name + "  " + option.address
                    }
                    option.type!!.num == PresentationNumberType.MOBILE_PHONE_NUMBER.num -> {
                        name = getString(R.string.cp_mobile) + "  " + option.address
                        mobileIndex = displayIndex
                    }
                    else -> {
                        name = "?"
                    }
                }
            } else {
                name = "?"
            }
            // Every option adds exactly one label, so displayIndex and list positions stay aligned
            // with presentationNumberOptions.
            displayIndex += 1
            temporaryDisplayNumberOptions.add(name)
        }

        binding.temporaryDisplayNumberList.adapter = ArrayAdapter<String>(inflater.context,
            R.layout.temporary_display_number_select_dialog_singlechoice,
            temporaryDisplayNumberOptions)

        binding.temporaryDisplayNumberList.itemsCanFocus = true
        binding.temporaryDisplayNumberList.choiceMode = ListView.CHOICE_MODE_SINGLE
        // Pre-checks the row found above; index is still -1 when no option matched.
        binding.temporaryDisplayNumberList.setItemChecked(index, true)
        binding.temporaryDisplayNumberList.setOnItemClickListener { _, _, position, _ ->
            val option = presentationNumberOptions[position]
            // Compares the enum value itself here, while the labelling loop compares type numbers.
            visible = if (option.type == PresentationNumberType.MOBILE_PHONE_NUMBER && option.address != ownDirectNumber) {
                true
            } else {
                false
            }
        }



        // Resets visible so a cancelled choice cannot leave the validation flag set.
        binding.buttonCancelTemporaryDisplay.setOnClickListener {
            visible = false
            dialog!!.dismiss()
        }

        binding.buttonCreateTemporaryDisplay.setOnClickListener {
            // checkedItemPosition returns -1 in single-choice mode when no row is checked, and the
            // early return then ignores the tap.
            selectedPosition = binding.temporaryDisplayNumberList.checkedItemPosition
            if (selectedPosition == -1) return@setOnClickListener
            val option = presentationNumberOptions[selectedPosition]
            Log.d(TAG, "Chosen Display Number: " + option.address)

            if (visible) {
                // The dialog closes first; the validation activity gets the mobile row, the full
                // option list and the chosen row.
                dismiss()
                val intent = Intent(activity, ValidateNumberFragmentActivity::class.java)
                intent.putExtra("mobindex", mobileIndex)
                intent.putExtra("presentationNumberOptions", presentationNumberOptions as Serializable)
                intent.putExtra("selectedPosition", selectedPosition)
                startActivity(intent)
            } else {
                // Hands the chosen address to the destination below this dialog through its
                // SavedStateHandle, so that screen can read it after the dialog is dismissed.
                findNavController().previousBackStackEntry?.savedStateHandle?.set("activatedTemporaryDisplayNumber",
                    option.address)
                dismiss()
            }
        }

        // Opens an info popup below the icon, aligned to its end. A background drawable is set
        // only up to API 22, and elevation only from API 21.
        binding.temporaryDisplayNumberDialogFragmentIcon.setOnClickListener {
            val inflater = activity?.layoutInflater
            var popupWindow: PopupWindow
            val popupWindowView = inflater?.inflate(R.layout.temporary_display_number_popup_window, null)
            val widthMatchParent = ViewGroup.LayoutParams.WRAP_CONTENT
            val heightMatchParent = ViewGroup.LayoutParams.WRAP_CONTENT

            popupWindow = PopupWindow(
                popupWindowView, widthMatchParent, heightMatchParent
            )
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                popupWindow.setBackgroundDrawable(BitmapDrawable())
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.elevation = 25.0F
            }
            popupWindow.isFocusable = true
            popupWindow.showAsDropDown(
                binding.temporaryDisplayNumberDialogFragmentIcon, 0, 0, Gravity.END
            )
        }

        binding.temporaryDisplayNumberList.getAdapter().getItemViewType(0)

        initiateRxRelay()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Widens the dialog window to full width with wrapped height, once the window exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun initiateRxRelay() {
        // Restyles both buttons only when the emitted value is true and the theme and both
        // secondary colours are non-null. The text uses the secondary colour and the enabled-state
        // ripple uses the variant. Color.parseColor throws IllegalArgumentException on a string it
        // cannot parse.
        val theme = ModelManager.isAppThemeDownload.subscribe { t: Any? ->
            if (t as Boolean) {
                if (ModelManager.getAppTheme() != null) {
                    if (ModelManager.getAppTheme().secondaryAppthemeColor != null) {
                        if (ModelManager.getAppTheme().secondaryVariantAppthemeColor != null) {
                            binding.buttonCreateTemporaryDisplay.setTextColor(Color.parseColor(
                                ModelManager.getAppTheme().secondaryAppthemeColor))
                            binding.buttonCreateTemporaryDisplay.rippleColor =
                                ColorStateList(arrayOf(
                                    intArrayOf(android.R.attr.state_enabled)),
                                    intArrayOf(Color.parseColor(ModelManager.getAppTheme()
                                        .secondaryVariantAppthemeColor)))

                            binding.buttonCancelTemporaryDisplay.setTextColor(Color.parseColor(
                                ModelManager.getAppTheme().secondaryAppthemeColor))
                            binding.buttonCancelTemporaryDisplay.rippleColor = ColorStateList(
                                arrayOf(intArrayOf(android.R.attr.state_enabled)),
                                intArrayOf(Color.parseColor(ModelManager.getAppTheme()
                                    .secondaryVariantAppthemeColor)))
                        }
                    }
                }
            }
        }
        // Kept so onDestroy can release the theme subscription together with any others.
        compositeDisposable.addAll(theme)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every held subscription but leaves the container usable, unlike dispose.
        compositeDisposable.clear()
    }

}
