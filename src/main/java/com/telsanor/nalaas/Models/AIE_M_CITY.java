/*
 * Groups a city name with the stores listed under it; addStoreItem builds each store from its id,
 * name and image link and appends it, keeping insertion order.
 */
package com.telsanor.nalaas.Models;

import java.util.ArrayList;
import java.util.List;

public class AIE_M_CITY {
    private String cityName;
    private List<AIE_M_STORE> StoreItems = new ArrayList<>();

    public AIE_M_CITY(String cityName) {
        this.cityName=cityName;
    }

    public void addStoreItem(int id,String storeName,String imageLnk){
        this.StoreItems.add(new AIE_M_STORE(id,storeName,imageLnk));
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Returns the held list itself, so changes the caller makes to it show up in this city.
     */
    public List<AIE_M_STORE> getStoreItems() {
        return StoreItems;
    }
/**
 * Replaces the list outright; once null is passed, addStoreItem throws NullPointerException.
 */
public void setStoreItems(List<AIE_M_STORE> StoreItems) {
        this.StoreItems = StoreItems;
    }
}
