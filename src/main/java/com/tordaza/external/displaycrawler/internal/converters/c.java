/*
 * Builds the display crawler's model for a view. It picks the Flutter embedding model when the
 * view is an instance of the Flutter view class, and a plain view group model otherwise, then
 * fills the model from the view.
 */
package com.tordaza.external.displaycrawler.internal.converters;

import android.view.View;

import com.tordaza.external.displaycrawler.internal.model.view.FlutterEmbeddingViewModel;
import com.tordaza.external.displaycrawler.internal.model.view.ViewGroupModel;

/**
 * Turns a view into the display crawler's model of it.
 */
public class c {

    public ViewGroupModel a(View view) {
        // The class may be null, and then every view gets a plain ViewGroupModel.
        Class<?> flutterViewClass = FlutterEmbeddingViewModel.sViewClass;
        ViewGroupModel model = flutterViewClass != null && flutterViewClass.isInstance(view)
                ? new FlutterEmbeddingViewModel() : new ViewGroupModel();
        model.applyDataFromView(this, view);
        return model;
    }
}
