// Stand-in for BaseRecyclerViewAdapterHelper's generated data-binding mapper (not in the served
// 3.0.14 artifact): it maps no layouts and has no dependencies.
package com.chad.library;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
