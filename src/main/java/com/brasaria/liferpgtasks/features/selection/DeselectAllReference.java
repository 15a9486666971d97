package com.brasaria.liferpgtasks.features.selection;

import g.c0.d.j_2;
import g.w;

final class DeselectAllReference extends j_2 implements g.c0.c.a {
    DeselectAllReference(Object selection) {
        // deselectAll()V is the JVM descriptor: no arguments and a void return. It must match the
        // method.
        super(0, selection, SelectionController.class, "deselectAll", "deselectAll()V", 0);
    }

    public final void deselectAll() {
        ((SelectionController) receiver).deselectAll();
    }

    @Override
    public Object invoke() {
        deselectAll();
        return w.a;
    }
}
