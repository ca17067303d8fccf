/*
 * Shows one manufacturer cover card. Each bind sizes the cover from the device width and loads the
 * image at that size. A tap opens FactoryProductActivity, passing the bound model under the extra
 * "factory".
 */
package com.syvato.user.main.home.vh

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.getDeviceWidth
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.loadImage
import com.syvato.user.R
import com.syvato.user.main.product.factory.FactoryProductActivity
import com.syvato.user.model.ManufacturerModel

class HomeFactoryVH(parent: ViewGroup) : BaseVH4KAE<ManufacturerModel>(
    parent.createItemView(R.layout.item_main_home_factory)
) {

    init {
        // The listener is set once, but it reads item at tap time, so it always sends the model
        // from the latest bind.
        itemView.setOnClickListener {
            getContext().apply {
                Intent(this, FactoryProductActivity::class.java).apply {
                    putExtra("factory", item)
                    startActivity(this)
                }
            }
        }
    }

    override fun setViewData(mContext: Context, item: ManufacturerModel, position: Int, viewType: Int) {

        // Keeps a 351:115 ratio over the device width minus 24dp. Example: on a 1080px screen
        // where 24dp is 72px, (1008 * 115) / 351 = 330px after integer division.
        val height = (((getDeviceWidth() - 24.getDp()) * 115) / 351)
        containerView.findViewById<ImageView>(R.id.ivFactoryCover).run {
            layoutParams = layoutParams.apply {
                this.height = height
            }
        }

        containerView.findViewById<ImageView>(R.id.ivFactoryCover).loadImage(
            item.image?.imagePath,
            width = getDeviceWidth(),
            height = height,
            corner = 8
        )

    }

}
