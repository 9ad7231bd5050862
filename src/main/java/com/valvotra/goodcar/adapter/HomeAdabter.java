/*
 * Lists HomeInfo entries by inflating a fresh home_item layout for every row. It never reuses
 * convertView and binds no row data, so each row shows the layout as designed.
 */
package com.valvotra.goodcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.goodcar.R;
import com.valvotra.goodcar.entity.HomeInfo;

public class HomeAdabter extends MyBaseAdapt<HomeInfo> {


    public HomeAdabter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.home_item, null);
        return convertView;
    }


}
