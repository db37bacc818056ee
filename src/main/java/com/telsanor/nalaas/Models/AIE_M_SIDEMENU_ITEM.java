/*
 * Describes one entry inside a side menu group by text, icon, program name with parameter and an
 * int id, each with its own getter and setter.
 */
package com.telsanor.nalaas.Models;

public class AIE_M_SIDEMENU_ITEM {

    /**
     * Takes text, icon, program and parameter in that order, all Strings, so a swapped pair still
     * compiles.
     */
    public AIE_M_SIDEMENU_ITEM(String menutext, String menuicon,  String call_program, String call_program_parm) {
        this.menutext = menutext;
        this.menuicon = menuicon;

        this.call_program = call_program;
        this.call_program_parm = call_program_parm;

        this.id = id;
    }
/**
 * Leaves the four Strings null and id 0 until the setters run.
 */
public AIE_M_SIDEMENU_ITEM(){}

    private String menutext;
    private String menuicon;
    private String call_program;
    private String call_program_parm;
    private int id;

    public String getCall_program_parm() {
        return call_program_parm;
    }

    public void setCall_program_parm(String call_program_parm) {
        this.call_program_parm = call_program_parm;
    }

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
