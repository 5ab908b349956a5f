/*
 * RecyclerView adapter that keeps its own copy of the rows and offsets every position by
 * headerCount(). headerCount() is 0 here and is overridden by the header subclass.
 * onCreateViewHolder inflates one binding per row. onBindViewHolder turns the adapter position
 * into a data index, installs a click listener and hands the item to the subclass.
 */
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
 * RecyclerView adapter whose rows are inflated through data binding from one layout; subclasses
 * fill a row in onBindViewHolder(Holder, T).
 */
public abstract class BaseDataBindingRecyclerViewAdapter<T, B extends ViewDataBinding> extends RecyclerView.Adapter<BaseDataBindingRecyclerViewAdapter<T, B>.Holder> {

    protected Context mContext;
    private int layoutResId;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public BaseDataBindingRecyclerViewAdapter(Context context, int layoutResId) {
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

        /**
         * Holder for a plain header view; its binding field stays null.
         */
        Holder(View header) {
            super(header);
        }
    }

    /**
     * Rows shown above the data (BaseHeaderDataBindingRecyclerViewAdapter's header).
     */
    int headerCount() {
        return 0;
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

    /**
     * Appends to the existing rows. A null list only triggers a refresh.
     */
    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        B binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), layoutResId, parent, false);
        return new Holder(binding);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Example: with one header, adapter position 3 maps to data index 2.
        final T bean = data.get(position - headerCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, because
                // rows may have moved since binding. The range check drops clicks when the holder
                // is no longer bound (getAdapterPosition gives -1) and clicks on the header.
                int p = holder.getAdapterPosition() - headerCount();
                if (onItemClickListener != null && p >= 0 && p < data.size()) {
                    onItemClickListener.onItemClick(p, data.get(p), v);
                }
            }
        });
        onBindViewHolder(holder, bean);
    }

    public abstract void onBindViewHolder(Holder holder, T bean);

    @Override
    public int getItemCount() {
        // The header is counted, so RecyclerView asks for it at position 0.
        return data.size() + headerCount();
    }
}
