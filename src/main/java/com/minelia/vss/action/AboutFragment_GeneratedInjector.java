/*
 * Hilt entry point in the fragment component whose inject method fills the @Inject fields of
 * AboutFragment from fragment-scoped bindings.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = AboutFragment.class
)
@GeneratedEntryPoint
public interface AboutFragment_GeneratedInjector {
  void injectAboutFragment(AboutFragment aboutFragment);
}
