/*
 * Shows a fixed list of shop models in a RecyclerView inside a plain dialog, with one
 * ChooseMechanismVH per row. A row's callback closes the dialog and then passes the chosen shop to
 * the caller's onChoose.
 */
package com.syvato.user.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.ext.bind
import com.syvato.user.R
import com.syvato.user.main.mine.mechanism.vh.ChooseMechanismVH
import com.syvato.user.model.ShopModel

/**
 * Lists the shops of a login; choosing one dismisses the dialog and hands the shop to onChoose.
 */
class MechanismSelectionDialog(context: Context, private val list: List<ShopModel>, private val onChoose: (ShopModel) -> Unit) :
    Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_mechanism_selection)
        // The observable adapter list is filled once here, when the dialog is created.
        val data = ObservableAdapterList<ShopModel>().apply { setNewData(list) }
        findViewById<RecyclerView>(R.id.recyclerView).bind(SingleAdapter(data) { p ->
            ChooseMechanismVH(p) {
                // The dialog is closed before onChoose runs, so the callback sees it already
                // dismissed and may open another dialog or screen.
                dismiss()
                onChoose(it)
            }
        })
    }
}
