/*
 * Builds the side menu tree each time its view is created: it reads the top-level entries through
 * AIE_D_SIDEMENU_QRY, asks the same query object for each entry's children, and copies both into
 * group and item models kept in aie_m_sidemenu_groups. The inner adapter and both click listeners
 * index that list by position, so it has to stay in the order the rows are shown. callProgram
 * turns an entry's call_program into a class in the M.Activities package and starts it. The
 * hosting activity must be an ActivityBase whose slidingMenuInitialiser has already built the
 * menu.
 */
package com.telsanor.nalaas.M.Slidebar;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.DA.AIE_D_SIDEMENU_QRY;
import com.telsanor.nalaas.Models.AIE_M_SIDEMENU;
import com.telsanor.nalaas.Models.AIE_M_SIDEMENU_GROUP;
import com.telsanor.nalaas.Models.AIE_M_SIDEMENU_ITEM;
import com.telsanor.nalaas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu's content: the stored menu groups (rows with parent 0), each with its children. A
 * tap on a group without children, or on a child, closes the menu and opens the entry's
 * call_program activity; a non-empty call_program_parm goes along as an extra of that name.
 */
public class SlidingMenuListFragmentConcrete extends Fragment {

    /**
     * Filled in onCreateView and read by the adapter and the listeners; an index into this list is
     * the group position the ExpandableListView reports.
     */
    private List<AIE_M_SIDEMENU_GROUP> aie_m_sidemenu_groups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aie_slidingmenu_list, container, false);

        // Rebuilt from scratch on every onCreateView, so a recreated view picks up menu rows
        // stored since the last build.
        aie_m_sidemenu_groups = new ArrayList<>();
        AIE_D_SIDEMENU_QRY aie_d_sidemenu_qry = new AIE_D_SIDEMENU_QRY();
        for (AIE_M_SIDEMENU group : aie_d_sidemenu_qry.getSideMenuGroups(getActivity())) {
            // The group keeps the row's id, which the adapter then reports as the group id.
            AIE_M_SIDEMENU_GROUP aie_m_sidemenu_group = new AIE_M_SIDEMENU_GROUP(group.getMenutext(), group.getMenuicon(), group.getCall_program(), group.getCall_program_parm(), group.getId());
            for (AIE_M_SIDEMENU child : aie_d_sidemenu_qry.getSideMenuChildMenu(getActivity(), group.getId())) {
                AIE_M_SIDEMENU_ITEM aie_m_sidemenu_item = new AIE_M_SIDEMENU_ITEM(child.getMenutext(), child.getMenuicon(), child.getCall_program(), child.getCall_program_parm());
                // The item constructor takes no id, so it is set here; getChildId returns it.
                aie_m_sidemenu_item.setId(child.getId());
                aie_m_sidemenu_group.getAie_m_sidemenu_items().add(aie_m_sidemenu_item);
            }
            aie_m_sidemenu_groups.add(aie_m_sidemenu_group);
        }

        ExpandableListView aie_slidingmenu_list = (ExpandableListView) view.findViewById(R.id.aie_slidingmenu_list);
        aie_slidingmenu_list.setAdapter(new SideMenuAdapter());
        aie_slidingmenu_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                AIE_M_SIDEMENU_GROUP group = aie_m_sidemenu_groups.get(groupPosition);
                // A group with children only expands or collapses.
                if (!group.getAie_m_sidemenu_items().isEmpty()) {
                    return false;
                }
                callProgram(group.getCall_program(), group.getCall_program_parm());
                // Returning true consumes the click, so a group with no children never tries to
                // expand and only opens its activity.
                return true;
            }
        });
        aie_slidingmenu_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Positions map straight into the model lists because the adapter draws its rows
                // from the same lists in the same order.
                AIE_M_SIDEMENU_ITEM item = aie_m_sidemenu_groups.get(groupPosition).getAie_m_sidemenu_items().get(childPosition);
                callProgram(item.getCall_program(), item.getCall_program_parm());
                return true;
            }
        });
        return view;
    }

    /**
     * Precondition: the host activity is an ActivityBase with a built sliding menu; otherwise the
     * cast or the toggle throws before any activity is looked up.
     */
    private void callProgram(String call_program, String call_program_parm) {
        ((ActivityBase) getActivity()).slidingMenuInitialiser.getSlidingMenu().toggle();
        try {
            // Looked up by name, e.g. call_program "AIE_M_CONFIRM_ORDER" gives
            // com.telsanor.nalaas.M.Activities.AIE_M_CONFIRM_ORDER; an unknown name only prints a
            // stack trace, and the menu has already been toggled.
            Class cls = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities + call_program);
            Intent intent = new Intent(getActivity(), cls);
            if (call_program_parm != null && !call_program_parm.isEmpty()) {
                // The parameter is used as both key and value, e.g. "veg" becomes the string extra
                // veg="veg"; null or empty adds no extra.
                intent.putExtra(call_program_parm, call_program_parm);
            }
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps no state of its own and reads aie_m_sidemenu_groups on every call.
     */
    private class SideMenuAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return aie_m_sidemenu_groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return aie_m_sidemenu_groups.get(groupPosition).getAie_m_sidemenu_items().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return aie_m_sidemenu_groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return aie_m_sidemenu_groups.get(groupPosition).getAie_m_sidemenu_items().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are the stored menu row ids, not positions.
            return aie_m_sidemenu_groups.get(groupPosition).getId();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return aie_m_sidemenu_groups.get(groupPosition).getAie_m_sidemenu_items().get(childPosition).getId();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when no view is offered for reuse; the text is set every time so a
                // recycled row never shows another entry's label.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aie_slidingmenu_group, parent, false);
            }
            TextView aie_slidingmenu_group_txt = (TextView) convertView.findViewById(R.id.aie_slidingmenu_group_txt);
            aie_slidingmenu_group_txt.setText(aie_m_sidemenu_groups.get(groupPosition).getMenutext());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aie_slidingmenu_item, parent, false);
            }
            TextView aie_slidingmenu_item_txt = (TextView) convertView.findViewById(R.id.aie_slidingmenu_item_txt);
            aie_slidingmenu_item_txt.setText(aie_m_sidemenu_groups.get(groupPosition).getAie_m_sidemenu_items().get(childPosition).getMenutext());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or the child click listener set in onCreateView is
            // never called.
            return true;
        }
    }
}
