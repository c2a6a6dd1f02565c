package com.jaltelio.QDReader.ui.pageflip;

import android.view.View;

import com.jaltelio.QDReader.support.Task;

/**
 * Task that switches the host view to a software layer.
 */
final class LayerTypeCallback implements Task {
    final View view;

    LayerTypeCallback(View layerHostView) {
        view = layerHostView;
    }

    @Override
    public final void execute() {
        // A null paint sets no custom paint for the layer; only the layer type changes.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
