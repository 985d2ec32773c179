/*
 * Defines one Preferences DataStore on Context and the typed keys that address values in it; each
 * key's stored string, not its Kotlin name, identifies the entry on disk.
 */
@file:JvmName("DataStoreKt")

package com.minelia.vss.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/**
 * The preferencesDataStore delegate keeps one instance per process for this name, so every Context
 * shares one file; a second DataStore opened on the same file would fail.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "zenuo")

val logToken = stringPreferencesKey("token")
val logUserId = stringPreferencesKey("userId")
val logAccount = stringPreferencesKey("account")

val privacyPopState = booleanPreferencesKey("privacyPopState")

val fluent = booleanPreferencesKey("fluent")
val hardware = booleanPreferencesKey("hardware")
val audio = booleanPreferencesKey("audio")

/**
 * Here, and for netPush, the Kotlin name and the stored name differ; changing the string would
 * leave previously saved values unread.
 */
val asyncToAlbum = booleanPreferencesKey("saveMediaToAlbum")

val fcmToken = stringPreferencesKey("fcmToken")

val netPush = booleanPreferencesKey("netDevicePush")

val sessionId = stringPreferencesKey("sessionId")
val biometricKey = stringPreferencesKey("biometricKey")

val athKey = stringPreferencesKey("athKey")
val athSecret = stringPreferencesKey("athSecret")
val athToken = stringPreferencesKey("athToken")
val isCN = booleanPreferencesKey("isCN")
val cloudUserId = stringPreferencesKey("cloudUserId")
val cloudAccessUrl = stringPreferencesKey("cloudAccessUrl")

val isHomeNotification = booleanPreferencesKey("isHomeNotification")
