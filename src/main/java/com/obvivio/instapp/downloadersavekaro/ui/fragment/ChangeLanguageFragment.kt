/*
 * Bottom sheet that lists Constants.localeData through LocaleAdapter, hands the picked LocaleModel
 * to the callback given at construction and then closes; its close button only dismisses it.
 */
package com.obvivio.instapp.downloadersavekaro.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ornach.nobobutton.NoboButton
import com.obvivio.instapp.downloadersavekaro.R
import com.obvivio.instapp.downloadersavekaro.adapter.LocaleAdapter
import com.obvivio.instapp.downloadersavekaro.model.LocaleModel
import com.obvivio.instapp.downloadersavekaro.utils.Constants

/**
 * The default empty lambda gives Kotlin a no-argument constructor, which the fragment manager
 * needs in order to re-create the sheet.
 */
class ChangeLanguageFragment(private val callback: (LocaleModel) -> Unit = {}) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // A sheet re-created by the fragment manager has lost its callback, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_language, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<NoboButton>(com.obvivio.instapp.R.id.btnClose).setOnClickListener { dismiss() }

        // callback runs before dismiss. With SettingsActivity's callback the process ends inside
        // that call, so dismiss is not reached in that case.
        LocaleAdapter(requireContext(), Constants.localeData) {
            callback(it)
            dismiss()
        }.also {
            requireView().findViewById<RecyclerView>(com.obvivio.instapp.R.id.listLanguages).layoutManager =
                LinearLayoutManager(context)
            // The adapter is referenced only by the RecyclerView; no field keeps it.
            requireView().findViewById<RecyclerView>(com.obvivio.instapp.R.id.listLanguages).adapter = it
        }
    }
}
