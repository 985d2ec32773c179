/*
 * FavoritesFragment2 is injected through this Hilt entry point; the fragment component implements
 * the method and assigns the fragment's @Inject members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = FavoritesFragment2.class
)
@GeneratedEntryPoint
public interface FavoritesFragment2_GeneratedInjector {
  void injectFavoritesFragment2(FavoritesFragment2 favoritesFragment2);
}
