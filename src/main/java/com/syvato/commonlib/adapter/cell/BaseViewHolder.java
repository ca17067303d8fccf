package com.syvato.commonlib.adapter.cell;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

/**
 * Base for holders that keep the last bound item and its position; subclasses fill the view in
 * setViewData.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * payloads
     */
    public List<Object> payloads;
    /**
     * 额外的数据
     */
    public Map<String,Object> extras;
    /**
     * 实际数据
     */
    protected T item;

    /**
     * 位置
     */
    protected int itemPosition;
    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * Instantiates a new RecyclerView holder.
     * <p>
     * You should save the LayoutParams of the itemView for future use.
     *
     * @param itemView The view that you inflated in
     *                 {@link RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)}
     *                 or a totally new View instance if you created it manually.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        // The context is read once from itemView and kept for the life of the holder.
        mContext = itemView.getContext();
    }

    /**
     * 设置数据，位置取自 adapter
     *
     * @param item 数据
     */
    public void setView(T item) {
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is pending,
        // so the stored position may be -1.
        setView(item, getAdapterPosition());
    }

    /**
     * 设置数据，不建议直接使用该方法
     *
     * @param item         数据
     * @param itemPosition 位置
     */
    public void setView(T item, int itemPosition) {
        setView(itemView.getContext(), item, itemPosition, getItemViewType());
    }

    /**
     * 设置数据
     *
     * @param context      上下文
     * @param item         元素内容
     * @param itemPosition 位置
     * @param itemType     类型
     */
    public void setView(Context context, T item, int itemPosition, int itemType) {
        // Item and position are stored before setViewData runs, so getItem and getItemPosition
        // already return the new values inside it.
        this.itemPosition = itemPosition;
        this.item = item;
        try {
            setViewData(context, item, itemPosition, itemType);
        } catch (Exception ex) {
            // Any binding exception is printed and swallowed; the holder still keeps the new item.
            ex.printStackTrace();
        }
    }

    /**
     * 设置数据
     *
     * @param item         数据
     * @param itemPosition 位置
     * @param itemType     类型
     */
    protected abstract void setViewData(Context context, T item, int itemPosition, int itemType);

    /**
     * 获取数据源
     *
     * @return 数据源
     */
    public T getItem() {
        return this.item;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public Context getContext() {
        return mContext;
    }


    /**
     * 区块内容即将回收，提前释放一些资源或取消一些动画
     *
     * @param holder 区块的视图
     */
    public void viewRecycled(View holder) {
    }

    /**
     * 设置局部刷新,建议在 {@link #setViewData}做判断逻辑
     *
     * @param position 位置
     * @param payloads 数据
     */
    public boolean setPayloads(int position, List<Object> payloads) {
        return false;
    }
}
