/*
 * Produces HomeViewModel objects from three dependencies: a content repository, a device
 * repository and the device data store. The constructor stores one provider for each, get resolves
 * all three and passes them to newInstance, and newInstance forwards them by position to the
 * HomeViewModel constructor.
 */
package com.elneren.maisha.presentation.viewmodel;

import com.elneren.maisha.data.local.DeviceDataStore;
import com.elneren.maisha.domain.repository.ContentRepository;
import com.elneren.maisha.domain.repository.DeviceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<DeviceDataStore> deviceDataStoreProvider;

  public HomeViewModel_Factory(Provider<ContentRepository> contentRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<DeviceDataStore> deviceDataStoreProvider) {
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.deviceDataStoreProvider = deviceDataStoreProvider;
  }

  @Override
  public HomeViewModel get() {
    // The providers are called left to right on every call, and the argument order must match
    // newInstance: content repository, device repository, then data store; a new view model comes
    // back each time.
    return newInstance(contentRepositoryProvider.get(), deviceRepositoryProvider.get(), deviceDataStoreProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<DeviceDataStore> deviceDataStoreProvider) {
    return new HomeViewModel_Factory(contentRepositoryProvider, deviceRepositoryProvider, deviceDataStoreProvider);
  }

  /**
   * The static form builds a view model from values that are already resolved, with no Provider
   * involved.
   */
  public static HomeViewModel newInstance(ContentRepository contentRepository,
      DeviceRepository deviceRepository, DeviceDataStore deviceDataStore) {
    return new HomeViewModel(contentRepository, deviceRepository, deviceDataStore);
  }
}
