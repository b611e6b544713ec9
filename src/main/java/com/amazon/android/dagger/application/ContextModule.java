package com.amazon.android.dagger.application;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the Context it was made with to every module that includes it.
 */
@Module(library = true)
public class ContextModule {

    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }
}
