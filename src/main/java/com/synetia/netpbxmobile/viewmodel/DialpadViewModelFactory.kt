/*
 * Lets a ViewModelProvider create DialpadViewModel with the name order flag and the application
 * passed in here.
 */
package com.synetia.netpbxmobile.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * contactDisplayOrder is the name order preference: true shows first name then last name.
 */
class DialpadViewModelFactory(private val contactDisplayOrder: Boolean, private val application: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel; any unrelated
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(DialpadViewModel::class.java)) {
            return DialpadViewModel(contactDisplayOrder, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
