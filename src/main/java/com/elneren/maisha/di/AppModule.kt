/*
 * Hilt module that builds the app-wide singletons. Gson and an OkHttpClient with
 * LoggingInterceptor feed one Retrofit, which creates both API services. The repositories are
 * built over those services and DeviceDataStore, and StreamRepository also takes DeviceRepository.
 */
package com.elneren.maisha.di

import com.elneren.maisha.data.api.ContentService
import com.elneren.maisha.data.api.LoggingInterceptor
import com.elneren.maisha.data.api.StreamService
import com.elneren.maisha.data.local.DeviceDataStore
import com.elneren.maisha.data.repository.ContentRepositoryImpl
import com.elneren.maisha.data.repository.DeviceRepositoryImpl
import com.elneren.maisha.data.repository.StreamRepositoryImpl
import com.elneren.maisha.domain.repository.ContentRepository
import com.elneren.maisha.domain.repository.DeviceRepository
import com.elneren.maisha.domain.repository.StreamRepository
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /** The API's base URL: the system property maisha.api.url, else the backend on this machine. */
    const val BASE_URL_PROPERTY = "maisha.api.url"

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    /**
     * Every request made through the shared client passes through LoggingInterceptor.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(LoggingInterceptor()).build()

    /**
     * The base URL is read from the system property once, when Retrofit is first provided, so
     * later changes to the property have no effect. Retrofit rejects a base URL whose path does
     * not end in a slash.
     */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, gson: Gson): Retrofit =
        Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8080/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

    /**
     * Retrofit generates the service implementation from the interface's annotations.
     */
    @Provides
    @Singleton
    fun provideContentService(retrofit: Retrofit): ContentService = retrofit.create(ContentService::class.java)

    @Provides
    @Singleton
    fun provideStreamService(retrofit: Retrofit): StreamService = retrofit.create(StreamService::class.java)

    @Provides
    @Singleton
    fun provideDeviceRepository(deviceDataStore: DeviceDataStore): DeviceRepository =
        DeviceRepositoryImpl(deviceDataStore)

    @Provides
    @Singleton
    fun provideContentRepository(contentService: ContentService): ContentRepository =
        ContentRepositoryImpl(contentService)

    /**
     * This receives the singleton DeviceRepository, so stream code and device code share one
     * identity source.
     */
    @Provides
    @Singleton
    fun provideStreamRepository(streamService: StreamService, deviceRepository: DeviceRepository): StreamRepository =
        StreamRepositoryImpl(streamService, deviceRepository)
}
