package com.tordaza.external.displaycrawler.internal.model.capture;

import com.tordaza.bridge.model.MaskLocationProvider;

/**
 * A view model whose masks come from a platform plugin.
 */
public interface a {
    MaskLocationProvider platformPlugin();
}
