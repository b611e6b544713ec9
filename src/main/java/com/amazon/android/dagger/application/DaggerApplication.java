package com.amazon.android.dagger.application;

import android.app.Application;
import android.content.Context;

import com.amazon.android.dagger.DaggerAndroid;

import java.util.HashSet;
import java.util.Set;

/**
 * Creates the object graph for objects with a
 * scope equal to that of the {@link Application} lifecycle.
 */
public abstract class DaggerApplication extends Application {

    @Override
    public void onCreate() {
        // The graph is built from the base context each time onCreate runs.
        createGraph(getBaseContext());
    }

    void createGraph(Context context) {
        // configure receives an empty set, and the set it returns must be non-null and mutable.
        // ContextModule is always added afterwards, so subclasses need not add it.
        Set<Object> modules = configure(new HashSet<>());
        modules.add(new ContextModule(context));
        DaggerAndroid.createGraph(modules.toArray());
    }

    /**
     * Implement this method and use {@link Set#add(Object)}
     * to add {@link dagger.Module} instance required for your object graph.
     */
    protected abstract Set<Object> configure(Set<Object> modules);

}
