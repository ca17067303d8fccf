/*
 * Inflates the empty_place_holder_view layout using the parent's layout params without attaching
 * it to the parent, giving a holder that shows nothing item-specific.
 */
package com.syvato.commonlib.adapter.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syvato.commonlib.R;

public class EmptyPlaceViewHolder extends BaseViewHolder {

    public EmptyPlaceViewHolder(ViewGroup parent){
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_place_holder_view,parent,false));
    }

    /**
     * Binding leaves the inflated view unchanged for any item.
     */
    @Override
    protected void setViewData(Context context, Object item, int itemPosition, int itemType) {

    }
}
