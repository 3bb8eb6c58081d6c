/*
 * Builds the navigation menu rows in a ListView-style BaseAdapter from a list of MenuItem objects.
 * getView inflates a new row on every call without reusing convertView. It uses the one-line
 * layout for TEXT_ONE_LINE_MENU items and the two-line layout, with subtitle and icon, for any
 * other layout. A DISABLE state turns off the enabled state of the row's views.
 */
package com.draratro.promobile.ccpmobile.adapter;

import app.drawer.MenuItem;
import app.drawer.NavigationDrawerController;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for menu rows with one or two lines of text
 */
public class MenuAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Each element must be a MenuItem; getView casts without checking.
     */
    private final ArrayList items;
    private final Context context;

    public MenuAdapter(Context context, ArrayList items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean disable;
        MenuItem item = (MenuItem) items.get(position);

        // One-line rows return early and only the title's enabled state is set; the row view
        // itself keeps its default.
        if (NavigationDrawerController.MenuLayout.TEXT_ONE_LINE_MENU == item.layout) {

            View row = inflater.inflate(LayoutIds.menuOneLineItem, parent, false);

            TextView title = (TextView) row.findViewById(ResourceIds.menuText);
            title.setText(item.textRes);

            disable = item.state == NavigationDrawerController.MenuState.DISABLE;
            title.setEnabled(!disable);
            return row;
        }

        // Here the title, subtitle, icon and the row itself all follow the DISABLE state, so the
        // whole row greys out together.
        disable = item.state == NavigationDrawerController.MenuState.DISABLE;
        View row = inflater.inflate(LayoutIds.menuTwoLineItem, parent, false);
        TextView title = (TextView) row.findViewById(ResourceIds.menuTitle);
        TextView subTitle = (TextView) row.findViewById(ResourceIds.menuSubtitle);
        title.setText(item.textRes);
        subTitle.setText(item.subtextRes);
        title.setEnabled(!disable);
        subTitle.setEnabled(!disable);
        View iconView = row.findViewById(ResourceIds.menuIcon);
        iconView.setEnabled(!disable);
        row.setEnabled(!disable);

        return row;
    }
}
