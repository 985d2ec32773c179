/*
 * Hilt entry point for AddFavoriteFragment; the fragment component implements the method, which
 * hands the fragment to AddFavoriteFragment_MembersInjector to fill its fields.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = AddFavoriteFragment.class
)
@GeneratedEntryPoint
public interface AddFavoriteFragment_GeneratedInjector {
  void injectAddFavoriteFragment(AddFavoriteFragment addFavoriteFragment);
}
