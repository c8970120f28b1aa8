/*
 * Builds the shared Kodein module from platform modules, then logging, API, repository and misc
 * modules.
 */
package com.telroro.client.config

import org.kodein.di.DI

fun commonModule(): DI.Module = DI.Module(name = "common") {
  importAll(*createPlatformModules())
  `import`(commonLoggingModule())
  `import`(commonApiModule())
  `import`(commonRepositoryModule())
  `import`(commonMiscModule())
}
