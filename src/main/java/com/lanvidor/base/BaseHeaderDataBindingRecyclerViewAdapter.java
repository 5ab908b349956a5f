package com.lanvidor.base;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Like BaseDataBindingRecyclerViewAdapter, with an optional header view shown above the rows.
 * Clicks report the row's position in the data (the header is not counted).
 */
public abstract class BaseHeaderDataBindingRecyclerViewAdapter<T, B extends ViewDataBinding> extends RecyclerView.Adapter<BaseHeaderDataBindingRecyclerViewAdapter<T, B>.Holder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 0;

    protected Context mContext;
    private int layoutResId;
    private View headerView;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public BaseHeaderDataBindingRecyclerViewAdapter(Context context, int layoutResId) {
        this.mContext = context;
        this.layoutResId = layoutResId;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data, View view);
    }

    public class Holder extends RecyclerView.ViewHolder {
        public B binding;

        public Holder(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        Holder(View header) {
            super(header);
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows with a copy of the list; null clears them.
     */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return new Holder(headerView);
        }
        B binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), layoutResId, parent, false);
        return new Holder(binding);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        final T bean = data.get(position - headerCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition() - headerCount();
                if (onItemClickListener != null && p >= 0 && p < data.size()) {
                    onItemClickListener.onItemClick(p, data.get(p), v);
                }
            }
        });
        onBindViewHolder(holder, bean);
    }

    public abstract void onBindViewHolder(Holder holder, T bean);

    /**
     * Rows shown, header included.
     */
    @Override
    public int getItemCount() {
        return data.size() + headerCount();
    }
}
