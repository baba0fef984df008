/*
 * Registers an empty AppGlideModule so Glide's annotation processor generates the app's Glide API.
 */
package com.telmelix.nexchar;

import com.bumptech.glide.module.AppGlideModule;

@com.bumptech.glide.annotation.GlideModule
public class MyAppGlideModule extends AppGlideModule {
}
