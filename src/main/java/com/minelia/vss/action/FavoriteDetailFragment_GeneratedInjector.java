/*
 * Hilt entry point for FavoriteDetailFragment, installed in the fragment component, whose method
 * fills the fragment's @Inject members from bindings in scope.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = FavoriteDetailFragment.class
)
@GeneratedEntryPoint
public interface FavoriteDetailFragment_GeneratedInjector {
  void injectFavoriteDetailFragment(FavoriteDetailFragment favoriteDetailFragment);
}
