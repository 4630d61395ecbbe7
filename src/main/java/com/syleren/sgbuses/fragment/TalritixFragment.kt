/*
 * Reads a contactless fare card over NFC and shows its number, balance, expiry and transactions,
 * switching between four state panels. onResume routes NFC taps to the host activity through
 * foreground dispatch, and until a card has been read it shows the scan, turn-on-NFC or no-NFC
 * panel; onPause stops that routing. A Tag handed in through the fragment arguments under
 * NfcAdapter.EXTRA_TAG is read in onViewCreated by processTag. processTag uses the activity-shared
 * view model to read the card off the main thread, then fills the views and the transaction list.
 * Tapping a bus transaction logs an analytics event and opens the bus-number screen with that
 * transaction's from value.
 */
package com.syleren.sgbuses.fragment

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.MifareClassic
import android.nfc.tech.MifareUltralight
import android.nfc.tech.NfcF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.syleren.sgbuses.R

import app.adapters.TransactionAdapter
import app.databinding.TalriTixBinding
import talritix.card.TalriTixCard
import talritix.card.TalriTixTransaction
import app.fragment.callbacks.FragmentClickListener
import utils.ActivityUtils.formatFare
import utils.ActivityUtils.formatDate
import app.bus.model.BusViewModel

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class TalritixFragment : Hilt_TalritixFragment(), TransactionAdapter.OnTransactionClickListener {

    companion object {
        // Tech lists accepted by the NFC foreground dispatch
        val techLists = arrayOf(
                arrayOf(IsoDep::class.java.name),
                arrayOf(MifareClassic::class.java.name),
                arrayOf(MifareUltralight::class.java.name),
                arrayOf(NfcF::class.java.name)
        )
    }

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Scoped to the host activity, so it is shared with other fragments and outlives this
     * fragment's view.
     */
    val viewModel: BusViewModel by activityViewModels()

    /**
     * Null when the device has no NFC hardware; onResume uses that to choose the no-NFC panel.
     */
    var nfcAdapter: NfcAdapter? = null

    lateinit var talritixBinding: TalriTixBinding
    /**
     * Set only after a successful read; once true, onResume no longer replaces the card details
     * with a prompt panel.
     */
    var cardScanned = false
    var rootView: View? = null
    var transactionAdapter: TransactionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        nfcAdapter = NfcAdapter.getDefaultAdapter(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning the cached view keeps the binding, the adapter and the last card's details
        // when the view is requested again, so the layout is inflated only once per fragment
        // instance.
        if (rootView != null) return rootView
        talritixBinding = DataBindingUtil.inflate<TalriTixBinding>(inflater, R.layout.fragment_talritix, container, false).apply {
            val context = requireContext()

            transactionAdapter = TransactionAdapter(context, emptyList(), this@TalritixFragment)
            recyclerView.also {
                it.adapter = transactionAdapter
                it.layoutManager = LinearLayoutManager(context)
                it.setHasFixedSize(false)
            }

            turnOnNfcButton.setOnClickListener(FragmentClickListener(this@TalritixFragment))
        }
        rootView = talritixBinding.root
        return rootView
    }

    override fun onResume() {
        super.onResume()

        // SINGLE_TOP makes a tap go back to the running activity instead of starting a new copy on
        // top of it.
        val pendingIntent = PendingIntent.getActivity(
                requireContext(), 0, Intent(requireContext(),
                requireActivity().javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE)

        // With no activity the method returns here, before any panel is chosen.
        activity?.also {
            nfcAdapter?.enableForegroundDispatch(it, pendingIntent, null, techLists)
        } ?: return

        // The card panel already shown stays in place.
        if (cardScanned) return

        // Hardware present but switched off shows the turn-on panel; switched on shows the scan
        // prompt.
        nfcAdapter?.also {
            if (it.isEnabled) showOnly(talritixBinding.scanCardConstraintLayout)
            else showOnly(talritixBinding.turnOnNfcConstraintLayout)
        } ?: run {
            showOnly(talritixBinding.noNfcConstraintLayout)
            talritixBinding.scanTalriTixCardTextView.text = getString(R.string.device_does_not_support_nfc)
        }
    }

    override fun onPause() {
        super.onPause()

        activity?.also {
            // Pairs with the enable call in onResume, so taps stop reaching this activity while it
            // is not in front.
            nfcAdapter?.disableForegroundDispatch(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.also {
            // Only a tag passed in the arguments triggers a read; no arguments or no tag leaves
            // the prompt panels alone.
            val tag = it.getParcelable<Tag>(NfcAdapter.EXTRA_TAG)
            if (tag != null) processTag(tag)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hides the find-by-bus action while this screen is shown.
        menu.findItem(R.id.find_by_bus_no_action)?.isVisible = false
    }

    override fun onTransactionClick(transaction: TalriTixTransaction) {
        // Taps on transactions of any other mode do nothing: no event and no navigation.
        if (transaction.mode != TalriTixTransaction.TransactionMode.BUS) return

        firebaseAnalytics.logEvent("action_click_transaction_bus") {
            param("bus_number", transaction.from)
            param("fragment", TalritixFragment::class.simpleName ?: "unknown")
        }

        // The action is defined from talritix_dest, so navigation happens only while still there,
        // e.g. not after an earlier tap has already left.
        val currentDestinationId = findNavController().currentDestination?.id ?: return

        if (currentDestinationId == R.id.talritix_dest)
            findNavController().navigate(
                    R.id.talritix_to_bus_number_dest, bundleOf("service-no-key" to transaction.from))
    }

    /**
     * Connecting and reading run on the IO dispatcher. A tag without IsoDep, or one removed
     * mid-read, throws; that becomes null and shows the toast. The link is closed either way.
     */
    fun processTag(tag: Tag) = lifecycleScope.launch {
        // The block yields the card or null, and null ends the coroutine after showing the toast;
        // use closes the IsoDep link on both paths.
        val card = withContext(Dispatchers.IO) {
            try {
                IsoDep.get(tag).use {
                    it.connect()
                    val card = TalriTixCard(viewModel.readCepasCard(tag, it))
                    // Transactions are processed here on the IO dispatcher, before the card is
                    // handed back to the main thread.
                    viewModel.processTransactions(card)
                    card
                }
            } catch (e: Exception) {
                null
            }
        } ?: return@launch Toast.makeText(
                requireContext(), R.string.card_moved_fast_unsupported, Toast.LENGTH_SHORT).show()

        // lifecycleScope resumes on the main thread, so the views can be updated directly.
        talritixBinding.also {
            it.cardTypeTextView.text = card.cardNumber
            it.cardBalanceTextView.text = formatFare(card.balance)
            it.expiryTextView.text = formatDate(card.expiryTime)
        }
        showOnly(talritixBinding.container)

        cardScanned = true
        transactionAdapter?.also {
            it.transactions = card.transactions
            // The whole list is replaced, so the full data-set refresh is used.
            it.notifyDataSetChanged()
        }

        firebaseAnalytics.logEvent("action_scan_talritix_card") {
            param("talritix-code", card.balance)
            param("fragment", TalritixFragment::class.simpleName ?: "unknown")
        }
    }

    // Shows the given layout and hides the other state layouts
    fun showOnly(layout: ConstraintLayout) = talritixBinding.run {
        // These four panels are the only state layouts; after the loop exactly the one passed in
        // is visible, provided it is one of them.
        val layouts = setOf(scanCardConstraintLayout, noNfcConstraintLayout, turnOnNfcConstraintLayout, container)
        for (stateLayout in layouts) {
            stateLayout.visibility = if (stateLayout == layout) View.VISIBLE else View.GONE
        }
    }
}
