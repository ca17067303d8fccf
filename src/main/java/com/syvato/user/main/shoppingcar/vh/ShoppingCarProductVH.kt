/*
 * Binds one shopping-cart product row and turns gestures on it into callbacks to the owner.
 * Listeners are wired once in init and read the currently bound `item`, so they act on whatever
 * model setViewData last received. Quantity changes from typing, the minus and plus buttons all go
 * through changeCount, which forwards to changCount only when the number differs; the row never
 * writes goodNumber itself. Products that are not normal are drawn dimmed, with a delete button
 * and without count controls, selection toggling, tags or detail navigation.
 */
package com.syvato.user.main.shoppingcar.vh

import android.content.Context
import com.syvato.commonlib.ext.showSafe
import android.content.Intent
import android.text.Editable
import android.view.View
import android.view.ViewGroup

import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.widget.dialog.ConfirmDialogProxy
import com.syvato.commonlib.widget.edit.SimpleOnTextChangedListener
import com.syvato.commonlib.widget.flow.adapter.CommonTagsAdapter
import com.syvato.user.R
import com.syvato.user.main.product.ProductDetailActivity
import com.syvato.user.model.BaseProduct
import com.syvato.user.model.CarProductModel
import com.syvato.user.utils.getNoMoreThanTwoDigits
import com.syvato.user.utils.priceSize
import kotlinx.android.synthetic.main.item_main_shopping_car_cell.*

class ShoppingCarProductVH(
    parent: ViewGroup, val changCount: (count: Int, model: BaseProduct) -> Unit,
    onSelected: () -> Unit,
    val onDelete: (BaseProduct) -> Unit
) : BaseVH4KAE<CarProductModel>(
    parent.createItemView(
        R.layout.item_main_shopping_car_cell
    )
) {

    init {
        editCount.setTextWatcher(object : SimpleOnTextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                try {
                    // Text that is not an integer throws and is swallowed, so no callback fires.
                    // An empty field gives "" rather than null, which also throws, so the `?: 0`
                    // fallback applies only to a null Editable.
                    changeCount((s?.toString()?.toInt() ?: 0))
                } catch (e: Exception) {
                }
            }
        })

        // On losing focus the field is rewritten from item.goodNumber, so typed input that the
        // owner did not apply reverts to the model's value.
        editCount.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                setCount()
            }
        }

        flItemSelect.setOnClickListener {
            // Only normal products toggle; onSelected lets the owner react after the model and
            // icon are updated.
            if (item.isNormalProduct()) {
                item.isSelected = !item.isSelected
                setSelection()
                onSelected()
            }
        }

        btnDelete.setOnClickListener {
            checkDelete()
        }

        itemView.setOnLongClickListener {
            if (item.isNormalProduct()) {
                checkDelete()
            }
            // The long press is consumed for normal products, so the item click does not run
            // after it.
            return@setOnLongClickListener item.isNormalProduct()
        }

        ivReduce.setOnClickListener {
            // No lower bound is enforced here: at goodNumber 1 this requests 0, and the changCount
            // callback decides what that means.
            changeCount(item.goodNumber - 1)
        }

        ivPlus.setOnClickListener {
            changeCount(item.goodNumber + 1)
        }

        itemView.setOnClickListener {
            if (item.isNormalProduct()) {
                val intent = Intent(context, ProductDetailActivity::class.java)
                intent.putExtra("id", item.id)
                context.startActivity(intent)
            }
        }
    }

    private fun checkDelete() {
        // onDelete runs only from the confirm action, so cancelling leaves the item untouched.
        ConfirmDialogProxy.createCenterDialog(
            context,
            describe = "确定删除？",
            btn = *arrayOf(
                ConfirmDialogProxy.cancelAction(),
                ConfirmDialogProxy.confirmAction { _, _ ->
                    onDelete(item)
                    true
                }
            )
        ).showSafe()
    }


    // Every view is set on both branches of each check because rows are reused for other models;
    // skipping an else branch would leak the previous row's state.
    override fun setViewData(
        mContext: Context,
        item: CarProductModel,
        position: Int,
        viewType: Int
    ) {
        ivIcon.loadImage(item.image?.imagePath, corner = 6, width = ivIcon.layoutParams.width, height = ivIcon.layoutParams.height)
        tvName.setTextColor(
            if (item.isNormalProduct()) {
                color(R.color.colorPrimaryText)
            } else {
                color(R.color.colorUnablePrimaryText)
            }
        )
        tvName.text = item.title
        tvSpecification.apply {
            if (!item.standard.isNullOrEmpty()) {
                visibility = View.VISIBLE
                setTextColor(if (item.isNormalProduct()) {
                    color(R.color.colorThirdPrimaryText)
                } else {
                    color(R.color.colorUnablePrimaryText)
                })
                text = "规格：${item.standard}"
            } else {
                visibility = View.GONE
            }
        }
        tvValidDate.apply {
            setTextColor(
                if (item.isNormalProduct()) {
                    color(R.color.colorThirdPrimaryText)
                } else {
                    color(R.color.colorUnablePrimaryText)
                }
            )
            if (!item.period.isNullOrEmpty()) {
                visibility = View.VISIBLE
                text = "最近效期：${item.period}"
            } else {
                visibility = View.GONE
            }
        }

        tvPrice.setTextColor(
            if (item.isNormalProduct()) {
                color(R.color.colorRed)
            } else {
                color(R.color.colorThirdPrimaryText)
            }
        )
        // The price passes through getNoMoreThanTwoDigits, then priceSize receives its text
        // together with "/" plus the unit.
        tvPrice.text = item.price.getNoMoreThanTwoDigits().toString().priceSize("/${item.unit}")
        setSelection()

        // 商品是否下架
        ivIcon.alpha = if (item.isNormalProduct()) 1.0f else 0.6f
        tvProductType.apply {
            if (!item.isNormalProduct()) {
                visibility = View.VISIBLE
                text = item.soldText
            } else {
                visibility = View.GONE
            }
        }
        skuGroup.apply {
            // The stock group is shown only for normal products whose skuNumber is above zero.
            if (item.isNormalProduct() && item.skuNumber > 0) {
                visibility = View.VISIBLE
                tvSku.text = if (item.skuNumber > 0) {
                    "库存量:充足"
                } else {
                    "库存量:缺货"
                }
            } else {
                visibility = View.GONE
            }
        }
        btnDelete.apply {
            if (!item.isNormalProduct()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        tvAmount.apply {
            if (item.isNormalProduct()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        llyCount.apply {
            if (item.isNormalProduct()) {
                visibility = View.VISIBLE
                // setCount rewrites the field, which fires the text watcher; changeCount then sees
                // the same number and returns, so binding alone never calls changCount.
                setCount()
            } else {
                visibility = View.GONE
            }
        }
        tags.apply {
            // Tags from carTags are used only for normal products; any other product gets an empty
            // list and the view is hidden.
            val list = if (item.isNormalProduct()) item.carTags else emptyList()
            if (list.isNotEmpty()) {
                visibility = View.VISIBLE
                setAdapter(CommonTagsAdapter(list.map { CommonTagsAdapter.TagBean(it) }))
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun setCount() {
        // The cursor is moved to the end of the digits so further typing appends, e.g. "12" puts
        // the cursor at position 2.
        editCount.setText(item.goodNumber.toString())
        editCount.setSelection(item.goodNumber.toString().length)

        // The subtotal comes from item.totalPrice as stored on the model; it is not recomputed
        // from price times count here.
        tvAmount.text = "小计:¥${item.totalPrice.getNoMoreThanTwoDigits()}"
    }

    // Products that are not normal always get the disabled icon regardless of isSelected.
    private fun setSelection() {
        if (!item.isNormalProduct()) {
            ivItemSelect.setImageResource(R.mipmap.icon_selected_uable)
        } else {
            if (item.isSelected) {
                ivItemSelect.setImageResource(R.mipmap.icon_selected_s)
            } else {
                ivItemSelect.setImageResource(R.mipmap.icon_selected_u)
            }
        }

    }

    private fun changeCount(count: Int) {
        // This guard stops the loop between setCount's setText and the text watcher, and avoids
        // reporting unchanged counts.
        if (count == item.goodNumber) return
        changCount(count, item)
    }

}
