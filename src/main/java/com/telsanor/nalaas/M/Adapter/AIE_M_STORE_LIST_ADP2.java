/*
 * Adapts a list of cities for an ExpandableListView: each city is a group row showing its name,
 * and its store list supplies the child rows, each showing a store name. The adapter keeps the
 * reference it was given and reads it on every call, so edits to that list appear once the view is
 * refreshed.
 */
package com.telsanor.nalaas.M.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telsanor.nalaas.Models.AIE_M_CITY;
import com.telsanor.nalaas.Models.AIE_M_STORE;
import com.telsanor.nalaas.R;

import java.util.List;

/**
 * Expandable list of cities, each with its stores. A store row's child id is its store id.
 */
public class AIE_M_STORE_LIST_ADP2 extends BaseExpandableListAdapter {

    private List<AIE_M_CITY> aie_m_city_arr;

    /**
     * The activity and context arguments are not stored; rows are inflated from the parent view's
     * context instead.
     */
    public AIE_M_STORE_LIST_ADP2(Activity activity, Context context, List<AIE_M_CITY> aie_m_city_arr) {
        this.aie_m_city_arr = aie_m_city_arr;
    }

    @Override
    public int getGroupCount() {
        return aie_m_city_arr.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Precondition: every city's store list is non-null; an empty list makes a group that
        // expands to nothing.
        return aie_m_city_arr.get(groupPosition).getStoreItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return aie_m_city_arr.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return aie_m_city_arr.get(groupPosition).getStoreItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, not city ids, so they change when cities are reordered;
        // hasStableIds returns false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from the store itself, e.g. if the third store of the first city has id
        // 17, child (0, 2) reports 17.
        return ((AIE_M_STORE) getChild(groupPosition, childPosition)).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no view is offered for reuse; the text is set on every call so a
            // recycled row never keeps another city's name.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aie_store_list_group, parent, false);
        }
        TextView aie_store_city_name = (TextView) convertView.findViewById(R.id.aie_store_city_name);
        aie_store_city_name.setText(aie_m_city_arr.get(groupPosition).getCityName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aie_store_list_child, parent, false);
        }
        TextView aie_store_list_child_name = (TextView) convertView.findViewById(R.id.aie_store_list_child_name);
        aie_store_list_child_name.setText(((AIE_M_STORE) getChild(groupPosition, childPosition)).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Store rows must be selectable for a child click listener on the list to fire.
        return true;
    }
}
