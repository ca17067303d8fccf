/*
 * Hosts a row of wheel columns and an optional custom header inside an inflated layout. setAdapter
 * or setAdapters clears the row, then addWheelView adds one equal-width WheelView per adapter. For
 * linked adapters it recurses down the next-level chain, so each level gets its own column. Only
 * the last adapter of each linked chain forwards its data-change events to onWheelDataChange.
 * dismiss relies on the caller having assigned attachDialog.
 */
package com.syvato.commonlib.widget.filter.date

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.syvato.commonlib.R
import com.syvato.commonlib.widget.dialog.xpopup.core.BottomPopupView
import com.syvato.commonlib.widget.picker.wheel.NormalItemItemCreate
import com.syvato.commonlib.widget.picker.wheel.WheelView
import com.syvato.commonlib.widget.picker.wheel.adapter.BaseLinkedWheelListAdapter
import com.syvato.commonlib.widget.picker.wheel.adapter.BaseWheelListAdapter

open class IntervalWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var wheelGroup: Group
    private lateinit var llWheelView: LinearLayout
    private lateinit var flCustom: FrameLayout

    /**
     * Must be assigned before dismiss is called; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var attachDialog: BottomPopupView

    /**
     * The forwarding lambda reads this property each time it fires, so it may be set before or
     * after the adapters are attached.
     */
    var onWheelDataChange: (() -> Unit)? = null

    init {
        // Inflating in init means the lateinit views are ready before any public method runs.
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(
            R.layout.module_layout_multi_interval_view,
            this,
            true
        )
        flCustom = findViewById(R.id.flCustom)
        llWheelView = findViewById(R.id.llWheelView)
        wheelGroup = findViewById(R.id.wheelGroup)
    }

    fun dismiss() {
        attachDialog.dismiss()
    }

    /**
     * Removes any previous header first; the factory receives this view and returns the header,
     * which is added at full width unless it is already a child of flCustom.
     */
    fun customTopCustom(viewCreate: (wheelView: IntervalWheelView) -> View) {
        flCustom.removeAllViews()
        val topCustomView = viewCreate.invoke(this)
        if (topCustomView.parent == flCustom) {
            return
        }
        flCustom.addView(
            topCustomView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    fun clearAdapter() {
        llWheelView.removeAllViews()
    }

    fun setAdapter(
        adapter: BaseWheelListAdapter<*>,
        secondAdapter: BaseWheelListAdapter<*>?,
    ) {
        // Clearing first makes repeated calls replace the columns instead of appending to them.
        clearAdapter()
        // Linked and plain adapters both get 16f/16f styling here, the same as addWheelView's
        // default.
        if (adapter is BaseLinkedWheelListAdapter<*, *>) {
            addWheelView(
                adapter,
                NormalItemItemCreate(
                    16f,
                    16f
                )
            )
        } else {
            addWheelView(
                adapter
            )
        }
        // Columns of the second chain follow those of the first chain in the same row.
        if (secondAdapter != null) {
            if (secondAdapter is BaseLinkedWheelListAdapter<*, *>) {
                addWheelView(
                    secondAdapter,
                    NormalItemItemCreate(
                        16f,
                        16f
                    )
                )
            } else {
                addWheelView(
                    secondAdapter
                )
            }
        }
    }

    fun setAdapters(
        adapterList: List<BaseWheelListAdapter<*>>
    ) {
        clearAdapter()
        val count = adapterList.size
        // One 16f/18f creator is shared by every column here, unlike the 16f/16f used by
        // setAdapter.
        val create = NormalItemItemCreate(
            16f,
            18f
        )
        adapterList.forEach {
            addWheelView(
                it,
                create
            )
        }
    }

    fun addWheelView(
        adapter: BaseWheelListAdapter<*>,
        decoration: NormalItemItemCreate = NormalItemItemCreate(
                16f,
                16f
        )
    ) {
        val wheelViewYear = WheelView(context)
        // Three rows are visible; zero width with weight 1 splits the row equally among all
        // columns.
        wheelViewYear.setVisibleItems(3)
        wheelViewYear.layoutParams = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1f
        }
        wheelViewYear.itemCreator = decoration
        wheelViewYear.setAdapter(adapter)
        llWheelView.addView(wheelViewYear)
        if (adapter is BaseLinkedWheelListAdapter<*, *>) {
            val nextLevelAdapter = adapter.getNextLevelAdapter()
            if (nextLevelAdapter != null) {
                // Recursion passes the same decoration to every level, so a year → month → day
                // chain produces three columns.
                addWheelView(nextLevelAdapter, decoration)
            } else {
                // Only the chain's deepest level gets the change hook.
                adapter.setOnWheelDataChange {
                    onWheelDataChange?.invoke()
                }
            }
        }
    }

}
