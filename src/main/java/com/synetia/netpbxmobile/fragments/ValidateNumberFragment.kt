/*
 * Runs a dialog that verifies the device's own phone number by SMS in two steps: the user asks the
 * server to send a code, then types it in, and a 4-digit entry is submitted automatically. Both
 * steps use one SOAP request, told apart by whether the code argument is empty. The parsed integer
 * result decides whether the send view or the code view is shown, which toast appears, or whether
 * the dialog closes. On success, the entry at mobindex in the caller's presentation option list
 * gets the verified address.
 */
package com.synetia.netpbxmobile.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.synetia.netpbxmobile.R
import com.synetia.netpbxmobile.model.CurrentPerson
import com.synetia.netpbxmobile.model.ModelManager
import com.synetia.netpbxmobile.model.PresentationNumberOption
import com.synetia.netpbxmobile.server.CommunicationImpl
import com.synetia.netpbxmobile.server.OnCommunicationEvent
import com.synetia.netpbxmobile.server.soap.SoapRequest
import com.synetia.netpbxmobile.server.soap.SoapResponse
import com.synetia.netpbxmobile.utils.DistinctToast
import com.synetia.netpbxmobile.utils.ErrorCodes

/**
 * mobindex must still be a valid index into presentationNumberOptions when a success response
 * arrives, because the list is edited in place at that position.
 */
class ValidateNumberFragment (
    var mobindex: Int,
    var presentationNumberOptions: MutableList<PresentationNumberOption>,
    var selectedPosition: Int
) : DialogFragment(), View.OnClickListener {

    private var rootView: View? = null
    private val currentPerson: CurrentPerson = ModelManager.getCurrentPerson()
    /**
     * Falls back to an empty string when the person has no thisPhone, and that value is both
     * displayed and sent in every request.
     */
    private val currentPhoneNumber: String =
        if (currentPerson.thisPhone != null) currentPerson.thisPhone!!.address else ""
    private var sendSmsCodeButton: View? = null
    private var cancelButton: View? = null
    private var codeCancelButton: View? = null
    private var smsCodeTextEdit: EditText? = null
    private var smsFail: TextView? = null
    private var codeFail: TextView? = null
    private var mobileNumber: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is cached, so on later calls the same view is returned and setupGui
        // does not attach its listeners a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.verify_number, container, false)
            val dialog: Dialog? = dialog
            // Removes the dialog title bar, which must be requested before the dialog's content is
            // shown.
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

            setupGui()
        }
        return rootView
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel by back press or outside touch takes the same exit as the cancel button,
        // including the back navigation in closeDialog.
        closeDialog()
    }

    private fun setupGui() {
        sendSmsCodeButton = rootView?.findViewById(R.id.okButton)
        cancelButton = rootView?.findViewById(R.id.cancelButton)
        smsFail = rootView?.findViewById(R.id.verify_send_sms_fail_text)
        codeFail = rootView?.findViewById(R.id.verify_sms_code_fail_text)
        codeCancelButton = rootView?.findViewById(R.id.codeCancelButton)
        smsCodeTextEdit = rootView?.findViewById(R.id.verify_sms_code)
        mobileNumber = rootView?.findViewById(R.id.verify_number_to_verify)

        sendSmsCodeButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
        codeCancelButton?.setOnClickListener(this)

        mobileNumber?.text = currentPhoneNumber
        smsCodeTextEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Hides an earlier invalid-code message as soon as the user edits the field.
                codeFail?.visibility = View.GONE
                // A complete 4-digit code is submitted right away
                if (s != null && s.length == 4) {
                    // This fires whenever the field reaches length 4, not only while typing
                    // forward: deleting the last digit of "12345" leaves "1234" and submits it
                    // again.
                    sendReqestToSoap(false)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            sendSmsCodeButton -> sendSmsCode()
            cancelButton -> closeDialog()
            codeCancelButton -> showSendSmsView()
        }
    }

    private fun sendSmsCode() {
        smsFail?.visibility = View.GONE
        sendReqestToSoap(true)
    }

    private fun closeDialog() {
        dismiss()
        // Besides closing the dialog, this also sends a back press to the host activity, so it
        // leaves the screen underneath as well.
        activity?.onBackPressed()
    }

    private fun showSendSmsView() {
        // Clearing the field triggers onTextChanged, which hides codeFail but submits nothing
        // because the length is 0.
        smsCodeTextEdit?.setText("")
        rootView
            ?.findViewById<RelativeLayout>(R.id.verify_send_sms_view)
            ?.visibility = View.VISIBLE
        rootView
            ?.findViewById<RelativeLayout>(R.id.verify_sms_code_view)
            ?.visibility = View.GONE
    }

    private fun sendReqestToSoap(sms: Boolean) {
        val communication: CommunicationImpl = CommunicationImpl.getInstance()

        // With sms true the code is empty, which asks the server to send an SMS; with sms false
        // the typed code is sent for checking.
        val soapRequest: String = SoapRequest.createVerifyMobileNumber(currentPhoneNumber, if (sms) "" else smsCodeTextEdit?.text.toString())
        // The context is captured when the request is sent and is later used for the failure
        // toast; it is null if no view has been inflated.
        val ctx: Context? = rootView?.context
        communication.send(ctx, soapRequest, "VerifyMobileNumber", object : OnCommunicationEvent {
            override fun onSuccessfulResponse(soapResponse: String) {
                val response: Int = SoapResponse.parseVerifyMobileNumberResponse(soapResponse)

                // 2: number verified now, 3: number was already verified
                if (response == 2 || response == 3) {
                    // Removing the item and inserting it again at the same index keeps the order:
                    // [A,B,C] with mobindex 1 becomes [A,C], then [A,B',C] with B' holding the
                    // current number.
                    val presentation: PresentationNumberOption = presentationNumberOptions[mobindex]
                    presentationNumberOptions.removeAt(mobindex)
                    presentation.address = currentPhoneNumber
                    presentationNumberOptions.add(mobindex, presentation)

                    val text: Int =
                        if (response == 3) R.string.cp_validation_already_verified
                        else R.string.cp_validation_succeeded

                    DistinctToast.show(
                        text,
                        Toast.LENGTH_SHORT,
                        activity?.applicationContext
                    )

                    closeDialog()
                } else {
                    if (sms) {
                        // In the send step, 1 means the SMS went out: the code entry view replaces
                        // the send view and gets focus. Any other value shows smsFail and a
                        // generic error toast.
                        if (response == 1) {
                            rootView
                                ?.findViewById<RelativeLayout>(R.id.verify_send_sms_view)
                                ?.visibility = View.GONE
                            rootView
                                ?.findViewById<RelativeLayout>(R.id.verify_sms_code_view)
                                ?.visibility = View.VISIBLE
                            smsCodeTextEdit?.requestFocus()
                        } else {
                            smsFail?.visibility = View.VISIBLE
                            DistinctToast.show(
                                R.string.cp_validation_error,
                                Toast.LENGTH_SHORT,
                                activity?.applicationContext
                            )
                        }
                    } else {
                        // In the code step, 0 and every other unhandled value give the same
                        // feedback, an invalid-code message and toast, and the dialog stays open.
                        if (response == 0) {
                            codeFail?.visibility = View.VISIBLE
                            
                            DistinctToast.show(
                                R.string.cp_validation_invalid_code,
                                Toast.LENGTH_SHORT,
                                activity?.applicationContext
                            )
                        } else {
                            codeFail?.visibility = View.VISIBLE
                            
                            DistinctToast.show(
                                R.string.cp_validation_invalid_code,
                                Toast.LENGTH_SHORT,
                                activity?.applicationContext
                            )
                        }
                    }
                }
            }

            override fun onStart() {}
            // Transport failures only show a toast for the error code and change no view, so the
            // user can press the button again or retype the code.
            override fun onFailure(error: Int) {
                ErrorCodes.ShowToastError(ctx, error)
            }
        })
    }
}
