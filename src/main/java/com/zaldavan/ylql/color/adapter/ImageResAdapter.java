/*
 * Binds a list of drawable resource ids to rows of one item layout, putting each id into that
 * row's image view; updateIcon swaps one stored id through the base adapter's setData.
 */
package com.zaldavan.ylql.color.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaldavan.ylql.color.R;

import java.util.List;

public class ImageResAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public ImageResAdapter(List<Integer> data) {
        super(R.layout.login_item_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }

    /**
     * Replaces the icon of the row at position and redraws that row.
     */
    public void updateIcon(int position, int resId) {
        setData(position, resId);
    }
}
