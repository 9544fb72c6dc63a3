/*
 * Draws each unclustered price item as a bitmap icon built from a single inflated layout, whose
 * price text, open-house label, colors and background change with the item's h_type and selected
 * flag. IconGenerator snapshots that layout into a bitmap both when a marker is first created and
 * when FHMap updates an item after a tap. Groups of two or more items are left to the default
 * cluster rendering.
 */
package com.bo.boframework.react.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.funhouses.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

public class PriceRender extends DefaultClusterRenderer<PriceItem> {

    private final Context context;
    private final IconGenerator mIconGenerator;
    /**
     * One layout is shared by every icon: makeIcon changes it and then snapshots it, so each call
     * must set every property the icon depends on.
     */
    private LinearLayout linearLayout;
    private TextView tvPrice;
    private TextView tvOpenHouse;

    public PriceRender(Context context, GoogleMap map, ClusterManager<PriceItem> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
        mIconGenerator = new IconGenerator(context);
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_price, null);
        tvPrice = linearLayout.findViewById(R.id.tv_title);
        tvOpenHouse = linearLayout.findViewById(R.id.tv_open_house);
        // With no generator background, the layout's own drawable forms the whole marker.
        mIconGenerator.setBackground(null);
        mIconGenerator.setContentView(linearLayout);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<PriceItem> cluster) {
        return  cluster.getSize() >1;
    }

    @Override
    protected void onBeforeClusterItemRendered(PriceItem item, MarkerOptions markerOptions) {
        Bitmap icon = makeIcon(item);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    @Override
    protected void onClusterItemUpdated(PriceItem item, Marker marker) {
        Bitmap icon = makeIcon(item);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    /**
     * Selected items get white text at 16sp on a _sel background, and unselected ones use the main
     * color (blue for exclusive) at 14sp. listing_not_open hides the open-house label and the
     * other two types show it. An h_type matching none of the three skips all styling, so the item
     * keeps whatever the previous call left on the shared layout.
     */
    private Bitmap makeIcon(PriceItem item){
        if (item.getH_type().equals("listing_not_open")) {
            tvOpenHouse.setVisibility(View.GONE);
            if (item.isSelected()) {
                linearLayout.setBackgroundResource(R.drawable.bg_mls_sel);
                tvPrice.setTextColor(Color.WHITE);
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                linearLayout.setBackgroundResource(R.drawable.bg_mls);
                tvPrice.setTextColor(context.getResources().getColor(R.color.main));
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        } else if (item.getH_type().equals("listing_open_house")) {
            tvOpenHouse.setVisibility(View.VISIBLE);
            if (item.isSelected()) {
                linearLayout.setBackgroundResource(R.drawable.bg_mls_oh_sel);
                tvPrice.setTextColor(Color.WHITE);
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvOpenHouse.setTextColor(Color.WHITE);
            } else {
                linearLayout.setBackgroundResource(R.drawable.bg_mls_oh);
                tvPrice.setTextColor(context.getResources().getColor(R.color.main));
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvOpenHouse.setTextColor(context.getResources().getColor(R.color.main));
            }
        } else if (item.getH_type().equals("exclusive")) {
            tvOpenHouse.setVisibility(View.VISIBLE);
            if (item.isSelected()) {
                linearLayout.setBackgroundResource(R.drawable.bg_mls_exclusive_oh_sel);
                tvPrice.setTextColor(Color.WHITE);
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvOpenHouse.setTextColor(Color.WHITE);
            } else {
                linearLayout.setBackgroundResource(R.drawable.bg_mls_exclusive_oh);
                tvPrice.setTextColor(context.getResources().getColor(R.color.blue));
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvOpenHouse.setTextColor(context.getResources().getColor(R.color.blue));
            }
        }
        // The text is set last for every type, then the layout's current state is rendered to a
        // bitmap.
        tvPrice.setText(item.getTitle());
        return mIconGenerator.makeIcon();
    }
}
