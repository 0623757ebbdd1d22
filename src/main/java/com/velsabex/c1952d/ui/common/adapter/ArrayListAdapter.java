/*
 * Generic base for list adapters that keeps the rows in one ArrayList, rebuilds that list when it
 * is null and calls notifyDataSetChanged after each change. Subclasses supply getView and reach
 * the inflater, the context and the application managers through getManager.
 */
package com.velsabex.c1952d.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.logic.manager.BaseManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows in an ArrayList and notifies on every change.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater inflater;
    /**
     * getList hands out this very list, so callers that change it directly must call
     * notifyDataSetChanged themselves.
     */
    protected ArrayList<T> mList = new ArrayList<>();

    public ArrayListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // Negative or out-of-range positions give null rather than an exception, so subclasses
        // must expect a null item.
        if (mList == null || position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the rows with a copy of the given list (null empties it); passing getList() itself
     * keeps its rows.
     */
    public void setList(List<T> list) {
        // The copy is made before the clear, which is why passing getList() itself does not empty
        // the rows.
        ArrayList<T> newList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(newList);
        notifyDataSetChanged();
    }

    public ArrayList<T> getList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    public void addItem(T item) {
        getList().add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items != null) {
            getList().addAll(items);
        }
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes the first element equal to item; an absent item changes nothing but still
        // notifies.
        getList().remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        getList().clear();
        notifyDataSetChanged();
    }

    public void removeAll() {
        clear();
    }

    @SuppressWarnings("unchecked")
    public <M extends BaseManager> M getManager(Class<? extends BaseManager> clazz) {
        return (M) ManagerFactory.getInstance().getManager(BaseApplication.getApplication(), clazz);
    }
}
