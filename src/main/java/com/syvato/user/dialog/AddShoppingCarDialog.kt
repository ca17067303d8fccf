/*
 * Bottom sheet for choosing how many units of a product to add to the cart. onCreate fills the
 * product header, builds optional notice tags, sets the count bounds and seeds the count. The
 * minus and plus buttons and typed input all go through changeCount, which keeps count within
 * minCount..maxCount, and setTotalPrice writes count back into the input and recomputes the total.
 * The add button passes the current count to onAdd and does not dismiss the sheet itself.
 */
package com.syvato.user.dialog

import android.content.Context
import android.text.Editable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.toast.toast
import com.syvato.commonlib.widget.dialog.xpopup.core.BottomPopupView
import com.syvato.commonlib.widget.edit.FormEditText
import com.syvato.commonlib.widget.edit.SimpleOnTextChangedListener
import com.syvato.commonlib.widget.flow.VerticalTagsView
import com.syvato.commonlib.widget.flow.adapter.CommonTagsAdapter
import com.syvato.user.R
import com.syvato.user.model.BaseProduct
import com.syvato.user.utils.formatDouble2StringWithTwoFloat
import com.syvato.user.utils.getNoMoreThanTwoDigits
import com.syvato.user.utils.priceSize

import java.math.BigDecimal

class AddShoppingCarDialog(context: Context, val product: BaseProduct, val onAdd: ((Int) -> Unit)? = null) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_add_shopping_car
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.ivCover).let {
            it.loadImage(product.image?.imagePath, corner = 8, width = getDp(96), height = getDp(96))
        }
        findViewById<TextView>(R.id.tvTitle).text = product.title
        // The manufacturer label is hidden entirely when the product has none.
        findViewById<View>(R.id.tvManufacturer).let {
            if (product.manufacturer != null) {
                it.visibility = View.VISIBLE
                (it as TextView).text = product.manufacturer?.name
            } else {
                it.visibility = View.GONE
            }

        }

        findViewById<TextView>(R.id.tvPrice).text =
            product.price.formatDouble2StringWithTwoFloat().priceSize("/" + product.unit, 12, true
        )
        // A notice becomes a tag only when present: a non-empty expiry period, a non-empty freight
        // note, or a minimum order quantity above zero. With none of them, the tags view is
        // hidden.
        val tags = ArrayList<String>();
        product.period?.takeIf { it.isNotEmpty() }?.let {
            tags.add("最近效期效期至:$it")
        }
        product.freightDescr?.takeIf { it.isNotEmpty() }?.let {
            tags.add(it)
        }
        product.number.let {
            if (it > 0) {
                tags.add("下单要求：此产品最小起购量${it}盒")
            }
        }
        findViewById<View>(R.id.tagsView).let {
            if (tags.isNotEmpty()) {
                it.visibility = View.VISIBLE
                (it as VerticalTagsView).setAdapter(CommonTagsAdapter(tags.map { CommonTagsAdapter.TagBean(it) }))
            } else {
                it.visibility = View.GONE
            }
        }

        findViewById<View>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.btnAdd).setOnClickListener {
            onAdd?.invoke(count)
        }
        findViewById<View>(R.id.tvCut).setOnClickListener {
            changeCount(count - 1)
        }
        findViewById<View>(R.id.tvAdd).setOnClickListener {
            changeCount(count + 1)
        }
        // Both views are lateinit and must be bound before setTotalPrice runs below.
        tvTotalPrice = findViewById(R.id.tvTotalPrice)
        tvCount = findViewById(R.id.tvCount)
        // A product number of 0 still gives a minimum of 1, and without a positive skuNumber the
        // maximum stays at the default 10.
        minCount = product.number.coerceAtLeast(1)
        if (product.skuNumber > 0) {
            maxCount = product.skuNumber
        }
        count = minCount
        setTotalPrice()

        // changeCount leaves a rejected value showing in the field, so losing focus rewrites it
        // with the last accepted count. For example, with a minimum of 5, typing 3 shows a toast
        // and the field returns to 5.
        tvCount.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                setTotalPrice()
            }
        }
    }

    lateinit var tvCount: FormEditText
    lateinit var tvTotalPrice: TextView

    private var count = 0

    private var minCount = 1;
    private var maxCount = 10;


    private val textWatcher by lazy {
        object : SimpleOnTextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                try {
                    // An empty field makes toInt throw, and that input is ignored, so count keeps
                    // its old value.
                    changeCount(s?.toString()?.toInt() ?: 0)
                } catch (e: Exception) {
                    // non-numeric input is ignored
                }
            }
        }
    }


    /**
     * Out-of-range values only show a toast and return, leaving count unchanged.
     */
    internal fun changeCount(newCount: Int) {
        if (newCount < minCount) {
            toast("最小起购数是$minCount")
            return
        }
        if (newCount > maxCount) {
            toast("库存不足")
            return
        }
        count = newCount
        setTotalPrice()
    }

    private fun setTotalPrice() {
        // The watcher is detached while the text is written, since otherwise setText would fire
        // afterTextChanged and call back into changeCount.
        tvCount.removeTextChangedListener(textWatcher)
        tvCount.setText("$count")
        tvCount.setSelection(tvCount.text?.length ?: 0)
        // BigDecimal.valueOf goes through the double's string form, so 3 × 19.9 gives exactly 59.7
        // with no binary rounding tail.
        val bigDecimal = BigDecimal(count).multiply(BigDecimal.valueOf(product.price))
        tvTotalPrice.text = "合计金额：¥${bigDecimal.getNoMoreThanTwoDigits()}"
        tvCount.addTextChangedListener(textWatcher);
    }
}
