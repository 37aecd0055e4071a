/*
 * Bottom-sheet dialog that lists the accounts from AccountsUtil.getAccounts() and lets the user
 * switch to one, remove one or ask to add a new one. setStyle applies the sheet theme in onCreate,
 * and the layout is inflated in onCreateView. onViewCreated wires the close and add buttons before
 * building the adapter. Every action in the sheet ends by dismissing it.
 */
package com.obvivio.instapp.downloadersavekaro.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ornach.nobobutton.NoboButton
import com.obvivio.instapp.downloadersavekaro.R
import com.obvivio.instapp.downloadersavekaro.adapter.AccountsAdapter
import com.obvivio.instapp.downloadersavekaro.listener.AddAccountListener
import com.obvivio.instapp.downloadersavekaro.listener.ChangeAccountListener
import com.obvivio.instapp.downloadersavekaro.model.InstaUserModel
import com.obvivio.instapp.downloadersavekaro.utils.AccountsUtil
import com.obvivio.instapp.downloadersavekaro.utils.removeAccount

/**
 * Bottom sheet listing stored accounts. It acts as the adapter's listener and forwards picks to
 * changeAccountListener and adds to addAccountListener; a sheet re-created without them uses the
 * host activity.
 */
class AddAccountFragment(
    private val changeAccountListener: ChangeAccountListener? = null,
    private val addAccountListener: AddAccountListener? = null
) : BottomSheetDialogFragment(), ChangeAccountListener {
    /**
     * Assigned only in setupAdapter; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: AccountsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment applies the style only if it is set before the dialog is built, which is
        // why this call sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupAdapter()
    }

    private fun setupAdapter() {
        adapter = AccountsAdapter(
            requireContext(), AccountsUtil.getAccounts(), this
        )

        requireView().findViewById<RecyclerView>(com.obvivio.instapp.R.id.listAccounts).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(com.obvivio.instapp.R.id.listAccounts).adapter = adapter
    }

    private fun initViews() {
        requireView().findViewById<NoboButton>(com.obvivio.instapp.R.id.btnClose).setOnClickListener { dismiss() }

        // If no addAccountListener was passed, the host activity must implement
        // AddAccountListener, or the cast throws when this row is tapped. The listener is notified
        // before the sheet is dismissed.
        requireView().findViewById<ConstraintLayout>(com.obvivio.instapp.R.id.layoutAdd).setOnClickListener {
            (addAccountListener ?: activity as AddAccountListener).onAddAccount()
            dismiss()
        }
    }

    override fun onChangeAccount(user: InstaUserModel) {
        (changeAccountListener ?: activity as ChangeAccountListener).onChangeAccount(user)
        dismiss()
    }

    /**
     * Removal goes to removeAccount with the host activity, not to either listener. If the sheet
     * is detached and activity is null, nothing is removed, but the sheet still closes.
     */
    override fun onAccountRemoved(user: InstaUserModel) {
        activity?.let { removeAccount(it, user) }
        dismiss()
    }
}
