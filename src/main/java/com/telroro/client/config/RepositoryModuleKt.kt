/*
 * Builds a Kodein module named commonRepository that maps three repository interfaces to singleton
 * implementations.
 */
@file:JvmName("RepositoryModuleKt")

package com.telroro.client.config

import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.MessagesRepository
import com.telroro.client.repository.RepositoryImpl
import com.telroro.client.repository.TransientAppDataRepository
import com.telroro.client.repository.TransientAppDataRepositoryImpl
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

fun commonRepositoryModule(): DI.Module = DI.Module("commonRepository") {
    // Created lazily on the first retrieval, and that same instance is returned every time after.
    bind<TransientAppDataRepository>() with singleton {
        TransientAppDataRepositoryImpl()
    }

    // Resolves through the container's RepositoryImpl binding, so retrieval fails if no such
    // binding exists.
    bind<DirectoryRepository>() with singleton { instance<RepositoryImpl>() }

    bind<MessagesRepository>() with singleton { instance<RepositoryImpl>() }
}
