/*
 * Describes a side menu group: its text, icon, program name with parameter and id, plus the list
 * of side menu items shown under it. The list starts empty and is public, so items can be appended
 * straight to it or the whole list swapped through the setter.
 */
package com.telsanor.nalaas.Models;

import java.util.ArrayList;
import java.util.List;

public class AIE_M_SIDEMENU_GROUP {

    /**
     * Takes id last, after the two program values; swapped text and icon would still compile
     * because both are Strings.
     */
    public AIE_M_SIDEMENU_GROUP(String menutext, String menuicon,String call_program, String call_program_parm,  int id) {
        this.menutext = menutext;
        this.menuicon = menuicon;

        this.call_program = call_program;
        this.call_program_parm = call_program_parm;

        this.id = id;
    }
/**
 * Leaves every String null, id 0 and the item list empty.
 */
public AIE_M_SIDEMENU_GROUP(){}

    private String menutext;
    private String menuicon;

    private String call_program;
    private String call_program_parm;
    private int id;

    public List<AIE_M_SIDEMENU_ITEM> aie_m_sidemenu_items = new ArrayList<>();

    public String getMenutext() {
        return menutext;
    }

    public void setMenutext(String menutext) {
        this.menutext = menutext;
    }

    public String getMenuicon() {
        return menuicon;
    }

    public void setMenuicon(String menuicon) {
        this.menuicon = menuicon;
    }

    public List<AIE_M_SIDEMENU_ITEM> getAie_m_sidemenu_items() {
        return aie_m_sidemenu_items;
    }

    /**
     * Replaces the list; after null is passed, reads of the items return null.
     */
    public void setAie_m_sidemenu_items(List<AIE_M_SIDEMENU_ITEM> aie_m_sidemenu_items) {
        this.aie_m_sidemenu_items = aie_m_sidemenu_items;
    }

    public String getCall_program_parm() {
        return call_program_parm;
    }

    public void setCall_program_parm(String call_program_parm) {
        this.call_program_parm = call_program_parm;
    }

    public String getCall_program() {
        return call_program;
    }

    public void setCall_program(String call_program) {
        this.call_program = call_program;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
