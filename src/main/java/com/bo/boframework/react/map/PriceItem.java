/*
 * Holds one price marker for the cluster manager: a fixed position, price title, h_type and index
 * into the JavaScript markers array, plus a mutable selected flag that FHMap's click handlers set
 * and PriceRender reads to pick the icon style.
 */
package com.bo.boframework.react.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class PriceItem implements ClusterItem {

    private final LatLng position;
    private final String title;
    /**
     * Position in the source markers array, reported in press events.
     */
    private final int index;
    private final String h_type;
    private boolean selected = false;

    public PriceItem(double lat, double lng, String title, String h_type, int index) {
        position = new LatLng(lat, lng);
        this.title = title;
        this.index = index;
        this.h_type = h_type;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public int getIndex() {
        return index;
    }

    public String getH_type() {
        return h_type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
