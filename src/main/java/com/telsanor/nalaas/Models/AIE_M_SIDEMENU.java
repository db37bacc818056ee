/*
 * Describes one side menu entry by id, icon, text, parent id, group number and a program name with
 * its parameter. Fields are public, so reading or writing them directly has the same effect as
 * going through the accessors.
 */
package com.telsanor.nalaas.Models;

public class AIE_M_SIDEMENU {

    public int id;
    public String menuicon;
    public String menutext;
    /**
     * parent_id and group_menu read 0 until set, so 0 is what an entry built by either constructor
     * carries.
     */
    public int parent_id;
    public int group_menu;
    public String call_program;
    public String call_program_parm;

    public AIE_M_SIDEMENU(){

    }
    /**
     * Sets only id, text and icon; the arguments come text then icon, the reverse of the field
     * order.
     */
    public AIE_M_SIDEMENU(int id,String text,String icon){
        this.id=id;
        this.menutext=text;
        this.menuicon=icon;
    }
    public String getCall_program_parm() {
        return call_program_parm;
    }

    public void setCall_program_parm(String call_program_parm) {
        this.call_program_parm = call_program_parm;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMenuicon() {
        return menuicon;
    }

    public void setMenuicon(String menuicon) {
        this.menuicon = menuicon;
    }

    public String getMenutext() {
        return menutext;
    }

    public void setMenutext(String menutext) {
        this.menutext = menutext;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getGroup_menu() {
        return group_menu;
    }

    public void setGroup_menu(int group_menu) {
        this.group_menu = group_menu;
    }

    public String getCall_program() {
        return call_program;
    }

    public void setCall_program(String call_program) {
        this.call_program = call_program;
    }
}
