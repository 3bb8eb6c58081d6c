/*
 * Abstract RecyclerView adapter base with no members of its own.
 */
package com.draratro.promobile.ccpmobile.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter
        extends RecyclerView.Adapter {
}
