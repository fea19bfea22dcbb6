/*
 * Shows a confirmation dialog for switching an IVR to a chosen prompt and sends that change to the
 * server. onCreateView reads the IVR and prompt from the navigation arguments, fills the caution
 * text, the names of the affected groups and the prompt details, and then wires the two buttons.
 * Confirming marks changedPrompt, shows the progress bar and sends the PUT request. The request
 * callbacks either dismiss the dialog or reset the flag and show an error. onDismiss then hands
 * changedPrompt to the previous back stack entry under "changedprompt", and theme colors arrive
 * through a ModelManager subscription held until the view is destroyed.
 */
package com.synetia.netpbxmobile.fragments

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.databinding.FragmentIvrChangePromptBinding
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.prompt.Ivr
import com.synetia.netpbxmobile.model.prompt.IvrPrompt
import com.synetia.netpbxmobile.server.json.JsonCommunication
import com.synetia.netpbxmobile.server.json.OnJsonEvent
import com.android.volley.VolleyError
import com.google.android.material.snackbar.Snackbar
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONArray
import org.json.JSONObject

class IvrChangePromptFragment : DialogFragment() {
    companion object {
        private const val TAG = "IvrChangePromptFragment"
    }
    /**
     * Holds the theme subscription made in initiateRxRelay. Clearing it in onDestroyView stops the
     * callback from touching binding after the view is gone.
     */
    private val compositeDisposable = CompositeDisposable()

    private lateinit var binding: FragmentIvrChangePromptBinding
    private lateinit var selectedIvr: Ivr
    private lateinit var ivrPromptClicked: IvrPrompt
    /**
     * Set to true by the confirm tap and back to false only by a request error. onDismiss reports
     * whatever value it holds at that moment.
     */
    private var changedPrompt = false
    private val ivrChangePromptFragmentArgs : IvrChangePromptFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container:
        ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_ivr_change_prompt,
            container,
            false
        )

        // Read arguments
        selectedIvr = ivrChangePromptFragmentArgs.ivrArgument
        ivrPromptClicked = ivrChangePromptFragmentArgs.ivrPromptArgument


        // RxRelay
        initiateRxRelay()

        // The !! throws if groups is null. Exactly one group picks the singular caution string,
        // and any other size, including zero, picks the plural one.
        binding.textCautionChangePrompt.text = if (selectedIvr.groups!!.size == 1)
            resources.getString(R.string.prompt_ivr_change_prompt_caution_group)
        else
            resources.getString(R.string.prompt_ivr_change_prompt_caution_groups)



        selectedIvr.groups?.getOrNull(0)?.let { ModelManager.getGroupNameWithGroupId(it) }
        val builderAffectedGroups = StringBuilder()
        // Joins the group names with ", " and ends the text with ".". For example, two groups A
        // and B give "A, B.", while an empty list leaves the text empty.
        for (i in selectedIvr.groups!!.indices){
            builderAffectedGroups.append(ModelManager.getGroupNameWithGroupId(selectedIvr.groups?.get(i)!!))
            builderAffectedGroups.append(
                if (selectedIvr.groups!!.size - 1 == i) "." else ", "
            )
        }
        binding.textAffectedGroupsChangePrompt.text = builderAffectedGroups
        // The label resource is joined directly to the name, so any spacing between them must come
        // from the string resource.
        binding.textNameChangePrompt.text = resources.getString(R.string.prompt_ivr_change_prompt_name) + ivrPromptClicked.displayName
        // A null or blank description hides the row completely instead of showing the label with
        // nothing after it.
        if (ivrPromptClicked.description.isNullOrBlank()){
            binding.textDescriptionChangePrompt.visibility = View.GONE
        }else{
            binding.textDescriptionChangePrompt.text = resources.getString(R.string.prompt_ivr_change_prompt_description) + ivrPromptClicked.description
            binding.textDescriptionChangePrompt.visibility = View.VISIBLE
        }

        // The content row follows the same rule: it is shown only when contentDescription has
        // visible text.
        if (ivrPromptClicked.contentDescription.isNullOrBlank()){
            binding.textContentChangePrompt.visibility = View.GONE
        }else{
            binding.textContentChangePrompt.text = resources.getString(R.string.prompt_ivr_change_prompt_content) +
                    ivrPromptClicked.contentDescription
            binding.textContentChangePrompt.visibility = View.VISIBLE
        }

        setupEventListeners()

        return binding.root
    }
    override fun onDestroyView() {
        // clear() disposes the subscriptions but leaves the container usable, so a recreated view
        // can subscribe again.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The dialog window exists only once the dialog has been created, so the size is set here.
        // The dialog spans the full width and is only as tall as its content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun setupEventListeners(){
            // The flag is set before the request starts, and the progress bar stays visible until
            // a JSONObject response or an error hides it.
            binding.buttonChangePrompt.setOnClickListener {
                changedPrompt = true
                binding.progressBar.visibility = View.VISIBLE
                sendChangePromptRequest()

            }

            binding.buttonCancelPrompt.setOnClickListener {
                dismiss()
            }

    }

    /**
     * Applies the downloaded app theme colors to the progress bar and the buttons
     * once the app theme download has been signalled.
     */
    private fun initiateRxRelay() {
        // Colors are applied only when the relay emits true and both secondary colors are
        // non-null. Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        val appThemeObserver: Disposable =
            ModelManager.isAppThemeDownload.subscribe { downloadCheck ->
                if ((downloadCheck as Boolean) && ModelManager.getAppTheme() != null &&
                    ModelManager.getAppTheme().getSecondaryAppthemeColor() != null &&
                    ModelManager.getAppTheme().getSecondaryVariantAppthemeColor() != null
                ) {
                    binding.progressBar.setSupportIndeterminateTintList(
                        ColorStateList.valueOf(
                            Color.parseColor(
                                ModelManager.getAppTheme()
                                    .getSecondaryAppthemeColor()
                            )
                        )
                    )
                    binding.buttonChangePrompt.setTextColor(
                        Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())
                    )
                    // The ripple list maps only the enabled state to the secondary variant color.
                    binding.buttonChangePrompt.setRippleColor(
                        ColorStateList(
                            arrayOf(intArrayOf(android.R.attr.state_enabled)), intArrayOf(
                                Color.parseColor(
                                    ModelManager.getAppTheme()
                                        .getSecondaryVariantAppthemeColor()
                                )
                            )
                        )
                    )

                    binding.buttonCancelPrompt.setTextColor(
                        Color.parseColor(ModelManager.getAppTheme().getSecondaryAppthemeColor())
                    )
                    binding.buttonCancelPrompt.setRippleColor(
                        ColorStateList(
                            arrayOf(intArrayOf(android.R.attr.state_enabled)), intArrayOf(
                                Color.parseColor(
                                    ModelManager.getAppTheme()
                                        .getSecondaryVariantAppthemeColor()
                                )
                            )
                        )
                    )

                }
            }
        compositeDisposable.addAll(appThemeObserver)
    }

    /**
     * Runs on every dismissal, whether from cancel or a successful response. If there is no
     * previous back stack entry, nothing is written.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val navController = findNavController()
        navController.previousBackStackEntry?.savedStateHandle?.set(
            "changedprompt", changedPrompt
        )
    }

    fun sendChangePromptRequest() {
        // The server call is keyed by the IVR id and the prompt id, and the result arrives through
        // the OnJsonEvent callbacks below.
        JsonCommunication.getInstance().sendPutIvrPrompt(selectedIvr.id, ivrPromptClicked.id,
            object : OnJsonEvent {
                override fun onResponse(response: JSONObject?) {
                    Log.d(TAG, " sendPutIvrPrompt - JSONObject - OnResponse")
                    // Hides the progress bar and dismisses the dialog, so onDismiss reports
                    // changedPrompt as true.
                    binding.progressBar.visibility = View.GONE
                    dismiss()
                }

                // An array response is only logged. The progress bar stays visible and the dialog
                // stays open.
                override fun onResponseArray(response: JSONArray?) {
                    Log.d(TAG, " sendPutIvrPrompt - JSONArray - OnResponse")
                }

                override fun onErrorResponse(error: VolleyError) {
                    Log.e(TAG, " sendPutIvrPrompt - VolleyError - onErrorResponse: $error")
                    binding.progressBar.visibility = View.GONE
                    // Resetting the flag makes a later dismissal report that no change happened.
                    changedPrompt = false
                    // The snackbar goes on the parent fragment's view, and no message is shown
                    // when there is no parent fragment.
                    parentFragment?.let {
                        Snackbar.make(it.requireView(), "Something went wrong", Snackbar.LENGTH_SHORT).show()
                    }
                }
            })

    }
}
