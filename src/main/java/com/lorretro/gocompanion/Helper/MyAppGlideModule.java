package com.lorretro.gocompanion.Helper;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

// used for module auto detection
@SuppressWarnings("unused")
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
