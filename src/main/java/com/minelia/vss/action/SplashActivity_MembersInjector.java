/*
 * Field injector for SplashActivity. It holds a provider of a preferences DataStore. Each
 * injectMembers call fetches one DataStore from that provider and assigns it to the activity's
 * preference field.
 */
package com.minelia.vss.action;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<DataStore<Preferences>> preferenceProvider;

  public SplashActivity_MembersInjector(Provider<DataStore<Preferences>> preferenceProvider) {
    this.preferenceProvider = preferenceProvider;
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectPreference(instance, preferenceProvider.get());
  }

  public static MembersInjector<SplashActivity> create(
      Provider<DataStore<Preferences>> preferenceProvider) {
    return new SplashActivity_MembersInjector(preferenceProvider);
  }

  // Direct assignment means the preference field must stay non-private and visible within this
  // package. The DataStore passed in is stored unchecked. The annotation names the field as class
  // name plus field name.
  @InjectedFieldSignature("com.minelia.vss.action.SplashActivity.preference")
  public static void injectPreference(SplashActivity instance,
      DataStore<Preferences> preference) {
    instance.preference = preference;
  }
}
