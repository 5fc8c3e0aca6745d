/*
 * RecyclerView adapter base that keeps items in a CopyOnWriteArrayList. Another thread can remove
 * items while one iterates without a ConcurrentModificationException, at the cost of copying the
 * array on every write. Subclasses must supply holders and binding.
 */
package com.talviren.pashanqu.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.concurrent.CopyOnWriteArrayList;

/** 线程安全的本控件用于Java多线程遍历删除集合数据 如果需要在主线程操作数据,请继承{@link ListBaseAdapter} */
public class TSListBaseAdapter<T> extends RecyclerView.Adapter {

	protected CopyOnWriteArrayList<T> items = new CopyOnWriteArrayList<T>();

	@Override
	public int getItemCount() {
		if (items == null || items.isEmpty()) {
			return 0;
		}
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

}
