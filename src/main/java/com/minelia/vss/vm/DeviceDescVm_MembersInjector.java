/*
 * Sets DeviceDescVm's database field from an AppDatabase provider. injectMembers reads the
 * provider on each call and delegates to the static injectDatabase, which DeviceDescVm_Factory
 * also calls right after constructing the view model.
 */
package com.minelia.vss.vm;

import com.minelia.vss.local.AppDatabase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceDescVm_MembersInjector implements MembersInjector<DeviceDescVm> {
  private final Provider<AppDatabase> databaseProvider;

  public DeviceDescVm_MembersInjector(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<DeviceDescVm> create(Provider<AppDatabase> databaseProvider) {
    return new DeviceDescVm_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(DeviceDescVm instance) {
    injectDatabase(instance, databaseProvider.get());
  }

  @InjectedFieldSignature("com.minelia.vss.vm.DeviceDescVm.database")
  public static void injectDatabase(DeviceDescVm instance, AppDatabase database) {
    // Direct field write, so the field must be accessible from this package.
    instance.database = database;
  }
}
