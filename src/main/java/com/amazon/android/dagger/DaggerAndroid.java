package com.amazon.android.dagger;

import dagger.ObjectGraph;

/**
 * Holds the process's object graph: DaggerApplication builds it at start, and classes that
 * Dagger does not construct inject themselves into it.
 */
public final class DaggerAndroid {

    private static ObjectGraph objectGraph;

    private DaggerAndroid() {
    }

    /**
     * Builds a new graph from the given module instances; it replaces any earlier one.
     */
    public static void createGraph(Object[] modules) {
        objectGraph = ObjectGraph.create(modules);
    }

    /**
     * Fills the @Inject fields of the instance from the graph.
     */
    public static void inject(Object instance) {
        objectGraph.inject(instance);
    }
}
