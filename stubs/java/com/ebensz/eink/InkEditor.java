// Stand-in for the E-ink pen pad SDK (com.ebensz.eink, a device SDK): the editor of a PennableLayout's ink.
package com.ebensz.eink;

import com.ebensz.eink.renderer.InkRenderer;

public interface InkEditor {
    InkRenderer getInkRenderer();
}
