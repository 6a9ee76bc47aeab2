/*
 * Adapter that feeds the navigation drawer from a list of DrawerItem using the view-holder
 * pattern: a row view is inflated once, its icon and text views are looked up once and stored in
 * its tag, and every later bind only sets the image resource and text of the item at that
 * position.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.noticiasbocajuniors.Entities.DrawerItem;

import java.util.List;

/**
 * Rows of the navigation drawer: each DrawerItem's icon and name in the given row layout. The row
 * keeps its DrawerItemHolder as tag, whose ItemName tells which entry was tapped.
 */
public class AdapterDrawer extends BaseAdapter {

    private Context context;
    private List<DrawerItem> drawerItemList;
    private int layoutResID;
    private LayoutInflater inflater;

    public AdapterDrawer(Context context, int layoutResourceID, List<DrawerItem> listItems) {
        this.context = context;
        // The list is kept, not copied, so edits to it show after notifyDataSetChanged.
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return drawerItemList.size();
    }

    public Object getItem(int position) {
        return drawerItemList.get(position);
    }

    /**
     * Position doubles as id, so ids are not stable if the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public static class DrawerItemHolder {
        public TextView ItemName;
        public ImageView icon;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItemHolder drawerHolder;
        View view = convertView;

        if (view == null) {
            // Passing false attaches nothing to parent; the list view adds the row itself.
            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder = new DrawerItemHolder();
            drawerHolder.ItemName = (TextView) view.findViewById(R.id.itemName);
            drawerHolder.icon = (ImageView) view.findViewById(R.id.itemIcon);
            view.setTag(drawerHolder);
        } else {
            // A recycled row reuses the holder made when it was first inflated.
            drawerHolder = (DrawerItemHolder) view.getTag();
        }

        DrawerItem dItem = drawerItemList.get(position);
        drawerHolder.icon.setImageResource(dItem.getImgResID());
        drawerHolder.ItemName.setText(dItem.getItemName());

        return view;
    }
}
