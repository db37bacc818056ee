/*
 * Builds a display item of title, optional category id and image URL, where each image path passed
 * in is stored with the host and a slash in front.
 */
package com.telsanor.nalaas.Models;

import com.telsanor.nalaas.Constants.AIE_C_URL;

public class AIE_M_ListItem {

   /**
    * Field initialisers run before the constructor body, so both constructors build imageUrl from
    * this value.
    */
   private String hostname = AIE_C_URL.getHostname();
    private String imageUrl;
    private String title;
    private int catId;

    public AIE_M_ListItem(String imageUrl, String name) {
        this.imageUrl =hostname+"/"+imageUrl;
        this.title = name;
        hostname = AIE_C_URL.getHostname();
    }

public AIE_M_ListItem(String imageUrl, String name,int catId) {
        this.imageUrl =hostname+"/"+imageUrl;
        this.title = name;
        hostname = AIE_C_URL.getHostname();
        this.catId = catId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * With host h and path a.png the stored value is h/a.png; a null path gives h/null through
     * string concatenation.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl =hostname+ "/"+imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

}
