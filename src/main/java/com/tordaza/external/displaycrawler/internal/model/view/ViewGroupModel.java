package com.tordaza.external.displaycrawler.internal.model.view;

import android.view.View;

import com.tordaza.external.displaycrawler.internal.converters.c;

/**
 * The display crawler's model of a view group.
 */
public class ViewGroupModel {

    private View mView;

    public void applyDataFromView(c converter, View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }
}
