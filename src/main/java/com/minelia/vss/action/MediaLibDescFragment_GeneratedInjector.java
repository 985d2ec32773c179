/*
 * Hilt entry point for MediaLibDescFragment, installed in the fragment component, whose method
 * assigns the fragment's @Inject members from bindings visible there.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = MediaLibDescFragment.class
)
@GeneratedEntryPoint
public interface MediaLibDescFragment_GeneratedInjector {
  void injectMediaLibDescFragment(MediaLibDescFragment mediaLibDescFragment);
}
