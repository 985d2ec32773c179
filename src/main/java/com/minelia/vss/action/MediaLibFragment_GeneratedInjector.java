/*
 * Hilt installs this entry point in the fragment component, which implements it. Calling
 * injectMediaLibFragment on that component fills MediaLibFragment's injected members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = MediaLibFragment.class
)
public interface MediaLibFragment_GeneratedInjector {
  void injectMediaLibFragment(MediaLibFragment mediaLibFragment);
}
